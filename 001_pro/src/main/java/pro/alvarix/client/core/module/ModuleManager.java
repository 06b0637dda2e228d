/*
 * Loads persisted module state at construction, keeps each module's event-bus attachment, key
 * binding and value listeners in step with changes, and saves a fresh property snapshot after each
 * change made outside a restore. The constructor indexes modules by id. initialize then restores
 * enabled flags, keys and values, hooks every value, builds the key index and attaches enabled
 * modules. setEnabled, setKeyCode, reset and value edits all end in configurationChanged, which
 * saves only while the restoring flag is clear, so grouped updates produce a single save.
 */
package pro.alvarix.client.core.module;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pro.alvarix.client.core.config.ConfigurationStore;
import pro.alvarix.client.core.event.EventBus;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.Value;
import pro.alvarix.client.performance.BenchmarkComponentSettings;

/**
 * Owns persistent module state and keeps the event bus and key index consistent.
 */
public final class ModuleManager {
    /**
     * Shared empty slot for key codes with no modules, so onKeyPressed never reads a null entry.
     */
    private static final Module[] NO_MODULES = new Module[0];

    private final EventBus eventBus;
    private final ConfigurationStore configurationStore;
    private final ModuleFailureHandler failureHandler;
    private final Module[] modules;
    private final List<Module> readOnlyModules;
    private final Map<String, Module> modulesById;
    /**
     * One slot per key code from 0 to 511, the range that setKeyCode and readKey accept; each slot
     * holds the modules bound to that code, in module order.
     */
    private final Module[][] modulesByKey = new Module[512][];
    /**
     * While true, configurationChanged skips saving; it is set during initialize and around the
     * steps of reset.
     */
    private boolean restoring;
    private ModuleStateListener stateListener;

    public ModuleManager(EventBus eventBus, ConfigurationStore configurationStore,
                         ModuleFailureHandler failureHandler, Module... modules) {
        this.eventBus = eventBus;
        this.configurationStore = configurationStore;
        this.failureHandler = failureHandler;
        // The varargs array is cloned, so later writes to the caller's array cannot change the
        // managed set or its order.
        this.modules = modules.clone();
        this.readOnlyModules = Collections.unmodifiableList(Arrays.asList(this.modules));
        this.modulesById = indexModules(this.modules);
        // Every slot is filled before initialize, so no slot is ever null.
        for (int i = 0; i < modulesByKey.length; i++) modulesByKey[i] = NO_MODULES;
        initialize(configurationStore.load());
    }

    public List<Module> modules() {
        return readOnlyModules;
    }

    public Module module(String id) {
        return modulesById.get(id);
    }

    public void setStateListener(ModuleStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setEnabled(Module module, boolean enabled) {
        // Rejects null and any module that is not the exact instance registered under its id.
        requireManaged(module);
        if (module.enabled() == enabled) return;

        if (enabled) {
            // The flag is set and the module attached before notifyEnabled runs; if that callback
            // throws, both steps are undone and the failure is reported, so the module ends
            // disabled. The listener and the save below still run in that case.
            module.markEnabled(true);
            eventBus.attach(module);
            try {
                module.notifyEnabled();
            } catch (Throwable throwable) {
                eventBus.detach(module);
                module.markEnabled(false);
                failureHandler.onModuleFailure(module, throwable);
            }
        } else {
            // The module is detached first, so no events reach it while it is disabled; a failing
            // notifyDisabled is reported, but the module stays disabled.
            eventBus.detach(module);
            module.markEnabled(false);
            try {
                module.notifyDisabled();
            } catch (Throwable throwable) {
                failureHandler.onModuleFailure(module, throwable);
            }
        }
        if (stateListener != null) stateListener.onModuleStateChanged(module);
        configurationChanged();
    }

    public void setKeyCode(Module module, int keyCode) {
        requireManaged(module);
        // Codes outside 0 to 511 would index past modulesByKey.
        if (keyCode < 0 || keyCode > 511) throw new IllegalArgumentException("Invalid key code: " + keyCode);
        if (module.keyCode() == keyCode) return;
        // The whole index is rebuilt, because the module must also leave the slot of its old code.
        module.restoreKeyCode(keyCode);
        rebuildKeyIndex();
        configurationChanged();
    }

    public void reset(Module module) {
        requireManaged(module);
        // Saves are suppressed while the three steps run, and one snapshot is saved at the end;
        // the previous flag is put back, so a reset nested inside another restore stays silent.
        boolean wasRestoring = restoring; restoring = true;
        try {
            setEnabled(module, module.defaultEnabled());
            setKeyCode(module, module.defaultKeyCode());
            List<Value> values = module.values();
            for (int i = 0; i < values.size(); i++) values.get(i).reset();
        } finally { restoring = wasRestoring; }
        configurationChanged();
    }

    public void onKeyPressed(int keyCode) {
        // Code 0 is ignored here and is never placed in the index, so modules with key 0 cannot be
        // toggled by a key press.
        if (keyCode <= 0 || keyCode >= modulesByKey.length) return;
        Module[] matches = modulesByKey[keyCode];
        // The array read above stays intact even if a toggle rebuilds the index, because
        // rebuildKeyIndex installs new arrays instead of editing the old ones.
        for (int i = 0; i < matches.length; i++) matches[i].toggle();
    }

    /**
     * Writes schema 1 plus module.<id>.enabled, module.<id>.key and module.<id>.value.<value id>
     * for each module.
     */
    public Properties snapshot() {
        Properties output = new Properties();
        output.setProperty("schema", "1");
        for (int moduleIndex = 0; moduleIndex < modules.length; moduleIndex++) {
            Module module = modules[moduleIndex];
            String prefix = "module." + module.id() + '.';
            output.setProperty(prefix + "enabled", Boolean.toString(module.enabled()));
            output.setProperty(prefix + "key", Integer.toString(module.keyCode()));
            List<Value> values = module.values();
            for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
                Value value = values.get(valueIndex);
                output.setProperty(prefix + "value." + value.id(), value.serialize());
            }
        }
        return output;
    }

    private void initialize(Properties stored) {
        boolean reconciled = false;
        restoring = true;
        try {
            for (int moduleIndex = 0; moduleIndex < modules.length; moduleIndex++) {
                final Module module = modules[moduleIndex];
                module.bind(this);
                String prefix = "module." + module.id() + '.';
                // A missing or unreadable entry falls back to the module's default; the enabled
                // flag then passes through the benchmark settings, and their result is the one
                // stored.
                boolean storedEnabled = readBoolean(stored, prefix + "enabled", module.defaultEnabled());
                boolean enabled = BenchmarkComponentSettings.moduleEnabled(module, storedEnabled);
                module.restoreEnabled(enabled);
                module.restoreKeyCode(readKey(stored, prefix + "key", module.defaultKeyCode()));

                List<Value> values = module.values();
                for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
                    final Value value = values.get(valueIndex);
                    String encoded = stored.getProperty(prefix + "value." + value.id());
                    // The deserialize methods shown leave the value as it was when they reject the
                    // text, so a bad entry keeps the default. A color with no entry in the new
                    // format is read from its legacy fields instead.
                    if (encoded != null) {
                        value.deserialize(encoded);
                    } else if (value instanceof ColorValue) {
                        ((ColorValue) value).loadLegacy(stored, prefix + "value.");
                    }
                    // Installed after loading, so restoring a value runs no listener; later edits
                    // notify the module and request a save.
                    value.onChange(new Runnable() {
                        @Override
                        public void run() {
                            module.notifyValueChanged(value);
                            configurationChanged();
                        }
                    });
                }
            }
            rebuildKeyIndex();
            // Modules are attached only after all of them are restored, so each enable callback
            // sees fully loaded state.
            for (int index = 0; index < modules.length; index++) {
                Module module = modules[index];
                if (!module.enabled()) continue;
                eventBus.attach(module);
                try {
                    module.notifyEnabled();
                } catch (Throwable throwable) {
                    eventBus.detach(module);
                    module.markEnabled(false);
                    // A failed enable leaves the stored flag out of date, so reconciled forces a
                    // save once restoring has ended.
                    reconciled = true;
                    failureHandler.onModuleFailure(module, throwable);
                }
            }
        } finally {
            restoring = false;
        }
        if (reconciled) configurationChanged();
    }

    /**
     * Counts the modules for each key code, allocates arrays of exact size, then fills them in
     * module order. Example: keys 30, 30 and 0 give slot 30 a two-element array and leave the
     * third module unindexed.
     */
    private void rebuildKeyIndex() {
        int[] counts = new int[modulesByKey.length];
        for (int index = 0; index < modules.length; index++) {
            int keyCode = modules[index].keyCode();
            if (keyCode > 0) counts[keyCode]++;
        }
        for (int index = 0; index < counts.length; index++) {
            modulesByKey[index] = counts[index] == 0 ? NO_MODULES : new Module[counts[index]];
        }
        // The counts are reused as write positions for each slot.
        Arrays.fill(counts, 0);
        for (int index = 0; index < modules.length; index++) {
            Module module = modules[index];
            int keyCode = module.keyCode();
            if (keyCode > 0) modulesByKey[keyCode][counts[keyCode]++] = module;
        }
    }

    private void configurationChanged() {
        if (!restoring) configurationStore.requestSaveOwnedSnapshot(snapshot());
    }

    private void requireManaged(Module module) {
        if (module == null || modulesById.get(module.id()) != module) {
            throw new IllegalArgumentException("Module is not managed by this client");
        }
    }

    /**
     * Keeps construction order and throws on a duplicate id, so a lookup by id finds exactly one
     * module.
     */
    private static Map<String, Module> indexModules(Module[] modules) {
        Map<String, Module> output = new LinkedHashMap<String, Module>();
        for (int index = 0; index < modules.length; index++) {
            Module previous = output.put(modules[index].id(), modules[index]);
            if (previous != null) throw new IllegalArgumentException("Duplicate module id: " + modules[index].id());
        }
        return Collections.unmodifiableMap(output);
    }

    private static boolean readBoolean(Properties properties, String key, boolean fallback) {
        String raw = properties.getProperty(key);
        // True or false in any case decides the result; anything else, including null, gives the
        // fallback, so "yes" with fallback true gives true.
        return "true".equalsIgnoreCase(raw) || !"false".equalsIgnoreCase(raw) && fallback;
    }

    private static int readKey(Properties properties, String key, int fallback) {
        String raw = properties.getProperty(key);
        // Absent, non-numeric or out-of-range text gives the fallback: "600" falls back, "0" is
        // kept.
        if (raw == null) return fallback;
        try {
            int parsed = Integer.parseInt(raw);
            return parsed < 0 || parsed > 511 ? fallback : parsed;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
