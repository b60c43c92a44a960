// Stand-in for Google Tag Manager's data-layer event (name DataLayer$a) that the unnamed
// DataLayerStore and DataLayerEventsCallback name; a top-level class of that literal name.
package com.google.android.gms.tagmanager;

public final class DataLayer$a {
}
