/*
 * Tests the main screen with AdView's loadAd replaced by a shadow that only counts calls, zeroed
 * before each test. The tests toggle the availability button and read which drawable resource it
 * was created from. They reopen the screen to see the state kept, and read d_frete from the
 * mapasite table through GerenciaBD. They also check the activities opened by three buttons, and
 * that logout empties the preferences.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import BD.GerenciaBD;

/** The main screen of a logged-in driver. */
@Config(shadows = TelaPrincipalTest.BannerSombra.class)
public class TelaPrincipalTest extends AppTestBase {

	/** Counts the banners asked for. */
	@Implements(AdView.class)
	public static class BannerSombra extends ShadowView {
		static int anuncios;

		@Implementation
		protected void loadAd(AdRequest request) {
			anuncios++;
		}
	}

	@Before
	public void zeraBanner() {
		BannerSombra.anuncios = 0;
	}

	@Test
	public void telaPrincipalGuardaDisponibilidadeMostraBannerEAbreTelas() throws Exception {
		loggedIn("2");
		TelaPrincipal tela = start(TelaPrincipal.class);
		// Starting the screen once requests exactly one banner.
		assertEquals(1, BannerSombra.anuncios);
		assertEquals(R.drawable.btn_off, botao(tela));
		tela.findViewById(R.id.imgOnOff).performClick();
		assertEquals(R.drawable.btn_on, botao(tela));

		TelaPrincipal reaberta = start(TelaPrincipal.class);
		assertEquals(R.drawable.btn_on, botao(reaberta));
		// Availability turned on is stored as 1 in mapasite's d_frete.
		assertEquals("1", dFrete());

		reaberta.findViewById(R.id.imgBuscaFrete).performClick();
		assertEquals(BuscaFrete.class.getName(), proxima(reaberta));
		reaberta.findViewById(R.id.imgMeuPerfil).performClick();
		assertEquals(MeuPerfil.class.getName(), proxima(reaberta));
		reaberta.findViewById(R.id.imgConfiguracoes).performClick();
		assertEquals(Configuracao.class.getName(), proxima(reaberta));

		// Logout is clicked on the first instance, and it clears every saved preference.
		tela.findViewById(R.id.btnSair).performClick();
		assertTrue(prefs("MainActivityPreferences").getAll().isEmpty());
		assertTrue(tela.isFinishing());
	}

	@Test
	public void disponibilidadeDesligadaContinuaDesligadaAoReabrir() throws Exception {
		loggedIn("2");
		// The first start is thrown away; the second shows what a repeat start reads back, which
		// is off with d_frete 0.
		start(TelaPrincipal.class);
		TelaPrincipal tela = start(TelaPrincipal.class);
		assertEquals(R.drawable.btn_off, botao(tela));
		assertEquals("0", dFrete());

		tela.findViewById(R.id.imgOnOff).performClick();
		// Two clicks return to off, and that off state is what the next start shows.
		tela.findViewById(R.id.imgOnOff).performClick();
		assertEquals(R.drawable.btn_off, botao(start(TelaPrincipal.class)));
		assertEquals("0", dFrete());
	}

	static int botao(TelaPrincipal tela) {
		// Returns the resource id the shown drawable was created from, so it can be compared with
		// R.drawable.btn_on or btn_off.
		return shadowOf(((ImageView) tela.findViewById(R.id.imgOnOff)).getDrawable()).getCreatedFromResId();
	}

	static String proxima(TelaPrincipal tela) {
		return shadowOf(tela).getNextStartedActivity().getComponent().getClassName();
	}

	static String dFrete() {
		// Reads d_frete from the first row of mapasite only; try-with-resources closes the cursor.
		try (Cursor c = new GerenciaBD(context()).getReadableDatabase().rawQuery("SELECT d_frete FROM mapasite", null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}
}
