// Stand-in for the Patcher mod: its @Mod class, which FML loads from <gameDir>/mods; written from 002_forge's callers.
package club.sk1er.patcher;

import club.sk1er.patcher.util.world.render.culling.EntityCulling;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

@Mod(modid = "patcher", name = "Patcher", version = "stand-in")
public class Patcher {
    /** Entity culling listens to the frames and to each living entity about to be drawn. */
    @Mod.EventHandler
    public void initialize(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new EntityCulling());
    }
}
