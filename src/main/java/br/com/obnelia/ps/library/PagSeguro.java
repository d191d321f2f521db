package br.com.obnelia.ps.library;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.obnelia.ps.library.controller.BusinessContext;
import br.com.obnelia.ps.library.fragments.CheckoutFragment;

/**
 * Entry point of the checkout: pay(...) shows the card payment steps in the caller's container.
 */
public class PagSeguro {

	public interface PagSeguroListener {
		void onSuccess(PagSeguroResponse response, Context context);

		void onFailure(PagSeguroResponse response, Context context);
	}

	/**
	 * The payment service's addresses. The system property pagseguro.url, when set, points both at
	 * one server (a stand-in on this machine).
	 */
	public enum Environment {
		PRODUCTION("https://ws.pagseguro.uol.com.br", "https://df.uol.com.br");

		private final String baseURL;
		private final String baseURLDF;

		Environment(String baseURL, String baseURLDF) {
			this.baseURL = baseURL;
			this.baseURLDF = baseURLDF;
		}

		public String getBaseURL() {
			// Read on each call, so both addresses follow the property as soon as it is set.
			return System.getProperty("pagseguro.url", baseURL);
		}

		public String getBaseURLDF() {
			return System.getProperty("pagseguro.url", baseURLDF);
		}
	}

	/**
	 * One listener for the whole process: each pay call replaces the one set by the previous call.
	 */
	private static PagSeguroListener listener;

	public static PagSeguroListener getListener() {
		return listener;
	}

	public static void pay(PagSeguroRequest request, FragmentActivity activity, int containerId, PagSeguroListener listener) {
		PagSeguro.listener = listener;
		Bundle args = new Bundle();
		args.putInt("pagSeguroContainer", containerId);
		args.putParcelable("request", request);
		// Each payment gets a fresh BusinessContext built from this request.
		args.putSerializable("business", new BusinessContext(request));
		CheckoutFragment fragment = new CheckoutFragment();
		fragment.setArguments(args);
		// commit() only schedules the transaction, so the fragment is added after pay returns.
		activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}
}
