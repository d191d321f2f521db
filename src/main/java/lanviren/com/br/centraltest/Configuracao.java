package lanviren.com.br.centraltest;

import BD.BeanMeuPerfil;
import BD.GerenciaBD;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import lanviren.com.br.centraltest.MyApp.TrackerName;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen. It turns three repeating background alarms on and off (MEU_PERFIL,
 * FRETE_PROXIMO, MAPA_SITE), stores each choice in ConfiguracaoPreferences and opens the other
 * screens. Leaving it by any route returns to MainActivity, because finish is overridden.
 */
public class Configuracao extends ActionBarActivity 
{
	private GoogleApiClient mGoogleApiClient;
	private static String answer, caminhao="", carroceria="", tipoEscrito="", codtransp="", d_frete="", url_foto="", d_mapa="", longitude="", latitude="", codintegracao="", idd ="";
	LinearLayout meuperfil, ajuda, contato, sobre, logout, notificacao, ContaPremium;
	private PendingIntent p;
	ImageView imgMeuPerfil, imgFreteProximo, imgEnviarCargaProxima, imgDeixarVisivelMapaSite;
	public static String msg;
	/**
	 * The onoff fields do not hold the current state. They hold the value the next click acts on:
	 * 0 means the next click turns the feature on, and 1 means it turns it off. The stored
	 * preference uses the opposite sense: 0 means active and 1 means inactive, with 1 as the
	 * default.
	 */
	private Integer onoffFrete = 1, onoffMeuPerfil = 1, onoffDeixarVisivelMapaSite = 1, key = 5, id = 0, tipo = 0;
	private static final String PREF_NAME = "MainActivityPreferences", PREF_CADASTRO = "CadastroClientePreferences", PREF_CONFIGURACAO = "ConfiguracaoPreferences";
	private SQLiteDatabase db;
	LinearLayout lnAdquirirContaPremium;
	
	//Variaveis Meu Perfil
	private static String estado1e="", cidade1e="", estado2e="", cidade2e="", estado3e="", cidade3e="", estado4e="", cidade4e="",
			ultimacarga="0", resposta="";

	//Instanciando a classe que recebe a mensagem do servidor
	BroadcastReceiverMeuPerfil mBroadcastReceiverMeuPerfil = new BroadcastReceiverMeuPerfil();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Errors from inflating the layout are only printed, and the method then goes on to look
		// up its views.
		super.onCreate(savedInstanceState);
		
		//Ativando o layout...
		try
		{
			setContentView(R.layout.activity_configuracao);

		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace(); 
		}
		catch(RuntimeException e)
		{
			e.printStackTrace(); 
		}
	
		ajuda = (LinearLayout)findViewById(R.id.lnAjuda);
		meuperfil = (LinearLayout)findViewById(R.id.lnPerfil);
		contato = (LinearLayout)findViewById(R.id.lnContato);
		sobre = (LinearLayout)findViewById(R.id.lnSobre);
		logout = (LinearLayout)findViewById(R.id.lnLogout);
		ContaPremium = (LinearLayout)findViewById(R.id.lnAdquirirContaPremium);
		imgMeuPerfil = (ImageView)findViewById(R.id.imgMeuPerfil);
		imgFreteProximo = (ImageView)findViewById(R.id.imgFreteProximo);
		imgDeixarVisivelMapaSite = (ImageView)findViewById(R.id.imgDeixarVisivelMapaSite);
		lnAdquirirContaPremium = (LinearLayout)findViewById(R.id.lnAdquirirContaPremium);
		
		// The listeners are attached before the saved state is read. They only use the onoff
		// fields when clicked, and by then the code below has set those fields.
		Ajuda();
		Meuperfil();
		Contato();
		Sobre();
		Logout();
		ContaPremium();
		OnOffMeuPerfil();
		OnOffFreteProximo();
		OnOffDeixarVisivelMapaSite();
		
		///////Fazendo a requisição dos dados de configeração////////
		SharedPreferences sp = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
		SharedPreferences spp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		onoffMeuPerfil = sp.getInt("onoffMeuPerfil", onoffMeuPerfil);
		onoffFrete = sp.getInt("onoffFrete", onoffFrete);
		onoffDeixarVisivelMapaSite = sp.getInt("onoffDeixarVisivelMapaSite", onoffDeixarVisivelMapaSite);
		
		
		// Accounts whose codintegracao is 0, 1, 3, 11 or 12 never see the premium option. Any
		// other value, including the empty default, shows it.
		if(spp.getString("codintegracao", codintegracao).equals("0") || spp.getString("codintegracao", codintegracao).equals("1") || 
				spp.getString("codintegracao", codintegracao).equals("3") || spp.getString("codintegracao", codintegracao).equals("11") ||
				spp.getString("codintegracao", codintegracao).equals("12")){

			lnAdquirirContaPremium.setVisibility(LinearLayout.GONE);	
		}else{
			lnAdquirirContaPremium.setVisibility(LinearLayout.VISIBLE);	
		}
		
		// A stored 0 means the profile alarm was active, so it is scheduled again and the field is
		// flipped to 1, meaning the next click turns it off.
		if (onoffMeuPerfil.equals(0)){
			imgMeuPerfil.setImageResource(R.drawable.ic_ativar);
						
			//Chamando o serviço
			//Método que inicia o serviço
			iniciaServicoMeuPerfil();
			onoffMeuPerfil = 1;
		}else{
			imgMeuPerfil.setImageResource(R.drawable.ic_desativ);
			
			//Chamando o serviço
			//A variavel "it" declara um destino e qual o complemento irá receber como action
			//A variavel "p" recebe um compenentde PendingIntent para enviar a variavel "it" requisitada
			Intent it = new Intent("MEU_PERFIL");
			// Cancelling only works if this PendingIntent matches the one used for scheduling:
			// same action string, request code 0, broadcast type.
			PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);
			AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarme.cancel(p);
			
			/////Alterando o valor dos dados de SharedPreferences juntamente com Edit//////
			SharedPreferences sh = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
			Editor editor = sh.edit();
			// This writes the current nonzero value, which keeps the feature stored as inactive.
			// The field is then flipped to 0 so the next click turns it on.
			editor.putInt("onoffMeuPerfil", onoffMeuPerfil);
			editor.commit();
			onoffMeuPerfil = 0;
		}
		
		// This follows the same stored-0-means-active rule as the profile toggle above.
		if(onoffFrete.equals(0)){
			imgFreteProximo.setImageResource(R.drawable.ic_ativar);
			iniciaServicoPosicionamentoFreteProximo();
			onoffFrete = 1;
		}
		else{
			imgFreteProximo.setImageResource(R.drawable.ic_desativ);
			//Chamando o serviço
			//A variavel "it" declara um destino e qual o complemento irá receber como action
			//A variavel "p" recebe um compenentde PendingIntent para enviar a variavel "it" requisitada
			Intent it = new Intent("FRETE_PROXIMO");
			PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);
			AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarme.cancel(p);

			/////Alterando o valor dos dados de SharedPreferences juntamente com Edit//////
			SharedPreferences sh = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
			Editor editor = sh.edit();
			editor.putInt("onoffFrete", onoffFrete);
			editor.commit();
			onoffFrete = 0;
						
		}
		
		// Besides the alarm, map visibility is mirrored into the local mapasite table together
		// with the carrier id and photo URL.
		if(onoffDeixarVisivelMapaSite.equals(0)){
			imgDeixarVisivelMapaSite.setImageResource(R.drawable.ic_ativar);
			iniciaServicoPosicionamento();
			onoffDeixarVisivelMapaSite = 1;
			
			url_foto = spp.getString("imgString", url_foto);
			codtransp = spp.getString("id", codtransp);				
			
			try{
				GerenciaBD banco = new GerenciaBD(getBaseContext());
				db = banco.getWritableDatabase();
				db.beginTransaction();
	
				// The UPDATE has no WHERE clause, so it rewrites every row of mapasite. d_mapa
				// receives "1" here because the field has already been flipped.
				db.execSQL("UPDATE `mapasite` SET `codtransp` = ?, `d_mapa` = ?, `url_foto` = ?;",
						new Object[]{codtransp, String.valueOf(onoffDeixarVisivelMapaSite), url_foto});
				db.setTransactionSuccessful();
			}
			catch(Exception ex){
			}finally {
				// endTransaction must run whether or not the update succeeded. Without
				// setTransactionSuccessful the update is rolled back.
				db.endTransaction();
				db.close();
			}

		}
		else{
			imgDeixarVisivelMapaSite.setImageResource(R.drawable.ic_desativ);
			//Chamando o serviço
			//A variavel "it" declara um destino e qual o complemento irá receber como action
			//A variavel "p" recebe um compenentde PendingIntent para enviar a variavel "it" requisitada
			Intent it = new Intent("MAPA_SITE");
			PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);
			AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarme.cancel(p);

			SharedPreferences sh = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
			Editor editor = sh.edit();
			editor.putInt("onoffDeixarVisivelMapaSite", onoffDeixarVisivelMapaSite);
			editor.commit();
			onoffDeixarVisivelMapaSite = 0;
					
			try{
				GerenciaBD banco = new GerenciaBD(getBaseContext());
				db = banco.getWritableDatabase();
				db.beginTransaction();
				
				url_foto = spp.getString("imgString", url_foto);
				codtransp = spp.getString("id", codtransp);		
	
				// d_mapa receives "0" here, because the field was set to 0 just above.
				db.execSQL("UPDATE `mapasite` SET `codtransp` = ?, `d_mapa` = ?, `url_foto` = ?;",
						new Object[]{codtransp, String.valueOf(onoffDeixarVisivelMapaSite), url_foto});
				db.setTransactionSuccessful();
			}
			catch(Exception ex){
			}finally {
				db.endTransaction();
				db.close();
			}
		}

	}
	
	//Método Meu Perfil
	public void OnOffMeuPerfil(){
		// Clicking when the field is 0 starts the alarm and stores 0 (active), then sets the field
		// to 1. Clicking when it is 1 cancels the alarm and stores 1 (inactive), then sets the
		// field to 0. The write must come before the flip, or the wrong state is saved.
		imgMeuPerfil.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value other than 0 or 1 leaves the click without effect.
				if(onoffMeuPerfil == 0){
					SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Tela Configurações - Botão Informar sobre Frete Meu Perfil")
					.setAction("Ativou Frete Meu Perfil ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
					
					imgMeuPerfil.setImageResource(R.drawable.ic_ativar);
					
					iniciaServicoMeuPerfil();
					//////Alterando o valor dos dados de SharedPreferences juntamente com Edit/////
					SharedPreferences sp = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putInt("onoffMeuPerfil", onoffMeuPerfil);
					editor.commit();
					onoffMeuPerfil = 1;
				}
				else if(onoffMeuPerfil == 1){
					SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Tela Configurações - Botão Informar sobre Frete Meu Perfil")
					.setAction("Desativou Frete Meu Perfil ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
					
					imgMeuPerfil.setImageResource(R.drawable.ic_desativ);
					
					//Chamando o serviço
					//A variavel "it" declara um destino e qual o complemento irá receber como action
					//A variavel "p" recebe um compenentde PendingIntent para enviar a variavel "it" requisitada
					Intent it = new Intent("MEU_PERFIL");
					PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);
					AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					alarme.cancel(p);

					//////Alterando o valor dos dados de SharedPreferences juntamente com Edit/////
					SharedPreferences sp = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putInt("onoffMeuPerfil", onoffMeuPerfil);
					editor.commit();
					onoffMeuPerfil = 0;
				}
			}
		});
	}

	//Método OnOffFreteProximo
	public void OnOffFreteProximo(){
		// This toggle uses the same write-then-flip order as OnOffMeuPerfil, applied to the
		// FRETE_PROXIMO alarm.
		imgFreteProximo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onoffFrete == 0){
					SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Tela Configurações - Botão Ativar Frete Proximo")
					.setAction("Ativou Frete Proximo ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
					
					imgFreteProximo.setImageResource(R.drawable.ic_ativar);
					iniciaServicoPosicionamentoFreteProximo();
					
					/////Alterando o valor dos dados de SharedPreferences juntamente com Edit//////
					SharedPreferences sp = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putInt("onoffFrete", onoffFrete);
					editor.commit();
					onoffFrete = 1;
				}
				else if(onoffFrete == 1){
					SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Tela Configurações - Botão Ativar Frete Proximo")
					.setAction("Desativou Frete Proximo ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
					
					imgFreteProximo.setImageResource(R.drawable.ic_desativ);
					//Chamando o serviço
					//A variavel "it" declara um destino e qual o complemento irá receber como action
					//A variavel "p" recebe um compenentde PendingIntent para enviar a variavel "it" requisitada
					Intent it = new Intent("FRETE_PROXIMO");
					PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);
					AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					alarme.cancel(p);

					/////Alterando o valor dos dados de SharedPreferences juntamente com Edit//////
					SharedPreferences sp = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putInt("onoffFrete", onoffFrete);
					editor.commit();
					onoffFrete = 0;
				}

			}
		});
	}

	//Método OnOffDeixarVisivelMapaSite
	public void OnOffDeixarVisivelMapaSite(){
		// This toggle uses the same write-then-flip order as OnOffMeuPerfil for the MAPA_SITE
		// alarm. Unlike onCreate, a click does not update the mapasite table.
		imgDeixarVisivelMapaSite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onoffDeixarVisivelMapaSite == 0){
					SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Tela Configurações - Botão Ativar Deixar Visivel no mapa site")
					.setAction("Ativou Deixar Visivel no mapa site ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
					
					imgDeixarVisivelMapaSite.setImageResource(R.drawable.ic_ativar);
					iniciaServicoPosicionamento();

					/////Alterando o valor dos dados de SharedPreferences juntamente com Edit//////
					SharedPreferences sp = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putInt("onoffDeixarVisivelMapaSite", onoffDeixarVisivelMapaSite);
					editor.commit();
					onoffDeixarVisivelMapaSite = 1;
                   
				}
				else if(onoffDeixarVisivelMapaSite == 1){
					SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Tela Configurações - Botão Desativou Deixar Visivel no mapa site")
					.setAction("Desativou Deixar Visivel no mapa site ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
					
					imgDeixarVisivelMapaSite.setImageResource(R.drawable.ic_desativ);
					//Chamando o serviço
					//A variavel "it" declara um destino e qual o complemento irá receber como action
					//A variavel "p" recebe um compenentde PendingIntent para enviar a variavel "it" requisitada
					Intent it = new Intent("MAPA_SITE");
					PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);
					AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					alarme.cancel(p);

					SharedPreferences sp = getSharedPreferences(PREF_CONFIGURACAO, MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putInt("onoffDeixarVisivelMapaSite", onoffDeixarVisivelMapaSite);
					editor.commit();
					onoffDeixarVisivelMapaSite = 0;
				}

			}
		});
	}
	
	/**
	 * This builds the profile from PREF_NAME and posts it to the server on a background thread.
	 * Keys that are missing fall back to the static defaults, which are all empty strings.
	 */
	public void sendJson()
	{
		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		BeanMeuPerfil meuperfil = new BeanMeuPerfil();
		meuperfil.setCaminhao(sp.getString("caminhao", caminhao));
        meuperfil.setCarroceria(sp.getString("carroceria", carroceria));
        // A stored tipo of 1 is sent as "Cidade". Anything else, including the default 0, is sent
        // as "Estado".
        meuperfil.setTipo(sp.getInt("tipo", tipo) == 1 ? "Cidade" : "Estado");
        meuperfil.setEstado1(sp.getString("estado1e", estado1e));
        meuperfil.setCidade1(sp.getString("cidade1e", cidade1e));
        meuperfil.setEstado2(sp.getString("estado2e", estado2e));
        meuperfil.setCidade2(sp.getString("cidade2e", cidade2e));
        meuperfil.setEstado3(sp.getString("estado3e", estado3e));
        meuperfil.setCidade3(sp.getString("cidade3e", cidade3e));
        meuperfil.setEstado4(sp.getString("estado4e", estado4e));
        meuperfil.setCidade4(sp.getString("cidade4e", cidade4e));
		String json = generateJSON(meuperfil);
		callServer("send-json", json);
	}
	
	/**
	 * If a put fails, the exception is printed and the JSON is returned holding only the keys
	 * written before the failure.
	 */
	private String generateJSON(BeanMeuPerfil cont)
	{
		JSONObject jo = new JSONObject();

		try 
		{
			jo.put("caminhao", cont.getCaminhao());
			jo.put("carroceria", cont.getCarroceria());
			jo.put("tipo", cont.getTipo());
			jo.put("estado1", cont.getEstado1());
			jo.put("cidade1", cont.getCidade1());
			jo.put("estado2", cont.getEstado2());
			jo.put("cidade2", cont.getCidade2());
			jo.put("estado3", cont.getEstado3());
			jo.put("cidade3", cont.getCidade3());
			jo.put("estado4", cont.getEstado4());
			jo.put("cidade4", cont.getCidade4());
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jo.toString();
	}
	
	@SuppressLint("NewApi")
	private void callServer(final String method, final String data)
	{
		// The request runs off the UI thread, because Android rejects network calls on the main
		// thread. The reply is written to the static field answer from that worker thread, and
		// nothing waits for it.
		Thread t = new Thread()
				{
					public void run() 
					{
						answer = ConexaoHttpCliente_2.getSetDataWeb("https://www.cargas-app.example/app/process_buscaFretePerfil.php", method, data);
						Log.i("Script", "ANSWER: "+answer);
					}
				};

				t.start();
	}

	//Método ir para Ajuda
	public void Ajuda(){
			ajuda.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Tela Configurações - Botão Ajuda")
					.setAction("Abrir Tela Ajuda ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
					
					Intent it = new Intent(Configuracao.this, Ajuda.class);
					startActivity(it);
				}
			});
	}
	
	//Método ir para O meuPerfil
	public void Meuperfil(){
		meuperfil.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Tela Configurações - Botão Meu Perfil")
				.setAction("Abrir Tela Meu Perfil ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
				
				Intent it = new Intent(Configuracao.this, MeuPerfil.class);
				startActivity(it);
			}
		});
	}
	
	//Método ir para Contato
	public void Contato(){
		contato.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Tela Configurações - Botão Contato")
				.setAction("Abrir Tela Contato ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
				
				Intent it = new Intent(Configuracao.this, Contato.class);
				startActivity(it);
			}
		});

	}
	//Método ir para ContaPremium
		public void ContaPremium(){
			ContaPremium.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
					Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Tela Configurações - Botão Conta Premium")
					.setAction("Abrir Tela Conta Premium ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
					
					Intent it = new Intent(Configuracao.this, PagSeguro.class);
					startActivity(it);
				}
			});

		}

	//Método ir para Sobre
	public void Sobre(){
		sobre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Tela Configurações - Botão Sobre")
				.setAction("Abrir Tela Sobre ID: " + spn.getString("id", idd) + " Integração: " + spn.getString("codintegracao", codintegracao)).build());
				
				Intent it = new Intent(Configuracao.this, Sobre.class);
				startActivity(it);
			}
		});
	}

	//Método ir para o Logout
	public void Logout(){
		// The tracking event is sent before the confirmation dialog, so it is recorded even if the
		// user answers "Não".
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences spp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
				.setCategory("Tela Configurações - Botão Logout")
				.setAction("Logout com ID: " + spp.getString("id", idd).toString() + " Integracao: " + spp.getString("codintegracao", codintegracao)).build());
				
				exibirMensagem("Logout", "Deseja deslogar?");
			}
		});
	}

	//Método iniciaServicoMeuPerfil
	@SuppressLint("NewApi")
	public void iniciaServicoMeuPerfil()
	{
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists. This flag is
		// therefore true when no MEU_PERFIL alarm has been registered yet.
		boolean alarmeAtivo = (PendingIntent.getBroadcast(this, 0,
				new Intent("MEU_PERFIL"), PendingIntent.FLAG_NO_CREATE) == null);
		if (alarmeAtivo) 
		{   //Variavel que defie se o alarme já foi ativo ou não
			try{
			Log.i("Script", "Novo alarme");
			Intent it = new Intent("MEU_PERFIL");
			// The first run is 3 seconds from now, and it then repeats every hour. RTC_WAKEUP wakes
			// the device for each run.
			PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);

			// Define que o serviço será iniciado 3 sec depois de o app iniciar
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.SECOND, 3);

			// Pega o serviço de alarme do sistema e inicia o serviço
			AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarme.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					AlarmManager.INTERVAL_HOUR, p);
		}catch (Exception e){Toast.makeText(getBaseContext(), "Erro: "+e, Toast.LENGTH_LONG).show();}

		}
		else if (PendingIntent.getBroadcast(this, 0, 
				new Intent("MEU_PERFIL"), PendingIntent.FLAG_CANCEL_CURRENT) != null) //Senão se o alarme já foi ativo ou não
		{
			try{

				Log.i("Script", "Reiniciando Alarme");
				Intent it = new Intent("MEU_PERFIL");
				PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);

				Calendar c = Calendar.getInstance();

				// Pega o serviço de alarme do sistema e inicia o serviço
				AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				// There is no 3-second offset here, because the calendar holds the current time.
				// setRepeating with the same PendingIntent replaces the earlier schedule instead
				// of adding a second one.
				alarme.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
						AlarmManager.INTERVAL_HOUR, p);

			}catch (Exception e){Toast.makeText(getBaseContext(), "Erro: "+e, Toast.LENGTH_LONG).show();}
		}else
		{
			Log.i("Script", "Alarme já ativo");
		}
	}
	
	public void iniciaServicoPosicionamento()
	{
		// This is the same existence check as in iniciaServicoMeuPerfil, applied to the MAPA_SITE
		// action.
		boolean alarmeAtivo = (PendingIntent.getBroadcast(this, 0,
				new Intent("MAPA_SITE"), PendingIntent.FLAG_NO_CREATE) == null);
		if (alarmeAtivo) 
		{   //Variavel que defie se o alarme já foi ativo ou não
			Log.i("Script", "Novo  Posicionamento");
			Intent it = new Intent("MAPA_SITE");
			PendingIntent p =  PendingIntent.getBroadcast(this, 0, it, 0);

			// Define que o serviço será iniciado 3 sec depois de o app iniciar
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.SECOND, 3);

			// Pega o serviço de alarme do sistema e inicia o serviço
			AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// It repeats every 30 minutes, starting 3 seconds from now.
			alarme.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					AlarmManager.INTERVAL_HALF_HOUR, p);
		}
		else if (PendingIntent.getBroadcast(this, 0, 
				new Intent("MAPA_SITE"), PendingIntent.FLAG_CANCEL_CURRENT) != null) //Senão se o alarme já foi ativo ou não
		{
			Log.i("Script", "Reiniciando atualização de posições");
			Intent it = new Intent("MAPA_SITE");
			PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);

			Calendar c = Calendar.getInstance();

			// Pega o serviço de alarme do sistema e inicia o serviço
			AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// This reschedule starts immediately with the same 30-minute interval.
			alarme.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					AlarmManager.INTERVAL_HALF_HOUR, p);
		}else
		{
			Log.i("Script", "Aatualização de posições já ativo");
		}
	}

	public void iniciaServicoPosicionamentoFreteProximo()
	{
		// This is the same existence check and scheduling for the FRETE_PROXIMO action. It reuses
		// the MAPA_SITE log messages, so the log text alone does not tell the two alarms apart.
		boolean alarmeAtivo = (PendingIntent.getBroadcast(this, 0,
				new Intent("FRETE_PROXIMO"), PendingIntent.FLAG_NO_CREATE) == null);
		if (alarmeAtivo) 
		{   //Variavel que defie se o alarme já foi ativo ou não
			Log.i("Script", "Novo  Posicionamento");
			Intent it = new Intent("FRETE_PROXIMO");
			PendingIntent p =  PendingIntent.getBroadcast(this, 0, it, 0);

			// Define que o serviço será iniciado 3 sec depois de o app iniciar
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.SECOND, 3);

			// Pega o serviço de alarme do sistema e inicia o serviço
			AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// It repeats every 30 minutes, starting 3 seconds from now.
			alarme.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					AlarmManager.INTERVAL_HALF_HOUR, p);
		}
		else if (PendingIntent.getBroadcast(this, 0, 
				new Intent("FRETE_PROXIMO"), PendingIntent.FLAG_CANCEL_CURRENT) != null) //Senão se o alarme já foi ativo ou não
		{
			Log.i("Script", "Reiniciando atualização de posições");
			Intent it = new Intent("FRETE_PROXIMO");
			PendingIntent p =  PendingIntent.getBroadcast(getBaseContext(), 0, it, 0);

			Calendar c = Calendar.getInstance();

			// Pega o serviço de alarme do sistema e inicia o serviço
			AlarmManager alarme = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarme.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					AlarmManager.INTERVAL_HALF_HOUR, p);
		}else
		{
			Log.i("Script", "Aatualização de posições já ativo");
		}
	}
	
	//Método que pergunta se deseja deslogar e limpa os dados salvos
	public void exibirMensagem(String titulo, String texto)
	{
		AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
		mensagem.setTitle(titulo);
		mensagem.setMessage(texto);
		mensagem.setPositiveButton("Sim", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				/////Alterando o valor dos dados de SharedPreferences juntamente com Edit//////
				SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				Editor editor = sp.edit();
				// Logout clears the session (PREF_NAME) and the registration data (PREF_CADASTRO).
				// It leaves ConfiguracaoPreferences and any scheduled alarms as they are.
				editor.clear().commit();
				
				SharedPreferences spp = getSharedPreferences(PREF_CADASTRO, MODE_PRIVATE);
				Editor editor2 = spp.edit();
				editor2.clear().commit();
				
				// Because of the overridden finish, this opens MainActivity after the data is
				// cleared.
				finish();
			}
		});

		// Passing null just dismisses the dialog without doing anything.
		mensagem.setNegativeButton("Não", null);
		mensagem.show();
	}

	//Método para voltar
	public void back(View view)
	{
		finish();
	}

	@Override
	public void finish() 
	{
		// Every exit from this screen, including back and logout, starts a new MainActivity after
		// finishing this one.
		super.finish();
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
	}

	//Método para retorno de mensagem
	public void exibirMensagemm(String titulo, String texto)
	{
		AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
		mensagem.setTitle(titulo);
		mensagem.setMessage(texto);
		mensagem.setNeutralButton("OK", null);
		mensagem.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_configuracao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();

		// The settings menu item is consumed here and does nothing else.
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
