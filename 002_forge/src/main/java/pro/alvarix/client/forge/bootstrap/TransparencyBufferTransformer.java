/*
 * Rewrites the vertex-sorting method of WorldRenderer so that its float array, Integer array, int
 * array and BitSet come from static calls on HELPER instead of being allocated in place, and so
 * that its Integer.valueOf boxing goes through HELPER.index. transform first checks the method,
 * instruction by instruction, against one exact shape, using the small predicates call, variable,
 * opcode and field together with next and previous, which skip pseudo-nodes. Any mismatch returns
 * the input bytes untouched. Only after every check passes does it edit the tree, bracket the body
 * with enter and leave calls plus a catch-all handler that calls leave and rethrows, and write the
 * class out again.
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
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/** Adds bounded per-thread scratch while ASM preserves the verified comparator and order. */
final class TransparencyBufferTransformer {
    /**
     * TARGET is the dotted class name compared with the name argument, while OWNER is the internal
     * slash form that the instructions inside the class use.
     */
    private static final String TARGET = "net.minecraft.client.renderer.WorldRenderer";
    private static final String OWNER = "net/minecraft/client/renderer/WorldRenderer";
    /**
     * Static methods on this class replace the allocations, and any existing call to it marks the
     * method as already rewritten.
     */
    private static final String HELPER = "pro/alvarix/client/forge/engine/TransparencyBuffers";
    private static final String SPRITE = "net/minecraft/client/renderer/texture/TextureAtlasSprite";

    private TransparencyBufferTransformer() {
    }

    /**
     * Returns new bytes only when exactly one candidate method matches every structural check; on
     * each other path it returns the bytes it was given.
     */
    static byte[] transform(String name, byte[] bytes) {
        if (!TARGET.equals(name) || bytes == null) {
            return bytes;
        }
        ClassNode node = new ClassNode();
        // Flags 0 keep the existing stack map frames, which the writer below reuses because it
        // only recomputes maxima.
        new ClassReader(bytes).accept(node, 0);
        MethodNode target = null;
        for (MethodNode method : node.methods) {
            if ("(FFF)V".equals(method.desc)
                    && ("sortVertexData".equals(method.name) || "func_181674_a".equals(method.name))) {
                // A second method with the same name set and descriptor makes the target
                // ambiguous, so nothing is changed.
                if (target != null) {
                    return unchanged(bytes);
                }
                target = method;
            }
        }
        // The added handler frame assumes an instance method whose locals 0 to 3 are this and
        // three floats; abstract and native methods have no body, and an existing handler table is
        // refused outright.
        if (target == null || (target.access & (Opcodes.ACC_STATIC | Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0
                || !target.tryCatchBlocks.isEmpty()) {
            return unchanged(bytes);
        }

        IntInsnNode distanceAllocation = null;
        IntInsnNode temporaryAllocation = null;
        TypeInsnNode indexAllocation = null;
        TypeInsnNode visitedAllocation = null;
        TypeInsnNode spriteAllocation = null;
        MethodInsnNode sortCall = null;
        MethodInsnNode comparatorConstructor = null;
        AbstractInsnNode normalReturn = null;
        int returns = 0;
        for (AbstractInsnNode instruction = target.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
            // ISTORE through ASTORE covers all five typed store opcodes, so no store or IINC may
            // touch locals 0 to 3; this keeps the handler frame's four-local layout valid
            // everywhere in the body.
            if (instruction instanceof VarInsnNode && ((VarInsnNode) instruction).var < 4
                    && instruction.getOpcode() >= Opcodes.ISTORE && instruction.getOpcode() <= Opcodes.ASTORE) {
                return unchanged(bytes);
            }
            if (instruction instanceof IincInsnNode
                    && ((IincInsnNode) instruction).var < 4) {
                return unchanged(bytes);
            }
            // The first float array becomes the distance array and the first int array the
            // temporary array; a second one of either type, or any other primitive array, aborts.
            if (instruction instanceof IntInsnNode && instruction.getOpcode() == Opcodes.NEWARRAY) {
                IntInsnNode allocation = (IntInsnNode) instruction;
                if (allocation.operand == Opcodes.T_FLOAT && distanceAllocation == null) {
                    distanceAllocation = allocation;
                } else if (allocation.operand == Opcodes.T_INT && temporaryAllocation == null) {
                    temporaryAllocation = allocation;
                } else {
                    return unchanged(bytes);
                }
            } else if (instruction instanceof TypeInsnNode) {
                TypeInsnNode allocation = (TypeInsnNode) instruction;
                if (allocation.getOpcode() == Opcodes.ANEWARRAY && "java/lang/Integer".equals(allocation.desc)
                        && indexAllocation == null) {
                    indexAllocation = allocation;
                } else if (allocation.getOpcode() == Opcodes.NEW && "java/util/BitSet".equals(allocation.desc)
                        && visitedAllocation == null) {
                    visitedAllocation = allocation;
                } else if (allocation.getOpcode() == Opcodes.ANEWARRAY && SPRITE.equals(allocation.desc)
                        && spriteAllocation == null) {
                    spriteAllocation = allocation;
                } else if (allocation.getOpcode() != Opcodes.NEW || !"net/minecraft/client/renderer/WorldRenderer$1".equals(allocation.desc)) {
                    return unchanged(bytes);
                }
            } else if (instruction instanceof MethodInsnNode) {
                MethodInsnNode call = (MethodInsnNode) instruction;
                // A call to HELPER means an earlier pass already rewrote this method, so the bytes
                // go back as they are, without the unchanged log line.
                if (HELPER.equals(call.owner)) {
                    return bytes;
                }
                if (call(call, Opcodes.INVOKESTATIC, "java/util/Arrays", "sort",
                        "([Ljava/lang/Object;Ljava/util/Comparator;)V")) {
                    if (sortCall != null) {
                        return unchanged(bytes);
                    }
                    sortCall = call;
                }
                if (call(call, Opcodes.INVOKESPECIAL, "net/minecraft/client/renderer/WorldRenderer$1", "<init>",
                        "(Lnet/minecraft/client/renderer/WorldRenderer;[F)V")) {
                    if (comparatorConstructor != null) {
                        return unchanged(bytes);
                    }
                    comparatorConstructor = call;
                }
            }
            // Only the count and the last RETURN are kept; the check below insists there is
            // exactly one.
            if (instruction.getOpcode() == Opcodes.RETURN) {
                returns++;
                normalReturn = instruction;
            }
        }
        // next(normalReturn) being null means the RETURN is the last real instruction, so code
        // appended after it can be reached only through the new exception handler.
        if (distanceAllocation == null || temporaryAllocation == null || indexAllocation == null || visitedAllocation == null
                || sortCall == null || comparatorConstructor == null || returns != 1 || next(normalReturn) != null
                || !allocation(distanceAllocation) || !allocation(indexAllocation) || !allocation(temporaryAllocation)) {
            return unchanged(bytes);
        }

        // These casts hold because allocation() has just confirmed that an ASTORE follows each
        // allocation.
        int distance = ((VarInsnNode) next(distanceAllocation)).var;
        int index = ((VarInsnNode) next(indexAllocation)).var;
        int temporary = ((VarInsnNode) next(temporaryAllocation)).var;
        // The distance and index arrays must take their length from the same int local.
        if (((VarInsnNode) previous(distanceAllocation)).var != ((VarInsnNode) previous(indexAllocation)).var) {
            return unchanged(bytes);
        }
        // A BitSet creation must be exactly NEW, DUP, the no-argument constructor and an ASTORE,
        // so that removing the DUP and the constructor later leaves a single reference for the
        // store.
        AbstractInsnNode newVisited = next(visitedAllocation);
        AbstractInsnNode visitedConstructor = next(newVisited);
        AbstractInsnNode visitedStore = next(visitedConstructor);
        if (!opcode(newVisited, Opcodes.DUP) || !call(visitedConstructor, Opcodes.INVOKESPECIAL, "java/util/BitSet", "<init>", "()V")
                || !variable(visitedStore, Opcodes.ASTORE)) {
            return unchanged(bytes);
        }
        int visited = ((VarInsnNode) visitedStore).var;
        // All four slots must differ so that each use count below belongs to one array only.
        if (distance == index || distance == temporary || distance == visited || index == temporary || index == visited
                || temporary == visited) {
            return unchanged(bytes);
        }

        // Walking back from the comparator constructor must give ALOAD index, NEW, DUP, ALOAD 0,
        // ALOAD distance, with Arrays.sort directly after it, that is Arrays.sort(index, new
        // comparator(this, distance)).
        AbstractInsnNode distanceLoad = previous(comparatorConstructor);
        AbstractInsnNode owner = previous(distanceLoad);
        AbstractInsnNode duplicateComparator = previous(owner);
        AbstractInsnNode newComparator = previous(duplicateComparator);
        if (!variable(distanceLoad, Opcodes.ALOAD, distance) || !variable(owner, Opcodes.ALOAD, 0)
                || !opcode(duplicateComparator, Opcodes.DUP)
                || !(newComparator instanceof TypeInsnNode) || !opcode(newComparator, Opcodes.NEW)
                || !"net/minecraft/client/renderer/WorldRenderer$1".equals(((TypeInsnNode) newComparator).desc)
                || !variable(previous(newComparator), Opcodes.ALOAD, index) || next(comparatorConstructor) != sortCall
                || !ordered(target, distanceAllocation, indexAllocation, newComparator, sortCall, visitedAllocation, temporaryAllocation)
                || spriteAllocation != null && (!ordered(target, temporaryAllocation, spriteAllocation)
                || !spriteTail(spriteAllocation, index, normalReturn))
                || !arrayUses(next(distanceAllocation), distance, 0, distanceLoad, sortCall, 2)
                || !arrayUses(next(indexAllocation), index, 1, newComparator, sortCall, spriteAllocation == null ? 7 : 9)
                || !arrayUses(next(temporaryAllocation), temporary, 2, null, sortCall, 2)
                || !bitSetUses(visitedStore, visited)) {
            return unchanged(bytes);
        }

        // set swaps the node in place, so the ILOAD of the length stays on the stack as the
        // argument and the ASTORE receives the returned array; for example, ILOAD n, NEWARRAY
        // float, ASTORE d becomes ILOAD n, INVOKESTATIC distances, ASTORE d.
        target.instructions.set(distanceAllocation, hook("distances", "(I)[F"));
        target.instructions.set(indexAllocation, hook("indices", "(I)[Ljava/lang/Integer;"));
        target.instructions.set(temporaryAllocation, hook("scratch", "(I)[I"));
        // visited() takes no argument and replaces the NEW; removing the DUP and the constructor
        // call leaves exactly one BitSet reference on the stack for the following ASTORE.
        target.instructions.set(visitedAllocation, hook("visited", "()Ljava/util/BitSet;"));
        target.instructions.remove(newVisited);
        target.instructions.remove(visitedConstructor);
        // Every Integer.valueOf(int) call in the method is redirected, not only the single index
        // store verified in arrayUses; the descriptor is kept, so the stack shape does not change.
        for (AbstractInsnNode instruction = target.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
            if (call(instruction, Opcodes.INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;")) {
                MethodInsnNode boxed = (MethodInsnNode) instruction;
                boxed.owner = HELPER;
                boxed.name = "index";
            }
        }

        LabelNode start = new LabelNode();
        LabelNode end = new LabelNode();
        LabelNode handler = new LabelNode();
        // enter() sits before the start label, so an exception thrown by enter itself is not
        // caught and does not trigger a leave.
        InsnList enter = new InsnList();
        enter.add(hook("enter", "()V"));
        enter.add(start);
        target.instructions.insert(enter);
        // The end label precedes the normal-path leave(), so an exception from that leave is
        // outside the protected range and leave is not run a second time.
        InsnList leave = new InsnList();
        leave.add(end);
        leave.add(hook("leave", "()V"));
        target.instructions.insertBefore(normalReturn, leave);
        // The handler goes after the RETURN, and its full frame lists only this and the three
        // float parameters with one Throwable on the stack; this is valid only because stores to
        // locals 0 to 3 were rejected, and it must be written by hand because the writer does not
        // compute frames.
        target.instructions.add(handler);
        target.instructions.add(new FrameNode(Opcodes.F_FULL, 4, new Object[]{node.name, Opcodes.FLOAT, Opcodes.FLOAT, Opcodes.FLOAT},
                1, new Object[]{"java/lang/Throwable"}));
        // The handler calls leave and then rethrows the caught Throwable, so enter and leave stay
        // paired on both exits.
        target.instructions.add(hook("leave", "()V"));
        target.instructions.add(new InsnNode(Opcodes.ATHROW));
        target.tryCatchBlocks.add(new TryCatchBlockNode(start, end, handler, "java/lang/Throwable"));

        // COMPUTE_MAXS recomputes the stack and local limits for the inserted calls, while the
        // frames come from the reader plus the handler frame added above.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        System.out.println("[Alvarix] Transparent sorting reuses bounded thread scratch; original comparator/order retained");
        return writer.toByteArray();
    }

    /**
     * Requires the allocation to take its length from an ILOAD immediately before it and to be
     * stored straight into a local, with labels and line nodes skipped.
     */
    private static boolean allocation(AbstractInsnNode node) {
        return variable(previous(node), Opcodes.ILOAD) && variable(next(node), Opcodes.ASTORE);
    }

    /**
     * Scans from just after the array's store to the end of the method. kind 0 is the distance
     * array, kind 1 the index array and kind 2 the temporary array. It counts every load of the
     * slot against expected and, for kinds 0 and 1, requires exactly one element-filling site.
     */
    private static boolean arrayUses(AbstractInsnNode allocationStore, int variable, int kind,
                                     AbstractInsnNode comparatorOwner, MethodInsnNode sort, int expected) {
        int uses = 0;
        int assignments = 0;
        for (AbstractInsnNode instruction = allocationStore.getNext(); instruction != null; instruction = instruction.getNext()) {
            if (instruction instanceof IincInsnNode
                    && ((IincInsnNode) instruction).var == variable) {
                return false;
            }
            // Any access to the slot other than ALOAD, such as a store, fails the check, so the
            // slot keeps the scratch array until the method returns.
            if (instruction instanceof VarInsnNode && ((VarInsnNode) instruction).var == variable) {
                if (!opcode(instruction, Opcodes.ALOAD)) {
                    return false;
                }
                uses++;
                AbstractInsnNode use = next(instruction);
                AbstractInsnNode following = next(use);
                if (kind == 0) {
                    // Apart from the load handed to the comparator, each distance load must be
                    // followed by an index ILOAD and a computation that distanceDestination
                    // accepts.
                    if (instruction != comparatorOwner) {
                        if (!variable(use, Opcodes.ILOAD) || !distanceDestination(instruction)) {
                            return false;
                        }
                        assignments++;
                    }
                } else if (kind == 1) {
                    // ARRAYLENGTH reads and the load just before NEW of the comparator, which
                    // supplies the array to Arrays.sort, are accepted as plain uses.
                    if (opcode(use, Opcodes.ARRAYLENGTH)
                            || use == comparatorOwner && previous(sort) instanceof MethodInsnNode) {
                        continue;
                    }
                    if (variable(use, Opcodes.ILOAD)) {
                        // An element read is index[i].intValue(). The only accepted write is ILOAD
                        // i, ILOAD i, Integer.valueOf, AASTORE, meaning index[i] =
                        // Integer.valueOf(i) with the same int local as both position and value.
                        if (opcode(following, Opcodes.AALOAD)
                                && call(next(following), Opcodes.INVOKEVIRTUAL, "java/lang/Integer", "intValue", "()I")) {
                            continue;
                        }
                        AbstractInsnNode boxed = next(following);
                        if (variable(following, Opcodes.ILOAD, ((VarInsnNode) use).var)
                                && call(boxed, Opcodes.INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;")
                                && opcode(next(boxed), Opcodes.AASTORE)) {
                            assignments++;
                            continue;
                        }
                    }
                    return false;
                } else if (!call(use, Opcodes.INVOKEVIRTUAL, "java/nio/IntBuffer", "get", "([I)Ljava/nio/IntBuffer;")
                        && !call(use, Opcodes.INVOKEVIRTUAL, "java/nio/IntBuffer", "put", "([I)Ljava/nio/IntBuffer;")) {
                    return false;
                }
            }
        }
        // Exact use counts guard against extra reads that the rewrite would not account for; kind
        // 2 has no filling site to count.
        return uses == expected && (kind == 2 || assignments == 1);
    }

    /**
     * Matches 48 real instructions, from seven before the sprite allocation through the final
     * RETURN: a null check on quadSprites, then a loop that copies
     * quadSprites[index[quad].intValue()] into a new array at position quad, then a
     * System.arraycopy back into quadSprites.
     */
    private static boolean spriteTail(TypeInsnNode allocation, int index, AbstractInsnNode normalReturn) {
        AbstractInsnNode start = allocation;
        for (int steps = 0; steps < 7; steps++) {
            // If fewer than seven real instructions come before the allocation, start becomes
            // null, tail stays empty and the size check fails.
            start = previous(start);
        }
        List<AbstractInsnNode> tail = new ArrayList<AbstractInsnNode>();
        for (AbstractInsnNode instruction = start; instruction != null; instruction = next(instruction)) {
            tail.add(instruction);
            if (instruction == normalReturn) {
                break;
            }
        }
        int[] opcodes = {Opcodes.ALOAD, Opcodes.GETFIELD, Opcodes.IFNULL, Opcodes.ALOAD, Opcodes.GETFIELD,
                Opcodes.ICONST_4, Opcodes.IDIV, Opcodes.ANEWARRAY, Opcodes.ASTORE, Opcodes.ALOAD, Opcodes.GETFIELD,
                Opcodes.INVOKEVIRTUAL, Opcodes.ICONST_4, Opcodes.IDIV, Opcodes.ICONST_4, Opcodes.IMUL, Opcodes.ISTORE,
                Opcodes.ICONST_0, Opcodes.ISTORE, Opcodes.ILOAD, Opcodes.ALOAD, Opcodes.ARRAYLENGTH, Opcodes.IF_ICMPGE,
                Opcodes.ALOAD, Opcodes.ILOAD, Opcodes.AALOAD, Opcodes.INVOKEVIRTUAL, Opcodes.ISTORE, Opcodes.ILOAD,
                Opcodes.ISTORE, Opcodes.ALOAD, Opcodes.ILOAD, Opcodes.ALOAD, Opcodes.GETFIELD, Opcodes.ILOAD,
                Opcodes.AALOAD, Opcodes.AASTORE, Opcodes.IINC, Opcodes.GOTO, Opcodes.ALOAD, Opcodes.ICONST_0,
                Opcodes.ALOAD, Opcodes.GETFIELD, Opcodes.ICONST_0, Opcodes.ALOAD, Opcodes.ARRAYLENGTH,
                Opcodes.INVOKESTATIC, Opcodes.RETURN};
        // Position 7 must be the sprite allocation itself and position 47 the method's only
        // RETURN.
        if (tail.size() != opcodes.length || tail.get(7) != allocation || tail.get(47) != normalReturn) {
            return false;
        }
        for (int i = 0; i < opcodes.length; i++) {
            if (!opcode(tail.get(i), opcodes[i])) {
                return false;
            }
        }
        // Positions 0, 3, 9, 32 and 41 must all load this.
        for (int i : new int[]{0, 3, 9, 32, 41}) {
            if (!variable(tail.get(i), Opcodes.ALOAD, 0)) {
                return false;
            }
        }
        for (int i : new int[]{1, 33, 42}) {
            if (!field(tail.get(i), OWNER, "quadSprites", "[L" + SPRITE + ";")) {
                return false;
            }
        }
        if (!field(tail.get(4), OWNER, null, "I")
                || !field(tail.get(10), OWNER, null, "Lnet/minecraft/client/renderer/vertex/VertexFormat;")
                || !call(tail.get(11), Opcodes.INVOKEVIRTUAL, "net/minecraft/client/renderer/vertex/VertexFormat", null, "()I")
                || !call(tail.get(26), Opcodes.INVOKEVIRTUAL, "java/lang/Integer", "intValue", "()I")
                || !call(tail.get(46), Opcodes.INVOKESTATIC, "java/lang/System", "arraycopy", "(Ljava/lang/Object;ILjava/lang/Object;II)V")) {
            return false;
        }
        // Slot numbers are read from their first stores, and the checks below then tie the later
        // loads to those same slots.
        int sprites = ((VarInsnNode) tail.get(8)).var;
        int quad = ((VarInsnNode) tail.get(18)).var;
        int source = ((VarInsnNode) tail.get(27)).var;
        int target = ((VarInsnNode) tail.get(29)).var;
        for (int i : new int[]{30, 39, 44}) {
            if (!variable(tail.get(i), Opcodes.ALOAD, sprites)) {
                return false;
            }
        }
        for (int i : new int[]{19, 24, 28}) {
            if (!variable(tail.get(i), Opcodes.ILOAD, quad)) {
                return false;
            }
        }
        // The jump checks fix the control flow: the null check skips to the RETURN, the loop test
        // exits to the arraycopy at position 39, and the GOTO returns to the loop test at position
        // 19.
        return variable(tail.get(20), Opcodes.ALOAD, index) && variable(tail.get(23), Opcodes.ALOAD, index)
                && variable(tail.get(31), Opcodes.ILOAD, target) && variable(tail.get(34), Opcodes.ILOAD, source)
                && ((IincInsnNode) tail.get(37)).var == quad
                && ((IincInsnNode) tail.get(37)).incr == 1
                && next(((JumpInsnNode) tail.get(2)).label) == normalReturn
                && next(((JumpInsnNode) tail.get(22)).label) == tail.get(39)
                && next(((JumpInsnNode) tail.get(38)).label) == tail.get(19);
    }

    /**
     * Matches only GETFIELD; a null name accepts any field name with the given owner and
     * descriptor.
     */
    private static boolean field(AbstractInsnNode instruction, String owner, String name, String descriptor) {
        if (!(instruction instanceof FieldInsnNode) || instruction.getOpcode() != Opcodes.GETFIELD) {
            return false;
        }
        FieldInsnNode field = (FieldInsnNode) instruction;
        return owner.equals(field.owner) && (name == null || name.equals(field.name)) && descriptor.equals(field.desc);
    }

    /**
     * Starts two real instructions after the distance load, past the index ILOAD, and walks
     * forward to the first FASTORE, allowing only loads, field reads, float and double
     * conversions, DADD, IMUL and the two permitted calls; reaching the end without a FASTORE
     * fails.
     */
    private static boolean distanceDestination(AbstractInsnNode distanceLoad) {
        for (AbstractInsnNode instruction = next(next(distanceLoad)); instruction != null; instruction = next(instruction)) {
            if (opcode(instruction, Opcodes.FASTORE)) {
                // The stored value must come directly from the static WorldRenderer method taking
                // a FloatBuffer, three floats and two ints.
                return call(previous(instruction), Opcodes.INVOKESTATIC, OWNER, null, "(Ljava/nio/FloatBuffer;FFFII)F");
            }
            int opcode = instruction.getOpcode();
            boolean allowed = opcode == Opcodes.ALOAD || opcode == Opcodes.ILOAD || opcode == Opcodes.FLOAD
                    || opcode == Opcodes.GETFIELD || opcode == Opcodes.F2D || opcode == Opcodes.DADD
                    || opcode == Opcodes.D2F || opcode == Opcodes.IMUL || opcode == Opcodes.INVOKEVIRTUAL
                    || opcode == Opcodes.INVOKESTATIC;
            if (!allowed) {
                return false;
            }
            if (instruction instanceof MethodInsnNode) {
                MethodInsnNode call = (MethodInsnNode) instruction;
                if (!call(call, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/renderer/vertex/VertexFormat", null, "()I")
                        && !call(call, Opcodes.INVOKESTATIC, OWNER, null, "(Ljava/nio/FloatBuffer;FFFII)F")) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Each BitSet load must be ALOAD, then an ILOAD, then set(int) or nextClearBit(int), and there
     * must be exactly three such uses; any store to the slot fails.
     */
    private static boolean bitSetUses(AbstractInsnNode allocationStore, int visited) {
        int uses = 0;
        for (AbstractInsnNode instruction = allocationStore.getNext(); instruction != null; instruction = instruction.getNext()) {
            if (instruction instanceof IincInsnNode
                    && ((IincInsnNode) instruction).var == visited) {
                return false;
            }
            if (instruction instanceof VarInsnNode && ((VarInsnNode) instruction).var == visited) {
                if (!opcode(instruction, Opcodes.ALOAD) || !variable(next(instruction), Opcodes.ILOAD)) {
                    return false;
                }
                AbstractInsnNode use = next(next(instruction));
                if (!call(use, Opcodes.INVOKEVIRTUAL, "java/util/BitSet", "set", "(I)V")
                        && !call(use, Opcodes.INVOKEVIRTUAL, "java/util/BitSet", "nextClearBit", "(I)I")) {
                    return false;
                }
                uses++;
            }
        }
        return uses == 3;
    }

    /**
     * Positions must rise strictly, so a repeated node or a node out of order fails.
     */
    private static boolean ordered(MethodNode method, AbstractInsnNode... nodes) {
        int previous = -1;
        for (AbstractInsnNode node : nodes) {
            int current = method.instructions.indexOf(node);
            if (current <= previous) {
                return false;
            }
            previous = current;
        }
        return true;
    }

    private static MethodInsnNode hook(String name, String descriptor) {
        return new MethodInsnNode(Opcodes.INVOKESTATIC, HELPER, name, descriptor, false);
    }

    /**
     * The instanceof test also rejects a null node; a null name acts as a wildcard.
     */
    private static boolean call(AbstractInsnNode node, int opcode, String owner, String name, String descriptor) {
        if (!(node instanceof MethodInsnNode) || node.getOpcode() != opcode) {
            return false;
        }
        MethodInsnNode call = (MethodInsnNode) node;
        return owner.equals(call.owner) && (name == null || name.equals(call.name)) && descriptor.equals(call.desc);
    }

    private static boolean opcode(AbstractInsnNode node, int opcode) {
        return node != null && node.getOpcode() == opcode;
    }

    private static boolean variable(AbstractInsnNode node, int opcode) {
        return node instanceof VarInsnNode && node.getOpcode() == opcode;
    }

    private static boolean variable(AbstractInsnNode node, int opcode, int variable) {
        return variable(node, opcode) && ((VarInsnNode) node).var == variable;
    }

    /**
     * Labels, line numbers and frames report opcode -1, so next and previous step over them to the
     * nearest real instruction, giving null at either end of the list.
     */
    private static AbstractInsnNode next(AbstractInsnNode node) {
        AbstractInsnNode current = node == null ? null : node.getNext();
        while (current != null && current.getOpcode() < 0) {
            current = current.getNext();
        }
        return current;
    }

    private static AbstractInsnNode previous(AbstractInsnNode node) {
        AbstractInsnNode current = node == null ? null : node.getPrevious();
        while (current != null && current.getOpcode() < 0) {
            current = current.getPrevious();
        }
        return current;
    }

    /**
     * Logs the fallback and returns the same array it was given.
     */
    private static byte[] unchanged(byte[] original) {
        System.out.println("[Alvarix] Transparent sorting retains upstream path (scratch pattern not matched)");
        return original;
    }
}
