/*
 * Singleton bitmap loader that looks up a URL first in a memory LRU cache, then in a disk LRU
 * cache, and only then downloads it, storing each successfully decoded download in both caches.
 * The disk cache opens on a background AsyncTask. mDiskCacheLock guards that cache and
 * mDiskCacheStarting, and disk reads block on the lock until the task reports completion. With an
 * empty base URL and no SSL factory, the inherited connection code uses each URL as passed.
 */
package dk.dormevan.one.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Base64;

import dk.dormevan.one.applications.OneApplication;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLSocketFactory;

import unnamed.Md5Hasher;
import unnamed.NetworkUnavailableException;

public class PhotoDownloader extends ServerCommunicator {

    DiskLruCache mDiskLruCache;
    Object mDiskCacheLock = new Object();
    /**
     * Cleared by InitDiskCacheTask whether or not the open succeeded, which releases readers
     * waiting in getBitmapFromDiskCache.
     */
    boolean mDiskCacheStarting = true;
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * One eighth of the heap limit in KB: a 64 MB heap gives 65536 / 8 = 8192 KB for cached
     * bitmaps.
     */
    final int cacheSize = maxMemory / 8;
    private static PhotoDownloader photoDownloader;
    private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

        // Weighs entries in KB to match cacheSize: a 1000x1000 ARGB_8888 bitmap has 4,000,000
        // bytes and counts as 3906.
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            return bitmap.getByteCount() / 1024;
        }
    };

    private PhotoDownloader() {

        // Initialize mDiskLruCache
        File cacheDir = getDiskCacheDir(OneApplication.getApplication(), "photoDownloader");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later, execute would queue the task on the serial default executor,
            // so the thread pool lets the disk cache open alongside other tasks.
            new InitDiskCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cacheDir);
        } else {
            new InitDiskCacheTask().execute(cacheDir);
        }
    }

    class InitDiskCacheTask extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... params) {
            synchronized (mDiskCacheLock) {
                File cacheDir = params[0];
                try {
                    // The version code serves as the cache's app version, so a new release
                    // discards old entries; each entry has one value, and the cache holds at most
                    // 8,388,608 bytes.
                    mDiskLruCache = DiskLruCache.open(cacheDir, OneApplication.getAppVersion(), 1, 1024 * 1024 * 8);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mDiskCacheStarting = false;
                mDiskCacheLock.notifyAll();
            }
            return null;
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public static PhotoDownloader getInstance() {
        if (photoDownloader == null) {
            photoDownloader = new PhotoDownloader();
        }
        return photoDownloader;
    }


    @Override
    protected String getServerUrl() {
        // An empty base leaves the inherited getConnection using the full photo URL unchanged.
        return "";
    }

    @Override
    protected SSLSocketFactory getSSLSocketFactory() {
        // Null makes handleSSL skip the HttpsURLConnection cast, so both http and https URLs use
        // default settings.
        return null;
    }


    @Override
    public Bitmap getPhoto(String url) throws ApiException, IOException, NetworkUnavailableException {

        Bitmap photo = getBitmapFromMemCache(url);
        if (photo == null) {
            photo = getBitmapFromDiskCache(url);
            if (photo == null) {
                // A JSON error response raises ApiException here with the connection already
                // closed; other error statuses surface as IOException from getInputStream.
                HttpURLConnection connection = getConfiguredConnection(url);
                try {
                    ByteArrayOutputStream outputStream = copyStream(connection.getInputStream());
                    // Disk entries are written as strings, so the raw bytes are stored as Base64.
                    // The same bytes are decoded for the in-memory bitmap; bytes that do not
                    // decode are cached nowhere.
                    String byteString = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                    photo = BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()));
                    if (photo != null) {
                        addBitmapToCache(url, byteString, photo);
                    }
                } finally {
                    connection.disconnect();
                }
            }
        }
        return photo;
    }

    private ByteArrayOutputStream copyStream(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] byteBuffer = new byte[1024];
        int byteRead = -1;
        // Reads 1024-byte chunks until read returns -1, so 2500 bytes arrive as 1024, 1024 and
        // 452; the input stream is closed afterwards.
        while ((byteRead = stream.read(byteBuffer)) > -1) {
            buffer.write(byteBuffer, 0, byteRead);
        }
        buffer.flush();
        stream.close();
        return buffer;
    }

    public void addBitmapToCache(String key,String byteString, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
        synchronized (mDiskCacheLock) {
            try {
                // Null while the cache is still opening or after it failed to open, and the disk
                // write is then skipped; getPhoto reaches this point only after
                // getBitmapFromDiskCache has waited for the open.
                if (mDiskLruCache != null) {
                    // Existing disk entries are not overwritten; the key is the Md5Hasher digest
                    // of the URL, the same one used for reads.
                    if (mDiskLruCache.get(Md5Hasher.md5(key)) == null) {
                        DiskLruCache.Editor editor = mDiskLruCache.edit(Md5Hasher.md5(key));
                        editor.set(0, byteString);
                        // Index 0 is the only value slot, since the cache was opened with one
                        // value per entry.
                        editor.commit();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        synchronized (mDiskCacheLock) {
            // Loops because wait can return before the init task has cleared the flag.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                try {
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(Md5Hasher.md5(key));
                    if (snapshot == null) {
                        return null;
                    }
                    byte[] data = Base64.decode(snapshot.getString(0), Base64.DEFAULT);
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Uses the external cache dir when external storage is mounted or not removable and the
     * internal one otherwise, giving for example <cache dir>/photoDownloader.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())||
                !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getPath()
                : context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

}
