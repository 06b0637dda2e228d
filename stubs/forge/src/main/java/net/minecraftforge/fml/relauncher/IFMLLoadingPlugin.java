// Stand-in for FML: net.minecraftforge.fml.relauncher.IFMLLoadingPlugin, written from 002_forge's callers.
package net.minecraftforge.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A coremod's entry, named by the FMLCorePlugin attribute of its jar's manifest. */
public interface IFMLLoadingPlugin {
    /** Class names of the transformers to register, in order. */
    String[] getASMTransformerClass();

    /** Package prefixes that no transformer sees, such as the plugin's own transformers. */
    @Retention(RetentionPolicy.RUNTIME)
    @interface TransformerExclusions {
        String[] value();
    }
}
