package dk.dormevan.one.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import dk.dormevan.one.applications.OneApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * The context is taken once, when the class is first used, and every later call reuses it.
 */
public class DeviceId {
    private static final Context context = OneApplication.getApplication();

    /**
     * Returns a stable 40 character ID unique to this device
     *
     * @return device id
     */
    public static String get() {

        // Settings caches the hash. Later calls return the same ID even if the source values
        // change or the random fallback was used.
        String devId = Settings.getString("utils.DeviceId.DEVICE_ID", null);

        if (devId == null) {

            devId = generateId();

            //save for later calls
            Settings.putString("utils.DeviceId.DEVICE_ID", devId);

        }

        return devId;

    }


    private static String generateId() {

        // The test below also treats an empty string as unusable, since "0*" matches it. The null
        // test must come before matches, which would throw on null.
        String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);

        /*
         * The ANDROID_ID is unusable on some devices (9774d56d682e549c, null or all zeros).
         * In this case, we fall back to the telephony device id, replaced by the wifi mac
         * address when one is available, or, as a last resort, a random number.
         */
        if ("9774d56d682e549c".equals(androidId) || androidId == null || androidId.matches("0*")) {

            //try to get telephony id
            if (isPermissionGranted()) {
                TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                androidId = tMgr.getDeviceId();
            }

            //get wifi connection mac
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                if (wifiInf != null && wifiInf.getMacAddress() != null) {
                    androidId = wifiInf.getMacAddress();
                }
            }

            // if still null use a random number
            if (androidId == null) {
                androidId = String.valueOf(new Random().nextLong());
            }
        }

        // androidId is non-null here on every path, because the fallback chain ends with a random
        // number.
        return getHash(androidId);
    }

    /**
     * SHA-1 yields 20 bytes, printed as 40 uppercase hex characters. A byte of -1 becomes "FF" and
     * a byte of 10 becomes "0A".
     */
    private static String getHash(String stringToHash) {

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] messageDigestBytes = null;

        try {
            messageDigestBytes = messageDigest.digest(stringToHash.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : messageDigestBytes) {
            stringBuilder.append(String.format("%02X", b));
        }

        return stringBuilder.toString();

    }

    /**
     * Whether the app holds the READ_PHONE_STATE permission.
     *
     */
    private static boolean isPermissionGranted() {

        final String permission = "android.permission.READ_PHONE_STATE";

        int res = context.getPackageManager().checkPermission(
                permission, context.getPackageName());

        return res == PackageManager.PERMISSION_GRANTED;
    }
}
