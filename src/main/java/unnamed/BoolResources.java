/*
 * Integer ids for boolean resources, one per name, holding consecutive values from 2131099648 to
 * 2131099659.
 */
package unnamed;

public final class BoolResources {
    /**
     * These are compile-time constants, so Java copies them into the classes that use them, and a
     * changed value only reaches those classes once they are recompiled.
     */
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131099648;
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131099649;
    public static final int abc_config_actionMenuItemAllCaps = 2131099650;
    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131099651;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131099652;
    public static final int abc_split_action_bar_is_narrow = 2131099653;

    public static final int app_installed_from_amazon = 2131099654;
    public static final int app_installed_from_google = 2131099655;


    /**
     * The four enable_ ids continue the same consecutive run straight after the two app_installed
     * ids.
     */
    public static final int enable_analytics = 2131099656;
    public static final int enable_lanviren = 2131099657;
    public static final int enable_facebook = 2131099658;
    public static final int enable_mat = 2131099659;
}
