// Stand-in for Google Play services' plus session object (internal name h), with the members that
// unnamed.PlusSessionCreator calls.
package com.google.android.gms.plus.internal;

public final class h {

    private final int versionCode;
    private final String accountName;
    private final String[] requestedScopes;
    private final String[] visibleActions;
    private final String[] requiredFeatures;
    private final String packageName;
    private final String realClientPackageName;
    private final String selectedPageId;
    private final String userIdentifyToken;
    private final PlusCommonExtras extras;

    public h(int versionCode, String accountName, String[] requestedScopes, String[] visibleActions,
             String[] requiredFeatures, String packageName, String realClientPackageName, String selectedPageId,
             String userIdentifyToken, PlusCommonExtras extras) {
        this.versionCode = versionCode;
        this.accountName = accountName;
        this.requestedScopes = requestedScopes;
        this.visibleActions = visibleActions;
        this.requiredFeatures = requiredFeatures;
        this.packageName = packageName;
        this.realClientPackageName = realClientPackageName;
        this.selectedPageId = selectedPageId;
        this.userIdentifyToken = userIdentifyToken;
        this.extras = extras;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String[] iP() {
        return requestedScopes;
    }

    public String[] iQ() {
        return visibleActions;
    }

    public String[] iR() {
        return requiredFeatures;
    }

    public String iS() {
        return packageName;
    }

    public String iT() {
        return realClientPackageName;
    }

    public String iU() {
        return selectedPageId;
    }

    public String iV() {
        return userIdentifyToken;
    }

    public PlusCommonExtras iW() {
        return extras;
    }
}
