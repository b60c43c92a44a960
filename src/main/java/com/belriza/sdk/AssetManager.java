package com.belriza.sdk;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.util.Log;

import com.belriza.api.model.AppIcon;
import com.belriza.api.model.CampaignInfo.Creative;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Handles the fetching and retrieval of remote assets (like images for creatives)
 * 
 */
@TargetApi(3)
public class AssetManager {
    static final String TAG =  AssetManager.class.getSimpleName();
    
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int.
	 */
	private static final int ASSET_CACHE_PERIOD  = (1000 * 60 * 60 * 24); // assets are cached for 1 day
	
    public interface FetchListener {
        void onFetchProgress(FetchItem item, int updateItems, int totalItems);
        void onFetchComplete(boolean success, FetchItem item); // return status and the fetched item
    }
    
    /**
     * Lets listeners implement only onFetchComplete. Progress callbacks are ignored.
     */
    public static abstract class SimpleFetchListener implements FetchListener {
        @Override
        public void onFetchProgress(FetchItem item, int updateItems, int totalItems) {}
    }
    
    public class FetchItem {
    	String key;
    	String url;
    	File path;
    	boolean success;
    	List<FetchListener> listeners;
    	
    	public FetchItem(String key, String url) {
            this.key = key;
            this.url = url;
            // Null when no readable file exists yet for the key.
            this.path = getCachedFile(getKey());
            this.listeners = Collections.synchronizedList(new ArrayList<FetchListener>());
    	}
    	
    	public List<FetchListener> getListeners() {
    	    // Returns a copy so callbacks can iterate while fetchItem adds listeners to the live
    	    // list.
    	    return new ArrayList<FetchListener>(listeners);
    	}
    	
        public void addListener(FetchListener listener) {
            if (listener != null) {
                this.listeners.add(listener);
            }
        }
    	
    	public String getUrl() {
    		return this.url;
    	}
    	
    	public String getKey() {
    		return this.key;
    	}
    	
    	public File getPath() {
    		return this.path;
    	}
    	
    	/**
    	 * Marker "<key>.incomplete" in the cache directory. It exists from the start of a download
    	 * until the file is fully written.
    	 */
    	public File getIncompleteFile() {
    	    return new File(mCachePath, getKey() + ".incomplete");
    	}
    	
    	/**
    	 * Figure out if the current item should be retrieved from cache or fetched
    	 * @return True if the item is already cached, otherwise false
    	 */
    	public boolean isCached() {
    	    File partial = getIncompleteFile();
    	    
    	    // A leftover marker means an earlier download did not finish. The partial file and the
    	    // marker are deleted and the item is fetched again.
    	    if (partial.exists() && this.path != null) {
    	        this.path.delete();
    	        partial.delete();
    	    } else if (this.path != null && this.path.exists()) {
                long age = (System.currentTimeMillis() - this.path.lastModified());
                // Example: a file written 25 hours ago is 90,000,000 ms old, more than 86,400,000,
                // so it is fetched again.
                if (age <= ASSET_CACHE_PERIOD) {
                    return true;
                }
    	    }
    	    return false;
    	}
    	
    	public boolean isSuccess() {
    		return this.success;
    	}
    }
    
    class FetchTask extends AsyncTask<Void, Integer, FetchItem> {
        FetchItem item;
        int total;
        
        public FetchTask(FetchItem item) {
            super();
            this.item = item;
        }
    
        @Override protected FetchItem doInBackground(Void... params) {
            // Null if no readable file exists for the key.
            File cacheFile = getCachedFile(item.getKey());
            File partialFile = item.getIncompleteFile();

            if (item.isCached()) {
                item.success = true;
                item.path = cacheFile;
            } else {
                Log.v(TAG, "Fetching item: " + item.getKey());
                
                
                try {
                    // The marker is created before the request and deleted only after a complete
                    // write. Any early return leaves it, so the next isCached() discards the
                    // partial file.
                    partialFile.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, "Could not write incompeteFile: " + partialFile.getAbsolutePath());
                }

                HttpClient client = VoxelSDK.getApiClient().getHttpClient();
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(URI.create(item.getUrl()));
                item.success = false;

                HttpResponse response = null;
                
                try {
                    response = client.execute(httpGet);
                } catch (ClientProtocolException e) {
                    Log.e(TAG, "Error fetching asset: " + item.getKey(), e);
                } catch (IOException e) {
                    Log.e(TAG, "Error fetching asset: " + item.getKey(), e);                    
                }
                
                if (response == null) {
                    // incomplete file will cause cleanup on next iteration
                   return item;
                }
                
                if (response.getStatusLine().getStatusCode() != 200) {
                    // An unread answer keeps its pooled connection, and a full pool blocks every later fetch.
                    EntityUtils.consumeQuietly(response.getEntity());
                    return item;
                }

                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    return item;
                }

                // getContentLength() is -1 when unknown. The value is only logged.
                total = (int) entity.getContentLength();

                InputStream in = null;
                FileOutputStream out = null;
                try {
                    item.path = new File(mCachePath, item.key);
                    if (!item.path.exists())
                    item.path.createNewFile();
                    in = entity.getContent();
                    out = new FileOutputStream(item.path, false);
                    byte[] buffer = new byte[2048];
                    int bytesRead = 0;
                    int bytesReadTotal = 0;
                    // read() returns -1 at end of stream. Progress reports the cumulative byte
                    // count, and the total passed to listeners is 0.
                    while((bytesRead = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, bytesRead);
                        bytesReadTotal += bytesRead;
                        publishProgress(bytesReadTotal);
                    }
                    in.close();
                    out.close();
                    // Resets the modification time so the one-day cache age counts from the end of
                    // the download.
                    item.path.setLastModified(System.currentTimeMillis());
                    item.success = true;
                    partialFile.delete();
                    Log.v(TAG, String.format("Successfully fetched %s, size: %d", 
                            item.getKey(), total));
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                    Log.e(TAG, "Error fetching asset: " + item.getKey(), e);
                } finally {
                    // Closing the content also hands the connection back after a failed write.
                    try {
                        if (out != null) out.close();
                        if (in != null) in.close();
                    } catch (IOException e) {
                    }
                }
            }
            
            return item;
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {
            for (FetchListener listener : this.item.getListeners()) {
                listener.onFetchProgress(item, progress[0], 0);
            }
        }

        @Override
        protected void onPostExecute(FetchItem item) {
        	// Same monitor as the synchronized fetchItem, so lookups in currentFetchItems and
        	// removal of a key cannot interleave.
        	synchronized (AssetManager.this) {
	            currentFetchItems.remove(item.getKey());
        	}
        	
        	// an item without a path counts as failed
        	if (item.getPath() == null)
        		item.success = false;
        	
        	// AsyncTask runs onPostExecute on the main thread, so listeners are called there.
        	for (FetchListener listener : item.getListeners()) {
	            listener.onFetchComplete(item.isSuccess(), item);
	        }
        }
    }
   
    File mCachePath;
    
    // no need to load up items from cached path
    Map<String, FetchItem> currentFetchItems;
    
    /**
     * Create a new asset manager
     * @param cachePath Location to store cached items on disk
     */
    public AssetManager(File cachePath) throws FileNotFoundException {
        mCachePath = cachePath;
        currentFetchItems = new HashMap<String, FetchItem>();
        
        // Construction fails with FileNotFoundException if the directory cannot be created or
        // written.
        if (!mCachePath.exists()) {
            if(!mCachePath.mkdirs()) {
                throw new FileNotFoundException("Could not create cache path: " + cachePath);
            }
        }
        
        if (!mCachePath.canWrite()) {
            throw new FileNotFoundException("Cache path: " + cachePath + " is not writable");
        }
    }
    
    /**
     * Issue fetch requests for static assets that are not dependent on network/other settings
     */
    public void fetchStaticAssets() {
        for (StaticAsset asset : StaticAsset.values()) {
            AssetManager.this.fetchItem(asset.getAssetKey(), asset.getRemoteURL());
        }
    }
    
    /**
     * Retrieve the given item
     * @param key Cache key
     * @param url URL of item to fetch
     * @param listener Listener for completion callback.  Will be called immediately if item is cached
     */
    public synchronized void fetchItem(final String key, final String url, final FetchListener listener) {
        // Only one download runs per key. A second call only adds its listener, and its url is
        // ignored.
        FetchItem item = currentFetchItems.get(key);
        
        if (item != null) {
            // prevent duplicate fetching
            item.addListener(listener);
        } else {
            item = new FetchItem(key, url);
            item.addListener(listener);
                        
            // A cached item calls the listener synchronously while this lock is held, and is never
            // put in currentFetchItems.
            if (item.isCached()) {
                item.success = true;
                if (listener != null)
                    listener.onFetchComplete(true, item);
            } else {
	            currentFetchItems.put(key, item);
	            new FetchTask(item).execute();
            }
        }
        
    }
    

    /**
     * Retrieve the given item
     * @param key Cache key
     * @param url URL of item to fetch
     */
    public void fetchItem(String key, String url) {
        fetchItem(key, url, null);
    }
    
    /**
     * Convenience wrapper to fetch a creative (will automatically extract the key and URL)
     * @param creative Creative object to fetch
     * @param listener Listener for completion callback.  Will be called immediately if item is cached
     */
    public void fetchCampaignCreative(Creative creative, FetchListener listener) {
        if (creative != null)
            this.fetchItem(creative.getAssetKey(), creative.getImageURL(), listener);
    }

    /**
     * Convenience wrapper to fetch an app icon (will automatically extract the key and URL)
     * @param icon AppIcon object to fetch
     * @param listener Listener for completion callback.  Will be called immediately if item is cached
     */
    public void fetchAppIcon(AppIcon icon, FetchListener listener) {
        if (icon != null)
            this.fetchItem(icon.getAssetKey(), icon.getURL(), listener);
    }

    /**
     * Convenience wrapper to fetch a static asset (will automatically extract the key and URL)
     * @param asset StaticAsset object to fetch
     * @param listener Listener for completion callback.  Will be called immediately if item is cached
     */
    public void fetchStaticAsset(StaticAsset asset, FetchListener listener) {
        if (asset != null)
            this.fetchItem(asset.getAssetKey(), asset.getRemoteURL(), listener);
    }

    /**
     * Get item from cache. Returns null if the cached file is not readable
     * @param key Cache key to search for
     * @return File object if the cache item exists
     */
    final File getCachedFile(String key) {
    	File cached = new File(mCachePath, key);
        
        // canRead() is false for a missing file, so absent keys return null.
        if (!cached.canRead()) {
            return null;
        }
        return cached;
    }
    
    /**
     * Schedule the cached file for this key for deletion on exit
     */
    public void cleanup(String key) {
        File path = getCachedFile(key);
        if (path != null && path.exists()) {
            // The file remains until the JVM exits.
            path.deleteOnExit();
        }
    }
}
