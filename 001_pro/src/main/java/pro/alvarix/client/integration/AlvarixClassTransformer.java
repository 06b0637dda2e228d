/*
 * Rewrites selected game classes as the launch wrapper loads them, picked by the short class names
 * ave, avo, axu, avf, bfr and bln, plus six more only when telemetry is on. transform routes each
 * class to one static rewriter. Each rewriter parses the bytes into an ASM ClassNode, locates
 * methods by exact name and descriptor with require, splices in calls to AlvarixHooks, the
 * telemetry classes or NativeGameQueries, and serialises the result. ave gains the GameAccess
 * interface and avo gains HudSink, each with synthetic alvarix$ bridge methods, so the hooks can
 * call back into game objects. The only state is the set of flags read from system properties when
 * the transformer is built.
 */
package pro.alvarix.client.integration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * An instance holds just the flag snapshot; every rewriting helper is static and receives the
 * flags it needs as arguments, so separate class loads share nothing mutable.
 */
public final class AlvarixClassTransformer implements IClassTransformer {
    /**
     * transform compares these against both the loader name and the transformed name, so either
     * spelling selects the rewrite.
     */
    static final String MINECRAFT_OBFUSCATED = "ave", HUD_OBFUSCATED = "avo";
    /**
     * Internal names in slash form, used as call owners and inside generated descriptors; GAME and
     * HUD are the interfaces added to ave and avo.
     */
    private static final String GAME = "pro/alvarix/client/api/GameAccess", HUD = "pro/alvarix/client/api/HudSink", HOOKS = "pro/alvarix/client/integration/AlvarixHooks", TELEMETRY = "pro/alvarix/client/performance/PerformanceTelemetry";
    private static final String INPUT_TELEMETRY = "pro/alvarix/client/performance/InputTelemetry";
    /**
     * Carries no package prefix, so generated calls refer to a class of this name in the default
     * package.
     */
    private static final String PERFORMANCE_QUERIES = "NativePerformanceQueries";
    /**
     * The two telemetry properties default to off through Boolean.getBoolean; the two optimisation
     * properties default to on through getProperty with "true".
     */
    private static final String TELEMETRY_PROPERTY = "alvarix.performance.telemetry";
    private static final String OPTIMIZATIONS_PROPERTY = "alvarix.performance.optimizations";
    private static final String INPUT_TELEMETRY_PROPERTY = "alvarix.input.telemetry";
    private static final String INPUT_OPTIMIZATIONS_PROPERTY = "alvarix.input.optimizations";
    /**
     * Boolean.getBoolean is true only when the property exists and equals "true" ignoring case, so
     * an absent property leaves telemetry off.
     */
    private final boolean telemetry = Boolean.getBoolean(TELEMETRY_PROPERTY);
    /**
     * Absent means true, and any value other than "true" (case-insensitive), such as "no", turns
     * optimisations off.
     */
    private final boolean optimizations = Boolean.parseBoolean(System.getProperty(OPTIMIZATIONS_PROPERTY, "true"));
    private final boolean inputTelemetry = Boolean.getBoolean(INPUT_TELEMETRY_PROPERTY);
    private final boolean inputOptimizations = Boolean.parseBoolean(System.getProperty(INPUT_OPTIMIZATIONS_PROPERTY, "true"));
    /**
     * True unless benchmark mode is set and the profile is not "full"; for example benchmark=true
     * with profile=lite gives false, and bln then passes through unchanged.
     */
    private final boolean cosmetics = !Boolean.getBoolean("alvarix.development.benchmark") || "full".equals(System.getProperty("alvarix.benchmark.profile", "full"));

    /**
     * The checks run in a fixed order and at most one rewriter runs per class; the ones above the
     * telemetry test apply whatever that flag is.
     */
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // A class with no bytes is returned as null without reaching any rewriter.
        if (bytes == null) return null;
        // Runs on every class before the name checks, and its output is what the matching rewriter
        // below receives.
        bytes = SharedServerListTransformer.transform(name, transformedName, bytes);
        if (MINECRAFT_OBFUSCATED.equals(name) || MINECRAFT_OBFUSCATED.equals(transformedName)) return transformMinecraft(bytes, telemetry, inputTelemetry, inputOptimizations);
        if (HUD_OBFUSCATED.equals(name) || HUD_OBFUSCATED.equals(transformedName)) return transformHud(bytes);
        // axu is patched only when input optimisations are on; its hook also carries event
        // timestamps when input telemetry is on.
        if (("axu".equals(name) || "axu".equals(transformedName)) && inputOptimizations) return transformGuiScreen(bytes, inputTelemetry);
        // avf is patched only for input telemetry, since its inserted code does nothing but time
        // mouse polls.
        if (("avf".equals(name) || "avf".equals(transformedName)) && inputTelemetry) return transformMouseHelper(bytes);
        // With both flags off, bfr is returned as-is and is never parsed or rewritten.
        if ("bfr".equals(name) || "bfr".equals(transformedName)) return !telemetry && !optimizations ? bytes : transformRenderGlobal(bytes, telemetry, optimizations);
        if ("bln".equals(name) || "bln".equals(transformedName)) return cosmetics ? transformRenderPlayer(bytes) : bytes;
        // Every class matched from here down is instrumented only for telemetry, so with that flag
        // off they all pass through.
        if (!telemetry) return bytes;
        if ("bfk".equals(name) || "bfk".equals(transformedName)) return transformEntityRenderer(bytes);
        if ("biu".equals(name) || "biu".equals(transformedName)) return transformRenderManager(bytes);
        if ("bhc".equals(name) || "bhc".equals(transformedName)) return transformTileEntities(bytes);
        if ("bec".equals(name) || "bec".equals(transformedName)) return transformParticles(bytes);
        if ("bht".equals(name) || "bht".equals(transformedName)) return transformRenderChunk(bytes);
        if ("bho".equals(name) || "bho".equals(transformedName)) return transformChunkDispatcher(bytes);
        return bytes;
    }

    private static byte[] transformMinecraft(byte[] source, boolean telemetry, boolean inputTelemetry, boolean inputOptimizations) {
        ClassNode node = read(source);
        addInterface(node.interfaces, GAME);
        // The tick method is required whatever the flags are, because the client-tick hook and one
        // of the mouse hooks are always inserted into it.
        MethodNode tick = require(node.methods, "s", "()V");
        if (telemetry) {
            instrumentFrame(require(node.methods, "av", "()V"));
            // Section 0 stores its start time in two new slots at the current maxLocals. Helpers
            // called later bump maxLocals again, so their slots land above these.
            instrumentSection(tick, 0);
        }
        // Inserted after instrumentSection, so at each void return the order becomes endSection,
        // then onClientTick, then RETURN, which keeps the hook outside the timed span.
        injectBeforeReturns(tick, callGameHook("onClientTick"));
        MethodNode keys = require(node.methods, "Z", "()V");
        if (inputOptimizations) {
            // Both optimised hooks reserve a local with maxLocals++, after any telemetry slots, so
            // their state copies never overwrite the start time.
            injectOptimizedMouseHook(tick, inputTelemetry);
            injectOptimizedKeyboardHook(keys, inputTelemetry);
        } else {
            injectLegacyMouseHook(tick, inputTelemetry);
            // The legacy key hook sits at method entry and reads the keyboard event once for each
            // call of Z, not at the point where the original code reads it.
            keys.instructions.insert(legacyKeyHook(inputTelemetry));
        }
        MethodNode leftClick = require(node.methods, "aw", "()V"), rightClick = require(node.methods, "ax", "()V");
        // The reach capture is always added to aw, whatever the flags are; ax gets no such call.
        injectReach(leftClick);
        if (inputTelemetry) {
            // Marks entry to aw and ax with action numbers 0 and 1 so the telemetry can tell the
            // two apart.
            instrumentGameAction(leftClick, 0);
            instrumentGameAction(rightClick, 1);
        }
        // The alvarix$ methods below implement GameAccess on the patched class. Their names and
        // descriptors must stay in step with that interface.
        node.methods.add(hasObject("alvarix$hasPlayer", node.name, "h", "Lbew;"));
        node.methods.add(hasObject("alvarix$isScreenOpen", node.name, "m", "Laxu;"));
        node.methods.add(booleanField("alvarix$isGameFocused", node.name, "w"));
        node.methods.add(fieldFromPlayer("alvarix$getPlayerX", "()D", node.name, "s", "D", Opcodes.DRETURN));
        node.methods.add(fieldFromPlayer("alvarix$getPlayerY", "()D", node.name, "t", "D", Opcodes.DRETURN));
        node.methods.add(fieldFromPlayer("alvarix$getPlayerZ", "()D", node.name, "u", "D", Opcodes.DRETURN));
        node.methods.add(fieldFromPlayer("alvarix$getPlayerYaw", "()F", node.name, "y", "F", Opcodes.FRETURN));
        MethodNode fps = bridge("alvarix$getDebugFps", "()I");
        fps.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, node.name, "ai", "()I", false));
        fps.instructions.add(new InsnNode(Opcodes.IRETURN));
        node.methods.add(fps);
        // query bridges pass this, typed as ave in the hard-coded descriptor, to a static
        // NativeGameQueries method and return its result with the given opcode.
        node.methods.add(query("alvarix$getPing", "()I", node.name, "getPing", "(Lave;)I", Opcodes.IRETURN));
        node.methods.add(query("alvarix$isSprinting", "()Z", node.name, "isSprinting", "(Lave;)Z", Opcodes.IRETURN));
        node.methods.add(query("alvarix$isSneaking", "()Z", node.name, "isSneaking", "(Lave;)Z", Opcodes.IRETURN));
        node.methods.add(booleanSetter("alvarix$setSprinting", node.name, "setSprinting"));
        node.methods.add(query("alvarix$requestGracefulShutdown", "()V", node.name, "requestGracefulShutdown", "(Lave;)V", Opcodes.RETURN));
        node.methods.add(query("alvarix$benchmarkTick", "()V", node.name, "developmentBenchmarkTick", "(Lave;)V", Opcodes.RETURN));
        // Unlike the query bridges, this one also forwards its int argument.
        node.methods.add(benchmarkRequest(node.name));
        node.methods.add(query("alvarix$requestDevelopmentBenchmarkStart", "()V", node.name, "requestDevelopmentBenchmarkStart", "(Lave;)V", Opcodes.RETURN));
        node.methods.add(booleanSetter("alvarix$setSneaking", node.name, "setSneaking"));
        node.methods.add(visitor("alvarix$visitArmor", "Lpro/alvarix/client/api/ArmorDataSink;", node.name, "visitArmor"));
        node.methods.add(visitor("alvarix$visitPotionEffects", "Lpro/alvarix/client/api/PotionEffectSink;", node.name, "visitPotions"));
        node.methods.add(openEditor(node.name));
        node.methods.add(openModuleMenu(node.name));
        return write(node);
    }

    private static byte[] transformGuiScreen(byte[] source, boolean inputTelemetry) {
        ClassNode node = read(source);
        // The GUI mouse hook needs the class's own name to read field j from the screen object.
        injectGuiMouseHook(require(node.methods, "k", "()V"), node.name, inputTelemetry);
        return write(node);
    }

    private static byte[] transformMouseHelper(byte[] source) {
        ClassNode node = read(source);
        MethodNode update = require(node.methods, "c", "()V");
        // The long start time takes two slots, placed at the old maxLocals so they cannot overlap
        // any local the method already uses.
        int startedLocal = update.maxLocals;
        update.maxLocals += 2;

        InsnList start = new InsnList();
        start.add(new MethodInsnNode(Opcodes.INVOKESTATIC, INPUT_TELEMETRY, "beginMousePoll", "()J", false));
        start.add(new VarInsnNode(Opcodes.LSTORE, startedLocal));
        // insert with no anchor puts the list at the very start, so beginMousePoll runs before any
        // original instruction.
        update.instructions.insert(start);

        // next is taken before inserting, so the walk steps past the new code. Only void RETURN
        // gets an end call; exits through ATHROW record nothing.
        for (AbstractInsnNode instruction = update.instructions.getFirst(); instruction != null; ) {
            AbstractInsnNode next = instruction.getNext();
            if (instruction.getOpcode() == Opcodes.RETURN) {
                InsnList end = new InsnList();
                // Stack for endMousePoll(JII): start time, then this.a, then this.b, each read at
                // the moment of that return.
                end.add(new VarInsnNode(Opcodes.LLOAD, startedLocal));
                end.add(new VarInsnNode(Opcodes.ALOAD, 0));
                end.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, "a", "I"));
                end.add(new VarInsnNode(Opcodes.ALOAD, 0));
                end.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, "b", "I"));
                end.add(new MethodInsnNode(Opcodes.INVOKESTATIC, INPUT_TELEMETRY, "endMousePoll", "(JII)V", false));
                update.instructions.insertBefore(instruction, end);
            }
            instruction = next;
        }
        return write(node);
    }

    private static byte[] transformEntityRenderer(byte[] source) {
        ClassNode node = read(source);
        instrumentRender(require(node.methods, "a", "(FJ)V"));
        instrumentSection(require(node.methods, "a", "(IFJ)V"), 1);
        return write(node);
    }

    private static byte[] transformRenderGlobal(byte[] source, boolean telemetry, boolean optimizations) {
        ClassNode node = read(source);
        // Both methods are required even when only one flag is set, so a missing method fails the
        // load in either mode.
        MethodNode entities = require(node.methods, "a", "(Lpk;Lbia;F)V");
        MethodNode terrain = require(node.methods, "a", "(Lpk;DLbia;IZ)V");
        if (optimizations) replaceEntityBlockPosition(entities);
        if (optimizations) replaceFacingArrayClone(terrain);
        if (telemetry) {
            instrumentSection(entities, 2);
            // Sections 2 and 6 are numeric ids passed straight to endSection; only telemetry mode
            // adds them.
            instrumentSection(require(node.methods, "a", "(J)V"), 6);
        }
        return write(node);
    }

    /**
     * Swaps the static cq.values() call for PERFORMANCE_QUERIES.facings() with the same ()[Lcq;
     * descriptor, so the stack effect is unchanged. set puts the new node where the old one was in
     * the list.
     */
    private static void replaceFacingArrayClone(MethodNode terrain) {
        int replacements = 0;
        for (AbstractInsnNode instruction = terrain.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
            if (!(instruction instanceof MethodInsnNode)) continue;
            MethodInsnNode invocation = (MethodInsnNode) instruction;
            if (invocation.getOpcode() != Opcodes.INVOKESTATIC || !"cq".equals(invocation.owner)
                    || !"values".equals(invocation.name) || !"()[Lcq;".equals(invocation.desc)) continue;
            terrain.instructions.set(invocation, new MethodInsnNode(Opcodes.INVOKESTATIC, PERFORMANCE_QUERIES,
                    "facings", "()[Lcq;", false));
            replacements++;
        }
        // Any count other than one throws, so an unexpected method shape fails at class load
        // instead of running partly patched.
        if (replacements != 1) {
            throw new IllegalStateException("Unsupported Minecraft 1.8.9 bytecode: expected one EnumFacing.values call, found " + replacements);
        }
    }

    /**
     * Looks for NEW cj, DUP, ALOAD e, INVOKESPECIAL cj.<init>(Lpk;)V, INVOKEVIRTUAL bdb.e(Lcj;)Z.
     * The bdb receiver is already on the stack before NEW, so stack [bdb] becomes [Z]. The
     * replacement ALOAD e plus isEntityChunkLoaded(Lbdb;Lpk;)Z has the same effect, [bdb, pk] to
     * [Z].
     */
    private static void replaceEntityBlockPosition(MethodNode entities) {
        int replacements = 0;
        for (AbstractInsnNode instruction = entities.instructions.getFirst(); instruction != null; ) {
            AbstractInsnNode next = instruction.getNext();
            if (!(instruction instanceof TypeInsnNode) || instruction.getOpcode() != Opcodes.NEW || !"cj".equals(((TypeInsnNode) instruction).desc)) {
                instruction = next;
                continue;
            }
            // nextExecutable skips labels, line numbers and frames, so debug markers between the
            // five instructions do not break the match.
            AbstractInsnNode duplicate = nextExecutable(instruction);
            AbstractInsnNode loadEntity = nextExecutable(duplicate);
            AbstractInsnNode constructor = nextExecutable(loadEntity);
            AbstractInsnNode loadedCheck = nextExecutable(constructor);
            // If any of the five differs, the code is left as it is and the scan moves on.
            if (duplicate == null || duplicate.getOpcode() != Opcodes.DUP || !(loadEntity instanceof VarInsnNode)
                    || loadEntity.getOpcode() != Opcodes.ALOAD || !(constructor instanceof MethodInsnNode)
                    || constructor.getOpcode() != Opcodes.INVOKESPECIAL || !"cj".equals(((MethodInsnNode) constructor).owner)
                    || !"<init>".equals(((MethodInsnNode) constructor).name) || !"(Lpk;)V".equals(((MethodInsnNode) constructor).desc)
                    || !(loadedCheck instanceof MethodInsnNode) || loadedCheck.getOpcode() != Opcodes.INVOKEVIRTUAL
                    || !"bdb".equals(((MethodInsnNode) loadedCheck).owner) || !"e".equals(((MethodInsnNode) loadedCheck).name)
                    || !"(Lcj;)Z".equals(((MethodInsnNode) loadedCheck).desc)) {
                instruction = next;
                continue;
            }
            InsnList replacement = new InsnList();
            // Loads the same local slot the original constructor argument came from.
            replacement.add(new VarInsnNode(Opcodes.ALOAD, ((VarInsnNode) loadEntity).var));
            replacement.add(new MethodInsnNode(Opcodes.INVOKESTATIC, PERFORMANCE_QUERIES, "isEntityChunkLoaded",
                    "(Lbdb;Lpk;)Z", false));
            // The replacement goes in before NEW, then the five matched nodes are removed;
            // non-executable nodes between them stay where they were.
            entities.instructions.insertBefore(instruction, replacement);
            entities.instructions.remove(instruction);
            entities.instructions.remove(duplicate);
            entities.instructions.remove(loadEntity);
            entities.instructions.remove(constructor);
            entities.instructions.remove(loadedCheck);
            replacements++;
            instruction = next;
        }
        if (replacements != 1) {
            throw new IllegalStateException("Unsupported Minecraft 1.8.9 bytecode: expected one entity BlockPos check, found " + replacements);
        }
    }

    /**
     * Returns the following instruction whose opcode is not negative; ASM gives labels, line
     * numbers and frames opcode -1. A null input or the end of the list gives null.
     */
    private static AbstractInsnNode nextExecutable(AbstractInsnNode instruction) {
        AbstractInsnNode next = instruction == null ? null : instruction.getNext();
        while (next != null && next.getOpcode() < 0) next = next.getNext();
        return next;
    }

    private static byte[] transformRenderManager(byte[] source) {
        ClassNode node = read(source);
        // Section id 3 wraps this method.
        instrumentSection(require(node.methods, "a", "(Lpk;DDDFFZ)Z"), 3);
        return write(node);
    }

    private static byte[] transformRenderPlayer(byte[] source) {
        ClassNode node = read(source);
        // The constructor with descriptor (Lbiu;Z)V must exist. The layer is added before its void
        // returns, after the superclass constructor has run, so this is fully initialised when a
        // is called.
        MethodNode constructor = require(node.methods, "<init>", "(Lbiu;Z)V");
        InsnList layer = new InsnList();
        layer.add(new VarInsnNode(Opcodes.ALOAD, 0));
        layer.add(new TypeInsnNode(Opcodes.NEW, "NativeCosmeticsLayer"));
        layer.add(new InsnNode(Opcodes.DUP));
        layer.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "NativeCosmeticsLayer", "<init>", "()V", false));
        // Passes a new NativeCosmeticsLayer to this.a(Lblb;)Z; POP drops the boolean so the stack
        // is empty again at RETURN.
        layer.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, node.name, "a", "(Lblb;)Z", false));
        layer.add(new InsnNode(Opcodes.POP));
        injectBeforeReturns(constructor, layer);
        return write(node);
    }

    private static byte[] transformTileEntities(byte[] source) {
        ClassNode node = read(source);
        // Section id 4 wraps this method.
        instrumentSection(require(node.methods, "a", "(Lakw;FI)V"), 4);
        return write(node);
    }

    private static byte[] transformParticles(byte[] source) {
        ClassNode node = read(source);
        // Both a and b report under section id 5, so their times go to the same section.
        instrumentSection(require(node.methods, "a", "(Lpk;F)V"), 5);
        instrumentSection(require(node.methods, "b", "(Lpk;F)V"), 5);
        return write(node);
    }

    private static byte[] transformRenderChunk(byte[] source) {
        ClassNode node = read(source);
        // Section id 7 wraps this method.
        instrumentSection(require(node.methods, "b", "(FFFLbhn;)V"), 7);
        return write(node);
    }

    private static byte[] transformChunkDispatcher(byte[] source) {
        ClassNode node = read(source);
        // Section id 8 wraps this method.
        instrumentSection(require(node.methods, "a", "(J)Z"), 8);
        return write(node);
    }

    private static byte[] transformHud(byte[] source) {
        ClassNode node = read(source);
        // The interface is added before the bridges below, which provide its methods by name and
        // descriptor.
        addInterface(node.interfaces, HUD);
        MethodNode render = require(node.methods, "a", "(F)V");
        // The HUD hook runs before each void return of a(F)V, once the original drawing has
        // finished.
        injectBeforeReturns(render, hudHook(node.name));
        node.methods.add(drawText(node.name));
        node.methods.add(textWidth(node.name));
        node.methods.add(fontHeight(node.name));
        node.methods.add(drawRect());
        node.methods.add(beginTransform());
        node.methods.add(endTransform());
        return write(node);
    }

    /**
     * Pushes this as the GameAccess argument; for ave that is valid because transformMinecraft
     * adds the interface before it inserts this call.
     */
    private static InsnList callGameHook(String hook) {
        InsnList i = new InsnList();
        i.add(new VarInsnNode(Opcodes.ALOAD, 0));
        i.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook, "(L" + GAME + ";)V", false));
        return i;
    }

    /**
     * Builds the stack this, key, state, then a long timestamp when timed, matching the descriptor
     * that addInputHook chooses.
     */
    private static InsnList legacyKeyHook(boolean timed) {
        InsnList i = new InsnList();
        i.add(new VarInsnNode(Opcodes.ALOAD, 0));
        i.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "org/lwjgl/input/Keyboard", "getEventKey", "()I", false));
        i.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "org/lwjgl/input/Keyboard", "getEventKeyState", "()Z", false));
        addDeviceTimestamp(i, "org/lwjgl/input/Keyboard", timed);
        addInputHook(i, "Key", timed);
        return i;
    }

    /**
     * One state slot is reserved even before any match, and every match shares it. DUP copies the
     * boolean from getEventKeyState into that slot, so the original consumer still gets its value.
     * The int in local slot 1 is passed as the key.
     */
    private static void injectOptimizedKeyboardHook(MethodNode keys, boolean timed) {
        int replacements = 0;
        int stateLocal = keys.maxLocals++;
        for (AbstractInsnNode instruction = keys.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
            if (!isInvocation(instruction, Opcodes.INVOKESTATIC, "org/lwjgl/input/Keyboard", "getEventKeyState", "()Z"))
                continue;
            InsnList hook = new InsnList();
            hook.add(new InsnNode(Opcodes.DUP));
            hook.add(new VarInsnNode(Opcodes.ISTORE, stateLocal));
            hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
            hook.add(new VarInsnNode(Opcodes.ILOAD, 1));
            hook.add(new VarInsnNode(Opcodes.ILOAD, stateLocal));
            addDeviceTimestamp(hook, "org/lwjgl/input/Keyboard", timed);
            addInputHook(hook, "Key", timed);
            keys.instructions.insert(instruction, hook);
            replacements++;
        }
        if (replacements != 1) {
            throw new IllegalStateException("Unsupported Minecraft 1.8.9 bytecode: expected one keyboard state read, found " + replacements);
        }
    }

    /**
     * Finds the first getEventButton and the ISTORE directly after it. It then finds the first
     * getEventButtonState directly followed by avb.a(IZ)V. The hook goes after that call, so it
     * runs once the binding update has used the state.
     */
    private static void injectOptimizedMouseHook(MethodNode tick, boolean timed) {
        MethodInsnNode buttonRead = null;
        VarInsnNode buttonStore = null;
        MethodInsnNode stateRead = null;
        MethodInsnNode bindingUpdate = null;
        for (AbstractInsnNode instruction = tick.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
            if (buttonRead == null && isInvocation(instruction, Opcodes.INVOKESTATIC,
                    "org/lwjgl/input/Mouse", "getEventButton", "()I")) {
                buttonRead = (MethodInsnNode) instruction;
                AbstractInsnNode store = nextExecutable(instruction);
                if (store instanceof VarInsnNode && store.getOpcode() == Opcodes.ISTORE) {
                    buttonStore = (VarInsnNode) store;
                }
                // Once a button read is recorded, later getEventButton calls are not examined
                // again, even if this one had no ISTORE after it.
                continue;
            }
            if (buttonRead != null && stateRead == null && isInvocation(instruction, Opcodes.INVOKESTATIC,
                    "org/lwjgl/input/Mouse", "getEventButtonState", "()Z")) {
                AbstractInsnNode next = nextExecutable(instruction);
                // A state read that is not directly followed by avb.a(IZ)V is skipped, so the hook
                // only follows the binding update.
                if (isInvocation(next, Opcodes.INVOKESTATIC, "avb", "a", "(IZ)V")) {
                    stateRead = (MethodInsnNode) instruction;
                    bindingUpdate = (MethodInsnNode) next;
                    break;
                }
            }
        }
        // buttonStore stays null when the first getEventButton is not followed by an ISTORE; that
        // case throws like a missing state read.
        if (buttonStore == null || stateRead == null || bindingUpdate == null) {
            throw new IllegalStateException("Unsupported Minecraft 1.8.9 bytecode: mouse KeyBinding update missing");
        }
        int stateLocal = tick.maxLocals++;
        InsnList preserve = new InsnList();
        preserve.add(new InsnNode(Opcodes.DUP));
        preserve.add(new VarInsnNode(Opcodes.ISTORE, stateLocal));
        // DUP plus ISTORE directly after the state read copies the boolean, while avb.a still
        // consumes the original.
        tick.instructions.insert(stateRead, preserve);
        InsnList hook = new InsnList();
        hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
        hook.add(new VarInsnNode(Opcodes.ILOAD, buttonStore.var));
        hook.add(new VarInsnNode(Opcodes.ILOAD, stateLocal));
        addDeviceTimestamp(hook, "org/lwjgl/input/Mouse", timed);
        addInputHook(hook, "Mouse", timed);
        tick.instructions.insert(bindingUpdate, hook);
    }

    /**
     * Stack trace at the inserted code: [b] after DUP, ALOAD and SWAP becomes [b, this, b]; with
     * the state that is [b, this, b, z], plus an optional timestamp. The hook consumes all but the
     * first b, which the original code then uses as before.
     */
    private static void injectLegacyMouseHook(MethodNode tick, boolean timed) {
        int replacements = 0;
        for (AbstractInsnNode instruction = tick.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
            if (!isInvocation(instruction, Opcodes.INVOKESTATIC, "org/lwjgl/input/Mouse", "getEventButton", "()I"))
                continue;
            // Copies the button, then reorders the stack to (game, button) for the hook call.
            InsnList hook = new InsnList();
            hook.add(new InsnNode(Opcodes.DUP));
            hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
            hook.add(new InsnNode(Opcodes.SWAP));
            // Reads the button state itself instead of capturing the original code's read.
            hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "org/lwjgl/input/Mouse", "getEventButtonState", "()Z", false));
            addDeviceTimestamp(hook, "org/lwjgl/input/Mouse", timed);
            addInputHook(hook, "Mouse", timed);
            tick.instructions.insert(instruction, hook);
            replacements++;
        }
        if (replacements != 1) {
            throw new IllegalStateException("Unsupported Minecraft 1.8.9 bytecode: expected one mouse button read, found " + replacements);
        }
    }

    private static void injectGuiMouseHook(MethodNode mouseInput, String owner, boolean timed) {
        VarInsnNode buttonStore = null;
        MethodInsnNode stateRead = null;
        for (AbstractInsnNode instruction = mouseInput.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
            // Only a getEventButton whose next executable instruction is ISTORE counts; if not,
            // later getEventButton calls are still tried.
            if (buttonStore == null && isInvocation(instruction, Opcodes.INVOKESTATIC, "org/lwjgl/input/Mouse", "getEventButton", "()I")) {
                AbstractInsnNode store = nextExecutable(instruction);
                if (store instanceof VarInsnNode && store.getOpcode() == Opcodes.ISTORE) buttonStore = (VarInsnNode) store;
                continue;
            }
            // The first getEventButtonState ends the search. If it comes before a usable button
            // store, buttonStore is still null and the check below throws.
            if (isInvocation(instruction, Opcodes.INVOKESTATIC, "org/lwjgl/input/Mouse", "getEventButtonState", "()Z")) {
                stateRead = (MethodInsnNode) instruction;
                break;
            }
        }
        if (buttonStore == null || stateRead == null) {
            throw new IllegalStateException("Unsupported Minecraft 1.8.9 bytecode: GuiScreen mouse input missing");
        }
        int stateLocal = mouseInput.maxLocals++;
        InsnList hook = new InsnList();
        hook.add(new InsnNode(Opcodes.DUP));
        hook.add(new VarInsnNode(Opcodes.ISTORE, stateLocal));
        hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
        // Passes field j, typed ave, where the hook expects GameAccess; ave gains that interface
        // in transformMinecraft.
        hook.add(new FieldInsnNode(Opcodes.GETFIELD, owner, "j", "Lave;"));
        hook.add(new VarInsnNode(Opcodes.ILOAD, buttonStore.var));
        hook.add(new VarInsnNode(Opcodes.ILOAD, stateLocal));
        addDeviceTimestamp(hook, "org/lwjgl/input/Mouse", timed);
        addInputHook(hook, "Mouse", timed);
        // The hook follows the state read directly, while the copied boolean is still on the stack
        // for the original code.
        mouseInput.instructions.insert(stateRead, hook);
    }

    /**
     * Appends getEventNanoseconds()J from the given device class only when timed, matching the J
     * that addInputHook adds to the descriptor.
     */
    private static void addDeviceTimestamp(InsnList instructions, String owner, boolean timed) {
        if (timed) {
            instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, owner, "getEventNanoseconds", "()J", false));
        }
    }

    /**
     * Builds the hook name and descriptor. For example, "Key" with timed set gives
     * onKeyInputTimed(Lpro/alvarix/client/api/GameAccess;IZJ)V, and without timed it gives
     * onKeyInput(...;IZ)V.
     */
    private static void addInputHook(InsnList instructions, String device, boolean timed) {
        instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "on" + device + "Input" + (timed ? "Timed" : ""),
                "(L" + GAME + ";IZ" + (timed ? "J" : "") + ")V", false));
    }

    /**
     * A null or non-method instruction fails the instanceof test and returns false, so callers can
     * pass nextExecutable results unchecked.
     */
    private static boolean isInvocation(AbstractInsnNode instruction, int opcode, String owner, String name, String descriptor) {
        if (!(instruction instanceof MethodInsnNode) || instruction.getOpcode() != opcode) return false;
        MethodInsnNode invocation = (MethodInsnNode) instruction;
        return owner.equals(invocation.owner) && name.equals(invocation.name) && descriptor.equals(invocation.desc);
    }

    private static void instrumentGameAction(MethodNode method, int button) {
        InsnList marker = new InsnList();
        // An LdcInsnNode holding an Integer pushes an int constant, here the action number passed
        // to onGameAction.
        marker.add(new LdcInsnNode(button));
        marker.add(new MethodInsnNode(Opcodes.INVOKESTATIC, INPUT_TELEMETRY, "onGameAction", "(I)V", false));
        method.instructions.insert(marker);
    }

    /**
     * Inserts before the first bda.a(Lwn;Lpk;)V call only; its arguments are already on the stack,
     * and captureReach takes the this it pushes, so the stack is unchanged. If there is no match
     * it throws.
     */
    private static void injectReach(MethodNode click) {
        for (AbstractInsnNode n = click.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n instanceof MethodInsnNode) {
                MethodInsnNode call = (MethodInsnNode) n;
                if (call.getOpcode() == Opcodes.INVOKEVIRTUAL && "bda".equals(call.owner) && "a".equals(call.name) && "(Lwn;Lpk;)V".equals(call.desc)) {
                    InsnList i = new InsnList();
                    i.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    i.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "NativeGameQueries", "captureReach", "(Lave;)V", false));
                    click.instructions.insertBefore(n, i);
                    return;
                }
            }
        }
        throw new IllegalStateException("Unsupported Minecraft 1.8.9 bytecode: attack hook missing");
    }

    /**
     * The stack order must match onHudRender(HudSink, GameAccess, int, int, float): this, this.j,
     * then a() and b() on the object in local 2, then float local 1. Local 2 must hold an avr at
     * every void return of a(F)V.
     */
    private static InsnList hudHook(String owner) {
        InsnList i = new InsnList();
        i.add(new VarInsnNode(Opcodes.ALOAD, 0));
        i.add(new VarInsnNode(Opcodes.ALOAD, 0));
        i.add(new FieldInsnNode(Opcodes.GETFIELD, owner, "j", "Lave;"));
        i.add(new VarInsnNode(Opcodes.ALOAD, 2));
        i.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "avr", "a", "()I", false));
        i.add(new VarInsnNode(Opcodes.ALOAD, 2));
        i.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "avr", "b", "()I", false));
        i.add(new VarInsnNode(Opcodes.FLOAD, 1));
        i.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "onHudRender", "(L" + HUD + ";L" + GAME + ";IIF)V", false));
        return i;
    }

    /**
     * Objects.nonNull returns true for a non-null field, so a null h gives alvarix$hasPlayer
     * false.
     */
    private static MethodNode hasObject(String name, String owner, String field, String type) {
        MethodNode m = bridge(name, "()Z");
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new FieldInsnNode(Opcodes.GETFIELD, owner, field, type));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "java/util/Objects", "nonNull", "(Ljava/lang/Object;)Z", false));
        m.instructions.add(new InsnNode(Opcodes.IRETURN));
        return m;
    }

    /**
     * Returns the boolean field as stored, with no extra logic.
     */
    private static MethodNode booleanField(String name, String owner, String field) {
        MethodNode m = bridge(name, "()Z");
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new FieldInsnNode(Opcodes.GETFIELD, owner, field, "Z"));
        m.instructions.add(new InsnNode(Opcodes.IRETURN));
        return m;
    }

    /**
     * Reads h and then a field of it, with no null check. When h is null the GETFIELD throws
     * NullPointerException, so callers need alvarix$hasPlayer to be true first.
     */
    private static MethodNode fieldFromPlayer(String name, String desc, String owner, String field, String type, int returnOpcode) {
        MethodNode m = bridge(name, desc);
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new FieldInsnNode(Opcodes.GETFIELD, owner, "h", "Lbew;"));
        m.instructions.add(new FieldInsnNode(Opcodes.GETFIELD, "pk", field, type));
        m.instructions.add(new InsnNode(returnOpcode));
        return m;
    }

    /**
     * The bridge's own descriptor is chosen separately from queryDesc; the called method always
     * receives this as its single ave argument.
     */
    private static MethodNode query(String name, String desc, String owner, String query, String queryDesc, int returnOpcode) {
        MethodNode m = bridge(name, desc);
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "NativeGameQueries", query, queryDesc, false));
        m.instructions.add(new InsnNode(returnOpcode));
        return m;
    }

    private static MethodNode benchmarkRequest(String owner) {
        MethodNode m = bridge("alvarix$requestDevelopmentBenchmark", "(I)V");
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new VarInsnNode(Opcodes.ILOAD, 1));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "NativeGameQueries",
                "requestDevelopmentBenchmark", "(Lave;I)V", false));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    /**
     * Forwards this and the boolean argument in slot 1 to a static NativeGameQueries method with
     * descriptor (Lave;Z)V.
     */
    private static MethodNode booleanSetter(String name, String owner, String target) {
        MethodNode m = bridge(name, "(Z)V");
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new VarInsnNode(Opcodes.ILOAD, 1));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "NativeGameQueries", target, "(Lave;Z)V", false));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    /**
     * For argument Lpro/alvarix/client/api/ArmorDataSink; the bridge is (that)V and the target is
     * (Lave;that)V, so the sink is passed through after this.
     */
    private static MethodNode visitor(String name, String argument, String owner, String target) {
        String desc = "(" + argument + ")V";
        MethodNode m = bridge(name, desc);
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "NativeGameQueries", target, "(Lave;" + argument + ")V", false));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    /**
     * Builds a new AlvarixHudEditorScreen with its no-argument constructor and passes it to
     * this.a(Laxu;)V.
     */
    private static MethodNode openEditor(String owner) {
        MethodNode m = bridge("alvarix$openHudEditor", "()V");
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new TypeInsnNode(Opcodes.NEW, "AlvarixHudEditorScreen"));
        m.instructions.add(new InsnNode(Opcodes.DUP));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "AlvarixHudEditorScreen", "<init>", "()V", false));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, owner, "a", "(Laxu;)V", false));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    /**
     * Same shape as openEditor, with AlvarixModuleMenuScreen as the screen passed to
     * this.a(Laxu;)V.
     */
    private static MethodNode openModuleMenu(String owner) {
        MethodNode m = bridge("alvarix$openModuleMenu", "()V");
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new TypeInsnNode(Opcodes.NEW, "AlvarixModuleMenuScreen"));
        m.instructions.add(new InsnNode(Opcodes.DUP));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "AlvarixModuleMenuScreen", "<init>", "()V", false));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, owner, "a", "(Laxu;)V", false));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    /**
     * The int coordinates are turned into floats for avn.a; for example (s, 3, 4, c, true) becomes
     * a(s, 3.0f, 4.0f, c, true). POP drops its int result because the bridge returns void.
     */
    private static MethodNode drawText(String owner) {
        MethodNode m = bridge("alvarix$drawText", "(Ljava/lang/String;IIIZ)V");
        font(m, owner);
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        m.instructions.add(new VarInsnNode(Opcodes.ILOAD, 2));
        m.instructions.add(new InsnNode(Opcodes.I2F));
        m.instructions.add(new VarInsnNode(Opcodes.ILOAD, 3));
        m.instructions.add(new InsnNode(Opcodes.I2F));
        m.instructions.add(new VarInsnNode(Opcodes.ILOAD, 4));
        m.instructions.add(new VarInsnNode(Opcodes.ILOAD, 5));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "avn", "a", "(Ljava/lang/String;FFIZ)I", false));
        m.instructions.add(new InsnNode(Opcodes.POP));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    /**
     * Measures the string with avn.a(String)I, called on the object that this.f() returns.
     */
    private static MethodNode textWidth(String owner) {
        MethodNode m = bridge("alvarix$textWidth", "(Ljava/lang/String;)I");
        font(m, owner);
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "avn", "a", "(Ljava/lang/String;)I", false));
        m.instructions.add(new InsnNode(Opcodes.IRETURN));
        return m;
    }

    /**
     * Returns int field a of the object that this.f() returns.
     */
    private static MethodNode fontHeight(String owner) {
        MethodNode m = bridge("alvarix$fontHeight", "()I");
        font(m, owner);
        m.instructions.add(new FieldInsnNode(Opcodes.GETFIELD, "avn", "a", "I"));
        m.instructions.add(new InsnNode(Opcodes.IRETURN));
        return m;
    }

    /**
     * Leaves the result of this.f() on the stack as the receiver; callers push their arguments
     * after it.
     */
    private static void font(MethodNode m, String owner) {
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, owner, "f", "()Lavn;", false));
    }

    /**
     * Slot 0 is this, so the five int arguments sit in slots 1 to 5 and are passed in order to the
     * static avp.a.
     */
    private static MethodNode drawRect() {
        MethodNode m = bridge("alvarix$drawRect", "(IIIII)V");
        for (int i = 1; i <= 5; i++) m.instructions.add(new VarInsnNode(Opcodes.ILOAD, i));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "avp", "a", "(IIIII)V", false));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    private static MethodNode beginTransform() {
        // Pushes a matrix, translates by (x, y, 0), then scales x and y by the first argument.
        // With (2.0f, 10, 20), a point drawn at (5, 5) lands at (20, 30). Every call must be
        // paired with alvarix$endHudTransform, or the matrix stack is left one deeper.
        MethodNode m = bridge("alvarix$beginHudTransform", "(FII)V");
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "org/lwjgl/opengl/GL11", "glPushMatrix", "()V", false));
        m.instructions.add(new VarInsnNode(Opcodes.ILOAD, 2));
        m.instructions.add(new InsnNode(Opcodes.I2F));
        m.instructions.add(new VarInsnNode(Opcodes.ILOAD, 3));
        m.instructions.add(new InsnNode(Opcodes.I2F));
        m.instructions.add(new InsnNode(Opcodes.FCONST_0));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "org/lwjgl/opengl/GL11", "glTranslatef", "(FFF)V", false));
        m.instructions.add(new VarInsnNode(Opcodes.FLOAD, 1));
        m.instructions.add(new VarInsnNode(Opcodes.FLOAD, 1));
        m.instructions.add(new InsnNode(Opcodes.FCONST_1));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "org/lwjgl/opengl/GL11", "glScalef", "(FFF)V", false));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    /**
     * Pops the matrix that alvarix$beginHudTransform pushed.
     */
    private static MethodNode endTransform() {
        MethodNode m = bridge("alvarix$endHudTransform", "()V");
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "org/lwjgl/opengl/GL11", "glPopMatrix", "()V", false));
        m.instructions.add(new InsnNode(Opcodes.RETURN));
        return m;
    }

    /**
     * Built with no code limits; write uses COMPUTE_MAXS, which fills in max stack and max locals
     * for these bodies.
     */
    private static MethodNode bridge(String name, String desc) {
        return new MethodNode(Opcodes.ASM5, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SYNTHETIC, name, desc, null, null);
    }

    /**
     * Section -1 makes injectBeforeExits call endFrame(J)V with no section id.
     */
    private static void instrumentFrame(MethodNode method) {
        int local = method.maxLocals;
        method.maxLocals += 2;
        InsnList start = new InsnList();
        start.add(new MethodInsnNode(Opcodes.INVOKESTATIC, TELEMETRY, "beginFrame", "()J", false));
        start.add(new VarInsnNode(Opcodes.LSTORE, local));
        method.instructions.insert(start);
        injectBeforeExits(method, TELEMETRY, "endFrame", local, -1);
    }

    /**
     * Same shape as instrumentFrame, using beginRender and endRender.
     */
    private static void instrumentRender(MethodNode method) {
        int local = method.maxLocals;
        method.maxLocals += 2;
        InsnList start = new InsnList();
        start.add(new MethodInsnNode(Opcodes.INVOKESTATIC, TELEMETRY, "beginRender", "()J", false));
        start.add(new VarInsnNode(Opcodes.LSTORE, local));
        method.instructions.insert(start);
        injectBeforeExits(method, TELEMETRY, "endRender", local, -1);
    }

    /**
     * The start time stays in the two new slots for the whole method; each exit passes it to
     * endSection with this section id.
     */
    private static void instrumentSection(MethodNode method, int section) {
        int local = method.maxLocals;
        method.maxLocals += 2;
        InsnList start = new InsnList();
        start.add(new MethodInsnNode(Opcodes.INVOKESTATIC, TELEMETRY, "beginSection", "()J", false));
        start.add(new VarInsnNode(Opcodes.LSTORE, local));
        method.instructions.insert(start);
        injectBeforeExits(method, TELEMETRY, "endSection", local, section);
    }

    /**
     * Inserted before each exit, so a return value stays under the new operands, which the static
     * call consumes. For section 2 that is LDC 2, LLOAD local, endSection(IJ)V; for -1 it is LLOAD
     * and target(J)V.
     */
    private static void injectBeforeExits(MethodNode method, String owner, String target, int local, int section) {
        AbstractInsnNode next;
        for (AbstractInsnNode n = method.instructions.getFirst(); n != null; n = next) {
            next = n.getNext();
            int opcode = n.getOpcode();
            // IRETURN through RETURN are the six return opcodes, and ATHROW covers explicit
            // throws; exceptions raised inside called methods leave without passing these points.
            if ((opcode >= Opcodes.IRETURN && opcode <= Opcodes.RETURN) || opcode == Opcodes.ATHROW) {
                InsnList end = new InsnList();
                if (section >= 0) end.add(new LdcInsnNode(section));
                end.add(new VarInsnNode(Opcodes.LLOAD, local));
                end.add(new MethodInsnNode(Opcodes.INVOKESTATIC, owner, target, section >= 0 ? "(IJ)V" : "(J)V", false));
                method.instructions.insertBefore(n, end);
            }
        }
    }

    /**
     * Returns the first method whose name and descriptor both match; a miss throws with them
     * joined, such as "missing s()V".
     */
    private static MethodNode require(List<MethodNode> methods, String name, String desc) {
        for (MethodNode m : methods) if (name.equals(m.name) && desc.equals(m.desc)) return m;
        throw new IllegalStateException("Unsupported Minecraft 1.8.9 bytecode: missing " + name + desc);
    }
    /**
     * Checks first, so running the rewrite again does not list the same interface twice.
     */
    private static void addInterface(List<String> interfaces, String name) { if (!interfaces.contains(name)) interfaces.add(name); }
    /**
     * Matches only void RETURN and gives each site its own copy, because an ASM instruction node
     * can belong to just one list.
     */
    private static void injectBeforeReturns(MethodNode method, InsnList template) {
        for (AbstractInsnNode n = method.instructions.getFirst(), next; n != null; n = next) { next = n.getNext(); if (n.getOpcode() == Opcodes.RETURN) method.instructions.insertBefore(n, clone(template)); }
    }
    /**
     * A new label map for each copy keeps label references consistent inside that copy and apart
     * from other copies.
     */
    private static InsnList clone(InsnList source) {
        Map<LabelNode, LabelNode> labels = new HashMap<LabelNode, LabelNode>(); InsnList copy = new InsnList();
        for (AbstractInsnNode n = source.getFirst(); n != null; n = n.getNext()) copy.add(n.clone(labels));
        return copy;
    }
    /**
     * Flags 0 keeps debug info and existing frames, and the stored max locals, which the
     * instrument helpers use as their first free slot.
     */
    private static ClassNode read(byte[] source) { ClassNode n = new ClassNode(Opcodes.ASM5); new ClassReader(source).accept(n, 0); return n; }
    /**
     * COMPUTE_MAXS recomputes max stack and max locals from the final instructions; it does not
     * compute frames.
     */
    private static byte[] write(ClassNode node) { ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS); node.accept(w); return w.toByteArray(); }
}
