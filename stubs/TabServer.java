// A stand-in for the online tab search server, written for this project.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TabServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File folder = new File(args.length > 1 ? args[1] : "stubs");
		start(port, folder);
		System.out.println("Tab server on port " + port + ", folder " + folder.getAbsolutePath());
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex, folder);
			} finally {
				ex.close();
			}
		});
		server.start();
		return server;
	}

	static void handle(HttpExchange ex, File folder) throws IOException {
		Map<String, String> p = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String tag = p.get("tag"), q = p.get("q"), id = p.get("id");
		if (tag == null || (q == null && id == null)) {
			send(ex, 400, "missing parameters\n");
			return;
		}
		File dir = new File(folder, tag);
		if (tag.isEmpty() || tag.contains("/") || tag.contains("..") || !dir.isDirectory()) {
			send(ex, 404, "no such tag\n");
			return;
		}
		if (id != null) {
			File f = new File(dir, id + ".txt");
			if (id.isEmpty() || id.contains("/") || id.contains("..") || !f.isFile())
				send(ex, 404, "no such tab\n");
			else
				send(ex, 200, Files.readString(f.toPath(), StandardCharsets.UTF_8));
			return;
		}
		String[] words = q.toLowerCase(Locale.ROOT).trim().split(" +");
		String[] titles = dir.list((d, n) -> n.endsWith(".txt"));
		for (int i = 0; i < titles.length; i++)
			titles[i] = titles[i].substring(0, titles[i].length() - 4);
		Arrays.sort(titles);
		StringBuilder out = new StringBuilder();
		for (String title : titles) {
			boolean all = true;
			for (String w : words)
				if (!title.toLowerCase(Locale.ROOT).contains(w))
					all = false;
			if (all)
				out.append(URLEncoder.encode(title, StandardCharsets.UTF_8).replace("+", "%20"))
					.append('\t').append(title).append('\n');
		}
		send(ex, 200, out.toString());
	}

	static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
