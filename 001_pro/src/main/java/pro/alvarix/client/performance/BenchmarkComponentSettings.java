/*
 * Reads the benchmark system properties once at class load and answers which client components may
 * run. Outside development mode the profile is always full, which enables everything and keeps
 * configured module states. core-hud enables only HUD modules, optionally narrowed to an explicit
 * id list. core-minimal keeps only runtime hooks, and shell turns those off as well.
 */
package pro.alvarix.client.performance;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;

public final class BenchmarkComponentSettings {
    private static final boolean DEVELOPMENT = Boolean.getBoolean("alvarix.development.benchmark");
    /**
     * Declaration order matters: readHudFilter reads PROFILE, and both readers read DEVELOPMENT,
     * so these must stay in this order.
     */
    private static final String PROFILE = readProfile();
    private static final Set<String> HUD_FILTER = readHudFilter();

    private BenchmarkComponentSettings() {
    }

    public static String profile() {
        return PROFILE;
    }

    public static boolean full() {
        return "full".equals(PROFILE);
    }

    public static boolean cosmeticsEnabled() {
        return full();
    }

    public static boolean userInterfacesEnabled() {
        return full();
    }

    public static boolean runtimeHooksEnabled() {
        return !"shell".equals(PROFILE);
    }

    public static boolean hudEnabled() {
        return full() || "core-hud".equals(PROFILE);
    }

    public static boolean moduleEnabled(Module module, boolean configuredEnabled) {
        if (full()) {
            return configuredEnabled;
        }
        // Outside full mode, only HUD-category modules under core-hud can run; core-minimal and
        // shell return false for every module.
        if (!"core-hud".equals(PROFILE) || module.category() != ModuleCategory.HUD) {
            return false;
        }
        // With no filter the module keeps its configured state. With a filter such as clock,fps
        // exactly the listed ids run, whatever was configured.
        return HUD_FILTER.isEmpty() ? configuredEnabled : HUD_FILTER.contains(module.id());
    }

    private static String readProfile() {
        if (!DEVELOPMENT) {
            return "full";
        }
        String configured = System.getProperty("alvarix.benchmark.profile", "full");
        if ("full".equals(configured)
                || "core-minimal".equals(configured)
                || "core-hud".equals(configured)
                || "shell".equals(configured)) {
            return configured;
        }
        // Any other value fails class initialization instead of falling back to some profile.
        throw new IllegalArgumentException("Unsupported Alvarix benchmark component profile: " + configured);
    }

    private static Set<String> readHudFilter() {
        if (!DEVELOPMENT || !"core-hud".equals(PROFILE)) {
            return Collections.emptySet();
        }
        String configured = System.getProperty("alvarix.benchmark.hudModules", "").trim();
        if (configured.isEmpty()) {
            return Collections.emptySet();
        }
        HashSet<String> result = new HashSet<String>();
        for (String id : configured.split(",")) {
            // Each id must be 1 to 48 lowercase letters, digits or hyphens, starting with a letter
            // or digit. An empty entry between two commas fails this check.
            if (!id.matches("[a-z0-9][a-z0-9-]{0,47}")) {
                throw new IllegalArgumentException("Invalid benchmark HUD module id: " + id);
            }
            result.add(id);
        }
        return Collections.unmodifiableSet(result);
    }
}
