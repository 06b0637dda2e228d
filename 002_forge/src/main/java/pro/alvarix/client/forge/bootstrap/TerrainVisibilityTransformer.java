/*
 * Routes the private visible-facings query of the render-global class through
 * TerrainVisibilityCache, but only after the query and the methods that must clear the cache match
 * expected shapes. transform locates the query, the single instance world field and six required
 * invalidating methods. It then checks the query with readOnlyQuery, which relies on allowedCall,
 * and through it on knownPatcherMarker, to approve each call the query makes. Once every check
 * passes, three insertions follow. Each invalidator starts with
 * TerrainVisibilityCache.invalidate(this). A store call wraps the query's return value. A lookup
 * at the query's start returns early whenever it yields a non-null set. Any failed check leaves
 * the bytes unchanged and logs the skip.
 */
package pro.alvarix.client.forge.bootstrap;

import java.util.ArrayList;
import java.util.List;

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
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/** Caches the visible-facings query only when it is read-only and every invalidator is found. */
public final class TerrainVisibilityTransformer {
    private static final String TARGET = "net.minecraft.client.renderer.RenderGlobal";
    private static final String HOOK = "pro/alvarix/client/forge/engine/TerrainVisibilityCache";
    private static final String POSITION = "Lnet/minecraft/util/BlockPos;";
    private static final String WORLD = "Lnet/minecraft/client/multiplayer/WorldClient;";
    private static final String GRAPH = "net/minecraft/client/renderer/chunk/VisGraph";
    /**
     * Descriptor shared by the query itself and by the VisGraph call that the query must contain
     * exactly once.
     */
    private static final String QUERY = "(Lnet/minecraft/util/BlockPos;)Ljava/util/Set;";

    private TerrainVisibilityTransformer() {}

    /**
     * Returns classBytes itself on every skip path. The property alvarix.terrain.visibilityCache
     * defaults to true; any value that Boolean.parseBoolean reads as false switches the rewrite
     * off.
     */
    public static byte[] transform(String className, byte[] classBytes) {
        if (!TARGET.equals(className) || classBytes == null
                || !Boolean.parseBoolean(System.getProperty("alvarix.terrain.visibilityCache", "true"))) {
            return classBytes;
        }
        ClassNode classNode = new ClassNode();
        new ClassReader(classBytes).accept(classNode, 0);
        // Any call owned by the hook class anywhere in the class means an earlier pass installed
        // it, so the bytes are returned without logging.
        for (MethodNode method : classNode.methods) {
            for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null;
                 instruction = instruction.getNext()) {
                if (instruction instanceof MethodInsnNode
                        && HOOK.equals(((MethodInsnNode) instruction).owner)) {
                    return classBytes; // Hook already installed.
                }
            }
        }
        // unique returns null both when the query is missing and when it is ambiguous; that null
        // is caught at the readOnlyQuery step.
        MethodNode query = unique(classNode, QUERY, "getVisibleFacings", "func_174978_c");
        FieldNode world = null;
        for (FieldNode field : classNode.fields) {
            if (WORLD.equals(field.desc) && named(field.name, "theWorld", "field_72769_h")) {
                // The world field must be unique and non-static, because arguments reads it with
                // GETFIELD on this.
                if (world != null || (field.access & Opcodes.ACC_STATIC) != 0) {
                    return unchanged(classBytes);
                }
                world = field;
            }
        }

        // All six are required. unique yields null for a missing or duplicated method, and
        // instanceBody(null) is false, so either case leaves the class untouched.
        List<MethodNode> invalidators = new ArrayList<MethodNode>();
        invalidators.add(unique(classNode, "(Lnet/minecraft/util/BlockPos;)V", "markBlockForUpdate", "func_174960_a"));
        invalidators.add(unique(classNode, "(Lnet/minecraft/util/BlockPos;)V", "notifyLightSet", "func_174959_b"));
        invalidators.add(unique(classNode, "(IIIIII)V", "markBlockRangeForRenderUpdate", "func_147585_a"));
        invalidators.add(unique(classNode, "()V", "loadRenderers", "func_72712_a"));
        invalidators.add(unique(classNode, "(Lnet/minecraft/client/multiplayer/WorldClient;)V",
                "setWorldAndLoadRenderers", "func_72732_a"));
        invalidators.add(unique(classNode, "(Lnet/minecraft/client/resources/IResourceManager;)V",
                "onResourceManagerReload", "func_110549_a"));
        for (MethodNode method : invalidators) {
            if (!instanceBody(method)) {
                return unchanged(classBytes);
            }
        }
        if (query == null || world == null || !readOnlyQuery(classNode, query, world)) {
            return unchanged(classBytes);
        }
        // The markBlocksForUpdate overloads are optional: zero, one or both descriptors may match.
        // Each match must still have an instance body before it joins the invalidators.
        for (MethodNode method : classNode.methods) {
            if (named(method.name, "markBlocksForUpdate", "func_72725_b")
                    && (method.desc.equals("(IIIIII)V") || method.desc.equals("(IIIIIIZ)V"))) {
                if (!instanceBody(method)) {
                    return unchanged(classBytes);
                }
                invalidators.add(method);
            }
        }

        // invalidate(this) becomes the first code of each invalidator. It pushes one value and
        // consumes it, so existing frames stay valid.
        for (MethodNode method : invalidators) {
            InsnList invalidate = new InsnList();
            invalidate.add(new VarInsnNode(Opcodes.ALOAD, 0));
            invalidate.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                    "invalidate", "(Ljava/lang/Object;)V", false));
            method.instructions.insert(invalidate);
        }
        // Stores are inserted before the lookup exists, so this loop sees only the query's own
        // ARETURN, which readOnlyQuery limited to exactly one. The lookup's early return is
        // therefore not wrapped in a store.
        for (AbstractInsnNode instruction = query.instructions.getFirst(); instruction != null;
             instruction = instruction.getNext()) {
            if (instruction.getOpcode() == Opcodes.ARETURN) {
                // At the return the computed Set is on the stack. arguments pushes this,
                // this.world and the position, and the Set that store returns becomes the method's
                // result.
                InsnList save = arguments(classNode, world);
                save.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "store",
                        "(Ljava/util/Set;Ljava/lang/Object;Ljava/lang/Object;"
                                + "Lnet/minecraft/util/BlockPos;)Ljava/util/Set;", false));
                query.instructions.insertBefore(instruction, save);
            }
        }
        // Trace: push this, world and pos; lookup leaves a Set or null; DUP, then IFNULL consumes
        // one copy. If the value is non-null, ARETURN returns the cached set. If it is null,
        // control jumps to miss with that null still on the stack, POP drops it, and the original
        // body runs.
        InsnList lookup = arguments(classNode, world);
        lookup.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "lookup",
                "(Ljava/lang/Object;Ljava/lang/Object;Lnet/minecraft/util/BlockPos;)Ljava/util/Set;",
                false));
        LabelNode miss = new LabelNode();
        lookup.add(new InsnNode(Opcodes.DUP));
        lookup.add(new JumpInsnNode(Opcodes.IFNULL, miss));
        lookup.add(new InsnNode(Opcodes.ARETURN));
        lookup.add(miss);
        // The writer does not compute frames, so this one is given by hand. It has the same locals
        // as at method entry, since the lookup sits at the very start, and one Set on the stack.
        lookup.add(new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[]{"java/util/Set"}));
        lookup.add(new InsnNode(Opcodes.POP));
        query.instructions.insert(lookup);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        // Records in a system property that the hook was installed.
        System.setProperty("alvarix.compat.terrainVisibilityCache", "true");
        System.out.println("[Alvarix] Upstream camera-cell visibility cached within one tick; "
                + "block/world/resource invalidation retained");
        return writer.toByteArray();
    }

    /**
     * Pushes this, this.world and local slot 1, the BlockPos parameter of the query.
     */
    private static InsnList arguments(ClassNode classNode, FieldNode world) {
        InsnList result = new InsnList();
        result.add(new VarInsnNode(Opcodes.ALOAD, 0));
        result.add(new VarInsnNode(Opcodes.ALOAD, 0));
        result.add(new FieldInsnNode(Opcodes.GETFIELD, classNode.name, world.name, world.desc));
        result.add(new VarInsnNode(Opcodes.ALOAD, 1));
        return result;
    }

    /**
     * Accepts only a private instance query whose instructions stay within a narrow set. No field
     * writes, static field reads, monitors or invokedynamic are allowed. The only field read
     * permitted is the world field, the only NEW types are VisGraph or BlockPos, and every call
     * must be approved by allowedCall.
     */
    private static boolean readOnlyQuery(ClassNode classNode, MethodNode query, FieldNode world) {
        if (!instanceBody(query) || (query.access & Opcodes.ACC_PRIVATE) == 0) {
            return false;
        }
        int graphCreates = 0;
        int graphQueries = 0;
        int returns = 0;
        int worldReads = 0;
        for (AbstractInsnNode instruction = query.instructions.getFirst(); instruction != null;
             instruction = instruction.getNext()) {
            int opcode = instruction.getOpcode();
            if (opcode == Opcodes.ARETURN) {
                returns++;
            }
            if (opcode == Opcodes.PUTFIELD || opcode == Opcodes.PUTSTATIC || opcode == Opcodes.GETSTATIC
                    || opcode == Opcodes.MONITORENTER || opcode == Opcodes.MONITOREXIT
                    || opcode == Opcodes.INVOKEDYNAMIC) {
                return false;
            }
            // Slots 0 and 1 hold this and the position argument. Overwriting either would let the
            // key pushed before the return differ from the one the lookup used at entry.
            if (instruction instanceof VarInsnNode && opcode == Opcodes.ASTORE
                    && ((VarInsnNode) instruction).var <= 1) {
                return false;
            }
            if (instruction instanceof FieldInsnNode) {
                FieldInsnNode field = (FieldInsnNode) instruction;
                if (opcode != Opcodes.GETFIELD || !classNode.name.equals(field.owner)
                        || !world.name.equals(field.name) || !world.desc.equals(field.desc)) {
                    return false;
                }
                worldReads++;
            }
            if (instruction instanceof TypeInsnNode && opcode == Opcodes.NEW) {
                String type = ((TypeInsnNode) instruction).desc;
                if (GRAPH.equals(type)) {
                    graphCreates++;
                } else if (!type.equals("net/minecraft/util/BlockPos")) {
                    return false;
                }
            }
            if (instruction instanceof MethodInsnNode) {
                MethodInsnNode call = (MethodInsnNode) instruction;
                if (!allowedCall(classNode, call)) {
                    return false;
                }
                if (GRAPH.equals(call.owner) && QUERY.equals(call.desc)
                        && call.name.equals("func_178609_b")) {
                    graphQueries++;
                }
            }
        }
        // For example, a body with one new VisGraph, one func_178609_b call and two ARETURNs fails
        // here because returns is 2, and a body that never reads the world field fails because
        // worldReads is 0.
        return graphCreates == 1 && graphQueries == 1 && returns == 1 && worldReads >= 1;
    }

    /**
     * Allow-list keyed by owner. It permits the VisGraph constructor and two methods; the (III)
     * BlockPos constructor, getX/getY/getZ, add and getAllInBoxMutable; the chunk and block
     * lookups and isOpaqueCube; and Iterable/Iterator iteration. Any unlisted owner, name or
     * descriptor falls through to the marker check at the end.
     */
    private static boolean allowedCall(ClassNode classNode, MethodInsnNode call) {
        String owner = call.owner;
        String name = call.name;
        String desc = call.desc;
        if (GRAPH.equals(owner)) {
            return (name.equals("<init>") && desc.equals("()V"))
                    || (name.equals("func_178606_a")
                    && desc.equals("(Lnet/minecraft/util/BlockPos;)V"))
                    || (name.equals("func_178609_b") && desc.equals(QUERY));
        }
        if (owner.equals("net/minecraft/util/BlockPos")) {
            return (name.equals("<init>") && desc.equals("(III)V"))
                    || (desc.equals("()I") && (named(name, "getX", "func_177958_n")
                    || named(name, "getY", "func_177956_o") || named(name, "getZ", "func_177952_p")))
                    || (named(name, "add", "func_177982_a")
                    && desc.equals("(III)Lnet/minecraft/util/BlockPos;"))
                    || (named(name, "getAllInBoxMutable", "func_177975_b")
                    && desc.equals("(Lnet/minecraft/util/BlockPos;"
                    + "Lnet/minecraft/util/BlockPos;)Ljava/lang/Iterable;"));
        }
        if (owner.equals("net/minecraft/client/multiplayer/WorldClient")) {
            return named(name, "getChunkFromBlockCoords", "func_175726_f")
                    && desc.equals("(Lnet/minecraft/util/BlockPos;)Lnet/minecraft/world/chunk/Chunk;");
        }
        if (owner.equals("net/minecraft/world/chunk/Chunk")) {
            return named(name, "getBlock", "func_177438_a")
                    && desc.equals("(Lnet/minecraft/util/BlockPos;)Lnet/minecraft/block/Block;");
        }
        if (owner.equals("net/minecraft/block/Block")) {
            return named(name, "isOpaqueCube", "func_149662_c") && desc.equals("()Z");
        }
        if (owner.equals("java/lang/Iterable")) {
            return name.equals("iterator") && desc.equals("()Ljava/util/Iterator;");
        }
        if (owner.equals("java/util/Iterator")) {
            return (name.equals("hasNext") && desc.equals("()Z"))
                    || (name.equals("next") && desc.equals("()Ljava/lang/Object;"));
        }
        // A Patcher scan-limit marker is allowed only if its body just sets the limit flag
        // and returns its argument.
        return owner.equals(classNode.name) && name.contains("patcher$setLimitScan")
                && desc.equals("(Lnet/minecraft/client/renderer/chunk/VisGraph;)"
                + "Lnet/minecraft/client/renderer/chunk/VisGraph;")
                && knownPatcherMarker(classNode, call);
    }

    /**
     * Finds the marker in this class by the call's exact name and descriptor, passing the name as
     * both alternatives. It accepts the marker only if its six real instructions are aload 1,
     * checkcast to VisGraphExt, iconst_1, invokeinterface setLimitScan(Z)V, aload 1, areturn.
     */
    private static boolean knownPatcherMarker(ClassNode classNode, MethodInsnNode call) {
        MethodNode handler = unique(classNode, call.desc, call.name, call.name);
        if (!instanceBody(handler)) {
            return false;
        }
        List<AbstractInsnNode> body = new ArrayList<AbstractInsnNode>();
        for (AbstractInsnNode instruction = handler.instructions.getFirst(); instruction != null;
             instruction = instruction.getNext()) {
            // Negative opcodes are labels, line numbers and frames; dropping them leaves only real
            // instructions to count.
            if (instruction.getOpcode() >= 0) {
                body.add(instruction);
            }
        }
        return body.size() == 6 && load(body.get(0), 1)
                && body.get(1) instanceof TypeInsnNode
                && body.get(1).getOpcode() == Opcodes.CHECKCAST
                && ((TypeInsnNode) body.get(1)).desc.equals("club/sk1er/patcher/ducks/VisGraphExt")
                && body.get(2).getOpcode() == Opcodes.ICONST_1
                && body.get(3) instanceof MethodInsnNode && load(body.get(4), 1)
                && body.get(5).getOpcode() == Opcodes.ARETURN
                && body.get(3).getOpcode() == Opcodes.INVOKEINTERFACE
                && ((MethodInsnNode) body.get(3)).owner.equals("club/sk1er/patcher/ducks/VisGraphExt")
                && ((MethodInsnNode) body.get(3)).name.equals("patcher$setLimitScan")
                && ((MethodInsnNode) body.get(3)).desc.equals("(Z)V");
    }

    private static boolean load(AbstractInsnNode instruction, int local) {
        return instruction instanceof VarInsnNode && instruction.getOpcode() == Opcodes.ALOAD
                && ((VarInsnNode) instruction).var == local;
    }

    /**
     * Returns the one method with this descriptor under either name, or null when there is none or
     * more than one; callers treat both cases the same.
     */
    private static MethodNode unique(ClassNode classNode, String desc, String mcp, String srg) {
        MethodNode result = null;
        for (MethodNode method : classNode.methods) {
            if (desc.equals(method.desc) && named(method.name, mcp, srg)) {
                if (result != null) {
                    return null;
                }
                result = method;
            }
        }
        return result;
    }

    /**
     * Requires a non-null method with code that is neither abstract, native nor static, since the
     * inserted code loads slot 0 as this.
     */
    private static boolean instanceBody(MethodNode method) {
        return method != null && (method.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE
                | Opcodes.ACC_STATIC)) == 0 && method.instructions.size() != 0;
    }

    private static boolean named(String actual, String mcp, String srg) {
        return actual.equals(mcp) || actual.equals(srg);
    }

    private static byte[] unchanged(byte[] classBytes) {
        System.out.println("[Alvarix] Camera-cell visibility cache skipped: upstream query/invalidation "
                + "signatures differ");
        return classBytes;
    }
}
