/*
 * Hooks the renderer classes so a static module can edit lightmap colours and replace the world's
 * celestial angle, rain and thunder values during rendering. A class already calling the hook is
 * returned untouched. Otherwise one pass injects a lightmap call before the texture upload and
 * redirects the four world getters. The class is rewritten only when at least one site changed.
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

public final class SimplePresentationTransformer {
    private static final String HOOK = "pro/alvarix/client/forge/visual/SimpleVisualModules";

    private SimplePresentationTransformer() {
    }

    public static byte[] transform(String className, byte[] basicClass) {
        if (!className.equals("net.minecraft.client.renderer.EntityRenderer")
                && !className.equals("net.minecraft.client.renderer.RenderGlobal")) {
            return basicClass;
        }
        ClassNode classNode = new ClassNode();
        new ClassReader(basicClass).accept(classNode, 0);
        // The check covers the whole class, so a single existing hook call anywhere stops all
        // patching.
        for (MethodNode method : classNode.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof MethodInsnNode && ((MethodInsnNode) instruction).owner.equals(HOOK)) {
                    return basicClass;
                }
            }
        }
        // The last int-array field with either name wins; if none is found, the lightmap injection
        // is skipped and only the world calls are considered.
        FieldNode lightmap = null;
        for (FieldNode field : classNode.fields) {
            if (field.desc.equals("[I") && (field.name.equals("lightmapColors") || field.name.equals("field_78504_Q"))) {
                lightmap = field;
            }
        }
        int replaced = 0;
        for (MethodNode method : classNode.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (!(instruction instanceof MethodInsnNode)) continue;
                MethodInsnNode call = (MethodInsnNode) instruction;
                // Let the hook edit the lightmap colours right before they are uploaded to the texture
                if (lightmap != null
                        && (method.name.equals("updateLightmap") || method.name.equals("func_78472_g"))
                        && method.desc.equals("(F)V")
                        && call.owner.equals("net/minecraft/client/renderer/texture/DynamicTexture")
                        && (call.name.equals("updateDynamicTexture") || call.name.equals("func_110564_a"))
                        && call.desc.equals("()V")) {
                    InsnList inject = new InsnList();
                    // The texture receiver was pushed earlier, so this sequence pushes the array
                    // and the static call pops it, leaving the stack as the upload expects.
                    inject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    inject.add(new FieldInsnNode(Opcodes.GETFIELD, classNode.name, lightmap.name, "[I"));
                    inject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "lightmap", "([I)V", false));
                    method.instructions.insertBefore(call, inject);
                    replaced++;
                }
                // Only virtual float-to-float calls on World or WorldClient qualify; the receiver
                // left on the stack becomes the hook's World argument.
                if (call.getOpcode() == Opcodes.INVOKEVIRTUAL && call.desc.equals("(F)F")
                        && (call.owner.equals("net/minecraft/world/World") || call.owner.equals("net/minecraft/client/multiplayer/WorldClient"))) {
                    String replacement = null;
                    if (call.name.equals("getCelestialAngle") || call.name.equals("func_72826_c")) {
                        replacement = "celestial";
                    } else if (call.name.equals("getCelestialAngleRadians") || call.name.equals("func_72929_e")) {
                        replacement = "celestialRadians";
                    } else if (call.name.equals("getRainStrength") || call.name.equals("func_72867_j")) {
                        replacement = "rain";
                    } else if (call.name.equals("getThunderStrength") || call.name.equals("func_72819_i")) {
                        replacement = "thunder";
                    }
                    // Calls with other names keep their original target and are not counted.
                    if (replacement != null) {
                        call.setOpcode(Opcodes.INVOKESTATIC);
                        call.owner = HOOK;
                        call.name = replacement;
                        call.desc = "(Lnet/minecraft/world/World;F)F";
                        call.itf = false;
                        replaced++;
                    }
                }
            }
        }
        // Counts lightmap injections and redirected calls together.
        if (replaced == 0) return basicClass;
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        System.out.println("[Alvarix] Light/time/weather presentation hooks: " + className + " (" + replaced + ")");
        return writer.toByteArray();
    }
}
