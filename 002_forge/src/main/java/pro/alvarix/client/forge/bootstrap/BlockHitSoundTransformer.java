/*
 * Patches NetHandlerPlayClient so that its handlers for S19PacketEntityStatus and
 * S06PacketUpdateHealth also report to BlockHitSoundModule. In each handler the hook call goes
 * right after the first PacketThreadUtil call whose descriptor ends in IThreadListener, and it
 * receives the handler and the packet. The change is all or nothing: unless exactly two hooks are
 * placed, the original bytes are returned.
 */
package pro.alvarix.client.forge.bootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class BlockHitSoundTransformer {
    private static final String HOOK =
            "pro/alvarix/client/forge/features/BlockHitSoundModule";

    private BlockHitSoundTransformer() {
    }

    public static byte[] transform(String name, byte[] original) {
        if (original == null
                || !"net.minecraft.client.network.NetHandlerPlayClient"
                .equals(name)) {
            return original;
        }
        ClassNode node = new ClassNode();
        new ClassReader(original).accept(node, 0);
        int count = 0;
        for (MethodNode method : node.methods) {
            // Handlers are picked by descriptor alone, whatever their name.
            String hookName = null;
            if (method.desc.equals(
                    "(Lnet/minecraft/network/play/server/"
                            + "S19PacketEntityStatus;)V")) {
                hookName = "hurt";
            } else if (method.desc.equals(
                    "(Lnet/minecraft/network/play/server/"
                            + "S06PacketUpdateHealth;)V")) {
                hookName = "health";
            }
            if (hookName == null) {
                continue;
            }
            // A hook call already in either handler means the class was patched before, so the
            // whole class is returned as it is.
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                if (insn instanceof MethodInsnNode
                        && ((MethodInsnNode) insn).owner.equals(HOOK)) {
                    return original;
                }
            }
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                if (!(insn instanceof MethodInsnNode)) {
                    continue;
                }
                MethodInsnNode call = (MethodInsnNode) insn;
                if (call.owner.equals("net/minecraft/network/PacketThreadUtil")
                        && call.desc.endsWith(
                        "Lnet/minecraft/util/IThreadListener;)V")) {
                    // this (slot 0) and the packet (slot 1) become the hook's arguments. Its
                    // descriptor adds the handler type in front of the handler's own parameters,
                    // so (L…S19PacketEntityStatus;)V becomes
                    // (Lnet/minecraft/client/network/NetHandlerPlayClient;L…S19PacketEntityStatus;)V.
                    InsnList inject = new InsnList();
                    inject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    inject.add(new VarInsnNode(Opcodes.ALOAD, 1));
                    inject.add(new MethodInsnNode(
                            Opcodes.INVOKESTATIC, HOOK, hookName,
                            "(Lnet/minecraft/client/network/"
                                    + "NetHandlerPlayClient;"
                                    + method.desc.substring(1),
                            false));
                    method.instructions.insert(insn, inject);
                    count++;
                    // Only the first matching thread call in a handler gets the hook.
                    break;
                }
            }
        }
        // If either handler lacks the thread call, count is 1 and nothing is changed. A third
        // method with one of these descriptors would make it 3, with the same result.
        if (count != 2) {
            System.err.println("[Alvarix] Block Hit Sound hooks unavailable; "
                    + "original packet handlers retained");
            return original;
        }
        ClassWriter writer = new ClassWriter(
                ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        System.out.println("[Alvarix] Block Hit Sound: 2 passive server-notice hooks");
        return writer.toByteArray();
    }
}
