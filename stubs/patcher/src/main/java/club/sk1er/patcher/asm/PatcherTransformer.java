// Stand-in for Patcher's class patching: the jar's loading plugin and its one transformer, which puts ParticleCulling's question before the particles are drawn.
package club.sk1er.patcher.asm;

import club.sk1er.patcher.util.world.render.culling.ParticleCulling;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

@IFMLLoadingPlugin.TransformerExclusions("club.sk1er.patcher.asm.")
public class PatcherTransformer implements IFMLLoadingPlugin, IClassTransformer {
    @Override
    public String[] getASMTransformerClass() { return new String[] {PatcherTransformer.class.getName()}; }

    /** Where EffectRenderer.func_78874_a, which draws the particles, reads its particle list, it gets the particles that ParticleCulling lets through. */
    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null || !"net.minecraft.client.particle.EffectRenderer".equals(transformedName)) return bytes;
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        for (MethodNode method : node.methods) {
            if (!method.name.equals("func_78874_a")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction.getOpcode() == Opcodes.GETFIELD && ((FieldInsnNode) instruction).name.equals("particles"))
                    method.instructions.insert(instruction, new MethodInsnNode(Opcodes.INVOKESTATIC, "club/sk1er/patcher/asm/PatcherTransformer", "visible",
                            "(Ljava/util/List;)Ljava/util/List;", false));
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    /** The particles to draw: each is asked of ParticleCulling. */
    public static List<EntityFX> visible(List<EntityFX> particles) {
        List<EntityFX> drawn = new ArrayList<>();
        for (EntityFX particle : particles) if (ParticleCulling.shouldRender(particle)) drawn.add(particle);
        return drawn;
    }
}
