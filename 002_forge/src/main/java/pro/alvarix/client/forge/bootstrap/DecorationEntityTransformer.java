/*
 * Puts a filter at the start of RenderManager's entity visibility check, matched by SIGNATURE and
 * either of two names. When DecorationRenderHooks.hideDecorativeEntity answers true, the method
 * returns false; otherwise control falls through to the existing body. The method must be unique,
 * concrete, non-static and non-empty; if not, unchanged() logs and the bytes are kept. A method
 * that already calls the hook is left as is, without a log line.
 */
package pro.alvarix.client.forge.bootstrap;

import static org.objectweb.asm.Opcodes.ACC_ABSTRACT;
import static org.objectweb.asm.Opcodes.ACC_NATIVE;
import static org.objectweb.asm.Opcodes.ACC_STATIC;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.ICONST_0;
import static org.objectweb.asm.Opcodes.IFEQ;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.IRETURN;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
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

final class DecorationEntityTransformer {
    private static final String TARGET =
            "net.minecraft.client.renderer.entity.RenderManager";
    private static final String HOOK =
            "pro/alvarix/client/forge/engine/DecorationRenderHooks";
    /**
     * An entity, a camera and three doubles in, a boolean out.
     */
    private static final String SIGNATURE = "(Lnet/minecraft/entity/Entity;"
            + "Lnet/minecraft/client/renderer/culling/ICamera;DDD)Z";

    private DecorationEntityTransformer() {
    }

    static byte[] transform(String name, byte[] original) {
        if (!TARGET.equals(name) || original == null) {
            return original;
        }
        ClassNode node = new ClassNode();
        new ClassReader(original).accept(node, 0);
        MethodNode target = null;
        for (MethodNode method : node.methods) {
            if (SIGNATURE.equals(method.desc)
                    && (method.name.equals("shouldRender")
                    || method.name.equals("func_178635_a"))) {
                // A second match, or one with no body or no this in slot 0, makes the target
                // ambiguous or unusable, so the class is left alone.
                if (target != null || (method.access & (ACC_ABSTRACT
                        | ACC_NATIVE | ACC_STATIC)) != 0) {
                    return unchanged(original);
                }
                target = method;
            }
        }
        if (target == null || target.instructions.size() == 0) {
            return unchanged(original);
        }

        // Only a call to hideDecorativeEntity counts as a previous install. Other calls to the
        // hook class do not stop the insert.
        for (AbstractInsnNode instruction = target.instructions.getFirst();
             instruction != null; instruction = instruction.getNext()) {
            if (instruction instanceof MethodInsnNode) {
                MethodInsnNode call = (MethodInsnNode) instruction;
                if (HOOK.equals(call.owner)
                        && "hideDecorativeEntity".equals(call.name)) {
                    return original;
                }
            }
        }

        InsnList filter = new InsnList();
        LabelNode upstream = new LabelNode();
        // Slot 1 is the Entity parameter, since slot 0 is this.
        filter.add(new VarInsnNode(ALOAD, 1));
        filter.add(new MethodInsnNode(INVOKESTATIC, HOOK,
                "hideDecorativeEntity",
                "(Lnet/minecraft/entity/Entity;)Z", false));
        // A false (0) answer jumps to the existing body. A true answer pushes 0 and returns it, so
        // the check reports false and the entity is not drawn.
        filter.add(new JumpInsnNode(IFEQ, upstream));
        filter.add(new InsnNode(ICONST_0));
        filter.add(new InsnNode(IRETURN));
        filter.add(upstream);
        // The jump target at the method head has the entry locals and an empty stack, so F_SAME
        // describes it. COMPUTE_MAXS below does not build frames.
        filter.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        target.instructions.insert(filter);

        ClassWriter writer = new ClassWriter(
                ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        // Signals that the decorative entity filter hook is installed.
        System.setProperty("alvarix.compat.decorationEntities", "true");
        System.out.println("[Alvarix] Configurable painting/empty-frame "
                + "visibility; original entities and interactions retained");
        return writer.toByteArray();
    }

    /**
     * Logs the skip and returns the input array as it was.
     */
    private static byte[] unchanged(byte[] original) {
        System.out.println("[Alvarix] Decorative entity filtering skipped: "
                + "RenderManager signature differs");
        return original;
    }
}
