/*
 * Tests password recovery from the login screen. digitaCpf opens EsqueciMinhaSenha from
 * MainActivity and appends the CPF one character at a time, and envia clicks send and starts the
 * answer screen. The tests check the masked field, the bare CPF posted to
 * process_esqueci_minha_senha.php, and whether the e-mail or the registration offer is visible.
 * They also check that invalid CPFs get a toast and never reach the backend.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RecuperarSenhaTest extends AppTestBase {

	/** From the login screen to the recovery screen, the CPF typed digit by digit. */
	private EsqueciMinhaSenha digitaCpf(String digitos) throws Exception {
		MainActivity login = start(MainActivity.class);
		login.findViewById(R.id.imgEsqueceuSenha).performClick();
		EsqueciMinhaSenha tela = start(waitForNext(login));
		EditText cpf = (EditText) tela.findViewById(R.id.txtCpfSenha);
		// Appending one character at a time lets the field format as it goes: 39053344705 ends up
		// as 390.533.447-05.
		for (char c : digitos.toCharArray()) {
			cpf.append(String.valueOf(c));
		}
		return tela;
	}

	private EsqueciSenhaResposta envia(EsqueciMinhaSenha tela) throws Exception {
		tela.findViewById(R.id.imgEnviarNovaSenha).performClick();
		return start(waitForNext(tela));
	}

	@Test
	public void recoveryShowsTheAccountsEmail() throws Exception {
		EsqueciMinhaSenha tela = digitaCpf("39053344705");
		assertEquals("390.533.447-05", ((EditText) tela.findViewById(R.id.txtCpfSenha)).getText().toString());

		EsqueciSenhaResposta resposta = envia(tela);
		// The request body is the bare eleven digits, without the dots and dash shown in the
		// field.
		assertEquals("39053344705", backend.lastRequest("process_esqueci_minha_senha.php"));
		TextView email = (TextView) resposta.findViewById(R.id.txtEmailClienteSenha);
		assertEquals(View.VISIBLE, email.getVisibility());
		assertEquals("motorista@example.com", email.getText().toString());
		assertEquals(View.GONE, resposta.findViewById(R.id.textView88).getVisibility());
	}

	@Test
	public void unknownCpfOffersTheRegistration() throws Exception {
		EsqueciSenhaResposta resposta = envia(digitaCpf("52998224725"));
		assertEquals(View.VISIBLE, resposta.findViewById(R.id.textView88).getVisibility());
		assertEquals(View.GONE, resposta.findViewById(R.id.txtEmailClienteSenha).getVisibility());

		resposta.findViewById(R.id.imgAcessarMinhaConta).performClick();
		assertEquals(CadastroCliente.class.getName(), waitForNext(resposta).getComponent().getClassName());
	}

	@Test
	public void invalidCpfsAreRefusedBeforeAsking() throws Exception {
		// Each case opens a fresh screen from the login; the check after the loop shows that none
		// of them sent a request.
		for (String cpf : new String[] { "39053344706", "39053344715", "11111111111", "00000000000" }) {
			EsqueciMinhaSenha tela = digitaCpf(cpf);
			// Reset so the toast checked comes from this click and not from an earlier case.
			ShadowToast.reset();
			tela.findViewById(R.id.imgEnviarNovaSenha).performClick();
			assertEquals(cpf, "CPF Invalido", ShadowToast.getTextOfLatestToast());
		}
		assertNull(backend.lastRequest("process_esqueci_minha_senha.php"));
	}
}
