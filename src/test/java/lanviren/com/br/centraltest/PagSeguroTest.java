package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import br.com.obnelia.ps.library.controller.BusinessContext;
import br.com.obnelia.ps.library.fragments.CheckoutFragment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying premium, and the checkout's rules. */
public class PagSeguroTest extends AppTestBase {

	/**
	 * A 16-digit Visa number that passes the Luhn check.
	 */
	private static final String VISA = "4111111111111111";

	/** The shown views of a kind on the checkout (step label, field, button), not inside the pickers. */
	private static <T extends View> List<T> vistas(View v, Class<T> tipo, List<T> achadas) {
		// EditText and Button both extend TextView, so they are left out when looking for the
		// step's label.
		boolean rotulo = tipo == TextView.class && (v instanceof EditText || v instanceof Button);
		if (v.isShown() && tipo.isInstance(v) && !rotulo) {
			achadas.add(tipo.cast(v));
		}
		// A NumberPicker's own inner field and buttons would otherwise be counted.
		if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				vistas(((ViewGroup) v).getChildAt(i), tipo, achadas);
			}
		}
		return achadas;
	}

	private static <T extends View> T vista(PagSeguro tela, Class<T> tipo) {
		List<T> achadas = vistas(tela.findViewById(R.id.pagSeguroContainer), tipo, new ArrayList<T>());
		// Each step shows exactly one label, one field and one button; a second one fails here.
		assertEquals(1, achadas.size());
		return achadas.get(0);
	}

	private static String passo(PagSeguro tela) {
		return vista(tela, TextView.class).getText().toString();
	}

	private static EditText campo(PagSeguro tela) {
		return vista(tela, EditText.class);
	}

	private static Button botao(PagSeguro tela) {
		return vista(tela, Button.class);
	}

	/** Types into the step's field and presses its button, which the text must enable. */
	private static void responder(PagSeguro tela, String texto) {
		campo(tela).setText(texto);
		assertTrue(passo(tela), botao(tela).isEnabled());
		botao(tela).performClick();
	}

	/** The PagSeguro screen, once its session with the payment service has begun (brand look-ups need it). */
	private static PagSeguro abrir(Intent it) throws Exception {
		final PagSeguro tela = start(it);
		// Private field read by reflection: the name has to match the field in CheckoutFragment.
		final Field f = CheckoutFragment.class.getDeclaredField("businessContext");
		f.setAccessible(true);
		waitFor(() -> ((BusinessContext) f.get(tela.getSupportFragmentManager().findFragmentById(R.id.pagSeguroContainer)))
				.getDfSessionToken() != null);
		return tela;
	}

	/**
	 * Types the card number and waits for the flag that its brand look-up puts on the field (a
	 * look-up left running would hold up the next test's, as they run one after another).
	 */
	private static void cartao(final PagSeguro tela, String numero) throws Exception {
		// Index 2 is the end drawable. Any new drawable object ends the wait, whatever brand it
		// shows.
		final Object antes = campo(tela).getCompoundDrawables()[2];
		campo(tela).setText(numero);
		waitFor(() -> campo(tela).getCompoundDrawables()[2] != antes);
	}

	/** Name, card, the shown expiry taken as it is, CVV, CPF, then "Pagar"; returns the toast. */
	private static String pagar(PagSeguro tela) throws Exception {
		responder(tela, "FULANO DE TAL");
		cartao(tela, VISA);
		// The expiry step is passed without touching the pickers.
		botao(tela).performClick();
		assertEquals("Validade:", passo(tela));
		botao(tela).performClick();
		responder(tela, "123");
		// With the e-mail and phone saved, CPF is the last step and its button pays.
		assertEquals("Pagar", botao(tela).getText().toString());
		responder(tela, "52998224725");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static int corDaBandeira(PagSeguro tela) {
		// Pixel (1, 1) of the flag, with alpha masked off, compared as 0xRRGGBB.
		return ((BitmapDrawable) campo(tela).getCompoundDrawables()[2]).getBitmap().getPixel(1, 1) & 0xffffff;
	}

	@Test
	public void contaGratuitaCompraPremiumEOPagamentoERecusado() throws Exception {
		loggedIn("2");
		Configuracao configuracao = start(Configuracao.class);
		configuracao.findViewById(R.id.lnAdquirirContaPremium).performClick();
		Intent it = waitForNext(configuracao);
		assertEquals(PagSeguro.class.getName(), it.getComponent().getClassName());
		PagSeguro tela = abrir(it);
		assertEquals("Nome impresso no cartão:", passo(tela));

		assertEquals("Pagamento de R$ 29,90 recusado pela operadora do cartão.", pagar(tela));
		assertTrue(tela.isFinishing());
		// codintegracao stays "2" after a refused payment, and after an approved one too.
		assertEquals("2", prefs("MainActivityPreferences").getString("codintegracao", null));
	}

	@Test
	public void aprovadoComAValidadeMostradaTrazOCodigoDaTransacao() throws Exception {
		loggedIn("2");
		payment.setApprove(true);
		PagSeguro tela = abrir(new Intent(context(), PagSeguro.class));

		// the pickers are never touched: the shown month and year are what is paid with
		String toast = pagar(tela);
		// The transaction code is 32 uppercase hex characters.
		assertTrue(toast, toast.matches("Pagamento de R\\$ 29,90 aprovado\\.\nTransação: [0-9A-F]{32}"));
		assertEquals("2", prefs("MainActivityPreferences").getString("codintegracao", null));
	}

	@Test
	public void cadaPassoRecusaOQueNaoValeEVoltaAoAnterior() throws Exception {
		loggedIn("2");
		// without the buyer's e-mail and phone the checkout asks for them
		prefs("MainActivityPreferences").edit().putString("email", "").putString("celular", "").commit();
		PagSeguro tela = abrir(new Intent(context(), PagSeguro.class));

		assertFalse(botao(tela).isEnabled());
		// Text made only of spaces does not enable the button.
		campo(tela).setText("   ");
		assertFalse(botao(tela).isEnabled());
		responder(tela, "FULANO DE TAL");
		assertEquals("Número do cartão:", passo(tela));
		// A 12-digit number does not enable the button.
		cartao(tela, "411111111111");
		assertFalse(botao(tela).isEnabled());

		// Back returns to the previous step with its text kept and does not close the screen.
		tela.onBackPressed();
		assertEquals("Nome impresso no cartão:", passo(tela));
		assertEquals("FULANO DE TAL", campo(tela).getText().toString());
		assertFalse(tela.isFinishing());
		botao(tela).performClick();
		responder(tela, VISA);

		assertEquals("Validade:", passo(tela));
		assertTrue(botao(tela).isEnabled());
		botao(tela).performClick();
		// Two digits are too few for the CVV.
		campo(tela).setText("12");
		assertFalse(botao(tela).isEnabled());
		responder(tela, "123");

		assertEquals("CPF do titular:", passo(tela));
		// Refused: a wrong check digit, all digits equal, and 10 digits.
		for (String cpf : new String[] { "52998224726", "11111111111", "5299822472" }) {
			campo(tela).setText(cpf);
			assertFalse(cpf, botao(tela).isEnabled());
		}
		responder(tela, "52998224725");

		assertEquals("E-mail:", passo(tela));
		// An e-mail with no dot after the @ is refused; 7 phone digits are refused and 11 are
		// accepted.
		campo(tela).setText("fulano@exemplo");
		assertFalse(botao(tela).isEnabled());
		responder(tela, "fulano@example.com");

		assertEquals("Celular com DDD:", passo(tela));
		campo(tela).setText("1198765");
		assertFalse(botao(tela).isEnabled());
		campo(tela).setText("11987654321");
		assertTrue(botao(tela).isEnabled());
		assertEquals("Pagar", botao(tela).getText().toString());
	}

	@Test
	public void aBandeiraDoCartaoAparece() throws Exception {
		loggedIn("2");
		final PagSeguro tela = abrir(new Intent(context(), PagSeguro.class));
		responder(tela, "FULANO DE TAL");

		// the flags' colours: not found grey, Mastercard orange, Amex blue
		cartao(tela, "6011000990139424");
		assertEquals(0xc8c8c8, corDaBandeira(tela));
		cartao(tela, "5555555555554444");
		assertEquals(0xff5f00, corDaBandeira(tela));
		cartao(tela, "378282246310005");
		assertEquals(0x2e9fd8, corDaBandeira(tela));

		// and Amex's four-digit security code is asked for
		botao(tela).performClick();
		botao(tela).performClick();
		campo(tela).setText("123");
		assertFalse(botao(tela).isEnabled());
		campo(tela).setText("1234");
		assertTrue(botao(tela).isEnabled());
	}

	@Test
	public void cartaoDigitadoAntesDaSessaoComecarTemBandeiraEPaga() throws Exception {
		loggedIn("2");
		// the service is out of reach while the screen opens and back when the card is typed: the
		// brand look-up has to wait for the session it starts
		try (Socket semServico = new Socket()) {
			// Bound but never listening: connections are refused, and the port stays held until
			// the try ends.
			semServico.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			System.setProperty("pagseguro.url", "http://127.0.0.1:" + semServico.getLocalPort());
			PagSeguro tela = start(new Intent(context(), PagSeguro.class));
			// Set back right after the screen starts, before the card is typed.
			System.setProperty("pagseguro.url", payment.url());

			assertEquals("Pagamento de R$ 29,90 recusado pela operadora do cartão.", pagar(tela));
		}
	}

	@Test
	public void servicoDePagamentoForaDoArMostraAFalha() throws Exception {
		loggedIn("2");
		// a port held by a socket that does not listen: the service refuses every connection
		try (Socket semServico = new Socket()) {
			semServico.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			System.setProperty("pagseguro.url", "http://127.0.0.1:" + semServico.getLocalPort());
			PagSeguro tela = start(new Intent(context(), PagSeguro.class));

			assertEquals("Error", pagar(tela));
			assertTrue(tela.isFinishing());
		}
	}
}
