/*
 * Stand-in for the analytics SDK's statistic and BI server (biagent), which can't be had here:
 * the JDK's HttpServer on a loopback port. It decodes each request's "a" parameter as the SDK
 * makes it (Base64, AES under the stand-in key of libCyroZaNativeEncrypt, the sign checked against
 * the app key, URL-decoding), keeps what it received for a reader, and answers both the BI
 * {"code","message"} and the SDK client's {"ret","data"}: 0, or BAD_SIGN when the sign is wrong.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class BiAgentServer {
	public static final int BAD_SIGN = 1001;
	private static final byte[] STANDIN_KEY = "StandInAESKey016".getBytes(StandardCharsets.US_ASCII);

	/** One request: its path, method and the data the SDK sent. */
	public static class Received {
		public final String path;
		public final String method;
		public final JSONObject data;

		Received(String path, String method, JSONObject data) {
			this.path = path;
			this.method = method;
			this.data = data;
		}
	}

	public final BlockingQueue<Received> received = new LinkedBlockingQueue<Received>();
	private final HttpServer server;
	private final String appKey;

	public BiAgentServer(int port, String appKey) throws IOException {
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 0;
		try {
			String form = "POST".equals(exchange.getRequestMethod())
					? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					: exchange.getRequestURI().getRawQuery();
			JSONObject signed = new JSONObject(decrypt(param(form, "a")));
			String data = signed.getString("data");
			if (!md5(data + appKey).equals(signed.getString("sign"))) {
				code = BAD_SIGN;
			}
			Received request = new Received(exchange.getRequestURI().getPath(), exchange.getRequestMethod(),
					new JSONObject(URLDecoder.decode(data, "UTF-8")));
			JSONObject answer = new JSONObject().put("code", code).put("message", code == 0 ? "ok" : "bad sign")
					.put("ret", code).put("data", new JSONObject());
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			received.add(request);
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
		} finally {
			exchange.close();
		}
	}

	private static String param(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(name)) {
				return URLDecoder.decode(kv[1], "UTF-8");
			}
		}
		throw new IOException("no parameter " + name);
	}

	private static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(STANDIN_KEY, "AES"));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
