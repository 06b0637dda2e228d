/*
 * Adds calls into a static trace class at the start of, and sometimes before each return of,
 * packet sending, right-click placement, client block updates and world block writes. transform
 * filters by class name, parses the class, and picks the injection for each method by class,
 * method name (readable or mapped) and descriptor. Methods already holding a trace call are
 * skipped, so repeated passes don't stack prefixes. The class is rewritten only if at least one
 * method changed.
 */
package pro.alvarix.client.forge.bootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class PlacementTraceTransformer {
    private static final String TRACE = "pro/alvarix/client/forge/diagnostics/PlacementTrace";

    private PlacementTraceTransformer() {
    }

    public static byte[] transform(String className, byte[] basicClass) {
        if (className == null || basicClass == null) {
            return basicClass;
        }
        if (!className.equals("net.minecraft.network.NetworkManager")
                && !className.equals("net.minecraft.client.multiplayer.PlayerControllerMP")
                && !className.equals("net.minecraft.client.multiplayer.WorldClient")
                && !className.equals("net.minecraft.world.World")) {
            return basicClass;
        }
        ClassNode cls = new ClassNode();
        new ClassReader(basicClass).accept(cls, 0);
        // Counts changed methods, not inserted instructions.
        int added = 0;
        for (MethodNode method : cls.methods) {
            // The scan is per method, so a class with some traced methods can still gain traces in
            // others.
            boolean already = false;
            for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
                if (instruction instanceof MethodInsnNode && ((MethodInsnNode) instruction).owner.equals(TRACE)) {
                    already = true;
                }
            }
            if (already) {
                continue;
            }
            // startsWith admits any overload whose first parameter is a Packet; slot 1 holds that
            // packet because slot 0 is this.
            if (className.endsWith("NetworkManager") && (method.name.equals("sendPacket") || method.name.equals("func_179290_a") || method.name.equals("func_179288_a")) && method.desc.startsWith("(Lnet/minecraft/network/Packet;")) {
                InsnList prefix = new InsnList();
                prefix.add(new VarInsnNode(Opcodes.ALOAD, 1));
                prefix.add(invoke("outbound", "(Lnet/minecraft/network/Packet;)V"));
                // insert with no anchor places the prefix before the method's first instruction,
                // so the trace sees the packet before any other code runs.
                method.instructions.insert(prefix);
                added++;
            } else if (className.endsWith("PlayerControllerMP") && (method.name.equals("onPlayerRightClick") || method.name.equals("func_178890_a")) && method.desc.equals("(Lnet/minecraft/client/entity/EntityPlayerSP;Lnet/minecraft/client/multiplayer/WorldClient;Lnet/minecraft/item/ItemStack;Lnet/minecraft/util/BlockPos;Lnet/minecraft/util/EnumFacing;Lnet/minecraft/util/Vec3;)Z")) {
                InsnList prefix = new InsnList();
                // Locals: pos, side, hitVec, then the held stack
                for (int local : new int[]{4, 5, 6, 3}) {
                    prefix.add(new VarInsnNode(Opcodes.ALOAD, local));
                }
                prefix.add(invoke("beforePlace", "(Lnet/minecraft/util/BlockPos;Lnet/minecraft/util/EnumFacing;Lnet/minecraft/util/Vec3;Lnet/minecraft/item/ItemStack;)V"));
                method.instructions.insert(prefix);
                // insertBefore puts the new code ahead of the current node, so the forward walk
                // never revisits it; every return, not only the last, gets the after-call.
                for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
                    if (instruction.getOpcode() == Opcodes.IRETURN) {
                        // Duplicate the result so the trace sees it while it is still returned
                        InsnList end = new InsnList();
                        end.add(new InsnNode(Opcodes.DUP));
                        end.add(invoke("afterPlace", "(Z)V"));
                        method.instructions.insertBefore(instruction, end);
                    }
                }
                added++;
            } else if (className.endsWith("WorldClient") && (method.name.equals("invalidateRegionAndSetBlock") || method.name.equals("func_180503_b")) && method.desc.equals("(Lnet/minecraft/util/BlockPos;Lnet/minecraft/block/state/IBlockState;)Z")) {
                InsnList prefix = new InsnList();
                for (int local = 0; local <= 2; local++) {
                    prefix.add(new VarInsnNode(Opcodes.ALOAD, local));
                }
                prefix.add(invoke("serverBlock", "(Lnet/minecraft/world/World;Lnet/minecraft/util/BlockPos;Lnet/minecraft/block/state/IBlockState;)V"));
                method.instructions.insert(prefix);
                added++;
            } else if (className.equals("net.minecraft.world.World") && (method.name.equals("setBlockState") || method.name.equals("func_180501_a"))
                    && method.desc.equals("(Lnet/minecraft/util/BlockPos;Lnet/minecraft/block/state/IBlockState;I)Z")) {
                InsnList prefix = new InsnList();
                for (int local = 0; local <= 2; local++) prefix.add(new VarInsnNode(Opcodes.ALOAD, local));
                // Slot 3 is the int flags parameter, so it needs ILOAD rather than ALOAD.
                prefix.add(new VarInsnNode(Opcodes.ILOAD, 3));
                prefix.add(invoke("beforeWorldWrite", "(Lnet/minecraft/world/World;Lnet/minecraft/util/BlockPos;Lnet/minecraft/block/state/IBlockState;I)V"));
                method.instructions.insert(prefix);
                for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
                    if (instruction.getOpcode() == Opcodes.IRETURN) {
                        InsnList end = new InsnList();
                        end.add(new InsnNode(Opcodes.DUP));
                        // With the result duplicated and then this and pos pushed, afterWorldWrite
                        // consumes result, world and pos, leaving the original result for IRETURN.
                        end.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        end.add(new VarInsnNode(Opcodes.ALOAD, 1));
                        end.add(invoke("afterWorldWrite", "(ZLnet/minecraft/world/World;Lnet/minecraft/util/BlockPos;)V"));
                        method.instructions.insertBefore(instruction, end);
                    }
                }
                added++;
            }
        }
        if (added == 0) return basicClass;
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cls.accept(writer);
        // Only reached when at least one method changed.
        System.out.println("[Alvarix] Placement trace observers: " + className + " / " + added + " methods; inactive until armed");
        return writer.toByteArray();
    }

    /**
     * Builds a static, non-interface call into the trace class; each descriptor given must match
     * the parameters pushed before it.
     */
    private static MethodInsnNode invoke(String name, String desc) {
        return new MethodInsnNode(Opcodes.INVOKESTATIC, TRACE, name, desc, false);
    }
}
