/*
 * Application base that must be subclassed. onCreate publishes the instance and the debug flag in
 * static fields and compares the stored version code with the installed one. It starts BugSense
 * outside debug builds and forwards activity lifecycle events to SupportsProxy and to BugSense
 * sessions. The static getters call verifyInit, so they throw AppNotInitializedException until
 * onCreate has run, and subclasses supply onVersionUpdate.
 */
package dk.dormevan.one.applications;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;

import dk.dormevan.one.support.SupportsProxy;
import dk.dormevan.one.utils.Settings;

import unnamed.AppNotInitializedException;
import unnamed.InstallerSourceChecker;
import unnamed.StringResourceIds;

/**
 * Must always be used in conjunction with a custom application.
 * <p/>
 * Initialise the application like this:<br />
 * public class NewApplicaiton extends OneApplication
 */
public abstract class OneApplication extends Application {

    private static OneApplication oneApplication;
    private static Boolean debug;
    /**
     * Set first in onCreate so that the static getters onCreate itself calls, getAppVersion and
     * isDebug, pass verifyInit.
     */
    private static boolean init = false;

    @Override
    public void onCreate() {
        super.onCreate();
        init = true;
        oneApplication = this;
        // True when the package's FLAG_DEBUGGABLE bit is set; stored as a Boolean and unboxed by
        // isDebug.
        debug = (0 != (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // init version update check
        int oldVersion = Settings.getInt("applications.OneApplication.APP_VERSION", -1);
        int newVersion = getAppVersion();
        // The new code is saved before onVersionUpdate runs, so the callback fires at most once
        // per change even if it throws.
        Settings.putInt("applications.OneApplication.APP_VERSION", newVersion);
        // -1 marks a first install with nothing stored: old -1 and new 7 gives no callback, while
        // old 6 and new 7 calls onVersionUpdate(6, 7).
        if (oldVersion != -1 && oldVersion != newVersion) {
            onVersionUpdate(oldVersion, newVersion);
        }
        // init bug reporting
        if (!isDebug()) {
            // init report catcher
            BugSenseHandler.initAndStartSession(this, getResources().getString(StringResourceIds.bugsense_key));
        }
        // SupportsProxy
        final SupportsProxy instance = SupportsProxy.getInstance();
        // getInstance may yield null; the value is captured once and each callback below checks it
        // on every event.
        if (instance != null) {
            instance.onCreateApplication(this);
        }
        // forward activity lifecycle events to bug reporting and the proxy
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (instance != null) {
                    instance.onCreate(activity);
                }
            }

            // Each started activity opens a BugSense session, which onActivityStopped closes
            // again; the proxy sees the event afterwards.
            @Override
            public void onActivityStarted(Activity activity) {
                // bug reporting
                BugSenseHandler.startSession(activity);
                // on start
                if (instance != null) {
                    instance.onStart(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (instance != null) {
                    instance.onResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (instance != null) {
                    instance.onPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // bug reporting
                BugSenseHandler.closeSession(activity);
                // on stop
                if (instance != null) {
                    instance.onStop(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                // not handled
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (instance != null) {
                    instance.onDestroy(activity);
                }
            }
        });
    }

    /**
     * Called from onCreate only when a previously stored version code differs from the installed
     * one.
     */
    public abstract void onVersionUpdate(int oldVersion, int newVersion);

    public static OneApplication getApplication(){
        verifyInit();
        return oneApplication;
    }

    public static boolean isDebug(){
        verifyInit();
        return debug;
    }

    /**
     * Reads the versionCode of the app's own package; NameNotFoundException is rethrown as an
     * unchecked RuntimeException.
     */
    public static int getAppVersion() {
        verifyInit();
        try {
            return oneApplication.getPackageManager().getPackageInfo(oneApplication.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Appends the package name to a store link resource chosen by installer source, checking
     * Google first and then Amazon; any other installer gives null.
     */
    public static Uri getMarketUri() {

        if (InstallerSourceChecker.isInstalledFromGoogle()) {
            return Uri.parse(String.format(getApplication().getApplicationContext().getResources().getString(StringResourceIds.play_store_marked_app_link) + "%s", oneApplication.getPackageName()));
        }

        else if (InstallerSourceChecker.isInstalledFromAmazon()) {
            return Uri.parse(String.format(getApplication().getApplicationContext().getResources().getString(StringResourceIds.amazon_store_app_link) + "%s", oneApplication.getPackageName()));
        }
        return null;
    }

    /**
     * Guards the static getters against use before onCreate has set init.
     */
    private static void verifyInit(){
        if(!init)
            throw new AppNotInitializedException();
    }

}
