package lanviren.com.br.centraltest;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Máscaras dos campos de texto (CPF, datas, telefones, RNTRC, CEP, placa, ANTT). Na máscara, '#'
 * recebe o próximo caractere digitado, letras também; qualquer outro caractere é posto como está.
 */
public class Mask {

	/**
	 * Devolve o TextWatcher que formata o texto do campo na máscara a cada mudança: tira dele os
	 * caracteres fixos da máscara e põe de novo os digitados nas posições dos '#'. Um caractere
	 * fixo só entra quando há mais digitados depois dele, para que apagar o texto funcione. Só se
	 * formata quando os digitados aumentam: o texto posto de novo sem a máscara (como faz
	 * CadastroCliente.Continuar antes de validar o CPF) fica como está. Serve a um EditText e
	 * também a um TextView (o celular de MeuPerfil).
	 */
	public static TextWatcher insert(final String mask, final TextView campo) {
		return new TextWatcher() {
			// The typed text from the last change. Each insert call has its own, so every field
			// needs its own watcher.
			private String anterior = "";

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				String digitado = unmask(s.toString(), mask);
				// anterior is updated even when nothing grew, so after a deletion the next key
				// press counts as growth again.
				boolean cresceu = digitado.length() > anterior.length();
				anterior = digitado;
				if (!cresceu) {
					return;
				}
				StringBuilder formatado = new StringBuilder();
				int i = 0;
				// Stops after the last typed character, so a trailing fixed character waits for
				// the next one: ###.### with 1234 gives 123.4. Typed characters beyond the last
				// '#' are dropped.
				for (int m = 0; m < mask.length() && i < digitado.length(); m++) {
					char c = mask.charAt(m);
					formatado.append(c == '#' ? digitado.charAt(i++) : c);
				}
				// Texto que já está na máscara não é posto de novo
				if (!formatado.toString().equals(s.toString())) {
					// setText runs this watcher again; the typed count is then unchanged, so that
					// call returns early.
					campo.setText(formatado.toString());
					// Com um TextWatcher o TextView guarda o texto como Editable
					Selection.setSelection((Spannable) campo.getText(), formatado.length());
				}
			}
		};
	}

	private static String unmask(String texto, String mask) {
		StringBuilder digitado = new StringBuilder();
		for (char c : texto.toCharArray()) {
			// Drops every character that appears anywhere in the mask, '#' included, even when it
			// was typed.
			if (mask.indexOf(c) < 0) {
				digitado.append(c);
			}
		}
		return digitado.toString();
	}
}
