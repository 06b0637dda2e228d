// Stand-in for FML: net.minecraftforge.fml.relauncher.IFMLLoadingPlugin, written from 002_forge's callers.
package net.minecraftforge.fml.relauncher;

/** A coremod's entry, named by the FMLCorePlugin attribute of its jar's manifest. */
public interface IFMLLoadingPlugin {
    /** Class names of the transformers to register, in order. */
    String[] getASMTransformerClass();
}
