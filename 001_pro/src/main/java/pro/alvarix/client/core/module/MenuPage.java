/*
 * Builds the menu page for one module: an Enabled toggle bound to the module's state, then its
 * values with scale, show-cps and background moved to the front, then a Keybind row, and finally
 * any extra rows the module adds itself. Pages made with the public constructor have no module, a
 * null toggle and an empty option list until rows are added.
 */
package pro.alvarix.client.core.module;

import java.util.ArrayList;
import java.util.List;

import pro.alvarix.client.core.value.Value;

public final class MenuPage {
    public final String id, name, description, category;
    public final Module module;
    public final List<MenuOption> options = new ArrayList<>();
    public MenuOption toggle;

    public MenuPage(String id, String name, String description, String category) { this(id, name, description, category, null); }
    private MenuPage(String id, String name, String description, String category, Module module) {
        this.id = id; this.name = name; this.description = description; this.category = category; this.module = module;
    }

    public static MenuPage of(Module module) {
        MenuPage page = new MenuPage(module.id(), module.displayName(), module.description(), category(module.category()), module);
        // Both read and write go through the module, so writing before the module is registered
        // throws IllegalStateException from Module.setEnabled.
        page.toggle = new MenuOption("enabled", "Enabled", module.description(), MenuOption.Kind.TOGGLE, false) {
            @Override public String read() { return Boolean.toString(module.enabled()); }
            @Override public void write(String value) { module.setEnabled(Boolean.parseBoolean(value)); }
        };
        page.options.add(page.toggle);
        // Scale, CPS and background options come first, then the remaining values in registration order.
        for (String preferred : new String[] {"scale", "show-cps", "background"})
            for (Value value : module.values())
                if (preferred.equals(value.id())) page.options.add(MenuOption.value(value));
        // The three preferred ids are skipped here so none of them appears twice; a module without
        // those ids just keeps registration order.
        for (Value value : module.values())
            if (!"scale".equals(value.id()) && !"show-cps".equals(value.id()) && !"background".equals(value.id()))
                page.options.add(MenuOption.value(value));
        // The key code round-trips as a decimal string and the new code is handed to
        // Module.setKeyCode.
        page.options.add(new MenuOption("keybind", "Keybind", "Pulsa una tecla; Supr elimina la asignación y Esc cancela.", MenuOption.Kind.KEY, false) {
            @Override public String read() { return Integer.toString(module.keyCode()); }
            @Override public void write(String value) { module.setKeyCode(Integer.parseInt(value)); }
        });
        // Runs last, so the module sees the complete list and can find rows with option() or
        // append new ones.
        if (module instanceof MenuConfigurable configurable) configurable.configureMenu(page);
        return page;
    }
    public MenuPage add(MenuOption option) { options.add(option); return this; }
    /**
     * Linear scan returning the first row with that id, or null; "enabled" finds the toggle and
     * "keybind" the key row.
     */
    public MenuOption option(String id) { for (MenuOption option : options) if (id.equals(option.id)) return option; return null; }
    /**
     * COMBAT, MOVEMENT and PLAYER share the "PvP" label; MISCELLANEOUS takes the default and
     * becomes "General".
     */
    private static String category(ModuleCategory category) { return switch (category) {
        case COMBAT, MOVEMENT, PLAYER -> "PvP"; case VISUAL -> "Visual"; case HUD -> "HUD";
        case PERFORMANCE -> "Performance"; case COSMETIC -> "Cosmetics"; default -> "General"; }; }
}
