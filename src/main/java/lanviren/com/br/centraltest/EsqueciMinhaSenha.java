/*
 * Password-recovery screen: the user types a masked CPF, and the code strips the mask, checks its
 * two mod-11 check digits and rejects numbers made of one repeated digit. If a network is up, it
 * then posts the digits to the server on a worker thread. The server's reply goes to
 * EsqueciSenhaResposta as the "answer" extra, and this screen finishes. Each press also sends an
 * analytics event tagged with the user id stored in shared preferences. Control runs from
 * NovaSenha to VerificaCampos, then to sendJson and callServer, with validaCPF and verificaConexao
 * as checks along that path.
 */
package lanviren.com.br.centraltest;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EsqueciMinhaSenha extends ActionBarActivity {
	private  AnimationDrawable frameAnimation;
	/**
	 * Fallback for the "id" preference lookup when no id has been saved.
	 */
	private static String id = "";
	/**
	 * Holds the last server reply. It is written by the worker thread in callServer and is static,
	 * so every instance shares it.
	 */
	private static String answer="";
	
	private static final String PREF_NAME = "MainActivityPreferences";
	
	ImageView imgEnviarNovaSenha;
	ImageView imgCarregandoSenha;
	ImageView ImgPesquisandoView;
	EditText txtCpf = null;
	
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        setContentView(R.layout.activity_esqueci_minha_senha);
        }catch(OutOfMemoryError EE){
            EE.printStackTrace();
        }
        catch(RuntimeException RE){
        	RE.printStackTrace();
        }
        txtCpf = (EditText)findViewById(R.id.txtCpfSenha);
        // The mask formats keystrokes as ###.###.###-##, so later code must remove the dots and
        // dash before validating or sending.
        txtCpf.addTextChangedListener(Mask.insert("###.###.###-##", txtCpf));
        
        imgEnviarNovaSenha = (ImageView)findViewById(R.id.imgEnviarNovaSenha);
        ImgPesquisandoView = (ImageView)findViewById(R.id.img_carregando);
        ImgPesquisandoView.setBackgroundResource(R.drawable.animacao_carregando);
        // The background set just above is the animation drawable, so this cast gives the handle
        // that callServer starts and stops.
        frameAnimation = (AnimationDrawable) ImgPesquisandoView.getBackground();
        // Stays hidden until a request is in flight.
        ImgPesquisandoView.setVisibility(View.INVISIBLE);
    }//OnCreate
    
    // Enviar nova senha
    public void NovaSenha(View view){
    	// Logs the press with the saved id, or the static default, before any validation, so the
    	// event is sent even when the CPF later fails.
    	SharedPreferences sp = getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
    	Tracker t = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
    	t.send(new HitBuilders.EventBuilder()
        .setCategory("Tela Esqueci Minha Senha - Botao Enviar Nova Senha")
        .setAction("Abrir Esqueci senha resposta ID: " + sp.getString("id", id))
        .build());
    	VerificaCampos();
    }
    
    /**
     * Either shows a toast or starts the request; nothing is sent when the CPF fails or there is
     * no connection.
     */
    public void VerificaCampos(){
    	Tracker t = ((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
    	try{
    	
    	// Any exception in this block ends in the "Preencha o CPF" toast below. Examples are an
    	// empty or very short field making the padding in validaCPF throw, or a non-digit
    	// character failing to parse.
    	String cpf = txtCpf.getText().toString();
    	cpf = cpf.replace(".", "");
    	cpf = cpf.replace("-", "");
    	
    	// CPFs com todos os digitos iguais passam no calculo, mas sao invalidos
    	if(validaCPF(cpf) == false || cpf.equals( "11111111111")
    			|| cpf.equals( "22222222222")
    			|| cpf.equals( "33333333333")
    			|| cpf.equals( "44444444444")
    			|| cpf.equals( "55555555555")
    			|| cpf.equals( "66666666666")
    			|| cpf.equals( "77777777777")
    			|| cpf.equals( "88888888888")
    			|| cpf.equals( "99999999999")
    			|| cpf.equals( "00000000000")){
    		Toast.makeText(this, "CPF Invalido", Toast.LENGTH_LONG).show();
    		return;
    	}
    	else if(verificaConexao())
    	{
	    	// Reached only for a CPF that passed both checks while a network is up.
	    	sendJson();	
	    }else
	    {
	    	SharedPreferences sp = getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
	    	// Offline case: records the failed attempt in analytics and asks the user to check the
	    	// connection.
	    	t.send(new HitBuilders.EventBuilder()
	        .setCategory("Tela Esqueci Minha Senha - Botão Acessar minha conta")
	        .setAction("Sem conexao "+ "ID: " + sp.getString("id", id))
	        .build());
	    	Toast.makeText(this, "Verifique sua conexão com a Internet!", Toast.LENGTH_LONG).show();
	    }
    	}catch(Exception E)
    	{
    		Toast.makeText(this, "Preencha o CPF", Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Returns true when the last two of eleven digits equal the check digits computed from the
     * first nine; input longer than 11 characters returns false at once. Example for 123456789:
     * the first sum is 210 and 210 % 11 = 1, so the first digit is 0. The second sum is 255 and
     * 255 % 11 = 2, so the second digit is 11 - 2 = 9, and "12345678909" is accepted.
     */
    private static boolean validaCPF(String CPF) {
    		boolean ret = false;
    		
    		 String base = "000000000";
    		    
    		    String digitos;
    		    String digitos_base;
    		    int[] verificadores = new int[11];
    		    int soma;
    		    int resto;
    		    int peso;
    		    int i;
    		    
    		    if(CPF.length()<=11 )
    			{
    		    // Se o número do CPF for menor que 11 sera feito o pad left com zeros
    		    if(CPF.length()<11 ){
    		        // Left-pads with zeros to 11 characters, so "123456789" becomes "00123456789".
    		        // base holds nine zeros, so only inputs of 2 to 10 characters can be padded;
    		        // shorter ones throw StringIndexOutOfBoundsException, which the caller's catch
    		        // handles.
    		        CPF = base.substring(0, 11 - CPF.length()) + CPF;
    		    }
    		    
    		    digitos_base = CPF.substring(0,9);
    		    digitos = CPF.substring(9,11); 
    		    
    		    soma = 0;
    		    peso = 11;
    		    // Weights fall from 10 for the first digit to 2 for the ninth, because peso is
    		    // decremented before each use.
    		    for(i=0;i<9;i++){
    		        verificadores[i] = Integer.parseInt( ""+ CPF.charAt(i) );
    		        if(i < 9 ) 
    		            soma += verificadores[i] * --peso;
    		    }
    		    
    		    resto = soma % 11;
    		    
    		    // Remainders 0 and 1 give check digit 0; any other remainder r gives 11 - r.
    		    if(resto < 2)
    		        verificadores[9] = 0;
    		    else
    		        verificadores[9] = 11 - resto;
    		    
    		    soma = 0;
    		    peso = 11;
    		    // This pass covers all ten digits, including the new first check digit. The
    		    // weights run from 11 down to 2 because peso is decremented after each use.
    		    for(i=0;i<10;i++)
    		        soma += verificadores[i] * peso--;
    		    
    		    resto = soma % 11;
    		    
    		    if(resto < 2)
    		        verificadores[10] = 0;
    		    else
    		        verificadores[10] = 11 - resto;
    		    
    		    // Compares each typed check character with the computed digit as text.
    		    if (digitos.substring(0,1).equalsIgnoreCase(new Integer(verificadores[9]).toString()) &&
    		        digitos.substring(1,2).equalsIgnoreCase(new Integer(verificadores[10]).toString()))
    		        
    		        ret = true;
    			}
    		    return ret;
        }   
   
    
    /**
     * Sends the unmasked CPF digits themselves as the payload, under the method name "send-json".
     */
    public void sendJson(){
    	callServer("send-json", txtCpf.getText().toString().replace(".", "").replace("-", ""));
    }
    
    @SuppressLint("NewApi")
	private void callServer(final String method, final String data){
    	
    	// Shows and starts the loading animation on the UI thread before the blocking call moves
    	// off it.
    	ImgPesquisandoView.setVisibility(View.VISIBLE);
    	frameAnimation.start();
    	
    	new Thread() {
			public void run() {
				
				// The network call runs here, off the main thread; the reply goes into the static
				// answer field and is logged.
				answer = ConexaoHttpCliente_2.getSetDataWeb("https://www.freight-app.example/api/process_esqueci_minha_senha.php",method, data);
				Log.i("Script", "ANSWER: " +answer);
				
				// Any reply, including an empty one, is forwarded to EsqueciSenhaResposta, which
				// decides how to show it; this screen then closes.
				Intent it = new Intent(EsqueciMinhaSenha.this,EsqueciSenhaResposta.class);
		    	it.putExtra("answer",answer);
		    	
		    	startActivity(it);
		    	finish();
		    	frameAnimation.stop();
				
			}
    	}.start();
    }
    
    public boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports connected only when an active network exists and is both available and
        // connected; no active network counts as offline.
        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable()&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
        	conectado = true;
        } else {
        	conectado = false;
        }
        return conectado;
	}
    
    public void back(View view){
	    finish();
	}
    
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_esqueci_minha_senha, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
   
}
