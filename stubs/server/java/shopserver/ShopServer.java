// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the shop's backend: POST /mobile_b/&lt;action&gt;.do with a JSON body, a JSON reply.
 * Each area registers its actions from its own class; all of them share one {@link ShopData}.
 */
public class ShopServer {

	/** One action: the request body and the shared data in, the reply out. */
	public interface Action {
		JsonObject run(JsonObject req, ShopData data) throws Exception;
	}

	private static final String PATH = "/mobile_b/";

	private final Map<String, Action> actions = new HashMap<>();
	private final ShopData data = new ShopData();
	private HttpServer server;

	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer();
		AccountActions.register(s.actions);
		StatsActions.register(s.actions);
		OrderActions.register(s.actions);
		ProductActions.register(s.actions);
		CareActions.register(s.actions);
		MakerActions.register(s.actions);
		ScanActions.register(s.actions);
		s.reset();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext(PATH, s::handle);
		s.server.createContext("/shop/", s::page);
		s.data.site = "http://127.0.0.1:" + s.server.getAddress().getPort();
		s.server.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile_b";
	}

	public void reset() {
		synchronized (data) {
			data.load();
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String name = ex.getRequestURI().getPath().substring(PATH.length()).replaceFirst("\\.do$", "");
		JsonObject reply;
		try {
			JsonElement req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
			Action action = actions.get(name);
			if (action == null) {
				reply = ShopData.fail("unknown action " + name);
			} else if (!req.isJsonObject()) {
				reply = ShopData.fail("请求格式错误");
			} else {
				synchronized (data) {
					reply = action.run(req.getAsJsonObject(), data);
				}
			}
		} catch (Exception e) {
			reply = ShopData.fail(e.toString());
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** GET of a shop page (a store's browseShop address). */
	private void page(HttpExchange ex) throws IOException {
		String html;
		synchronized (data) {
			html = StatsActions.shopPage(data, ex.getRequestURI().getPath());
		}
		byte[] out = (html == null ? "店铺不存在" : html).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(html == null ? 404 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("ShopServer: " + s.baseUrl());
	}
}
