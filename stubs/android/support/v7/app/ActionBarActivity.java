// Stand-in for android.support.v7.app.ActionBarActivity (appcompat-v7), which Maven Central does not serve.
// A plain support FragmentActivity: menus and the action bar come from the framework theme of the manifest.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * The getSupportActionBar and other appcompat methods of the real class are absent.
 */
public class ActionBarActivity extends FragmentActivity {
}
