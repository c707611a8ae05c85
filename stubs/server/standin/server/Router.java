package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes requests to handlers by method and path pattern; a GET that matches no route is looked up in
 * {@link Files}. Patterns have no leading slash and may hold {name} segments; when several match, the
 * one with the fewest {name} segments wins.
 */
public class Router implements HttpHandler {
    private final List<Route> routes = new ArrayList<>();

    public synchronized void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), segments(pattern), handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = trimSlashes(exchange.getRequestURI().getRawPath());
        int status;
        String contentType = "application/json; charset=UTF-8";
        byte[] bytes;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Object reply = dispatch(method, path, exchange, body);
            if (reply instanceof Raw) {
                contentType = ((Raw) reply).contentType;
                bytes = ((Raw) reply).bytes;
            } else {
                bytes = Json.MAPPER.writeValueAsBytes(reply);
            }
            status = 200;
        } catch (HttpError e) {
            status = e.status;
            bytes = Json.MAPPER.writeValueAsBytes(Json.error(e.getMessage()));
        } catch (Exception e) {
            System.err.println("stand-in server: " + method + " /" + path + " failed");
            e.printStackTrace();
            status = 500;
            bytes = Json.MAPPER.writeValueAsBytes(Json.error("Server error: " + e));
        }
        if (System.getProperty("standin.log") != null) {
            String query = exchange.getRequestURI().getRawQuery();
            System.err.println("stand-in " + method + " " + exchange.getRequestHeaders().getFirst("Host") + "/" + path
                    + (query == null ? "" : "?" + query) + " -> " + status + " (" + bytes.length + " bytes)");
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(String method, String path, HttpExchange exchange, byte[] body) throws Exception {
        String[] parts = path.isEmpty() ? new String[0] : path.split("/", -1);
        Route best = null;
        Map<String, String> bestParams = null;
        synchronized (this) {
            for (Route route : routes) {
                if (!route.method.equals(method)) {
                    continue;
                }
                Map<String, String> params = route.match(parts);
                if (params != null && (best == null || route.wildcards < best.wildcards)) {
                    best = route;
                    bestParams = params;
                }
            }
        }
        if (best == null) {
            Raw file = method.equals("GET") ? Files.get(decode(path)) : null;
            if (file != null) {
                return file;
            }
            throw new HttpError(404, "Not found: " + method + " /" + path);
        }
        Req req = new Req(method, path, bestParams, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), body);
        Object reply = best.handler.handle(req);
        if (reply == null) {
            throw new IllegalStateException("handler of " + method + " /" + path + " returned null");
        }
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Percent-decoding of a path (a '+' stays a '+'). */
    private static String decode(String rawPath) {
        return Req.urlDecode(rawPath.replace("+", "%2B"));
    }

    private static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    private static String[] segments(String pattern) {
        String trimmed = trimSlashes(pattern);
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/", -1);
    }

    private static class Route {
        final String method;
        final String[] pattern;
        final Handler handler;
        final int wildcards;

        Route(String method, String[] pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            int count = 0;
            for (String segment : pattern) {
                if (isWildcard(segment)) {
                    count++;
                }
            }
            this.wildcards = count;
        }

        static boolean isWildcard(String segment) {
            return segment.startsWith("{") && segment.endsWith("}");
        }

        /** The {name} values when the raw path segments fit this pattern, else null. */
        Map<String, String> match(String[] parts) {
            if (parts.length != pattern.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String part = decode(parts[i]);
                if (isWildcard(pattern[i])) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), part);
                } else if (!pattern[i].equals(part)) {
                    return null;
                }
            }
            return params;
        }
    }
}
