/*
 * Routes each AndroidQuery reply to one of two abstract handlers. callback first stores the reply,
 * then calls success only when the reply is non-null and its operation result reports success; in
 * every other case, including a null reply, it calls failure.
 */
package br.com.obnelia.ps.library.androidquery.callback;

import br.com.obnelia.ps.library.api.vo.BaseResponseVO;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

public abstract class PagSeguroCallback<T extends BaseResponseVO> extends AjaxCallback<T> {

	private T response;
	
	@Override
	public void callback(String url, T response, AjaxStatus status) {	
		this.response = response;
		// a network error brings no response: that is a failure too
		if(response != null && isSuccess()) {
			success(url, response, status);
		} else {
			failure(url, response, status);
		}
	}

	/**
	 * Reads the reply that callback stored, so it throws unless callback has already stored a
	 * non-null one.
	 */
	public boolean isSuccess() {
		
		if(response == null) {
			throw new IllegalStateException("isSuccess called before callback");
		}
		
		return response.getOperationResult().isSuccess();
	}

	public abstract void failure(String url, T response, AjaxStatus status);

	public abstract void success(String url, T response, AjaxStatus status);
	
}
