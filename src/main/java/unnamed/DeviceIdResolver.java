/*
 * Picks one device identifier by walking a fixed fallback chain of identifier kinds, all handled
 * by one recursive method. A request names a kind. The method reads that kind's cached field on
 * the ApSingleton instance and queries the platform only when the field is empty. On a miss it
 * recurses into the next kind, then recurses once more with the winning kind and fallback turned
 * off to fetch the cached value. Lanviren's keyspace is the state these recursive calls share, so
 * every branch sets it before returning. The singleton's session info must be present before any
 * lookup runs.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanviren.sdk.ApSingleton;
import com.lanviren.sdk.Lanviren;
import com.lanviren.sdk.Installation;

import java.security.MessageDigest;

/**
 * Resolves one device identifier by keyspace name and caches each one on ApSingleton. For each
 * field, empty means not looked up yet and "None" means unavailable. Every call sets both the
 * return value and Lanviren's keyspace, and callers read the keyspace to learn which identifier
 * won.
 */
public class DeviceIdResolver {
    /**
     * Returns the identifier kinds as a fixed JSON array string. The order matches the chain that
     * getDeviceIdentifier follows from AIFA, and that chain then goes on to APID after BMAC.
     */
    static String getIdentifierOrder() {
        return "[ \"AIFA\", \"ANDI\", \"IMEI\", \"MAC1\", \"BMAC\" ]";
    }

    /**
     * platform names the kind to resolve: AIFA, ANDI or ANDROID_ID, IMEI, MAC1, BMAC or APID. When
     * returnNoneOnFail is true, a miss falls back to later kinds. When it is false, a miss returns
     * "None" at once and sets the keyspace to NONE. So callers should read the flag as "allow
     * fallback". Each return leaves the keyspace holding the kind that produced the value, or
     * NONE.
     */
    public static String getDeviceIdentifier(String platform, boolean returnNoneOnFail) {
        // Every cached identifier and the session info live on this one instance, so a value found
        // once is reused by all later calls.
        ApSingleton singleton = ApSingleton.getInstance(ApSingleton.getContext());
        try {
            if (singleton.info == null) {
                // load the config once; if it yields session info, retry the lookup
                boolean configLoaded = false;
                // Without a context the config cannot be loaded, so configLoaded stays false and
                // the NONE result below is taken.
                if (singleton.ctx != null) {
                    try {
                        Lanviren.getConfig(singleton.ctx);
                        // Success is judged only by whether getConfig left info set, not by
                        // anything it returns.
                        configLoaded = singleton.info != null;
                    } catch (Exception e) {
                        configLoaded = false;
                    }
                    if (configLoaded) {
                        try {
                            // The retry sees info already set and skips this block. If the retry
                            // throws, the exception is swallowed, configLoaded stays true, and
                            // control falls through to the normal lookup below.
                            return getDeviceIdentifier(platform, returnNoneOnFail);
                        } catch (Exception e) {
                        }
                    }
                }
                if (!configLoaded) {
                    Lanviren.setKeySpace("NONE");
                    return "None";
                }
            }
            if (platform.equals("AIFA")) {
                // An empty field means the advertising id has not been fetched yet.
                if (singleton.AIFA.length() <= 0) {
                    // The id is fetched only off the main thread and only when the Play Store is
                    // available. Otherwise this branch falls back without fetching.
                    if ((!singleton.playStoreAvailable) || Looper.myLooper() == Looper.getMainLooper()) {
                        if (!returnNoneOnFail) {
                            Lanviren.setKeySpace("NONE");
                            return "None";
                        }
                        // Only a missing Play Store caches "None". On the main thread the field
                        // stays empty, so a later call from a worker thread can still fetch it.
                        if (!singleton.playStoreAvailable) {
                            singleton.AIFA = "None";
                        }
                        // ANDI is tried with fallback off, so on a miss it only sets NONE. Only
                        // then is IMEI tried with fallback on, and IMEI goes on through MAC1, BMAC
                        // and APID.
                        getDeviceIdentifier("ANDI", false);
                        String AIFAResult = Lanviren.getKeySpace();
                        if (AIFAResult.equals("NONE")) {
                            getDeviceIdentifier("IMEI", returnNoneOnFail);
                            AIFAResult = Lanviren.getKeySpace();
                        }
                        if (!AIFAResult.equals("NONE")) {
                            // Runs only when some kind succeeded, and passes both the requested
                            // kind and the winning keyspace.
                            Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                        }
                        // A final call with the winner's name and fallback off returns the
                        // now-cached value and sets the keyspace again. If the keyspace is NONE,
                        // the name NONE reaches the unknown-kind branch, which returns "None".
                        return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                    } else if (singleton.AIFA.length() == 0) {
                        try {
                            // The fetched value is cached before it is checked, so a "None" result
                            // is remembered and the next call takes the cached-"None" branch
                            // below.
                            singleton.AIFA = singleton.threadedGet.getDeviceId();
                            if (singleton.AIFA.equals("None")) {
                                if (!returnNoneOnFail) {
                                    Lanviren.setKeySpace("NONE");
                                    return "None";
                                }
                                getDeviceIdentifier("ANDI", false);
                                String AIFAResult = Lanviren.getKeySpace();
                                if (AIFAResult.equals("NONE")) {
                                    getDeviceIdentifier("IMEI", returnNoneOnFail);
                                    AIFAResult = Lanviren.getKeySpace();
                                }
                                if (!AIFAResult.equals("NONE")) {
                                    Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                                }
                                return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                            }
                        } catch (Exception e2) {
                            if (!returnNoneOnFail) {
                                Lanviren.setKeySpace("NONE");
                                return "None";
                            }
                            getDeviceIdentifier("ANDI", false);
                            String AIFAResult = Lanviren.getKeySpace();
                            if (AIFAResult.equals("NONE")) {
                                getDeviceIdentifier("IMEI", returnNoneOnFail);
                                AIFAResult = Lanviren.getKeySpace();
                            }
                            if (!AIFAResult.equals("NONE")) {
                                Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                            }
                            return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                        }
                    }
                    Lanviren.setKeySpace(platform);
                    return singleton.AIFA;
                } else if (singleton.AIFA.equals("None")) {
                    if (!returnNoneOnFail) {
                        Lanviren.setKeySpace("NONE");
                        return "None";
                    }
                    getDeviceIdentifier("ANDI", false);
                    String keySpace = Lanviren.getKeySpace();
                    if (keySpace.equals("NONE")) {
                        getDeviceIdentifier("IMEI", returnNoneOnFail);
                        keySpace = Lanviren.getKeySpace();
                    }
                    if (!keySpace.equals("NONE")) {
                        Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                    }
                    return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                } else {
                    Lanviren.setKeySpace(platform);
                    return singleton.AIFA;
                }
            } else if (platform.equals("IMEI")) {
                if (singleton.IMEI.length() <= 0) {
                    try {
                        // A null ID is cached as "None" and handled by the catch below.
                        String telIMEI = ((TelephonyManager) singleton.ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        if (telIMEI == null) {
                            singleton.IMEI = "None";
                            throw new Exception("null IMEI");
                        }
                        Lanviren.setKeySpace(platform);
                        singleton.IMEI = telIMEI;
                        return singleton.IMEI;
                    } catch (Exception imei_ex) {
                        singleton.IMEI = "None";
                        if (returnNoneOnFail) {
                            // IMEI falls back only to MAC1, and MAC1 carries on to BMAC and APID
                            // while fallback stays on.
                            getDeviceIdentifier("MAC1", returnNoneOnFail);
                            if (!Lanviren.getKeySpace().equals("NONE")) {
                                Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                            }
                            return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                        }
                        Lanviren.setKeySpace("NONE");
                        return "None";
                    }
                } else if (singleton.IMEI.equals("None")) {
                    if (returnNoneOnFail) {
                        getDeviceIdentifier("MAC1", returnNoneOnFail);
                        if (!Lanviren.getKeySpace().equals("NONE")) {
                            Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                        }
                        return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                    }
                    Lanviren.setKeySpace("NONE");
                    return "None";
                } else {
                    Lanviren.setKeySpace(platform);
                    return singleton.IMEI;
                }
            } else if (platform.equals("MAC1")) {
                if (singleton.MAC1.length() <= 0) {
                    try {
                        // The raw Wi-Fi MAC is not kept. Only the hex digest of its SHA-1 hash is
                        // cached and returned. The placeholder that current platforms report to
                        // every app is not unique, so it counts as unavailable.
                        String macAddressWiFi = ((WifiManager) singleton.ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                        if (macAddressWiFi == null || macAddressWiFi.equals("02:00:00:00:00:00")) {
                            singleton.MAC1 = "None";
                            throw new Exception("null MAC1");
                        }
                        Lanviren.setKeySpace(platform);
                        // An exception from getInstance or getBytes lands in the catch and is
                        // treated like a missing address. For example, a 17-character address
                        // string is hashed to 20 SHA-1 bytes, and hexDigest turns those bytes into
                        // the cached text.
                        MessageDigest md = MessageDigest.getInstance("SHA-1");
                        md.update(macAddressWiFi.getBytes("UTF-8"));
                        singleton.MAC1 = Lanviren.hexDigest(md.digest());
                        return singleton.MAC1;
                    } catch (Exception wifi_mac_ex) {
                        singleton.MAC1 = "None";
                        if (returnNoneOnFail) {
                            // MAC1 falls back only to BMAC.
                            getDeviceIdentifier("BMAC", returnNoneOnFail);
                            if (!Lanviren.getKeySpace().equals("NONE")) {
                                Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                            }
                            return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                        }
                        Lanviren.setKeySpace("NONE");
                        return "None";
                    }
                } else if (singleton.MAC1.equals("None")) {
                    if (returnNoneOnFail) {
                        getDeviceIdentifier("BMAC", returnNoneOnFail);
                        if (!Lanviren.getKeySpace().equals("NONE")) {
                            Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                        }
                        return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                    }
                    Lanviren.setKeySpace("NONE");
                    return "None";
                } else {
                    Lanviren.setKeySpace(platform);
                    return singleton.MAC1;
                }
            } else if (platform.equals("BMAC")) {
                if (singleton.BMAC.length() <= 0) {
                    try {
                        // getDefaultAdapter returns null on a device without Bluetooth. The
                        // resulting exception takes the same path as a null address, and so does
                        // the placeholder that current platforms report to every app.
                        String macAddressBluetooth = BluetoothAdapter.getDefaultAdapter().getAddress();
                        if (macAddressBluetooth == null || macAddressBluetooth.equals("02:00:00:00:00:00")) {
                            singleton.BMAC = "None";
                            throw new Exception("null BMAC");
                        }
                        Lanviren.setKeySpace(platform);
                        MessageDigest bmd = MessageDigest.getInstance("SHA-1");
                        bmd.update(macAddressBluetooth.getBytes("UTF-8"));
                        singleton.BMAC = Lanviren.hexDigest(bmd.digest());
                        return singleton.BMAC;
                    } catch (Exception bluetooth_mac_ex) {
                        singleton.BMAC = "None";
                        if (returnNoneOnFail) {
                            // BMAC falls back to APID, the last kind in the chain.
                            getDeviceIdentifier("APID", returnNoneOnFail);
                            if (!Lanviren.getKeySpace().equals("NONE")) {
                                Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                            }
                            return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                        }
                        Lanviren.setKeySpace("NONE");
                        return "None";
                    }
                } else if (singleton.BMAC.equals("None")) {
                    if (returnNoneOnFail) {
                        getDeviceIdentifier("APID", returnNoneOnFail);
                        if (!Lanviren.getKeySpace().equals("NONE")) {
                            Lanviren.maybeChangeCanonicalKeyspace(platform, Lanviren.getKeySpace());
                        }
                        return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                    }
                    Lanviren.setKeySpace("NONE");
                    return "None";
                } else {
                    Lanviren.setKeySpace(platform);
                    return singleton.BMAC;
                }
            } else if (platform.equals("APID")) {
                if (singleton.APID.length() <= 0) {
                    try {
                        // Either a null result or any exception from Installation.APID is cached
                        // as "None".
                        String apid = Installation.APID(singleton.ctx);
                        if (apid == null) {
                            singleton.APID = "None";
                            throw new Exception("null APID");
                        }
                        Lanviren.setKeySpace(platform);
                        singleton.APID = apid;
                        return singleton.APID;
                    } catch (Exception apid_ex) {
                        singleton.APID = "None";
                        // APID has no further fallback, so a miss returns "None" whatever
                        // returnNoneOnFail says.
                        Lanviren.setKeySpace("NONE");
                        return "None";
                    }
                } else if (singleton.APID.equals("None")) {
                    Lanviren.setKeySpace("NONE");
                    return "None";
                } else {
                    Lanviren.setKeySpace(platform);
                    return singleton.APID;
                }
            } else if (!platform.equals("ANDROID_ID") && !platform.equals("ANDI")) {
                if (returnNoneOnFail) {
                    // With fallback on, an unknown name restarts the chain at AIFA.
                    return getDeviceIdentifier("AIFA", returnNoneOnFail);
                }
                Lanviren.setKeySpace("NONE");
                return "None";
            }
        } catch (Exception e) {
            // Any unexpected exception from the lookups above lands here. With fallback on, the
            // request is retried as ANDI and fallback stays on.
            if (!returnNoneOnFail) {
                Lanviren.setKeySpace("NONE");
                return "None";
            }
            return getDeviceIdentifier("ANDI", returnNoneOnFail);
        }
        // "ANDI" / "ANDROID_ID": resolved outside the guarded block above
        if (singleton.ANDI.length() <= 0 || singleton.ANDI.equals("None")) {
            // The value is also stored on info.deviceId.
            singleton.info.deviceId = Settings.Secure.getString(singleton.ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null Android ID caches "None" for ANDI.
            if (singleton.info.deviceId == null) {
                singleton.ANDI = "None";
                if (returnNoneOnFail) {
                    // AIFA is tried with fallback off, so a failing AIFA returns NONE instead of
                    // calling ANDI again. APID is tried next.
                    getDeviceIdentifier("AIFA", false);
                    String keySpace = Lanviren.getKeySpace();
                    if (keySpace.equals("NONE")) {
                        getDeviceIdentifier("APID", returnNoneOnFail);
                        keySpace = Lanviren.getKeySpace();
                    }
                    if (!keySpace.equals("NONE")) {
                        Lanviren.maybeChangeCanonicalKeyspace("ANDI", Lanviren.getKeySpace());
                    }
                    return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                }
                Lanviren.setKeySpace("NONE");
                return "None";
            }
            // an Android ID value shared by many devices, so it is not treated as unique
            if (singleton.info.deviceId.equals("9774d56d682e549c")) {
                singleton.ANDI = "None";
                if (returnNoneOnFail) {
                    // For the shared value, AIFA is skipped and APID is tried directly.
                    getDeviceIdentifier("APID", returnNoneOnFail);
                    if (!Lanviren.getKeySpace().equals("NONE")) {
                        Lanviren.maybeChangeCanonicalKeyspace("ANDI", Lanviren.getKeySpace());
                    }
                    return getDeviceIdentifier(Lanviren.getKeySpace(), false);
                }
                Lanviren.setKeySpace("NONE");
                return "None";
            }
            // The fresh id is cached under ANDI even when the request used the name ANDROID_ID.
            Lanviren.setKeySpace("ANDI");
            singleton.ANDI = singleton.info.deviceId;
            return singleton.ANDI;
        }
        // Unlike the other kinds, a cached "None" for ANDI does not stop the lookup: the test
        // above queries Settings.Secure again. So only a real cached id gets here, and
        // info.deviceId is reset to it.
        Lanviren.setKeySpace("ANDI");
        singleton.info.deviceId = singleton.ANDI;
        return singleton.ANDI;
    }
}
