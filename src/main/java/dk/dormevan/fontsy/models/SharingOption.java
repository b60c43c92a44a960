/*
 * The base for a sharing target. getIntent builds a plain-text ACTION_SEND intent limited to the
 * subclass's package, and isAvailable asks the PackageManager whether that package is installed.
 * SharingOptionsManager keeps only the options for which isAvailable returns true.
 */
package dk.dormevan.fontsy.models;

import android.content.Intent;
import android.content.pm.PackageManager;

import dk.dormevan.one.applications.OneApplication;

/**
 * Shares a text to one app with ACTION_SEND; available when that app is installed.
 */
public abstract class SharingOption {

    public abstract String getName();

    protected abstract String getPackageName();

    public Intent getIntent(String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Limiting the intent to one package sends it straight to that app, with no chooser.
        intent.setPackage(getPackageName());
        return intent;
    }

    public boolean isAvailable() {
        try {
            // The lookup throws NameNotFoundException when the package is not installed, and that
            // is what turns the result into false.
            OneApplication.getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
