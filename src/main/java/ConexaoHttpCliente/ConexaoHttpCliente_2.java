package ConexaoHttpCliente;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Static helper that sends form POSTs and returns the answer as text.
 */
public class ConexaoHttpCliente_2 {

	// Quando definida (ex.: "http://127.0.0.1:8080"), troca o esquema e o host de cada endereço, mantendo o caminho
	public static final String PROPRIEDADE_BACKEND = "centraltest.backend";

	/**
	 * Envia "method" e "json" como campos de formulário (POST) e devolve o corpo da resposta como texto;
	 * devolve "" quando a requisição falha.
	 */
	public static String getSetDataWeb(String url, String method, String data) {
		HttpURLConnection conexao = null;
		try {
			// Read on every call, so the property can change between requests.
			String backend = System.getProperty(PROPRIEDADE_BACKEND);
			if (backend != null && !backend.isEmpty()) {
				url = backend.replaceAll("/+$", "") + new URL(url).getFile();
			}

			byte[] corpo = ("method=" + URLEncoder.encode(method, "UTF-8")
					+ "&json=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8");

			conexao = (HttpURLConnection) new URL(url).openConnection();
			conexao.setRequestMethod("POST");
			conexao.setDoOutput(true);
			conexao.setConnectTimeout(15000);
			conexao.setReadTimeout(15000);
			conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

			OutputStream out = conexao.getOutputStream();
			out.write(corpo);
			out.close();

			// Any status but 200, other 2xx codes included, returns "", the same as a failure or
			// an empty body.
			if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}

			InputStream in = conexao.getInputStream();
			ByteArrayOutputStream resposta = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int lidos;
			while ((lidos = in.read(buffer)) != -1) {
				resposta.write(buffer, 0, lidos);
			}
			in.close();
			return resposta.toString("UTF-8").trim();

		} catch (Exception e) {
			// A null method or data also ends here, since URLEncoder.encode throws on null.
			e.printStackTrace();
			return "";
		} finally {
			if (conexao != null) {
				conexao.disconnect();
			}
		}
	}
}
