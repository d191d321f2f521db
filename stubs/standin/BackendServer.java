/*
 * Stand-in for the app's own HTTP backend (the process_*.php scripts that ConexaoHttpCliente_2 posts to),
 * which can't be had. A small HTTP server on 127.0.0.1 that answers each script from the accounts and loads
 * of stubs/standin/backend.json (or the file named by -Dcentraltest.backend.data). Every account is free;
 * only a test's own call to setPremium makes one premium. Registrations and profile changes live in memory.
 * Start: java -cp <gson jar> stubs/standin/BackendServer.java [port], then run the app with
 * -Dcentraltest.backend=http://127.0.0.1:<port>.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

	public static final String PROPRIEDADE_DADOS = "centraltest.backend.data";
	private static final String DADOS_PADRAO = "stubs/standin/backend.json";

	private final HttpServer servidor;
	private final List<JsonObject> contas = new ArrayList<JsonObject>();
	private final List<JsonObject> cargas = new ArrayList<JsonObject>();
	private final Map<String, String> ultimos = new HashMap<String, String>();

	private BackendServer(int porta) throws IOException {
		String caminho = System.getProperty(PROPRIEDADE_DADOS, DADOS_PADRAO);
		JsonObject dados = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(caminho)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : dados.getAsJsonArray("contas")) {
			JsonObject conta = e.getAsJsonObject();
			// Toda conta começa gratuita (2 ou 4), diga o arquivo o que disser
			if (!texto(conta, "codintegracao").equals("4"))
				conta.addProperty("codintegracao", "2");
			contas.add(conta);
		}
		for (JsonElement e : dados.getAsJsonArray("cargas"))
			cargas.add(e.getAsJsonObject());

		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.createContext("/", this::atender);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer(port);
		b.servidor.start();
		return b;
	}

	public String url() {
		return "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	public void stop() {
		servidor.stop(0);
	}

	/** Test-only: gives the account with this e-mail the given code (premium: 0, 1, 3, 11, 12). */
	public synchronized void setPremium(String email, String codintegracao) {
		JsonObject conta = contaPorEmail(email);
		if (conta == null)
			throw new IllegalArgumentException("Nenhuma conta com o e-mail " + email);
		conta.addProperty("codintegracao", codintegracao);
	}

	/** The "json" field last posted to this script (e.g. "process_login.php"), or null. */
	public synchronized String lastRequest(String script) {
		return ultimos.get(script);
	}

	private void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		String script = caminho.substring(caminho.lastIndexOf('/') + 1);
		Map<String, String> campos = formulario(troca.getRequestBody());
		String data = campos.containsKey("json") ? campos.get("json") : "";

		String resposta;
		synchronized (this) {
			ultimos.put(script, data);
			resposta = responder(script, data);
		}

		byte[] corpo = resposta == null ? new byte[0] : resposta.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		troca.sendResponseHeaders(resposta == null ? 404 : 200, corpo.length == 0 ? -1 : corpo.length);
		OutputStream out = troca.getResponseBody();
		out.write(corpo);
		out.close();
	}

	private String responder(String script, String data) {
		switch (script) {
		case "process_login.php":
			return login(objeto(data));
		case "process_esqueci_minha_senha.php": {
			JsonObject conta = contaPorCpf(data);
			return conta == null ? "0" : texto(conta, "email");
		}
		case "process_confirma_cpf.php":
			return contaPorCpf(data) == null ? "0" : "1";
		case "process_cadastro.php":
			return cadastro(objeto(data));
		case "process_buscaFrete.php":
			return buscaFrete(objeto(data));
		case "process_buscaFreteProximo.php":
		case "process_buscaPopUp.php":
			return buscaProximo(objeto(data));
		case "process_buscaFretePerfil.php":
			return buscaPerfil(objeto(data));
		case "process_at_meuperfil.php":
			return atualizaPerfil(objeto(data));
		default:
			return null;
		}
	}

	private String login(JsonObject pedido) {
		String email = texto(pedido, "email").trim();
		for (JsonObject conta : contas) {
			if (texto(conta, "email").equalsIgnoreCase(email) && texto(conta, "senha").equals(texto(pedido, "senha"))) {
				JsonObject perfil = new JsonObject();
				for (String campo : new String[] { "ativo", "codintegracao", "id", "nome", "celular", "email",
						"facebook", "caminhao", "carroceria", "antt", "cpf" })
					perfil.addProperty(campo, texto(conta, campo));
				return perfil.toString();
			}
		}
		return "0";
	}

	private String cadastro(JsonObject pedido) {
		String cpf = digitos(texto(pedido, "cpf"));
		if (contaPorCpf(cpf) != null)
			return "0";
		JsonObject conta = pedido.deepCopy();
		conta.addProperty("cpf", cpf);
		conta.addProperty("id", String.valueOf(proximoId()));
		conta.addProperty("ativo", "1");
		// Conta nova é gratuita, qualquer que seja o plano escolhido
		conta.addProperty("codintegracao", "2");
		conta.addProperty("facebook", "");
		conta.addProperty("antt", texto(pedido, "rntrc"));
		contas.add(conta);
		return "1";
	}

	private String buscaFrete(JsonObject pedido) {
		JsonArray achadas = new JsonArray();
		for (JsonObject carga : cargas) {
			if (confere(pedido, "estado", carga) && confere(pedido, "cidade", carga)
					&& confere(pedido, "caminhao", carga) && confere(pedido, "carroceria", carga))
				achadas.add(embrulha(carga));
		}
		return lista(achadas);
	}

	private String buscaProximo(JsonObject pedido) {
		double lat, lon, raio;
		try {
			lat = Double.parseDouble(texto(pedido, "latitude"));
			lon = Double.parseDouble(texto(pedido, "longitude"));
			raio = Double.parseDouble(texto(pedido, "distancia"));
		} catch (NumberFormatException e) {
			return "0";
		}
		JsonArray achadas = new JsonArray();
		for (JsonObject carga : cargas) {
			if (igualOuTodos(texto(pedido, "tipo_caminhao"), texto(carga, "caminhao"))
					&& igualOuTodos(texto(pedido, "tipo_carroceria"), texto(carga, "carroceria"))
					&& distanciaKm(lat, lon, carga.get("latitude").getAsDouble(),
							carga.get("longitude").getAsDouble()) <= raio)
				achadas.add(embrulha(carga));
		}
		return lista(achadas);
	}

	private String buscaPerfil(JsonObject pedido) {
		boolean porCidade = texto(pedido, "tipo").equals("Cidade");
		JsonArray achadas = new JsonArray();
		for (JsonObject carga : cargas) {
			if (!confere(pedido, "caminhao", carga) || !confere(pedido, "carroceria", carga))
				continue;
			for (int i = 1; i <= 4; i++) {
				boolean estado = texto(pedido, "estado" + i).equals(texto(carga, "estado"));
				if (estado && (!porCidade || texto(pedido, "cidade" + i).equals(texto(carga, "cidade")))) {
					achadas.add(embrulha(carga));
					break;
				}
			}
		}
		return lista(achadas);
	}

	private String atualizaPerfil(JsonObject pedido) {
		for (JsonObject conta : contas) {
			if (texto(conta, "id").equals(texto(pedido, "id"))) {
				for (Map.Entry<String, JsonElement> campo : pedido.entrySet()) {
					if (!campo.getKey().equals("id") && !campo.getKey().equals("codintegracao")
							&& !campo.getKey().equals("ativo"))
						conta.add(campo.getKey(), campo.getValue());
				}
				return "1";
			}
		}
		return "0";
	}

	// Um campo ausente, vazio ou "Todos" aceita qualquer valor
	private static boolean confere(JsonObject pedido, String campo, JsonObject carga) {
		return igualOuTodos(texto(pedido, campo), texto(carga, campo));
	}

	private static boolean igualOuTodos(String pedido, String valor) {
		return pedido.isEmpty() || pedido.equals("Todos") || pedido.equalsIgnoreCase(valor);
	}

	private static JsonObject embrulha(JsonObject carga) {
		JsonObject d = new JsonObject();
		for (String campo : new String[] { "carroceria", "responsavel", "caminhao", "data", "descricao", "destino",
				"email", "empresa", "telefone", "obs" })
			d.addProperty(campo, texto(carga, campo));
		d.addProperty("origem", texto(carga, "cidade") + " - " + texto(carga, "estado"));
		d.addProperty("peso", carga.get("peso").getAsDouble());
		d.addProperty("valor", carga.get("valor").getAsDouble());
		JsonObject item = new JsonObject();
		item.add("data", d);
		return item;
	}

	private static String lista(JsonArray achadas) {
		return achadas.size() == 0 ? "0" : achadas.toString();
	}

	private static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private JsonObject contaPorCpf(String cpf) {
		String d = digitos(cpf);
		for (JsonObject conta : contas)
			if (!d.isEmpty() && digitos(texto(conta, "cpf")).equals(d))
				return conta;
		return null;
	}

	private JsonObject contaPorEmail(String email) {
		for (JsonObject conta : contas)
			if (texto(conta, "email").equalsIgnoreCase(email))
				return conta;
		return null;
	}

	private int proximoId() {
		int maior = 0;
		for (JsonObject conta : contas)
			maior = Math.max(maior, Integer.parseInt(texto(conta, "id")));
		return maior + 1;
	}

	private static String digitos(String s) {
		return s.replaceAll("\\D", "");
	}

	private static String texto(JsonObject o, String campo) {
		JsonElement e = o.get(campo);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonObject objeto(String data) {
		try {
			JsonElement e = JsonParser.parseString(data);
			if (e.isJsonObject())
				return e.getAsJsonObject();
		} catch (RuntimeException e) {
		}
		return new JsonObject();
	}

	private static Map<String, String> formulario(InputStream in) throws IOException {
		ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int lidos;
		while ((lidos = in.read(buffer)) != -1)
			corpo.write(buffer, 0, lidos);
		Map<String, String> campos = new HashMap<String, String>();
		for (String par : corpo.toString("UTF-8").split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0)
				campos.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"),
						URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
		}
		return campos;
	}

	public static void main(String[] args) throws IOException {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in em " + b.url());
	}
}
