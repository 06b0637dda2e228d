/*
 * Rewrites nine named client classes with the ASM tree API so that scenery effects can be hidden
 * or adjusted through static methods on AmbientRenderHooks. transform parses the class and walks
 * each concrete instance method. A matching method gets one of three edits: its portal-time field
 * reads are wrapped, a guard is put at its head that returns early when a boolean hook answers
 * true, or its int returns are passed through a hook. Code that already calls the hook class is
 * skipped, so a second pass adds nothing. If no method changed, the input bytes come back as they
 * were.
 */
package pro.alvarix.client.forge.bootstrap;

import static org.objectweb.asm.Opcodes.ACC_ABSTRACT;
import static org.objectweb.asm.Opcodes.ACC_NATIVE;
import static org.objectweb.asm.Opcodes.ACC_STATIC;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.GETFIELD;
import static org.objectweb.asm.Opcodes.IFEQ;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.IRETURN;
import static org.objectweb.asm.Opcodes.RETURN;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class AmbientRenderTransformer {
    /**
     * Internal, slash-separated class name. It is the owner of every inserted call, and finding it
     * as a call owner is how existing hooks are detected.
     */
    private static final String HOOK =
            "pro/alvarix/client/forge/engine/AmbientRenderHooks";

    private AmbientRenderTransformer() {
    }

    /**
     * name is the dotted class name. Other classes and null input return the same array.
     */
    static byte[] transform(String name, byte[] original) {
        boolean world = "net.minecraft.client.multiplayer.WorldClient".equals(name);
        boolean global = "net.minecraft.client.renderer.RenderGlobal".equals(name);
        boolean renderer = "net.minecraft.client.renderer.EntityRenderer".equals(name);
        boolean items = "net.minecraft.client.renderer.entity.RenderEntityItem".equals(name);
        boolean book = "net.minecraft.tileentity.TileEntityEnchantmentTable".equals(name);
        boolean arrows = "net.minecraft.client.renderer.entity.layers.LayerArrow".equals(name);
        boolean entity = "net.minecraft.client.renderer.entity.Render".equals(name);
        boolean gui = "net.minecraft.client.gui.GuiIngame".equals(name);
        boolean sprite = "net.minecraft.client.renderer.texture.TextureAtlasSprite"
                .equals(name);
        if (original == null || !(world || global || renderer || items || book
                || arrows || entity || gui || sprite)) {
            return original;
        }

        ClassNode node = new ClassNode();
        // Read with flags 0, so the existing stack map frames stay in the tree and are written
        // back as they are, because the writer below computes only max sizes.
        new ClassReader(original).accept(node, 0);
        int changes = 0;
        for (MethodNode method : node.methods) {
            // Abstract and native methods have no body to patch. Static methods are skipped too,
            // which keeps slot 0 as this for the ALOAD 0 added for the book and sprite hooks.
            if ((method.access & (ACC_ABSTRACT | ACC_NATIVE | ACC_STATIC)) != 0) {
                continue;
            }
            // Each float GETFIELD of one of the four portal-time names gets portalAmount(F)F right
            // after it. The stack still holds one float: a read of 0.5 leaves portalAmount(0.5)
            // for the code that follows.
            if (renderer
                    && named(method, "setupCameraTransform", "func_78479_a")
                    && method.desc.equals("(FI)V")) {
                // Iterates a snapshot array, so the calls inserted during the loop are not visited
                // again.
                for (AbstractInsnNode instruction :
                        method.instructions.toArray()) {
                    if (!(instruction instanceof FieldInsnNode)) {
                        continue;
                    }
                    FieldInsnNode field = (FieldInsnNode) instruction;
                    if (field.getOpcode() == GETFIELD
                            && field.desc.equals("F")
                            && (field.name.equals("timeInPortal")
                            || field.name.equals("prevTimeInPortal")
                            || field.name.equals("field_71086_bY")
                            || field.name.equals("field_71080_cy"))) {
                        // A read already followed by a hook call was wrapped by an earlier pass.
                        AbstractInsnNode next = field.getNext();
                        if (next instanceof MethodInsnNode
                                && HOOK.equals(((MethodInsnNode) next).owner)) {
                            continue;
                        }
                        method.instructions.insert(field,
                                new MethodInsnNode(INVOKESTATIC, HOOK,
                                        "portalAmount", "(F)F", false));
                        changes++;
                    }
                }
            }
            // Each branch below pairs a class flag with a distinct method name, so at most one of
            // them sets hook for a given method.
            String hook = null;
            if (world && method.desc.equals("(III)V")
                    && named(method, "doVoidFogParticles", "func_73029_E")) {
                hook = "hideAmbient";
            }
            if (global && method.desc.equals("(FI)V")
                    && named(method, "renderSky", "func_174976_a")) {
                hook = "hideSky";
            }
            if (global && method.desc.equals("(FI)V")
                    && named(method, "renderClouds", "func_180447_b")) {
                hook = "hideClouds";
            }
            if (renderer && method.desc.equals("(F)V")
                    && named(method, "renderRainSnow", "func_78474_d")) {
                hook = "hideWeather";
            }
            if (book && method.desc.equals("()V")
                    && named(method, "update", "func_73660_a")) {
                hook = "hideBookAnimation";
            }
            if (arrows && method.desc.equals(
                    "(Lnet/minecraft/entity/EntityLivingBase;FFFFFFF)V")
                    && named(method, "doRenderLayer", "func_177141_a")) {
                hook = "hideStuckArrows";
            }
            if (entity && method.desc.equals(
                    "(Lnet/minecraft/entity/Entity;DDDFF)V")
                    && named(method, "renderShadow", "func_76975_c")) {
                hook = "hideEntityShadows";
            }
            if (gui && method.desc.equals(
                    "(FLnet/minecraft/client/gui/ScaledResolution;)V")
                    && named(method, "renderVignette", "func_180480_a")) {
                hook = "hideVignette";
            }
            if (sprite && method.desc.equals("()V")
                    && named(method, "updateAnimation", "func_94219_l")) {
                hook = "freezeStillLiquid";
            }
            boolean item = items
                    && method.desc.equals("(Lnet/minecraft/item/ItemStack;)I")
                    && method.name.equals("func_177078_a");
            if (hook == null && !item) {
                continue;
            }
            // A call to the hook class anywhere in the method marks it as already patched.
            boolean installed = false;
            for (AbstractInsnNode instruction = method.instructions.getFirst();
                 instruction != null;
                 instruction = instruction.getNext()) {
                if (instruction instanceof MethodInsnNode
                        && HOOK.equals(((MethodInsnNode) instruction).owner)) {
                    installed = true;
                }
            }
            if (installed) {
                continue;
            }
            if (item) {
                for (AbstractInsnNode instruction =
                             method.instructions.getFirst();
                     instruction != null;
                     instruction = instruction.getNext()) {
                    // A hook call goes before every IRETURN, so the returned int becomes
                    // itemCopies(value). A method with two returns gets two calls but still adds
                    // one to changes.
                    if (instruction.getOpcode() == IRETURN) {
                        method.instructions.insertBefore(instruction,
                                new MethodInsnNode(INVOKESTATIC, HOOK,
                                        "itemCopies", "(I)I", false));
                    }
                }
            } else {
                // Guard at the method head: call the hook and, if it gives true, return at once. A
                // false (0) result jumps to the untouched body. A plain RETURN is valid because
                // every descriptor matched above ends in V.
                InsnList head = new InsnList();
                LabelNode originalBody = new LabelNode();
                // Only the book and sprite hooks take the instance, so this is pushed just for
                // them, matching the descriptor chosen below.
                if (book || sprite) {
                    head.add(new VarInsnNode(ALOAD, 0));
                }
                head.add(new MethodInsnNode(INVOKESTATIC, HOOK, hook,
                        book ? "(Lnet/minecraft/tileentity/"
                                + "TileEntityEnchantmentTable;)Z"
                                : sprite
                                ? "(Lnet/minecraft/client/"
                                + "renderer/texture/"
                                + "TextureAtlasSprite;)Z"
                                : "()Z",
                        false));
                head.add(new JumpInsnNode(IFEQ, originalBody));
                head.add(new InsnNode(RETURN));
                head.add(originalBody);
                // The jump target needs a frame. At the method start the locals are unchanged and
                // the stack is empty, so F_SAME fits.
                head.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
                // insert with no anchor puts the guard before the first existing instruction.
                method.instructions.insert(head);
            }
            changes++;
        }

        // No matching method or signature was found. The log names the class, and the input bytes
        // are kept.
        if (changes == 0) {
            System.out.println("[Alvarix] Optional scenery unchanged: "
                    + "signature unavailable in " + name);
            return original;
        }
        // COMPUTE_MAXS recomputes max stack, since the inserted calls and argument loads push
        // extra values. Frames are not computed.
        ClassWriter writer = new ClassWriter(
                ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        System.out.println("[Alvarix] Optional scenery passes: "
                + name + " (" + changes + ")");
        return writer.toByteArray();
    }

    /**
     * True when the method's name equals either of the two given names.
     */
    private static boolean named(MethodNode method, String mcp, String srg) {
        return method.name.equals(mcp) || method.name.equals(srg);
    }
}
