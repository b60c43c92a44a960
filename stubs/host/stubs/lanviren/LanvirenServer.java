// Stand-in for the Lanviren analytics API server: a loopback HTTP server that checks each request's
// signature against the secret it knows for the request's token, records every request, and answers
// 200 with {"status":"ok"}, or 403 when the signature does not match.
package stubs.lanviren;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanvirenServer {

    /** One request as received: its action, its parameters and whether its signature held. */
    public static class Request {
        public final String action;
        public final Map<String, String> params;
        public final boolean signatureValid;

        Request(String action, Map<String, String> params, boolean signatureValid) {
            this.action = action;
            this.params = params;
            this.signatureValid = signatureValid;
        }
    }

    private final HttpServer server;
    private final Map<String, String> secrets = new HashMap<>();
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    public LanvirenServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for the setting lanviren.api_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addApp(String token, String secret) {
        secrets.put(token, secret);
    }

    public void stop() {
        server.stop(0);
    }

    /** Waits up to the given time for a request of the action; null when none came. */
    public Request await(String action, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            synchronized (requests) {
                for (Request r : requests) if (r.action.equals(action)) return r;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        List<String[]> pairs = new ArrayList<>();
        String sig = null;
        if (query != null) {
            for (String part : query.split("&")) {
                int eq = part.indexOf('=');
                String key = URLDecoder.decode(part.substring(0, eq), "UTF-8");
                String value = URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                if (key.equals("sig")) sig = value;
                else pairs.add(new String[]{key, value});
            }
        }
        Map<String, String> params = new HashMap<>();
        for (String[] p : pairs) params.put(p[0], p[1]);
        String secret = secrets.get(params.get("token"));
        boolean valid = secret != null && sig != null && sig.equals(sign(secret, action, pairs));
        requests.add(new Request(action, params, valid));
        byte[] body = (valid ? "{\"status\":\"ok\"}" : "{\"status\":\"forbidden\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(valid ? 200 : 403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** SHA-1 hex of secret, action, then each pair (sorted by key, then value) as key and value. */
    private static String sign(String secret, String action, List<String[]> pairs) {
        List<String[]> sorted = new ArrayList<>(pairs);
        sorted.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder base = new StringBuilder(secret).append(action);
        for (String[] p : sorted) base.append(p[0]).append(p[1]);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(base.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
