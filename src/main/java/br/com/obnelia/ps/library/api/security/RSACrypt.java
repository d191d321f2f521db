package br.com.obnelia.ps.library.api.security;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the card number with the payment service's RSA public key.
 */
public class RSACrypt {

	/**
	 * @param data the text to encrypt
	 * @param modulus the key's modulus in hexadecimal
	 * @param exponent the key's public exponent in hexadecimal
	 * @return the encrypted bytes in hexadecimal, safe in a URL
	 */
	public String encript(String data, String modulus, String exponent) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding fits at most the key's byte length minus 11: 245 bytes under a 2048-bit
		// key.
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : encrypted) {
			// The mask turns byte -1 into "ff"; always two digits per byte.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
