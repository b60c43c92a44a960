// Stand-in for Google Play services' CastDevice, with the members that unnamed.CastDeviceCreator
// calls.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.List;

/**
 * Unlike the Play services class, this one has no getIpAddress and is not Parcelable, so it cannot
 * travel in an Intent or Bundle.
 */
public final class CastDevice {

    private final int versionCode;
    private final String deviceId;
    public final String yb;
    private final String friendlyName;
    private final String modelName;
    private final String deviceVersion;
    private final int servicePort;
    private final List<WebImage> icons;

    public CastDevice(int versionCode, String deviceId, String extraId, String friendlyName, String modelName,
                      String deviceVersion, int servicePort, List<WebImage> icons) {
        this.versionCode = versionCode;
        this.deviceId = deviceId;
        this.yb = extraId;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.deviceVersion = deviceVersion;
        this.servicePort = servicePort;
        this.icons = icons;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public int getServicePort() {
        return servicePort;
    }

    public List<WebImage> getIcons() {
        return icons;
    }
}
