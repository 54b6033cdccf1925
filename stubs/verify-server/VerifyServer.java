/*
 * Stand-in for the game's login-verify server (see README): answers a POSTed pdata (JSON with
 * puid, puname, pversion) and ptoken with the JSON that Platform.loginSuccessCallBack reads.
 */
package verifyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyServer {

	/** The port of the verify URL in src/main/AndroidManifest.xml. */
	public static final int DEFAULT_PORT = 18765;

	public static final int NO_PUID = 101;
	public static final int EMPTY_TOKEN = 102;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("verify stand-in on http://127.0.0.1:" + port + "/");
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", VerifyServer::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String pdata = form.getOrDefault("pdata", "");
		String puid = field(pdata, "puid");
		String ptoken = form.get("ptoken");
		String answer;
		if (puid == null || puid.isEmpty()) {
			answer = "{\"code\":" + NO_PUID + ",\"msg\":\"pdata lacks puid\"}";
		} else if (ptoken == null || ptoken.isEmpty()) {
			answer = "{\"code\":" + EMPTY_TOKEN + ",\"msg\":\"empty token\"}";
		} else {
			answer = "{\"code\":1,\"msg\":\"ok\",\"uid\":" + quote(puid) + ",\"uname\":"
					+ quote(field(pdata, "puname")) + ",\"token\":" + quote(ptoken) + "}";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The string value of key in a flat JSON object, or null. */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		if (!m.find()) {
			return null;
		}
		String s = m.group(1);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				c = s.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
					i += 4;
				} else if ("btnfr".indexOf(c) >= 0) {
					c = "\b\t\n\f\r".charAt("btnfr".indexOf(c));
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}
}
