/*
 * Looks for the right-click call inside the tick method that is guarded by the delay timer, a
 * key-binding isKeyDown test and an isUsingItem test, and replaces it with a static call on the
 * input pipeline class. Candidates are found by scanning backwards a bounded distance from each
 * rightClickMouse call, and the edit happens only when exactly one call qualifies.
 */
package pro.alvarix.client.forge.bootstrap;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** Routes vanilla's held right-click repeat in runTick through the input pipeline. */
final class VanillaHeldUseTransformer {
    private static final String INPUT = "pro/alvarix/client/forge/engine/AlvarixModernInputPipeline";

    private VanillaHeldUseTransformer() {
    }

    /**
     * Returns 1 when the call was replaced or a pipeline call is already present, and 0 otherwise;
     * only the first ()V method with either tick name is examined, because every path after that
     * name test returns.
     */
    static int patch(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!method.desc.equals("()V") || !method.name.equals("runTick") && !method.name.equals("func_71407_l")) {
                continue;
            }
            MethodInsnNode rightClick = null;
            int matches = 0;
            for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null;
                    instruction = instruction.getNext()) {
                if (!(instruction instanceof MethodInsnNode)) {
                    continue;
                }
                MethodInsnNode call = (MethodInsnNode) instruction;
                // A call that is already present marks the method as done, so it is reported as
                // patched without any further change.
                if (call.owner.equals(INPUT) && call.name.equals("vanillaHeldRightClick")) {
                    return 1;
                }
                if (!call.owner.equals(node.name) || !call.desc.equals("()V")
                        || !call.name.equals("rightClickMouse") && !call.name.equals("func_147121_ag")) {
                    continue;
                }
                boolean delay = false;
                boolean key = false;
                boolean using = false;
                int steps = 0;
                // Looks back at most 24 real instructions, since pseudo-nodes are not counted, and
                // stops at an earlier rightClickMouse call so that conditions guarding that call
                // are not credited to this one.
                for (AbstractInsnNode scan = instruction.getPrevious(); scan != null && steps < 24; scan = scan.getPrevious()) {
                    if (scan.getOpcode() >= 0) {
                        steps++;
                    }
                    if (scan instanceof FieldInsnNode) {
                        FieldInsnNode field = (FieldInsnNode) scan;
                        if (field.getOpcode() == Opcodes.GETFIELD && field.owner.equals(node.name)
                                && field.desc.equals("I")
                                && (field.name.equals("rightClickDelayTimer") || field.name.equals("field_71467_ac"))) {
                            delay = true;
                        }
                    }
                    if (scan instanceof MethodInsnNode) {
                        MethodInsnNode invoke = (MethodInsnNode) scan;
                        if (invoke.owner.equals(node.name)
                                && (invoke.name.equals("rightClickMouse") || invoke.name.equals("func_147121_ag"))) {
                            break;
                        }
                        if (invoke.owner.equals("net/minecraft/client/settings/KeyBinding")
                                && invoke.desc.equals("()Z")
                                && (invoke.name.equals("isKeyDown") || invoke.name.equals("func_151470_d"))) {
                            key = true;
                        }
                        // isUsingItem is matched on any owner, unlike isKeyDown, which must belong
                        // to KeyBinding.
                        if (invoke.desc.equals("()Z")
                                && (invoke.name.equals("isUsingItem") || invoke.name.equals("func_71039_bw"))) {
                            using = true;
                        }
                    }
                }
                if (delay && key && using) {
                    rightClick = call;
                    matches++;
                }
            }
            // No qualifying call, or more than one, leaves the method unchanged.
            if (matches != 1) {
                return 0;
            }
            // For an instance call, the receiver that rightClickMouse would have consumed becomes
            // the single argument of the static call, so the operand stack is left the same.
            method.instructions.set(rightClick, new MethodInsnNode(Opcodes.INVOKESTATIC, INPUT,
                    "vanillaHeldRightClick", "(Lnet/minecraft/client/Minecraft;)V", false));
            return 1;
        }
        return 0;
    }
}
