/*
 * Robolectric tests for the settings screen. They cover the three alarm toggles, the links to
 * other screens, logout and the premium offer, which depends on the account code. Toggle state is
 * checked in three places: the AlarmManager actions listed by alarmes, the ConfiguracaoPreferences
 * values and the drawable each toggle shows. The visible-on-map toggle is also checked in the
 * local mapasite table. togglesAcrossRestart cancels every alarm between two starts of the screen,
 * and checks that a fresh start rebuilds the alarms from what was saved.
 */
package lanviren.com.br.centraltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import BD.GerenciaBD;

/** The settings screen, its three alarm toggles and the premium offer. */
public class ConfiguracaoTest extends AppTestBase {

	/**
	 * The three toggles are clicked in this order, which is separate from the sorted alarm list
	 * that is asserted.
	 */
	private static final int[] TOGGLES = { R.id.imgMeuPerfil, R.id.imgFreteProximo, R.id.imgDeixarVisivelMapaSite };

	@Test
	public void configuracao() throws Exception {
		loggedIn("2");
		TelaPrincipal principal = start(TelaPrincipal.class);
		principal.findViewById(R.id.imgConfiguracoes).performClick();
		Configuracao conf = start(waitForNext(principal));
		// Opening the screen leaves codtransp "1" in the mapasite row.
		assertEquals("1", mapasite("codtransp"));

		for (int id : TOGGLES)
			conf.findViewById(id).performClick();
		// Each toggle schedules one alarm, and the actions are sorted by alarmes, so this list is
		// alphabetical.
		assertEquals("[FRETE_PROXIMO, MAPA_SITE, MEU_PERFIL]", alarmes().toString());
		// A value of 0 means on here, and the default of 1 makes a missing key fail.
		assertEquals(0, prefs("ConfiguracaoPreferences").getInt("onoffMeuPerfil", 1));
		assertEquals(0, prefs("ConfiguracaoPreferences").getInt("onoffFrete", 1));
		assertEquals(0, prefs("ConfiguracaoPreferences").getInt("onoffDeixarVisivelMapaSite", 1));

		assertEquals(Ajuda.class.getName(), abre(conf, R.id.lnAjuda));
		assertEquals(MeuPerfil.class.getName(), abre(conf, R.id.lnPerfil));
		assertEquals(Contato.class.getName(), abre(conf, R.id.lnContato));
		assertEquals(Sobre.class.getName(), abre(conf, R.id.lnSobre));
		assertEquals(PagSeguro.class.getName(), abre(conf, R.id.lnAdquirirContaPremium));

		conf.findViewById(R.id.lnLogout).performClick();
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deseja deslogar?", shadowOf(dialogo).getMessage().toString());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), waitForNext(conf).getComponent().getClassName());
		assertTrue(conf.isFinishing());
		// Logout empties the login preferences completely.
		assertTrue(prefs("MainActivityPreferences").getAll().isEmpty());
	}

	/** Each toggle is restored after leaving and coming back (alarms lost as on a reboot are scheduled again) and turned off cancels its alarm. */
	@Test
	public void togglesAcrossRestart() throws Exception {
		loggedIn("2");
		Configuracao conf = start(Configuracao.class);
		for (int id : TOGGLES)
			conf.findViewById(id).performClick();
		// The back button goes to MainActivity and finishes the settings screen.
		conf.findViewById(R.id.btnBack).performClick();
		assertEquals(MainActivity.class.getName(), waitForNext(conf).getComponent().getClassName());
		assertTrue(conf.isFinishing());

		// A reboot drops the alarms; the screen schedules them again from the saved choices
		AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			am.cancel(a.operation);
		conf = start(Configuracao.class);
		for (int id : TOGGLES)
			assertEquals(R.drawable.ic_ativar, imagem(conf, id));
		assertEquals("[FRETE_PROXIMO, MAPA_SITE, MEU_PERFIL]", alarmes().toString());
		// The visible-on-map toggle sets d_mapa to "1" in the mapasite row.
		assertEquals("1", mapasite("d_mapa"));

		conf.findViewById(R.id.imgMeuPerfil).performClick();
		conf.findViewById(R.id.imgDeixarVisivelMapaSite).performClick();
		// Turning off two toggles cancels their alarms and leaves only FRETE_PROXIMO.
		assertEquals("[FRETE_PROXIMO]", alarmes().toString());
		assertEquals(R.drawable.ic_desativ, imagem(conf, R.id.imgMeuPerfil));

		conf = start(Configuracao.class);
		assertEquals(R.drawable.ic_desativ, imagem(conf, R.id.imgMeuPerfil));
		assertEquals(R.drawable.ic_ativar, imagem(conf, R.id.imgFreteProximo));
		assertEquals(R.drawable.ic_desativ, imagem(conf, R.id.imgDeixarVisivelMapaSite));
		// After the visible-on-map toggle is turned off, d_mapa is "0".
		assertEquals("0", mapasite("d_mapa"));
		conf.findViewById(R.id.imgFreteProximo).performClick();
		assertEquals("[]", alarmes().toString());
		// With its alarm cancelled, onoffFrete is stored as 1, which means off.
		assertEquals(1, prefs("ConfiguracaoPreferences").getInt("onoffFrete", 0));
	}

	/** Premium accounts (0, 1, 3, 11, 12) are not offered premium; free accounts (2, 4) are. */
	@Test
	public void premiumOfferByCodintegracao() throws Exception {
		String[] codigos = { "0", "1", "3", "11", "12", "2", "4" };
		for (String codigo : codigos) {
			loggedIn(codigo);
			Configuracao conf = start(Configuracao.class);
			// Only codes "2" and "4" get the offer row visible. Every other code has it GONE, not
			// just INVISIBLE.
			int esperado = codigo.equals("2") || codigo.equals("4") ? View.VISIBLE : View.GONE;
			// The code is the assertion message, so a failure names the account code it failed
			// for.
			assertEquals(codigo, esperado, conf.findViewById(R.id.lnAdquirirContaPremium).getVisibility());
		}
	}

	/**
	 * Clicks a row and returns the class name of the activity it starts.
	 */
	private static String abre(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return waitForNext(activity).getComponent().getClassName();
	}

	/**
	 * Returns the resource id the toggle's drawable was created from, which tells ic_ativar from
	 * ic_desativ.
	 */
	private static int imagem(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The actions of the alarms scheduled now, sorted. */
	private static List<String> alarmes() {
		AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		List<String> acoes = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			acoes.add(shadowOf(a.operation).getSavedIntent().getAction());
		Collections.sort(acoes);
		return acoes;
	}

	/**
	 * Reads the given column of the first row of mapasite. GerenciaBDTest shows that this table
	 * holds exactly one row.
	 */
	private static String mapasite(String coluna) {
		SQLiteDatabase db = new GerenciaBD(context()).getReadableDatabase();
		try (Cursor c = db.rawQuery("SELECT " + coluna + " FROM mapasite", null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}
}
