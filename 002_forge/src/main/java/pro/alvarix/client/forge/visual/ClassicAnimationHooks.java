/*
 * Gives a purely visual swing while an item is in use, and a smoothed crouch pose for player
 * models, all held in static state and gated by the module set through initialize. beginFrame
 * advances the frame counter and frameTime that the other hooks read, and while the attack binding
 * is held it binds the swing to the current world, player and item. usingSwing and renderSwing
 * return VisualSwing progress only while swingContext still matches that binding, and tickContext
 * drops the binding and the pose cache once the context or settings no longer apply. posture keeps
 * one PoseFrame per entity and samples it at most once per frame.
 */
package pro.alvarix.client.forge.visual;

import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class ClassicAnimationHooks {
    private static ClassicAnimationsModule module;
    private static Object world;
    private static final VisualSwing visualSwing = new VisualSwing();
    private static Object swingWorld;
    private static Object swingPlayer;
    private static ItemStack swingItem;
    /**
     * Weak keys let entries go once an entity is otherwise unreachable; the map is also cleared
     * when the world changes.
     */
    private static final WeakHashMap<Entity, PoseFrame> postures = new WeakHashMap<>();
    private static long frame;
    private static long frameTime;

    /**
     * Caches the last sampled blend; frame -1 forces a fresh sample on the next eligible call.
     */
    private static final class PoseFrame {
        final SmoothEyeHeight transition = new SmoothEyeHeight();
        long frame = -1;
        long duration;
        float target;
        float amount;
    }

    public static void beginFrame() {
        // The counter and timestamp advance only while at least one of the two features is on.
        if (module == null || !module.enabled() || !module.smoothPosture.get() && !module.visualSwing.get())
            return;
        frame++;
        frameTime = System.nanoTime();
        if (!module.visualSwing.get())
            return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null
                || !mc.field_71415_G || mc.func_147113_T() || !held(mc.field_71474_y.field_74312_F))
            return;
        ItemStack held = mc.field_71439_g.func_70694_bm();
        // bindSwing runs first, so a different world, player or item resets the swing before hold
        // receives this frame's time.
        if (!swingRequested(mc, held))
            return;
        bindSwing(mc, held);
        visualSwing.hold(frameTime);
    }

    private ClassicAnimationHooks() {
    }

    public static void initialize(ClassicAnimationsModule value) {
        module = value;
        System.out.println("[Alvarix] 1.7 animations: visual use swing / block hit; smooth crouch pose; no generated attacks");
    }

    public static float usingSwing(float original, float swing, ItemStack renderedItem) {
        if (module == null || !module.enabled() || renderedItem == null)
            return original;

        EnumAction action = renderedItem.func_77975_n();
        // Each of the block, bow and eat/drink actions has its own toggle; any other action keeps
        // the caller's original value.
        boolean enabled = action == EnumAction.BLOCK && module.blockSwing.get()
                || action == EnumAction.BOW && module.bowSwing.get()
                || (action == EnumAction.EAT || action == EnumAction.DRINK) && module.useSwing.get();
        if (!enabled)
            return original;
        // The item is compared by identity, so an equal but distinct stack does not match; a
        // visual progress of 0 falls back to the swing argument.
        if (module.visualSwing.get() && renderedItem == swingItem && swingContext()) {
            float visual = visualSwing.progress(frameTime);
            if (visual > 0) return visual;
        }
        return swing;
    }

    public static float renderSwing(float original, ItemStack renderedItem) {
        if (module == null || !module.enabled() || !module.visualSwing.get()
                || renderedItem != swingItem || !swingContext())
            return original;
        return visualSwing.progress(frameTime);
    }

    /**
     * Negative codes are mouse buttons offset by 100 (-100 is button 0, -99 is button 1) and are
     * checked against the button count; codes 1..255 are keys, and 0 or 256 and above count as not
     * held.
     */
    private static boolean held(KeyBinding binding) {
        int code = binding.func_151463_i();
        if (code < 0) {
            int button = code + 100;
            return button >= 0 && button < Mouse.getButtonCount() && Mouse.isButtonDown(button);
        }
        return code > 0 && code < 256 && Keyboard.isKeyDown(code);
    }

    /**
     * With bothButtons on and the second binding also held, a null item counts as a request, bow,
     * block and eat/drink follow their own toggles, and any other action returns true.
     */
    private static boolean swingRequested(Minecraft mc, ItemStack item) {
        if (!held(mc.field_71474_y.field_74312_F))
            return false;
        if (module.bothButtons.get() && held(mc.field_71474_y.field_74313_G)) {
            if (item == null) return true;
            EnumAction action = item.func_77975_n();
            return action == EnumAction.BOW ? module.bowSwing.get()
                    : action == EnumAction.BLOCK ? module.blockSwing.get()
                    : action != EnumAction.EAT && action != EnumAction.DRINK || module.useSwing.get();
        }
        // Otherwise the swing belongs to the use action currently in progress.
        return mc.field_71439_g.func_71039_bw() && animatedAction(item);
    }

    /**
     * Only press events of the attack key count, and only while func_71039_bw() is true for an
     * animated item; the press uses a fresh nanoTime instead of frameTime.
     */
    public static void attackInput(int key, boolean pressed) {
        if (!pressed || module == null || !module.enabled() || !module.visualSwing.get())
            return;
        Minecraft mc = Minecraft.func_71410_x();
        if (key != mc.field_71474_y.field_74312_F.func_151463_i() || mc.field_71462_r != null
                || !mc.field_71415_G || mc.field_71439_g == null || !mc.field_71439_g.func_71039_bw())
            return;
        ItemStack held = mc.field_71439_g.func_70694_bm();
        if (!animatedAction(held))
            return;
        bindSwing(mc, held);
        visualSwing.press(System.nanoTime());
    }

    private static boolean animatedAction(ItemStack held) {
        if (held == null) return false;
        EnumAction action = held.func_77975_n();
        return action == EnumAction.BLOCK && module.blockSwing.get()
                || action == EnumAction.BOW && module.bowSwing.get()
                || (action == EnumAction.EAT || action == EnumAction.DRINK) && module.useSwing.get();
    }

    /**
     * A mismatch in any of the three references, compared by identity, restarts the swing before
     * the new binding is stored.
     */
    private static void bindSwing(Minecraft mc, ItemStack held) {
        if (swingWorld != mc.field_71441_e || swingPlayer != mc.field_71439_g || swingItem != held)
            visualSwing.reset();
        swingWorld = mc.field_71441_e;
        swingPlayer = mc.field_71439_g;
        swingItem = held;
    }

    /**
     * Because this ends by calling swingRequested with the bound item, releasing the attack
     * binding ends the context even if nothing else changed.
     */
    private static boolean swingContext() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71441_e == swingWorld && mc.field_71439_g == swingPlayer
                && mc.field_71439_g != null && mc.field_71439_g.func_70694_bm() == swingItem
                && mc.field_71462_r == null && mc.field_71415_G && !mc.func_147113_T()
                && swingRequested(mc, swingItem);
    }

    public static void posture(ModelBiped model, Entity entity) {
        if (module == null || !module.enabled() || !module.smoothPosture.get()
                || !(entity instanceof AbstractClientPlayer))
            return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.func_147113_T()
                || entity == mc.field_71439_g && mc.field_71474_y.field_74320_O == 0)
            return;
        // A new world discards every cached pose so none carries over from the previous one.
        if (world != mc.field_71441_e) {
            postures.clear();
            world = mc.field_71441_e;
        }

        PoseFrame pose = postures.get(entity);
        if (pose == null) {
            pose = new PoseFrame();
            postures.put(entity, pose);
        }

        float target = model.field_78117_n ? 1 : 0;
        EntityPlayer player = (EntityPlayer) entity;
        // For these three states the transition is reset and the model is left unblended; frame -1
        // forces a resample when the player is eligible again.
        if (player.func_70608_bn() || player.func_70115_ae() || player.field_70128_L) {
            pose.transition.reset();
            pose.frame = -1;
            return;
        }

        // Converts milliseconds to nanoseconds, so 120 becomes 120,000,000.
        long duration = (long) (module.postureDuration.get() * 1_000_000);
        // Repeated calls for one entity in the same frame reuse amount, so the transition advances
        // once per frame unless the target or the duration changes in between.
        if (pose.frame != frame || pose.target != target || pose.duration != duration) {
            pose.amount = pose.transition.sample(target, frameTime, duration);
            pose.frame = frame;
            pose.target = target;
            pose.duration = duration;
        }
        blendPosture(model, target, pose.amount);
    }

    public static void tickContext() {
        // The swing binding is dropped whenever the module, visualSwing or the live context no
        // longer holds.
        if (swingPlayer != null && (module == null || !module.enabled()
                || !module.visualSwing.get() || !swingContext())) {
            visualSwing.reset();
            swingItem = null;
            swingPlayer = null;
            swingWorld = null;
        }
        if (world != null && (Minecraft.func_71410_x().field_71441_e != world || module == null || !module.enabled() || !module.smoothPosture.get())) {
            postures.clear();
            world = null;
        }
    }

    /**
     * Shifts each part by a multiple of amount minus original; called with original equal to the
     * target, for a target of 1 and an amount of .25 the difference is -.75, which moves
     * field_78795_f on the body by -.375 and field_78798_e on each leg by -2.925. field_178720_f
     * then copies field_78116_c's field_78797_d.
     */
    static void blendPosture(ModelBiped model, float original, float amount) {
        float difference = amount - original;
        model.field_78115_e.field_78795_f += .5f * difference;
        if (!model.field_78118_o) {
            model.field_178723_h.field_78795_f += .4f * difference;
            model.field_178724_i.field_78795_f += .4f * difference;
        }
        model.field_178721_j.field_78797_d += -3 * difference;
        model.field_178722_k.field_78797_d += -3 * difference;
        model.field_178721_j.field_78798_e += 3.9f * difference;
        model.field_178722_k.field_78798_e += 3.9f * difference;
        model.field_78116_c.field_78797_d += difference;
        model.field_178720_f.field_78797_d = model.field_78116_c.field_78797_d;
    }
}
