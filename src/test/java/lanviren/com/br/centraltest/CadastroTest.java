/*
 * Robolectric tests for the three-step account registration: personal data, then truck, then plan.
 * They also cover the field validation messages, the CPF lookup against existing accounts, photo
 * picking and the city list that follows the chosen state. Fields are filled from the parallel
 * CAMPOS and VALORES arrays. Validation is driven by mensagens, which sets one field per click and
 * compares the toast that follows. Steps that answer asynchronously, such as the CPF lookup, are
 * polled with waitFor, and each step is started from the intent the previous one fired. The
 * backend object records requests and can mark an account as premium before login.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import BD.BeanFreteCarga;

public class CadastroTest extends AppTestBase {

	/**
	 * CAMPOS and VALORES are parallel: preenche writes VALORES[i] into CAMPOS[i], so any array
	 * passed in place of VALORES needs at least CAMPOS.length entries.
	 */
	static final int[] CAMPOS = { R.id.txtNome, R.id.txtCPF, R.id.txtEmail, R.id.txtSenha, R.id.txtVerificaSenha,
			R.id.txtDataNasc, R.id.txtTelefone, R.id.txtCelular, R.id.txtRNTRC, R.id.txtCEP, R.id.txtEndereco,
			R.id.txtNumero, R.id.txtBairro, R.id.txtComplemento };
	/**
	 * Values are typed as raw digits, and the screen masks them. For example, the CPF 52998224725
	 * reads back as 529.982.247-25.
	 */
	static final String[] VALORES = { "Ana Teixeira", "52998224725", "ana@example.com", "frete789", "frete789",
			"01021985", "1133334444", "11987654321", "12312345678", "01310100", "Avenida Paulista", "1000",
			"Bela Vista", "Sala 5" };

	/** Login screen, the three steps, the registration sent; the new account logs in and its truck is in the proposal. */
	@Test
	public void registersAndLogsIn() throws Exception {
		MainActivity login = start(MainActivity.class);
		login.findViewById(R.id.imgCadastrarSe).performClick();
		// A controller is kept, not just the activity, so the step can be paused once the next one
		// is started.
		ActivityController<CadastroCliente> passo1 = open(waitForNext(login));
		CadastroCliente cadastro = passo1.get();
		preenche(cadastro, VALORES);
		assertEquals("529.982.247-25", texto(cadastro, R.id.txtCPF));
		assertEquals("(11)98765-4321", texto(cadastro, R.id.txtCelular));
		// Campinas is only in the city list after São Paulo is selected, so the order matters.
		escolhe(cadastro.findViewById(R.id.cmbEstado), "São Paulo");
		escolhe(cadastro.findViewById(R.id.cmbCidade), "Campinas");
		cadastro.findViewById(R.id.btnContinuar).performClick();
		// Continuar only moves on after the asynchronous CPF lookup answers, so the next intent is
		// polled for instead of read at once.
		waitFor(() -> shadowOf(cadastro).peekNextStartedActivity() != null);
		passo1.pause();
		ActivityController<CadastroClienteCaminhao> passo2 = open(shadowOf(cadastro).getNextStartedActivity());
		CadastroClienteCaminhao caminhao = passo2.get();
		escolhe(caminhao.findViewById(R.id.cmbCaminhao), "TRUCK");
		escolhe(caminhao.findViewById(R.id.cmbCarroceria), "BAÚ");
		// The arguments are triples of field, value and expected toast. The empty plate gets the
		// plate message, each filled field moves the message on to the next one, and the final
		// null says the model completes the step with no toast at all.
		mensagens(caminhao, R.id.btnContinuar, R.id.txtPlaca, "", "Preencha com a Placa do veículo", R.id.txtPlaca,
				"ABC1234", "Preencha com a Marca do veículo", R.id.txtMarca, "Volvo", "Preencha com o modelo do veículo ",
				R.id.txtModelo, "FH 460", null);
		// The plate typed as ABC1234 is masked with a hyphen.
		assertEquals("ABC-1234", texto(caminhao, R.id.txtPlaca));
		passo2.pause();
		CadastroClientePlano plano = start(shadowOf(caminhao).getNextStartedActivity());
		plano.findViewById(R.id.btnFinalizar).performClick();
		Intent volta = waitForNext(plano);
		assertEquals("Cadastro realizado com sucesso", ShadowToast.getTextOfLatestToast());
		// The spinner choices are sent as codes, not labels: TRUCK as "4" and BAÚ as "1". The
		// plate is sent in its masked form.
		confere(backend.lastRequest("process_cadastro.php"), "cpf", "52998224725", "estado", "São Paulo", "cidade",
				"Campinas", "caminhao", "4", "carroceria", "1", "placa", "ABC-1234");

		// The account is marked premium with code "1" before logging in, so the login leads to the
		// main screen with full access.
		backend.setPremium("ana@example.com", "1");
		// The plan step returns to the login screen, which is reopened from that intent.
		MainActivity login2 = start(volta);
		((EditText) login2.findViewById(R.id.edEmail)).setText("ana@example.com");
		((EditText) login2.findViewById(R.id.edSenha)).setText("frete789");
		login2.findViewById(R.id.btnAcessar).performClick();
		assertEquals(TelaPrincipal.class.getName(), waitForNext(login2).getComponent().getClassName());
		assertEquals("Ana Teixeira", prefs("MainActivityPreferences").getString("nome", ""));

		// The truck step's choice is what the proposal e-mail offers
		DetalhesProdutoEntregador.dados = new BeanFreteCarga();
		DetalhesProdutoEntregador detalhes = start(DetalhesProdutoEntregador.class);
		detalhes.findViewById(R.id.btnEmail).performClick();
		// The e-mail goes through a chooser, so the actual send intent is nested under
		// EXTRA_INTENT.
		String email = shadowOf(detalhes).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
				.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(email, email.startsWith("Olá, Sou Ana Teixeira tenho um TRUCK BAÚ e tenho interesse"));
	}

	/** Each empty or wrong field gives its message, in the screen's order; the CPF rule among them. */
	@Test
	public void fieldMessagesComeInOrder() throws Exception {
		CadastroCliente cadastro = start(CadastroCliente.class);
		// An array of nulls clears every field, and the state is set back to its placeholder, so
		// each check after this starts from empty.
		preenche(cadastro, new String[CAMPOS.length]);
		escolhe(cadastro.findViewById(R.id.cmbEstado), "Estado");
		// The CPF is checked before the e-mail. A wrong final digit (…724 where …725 is valid) and
		// the all-equal 11111111111 and 00000000000 are each rejected. Complemento is never
		// required, and the last check is the state.
		mensagens(cadastro, R.id.btnContinuar, R.id.txtNome, "", "Preencha o Nome", R.id.txtNome, "Ana Teixeira",
				"Preencha o CPF", R.id.txtCPF, "52998224724", "CPF Invalido", R.id.txtCPF, "11111111111",
				"CPF Invalido", R.id.txtCPF, "00000000000", "CPF Invalido", R.id.txtCPF, "52998224725",
				"Preencha o Email", R.id.txtEmail, "ana@example.com", "Preencha a Senha", R.id.txtSenha, "frete789",
				"Senha incompatíveis, digite novamente", R.id.txtVerificaSenha, "frete789",
				"Preencha a Data de Nascimento", R.id.txtDataNasc, "01021985", "Preencha o Telefone",
				R.id.txtTelefone, "1133334444", "Preencha o Celular", R.id.txtCelular, "11987654321",
				"Preencha o CEP", R.id.txtCEP, "01310100", "Preencha o Endereço", R.id.txtEndereco, "Rua A",
				"Preencha o Número", R.id.txtNumero, "10", "Preencha o Bairro", R.id.txtBairro, "Centro",
				"Escolha um Estado");
	}

	/** A CPF that has an account: leaving the e-mail field and Continuar offer the recovery instead of the next step. */
	@Test
	public void takenCpfOffersRecovery() throws Exception {
		CadastroCliente cadastro = start(CadastroCliente.class);
		// Cloning keeps the shared VALORES unchanged for the other tests.
		String[] valores = VALORES.clone();
		// This CPF already has an account in the backend.
		valores[1] = "39053344705";
		preenche(cadastro, valores);
		escolhe(cadastro.findViewById(R.id.cmbEstado), "Paraná");
		escolhe(cadastro.findViewById(R.id.cmbCidade), "Curitiba");
		// Focus is moved across CPF, e-mail and senha on each try, so that leaving those fields
		// fires the lookup. It repeats until a dialog appears, because the lookup answers
		// asynchronously.
		waitFor(() -> {
			cadastro.findViewById(R.id.txtCPF).requestFocus();
			cadastro.findViewById(R.id.txtEmail).requestFocus();
			cadastro.findViewById(R.id.txtSenha).requestFocus();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		// The dialog raised by focus is kept, so the wait below can tell when Continuar has opened
		// a different one.
		AlertDialog foco = ShadowAlertDialog.getLatestAlertDialog();
		cadastro.findViewById(R.id.btnContinuar).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != foco);
		assertEquals(null, shadowOf(cadastro).peekNextStartedActivity());
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Você já possui um cadastro realizado com este CPF", shadowOf(dialogo).getMessage().toString());
		// The positive button leads to password recovery instead of step two.
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(EsqueciMinhaSenha.class.getName(), waitForNext(cadastro).getComponent().getClassName());

		// Corrected to a CPF without an account, Continuar goes on with its own lookup's answer, even one
		// slower than two seconds (the stand-in answers once its lock is free)
		((EditText) cadastro.findViewById(R.id.txtCPF)).setText("52998224725");
		// Holding the backend's monitor during the click means the lookup started by the click
		// cannot be answered until the click returns. The screen has to wait for that answer
		// rather than rely on the earlier one for the taken CPF.
		synchronized (backend) {
			cadastro.findViewById(R.id.btnContinuar).performClick();
		}
		assertEquals(CadastroClienteCaminhao.class.getName(), waitForNext(cadastro).getComponent().getClassName());
	}

	/** A gallery photo from a provider that gives no file path leaves the empty photo on both steps. */
	@Test
	public void photoWithoutFilePathKeepsEmptyPhoto() throws Exception {
		// Both the personal step and the truck step use the same photo id and dialog, so one
		// helper covers both.
		fotoSemCaminho(start(CadastroCliente.class), R.id.imgFotoCadastro);
		fotoSemCaminho(start(CadastroClienteCaminhao.class), R.id.imgFotoCadastro);
	}

	/** Picks "Galeria" in the photo dialog and answers with a document that no provider here resolves. */
	static void fotoSemCaminho(Activity a, int foto) {
		a.findViewById(foto).performClick();
		// In this dialog the negative button is Galeria.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the gallery request for a result be recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent galeria = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picked document's URI cannot be resolved to a file, so the screen must keep its
		// empty photo.
		shadowOf(a).receiveResult(galeria, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.documents/document/7")));
		assertEquals(R.drawable.foto_vazia, shadowOf(((ImageView) a.findViewById(foto)).getDrawable()).getCreatedFromResId());
	}

	/** The city list holds the chosen state's cities from the local table, and only the placeholder without a state. */
	@Test
	public void cityListFollowsState() throws Exception {
		CadastroCliente cadastro = start(CadastroCliente.class);
		Spinner cidade = cadastro.findViewById(R.id.cmbCidade);
		escolhe(cadastro.findViewById(R.id.cmbEstado), "Paraná");
		// The cities come back in the order the local table yields them for Paraná.
		assertEquals("[Curitiba, Londrina, Maringá, Ponta Grossa]", itens(cidade).toString());
		escolhe(cadastro.findViewById(R.id.cmbEstado), "Distrito Federal");
		assertEquals("[Brasília, Ceilândia, Taguatinga]", itens(cidade).toString());
		escolhe(cadastro.findViewById(R.id.cmbEstado), "Estado");
		// With the "Estado" placeholder selected, the list holds only the "Cidade" placeholder.
		assertEquals("[Cidade]", itens(cidade).toString());
	}

	/**
	 * Resolves the activity class from the intent's component name, then builds it with that
	 * intent and runs setup, which creates, starts and resumes it.
	 */
	static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Returns the displayed text, which for masked fields is the formatted form.
	 */
	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each field is set to empty before its value. Passing null, as fieldMessagesComeInOrder does,
	 * leaves the field empty.
	 */
	static void preenche(Activity a, String[] valores) {
		for (int i = 0; i < CAMPOS.length; i++) {
			((EditText) a.findViewById(CAMPOS[i])).setText("");
			((EditText) a.findViewById(CAMPOS[i])).setText(valores[i]);
		}
	}

	/** Selects the item with this text, as a tap in the drop-down does. */
	static void escolhe(Spinner s, String item) {
		int i = itens(s).indexOf(item);
		assertNotEquals(item, -1, i);
		s.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Items are turned into strings, so the lists compare as text no matter what the adapter
	 * holds.
	 */
	static List<String> itens(Spinner s) {
		Adapter a = s.getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			l.add(a.getItem(i).toString());
		}
		return l;
	}

	/** The JSON sent holds these keys with these values. */
	static void confere(String json, String... chaveValor) throws Exception {
		JSONObject o = new JSONObject(json);
		for (int i = 0; i < chaveValor.length; i += 2) {
			assertEquals(chaveValor[i], chaveValor[i + 1], o.getString(chaveValor[i]));
		}
	}

	/** Clicks the button, expecting each message in turn (once the CPF lookup answers), after putting each value in its field. */
	private static void mensagens(Activity a, int botao, Object... campoValorMensagem) throws Exception {
		for (int i = 0; i + 2 < campoValorMensagem.length; i += 3) {
			((EditText) a.findViewById((Integer) campoValorMensagem[i])).setText((String) campoValorMensagem[i + 1]);
			ShadowToast.reset();
			a.findViewById(botao).performClick();
			if (campoValorMensagem[i + 2] != null)
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(campoValorMensagem[i + 2], ShadowToast.getTextOfLatestToast());
		}
	}
}
