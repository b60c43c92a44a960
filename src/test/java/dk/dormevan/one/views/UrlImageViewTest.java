/*
 * Serves a 4×4 red PNG from a local HTTP server and checks how UrlImageView and PhotoDownloader
 * load it. The first load fetches over the network, the next comes from memory, and a new
 * downloader reads it from disk. Bytes that are no picture give null, no network means no request
 * at all, and replacing a loading image closes the first load's dialog. Native graphics mode makes
 * bitmaps really encode and decode, so getPixel returns the real colour.
 */
package dk.dormevan.one.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dk.dormevan.one.comm.PhotoDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.NetworkUnavailableException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlImageViewTest {

    /**
     * Counts every request the server handles, which tells network fetches apart from cache hits.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void serveARedPicture() throws Exception {
        // 4×4 pixels leave (1,1) inside the picture and away from any edge.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 leaves
        // the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Only /notes.txt is answered with plain text; every other path gets the PNG with
            // status 200.
            byte[] body = exchange.getRequestURI().getPath().equals("/notes.txt") ? "no picture".getBytes() : png.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Each test starts with a new downloader, so a picture cached in memory by another test
        // can't hide a request.
        newPhotoDownloader();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The next PhotoDownloader.getInstance() makes a new one, with an empty memory cache. */
    private static void newPhotoDownloader() throws Exception {
        Field instance = PhotoDownloader.class.getDeclaredField("photoDownloader");
        instance.setAccessible(true);
        // Only the singleton in memory is dropped; the first test relies on the disk copy still
        // being there.
        instance.set(null, null);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Waits up to ten seconds for the view's AttachBitmapTask, idling the main looper every 10 ms
     * so the task's main-thread completion can run, and then returns the bitmap the view shows.
     */
    private static Bitmap show(String url) throws InterruptedException {
        UrlImageView view = new UrlImageView(RuntimeEnvironment.getApplication());
        view.setImage(url);
        long end = System.currentTimeMillis() + 10000;
        while (view.attachBitmapTask.getStatus() != AsyncTask.Status.FINISHED) {
            assertTrue("the picture did not load in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aPictureIsFetchedOnceThenTakenFromMemoryAndFromDisk() throws Exception {
        String url = url("/red.png");

        assertEquals(Color.RED, show(url).getPixel(1, 1));
        assertEquals(Color.RED, show(url).getPixel(1, 1));
        // The second view got the picture from memory, so the server was hit only once.
        assertEquals(1, requests.get());

        newPhotoDownloader();
        // A new downloader starts with empty memory and still makes no request, so the picture
        // came from disk.
        assertEquals(Color.RED, PhotoDownloader.getInstance().getPhoto(url).getPixel(1, 1));
        assertEquals(1, requests.get());
    }

    @Test
    public void aNewPictureClosesTheLoadingMessageOfTheOneItReplaces() throws Exception {
        UrlImageView view = new UrlImageView(Robolectric.buildActivity(Activity.class).setup().get());
        // With a message set, the task shows a dialog while it loads.
        view.setMessage("Loading");
        view.setImage(url("/red.png"));
        AttachBitmapTask replaced = view.attachBitmapTask;
        assertTrue(replaced.dialog.isShowing());
        // Starts a second task while the first may still be running; the loop below waits for
        // both.
        view.setImage(url("/red.png"));
        long end = System.currentTimeMillis() + 10000;
        while (replaced.getStatus() != AsyncTask.Status.FINISHED || view.attachBitmapTask.getStatus() != AsyncTask.Status.FINISHED) {
            assertTrue("the pictures did not load in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The replaced task's dialog is closed too, not only the dialog of the task that replaced
        // it.
        assertFalse(replaced.dialog.isShowing());
        assertFalse(view.attachBitmapTask.dialog.isShowing());
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void bytesThatAreNoPictureGiveNoPicture() throws Exception {
        // A 200 answer whose body is no picture gives null rather than throwing.
        assertNull(PhotoDownloader.getInstance().getPhoto(url("/notes.txt")));
    }

    @Test
    public void withoutANetworkNothingIsFetchedAndTheViewStaysEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the downloader has to refuse before making any request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String url = url("/red.png");

        assertThrows(NetworkUnavailableException.class, () -> PhotoDownloader.getInstance().getPhoto(url));
        // The view's own load gets no picture either, and the view shows none.
        assertNull(show(url));
        assertEquals(0, requests.get());
    }
}
