package pro.alvarix.client.core.module;

/** Receives failures reported for a module. */
public interface ModuleFailureHandler {void onModuleFailure(Module module, Throwable failure);}
