package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The local replacement server for the app's API (a stand-in for the app's servers, which can't be
 * reached here). It listens on a free loopback port, serves every API path under /2/ from the data
 * in stubs/server/data, computed per request, plus placeholder images (/img/) and videos (/video/,
 * a Range request answered with those bytes), the article template (/template/) and plain web pages
 * (/page/). Each answered request is logged to stdout.
 * <p>
 * The app reaches it only through its own developer setting: projectTest/is_test_server on and the
 * test-server address {@link #apiBase()} stored as setting/test_server_address.
 */
public class LocalServer {

    /** Parameters that every request of the app carries; left out of the log line. */
    private static final String[] PUBLIC_PARAMS = {"ac", "sign", "time", "vt", "from", "wm", "imei",
            "ip", "aid", "brand", "model", "did", "ua"};

    private final HttpServer http;
    private final Store store;
    private final Map<String, Api.Handler> routes = new HashMap<>();
    /** The push SDK's server (stubs/server/java/server/PushServer), started with this one. */
    public final PushServer push;

    private LocalServer(File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store = new Store(dataDir, "http://127.0.0.1:" + http.getAddress().getPort());
        new Api(store).register(routes);
        http.createContext("/", this::handle);
        push = new PushServer(http.getAddress());
    }

    /** Starts the server on a free loopback port with the data in stubs/server/data. */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer(new File("stubs/server/data"));
        server.http.start();
        System.out.println("[server] listening on " + server.store.base);
        return server;
    }

    public void stop() {
        http.stop(0);
        push.stop();
    }

    /** The address the app's setting stores: the API base with its /2/ path. */
    public String apiBase() {
        return store.base + "/2/";
    }

    /** The account that sign-in completes for: uid, access_token, refresh_token, expires_in, userName. */
    public Map<String, String> account() {
        return store.account();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (push.serves(exchange)) return;
        Request request = Request.read(exchange);
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = request.path;
            if (path.startsWith("/2/")) {
                Api.Handler handler = routes.get(path.substring(3));
                if (handler == null) {
                    status = 404;
                    body = Json.o("status", 0, "error_code", "404", "message", "no such api: " + path)
                            .toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = handler.answer(request).toString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/img/")) {
                body = Files.image(path.substring(5));
                type = "image/png";
            } else if (path.startsWith("/template/")) {
                body = Files.template(store.dataDir, store.templateVersion(), path.substring(10));
                type = "application/zip";
            } else if (path.startsWith("/video/")) {
                body = Files.video(store, path.substring(7));
                type = "video/mp4";
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)")
                        .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                if (body != null && range.matches()) {
                    // the bytes asked for (to the end when the range is open), 416 for a range past the end
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(range.group(2)));
                    exchange.getResponseHeaders().set("Content-Range", from > to ? "bytes */" + body.length : "bytes " + from + "-" + to + "/" + body.length);
                    status = from > to ? 416 : 206;
                    body = from > to ? new byte[0] : Arrays.copyOfRange(body, from, to + 1);
                }
            } else if (path.startsWith("/page/")) {
                body = store.page(path.substring(6)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = null;
            }
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } catch (RuntimeException e) {
            status = 500;
            body = Json.o("status", 0, "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            e.printStackTrace(System.out);
        }
        Map<String, String> shown = new HashMap<>(request.params);
        boolean pub = false;
        for (String key : PUBLIC_PARAMS) {
            pub |= shown.remove(key) != null;
        }
        System.out.println("[server] " + request.method + " " + request.path + " " + shown + (pub ? " +pub" : "")
                + " -> " + status + ", " + body.length + " bytes");
        reply(exchange, status, type, body);
    }

    /** Sends an answer: its status, content type and body (an empty body sent as none). */
    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
