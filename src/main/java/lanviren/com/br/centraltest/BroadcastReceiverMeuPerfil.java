/*
 * Reacts to a broadcast by reading the stored driver profile from the local SQLite table, sending
 * it as JSON to a remote endpoint on a worker thread, and turning the reply into a load list and,
 * when loads came back, a system notification. onReceive opens the database, then sendJson chains
 * selectUm, cursorParaMeuPerfil and generateJSON before callServer posts the result. The reply
 * lands in the static answer field, which gerarNotificacao and degenerateJSON then read on that
 * same worker thread. The parsed list reaches the FreteCargas screen through its static dados
 * field, and the number of parsed loads is kept in the static ultimacarga for the notification
 * text.
 */
package lanviren.com.br.centraltest;

import BD.BeanFreteCarga;
import BD.BeanMeuPerfil;
import BD.GerenciaBD;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastReceiverMeuPerfil extends BroadcastReceiver {


    public int tipo = 0;
    public static String estado1e = "";
    public static String estado2e = "";
    public static String estado3e = "";
    public static String estado4e = "";
    public static String cidade1e = "";
    public static String cidade2e = "";
    public static String cidade3e = "";
    public static String cidade4e = "";
    public static String resposta = "";
    /**
     * Number of loads parsed from the last reply, as text. It starts at "0" and only
     * degenerateJSON rewrites it, so a reply of "0" leaves the previous count in place.
     */
    public static String ultimacarga  = "0";
    /**
     * Copy of ultimacarga taken in gerarNotificacao and used to build the notification texts.
     */
    public static String msg = "";

    /**
     * Raw reply of the last server call. It is written by the worker thread in callServer and read
     * afterwards on that same thread; being static, it is shared by every instance of this
     * receiver.
     */
    public static String answer = "";

    // objetos
    private GerenciaBD gerenciaBD;
    /**
     * Handle opened in onReceive and used by selectUm; it is only usable until gerenciaBD.close()
     * at the end of onReceive.
     */
    private SQLiteDatabase banco;
    /**
     * Stored in onReceive so the worker thread started by callServer can still build the
     * notification after onReceive returns.
     */
    private Context context;

    /**
     * Table and column names of the stored profile; the JSON keys written by generateJSON match
     * these columns, except id.
     */
    public static final String TABELA_MEU_PERFIL = "perfil";
    public static final String COLUNA_ID = "id";
    public static final String COLUNA_CAMINHAO = "caminhao";
    public static final String COLUNA_CARROCERIA = "carroceria";
    public static final String COLUNA_TIPO = "tipo";
    public static final String COLUNA_ESTADO1 = "estado1";
    public static final String COLUNA_CIDADE1 = "cidade1";
    public static final String COLUNA_ESTADO2 = "estado2";
    public static final String COLUNA_CIDADE2 = "cidade2";
    public static final String COLUNA_ESTADO3 = "estado3";
    public static final String COLUNA_CIDADE3 = "cidade3";
    public static final String COLUNA_ESTADO4 = "estado4";
    public static final String COLUNA_CIDADE4 = "cidade4";
    /**
     * Column order for the query in selectUm. cursorParaMeuPerfil reads by position (index 0 is
     * id, 11 is cidade4), so reordering this array shifts every field.
     */
    private String[] todasAsColunas = { COLUNA_ID, COLUNA_CAMINHAO, COLUNA_CARROCERIA, COLUNA_TIPO, COLUNA_ESTADO1, COLUNA_CIDADE1, COLUNA_ESTADO2, COLUNA_CIDADE2, COLUNA_ESTADO3, COLUNA_CIDADE3, COLUNA_ESTADO4, COLUNA_CIDADE4 };
    private static final String PREF_NAME = "MainActivityPreferences";
    public static String caminhao = "";
    public static String carroceria = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Script", "-> Meu Perfil");
        try{
            this.context = context;
            // The database is opened per broadcast and closed right after sendJson. The query
            // finishes before close, and the network call that sendJson starts runs on its own
            // thread without touching the database.
            gerenciaBD = new GerenciaBD(context);
            banco = gerenciaBD.getWritableDatabase();
            sendJson();
            gerenciaBD.close();
        }catch(Exception e){
            // Any failure while opening or reading the profile, including an empty table, ends
            // here and is shown as a long Toast with the exception text and the intent's
            // "resposta" extra.
            Toast.makeText(context, "<'Erro: "+e+"' >"+intent.getStringExtra("resposta") , Toast.LENGTH_LONG).show();
        }

    }

    public void sendJson() {
        // Runs synchronously up to building the JSON; only callServer is asynchronous, so this
        // returns before any reply arrives.
        String json = generateJSON(selectUm());
        callServer("send-json", json);
    }

    /**
     * Serializes the profile into a flat JSON object. JSONObject.put with a null value removes the
     * key, so empty columns are left out rather than sent as null. If put throws, the exception is
     * logged and the object built so far is still returned.
     */
    private String generateJSON(BeanMeuPerfil cont) {
        JSONObject jo = new JSONObject();
        try {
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

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @SuppressLint("NewApi")
    private void callServer(final String method, final String data) {
        // Network calls may not run on the main thread where onReceive is called, so the request
        // and the notification both run on this new thread and the method returns at once.
        Thread thread = new Thread() {
            public void run() {
                 // Posts data under the given method name; the whole reply body is stored in the
                 // shared answer field before gerarNotificacao reads it.
                 answer = ConexaoHttpCliente_2.getSetDataWeb(
                        "https://www.cargas-app.example/app/process_buscaFretePerfil.php",
                        method, data);
                Log.i("Script", "ANSWER: "+ answer);
                try{
                    // A failure while parsing or posting the notification is only logged, so the
                    // thread ends without affecting the caller.
                    gerarNotificacao(context,
                            new Intent(context, MainActivity.class),
                            "Nova mensagem",
                            "Titulo",
                            "Descricao nova mensagem");
                }catch(Exception e){
                    Log.e("Script", "Erro ao gerar notificacao", e);
                }
            }
        };
        thread.start();
    }


    public BeanMeuPerfil selectUm() {

        // Reads every row of the profile table with no filter or ordering; only the first row the
        // cursor returns is used.
        Cursor cursor = banco.query(TABELA_MEU_PERFIL, todasAsColunas,null, null, null, null, null);
        // On an empty table moveToFirst returns false and the column reads in cursorParaMeuPerfil
        // throw, which reaches the catch in onReceive.
        cursor.moveToFirst();
        BeanMeuPerfil meuPerfil = cursorParaMeuPerfil(cursor);
        // Closed here because the bean already holds the values read from the row.
        cursor.close();
        return meuPerfil;
    }

    private BeanMeuPerfil cursorParaMeuPerfil(Cursor cursor) {
        BeanMeuPerfil meuPerfil = new BeanMeuPerfil();
        // id is read as an int and stored in the bean as text.
        meuPerfil.setId(String.valueOf(cursor.getInt(0)));
        meuPerfil.setCaminhao(cursor.getString(1));
        meuPerfil.setCarroceria(cursor.getString(2));
        meuPerfil.setTipo(cursor.getString(3));
        meuPerfil.setEstado1(cursor.getString(4));
        meuPerfil.setCidade1(cursor.getString(5));
        meuPerfil.setEstado2(cursor.getString(6));
        meuPerfil.setCidade2(cursor.getString(7));
        meuPerfil.setEstado3(cursor.getString(8));
        meuPerfil.setCidade3(cursor.getString(9));
        meuPerfil.setEstado4(cursor.getString(10));
        meuPerfil.setCidade4(cursor.getString(11));

        return meuPerfil;
    }

    /**
     * Parses answer into the load list for FreteCargas, then posts a notification only when the
     * reply is not "0" and at least one load was parsed. For a reply holding an array of 3
     * objects, each with a "data" object, ultimacarga becomes "3" and the title reads "3 Cargas
     * disponiveis"; if the second element fails to parse, only 1 load is kept and the count is
     * "1".
     */
    public void gerarNotificacao(Context context, Intent intent, CharSequence ticker, CharSequence titulo, CharSequence descricao) {

        // Runs before the "0" test, so a "0" reply still replaces FreteCargas.dados with an empty
        // list.
        FreteCargas.dados = degenerateJSON(answer);
        // Taken after parsing, so msg holds the count from this reply, or the previous count when
        // the reply was "0".
        msg = ultimacarga;
        //Define o serviço de notificação
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        //Define a Activity que será aberta ao clicar na Notificação
        PendingIntent p = PendingIntent.getActivity(context, 0,
                new Intent(context, FreteCargas.class), 0);



        // Both tests matter: "0" from the server means no loads, and a count of "0" covers a reply
        // that parsed to an empty array.
        if((!answer.equals("0") && !msg.equals("0"))){
            //Inicializa o construtor da notificação
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            //Define o texto exibido no "pop-up"
            builder.setTicker(msg + " novas cargas disponiveis");
            //Define o título em negrito na Notificação
            builder.setContentTitle(msg + " Cargas disponiveis");
            //Define a descrição da Notificação
            builder.setContentText("Clique para visualizar as cargas");
            //Define o ícone da Notificação
            builder.setSmallIcon(R.drawable.app_central);
            //Define a Imagem
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_central144));
            //Define a Activity que será aberta
            builder.setContentIntent(p);

            //Constrói a Notificação
            Notification n = builder.build();
            //Define o padrão de vibração
            n.vibrate = new long[] { 150, 300,150,600 };
            //Cancela a notificação ao ser clicada
            n.flags = Notification.FLAG_AUTO_CANCEL;
            //Envia a Notificação
            nm.notify(R.drawable.app_central, n);

            // The sound is played apart from the notification; if the ringtone cannot be loaded or
            // played, the error is dropped and the posted notification stays.
            try{
                Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone toque = RingtoneManager.getRingtone(context, som);
                toque.play();

            }catch(Exception e){

            }

        }

    }



    /**
     * Expects data to be a JSON array whose elements each wrap a "data" object with the load
     * fields; peso and valor are read as doubles and the rest as strings. A missing key or a
     * malformed element throws, and the catch keeps the loads read before it and sets ultimacarga
     * to their number. A reply that is not an array gives an empty list and "0". The "0" test
     * reads the shared answer field, which is what the caller passes as data.
     */
    private ArrayList<BeanFreteCarga> degenerateJSON(String data) {
        ArrayList<BeanFreteCarga> freteProximo = new ArrayList<BeanFreteCarga>();
        BeanFreteCarga fp;
        try {
            if(!answer.equals("0")){
                JSONArray linhas = new JSONArray(data);
                JSONObject linha;
                int i = 0;
                for (i = 0; linhas.length() > i; i++){
                    fp = new BeanFreteCarga();
                    linha = linhas.getJSONObject(i).getJSONObject("data");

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
                // Guarda quantas cargas foram lidas
                ultimacarga = String.valueOf(i);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ultimacarga = String.valueOf(freteProximo.size());
        }
        return freteProximo;
    }

}
