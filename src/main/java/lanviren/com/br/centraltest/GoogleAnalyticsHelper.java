/*
 * Holds a Google Analytics property ID, a log tag and a tracker reference that starts null.
 */
package lanviren.com.br.centraltest;

import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsHelper {
	private  final static String PROPERTY_ID="UA-XXXXXXXX-X";
	private static String TAG = "GoogleAnalyticsHelper";
	
	private Tracker mGaTracker =null;
	
}
