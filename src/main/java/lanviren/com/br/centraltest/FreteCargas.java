package lanviren.com.br.centraltest;

import BD.BeanFreteCarga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the loads that a search, the nearby search or an alarm left in dados.
 */
public class FreteCargas extends ActionBarActivity {

	/**
	 * Static, so the screens that fetch loads fill it before starting this one; the list shows
	 * what it holds at creation.
	 */
	public static ArrayList<BeanFreteCarga> dados = new ArrayList<BeanFreteCarga>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The nearby search answers "0" when no load is near: BuscaFrete tells the driver so
		if ("0".equals(getIntent().getStringExtra("answer"))) {
			Intent it = new Intent(this, BuscaFrete.class);
			it.putExtra("Retorno", "EFP");
			startActivity(it);
			// Returns before setContentView, so this screen never shows the list in that case.
			finish();
			return;
		}

		setContentView(R.layout.activity_frete_cargas);
		ListView lista = (ListView) findViewById(R.id.lvFretes);
		lista.setAdapter(new FreteProximoAdapter(this, dados));
	}
}
