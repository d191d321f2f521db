/*
 * Masks the typed digits as a CPF on every change and validates them with the mod-11 check digits.
 * The formatting flag keeps the watcher's own replace from being reformatted again.
 */
package br.com.obnelia.ps.library.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A CPF field: shows the digits as 000.000.000-00 and checks the two check digits.
 */
public class CPFEditText extends EditText {

	private boolean formatting;

	public CPFEditText(Context context) {
		super(context);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				String digits = s.toString().replaceAll("[^0-9]", "");
				// Extra digits are dropped, so pasting "123456789012" keeps "12345678901".
				if (digits.length() > 11) {
					digits = digits.substring(0, 11);
				}
				StringBuilder masked = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					// Separators go before the 4th, 7th and 10th digits, so "1234567" shows as
					// "123.456.7".
					if (i == 3 || i == 6) {
						masked.append('.');
					} else if (i == 9) {
						masked.append('-');
					}
					masked.append(digits.charAt(i));
				}
				if (!masked.toString().equals(s.toString())) {
					formatting = true;
					s.replace(0, s.length(), masked);
					formatting = false;
				}
			}
		});
	}

	public boolean isValid() {
		String cpf = getText().toString().replaceAll("[^0-9]", "");
		// Eleven equal digits satisfy the check-digit arithmetic but are rejected here.
		if (cpf.length() != 11 || cpf.matches("(\\d)\\1{10}")) {
			return false;
		}
		return checkDigit(cpf, 9) == cpf.charAt(9) - '0' && checkDigit(cpf, 10) == cpf.charAt(10) - '0';
	}

	private static int checkDigit(String cpf, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += (cpf.charAt(i) - '0') * (length + 1 - i);
		}
		// Weights run from length+1 down to 2. For 111444777 the sum is 162, and 1620 % 11 gives
		// the digit 3; then 204 gives 5, so "11144477735" is valid. A remainder of 10 counts as 0.
		int digit = (sum * 10) % 11;
		return digit == 10 ? 0 : digit;
	}
}
