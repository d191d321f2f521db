/*
 * Reacts to a broadcast by getting the device's last known location through Google Play services,
 * sending it with fixed filters to a remote endpoint on a worker thread, and turning the reply
 * into a load list and, when loads came back, a system notification. The flow is asynchronous in
 * two steps: onReceive only starts the connection, and onConnected builds and sends the request.
 * The thread in callServer stores the reply in the static answer field before calling
 * gerarNotificacao. The static ultimacarga carries the load count from one run into the next
 * request and into the notification text, and the parsed list reaches FreteCargas through its
 * static dados field.
 */
package lanviren.com.br.centraltest;

import BD.BeanFreteCarga;
import BD.BeanFreteProximo;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastReceiverNotificacao extends BroadcastReceiver implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Raw reply of the last request, shared by every instance; null until the first reply arrives.
     */
    public static String answer;
    /**
     * Number of loads in the last parsed reply. It is sent back to the server as "ultimacarga" in
     * the next request and used as the notification count.
     */
    public static String ultimacarga  = "0";
    public static String msg = "";
    public static Integer id = 0;
    /**
     * Created anew on each broadcast by callConnection, and disconnected in onConnected once a
     * location has been read.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Kept so the worker thread can post the notification after onReceive has returned.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Script", "-> FreteProximo");
        this.context = context;
        // Only starts the asynchronous connection; the request is sent later from onConnected, or
        // not at all if the connection fails or is suspended.
        callConnection(context);

    }

    /**
     * Turns a reply such as an array of two objects, each holding a "data" object with the load
     * fields, into two BeanFreteCarga entries and sets ultimacarga to "2". If an element lacks a
     * key, the loads read before it are kept and ultimacarga becomes their number. A reply that is
     * not an array gives an empty list and "0". The "0" test reads the shared answer field, which
     * is what the caller passes as data.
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

    /**
     * Builds the request body from the filter types, the coordinates as text, the distance and the
     * previous count. A null value drops its key, since JSONObject.put removes the mapping for
     * null.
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
        // The request and the notification run on this thread because Android forbids network
        // calls on the main thread; callServer returns at once.
        Thread thread = new Thread() {
            public void run() {
                answer = ConexaoHttpCliente_2.getSetDataWeb("https://www.cargas-app.example/app/process_buscaFreteProximo.php", method, data);
                Log.i("Script", "ANSWER: "+ answer);
                try{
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

    /**
     * A "0" reply leaves FreteCargas.dados and ultimacarga as they were and posts nothing. An
     * empty array "[]" replaces the list with an empty one, sets the count to "0" and also posts
     * nothing.
     */
    public void gerarNotificacao(Context context, Intent intent, CharSequence ticker, CharSequence titulo, CharSequence descricao) {

        // If the reply is "0", msg keeps the count from the previous reply; otherwise it is set
        // again after parsing.
        msg = ultimacarga;
        //Define o serviço de notificação
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        //Define a Activity que será aberta ao clicar na Notificação
        PendingIntent p = PendingIntent.getActivity(context, 0,
                new Intent(context, FreteCargas.class), 0);

        if(!answer.equals("0")){
            FreteCargas.dados = degenerateJSON(answer);
            if(!ultimacarga.equals("0")){
                //Novas cargas disponiveis
                msg = ultimacarga;
                //Inicializa o construtor da notificação
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                //Define o texto exibido no "pop-up"
                builder.setTicker(msg + " novas cargas proximas");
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

                // Sound failures are dropped here, after the notification has already been posted.
                try{
                    Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone toque = RingtoneManager.getRingtone(context, som);
                    toque.play();

                }catch(Exception e){

                }
            }

        }
    }




    /**
     * Builds a client limited to the location API, with this receiver as both listeners. connect()
     * returns at once and the outcome arrives in onConnected or onConnectionFailed. The method is
     * synchronized on this receiver while the client field is replaced.
     */
    private synchronized void callConnection(Context context) {
        Log.i("LOG", "callConnection()");
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i("LOG", "onConnected(" + bundle + ")");
        // Gives the most recent location known to the fused provider, or null when none is
        // available; in that case no request is sent.
        Location l = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // The client is needed only for this one reading, so it is released before the network
        // work starts.
        mGoogleApiClient.disconnect();
        if(l != null){
            BeanFreteProximo freteProximo = new BeanFreteProximo();
            // Fixed filters: every truck and body type, distance "50", and the count from the
            // previous reply so the server receives it.
            freteProximo.setTipo_caminhao("Todos");
            freteProximo.setTipo_carroceria("Todos");
            freteProximo.setLatitude(String.valueOf(l.getLatitude()));
            freteProximo.setLongitude(String.valueOf(l.getLongitude()));
            freteProximo.setDistancia("50");
            freteProximo.setUltimacarga(ultimacarga);
            String json = generateJSON(freteProximo);
            callServer("send-json", json);
            Log.i("LOG", "JSON" + json + ")");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("LOG", "onConnectionSuspended(" + i + ")");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failure is only logged; no request is sent for this broadcast.
        Log.i("LOG", "onConnectionFailed(" + connectionResult + ")");
    }



}
