/*
 * Holds one checkout's business context, host activity and container id, and owns the RestClient.
 * start must run first: it creates the client with the library's listener, runs init and then
 * opens the device session token. Until then getRestClient returns null and pay throws.
 */
package br.com.obnelia.ps.library.controller;

import android.app.Activity;

import br.com.obnelia.ps.library.PagSeguro;
import br.com.obnelia.ps.library.PagSeguroRequest;
import br.com.obnelia.ps.library.api.RestClient;

/**
 * Drives one checkout against the payment service: the session at start, the payment at the end.
 */
public class FlowController {

	private BusinessContext businessContext;
	private Activity activity;
	private int container;
	private RestClient restClient;

	public FlowController(BusinessContext businessContext, Activity activity, int container) {
		this.businessContext = businessContext;
		this.activity = activity;
		this.container = container;
	}

	public void start() {
		restClient = new RestClient(activity, businessContext, PagSeguro.getListener());
		restClient.init();
		restClient.initDFSessionToken();
	}

	public PagSeguroRequest getRequest() {
		return businessContext.getRequest();
	}

	public RestClient getRestClient() {
		return restClient;
	}

	/**
	 * Passes the card fields to the client exactly as typed.
	 */
	public void pay(String card, String name, String month, String year, String cvv) {
		restClient.pay(card, name, month, year, cvv);
	}
}
