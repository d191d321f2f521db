/*
 * Fires the three alarm actions in turn and, for each, checks the request sent to the backend and
 * the notification title. For the map alarm it also checks the load list shown after the tap. The
 * receivers' static fields are reset first, and a GPS fix is set before the two location-based
 * alarms that read it.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import BD.GerenciaBD;

/** The three alarm broadcasts, delivered to the manifest receivers as Android delivers them. */
public class AlarmesTest extends AppTestBase {

	@Test
	public void alarmes() throws Exception {
		loggedIn("2");
		// The row as MeuPerfil saves it: a TRUCK with a BAÚ body, by state, São Paulo first
		new GerenciaBD(context()).getWritableDatabase().execSQL("UPDATE `perfil` SET `id` = ?, `caminhao` = ?, `carroceria` = ?, `tipo` = ?, "
				+ "`estado1` = ?, `cidade1` = ?;", new Object[] { "1", "TRUCK", "BAÚ", "Estado", "São Paulo", "São Paulo" });
		// The receivers keep these as statics for the whole process, so resetting them gives each
		// run the same starting point.
		BroadcastReceiverMeuPerfil.answer = "";
		BroadcastReceiverMeuPerfil.ultimacarga = "0";
		BroadcastReceiverNotificacao.answer = null;
		BroadcastReceiverNotificacao.ultimacarga = "0";
		BroadcastReceiverPopUp.answer = null;
		BroadcastReceiverPopUp.ultimacarga = "0";

		// The first firing after the process starts notifies of the loads that its own request brought
		Notification n = dispara("MEU_PERFIL", "1 Cargas disponiveis");
		// The last body sent to that script, parsed to check the profile values came from the row
		// written above.
		JSONObject perfil = new JSONObject(backend.lastRequest("process_buscaFretePerfil.php"));
		assertEquals("TRUCK", perfil.getString("caminhao"));
		assertEquals("São Paulo", perfil.getString("estado1"));
		// Tapping the profile notification opens the load list.
		assertEquals(FreteCargas.class.getName(), abre(n));

		// Must come before FRETE_PROXIMO, whose request carries this fix's latitude and longitude.
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, local(-23.5505, -46.6333));
		dispara("FRETE_PROXIMO", "2 Cargas disponiveis");
		JSONObject proximo = new JSONObject(backend.lastRequest("process_buscaFreteProximo.php"));
		assertEquals("-23.5505", proximo.getString("latitude"));
		assertEquals("50", proximo.getString("distancia"));

		n = dispara("MAPA_SITE", "2 Cargas disponiveis");
		assertEquals("-46.6333", new JSONObject(backend.lastRequest("process_buscaPopUp.php")).getString("longitude"));
		// A new intent carries no "answer" extra, so FreteCargas skips its "0" redirect and lists
		// dados.
		FreteCargas cargas = start(new Intent().setClassName(context(), abre(n)));
		ListView lista = cargas.findViewById(R.id.lvFretes);
		// Builds the first row directly from the adapter, without laying out the list.
		View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals("São Paulo - São Paulo", texto(linha, R.id.txtOrigem));
		assertEquals("Rio de Janeiro - Rio de Janeiro", texto(linha, R.id.txtDestino));
		assertEquals("12 ton", texto(linha, R.id.txtPeso));
		// A delta of 0 requires an exact value.
		assertEquals(3500.0, FreteCargas.dados.get(0).getValor(), 0);
		assertEquals("(11) 3333-4444", FreteCargas.dados.get(0).getTelefone());
	}

	/** Sends the broadcast once, as the alarm fires, and waits for the notification it gives. */
	private static Notification dispara(String acao, String titulo) throws Exception {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears earlier notifications so the wait below sees only the one this broadcast raises.
		nm.cancelAll();
		context().sendBroadcast(new Intent(acao));
		// Idling the main looper lets the receivers' worker threads deliver their posted results.
		waitFor(() -> nm.getActiveNotifications().length > 0);
		Notification n = nm.getActiveNotifications()[0].getNotification();
		assertEquals(titulo, n.extras.getString(Notification.EXTRA_TITLE));
		return n;
	}

	/** Taps the notification and returns the activity it opens. */
	private static String abre(Notification n) throws Exception {
		// Firing the PendingIntent records the activity it starts, which the shadow application
		// then returns.
		n.contentIntent.send();
		Intent aberta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(aberta);
		return aberta.getComponent().getClassName();
	}

	private static Location local(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Gives the fix a current timestamp.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private static String texto(View linha, int id) {
		return ((TextView) linha.findViewById(id)).getText().toString();
	}
}
