/*
 * A sharing option that sends the text straight to the Twitter app and is offered only when that
 * package is installed.
 */
package dk.dormevan.fontsy.models;

public class TwitterOption extends SharingOption {

    @Override
    public String getName() {
        return "Twitter";
    }

    @Override
    protected String getPackageName() {
        return "com.twitter.android";
    }
}
