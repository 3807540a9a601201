/*
 * Stand-in for the platform server behind Xinyd.LOGIN_URL (the game's sign-in and order server),
 * for runs on this machine. It keeps its books in memory: the first login of an unknown e-mail
 * registers it and later logins check the password; it makes orders and serves each order's
 * payment page (an order stays unpaid: no payment provider is behind it); it accepts Google Play
 * purchase reports only for orders it made. It listens on the loopback address, on the port of
 * the system property platform.port (0, the default, takes a free one).
 */
package com.bravalio.platform.standin;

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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

	static final int LOGIN = 65477;
	static final int ORDER = 65479;
	static final int PLAY_PURCHASE = 65489;
	static final int PLAY_DELIVERED = 65487;

	private final HttpServer server;
	// login e-mail -> uid and password
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	// order_sn -> the order's params and its state
	private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
	private int nextUid = 10001;
	private int nextOrder = 1;

	public PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", String.valueOf(e));
			}
		});
		server.start();
	}

	public static PlatformServer start() throws IOException {
		return new PlatformServer(Integer.getInteger("platform.port", 0));
	}

	/** The URL a game sets as Xinyd.LOGIN_URL. */
	public String url() {
		InetSocketAddress a = server.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The order's params and state ("unpaid", "paid" or "delivered"), or null. */
	public synchronized Map<String, String> order(String order_sn) {
		return orders.get(order_sn);
	}

	private synchronized void handle(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/pay/")) {
			Map<String, String> o = orders.get(path.substring(5));
			if (o == null) {
				reply(ex, 404, "text/html", "<html><body>No such order</body></html>");
			} else {
				reply(ex, 200, "text/html", "<html><body><h1>Order " + path.substring(5)
						+ "</h1><p>" + o.get("pay_amount") + " " + o.get("currency_name")
						+ " for " + o.get("goods_amount") + " (item type " + o.get("item_type")
						+ "), method " + o.get("pay_type_id") + "/" + o.get("method_id")
						+ "</p><p>Status: " + o.get("state") + "</p></body></html>");
			}
			return;
		}
		Map<String, String> p = form(ex);
		JSONObject answer = new JSONObject();
		int code = p.containsKey("request_code") ? Integer.parseInt(p.get("request_code")) : 0;
		if (code == LOGIN) {
			login(ex, p, answer);
		} else if (code == ORDER) {
			new_order(p, answer);
		} else if (code == PLAY_PURCHASE || code == PLAY_DELIVERED) {
			Map<String, String> o = orders.get(p.get("order_sn"));
			if (o == null) {
				answer.put("error_code", 3).put("error_msg", "unknown order");
			} else {
				o.put("state", code == PLAY_PURCHASE ? "paid" : "delivered");
				o.put("tradeseq", p.get("tradeseq"));
				answer.put("error_code", 0);
			}
		} else {
			answer.put("error_code", 99).put("error_msg", "unknown request");
		}
		reply(ex, 200, "application/json", answer.toString());
	}

	private void login(HttpExchange ex, Map<String, String> p, JSONObject answer)
			throws JSONException {
		String email = p.get("login_email");
		String password = p.get("password");
		if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
			answer.put("error_code", 1).put("error_msg", "name and password needed");
			return;
		}
		String[] account = accounts.get(email);
		if (account == null) {
			account = new String[] { String.valueOf(nextUid++), password };
			accounts.put(email, account);
		} else if (!account[1].equals(password)) {
			answer.put("error_code", 2).put("error_msg", "wrong password");
			return;
		}
		ex.getResponseHeaders().add("Set-Cookie", "QQWSID=" + UUID.randomUUID() + "; Path=/");
		ex.getResponseHeaders().add("Set-Cookie", "QQWTOKEN=" + UUID.randomUUID() + "; Path=/");
		ex.getResponseHeaders().add("Set-Cookie", "QQWUID=" + account[0] + "; Path=/");
		ex.getResponseHeaders().add("Set-Cookie", "QQWUNAME=" + email + "; Path=/");
		answer.put("error_code", 0).put("uid", account[0]);
	}

	private void new_order(Map<String, String> p, JSONObject answer) throws JSONException {
		long amount = p.containsKey("pay_amount") ? Long.parseLong(p.get("pay_amount")) : 0;
		if (amount <= 0 || !p.containsKey("pay_type_id") || !p.containsKey("method_id")) {
			answer.put("error_code", 4).put("error_msg", "amount and method needed");
			return;
		}
		String sn = "BR" + (100000 + nextOrder++);
		p.put("state", "unpaid");
		orders.put(sn, p);
		answer.put("error_code", 0).put("order_sn", sn);
		if (p.containsKey("card_number")) {
			answer.put("initial_res", new JSONObject().put("msg", "Voucher "
					+ p.get("card_number") + " was not accepted").toString());
		} else if ("1".equals(p.get("need_initial"))) {
			answer.put("initial_res", url() + "pay/" + sn);
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null && cookie.contains("QQWUID="))
			p.put("uid", cookie.replaceAll(".*QQWUID=([^;]*).*", "$1"));
		return p;
	}

	private static void reply(HttpExchange ex, int status, String type, String text)
			throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
