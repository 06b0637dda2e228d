/*
 * Rewrites the local player's sprint key checks by walking onLivingUpdate for KeyBinding.isKeyDown
 * calls whose receiver was just loaded from GameSettings.keyBindSprint. Each match is rewritten in
 * place, and the result is kept only when exactly two such reads were found. It then sets a system
 * property marking the change.
 */
package pro.alvarix.client.forge.bootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** Routes the vanilla sprint key reads in onLivingUpdate through ForgeSprintInput. */
public final class SprintIntentTransformer {
    private SprintIntentTransformer() {}

    public static byte[] transform(String name, byte[] bytes) {
        if (!"net.minecraft.client.entity.EntityPlayerSP".equals(name)) return bytes;
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        int matches = 0;
        for (MethodNode method : node.methods) {
            if (!method.desc.equals("()V") || !(method.name.equals("onLivingUpdate") || method.name.equals("func_70636_d"))) continue;
            for (AbstractInsnNode i = method.instructions.getFirst(); i != null; i = i.getNext()) {
                if (!(i instanceof MethodInsnNode)) continue;
                MethodInsnNode call = (MethodInsnNode) i;
                // A call already owned by ForgeSprintInput means the class was rewritten earlier,
                // so the bytes are returned untouched.
                if (call.owner.equals("pro/alvarix/client/forge/engine/ForgeSprintInput")) return bytes;
                if (call.owner.equals("net/minecraft/client/settings/KeyBinding") && call.desc.equals("()Z")
                    && (call.name.equals("isKeyDown") || call.name.equals("func_151470_d"))) {
                    AbstractInsnNode previous = i.getPrevious();
                    while (previous != null && previous.getOpcode() < 0) previous = previous.getPrevious();
                    if (previous instanceof FieldInsnNode) {
                        FieldInsnNode field = (FieldInsnNode) previous;
                        if (field.getOpcode() == Opcodes.GETFIELD && field.owner.equals("net/minecraft/client/settings/GameSettings")
                            && (field.name.equals("keyBindSprint") || field.name.equals("field_151444_V"))) {
                            // The KeyBinding receiver already on the stack becomes the argument of
                            // static isSprintDown(KeyBinding), so the stack shape is unchanged.
                            call.setOpcode(Opcodes.INVOKESTATIC);
                            call.owner = "pro/alvarix/client/forge/engine/ForgeSprintInput";
                            call.name = "isSprintDown";
                            call.desc = "(Lnet/minecraft/client/settings/KeyBinding;)Z";
                            call.itf = false;
                            matches++;
                        }
                    }
                }
            }
        }
        // Any count other than two discards the edited tree and keeps the input bytes.
        if (matches != 2) {
            System.err.println("[Alvarix] Sprint key signature mismatch; original movement retained");
            return bytes;
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        System.setProperty("alvarix.compat.sprintIntent", "true");
        System.out.println("[Alvarix] Held sprint intent installed at two vanilla key reads");
        return writer.toByteArray();
    }
}
