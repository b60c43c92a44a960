/*
 * The catch-all sharing option: it wraps the base send intent in the system share chooser and is
 * always offered.
 */
package dk.dormevan.fontsy.models;

import android.content.Intent;

/**
 * Shares a text to any app the user picks in the system's share chooser.
 */
public class ChooserOption extends SharingOption {

    @Override
    public String getName() {
        return "More";
    }

    @Override
    protected String getPackageName() {
        // With no package the send intent is not tied to one app, which lets the chooser list
        // every app that handles it.
        return null;
    }

    @Override
    public Intent getIntent(String text) {
        return Intent.createChooser(super.getIntent(text), "Share with");
    }

    @Override
    public boolean isAvailable() {
        // Overridden so that availability never depends on a package lookup.
        return true;
    }
}
