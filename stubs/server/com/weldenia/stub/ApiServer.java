// Stand-in for the app's API server at api.example: answers the app's requests (sent through an HTTP proxy) from the JSON/HTML/PNG files of a data folder.
package com.weldenia.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;

public class ApiServer {
	private static final String IMG = "http://api.example/images/";
	private final HttpServer server;
	private final Path dir;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	private ApiServer(int port, String dataDir) throws IOException {
		dir = Paths.get(dataDir);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static ApiServer start(String dataDir) throws IOException {
		ApiServer s = new ApiServer(0, dataDir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/data");
		System.out.println("ApiServer listening on 127.0.0.1:" + s.getPort() + " (use it as HTTP proxy for api.example)");
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI u = ex.getRequestURI();
			String path = u.getRawPath(), q = u.getRawQuery();
			requests.add(q == null ? path : path + "?" + q);
			if (path.equals("/iphone/iphone_interface.php")) {
				send(ex, 200, "application/json; charset=UTF-8", api(params(q)).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/")) {
				String name = path.substring(8);
				Path f = dir.resolve("images").resolve(name.isEmpty() ? "-" : name);
				if (name.contains("/") || name.contains("\\") || name.contains("..") || !Files.isRegularFile(f)) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "image/png", Files.readAllBytes(f));
				}
			} else if (path.equals("/iphone/feedback.php")) {
				if (ex.getRequestMethod().equals("POST")) {
					String c = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getOrDefault("content", "");
					c = c.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
					String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>感谢您的反馈</title></head><body><h3>感谢您的反馈</h3><p>" + c + "</p></body></html>";
					send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(dir.resolve("feedback.html")));
				}
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	private static Map<String, String> params(String q) {
		Map<String, String> m = new HashMap<>();
		for (String p : q == null ? new String[0] : q.split("&")) {
			if (!p.isEmpty()) {
				int i = p.indexOf('=');
				m.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
			}
		}
		return m;
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private JsonElement read(String name) throws IOException {
		return JsonParser.parseString(Files.readString(dir.resolve(name), StandardCharsets.UTF_8));
	}

	private JsonElement api(Map<String, String> p) throws IOException {
		String action = p.getOrDefault("action", "");
		JsonObject r = new JsonObject();
		r.addProperty("isSuccess", true);
		switch (action) {
			case "bookCover_android":
			case "advertisement_android":
				JsonObject e = pick(action.startsWith("book") ? "covers.json" : "advertisements.json", p.get("date"));
				if (e == null) {
					break;
				}
				for (Map.Entry<String, JsonElement> s : e.getAsJsonObject("sizes").entrySet()) {
					r.addProperty("bookCover_" + s.getKey(), IMG + s.getValue().getAsString());
				}
				if (e.has("link")) {
					r.add("link", e.get("link"));
				}
				return r;
			case "articles":
				return articles(p, r);
			case "recommands_android":
				return read("recommands.json");
			case "version_android":
				read("version.json").getAsJsonObject().entrySet().forEach(v -> r.add(v.getKey(), v.getValue()));
				return r;
		}
		JsonObject f = new JsonObject();
		f.addProperty("isSuccess", false);
		return f;
	}

	private JsonObject pick(String file, String date) throws IOException {
		if (date == null) {
			return null;
		}
		for (JsonElement el : read(file).getAsJsonArray()) {
			JsonObject o = el.getAsJsonObject();
			if (o.get("from").getAsString().compareTo(date) <= 0 && date.compareTo(o.get("to").getAsString()) <= 0) {
				return o;
			}
		}
		return null;
	}

	private JsonObject articles(Map<String, String> p, JsonObject r) throws IOException {
		int days = Math.max(1, num(p.get("dayCount"))), page = Math.max(1, num(p.get("pageIndex")));
		String cls = p.get("classID");
		Map<String, JsonArray> byDate = new TreeMap<>(Comparator.reverseOrder());
		for (JsonElement el : read("articles.json").getAsJsonArray()) {
			JsonObject a = el.getAsJsonObject();
			if (cls == null || cls.equals(a.getAsJsonObject("classes").get("id").getAsString())) {
				byDate.computeIfAbsent(a.get("date").getAsString(), k -> new JsonArray()).add(a);
			}
		}
		List<String> dates = new ArrayList<>(byDate.keySet());
		JsonArray dated = new JsonArray();
		for (int i = (page - 1) * days; i < Math.min(dates.size(), page * days); i++) {
			JsonObject d = new JsonObject();
			d.addProperty("date", dates.get(i));
			d.add("articles", byDate.get(dates.get(i)));
			dated.add(d);
		}
		r.addProperty("pagesCount", Math.max(1, (dates.size() + days - 1) / days));
		JsonObject arts = new JsonObject();
		arts.add("articlesDated", dated);
		r.add("articles", arts);
		return r;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 1;
		}
	}
}
