/*
 * Checks that help, opened from MainActivity, and contact and about, opened from Configuracao,
 * each show their expected text. Each check clicks the button, starts the activity the click
 * requested and reads its text view; contact and about first need a logged-in session.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

public class AjudaTest extends AppTestBase {

	private static String abre(Activity de, int botao, int texto) throws Exception {
		de.findViewById(botao).performClick();
		// Polls until the click has started an activity, then builds that activity from its
		// intent.
		Activity tela = start(waitForNext(de));
		return ((TextView) tela.findViewById(texto)).getText().toString();
	}

	@Test
	public void helpContactAndAboutShowTheirText() throws Exception {
		assertTrue(abre(start(MainActivity.class), R.id.imgAjuda, R.id.txtAjuda).contains("Buscar frete"));

		loggedIn("2");
		Configuracao configuracao = start(Configuracao.class);
		assertTrue(abre(configuracao, R.id.lnContato, R.id.txtContato).contains("contato@example.com"));
		assertTrue(abre(configuracao, R.id.lnSobre, R.id.txtSobre).contains("CT Carga"));
	}
}
