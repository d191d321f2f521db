/*
 * Watches a card-number field and, when its first six characters form a prefix other than the last
 * one looked up, fetches that prefix's brand from the RestClient in an AsyncTask. When the task
 * finishes, the matching flag becomes the field's right-hand drawable. lastBin is read and written
 * by the text watcher, and it goes back to null when the text is shorter than six characters.
 */
package br.com.obnelia.ps.library.controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.obnelia.ps.library.api.RestClient;
import br.com.obnelia.ps.library.api.vo.CardBrandResponseVO;
import br.com.obnelia.ps.library.util.PagSegUtil;

/**
 * Asks the card's brand once its first six digits are typed and shows the brand's flag on the
 * field.
 */
public class CardBrandUpdaterController {

	private Activity activity;
	private RestClient restClient;
	/**
	 * Prefix most recently sent for lookup, or null while the field holds fewer than six
	 * characters.
	 */
	private String lastBin;

	public CardBrandUpdaterController(Activity activity, RestClient restClient) {
		this.activity = activity;
		this.restClient = restClient;
	}

	public void register(final EditText card) {
		card.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			public void afterTextChanged(Editable s) {
				// Resetting here means deleting back below six characters and typing the same
				// prefix again starts a new lookup.
				if (s.length() < 6) {
					lastBin = null;
				} else if (!s.subSequence(0, 6).toString().equals(lastBin)) {
					lastBin = s.subSequence(0, 6).toString();
					updateBrand(card, lastBin);
				}
			}
		});
	}

	private void updateBrand(final EditText card, final String bin) {
		new AsyncTask<Void, Void, CardBrandResponseVO>() {
			@Override
			protected CardBrandResponseVO doInBackground(Void... voids) {
				return restClient.cardBrand(bin);
			}

			@Override
			protected void onPostExecute(CardBrandResponseVO brand) {
				// A null response, or a missing bin or brand, becomes the empty name instead of a
				// NullPointerException.
				String name = brand != null && brand.getBin() != null && brand.getBin().getBrand() != null ? brand.getBin().getBrand().getName() : "";
				card.setCompoundDrawables(null, null, PagSegUtil.getDrawableFromClasspathWithIntrinsicBounds(activity,
						PagSegUtil.getCreditCardResource(name)), null);
			}
		}.execute();
	}
}
