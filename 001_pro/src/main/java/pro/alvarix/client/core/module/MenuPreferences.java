/*
 * Holds the menu's own preferences: a compact flag, a palette key, favorite ids and up to twelve
 * recent ids, loaded from and saved to a ConfigurationStore as Properties. Favorite and recent
 * changes save at once, while the public fields need an explicit save(). With the no-argument
 * constructor there is no store, so save and close do nothing.
 */
package pro.alvarix.client.core.module;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import pro.alvarix.client.core.config.ConfigurationErrorHandler;
import pro.alvarix.client.core.config.ConfigurationStore;

public final class MenuPreferences implements AutoCloseable {
    private final ConfigurationStore store;
    private final Set<String> favorites = new LinkedHashSet<>(); private final List<String> recent = new ArrayList<>();
    /**
     * A loaded palette key replaces the default 37 only when it lies between 2 and 255 inclusive.
     */
    public boolean compact; public int paletteKey = 37;
    public MenuPreferences() { store = null; }
    public MenuPreferences(Path file, ConfigurationErrorHandler errors) {
        store = new ConfigurationStore(file, errors); Properties values = store.load();
        compact = Boolean.parseBoolean(values.getProperty("compact", "false"));
        // A value such as "300" or "abc" is ignored and the default stays.
        try { int parsed = Integer.parseInt(values.getProperty("paletteKey", "37")); if (parsed > 1 && parsed < 256) paletteKey = parsed; } catch (NumberFormatException ignored) {}
        // Empty pieces from the comma split are skipped, and the linked set keeps file order while
        // dropping duplicates.
        for (String item : values.getProperty("favorites", "").split(",")) if (item.length() > 0) favorites.add(item);
        // At most twelve distinct ids are loaded, in file order; later duplicates and extras are
        // dropped.
        for (String item : values.getProperty("recent", "").split(",")) if (item.length() > 0 && recent.size() < 12 && !recent.contains(item)) recent.add(item);
    }
    public boolean favorite(String id) { return favorites.contains(id); }
    /**
     * remove returns false when the id was absent, and only then is it added, so each call flips
     * its state.
     */
    public void toggleFavorite(String id) { if (!favorites.remove(id)) favorites.add(id); save(); }
    public List<String> recent() { return Collections.unmodifiableList(recent); }
    /**
     * Moves the id to the front, or inserts it there, then trims the list back to twelve from the
     * end.
     */
    public void changed(String id) { recent.remove(id); recent.add(0, id); while (recent.size() > 12) recent.remove(recent.size() - 1); save(); }
    public void save() {
        // Every preference is rewritten on each save, and the store handles the actual writing
        // through requestSave.
        if (store == null) return; Properties values = new Properties(); values.setProperty("compact", Boolean.toString(compact)); values.setProperty("paletteKey", Integer.toString(paletteKey));
        values.setProperty("favorites", String.join(",", favorites)); values.setProperty("recent", String.join(",", recent)); store.requestSave(values);
    }
    @Override public void close() { if (store != null) store.close(); }
}
