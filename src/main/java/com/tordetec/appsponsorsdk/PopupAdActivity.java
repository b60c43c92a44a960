/*
 * Shows a popup ad in an activity that fills the window and reports what happens to it through
 * MessageCenter, addressed by the controller id from the intent. onCreate picks one of three paths
 * from the intent extras: a "url" extra turns the activity into a click opener; an enabled
 * campaign that VoxelSDK may run shows a VoxelSDK interstitial; otherwise it builds a dimmed
 * layer, an optional frame image, a WebView holding the ad HTML and a close button. Leaving the
 * loaded HTML counts as an ad click, which starts this activity again with the click URL plus a
 * sub4 parameter. Impressions are sent by WinURLPageTask as a GET to the win URL, and finishPopup
 * is the shared exit.
 */
package com.tordetec.appsponsorsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordetec.appsponsorsdk.utils.Base64;
import com.belriza.sdk.VoxelSDK;
import com.belriza.sdk.ad.CampaignBasicInfo;
import com.belriza.sdk.ad.VoxelAppDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PopupAdActivity extends Activity {

    /**
     * Target orientation of the popup; an "orientation" extra replaces it, and onCreate and
     * onConfigurationChanged request it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int rotation = 0;
    private boolean forceRotate = false;
    private String adUrl = "";
    private WebView webview;
    String winUrl = "";
    private String external_args = "";
    String clickUrl="";
    private String frameEncoded="";
    /**
     * Read from the external_args JSON. Any value above 0 enables the VoxelSDK paths and changes
     * the sub4 value; it stays 0 when the JSON is missing or does not parse.
     */
    int voxelCampaignID = 0;
    private int voxelInterstitialEnabled = 0;
    /**
     * 0 draws the popup inside a frame at the requested size; any value above 0 sizes the WebView
     * to the whole screen and adds no frame.
     */
    private int isFullScreen = 0;
    private boolean isTestMode = false;
    boolean isRewardedAd = false;
    int controllerId = 0;
    
    /**
     * Keeps the interstitial's close handling to a single run, so close_btn_clicked is sent and
     * finishPopup is called only once even if onAdClosed fires again.
     */
    boolean adClosedCalled = false;

    /**
     * Passes the activity's start and stop to VoxelSDK, in pairs, through this method and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        VoxelSDK.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VoxelSDK.onStop(this);
    }

    /**
     * Every path reads the intent first. The branches differ in whether a layout is ever set: the
     * url path and the interstitial path never call setContentView, and only the HTML path ends
     * with the finished RelativeLayout as the content view.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String htmlContent = null;


        // A non-null "url" extra replaces the empty default, which selects the click opener path
        // below.
        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            if (extras.getString("url")!=null) {
                adUrl = extras.getString("url");
            }
        }
        // In this branch the activity only follows a click link: no popup views are built and none
        // of the other extras are read.
        if (adUrl!="") {
            new AdClickAsyncTask(this).execute(adUrl);
            // see onPostExecute method of the AdClickAsyncTask class for the continuation of the flow
        } else {

            float width = 300;
            float height = 300;

            // Width and height are in dp, with 300 as the default for each; they are converted to
            // pixels further down.
            Intent intent = getIntent();
            if (intent != null) {
                htmlContent = intent.getStringExtra("html");
                Log.d("PopupAdActivity", "SDK actitivy html content " + htmlContent);
                width = intent.getIntExtra("width", 300);
                height = intent.getIntExtra("height", 300);
                orientation = intent.getIntExtra("orientation", getResources().getConfiguration().orientation);
                rotation = intent.getIntExtra("rotation", 0);
                forceRotate = intent.getBooleanExtra("force_rotate", false);
                isTestMode = intent.getBooleanExtra("is_test", false);
                winUrl = intent.getStringExtra("win_url");
                frameEncoded = intent.getStringExtra("custom_frame");
                external_args = intent.getStringExtra("external_args");
                clickUrl = intent.getStringExtra("click_url");
                isFullScreen = intent.getIntExtra("is_full_screen", 0);
                isRewardedAd = intent.getBooleanExtra("is_rewarded_ad", false);
                controllerId = intent.getIntExtra("controller_id", 0);
            }


            // A malformed external_args string is ignored, so both VoxelSDK values keep 0 and the
            // interstitial path is skipped.
            try {
                if (external_args != null && !external_args.equals("")) {
                    JSONObject external_args_json = new JSONObject(external_args);
                    voxelCampaignID = external_args_json.optInt("VXLClientConnectionOptionCampaignId", 0);
                    voxelInterstitialEnabled = external_args_json.optInt("VXLInterstitialEnabled", 0);
                }
            } catch (JSONException e) {
            }

            // Without HTML there is nothing to show, so the activity closes at once without
            // sending any message, and no interstitial is tried either.
            if (htmlContent == null || htmlContent.trim().equals("")) {
                finish();
                return;
            }

            // potential voxel flow
            if (voxelCampaignID > 0 && voxelInterstitialEnabled > 0 && canRunVoxelAd()) {
                Log.d("PopupAdActivity", "SDK flow VoxelSDK.displayInterstitial");
                // displayInterstitial returning false means the interstitial was not shown, so the
                // popup closes. Either way the method returns afterwards, so no HTML layout is
                // built on this path.
                if (!VoxelSDK.displayInterstitial(this, voxelCampaignID, new VoxelAppDialog.AdListener() {
                    @Override
                    public void onDisplayFailed(CampaignBasicInfo info) {
                        finishPopup();
                    }
                    @Override
                    public void onTimerElapsed(CampaignBasicInfo ad, long timerDurationSeconds, long adDurationSeconds) {}
                    // On this path the impression is sent only once the interstitial is actually
                    // on screen, and not when the activity starts.
                    @Override
                    public void onAdDisplayed(CampaignBasicInfo ad) {
                        // Log an impression
                        new WinURLPageTask().execute(winUrl + getSub4String());
                    }
                    @Override
                    public void onAdClosed(CampaignBasicInfo info) {
                        if (!adClosedCalled) {
                            adClosedCalled = true;
                            MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("close_btn_clicked"));
                            finishPopup();
                        }
                    }
                    @Override
                    public boolean onInstallRequested(CampaignBasicInfo ad) {
                        // The click is reported first; then a new instance of this activity is
                        // started with the click URL, and it takes the url branch of onCreate.
                        MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("ad_clicked"));
                        // Launch new activity to open ad link
                        Intent i = new Intent(getApplicationContext(), PopupAdActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("url", clickUrl + getSub4String());
                        startActivity(i);
                        return true;
                    }

                    @Override
                    public void onSessionStarted(CampaignBasicInfo campaignBasicInfo) {

                    }

                    // voxel_end is sent whatever the finish reason; the reward message comes from
                    // onPostrollDisplayed.
                    @Override
                    public void onSessionFinished(CampaignBasicInfo campaignBasicInfo, VoxelAppDialog.FinishReason finishReason, long timerDownTime) {
                        Log.d("PopupAdActivity", "onSessionFinished");
                        MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("voxel_end"));
                    }

                    @Override
                    public void onPostrollDisplayed(CampaignBasicInfo ad, VoxelAppDialog.FinishReason finishReason, long skipOffset) {
                        // A reward is reported only for rewarded ads whose timer ran to the end;
                        // other finish reasons send nothing here.
                        if (isRewardedAd && finishReason == VoxelAppDialog.FinishReason.TIMER_FINISHED) {
                            MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("voxel_end_reward"));
                        }
                    }
                }))
                    finishPopup();
                // The HTML layout is skipped whether or not the interstitial could be shown.
                return;
            }

            // original flow in time and out of voxel interstitial

            originalOrientation = getResources().getConfiguration().orientation;
            // The orientation is changed only when it differs from the current one, and the flag
            // tells finish to put the original back.
            if (originalOrientation != orientation) {
                needToResetOrientation = true;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            // Converts dp to pixels. For example, 300 dp at a density of 2.0 gives 600 px.
            float scaledWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                    getResources().getDisplayMetrics());

            float scaledHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                    getResources().getDisplayMetrics());

            BitmapDrawable popup_bg_drawable;
            BitmapDrawable close_btn_drawable;

            // Hardware acceleration is turned on for the window before any view is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Enable hardware acceleration
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

            // Root container for all popup views; the field is also used by the click handler,
            // which clears it before showing the interstitial.
            relativeLayout = new RelativeLayout(this);
            relativeLayout.setPadding(0, 0, 0, 0);
            relativeLayout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));

            /* This will be our semi-transparent background layer */

            RelativeLayout.LayoutParams blackBackgroundRelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Full-size dark layer behind the ad that dims the screen.
            View blackBackground = new View(this);
            blackBackground.setId(0x100);
            blackBackground.setBackgroundColor(Color.DKGRAY);
            blackBackground.setLayoutParams(blackBackgroundRelativeLayout);

            // API 11+ sets alpha directly. Older versions run a 3 ms animation from 1.0 to 0.8,
            // and fillAfter keeps the 0.8 alpha once it ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                blackBackground.setAlpha(0.8f);
            } else {
                // Compat mode
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.8f);
                alpha.setDuration(3);
                alpha.setFillAfter(true);
                blackBackground.startAnimation(alpha);
            }

            relativeLayout.addView(blackBackground);

            // The frame view is created in all cases because the WebView layout rule refers to its
            // id, but it is added to the layout only when isFullScreen is 0.
            final ImageView imageview = new ImageView(this);
            imageview.setId(0x101);
            RelativeLayout.LayoutParams imageviewRelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            imageviewRelativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageview.setLayoutParams(imageviewRelativeLayout);

            // 390 dp in pixels decides between the large and small built-in frames. At a density
            // of 2.0 the limit is 780 px, so a 300x300 dp ad (600 px) gets a small frame.
            int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 390,
                    getResources().getDisplayMetrics());

            // Orientation of the frame comes from the ad's own shape, not from the device: width
            // greater than height counts as landscape, so a square ad counts as portrait.
            final boolean isBigScreen = ((int) Math.max(scaledWidth, scaledHeight) > threshold);
            final boolean landscape = (scaledWidth > scaledHeight);

            // frameWidth and frameHeight hold the size of the chosen built-in frame and are used
            // only when a custom frame is scaled below.
            if (isFullScreen == 0) {
                // reference size of the built-in frame
                int frameWidth;
                int frameHeight;
                // Four choices of built-in frame, by size and shape. For example, a 320x250 dp ad
                // at density 2.0 has a largest side of 640 px, below 780, and is landscape, so it
                // uses the small landscape frame with a reference size of 390x200.
                if (isBigScreen) {
                    if (landscape) {
                        popup_bg_drawable = com.tordetec.appsponsorsdk.resource.Drawables.FRAME_LANDSCAPE.decodeImage(this);
                        frameWidth = 750;
                        frameHeight = 560;
                    } else {
                        popup_bg_drawable = com.tordetec.appsponsorsdk.resource.Drawables.FRAME_PORTRAIT.decodeImage(this);
                        frameWidth = 560;
                        frameHeight = 750;
                    }

                } else {
                    if (landscape) {
                        popup_bg_drawable = com.tordetec.appsponsorsdk.resource.Drawables.FRAME_SMALL_LANDSCAPE.decodeImage(this);
                        frameWidth = 390;
                        frameHeight = 200;
                    } else {
                        popup_bg_drawable = com.tordetec.appsponsorsdk.resource.Drawables.FRAME_SMALL_PORTRAIT.decodeImage(this);
                        frameWidth = 240;
                        frameHeight = 350;
                    }
                }

            // The custom_frame extra is a key into PopupAd.adImageMap, and the stored value is the
            // Base64 frame image. A key with no entry leaves null, and the built-in frame is used
            // instead.
            if(frameEncoded!=null&&!frameEncoded.equals("")){
                  frameEncoded = PopupAd.adImageMap.get(frameEncoded);
            }

            // A custom frame is decoded from Base64 into a bitmap, scaled, and shown at its exact
            // pixel size instead of the built-in frame.
            if(frameEncoded!=null&&frameEncoded.length()>0){
            byte[]frameDecoded = Base64.decode(frameEncoded,android.util.Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(frameDecoded, 0, frameDecoded.length);
            BitmapDrawable frameDrawable = new BitmapDrawable(getResources(),bm);

            Bitmap scaled_frame;
            // A bitmap whose pixel size equals the ad's dp size is only scaled by density.
            // Otherwise it is first scaled by ad size over reference size, then by density. For
            // example, a 780x400 bitmap for a 320x250 ad with the 390x200 reference becomes
            // 640x500, then 1280x1000 at density 2.0.
            if(width == frameDrawable.getBitmap().getWidth() && height == frameDrawable.getBitmap().getHeight()){
            scaled_frame = Bitmap.createScaledBitmap(frameDrawable.getBitmap(),
                    (int) Math.floor(frameDrawable.getBitmap().getWidth() * (scaledWidth / width)),
                    (int) Math.floor(frameDrawable.getBitmap().getHeight() * (scaledHeight / height)), false);
            }else{
                int frameDrawableWidth = (int) Math.floor(width / frameWidth * frameDrawable.getBitmap().getWidth());
                int frameDrawableHeight = (int) Math.floor(height / frameHeight * frameDrawable.getBitmap().getHeight());

                       scaled_frame = Bitmap.createScaledBitmap(frameDrawable.getBitmap(), frameDrawableWidth, frameDrawableHeight, false);

                       scaled_frame = Bitmap.createScaledBitmap(scaled_frame,
                               (int) Math.floor(scaled_frame.getWidth() * (scaledWidth / width)),
                               (int) Math.floor(scaled_frame.getHeight() * (scaledHeight / height)), false);
            }

            // The view is sized to the scaled bitmap, and CENTER scale type draws the bitmap
            // without further scaling.
            imageview.setImageDrawable(new BitmapDrawable(getResources(),scaled_frame));


            imageview.getLayoutParams().width = scaled_frame.getWidth();
            imageview.getLayoutParams().height = scaled_frame.getHeight();


            imageview.setScaleType(ImageView.ScaleType.CENTER);
            }else{

                 imageview.setImageDrawable(popup_bg_drawable);

                /* small border for interstitial frame in order to not have background in cross button */

                int maring = 36;
                // Built-in frame: the view is 36 px larger than the ad in each direction, so once
                // centered it shows an 18 px border on every side around the WebView.
                imageview.getLayoutParams().width = (int)(maring + scaledWidth);
                imageview.getLayoutParams().height = (int)(maring + scaledHeight);
            }

            imageview.setPadding(0, 0, 0, 0);
            imageview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The frame is added before the WebView, so the WebView is drawn on top of it.
            relativeLayout.addView(imageview);
            imageview.setVisibility(View.VISIBLE);
            }

            // The WebView is centered in the layout and sized further down, either to the screen
            // or to the ad size in pixels.
            webview = new WebView(this);
            webview.setId(0x102);
            webview.setScrollContainer(false);
            RelativeLayout.LayoutParams webviewRelativeLayout = new RelativeLayout.LayoutParams(WebView.LayoutParams.WRAP_CONTENT, WebView.LayoutParams.WRAP_CONTENT);

            webviewRelativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT, imageview.getId());
            webview.setLayoutParams(webviewRelativeLayout);

            // Returning true for ACTION_MOVE consumes drag events, so the ad content cannot be
            // scrolled or dragged while taps still get through.
            webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            // JavaScript and plugins are turned on for the ad HTML. Plugins use the older call
            // below API 8 and the plugin state setting from API 8 on.
            webview.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                webview.getSettings().setPluginsEnabled(true);
            } else {
                webview.getSettings().setPluginState(WebSettings.PluginState.ON);
            }
            webview.setHorizontalScrollBarEnabled(false);
            webview.setVerticalScrollBarEnabled(false);

            /* Find the image in html data */
            Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
            // Only the first img tag whose src is in quotes is looked at; group 1 is the src
            // value, and its start and end offsets mark the text to replace.
            Matcher m = p.matcher(htmlContent);
            if (m.find()) {
                String imgSource = m.group(1);
                int imgStart = m.start(1);
                int imgEnd = m.end(1);

                /* Check if that image exist inside adImageMap, and update htmlContent */
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && PopupAd.adImageMap.containsKey(imgSource)) {
                    // If adImageMap holds the image (API 11+ only), the src value is replaced by a
                    // data URI built from the stored Base64 text. For example, src="a.png" becomes
                    // src="data:image;base64,..." while the rest of the tag stays as it was.
                    String embeddedImage = PopupAd.adImageMap.get(imgSource);
                    if (embeddedImage!="") {
                        /* Found cached image, build new html content */
                        htmlContent = new StringBuffer().append(htmlContent.substring(0, imgStart)).append("data:image;base64," + embeddedImage).append(htmlContent.substring(imgEnd, htmlContent.length())).toString();
                    }

                }
            }

            try {
                // encoder in base64 utf-8 to ensure to view accented characters
                String encodedHTMLContent = android.util.Base64.encodeToString(htmlContent.getBytes("UTF-8"), android.util.Base64.DEFAULT);
                // Passing the HTML as UTF-8 bytes in Base64 lets loadData keep non-ASCII
                // characters. The URL that results starts with data:text/html, which onPageStarted
                // lets through.
                webview.loadData(encodedHTMLContent, "text/html; charset=utf-8", "base64");
            } catch (UnsupportedEncodingException e) {
                // Fall back to loading the plain html
                webview.loadData(htmlContent, "text/html", "utf-8");
            }


            relativeLayout.addView(webview);

            // Full screen uses the measured size of the content frame and falls back to the
            // display size when that frame has no measured size yet.
            if (isFullScreen > 0) {
                View contentFrameLayout = findViewById(Window.ID_ANDROID_CONTENT);
                float deviceWidth = contentFrameLayout.getMeasuredWidth();
                float deviceHeight = contentFrameLayout.getMeasuredHeight();

                // A size below 1 px means nothing has been measured yet. API 13+ reads the display
                // size with getSize; older versions read it from DisplayMetrics.
                if(deviceWidth < 1 || deviceHeight < 1){
                    WindowManager wm = getWindowManager();
                //Obtain display size
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
                  {
                      Point size = new Point();
                      Display display = wm.getDefaultDisplay();
                      display.getSize(size);
                      deviceWidth = size.x;
                      deviceHeight = size.y;
                      Log.d("ApSDK", "level 13+ got device width " + deviceWidth + "and height " + deviceHeight);
                  }else{
                      Display display = wm.getDefaultDisplay();
                      DisplayMetrics metrics = new DisplayMetrics();
                      display.getMetrics(metrics);
                      deviceWidth = metrics.widthPixels;
                      deviceHeight = metrics.heightPixels;
                      Log.d("ApSDK", "got device width " + deviceWidth + "and height " + deviceHeight);
                  }

               }

                webview.getLayoutParams().width = (int) deviceWidth;
                webview.getLayoutParams().height = (int) deviceHeight;
            } else {
                // Framed mode: the WebView gets exactly the ad size in pixels, which is also the
                // size the frame was built around.
                webview.getLayoutParams().width = (int) scaledWidth;
                webview.getLayoutParams().height = (int) scaledHeight;
            }
            final ImageButton customViewCloseButton = new ImageButton(this);
            customViewCloseButton.setId(0x103);

            /*For now padding is 0.*/
            customViewCloseButton.setPadding(0, 0, 0, 0);
            customViewCloseButton.setScaleType(ImageView.ScaleType.CENTER);

            RelativeLayout.LayoutParams customViewCloseButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Full screen puts the button inside the WebView's top-right corner. Framed mode
            // places it right of and above the WebView, then the -30 left margin and +15 top
            // margin pull it back over the frame corner.
            if (isFullScreen > 0) {
                customViewCloseButtonParams.addRule(RelativeLayout.ALIGN_TOP, webview.getId());
                customViewCloseButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, webview.getId());
            } else {

                customViewCloseButtonParams.addRule(RelativeLayout.RIGHT_OF, webview.getId());
                customViewCloseButtonParams.addRule(RelativeLayout.ABOVE, webview.getId());
                customViewCloseButtonParams.leftMargin = -30;
                customViewCloseButtonParams.topMargin = 15;
            }
            customViewCloseButton.setLayoutParams(customViewCloseButtonParams);
            customViewCloseButton.setBackgroundColor(Color.TRANSPARENT);

            // The built-in close icon is enlarged 1.4 times. For example, a 40x40 bitmap becomes
            // 56x56.
            close_btn_drawable = com.tordetec.appsponsorsdk.resource.Drawables.CLOSE_BUTTON_SMALL.decodeImage(this);
            int close_width = (int) (close_btn_drawable.getBitmap().getWidth()*1.4);
            int close_height = (int) (close_btn_drawable.getBitmap().getHeight()*1.4);
            Bitmap close_resized = Bitmap.createScaledBitmap(close_btn_drawable.getBitmap(), close_width , close_height, false);
            customViewCloseButton.setImageDrawable(new BitmapDrawable(getResources(),close_resized));

            // Adds 25 px on each side of the enlarged icon to make a larger touch area. A 56x56
            // icon gets a 106x106 button, and CENTER scale type keeps the icon in the middle.
            int buttonSize = 25;
            customViewCloseButton.getLayoutParams().height = close_resized.getHeight()+2*buttonSize;
            customViewCloseButton.getLayoutParams().width = close_resized.getWidth()+2*buttonSize;
            relativeLayout.addView(customViewCloseButton);

            /*Now registering listener for user clicks on close button*/

        customViewCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing through the button sends close_btn_clicked and then the
                    // will_disappear message from finishPopup.
                    MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("close_btn_clicked"));
                    finishPopup();
                }
            });

            // The impression for the HTML path is sent as soon as the popup is built, together
            // with the current sub4 value.
            new WinURLPageTask().execute(winUrl + getSub4String());

      /*  Any navigation away from the loaded html is treated as an ad click and is not loaded inside the popup. */

            webview.setWebViewClient(new WebViewClient() {
                // Every page start is checked, both for the initial HTML and for any later
                // navigation.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The loaded HTML's own data URL is allowed to load. Any other URL is a click:
                    // its load is stopped and the target is never shown in the popup.
                    if (url.indexOf("data:text/html") > -1) {
                    } else {
                        view.stopLoading();
                        // send message to ads component controller
                        MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("ad_clicked"));
                        // show voxel
                        if (voxelCampaignID > 0 && canRunVoxelAd()) {
                            // Only the campaign id and canRunVoxelAd are checked here; unlike the
                            // path in onCreate, the VXLInterstitialEnabled value is not required.
                            Log.d("PopupAdActivity", "SDK flow VoxelSDK.createSessionDialog");
                            Log.i("PopupAdActivity", "start voxel flow");
                            // The HTML popup is cleared so the VoxelSDK interstitial replaces it;
                            // if it cannot be shown, the popup closes. This listener sends no close
                            // or reward messages.
                            relativeLayout.removeAllViews();
                            if (!VoxelSDK.displayInterstitial(PopupAdActivity.this, voxelCampaignID, new VoxelAppDialog.AdListener() {
                                @Override
                                public void onDisplayFailed(CampaignBasicInfo info) {
                                    finishPopup();
                                }
                                @Override
                                public void onTimerElapsed(CampaignBasicInfo ad, long timerDurationSeconds, long adDurationSeconds) {}
                                @Override
                                public void onAdDisplayed(CampaignBasicInfo ad) {}
                                @Override
                                public void onAdClosed(CampaignBasicInfo info) {
                                    finishPopup();
                                }
                                @Override
                                public boolean onInstallRequested(CampaignBasicInfo ad) {
                                    // Launch new activity to open ad link
                                    Intent i = new Intent(getApplicationContext(), PopupAdActivity.class);
                                    // Opens the click URL in a new instance of this activity;
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the application
                                    // context is used to start it.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.putExtra("url", clickUrl + getSub4String());
                                    startActivity(i);
                                    return true;
                                }

                                @Override
                                public void onSessionStarted(CampaignBasicInfo campaignBasicInfo) {

                                }

                                @Override
                                public void onSessionFinished(CampaignBasicInfo campaignBasicInfo, VoxelAppDialog.FinishReason finishReason, long timerDownTime) {
                                    Log.d("PopupAdActivity", "onSessionFinished");
                                }

                                @Override
                                public void onPostrollDisplayed(CampaignBasicInfo ad, VoxelAppDialog.FinishReason finishReason, long skipOffset) {
                                }
                            }))
                                finishPopup();
                        } else {
                            // show original ad
                            finishPopup();
                            // The popup is closed first, then the click URL opens in a new
                            // instance of this activity through its url branch.
                            Intent i = new Intent(getApplicationContext(), PopupAdActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("url", clickUrl + getSub4String());
                            startActivity(i);
                        }
                    }
                }

                // Stops the pending load and returns false; the click itself is handled in
                // onPageStarted.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.stopLoading();
                    return false;
                }
            });

            setContentView(relativeLayout);
        }
    }

    /**
     * Set only on the HTML path of onCreate.
     */
    RelativeLayout relativeLayout;
    private int originalOrientation;
    private boolean needToResetOrientation;

    /**
     * Whenever a configuration change reaches the activity, it asks again for its target
     * orientation so a rotation does not override it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Every exit goes through here, so an orientation changed in onCreate is set back. The saved
     * Configuration value is mapped to the matching fixed screen orientation.
     */
    @Override
    public void finish() {
        if (needToResetOrientation) {
            setRequestedOrientation(originalOrientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.finish();
    }

    /**
     * Back sends close_btn_clicked only when no campaign id was set, and will_disappear in all
     * cases; unlike finishPopup, it sets no result code of 3.
     */
    @Override
    public void onBackPressed() {
        if (voxelCampaignID == 0) {
            MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("close_btn_clicked"));
        }
        MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("will_disappear"));
        super.onBackPressed();
    }

    /**
     * Test mode skips the VoxelSDK campaign check.
     */
    final boolean canRunVoxelAd() {
        // test mode always allows the campaign
        boolean canRun = isTestMode;
        if (!canRun)
            canRun = VoxelSDK.canRunCampaign(voxelCampaignID);
        return canRun;
    }

    /**
     * Shared exit for the button, the interstitial callbacks and clicks: it sets result code 3,
     * sends will_disappear, then finishes.
     */
    final void finishPopup() {
        setResult(3, new Intent());
        MessageCenter.getInstance(controllerId).sendMessage(new PopupAdMessage("will_disappear"));
        finish();
        // Called right after finish so the fade animation replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Calls WebView.onPause through reflection when the WebView exists. If the method cannot be
     * found or the call fails, the exception's stack trace is printed and the pause goes on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webview!=null)
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webview, (Object[]) null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        Log.i("PopupAdActivity", "onResume");
        super.onResume();
    }

    /**
     * Builds the sub4 query parameter added to the win and click URLs. It asks canRunVoxelAd each
     * time it is called. For example, campaign 12 with canRunCampaign false and not in test mode
     * gives "&sub4=1"; runnable but with the interstitial off gives 2; runnable with the
     * interstitial on gives 3; no campaign gives 0.
     */
    final String getSub4String() {
        boolean canRunVoxel = canRunVoxelAd();
        int sub4param = 0;
        if (voxelCampaignID > 0 && canRunVoxel && voxelInterstitialEnabled > 0) {
            sub4param = 3;
        } else if (voxelCampaignID > 0 && canRunVoxel) {
            sub4param = 2;
        } else if (voxelCampaignID > 0) {
            sub4param = 1;
        }
        return "&sub4=" + Integer.toString(sub4param);
    }

    /**
     * Message sent to MessageCenter that carries only a text event name; getObject returns null.
     */
    public static class PopupAdMessage implements MessageCenter.IMessage {

        public PopupAdMessage(String message) {
            mMessage = message;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }

        @Override
        public Object getObject() {
            return null;
        }

        public String mMessage;
    }

    /**
     * Sends the impression as a background HTTP GET on an AsyncTask, so the network call is kept
     * off the UI thread.
     */
    class WinURLPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // URLs are requested one after another, and null or empty ones are skipped. Response
            // holds the body of the last request that succeeded, or "" if none did.
            String Response = "";
            for(String url : urls){
                if (url==null||url.equals("")) continue;
            // Each URL gets its own client, and the finally block shuts down its connection
            // manager whether the request succeeded or failed.
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            try {
                HttpResponse response = client.execute(httpget);
                HttpEntity entity = response.getEntity();
                Response = EntityUtils.toString(entity);
                Log.i("WinURLPageTask", "win url RESPONSE: " + Response);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Log.i("WinURLPageTask", "win url EXCEPTION: " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("WinURLPageTask", "win url EXCEPTION: " + e.getMessage());
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.i("WinURLPageTask", "win url EXCEPTION: " + e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
            }
            return Response;
        }

        /**
         * The result is only logged; nothing else depends on this task finishing.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i("WinURLPageTask", "Win_url sent result: " + result);
        }

    }
}
