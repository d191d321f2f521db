package lanviren.com.br.centraltest;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * A aplicação: guarda um tracker do Google Analytics para cada nome, criado no primeiro pedido.
 */
public class MyApp extends Application {
	private final static String PROPERTY_ID = "UA-XXXXXXXX-X";

	public enum TrackerName {
		APP_TRACKER, // tracker das telas do app
		GLOBAL_TRACKER // tracker da entrada no app (tela de login)
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized, so two threads asking for the same name get one tracker. Both names use the
	 * same property id.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
