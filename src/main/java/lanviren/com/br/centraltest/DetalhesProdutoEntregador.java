/*
 * Shows one freight offer held in the static dados field and lets the driver contact the shipper.
 * onCreate shows the details only for certain codintegracao values stored in
 * MainActivityPreferences; otherwise it closes at once. email builds a proposal from the driver's
 * name and cellphone in MainActivityPreferences, plus the truck and body labels that
 * CadastroClienteCaminhao saves in MeuPerfilPreferences. ligar opens the dialer on the shipper's
 * number, and mensagemExibirPlano offers to open the PagSeguro screen.
 */
package lanviren.com.br.centraltest;

import BD.BeanFreteCarga;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;

public class DetalhesProdutoEntregador extends ActionBarActivity {

    /**
     * Must hold the offer before this activity starts, since onCreate, email and ligar all read it
     * directly.
     */
    public static BeanFreteCarga dados;

    /**
     * Gives thousands grouping and exactly two decimals; the separator symbols come from the
     * device's default locale.
     */
    private static DecimalFormat formato = new DecimalFormat("#,##0.00");
    /**
     * These serve as the fallbacks passed to preference reads when a key is absent.
     */
    private static String codintegracao = "",id="",emai="",nome="",caminhaoc="", carroceriac="", celular="";
    private static String tel;
    private static final String PREF_NAME = "MainActivityPreferences";
    private static final String PREF_MEUPERFIL = "MeuPerfilPreferences";

    private TextView origem, destino, carga, peso, valor, data, caminhao, carroceria, empresa, responsavel, telefone, email;
    private TextView obs;
    ListView listaDetalhes;
    ImageView imgligar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The stored codintegracao must be "0", "1", "3", "11" or "12" for the details to show.
        // Any other value finishes the activity before a layout is set.
        if(sp.getString("codintegracao",codintegracao).equals("0")||sp.getString("codintegracao",codintegracao).equals("1")
                ||sp.getString("codintegracao",codintegracao).equals("3")|| sp.getString("codintegracao",codintegracao).equals("11")|| sp.getString("codintegracao",codintegracao).equals("12")){
            setContentView(R.layout.activity_detalhes_produto_entegador);

            // Formatted up front, but used only when the value reaches 1.
            String valorFormatado = formato.format(dados.getValor());

            BeanFreteCarga dado = dados;

            //Inicializa
            origem = (TextView) findViewById(R.id.txtOrigem);
                origem.setText(dado.getOrigem());
            destino = (TextView) findViewById(R.id.txtDestino);
                destino.setText(dado.getDestino());
            carga = (TextView) findViewById(R.id.txtCarga);
                carga.setText(dado.getDescricao());
            peso = (TextView) findViewById(R.id.txtPeso);
                peso.setText(String.valueOf(dado.getPeso()));
                // A weight such as 2.0 is shown as "2 ton" and 10.05 as "10.05 ton"; values below 1
                // are shown as the raw number.
                if (dado.getPeso() >= 1) {
                    //TIRA O .0 FINAL E ACRESCENTA " ton"
                    peso.setText(peso.getText().toString().replaceAll("\\.0$", "") + " ton");
                }
            valor = (TextView) findViewById(R.id.txtValor);
                // A value under 1 means no price was set, so the field shows "A combinar".
                // Otherwise the formatted amount replaces the raw number; for example, 1500.5
                // appears with a thousands separator and two decimals after "R$ ".
                valor.setText((dado.getValor()<1) ? "A combinar" : String.valueOf(dado.getValor()));
                if(dado.getValor() >= 1){
                    //FORMAT VALOR
                    valor.setText("R$ " + valorFormatado);
                }
            caminhao = (TextView) findViewById(R.id.txtCaminhao);
                caminhao.setText(dado.getCaminhao());
            carroceria = (TextView) findViewById(R.id.txtCarroceria);
                carroceria.setText(dado.getCarroceria());
            data = (TextView) findViewById(R.id.txtData);
                data.setText(dado.getData());
            empresa = (TextView) findViewById(R.id.txtEmpresa);
                empresa.setText(dado.getEmpresa());
            responsavel = (TextView) findViewById(R.id.txtResponsavel);
                responsavel.setText(String.valueOf(dado.getResponsavel()));
            telefone = (TextView) findViewById(R.id.txtTelefone);
                telefone.setText(String.valueOf(dado.getTelefone()));
            email = (TextView) findViewById(R.id.txtEmail);
                email.setText(dado.getEmail());
            obs = (TextView) findViewById(R.id.txtObservacao);
                obs.setText(dado.getObs());
        }else {
            finish();
        }
    }

    public void email(View view){

        final SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        final SharedPreferences spp = getSharedPreferences(PREF_MEUPERFIL, MODE_PRIVATE);

        // Sent as text/html through a chooser, so the user picks the mail app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        final String[] recipients = new String[]{dados.getEmail()};
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Proposta de Frete");
        // A value under 1 reads "valor a combinar". Otherwise the price appears as the raw double
        // after "R$", not as the formatted text the screen shows.
        intent.putExtra(Intent.EXTRA_TEXT, "Olá, Sou "+sp.getString("nome",nome)+" tenho um "+spp.getString("caminhaoc",caminhaoc)+" "+spp.getString("carroceriac",carroceriac)+" e tenho interesse nessa sua carga de "+ dados.getOrigem()+" para "+dados.getDestino()+" por "+(dados.getValor() < 1 ? "valor a combinar" : "R$"+dados.getValor())+"\nPodemos negociar? me ligue "+sp.getString("celular",celular));
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    public void ligar(View view){

        final SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        Tracker t = ((MyApp) this.getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        // The event label carries the driver id saved under "id" in MainActivityPreferences.
        t.send(new HitBuilders.EventBuilder("Tela Detalhes Produto Entregador - Botao Ligar","Ligou para o Embarcador, ID caminhoneiro:"+ sp.getString("id",id).toString()).build());

        //LIGA PARA O EMBACADOR
        // ACTION_DIAL only fills in the dialer; the user still has to press call.
        tel = String.valueOf(dados.getTelefone());


        // Whatever getTelefone returns is turned into text and prefixed with "tel:" to form the
        // dial Uri.
        Uri uri = Uri.parse("tel:"+tel);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(it);
    }

    public void back(View view){
        finish();
    }

    /**
     * "Sim" opens the PagSeguro screen; "Não" only closes the dialog.
     */
    public void mensagemExibirPlano(String titulo, String texto) {

        AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
        // preenche dados da mensagem
        mensagem.setTitle(titulo);
        mensagem.setMessage(texto);
        mensagem.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(DetalhesProdutoEntregador.this,PagSeguro.class);
                startActivity(it);
            }
        });
        mensagem.setNegativeButton("Não", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialogSair, int whichSair) {}
        });
        mensagem.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detalhes_produto_entregador, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
