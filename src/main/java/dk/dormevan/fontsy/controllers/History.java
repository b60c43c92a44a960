/*
 * Holds the shared texts as a lazily loaded singleton. getInstance reads the JSON list from
 * Settings once, and every later change goes through changed. changed writes the whole list back
 * as JSON and then tells each listener the index that changed, or -1 when all of them changed.
 * getEntries returns the live list, so readers such as an adapter see changes as soon as they are
 * told to refresh.
 */
package dk.dormevan.fontsy.controllers;

import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.one.utils.Settings;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.HistoryChangeListener;

/**
 * The texts the user shared, newest first, kept across restarts in Settings as JSON (Font carries
 * its type for this).
 */
public class History {

    private static final String KEY = "History.ENTRIES";
    /**
     * Properties that Entry does not declare are skipped instead of failing the whole load.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static History instance;

    private final List<Entry> entries;
    private final List<HistoryChangeListener> listeners = new ArrayList<HistoryChangeListener>();

    /**
     * One shared text: its font, the plain text and the text as the font converted it.
     */
    public static class Entry {
        private final Font font;
        private final String text;
        private final String converted;

        /**
         * Jackson builds entries through this constructor, matching JSON properties by name.
         */
        @JsonCreator
        public Entry(@JsonProperty("font") Font font, @JsonProperty("text") String text,
                     @JsonProperty("converted") String converted) {
            this.font = font;
            this.text = text;
            this.converted = converted;
        }

        public Font getFont() {
            return font;
        }

        public String getText() {
            return text;
        }

        public String getConverted() {
            return converted;
        }

        @Override
        public String toString() {
            // Views that show an entry through toString, such as an ArrayAdapter, display the
            // converted text.
            return converted;
        }
    }

    private History(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * Synchronized so that two threads reading it for the first time cannot build two instances.
     */
    public static synchronized History getInstance() {
        if (instance == null) {
            List<Entry> entries = new ArrayList<Entry>();
            String json = Settings.getString(KEY, null);
            if (json != null) {
                try {
                    // A parse failure leaves the empty list in place, so the history starts empty
                    // and the stored JSON is overwritten on the next change.
                    entries = mapper.readValue(json, new TypeReference<ArrayList<Entry>>() {});
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            instance = new History(entries);
        }
        return instance;
    }

    /**
     * The caller gets the list itself, not a copy.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    public void addEntry(Entry entry) {
        // New entries go to the front, which keeps the list newest first.
        entries.add(0, entry);
        changed(0);
    }

    public void deleteAll() {
        entries.clear();
        // -1 tells listeners that there is no single changed index.
        changed(-1);
    }

    public void addHistoryChangeListener(HistoryChangeListener listener) {
        listeners.add(listener);
    }

    public void removeHistoryChangeListener(HistoryChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notification comes after the JSON is written, even when writing failed.
     */
    private void changed(int index) {
        try {
            Settings.putStringSync(KEY, mapper.writeValueAsString(entries));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Listeners are called on a copy, so one can remove itself during the callback without
        // breaking the loop.
        for (HistoryChangeListener listener : new ArrayList<HistoryChangeListener>(listeners)) {
            listener.onHistoryChange(index);
        }
    }
}
