/*
 * A sharing option that sends the text straight to the Facebook app and is offered only when that
 * package is installed.
 */
package dk.dormevan.fontsy.models;

public class FacebookOption extends SharingOption {

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    protected String getPackageName() {
        return "com.facebook.katana";
    }
}
