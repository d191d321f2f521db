package lanviren.com.br.centraltest;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import br.com.obnelia.ps.library.PagSeguro.Environment;
import br.com.obnelia.ps.library.PagSeguro.PagSeguroListener;
import br.com.obnelia.ps.library.PagSeguroRequest;
import br.com.obnelia.ps.library.PagSeguroResponse;
import br.com.obnelia.ps.library.api.vo.ItemVO;
import br.com.obnelia.ps.library.fragments.CheckoutFragment;
import br.com.obnelia.ps.library.storage.DataStorageApp;

import java.math.BigDecimal;

/**
 * Compra da conta premium: mostra o checkout do PagSeguro e, no fim, o resultado do pagamento.
 * A conta só vira premium pelo servidor da Central; esta tela não grava nada disso.
 */
public class PagSeguro extends ActionBarActivity {

	/**
	 * The login session's preferences. id, email and celular come from there, and any that are
	 * missing become empty strings.
	 */
	private static final String PREF_NAME = "MainActivityPreferences";
	// Vendedor no PagSeguro e preço da conta premium.
	private static final String EMAIL_VENDEDOR = "vendedor@centraltest.com.br";
	private static final String TOKEN_VENDEDOR = "TOKEN-DO-VENDEDOR";
	/**
	 * Built from a string, so the price is exactly 29.90.
	 */
	private static final BigDecimal VALOR_PREMIUM = new BigDecimal("29.90");

	/**
	 * Recebe a tela atual como context, por isso serve também depois de a tela ser recriada.
	 */
	private static final PagSeguroListener resultado = new PagSeguroListener() {
		public void onSuccess(PagSeguroResponse response, Context context) {
			// Both outcomes show the message and close the screen.
			exibirResultado(context, response.getMessage() + "\nTransação: " + response.getTransactionId());
		}

		public void onFailure(PagSeguroResponse response, Context context) {
			exibirResultado(context, response.getMessage());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pag_seguro);

		// Recriada, a tela já tem o checkout de volta no container.
		if (savedInstanceState == null) {
			SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
			// With no id stored, the reference has two hyphens in a row.
			PagSeguroRequest request = new PagSeguroRequest()
					.withItem(new ItemVO("Conta Premium", 1, VALOR_PREMIUM))
					.withVendorEmail(EMAIL_VENDEDOR)
					.withSellerAuthorization(EMAIL_VENDEDOR, TOKEN_VENDEDOR)
					.withReferenceCode("PREMIUM-" + sp.getString("id", "") + "-" + DataStorageApp.getAndIncrementReference(this))
					.withEnvironment(Environment.PRODUCTION)
					.withBuyerEmail(sp.getString("email", ""))
					.withBuyerPhone(sp.getString("celular", ""));
			br.com.obnelia.ps.library.PagSeguro.pay(request, this, R.id.pagSeguroContainer, resultado);
		}
	}

	@Override
	public void onBackPressed() {
		// O checkout volta um passo; só no primeiro passo o voltar fecha a tela.
		Fragment checkout = getSupportFragmentManager().findFragmentById(R.id.pagSeguroContainer);
		// A false return from the checkout means it took the key, so the screen stays.
		if (checkout instanceof CheckoutFragment && !((CheckoutFragment) checkout).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	private static void exibirResultado(Context context, String texto) {
		Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
		// A context that is not an Activity only gets the message.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
