package pro.alvarix.client.forge.bootstrap;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

import pro.alvarix.client.integration.SharedServerListTransformer;

public final class AlvarixForgeTransformer implements IClassTransformer {
    /**
     * Internal names use slashes, as ASM expects. STATE is a full field descriptor, with its L
     * prefix and semicolon, so it can be pasted straight into method descriptors such as "()" +
     * STATE.
     */
    private static final String PREDICTION = "pro/alvarix/client/forge/engine/PredictionHooks";
    private static final String STATE = "Lpro/alvarix/client/forge/engine/PredictionState;";
    private static final String ACCESS = "pro/alvarix/client/forge/engine/PredictedPlayerAccess";
    private static final String INPUT = "pro/alvarix/client/forge/engine/AlvarixModernInputPipeline";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // Null input is handed back at once, so neither the chain nor ClassReader ever sees it.
        if (bytes == null) return null;
        // Each step receives the previous step's output, so later transformers see earlier
        // rewrites; reordering the chain can change which bytecode patterns they find.
        bytes = SharedServerListTransformer.transform(name, transformedName, bytes);
        bytes = PlacementTraceTransformer.transform(transformedName, bytes);
        bytes = BlockHitSoundTransformer.transform(transformedName, bytes);
        bytes = VisualModsTransformer.transform(transformedName, bytes);
        bytes = ClassicAnimationsTransformer.transform(transformedName, bytes);
        bytes = SimplePresentationTransformer.transform(transformedName, bytes);
        bytes = ParticlePresentationTransformer.transform(transformedName, bytes);
        bytes = FeaturePresentationTransformer.transform(transformedName, bytes);
        bytes = SprintIntentTransformer.transform(transformedName, bytes);
        bytes = DiscretePlacementTransformer.transform(transformedName, bytes);
        bytes = TerrainIterationTransformer.transform(transformedName, bytes);
        bytes = TerrainVisibilityTransformer.transform(transformedName, bytes);
        bytes = TransparencyBufferTransformer.transform(transformedName, bytes);
        bytes = DecorationRenderTransformer.transform(transformedName, bytes);
        bytes = DecorationEntityTransformer.transform(transformedName, bytes);
        bytes = AmbientRenderTransformer.transform(transformedName, bytes);
        boolean patcher = "club.sk1er.patcher.util.world.render.culling.EntityCulling".equals(transformedName);
        boolean remote = "net.minecraft.client.entity.EntityOtherPlayerMP".equals(transformedName);
        boolean renderer = "net.minecraft.client.renderer.entity.RenderPlayer".equals(transformedName);
        boolean packets = "net.minecraft.client.network.NetHandlerPlayClient".equals(transformedName);
        boolean minecraft = "net.minecraft.client.Minecraft".equals(transformedName);
        boolean terrain = "net.minecraft.client.renderer.RenderGlobal".equals(transformedName);
        boolean inputFrame = "net.minecraft.client.renderer.EntityRenderer".equals(transformedName);
        boolean inputKeys = "net.minecraft.client.settings.KeyBinding".equals(transformedName);
        // ParticleCulling is only treated as a target when diagnostics() is on, so in ordinary
        // runs it passes through untouched.
        boolean particleDiagnostic = "club.sk1er.patcher.util.world.render.culling.ParticleCulling".equals(transformedName) && diagnostics();
        // Returning before parsing keeps every other class from paying for a ClassReader pass.
        if (!patcher && !remote && !renderer && !packets && !minecraft && !terrain && !particleDiagnostic && !inputFrame && !inputKeys) return bytes;
        ClassNode node = new ClassNode();
        // Reading with flags 0 keeps the class's existing stack map frames, and the writers here
        // use only COMPUTE_MAXS, so every inserted jump target must carry a hand-written frame.
        new ClassReader(bytes).accept(node, 0);
        // EntityRenderer and KeyBinding are parsed but reach the else branch, which returns their
        // bytes unchanged.
        if (!inputFrame && !inputKeys) {
        // Each dispatch returns, so only Patcher's EntityCulling reaches the loop below.
        if (particleDiagnostic) return patchParticleDiagnostic(node, bytes);
        if (remote) return patchRemote(node, bytes);
        if (renderer) return patchRenderer(node, bytes);
        if (packets) return patchVelocity(node, bytes);
        if (minecraft) return patchMinecraft(node, bytes);
        if (terrain) return patchChunkUploads(node, bytes);

        // Only checkEntity is counted; the renderTickEvent edit does not affect the match check.
        int matches = 0;
        for (MethodNode method : node.methods) {
            // The inserted prologue loads the event (slot 1, since this is an instance method) and
            // asks CullingPollScheduler.shouldPoll. A false result returns before the original
            // body runs; true jumps to the original first instruction.
            if (method.name.equals("renderTickEvent") && method.desc.equals("(Lnet/minecraftforge/fml/common/gameevent/TickEvent$RenderTickEvent;)V")) {
                InsnList budget = new InsnList();
                LabelNode upstream = new LabelNode();
                budget.add(new VarInsnNode(Opcodes.ALOAD, 1));
                budget.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "pro/alvarix/client/forge/engine/CullingPollScheduler", "shouldPoll", "(Lnet/minecraftforge/fml/common/gameevent/TickEvent$RenderTickEvent;)Z", false));
                budget.add(new JumpInsnNode(Opcodes.IFNE, upstream));
                budget.add(new InsnNode(Opcodes.RETURN));
                budget.add(upstream);
                // F_SAME declares the same locals as method entry and an empty stack at the label,
                // which holds because the label sits at the very start of the method.
                budget.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
                method.instructions.insert(budget);
            }
            // Requiring ACC_STATIC fixes the entity argument at slot 0, which the guard below
            // loads.
            if (method.name.equals("checkEntity") && method.desc.equals("(Lnet/minecraft/entity/Entity;)Z") && (method.access & Opcodes.ACC_STATIC) != 0) {
                // Each IRETURN gets occlusionResult(Z)Z in front of it, which takes the boolean
                // and returns one, so the stack is unchanged. This loop runs before the guard is
                // inserted, so the guard's own early return is not routed through the counter.
                if (diagnostics()) for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
                    if (instruction.getOpcode() == Opcodes.IRETURN) method.instructions.insertBefore(instruction, new MethodInsnNode(Opcodes.INVOKESTATIC, "pro/alvarix/client/forge/engine/EngineCounters", "occlusionResult", "(Z)Z", false));
                }
                // When VisibilityPolicy.mayQuery returns false, checkEntity returns false
                // immediately and Patcher's own check is skipped.
                InsnList guard = new InsnList();
                LabelNode upstream = new LabelNode();
                guard.add(new VarInsnNode(Opcodes.ALOAD, 0));
                guard.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "pro/alvarix/client/forge/engine/VisibilityPolicy", "mayQuery", "(Lnet/minecraft/entity/Entity;)Z", false));
                guard.add(new JumpInsnNode(Opcodes.IFNE, upstream));
                guard.add(new InsnNode(Opcodes.ICONST_0));
                guard.add(new InsnNode(Opcodes.IRETURN));
                guard.add(upstream);
                guard.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
                method.instructions.insert(guard);
                matches++;
            }
        }
        // Returning the input bytes here also drops the renderTickEvent prologue, since the
        // modified tree is never written.
        if (matches != 1) {
            System.err.println("[Alvarix] Patcher culling signature mismatch; policy will disable upstream culling safely");
            return bytes;
        }
        // COMPUTE_MAXS recomputes max stack and locals, which the inserted loads and calls raise.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        // The property is set only after a successful match, recording that the guard is present.
        System.setProperty("alvarix.compat.patcherVisibilityGuard", "true");
        System.out.println("[Alvarix] Installed conservative player policy on existing Patcher occlusion path");
        System.out.println("[Alvarix] Query completion scans bounded to one per 5ms; close players never occlusion queried");
        return writer.toByteArray();
        } else {
            return bytes;
        }
    }

    /**
     * Gives EntityOtherPlayerMP a private prediction-state field, public accessors and the ACCESS
     * interface. It then feeds each interpolated position update to PredictionHooks.observe.
     */
    private static byte[] patchRemote(ClassNode node, byte[] original) {
        // An interface already present means the class was patched before; adding the field and
        // accessors again would duplicate members.
        if (node.interfaces.contains(ACCESS)) return original;
        MethodNode position = null;
        for (MethodNode method : node.methods) {
            // If several methods match, the last one found is patched.
            if (method.desc.equals("(DDDFFIZ)V") && (method.name.equals("func_180426_a") || method.name.equals("setPositionAndRotation2"))) position = method;
        }
        if (position == null) return missing("remote position observation", original);

        node.interfaces.add(ACCESS);
        // The field holds null until alvarix$setPrediction is called.
        node.fields.add(new FieldNode(Opcodes.ACC_PRIVATE, "alvarix$prediction", STATE, null, null));
        MethodNode getter = new MethodNode(Opcodes.ACC_PUBLIC, "alvarix$getPrediction", "()" + STATE, null, null);
        getter.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        getter.instructions.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, "alvarix$prediction", STATE));
        getter.instructions.add(new InsnNode(Opcodes.ARETURN));
        node.methods.add(getter);
        MethodNode setter = new MethodNode(Opcodes.ACC_PUBLIC, "alvarix$setPrediction", "(" + STATE + ")V", null, null);
        setter.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        setter.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        setter.instructions.add(new FieldInsnNode(Opcodes.PUTFIELD, node.name, "alvarix$prediction", STATE));
        setter.instructions.add(new InsnNode(Opcodes.RETURN));
        node.methods.add(setter);

        // Slot layout for an instance (DDDFFIZ)V method: this 0, x 1-2, y 3-4, z 5-6, the floats 7
        // and 8, the int 9, the boolean 10. Doubles take two slots each, hence DLOAD 1, 3, 5 and
        // ILOAD 10.
        InsnList observe = new InsnList();
        observe.add(new VarInsnNode(Opcodes.ALOAD, 0));
        observe.add(new VarInsnNode(Opcodes.DLOAD, 1));
        observe.add(new VarInsnNode(Opcodes.DLOAD, 3));
        observe.add(new VarInsnNode(Opcodes.DLOAD, 5));
        observe.add(new VarInsnNode(Opcodes.ILOAD, 10));
        observe.add(new MethodInsnNode(Opcodes.INVOKESTATIC, PREDICTION, "observe", "(Lnet/minecraft/client/entity/EntityOtherPlayerMP;DDDZ)V", false));
        // Inserted at the start, so observe sees the arguments before the original body runs.
        position.instructions.insert(observe);
        return write(node, "remote visual observations");
    }

    private static byte[] patchMinecraft(ClassNode node, byte[] original) {
        // In final-capture mode, FinalFrameCapture.completedFrame runs before every RETURN of the
        // display update. Anything other than exactly one matching method throws, failing the
        // class load rather than capturing the wrong method.
        if (Boolean.getBoolean("alvarix.development.finalCapture")) {
            int swaps = 0;
            for (MethodNode method : node.methods) if (method.desc.equals("()V") && (method.name.equals("updateDisplay") || method.name.equals("func_175601_h"))) {
                for (AbstractInsnNode i = method.instructions.getFirst(); i != null; i = i.getNext()) if (i.getOpcode() == Opcodes.RETURN) method.instructions.insertBefore(i, new MethodInsnNode(Opcodes.INVOKESTATIC, "pro/alvarix/client/forge/FinalFrameCapture", "completedFrame", "()V", false));
                swaps++;
            }
            if (swaps != 1) throw new IllegalStateException("Final capture cannot identify actual Minecraft Display.update method");
        }
        // CosmeticGeometry.release runs first in the shutdown method. If no such method is found,
        // the class is still written below.
        for (MethodNode method : node.methods) if (method.desc.equals("()V") && (method.name.equals("shutdownMinecraftApplet") || method.name.equals("func_71405_e"))) {
            method.instructions.insert(new MethodInsnNode(Opcodes.INVOKESTATIC, "pro/alvarix/client/cosmetics/CosmeticGeometry", "release", "()V", false));
        }
        return write(node, "vanilla tick mouse input / original raycast; cosmetic shutdown only");
    }

    private static byte[] patchParticleDiagnostic(ClassNode node, byte[] original) {
        int matches = 0;
        // Wraps every IRETURN of shouldRender with particleResult(Z)Z, in the same stack-neutral
        // way as the occlusion counter. Exactly one match is required.
        for (MethodNode method : node.methods) if (method.name.equals("shouldRender") && method.desc.equals("(Lnet/minecraft/client/particle/EntityFX;)Z")) {
            for (AbstractInsnNode i = method.instructions.getFirst(); i != null; i = i.getNext()) if (i.getOpcode() == Opcodes.IRETURN) method.instructions.insertBefore(i, new MethodInsnNode(Opcodes.INVOKESTATIC, "pro/alvarix/client/forge/engine/EngineCounters", "particleResult", "(Z)Z", false));
            matches++;
        }
        return matches == 1 ? write(node, "development-only particle work counters; upstream cached frustum retained") : original;
    }

    private static byte[] patchChunkUploads(ClassNode node, byte[] original) {
        int matches = 0;
        for (MethodNode method : node.methods) {
            // Every (J)V method is scanned because the target is found by the call it makes, not
            // by the method's own name.
            if (!method.desc.equals("(J)V")) continue;
            for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
                if (!(instruction instanceof MethodInsnNode)) continue;
                MethodInsnNode call = (MethodInsnNode) instruction;
                if (!call.owner.equals("net/minecraft/client/renderer/chunk/ChunkRenderDispatcher") || !call.desc.equals("(J)Z") || (!call.name.equals("func_178516_a") && !call.name.equals("runChunkUploads"))) continue;
                // The receiver dispatcher and the long are already on the stack. A static call
                // taking (ChunkRenderDispatcher, long) and returning boolean consumes exactly the
                // same operands, so the swap needs no other edits.
                method.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, "pro/alvarix/client/forge/engine/ChunkScheduling", "runUploads", "(Lnet/minecraft/client/renderer/chunk/ChunkRenderDispatcher;J)Z", false));
                matches++;
                // The break limits each method to one swap, so matches counts methods containing
                // the call. Exactly one such method is required.
                break;
            }
        }
        return matches == 1 ? write(node, "bounded OptiFine chunk upload batches; original priority queues retained") : missing("chunk upload batch", original);
    }

    private static byte[] patchRenderer(ClassNode node, byte[] original) {
        int prepared = 0, translated = 0;
        for (MethodNode method : node.methods) {
            // For (AbstractClientPlayer, DDD, F, F) the slots are: this 0, player 1, doubles 2-3,
            // 4-5, 6-7, first float 8, last float 9. So FLOAD 9 passes the last float parameter to
            // prepareRender.
            if (method.desc.equals("(Lnet/minecraft/client/entity/AbstractClientPlayer;DDDFF)V") && (method.name.equals("func_76986_a") || method.name.equals("doRender"))) {
                InsnList pre = new InsnList();
                pre.add(new VarInsnNode(Opcodes.ALOAD, 1));
                pre.add(new VarInsnNode(Opcodes.FLOAD, 9));
                pre.add(new MethodInsnNode(Opcodes.INVOKESTATIC, PREDICTION, "prepareRender", "(Lnet/minecraft/client/entity/AbstractClientPlayer;F)V", false));
                method.instructions.insert(pre);
                prepared++;
            }
            // translateModel gets only the player and runs before the original positioning code.
            if (method.desc.equals("(Lnet/minecraft/client/entity/AbstractClientPlayer;DDD)V") && (method.name.equals("func_77039_a") || method.name.equals("renderLivingAt"))) {
                InsnList pre = new InsnList();
                pre.add(new VarInsnNode(Opcodes.ALOAD, 1));
                pre.add(new MethodInsnNode(Opcodes.INVOKESTATIC, PREDICTION, "translateModel", "(Lnet/minecraft/client/entity/AbstractClientPlayer;)V", false));
                method.instructions.insert(pre);
                translated++;
            }
        }
        // Both hooks must land exactly once; otherwise neither is kept.
        return prepared == 1 && translated == 1 ? write(node, "model-matrix-only prediction") : missing("player model translation", original);
    }

    private static byte[] patchVelocity(ClassNode node, byte[] original) {
        int changes = 0;
        for (MethodNode method : node.methods) {
            // Methods are matched by name alone, without a descriptor check.
            if (!method.name.equals("func_147244_a") && !method.name.equals("handleEntityVelocity")) continue;
            for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
                if (!(instruction instanceof MethodInsnNode)) continue;
                MethodInsnNode call = (MethodInsnNode) instruction;
                if ((call.name.equals("func_70016_h") || call.name.equals("setVelocity")) && call.desc.equals("(DDD)V")) {
                    // The Entity receiver and three doubles already on the stack become the
                    // arguments of the static setVelocityObserved, replacing the first matching
                    // setVelocity call in the method.
                    method.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, PREDICTION, "setVelocityObserved", "(Lnet/minecraft/entity/Entity;DDD)V", false));
                    changes++;
                    break;
                }
            }
        }
        // Exactly one replacement across all methods is required.
        return changes == 1 ? write(node, "visual reset on original velocity update") : missing("velocity observation", original);
    }

    /**
     * Serialises the patched tree with recomputed max stack and locals and logs what was
     * installed.
     */
    private static byte[] write(ClassNode node, String description) {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        System.out.println("[Alvarix] Installed " + description);
        return writer.toByteArray();
    }
    /**
     * Diagnostics are on when performance debug is set, or when functional development mode is set
     * without final capture. For example, functional=true plus finalCapture=true yields false
     * unless performance.debug is also true.
     */
    private static boolean diagnostics() { return Boolean.getBoolean("alvarix.performance.debug") || (Boolean.getBoolean("alvarix.development.functional") && !Boolean.getBoolean("alvarix.development.finalCapture")); }

    /**
     * Logs the unsupported target and returns the bytes unchanged.
     */
    private static byte[] missing(String description, byte[] original) {
        System.err.println("[Alvarix] Unsupported bytecode for " + description + "; original class preserved");
        return original;
    }
}
