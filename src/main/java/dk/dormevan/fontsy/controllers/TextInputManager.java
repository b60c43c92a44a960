/*
 * Keeps one plain text and shows it through fonts. The leader EditText shows the text converted by
 * its font, and its TextWatcher maps each edit back onto the plain text. It finds where the edit
 * falls using the conversion's boxes, where entry i is the length of plain character i's converted
 * chunk. setText then stores the new text, rewrites the leader and tells every registered
 * listener. The watcher needs leaderFont, which registerLeader always sets before it attaches the
 * watcher.
 */
package dk.dormevan.fontsy.controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import dk.dormevan.fontsy.fonts.Font;

import java.util.ArrayList;
import java.util.List;

import unnamed.UpdateListener;

/**
 * Holds the plain text that every font row shows converted. The chosen row's EditText (the leader)
 * shows it converted by its font; what the user types there is mapped back to the plain text
 * through the conversion's boxes, and the leader shows the new text before the rows are told.
 */
public class TextInputManager {

    private static final List<UpdateListener> listeners = new ArrayList<UpdateListener>();
    private static String text = "";
    private static EditText leader;
    private static Font leaderFont;
    /**
     * Set while showInLeader writes to the leader, so the watcher ignores changes the code makes
     * itself.
     */
    private static boolean updating;

    private static final TextWatcher watcher = new TextWatcher() {
        private int start;
        private int before;
        private int count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The edit's range is saved here because afterTextChanged does not receive it.
            this.start = start;
            this.before = before;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) return;
            // Example with two letters that each convert to two chars, boxes [2, 2]. Deleting
            // converted position 1 gives start 1, before 1 and count 0. That makes plainStart 0
            // and plainEnd 1, so the whole first letter is removed, even though only half its
            // chunk was deleted.
            Integer[] boxes = leaderFont.convert(text).boxes;
            int plainStart = plainIndex(boxes, start, false);
            // The max keeps the end from falling before the start when the edit touches no whole
            // box.
            int plainEnd = Math.max(plainStart, plainIndex(boxes, start + before, true));
            // The typed chars are taken raw from the leader and go into the plain text
            // unconverted.
            String typed = s.subSequence(start, start + count).toString();
            String newText = text.substring(0, plainStart) + typed + text.substring(plainEnd);
            // The cursor goes just after the typed text: typing one char at the end of boxes [2,
            // 2] gives a plain text of 3 letters and a cursor of 6.
            int cursor = leaderFont.convert(newText.substring(0, plainStart + typed.length())).converted.length();
            setText(newText, cursor);
        }
    };

    /**
     * The index of the plain character at a position of the converted text: the last one starting
     * at or before it, or with roundUp the first one starting at or after it.
     */
    private static int plainIndex(Integer[] boxes, int convertedPosition, boolean roundUp) {
        int offset = 0;
        for (int i = 0; i < boxes.length; i++) {
            if (offset == convertedPosition) return i;
            if (offset + boxes[i] > convertedPosition) return roundUp ? i + 1 : i;
            offset += boxes[i];
        }
        // A position at or past the end of the converted text maps to the plain length.
        return boxes.length;
    }

    public static void register(UpdateListener listener) {
        listeners.add(listener);
    }

    public static void registerLeader(EditText editText, Font font) {
        // Only one EditText drives the text at a time, so the watcher is taken off the previous
        // leader.
        if (leader != null) leader.removeTextChangedListener(watcher);
        leader = editText;
        leaderFont = font;
        // The leader is filled before the watcher is attached, with the cursor at the end.
        showInLeader(getConvertedForFont(font).length());
        leader.addTextChangedListener(watcher);
    }

    public static int getSelectionForFont(Font font) {
        return getConvertedForFont(font).length();
    }

    public static String getConvertedForFont(Font font) {
        return font.convert(text).converted;
    }

    public static String getText() {
        return text;
    }

    public static void clear() {
        updateText("");
    }

    public static void updateText(String newText) {
        // With no leader font the cursor is 0; otherwise it goes to the end of the converted text.
        setText(newText, leaderFont == null ? 0 : leaderFont.convert(newText).converted.length());
    }

    private static void setText(String newText, int cursor) {
        text = newText;
        showInLeader(cursor);
        // Listeners are called on a copy so that one can register another during the callback.
        for (UpdateListener listener : new ArrayList<UpdateListener>(listeners)) {
            listener.onUpdate();
        }
    }

    private static void showInLeader(int cursor) {
        if (leader == null) return;
        updating = true;
        try {
            String converted = getConvertedForFont(leaderFont);
            // The leader is rewritten only when its content differs, which leaves an edit that
            // already matches untouched.
            if (!converted.equals(leader.getText().toString())) {
                leader.setText(converted);
            }
            // The cursor is clamped to the leader's length.
            leader.setSelection(Math.min(cursor, leader.length()));
        } finally {
            // The flag is reset in finally, so an exception cannot leave the watcher muted.
            updating = false;
        }
    }
}
