package pro.alvarix.client.forge.bootstrap;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * The mod jar's FMLCorePlugin: FML registers its transformer before the game's classes load. The
 * transformer's own classes, and the shared server list transformer it chains, are loaded while it
 * runs, so no transformer sees them.
 */
@IFMLLoadingPlugin.TransformerExclusions({"pro.alvarix.client.forge.bootstrap.", "pro.alvarix.client.integration."})
public final class AlvarixForgeLoadingPlugin implements IFMLLoadingPlugin {
    @Override
    public String[] getASMTransformerClass() {
        return new String[] {AlvarixForgeTransformer.class.getName()};
    }
}
