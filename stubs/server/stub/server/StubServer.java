// The local stand-in server (test code) for the hosts the app's URLs name: JDK com.sun.net.httpserver, started by
// tests and the launcher with StubServer.start() (idempotent, also across Robolectric sandboxes in one JVM).
// It reads the hosts file (system property jdk.net.hosts.file, default stubs/hosts; the JVM must run with that
// property so the names resolve through it), resolves each name with InetAddress and binds ports 80 and 8081 on
// every address found. It dispatches on the Host header:
//   cloudscan.example /xcloud/...  the cloud scan: decodes the form field apks (base64, then zlib/gzip when
//                                  xzip=1) and answers each record [{"index","level","des"}] deflated (zlib);
//                                  level from stubs/www/cloudscan.example/flagged.txt, all other packages "0".
//   ads.example /napi/<id>         an image ad JSON whose imageurl (ad.png) the server also serves.
//   gdown.baidu.com                the speed-test file, sent at a steady link-like pace of SPEED_PACE bytes/s.
//   anything else                  the file stubs/www/<host>/<path> with its Content-Length, else 404.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StubServer implements HttpHandler {

	public static final String CLOUD_HOST = "cloudscan.example";
	public static final String AD_HOST = "ads.example";
	public static final String SPEED_HOST = "gdown.baidu.com";
	public static final int SPEED_PACE = 20480;
	private static final int[] PORTS = { 80, 8081 };
	private static final String STARTED = "stub.server.started";
	private static final File WWW = new File("stubs/www");

	private StubServer() {
	}

	/** Starts the server once per JVM; returns at once when it already runs. */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty(STARTED) != null)
				return;
			String hostsFile = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
			Set<InetAddress> addresses = new LinkedHashSet<InetAddress>();
			try {
				for (String line : Files.readAllLines(new File(hostsFile).toPath(), StandardCharsets.UTF_8)) {
					String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
					for (int i = 1; i < words.length; i++)
						addresses.add(InetAddress.getByName(words[i]));
				}
			} catch (IOException e) {
				throw new IllegalStateException("StubServer: cannot read or resolve the names of " + hostsFile
						+ " (run the JVM with -Djdk.net.hosts.file=" + hostsFile + "): " + e, e);
			}
			List<HttpServer> servers = new ArrayList<HttpServer>();
			for (InetAddress address : addresses) {
				for (int port : PORTS) {
					try {
						HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
						server.createContext("/", new StubServer());
						server.setExecutor(Executors.newCachedThreadPool(r -> {
							Thread t = new Thread(r, "StubServer");
							t.setDaemon(true);
							return t;
						}));
						servers.add(server);
					} catch (BindException e) {
						throw new IllegalStateException("StubServer: " + address.getHostAddress() + ":" + port
								+ " is in use (another run holds it?); map the names to another 127.0.0.N in a"
								+ " private hosts file passed with -Djdk.net.hosts.file", e);
					} catch (IOException e) {
						throw new IllegalStateException("StubServer: cannot bind " + address + ":" + port, e);
					}
				}
			}
			// started from a daemon thread, so the servers' dispatcher threads are daemons too and let the JVM end
			Thread starter = new Thread(() -> servers.forEach(HttpServer::start), "StubServer-start");
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			System.setProperty(STARTED, addresses.toString());
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String hostPort = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase();
			String host = hostPort.replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (host.equals(CLOUD_HOST) && path.startsWith("/xcloud/")) {
				send(ex, 200, "application/octet-stream", cloudScan(new String(body, StandardCharsets.UTF_8)));
			} else if (host.equals(AD_HOST) && path.startsWith("/napi/")) {
				String id = path.substring(6).replaceAll("[^A-Za-z0-9_-]", "");
				String json = "{\"returncode\":200,\"adspaceid\":\"" + id + "\",\"adtype\":1,\"imageurl\":\"http://"
						+ hostPort + "/ad.png\",\"clickurl\":\"http://" + hostPort + "/click.html\",\"text\":\"\","
						+ "\"textColor\":\"#FFFFFF\",\"backgroundColor\":\"#000000\",\"refreshSecond\":0}";
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else {
				File root = new File(WWW, host).getCanonicalFile();
				File file = new File(root, path).getCanonicalFile();
				if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
					if (host.equals(SPEED_HOST))
						sendPaced(ex, type(file.getName()), Files.readAllBytes(file.toPath()));
					else
						send(ex, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
				} else
					send(ex, 404, "text/plain", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] cloudScan(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String apks = params.containsKey("apks") ? params.get("apks") : "";
		if ("1".equals(params.get("xzip"))) {
			byte[] z = Base64.getDecoder().decode(apks.trim());
			InputStream in = z.length > 1 && (z[0] & 0xff) == 0x1f && (z[1] & 0xff) == 0x8b
					? new GZIPInputStream(new java.io.ByteArrayInputStream(z))
					: new InflaterInputStream(new java.io.ByteArrayInputStream(z));
			apks = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String[]> flagged = new HashMap<String, String[]>();
		File list = new File(WWW, CLOUD_HOST + "/flagged.txt");
		if (list.isFile()) {
			for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
				String[] w = line.replaceAll("#.*", "").trim().split("\\s+", 3);
				if (w[0].length() > 0)
					flagged.put(w[0], new String[] { w.length > 1 ? w[1] : "1", w.length > 2 ? w[2] : "" });
			}
		}
		StringBuilder json = new StringBuilder("[");
		for (String record : apks.split(";")) {
			String[] f = record.split(",", -1);
			if (f.length < 2 || f[0].trim().length() == 0)
				continue;
			String[] hit = flagged.get(f[1].trim());
			if (json.length() > 1)
				json.append(',');
			json.append("{\"index\":\"").append(f[0].trim()).append("\",\"level\":\"")
					.append(hit == null ? "0" : hit[0]).append("\",\"des\":\"")
					.append(hit == null ? "" : hit[1].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
		}
		json.append(']');
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(out, new Deflater());
		z.write(json.toString().getBytes(StandardCharsets.UTF_8));
		z.close();
		return out.toByteArray();
	}

	private static String type(String name) {
		if (name.endsWith(".json"))
			return "application/json; charset=utf-8";
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg"))
			return "image/jpeg";
		if (name.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (name.endsWith(".txt") || name.endsWith(".html"))
			return "text/plain; charset=utf-8";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Sends the body as a link of SPEED_PACE bytes/s would: 1 KB at a time, each when its time has come. */
	private static void sendPaced(HttpExchange ex, String type, byte[] body) throws IOException, InterruptedException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		long start = System.nanoTime();
		for (int sent = 0; sent < body.length; sent += 1024) {
			Thread.sleep(Math.max(0, (start + sent * 1000000000L / SPEED_PACE - System.nanoTime()) / 1000000));
			out.write(body, sent, Math.min(1024, body.length - sent));
			out.flush();
		}
		out.close();
	}
}
