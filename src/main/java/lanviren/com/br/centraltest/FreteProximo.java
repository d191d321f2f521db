package lanviren.com.br.centraltest;

import BD.BeanFreteCarga;
import BD.BeanFreteProximo;

import ConexaoHttpCliente.ConexaoHttpCliente_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreteProximo extends ActionBarActivity implements
			GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	
	private SupportMapFragment mapFrag;
	private GoogleMap map;
	protected TextView tvFeedbackPlaces;
	protected EditText etDistance;	
	private Marker marker;
	private GoogleApiClient mGoogleApiClient;
	
	public static final String PREF_KEY = "pref_key";
	public static final String LATITUDE_KEY = "latitude_key";
	public static final String LONGITUDE_KEY = "longitude_key";
	public static final String ALTITUDE_KEY = "altitude_key";
	
	public static String answer;
	/**
	 * Sent with each request; it starts at "0" and, after a parsed reply, holds that reply's row
	 * count.
	 */
	public static String ultimacarga = "0";
	public static String msg = "";
	public static Integer id = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        setContentView(R.layout.activity_frete_proximo);
        }catch(OutOfMemoryError EE){
            EE.printStackTrace();
        }
        catch(RuntimeException RE){
        	RE.printStackTrace();
        }
        
        Log.i("Script", "-> FreteProximo");
        
        callConnection(this);
    }
    
    /**
     * An answer of null or "0" gives an empty list. The test reads the static answer field rather
     * than data, and callServer sets both to the same string just before the call.
     */
    private ArrayList<BeanFreteCarga> degenerateJSON(String data)
    {
    	ArrayList<BeanFreteCarga> freteProximo = new ArrayList<BeanFreteCarga>();
    	
		try {
			
			if(answer != null && !answer.equals("0"))
			{
				// Each array element must carry a "data" object whose keys map one to one onto the
				// bean's setters; peso and valor are read as doubles.
				JSONArray linhas = new JSONArray(data);
				
				int i = 0;
				for(i = 0; linhas.length() > i; i++)
				{
					BeanFreteCarga fp = new BeanFreteCarga();
					JSONObject linha = linhas.getJSONObject(i).getJSONObject("data");
										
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
				// Runs only when the whole array parsed; a JSONException part way leaves
				// ultimacarga unchanged and returns the rows already added.
				ultimacarga = String.valueOf(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return freteProximo;
    }
    
    /**
     * Builds a flat JSON object from the request bean; a failing put is logged and the object
     * keeps the keys added so far.
     */
    private String generateJSON(BeanFreteProximo freteProximo)
    {
    	JSONObject jo = new JSONObject();
    	
    	try {
    			jo.put("tipo_caminhao", freteProximo.getTipo_caminhao());
    			jo.put("tipo_carroceria", freteProximo.getTipo_carroceria());
    			jo.put("latitude", freteProximo.getLatitude());
    			jo.put("longitude", freteProximo.getLongitude());
    			jo.put("distancia", freteProximo.getDistancia());
    			jo.put("ultimacarga", freteProximo.getUltimacarga());
    		}
    		catch (JSONException e) {
    			e.printStackTrace();
    		}
    	
    	return jo.toString();
    }
    
    @SuppressLint("NewApi")
	private void callServer(final String method, final String data){
    	// The HTTP call blocks, so it runs on its own thread, which also parses the reply and
    	// publishes the list to FreteCargas.dados.
    	new Thread() {
			public void run() {
				answer = ConexaoHttpCliente_2.getSetDataWeb("https://www.freight-app.example/api/process_buscaFreteProximo.php",method, data);
				
				Log.i("Script", "ANSWER: " +answer);
				FreteCargas.dados = degenerateJSON(answer);
			}
    	}.start();
    }
    
    
    public void back(View view){
	    finish();
	}
    
    
    /**
     * Registers this activity as both connection and failure listener and connects at once;
     * onConnected continues the flow.
     */
    private synchronized void callConnection(Context context){
		Log.i("LOG", "callConnection()");
		mGoogleApiClient = 
				new GoogleApiClient.Builder(context)
					.addOnConnectionFailedListener(this)
					.addConnectionCallbacks(this)//Disparado ao se conectar 
					.addApi(LocationServices.API)//API a qual será conectar
					.build();

		mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.i("LOG", "onConnected("+ bundle+")");
		
		// Uses only the cached last location and disconnects right after, since no updates are
		// requested.
		Location l = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		mGoogleApiClient.disconnect();
        
		// With no known location nothing is sent and FreteCargas.dados keeps its previous value.
		if(l != null){
			BeanFreteProximo freteProximo = new BeanFreteProximo();
			freteProximo.setTipo_caminhao("Todos");
			freteProximo.setTipo_carroceria("Todos");
			freteProximo.setLatitude(String.valueOf(l.getLatitude()));
			freteProximo.setLongitude(String.valueOf(l.getLongitude()));
			freteProximo.setDistancia("50");
			freteProximo.setUltimacarga(ultimacarga);
			
			String json = generateJSON(freteProximo);

			
			callServer("send-json", json);
			
			Log.i("LOG", "JSON" + json+")");
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i("LOG", "onConnectionSuspended("+ i +")");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i("LOG", "onConnectionFailed("+ connectionResult +")");	
	}
	
}
