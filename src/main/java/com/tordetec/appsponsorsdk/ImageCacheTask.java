/*
 * Downloads images on a background thread, decodes each into a Bitmap, re-encodes it and returns
 * the bytes as a Base64 string. The callback then receives the URL and that string on the UI
 * thread. JPEG responses are recompressed as JPEG at quality 50, and everything else becomes PNG.
 * When several URLs are passed, each is processed in turn, but imageUrl and encoded are
 * overwritten each time, so only the last URL's outcome reaches the callback.
 */
package com.tordetec.appsponsorsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.tordetec.appsponsorsdk.utils.Base64;
import com.tordetec.appsponsorsdk.utils.ByteArrayOutputStream;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageCacheTask  extends AsyncTask<String, Void, String> {
	
	/**
	 * Called only when a non-empty encoded result exists.
	 */
	public interface ImageCacheTaskCallback {
		void onTaskDone(String url, String result);
	}
	
	private ImageCacheTaskCallback callback;
	private String imageUrl;
	private String encoded;
	
	public ImageCacheTask(ImageCacheTaskCallback aCallback){
		super();
		this.callback = aCallback;		
	}
	
	@Override
	protected String doInBackground(String... urls) {
		Log.i("ImageCacheTask","ImageCacheTask doInBackground");
		
		for (String url: urls) {
			
			// Null and empty URLs are skipped without touching imageUrl or encoded.
			if(url!=null && !url.equals("")){
				try {
					Log.i("ImageCacheTask","ImageCacheTask start with URL " + url);
					imageUrl = url;					
					// Cleared for each URL, so a failed download returns null rather than an
					// earlier image.
					encoded = null;
					InputStream in = null;
					URL aURL = new URL(imageUrl);
					URLConnection conn = aURL.openConnection();
					if (conn.getUseCaches()){
						Log.i("ImageCacheTask","This connections uses cache");
						conn.setUseCaches(true);
					}
					else{
						Log.i("ImageCacheTask","This connections DOES NOT uses cache");
					}
					conn.connect();

					in = conn.getInputStream();
					
					
					Bitmap image;

					if (((Object) in) instanceof Bitmap) {
						Log.i("ImageCacheTask","typecast to bitmap");
						image = (Bitmap) (Object) in;
					} else {
						Log.i("ImageCacheTask","not bitmap, most likely an inputstream");
						// decodeStream returns null for data it cannot decode, which leaves
						// encoded null.
						image = BitmapFactory.decodeStream(in);
					}
					in.close();

					if (image != null) {
						// The content type is compared exactly, so a value with parameters, such
						// as image/jpeg; charset=x, takes the PNG branch.
						String type = conn.getContentType();
	
							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							if ("image/gif".equals(type)) {
								image.compress(Bitmap.CompressFormat.PNG, 100, blob);
							} else if ("image/jpeg".equals(type)) {
								// JPEG is lossy at quality 50. PNG ignores the quality argument.
								image.compress(Bitmap.CompressFormat.JPEG, 50, blob);
							} else {
								image.compress(Bitmap.CompressFormat.PNG, 100, blob);
							}
							encoded = Base64.encodeToString(blob.toByteArray(), android.util.Base64.DEFAULT);
					    }				
					
				} catch (Exception e) {
					// Any failure is logged, and the loop moves on to the next URL.
					e.printStackTrace();	
					Log.i("ImageCacheTask","pre_cache Exception EXCEPTION: "+e.getMessage());						
				}
			}
			
		}
		return encoded;
	}

	
	@Override
    protected void onPostExecute(String result) {
		
               // Runs on the UI thread. A null or empty result is dropped with only a log line.
               if (result!=null && result.length()>0) {
            	   Log.i("ImageCacheTask","pre_cache results: NON empty");
            	   callback.onTaskDone(imageUrl, result);
               }
               else{
            	   Log.i("ImageCacheTask","pre_cache results: empty");
               }
	}

}
