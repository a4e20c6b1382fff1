/*
 * Stand-in for the game's server: the game center (gamecenter/night2.jsp) and the operator's
 * gateway in front of it (a request that carries X-Online-Host is served the same). It listens on
 * loopback only, keeps the scores it is sent, and answers each upload with its rank among them.
 * Run: java stubs/GameCenter.java [port]   (port 8765 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

public class GameCenter {

	static Vector scores = new Vector();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/gamecenter/night2.jsp", GameCenter::handle);
		server.start();
		System.out.println("game center stand-in on 127.0.0.1:" + port);
	}

	static void handle(HttpExchange ex) throws IOException {
		Hashtable query = new Hashtable();
		String raw = ex.getRequestURI().getRawQuery();
		String[] pairs = raw == null ? new String[0] : raw.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				query.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
			}
		}
		String reply;
		int code = 200;
		try {
			if (!"1".equals(query.get("type")) || !"6".equals(query.get("gameid"))) {
				throw new IllegalArgumentException();
			}
			int score = Integer.parseInt((String) query.get("val1"));
			int level = Integer.parseInt((String) query.get("val2"));
			int kills = Integer.parseInt((String) query.get("val3"));
			int rank = 1;
			synchronized (scores) {
				for (int i = 0; i < scores.size(); i++) {
					if (((Integer) scores.elementAt(i)).intValue() > score) {
						rank++;
					}
				}
				scores.addElement(Integer.valueOf(score));
				reply = "Score " + score + " (level " + level + ", " + kills + " kills): rank " + rank
						+ " of " + scores.size();
			}
		} catch (RuntimeException e) {
			code = 400;
			reply = "bad request";
		}
		byte[] body = reply.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
