package br.com.obnelia.ps.library.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A phone field: shows the digits as (DD) NNNN-NNNN or (DD) NNNNN-NNNN.
 */
public class PhoneEditText extends EditText {

	private boolean formatting;

	public PhoneEditText(Context context) {
		super(context);
		setInputType(InputType.TYPE_CLASS_PHONE);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				String digits = getDigits();
				// Only eleven digits are kept: two for the area code and up to nine for the
				// number.
				if (digits.length() > 11) {
					digits = digits.substring(0, 11);
				}
				StringBuilder masked = new StringBuilder();
				if (digits.length() > 0) {
					// The first digit already opens the parenthesis; it closes only once a third
					// digit exists.
					masked.append('(').append(digits.substring(0, Math.min(2, digits.length())));
				}
				// 1133334444 shows as (11) 3333-4444, and 11987654321 shows as (11) 98765-4321.
				if (digits.length() > 2) {
					// The hyphen goes before the last four digits of a full number.
					int hyphen = digits.length() > 10 ? 7 : 6;
					masked.append(") ");
					for (int i = 2; i < digits.length(); i++) {
						if (i == hyphen) {
							masked.append('-');
						}
						masked.append(digits.charAt(i));
					}
				}
				if (!masked.toString().equals(s.toString())) {
					// Set while rewriting, so the change this causes does not format again.
					formatting = true;
					s.replace(0, s.length(), masked);
					formatting = false;
				}
			}
		});
	}

	private String getDigits() {
		return getText().toString().replaceAll("[^0-9]", "");
	}

	/**
	 * The last four digits of the number typed (milhar, centena, dezena, unidade).
	 */
	public String getMCDU() {
		String digits = getDigits();
		// Four digits or fewer come back whole.
		return digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
	}
}
