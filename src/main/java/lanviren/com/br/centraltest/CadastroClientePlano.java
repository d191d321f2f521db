/*
 * Last registration step: Finalizar copies the fields that earlier steps saved in
 * CadastroClientePreferences into one JSON object and adds the chosen plan. callServer then posts
 * it from a worker thread while the loading animation runs. The reply is handled back on the UI
 * thread: "1" returns to MainActivity and, for premium, opens the payment screen, "0" reports an
 * existing CPF, and anything else reports a connection problem.
 */
package lanviren.com.br.centraltest;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the registration flow: the plan, then the whole registration that the two earlier
 * steps kept in CadastroClientePreferences goes to the server.
 */
public class CadastroClientePlano extends ActionBarActivity {

	private static final String PREF_CADASTRO = "CadastroClientePreferences";
	/**
	 * Each key is sent under the same name it was saved with; a missing one goes as "".
	 */
	private static final String[] CAMPOS = new String[] {"nome", "cpf", "email", "senha", "datanasc",
			"telefone", "celular", "rntrc", "cep", "endereco", "numero", "bairro", "complemento",
			"placa", "marca", "modelo"};

	/**
	 * Written by the worker thread and then read in the runnable it posts to the UI thread.
	 */
	private static String answer = "";

	private RadioButton rbPremium;
	private ImageView ImgPesquisando;
	private AnimationDrawable frameAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro_cliente_plano);

		rbPremium = (RadioButton) findViewById(R.id.rbPremium);
		ImgPesquisando = (ImageView) findViewById(R.id.img_carregando);
		ImgPesquisando.setBackgroundResource(R.drawable.animacao_carregando);
		frameAnimation = (AnimationDrawable) ImgPesquisando.getBackground();
		// Hidden until a request is in flight.
		ImgPesquisando.setVisibility(View.INVISIBLE);
	}

	public void Finalizar(View v) {
		SharedPreferences sp = getSharedPreferences(PREF_CADASTRO, MODE_PRIVATE);
		JSONObject jo = new JSONObject();
		try {
			for (String campo : CAMPOS) {
				jo.put(campo, sp.getString(campo, ""));
			}
			// Saved under "estadoC" and "cidadeC" but sent as "estado" and "cidade".
			jo.put("estado", sp.getString("estadoC", ""));
			jo.put("cidade", sp.getString("cidadeC", ""));
			// The truck step keeps spinner positions; the server counts from 1, as MeuPerfil sends
			jo.put("caminhao", sp.getInt("caminhao", 0) + 1);
			jo.put("carroceria", sp.getInt("carroceria", 0) + 1);
			jo.put("plano", rbPremium.isChecked() ? "premium" : "gratis");
		} catch (JSONException e) {
			// The object built up to the failing put is still sent.
			e.printStackTrace();
		}
		callServer("send-json", jo.toString());
	}

	private void callServer(final String method, final String data) {
		ImgPesquisando.setVisibility(View.VISIBLE);
		frameAnimation.start();
		// Read on the UI thread when sending, so the result uses the plan chosen at that moment.
		final boolean premium = rbPremium.isChecked();

		new Thread() {
			public void run() {
				answer = ConexaoHttpCliente_2.getSetDataWeb("https://www.cargo-portal.example/app/process_cadastro.php", method, data);
				Log.i("Script", "ANSWER: " + answer);

				runOnUiThread(new Runnable() {
					public void run() {
						frameAnimation.stop();
						ImgPesquisando.setVisibility(View.INVISIBLE);
						if (answer.equals("1")) {
							Toast.makeText(CadastroClientePlano.this, "Cadastro realizado com sucesso", Toast.LENGTH_LONG).show();
							Intent it = new Intent(CadastroClientePlano.this, MainActivity.class);
							// CLEAR_TOP finishes any activities above an existing MainActivity in
							// the task.
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
							if (premium) {
								// Started after MainActivity, so the payment screen opens on top
								// of it.
								startActivity(new Intent(CadastroClientePlano.this, PagSeguro.class));
							}
							// Removes this step so going back does not return to the registration.
							finish();
						} else if (answer.equals("0")) {
							Toast.makeText(CadastroClientePlano.this, "CPF já cadastrado", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CadastroClientePlano.this, "Verifique sua conexão com a Internet!", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}
}
