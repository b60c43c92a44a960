/*
 * Builds, on each call, the list of sharing options whose app is installed.
 */
package dk.dormevan.fontsy.controllers;

import dk.dormevan.fontsy.models.ChooserOption;
import dk.dormevan.fontsy.models.FacebookOption;
import dk.dormevan.fontsy.models.SharingOption;
import dk.dormevan.fontsy.models.TwitterOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways a text can be shared on this device.
 */
public class SharingOptionsManager {

    public static List<SharingOption> getSharingOptions() {
        List<SharingOption> options = new ArrayList<SharingOption>();
        // The order is kept: Twitter, Facebook, then the chooser. The chooser is always available,
        // so the list is never empty.
        for (SharingOption option : new SharingOption[]{new TwitterOption(), new FacebookOption(), new ChooserOption()}) {
            if (option.isAvailable()) {
                options.add(option);
            }
        }
        return options;
    }
}
