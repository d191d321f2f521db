/*
 * Robolectric tests for the load search screen. Each test logs in with an account code, picks
 * spinner values through escolhe, presses Buscar and follows the intent that the screen starts.
 * Requests are checked by parsing the JSON that the shared backend object last received for
 * process_buscaFrete.php. Results are checked by opening the FreteCargas intent through lista and
 * counting its adapter. When no load matches, the search screen starts itself again and shows a
 * message that depends on the "Retorno" extra.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import BD.BeanFreteCarga;
import BD.GerenciaBD;

/** Searching loads by state, city, truck and body. */
public class BuscaFreteTest extends AppTestBase {

	@Test
	public void buscaEnviaFiltrosEListaAsCargasQueConferem() throws Exception {
		// Code "2" is one of the free accounts, per ConfiguracaoTest's premium offer test.
		loggedIn("2");
		TelaPrincipal tela = start(TelaPrincipal.class);
		tela.findViewById(R.id.imgBuscaFrete).performClick();
		BuscaFrete busca = start(waitForNext(tela));
		// The state goes in before the city. The looper idle inside escolhe lets the city spinner
		// refill for the chosen state, or the city lookup that follows would find no match.
		escolhe(busca, R.id.cmbEstado, "São Paulo");
		escolhe(busca, R.id.cmbCidade, "São Paulo");
		escolhe(busca, R.id.cmbCaminhao, "TRUCK");
		escolhe(busca, R.id.cmbCarroceria, "BAÚ");
		busca.findViewById(R.id.btnBuscar).performClick();

		Adapter cargas = lista(waitForNext(busca));
		JSONObject pedido = new JSONObject(backend.lastRequest("process_buscaFrete.php"));
		assertEquals("São Paulo", pedido.getString("estado"));
		assertEquals("São Paulo", pedido.getString("cidade"));
		assertEquals("TRUCK", pedido.getString("caminhao"));
		assertEquals("BAÚ", pedido.getString("carroceria"));
		// Only one of the loads the backend holds matches all four filters together.
		assertEquals(1, cargas.getCount());
		assertEquals("São Paulo - São Paulo", ((BeanFreteCarga) cargas.getItem(0)).getOrigem());
	}

	/** An interstitial still loading: loadAd has not answered yet. */
	@Implements(InterstitialAd.class)
	public static class PropagandaCarregando {
		/**
		 * The empty body means loadAd never answers, so the interstitial stays in its loading
		 * state for the whole test.
		 */
		@Implementation
		protected void loadAd(AdRequest request) {
		}
	}

	@Test
	@Config(shadows = PropagandaCarregando.class)
	public void contaGratuitaBuscaMesmoComAPropagandaAindaCarregando() throws Exception {
		// Code "4" is a free account, which is the kind that goes through the interstitial.
		loggedIn("4");
		BuscaFrete busca = start(BuscaFrete.class);
		busca.findViewById(R.id.btnBuscar).performClick();
		// With no spinner touched, the default filters bring every load back, which is 8 here, and
		// the ad that is still loading does not block them.
		assertEquals(8, lista(waitForNext(busca)).getCount());
	}

	@Test
	public void todosTrazTudoENenhumaCargaTrazSuaMensagem() throws Exception {
		loggedIn("1");
		// Acre has no city in the local table: its city list still offers "Todos"
		new GerenciaBD(context()).getWritableDatabase().delete("cadastro", "estado=?", new String[] { "Acre" });
		BuscaFrete busca = start(BuscaFrete.class);
		busca.findViewById(R.id.btnBuscar).performClick();
		assertEquals(8, lista(waitForNext(busca)).getCount());
		assertEquals("Todos", new JSONObject(backend.lastRequest("process_buscaFrete.php")).getString("cidade"));

		// Without a "Retorno" extra the empty result asks for a new search, while "BFP" gives the
		// message about the current region.
		assertEquals("Nenhuma carga encontrada com esta descrição, por favor reformule sua pesquisa.",
				semCarga(new Intent(context(), BuscaFrete.class)));
		assertEquals("Nenhuma carga encontrada em sua região atual, por favor tente realizar uma pesquisa personalizada.",
				semCarga(new Intent(context(), BuscaFrete.class).putExtra("Retorno", "BFP")));
	}

	/** Searches Acre, which has no load, and returns the message of the screen that reopens. */
	private String semCarga(Intent entrada) throws Exception {
		BuscaFrete busca = start(entrada);
		escolhe(busca, R.id.cmbEstado, "Acre");
		busca.findViewById(R.id.btnBuscar).performClick();
		Intent volta = waitForNext(busca);
		// An empty answer restarts BuscaFrete instead of opening the list screen.
		assertEquals(BuscaFrete.class.getName(), volta.getComponent().getClassName());
		start(volta);
		// The message belongs to the dialog that the restarted screen shows while it starts.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Scans every item and selects each one equal to valor, so the last match wins. If nothing
	 * matches, the selection stays as it was and the assertion below fails.
	 */
	static void escolhe(BuscaFrete busca, int id, String valor) {
		Spinner s = (Spinner) busca.findViewById(id);
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (valor.equals(s.getAdapter().getItem(i)))
				s.setSelection(i);
		// Idling runs the selection listeners, such as the one that refills the city spinner.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(valor, s.getSelectedItem());
	}

	/**
	 * Starts the list screen from the intent the search produced and returns its adapter, so
	 * callers can count the loads or read them.
	 */
	static Adapter lista(Intent intent) throws Exception {
		FreteCargas cargas = start(intent);
		return ((ListView) cargas.findViewById(R.id.lvFretes)).getAdapter();
	}
}
