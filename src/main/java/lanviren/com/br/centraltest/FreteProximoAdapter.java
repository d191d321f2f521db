/*
 * Backs a list of nearby loads, filling each row with origin, destination, description, weight,
 * value and date from a BeanFreteCarga. Tapping the details area or the details button puts the
 * load in the static DetalhesProdutoEntregador.dados field and opens that screen. The details area
 * also reads codintegracao from preferences and, for "2" or "4", offers a premium account in a
 * dialog whose "Sim" opens PagSeguro.
 */
package lanviren.com.br.centraltest;

import BD.BeanFreteCarga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;

public class FreteProximoAdapter extends BaseAdapter {
	private static String tel;
	private static final String PREF_NAME = "MainActivityPreferences";
	private static String codintegracao ="";
	private Context context;
	private ArrayList<BeanFreteCarga> lista;
	private static Currency currency = Currency.getInstance("BRL");
	/**
	 * Shared by every adapter; grouping and decimal symbols follow the default locale, so 1500.0
	 * becomes "1,500.00" under an English locale.
	 */
	private static DecimalFormat formato = new DecimalFormat("#,##0.00");
	private String nao;
	private String atencao;
	public FreteProximoAdapter(Context context, ArrayList<BeanFreteCarga> lista)
	{
		this.context = context;
		this.lista = lista;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final BeanFreteCarga freteProximo = lista.get(position);
		
		View layout = convertView;
		// A recycled row is refilled in full below, so no field keeps the previous load's text.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.activity_base_frete_proximo, null);
		}
		
		String valorFormatado = formato.format(freteProximo.getValor());
	
		TextView origem = (TextView)layout.findViewById(R.id.txtOrigem);
		origem.setText(freteProximo.getOrigem());
		
		TextView destino = (TextView) layout.findViewById(R.id.txtDestino);
		destino.setText(freteProximo.getDestino()); 
		
		TextView descricao = (TextView) layout.findViewById(R.id.txtDescricao);
		descricao.setText(freteProximo.getDescricao());
		
		TextView peso = (TextView) layout.findViewById(R.id.txtPeso);
		// Weights of 1 or more drop a trailing ".0" and gain " ton", so 12.0 shows "12 ton".
		// Lighter loads keep the raw number with no unit, such as "0.5".
		peso.setText(String.valueOf(freteProximo.getPeso()));
		if(freteProximo.getPeso() >= 1)
		{
			peso.setText(peso.getText().toString().replaceAll("\\.0$", "") + " ton");
		}
		
		TextView valor = (TextView) layout.findViewById(R.id.txtValor);
		// Values under 1 read "A combinar"; values of 1 or more are replaced by the formatted "R$
		// " text.
		valor.setText(freteProximo.getValor() < 1 ? "A combinar" : String.valueOf(freteProximo.getValor()));
		if(freteProximo.getValor() >= 1){
		valor.setText("R$ "+valorFormatado);
		}
		
		TextView data = (TextView) layout.findViewById(R.id.txtData);
		data.setText(freteProximo.getData());
		
		LinearLayout lnDetalhes = (LinearLayout) layout.findViewById(R.id.lnDetalhes);
		lnDetalhes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(parent.getContext(), DetalhesProdutoEntregador.class);
				// The bean must be on the static field before the activity starts, since that is
				// how it reaches the details screen.
				DetalhesProdutoEntregador.dados = freteProximo;
				context.startActivity(i);
				SharedPreferences sp = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);				
				// The details screen is started before this check, so for codes "2" and "4" the
				// premium dialog is shown after that launch; with no saved code the static default
				// is compared.
				if(sp.getString("codintegracao", codintegracao).equals("2") || sp.getString("codintegracao", codintegracao).equals("4")){
					mensagemExibirPlano("Deseja adquirir uma conta premium","Para visualizar os detalhes da carga voce deve adquirir uma conta premium, deseja adquiri-la agora?");
				}
			}
		});
		
		ImageView btnDetalhes = (ImageView) layout.findViewById(R.id.btnDetalhes);
		// Unlike the details area, this button opens the screen with no premium check.
		btnDetalhes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(parent.getContext(), DetalhesProdutoEntregador.class);
				DetalhesProdutoEntregador.dados = freteProximo;
				context.startActivity(i);
			}
		});

		return layout;
	}
	
	/**
	 * Builds and shows a yes/no dialog on the adapter's context; "Sim" opens PagSeguro, and "Nao"
	 * does nothing beyond the dialog's own dismissal.
	 */
	public void mensagemExibirPlano(String titulo, String texto){
		final AlertDialog.Builder mensagem = new AlertDialog.Builder(context);
		
		mensagem.setTitle(titulo);
		mensagem.setMessage(texto);
		mensagem.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent(context,PagSeguro.class);
				context.startActivity(it);
				
			}
		});
		mensagem.setNegativeButton("Nao", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
		mensagem.show();
		
	}
	
}
