package br.com.obnelia.ps.library.api.vo;

/**
 * The service's RSA public key, modulus and exponent in hexadecimal.
 */
public class ModulusExponentVO {

	/**
	 * RSACrypt parses this as bare base 16, so a "0x" prefix fails.
	 */
	private String modulus;
	private String exponent;

	public String getModulus() {
		return modulus;
	}

	public String getExponent() {
		return exponent;
	}
}
