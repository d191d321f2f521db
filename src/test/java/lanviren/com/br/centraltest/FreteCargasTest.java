/*
 * Robolectric tests for the load list, a load's details and the limits placed on free accounts.
 * Loads are built by carga and passed through the static dados fields of FreteCargas and
 * DetalhesProdutoEntregador, which must be set before each screen starts. Rows are inflated
 * straight from the list adapter. The intents each screen fires are taken with proxima.
 * BannerSombra, from TelaPrincipalTest, counts banner ads, so the premium test can compare a
 * premium login against a free one.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import BD.BeanFreteCarga;

/** The load list, a load's details and what only premium accounts get. */
@Config(shadows = TelaPrincipalTest.BannerSombra.class)
public class FreteCargasTest extends AppTestBase {

	@Test
	public void listaMostraAsCargasAbreDetalhesEOferecePremium() throws Exception {
		loggedIn("1");
		// A value of 0 is shown as "A combinar". The third load changes only its weight, to check
		// the decimal format.
		BeanFreteCarga paga = carga(3500), aCombinar = carga(0), fracionada = carga(2100);
		fracionada.setPeso(10.05);
		FreteCargas.dados = new ArrayList<BeanFreteCarga>(Arrays.asList(paga, aCombinar, fracionada));
		FreteCargas tela = start(FreteCargas.class);
		assertEquals("São Paulo - São Paulo", texto(linha(tela, 0), R.id.txtOrigem));
		// A whole weight shows without decimals ("12 ton"), while 10.05 keeps its two decimal
		// places.
		assertEquals("12 ton", texto(linha(tela, 0), R.id.txtPeso));
		assertEquals("10.05 ton", texto(linha(tela, 2), R.id.txtPeso));
		assertEquals("A combinar", texto(linha(tela, 1), R.id.txtValor));

		linha(tela, 0).findViewById(R.id.btnDetalhes).performClick();
		assertEquals(DetalhesProdutoEntregador.class.getName(), proxima(tela).getComponent().getClassName());
		// The same bean object is passed on, not a copy.
		assertSame(paga, DetalhesProdutoEntregador.dados);

		// The login is switched while the list stays open, so the row click reads the account at
		// click time and offers premium.
		loggedIn("2");
		linha(tela, 1).findViewById(R.id.lnDetalhes).performClick();
		AlertDialog oferta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deseja adquirir uma conta premium", shadowOf(oferta).getTitle().toString());
		oferta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's button start the payment screen before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PagSeguro.class.getName(), proxima(tela).getComponent().getClassName());
	}

	@Test
	public void detalhesMostramACargaEnviamPropostaELigam() throws Exception {
		loggedIn("1");
		DetalhesProdutoEntregador.dados = carga(3500);
		DetalhesProdutoEntregador tela = start(DetalhesProdutoEntregador.class);
		View v = tela.getWindow().getDecorView();
		int[] ids = { R.id.txtOrigem, R.id.txtDestino, R.id.txtCarga, R.id.txtPeso, R.id.txtCaminhao, R.id.txtCarroceria,
				R.id.txtData, R.id.txtEmpresa, R.id.txtResponsavel, R.id.txtTelefone, R.id.txtEmail, R.id.txtObservacao };
		String[] esperados = { "São Paulo - São Paulo", "Rio de Janeiro - Rio de Janeiro", "Eletrodomésticos", "12 ton",
				"TRUCK", "BAÚ", "10/03/2025", "Transportes Paulista", "Carlos Mendes", "(11) 3333-4444",
				"carlos@paulista.example", "Carga paletizada" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(esperados[i], texto(v, ids[i]));
		// Only the currency prefix and the first digit are fixed, because the grouping of 3500
		// depends on the number format.
		assertTrue(texto(v, R.id.txtValor).startsWith("R$ 3"));

		tela.findViewById(R.id.btnEmail).performClick();
		// The e-mail goes through a chooser that wraps the ACTION_SEND intent.
		Intent envio = proxima(tela).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertArrayEquals(new String[] { "carlos@paulista.example" }, envio.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).startsWith("Olá, Sou João da Silva"));

		tela.findViewById(R.id.btnLigar).performClick();
		Intent ligacao = proxima(tela);
		assertEquals(Intent.ACTION_DIAL, ligacao.getAction());
		// The dial URI uses the phone text unchanged, brackets and space included.
		assertEquals("tel:(11) 3333-4444", ligacao.getData().toString());
	}

	@Test
	public void somentePremiumVeDetalhesSemBannerNemOferta() throws Exception {
		// Code "11" is one of the premium codes listed in ConfiguracaoTest.
		backend.setPremium("motorista@example.com", "11");
		MainActivity login = start(MainActivity.class);
		((EditText) login.findViewById(R.id.edEmail)).setText("motorista@example.com");
		((EditText) login.findViewById(R.id.edSenha)).setText("senha123");
		login.findViewById(R.id.btnAcessar).performClick();
		TelaPrincipal principal = start(waitForNext(login));
		// A premium login shows no banner ad on the main screen.
		assertEquals(0, TelaPrincipalTest.BannerSombra.anuncios);

		FreteCargas.dados = new ArrayList<BeanFreteCarga>(Arrays.asList(carga(3500)));
		FreteCargas lista = start(FreteCargas.class);
		linha(lista, 0).findViewById(R.id.lnDetalhes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A premium account gets no offer dialog, and the details screen it opens does not finish
		// itself.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(start(proxima(lista)).isFinishing());

		// The counter is reset here, so that only the free account's main screen is counted.
		TelaPrincipalTest.BannerSombra.anuncios = 0;
		principal.findViewById(R.id.btnSair).performClick();
		loggedIn("4");
		start(TelaPrincipal.class);
		assertEquals(1, TelaPrincipalTest.BannerSombra.anuncios);
		// For free account "4", the details screen finishes as soon as it is started.
		assertTrue(start(DetalhesProdutoEntregador.class).isFinishing());
	}

	/**
	 * Builds a load with fixed text fields, and only the value varies. The details test compares
	 * against these exact strings.
	 */
	private static BeanFreteCarga carga(double valor) {
		BeanFreteCarga c = new BeanFreteCarga();
		c.setOrigem("São Paulo - São Paulo");
		c.setDestino("Rio de Janeiro - Rio de Janeiro");
		c.setDescricao("Eletrodomésticos");
		c.setPeso(12.0);
		c.setValor(valor);
		c.setCaminhao("TRUCK");
		c.setCarroceria("BAÚ");
		c.setData("10/03/2025");
		c.setEmpresa("Transportes Paulista");
		c.setResponsavel("Carlos Mendes");
		c.setTelefone("(11) 3333-4444");
		c.setEmail("carlos@paulista.example");
		c.setObs("Carga paletizada");
		return c;
	}

	/**
	 * Builds the row view with no view to reuse, so rows can be checked without the list laying
	 * itself out.
	 */
	private static View linha(FreteCargas tela, int posicao) {
		ListView lv = (ListView) tela.findViewById(R.id.lvFretes);
		return lv.getAdapter().getView(posicao, null, lv);
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Reading the next started activity also removes it from the queue, so each call returns the
	 * following intent.
	 */
	private static Intent proxima(Activity tela) {
		return shadowOf(tela).getNextStartedActivity();
	}
}
