package br.com.obnelia.ps.library.api.vo;

/**
 * Answer of the card token requests: a durable token for the card, or a transient token for one
 * payment.
 */
public class BaseDFResponseVO {

	/**
	 * No setters; which field is filled depends on the request answered.
	 */
	private String durableToken;
	private String token;

	public String getDurableToken() {
		return durableToken;
	}

	public String getToken() {
		return token;
	}
}
