/*
 * Checks that History entries are persisted: two entries added to one History instance must be
 * read back, newest first, from a new instance built after the singleton field is nulled by
 * reflection.
 */
package dk.dormevan.fontsy.controllers;

import static org.junit.Assert.assertEquals;

import dk.dormevan.fontsy.fonts.Knots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Nulling the private static instance field makes getInstance build a new History, which then
     * has to load its entries from storage rather than from memory.
     */
    private static History restarted() throws Exception {
        Field instance = History.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return History.getInstance();
    }

    @Test
    public void entriesAreKeptAcrossARestartNewestFirst() throws Exception {
        History history = restarted();
        // Starts from an empty history, so leftovers from other runs can't change the count of 2
        // or what sits at index 0.
        history.deleteAll();
        history.addEntry(new History.Entry(new Knots(), "one", "converted one"));
        history.addEntry(new History.Entry(new Knots(), "two", "converted two"));

        History.Entry newest = restarted().getEntries().get(0);
        assertEquals(2, History.getInstance().getEntries().size());
        assertEquals(new Knots(), newest.getFont());
        assertEquals("two", newest.getText());
        assertEquals("converted two", newest.getConverted());
    }
}
