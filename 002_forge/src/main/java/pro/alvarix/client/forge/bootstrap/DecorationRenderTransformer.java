/*
 * Patches one of four renderer classes as it loads, so that a static hook can stop a decoration
 * from being drawn. transform picks the target and hook by class name, finds the one render method
 * that matches by descriptor and by either name, and inserts a guard at its start that calls the
 * hook and returns early when the hook answers true. A method that already calls the hook class is
 * returned as it is, and any unexpected shape keeps the original bytes and logs a line. On success
 * it sets a system property named after the hook.
 */
package pro.alvarix.client.forge.bootstrap;

import static org.objectweb.asm.Opcodes.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class DecorationRenderTransformer {
    private static final String HOOK = "pro/alvarix/client/forge/engine/DecorationRenderHooks";
    private static final String STATE = "Lnet/minecraft/block/state/IBlockState;"; private static final String POSITION = "Lnet/minecraft/util/BlockPos;";
    private static final String ACCESS = "Lnet/minecraft/world/IBlockAccess;"; private static final String BLOCK_RENDERER = "net.minecraft.client.renderer.BlockRendererDispatcher";
    private DecorationRenderTransformer() {
    }
    /**
     * Returns rewritten bytes only for the four recognised class names, and returns the input
     * array for every other class.
     */
    public static byte[] transform(String className, byte[] bytes) {
        if (bytes == null) return bytes;

        final boolean block;
        final String blocked;
        final String hook;
        // block selects the block-dispatcher form, which returns boolean and takes state, position
        // and access; the other three forms use blocked as the tile entity type of the first
        // parameter.
        if (BLOCK_RENDERER.equals(className)) {
            block = true; blocked = null; hook = "hidePlant";
        } else if (className.equals("net.minecraft.client.renderer.tileentity.TileEntitySignRenderer")) {
            block = false; blocked = "net/minecraft/tileentity/TileEntitySign"; hook = "hideSign";
        } else if (className.equals("net.minecraft.client.renderer.tileentity.TileEntityBannerRenderer")) {
            block = false; blocked = "net/minecraft/tileentity/TileEntityBanner"; hook = "hideBanner";
        } else if (className.equals("net.minecraft.client.renderer.tileentity.TileEntityEnchantmentTableRenderer")) {
            block = false; blocked = "net/minecraft/tileentity/TileEntityEnchantmentTable"; hook = "hideEnchantingBook";
        } else {
            return bytes;
        }
        // Tile-entity form is entity, three doubles, a float and an int; for signs this gives
        // "(Lnet/minecraft/tileentity/TileEntitySign;DDDFI)V".
        final String desc = block ? "(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/util/BlockPos;Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/client/renderer/WorldRenderer;)Z"
                : "(L" + blocked + ";DDDFI)V";
        final String mcpName = block ? "renderBlock" : "renderTileEntityAt";
        final String srgName = block ? "func_175018_a" : "func_180535_a";
        final ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        MethodNode method = null;
        for (final MethodNode candidate : node.methods)
            if (desc.equals(candidate.desc) && (mcpName.equals(candidate.name) || srgName.equals(candidate.name))) {
                // The three flags are distinct bits, so their sum acts as a mask; a second match,
                // an abstract, native or static method, or an empty body aborts the transform,
                // because the guard assumes slot 0 is this.
                if (method != null || (candidate.access & ACC_ABSTRACT + ACC_NATIVE + ACC_STATIC) != 0 || candidate.instructions.size() == 0)
                    return unchanged(bytes, className);
                method = candidate;
            }
        if (method == null) return unchanged(bytes, className);
        // Any call to the hook class means the guard is already there, so repeated transforms do
        // not stack guards.
        for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext())
            if (instruction instanceof MethodInsnNode && HOOK.equals(((MethodInsnNode) instruction).owner)) return bytes;

        // Return early from the renderer when the hook reports the decoration as hidden.
        final InsnList guard = new InsnList();
        // Slot 1 is the first parameter; for tile entities the doubles take slots 2 to 7 and the
        // float slot 8, so ILOAD 9 reads the trailing int.
        guard.add(new VarInsnNode(ALOAD, 1));
        if (block) {guard.add(new VarInsnNode(ALOAD, 2)); guard.add(new VarInsnNode(ALOAD, 3));}
        else guard.add(new VarInsnNode(ILOAD, 9));
        guard.add(new MethodInsnNode(INVOKESTATIC, HOOK, hook, block ? "(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/util/BlockPos;Lnet/minecraft/world/IBlockAccess;)Z"
                : "(L" + blocked + ";I)Z", false));
        final LabelNode upstream = new LabelNode();
        // When the hook returns 0 (false) the jump skips the return and the original body runs
        // unchanged; the block form returns false to its boolean caller.
        guard.add(new JumpInsnNode(IFEQ, upstream));
        if (block) guard.add(new InsnNode(ICONST_0));
        guard.add(new InsnNode(block ? IRETURN : RETURN)); guard.add(upstream);
        // F_SAME is valid here because locals equal those at method entry and the stack is empty
        // at the label.
        guard.add(new FrameNode(F_SAME, 0, null, 0, null));
        // insert without an anchor places the guard before the first existing instruction.
        method.instructions.insert(guard);

        // COMPUTE_MAXS recalculates stack and local sizes but not frames, which is why the frame
        // node above is added by hand.
        final ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        System.setProperty("alvarix.compat.decoration." + hook, "true");
        System.out.println("[Alvarix] Optional decoration presentation filter installed: " + hook);
        return writer.toByteArray();
    }
    /**
     * Logs the class name and hands back the input untouched.
     */
    private static byte[] unchanged(final byte[] bytes, final String className) {
        System.out.println("[Alvarix] Decoration filter keeps upstream renderer: signature differs for " + className); return bytes;
    }
}
