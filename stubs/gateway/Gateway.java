// Stand-in for the app's gateway server: answers its RIds from data.txt (rows P|title|type|programid,
// S|type|programid|grid|title|file, N|ACTIONSUFFIX|text|grid|title|file) and serves songs/.
package gateway;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;

public class Gateway {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get("stubs/gateway/data.txt"));
	}

	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/Gateway/GatewayServlet", ex -> answer(ex, data));
		server.createContext("/songs/", ex -> {
			Path song = Paths.get("stubs/gateway" + ex.getRequestURI().getPath());
			boolean found = Files.isRegularFile(song);
			send(ex, found ? 200 : 404, found ? Files.readAllBytes(song) : new byte[0]);
		});
		server.start();
		return server;
	}

	static void answer(HttpExchange ex, Path data) throws IOException {
		String q = ex.getRequestURI().getRawQuery(), songs = "http://" + ex.getRequestHeaders().getFirst("Host") + "/songs/";
		StringBuilder body = new StringBuilder();
		for (String line : Files.readAllLines(data)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("P") && q.endsWith("RId=GETPROGRAMLIST")) {
				body.append(f[1] + "|" + f[2] + "|" + f[3] + "\n");
			} else if (f[0].equals("S") && (q.endsWith("RId=GETLISTITEMS&m::p1=" + f[1] + "&m::p2=" + f[2])
					|| q.endsWith("RId=GETTRACKWITHGRID&m::p3=" + f[3]) && body.length() == 0)) {
				body.append(f[3] + "|" + f[4] + "|" + songs + f[5] + "\n");
			} else if (f[0].equals("N") && q.endsWith("RId=GETNOTIFICATION")) {
				body.append(String.join("|", f[1], f[2], f[3], f[4], f[5].isEmpty() ? "" : songs + f[5]) + "\n");
			}
		}
		send(ex, body.length() > 0 || q.matches(".*RId=(GETPROGRAMLIST|GETTRACKWITHGRID.*|GETNOTIFICATION)") ? 200 : 500,
				body.toString().getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
