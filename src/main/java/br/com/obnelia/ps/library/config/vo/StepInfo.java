package br.com.obnelia.ps.library.config.vo;

/**
 * What a checkout step reads.
 */
public enum StepInfo {
	/**
	 * Compared by identity in Checkout, which builds one step per constant.
	 */
	NAME, CARD, EXPIRATION, CVV, CPF, EMAIL, PHONENUMBER
}
