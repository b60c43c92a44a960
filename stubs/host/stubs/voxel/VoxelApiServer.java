// Stand-in for the Voxel API server (an ad service): a loopback HTTP server answering the SDK's init,
// ad request, create session, session metrics and event calls with JSON built from its own small
// data: one campaign (id 101) with a static preroll, whose streamed session ends in a postroll, and
// two test machines, "loopback" (this server) and "far" (a closed port, so unreachable). It
// serves the creative, app icon and static-asset images as plain placeholder pictures and records
// every request it receives. Point the setting voxel.api_url at baseUrl().
package stubs.voxel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class VoxelApiServer {

    public static final long CAMPAIGN_ID = 101;
    public static final String SUCCESS_URL = "market://details?id=com.example.voxelgame&referrer=voxel";

    private final HttpServer server;
    private final int closedPort;
    private final AtomicLong sessions = new AtomicLong(5000);

    /** Every request as "METHOD path body", in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Campaign ids the init answer lists as disabled. */
    public final Set<Long> disabledCampaigns = Collections.synchronizedSet(new TreeSet<>());
    /** When false the server has no campaign to offer. */
    public volatile boolean hasCampaign = true;

    public VoxelApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = unused.getLocalPort();
        }
    }

    /** The base URL for the setting voxel.api_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v1";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received so far whose "METHOD path" starts with the given text. */
    public List<String> received(String start) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) if (r.startsWith(start)) found.add(r);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/v1/img/") || path.startsWith("/v1/static/")) {
            send(exchange, 200, "image/png", placeholder(name));
        } else if (path.equals("/v1/init")) {
            sendJson(exchange, 200, "{\"enabled\":true,\"blur_enabled\":true,\"fetch_ads\":true,\"latency_test\":true,"
                    + "\"test_machines\":[{\"datacenter\":\"far\",\"host\":\"127.0.0.1\",\"port\":" + closedPort + "},"
                    + "{\"datacenter\":\"loopback\",\"host\":\"127.0.0.1\",\"port\":" + port() + "}],"
                    + "\"campaigns\":[" + (hasCampaign ? campaign() : "") + "],"
                    + "\"disabled_campaigns\":" + disabledCampaigns + "}");
        } else if (path.equals("/v1/ads") || path.equals("/v1/sessions")) {
            boolean other = body.contains("\"campaign_id\"") && !body.contains("\"campaign_id\":" + CAMPAIGN_ID);
            if (!hasCampaign || other) {
                sendJson(exchange, 404, "{\"error\":\"no campaign\"}");
            } else if (path.equals("/v1/ads")) {
                sendJson(exchange, 200, campaign());
            } else {
                long id = sessions.incrementAndGet();
                sendJson(exchange, 200, "{\"session_id\":" + id + ",\"session_token\":\"token-" + id + "\","
                        + "\"host\":\"127.0.0.1\",\"start_port\":" + port() + ",\"app\":" + app() + ",\"campaign\":" + campaign() + "}");
            }
        } else if (path.equals("/v1/events") || path.matches("/v1/sessions/\\d+/(metrics|events)")) {
            sendJson(exchange, 200, "{\"status\":\"ok\"}");
        } else {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private String app() {
        return "{\"id\":7,\"name\":\"Voxel Demo Game\",\"category\":\"Puzzle\",\"rating\":4.5,"
                + "\"bundle_id\":\"com.example.voxelgame\",\"orientation\":0,\"content_aspect\":0.5625,"
                + "\"icon\":{\"url\":\"" + baseUrl() + "/img/app_icon_7.png\"}}";
    }

    /** A three-second campaign: a static preroll, then a streamed session, then a button postroll. */
    private String campaign() {
        return "{\"campaign_id\":" + CAMPAIGN_ID + ",\"duration\":3,\"store_id\":\"com.example.voxelgame\","
                + "\"success_url\":\"" + SUCCESS_URL + "\",\"preroll_type\":1,\"preroll_close_delay\":0,"
                + "\"postroll_type\":2,\"postroll_overlay_text\":\"Get the game\",\"close_delay\":0,"
                + "\"download_button\":\"Install\",\"app\":" + app() + ",\"creatives\":{"
                + creative("phone_portrait") + "," + creative("phone_landscape") + "}}";
    }

    private String creative(String type) {
        boolean portrait = type.endsWith("portrait");
        return "\"" + type + "\":{\"creative_type\":\"" + type + "\",\"width\":" + (portrait ? 300 : 500)
                + ",\"height\":" + (portrait ? 500 : 300) + ",\"image_url\":\"" + baseUrl() + "/img/campaign_"
                + CAMPAIGN_ID + "_" + type + ".png\"}";
    }

    /** One solid shape per kind of picture, with a word on those shown as a bare button. */
    private static byte[] placeholder(String name) throws IOException {
        boolean creative = name.startsWith("campaign_");
        boolean close = name.contains("close");
        int width = creative ? (name.contains("portrait") ? 300 : 500) : close ? 60 : name.startsWith("app_icon") ? 96 : 40;
        int height = creative ? 800 - width : width;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (creative) {
            g.setColor(new Color(0x1E3A8A));
            g.fillRect(0, 0, width, height);
            drawWord(g, "Play", 48, width, height);
        } else if (close) {
            g.setColor(new Color(0x616161));
            g.fillOval(0, 0, width, height);
            drawWord(g, "Close", 14, width, height);
        } else if (name.startsWith("app_icon")) {
            g.setColor(new Color(0x2E7D32));
            g.fillRoundRect(0, 0, width, height, 20, 20);
        } else {
            g.setColor(new Color(0xFFB300));
            int[] xs = new int[10];
            int[] ys = new int[10];
            for (int i = 0; i < 10; i++) {
                double r = (i % 2 == 0 ? 0.5 : 0.2) * width;
                double a = Math.PI * i / 5 - Math.PI / 2;
                xs[i] = (int) Math.round(width / 2.0 + r * Math.cos(a));
                ys[i] = (int) Math.round(height / 2.0 + r * Math.sin(a));
            }
            g.fillPolygon(xs, ys, 10);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void drawWord(Graphics2D g, String word, int size, int width, int height) {
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        int w = g.getFontMetrics().stringWidth(word);
        g.drawString(word, (width - w) / 2, (height + g.getFontMetrics().getAscent()) / 2 - 2);
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
