package lanviren.com.br.centraltest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.PaymentServer;

/**
 * Runs each test with fresh stand-in servers on this machine and the app's settings pointing at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackendServer backend;
	protected PaymentServer payment;

	@Before
	public void startServers() throws Exception {
		// Port 0 lets each server take any free port, so parallel runs do not clash.
		backend = BackendServer.start(0);
		payment = PaymentServer.start(0);
		// Set before any screen starts, since the app reads its server addresses from these.
		System.setProperty("centraltest.backend", backend.url());
		System.setProperty("pagseguro.url", payment.url());
	}

	@After
	public void stopServers() {
		backend.stop();
		payment.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs(String name) {
		return context().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Idles the main looper until the condition holds, as the app's worker threads answer. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails with an AssertionError after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs queued main-thread work, such as posts from worker threads, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep gives worker threads time between checks.
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent waitForNext(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so each one is returned once.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(context(), cls)).setup().get();
	}

	/** The session that a login of the known free account leaves behind. */
	protected static void loggedIn(String codintegracao) {
		// commit writes synchronously, so the session exists before the test continues.
		prefs("MainActivityPreferences").edit().putString("ativo", "1").putString("codintegracao", codintegracao)
				.putString("id", "1").putString("nome", "João da Silva").putString("celular", "(11)98765-4321")
				.putString("email", "motorista@example.com").putString("senha", "senha123").putString("facebook", "joao.silva")
				.putString("caminhao", "3").putString("carroceria", "0").putString("antt", "123-45678901").putString("cpf", "39053344705")
				.putInt("key", 1).commit();
	}
}
