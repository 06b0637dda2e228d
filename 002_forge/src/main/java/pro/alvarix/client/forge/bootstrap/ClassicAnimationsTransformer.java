/*
 * Rewrites ItemRenderer and ModelBiped so that first-person item motion and the biped pose pass
 * through static methods on ClassicAnimationHooks. For ModelBiped, every return of
 * setRotationAngles first calls posture with the model and its entity argument. For ItemRenderer,
 * renderItemInFirstPerson has its swing-progress result filtered by renderSwing. Each of its
 * transformFirstPersonItem calls whose second argument is the constant 1.0 gets that argument
 * replaced by usingSwing. Any count mismatch returns the original bytes, so a partial rewrite is
 * never written. On success, system properties record which classes were patched.
 */
package pro.alvarix.client.forge.bootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class ClassicAnimationsTransformer {
    private static final String HOOK =
            "pro/alvarix/client/forge/visual/ClassicAnimationHooks";

    private ClassicAnimationsTransformer() {
    }

    public static byte[] transform(String name, byte[] original) {
        boolean item = "net.minecraft.client.renderer.ItemRenderer".equals(name);
        boolean model = "net.minecraft.client.model.ModelBiped".equals(name);
        if (!item && !model) {
            return original;
        }

        ClassNode node = new ClassNode();
        new ClassReader(original).accept(node, 0);
        int changes = 0;
        for (MethodNode method : node.methods) {
            boolean relevant;
            if (item) {
                relevant = method.desc.equals("(F)V")
                        && named(method.name, "renderItemInFirstPerson", "func_78440_a");
            } else {
                relevant = method.desc.equals("(FFFFFFLnet/minecraft/entity/Entity;)V")
                        && named(method.name, "setRotationAngles", "func_78087_a");
            }
            if (!relevant) {
                continue;
            }
            // An existing hook call means the method was patched before, so the whole class is
            // returned unchanged.
            for (AbstractInsnNode insn = method.instructions.getFirst();
                    insn != null; insn = insn.getNext()) {
                if (insn instanceof MethodInsnNode
                        && ((MethodInsnNode) insn).owner.equals(HOOK)) {
                    return original;
                }
            }

            // Slot 0 is this, slots 1 to 6 hold the six float parameters, and slot 7 is the
            // Entity. posture therefore gets the model and that entity before each RETURN.
            if (model) {
                for (AbstractInsnNode insn = method.instructions.getFirst();
                        insn != null; insn = insn.getNext()) {
                    if (insn.getOpcode() != Opcodes.RETURN) {
                        continue;
                    }
                    InsnList call = new InsnList();
                    call.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    call.add(new VarInsnNode(Opcodes.ALOAD, 7));
                    call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                            "posture",
                            "(Lnet/minecraft/client/model/ModelBiped;"
                                    + "Lnet/minecraft/entity/Entity;)V", false));
                    method.instructions.insertBefore(insn, call);
                    changes += 1;
                }
                // The pose edit is all a ModelBiped method needs. The item logic below is for
                // ItemRenderer only.
                continue;
            }

            // The itemToRender field is loaded in both item hooks. If several fields match, the
            // last one wins.
            FieldNode stackField = null;
            for (FieldNode fieldNode : node.fields) {
                if (fieldNode.desc.equals("Lnet/minecraft/item/ItemStack;")
                        && named(fieldNode.name, "itemToRender", "field_78453_b")) {
                    stackField = fieldNode;
                }
            }
            // Finds the local that stores getSwingProgress's result by looking past labels, line
            // numbers and frames. For example, FSTORE 4 after the call gives swingSlot 4, the
            // value later fed to usingSwing.
            int swingSlot = -1;
            for (AbstractInsnNode insn = method.instructions.getFirst();
                    insn != null; insn = insn.getNext()) {
                if (!(insn instanceof MethodInsnNode)) {
                    continue;
                }
                MethodInsnNode methodCall = (MethodInsnNode) insn;
                if (methodCall.desc.equals("(F)F")
                        && named(methodCall.name, "getSwingProgress", "func_70678_g")) {
                    AbstractInsnNode next = executable(insn.getNext());
                    if (next instanceof VarInsnNode
                            && next.getOpcode() == Opcodes.FSTORE) {
                        swingSlot = ((VarInsnNode) next).var;
                    }
                }
            }
            // Without the field or the stored swing slot, neither item hook can be built.
            if (stackField == null || swingSlot < 0) {
                return original;
            }

            int progressHooks = 0;
            for (AbstractInsnNode insn = method.instructions.getFirst();
                    insn != null; insn = insn.getNext()) {
                if (!(insn instanceof MethodInsnNode)) {
                    continue;
                }
                MethodInsnNode methodCall = (MethodInsnNode) insn;
                if (!methodCall.desc.equals("(F)F")
                        || !named(methodCall.name, "getSwingProgress", "func_70678_g")) {
                    continue;
                }
                // Added right after the call, while its float is on the stack: the stack is pushed
                // and renderSwing(F, ItemStack)F leaves one float, so the following store keeps
                // the filtered value. The inserted call is named renderSwing, so the loop does not
                // match it again.
                InsnList progress = new InsnList();
                progress.add(new VarInsnNode(Opcodes.ALOAD, 0));
                progress.add(new FieldInsnNode(Opcodes.GETFIELD, node.name,
                        stackField.name, stackField.desc));
                progress.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                        "renderSwing",
                        "(FLnet/minecraft/item/ItemStack;)F", false));
                method.instructions.insert(insn, progress);
                progressHooks += 1;
            }
            // Exactly one getSwingProgress call must have been wrapped. Zero or several mean the
            // method differs from the expected shape.
            if (progressHooks != 1) {
                return original;
            }
            for (AbstractInsnNode insn = method.instructions.getFirst();
                    insn != null; insn = insn.getNext()) {
                if (!(insn instanceof MethodInsnNode)) {
                    continue;
                }
                MethodInsnNode methodCall = (MethodInsnNode) insn;
                if (!methodCall.owner.equals(node.name)
                        || !methodCall.desc.equals("(FF)V")
                        || !named(methodCall.name, "transformFirstPersonItem", "func_178096_b")) {
                    continue;
                }
                // Walks back over pseudo-instructions, whose opcode is -1, to find the instruction
                // that pushed the second argument.
                AbstractInsnNode previous = insn.getPrevious();
                while (previous != null && previous.getOpcode() < 0) {
                    previous = previous.getPrevious();
                }
                if (previous == null
                        || previous.getOpcode() != Opcodes.FCONST_1) {
                    continue;
                }
                // The stack holds the two arguments, ending in 1.0. The swing value and the stack
                // are pushed, and usingSwing(1.0, swing, stack) consumes the 1.0 and leaves the
                // float that becomes the new second argument.
                InsnList call = new InsnList();
                call.add(new VarInsnNode(Opcodes.FLOAD, swingSlot));
                call.add(new VarInsnNode(Opcodes.ALOAD, 0));
                call.add(new FieldInsnNode(Opcodes.GETFIELD, node.name,
                        stackField.name, stackField.desc));
                call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                        "usingSwing",
                        "(FFLnet/minecraft/item/ItemStack;)F", false));
                method.instructions.insertBefore(insn, call);
                changes += 1;
            }
        }

        // ItemRenderer needs four rewritten transformFirstPersonItem calls, since the swing hook
        // is counted apart. ModelBiped needs one RETURN.
        int expected = item ? 4 : 1;
        if (changes != expected) {
            System.err.println("[Alvarix] Classic animation signature mismatch: "
                    + name + "; original presentation retained");
            return original;
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        // Each class sets its own flag. The combined flag is set by whichever of the two classes
        // is patched second, once both flags read true.
        System.setProperty(item ? "alvarix.compat.classicItemAnimation" :
                "alvarix.compat.classicPlayerPose", "true");
        if (Boolean.getBoolean("alvarix.compat.classicItemAnimation")
                && Boolean.getBoolean("alvarix.compat.classicPlayerPose")) {
            System.setProperty("alvarix.compat.classicAnimations", "true");
        }
        System.out.println("[Alvarix] Classic presentation installed: "
                + name + "; original gameplay untouched");
        return writer.toByteArray();
    }

    private static boolean named(String name, String mcp, String srg) {
        return name.equals(mcp) || name.equals(srg);
    }

    /**
     * Returns the first real instruction at or after insn, skipping labels, line numbers and
     * frames, or null at the end of the list.
     */
    private static AbstractInsnNode executable(AbstractInsnNode insn) {
        while (insn != null && insn.getOpcode() < 0) {
            insn = insn.getNext();
        }
        return insn;
    }
}
