/*
 * Rewrites one call in the terrain-setup method of the render-global class so that a for-each over
 * EnumFacing.values() gets its array from TerrainFacings.ordered() instead. transform looks for
 * the single method with the expected descriptor under either accepted name, then for its single
 * values() call. It asks readOnlyForEach to confirm that this call feeds exactly the standard
 * compiled shape of an array for-each and nothing else. Only then is the call swapped, the class
 * rewritten and the change logged. Every failed match goes through unchanged, which logs that the
 * upstream path was kept and returns the original bytes.
 */
package pro.alvarix.client.forge.bootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class TerrainIterationTransformer {
    /**
     * Dotted binary name, compared against the className argument; the other constants are
     * internal slash names or method descriptors.
     */
    private static final String TARGET = "net.minecraft.client.renderer.RenderGlobal";
    private static final String FACING = "net/minecraft/util/EnumFacing";
    private static final String ARRAY = "()[Lnet/minecraft/util/EnumFacing;";
    private static final String HELPER = "pro/alvarix/client/forge/engine/TerrainFacings";
    private static final String TERRAIN = "(Lnet/minecraft/entity/Entity;DLnet/minecraft/client/renderer/culling/ICamera;IZ)V";

    private TerrainIterationTransformer() {}

    /**
     * Returns classBytes itself whenever no rewrite happens, so every loaded class can be passed
     * through; a null array comes back untouched.
     */
    static byte[] transform(String className, byte[] classBytes) {
        if (!TARGET.equals(className) || classBytes == null) {
            return classBytes;
        }
        ClassNode classNode = new ClassNode();
        // Flags 0 keep the stack map frames, and the writer below only recomputes max stack and
        // locals. That is enough because the swapped call has the same descriptor and leaves
        // control flow as it was.
        new ClassReader(classBytes).accept(classNode, 0);
        MethodNode terrain = null;
        for (MethodNode method : classNode.methods) {
            if (TERRAIN.equals(method.desc) && ("setupTerrain".equals(method.name)
                    || "func_174970_a".equals(method.name))) {
                // Two methods with this descriptor and either name would make the target
                // ambiguous, so the class is left as it is.
                if (terrain != null) {
                    return unchanged(classBytes);
                }
                terrain = method;
            }
        }
        if (terrain == null) {
            return unchanged(classBytes);
        }

        MethodInsnNode values = null;
        for (AbstractInsnNode instruction = terrain.instructions.getFirst(); instruction != null;
             instruction = instruction.getNext()) {
            if (!(instruction instanceof MethodInsnNode)) {
                continue;
            }
            MethodInsnNode call = (MethodInsnNode) instruction;
            // A call already owned by the helper means this method was rewritten earlier, so the
            // bytes are returned without logging and without a second rewrite.
            if (HELPER.equals(call.owner)) {
                return classBytes;
            }
            if (call.getOpcode() == Opcodes.INVOKESTATIC && FACING.equals(call.owner)
                    && "values".equals(call.name) && ARRAY.equals(call.desc)) {
                // More than one values() call means the loop cannot be singled out, so nothing
                // changes.
                if (values != null) {
                    return unchanged(classBytes);
                }
                values = call;
            }
        }

        if (values == null || !readOnlyForEach(terrain, values)) {
            return unchanged(classBytes);
        }
        // The replacement has the same static descriptor returning EnumFacing[], so the operand
        // stack after the call is exactly as before.
        terrain.instructions.set(values, new MethodInsnNode(Opcodes.INVOKESTATIC,
            HELPER, "ordered", ARRAY, false));
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        System.out.println("[Alvarix] Terrain iteration reuses enum order in one verified read-only foreach");
        return writer.toByteArray();
    }

    /**
     * Matches the loop shape while skipping labels, line numbers and frames, for example:
     * values(); astore 5; aload 5; arraylength; istore 6; iconst_0; istore 7; HEAD: iload 7; iload
     * 6; if_icmpge END; aload 5; iload 7; aaload; astore 8; body; iinc 7 1; goto HEAD; END.
     * Returns true only when the whole shape is present and slot 5 is touched nowhere else after
     * the store.
     */
    private static boolean readOnlyForEach(MethodNode method, MethodInsnNode values) {
        AbstractInsnNode storeArray = next(values);
        if (!variable(storeArray, Opcodes.ASTORE)) {
            return false;
        }
        int array = ((VarInsnNode) storeArray).var;
        AbstractInsnNode loadLengthArray = next(storeArray);
        AbstractInsnNode arrayLength = next(loadLengthArray);
        AbstractInsnNode storeLength = next(arrayLength);
        AbstractInsnNode zero = next(storeLength);
        AbstractInsnNode storeIndex = next(zero);
        if (!variable(loadLengthArray, Opcodes.ALOAD, array)
                || !opcode(arrayLength, Opcodes.ARRAYLENGTH)
                || !variable(storeLength, Opcodes.ISTORE)
                || !opcode(zero, Opcodes.ICONST_0)
                || !variable(storeIndex, Opcodes.ISTORE)) {
            return false;
        }
        int length = ((VarInsnNode) storeLength).var;
        int index = ((VarInsnNode) storeIndex).var;
        // Array, length and index must occupy three different slots; any sharing means these are
        // not the plain loop variables.
        if (array == length || array == index || length == index) {
            return false;
        }

        AbstractInsnNode conditionIndex = next(storeIndex);
        AbstractInsnNode conditionLength = next(conditionIndex);
        AbstractInsnNode conditionJump = next(conditionLength);
        AbstractInsnNode loadElementArray = next(conditionJump);
        AbstractInsnNode loadElementIndex = next(loadElementArray);
        AbstractInsnNode element = next(loadElementIndex);
        AbstractInsnNode storeElement = next(element);
        if (!variable(conditionIndex, Opcodes.ILOAD, index)
                || !variable(conditionLength, Opcodes.ILOAD, length)
                || !(conditionJump instanceof JumpInsnNode) || !opcode(conditionJump, Opcodes.IF_ICMPGE)
                || !variable(loadElementArray, Opcodes.ALOAD, array)
                || !variable(loadElementIndex, Opcodes.ILOAD, index)
                || !opcode(element, Opcodes.AALOAD)
                || !variable(storeElement, Opcodes.ASTORE)) {
            return false;
        }
        int facing = ((VarInsnNode) storeElement).var;
        // The element slot must also differ from the three loop slots, since storing the element
        // would otherwise overwrite one of them.
        if (facing == array || facing == length || facing == index) {
            return false;
        }
        // The shape is checked backwards from the condition's exit target.
        JumpInsnNode end = (JumpInsnNode) conditionJump;
        AbstractInsnNode back = previous(end.label);
        AbstractInsnNode increment = previous(back);
        // The last real instruction before the exit label must be a GOTO whose target is followed
        // by the index load at the loop head, and the instruction before that must be an iinc of
        // the index by exactly 1. That increment must come after the element store, so the body
        // lies between them.
        if (!(back instanceof JumpInsnNode) || !opcode(back, Opcodes.GOTO)
                || next(((JumpInsnNode) back).label) != conditionIndex
                || !(increment instanceof IincInsnNode) || ((IincInsnNode) increment).var != index
                || ((IincInsnNode) increment).incr != 1
                || method.instructions.indexOf(increment) <= method.instructions.indexOf(storeElement)) {
            return false;
        }

        // Reject any other access to the array slot besides the loop's own two loads.
        for (AbstractInsnNode instruction = storeArray.getNext(); instruction != null;
             instruction = instruction.getNext()) {
            // The scan runs to the end of the method, so even a later, unrelated variable reusing
            // the array slot causes rejection. With only the two loop loads left, the array is
            // read by ARRAYLENGTH and AALOAD and is never stored into or passed on.
            if (instruction instanceof VarInsnNode && ((VarInsnNode) instruction).var == array
                    && instruction != loadLengthArray && instruction != loadElementArray) {
                return false;
            }
            // Any iinc naming the array slot also counts as another access to it.
            if (instruction instanceof IincInsnNode && ((IincInsnNode) instruction).var == array) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the following real instruction, skipping pseudo-nodes such as labels, line numbers
     * and frames, whose opcode is -1. Returns null at the end of the list or for a null input.
     */
    private static AbstractInsnNode next(AbstractInsnNode instruction) {
        AbstractInsnNode result = instruction == null ? null : instruction.getNext();
        while (result != null && result.getOpcode() < 0) {
            result = result.getNext();
        }
        return result;
    }

    /**
     * Mirror of next, walking backwards.
     */
    private static AbstractInsnNode previous(AbstractInsnNode instruction) {
        AbstractInsnNode result = instruction == null ? null : instruction.getPrevious();
        while (result != null && result.getOpcode() < 0) {
            result = result.getPrevious();
        }
        return result;
    }

    private static boolean opcode(AbstractInsnNode instruction, int opcode) {
        return instruction != null && instruction.getOpcode() == opcode;
    }

    /**
     * The instanceof test also guards the cast in the three-argument overload below.
     */
    private static boolean variable(AbstractInsnNode instruction, int opcode) {
        return instruction instanceof VarInsnNode && instruction.getOpcode() == opcode;
    }

    private static boolean variable(AbstractInsnNode instruction, int opcode, int local) {
        return variable(instruction, opcode) && ((VarInsnNode) instruction).var == local;
    }

    private static byte[] unchanged(byte[] classBytes) {
        System.out.println("[Alvarix] Terrain iteration retains upstream path (no residual read-only foreach matched)");
        return classBytes;
    }
}
