/*
 * Decodes a response body into the requested type with one shared Gson: null data gives null, a
 * missing encoding means UTF-8, and an encoding name Java does not know falls back to the platform
 * default charset.
 */
package br.com.obnelia.ps.library.json;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * Turns the payment service's JSON answers into the api.vo classes.
 */
public class GsonTransformer implements Transformer {

	private final Gson gson = new Gson();

	public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
		if (data == null) {
			return null;
		}
		try {
			return gson.fromJson(new String(data, encoding == null ? "UTF-8" : encoding), type);
		} catch (UnsupportedEncodingException e) {
			return gson.fromJson(new String(data), type);
		}
	}
}
