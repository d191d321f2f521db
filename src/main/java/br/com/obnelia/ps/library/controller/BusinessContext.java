/*
 * Gathers what one checkout learns: the request, its environment, and the card session, brand and
 * tokens. Setting the card brand forwards it to every registered Checkout, which is how the CVV
 * step learns its length. The class is Serializable so PagSeguro.pay can put it in the fragment's
 * Bundle.
 */
package br.com.obnelia.ps.library.controller;

import br.com.obnelia.ps.library.PagSeguro;
import br.com.obnelia.ps.library.PagSeguroRequest;
import br.com.obnelia.ps.library.api.vo.CardBrandResponseVO;
import br.com.obnelia.ps.library.api.vo.DFStartSessionResponseVO.DFSessionVO;
import br.com.obnelia.ps.library.config.Checkout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What one checkout has learned from the payment service so far.
 */
public class BusinessContext implements Serializable {

	private PagSeguroRequest request;
	private PagSeguro.Environment environment;
	private DFSessionVO dfSessionToken;
	private CardBrandResponseVO cardBrand;
	private String durableToken;
	private String transientToken;
	/**
	 * A plain list: adding the same checkout twice notifies it twice, and removeListener drops
	 * only one occurrence.
	 */
	private List<Checkout> listeners = new ArrayList<Checkout>();

	public BusinessContext(PagSeguroRequest request) {
		this.request = request;
		// The environment is copied once, here; changing the request's environment afterwards does
		// not reach this context.
		this.environment = request.getEnvironment();
	}

	public void addListener(Checkout checkout) {
		listeners.add(checkout);
	}

	public void removeListener(Checkout checkout) {
		listeners.remove(checkout);
	}

	public PagSeguroRequest getRequest() {
		return request;
	}

	public PagSeguro.Environment getEnvironment() {
		return environment;
	}

	public DFSessionVO getDfSessionToken() {
		return dfSessionToken;
	}

	public void setDfSessionToken(DFSessionVO dfSessionToken) {
		this.dfSessionToken = dfSessionToken;
	}

	public CardBrandResponseVO getCardBrand() {
		return cardBrand;
	}

	public void setCardBrand(CardBrandResponseVO cardBrand) {
		this.cardBrand = cardBrand;
		// The brand is stored before the listeners run, so a listener that reads getCardBrand sees
		// the new value. A null brand is passed on as well, and Checkout ignores it.
		for (Checkout checkout : listeners) {
			checkout.onCardBrandChanged(cardBrand);
		}
	}

	public String getDurableToken() {
		return durableToken;
	}

	public void setDurableToken(String durableToken) {
		this.durableToken = durableToken;
	}

	public String getTransientToken() {
		return transientToken;
	}

	public void setTransientToken(String transientToken) {
		this.transientToken = transientToken;
	}
}
