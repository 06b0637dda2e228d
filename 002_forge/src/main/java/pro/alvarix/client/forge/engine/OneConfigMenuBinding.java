/*
 * Uses reflection to fetch a preferences singleton through getInstance and a static
 * oneConfigKeyBind field. If that binding's key list contains key 54, it clears the keys, binds 64
 * alone and saves. A missing member raises ReflectiveOperationException to the caller.
 */
package pro.alvarix.client.forge.engine;

import java.util.List;

public final class OneConfigMenuBinding {
    private OneConfigMenuBinding() {}

    /** Returns true when the Right Shift (54) binding was replaced with F6 (64) and saved. */
    public static boolean moveFromRightShift(Class<?> preferencesClass) throws ReflectiveOperationException {
        Object preferences = preferencesClass.getMethod("getInstance").invoke(null);
        Object binding = preferencesClass.getField("oneConfigKeyBind").get(null);
        Object keys = binding.getClass().getMethod("getKeyBinds").invoke(binding);
        // A non-List key set counts as having no Right Shift. clearKeys below also drops any other
        // keys bound with 54.
        if (!(keys instanceof List) || !((List<?>) keys).contains(54)) return false;

        binding.getClass().getMethod("clearKeys").invoke(binding);
        binding.getClass().getMethod("addKey", int.class).invoke(binding, 64);
        preferences.getClass().getMethod("save").invoke(preferences);
        return true;
    }
}
