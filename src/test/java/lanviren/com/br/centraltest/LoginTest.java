/*
 * Drives the login screen through Robolectric. Each test fills the e-mail and password fields,
 * clicks the access button and idles the main looper. It then checks the next started activity,
 * the JSON body the backend received for process_login.php, the toast or alert shown, and the
 * MainActivityPreferences values. semRede clears the active network through the
 * ConnectivityManager shadow, so later starts and clicks in the same test see no connection. The
 * last test switches backends between two logins by stopping the server, starting a new one on a
 * data file and updating the centraltest.backend property.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

public class LoginTest extends AppTestBase {

	/**
	 * Sets both fields before clicking, then idles the main looper so toasts and anything the
	 * click posted have run before the caller asserts; an empty string is passed to the field as
	 * it is.
	 */
	private static void acessar(MainActivity tela, String email, String senha) {
		((EditText) tela.findViewById(R.id.edEmail)).setText(email);
		((EditText) tela.findViewById(R.id.edSenha)).setText(senha);
		tela.findViewById(R.id.btnAcessar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void semRede() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports no connection, and it stays so for later
		// calls within the same test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void loginSavesTheProfileAndOpensTelaPrincipal() throws Exception {
		MainActivity tela = start(MainActivity.class);
		acessar(tela, "motorista@example.com", "senha123");

		Intent next = waitForNext(tela);
		assertEquals(TelaPrincipal.class.getName(), next.getComponent().getClassName());
		// The body is parsed as JSON, so the credentials must arrive as the email and senha
		// fields, not merely in some request.
		JSONObject pedido = new JSONObject(backend.lastRequest("process_login.php"));
		assertEquals("motorista@example.com", pedido.getString("email"));
		assertEquals("senha123", pedido.getString("senha"));

		SharedPreferences sp = prefs("MainActivityPreferences");
		// key 1 marks a saved login; after a wrong password refusedLogins expects 0 here.
		assertEquals(1, sp.getInt("key", 0));
		assertEquals("1", sp.getString("id", null));
		assertEquals("2", sp.getString("codintegracao", null));
		assertEquals("João da Silva", sp.getString("nome", null));
		assertEquals("39053344705", sp.getString("cpf", null));
		assertEquals("senha123", sp.getString("senha", null));
		// the server counts truck and body from 1, the app's lists from 0
		assertEquals("3", sp.getString("caminhao", null));
		assertEquals("0", sp.getString("carroceria", null));
	}

	@Test
	public void refusedLogins() throws Exception {
		MainActivity tela = start(MainActivity.class);

		acessar(tela, "", "senha123");
		assertEquals("Preencha o email", ShadowToast.getTextOfLatestToast());
		acessar(tela, "motorista@example.com", "");
		assertEquals("Preencha a senha", ShadowToast.getTextOfLatestToast());
		// Both empty-field attempts are refused on the device: neither one made a request to
		// process_login.php.
		assertNull(backend.lastRequest("process_login.php"));

		acessar(tela, "motorista@example.com", "errada");
		Intent next = waitForNext(tela);
		// A wrong password relaunches MainActivity itself instead of opening TelaPrincipal.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, prefs("MainActivityPreferences").getInt("key", -1));
		// The error toast and the kept e-mail only appear once the relaunched activity is started
		// from that intent, so the checks run on reaberta.
		MainActivity reaberta = start(next);
		assertEquals("Login ou senha Incorretos", ShadowToast.getTextOfLatestToast());
		assertEquals("motorista@example.com", ((EditText) reaberta.findViewById(R.id.edEmail)).getText().toString());

		semRede();
		acessar(reaberta, "motorista@example.com", "senha123");
		assertEquals("Verifique sua conexão com a Internet!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reaberta).getNextStartedActivity());
	}

	@Test
	public void savedLoginLogsInAgainOnTheNextStart() throws Exception {
		loggedIn("2");
		MainActivity tela = start(MainActivity.class);
		// With a saved login, a plain start of MainActivity goes on to TelaPrincipal and sends the
		// stored password to process_login.php again.
		assertEquals(TelaPrincipal.class.getName(), waitForNext(tela).getComponent().getClassName());
		assertEquals("senha123", new JSONObject(backend.lastRequest("process_login.php")).getString("senha"));

		// without network the next start tells so and stays on the login
		semRede();
		MainActivity offline = start(MainActivity.class);
		// At start the missing network is reported in an alert dialog, not in the toast that a
		// clicked login shows.
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Verifique sua conexão com a Internet!", shadowOf(alerta).getMessage().toString());
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void loginWithoutAUsableProfileHidesTheLoaderAndSaysSo() throws Exception {
		// the backend does not answer
		System.setProperty("centraltest.backend", "http://127.0.0.1:1");
		MainActivity tela = start(MainActivity.class);
		acessar(tela, "motorista@example.com", "senha123");
		// A null previous alert means any alert satisfies the wait.
		AlertDialog alerta = alertaSemLogin(tela, null);

		// an account kept on the server without its truck
		Path dados = Files.createTempFile("backend", ".json");
		// The empty caminhao makes this profile unusable; the data file is only read when the
		// server starts, hence the restart below.
		Files.write(dados, ("{\"contas\": [{\"id\": \"9\", \"ativo\": \"1\", \"email\": \"sem@example.com\", \"senha\": \"s1\","
				+ " \"caminhao\": \"\", \"carroceria\": \"1\"}], \"cargas\": []}").getBytes(StandardCharsets.UTF_8));
		backend.stop();
		System.setProperty(BackendServer.PROPRIEDADE_DADOS, dados.toString());
		backend = BackendServer.start(0);
		// Cleared right after start so the data file only affects this server.
		System.clearProperty(BackendServer.PROPRIEDADE_DADOS);
		System.setProperty("centraltest.backend", backend.url());
		acessar(tela, "sem@example.com", "s1");
		// Passing the first alert makes the wait hold until a new one appears, so the earlier
		// failure's dialog cannot pass this check.
		alertaSemLogin(tela, alerta);
		// No id in the preferences shows the incomplete profile was not saved.
		assertNull(prefs("MainActivityPreferences").getString("id", null));
	}

	/**
	 * Waits until the latest alert is a different object from anterior, checks its message, that
	 * the loading image is INVISIBLE again and that no activity started, then returns the alert so
	 * a later call can wait past it.
	 */
	private static AlertDialog alertaSemLogin(MainActivity tela, AlertDialog anterior) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior);
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Verifique sua conexão com a Internet!", shadowOf(alerta).getMessage().toString());
		assertEquals(View.INVISIBLE, tela.findViewById(R.id.img_carregando).getVisibility());
		assertNull(shadowOf(tela).getNextStartedActivity());
		return alerta;
	}
}
