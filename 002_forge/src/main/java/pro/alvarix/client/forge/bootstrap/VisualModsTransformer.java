/*
 * Rewrites the game's EntityRenderer class as it loads so that three camera behaviours call static
 * hooks in ForgeVisualModules: the field-of-view result, the hurt camera shake and the eye height
 * used when placing the camera. transform parses the class into an ASM tree, picks the target
 * methods by descriptor plus one of two accepted names, hands each to its patcher and writes the
 * class back out. Each patcher first looks for an existing hook call, so patching twice adds
 * nothing. It then checks the instruction shape it expects, logs to standard error and leaves the
 * method untouched if the shape differs, and on success sets a system property recording that the
 * patch was applied.
 */
package pro.alvarix.client.forge.bootstrap;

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

public final class VisualModsTransformer {
    private static final String HOOK = "pro/alvarix/client/forge/visual/ForgeVisualModules";

    private VisualModsTransformer() {
    }

    /**
     * Any class other than EntityRenderer is returned as the same array, unparsed. A method
     * matches only when both its descriptor and one of its names agree, so the two (F)V targets
     * are told apart by name. COMPUTE_MAXS recomputes stack and local sizes but not stack map
     * frames, so a patcher that adds a jump target must supply its own frame.
     */
    public static byte[] transform(String name, byte[] bytes) {
        if (!"net.minecraft.client.renderer.EntityRenderer".equals(name)) {
            return bytes;
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        for (MethodNode method : node.methods) {
            if (method.desc.equals("(FZ)F") && named(method, "getFOVModifier", "func_78481_a")) {
                fov(method, node.name);
            }
            if (method.desc.equals("(F)V") && named(method, "hurtCameraEffect", "func_78482_e")) {
                hurt(method);
            }
            if (method.desc.equals("(F)V") && named(method, "orientCamera", "func_78467_g")) {
                sneak(method);
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    private static boolean named(MethodNode m, String mcp, String srg) {
        return m.name.equals(mcp) || m.name.equals(srg);
    }

    /**
     * Finding any call to HOOK with this name means the method already carries the patch; the
     * patchers return early on true so no second hook is inserted.
     */
    private static boolean hooked(MethodNode m, String name) {
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i instanceof MethodInsnNode) {
                MethodInsnNode c = (MethodInsnNode) i;
                if (c.owner.equals(HOOK) && c.name.equals(name)) return true;
            }
        }
        return false;
    }

    /**
     * Patches only when the method reads the GameSettings float fov field exactly once and reads
     * this class's hand modifier fields at least twice. For example, two reads of the base field
     * give base 2, and the method is skipped with a log line.
     */
    private static void fov(MethodNode method, String owner) {
        if (hooked(method, "fixedFov")) return;
        int base = 0;
        int dynamic = 0;
        for (AbstractInsnNode i = method.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i instanceof FieldInsnNode) {
                FieldInsnNode f = (FieldInsnNode) i;
                if (f.getOpcode() != Opcodes.GETFIELD || !f.desc.equals("F")) continue;
                if (f.owner.equals("net/minecraft/client/settings/GameSettings") &&
                    (f.name.equals("fovSetting") || f.name.equals("field_74334_X"))) base++;
                if (f.owner.equals(owner) && dynamicField(f.name)) dynamic++;
            }
        }
        if (base != 1 || dynamic < 2) {
            System.err.println("[Alvarix] FOV presentation pattern unavailable");
            return;
        }
        for (AbstractInsnNode i = method.instructions.getFirst(); i != null; i = i.getNext()) {
            if (!(i instanceof FieldInsnNode)) continue;
            FieldInsnNode f = (FieldInsnNode) i;
            if (f.getOpcode() != Opcodes.GETFIELD || !f.desc.equals("F")) continue;
            String hook = null;
            if (f.owner.equals("net/minecraft/client/settings/GameSettings") &&
                (f.name.equals("fovSetting") || f.name.equals("field_74334_X"))) hook = "fixedFov";
            if (f.owner.equals(owner) && dynamicField(f.name)) hook = "dynamicFov";
            if (hook != null) {
                // Each matched GETFIELD leaves one float on the stack; the (F)F call placed right
                // after it consumes that float and pushes its replacement, so the surrounding
                // arithmetic keeps its stack shape.
                method.instructions.insert(i, new MethodInsnNode(
                    Opcodes.INVOKESTATIC, HOOK, hook, "(F)F", false));
            }
        }
        System.setProperty("alvarix.compat.fovChanger", "true");
    }

    private static boolean dynamicField(String name) {
        return name.equals("fovModifierHand") || name.equals("fovModifierHandPrev") ||
            name.equals("field_78507_R") || name.equals("field_78506_S");
    }

    /**
     * Prepends a guard: when suppressHurtCamera() returns true the method returns at once, and
     * when it returns false IFEQ jumps to the label just past the RETURN and the original body
     * runs.
     */
    private static void hurt(MethodNode method) {
        if (hooked(method, "suppressHurtCamera")) return;
        InsnList guard = new InsnList();
        LabelNode vanilla = new LabelNode();
        guard.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "suppressHurtCamera", "()Z", false));
        guard.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
        guard.add(new InsnNode(Opcodes.RETURN));
        guard.add(vanilla);
        // The jump target needs a frame because the writer does not compute frames; F_SAME fits
        // because at method entry the stack is empty and the locals are only the parameters.
        guard.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        method.instructions.insert(guard);
        System.setProperty("alvarix.compat.noHurtCam", "true");
    }

    /**
     * Requires exactly one getEyeHeight call on Entity; with none or several the call to replace
     * is ambiguous, so the method is left unchanged.
     */
    private static void sneak(MethodNode method) {
        if (hooked(method, "cameraEyeHeight")) return;
        MethodInsnNode eye = null;
        int count = 0;
        for (AbstractInsnNode i = method.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i instanceof MethodInsnNode) {
                MethodInsnNode c = (MethodInsnNode) i;
                if (c.owner.equals("net/minecraft/entity/Entity") && c.desc.equals("()F") &&
                    (c.name.equals("getEyeHeight") || c.name.equals("func_70047_e"))) {
                    eye = c;
                    count++;
                }
            }
        }
        if (count != 1) {
            System.err.println("[Alvarix] Soft Shift presentation pattern unavailable");
            return;
        }
        // The entity receiver is already on the stack at the original call. Pushing local slot 1,
        // which in an instance method with descriptor (F)V is the float parameter, and swapping
        // the virtual call for a static (Entity, float) call keeps the stack balanced.
        method.instructions.insertBefore(eye, new VarInsnNode(Opcodes.FLOAD, 1));
        method.instructions.set(eye, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
            "cameraEyeHeight", "(Lnet/minecraft/entity/Entity;F)F", false));
        System.setProperty("alvarix.compat.softShift", "true");
    }
}
