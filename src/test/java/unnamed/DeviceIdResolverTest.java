package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.lanviren.sdk.ApSingleton;
import com.lanviren.sdk.Installation;
import com.lanviren.sdk.Lanviren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The device id that Lanviren sends with each session and event.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdResolverTest {

    @Test
    public void placeholderMacsAndTheSharedAndroidIdFallBackToTheInstallIdOnEveryCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device of today without Play services or a phone: the shared Android ID, and the
        // placeholder that the platform reports for each MAC.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");
        WifiInfo wifi = Shadow.newInstanceOf(WifiInfo.class);
        ((ShadowWifiInfo) Shadow.extract(wifi)).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
        ApSingleton singleton = ApSingleton.getInstance(app);
        singleton.ctx = app;
        singleton.info = null;
        singleton.playStoreAvailable = false;
        singleton.AIFA = singleton.ANDI = singleton.IMEI = singleton.MAC1 = singleton.BMAC = singleton.APID = "";

        String installId = Installation.APID(app);
        assertEquals(installId, DeviceIdResolver.getDeviceIdentifier("AIFA", true));
        assertEquals("APID", Lanviren.getKeySpace());
        assertEquals(installId, DeviceIdResolver.getDeviceIdentifier("AIFA", true));
        assertEquals("APID", Lanviren.getKeySpace());
    }
}
