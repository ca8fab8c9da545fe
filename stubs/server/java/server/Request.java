package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as the server reads it: method, path (trailing slashes and spaces of API paths cut, as
 * the app sends some paths with them), the parameters of the query string and of a form body, and
 * the cookies.
 */
class Request {
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The cookies sent (the app sets uid and token for its server once signed in). */
    final Map<String, String> cookies = new LinkedHashMap<>();

    private Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Request read(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/2/")) {
            path = path.replaceAll("[/\\s]+$", "");
        }
        Request request = new Request(exchange.getRequestMethod(), path);
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String cookie : header.split(";")) {
                int eq = cookie.indexOf('=');
                if (eq > 0) request.cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
            }
        }
        byte[] body = LocalServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
            parse(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    /** Adds the pairs of a query string or form body (key=value&..., each part URL-encoded) to params. */
    static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parameter, or "" when it is not sent. */
    String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    int i(String name, int fallback) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    long l(String name, long fallback) {
        try {
            return Long.parseLong(p(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
