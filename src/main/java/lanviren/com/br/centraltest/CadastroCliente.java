/*
 * Runs the first screen of a client registration: personal and address data are typed into masked
 * text fields and two spinners, and the photo is chosen from the camera or gallery. Entries are
 * saved to a private SharedPreferences file in onPause and read back in onCreate, so they survive
 * leaving and reopening the screen. The city spinner is filled from a local SQLite table, filtered
 * by the chosen state name. A background thread sends the CPF to a remote endpoint and stores the
 * reply in the static answer field. The email focus listener and VerificaCampos read that field to
 * decide whether to show the existing-registration dialog. VerificaCampos opens the truck
 * registration screen only when every check passes.
 */
package lanviren.com.br.centraltest;

import BD.BeanCadastro;
import BD.GerenciaBD;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import lanviren.com.br.centraltest.MyApp.TrackerName;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import domain.Funcoes;
import domain.WrapData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CadastroCliente extends ActionBarActivity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
	 * capture from a gallery pick.
	 */
	private static final int IMG_CAM = 1;
	private static final int IMG_SDCARD = 2;
	private ImageView imgFotoCadastro;
	private ImageView imgAddImagemFoto;
    protected SQLiteDatabase db;
    private static final String NOME_TABELA = "cadastro";
    private static final String PREF_CADASTRO = "CadastroClientePreferences";
	private static final String PREF_NAME = "MainActivityPreferences";
	/**
	 * Holds the last reply from callServer, written on a background thread and read on the UI
	 * thread. A reply of "1" is treated as "CPF already registered". A check that runs before the
	 * reply arrives sees the previous value.
	 */
	private static String answer = "";
	/**
	 * Static copies of the form values, used as defaults when reading preferences. Being static,
	 * they keep their last values across instances of this screen within the process.
	 */
	private static String nome = "";
	private static String cpf = "";
	private static String email = "";
	private static String senha = "";
	private static String verificasenha = "";
	private static String datanasc = "";
	private static String telefone = "";
	private static String celular = "";
	private static String rntrc = "";
	private static String cep = "";
	private static String endereco = "";
	private static String numero = "";
	private static String bairro = "";
	private static String complemento = "";
	private static String estadoC = "";
	private static String cidadeC = "";
	private static String imgString = "";
	private static String foto = "";
	/**
	 * Index 0 is a placeholder that VerificaCampos rejects. The selected position, not the name,
	 * is what gets persisted as "estado", so reordering this array changes which state is
	 * restored.
	 */
	private static final String[] ESTADO = new String[] {
		"Estado",
		"Acre","Alagoas","Amazonas","Amapá", "Bahia", "Ceará", "Distrito Federal", "Espírito Santo", 
		"Goiás","Maranhão", "Minas Gerais", "Mato Grosso do Sul", "Mato Grosso","Pará", "Paraíba", 
		"Pernambuco", "Piauí","Paraná", "Rio de Janeiro", "Rio Grande do Norte", "Rondônia", 
		"Roraima", "Rio Grande do Sul","Santa Catarina","Sergipe","São Paulo","Tocantins"
	};
	/**
	 * Shared list that holds only the "Cidade" placeholder after onCreate resets it; it backs the
	 * city spinner while no real state is chosen.
	 */
	public static final ArrayList<String> CIDADE = new ArrayList <String>();
	private WrapData wd; // setar a imagem
	/**
	 * cidade carries the saved city position from preferences until the state listener applies it
	 * once, after the matching cities are loaded; estado carries the saved state position.
	 */
	private int cidade=0,estado=0, verifica=0;
    private int aux=0;
    
	Spinner cmbEstado;
    Spinner cmbCidade;
    
	public EditText txtNome,txtCPF,txtEmail,txtSenha,txtVerificaSenha,txtDataNasc,txtTelefone,txtCelular,txtRNTRC,txtCEP,txtEndereco,txtNumero,
	txtBairro,txtComplemento,txtEstado,txtCidade;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.activity_cadastro_cliente);
		} catch (OutOfMemoryError e) {
		    e.printStackTrace();
		} catch (RuntimeException e) {
		    e.printStackTrace();
		}
		
		this.wd = new WrapData();
		
		//REMOVER TECLADO DE INICIO
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		cmbEstado = (Spinner)findViewById(R.id.cmbEstado);
		cmbCidade = (Spinner)findViewById(R.id.cmbCidade);
			
		CIDADE.clear(); //Limpa cidades quando retornar a tela
		CIDADE.add("Cidade");
		
		imgFotoCadastro =(ImageView)findViewById(R.id.imgFotoCadastro);
		imgAddImagemFoto =(ImageView)findViewById(R.id.imgAddImagemFoto);
		txtNome = (EditText)findViewById(R.id.txtNome);
		txtCPF = (EditText)findViewById(R.id.txtCPF);		
		// Each EditText gets a Mask watcher with its pattern. onPause stores the field text as
		// shown, except the CPF, which has '.' and '-' removed before saving.
		txtCPF.addTextChangedListener(Mask.insert("###.###.###-##", txtCPF));// mascara
		txtEmail = (EditText)findViewById(R.id.txtEmail);
		txtSenha = (EditText)findViewById(R.id.txtSenha);
		txtVerificaSenha = (EditText)findViewById(R.id.txtVerificaSenha);
	    txtDataNasc = (EditText)findViewById(R.id.txtDataNasc);
	    txtDataNasc.addTextChangedListener(Mask.insert("##/##/####", txtDataNasc));//mascara
		txtTelefone = (EditText)findViewById(R.id.txtTelefone);
		txtTelefone.addTextChangedListener(Mask.insert("(##)####-####", txtTelefone));//mascara
		txtCelular = (EditText)findViewById(R.id.txtCelular);
		txtCelular.addTextChangedListener(Mask.insert("(##)#####-####", txtCelular));//mascara
		txtRNTRC = (EditText)findViewById(R.id.txtRNTRC);
		txtRNTRC.addTextChangedListener(Mask.insert("###-########", txtRNTRC));
		txtCEP = (EditText)findViewById(R.id.txtCEP);
		txtCEP.addTextChangedListener(Mask.insert("#####-###", txtCEP));
	    txtEndereco = (EditText)findViewById(R.id.txtEndereco);
		txtNumero = (EditText)findViewById(R.id.txtNumero);
		txtBairro = (EditText)findViewById(R.id.txtBairro);
		txtComplemento = (EditText)findViewById(R.id.txtComplemento);

		// Both spinners use the platform's simple item layouts; the city adapter is replaced each
		// time a state is selected.
		ArrayAdapter<String> adpEstado = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ESTADO );
		adpEstado.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbEstado.setAdapter(adpEstado);
		
		
		ArrayAdapter<String> adpCidade = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CIDADE );
		adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbCidade.setAdapter(adpCidade); 
		
		//Verifica cadastro existente
	    verificaCadastro();
	    VerificaCadastro1();
	    
	    
	    // Restores the last saved form. Each getString or getInt default is the current static
	    // value, so a missing key leaves the in-memory value unchanged.
	    try{
	    	SharedPreferences sp = getSharedPreferences(CadastroCliente.PREF_CADASTRO, MODE_PRIVATE);	 
			nome = sp.getString("nome", nome);
			cpf = sp.getString("cpf", cpf);
			email = sp.getString("email", email);
			senha = sp.getString("senha", senha);
			verificasenha = sp.getString("verificasenha", verificasenha);
			datanasc = sp.getString("datanasc", datanasc);
			telefone = sp.getString("telefone", telefone);
			celular = sp.getString("celular", celular);
			rntrc = sp.getString("rntrc", rntrc);
			cep = sp.getString("cep", cep);
			endereco = sp.getString("endereco", endereco);
			numero = sp.getString("numero", numero);
			bairro = sp.getString("bairro", bairro);
			estado = sp.getInt("estado", estado);
			cidade = sp.getInt("cidade",cidade);
			complemento = sp.getString("complemento", complemento);
			imgString = sp.getString("imgString", imgString);
			aux = sp.getInt("aux", aux);
			
			// A non-empty imgString is a file path written by onActivityResult; it is decoded from
			// disk and shown as the profile photo.
			if(imgString!=""){
		          Bitmap bMap = BitmapFactory.decodeFile(imgString);  
		          imgFotoCadastro.setImageBitmap(bMap);
			}
		 
			txtNome.setText(nome);
			txtCPF.setText(cpf);
			txtEmail.setText(email);
			txtSenha.setText(senha);
			txtVerificaSenha.setText(verificasenha);
			txtDataNasc.setText(datanasc);
			txtTelefone.setText(telefone);
			txtCelular.setText(celular);
			txtRNTRC.setText(rntrc.toUpperCase());
			txtCEP.setText(cep);
			txtEndereco.setText(endereco);
			txtNumero.setText(numero.toUpperCase());
			txtBairro.setText(bairro);
		    // The city spinner is not set here because its items depend on the state. Selecting
		    // the state fires the listener below, which loads that state's cities and applies the
		    // saved city position.
		    cmbEstado.setSelection(estado);
			txtComplemento.setText(complemento); 
		 
	 }
	 
	 catch(Exception e){
	     Toast.makeText(this, "Erro ao retornar a mensagem no onCreate:"
	     +e,Toast.LENGTH_LONG).show();
	 }
	    
		  // Rebuilds the city list whenever the state spinner changes, including the selection
		  // made during restore in onCreate.
		  cmbEstado.setOnItemSelectedListener(new OnItemSelectedListener() {
			  
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				    SharedPreferences sp = getSharedPreferences(CadastroCliente.PREF_CADASTRO, MODE_PRIVATE);
				    // The placeholder state brings back the one-item placeholder city list and
				    // drops any pending saved city position.
				    if (cmbEstado.getSelectedItem()=="Estado") {
		              ArrayAdapter<String> adpCidade = new ArrayAdapter<String>(parentView.getContext(), android.R.layout.simple_spinner_item, CIDADE);
				      adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				      cmbCidade.setAdapter(adpCidade); 
				      cidade=0;		    
				    }else{
				    	if(Integer.valueOf(sp.getInt("estado", estado))!=cmbEstado.getSelectedItem()){
		              ArrayList<String> cidades;
		            		  if (cmbEstado.getSelectedItem().toString().equals("Estado")) {
		            			   cidades = CIDADE;
		            		  }else{
		            		       // Cities come from Consulta, keyed by the state's display name,
		            		       // for example "São Paulo".
		            		       cidades = Consulta(cmbEstado.getSelectedItem().toString());
		            	     }  
				      ArrayAdapter<String> adpCidade = new ArrayAdapter<String>(parentView.getContext(), android.R.layout.simple_spinner_item, cidades);
				      adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				      cmbCidade.setAdapter(adpCidade);
				      // Applies the pending city position and then clears it, so it is used only
				      // once. Example: saved estado 26 ("São Paulo") and cidade 5 select the sixth
				      // São Paulo city on return; a later state change starts at the first city.
				      cmbCidade.setSelection(cidade);
				      cidade=0;
				}	else{
					
					ArrayList<String> cidades;
    		        if (cmbEstado.getSelectedItem().toString().equals("Estado")) {
    			         cidades = CIDADE;
    		        }else{
    		             cidades = Consulta(cmbEstado.getSelectedItem().toString());
		           }
    		      // Same list rebuild, but without applying a city position.
    		      ArrayAdapter<String> adpCidade = new ArrayAdapter<String>(parentView.getContext(), android.R.layout.simple_spinner_item, cidades);
			      adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			      cmbCidade.setAdapter(adpCidade);
					
				}
			}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
				
		 });
	}
	
		
        /**
         * Saves the whole form on every pause so it can be restored by onCreate. Positions
         * (estado, cidade) restore the spinners, while the names (estadoC, cidadeC) are saved as
         * shown. The photo path is not written here; onActivityResult stores it.
         */
        @Override
		 public void onPause() {
		   super.onPause();
		   try{
		     SharedPreferences sp = getSharedPreferences(CadastroCliente.PREF_CADASTRO,MODE_PRIVATE);
		   
		     nome = txtNome.getText().toString();
		     cpf = txtCPF.getText().toString();
		     email = txtEmail.getText().toString();
		     senha = txtSenha.getText().toString();
		     verificasenha = txtVerificaSenha.getText().toString();
		     datanasc = txtDataNasc.getText().toString();
		     telefone = txtTelefone.getText().toString();
		     celular = txtCelular.getText().toString();
		     rntrc = txtRNTRC.getText().toString();
		     cep = txtCEP.getText().toString();
		     endereco = txtEndereco.getText().toString();
		     numero = txtNumero.getText().toString();
		     bairro = txtBairro.getText().toString();
		     estado = cmbEstado.getSelectedItemPosition();
		     cidade = cmbCidade.getSelectedItemPosition();
		     estadoC = cmbEstado.getSelectedItem().toString();
		     cidadeC = cmbCidade.getSelectedItem().toString();
		     complemento = txtComplemento.getText().toString();
		   
		     Editor editor = sp.edit();
		     editor.putString("nome",nome);
		     // Strips the CPF mask before saving, for example "123.456.789-09" becomes
		     // "12345678909".
		     editor.putString("cpf", cpf.replace("-", "").replace(".", "").toString());
		     editor.putString("email", email);
		     editor.putString("senha", senha);
		     editor.putString("verificasenha", verificasenha);
		     editor.putString("datanasc", datanasc);
		     editor.putString("telefone", telefone);
		     editor.putString("celular", celular);
		     editor.putString("rntrc", rntrc);
		     editor.putString("cep", cep);
		     editor.putString("endereco", endereco);
		     editor.putString("numero", numero);
		     editor.putString("bairro", bairro);
		     editor.putInt("estado", estado);
		     editor.putInt("cidade", cidade);
		     editor.putString("estadoC", estadoC);
		     editor.putString("cidadeC", cidadeC);
		     editor.putString("complemento", complemento);
		     // commit writes synchronously, so the values are on disk before the screen goes to
		     // the background.
		     editor.commit();
		     
		    	 // Re-shows the saved photo and hides the add-photo icon once a photo path exists.
		    	 if (imgString!="") {
			          Bitmap bMap = BitmapFactory.decodeFile(imgString);  
			          imgFotoCadastro.setImageBitmap(bMap);
			    }
		    	if(!imgString.equals("")){
				   imgAddImagemFoto.setVisibility(View.GONE);
				}

	      }catch(Exception e){
		     Toast.makeText(this, "Mensagem salva no onPause, Erro:"+e,Toast.LENGTH_LONG).show();
	      }
	   }
        
  	 @Override
  	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {	  
 		  // Verifica se o usuário escolheu uma imagem 		  
        if (data!=null && requestCode == IMG_SDCARD && resultCode == RESULT_OK) {								  		        
    		// A gallery pick returns a content Uri; the MediaStore DATA column is queried to turn
    		// it into a file path.
    		Uri img = data.getData();		    
	        String[] cols = {MediaStore.Images.Media.DATA};		    
	        Cursor cursor = getContentResolver().query(img, cols, null, null, null);		    
	        // This local imgString hides the static field; the static one is updated only after
	        // the image is saved below.
	        String imgString = null;
	        if (cursor != null) {
	        	int indexCol = cursor.getColumnIndex(cols[0]);
	        	
	        	// If the cursor is empty or lacks the column, the path stays null and no image is
	        	// loaded.
	        	if (cursor.moveToFirst() && indexCol >= 0) imgString = cursor.getString(indexCol);		    
	        	cursor.close();		    
	        }
	        File file = imgString != null ? new File(imgString) : null;	  
  		    if(file != null) { 	 
  		      this.wd.getImage().setResizedBitmap(file, 300, 300);
  		      this.wd.getImage().setMimeFromImgPath(file.getPath());   		        
    		}
        }
  		//Verifica se o usuário tirou uma foto  
  		else if (requestCode == IMG_CAM && resultCode == RESULT_OK) {  
  		    // Reads back the fixed img.png in external storage that the camera intent was told to
  		    // write to in mensagemExibirConfirmacao.
  		    File file = new File(Environment.getExternalStorageDirectory(), "img.png");  
  		    if(file != null) {  
  		      this.wd.getImage().setResizedBitmap(file, 300, 300);	  		      
  		      this.wd.getImage().setMimeFromImgPath(file.getPath());
  		      }  
  		   }  
  		
  		  //Verifica se a imagem foi obtida por um dos métodos anteriores  
  		  if (wd.getImage().getBitmap() != null) {  
  		    //Mostra a imagem e salva o caminho nas preferências  
  		    imgFotoCadastro.setImageBitmap(this.wd.getImage().getBitmap());
  		    
  		    // Funcoes.SaveImage returns a path that is stored under "imgString" and in the static
  		    // field. onCreate and onPause later decode the photo from that path.
  		    Funcoes f = new Funcoes();
			String imagem = f.SaveImage(this.wd.getImage().getBitmap());
  		    SharedPreferences sp = getSharedPreferences(CadastroCliente.PREF_CADASTRO,MODE_PRIVATE);  	
        	Editor editor = sp.edit();
  		    editor.putString("imgString",imagem);  
  		    editor.commit();
  		    imgString = imagem;
  		    
  		    }
	}
        
	/**
	 * Runs the checks in form order and stops at the first failure with a toast. It starts
	 * CadastroClienteCaminhao only when all checks pass and the server reply is not "1". It is
	 * meant to run after callServer has updated answer, which is why Continuar calls it from the
	 * reply callback.
	 */
	public void VerificaCampos(){
		try{

	    if (txtNome.getText().toString().equals("")){
		    Toast.makeText(this, "Preencha o Nome", Toast.LENGTH_LONG).show();
		}else if(txtCPF.getText().toString().equals("")){
		     Toast.makeText(this, "Preencha o CPF", Toast.LENGTH_LONG).show();
		}else if (!validaCPF(txtCPF.getText().toString())||
				  txtCPF.getText().toString().equals("11111111111")||
				  txtCPF.getText().toString().equals("22222222222")||
				  txtCPF.getText().toString().equals("33333333333")||
				  txtCPF.getText().toString().equals("44444444444")||
				  txtCPF.getText().toString().equals("55555555555")||
				  txtCPF.getText().toString().equals("66666666666")||
				  txtCPF.getText().toString().equals("77777777777")||
				  txtCPF.getText().toString().equals("88888888888")||
				  txtCPF.getText().toString().equals("99999999999")||
				  txtCPF.getText().toString().equals("00000000000")){
			    Toast.makeText(this, "CPF Invalido", Toast.LENGTH_LONG).show();
		}else if (txtEmail.getText().toString().equals("")){
			    Toast.makeText(this, "Preencha o Email", Toast.LENGTH_LONG).show();
		}else if (txtSenha.getText().toString().equals("")){ 
		    	Toast.makeText(this, "Preencha a Senha", Toast.LENGTH_LONG).show();
		}else if (!(validaSenha(txtSenha.getText().toString(), txtVerificaSenha.getText().toString())==true)){
			    Toast.makeText(this, "Senha incompatíveis, digite novamente", Toast.LENGTH_LONG).show();
			    txtSenha.requestFocus();
		}else if (txtDataNasc.getText().toString().equals("")){ 
			    Toast.makeText(this, "Preencha a Data de Nascimento", Toast.LENGTH_LONG).show();
		}else if (txtTelefone.getText().toString().equals("")){
			    Toast.makeText(this, "Preencha o Telefone", Toast.LENGTH_LONG).show();
		}else if (txtCelular.getText().toString().equals("")){ 
			    Toast.makeText(this, "Preencha o Celular", Toast.LENGTH_LONG).show();
		}else if (txtCEP.getText().toString().equals("")){  
			    Toast.makeText(this, "Preencha o CEP", Toast.LENGTH_LONG).show();
	    }else if (txtEndereco.getText().toString().equals("")){   
		        Toast.makeText(this, "Preencha o Endereço", Toast.LENGTH_LONG).show();
		}else if (txtNumero.getText().toString().equals("")){   
			    Toast.makeText(this, "Preencha o Número", Toast.LENGTH_LONG).show();
		}else if (txtBairro.getText().toString().equals("")){
			    Toast.makeText(this, "Preencha o Bairro", Toast.LENGTH_LONG).show();
		}else if (cmbEstado.getSelectedItem().toString().equals("Estado")){ 
			    Toast.makeText(this, "Escolha um Estado", Toast.LENGTH_LONG).show();	
	    }else if (cmbCidade.getSelectedItem().toString().equals("Cidade")){   
	            	
		    Toast.makeText(this, "Escolha uma Cidade", Toast.LENGTH_LONG).show();	            	
		}
		
		else if(answer.equals("1")){
				mensagemExibirVerificaCadastro("Esqueceu a sua senha?","Você já possui um cadastro realizado com este CPF");
		        
		    }else{
		    	
		      Intent i = new Intent(this, CadastroClienteCaminhao.class); 
				startActivity(i);
						
		    }
			
			}
		catch(Exception e){
			// Any exception, such as a non-digit CPF making validaCPF's parseInt throw, ends the
			// checks with this toast.
			Toast.makeText(getBaseContext(), "Erro: "+ e, Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	/**
	 * Sends an analytics event, strips the CPF mask in the field, and asks the server about that
	 * CPF. VerificaCampos runs on the UI thread only after the reply is stored, so it sees a fresh
	 * answer.
	 */
	public void Continuar (View view){
		
		Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder(
		"Tela Cadastro Cliente - Botão Continuar",
		"Abrir Cadastro Caminhão")
		.build());
		
		txtCPF.setText(txtCPF.getText().toString().replace(".", "").replace("-", ""));
		//Verificando cpf cliente: os campos são verificados com a resposta desta consulta
		callServer("send-json", txtCPF.getText().toString(), new Runnable() {
			public void run() { VerificaCampos(); }
		});
	}
	
	
	/**
	 * Sends an analytics event and closes this screen.
	 */
	public void Cancelar (View view){
		
		Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder(
		"Tela Cadastro Cliente - Botão Cancelar",
		"Abrir Tela Login")
		.build());
		
		finish();
	}
	
	//Verifica CPF
	public void sendJson() {
		callServer("send-json", txtCPF.getText().toString().replace(".", "").replace("-", ""), null);
	}

	/**
	 * Sends "get-json" with empty data; the reply also lands in answer.
	 */
	public void getJson(View v) {
		callServer("get-json", "", null);
	}

	/**
	 * Builds an object holding only the CPF. A JSONException is printed and the object is returned
	 * as built so far.
	 */
	private String generateJSON(BeanCadastro cadastro) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("cpf", cadastro.getCpf());
	    } catch (JSONException e) {
	    	e.printStackTrace();
		}

		return jo.toString();
	}
	
	// Desserializa a partir de um JSON
	private BeanCadastro degenerateJSON(String data) {
		BeanCadastro cadastro = new BeanCadastro();
		
		try
	    {
	    	JSONObject jo = new JSONObject(data);
	    	            	
	    	//Colocar os campos de acordo com o Banco de Dados
	    	cadastro.setNome(jo.getString("nome"));
			cadastro.setCpf(jo.getString("cpf"));
			cadastro.setEmail(jo.getString("email"));
			cadastro.setSenha(jo.getString("senha"));
			cadastro.setDatanasc(jo.getString("datanasc"));
			cadastro.setTelefone(jo.getString("telefone"));
			cadastro.setCelular(jo.getString("celular"));
			cadastro.setRntrc(jo.getString("rntrc"));
			cadastro.setCep(jo.getString("cep"));
			cadastro.setEndereco(jo.getString("endereco"));
			cadastro.setNumero(jo.getString("numero"));
			cadastro.setBairro(jo.getString("bairro"));
			cadastro.setEstado(jo.getString("estado"));
			cadastro.setCidade(jo.getString("cidade"));
			cadastro.setComplemento(jo.getString("complemento"));
	    	
			jo.put("nome", cadastro.getNome());
			jo.put("cpf", cadastro.getCpf());
			jo.put("email", cadastro.getEmail());
			jo.put("senha", cadastro.getSenha());
			jo.put("datanasc", cadastro.getDatanasc());
			jo.put("telefone", cadastro.getTelefone());
			jo.put("celular", cadastro.getCelular());
			jo.put("rntrc", cadastro.getRntrc());
			jo.put("cep", cadastro.getCep());
			jo.put("endereco", cadastro.getEndereco());
			jo.put("numero", cadastro.getNumero());
			jo.put("bairro", cadastro.getBairro());
			jo.put("estado", cadastro.getEstado());
			jo.put("cidade", cadastro.getCidade());
			jo.put("complemento", cadastro.getComplemento());
			
			// Every parsed field except the password is written to logcat under the "Script" tag.
			Log.i("Script", "Nome: "+cadastro.getNome());
			Log.i("Script", "CPF: "+cadastro.getCpf());
			Log.i("Script", "Email: "+cadastro.getEmail());
			Log.i("Script", "DataNasc: "+cadastro.getDatanasc());
			Log.i("Script", "Telefone: "+cadastro.getTelefone());
			Log.i("Script", "Celular: "+cadastro.getCelular());
			Log.i("Script", "RNTRC: "+cadastro.getRntrc());
			Log.i("Script", "CEP: "+cadastro.getCep());
			Log.i("Script", "Endereço: "+cadastro.getEndereco());
			Log.i("Script", "Número: "+cadastro.getNumero());
			Log.i("Script", "Bairro: "+cadastro.getBairro());
			Log.i("Script", "Estado: "+cadastro.getEstado());
			Log.i("Script", "Cidade: "+cadastro.getCidade());
			Log.i("Script", "Complemento: "+cadastro.getComplemento());
	        
	    }
		
	    catch(JSONException e)
	    {
	        e.printStackTrace();
	    }
		
		return cadastro;
	}

	/**
	 * The HTTP call runs on a new thread each time, because it blocks. The optional callback is
	 * posted back with runOnUiThread, since it touches views. Two quick calls can finish in either
	 * order, and the last to finish sets answer.
	 */
	@SuppressLint("NewApi")
	private void callServer(final String method, final String data, final Runnable depois) {
		Thread t = new Thread() {
			public void run() {
				answer = ConexaoHttpCliente_2.getSetDataWeb("https://www.cargo-portal.example/app/process_confirma_cpf.php",
						method, data);
	            Log.i("Script","ANSWER: "+answer);
	            if (depois != null) runOnUiThread(depois);
		}
		};
		t.start();
	}
	
//Verifica a senha se equivalem
private boolean validaSenha (String senha, String valida) 
{   
	boolean resultado = false;

  if (senha.equals(valida)) {
	resultado = true;
  }
	return resultado;
} 




// Verifica CPF
private static boolean validaCPF(String cpf) {
	boolean ret = false;
	String base = "000000000";
	if (cpf.length() <= 11) {
		// Completa com zeros à esquerda
		if (cpf.length() < 11) {
			cpf = base.substring(0, 11 - cpf.length()) + cpf;
			cpf.substring(0, 9);
		}
		cpf.substring(0, 9);
		String digitos = cpf.substring(9, 11);
		int soma = 0;
		int multiplicador = 11;
		int[] valores = new int[11];
		// First check digit: the first nine digits are weighted 10 down to 2, and a remainder
		// below 2 gives 0, otherwise 11 minus the remainder. For 111444777, the sum is 162, the
		// remainder 8, so the digit is 3.
		for (int i = 0; i < 9; i++) {
			valores[i] = Integer.parseInt(""+cpf.charAt(i));
			if (i < 9)
				soma += valores[i] * (multiplicador-- - 1);
		}
		int resto = soma % 11;
		if (resto < 2)
			valores[9] = 0;
		else
			valores[9] = 11 - resto;
		// Second check digit: the ten digits, including the computed one, are weighted 11 down to
		// 2. For 1114447773, the sum is 204, the remainder 6, so the digit is 5, and 11144477735
		// passes.
		soma = 0;
		multiplicador = 11;
		for (int i = 0; i < 10; i++)
			soma += valores[i] * multiplicador--;
		resto = soma % 11;
		if (resto < 2)
			valores[10] = 0;
		else
			valores[10] = 11 - resto;
		// Compares each computed digit with the typed check digits as one-character strings.
		if (digitos.substring(0, 1).equalsIgnoreCase(new Integer(valores[9]).toString()) &&
			digitos.substring(1, 2).equalsIgnoreCase(new Integer(valores[10]).toString()))
			ret = true;
	}
	return ret;
}

	
/**
 * Sends an analytics event, then offers camera or gallery through mensagemExibirConfirmacao.
 */
public void Foto(View view){
	
	Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
	t.send(new HitBuilders.EventBuilder(
	"Tela Cadastro Cliente - Botão Adicionar Foto",
	"Adicionar uma foto")
	.build()); 
	
	mensagemExibirConfirmacao("Foto do Perfil", "Selecione uma opção");
	      
}	
		
	/**
	 * Both buttons start an activity for a result; the chosen image is handled in onActivityResult
	 * under IMG_CAM or IMG_SDCARD.
	 */
	public void mensagemExibirConfirmacao(String titulo, String texto) {
			
		try{
			AlertDialog.Builder mensagem = new AlertDialog.Builder(this);			
			mensagem.setTitle(titulo);
			mensagem.setMessage(texto);
			
			mensagem.setPositiveButton("Camera", new DialogInterface.OnClickListener() {				
					@Override
		            public void onClick(DialogInterface dialog, int which) {
		            	//Cria o arquivo sdcard
		            	File file = new File(Environment.getExternalStorageDirectory(), "img.png");  
		            	//Instancia o intent para abrir a câmera 
		            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            	    // The camera writes to this exact file, which is the same path
	            	    // onActivityResult reads for IMG_CAM.
	            	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
	            	    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	            	  //Com a Activity é preciso usar o resultado (teste resultCode) para saber como processar a imagem 
	            	    startActivityForResult(intent, IMG_CAM);	            		
		            }
		        });
				mensagem.setNegativeButton("Galeria", new DialogInterface.OnClickListener() {
					@Override
		            public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						    // Define o tipo de conteúdo como imagem.
						    intent.setType("image/*");					    
						    startActivityForResult(intent, IMG_SDCARD);
			        }
			    }); 
				mensagem.show();   
			}
			catch(Exception e){
				Toast.makeText(getBaseContext(), "Erro: "+ e, Toast.LENGTH_LONG).show();
			} 
    } 
	
    /**
     * Returns the cidade column of every "cadastro" row whose estado equals the given name, in
     * cursor order. It returns an empty list when no row matches. The name must match the table's
     * spelling exactly, and the list carries no "Cidade" placeholder.
     */
    public ArrayList<String> Consulta(String estado) {
        
        GerenciaBD gerBd = new GerenciaBD(this);
        db = gerBd.getWritableDatabase();

        //Cursor representa o conjunto de resultado da Query, por iniciar do topo não tem registro                
        Cursor c = db.query(NOME_TABELA, new String [] {"cidade", "estado"},"estado=?",new String[]{estado},null, null,null);
        
        ArrayList<String> cidades_array = new ArrayList<String>();

    //Só percorre quando existe registro
    if (c.getCount() > 0) {
        c.moveToFirst(); //Irá o primeiro registro
        
        while(!c.isAfterLast()) { //Adiciona a cidade de cada registro
            cidades_array.add(c.getString(0));
            c.moveToNext();
            
        }
    }
        // The cursor and the helper are closed before returning, so the db field is not usable
        // after this call.
        c.close();
        gerBd.close();
        // Retorna a lista de cidades do estado
        return cidades_array;
    }
    
    /**
     * Starting the check when the CPF field loses focus gives the reply time to arrive before the
     * email field loses focus.
     */
    public void verificaCadastro(){
		txtCPF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		            	sendJson();
					} catch (Exception e) {
						
						Toast.makeText(getBaseContext(), "Erro: ao verificar Cadastro"+ e, Toast.LENGTH_LONG).show();
					}
		            }
		        }
		    });
		  }	
    
    /**
     * The dialog appears only if the earlier CPF check has already stored "1".
     */
    public void VerificaCadastro1(){
		txtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {	    
		        	
		        	if(answer.equals("1")){
			            try {
						    
			            	mensagemExibirVerificaCadastro("Esqueceu a sua senha?","Você já possui um cadastro realizado com este CPF");
		 
						} catch (Exception e) {
							
							Toast.makeText(getBaseContext(), "Erro: "+ e, Toast.LENGTH_LONG).show();
						} 
		        	}
		            }
		        }
		    });
		  }
	
	  /**
	   * "Recuperar senha" logs an event and opens EsqueciMinhaSenha; "Sair" closes this screen.
	   */
	  public void mensagemExibirVerificaCadastro(String titulo, String texto) {
			
			AlertDialog.Builder mensagem = new AlertDialog.Builder(this);			
			mensagem.setTitle(titulo);
			mensagem.setMessage(texto);
			mensagem.setPositiveButton("Recuperar senha", new DialogInterface.OnClickListener() {    
			public void onClick(DialogInterface dialog, int which) { 
				
				try{
				Tracker t = ((MyApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder(
				"Tela Cadastro Cliente - Botão Esqueci minha senha",
				"Abrir Tela Esqueci minha senha")
				.build());
					  Intent it = new Intent(CadastroCliente.this, EsqueciMinhaSenha.class);
					  startActivity(it);
			        }
			        catch(Exception e){
			           Toast.makeText(getBaseContext(), "Erro: "+ e, Toast.LENGTH_LONG).show();
			        }
			        }
			    });
			   mensagem.setNegativeButton("Sair", new DialogInterface.OnClickListener() {
				   
				   public void onClick(DialogInterface dialog, int which) {
				        try {
				        
				        	finish();
				        	
				        } catch (Exception e) {
						
				        	Toast.makeText(getBaseContext(), "Erro: "+ e, Toast.LENGTH_LONG).show();
				        } 
			        }
			    });     
				mensagem.show();   
			
	  }
	  
	  /**
	   * Single-button variant that opens the recovery page in a browser with ACTION_VIEW instead
	   * of an in-app screen.
	   */
	  public void mensagemExibirVerificaCadastro2(String titulo, String texto) {
			
			AlertDialog.Builder mensagem = new AlertDialog.Builder(this);			
			mensagem.setTitle(titulo);
			mensagem.setMessage(texto);
			mensagem.setPositiveButton("Recuperar senha", new DialogInterface.OnClickListener() {    
		    public void onClick(DialogInterface dialog, int which) { 
		             Intent	browserIntent = new Intent(Intent.ACTION_VIEW,  
		            		 Uri.parse("https://www.cargo-portal.example/page_assinante/a_login.asp"));
		              startActivity(browserIntent);		
		        } 
		    });
				mensagem.show();   
			
	  }
	  
	  /**
	   * Closes this screen, the same as Cancelar but without an analytics event.
	   */
	  public void back(View view){
			finish();
	    }
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_cadastro_cliente, menu);
		return true;
	}

	/**
	 * The settings item is consumed with no action; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
