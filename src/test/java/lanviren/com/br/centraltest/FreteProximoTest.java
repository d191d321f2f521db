/*
 * Robolectric tests for the nearby-loads search, which works from the device's last known GPS
 * location. The main screen's location button opens a radius dialog. Its positive button sends
 * latitude, longitude and distance to process_buscaFreteProximo.php, and the loads that come back
 * open in the list screen. If no load is close enough, the flow ends on the search screen with the
 * region message. With no network, the flow only shows a warning. The FreteProximo screen itself
 * asks for 50 km without the dialog.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import BD.BeanFreteCarga;

/** Loads near the device's last location. */
public class FreteProximoTest extends AppTestBase {

	@Test
	public void freteProximoEnviaLocalizacaoERaioEListaAsCargasDentroDele() throws Exception {
		loggedIn("2");
		// Only the GPS provider's last known location is set, and the screens read it from there.
		localizacao(-23.5505, -46.6333);
		TelaPrincipal tela = start(TelaPrincipal.class);
		AlertDialog raio = abreRaio(tela);
		((SeekBar) raio.findViewById(R.id.seekBar1)).setProgress(10);
		// Progress 10 shows 60 km, and the same 60 goes out as "distancia".
		assertEquals("60 Km", ((TextView) raio.findViewById(R.id.txtDiscanciaKM)).getText().toString());
		pesquisa(raio);

		Intent lista = waitForNext(tela);
		JSONObject pedido = new JSONObject(backend.lastRequest("process_buscaFreteProximo.php"));
		assertEquals("60", pedido.getString("distancia"));
		assertEquals("-23.5505", pedido.getString("latitude"));
		assertEquals("-46.6333", pedido.getString("longitude"));
		// São Paulo and Guarulhos; Campinas is 84 km away
		assertEquals(2, BuscaFreteTest.lista(lista).getCount());
	}

	@Test
	public void nenhumaCargaPertoLevaABuscaESemRedeSoAvisa() throws Exception {
		loggedIn("2");
		// No load lies within the default radius of this location.
		localizacao(-3.1190, -60.0217);
		TelaPrincipal tela = start(TelaPrincipal.class);
		pesquisa(abreRaio(tela));
		// With nothing nearby, the main screen starts an intermediate screen, and that screen
		// starts the search screen. Both hops are followed before the search screen is opened.
		Intent busca = waitForNext(start(waitForNext(tela)));
		start(busca);
		assertEquals("Nenhuma carga encontrada em sua região atual, por favor tente realizar uma pesquisa personalizada.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Removing the active network makes the next search stop at the warning dialog.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pesquisa(abreRaio(tela));
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Verifique sua conexão com a Internet!", shadowOf(alerta).getMessage().toString());
		assertEquals("OK", alerta.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		alerta.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The "ativo" login preference stays "1", and no screen is started.
		assertEquals("1", prefs("MainActivityPreferences").getString("ativo", null));
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void telaFreteProximoPedeAsCargasEm50Km() throws Exception {
		localizacao(-23.5505, -46.6333);
		// Emptying the list first makes the size check below wait for this answer, not for data
		// left by another test.
		FreteCargas.dados = new ArrayList<BeanFreteCarga>();
		start(FreteProximo.class);
		// The request is awaited first. The list is filled only when the answer has been read.
		waitFor(() -> backend.lastRequest("process_buscaFreteProximo.php") != null);
		// São Paulo and Guarulhos, read once the answer has come
		waitFor(() -> FreteCargas.dados.size() == 2);
		JSONObject pedido = new JSONObject(backend.lastRequest("process_buscaFreteProximo.php"));
		assertEquals("50", pedido.getString("distancia"));
		assertEquals("-23.5505", pedido.getString("latitude"));
	}

	/**
	 * Opens the radius dialog from the main screen's location button and returns it.
	 */
	private static AlertDialog abreRaio(TelaPrincipal tela) {
		tela.findViewById(R.id.imgMinhaLocalizacao).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The looper is idled, so whatever the positive button starts has run before the caller
	 * checks.
	 */
	private static void pesquisa(AlertDialog raio) {
		raio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void localizacao(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// The fix is stamped with the current time.
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}
}
