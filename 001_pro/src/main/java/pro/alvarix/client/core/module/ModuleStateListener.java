/*
 * Callback that setEnabled invokes after acting on a module.
 */
package pro.alvarix.client.core.module;

public interface ModuleStateListener {
    void onModuleStateChanged(Module module);
}
