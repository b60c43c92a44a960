/*
 * Named int ids, one constant per name, and no two constants share a value. As compile-time
 * constants they are copied into every class that uses them, so a changed value only reaches those
 * classes after they are recompiled.
 */
package unnamed;

public final class ViewIds {

    /**
     * The roboto_ ids run consecutively from 2131034112 to 2131034133, twenty-two values, and
     * normal continues the run at 2131034134.
     */
    public static final int roboto_thin = 2131034112;
    public static final int roboto_thin_italic = 2131034113;
    public static final int roboto_light = 2131034114;
    public static final int roboto_light_italic = 2131034115;
    public static final int roboto_regular = 2131034116;
    public static final int roboto_italic = 2131034117;
    public static final int roboto_medium = 2131034118;
    public static final int roboto_medium_italic = 2131034119;
    public static final int roboto_bold = 2131034120;
    public static final int roboto_bold_italic = 2131034121;
    public static final int roboto_black = 2131034122;
    public static final int roboto_black_italic = 2131034123;
    public static final int roboto_condensed_light = 2131034124;
    public static final int roboto_condensed_light_italic = 2131034125;
    public static final int roboto_condensed_regular = 2131034126;
    public static final int roboto_condensed_italic = 2131034127;
    public static final int roboto_condensed_bold = 2131034128;
    public static final int roboto_condensed_bold_italic = 2131034129;
    public static final int roboto_slab_thin = 2131034130;
    public static final int roboto_slab_light = 2131034131;
    public static final int roboto_slab_regular = 2131034132;
    public static final int roboto_slab_bold = 2131034133;
    public static final int normal = 2131034134;
    /**
     * listMode and tabMode take the next two values, followed by useLogo through disableHome, each
     * one above the last.
     */
    public static final int listMode = 2131034135;
    public static final int tabMode = 2131034136;
    public static final int useLogo = 2131034137;
    public static final int showHome = 2131034138;
    public static final int homeAsUp = 2131034139;
    public static final int showTitle = 2131034140;
    public static final int showCustom = 2131034141;
    public static final int disableHome = 2131034142;
    /**
     * none, beginning, middle and end hold the consecutive values 2131034143 to 2131034146.
     */
    public static final int none = 2131034143;
    public static final int beginning = 2131034144;
    public static final int middle = 2131034145;
    public static final int end = 2131034146;
    /**
     * satellite, terrain and hybrid follow with three consecutive values.
     */
    public static final int satellite = 2131034147;
    public static final int terrain = 2131034148;
    public static final int hybrid = 2131034149;
    /**
     * never, ifRoom, always, withText and collapseActionView hold 2131034150 to 2131034154 in
     * declaration order.
     */
    public static final int never = 2131034150;
    public static final int ifRoom = 2131034151;
    public static final int always = 2131034152;
    public static final int withText = 2131034153;
    public static final int collapseActionView = 2131034154;
    /**
     * dialog and dropdown, then holo_dark and holo_light, continue the same run.
     */
    public static final int dialog = 2131034155;
    public static final int dropdown = 2131034156;
    public static final int holo_dark = 2131034157;
    public static final int holo_light = 2131034158;
    /**
     * production, sandbox and strict_sandbox hold 2131034159 to 2131034161.
     */
    public static final int production = 2131034159;
    public static final int sandbox = 2131034160;
    public static final int strict_sandbox = 2131034161;
    /**
     * buyButton through large keep counting up by one per constant and end at 2131034173.
     */
    public static final int buyButton = 2131034162;
    public static final int selectionDetails = 2131034163;
    public static final int match_parent = 2131034164;
    public static final int wrap_content = 2131034165;
    public static final int buy_with_google = 2131034166;
    public static final int buy_now = 2131034167;
    public static final int book_now = 2131034168;
    public static final int classic = 2131034169;
    public static final int grayscale = 2131034170;
    public static final int monochrome = 2131034171;
    public static final int small = 2131034172;
    public static final int large = 2131034173;
    /**
     * The action_ and progress_ ids start at 2131034174, and the run stops at 2131034179.
     */
    public static final int action_bar_activity_content = 2131034174;
    public static final int action_menu_divider = 2131034175;
    public static final int action_menu_presenter = 2131034176;
    public static final int home = 2131034177;
    public static final int progress_circular = 2131034178;
    public static final int progress_horizontal = 2131034179;
    /**
     * No constant holds 2131034180, so action_bar_root starts a new run at 2131034181.
     */
    public static final int action_bar_root = 2131034181;
    public static final int action_bar_container = 2131034182;
    public static final int action_bar = 2131034183;
    public static final int action_context_bar = 2131034184;
    public static final int split_action_bar = 2131034185;
    public static final int action_bar_overlay_layout = 2131034186;
    public static final int top_action_bar = 2131034187;
    public static final int up = 2131034188;
    public static final int action_bar_title = 2131034189;
    public static final int action_bar_subtitle = 2131034190;
    public static final int action_mode_close_button = 2131034191;
    public static final int activity_chooser_view_content = 2131034192;
    public static final int expand_activities_button = 2131034193;
    public static final int image = 2131034194;
    public static final int default_activity_button = 2131034195;
    public static final int list_item = 2131034196;
    public static final int icon = 2131034197;
    public static final int title = 2131034198;
    public static final int expanded_menu = 2131034199;
    public static final int checkbox = 2131034200;
    public static final int shortcut = 2131034201;
    public static final int radio = 2131034202;
    /**
     * The search_ ids and submit_area run without gaps up to 2131034214.
     */
    public static final int edit_query = 2131034203;
    public static final int search_bar = 2131034204;
    public static final int search_badge = 2131034205;
    public static final int search_button = 2131034206;
    public static final int search_edit_frame = 2131034207;
    public static final int search_mag_icon = 2131034208;
    public static final int search_plate = 2131034209;
    public static final int search_src_text = 2131034210;
    public static final int search_close_btn = 2131034211;
    public static final int submit_area = 2131034212;
    public static final int search_go_btn = 2131034213;
    public static final int search_voice_btn = 2131034214;
    /**
     * itemTv skips 2131034215 and 2131034216 and starts at 2131034217, with priceTv and discountDv
     * following it.
     */
    public static final int itemTv = 2131034217;
    public static final int priceTv = 2131034218;
    public static final int discountDv = 2131034219;
    /**
     * actionVs, actionLyt and dialogLyt are out of numeric order. dialogLyt at 2131034286 sits
     * below actionVs at 2131034287, so declaration order here says nothing about the values.
     */
    public static final int actionVs = 2131034287;
    public static final int actionLyt = 2131034288;
    public static final int dialogLyt = 2131034286;
    /**
     * noBtn and okBtn skip three values after actionLyt and hold 2131034292 and 2131034293.
     */
    public static final int noBtn = 2131034292;
    public static final int okBtn = 2131034293;
    /**
     * Dropping back below those, the com_facebook_ ids resume at 2131034220, right after
     * discountDv, and run to 2131034245 with picker_subtitle among them.
     */
    public static final int com_facebook_picker_list_view = 2131034220;
    public static final int com_facebook_picker_activity_circle = 2131034221;
    public static final int com_facebook_login_activity_progress_bar = 2131034222;
    public static final int com_facebook_picker_row_activity_circle = 2131034223;
    public static final int com_facebook_picker_checkbox = 2131034224;
    public static final int com_facebook_picker_image = 2131034225;
    public static final int com_facebook_picker_profile_pic_stub = 2131034226;
    public static final int com_facebook_picker_title = 2131034227;
    public static final int com_facebook_picker_checkbox_stub = 2131034228;
    public static final int com_facebook_picker_list_section_header = 2131034229;
    public static final int com_facebook_picker_top_bar = 2131034230;
    public static final int com_facebook_picker_done_button = 2131034231;
    public static final int com_facebook_picker_divider = 2131034232;
    public static final int com_facebook_picker_title_bar_stub = 2131034233;
    public static final int com_facebook_picker_title_bar = 2131034234;
    public static final int picker_subtitle = 2131034235;
    public static final int com_facebook_search_bar_view = 2131034236;
    public static final int com_facebook_picker_search_text = 2131034237;
    public static final int com_facebook_body_frame = 2131034238;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131034239;
    public static final int com_facebook_button_xout = 2131034240;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131034241;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131034242;
    public static final int com_facebook_usersettingsfragment_logo_image = 2131034243;
    public static final int com_facebook_usersettingsfragment_profile_name = 2131034244;
    public static final int com_facebook_usersettingsfragment_login_button = 2131034245;
    /**
     * saveTv, discountTv and textTv extend that run to 2131034248.
     */
    public static final int saveTv = 2131034246;
    public static final int discountTv = 2131034247;
    public static final int textTv = 2131034248;
    /**
     * action_settings stands alone at 2131034319, above every other value here.
     */
    public static final int action_settings = 2131034319;
}
