// Stand-in for the tordetec ad server (bid host, CDN and tracking host), for tests and the launcher:
// loopback servers on ephemeral ports, HTTPS for the bid host and HTTP for the rest. It answers
// POST /2/bid with an ad of the kind that a run or a test sets, built from its own data and the
// request (a Voxel ad names the Voxel stand-in's campaign); serves the ad's image, frame and video
// files and the latency sample; and records every win, click, tracking and landing hit. Its
// certificate for 127.0.0.1 is made by keytool once per JVM and made the JVM's trusted one.
package stubs.tordetec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.voxel.VoxelApiServer;

public class AdServer {

    /** The kind of ad that /2/bid answers; NONE answers an empty body (no fill). */
    public enum Kind { HTML, VIDEO, VOXEL, NONE }

    private final HttpServer server;
    private final HttpsServer bidServer;
    private volatile Kind kind;
    private volatile int width = 320;
    private volatile int height = 480;
    private volatile boolean mediaGone;
    private int adCount;
    /** Each ad's video has its own path under this server's id: no earlier cached file matches. */
    private final String mediaId = UUID.randomUUID().toString();
    private final List<JSONObject> bids = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    /** The kind starts from -Dtordetec.ad_kind (html, video, voxel or none), default html. */
    public AdServer() throws IOException {
        kind = Kind.valueOf(System.getProperty("tordetec.ad_kind", "html").toUpperCase());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        bidServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bidServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        bidServer.createContext("/", this::handle);
        bidServer.start();
    }

    /**
     * A TLS context with a self-signed certificate for 127.0.0.1, which it also makes the JVM's
     * trusted certificate for HTTPS connections. The key store is made by keytool once per JVM
     * (its path kept in a system property), so that servers of every class loader share it.
     */
    private static SSLContext tls() throws IOException {
        char[] password = "adserver".toCharArray();
        try {
            String path = System.getProperty("stubs.tordetec.keystore");
            if (path == null) {
                File dir = Files.createTempDirectory("adserver").toFile();
                File store = new File(dir, "adserver.p12");
                dir.deleteOnExit();
                store.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                        "-genkeypair", "-alias", "adserver", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                        "-storetype", "PKCS12", "-keystore", store.getPath(),
                        "-storepass", "adserver", "-keypass", "adserver")
                        .redirectErrorStream(true).start();
                byte[] log = keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + new String(log, StandardCharsets.UTF_8));
                }
                path = store.getPath();
                System.setProperty("stubs.tordetec.keystore", path);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static AdServer shared;

    /**
     * The one server of this class loader, started on first use with the settings pointed at it:
     * the SDK reads tordetec.host once per class loader.
     */
    public static synchronized AdServer shared() throws IOException {
        if (shared == null) {
            shared = new AdServer();
            System.setProperty("tordetec.host", shared.host());
            System.setProperty("tordetec.latency_url", shared.latencyUrl());
        }
        return shared;
    }

    public void stop() {
        server.stop(0);
        bidServer.stop(0);
    }

    /** The value for -Dtordetec.host: the HTTPS bid host. */
    public String host() {
        return "127.0.0.1:" + bidServer.getAddress().getPort();
    }

    /** The value for -Dtordetec.latency_url. */
    public String latencyUrl() {
        return url("/nl/nl_5k.jpg");
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    /** The size in dp of the ads answered from now on; 320 x 480 (portrait) at first. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Withdraws the video file (404 from now on), as when a creative expires. */
    public void setMediaGone(boolean gone) {
        mediaGone = gone;
    }

    /** Bodies of the bid requests received, oldest first. */
    public List<JSONObject> bids() {
        synchronized (bids) {
            return new ArrayList<JSONObject>(bids);
        }
    }

    /** Paths with query of the win, click, tracking and landing hits, oldest first. */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<String>(hits);
        }
    }

    /** Waits up to the given time for a hit that starts with the prefix; null when none came. */
    public String await(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            synchronized (hits) {
                for (String hit : hits) if (hit.startsWith(prefix)) return hit;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The HTTP URL of a path on this server. */
    public String url(String pathAndQuery) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        byte[] body = in.readAllBytes();
        try {
            if (path.equals("/2/bid") && exchange.getRequestMethod().equals("POST")) {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                bids.add(request);
                JSONObject ad = bid(request);
                send(exchange, 200, "application/json", ad == null ? new byte[0]
                        : ad.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/img/ad.png")) {
                send(exchange, 200, "image/png", png(300, 250, new Color(0x1565C0)));
            } else if (path.equals("/img/frame.png")) {
                send(exchange, 200, "image/png", png(240, 350, new Color(0xF9A825)));
            } else if (path.startsWith("/media/" + mediaId + "/") && !mediaGone) {
                send(exchange, 200, "video/mp4", media());
            } else if (path.equals("/nl/nl_5k.jpg")) {
                send(exchange, 200, "image/jpeg", new byte[5 * 1024]);
            } else if (path.equals("/click")) {
                hits.add(path + "?" + query);
                exchange.getResponseHeaders().set("Location", url("/landing?" + query));
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (path.equals("/win") || path.equals("/track") || path.equals("/landing")) {
                hits.add(path + "?" + query);
                send(exchange, 200, "text/html", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An ad of the current kind and size for the request's zone, or null for no fill. */
    private JSONObject bid(JSONObject request) throws JSONException {
        Kind current = kind;
        String zone = request.optString("zid");
        if (current == Kind.NONE || zone.isEmpty()) {
            return null;
        }
        int id;
        synchronized (this) {
            id = ++adCount;
        }
        String ref = "zid=" + zone + "&ad=" + id;
        JSONObject ad = new JSONObject();
        ad.put("html", "<a href=\"" + url("/click?" + ref) + "\"><img src=\"" + url("/img/ad.png")
                + "\"/></a>");
        ad.put("width", width);
        ad.put("height", height);
        ad.put("orientation", "both");
        ad.put("win_url", url("/win?" + ref));
        ad.put("click_url", url("/click?" + ref));
        ad.put("custom_frame", url("/img/frame.png"));
        JSONObject args = new JSONObject();
        if (current == Kind.VIDEO) {
            args.put("vast_media_file", url("/media/" + mediaId + "/" + id + ".mp4"));
            args.put("vast_duration", 15);
            args.put("vast_cpv", "0.02");
            args.put("vast_track_url_end", url("/track?ev=end&" + ref));
            for (int point : new int[] {25, 50, 75}) {
                args.put("vast_track_url_videoStateTrack" + point, url("/track?ev=" + point + "&" + ref));
            }
        } else if (current == Kind.VOXEL) {
            args.put("VXLClientConnectionOptionCampaignId", VoxelApiServer.CAMPAIGN_ID);
            args.put("VXLInterstitialEnabled", 1);
            args.put("voxel_track_url", url("/track?ev=voxel&" + ref));
        } else {
            return ad;
        }
        ad.put("external_args", args.toString());
        return ad;
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Placeholder media bytes: the host's media player is a stand-in that decodes nothing. */
    private byte[] media() {
        byte[] data = new byte[64 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + mediaId.charAt(i % mediaId.length()));
        }
        return data;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
