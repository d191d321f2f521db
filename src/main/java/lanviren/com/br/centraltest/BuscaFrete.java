package lanviren.com.br.centraltest;

import BD.BeanBuscaFrete;
import BD.BeanFreteCarga;
import BD.GerenciaBD;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaFrete extends ActionBarActivity {

    private final static String [] 	CAMINHAO =
        {"Todos", "VLC", "3/4", "TOCO", "TRUCK", "BITRUCK", "CARRETA", "CARRETA LS", "BITREM", "RODOTREM"};
    private final static String [] 	CARROCERIA =
            {"Todos","BAÚ", "BAÚ FRIGORÍFICO","BUG PORTA CONTAINER", "CAÇAMBA",
                    "GAIOLA", "GRADE BAIXA", "GRANELEIRO", "MUNK","PASSAGEIROS", "PRANCHA", "SIDER","SILO", "TANQUE", "CEGONHA"};
    private final static String [] 	ESTADO =
            {"Todos","Acre", "Alagoas", "Amazonas", "Amapá", "Bahia", "Ceará", "Distrito Federal", "Espírito Santo",
                    "Goiás", "Maranhão", "Minas Gerais", "Mato Grosso do Sul", "Mato Grosso", "Pará", "Paraíba", "Pernambuco",
                    "Piauí", "Paraná", "Rio de Janeiro", "Rio Grande do Norte", "Rondônia", "Roraima", "Rio Grande do Sul",
                    "Santa Catarina", "Sergipe", "São Paulo", "Tocantins"};
    public final static ArrayList<String> CIDADE = new ArrayList<String>();

    private Spinner Estado;
    private Spinner Cidade;
    private Spinner Caminhao;
    private Spinner Carroceria;
    private ImageView ImgPesquisandoView;
    private static String answer;
    private AnimationDrawable frameAnimation;
    private ImageView btnBuscar;
    InterstitialAd mInterstitialAd;
    //sqlite
    private static final String NOME_BANCO = "lanviren";
    private static final String NOME_TABELA = "cadastro";
    private static final String CATEGORIA = "cadastro";
    protected SQLiteDatabase db;

    private static final String PREF_NAME = "MainActivityPreferences";
    private static String id = "";
    private static String codintegracao="";
    private boolean novo;
    private boolean isBuscaRegional = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout inflation errors are only logged, so the findViewById calls below would then
        // return null and fail.
        try{
            setContentView(R.layout.activity_busca_frete);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }catch(RuntimeException e){
            e.printStackTrace();
        }

        //RECEBE RETORNO DO BFP
        Bundle bundleParametros = getIntent().getExtras();
        if(bundleParametros != null){
            String retorno = bundleParametros.getString("Retorno");
            if(retorno != null){
                if(retorno.equals("NC")) {
                    exibirMensagem("Informação", "Nenhuma carga encontrada com esta descrição, por favor reformule sua pesquisa.");
                }

                else if (retorno.equals("BFP")){
                    // Marks this screen as following a regional search, which changes the code
                    // callServer sends back when the server returns nothing.
                    isBuscaRegional = true;
                    //Verifica conexão
                    if (verificaConexao() != true)
                        exibirMensagem("Alerta", "Verifique sua conexão com a Internet!");
                }

                else if(retorno.equals("EFP")) {
                    exibirMensagem("Informação", "Nenhuma carga encontrada em sua região atual, por favor tente realizar uma pesquisa personalizada.");
                }
            }

        }


        //INICIAL ANIMAÇÃO CARREGANDO

        ImgPesquisandoView = (ImageView)findViewById(R.id.img_carregando);
        ImgPesquisandoView.setBackgroundResource(R.drawable.animacao_carregando);
        frameAnimation = (AnimationDrawable)ImgPesquisandoView.getBackground();
        ImgPesquisandoView.setVisibility(View.INVISIBLE);

        Cidade = (Spinner) findViewById(R.id.cmbCidade);
        //INICIA SPINNERS COM DADOS DO BANCO

        Estado = (Spinner)findViewById(R.id.cmbEstado);

        Caminhao = (Spinner)findViewById(R.id.cmbCaminhao);

        Carroceria = (Spinner)findViewById(R.id.cmbCarroceria);


        // A lista é estática e a activity é recriada a cada busca sem resultado
        if (!CIDADE.contains("Todos"))
            CIDADE.add("Todos");

        btnBuscar = (ImageView) findViewById(R.id.btnBuscar);

        //BOTAO PROPAGANDA
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading the next ad when one closes keeps an ad ready for the next tap, since isLoaded
        // is checked before each ad is shown.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();


        ArrayAdapter<String> adpEstado = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ESTADO);
        adpEstado.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Estado.setAdapter(adpEstado);

		/*ARRAY ESTADO*/
        Estado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                //SE ESTADO DIFERENTE DE TODOS, BUSCA AS CIDADES NO BANCO
                ArrayList<String> array = Estado.getSelectedItem().toString().equals("Todos") ? CIDADE : Consulta(Estado.getSelectedItem().toString());
                ArrayAdapter<String> adpCidade = new ArrayAdapter<String>(parentView.getContext(),android.R.layout.simple_spinner_item,array);
                adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Cidade.setAdapter(adpCidade);

            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

		/*ARRAY CIDADE*/
        ArrayAdapter<String> adpCidade = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CIDADE);
        adpCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Cidade.setAdapter(adpCidade);
		/*ARRAY TIPO DE CAMINHAO*/
        ArrayAdapter<String> adpCaminhao = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CAMINHAO);
        adpCaminhao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Caminhao.setAdapter(adpCaminhao);

		/*ARRAY TIPO DE CARROCERIA*/
        ArrayAdapter<String> adpCarroceria = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CARROCERIA);
        adpCarroceria.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Carroceria.setAdapter(adpCarroceria);

    }

    //PESQUISA NO BANCO CIDADE CORRESPONDENTE AO ESTADO SELECIONADO NO SPINNER ESTADO

    public ArrayList<String> Consulta(String estado) {
        GerenciaBD gerBd = new GerenciaBD(this);
        // The database is opened for each state selection; the cursor and the database are
        // closed below.
        db = gerBd.getWritableDatabase();
        Cursor c = db.query(NOME_TABELA, new String[]{"cidade","estado"}, "estado=?",new String[]{estado}, null, null, null);
        final ArrayList<String> cidades_array = new ArrayList<String>();
        // "Todos" vem sempre, para que o spinner de cidade tenha uma seleção mesmo sem cidades no banco
        cidades_array.add("Todos");

        if(c.getCount() > 0){
            for (c.moveToFirst();!c.isAfterLast();c.moveToNext()) {
                cidades_array.add(c.getString(0));
            }

        }

        c.close();
        gerBd.close();
        return cidades_array;
    }
    public void sendJson(View view){
        SharedPreferences spn = getSharedPreferences(PREF_NAME, MODE_PRIVATE );

        Tracker t = ((MyApp) this.getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Tela Buscar Frete - Botão Buscar Frete")
                .setAction("Abrir Lista de Fretes ID: "+ spn.getString("id", id ).toString() + " Integracao: " + spn.getString("codintegracao",codintegracao))
                .build());


        //Se o usuário for código integração 2 ou 4
        if(spn.getString("codintegracao", codintegracao).equals("2") || spn.getString("codintegracao", codintegracao).equals("4")) {
            //Verifica se propaganda interna carregada
            if (mInterstitialAd.isLoaded()) {
                // Showing the ad does not wait for it to close; its closing triggers a new ad load
                // through onAdClosed. The search below runs whether or not an ad was ready.
                mInterstitialAd.show();
            }
            if (verificaConexao() == true) {
                //Disable button to avoid multi-touch
                btnBuscar.setEnabled(false);
                BeanBuscaFrete buscafrete = new BeanBuscaFrete();
                buscafrete.setEstado(Estado.getSelectedItem().toString());
                buscafrete.setCidade(Cidade.getSelectedItem().toString());
                buscafrete.setCaminhao(Caminhao.getSelectedItem().toString());
                buscafrete.setCarroceria(Carroceria.getSelectedItem().toString());
                String json = generateJSON(buscafrete);
                callServer("send-json",json);
            }
            else
                exibirMensagem("Alerta", "Verifique sua conexão com a Internet!");
        }


        else {
            if (verificaConexao() == true) {
                //Disable button to avoid multi-touch
                btnBuscar.setEnabled(false);
                BeanBuscaFrete buscafrete = new BeanBuscaFrete();
                buscafrete.setEstado(Estado.getSelectedItem().toString());
                buscafrete.setCidade(Cidade.getSelectedItem().toString());
                buscafrete.setCaminhao(Caminhao.getSelectedItem().toString());
                buscafrete.setCarroceria(Carroceria.getSelectedItem().toString());
                String json = generateJSON(buscafrete);
                callServer("send-json", json);
            } else
                exibirMensagem("Alerta", "Verifique sua conexão com a Internet!");
        }

    }

    //This is the Get JSON

    public void getJson(View view){
        callServer("get-json", "");
    }


    /**
     * Null fields are left out of the object by JSONObject.put, so the server may receive fewer
     * than four keys.
     */
    private String generateJSON(BeanBuscaFrete buscaf){
        //Gera um objeto vazio
        JSONObject jo=new JSONObject();
        try {
            jo.put("estado",buscaf.getEstado());
            jo.put("cidade",buscaf.getCidade());
            jo.put("caminhao", buscaf.getCaminhao());
            jo.put("carroceria", buscaf.getCarroceria());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Parse errors are caught: a bad or partial reply returns null rather than throwing, and
     * callServer treats it as no result.
     */
    private ArrayList<BeanFreteCarga> degenerateJSON(String json) {

        ArrayList<BeanFreteCarga> freteProximo =  new ArrayList<BeanFreteCarga>();
        BeanFreteCarga fp;
        JSONArray linhas = null;

        try {
            linhas = new JSONArray(json);
            JSONObject linha;


            for(int i = 0; linhas.length() > i;i++ ){
                fp =  new BeanFreteCarga();
                linha =	linhas.getJSONObject(i).getJSONObject("data");
                fp.setCarroceria(linha.getString("carroceria"));
                fp.setResponsavel(linha.getString("responsavel"));
                fp.setCaminhao(linha.getString("caminhao"));
                fp.setData(linha.getString("data"));
                fp.setDescricao(linha.getString("descricao"));
                fp.setDestino(linha.getString("destino"));
                fp.setEmail(linha.getString("email"));
                fp.setEmpresa(linha.getString("empresa"));
                fp.setOrigem(linha.getString("origem"));
                // peso and valor are read as doubles; getDouble also accepts numeric strings but
                // throws on missing keys, which ends the loop.
                fp.setPeso(linha.getDouble("peso"));
                fp.setTelefone(linha.getString("telefone"));
                fp.setValor(linha.getDouble("valor"));
                fp.setObs(linha.getString("obs"));
                freteProximo.add(fp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return freteProximo;
    }

    @SuppressLint("NewApi")
    private void callServer(final String method,final String data){

        ImgPesquisandoView.setVisibility(View.VISIBLE);
        frameAnimation.start();

        //Thread to make the HTTP call
        Thread th = new Thread(){
            public void run(){
                // Runs off the UI thread, so the result is stored in the static answer field and
                // read right below; the activity is started and finished from this thread rather
                // than posted back to the main thread.
                answer = ConexaoHttpCliente_2.getSetDataWeb("https://fretes.example/app/process_buscaFrete.php", method,data);

                Log.i("Script", "ANSWER: "+answer);
                frameAnimation.stop();


                // The server answers the literal "0" when no freight matches; any other body is
                // parsed as a JSON array of objects whose "data" member holds the fields, and one
                // that cannot be read is handled as no result. A null answer from the HTTP helper
                // would throw here on the worker thread.
                ArrayList<BeanFreteCarga> cargas = answer.equals("0") ? null : degenerateJSON(answer);
                if(cargas != null){
                    Intent i1 = new Intent(BuscaFrete.this, FreteCargas.class);
                    // The parsed list is handed over through a static field on FreteCargas before
                    // the intent starts, so it must be set before startActivity.
                    FreteCargas.dados = cargas;
                    startActivity(i1);
                    finish();
                }

                else {
                    // With no results this activity relaunches itself with a "Retorno" code and
                    // finishes, which is why onCreate reads that extra and why CIDADE, being
                    // static, must not be refilled on each creation.
                    Intent i1 = new Intent(BuscaFrete.this, BuscaFrete.class);
                    Bundle bundle = new Bundle();

                    // A regional search (entered with "BFP") that finds nothing reports "EFP"; a
                    // personalised search reports "NC". onCreate shows a different message for
                    // each.
                    if(isBuscaRegional)
                        bundle.putString("Retorno","EFP");

                    else
                        bundle.putString("Retorno","NC");

                    i1.putExtras(bundle);
                    startActivity(i1);
                    finish();
                }
            }
        };
        th.start();



    }

    /**
     * Uses the db field, which is only set once Consulta has run; before that this would fail and
     * return null.
     */
    public Cursor getCursor() {
        Cursor cursor = null;

        try {
            cursor = db.query(NOME_TABELA, BeanBuscaFrete.colunas, null, null, null, null, null, null);

        } catch (Exception e) {
            Log.e(NOME_TABELA, "Erro ao buscar as cidades" + e.toString());

        }
        return cursor;
    }



    public List<BeanBuscaFrete> listarcidades() {
        Cursor c = getCursor();
        List<BeanBuscaFrete> buscaFretes = new ArrayList<BeanBuscaFrete>();



        // An empty table gives an empty list; a null cursor from getCursor would throw here.
        if (c.moveToFirst()) {
            int idxestado = c.getColumnIndex(BeanBuscaFrete.estado);
            int idxcidade = c.getColumnIndex(BeanBuscaFrete.cidade);

            do {

                BeanBuscaFrete buscaFrete = new BeanBuscaFrete();
                // The bean is added before its fields are set; this works because the list holds
                // the reference.
                buscaFretes.add(buscaFrete);
                buscaFrete.estado = c.getString(idxestado);
                buscaFrete.cidade = c.getString(idxcidade);
            } while (c.moveToNext());



        }


        return buscaFretes;
    }

    public void exibirMensagem(String titulo, String texto) {
        AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
        mensagem.setTitle(titulo);
        mensagem.setMessage(texto);
        mensagem.setNeutralButton("OK", null);
        mensagem.show();
    }

    //VERIFICA SE EXISTE CONEXAO COM A INTERNET
    public boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Requires an active network that is both available and connected; this says nothing about
        // whether the server can be reached.
        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    public void back(View view){
        finish();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_busca_frete, menu);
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
