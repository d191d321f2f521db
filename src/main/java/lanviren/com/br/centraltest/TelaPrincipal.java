/*
 * Main menu screen of a freight app. It wires image buttons to other screens, keeps a
 * freight-availability toggle and runs a nearby-freight search. onCreate restores the toggle from
 * preferences, mirrors it into the local mapasite table and connects a Google API client for
 * location. FreteProximo's radius dialog leads to sendJson, which builds a JSON request from the
 * last known location. callServer posts that request on a background thread, then parses the reply
 * into FreteCargas.dados with degenerateJSON before opening that screen. The static fields answer,
 * distancia and ultimacarga carry state between these steps and across searches, and several
 * handlers send Google Analytics events labelled with ids from the MainActivityPreferences store.
 */
package lanviren.com.br.centraltest;

import BD.BeanFreteCarga;
import BD.BeanFreteProximo;
import BD.GerenciaBD;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.OnCheckedChangeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered by callConnection as both connection listeners; apart from onConnected, the callbacks
 * only log.
 */
public class TelaPrincipal extends ActionBarActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Store read for the user's id, email and codintegracao; signOut clears all of it, and
	 * onCreate's available branch also writes "onoff" here.
	 */
	private static final String PREF_NAME = "MainActivityPreferences";
	/**
	 * Store whose "onoff" key the toggle saves. The saved value is the state before the last
	 * toggle: 0 means the screen shows available, 1 means unavailable, and a missing key falls
	 * back to 1, which is unavailable.
	 */
	private static final String PREF_PRINCIPAL = "TelaPrincipalPreferences";
	ImageView imgConfiguracoes, imgContato, imgAjuda, imgSobre, imgSair,
			imgBuscarFrete, imgFreteProximo, imgDisponivelParaFrete,
			imgMeuPerfil, imgOnOff, imgLogo, imgExibeCidadeAtual;

	/**
	 * In-memory toggle, the inverse of the saved value: 1 while the screen shows available, 0
	 * while it shows unavailable. onCreate derives it from the saved value and OnOff flips it on
	 * each click.
	 */
	Integer onoff = 1;
	int step = 1;
	int max = 180;
	int min = 60;
	private TextView txtDiscanciaKM;
	private SeekBar seekBar;
	/**
	 * Raw text of the last server reply, assigned on the UI thread in callServer; degenerateJSON
	 * tests this field for "0", not its own argument.
	 */
	public static String answer;
	/**
	 * Sent as "ultimacarga" in each search and overwritten by degenerateJSON with the number of
	 * rows parsed, so a reply of 3 rows makes the next request carry "3".
	 */
	public static String ultimacarga = "0";
	public static String msg = "";
	public static String raio = "";
	/**
	 * Radius in km chosen in FreteProximo's dialog (seek bar progress plus 50), sent by sendJson
	 * and repeated in its toast.
	 */
	public static String distancia = "";
	public static String codtransp = "";
	public static String url_foto = "";
	/**
	 * Copy of codintegracao read in onCreate; the banner ad loads only when it is "2" or "4".
	 */
	public static String verifica = "";
	/**
	 * These serve only as defaults for preference lookups, so an absent key puts the empty string
	 * into the analytics labels.
	 */
	public static String email = "";
	public static String idd = "";
	public static String codintegracao = "";
	public static Integer id = 0;
	private SQLiteDatabase db;
	/**
	 * Started by callServer when a request begins and stopped in its UI-thread callback when the
	 * reply arrives.
	 */
	private AnimationDrawable frameAnimation;
	private ImageView ImgPesquisandoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_tela_principal);
		} catch (OutOfMemoryError e) {
			// Handle the exception
			e.printStackTrace();
		} catch (RuntimeException e) {
			// Handle the exception
			e.printStackTrace();
		}

		// frameAnimation is taken from the view's background after setBackgroundResource, so start
		// and stop act on the frames actually drawn; the view starts hidden.
		ImgPesquisandoView = (ImageView) findViewById(R.id.img_carregando);
		ImgPesquisandoView.setBackgroundResource(R.drawable.animacao_carregando);
		frameAnimation = (AnimationDrawable) ImgPesquisandoView.getBackground();
		ImgPesquisandoView.setVisibility(View.INVISIBLE);

		imgBuscarFrete = (ImageView) findViewById(R.id.imgBuscaFrete);
		imgFreteProximo = (ImageView) findViewById(R.id.imgMinhaLocalizacao);
		imgConfiguracoes = (ImageView) findViewById(R.id.imgConfiguracoes);
		imgDisponivelParaFrete = (ImageView) findViewById(R.id.imgDisponivelParaFrete);
		imgMeuPerfil = (ImageView) findViewById(R.id.imgMeuPerfil);
		imgOnOff = (ImageView) findViewById(R.id.imgOnOff);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);

		// Called after the views are found, since each method dereferences its ImageView field
		// when attaching the listener.
		BuscarFrete();
		Configuracoes();
		MeuPerfil();
		OnOff();
		callConnection(this);
		SharedPreferences sp = getSharedPreferences(PREF_PRINCIPAL,
				MODE_PRIVATE);
		SharedPreferences spp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// The stored codintegracao replaces verifica; if the key is absent, verifica keeps
		// whatever static value it already had.
		verifica = spp.getString("codintegracao", verifica); // obtém seu Shared
																// Preference
		// exibe o banner do admob
		if (verifica.equals("2") || verifica.equals("4")) {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		callConnection(this);
		// With no saved key, onoff keeps its initial 1 and the unavailable branch below runs.
		onoff = sp.getInt("onoff", onoff);
		// connect() works asynchronously, so the client may not be connected yet; any location
		// fetched here is discarded.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		}
		// Saved 0 means the user left the toggle available: show the on images and set onoff to 1.
		// This branch saves 1 into MainActivityPreferences, leaving the PREF_PRINCIPAL value at 0.
		if (onoff.equals(0)) {

			imgOnOff.setImageResource(R.drawable.btn_on);
			imgDisponivelParaFrete.setImageResource(R.drawable.disp);

			onoff = 1;

			SharedPreferences.Editor editor = spp.edit();
			editor.putInt("onoff", onoff);
			editor.commit();

			try {
				GerenciaBD banco = new GerenciaBD(getBaseContext());
				// mapasite mirrors the toggle: d_frete becomes '1' on every row, since the UPDATE
				// has no WHERE clause. Errors are dropped silently and the unmarked transaction is
				// rolled back.
				db = banco.getWritableDatabase();
				db.beginTransaction();// usei transação: em caso de erro o
										// rollback fica automatico

				db.execSQL("UPDATE `mapasite` SET `d_frete` = '" + onoff
						+ "';");

				db.setTransactionSuccessful();
			} catch (Exception ex) {
			} finally {
				db.endTransaction();
				db.close();
			}
		} else {

			// Saved 1 or no key: show the off images and re-save the current value (1) before
			// setting onoff to 0, so the stored value stays 1 and the next launch lands here
			// again.
			imgOnOff.setImageResource(R.drawable.btn_off);
			imgDisponivelParaFrete.setImageResource(R.drawable.disp_off);

			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("onoff", onoff);
			editor.commit();

			onoff = 0;

			try {
				GerenciaBD banco = new GerenciaBD(getBaseContext());
				// Same table update as above, this time writing '0' to every row.
				db = banco.getWritableDatabase();
				db.beginTransaction();// usei transação: em caso de erro o
										// rollback fica automatico

				db.execSQL("UPDATE `mapasite` SET `d_frete` = '" + onoff
						+ "';");

				db.setTransactionSuccessful();
			} catch (Exception ex) {
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Redecodes the screen's images at half width and half height through subSampleImage(2).
	 */
	private void loadImage() {
		subSampleImage(2);
	}

	/**
	 * Refuses a sample size below 1 (an upscale) or above 32 with only a log entry. Each drawable
	 * is decoded with inSampleSize powerOf2, so 4 keeps one pixel in four along each side, and is
	 * then set on its view; the toggle views get their off images.
	 */
	private void subSampleImage(int powerOf2) {

		if (powerOf2 < 1 || powerOf2 > 32) {
			Log.e("ScaleBeforeLoad",
					"trying to appply upscale or excessive downscale: "
							+ powerOf2);
			return;
		}

		imgBuscarFrete = (ImageView) findViewById(R.id.imgBuscaFrete);
		imgFreteProximo = (ImageView) findViewById(R.id.imgMinhaLocalizacao);
		imgConfiguracoes = (ImageView) findViewById(R.id.imgConfiguracoes);
		imgDisponivelParaFrete = (ImageView) findViewById(R.id.imgDisponivelParaFrete);
		imgMeuPerfil = (ImageView) findViewById(R.id.imgMeuPerfil);
		imgOnOff = (ImageView) findViewById(R.id.imgOnOff);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);

		Resources res = getResources();
		Resources res1 = getResources();
		Resources res2 = getResources();
		Resources res3 = getResources();
		Resources res4 = getResources();
		Resources res5 = getResources();
		Resources res6 = getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		BitmapFactory.Options options3 = new BitmapFactory.Options();
		BitmapFactory.Options options4 = new BitmapFactory.Options();
		BitmapFactory.Options options5 = new BitmapFactory.Options();
		BitmapFactory.Options options6 = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = powerOf2;
		options1.inJustDecodeBounds = false;
		options1.inSampleSize = powerOf2;
		options2.inJustDecodeBounds = false;
		options2.inSampleSize = powerOf2;
		options3.inJustDecodeBounds = false;
		options3.inSampleSize = powerOf2;
		options4.inJustDecodeBounds = false;
		options4.inSampleSize = powerOf2;
		options5.inJustDecodeBounds = false;
		options5.inSampleSize = powerOf2;
		options6.inJustDecodeBounds = false;
		options6.inSampleSize = powerOf2;
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.buscar_frete,
				options);
		Bitmap bmp1 = BitmapFactory.decodeResource(res1,
				R.drawable.localizacao, options1);
		Bitmap bmp2 = BitmapFactory.decodeResource(res2, R.drawable.config,
				options2);
		Bitmap bmp3 = BitmapFactory.decodeResource(res3, R.drawable.disp_off,
				options3);
		Bitmap bmp4 = BitmapFactory.decodeResource(res4, R.drawable.perfil,
				options4);
		Bitmap bmp5 = BitmapFactory.decodeResource(res5, R.drawable.btn_off,
				options5);
		Bitmap bmp6 = BitmapFactory.decodeResource(res6, R.drawable.ic_ctcarga,
				options6);
		imgBuscarFrete.setImageBitmap(bmp);
		imgFreteProximo.setImageBitmap(bmp1);
		imgConfiguracoes.setImageBitmap(bmp2);
		imgDisponivelParaFrete.setImageBitmap(bmp3);
		imgMeuPerfil.setImageBitmap(bmp4);
		imgOnOff.setImageBitmap(bmp5);
		imgLogo.setImageBitmap(bmp6);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with the report in onStop so analytics can track time on this screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the client built by the last callConnection call.
		mGoogleApiClient.disconnect();
	}

	/**
	 * Clears the whole MainActivityPreferences store, including id, email and codintegracao, then
	 * closes the screen; the toggle value in PREF_PRINCIPAL is kept.
	 */
	public void signOut(View view) {
		// obtém seu Shared Preference
		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// limpa os dados armazenados
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();
		// fecha a Activity
		finish();
	}

	public void OnOff() {
		// Each click sends an analytics event with the stored email, swaps both images, saves the
		// pre-click value to PREF_PRINCIPAL and then inverts onoff. mapasite is not updated here;
		// onCreate writes it on the next creation.
		imgOnOff.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (onoff.equals(0)) {

					SharedPreferences spp = getSharedPreferences(PREF_NAME,
							MODE_PRIVATE);
					SharedPreferences sp = getSharedPreferences(PREF_PRINCIPAL,
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// Envia os dados para o Google Analytics via Hit
					Tracker t = ((MyApp) getApplication())
							.getTracker(MyApp.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder(
							"Tela Principal - Botão On",
							"Ativou disponivel para frete, email: "
									+ spp.getString("email", email).toString())
							.build());

					imgOnOff.setImageResource(R.drawable.btn_on);
					imgDisponivelParaFrete.setImageResource(R.drawable.disp);

					// Saving 0 before setting onoff to 1 keeps the stored value inverted, so a
					// later onCreate that reads 0 restores the available state.
					editor.putInt("onoff", onoff);
					editor.commit();

					onoff = 1;

				} else if (onoff.equals(1)) {
					SharedPreferences spp = getSharedPreferences(PREF_NAME,
							MODE_PRIVATE);
					SharedPreferences sp = getSharedPreferences(PREF_PRINCIPAL,
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();

					// Envia os dados para o Google Analytics via Hit
					Tracker t = ((MyApp) getApplication())
							.getTracker(MyApp.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder(
							"Tela Principal - Botão Off",
							"Desativou disponivel para frete, email: "
									+ spp.getString("email", email).toString())
							.build());

					imgOnOff.setImageResource(R.drawable.btn_off);
					imgDisponivelParaFrete.setImageResource(R.drawable.disp_off);

					editor.putInt("onoff", onoff);
					editor.commit();
					onoff = 0;

				}

			}
		});

	}

	/**
	 * Each call disconnects the previous client, then builds and connects a new one. onCreate calls
	 * it twice.
	 */
	private synchronized void callConnection(Context context) {
		Log.i("LOG", "callConnection()");
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addOnConnectionFailedListener(this)
				.addConnectionCallbacks(this).addApi(LocationServices.API)
				.build();
		mGoogleApiClient.connect();

	}

	private GoogleApiClient mGoogleApiClient;

	@Override
	public void onConnected(Bundle bundle) {
		Log.i("LOG", "onConnected(" + bundle + ")");
		// The location is fetched and dropped; sendJson asks again when a search starts.
		LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i("LOG", "onConnectionSuspended(" + i + ")");

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i("LOG", "onConnectionFailed(" + connectionResult + ")");

	}

	public void sendJson() {
		SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

		// Envia os dados para o Google Analytics via Hit
		Tracker t = ((MyApp) getApplication())
				.getTracker(MyApp.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder(
				"Tela Tela Principal - Botão Frete Proximo",
				"Abrir Lista de Fretes Proximos ID: "
						+ spn.getString("id", idd) + " Integração: "
						+ spn.getString("codintegracao", codintegracao))
				.build());

		if (verificaConexao()) {
			Location l = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
			// With no fix the method returns without a request, toast or message; only a missing
			// network shows the alert.
			if (l != null) {
				BeanFreteProximo freteProximo = new BeanFreteProximo();
				freteProximo.setTipo_caminhao("Todos");
				freteProximo.setTipo_carroceria("Todos");
				freteProximo.setLatitude(String.valueOf(l.getLatitude()));
				freteProximo.setLongitude((String.valueOf(l.getLongitude())));
				freteProximo.setDistancia(distancia);
				freteProximo.setUltimacarga(ultimacarga);
				String json = generateJSON(freteProximo);
				callServer("send-json", json);
				Toast.makeText(
						this,
						"Aguarde... A pesquisa está sendo realizada em uma raio de "
								+ distancia.toString() + "km",
						Toast.LENGTH_LONG).show();
				ImgPesquisandoView.setVisibility(View.GONE);
				Log.i("LOG", "JSON" + json + ")");
			}
		} else {
			exibirMensagem("Alerta",
					"Verifique sua conexão com a Internet!");
		}
	}

	// verificação internet

	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports both available and connected; no
		// active network gives false.
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected())
			conectado = true;
		else
			conectado = false;
		return conectado;
	}

	/**
	 * Expects a JSON array whose elements each hold a "data" object with the twelve fields below,
	 * with peso and valor read as doubles. If answer is "0" it returns an empty list and leaves
	 * ultimacarga alone. A JSONException stops parsing: rows already read are kept, but
	 * ultimacarga is not updated.
	 */
	private ArrayList<BeanFreteCarga> degenerateJSON(String data) {
		ArrayList<BeanFreteCarga> freteProximo = new ArrayList<BeanFreteCarga>();
		JSONArray linhas;
		int i = 0;
		try {
			if (!answer.equals("0")) {
				linhas = new JSONArray(data);

				// i is declared outside the loop, so after the last row it equals the row count
				// stored in ultimacarga: an array of 5 gives "5".
				for (i = 0; linhas.length() > i; i++) {
					BeanFreteCarga fp = new BeanFreteCarga();

					JSONObject linha = linhas.getJSONObject(i).getJSONObject(
							"data");
					fp.setCarroceria(linha.getString("carroceria"));
					fp.setResponsavel(linha.getString("responsavel"));
					fp.setCaminhao(linha.getString("caminhao"));
					fp.setData(linha.getString("data"));
					fp.setDescricao(linha.getString("descricao"));
					fp.setDestino(linha.getString("destino"));
					fp.setEmail(linha.getString("email"));
					fp.setEmpresa(linha.getString("empresa"));
					fp.setOrigem(linha.getString("origem"));
					fp.setPeso(linha.getDouble("peso"));
					fp.setTelefone(linha.getString("telefone"));
					fp.setValor(linha.getDouble("valor"));

					freteProximo.add(fp);
				}
				ultimacarga = String.valueOf(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return freteProximo;
	}

	/**
	 * Builds a flat object with six string keys. A JSONException is printed and the partly filled
	 * object returned. A null getter value leaves its key out, because put with null removes the
	 * mapping.
	 */
	private String generateJSON(BeanFreteProximo freteProximo) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tipo_caminhao", freteProximo.getTipo_caminhao());
			jo.put("tipo_carroceria", freteProximo.getTipo_carroceria());
			jo.put("latitude", freteProximo.getLatitude());
			jo.put("longitude", freteProximo.getLongitude());
			jo.put("distancia", freteProximo.getDistancia());
			jo.put("ultimacarga", freteProximo.getUltimacarga());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	@SuppressLint("NewApi")
	private void callServer(final String method, final String data) {
		ImgPesquisandoView.setVisibility(View.VISIBLE);
		frameAnimation.start();
		// Thread necessário pois a conexão deve ser feita em
		// uma thread secundária.

		new Thread() {
			public void run() {

				// envia o JSON e retorna a resposta do servidor
				final String resposta = ConexaoHttpCliente_2
						.getSetDataWeb(
								"https://fretes-app.example/app_central/process_buscaFreteProximo.php",
								method, data);
				Log.i("Script", "ANSWER: " + resposta);

				// The answer is kept, the animation stopped and the next screen started on the UI
				// thread, so each search parses its own answer.
				runOnUiThread(new Runnable() {
					public void run() {
						// answer must be set before degenerateJSON runs, because that method
						// checks this field for "0".
						answer = resposta;
						frameAnimation.stop();

						Intent i1 = new Intent(TelaPrincipal.this, FreteCargas.class);
						// FreteCargas.dados is a static handoff filled before startActivity, so
						// the new screen finds the parsed list; the raw reply also travels as the
						// "answer" extra.
						FreteCargas.dados = degenerateJSON(answer);
						i1.putExtra("answer", answer);
						startActivity(i1);
					}
				});
			}
		}.start();
	}

	/**
	 * Sends an analytics event with id and codintegracao, then opens the profile screen on top of
	 * this one.
	 */
	public void MeuPerfil() {
		imgMeuPerfil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences spn = getSharedPreferences(PREF_NAME,
						MODE_PRIVATE);
				// Envia os dados para o Google Analytics via Hit
				Tracker t = ((MyApp) getApplication())
						.getTracker(MyApp.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder(
						"Tela Principal - Botão Meu Perfil",
						"Abrir meu perfil ID: " + spn.getString("id", idd)
								+ " Integração: "
								+ spn.getString("codintegracao", codintegracao))
						.build());

				Intent it = new Intent(TelaPrincipal.this, MeuPerfil.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Starts a new copy of this same screen on top of the current one.
	 */
	public void ExibirCidadeAtual() {
		imgExibeCidadeAtual.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(TelaPrincipal.this, TelaPrincipal.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Same pattern as MeuPerfil: analytics event, then the freight search screen.
	 */
	public void BuscarFrete() {
		imgBuscarFrete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences spn = getSharedPreferences(PREF_NAME,
						MODE_PRIVATE);
				// Envia os dados para o Google Analytics via Hit
				Tracker t = ((MyApp) getApplication())
						.getTracker(MyApp.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder(
						"Tela Principal - Botão Buscar Frete",
						"Abrir buscar frete ID: " + spn.getString("id", idd)
								+ " Integração: "
								+ spn.getString("codintegracao", codintegracao))
						.build());

				Intent it = new Intent(TelaPrincipal.this, BuscaFrete.class);
				startActivity(it);

			}
		});
	}

	/**
	 * Shows a radius dialog whose km value is seek bar progress plus 50: progress 30 displays "80
	 * Km" and sends distancia "80". show() returns at once, so the analytics event below is sent
	 * whether the user searches or backs out.
	 */
	public void FreteProximo(View V) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View textEntryView = inflater.inflate(R.layout.activity_dialog_km, null);

        EditText text = (EditText) textEntryView.findViewById(R.id.edKm);
        

        seekBar = (SeekBar) textEntryView.findViewById(R.id.seekBar1);
        txtDiscanciaKM = (TextView) textEntryView.findViewById(R.id.txtDiscanciaKM);

        // Sets the label before any movement; the three listener methods keep it in step with the
        // bar.
        txtDiscanciaKM.setText(seekBar.getProgress()+50+" Km");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                txtDiscanciaKM.setText(seekBar.getProgress()+50+" Km");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	txtDiscanciaKM.setText(seekBar.getProgress()+50+" Km");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	txtDiscanciaKM.setText(seekBar.getProgress()+50+" Km");
            }
        });
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Digite o raio em Km?").setView(textEntryView).setPositiveButton("Pesquisar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    
                        // The progress is read when the button is pressed, so the last bar
                        // position decides the radius.
                        distancia = String.valueOf(seekBar.getProgress()+50);
                        sendJson();
                    }
                }).setNegativeButton("Voltar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alert.show();
		SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

		// Envia os dados para o Google Analytics via Hit
		Tracker t = ((MyApp) getApplication())
				.getTracker(MyApp.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder(
				"Tela Principal - Botão Frete Proximo",
				"Abrir frete proximo ID: " + spn.getString("id", idd)
						+ " Integração: "
						+ spn.getString("codintegracao", codintegracao))
				.build());

	}

	/**
	 * The preference object is fetched once when the listener is attached, and the click reads id
	 * and codintegracao from it.
	 */
	public void Configuracoes() {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		imgConfiguracoes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Envia os dados para o Google Analytics via Hit
				Tracker t = ((MyApp) getApplication())
						.getTracker(MyApp.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder(
						"Tela Principal - Botão Configurações",
						"Abrir Configurações ID: "
								+ sp.getString("id", idd) + " Integração: "
								+ sp.getString("codintegracao", codintegracao))
						.build());

				Intent it = new Intent(TelaPrincipal.this, Configuracao.class);
				startActivity(it);
				// Finishing removes this screen from the back stack, so coming back needs a new
				// instance whose onCreate repeats the toggle restore.
				finish();
			}
		});

	}

	/**
	 * Opens the contact screen and keeps this one underneath.
	 */
	public void Contato() {
		imgContato.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(TelaPrincipal.this, Contato.class);
				startActivity(it);
			}
		});

	}

	/**
	 * Opens the help screen and keeps this one underneath.
	 */
	public void Ajuda() {
		imgAjuda.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(TelaPrincipal.this, Ajuda.class);
				startActivity(it);
			}
		});

	}

	/**
	 * Opens the about screen and keeps this one underneath.
	 */
	public void Sobre() {
		imgSobre.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(TelaPrincipal.this, Sobre.class);
				startActivity(it);
			}
		});

	}

	/**
	 * Opens MainActivity without clearing preferences or finishing; signOut is the method that
	 * clears stored data.
	 */
	public void Sair() {
		imgSair.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(TelaPrincipal.this, MainActivity.class);
				startActivity(it);
			}
		});

	}
	


	/**
	 * Simple alert whose OK button only dismisses it; sendJson uses it for the no-connection
	 * warning.
	 */
	public void exibirMensagem(String titulo, String texto) {
		AlertDialog.Builder mensagem = new AlertDialog.Builder(this);

		mensagem.setTitle(titulo);
		mensagem.setMessage(texto);
		mensagem.setNeutralButton("OK", null);
		mensagem.show();

	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_tela__principal, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private static String TAG = "LOG";
	/**
	 * Shows a short toast with the checked state passed to a drawer item's listener.
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(IDrawerItem iDrawerItem,
				CompoundButton compoundButton, boolean b) {
			Toast.makeText(TelaPrincipal.this,
					"onCheckedChanged: " + (b ? "true" : "false"),
					Toast.LENGTH_SHORT).show();
		}
	};

}
