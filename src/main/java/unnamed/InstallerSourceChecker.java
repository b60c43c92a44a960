/*
 * Decides whether the app counts as installed from a given store: a boolean resource set to true
 * forces the answer to true, and otherwise the installer package name that the package manager
 * reports for this app is compared with fixed store package names. Both public checks repeat the
 * same lookup and return a boxed Boolean that is never null.
 */
package unnamed;

import android.content.Context;

import dk.dormevan.one.applications.OneApplication;

public class InstallerSourceChecker {
    private static boolean isInstalledFromSource(String installerPackageName) {
        // Either of two installer names counts as this store; each equals result is boxed by
        // Boolean.valueOf and unboxed again by ||.
        return (Boolean.valueOf(installerPackageName.equals("com.android.vending"))
                || Boolean.valueOf(installerPackageName.equals("com.google.android.feedback")));
    }

    public static Boolean isInstalledFromGoogle() {
        if (OneApplication.getApplication().getApplicationContext().getResources().getBoolean(BoolResources.app_installed_from_google)) {
            return true;
        }
        Context context = OneApplication.getApplication().getApplicationContext();
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // An unknown installer, reported as null, is treated as not from this store and is never
        // passed to equals.
        if (installerPackageName == null) {
            return false;
        } else {
            return isInstalledFromSource(installerPackageName);
        }
    }

    public static Boolean isInstalledFromAmazon() {
        if (OneApplication.getApplication().getApplicationContext().getResources().getBoolean(BoolResources.app_installed_from_amazon)) {
            return true;
        }

        Context context = OneApplication.getApplication().getApplicationContext();
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackageName == null) {
            return false;
        } else {
            return Boolean.valueOf(installerPackageName.equals("com.amazon.venezia"));
        }
    }
}
