// Stand-in for Google Play services' cast ApplicationMetadata, with the members that
// unnamed.ApplicationMetadataCreator calls.
package com.google.android.gms.cast;

import android.net.Uri;

import com.google.android.gms.common.images.WebImage;

import java.util.List;

public final class ApplicationMetadata {

    private final int versionCode;
    private final String applicationId;
    private final String name;
    private final List<WebImage> images;
    /**
     * Namespaces are reachable only through this public field, since the stub has no query such as
     * the library's isNamespaceSupported.
     */
    public final List<String> xK;
    private final String senderAppIdentifier;
    private final Uri uri;

    public ApplicationMetadata(int versionCode, String applicationId, String name, List<WebImage> images,
                               List<String> namespaces, String senderAppIdentifier, Uri uri) {
        this.versionCode = versionCode;
        this.applicationId = applicationId;
        this.name = name;
        this.images = images;
        this.xK = namespaces;
        this.senderAppIdentifier = senderAppIdentifier;
        this.uri = uri;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getName() {
        return name;
    }

    public List<WebImage> getImages() {
        return images;
    }

    public String getSenderAppIdentifier() {
        return senderAppIdentifier;
    }

    public Uri dz() {
        return uri;
    }
}
