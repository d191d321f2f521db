/*
 * Shows the outcome of a password-recovery request carried in the "answer" extra. The reply "0"
 * switches the layout to a not-registered view with a register button. Any other non-empty reply
 * is shown as the e-mail text with an access-account button, and an empty reply only gets an
 * "Erro" toast. The op flag set while choosing the layout later decides what the main button does.
 */
package lanviren.com.br.centraltest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class EsqueciSenhaResposta extends ActionBarActivity {

	/**
	 * Static, so a value read on an earlier launch is kept when a later intent has no "answer"
	 * extra.
	 */
	private static String answer="";
	private static String email ="";
	
	private static final String PREF_NAME = "MainActivityPreferences";
	private static final String PREF_CADASTRO = "CadastroClientePreferences";

	ImageView imgBoneco;
	ImageView imgAcessarMinhaConta;
	TextView txtEmailClienteSenha;
	TextView textView85;
	TextView textView86;
	TextView textView87;
	TextView textView88;
	TextView textView89;
	/**
	 * Stays 0 after the "0" branch or an empty reply and becomes 1 after any other reply;
	 * btnAcessarCadastrar reads it.
	 */
	private Integer op = 0;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        setContentView(R.layout.activity_esqueci_senha_resposta);
        }catch(OutOfMemoryError EE){
            EE.printStackTrace();
        }
        catch(RuntimeException RE){
        	RE.printStackTrace();
        }
        textView85 = (TextView)findViewById(R.id.textView85);
        textView86 = (TextView)findViewById(R.id.textView86);
        textView87 = (TextView)findViewById(R.id.textView87);
        textView88 = (TextView)findViewById(R.id.textView88);
        textView89 = (TextView)findViewById(R.id.textView89);
        txtEmailClienteSenha = (TextView)findViewById(R.id.txtEmailClienteSenha);
        imgBoneco = (ImageView)findViewById(R.id.imgBoneco);
        imgAcessarMinhaConta = (ImageView)findViewById(R.id.imgAcessarMinhaConta);
        
        Intent i = getIntent();
        
        if(i.hasExtra("answer"))
    	{
    		answer = i.getStringExtra("answer");
    	}
        
        VerificaResposta();
         
    }
	
	/**
	 * Picks one of three views from answer. "0" is tested first, so it is never shown as an
	 * e-mail. In that case textView88 is the only text shown; in the other case the remaining four
	 * texts and the e-mail field are shown.
	 */
	public void VerificaResposta(){
		if(answer.toString().equals("0")){
			this.op = 0;
			textView85.setVisibility( View.GONE);
			textView86.setVisibility( View.GONE);
			textView87.setVisibility( View.GONE);
			textView88.setVisibility( View.VISIBLE);
			textView89.setVisibility( View.GONE);
			txtEmailClienteSenha.setVisibility( View.GONE);
			imgAcessarMinhaConta.setImageResource(R.drawable.cad);
			imgBoneco.setImageResource(R.drawable.ic_notcad);
		}
		else if(!answer.toString().equals("")){
			this.op = 1;
			textView85.setVisibility( View.VISIBLE);
			textView86.setVisibility( View.VISIBLE);
			textView87.setVisibility( View.VISIBLE);
			textView88.setVisibility( View.GONE);
			textView89.setVisibility( View.VISIBLE);
			txtEmailClienteSenha.setVisibility( View.VISIBLE);
			imgAcessarMinhaConta.setImageResource(R.drawable.btn_acessarminhaconta);
			imgBoneco.setImageResource(R.drawable.ic_confirma);
			txtEmailClienteSenha.setText(answer.toString());
		}
		else{
			Toast.makeText(this, "Erro", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * With op 1 the screen just closes; otherwise, including after an empty reply, it opens
	 * CadastroCliente and closes itself.
	 */
	public void btnAcessarCadastrar(View view){
		if(op.equals(1)){
			finish();
		}
		else{
			Intent it = new Intent(this,CadastroCliente.class);
			startActivity(it);
			finish();
		}
	}
	
	public void back(View view){
	    finish();
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_esqueci_senha_resposta, menu);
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
