/*
 * Rewrites the client player class as it loads so that particle emission in its two critical-hit
 * callbacks goes through a static hook. The class is parsed into a tree and matching calls are
 * retargeted in place. The edited class is written back only when exactly two calls changed;
 * otherwise the original bytes are returned.
 */
package pro.alvarix.client.forge.bootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class ParticlePresentationTransformer {
    /**
     * Receives the redirected calls; any existing call to it marks the class as already patched.
     */
    private static final String HOOK = "pro/alvarix/client/forge/visual/ParticleChangerModule";

    private ParticlePresentationTransformer() {
    }

    public static byte[] transform(String className, byte[] basicClass) {
        if (!className.equals("net.minecraft.client.entity.EntityPlayerSP")) {
            return basicClass;
        }

        ClassNode classNode = new ClassNode();
        new ClassReader(basicClass).accept(classNode, 0);
        int replacements = 0;
        for (MethodNode methodNode : classNode.methods) {
            // Only void (Entity) methods are scanned, under either their readable or their mapped
            // name.
            if (!methodNode.desc.equals("(Lnet/minecraft/entity/Entity;)V")
                    || !(methodNode.name.equals("onCriticalHit") || methodNode.name.equals("func_71009_b")
                    || methodNode.name.equals("onEnchantmentCritical") || methodNode.name.equals("func_71047_c"))) {
                continue;
            }

            for (AbstractInsnNode instruction : methodNode.instructions.toArray()) {
                if (!(instruction instanceof MethodInsnNode)) {
                    continue;
                }
                MethodInsnNode methodInstruction = (MethodInsnNode) instruction;
                // The class was already rewritten, so it is returned untouched rather than patched
                // twice.
                if (methodInstruction.owner.equals(HOOK)) {
                    return basicClass;
                }
                // Redirect the particle emit call to the static hook, passing the renderer as first argument
                if (methodInstruction.owner.equals("net/minecraft/client/particle/EffectRenderer")
                        && methodInstruction.desc.equals("(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/EnumParticleTypes;)V")
                        && (methodInstruction.name.equals("emitParticleAtEntity") || methodInstruction.name.equals("func_178926_a"))) {
                    // The renderer receiver and both arguments are already on the stack, so making
                    // the call static turns the renderer into the hook's first parameter with no
                    // added instructions.
                    methodInstruction.setOpcode(Opcodes.INVOKESTATIC);
                    methodInstruction.owner = HOOK;
                    methodInstruction.name = "emit";
                    methodInstruction.desc = "(Lnet/minecraft/client/particle/EffectRenderer;"
                            + "Lnet/minecraft/entity/Entity;Lnet/minecraft/util/EnumParticleTypes;)V";
                    methodInstruction.itf = false;
                    replacements++;
                }
            }
        }
        // Both critical-hit callbacks must be rewired, otherwise the class is left untouched
        if (replacements != 2) {
            // The count spans all scanned methods: one emit in each callback gives 2, while a
            // missing callback (1) or an extra emit (3) ends here.
            System.err.println("[Alvarix] Particle callback signature mismatch; keeping original callbacks");
            return basicClass;
        }

        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }
}
