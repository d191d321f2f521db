/*
 * Shows and edits a driver profile: name, contact fields, ANTT/RNTRC code, truck and body type, a
 * photo, and up to four states and cities of interest. onCreate fills the widgets from the
 * MainActivityPreferences store and wires each state spinner so that it takes its city list from
 * the local cadastro table through Consulta. onPause writes the widget state back to the same
 * store. Saving goes through mensagemExibirConfirmacao, which posts the profile as JSON on a
 * background thread via callServer, updates the local perfil table and then closes the activity.
 * finish is overridden so that leaving first asks for that confirmation, guarded by the ok flag,
 * and the photo comes from the camera or the gallery through onActivityResult.
 */
package lanviren.com.br.centraltest;

import BD.BeanMeuPerfil;
import BD.GerenciaBD;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import domain.Funcoes;
import domain.WrapData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also listens for dialog show events and view clicks. Many fields are static, so
 * their values outlive a single instance and serve as fallbacks when preferences lack a key.
 */
@SuppressWarnings("rawtypes")
public class MeuPerfil extends FragmentActivity implements
		DialogInterface.OnShowListener, View.OnClickListener {

	/**
	 * Bytes per pixel of a 32-bit ARGB bitmap, used by readBitmapInfo to turn width times height
	 * into bytes.
	 */
	private static final float BYTES_PER_PX = 4f;
	public TextView txtNome, txtNome1, txtCelular, txtEmail, txtFacebook,
			txtAnttRntrc;
	/**
	 * Last server reply. It is written on the worker thread in callServer and read by the toast
	 * runnable that callServer posts back to the UI thread.
	 */
	private static String answer;
	/**
	 * Main store for profile text, spinner positions and the chosen state and city names; read in
	 * onCreate and the edit dialogs, written in onPause.
	 */
	private static final String PREF_NAME = "MainActivityPreferences";
	/**
	 * Holds only the truck and body names (caminhaoc, carroceriac) that onPause writes.
	 */
	private static final String PREF_MEUPERFIL = "MeuPerfilPreferences";
	/**
	 * Holds imgString, the string saved for the profile photo; onCreate decodes it as a file path.
	 */
	private static final String PREF_CADASTRO = "CadastroClientePreferences";
	private static String nomeT = "";
	/**
	 * Static profile values: loaded from preferences in onCreate, refreshed from the widgets in
	 * onPause, and used as defaults for later preference reads.
	 */
	private static String nome = "";
	private static String celular = "";
	private static String email = "";
	private static String facebook = "";
	private static String antt = "";
	private static String caminhao = "";
	private static String carroceria = "";
	private static String id = "";
	private static String imgString = "";
	/**
	 * Display names of the selected states and cities, which onPause stores next to the positions
	 * under the estado1e to cidade4e keys.
	 */
	private static String estado1e = "", estado2e = "", estado3e = "", estado4e = "", cidade1e = "",
			cidade2e = "", cidade3e = "", cidade4e = "";
	private static String caminhaoc = "", carroceriac = "";
	private LinearLayout lnAlterar;
	public Spinner Caminhao, Carroceria, Tipo, Estado1, Estado2, Estado3,
			Estado4;
	public Spinner Cidade1, Cidade2, Cidade3, Cidade4;
	private ImageView imgFotoCadastro;
	ImageView imgFotoCaminhoneiro, imgSalvar;
	private DialogPersonalizado.CallbackDialogGetMeuPerfil callbackDialogGetMeuPerfil;
	private AlertDialog dialog;
	/**
	 * Saved spinner positions. Each cidadeN is restored once by the matching state listener and
	 * then reset to 0.
	 */
	private int tipo = 0, cidade1 = 0, cidade2 = 0, cidade3 = 0, cidade4 = 0,
			estado1 = 0, estado2 = 0, estado3 = 0, estado4 = 0;
	/**
	 * Becomes 1 once the user answers the save confirmation. While it is 0, finish shows that
	 * dialog instead of closing.
	 */
	private int ok = 0;
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	private static final int IMG_CAM = 1, IMG_SDCARD = 2;
	int i = 0, camin = 0, carroceri = 0;
	private WrapData wd;
	private static final int MY_PASSWORD_DIALOG_ID = 4;
	/**
	 * Truck types. The Caminhao position is saved locally as is and sent to the server plus one,
	 * e.g. TRUCK at index 3 is sent as 4.
	 */
	private static final String[] CAMINHAO = { "VLC", "3/4", "TOCO", "TRUCK",
			"BITRUCK", "CARRETA", "CARRETA LS", "BITREM", "RODOTREM" };
	/**
	 * Body types, indexed the same way as CAMINHAO: the position is kept locally, and the server
	 * receives the position plus one.
	 */
	private static final String[] CARROCERIA = { "BAÚ", "BAÚ FRIGORÍFICO",
			"BUG PORTA CONTAINER", "CAÇAMBA", "GAIOLA", "GRADE BAIXA",
			"GRANELEIRO", "MUNK", "PASSAGEIROS", "PRANCHA", "SIDER", "SILO",
			"TANQUE", "CEGONHA" };
	/**
	 * Tipo choices: Cidade shows the city pickers and their labels, Estado hides them.
	 */
	private static final String[] TIPO = { "Estado", "Cidade" };
	/**
	 * Index 0 is the placeholder Estado, so a saved position of 0 means no state chosen. The other
	 * entries are matched as text against the estado column by Consulta.
	 */
	private static final String[] ESTADO = { "Estado", "Acre", "Alagoas",
			"Amazonas", "Amapá", "Bahia", "Ceará", "Distrito Federal",
			"Espírito Santo", "Goiás", "Maranhão", "Minas Gerais",
			"Mato Grosso do Sul", "Mato Grosso", "Pará", "Paraíba",
			"Pernambuco", "Piauí", "Paraná", "Rio de Janeiro",
			"Rio Grande do Norte", "Rondônia", "Roraima", "Rio Grande do Sul",
			"Santa Catarina", "Sergipe", "São Paulo", "Tocantins" };
	/**
	 * Placeholder city list used by every city spinner while no state is selected. It is static,
	 * so onCreate clears and refills it each time.
	 */
	public static final ArrayList<String> CIDADE = new ArrayList<String>();
	private LinearLayout lnTexto;
	public TextView txtcidade1, txtcidade2, txtcidade3, txtcidade4, txtEstado1,
			txtEstado2, txtEstado3, txtEstado4;
	/**
	 * Table that Consulta queries for the city names of a state.
	 */
	private static final String NOME_TABELA = "cadastro";
	private SQLiteDatabase db;
	private static final String codintegracao = "";
	private boolean novo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_meu_perfil);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// wd holds the photo that onActivityResult loads.
		this.wd = new WrapData();
		lnAlterar = (LinearLayout) findViewById(R.id.LnTexto);

		Caminhao = (Spinner) findViewById(R.id.cmbCaminhaoMP);
		Carroceria = (Spinner) findViewById(R.id.cmbCarroceriaMP);
		Tipo = (Spinner) findViewById(R.id.cmbTipo);
		Estado1 = (Spinner) findViewById(R.id.cmbEstado1);
		Estado2 = (Spinner) findViewById(R.id.cmbEstado2);
		Estado3 = (Spinner) findViewById(R.id.cmbEstado3);
		Estado4 = (Spinner) findViewById(R.id.cmbEstado4);
		Cidade1 = (Spinner) findViewById(R.id.cmbCidade1);
		Cidade2 = (Spinner) findViewById(R.id.cmbCidade2);
		Cidade3 = (Spinner) findViewById(R.id.cmbCidade3);
		Cidade4 = (Spinner) findViewById(R.id.cmbCidade4);
		imgFotoCaminhoneiro = (ImageView) findViewById(R.id.imgFotoCaminhoneiro);

		// CIDADE is static, so clearing it before the add stops the placeholder from piling up
		// across activity instances.
		CIDADE.clear();
		CIDADE.add("Cidade");

		txtNome = (TextView) findViewById(R.id.txtNome);
		txtNome1 = (TextView) findViewById(R.id.txtNome1);
		txtAnttRntrc = (TextView) findViewById(R.id.txtAnttRntrc);
		txtCelular = (TextView) findViewById(R.id.txtCelular);
		// Attaches the TextWatcher that Mask.insert builds from the phone pattern to the phone
		// field.
		txtCelular.addTextChangedListener(Mask.insert("(##)#####-####",
				txtCelular));
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtFacebook = (TextView) findViewById(R.id.txtFacebook);

		// Each spinner binds to its fixed array through the platform simple spinner layouts. All
		// four state spinners get their own adapter over the same ESTADO array.
		ArrayAdapter adpCaminhao = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, CAMINHAO);
		adpCaminhao
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Caminhao.setAdapter(adpCaminhao);

		ArrayAdapter adpCarroceria = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, CARROCERIA);
		adpCarroceria
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Carroceria.setAdapter(adpCarroceria);

		ArrayAdapter adpEstado1 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, ESTADO);
		adpEstado1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Estado1.setAdapter(adpEstado1);
		ArrayAdapter adpEstado2 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, ESTADO);
		adpEstado2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Estado2.setAdapter(adpEstado2);
		ArrayAdapter adpEstado3 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, ESTADO);
		adpEstado3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Estado3.setAdapter(adpEstado3);
		ArrayAdapter adpEstado4 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, ESTADO);
		adpEstado4
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Estado4.setAdapter(adpEstado4);

		// The city spinners start on the shared CIDADE placeholder; the state listeners below swap
		// in real lists.
		ArrayAdapter adpCidade1 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, CIDADE);
		adpCidade1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cidade1.setAdapter(adpCidade1);
		ArrayAdapter adpCidade2 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, CIDADE);
		adpCidade2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cidade2.setAdapter(adpCidade2);
		ArrayAdapter adpCidade3 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, CIDADE);
		adpCidade3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cidade3.setAdapter(adpCidade3);
		ArrayAdapter adpCidade4 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, CIDADE);
		adpCidade4
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Cidade4.setAdapter(adpCidade4);

		ArrayAdapter adpTipo = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, TIPO);
		adpTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Tipo.setAdapter(adpTipo);

		// Each read falls back to the current static value, so when a key is missing the value
		// already held in memory is kept.
		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		nome = sp.getString("nome", nome);
		celular = sp.getString("celular", celular);
		email = sp.getString("email", email);
		facebook = sp.getString("facebook", facebook);
		caminhao = sp.getString("caminhao", caminhao);
		carroceria = sp.getString("carroceria", carroceria);
		antt = sp.getString("antt", antt);
		tipo = sp.getInt("tipo", tipo);
		estado1 = sp.getInt("estado1", estado1);
		cidade1 = sp.getInt("cidade1", cidade1);
		estado2 = sp.getInt("estado2", estado2);
		cidade2 = sp.getInt("cidade2", cidade2);
		estado3 = sp.getInt("estado3", estado3);
		cidade3 = sp.getInt("cidade3", cidade3);
		estado4 = sp.getInt("estado4", estado4);
		cidade4 = sp.getInt("cidade4", cidade4);

		SharedPreferences spp1 = getSharedPreferences(PREF_CADASTRO, MODE_PRIVATE);
		imgString = spp1.getString("imgString", imgString);

		// When a photo path was saved earlier, that file is decoded and shown.
		if (imgString != "") {
			Bitmap bMap = BitmapFactory.decodeFile(imgString);
			imgFotoCaminhoneiro.setImageBitmap(bMap);
		}
		// Truck and body positions are stored as decimal strings by onPause and parsed back to
		// spinner positions here.
		Caminhao.setSelection(Integer.parseInt(caminhao));
		Carroceria.setSelection(Integer.parseInt(carroceria));
		txtNome1.setText(nome);
		txtNome.setText(nome);
		txtCelular.setText(celular);
		txtEmail.setText(email);
		txtFacebook.setText(facebook);
		txtAnttRntrc.setText(antt);
		// Tipo and the state spinners get their saved positions before their listeners are
		// attached. The listeners below then receive these selections and use the saved cidadeN
		// values.
		Tipo.setSelection(tipo);
		Estado1.setSelection(estado1);
		Estado2.setSelection(estado2);
		Estado3.setSelection(estado3);
		Estado4.setSelection(estado4);

		// Imagem
		imgSalvar = (ImageView) findViewById(R.id.imgSalvar);
		// Textview
		txtcidade1 = (TextView) findViewById(R.id.textView75);
		txtcidade2 = (TextView) findViewById(R.id.textView103);
		txtcidade3 = (TextView) findViewById(R.id.textView106);
		txtcidade4 = (TextView) findViewById(R.id.textView109);
		txtEstado1 = (TextView) findViewById(R.id.textView74);
		txtEstado2 = (TextView) findViewById(R.id.textView102);
		txtEstado3 = (TextView) findViewById(R.id.textView105);
		txtEstado4 = (TextView) findViewById(R.id.textView108);
		// lnTexto and lnAlterar both refer to the same LnTexto layout.
		lnTexto = (LinearLayout) findViewById(R.id.LnTexto);

		// Rebuilds the Cidade1 adapter whenever Estado1 changes. The placeholder state resets
		// Cidade1 to the CIDADE list and cidade1 to 0. The middle branch loads that state's cities
		// with Consulta, selects the saved cidade1 and then zeroes it, so the saved city is
		// applied only to the first load. The last branch reloads the list without touching the
		// selection. The same structure repeats for the other three state and city pairs.
		Estado1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView, int position, long id) {
				SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

				ArrayList cidades;

				// Matches the placeholder entry ESTADO[0].
				if (Estado1.getSelectedItem() == "Estado") {
					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),android.R.layout.simple_spinner_item, MeuPerfil.CIDADE);
					adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade1.setAdapter(adpCidade);
					cidade1 = 0;
				} else if (Integer.valueOf(sp.getInt("estado1", estado1)) != Estado1.getSelectedItem()) {
					if (Estado1.getSelectedItem().toString().equals("Estado")) {
						cidades = MeuPerfil.CIDADE;
					} else {
						cidades = Consulta(Estado1.getSelectedItem().toString());
					}

					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, cidades);
					adpCidade
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade1.setAdapter(adpCidade);
					// Restores the saved city position. For example, a saved cidade1 of 5 with
					// Bahia selected picks the sixth city that Consulta returned for Bahia.
					Cidade1.setSelection(cidade1);
					// After this, a later change of state starts at index 0 instead of reusing a
					// position that belonged to another state's list.
					cidade1 = 0;
				} else {
					ArrayList list;
					if (Estado1.getSelectedItem().toString().equals("Estado")) {
						list= MeuPerfil.CIDADE;
					} else {
						list = Consulta(Estado1.getSelectedItem().toString());
					}
					
					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, list);
					adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade1.setAdapter(adpCidade);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// Same logic as the Estado1 listener, driving Cidade2 and cidade2.
		Estado2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				
				SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

				ArrayList cidades;

				if (Estado2.getSelectedItem() == "Estado") {
					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, MeuPerfil.CIDADE);
					adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade2.setAdapter(adpCidade);
					
					cidade2 = 0;
				} else if (Integer.valueOf(sp.getInt("estado2", estado2)) != Estado2.getSelectedItem()) {
					if (Estado2.getSelectedItem().toString().equals("Estado")) {
						cidades = MeuPerfil.CIDADE;
					} else {
						cidades = Consulta(Estado2.getSelectedItem().toString());
					}

					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, cidades);
					adpCidade
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade2.setAdapter(adpCidade);
					Cidade2.setSelection(cidade2);
					cidade2 = 0;
				} else {
					ArrayList list;
					if (Estado2.getSelectedItem().toString().equals("Estado")) {
						list= MeuPerfil.CIDADE;
					} else {
						list = Consulta(Estado2.getSelectedItem().toString());
					}
					
					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, list);
					adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade2.setAdapter(adpCidade);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// Same logic as the Estado1 listener, driving Cidade3 and cidade3.
		Estado3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

				ArrayList cidades;

				if (Estado3.getSelectedItem() == "Estado") {
					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, MeuPerfil.CIDADE);
					adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade3.setAdapter(adpCidade);
					
					cidade3 = 0;
				} else if (Integer.valueOf(sp.getInt("estado3", estado3)) != Estado3.getSelectedItem()) {
					if (Estado3.getSelectedItem().toString().equals("Estado")) {
						cidades = MeuPerfil.CIDADE;
					} else {
						cidades = Consulta(Estado3.getSelectedItem().toString());
					}

					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, cidades);
					adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade3.setAdapter(adpCidade);
					Cidade3.setSelection(cidade3);
					cidade3 = 0;
				} else {
					ArrayList list;
					if (Estado3.getSelectedItem().toString().equals("Estado")) {
						list= MeuPerfil.CIDADE;
					} else {
						list = Consulta(Estado3.getSelectedItem().toString());
					}
					
					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, list);
					adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade3.setAdapter(adpCidade);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// Same logic as the Estado1 listener, driving Cidade4 and cidade4.
		Estado4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

				ArrayList cidades;

				if (Estado4.getSelectedItem() == "Estado") {
					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, MeuPerfil.CIDADE);
					adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade4.setAdapter(adpCidade);
					
					cidade4 = 0;
				} else if (Integer.valueOf(sp.getInt("estado4", estado4)) != Estado4.getSelectedItem()) {
					if (Estado4.getSelectedItem().toString().equals("Estado")) {
						cidades = MeuPerfil.CIDADE;
					} else {
						cidades = Consulta(Estado4.getSelectedItem().toString());
					}

					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, cidades);
					adpCidade
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade4.setAdapter(adpCidade);
					Cidade4.setSelection(cidade4);
					cidade4 = 0;
				} else {
					ArrayList list;
					if (Estado4.getSelectedItem().toString().equals("Estado")) {
						list= MeuPerfil.CIDADE;
					} else {
						list = Consulta(Estado4.getSelectedItem().toString());
					}
					
					ArrayAdapter adpCidade = new ArrayAdapter(
							parentView.getContext(),
							android.R.layout.simple_spinner_item, list);
					adpCidade
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Cidade4.setAdapter(adpCidade);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// Switches between state-only mode and state-and-city mode. Cidade shows the four city
		// spinners and all eight labels; Estado hides them. The state spinners stay visible in
		// both modes.
		Tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				if (Tipo.getSelectedItem().toString().equals("Cidade")) {
					Cidade1.setVisibility(View.VISIBLE);
					Cidade2.setVisibility(View.VISIBLE);
					Cidade3.setVisibility(View.VISIBLE);
					Cidade4.setVisibility(View.VISIBLE);

					txtcidade1.setVisibility(View.VISIBLE);
					txtcidade2.setVisibility(View.VISIBLE);
					txtcidade3.setVisibility(View.VISIBLE);
					txtcidade4.setVisibility(View.VISIBLE);

					txtEstado1.setVisibility(View.VISIBLE);
					txtEstado2.setVisibility(View.VISIBLE);
					txtEstado3.setVisibility(View.VISIBLE);
					txtEstado4.setVisibility(View.VISIBLE);

				} else if (Tipo.getSelectedItem().toString().equals("Estado")) {
					Cidade1.setVisibility(View.GONE);
					Cidade2.setVisibility(View.GONE);
					Cidade3.setVisibility(View.GONE);
					Cidade4.setVisibility(View.GONE);

					txtcidade1.setVisibility(View.GONE);
					txtcidade2.setVisibility(View.GONE);
					txtcidade3.setVisibility(View.GONE);
					txtcidade4.setVisibility(View.GONE);

					txtEstado1.setVisibility(View.GONE);
					txtEstado2.setVisibility(View.GONE);
					txtEstado3.setVisibility(View.GONE);
					txtEstado4.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

	}

	/**
	 * Copies every widget value into the static fields and writes them to the two preference
	 * stores, so the next onCreate restores the screen. Positions go in as ints (truck and body as
	 * strings), and names go in as text under the keys ending in e.
	 */
	public void onPause() {
		super.onPause();
		try {
			nome = txtNome.getText().toString();
			celular = txtCelular.getText().toString();
			email = txtEmail.getText().toString();
			facebook = txtFacebook.getText().toString();
			antt = txtAnttRntrc.getText().toString();
			// Saved as strings because onCreate reads them with getString and parses them.
			caminhao = String.valueOf(Caminhao.getSelectedItemPosition());
			carroceria = String.valueOf(Carroceria.getSelectedItemPosition());

			tipo = Tipo.getSelectedItemPosition();
			caminhaoc = Caminhao.getSelectedItem().toString();
			carroceriac = Carroceria.getSelectedItem().toString();
			estado1 = Estado1.getSelectedItemPosition();
			estado2 = Estado2.getSelectedItemPosition();
			estado3 = Estado3.getSelectedItemPosition();
			estado4 = Estado4.getSelectedItemPosition();
			cidade1 = Cidade1.getSelectedItemPosition();
			cidade2 = Cidade2.getSelectedItemPosition();
			cidade3 = Cidade3.getSelectedItemPosition();
			cidade4 = Cidade4.getSelectedItemPosition();
			// getSelectedItem returns null on an empty adapter, e.g. a city spinner whose state
			// has no rows in cadastro. The resulting exception lands in the catch below, and none
			// of the values are written.
			estado1e = Estado1.getSelectedItem().toString();
			estado2e = Estado2.getSelectedItem().toString();
			estado3e = Estado3.getSelectedItem().toString();
			estado4e = Estado4.getSelectedItem().toString();
			cidade1e = Cidade1.getSelectedItem().toString();
			cidade2e = Cidade2.getSelectedItem().toString();
			cidade3e = Cidade3.getSelectedItem().toString();
			cidade4e = Cidade4.getSelectedItem().toString();

			SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
			SharedPreferences spp = getSharedPreferences(PREF_MEUPERFIL, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			SharedPreferences.Editor editor2 = spp.edit();

			editor.putString("nome", nome);
			editor.putString("celular", celular);
			editor.putString("email", email);
			editor.putString("facebook", facebook);
			editor.putString("antt", antt);
			editor.putString("caminhao", caminhao);
			editor.putString("carroceria", carroceria);
			editor.putInt("tipo", tipo);
			editor.putInt("estado1", estado1);
			editor.putInt("estado2", estado2);
			editor.putInt("estado3", estado3);
			editor.putInt("estado4", estado4);
			editor.putInt("cidade1", cidade1);
			editor.putInt("cidade2", cidade2);
			editor.putInt("cidade3", cidade3);
			editor.putInt("cidade4", cidade4);

			editor.putString("estado1e", estado1e);
			editor.putString("estado2e", estado2e);
			editor.putString("estado3e", estado3e);
			editor.putString("estado4e", estado4e);

			editor.putString("cidade1e", cidade1e);
			editor.putString("cidade2e", cidade2e);
			editor.putString("cidade3e", cidade3e);
			editor.putString("cidade4e", cidade4e);

			editor2.putString("caminhaoc", caminhaoc);
			editor2.putString("carroceriac", carroceriac);
			// commit writes synchronously, so the values are on disk before the activity can be
			// stopped.
			editor.commit();
			editor2.commit();

		} catch (Exception e) {
			Toast.makeText(this, "Mensagem salva no onPause, Erro:" + e, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Shows the save-button image, subsampled by 2 when its estimated decoded size exceeds the
	 * free memory that MemUtils.megabytesFree reports.
	 */
	private void loadImage() {
		if (readBitmapInfo() > MemUtils.megabytesFree()) {
			subSampleImage(2);
		} else {
			imgSalvar.setImageResource(R.drawable.bnt_save);
		}
	}

	/**
	 * Measures bnt_save without decoding pixels and returns its estimated size in megabytes: width
	 * x height x 4 / 1048576. For a 200 x 100 image that is 80000 / 1048576, about 0.076 MB. Only
	 * options1 is passed to a decode call, though both option sets are logged.
	 */
	private float readBitmapInfo() {
		Resources res = getResources();
		Resources res1 = getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options1.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decode fills only outWidth, outHeight and outMimeType
		// and returns no bitmap.
		Bitmap bmp = BitmapFactory.decodeResource(res1, R.drawable.bnt_save,
				options1);

		float imageHeight = options.outHeight;
		float imageWidth = options.outWidth;
		String imageMimeType = options.outMimeType;

		float imageHeight1 = options1.outHeight;
		float imageWidth1 = options1.outWidth;
		String imageMimeType1 = options1.outMimeType;

		Log.d("ScaleBeforeLoad", "w, h, type: " + imageWidth + ", "
				+ imageHeight + ", " + imageMimeType);
		Log.d("ScaleBeforeLoad", "estimated memory required in MB: "
				+ imageWidth * imageHeight * BYTES_PER_PX / (1024 * 1024f));

		Log.d("ScaleBeforeLoad", "w, h, type: " + imageWidth1 + ", "
				+ imageHeight1 + ", " + imageMimeType1);
		Log.d("ScaleBeforeLoad", "estimated memory required in MB: "
				+ imageWidth1 * imageHeight1 * BYTES_PER_PX / (1024 * 1024f));

		return imageWidth1 * imageHeight1 * BYTES_PER_PX / (1024 * 1024f);
	}

	/**
	 * Decodes bnt_save at 1/powerOf2 of its width and height and shows it in imgSalvar. powerOf2
	 * must be between 1 and 32; outside that range the method logs and returns with the image
	 * unchanged. With 2, a 200 x 100 drawable decodes to 100 x 50, a quarter of the pixels.
	 */
	private void subSampleImage(int powerOf2) {
		if (powerOf2 < 1 || powerOf2 > 32) {
			Log.e("ScaleBeforeLoad",
					"trying to appply upscale or excessive downscale: "
							+ powerOf2);
			return;
		}
		Resources res = getResources();
		Resources res1 = getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		// decodifica a imagem reduzida
		options.inJustDecodeBounds = false;
		options.inSampleSize = powerOf2;

		options1.inJustDecodeBounds = false;
		options1.inSampleSize = powerOf2;

		Bitmap bmp = BitmapFactory.decodeResource(res1, R.drawable.bnt_save,
				options1);
		imgSalvar.setImageBitmap(bmp); // set image
	}

	/**
	 * Save-button handler. It only opens the confirmation dialog; the upload and the local update
	 * run when the user answers Sim.
	 */
	public void sendJson(View view) {
		mensagemExibirConfirmacao("Atenção", "Deseja atualizar seus dados?");
	}

	/**
	 * Método que recupera o dado do BD
	 * 
	 * @param view
	 *            - componente que chamou o método
	 */
	public void getJson(View view) {
		// Sends the get-json action with an empty body. callServer reports only success or
		// failure, in a toast.
		callServer("get-json", "");
	}

	/**
	 * Método que mapeia o objeto para JSON
	 * 
	 * @param meuperfil
	 *            - objeto meuperfil
	 * @return - string JSON
	 */
	private String generateJSON(BeanMeuPerfil meuperfil) {
		// Maps the bean to a flat JSON object whose keys are the names the server action receives.
		// If a put fails, the exception is logged and the keys added so far are returned.
		JSONObject jo = new JSONObject();

		try {

			jo.put("id", meuperfil.getId());
			jo.put("nome", meuperfil.getNome());
			jo.put("celular", meuperfil.getCelular());
			jo.put("email", meuperfil.getEmail());
			jo.put("facebook", meuperfil.getFacebook());
			jo.put("caminhao", meuperfil.getCaminhao());
			jo.put("carroceria", meuperfil.getCarroceria());
			jo.put("antt", meuperfil.getAntt());
			jo.put("tipo", meuperfil.getTipo());
			jo.put("estado1", meuperfil.getEstado1());
			jo.put("cidade1", meuperfil.getCidade1());
			jo.put("estado2", meuperfil.getEstado2());
			jo.put("cidade2", meuperfil.getCidade2());
			jo.put("estado3", meuperfil.getEstado3());
			jo.put("cidade3", meuperfil.getCidade3());
			jo.put("estado4", meuperfil.getEstado4());
			jo.put("cidade4", meuperfil.getCidade4());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * Returns the cidade column of every cadastro row whose estado equals the given name, in
	 * cursor order; an unknown or placeholder name yields an empty list. The database is opened
	 * through GerenciaBD and assigned to the db field, and the cursor and helper are closed before
	 * returning. For example, Consulta("Bahia") returns the city names stored for Bahia.
	 */
	public ArrayList<String> Consulta(String estado) {
		GerenciaBD gerBd = new GerenciaBD(this);
		db = gerBd.getWritableDatabase();

		// The state name is bound as a selection argument, so names with accents or quotes are
		// matched as plain text.
		Cursor c = db.query(NOME_TABELA, new String[] { "cidade", "estado" },
				"estado=?", new String[] { estado }, null, null, null);
		
		ArrayList<String> cidades_array = new ArrayList();
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			while(!c.isAfterLast()){
				cidades_array.add(c.getString(0));
				c.moveToNext();
				
			}

		}
		c.close();
		gerBd.close();
		return cidades_array;

	}

	/**
	 * Método que coleta o JSON e mapeia para o objeto
	 * 
	 * @param data
	 *            - string JSON
	 * @return - obejto meuperfil
	 */
	private BeanMeuPerfil degenerateJSON(String data) {
		// Reads the six text fields of a JSON string into a new bean and logs them. A missing key
		// or invalid JSON throws a JSONException, which is logged, so the fields after it stay
		// unset in the returned bean. The values written back into jo do not reach the result.
		BeanMeuPerfil meuperfil = new BeanMeuPerfil();
		JSONObject jo;

		try {
			jo = new JSONObject(data);
			meuperfil.setNome(jo.getString("nome"));
			meuperfil.setCelular(jo.getString("celular"));
			meuperfil.setEmail(jo.getString("email"));
			meuperfil.setFacebook(jo.getString("facebook"));
			meuperfil.setCaminhao(jo.getString("caminhao"));
			meuperfil.setCarroceria(jo.getString("carroceria"));

			jo.put("nome", meuperfil.getNome());
			jo.put("celular", meuperfil.getCelular());
			jo.put("email", meuperfil.getEmail());
			jo.put("facebook", meuperfil.getFacebook());
			jo.put("caminhao", meuperfil.getCaminhao());
			jo.put("carroceria", meuperfil.getCarroceria());

			Log.i("Script", "Nome: " + meuperfil.getNome());
			Log.i("Script", "Celular: " + meuperfil.getCelular());
			Log.i("Script", "Email: " + meuperfil.getEmail());
			Log.i("Script", "Facebook: " + meuperfil.getFacebook());
			Log.i("Script", "Caminhao: " + meuperfil.getCaminhao());
			Log.i("Script", "Carroceria: " + meuperfil.getCarroceria());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meuperfil;
	}

	/**
	 * Método que chama o servidor
	 * @param method - botão ou ação
	 * @param data - JSON
	 */
	@SuppressLint("NewApi")
	private void callServer(final String method, final String data) {
		// Runs the network call off the UI thread, then posts a toast back to it. The reply counts
		// as success when it is neither empty nor 0.
		Thread t = new Thread() {
			public void run() {
				String dominio = "https://www.fretes.example/app_servidor/process_at_meuperfil.php";
				// method selects the server action (send-json or get-json), and data carries the
				// JSON body.
				answer = ConexaoHttpCliente_2.getSetDataWeb(dominio, method, data);
				Log.i("Script", "ANSWER: " + answer);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MeuPerfil.this, !answer.equals("") && !answer.equals("0") ? "Atualizado com sucesso!" : "Verifique sua conexão com a Internet!", Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		t.start();

	}

	/**
	 * Opens a dialog with the phone, e-mail and Facebook fields filled in from preferences. Salvar
	 * copies the edits into the profile text views only; they reach preferences at the next
	 * onPause and the server only after the save confirmation.
	 */
	public void editar(View view) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.activity_dialog_personalizado, null);
		final EditText cel = (EditText) textEntryView.findViewById(R.id.edTelefone);
		final EditText emei = (EditText) textEntryView.findViewById(R.id.edEmail);
		final EditText face = (EditText) textEntryView.findViewById(R.id.edFacebook);

		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

		// The phone field reads the telefone key, falling back to the static celular value.
		cel.setText(sp.getString("telefone", celular), TextView.BufferType.EDITABLE);
		cel.addTextChangedListener(Mask.insert("(##)#####-####", cel));
		emei.setText(sp.getString("email", email), TextView.BufferType.EDITABLE);
		face.setText(sp.getString("facebook", facebook),TextView.BufferType.EDITABLE);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Deseja alterar os dados?").setView(textEntryView)
				.setPositiveButton("Salvar",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						Log.i("AlertDialog", "Texto de entrada 1 "
								+ cel.getText().toString());
						Log.i("AlertDialog", "Texto de entrada 2 "
								+ emei.getText().toString());
						Log.i("AlertDialog", "Texto de entrada 3 "
								+ face.getText().toString());

						txtCelular.setText(cel.getText().toString());
						txtEmail.setText(emei.getText().toString());
						txtFacebook.setText(face.getText().toString());

					}
				})
				.setNegativeButton("Cancel",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();
	}

	/**
	 * Same flow for the ANTT/RNTRC code, using the ###-######## pattern.
	 */
	public void antt(View view) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.activity_antt, null);
		final EditText ant = (EditText) textEntryView.findViewById(R.id.edAntt);
		SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		ant.setText(sp.getString("antt", antt), TextView.BufferType.EDITABLE);
		ant.addTextChangedListener(Mask.insert("###-########", ant));

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Deseja alterar a antt?").setView(textEntryView)
				.setPositiveButton("Salvar",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.i("AlertDialog",
								"Texto de entrada " + ant.getText().toString());
						// Upper-casing keeps letters consistent; abc-12345678 is stored as
						// ABC-12345678.
						txtAnttRntrc.setText(ant.getText().toString().toUpperCase());
					}
				})
				.setNegativeButton("Cancel",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();
	}

	/**
	 * Replaces the positive button's default handler with this activity's onClick. The button is
	 * tagged with the BUTTON_POSITIVE id so that onClick can recognize it.
	 */
	@Override
	public void onShow(DialogInterface d) {
		Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		b.setId(DialogInterface.BUTTON_POSITIVE);
		b.setOnClickListener(this);
	}

	/**
	 * Intercepts every close path, including the back(View) handler. While ok is 0 it shows the
	 * save prompt instead of closing. Both answers set ok to 1 and call finish again, which then
	 * reaches super.finish.
	 */
	@Override
	public void finish() {
		// pergunta se deve salvar antes de sair
		if (ok == 0) {
			mensagemExibirConfirmacao("Atenção",
					"Deseja salvar os dados antes de sair?");
		} else
			super.finish();

	}

	@Override
	public void onClick(View v) {

		// Only the positive button tagged in onShow dismisses the dialog; other views are ignored.
		if (v.getId() == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
		}

	}

	/**
	 * Cria um diálogo com a tela sobre
	 * @param titulo - título da tela
	 * @param texto - texto da tela
	 */
	public void mensagemExibirConfirmacao2(String titulo, String texto) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_sobre);
	}

	/*
	 * Confirma o envio dos dados ao servidor e a gravação no banco local
	 */
	public void mensagemExibirConfirmacao(String titulo, String texto) {
		// Sim collects the screen into a BeanMeuPerfil, sends it, updates the local perfil table
		// and closes; Não just closes. Setting ok before finish is what lets finish close instead
		// of prompting again.
		AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
		mensagem.setTitle(titulo);
		mensagem.setMessage(texto);
		mensagem.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				ok = 1;
				// Logs an analytics event carrying the profile id and integration code read from
				// preferences.
				Tracker t = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);

				t.send(new HitBuilders.EventBuilder("Tela Meu Perfil - Botão Salvar", "Salvar e enviar alteraçao dos dados para o servidor ID: "+ spn.getString("id", id) + " Integração: "+ spn.getString("codintegracao", codintegracao)).build());

				SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				BeanMeuPerfil meuperfil = new BeanMeuPerfil();
				meuperfil.setId(sp.getString("id", id));
				meuperfil.setNome(txtNome.getText().toString());
				meuperfil.setCelular(txtCelular.getText().toString());
				meuperfil.setEmail(txtEmail.getText().toString());
				meuperfil.setFacebook(txtFacebook.getText().toString());
				// The server gets 1-based positions, so VLC at index 0 is sent as 1.
				meuperfil.setCaminhao(String.valueOf(Caminhao
						.getSelectedItemPosition() + 1));
				meuperfil.setCarroceria(String.valueOf(Carroceria
						.getSelectedItemPosition() + 1));
				meuperfil.setAntt(txtAnttRntrc.getText().toString());
				meuperfil.setTipo(Tipo.getSelectedItem().toString());
				meuperfil.setEstado1(Estado1.getSelectedItem().toString());
				meuperfil.setCidade1(Cidade1.getSelectedItem().toString());
				meuperfil.setEstado2(Estado2.getSelectedItem().toString());
				meuperfil.setCidade2(Cidade2.getSelectedItem().toString());
				meuperfil.setEstado3(Estado3.getSelectedItem().toString());
				meuperfil.setCidade3(Cidade3.getSelectedItem().toString());
				meuperfil.setEstado4(Estado4.getSelectedItem().toString());
				meuperfil.setCidade4(Cidade4.getSelectedItem().toString());

				String json = generateJSON(meuperfil);

				// The upload runs on its own thread, so the local update and finish below happen
				// without waiting for the reply.
				callServer("send-json", json);

				GerenciaBD banco = new GerenciaBD(getBaseContext());
				db = null;
				try {
					db = banco.getWritableDatabase();
					db.beginTransaction();
					// The UPDATE has no WHERE clause, so it rewrites every row of perfil. Here
					// truck and body are stored by name, not by the position sent to the server.
					db.execSQL("UPDATE `perfil` SET `id` = ?,"
							+ " `caminhao` = ?,"
							+ " `carroceria` = ?,"
							+ " `tipo` =  ?,"
							+ " `estado1` = ?,"
							+ " `cidade1` = ?,"
							+ " `estado2` = ?,"
							+ " `cidade2` = ?,"
							+ " `estado3` = ?,"
							+ " `cidade3` = ?,"
							+ " `estado4` = ?,"
							+ " `cidade4` =?;",
							new Object[] {
							meuperfil.getId().toString(),
							Caminhao.getSelectedItem().toString(),
							Carroceria.getSelectedItem().toString(),
							Tipo.getSelectedItem().toString(),
							Estado1.getSelectedItem().toString(),
							Cidade1.getSelectedItem().toString(),
							Estado2.getSelectedItem().toString(),
							Cidade2.getSelectedItem().toString(),
							Estado3.getSelectedItem().toString(),
							Cidade3.getSelectedItem().toString(),
							Estado4.getSelectedItem().toString(),
							Cidade4.getSelectedItem().toString() });

					// Without this mark, endTransaction rolls the update back, which is what
					// happens when execSQL throws.
					db.setTransactionSuccessful();

				} catch (Exception ex) {
					Toast.makeText(getBaseContext(), "Erro: " + ex, Toast.LENGTH_LONG).show();
				} finally {
					// db is null when opening failed, and then there is no transaction to end.
					if (db != null) db.endTransaction();
					banco.close();
				}

				// Runs even if the local update failed; ok is already 1, so the activity closes.
				finish();

			}
		});
		mensagem.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ok = 1;
				finish();
			}
		});
		mensagem.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles both photo sources. Whichever branch loads a file, the bitmap that is shown and
		// saved below comes from the wd image.
		if (data != null && requestCode == IMG_SDCARD
				&& resultCode == RESULT_OK) {
			// FOTO DA GALERIA
			Uri img = data.getData();
			// The gallery Uri is resolved to a file path through the MediaStore DATA column. If
			// the cursor is null or empty, or lacks that column, imgString stays null and no file
			// is loaded.
			String[] cols = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(img, cols, null, null,
					null);
			String imgString = null;
			if (cursor != null) {
				int indexCol = cursor.getColumnIndex(cols[0]);
				if (cursor.moveToFirst() && indexCol >= 0) imgString = cursor.getString(indexCol);
				cursor.close();
			}

			File file = imgString != null ? new File(imgString) : null;

			if (file != null) {
				// Loads the file into the WrapData image with 300 x 300 passed as the target size,
				// then records the MIME type from the file path.
				wd.getImage().setResizedBitmap(file, 300, 300);
				wd.getImage().setMimeFromImgPath(file.getPath());
			}

		} else if (requestCode == IMG_CAM && resultCode == RESULT_OK) {

			// FOTO TIRADA COM A CAMERA
			File file = new File(Environment.getExternalStorageDirectory(),
					"img.png");

			// Reads the same img.png that mensagemExibirFoto passed to the camera as EXTRA_OUTPUT.
			if (file != null) {
				wd.getImage().setResizedBitmap(file, 300, 300);
				wd.getImage().setMimeFromImgPath(file.getPath());

			}

		}

		// Shows the bitmap, saves it through Funcoes.SaveImage, and stores the returned string as
		// imgString, which onCreate later decodes as a file path.
		if (wd.getImage().getBitmap() != null) {

			imgFotoCaminhoneiro.setImageBitmap(wd.getImage().getBitmap());
			Funcoes f = new Funcoes();
			String imagem = f.SaveImage(wd.getImage().getBitmap());
			SharedPreferences sp = getSharedPreferences(PREF_CADASTRO, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("imgString", imagem);
			editor.commit();

		}

	}

	/**
	 * Photo-button handler: logs an analytics event, then offers the choice between camera and
	 * gallery.
	 */
	public void Foto(View view) {

		Tracker t = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder("Tela Meu Perfil - Botão Alterar Foto", "Alterar foto").build());

		mensagemExibirFoto("Foto do Perfil", "Selecione uma opção");
	}

	public void mensagemExibirFoto(String titulo, String texto) {
		AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
		mensagem.setTitle(titulo);
		mensagem.setMessage(texto);
		mensagem.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The capture is written to img.png on external storage; onActivityResult reads
				// that same file for IMG_CAM.
				File file = new File(Environment.getExternalStorageDirectory(),"img.png");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent, IMG_CAM);

			}
		});
		mensagem.setNegativeButton("Galeria", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Lets any app that returns images pick one; the result arrives with the
				// IMG_SDCARD request code.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, IMG_SDCARD);
			}
		});
		mensagem.show();

	}

	/**
	 * Goes through the overridden finish, so leaving still prompts to save.
	 */
	public void back(View view) {
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_meu_perfil, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
