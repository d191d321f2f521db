/*
 * Adapts a single freight offer to a list: the count is fixed at one, every position returns the
 * same bean, and getView fills the detail layout's text views from it. Weight and value are shown
 * with String.valueOf, without the ton suffix or currency formatting that the detail activity
 * applies.
 */
package lanviren.com.br.centraltest;

import BD.BeanFreteCarga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class DetalhesProdutoEntregadorAdapter extends BaseAdapter {

    private Context context;
    private BeanFreteCarga dados;

    public DetalhesProdutoEntregadorAdapter(Context c, BeanFreteCarga d){
        this.context = c;
        this.dados = d;
    }

    //Quantidade de Itens
    @Override
    public int getCount() {
        // Always one row, whatever the bean holds.
        return 1;
    }

    //Do item da posicao
    @Override
    public Object getItem(int pos)
    {
        return dados;
    }

    @Override
    public long getItemId(int pos)
    {
        return 1;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {

        View layout = v;

        // A recycled view is reused as is and only its texts are overwritten; otherwise the detail
        // layout is inflated without a parent.
        if(layout == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(
                    R.layout.activity_detalhes_produto_entegador, null);
        }

        TextView origem = (TextView) layout.findViewById(R.id.txtOrigem);
        origem.setText(dados.getOrigem());

        TextView destino = (TextView) layout.findViewById(R.id.txtDestino);
        destino.setText(dados.getDestino());

        TextView descricao = (TextView) layout.findViewById(R.id.txtDescricao);
        descricao.setText(dados.getDescricao());

        TextView peso = (TextView) layout.findViewById(R.id.txtPeso);
        peso.setText(String.valueOf(dados.getPeso()));

        TextView valor = (TextView) layout.findViewById(R.id.txtValor);
        valor.setText(String.valueOf(dados.getValor()));

        TextView data = (TextView) layout.findViewById(R.id.txtData);
        data.setText(dados.getData());

        TextView caminhao = (TextView) layout.findViewById(R.id.txtCaminhao);
        caminhao.setText(dados.getCaminhao());

        TextView carroceria = (TextView) layout.findViewById(R.id.txtCarroceria);
        carroceria.setText(dados.getCarroceria());

        TextView empresa = (TextView) layout.findViewById(R.id.txtEmpresa);
        empresa.setText(dados.getEmpresa());

        TextView responsavel = (TextView) layout.findViewById(R.id.txtNome);
        responsavel.setText(String.valueOf(dados.getResponsavel()));

        TextView telefone = (TextView) layout.findViewById(R.id.txtTelefone);
        telefone.setText(String.valueOf(dados.getTelefone()));

        TextView email = (TextView) layout.findViewById(R.id.txtEmail);
        email.setText(dados.getEmail());

        return layout;
    }
}
