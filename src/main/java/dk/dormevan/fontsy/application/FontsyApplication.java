/*
 * The application class: after the base class is created it starts a PriceLoader, and on a version
 * change it only logs the old and new version numbers.
 */
package dk.dormevan.fontsy.application;

import dk.dormevan.one.applications.CashierApplication;
import dk.dormevan.one.utils.OLog;

import unnamed.PriceLoader;

/**
 * The app's application class, named in the manifest.
 */
public class FontsyApplication extends CashierApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after super.onCreate, so the base class is set up before prices start loading.
        new PriceLoader().start();
    }

    @Override
    public void onVersionUpdate(int oldVersion, int newVersion) {
        OLog.d("Updated from version %d to %d", oldVersion, newVersion);
    }
}
