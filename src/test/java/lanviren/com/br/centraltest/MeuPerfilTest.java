/*
 * Tests profile editing against the backend. The first test reaches MeuPerfil from TelaPrincipal
 * and edits contact and ANTT through two dialogs. It then picks truck, body, route type and four
 * state and city pairs, confirms the save and checks the fields posted to
 * process_at_meuperfil.php. Finally it sends the MEU_PERFIL broadcast and checks what
 * process_buscaFretePerfil.php received. The second test leaves without saving and reopens to find
 * the choices kept. Spinner picks, text reads and request checks use CadastroTest's static
 * helpers, while clica idles the main looper after each dialog button.
 */
package lanviren.com.br.centraltest;

import static lanviren.com.br.centraltest.CadastroTest.confere;
import static lanviren.com.br.centraltest.CadastroTest.escolhe;
import static lanviren.com.br.centraltest.CadastroTest.fotoSemCaminho;
import static lanviren.com.br.centraltest.CadastroTest.open;
import static lanviren.com.br.centraltest.CadastroTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MeuPerfilTest extends AppTestBase {

	/**
	 * ESTADOS[i] and CIDADES[i] are the i-th state and its city spinner; the loop below relies on
	 * the two arrays lining up index by index.
	 */
	private static final int[] ESTADOS = { R.id.cmbEstado1, R.id.cmbEstado2, R.id.cmbEstado3, R.id.cmbEstado4 };
	private static final int[] CIDADES = { R.id.cmbCidade1, R.id.cmbCidade2, R.id.cmbCidade3, R.id.cmbCidade4 };

	/** From the main screen, the saved profile shown, both dialogs, the choices, saved to the backend and the `perfil` row. */
	@Test
	public void editsAndSavesProfile() throws Exception {
		loggedIn("2");
		TelaPrincipal principal = start(TelaPrincipal.class);
		principal.findViewById(R.id.imgMeuPerfil).performClick();
		MeuPerfil perfil = start(waitForNext(principal));
		assertEquals("João da Silva", texto(perfil, R.id.txtNome));
		assertEquals("joao.silva", texto(perfil, R.id.txtFacebook));
		assertEquals("123-45678901", texto(perfil, R.id.txtAnttRntrc));
		// Before any change, the saved profile's truck shows as TRUCK.
		assertEquals("TRUCK", ((Spinner) perfil.findViewById(R.id.cmbCaminhaoMP)).getSelectedItem());

		perfil.findViewById(R.id.LnTexto).performClick();
		AlertDialog contato = ShadowAlertDialog.getLatestAlertDialog();
		digita(contato.findViewById(R.id.edTelefone), "21912345678");
		digita(contato.findViewById(R.id.edEmail), "joao@example.com");
		digita(contato.findViewById(R.id.edFacebook), "joao.frete");
		clica(contato, AlertDialog.BUTTON_POSITIVE);
		perfil.findViewById(R.id.txtAnttRntrc).performClick();
		AlertDialog antt = ShadowAlertDialog.getLatestAlertDialog();
		digita(antt.findViewById(R.id.edAntt), "98765432100");
		clica(antt, AlertDialog.BUTTON_POSITIVE);
		// The typed digits come back formatted: 21912345678 shows as (21)91234-5678, and
		// 98765432100 as 987-65432100, split after three digits.
		assertEquals("(21)91234-5678", texto(perfil, R.id.txtCelular));
		assertEquals("987-65432100", texto(perfil, R.id.txtAnttRntrc));
		fotoSemCaminho(perfil, R.id.imgFotoCaminhoneiro);

		escolhe(perfil.findViewById(R.id.cmbCaminhaoMP), "CARRETA");
		escolhe(perfil.findViewById(R.id.cmbCarroceriaMP), "SIDER");
		escolhe(perfil.findViewById(R.id.cmbTipo), "Cidade");
		String[][] pares = { { "São Paulo", "Campinas" }, { "Paraná", "Londrina" }, { "Bahia", "Salvador" },
				{ "Goiás", "Anápolis" } };
		// Each pair picks the state before its city; the posted estado4 and cidade4 show that the
		// last pair was kept.
		for (int i = 0; i < 4; i++) {
			escolhe(perfil.findViewById(ESTADOS[i]), pares[i][0]);
			escolhe(perfil.findViewById(CIDADES[i]), pares[i][1]);
		}
		// Clearing toasts first lets the wait below stop only on a toast raised by this save.
		ShadowToast.reset();
		perfil.findViewById(R.id.imgSalvar).performClick();
		confirma("Deseja atualizar seus dados?", AlertDialog.BUTTON_POSITIVE);
		// The screen is already finishing right after the confirmation, while the success toast
		// comes later, hence the wait.
		assertTrue(perfil.isFinishing());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
		// The spinner choices are posted as numbers, CARRETA as 6 and SIDER as 11, and id 1 is the
		// logged-in account's id.
		confere(backend.lastRequest("process_at_meuperfil.php"), "id", "1", "celular", "(21)91234-5678", "email",
				"joao@example.com", "facebook", "joao.frete", "antt", "987-65432100", "caminhao", "6", "carroceria", "11",
				"tipo", "Cidade", "estado4", "Goiás", "cidade4", "Anápolis");

		// The `perfil` row is what the MEU_PERFIL alarm sends
		context().sendBroadcast(new Intent("MEU_PERFIL"));
		// This request carries the names CARRETA and SIDER rather than the numbers posted above,
		// and it is polled for, not read at once.
		waitFor(() -> backend.lastRequest("process_buscaFretePerfil.php") != null);
		confere(backend.lastRequest("process_buscaFretePerfil.php"), "caminhao", "CARRETA", "carroceria", "SIDER",
				"tipo", "Cidade", "estado2", "Paraná", "cidade2", "Londrina");
	}

	/** Leaving asks to save; "Não" sends nothing, and the route type and cities chosen are there on reopening and in the next save. */
	@Test
	public void leavingAsksToSaveAndKeepsChoices() throws Exception {
		loggedIn("2");
		// Opened through a controller so this instance can be paused, stopped and destroyed before
		// reopening; the choices must then survive in a fresh activity.
		ActivityController<MeuPerfil> primeira = open(new Intent(context(), MeuPerfil.class));
		MeuPerfil perfil = primeira.get();
		escolhe(perfil.findViewById(R.id.cmbTipo), "Cidade");
		escolhe(perfil.findViewById(R.id.cmbEstado1), "Paraná");
		escolhe(perfil.findViewById(R.id.cmbCidade1), "Londrina");
		perfil.findViewById(R.id.btnBack).performClick();
		// The negative answer finishes the screen without sending anything.
		confirma("Deseja salvar os dados antes de sair?", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(perfil.isFinishing());
		primeira.pause().stop().destroy();
		assertNull(backend.lastRequest("process_at_meuperfil.php"));

		MeuPerfil de_novo = start(MeuPerfil.class);
		assertEquals("Cidade", ((Spinner) de_novo.findViewById(R.id.cmbTipo)).getSelectedItem());
		// On reopening, the first city spinner is visible because the kept route type is Cidade.
		assertEquals(View.VISIBLE, de_novo.findViewById(R.id.cmbCidade1).getVisibility());
		assertEquals("Londrina", ((Spinner) de_novo.findViewById(R.id.cmbCidade1)).getSelectedItem());
		de_novo.findViewById(R.id.imgSalvar).performClick();
		confirma("Deseja atualizar seus dados?", AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> backend.lastRequest("process_at_meuperfil.php") != null);
		// The save after reopening posts the kept route type and city.
		confere(backend.lastRequest("process_at_meuperfil.php"), "tipo", "Cidade", "cidade1", "Londrina");
	}

	private static void digita(EditText campo, String texto) {
		campo.setText("");
		campo.setText(texto);
	}

	/**
	 * Checks that the latest alert asks pergunta before pressing botao, so a different dialog
	 * fails the test instead of being clicked.
	 */
	private static void confirma(String pergunta, int botao) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pergunta, shadowOf(dialogo).getMessage().toString());
		clica(dialogo, botao);
	}

	/**
	 * Idles the main looper after the click so the button's handling, and anything it posted,
	 * finishes before the next assertion.
	 */
	private static void clica(AlertDialog dialogo, int botao) {
		dialogo.getButton(botao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
