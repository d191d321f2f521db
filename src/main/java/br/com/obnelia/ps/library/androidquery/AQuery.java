/*
 * Extends androidquery's AbstractAQuery with a post method. It sends a JSONObject as the request
 * body under the chosen content type and hands the answer, converted to the given type, to the
 * callback.
 */
package br.com.obnelia.ps.library.androidquery;

import android.content.Context;

import com.androidquery.AbstractAQuery;
import com.androidquery.callback.AjaxCallback;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * com.androidquery's AQuery with a POST of a JSON body under a given content type.
 */
public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Context context) {
		super(context);
	}

	public <K> AQuery post(String url, JSONObject body, String contentType, Class<K> type, AjaxCallback<K> callback) {
		StringEntity entity;
		try {
			// UTF-8 is always supported, so in practice the catch cannot run; it only turns the
			// checked exception into an unchecked one. A null body fails earlier, at toString.
			entity = new StringEntity(body.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		entity.setContentType(contentType);
		callback.url(url).type(type).method(METHOD_POST).header("Content-Type", contentType).param(POST_ENTITY, entity);
		return ajax(callback);
	}
}
