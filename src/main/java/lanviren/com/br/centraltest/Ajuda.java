/*
 * Help screen that only inflates its layout when created.
 */
package lanviren.com.br.centraltest;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Help screen.
 */
public class Ajuda extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajuda);
	}
}
