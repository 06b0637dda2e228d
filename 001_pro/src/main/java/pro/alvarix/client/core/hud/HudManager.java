/*
 * Collects the HUD modules from a module list once, in list order, and keeps a cached array of the
 * enabled ones. That array is rebuilt whenever a HUD module's state-change notification arrives.
 * renderActive draws only that enabled set, while renderEditor draws all modules. Both go through
 * one path that optionally times each module for telemetry and catches any Throwable. The failure
 * handler is told of the failure and the module is disabled.
 */
package pro.alvarix.client.core.hud;

import java.util.List;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleFailureHandler;
import pro.alvarix.client.core.module.ModuleStateListener;
import pro.alvarix.client.performance.PerformanceTelemetry;

public final class HudManager implements ModuleStateListener {
    private static final HudModule[] NO_MODULES = new HudModule[0];
    /**
     * all is fixed at construction and keeps the input list's order, which is also the editor's
     * draw order.
     */
    private final HudModule[] all; private final ModuleFailureHandler failureHandler;
    /**
     * active is replaced as a whole and never changed in place; the shared empty array avoids
     * allocating when nothing is enabled.
     */
    private HudModule[] active = NO_MODULES;

    public HudManager(List<Module> modules, ModuleFailureHandler failureHandler) {
        // Two passes, one to count and one to fill, size the array exactly without a temporary
        // list.
        int count = 0; for (int i = 0; i < modules.size(); i++) if (modules.get(i) instanceof HudModule) count++;
        all = new HudModule[count]; int next = 0;
        for (int i = 0; i < modules.size(); i++) { Module module = modules.get(i); if (module instanceof HudModule) all[next++] = (HudModule) module; }
        this.failureHandler = failureHandler; rebuildActive();
    }
    /**
     * Returns a copy, so callers cannot reorder or replace entries in the manager's array.
     */
    public HudModule[] all() { return all.clone(); }
    public void renderActive(HudSink sink, GameAccess game, int width, int height) {
        // The field is read once, so the loop keeps using one array even if rebuildActive replaces
        // it meanwhile.
        HudModule[] snapshot = active;
        for (int i = 0; i < snapshot.length; i++) render(snapshot[i], sink, game, width, height, false, -1, -1);
    }
    public void renderEditor(HudSink sink, GameAccess game, int width, int height, HudModule dragged, int dragX, int dragY) {
        for (int i = 0; i < all.length; i++) { HudModule module = all[i]; render(module, sink, game, width, height, true, module == dragged ? dragX : -1, module == dragged ? dragY : -1); }
    }
    /**
     * Notifications about non-HUD modules are ignored.
     */
    @Override public void onModuleStateChanged(Module module) { if (module instanceof HudModule) rebuildActive(); }
    private void rebuildActive() {
        int count = 0; for (int i = 0; i < all.length; i++) if (all[i].enabled()) count++;
        if (count == 0) { active = NO_MODULES; return; }
        HudModule[] next = new HudModule[count]; int index = 0;
        for (int i = 0; i < all.length; i++) if (all[i].enabled()) next[index++] = all[i];
        active = next;
    }
    private void render(HudModule module, HudSink sink, GameAccess game, int width, int height, boolean editor, int overrideX, int overrideY) {
        // With detailed HUD telemetry off, rendering skips the timing calls entirely.
        if (!PerformanceTelemetry.hudDetailEnabled()) { renderUnchecked(module, sink, game, width, height, editor, overrideX, overrideY); return; }
        long started = PerformanceTelemetry.beginSection();
        try { renderUnchecked(module, sink, game, width, height, editor, overrideX, overrideY); }
        finally { PerformanceTelemetry.endSection(PerformanceTelemetry.hudSection(module.id()), started); }
    }

    private void renderUnchecked(HudModule module, HudSink sink, GameAccess game, int width,
            int height, boolean editor, int overrideX, int overrideY) {
        try {
            module.render(sink, game, width, height, editor, overrideX, overrideY);
        } catch (Throwable throwable) {
            // The module is disabled only if still enabled, so a failure does not toggle it back
            // on.
            failureHandler.onModuleFailure(module, throwable);
            if (module.enabled()) module.setEnabled(false);
        }
    }
}
