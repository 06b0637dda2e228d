/*
 * Checks, for each target class listed below, that passing its class bytes through
 * AlvarixForgeTransformer gives a class whose code calls every named hook. Each row holds a dotted
 * class name and a space-separated list of hooks written as SimpleOwner.method. The test loads the
 * bytes from the test class path, transforms them, and gathers the project-owned calls in the
 * result with calls. A hook that is not in that set fails its row only, and the message lists
 * every call that was found. Only membership is checked, so the order of hooks in a row does not
 * matter.
 */
package pro.alvarix.client.forge.bootstrap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Each patch against the stand-in class it targets: the class as the stand-in jar holds it goes
 * through the mod's transformer, and the result calls every hook that the patches of that class
 * insert where they find their shape.
 */
class ForgePatchShapesTest {
    /**
     * Each row is split on '|' into target and hooks, and the display name shows only the target.
     * CsvSource trims whitespace around unquoted values, so the spaced separators leave clean
     * strings. Each continued piece of a long list starts with a space, so adjacent hook names
     * stay apart when the literals are joined.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = '|', value = {
        "net.minecraft.client.multiplayer.ServerList | SharedServerListDirectory.directory",
        "net.minecraft.network.NetworkManager | PlacementTrace.outbound",
        "net.minecraft.client.multiplayer.PlayerControllerMP | PlacementTrace.beforePlace PlacementTrace.afterPlace",
        "net.minecraft.client.multiplayer.WorldClient | PlacementTrace.serverBlock AmbientRenderHooks.hideAmbient",
        "net.minecraft.world.World | PlacementTrace.beforeWorldWrite PlacementTrace.afterWorldWrite",
        "net.minecraft.client.network.NetHandlerPlayClient | BlockHitSoundModule.hurt BlockHitSoundModule.health PredictionHooks.setVelocityObserved",
        "net.minecraft.client.renderer.EntityRenderer | ForgeVisualModules.fixedFov ForgeVisualModules.dynamicFov ForgeVisualModules.suppressHurtCamera"
            + " ForgeVisualModules.cameraEyeHeight SimpleVisualModules.lightmap SimpleVisualModules.celestial SimpleVisualModules.rain"
            + " SimpleVisualModules.thunder CameraModules.yaw CameraModules.prevYaw CameraModules.pitch CameraModules.prevPitch"
            + " CameraModules.distance CameraModules.turn CameraModules.fov AmbientRenderHooks.hideWeather AmbientRenderHooks.portalAmount",
        "net.minecraft.client.renderer.RenderGlobal | SimpleVisualModules.celestialRadians SimpleVisualModules.rain TerrainFacings.ordered"
            + " TerrainVisibilityCache.lookup TerrainVisibilityCache.store TerrainVisibilityCache.invalidate AmbientRenderHooks.hideSky"
            + " AmbientRenderHooks.hideClouds ChunkScheduling.runUploads",
        "net.minecraft.client.renderer.WorldRenderer | TransparencyBuffers.enter TransparencyBuffers.leave TransparencyBuffers.distances"
            + " TransparencyBuffers.indices TransparencyBuffers.index TransparencyBuffers.scratch TransparencyBuffers.visited",
        "net.minecraft.client.renderer.ItemRenderer | ClassicAnimationHooks.renderSwing ClassicAnimationHooks.usingSwing",
        "net.minecraft.client.model.ModelBiped | ClassicAnimationHooks.posture",
        "net.minecraft.client.entity.EntityPlayerSP | ParticleChangerModule.emit ForgeSprintInput.isSprintDown",
        "net.minecraft.client.Minecraft | DiscretePlacementInput.individual DiscretePlacementInput.held CosmeticGeometry.release",
        "net.minecraft.entity.player.InventoryPlayer | CameraModules.wheel",
        "net.minecraft.client.gui.FontRenderer | PlayerVisualModules.text",
        "net.minecraft.client.renderer.entity.RenderManager | CameraModules.yaw CameraModules.prevYaw CameraModules.pitch CameraModules.prevPitch"
            + " DecorationRenderHooks.hideDecorativeEntity",
        "net.minecraft.client.renderer.entity.Render | PlayerVisualModules.tagDraw PlayerVisualModules.tagBackground AmbientRenderHooks.hideEntityShadows",
        "net.minecraft.client.renderer.entity.RendererLivingEntity | PlayerVisualModules.tagVisibilityViewer PlayerVisualModules.hitBuffer",
        "net.minecraft.client.renderer.entity.RenderItem | PlayerVisualModules.itemGlint",
        "net.minecraft.client.renderer.entity.layers.LayerArmorBase | PlayerVisualModules.armorGlint",
        "net.minecraft.client.entity.AbstractClientPlayer | PlayerVisualModules.skin",
        "net.minecraft.client.gui.GuiIngame | OverlayModules.hideBoard GuiScaleModule.beginHotbar GuiScaleModule.endHotbar AmbientRenderHooks.hideVignette",
        "net.minecraftforge.client.GuiIngameForge | OverlayModules.renderTitle OverlayModules.hideActionBar",
        "net.minecraft.client.gui.GuiNewChat | OverlayModules.beginChat OverlayModules.endChat OverlayModules.chatOpacity OverlayModules.chatFade"
            + " OverlayModules.chatFadeDouble OverlayModules.chatRect OverlayModules.chatText OverlayModules.newChatLine OverlayModules.chatWidth"
            + " OverlayModules.chatHeight OverlayModules.chatScale",
        "net.minecraft.client.gui.inventory.GuiContainer | GuiScaleModule.beginContainer GuiScaleModule.background GuiScaleModule.endContainer"
            + " GuiScaleModule.beginInput GuiScaleModule.endInput GuiScaleModule.mouseX GuiScaleModule.mouseY",
        "net.minecraft.client.model.ModelPlayer | SkinLayersModule.enter SkinLayersModule.exit",
        "net.minecraft.client.model.ModelRenderer | SkinLayersModule.render",
        "net.minecraft.client.renderer.entity.RenderPlayer | SkinLayersModule.enter SkinLayersModule.exit PredictionHooks.prepareRender PredictionHooks.translateModel",
        "net.minecraft.client.entity.EntityOtherPlayerMP | PredictionHooks.observe",
        "net.minecraft.client.renderer.BlockRendererDispatcher | DecorationRenderHooks.hidePlant",
        "net.minecraft.client.renderer.tileentity.TileEntitySignRenderer | DecorationRenderHooks.hideSign",
        "net.minecraft.client.renderer.tileentity.TileEntityBannerRenderer | DecorationRenderHooks.hideBanner",
        "net.minecraft.client.renderer.tileentity.TileEntityEnchantmentTableRenderer | DecorationRenderHooks.hideEnchantingBook",
        "net.minecraft.tileentity.TileEntityEnchantmentTable | AmbientRenderHooks.hideBookAnimation",
        "net.minecraft.client.renderer.entity.layers.LayerArrow | AmbientRenderHooks.hideStuckArrows",
        "net.minecraft.client.renderer.texture.TextureAtlasSprite | AmbientRenderHooks.freezeStillLiquid",
        "net.minecraft.client.renderer.entity.RenderEntityItem | AmbientRenderHooks.itemCopies",
    })
    void patchesFindTheirShapeInTheStandIn(String target, String hooks) throws IOException {
        // The original bytes are read whole; the transformer gets them unchanged and returns the
        // bytes that are inspected.
        byte[] original;
        // The binary name becomes a class file path, for example net.minecraft.client.Minecraft
        // gives /net/minecraft/client/Minecraft.class. The leading slash makes the lookup absolute
        // rather than relative to this test's package.
        try (InputStream in = getClass().getResourceAsStream("/" + target.replace('.', '/') + ".class")) {
            original = in.readAllBytes();
        }

        // Only the transformer's output is inspected. A hook that the class already called before
        // the transform would also pass, so the test shows that the call is present afterwards.
        Set<String> called = calls(new AlvarixForgeTransformer().transform(target, target, original));

        // split(" ") works on single spaces. A doubled space would produce an empty hook name,
        // which never matches an Owner.method entry and fails the row.
        for (String hook : hooks.split(" ")) assertTrue(called.contains(hook), hook + " in " + called);
    }

    /** The project's methods that the class calls, as SimpleOwner.method. */
    private static Set<String> calls(byte[] bytes) {
        // ClassReader.accept with flags 0 keeps method code, so every method's instruction list is
        // filled.
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        Set<String> called = new TreeSet<>();
        for (MethodNode method : node.methods) {
            // Labels, line numbers and frames are in the list too; the instanceof test below skips
            // them.
            for (AbstractInsnNode instruction : method.instructions) {
                // MethodInsnNode covers invokevirtual, invokestatic, invokespecial and
                // invokeinterface, but not invokedynamic. The owner is an internal name, hence the
                // slash-separated prefix.
                if (instruction instanceof MethodInsnNode call && call.owner.startsWith("pro/alvarix/")) {
                    // Only the part after the last '/' is kept, for example owner
                    // pro/alvarix/client/forge/PlacementTrace with name beforePlace gives
                    // PlacementTrace.beforePlace. A nested owner keeps its '$' form, and overloads
                    // collapse to one entry because the descriptor is dropped.
                    called.add(call.owner.substring(call.owner.lastIndexOf('/') + 1) + "." + call.name);
                }
            }
        }
        // TreeSet removes repeated calls and sorts the rest, so a failure message lists the calls
        // alphabetically.
        return called;
    }
}
