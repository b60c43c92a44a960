/*
 * Runs the main screen: a two-page pager with a history page and a font page, plus in-app billing
 * and ads around it. onCreate registers the billing setup callback before calling the superclass.
 * When setup succeeds, the callback loads prices and purchases into FontStore and redraws the font
 * list. Font purchases, gift unlocks from sharing (onActivityResult) and the "remove_ads_prefs"
 * flag all end in FontStore or Settings, which the ad setup and hidePopups read. The font list
 * view and the remove-ads label arrive later through onViewCreated, so code that touches them
 * first checks for null.
 */
package dk.dormevan.fontsy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.appsponsorsdk.PopupAd;
import com.bugsense.trace.BugSenseHandler;
import com.chartboost.sdk.Chartboost;
import com.mopub.mobileads.ChartboostInterstitial;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.application.FontsyApplication;
import dk.dormevan.fontsy.controllers.FontStore;
import dk.dormevan.fontsy.controllers.History;
import dk.dormevan.fontsy.controllers.History.Entry;
import dk.dormevan.fontsy.controllers.ListStateManager;
import dk.dormevan.fontsy.controllers.TextInputManager;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.fragments.FontFragment;
import dk.dormevan.fontsy.fragments.HistoryFragment;
import dk.dormevan.fontsy.fragments.SharingFragment;
import dk.dormevan.fontsy.fragments.YesNoFragment;
import dk.dormevan.fontsy.registries.ProductRegistry;
import dk.dormevan.fontsy.utils.Constants;
import dk.dormevan.fontsy.utils.Rating;
import dk.dormevan.fontsy.views.FontListView;
import dk.dormevan.fontsy.views.NonScrollableViewPager;
import dk.dormevan.one.google.iap.sdk.IabHelper;
import dk.dormevan.one.google.iap.sdk.IabResult;
import dk.dormevan.one.iap.Product;
import dk.dormevan.one.iap.Purchase;
import dk.dormevan.one.utils.OLog;
import dk.dormevan.one.utils.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AllFonts;
import unnamed.ConfirmListener;
import unnamed.HistoryEntryListener;
import unnamed.ToastHelper;
import unnamed.ViewCreatedListener;

/**
 * The MainActivity, it represents the main screen
 * It's composed by a pager, an editable textview and a scrollable fontlist.
 * Handles a dynamic view of the fonts by scrolling over them
 */
public class MainActivity extends AdHocBillingActivity implements MoPubView.BannerAdListener, ViewCreatedListener,
                                                                  HistoryEntryListener {

  /**
   * Banner view; hidePopups destroys it and sets it to null, so later calls skip it.
   */
  private MoPubView moPubView;
  PopupAd popupAd;
  private ChartboostInterstitial interstitial;
  /**
   * Set by onViewCreated once the font page builds its list; null until then, which refreshList
   * and onBackPressed check.
   */
  FontListView mFontListView;
  /**
   * Created in onCreate; SectionsPagerAdapter.getItem returns these two fields for pages 0 and 1.
   */
  HistoryFragment mHistoryFragment;
  FontFragment mFontFragment;
  SharedPreferences mSharedPreferences;
  /**
   * The {@link ViewPager} that will host the section contents.
   */
  ViewPager mViewPager;
  PageChangeListener mPageChangeListener;
  SectionsPagerAdapter mSectionsPagerAdapter;

  /**
   * Remove-ads label handed over by onViewCreated; hidePopups hides it and drops the reference.
   */
  private TextView removeAdsTV;

  @Override
  public List<String> getProductIds() {
    // Built fresh from the registry keys on each call, so callers can change the returned list
    // without touching ProductRegistry.
    List<String> ids = new LinkedList<String>();
    ids.addAll(ProductRegistry.ids.keySet());
    return ids;
  }

  @Override
  public List<String> getConsumableIds() {
    // No consumables or subscriptions are declared. These getters return a new empty list rather
    // than null.
    return new LinkedList<String>();
  }

  @Override
  public int getQuantity(String id) {
    // Every product is bought in a quantity of one.
    return 1;
  }

  @Override
  public List<String> getEntitlementIds() {
    // The fonts are bought once and kept, so every product id is an entitlement.
    return getProductIds();
  }

  @Override
  public List<String> getSubscriptionIds() {
    return new LinkedList<String>();
  }

  /**
   * Purchases are read back through updatePurchases, so these callbacks have nothing to enable or
   * disable.
   */
  @Override
  public void enableEntitlementForSKU(String sku) {
  }

  @Override
  public void enableSubscriptionForSKU(String sku) {
  }

  @Override
  public void disableSubscriptionForSKU(String sku) {
  }

  @Override
  public String valueForParentSKU(String sku) {
    // No product has a parent SKU.
    return null;
  }

  @Override
  public void onPurchaseCompleted(Purchase purchase) {
    // A registry font is marked bought and the list is redrawn. The remove-ads id instead stores
    // the flag synchronously and tears down the ads. Any other id is ignored.
    if (ProductRegistry.ids.containsKey(purchase.productId)) {
      FontStore.setPurchased(ProductRegistry.ids.get(purchase.productId), true);
      refreshList();
    } else if (purchase.productId.equals("dk.dormevan.fontsy.remove_ads")) {
      Settings.putBooleanSync("remove_ads_prefs", true);
      hidePopups();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // The key and the setup listener are both given before super.onCreate runs.
    setBase64EncodedPublicKey(Constants.computePublicKey());

    final ProgressDialog dialog = new ProgressDialog(this);

    setSetupListener(new IabHelper.OnIabSetupFinishedListener() {
      @Override
      public void onIabSetupFinished(IabResult result) {
        // On a failed setup the user is told and the activity finishes, so no prices or purchases
        // are loaded.
        if (!result.isSuccess()) {
          OLog.e("Problem setting up In-app Billing: " + result.getMessage());
          Toast.makeText(MainActivity.this, "Problems with IAP, please try again later.", Toast.LENGTH_LONG).show();
          finish();
        } else {
          // Prices first, then purchases, then a redraw so the list shows both.
          updatePrices();
          updatePurchases();
          refreshList();
        }
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    });
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);

    // Set up the ViewPager with the sections adapter.
    mViewPager = (NonScrollableViewPager) findViewById(R.id.pager);
    mViewPager.setId(R.id.pager);
    mSectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
    mPageChangeListener = new PageChangeListener(this);
    mViewPager.setAdapter(mSectionsPagerAdapter);
    // Page 1 is the font page (see SectionsPagerAdapter), so the screen opens on fonts, with
    // history one page to the left.
    mViewPager.setCurrentItem(1);
    mViewPager.setOnPageChangeListener(mPageChangeListener);
    mHistoryFragment = HistoryFragment.newInstance();
    mFontFragment = FontFragment.newInstance();
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FontsyApplication.getApplication().getApplicationContext());

    // setup the Ads popups, if they are not disabled (by shared preference)
    Boolean removeAds = Settings.getBoolean("remove_ads_prefs", false);

    // Ads are set up only while the remove-ads flag is false. Otherwise the banner is hidden and
    // popupAd and interstitial stay null, which showPopupIfApplicable and hidePopups check.
    moPubView = (MoPubView) findViewById(R.id.adview);
    if (!removeAds) {
      popupAd = new PopupAd(this, "YOUR_TORDETEC_ZONE_ID");
      moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
      moPubView.loadAd();
      moPubView.setBannerAdListener(this);

      interstitial = new ChartboostInterstitial();
      Map<String, String> extraParams = new HashMap<>();
      extraParams.put("appId", "YOUR_CHARTBOOST_APP_ID");
      extraParams.put("appSignature", "YOUR_CHARTBOOST_APP_SIGNATURE");
      // The listener only logs each interstitial event; showing happens later in
      // showPopupIfApplicable.
      interstitial.loadInterstitial(this, new CustomEventInterstitialListener() {
        @Override
        public void onInterstitialLoaded() {
          OLog.d("MainActivity %s", "onInterstitialLoaded");
        }

        @Override
        public void onInterstitialFailed(MoPubErrorCode errorCode) {
          OLog.d("MainActivity ", "onInterstitialFailed " + errorCode.toString());
        }

        @Override
        public void onInterstitialShown() {
          OLog.d("MainActivity %s", "onInterstitialShown");
        }

        @Override
        public void onInterstitialClicked() {
          OLog.d("MainActivity %s", "onInterstitialClicked");
        }

        @Override
        public void onLeaveApplication() {
          OLog.d("MainActivity %s", "onLeaveApplication");
        }

        @Override
        public void onInterstitialDismissed() {
          OLog.d("MainActivity %s", "onInterstitialDismissed");
        }
      }, null, extraParams);
    } else {
      moPubView.setVisibility(View.GONE);
    }

  }

  /**
   * Update stored prices for products
   */
  final void updatePrices() {
    // Each product returned by billing stores its price under its registry font.
    Product[] products = getProducts();

    for (Product product : products) {
      String sku = product.getProductId();
      String price = product.getPrice();
      FontStore.setPrice(ProductRegistry.ids.get(sku), price);

    }

    // Registry ids that billing did not return get an empty price. For example, if the registry
    // holds three ids and billing returns two of them, the third is set to an empty string.
    List<String> skus = new ArrayList<String>(products.length);
    for (Product product : products) {
      skus.add(product.getProductId());
    }

    for (String sku : ProductRegistry.ids.keySet()) {
      if (!skus.contains(sku)) {
        FontStore.setPrice(ProductRegistry.ids.get(sku), "");
      }
    }
  }

  public void showPopupIfApplicable() {
    // popup every fourth start, interstitial two starts after it
    // start counter
    int starts = Settings.getInt("MainActivity.START_COUNTER", 0);
    OLog.d("Counting starts: %d", starts);
    Settings.putInt("MainActivity.START_COUNTER", starts + 1);
    // starts counts earlier starts, read before the increment. Values 4, 8 and 12 load the popup,
    // values 2, 6 and 10 show the interstitial, and 0 (the first start) shows neither.
    if (starts != 0 && starts % 4 == 0) {
      if (popupAd != null) {
        popupAd.setPopupAdListener(new PopupAd.PopupAdListener() {
          @Override
          public void willAppear() {
          }

          @Override
          public void willDisappear(PopupAd.PopupAdListener.DisappearReason reason) {
          }

          @Override
          public void popoverDidFailToLoadWithError(Exception ex) {
            BugSenseHandler.sendException(ex);
          }

          @Override
          public void didCacheInterstitial() {
            // The popup is presented only once its content is cached, not when load is called.
            popupAd.presentAd();
          }

          @Override
          public void onRewardedAdFinished() {
          }
        });
        popupAd.load();
      }

    }
    else if (starts != 0 && starts % 4 == 2) {
      if (interstitial != null) {
        // Null when ads were removed at creation or by hidePopups.
        interstitial.showInterstitial();
      }
    }


  }

  /**
   * Check all the purchases and update the purchased states
   */
  final void updatePurchases() {
    // hasAll becomes true only if the remove-ads purchase is among the owned purchases.
    Boolean hasAll = false;
    Purchase[] purchases = getPurchases();
    for (Purchase purchase : purchases) {
      if (ProductRegistry.ids.containsKey(purchase.productId)) {
        FontStore.setPurchased(ProductRegistry.ids.get(purchase.productId), true);
      } else if (purchase != null && purchase.productId.equals("dk.dormevan.fontsy.remove_ads")) {
        hasAll = true;
        Settings.putBooleanSync("remove_ads_prefs", true);
        hidePopups();
      }
    }

    // Without that purchase the flag is written back to false, so the next onCreate sets the ads
    // up again.
    if (!hasAll) {
      Settings.putBooleanSync("remove_ads_prefs", false);
    }

  }

  /**
   * Each ad reference is released and then nulled, so a second call and onDestroy skip work
   * already done.
   */
  private void hidePopups() {
    if (removeAdsTV != null) {
      removeAdsTV.setVisibility(View.GONE);
      removeAdsTV = null;
    }

    if (moPubView != null) {
      moPubView.setVisibility(View.GONE);
      moPubView.destroy();
      moPubView = null;
    }
    if (popupAd != null) {
      popupAd.release();
      popupAd = null;
    }

    interstitial = null;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every onStart, so the counter also counts returns from the background, not only cold
    // launches.
    showPopupIfApplicable();
    // Chartboost lifecycle calls are wrapped so that an SDK exception is only printed and does not
    // escape the lifecycle method.
    try {
      Chartboost.onStart(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  public void onEntryClick(Entry entry) {
    // The position is found before the list is deselected and the text replaced. The font is then
    // reselected there, and the pager moves to the font page.
    int pos = mFontListView.findPositionForFont(entry.getFont());
    // Storing the entry's font id as current also changes which font onPurchaseClick buys.
    Settings.putStringSync(Constants.currentFont, entry.getFont().getId());
    mFontListView.deselectFont();
    TextInputManager.updateText(entry.getText());
    mFontListView.selectFont(pos, false);
    mViewPager.setCurrentItem(1, true);
  }

  @Override
  public void onDestroy() {
    // Either ad object may be null if ads were removed at creation or through hidePopups.
    if (moPubView != null) {
      moPubView.destroy();
    }
    if (popupAd != null) {
      popupAd.release();
    }
    try {
      Chartboost.onDestroy(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  public void onBannerLoaded(MoPubView banner) {

  }

  @Override
  public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
  }

  @Override
  public void onBannerClicked(MoPubView banner) {

  }

  @Override
  public void onBannerExpanded(MoPubView banner) {

  }

  @Override
  public void onBannerCollapsed(MoPubView banner) {

  }

  @Override
  public void onViewCreated(FontListView view) {
    mFontListView = view;
  }

  @Override
  public void onViewCreated(final TextView v) {
    // Tapping the label starts the remove-ads purchase. If ads are already removed, the label is
    // hidden at once, since hidePopups may have run before this view existed.
    removeAdsTV = v;
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        purchase("dk.dormevan.fontsy.remove_ads");
      }
    });
    if (Settings.getBoolean("remove_ads_prefs", false)) {
      v.setVisibility(View.GONE);
    }
  }

  /**
   * Only when Rating has a tweet left is the font stored as the gift font and the sharing fragment
   * shown. With none left, the tap does nothing. The unlock itself happens in onActivityResult.
   */
  public void onFreeClick(View view) {
    Font font = (Font) view.getTag();
    String tweet = Rating.getFirstRemaining();
    if (tweet != null) {
      ListStateManager.setGiftFont(font);
      Rating.showFragment(tweet, this);
    }
  }

  public void onPurchaseClick(View view) {
    Font font = (Font) view.getTag();
    // If a different font id is stored as current, that font is bought instead of the tapped one,
    // unless all fonts were tapped. An empty or matching id keeps the tapped font.
    String currentSelectedChosen = Settings.getString(Constants.currentFont, "");
    if (!(font instanceof AllFonts) && currentSelectedChosen != null && !currentSelectedChosen.isEmpty() && !currentSelectedChosen.equals(font.getId())) {
      font = ProductRegistry.ids.get(currentSelectedChosen);
    }
    purchaseFont(font);
  }

  public void purchaseFont(Font font) {
    // The font id is the purchase id; onPurchaseCompleted unlocks the font only if that id is a
    // key of ProductRegistry.ids.
    purchase(font.getId());
  }

  public void onHistoryClick(View view) {
    scroll();
  }

  public void onLockClick(View view) {
    final AllFonts allFont = new AllFonts();
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // The price comes from FontStore as stored by updatePrices, so it may be empty.
    String title = String.format("Unlock <b>all fonts</b><br> for only %s", FontStore.getPrice(allFont));
    YesNoFragment yesno = YesNoFragment.newInstance(title, "Get them", "No thanks", true);
    yesno.setOnUserChoiceListener(new ConfirmListener() {
      @Override
      public void onOkClick() {
        purchaseFont(allFont);
      }

      @Override
      public void onNoClick() {

      }
    });
    yesno.show(ft, "dialog");
  }

  @Override
  public void onBackPressed() {
    // Sharing mode is left first. Otherwise, a chosen font (any value but Integer.MIN_VALUE) is
    // deselected. Either ends the press; only when neither applies is it forwarded below.
    if (ListStateManager.isSharing()) {
      ListStateManager.setSharing(false);
      refreshList();
      return;
    } else if (mFontListView != null && mFontListView.getFontAdapter().getChosen() != Integer.MIN_VALUE) {
      mFontListView.deselectFont();
      return;
    }

    try {
      if (!Chartboost.onBackPressed()) {
        super.onBackPressed();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onClearHistoryClick(View view) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // The positive button keeps the history and the negative button ("Clear") deletes it, so the
    // work is in onNoClick.
    YesNoFragment yesno = YesNoFragment.newInstance("Clear History?", "Keep all", "Clear");
    yesno.setOnUserChoiceListener(new ConfirmListener() {
      @Override
      public void onOkClick() {
        // Do Nothing
      }

      @Override
      public void onNoClick() {
        History.getInstance().deleteAll();
      }
    });
    yesno.show(ft, "dialog");
  }

  /*
   * Utility for scrolling
   */
  private void scroll() {
    int cur = mViewPager.getCurrentItem();
    // Toggles between the two pages: from 0 it goes to 1, and from any other page it goes to 0.
    int next = (cur == 0) ? 1 : 0;
    mViewPager.setCurrentItem(next, true);
  }

  public void refreshList() {
    if (mFontListView != null) {
      // Posted through runOnUiThread, so callers on any thread can use it. Both the adapter and
      // the lock state of the font fragment are refreshed.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mFontListView.getFontAdapter().notifyDataSetChanged();
          mFontFragment.refreshLock();
        }
      });

    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    OLog.d("onActivityResult, requestCode %d, resultCode %d", requestCode, resultCode);
    OLog.d("Sharing map %s", SharingFragment.map.toString());
    // Only request codes registered by a SharingFragment are handled; the superclass still sees
    // every result first.
    if (SharingFragment.map.containsKey(requestCode)) {
      if (resultCode == RESULT_OK) {
        SharingFragment fragment = SharingFragment.map.get(requestCode);
        // Rating moves on past the sharing option that was just used.
        Rating.moveOn(Rating.inverseMap.get(fragment.getName()));
        // A gift font set by onFreeClick is used first and cleared, so it unlocks only once.
        // Otherwise the fragment's own free font is unlocked.
        Font font = ListStateManager.getGiftFont();
        if (font != null) {
          ListStateManager.setGiftFont(null);
        } else {
          font = fragment.getFreeFont();
        }
        FontStore.setPurchased(font, true);
        ToastHelper.showToast(this, String.format("You unlocked %s", font.getName()));
        refreshList();
      } else {
        // handle any incoming errors
        if (data != null && data.hasExtra(TwitterActivity.ERROR_MESSAGE)) {
          ToastHelper.showToast(this, data.getStringExtra(TwitterActivity.ERROR_MESSAGE));
        } else {
          ToastHelper.showGenericError(this);
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    try {
      Chartboost.onResume(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    try {
      Chartboost.onPause(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    try {
      Chartboost.onStop(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
