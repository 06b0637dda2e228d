/*
 * A module stores its identity, defaults, current enabled and key state, and the values it
 * registers. Public state changes are passed to the owning ModuleManager, which is attached
 * through bind and then uses the package-private hooks to set fields and fire the callbacks.
 * Values must be registered before bind is called, and the public setters throw until it has been.
 */
package pro.alvarix.client.core.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pro.alvarix.client.core.value.Value;

/**
 * Base contract for every feature. A module owns an identifier, typed values and lifecycle
 * callbacks.
 */
public abstract class Module {
    private final String id;
    private final String displayName;
    private final String description;
    private final ModuleCategory category;
    private final boolean defaultEnabled;
    private final int defaultKeyCode;
    private final List<Value> values = new ArrayList<>();
    /**
     * A live read-only view over the same list, so values registered later show up in it as well.
     */
    private final List<Value> readOnlyValues = Collections.unmodifiableList(values);
    private ModuleManager owner;
    private boolean enabled;
    private int keyCode;

    protected Module(String id, String displayName, String description, ModuleCategory category,
            boolean defaultEnabled, int defaultKeyCode) {
        // The id must start with a lowercase letter or digit, followed by up to 47 lowercase
        // letters, digits or hyphens, which gives 1 to 48 characters; "zoom-key" passes and "Zoom"
        // fails.
        if (id == null || !id.matches("[a-z0-9][a-z0-9-]{0,47}"))
            throw new IllegalArgumentException("Invalid module id: " + id);
        // Key codes are limited to the range 0 through 511.
        if (defaultKeyCode < 0 || defaultKeyCode > 511)
            throw new IllegalArgumentException("Invalid key code: " + defaultKeyCode);
        this.id = id; this.displayName = displayName; this.description = description; this.category = category;
        // Current state starts at the defaults until the manager restores saved values.
        this.defaultEnabled = defaultEnabled; this.defaultKeyCode = defaultKeyCode; this.enabled = defaultEnabled;
        this.keyCode = defaultKeyCode;
    }

    public final String id() { return id; }
    public final String displayName() { return displayName; }
    public final String description() { return description; }
    public final ModuleCategory category() { return category; }
    public final boolean enabled() { return enabled; }
    public final int keyCode() { return keyCode; }
    /** Immutable view of values registered by this module. */
    public final List<Value> values() { return readOnlyValues; }

    /**
     * Does not touch the field itself; it changes only when the manager calls markEnabled or
     * restoreEnabled.
     */
    public final void setEnabled(boolean next) { requireOwner().setEnabled(this, next); }
    /**
     * Flips relative to the field's current value, then goes through the manager like setEnabled.
     */
    public final void toggle() { setEnabled(!enabled); }
    public final void setKeyCode(int next) { requireOwner().setKeyCode(this, next); }
    public final void resetConfiguration() { requireOwner().reset(this); }

    protected final <T extends Value> T registerValue(T value) {
        // A non-null owner means the module is already bound, so registering values after that is
        // rejected.
        if (owner != null) throw new IllegalStateException("Values must be registered before the module is loaded");
        // Linear, case-sensitive id comparison over the values already registered.
        for (int i = 0; i < values.size(); i++) if (values.get(i).id().equals(value.id()))
            throw new IllegalArgumentException("Duplicate value id: " + value.id());
        values.add(value); return value;
    }

    /** Called when the module is enabled. */
    protected void onEnable() {}
    /** Called when the module is disabled. */
    protected void onDisable() {}
    /** Called when a module value changes. */
    protected void onConfigurationValueChanged(Value value) {}

    // Package-private hooks for ModuleManager.
    final boolean defaultEnabled() { return defaultEnabled; }
    final int defaultKeyCode() { return defaultKeyCode; }
    final void bind(ModuleManager manager) { owner = manager; }
    /**
     * The restore and mark hooks only assign fields, with no callbacks; the notify hooks fire
     * separately, so the manager decides the order.
     */
    final void restoreEnabled(boolean restored) { enabled = restored; }
    final void restoreKeyCode(int restored) { keyCode = restored; }
    final void markEnabled(boolean next) { enabled = next; }
    final void notifyEnabled() { onEnable(); }
    final void notifyDisabled() { onDisable(); }
    final void notifyValueChanged(Value value) { onConfigurationValueChanged(value); }

    /**
     * Guards every public mutation, throwing until bind has attached a manager.
     */
    private ModuleManager requireOwner() {
        if (owner == null) throw new IllegalStateException("Module is not registered");
        return owner;
    }
}
