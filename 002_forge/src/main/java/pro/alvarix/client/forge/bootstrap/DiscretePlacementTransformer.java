/*
 * Rewrites the game client class so that its two right-click calls in the tick method go through
 * static methods of an input class, one for the pressed-key path and one for the held-key path.
 * Each call is identified by scanning the instructions before it for the field and method
 * references that guard it, and the rewrite proceeds only when exactly two calls exist and both
 * paths are found. The class is made to implement an access interface and gains a synthetic bridge
 * that still invokes the original right-click method. The interface also marks the class as
 * already patched.
 */
package pro.alvarix.client.forge.bootstrap;

import static org.objectweb.asm.Opcodes.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class DiscretePlacementTransformer {
    private static final String INPUT = "pro/alvarix/client/forge/engine/DiscretePlacementInput";
    private static final String ACCESS = "pro/alvarix/client/forge/engine/DiscreteUseAccess";
    private DiscretePlacementTransformer() {}

    public static byte[] transform(final String className, final byte[] bytes) {
        if (!"net.minecraft.client.Minecraft".equals(className)) return bytes;
        final ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        // The interface is present only after a rewrite, so this stops a second patch.
        if (node.interfaces.contains(ACCESS)) return bytes;
        MethodInsnNode individual = null, held = null;
        int calls = 0;
        for (final MethodNode method : node.methods) {
            // Only no-arg void methods named as the tick method are searched; calls counts matches
            // across all of them.
            if (!method.desc.equals("()V") || !(method.name.equals("runTick") || method.name.equals("func_71407_l"))) continue;
            for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                if (!(insn instanceof MethodInsnNode)) continue;
                final MethodInsnNode call = (MethodInsnNode) insn;
                // Only no-arg void calls on this class itself to right-click, under either name,
                // are considered.
                if (!call.owner.equals(node.name) || !call.desc.equals("()V") || !(call.name.equals("rightClickMouse") || call.name.equals("func_147121_ag"))) continue;
                calls++;
                // Scan backwards over the conditions guarding this call to tell the pressed and held paths apart.
                boolean useKey = false, pulse = false, hold = false, delay = false, using = false; int opcodes = 0;
                // Labels, frames and line numbers have opcode -1 and do not count toward the
                // 24-instruction limit; the scan stops at an earlier click call so that guards of
                // a previous branch are not attributed to this one.
                for (AbstractInsnNode scan = insn.getPrevious(); scan != null && opcodes < 24; scan = scan.getPrevious()) {
                    if (scan.getOpcode() >= 0) opcodes++;
                    if (scan instanceof FieldInsnNode) {
                        final FieldInsnNode field = (FieldInsnNode) scan; if (field.owner.equals("net/minecraft/client/settings/GameSettings") && (field.name.equals("keyBindUseItem") || field.name.equals("field_74313_G"))) useKey = true;
                        if (field.owner.equals(node.name) && field.desc.equals("I") && (field.name.equals("rightClickDelayTimer") || field.name.equals("field_71467_ac"))) delay = true;
                    }
                    if (scan instanceof MethodInsnNode) {
                        final MethodInsnNode scanned = (MethodInsnNode) scan;
                        if (scanned.owner.equals(node.name) && (scanned.name.equals("rightClickMouse") || scanned.name.equals("func_147121_ag") || scanned.name.equals("clickMouse") || scanned.name.equals("func_147116_af"))) break;
                        if (scanned.owner.equals("net/minecraft/client/settings/KeyBinding") && scanned.desc.equals("()Z")) { pulse |= scanned.name.equals("isPressed") || scanned.name.equals("func_151468_f"); hold |= scanned.name.equals("isKeyDown") || scanned.name.equals("func_151470_d"); }
                        using |= scanned.desc.equals("()Z") && (scanned.name.equals("isUsingItem") || scanned.name.equals("func_71039_bw"));
                    }
                }
                // Pressed path means the use key is read through isPressed, with no isKeyDown and
                // no delay timer; the held path needs isKeyDown, the timer and an isUsingItem
                // check. A later call matching the same path overwrites the earlier one.
                if (useKey && pulse && !hold && !delay) individual = call;
                if (useKey && hold && delay && using) held = call;
            }
        }
        // For example, a single call, or both calls classified as the same path, leaves one
        // variable null and keeps the original class.
        if (calls != 2 || individual == null || held == null || !individual.name.equals(held.name)) { System.err.println("[Alvarix] Discrete placement signature mismatch: vanilla retained"); return bytes; }
        final String original = individual.name;
        // Each call is rewritten in place: the receiver already on the stack becomes the single
        // Minecraft argument of the static method, so no stack setup changes.
        for (final MethodInsnNode call : new MethodInsnNode[] {individual, held}) {
            call.setOpcode(INVOKESTATIC); call.owner = INPUT; call.name = call == individual ? "individual" : "held";
            call.desc = "(Lnet/minecraft/client/Minecraft;)V"; call.itf = false;
        }
        node.interfaces.add(ACCESS);
        // INVOKESPECIAL binds to this class's own implementation; the equal-name check means
        // original carries whichever naming scheme the class uses.
        final MethodNode bridge = new MethodNode(ACC_PUBLIC + ACC_SYNTHETIC, "alvarix$originalRightClick", "()V", null, null);
        bridge.instructions.add(new VarInsnNode(ALOAD, 0)); bridge.instructions.add(new MethodInsnNode(INVOKESPECIAL, node.name, original, "()V", false));
        bridge.instructions.add(new InsnNode(RETURN)); node.methods.add(bridge);
        // The property lets other code see that the rewrite was applied.
        final ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS); node.accept(writer); System.setProperty("alvarix.compat.discretePlacement", "true");
        System.out.println("[Alvarix] Individual block cadence installed; original held guards / 4-tick timer"); return writer.toByteArray();
    }
}
