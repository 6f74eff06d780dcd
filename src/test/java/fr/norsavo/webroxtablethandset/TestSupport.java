/*
 * Gives the Robolectric tests a local HTTP server for lesson media and a way to wipe the app's
 * static state between tests. A test's setup calls resetApp and startMediaServer, and the test can
 * then call served to see how often a path was fetched. The server binds once per JVM, but every
 * call to startMediaServer empties the request counts. Each request path is looked up as a file
 * under stubs/media, and anything missing or outside that folder gets a 404.
 */
package fr.norsavo.webroxtablethandset;

import android.widget.TabHost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;
import fr.norsavo.webroxtablethandset.inapp.BillingClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** What the tests share: the lesson-media server, the app's static state, two host shadows. */
public final class TestSupport {
	private static HttpServer server;
	/** Requests served, by path (e.g. "/sd/l1-1.png"). */
	public static final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();

	/** Serves stubs/media on localhost:8765, where lessons.xml points; one server per test JVM. */
	public static synchronized void startMediaServer() throws IOException {
		// The counts are cleared before the early return, so each test starts from zero even
		// though the server from an earlier test is still running.
		requests.clear();
		if (server != null) return;
		Path root = Paths.get("stubs", "media").toAbsolutePath();
		server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		server.createContext("/", (HttpExchange ex) -> {
			String path = ex.getRequestURI().getPath();
			requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
			// normalize folds any ".." segments so the startsWith check sees the real target; for
			// example "/../x" resolves to a file beside root, not inside it, and gets a 404.
			Path file = root.resolve(path.substring(1)).normalize();
			if (!file.startsWith(root) || !Files.isRegularFile(file)) {
				// A length of -1 tells HttpExchange that the response has no body.
				ex.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file);
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
			// close ends the exchange in both branches, including the 404 one, where no body
			// stream was opened.
			ex.close();
		});
		server.start();
	}

	/**
	 * Returns 0 for a path that has not been requested since the last startMediaServer call.
	 */
	public static int served(String path) {
		AtomicInteger n = requests.get(path);
		return n == null ? 0 : n.get();
	}

	/** The app keeps its lessons and billing state in statics, which outlive one test. */
	public static void resetApp() {
		LessonLoader.reset();
		LessonLoader.license = null;
		LessonLoader.licensed = false;
		MainActivity.instance = null;
		BillingClient.setTestPurchase(null);
	}

	/**
	 * Robolectric's own TabHost and TabSpec shadows look the tab widget up in the activity and
	 * never build indicators, so a lesson page (built before it is attached) can't add its tabs.
	 * These empty shadows let the real framework classes run.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
