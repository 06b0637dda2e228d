/*
 * Base for feature modules. Its helpers build each setting and pass it to registerValue. Enabling
 * or disabling the module registers or unregisters it on the Forge event bus, so its
 * @SubscribeEvent handlers run only while it is enabled. action builds a menu entry that runs a
 * given task when activated.
 */
package pro.alvarix.client.forge.features;

import net.minecraftforge.common.MinecraftForge;

import pro.alvarix.client.core.module.MenuOption;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.KeyValue;
import pro.alvarix.client.core.value.ModeValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.core.value.TextValue;

public abstract class FeatureModule extends Module {
    protected FeatureModule(String id, String name, String description, ModuleCategory category, boolean enabled) {
        super(id, name, description, category, enabled, 0);
    }

    protected BooleanValue bool(String id, String name, boolean value) {
        return registerValue(new BooleanValue(id, name, value));
    }

    protected NumberValue number(String id, String name, double value, double min, double max, double step) {
        return registerValue(new NumberValue(id, name, value, min, max, step));
    }

    protected ColorValue color(String id, String name, int value) {
        return registerValue(new ColorValue(id, name, value));
    }

    protected KeyValue key(String id, String name, int value) {
        return registerValue(new KeyValue(id, name, value));
    }

    protected ModeValue mode(String id, String name, String value, String... modes) {
        return registerValue(new ModeValue(id, name, value, modes));
    }

    protected TextValue text(String id, String name, String value, int maxLength) {
        return registerValue(new TextValue(id, name, value, maxLength));
    }

    @Override protected void onEnable() { MinecraftForge.EVENT_BUS.register(this); }
    /**
     * Subclasses that override onDisable must call super to stop receiving events, as
     * CrosshairModule does.
     */
    @Override protected void onDisable() { MinecraftForge.EVENT_BUS.unregister(this); }

    /**
     * The option is of kind ACTION, always reads as "Open", and runs action on each activation.
     */
    public static MenuOption action(String id, String name, String description, Runnable action) {
        return new MenuOption(id, name, description, MenuOption.Kind.ACTION, false) {
            @Override public String read() { return "Open"; }
            @Override public void activate() { action.run(); }
        };
    }
}
