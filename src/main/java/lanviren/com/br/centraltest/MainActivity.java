/*
 * Login screen that signs a user in against a web service and keeps the session in one private
 * preferences file. onCreate restores the last email, and when the stored "key" equals 1 it fills
 * the saved password and logs in at once. The access button checks the fields, saves email and
 * password, and calls sendJson, which builds an email/password JSON for callServer. callServer
 * posts it on a background thread. An answer of "0" saves key 0 and restarts this screen with a
 * "LI" extra that onCreate shows as an error. Any other answer is parsed into a profile on the UI
 * thread; if it matches, the profile is saved with key 1 and the main screen opens.
 */
package lanviren.com.br.centraltest;

import BD.BeanLogin;
import BD.BeanMeuPerfil;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.Normalizer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

	ImageView btnAcessar;
	ImageView imgAjuda;
	ImageView imgAjuda1;
	ImageView imgCadastrarSe;
	ImageView imgEsqueceuSenha;
	ImageView imgLogo;
	ImageView ImgPesquisando;

	TextView lblAjuda;

	EditText edEmail;
	EditText edSenha;

	/**
	 * Written by the background thread in callServer and read later inside its runOnUiThread
	 * runnable; being static, it and the profile fields below are shared by every instance of this
	 * activity.
	 */
	private static String answer = "";
	private static String senha = "";
	private static String ativo = "";
	private static String codintegracao = "";
	private static String id = "";
	private static String nome = "";
	private static String celular = "";
	private static String email = "";
	private static String facebook = "";
	private static String caminhao = "";
	private static String carroceria = "";
	private static String antt = "";
	private static String cidade1 = "";
	private static String estado1 = "";
	private static String cidade2 = "";
	private static String estado2 = "";
	private static String cidade3 = "";
	private static String estado3 = "";
	private static String cidade4 = "";
	private static String estado4 = "";
	private static String cpf = "";
	private static String tipo = "";
	/**
	 * Becomes 1 after a login whose profile matches the typed email, and 0 after an answer of "0".
	 * It is persisted under "key", and onCreate auto-logs in only when the stored value is 1.
	 */
	Integer key = 0;

	/**
	 * The one preferences file that every method here reads and writes, including the id and
	 * codintegracao used in analytics events.
	 */
	private static final String PREF_NAME = "MainActivityPreferences";
	
	public static ArrayList<BeanMeuPerfil> dados;
	
	private AnimationDrawable frameAnimation;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		// Out-of-memory and runtime errors from inflating the layout are printed and not rethrown.
		try{
		setContentView(R.layout.activity_main);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
		}


		
		

		// These extras come from callServer restarting this screen after a rejected login; "LI" is
		// the only value acted on.
		Bundle bundleParametros = getIntent().getExtras();
		
		if (bundleParametros != null) {
			String retorno = bundleParametros.getString("Retorno");
			
			if (retorno != null){
	
				if(retorno.equals("LI")){
					Toast.makeText(this, "Login ou senha Incorretos", Toast.LENGTH_LONG).show();
				}
			}

		} 
		
        // The screen name goes to the global tracker, while button events below go to the app
        // tracker.
        Tracker t = ((MyApp) getApplication()).getTracker(
            MyApp.TrackerName.GLOBAL_TRACKER);
        t.setScreenName("Login");
        
		btnAcessar = (ImageView) findViewById(R.id.btnAcessar);
		imgAjuda = (ImageView) findViewById(R.id.imgAjuda);
		imgAjuda1 = (ImageView) findViewById(R.id.imgAjuda1);
		imgCadastrarSe = (ImageView) findViewById(R.id.imgCadastrarSe);
		ImgPesquisando = (ImageView) findViewById(R.id.img_carregando);
		
		// The background is set first so it can be read back as the AnimationDrawable that
		// callServer starts and stops; it stays hidden until a request begins.
		ImgPesquisando.setBackgroundResource(R.drawable.animacao_carregando);
		frameAnimation = (AnimationDrawable) ImgPesquisando.getBackground();
		ImgPesquisando.setVisibility(View.INVISIBLE);	
		
		edEmail = (EditText) findViewById(R.id.edEmail);
		edSenha = (EditText) findViewById(R.id.edSenha);

		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// With no saved email, the current static email is the fallback, which is "" in a fresh
		// process.
		email = sp.getString("email", email);

		edEmail.setText(email);
		
		// Saved login: fill the password and log in automatically
		if (1 == sp.getInt("key", key)){		
			edSenha.setText(sp.getString("senha", senha));
			// Runs before onCreate returns, so the loading animation shows and the request starts
			// as soon as the screen appears.
			sendJson();
		}
	}
	

    
	@Override
	public void onPause() {
		super.onPause();
		
		
		try {
			
			// Saving the typed email on every pause lets the next onCreate restore it even when no
			// login was attempted; commit writes synchronously.
			email = edEmail.getText().toString();
			
			SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
						
			editor.putString("email", email);
			
			editor.commit();
			
			
		} catch (Exception e) {
			Toast.makeText(this, "Mensagem salva no onPause, Erro:" + e, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees when this screen becomes
		// visible and hidden.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public static String removerAcentos(String str) {
		return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	}

	
	
    private void loadImage() {
        subSampleImage(2);    
    }
    
    /**
     * samp must lie between 1 and 32; otherwise it only logs. An inSampleSize of 2, as loadImage
     * passes, halves each dimension, so a 200x100 drawable decodes to 100x50, a quarter of the
     * pixels.
     */
    private void subSampleImage(int samp) {

        if (samp < 1 || samp > 32) {
            Log.e("ScaleBeforeLoad", "trying to appply upscale or excessive downscale: " + samp);
        } else {
        	
        	btnAcessar = (ImageView) findViewById(R.id.btnAcessar);
        	imgAjuda = (ImageView) findViewById(R.id.imgAjuda);
        	imgAjuda1 = (ImageView) findViewById(R.id.imgAjuda1); 
        	imgCadastrarSe = (ImageView) findViewById(R.id.imgCadastrarSe);
        	imgEsqueceuSenha = (ImageView) findViewById(R.id.imgEsqueceuSenha);
        	imgLogo = (ImageView) findViewById(R.id.imgLogo);
        	
        	Bitmap bmp;
    	    Bitmap bmp1;
    	    Bitmap bmp2;
    	    Bitmap bmp3;
    	    Bitmap bmp4;
    	    Bitmap bmp5;

            Resources res = this.getResources();
            Resources res1 = this.getResources();
            Resources res2 = this.getResources();
            Resources res3 = this.getResources();
            Resources res4 = this.getResources();
            Resources res5 = this.getResources();
        	
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            BitmapFactory.Options options3 = new BitmapFactory.Options();
            BitmapFactory.Options options4 = new BitmapFactory.Options();
            BitmapFactory.Options options5 = new BitmapFactory.Options();
        	
            options.inJustDecodeBounds = false;
            options.inSampleSize = samp;
            options1.inJustDecodeBounds = false;
            options1.inSampleSize = samp;
            options2.inJustDecodeBounds = false;
            options2.inSampleSize = samp;
            options3.inJustDecodeBounds = false;
            options3.inSampleSize = samp;
            options4.inJustDecodeBounds = false;
            options4.inSampleSize = samp;
            options5.inJustDecodeBounds = false;
            options5.inSampleSize = samp;

            
            bmp = BitmapFactory.decodeResource(res, R.drawable.btn_acessar, options);
            bmp1 = BitmapFactory.decodeResource(res1, R.drawable.bl_ajuda, options1);
            bmp2 = BitmapFactory.decodeResource(res2, R.drawable.sobre_ico, options2);
            bmp3 = BitmapFactory.decodeResource(res3, R.drawable.cad, options3);
            bmp4 = BitmapFactory.decodeResource(res4, R.drawable.ic_forgot, options4);
            bmp5 = BitmapFactory.decodeResource(res5, R.drawable.logo_ctcarga, options5);

           
            btnAcessar.setImageBitmap(bmp);
            imgAjuda.setImageBitmap(bmp1);
            imgAjuda1.setImageBitmap(bmp2);
            imgCadastrarSe.setImageBitmap(bmp3);
            imgEsqueceuSenha.setImageBitmap(bmp4);
            imgLogo.setImageBitmap(bmp5);
            
        }
    }
	
	/**
	 * Email is checked before password, so each press shows at most one missing-field toast.
	 */
	public void Acessar(View v) {
		
		edSenha.clearFocus();

		Tracker t = ((MyApp) getApplication()).getTracker(
				MyApp.TrackerName.APP_TRACKER);		
		
		if (edEmail.getText().toString().equals("")) {
			Toast.makeText(this, "Preencha o email", Toast.LENGTH_LONG).show();
		}

		else if (edSenha.getText().toString().equals("")) {
			Toast.makeText(this, "Preencha a senha", Toast.LENGTH_LONG).show();
		}

		else {
			// These locals shadow the static email and senha, which this method leaves unchanged.
			String email = edEmail.getText().toString();
			String senha = edSenha.getText().toString();
			
			// The field now shows the accent-free email, and sendJson reads the field, so the
			// server gets the stripped form. The preference below still stores the text as typed.
			edEmail.setText(
					removerAcentos(
							email
							)
					);
			
	        SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit(); 
	       
	        editor.putString("email", email);
	        editor.putString("senha", senha);	       
	        // Email and password are stored before the connectivity check, so they are kept even
	        // when the request never starts; "key" is not touched here.
	        editor.commit();
			
			// The connection is checked here and again inside sendJson.
			if(verificaConexao()) { 				
				
				sendJson();
				
			} else {
				
				t.send(new HitBuilders.EventBuilder("Tela Login - Botão Acessar", "Sem conexao").build()); 
				Toast.makeText(this, "Verifique sua conexão com a Internet!",
						Toast.LENGTH_LONG).show();

			}
		}
	}

	/**
	 * Logs the stored id and codintegracao, falling back to the static values, then opens the
	 * forgotten-password screen.
	 */
	public void EsqueceuSenha(View v) {

		SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		
		Tracker t = ((MyApp) getApplication()).getTracker(
		MyApp.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder("Tela Login - Botão Esqueci minha senha",
                "Abrir Tela Esqueci minha senha ID: " + spn.getString("id", id).toString() + " Integracao: " +  spn.getString("codintegracao", codintegracao)
                )
        .build()); 
		
		Intent it = new Intent(this, EsqueciMinhaSenha.class);
		startActivity(it);
	}

	public void Ajuda(View v) {

		SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		
		Tracker t = ((MyApp) getApplication()).getTracker(
		MyApp.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder("Tela Login - Botão Ajuda",
                "Abrir Tela Ajuda ID: " + spn.getString("id", id).toString() + " Integracao: " + spn.getString("codintegracao", codintegracao)
                )
        .build()); 

		Intent it = new Intent(this, Ajuda.class);
		startActivity(it);
	}
	
	/**
	 * Does the same as Ajuda: same event and same destination.
	 */
	public void Ajuda1(View v) {
		
		SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		
		Tracker t = ((MyApp) getApplication()).getTracker(
		MyApp.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder("Tela Login - Botão Ajuda",
                "Abrir Tela Ajuda ID: " + spn.getString("id", id).toString() + " Integracao: " + spn.getString("codintegracao", codintegracao)
                )
        .build()); 


		Intent it = new Intent(this, Ajuda.class);
		startActivity(it);
	}

	public void CadastrarCliente(View v) {

		Tracker t = ((MyApp) getApplication()).getTracker(
		MyApp.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder("Tela Login - Botão Cadastrar",
                "Abrir Tela Cadastro Cliente"
                )
        .build()); 
		
		Intent it = new Intent(this, CadastroCliente.class);
		startActivity(it);

	}
	
	/**
	 * Without a connection it shows a dialog and sends nothing, so the loading animation is never
	 * started.
	 */
	public void sendJson() {
    	
    	if(verificaConexao()) {
    	
    		BeanLogin l = new BeanLogin();
    		l.setEmail(edEmail.getText().toString());
    		l.setSenha(edSenha.getText().toString());
    		
    		String json = generateJSON(l);
    		
    		callServer("send-json", json);
    		
    	} else {
    		exibirMensagem("Alerta", "Verifique sua conexão com a Internet!");    		
    	}
    	
	}
    

	/**
	 * Sends the "get-json" method with an empty body; its answer goes through the same branches in
	 * callServer as a login.
	 */
	public void getJson(View v) {
				
		callServer("get-json","");
		
	}
	
	/**
	 * Produces {"email": ..., "senha": ...}. A JSONException is only printed, and the string of
	 * whatever was already put is returned.
	 */
	private String generateJSON(BeanLogin l) {
		  JSONObject jo = new JSONObject();
		  
		  try {
			jo.put("email", l.getEmail());
			jo.put("senha", l.getSenha());
		  
		  } catch (JSONException e) {
			e.printStackTrace();
		  }
		  
		  return jo.toString();
	}
	
	// Returns null when the answer is not a valid profile JSON
	private BeanMeuPerfil degenerateJSON (String json){
		JSONObject linha =null;
		BeanMeuPerfil mp= null;
		
		try {
			
			linha = new JSONObject(json);
		
			mp = new BeanMeuPerfil();
			
			mp.setAtivo( linha.getString("ativo"));
			mp.setCodintegracao(linha.getString("codintegracao"));
			mp.setId(linha.getString("id"));
			mp.setNome(linha.getString("nome"));
			mp.setCelular(linha.getString("celular"));
			// The profile email is lowercased here, and callServer then compares it to the field
			// ignoring case.
			mp.setEmail(linha.getString("email").toLowerCase().toString());
			mp.setFacebook(linha.getString("facebook"));
			// The caminhao and carroceria numbers are shifted down by one, so "3" is stored as
			// "2". A missing key or non-numeric text leads to the null return.
			int indice = Integer.parseInt(linha.getString("caminhao"));
			indice=indice-1;
			mp.setCaminhao(String.valueOf(indice));
			indice = Integer.parseInt(linha.getString("carroceria"));
			indice=indice-1;
			mp.setCarroceria(String.valueOf(indice));
			mp.setAntt(linha.getString("antt"));
			mp.setCpf(linha.getString("cpf"));

		}catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			mp = null;
		}
		
		return mp;
		
	}
	
	/**
	 * Starts the loading animation on the calling thread, then does the network call on a new
	 * thread.
	 */
	@SuppressLint("NewApi")
	public void callServer(String nomeMetodo, String stringjson) {
	
		
		ImgPesquisando.setVisibility(View.VISIBLE);
		frameAnimation.start();

		// Final copies so the anonymous Thread can read the arguments.
		final String nomeMetodoFinal = nomeMetodo;
		final String stringjsonFinal = stringjson;
	    Thread thread = new Thread() {

	      @Override
	      public void run() {

	    	Tracker t = ((MyApp) getApplication()).getTracker(
	    	MyApp.TrackerName.APP_TRACKER);
	    	
	        // Sends the method name and JSON to the login endpoint and keeps the reply in the
	        // static answer.
	        answer = ConexaoHttpCliente_2.getSetDataWeb("https://frete-app.example/app/process_login.php", nomeMetodoFinal, stringjsonFinal);
	        Log.i("Script", "ANSWER: " + answer);
	        
	        // "0" means wrong login or password
	    	if (answer.equals("0")) { 

				// Key 0 is saved so the next onCreate does not auto-login with the rejected
				// password.
				key = 0;
				
		        t.send(new HitBuilders.EventBuilder("Tela Login - Botão Acessar",
		                "Login ou senha incorreto, usuario: " + edEmail.getText().toString()
		                )
		        .build()); 
		        
				email = edEmail.getText().toString();
				SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		        SharedPreferences.Editor editor = sp.edit();
				
		        editor.putString("email", email);
		        editor.putInt("key", key);
				
				editor.commit();
				
				// The new instance gets the "LI" extra, which its onCreate turns into the
				// incorrect-login toast; finish removes this instance.
				Intent it = new Intent(MainActivity.this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Retorno", "LI");
				it.putExtras(bundle);
				startActivity(it);
				finish();

				}else{
	    		// Parsing, preference writes and navigation run on the UI thread.
	    		runOnUiThread(new Runnable() {
					public void run() {	
					
				    	Tracker t = ((MyApp) getApplication()).getTracker(
				    	MyApp.TrackerName.APP_TRACKER);
				    	
						frameAnimation.stop();
						ImgPesquisando.setVisibility(View.INVISIBLE);
						// Key is set to 1 before the match check, but it is persisted only in the
						// matching branch.
						key = 1;
						
						BeanMeuPerfil dado = degenerateJSON(answer);
				
					if (dado != null && dado.getEmail().equalsIgnoreCase(edEmail.getText().toString().replace(" ", ""))) {
						
						ativo = dado.getAtivo().toString();
						// The server's integration code is kept only when ativo is "1"; any other
						// value stores "2".
						codintegracao = (ativo.equals("1")) ?  dado.getCodintegracao().toString() : "2";
						id = dado.getId().toString();
						nome = dado.getNome().toString();
						celular = dado.getCelular().toString();
						// The email and password saved here come from the fields, not from the
						// server profile.
						email = edEmail.getText().toString();
						senha = edSenha.getText().toString();
						facebook = dado.getFacebook().toString();
						caminhao = dado.getCaminhao().toString();
						carroceria = dado.getCarroceria().toString();
						antt = dado.getAntt().toString();						
						cpf = dado.getCpf().toString();
						
						SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
						
						SharedPreferences.Editor editor = sp.edit();
						
						editor.putString("ativo", ativo);
						editor.putString("codintegracao", codintegracao);
						editor.putString("id", id);
						editor.putString("cpf", cpf);
						editor.putString("nome", nome);
						editor.putString("celular", celular);
						editor.putString("email", email);
						editor.putString("senha", senha);
						editor.putString("facebook", facebook);
						editor.putString("caminhao", caminhao);
						editor.putString("carroceria", carroceria);
						editor.putString("antt", antt);
						editor.putInt("key", key);
						
						editor.commit();
						
				    	t.send(new HitBuilders.EventBuilder("Tela Login - Botão Acessar",
				                "Conseguiu Acessar a Tela Principal com ID: " + dado.getId().toString() + " Integracao: " + dado.getCodintegracao()
				                )
				        .build()); 


						// The main screen opens and this one finishes, so going back does not
						// return to login.
						Intent i = new Intent(MainActivity.this,TelaPrincipal.class);
						startActivity(i);
						finish();
		
				    } else {
						// The same message appears whether the answer did not parse or its email
						// did not match; the animation was already stopped above.
						exibirMensagem("Alerta", "Verifique sua conexão com a Internet!");
				    }
				
				}});

	  	  }

	      }
	    };
	    thread.start();
		 		
	 }
	 
	/**
	 * Returns true only when an active network exists and reports both available and connected.
	 * getActiveNetworkInfo is queried again for each test.
	 */
	public boolean verificaConexao() {
		
            ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            boolean conectado;
            if (conectivtyManager.getActiveNetworkInfo() != null
                            && conectivtyManager.getActiveNetworkInfo().isAvailable()
                            && conectivtyManager.getActiveNetworkInfo().isConnected()) {
                    conectado = true;
            } else {
                    conectado = false;
            }
            return conectado;
            
    }
    
    public void exibirMensagem(String titulo, String texto){
    	AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
    	mensagem.setTitle(titulo);
    	mensagem.setMessage(texto);
    	// The neutral button has no listener, so pressing it only dismisses the dialog.
    	mensagem.setNeutralButton("OK", null);
    	mensagem.show();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
