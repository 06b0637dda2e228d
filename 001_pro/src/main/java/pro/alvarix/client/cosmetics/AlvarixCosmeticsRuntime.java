package pro.alvarix.client.cosmetics;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The launcher's snapshot of equipped cosmetics, read once from the properties file named by
 * alvarix.cosmetics.snapshot. Each entry is {@code <uuid>.<cape|wings|hat>=<AARRGGBB hex>,<scale>,
 * <animated>,<amplitude>}. No property, or a file that cannot be read or parsed in full, leaves
 * nothing equipped.
 */
public final class AlvarixCosmeticsRuntime {
    private static final Logger LOGGER = Logger.getLogger("AlvarixClient");
    // In type order: index + 1 is CAPE, WINGS or HAT.
    private static final String[] SLOTS = {"cape", "wings", "hat"};
    // Replaced whole, never changed in place, so the render thread reads it without locking.
    private static volatile Map<UUID, CosmeticRenderSet> equipped = Collections.emptyMap();

    private AlvarixCosmeticsRuntime() {
    }

    public static void loadFromProperty() {
        String property = System.getProperty("alvarix.cosmetics.snapshot");
        if (property == null || property.trim().isEmpty()) {
            equipped = Collections.emptyMap();
            return;
        }
        Path file = Paths.get(property);
        try (InputStream input = Files.newInputStream(file)) {
            Properties values = new Properties();
            values.load(input);
            equipped = parse(values);
            LOGGER.info("Alvarix cosmetics snapshot loaded for " + equipped.size() + " players");
        } catch (Exception failure) {
            equipped = Collections.emptyMap();
            LOGGER.log(Level.WARNING, "Could not read Alvarix cosmetics snapshot at " + file, failure);
        }
    }

    /** Returns EMPTY itself for a player with nothing equipped. */
    public static CosmeticRenderSet forPlayer(UUID playerId) {
        CosmeticRenderSet set = equipped.get(playerId);
        return set == null ? CosmeticRenderSet.EMPTY : set;
    }

    /** Throws on the first malformed key or value, so a bad file is dropped whole. */
    private static Map<UUID, CosmeticRenderSet> parse(Properties values) {
        Map<UUID, CosmeticRenderData[]> slots = new HashMap<>();
        for (String key : values.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            UUID player = UUID.fromString(key.substring(0, dot));
            int slot = Arrays.asList(SLOTS).indexOf(key.substring(dot + 1));
            if (slot < 0) {
                throw new IllegalArgumentException("Unknown cosmetic slot in " + key);
            }
            String[] fields = values.getProperty(key).split(",", -1);
            if (fields.length != 4) {
                throw new IllegalArgumentException("Expected argb,scale,animated,amplitude in " + key);
            }
            slots.computeIfAbsent(player, id -> new CosmeticRenderData[3])[slot] = new CosmeticRenderData(
                    slot + 1, Integer.parseUnsignedInt(fields[0].trim(), 16),
                    Float.parseFloat(fields[1].trim()), Boolean.parseBoolean(fields[2].trim()),
                    Float.parseFloat(fields[3].trim()));
        }
        Map<UUID, CosmeticRenderSet> sets = new HashMap<>();
        for (Map.Entry<UUID, CosmeticRenderData[]> entry : slots.entrySet()) {
            CosmeticRenderData[] data = entry.getValue();
            sets.put(entry.getKey(), new CosmeticRenderSet(data[0], data[1], data[2]));
        }
        return sets;
    }
}
