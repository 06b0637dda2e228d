/*
 * Rewrites the server-list class so that each File it reads from the client's File field is first
 * passed through SharedServerListDirectory.directory. The rewrite needs exactly two such reads; in
 * any other case the original bytes are returned unchanged.
 */
package pro.alvarix.client.integration;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class SharedServerListTransformer {
    private static final String HOOK = "pro/alvarix/client/integration/SharedServerListDirectory";

    private SharedServerListTransformer() {
    }

    public static byte[] transform(String name, String mappedName, byte[] original) {
        // Only the class whose name or mappedName is "bdf", or whose mappedName is the ServerList
        // name, is changed. Every other class is returned as given.
        if (original == null || (!"bdf".equals(name) && !"bdf".equals(mappedName)
                && !"net.minecraft.client.multiplayer.ServerList".equals(mappedName))) {
            return original;
        }
        ClassNode node = new ClassNode();
        new ClassReader(original).accept(node, 0);
        int changed = 0;
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // A call that already goes to the hook means the class was rewritten before, so it
                // is returned as is rather than wrapped twice.
                if (instruction instanceof MethodInsnNode && ((MethodInsnNode) instruction).owner.equals(HOOK)) {
                    return original;
                }
                if (instruction instanceof FieldInsnNode) {
                    FieldInsnNode field = (FieldInsnNode) instruction;
                    if (field.getOpcode() == Opcodes.GETFIELD && field.desc.equals("Ljava/io/File;")
                            && (field.owner.equals("ave") || field.owner.equals("net/minecraft/client/Minecraft"))) {
                        // The call is inserted right after the field read. It takes the File off
                        // the stack and pushes the returned File, so the code that follows gets
                        // the redirected directory.
                        method.instructions.insert(instruction, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                                "directory", "(Ljava/io/File;)Ljava/io/File;", false));
                        changed++;
                    }
                }
            }
        }
        // For example, one or three matches count as an unknown layout. The modified node is then
        // dropped and the original bytes are returned.
        if (changed != 2) {
            System.err.println("[Alvarix] Shared server list: unsupported layout, original paths retained");
            return original;
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        System.out.println("[Alvarix] Shared server list: read/write directory hooks ready");
        return writer.toByteArray();
    }
}
