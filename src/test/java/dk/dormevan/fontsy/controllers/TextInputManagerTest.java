/*
 * Checks that TextInputManager keeps one plain text and shows its conversion in a registered
 * leader EditText. Edits made on the converted text are mapped back onto the plain text, which is
 * then converted again into the leader. In the StrikeThrough example each plain letter becomes two
 * characters, so the converted text of "abc" runs 0–1 for "a", 2–3 for "b" and 4–5 for "c".
 */
package dk.dormevan.fontsy.controllers;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.fonts.StrikeThrough;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextInputManagerTest {

    @Test
    public void editsOfTheConvertedTextMapBackToThePlainText() {
        Font strike = new StrikeThrough();
        EditText leader = new EditText(RuntimeEnvironment.getApplication());
        // The text is set before the leader is registered, so registerLeader itself has to fill
        // the leader with the conversion of the text that already exists.
        TextInputManager.updateText("abc");
        TextInputManager.registerLeader(leader, strike);
        assertEquals(strike.convert("abc").converted, leader.getText().toString());

        // "b" became two chars; deleting only its second one removes the whole letter
        leader.getText().delete(3, 4);
        assertEquals("ac", TextInputManager.getText());
        assertEquals(strike.convert("ac").converted, leader.getText().toString());
        // After "b" is dropped, the cursor sits at 2, just behind the two characters of the
        // converted "a".
        assertEquals(2, leader.getSelectionStart());

        // typing between the converted letters inserts into the plain text and is converted too
        leader.getText().insert(2, "x");
        assertEquals("axc", TextInputManager.getText());
        assertEquals(strike.convert("axc").converted, leader.getText().toString());
        // The typed "x" also becomes two characters at 2–3, so the cursor ends at 4, between the
        // converted "x" and "c".
        assertEquals(4, leader.getSelectionStart());

        // Clearing empties the plain text, and with it the text shown in the leader.
        TextInputManager.clear();
        assertEquals("", leader.getText().toString());
    }
}
