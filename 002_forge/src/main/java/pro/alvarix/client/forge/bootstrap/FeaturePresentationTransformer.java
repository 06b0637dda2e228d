/*
 * Rewrites the bytecode of a fixed set of game client classes as they load, inserting static calls
 * into hook classes under the features package. These hooks can then observe or replace camera
 * angles, field of view, nametags, chat layout, HUD elements, GUI scaling and player model
 * rendering. transform parses each class into an ASM tree, offers every method to each matching
 * rule, may add title getters, and writes the class back out. The rules reuse four patterns:
 * following a value with a filtering hook, redirecting a call to a static hook with the same stack
 * shape, bracketing a method with begin/end calls, and guarding it with an early return.
 */
package pro.alvarix.client.forge.bootstrap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class FeaturePresentationTransformer {
	/**
	 * Package prefix of every hook owner; transform also uses it to recognise a class it has
	 * already patched.
	 */
	private static final String ROOT = "pro/alvarix/client/forge/features/";
	private static final String CAM = ROOT + "CameraModules";
	private static final String PLAYER = ROOT + "PlayerVisualModules";
	private static final String HUD = ROOT + "OverlayModules";
	private static final String GUI = ROOT + "GuiScaleModule";
	private static final String SKIN = ROOT + "SkinLayersModule";
	/**
	 * Class names given in dotted form. These are matched exactly against the name passed to
	 * transform, while the rules below mostly test suffixes.
	 */
	private static final Set<String> TARGETS = new HashSet<String>(Arrays.asList(
		"net.minecraft.client.renderer.EntityRenderer",
		"net.minecraft.client.renderer.entity.RenderManager",
		"net.minecraft.entity.player.InventoryPlayer",
		"net.minecraft.client.gui.FontRenderer",
		"net.minecraft.client.renderer.entity.Render",
		"net.minecraft.client.renderer.entity.RendererLivingEntity",
		"net.minecraft.client.renderer.entity.RenderItem",
		"net.minecraft.client.renderer.entity.layers.LayerArmorBase",
		"net.minecraft.client.entity.AbstractClientPlayer",
		"net.minecraft.client.gui.GuiIngame",
		"net.minecraftforge.client.GuiIngameForge",
		"net.minecraft.client.gui.GuiNewChat",
		"net.minecraft.client.gui.inventory.GuiContainer",
		"net.minecraft.client.model.ModelPlayer",
		"net.minecraft.client.model.ModelRenderer",
		"net.minecraft.client.renderer.entity.RenderPlayer"));

	private FeaturePresentationTransformer() {}

	/**
	 * Returns the input array itself when no rule applies or the class was already patched;
	 * otherwise returns freshly written bytes. Several rules can fire on one method:
	 * RendererLivingEntity methods go through names() and may also get the setBrightness hook.
	 */
	public static byte[] transform(String name, byte[] original) {
		// GuiContainer and three of its subclasses are handled as container screens, because those
		// subclasses declare their own drawScreen or mouse handlers. The three subclasses are not
		// in TARGETS, so this flag is what admits them.
		boolean containerClass = name.equals("net.minecraft.client.gui.inventory.GuiContainer")
			|| name.equals("net.minecraft.client.gui.inventory.GuiContainerCreative")
			|| name.equals("net.minecraft.client.gui.inventory.GuiInventory")
			|| name.equals("net.minecraft.client.renderer.InventoryEffectRenderer");
		if (!TARGETS.contains(name) && !containerClass) return original;
		ClassNode node = new ClassNode();
		// Flags 0 keep the existing stack map frames. This matters because the writer below does
		// not recompute frames.
		new ClassReader(original).accept(node, 0);
		// A class that already calls into the feature package has been patched before; leave it untouched.
		for (MethodNode m : node.methods) for (AbstractInsnNode i : m.instructions.toArray()) if (i instanceof MethodInsnNode && ((MethodInsnNode)i).owner.startsWith(ROOT)) return original;
		for (MethodNode m : new ArrayList<MethodNode>(node.methods)) {
			if (name.endsWith(".EntityRenderer") || name.endsWith(".RenderManager")) camera(node, m);
			// At entry, the scroll argument in local 1 is passed through CAM.wheel and stored
			// back, so the original body sees the hook's value.
			if (name.endsWith(".InventoryPlayer") && named(m, "changeCurrentItem", "func_70453_c") && m.desc.equals("(I)V")) {
				InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ILOAD,1)); h.add(call(CAM,"wheel","(I)I")); h.add(new VarInsnNode(Opcodes.ISTORE,1)); m.instructions.insert(h);
			}
			// Both the drawing and the measuring method get the same text hook, so a width
			// computed for a string matches what is drawn for it.
			if (name.endsWith(".FontRenderer") && ((named(m,"drawString","func_175065_a") && m.desc.equals("(Ljava/lang/String;FFIZ)I")) || (named(m,"getStringWidth","func_78256_a") && m.desc.equals("(Ljava/lang/String;)I")))) {
				InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ALOAD,1)); h.add(call(PLAYER,"text","(Ljava/lang/String;)Ljava/lang/String;")); h.add(new VarInsnNode(Opcodes.ASTORE,1)); m.instructions.insert(h);
			}
			if (name.endsWith(".Render") || name.endsWith(".RendererLivingEntity")) names(m);
			// Before each FloatBuffer.flip, DUP keeps a copy of the buffer for flip while the hook
			// receives the buffer and the entity. The hook can therefore write into the buffer
			// before it is flipped.
			if (name.endsWith(".RendererLivingEntity") && named(m,"setBrightness","func_177092_a") && m.desc.equals("(Lnet/minecraft/entity/EntityLivingBase;FZ)Z")) for (AbstractInsnNode i : m.instructions.toArray()) if (i instanceof MethodInsnNode) { MethodInsnNode c=(MethodInsnNode)i; if (c.owner.equals("java/nio/FloatBuffer") && c.name.equals("flip")) { InsnList h=new InsnList(); h.add(new InsnNode(Opcodes.DUP)); h.add(new VarInsnNode(Opcodes.ALOAD,1)); h.add(call(PLAYER,"hitBuffer","(Ljava/nio/FloatBuffer;Lnet/minecraft/entity/EntityLivingBase;)V")); m.instructions.insertBefore(i,h); } }
			// The hook is inserted after the constant load, so itemGlint receives that int and its
			// return value takes the constant's place.
			if (name.endsWith(".RenderItem") && named(m,"renderEffect","func_180451_a")) for (AbstractInsnNode i : m.instructions.toArray()) if (i instanceof LdcInsnNode && Integer.valueOf(-8372020).equals(((LdcInsnNode)i).cst)) m.instructions.insert(i, call(PLAYER,"itemGlint","(I)I"));
			// Only the owner and name change; the call stays INVOKESTATIC with descriptor (FFFF)V.
			// Each colour call in these armor methods therefore goes to armorGlint with the same
			// four floats.
			if (name.endsWith(".LayerArmorBase") && m.desc.startsWith("(Lnet/minecraft/entity/EntityLivingBase;Lnet/minecraft/client/model/ModelBase;")) for (AbstractInsnNode i : m.instructions.toArray()) if (i instanceof MethodInsnNode) { MethodInsnNode c=(MethodInsnNode)i; if (c.owner.equals("net/minecraft/client/renderer/GlStateManager") && c.desc.equals("(FFFF)V") && (c.name.equals("color") || c.name.equals("func_179131_c"))) { c.owner = PLAYER; c.name = "armorGlint"; } }
			// Before each ARETURN, the location about to be returned plus this are passed to skin.
			// Its result becomes the returned value.
			if (name.endsWith(".AbstractClientPlayer") && named(m,"getLocationSkin","func_110306_p") && m.desc.equals("()Lnet/minecraft/util/ResourceLocation;")) for (AbstractInsnNode i : m.instructions.toArray()) if (i.getOpcode()==Opcodes.ARETURN) { InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ALOAD,0)); h.add(call(PLAYER,"skin","(Lnet/minecraft/util/ResourceLocation;Lnet/minecraft/client/entity/AbstractClientPlayer;)Lnet/minecraft/util/ResourceLocation;")); m.instructions.insertBefore(i,h); }
			if (name.endsWith(".GuiIngame") && named(m,"renderScoreboard","func_180475_a")) guard(m,HUD,"hideBoard","()Z",new InsnList());
			// The Forge methods are matched by their plain names only. renderTitle forwards this
			// and its three arguments to the hook, which decides whether the original body is
			// skipped.
			if (name.equals("net.minecraftforge.client.GuiIngameForge")) { if (m.name.equals("renderTitle") && m.desc.equals("(IIF)V")) { InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ALOAD,0)); h.add(new VarInsnNode(Opcodes.ILOAD,1)); h.add(new VarInsnNode(Opcodes.ILOAD,2)); h.add(new VarInsnNode(Opcodes.FLOAD,3)); guard(m,HUD,"renderTitle","(Ljava/lang/Object;IIF)Z",h); } if (m.name.equals("renderRecordOverlay")) guard(m,HUD,"hideActionBar","()Z",new InsnList()); }
			// Brackets the hotbar drawing. beginHotbar runs at entry with the ScaledResolution,
			// and endHotbar runs before every void return.
			if ((name.endsWith(".GuiIngame") || name.equals("net.minecraftforge.client.GuiIngameForge")) && named(m,"renderTooltip","func_180479_a") && m.desc.equals("(Lnet/minecraft/client/gui/ScaledResolution;F)V")) { InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ALOAD,1)); h.add(call(GUI,"beginHotbar","(Lnet/minecraft/client/gui/ScaledResolution;)V")); m.instructions.insert(h); returns(m,GUI,"endHotbar"); }
			if (name.endsWith(".GuiNewChat")) chat(m);
			if (containerClass) container(m);
			if (name.endsWith(".ModelPlayer") && named(m,"render","func_78088_a") && m.desc.equals("(Lnet/minecraft/entity/Entity;FFFFFF)V")) { InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ALOAD,1)); h.add(new VarInsnNode(Opcodes.ALOAD,0)); h.add(call(SKIN,"enter","(Lnet/minecraft/entity/Entity;Lnet/minecraft/client/model/ModelPlayer;)V")); m.instructions.insert(h); returns(m,SKIN,"exit"); }
			// The prefix pushes this and the scale. Example: if SKIN.render returns 1, IFEQ does
			// not jump and the method returns at once; if it returns 0, the original body runs.
			if (name.endsWith(".ModelRenderer") && named(m,"render","func_78785_a") && m.desc.equals("(F)V")) { InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ALOAD,0)); h.add(new VarInsnNode(Opcodes.FLOAD,1)); guard(m,SKIN,"render","(Lnet/minecraft/client/model/ModelRenderer;F)Z",h); }
			// The first-person arm model is obtained through the class's own ModelPlayer getter.
			if (name.endsWith(".RenderPlayer") && (named(m,"renderRightArm","func_177138_b") || named(m,"renderLeftArm","func_177139_c")) && m.desc.equals("(Lnet/minecraft/client/entity/AbstractClientPlayer;)V")) for (MethodNode getter : node.methods) if (getter.desc.equals("()Lnet/minecraft/client/model/ModelPlayer;")) { InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ALOAD,1)); h.add(new VarInsnNode(Opcodes.ALOAD,0)); h.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL,node.name,getter.name,getter.desc,false)); h.add(call(SKIN,"enter","(Lnet/minecraft/entity/Entity;Lnet/minecraft/client/model/ModelPlayer;)V")); m.instructions.insert(h); returns(m,SKIN,"exit"); break; }
		}
		// Runs after the method loop, so the getters it adds are never themselves passed to the
		// rules.
		if (name.endsWith(".GuiIngame")) titleAccess(node);
		// COMPUTE_MAXS recomputes max stack and locals, since hooks push extra values such as the
		// DUP and argument loads. Frames are not recomputed, which is why guard emits its own
		// frame.
		ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_MAXS); node.accept(out); return out.toByteArray();
	}

	private static void camera(ClassNode node, MethodNode m) {
		// The angle and distance rewrites only apply in these two methods. The setAngles redirect
		// below applies to every method of both classes.
		boolean orient = named(m, "orientCamera", "func_78467_g");
		boolean manager = named(m, "cacheActiveRenderInfo", "func_180597_a");
		for (AbstractInsnNode i : m.instructions.toArray()) {
			// Each float GETFIELD of a rotation field is replaced by a static call with the same
			// stack effect: it takes the object reference and pushes a float. The hook name is
			// picked from the field name. The two distance fields are instead kept and followed by
			// a (F)F filter.
			if (i instanceof FieldInsnNode && (orient || manager)) { FieldInsnNode f=(FieldInsnNode)i; if (f.getOpcode()==Opcodes.GETFIELD && f.desc.equals("F")) { String h=eq(f.name,"rotationYaw","field_70177_z")?"yaw":eq(f.name,"prevRotationYaw","field_70126_B")?"prevYaw":eq(f.name,"rotationPitch","field_70125_A")?"pitch":eq(f.name,"prevRotationPitch","field_70127_C")?"prevPitch":null; if (h!=null) m.instructions.set(i,call(CAM,h,"(Lnet/minecraft/entity/Entity;)F")); else if (orient && (eq(f.name,"thirdPersonDistance","field_78490_B") || eq(f.name,"thirdPersonDistanceTemp","field_78491_C"))) m.instructions.insert(i,call(CAM,"distance","(F)F")); } }
			// Example: the stack [entity, dx, dy] that setAngles consumed as receiver plus two
			// floats is consumed unchanged by static turn(Entity,F,F). The key check in
			// getFOVModifier keeps its descriptor and only swaps owner and name.
			if (i instanceof MethodInsnNode) { MethodInsnNode c=(MethodInsnNode)i; if (eq(c.name,"setAngles","func_70082_c") && c.desc.equals("(FF)V")) { c.setOpcode(Opcodes.INVOKESTATIC); c.owner=CAM; c.name="turn"; c.desc="(Lnet/minecraft/entity/Entity;FF)V"; c.itf=false; } if (named(m,"getFOVModifier","func_78481_a") && c.owner.equals("net/minecraft/client/settings/GameSettings") && c.getOpcode()==Opcodes.INVOKESTATIC && c.desc.equals("(Lnet/minecraft/client/settings/KeyBinding;)Z")) { c.owner=CAM; c.name="optifineKey"; } }
			// Each float return of the FOV method passes its value through CAM.fov first.
			if (named(m, "getFOVModifier", "func_78481_a") && i.getOpcode()==Opcodes.FRETURN) m.instructions.insertBefore(i, call(CAM,"fov","(F)F"));
		}
	}

	private static void names(MethodNode m) {
		// The viewer entity read from RenderManager is followed by local 1 and
		// tagVisibilityViewer. That hook returns the entity used in place of the viewer for the
		// rest of the check.
		if (named(m,"canRenderName","func_177070_b") && m.desc.equals("(Lnet/minecraft/entity/EntityLivingBase;)Z")) for (AbstractInsnNode i : m.instructions.toArray()) if (i instanceof FieldInsnNode) { FieldInsnNode f=(FieldInsnNode)i; if (f.getOpcode()==Opcodes.GETFIELD && f.owner.equals("net/minecraft/client/renderer/entity/RenderManager") && eq(f.name,"livingPlayer","field_78734_h") && f.desc.equals("Lnet/minecraft/entity/Entity;")) { InsnList h=new InsnList(); h.add(new VarInsnNode(Opcodes.ALOAD,1)); h.add(call(PLAYER,"tagVisibilityViewer","(Lnet/minecraft/entity/Entity;Lnet/minecraft/entity/Entity;)Lnet/minecraft/entity/Entity;")); m.instructions.insert(i,h); } }
		// Both calls are turned into static hooks taking the original receiver and arguments plus
		// one appended entity. Loading local 1 just before the call puts it last on the stack.
		// This relies on local 1 holding the entity in these label methods.
		if (named(m,"renderLivingLabel","func_147906_a") || named(m,"renderName","func_177067_a")) for (AbstractInsnNode i : m.instructions.toArray()) if (i instanceof MethodInsnNode) { MethodInsnNode c=(MethodInsnNode)i; if (c.owner.equals("net/minecraft/client/gui/FontRenderer") && eq(c.name,"drawString","func_78276_b") && c.desc.equals("(Ljava/lang/String;III)I")) { m.instructions.insertBefore(i,new VarInsnNode(Opcodes.ALOAD,1)); c.setOpcode(Opcodes.INVOKESTATIC); c.owner=PLAYER; c.name="tagDraw"; c.desc="(Lnet/minecraft/client/gui/FontRenderer;Ljava/lang/String;IIILnet/minecraft/entity/Entity;)I"; c.itf=false; } else if (c.owner.equals("net/minecraft/client/renderer/WorldRenderer") && eq(c.name,"color","func_181666_a") && c.desc.equals("(FFFF)Lnet/minecraft/client/renderer/WorldRenderer;")) { m.instructions.insertBefore(i,new VarInsnNode(Opcodes.ALOAD,1)); c.setOpcode(Opcodes.INVOKESTATIC); c.owner=PLAYER; c.name="tagBackground"; c.desc="(Lnet/minecraft/client/renderer/WorldRenderer;FFFFLnet/minecraft/entity/Entity;)Lnet/minecraft/client/renderer/WorldRenderer;"; c.itf=false; } }
	}

	private static void chat(MethodNode m) {
		if (named(m,"drawChat","func_146230_a") && m.desc.equals("(I)V")) {
			// beginChat is inserted at entry and endChat before each void return, so the hooks
			// bracket the whole chat draw.
			m.instructions.insert(call(HUD,"beginChat","()V")); returns(m,HUD,"endChat");
			for (AbstractInsnNode i : m.instructions.toArray()) {
				// The opacity value read from the settings field is followed by a (F)F filter.
				if (i instanceof FieldInsnNode && eq(((FieldInsnNode)i).name,"chatOpacity","field_74357_r") && ((FieldInsnNode)i).desc.equals("F")) m.instructions.insert(i,call(HUD,"chatOpacity","(F)F"));
				// IntInsnNode covers BIPUSH, SIPUSH and NEWARRAY; an operand of 200 can only come
				// from SIPUSH. Each such push is replaced by the int from chatFade.
				if (i instanceof IntInsnNode && ((IntInsnNode)i).operand==200) m.instructions.set(i,call(HUD,"chatFade","()I"));
				// Likewise, each double constant 200.0 is replaced by the value of chatFadeDouble.
				if (i instanceof LdcInsnNode && Double.valueOf(200).equals(((LdcInsnNode)i).cst)) m.instructions.set(i,call(HUD,"chatFadeDouble","()D"));
				// drawRect keeps its static opcode and descriptor, so only the owner and name
				// change. drawStringWithShadow becomes static, with the FontRenderer receiver as
				// its first argument.
				if (i instanceof MethodInsnNode) { MethodInsnNode c=(MethodInsnNode)i; if (eq(c.name,"drawRect","func_73734_a") && c.desc.equals("(IIIII)V")) { c.owner=HUD; c.name="chatRect"; } else if (eq(c.name,"drawStringWithShadow","func_175063_a") && c.desc.equals("(Ljava/lang/String;FFI)I")) { c.setOpcode(Opcodes.INVOKESTATIC); c.owner=HUD; c.name="chatText"; c.desc="(Lnet/minecraft/client/gui/FontRenderer;Ljava/lang/String;FFI)I"; c.itf=false; } }
			}
		}
		// newChatLine runs at the very start of the message-adding method, before any of its own
		// code.
		if (named(m,"printChatMessageWithOptionalDeletion","func_146234_a")) m.instructions.insert(call(HUD,"newChatLine","()V"));
		String h=named(m,"getChatWidth","func_146228_f")?"chatWidth":named(m,"getChatHeight","func_146246_g")?"chatHeight":named(m,"getChatScale","func_146244_h")?"chatScale":null;
		if (h!=null) for (AbstractInsnNode i : m.instructions.toArray()) if (i.getOpcode()==Opcodes.IRETURN || i.getOpcode()==Opcodes.FRETURN) m.instructions.insertBefore(i,call(HUD,h,h.equals("chatScale")?"(F)F":"(I)I"));
	}

	private static void container(MethodNode m) {
		// Mouse handlers are matched by name only, but the coordinate rewrite assumes locals 1 and
		// 2 are int coordinates.
		boolean draw=named(m,"drawScreen","func_73863_a") && m.desc.equals("(IIF)V");
		boolean mouse=named(m,"mouseClicked","func_73864_a") || named(m,"mouseReleased","func_146286_b") || named(m,"mouseClickMove","func_146273_a");
		if (!draw && !mouse) return;
		InsnList h=new InsnList();
		// drawScreen passes the screen to beginContainer, while input handlers call beginInput
		// without arguments.
		if (draw) { h.add(new VarInsnNode(Opcodes.ALOAD,0)); h.add(call(GUI,"beginContainer","(Lnet/minecraft/client/gui/GuiScreen;)V")); } else h.add(call(GUI,"beginInput","()V"));
		// Rewrite the mouse x/y arguments (locals 1 and 2) into the scaled coordinate space.
		for (int arg=1; arg<=2; arg++) { h.add(new VarInsnNode(Opcodes.ALOAD,0)); h.add(new VarInsnNode(Opcodes.ILOAD,arg)); h.add(call(GUI,arg==1?"mouseX":"mouseY","(Lnet/minecraft/client/gui/GuiScreen;I)I")); h.add(new VarInsnNode(Opcodes.ISTORE,arg)); }
		// The background call becomes static with the same stack: the screen that was the receiver
		// becomes background's only argument.
		if (draw) for (AbstractInsnNode i : m.instructions.toArray()) if (i instanceof MethodInsnNode) { MethodInsnNode c=(MethodInsnNode)i; if (eq(c.name,"drawDefaultBackground","func_146276_q_") && c.desc.equals("()V")) { c.setOpcode(Opcodes.INVOKESTATIC); c.owner=GUI; c.name="background"; c.desc="(Lnet/minecraft/client/gui/GuiScreen;)V"; c.itf=false; } }
		// The end hooks are placed before the prefix is inserted. The prefix holds no RETURN, so
		// the order does not change which returns get the end call.
		returns(m,GUI,draw?"endContainer":"endInput"); m.instructions.insert(h);
	}

	// Adds getters for the title fields and marks the class as implementing the title-state interface.
	private static void titleAccess(ClassNode node) {
		// The interface check makes the method a no-op on a class that already carries the
		// title-state interface.
		String itf=HUD+"$TitleState"; if (node.interfaces.contains(itf)) return;
		// Each row gives the getter name, the two accepted field names and the field descriptor.
		String[][] mappings = new String[][] {
			{"alvarix$titleTicks","titlesTimer","field_175195_w","I"},
			{"alvarix$fadeIn","titleFadeIn","field_175199_z","I"},
			{"alvarix$stay","titleDisplayTime","field_175192_A","I"},
			{"alvarix$fadeOut","titleFadeOut","field_175193_B","I"},
			{"alvarix$title","displayedTitle","field_175201_x","Ljava/lang/String;"},
			{"alvarix$subtitle","displayedSubTitle","field_175200_y","Ljava/lang/String;"}
		};
		List<MethodNode> methods = new ArrayList<MethodNode>();
		for (String[] entry : mappings) {
			// If any field is absent the method returns with nothing added. The interface is
			// therefore added only when all six getters can be built. When several fields match,
			// the last one found is used.
			FieldNode field=null; for (FieldNode f : node.fields) if (eq(f.name,entry[1],entry[2]) && f.desc.equals(entry[3])) field=f; if (field==null) return;
			MethodNode m=new MethodNode(Opcodes.ACC_PUBLIC,entry[0],"()"+entry[3],null,null);
			// Each getter loads this, reads the field and returns it, with IRETURN for ints and
			// ARETURN for strings.
			m.instructions.add(new VarInsnNode(Opcodes.ALOAD,0)); m.instructions.add(new FieldInsnNode(Opcodes.GETFIELD,node.name,field.name,field.desc)); m.instructions.add(new InsnNode(entry[3].equals("I")?Opcodes.IRETURN:Opcodes.ARETURN)); methods.add(m);
		}
		// Getters are collected first and attached only after every field was found.
		node.interfaces.add(itf); node.methods.addAll(methods);
	}

	// Prepends a call that, when it returns true, makes the method return immediately.
	private static void guard(MethodNode m, String owner, String method, String desc, InsnList prefix) {
		// The frame after the label uses F_SAME because the jump starts at method entry, where
		// locals are just the arguments and the stack is empty. The guard ends in a plain RETURN,
		// so it suits void methods.
		LabelNode keep=new LabelNode(); prefix.add(call(owner,method,desc)); prefix.add(new JumpInsnNode(Opcodes.IFEQ,keep)); prefix.add(new InsnNode(Opcodes.RETURN)); prefix.add(keep); prefix.add(new FrameNode(Opcodes.F_SAME,0,null,0,null)); m.instructions.insert(prefix);
	}
	/**
	 * Only void RETURN instructions get the call; value returns and thrown exceptions leave
	 * without it.
	 */
	private static void returns(MethodNode m, String owner, String method) { for (AbstractInsnNode i : m.instructions.toArray()) if (i.getOpcode()==Opcodes.RETURN) m.instructions.insertBefore(i, call(owner,method,"()V")); }
	private static MethodInsnNode call(String owner, String name, String desc) { return new MethodInsnNode(Opcodes.INVOKESTATIC,owner,name,desc,false); }
	private static boolean named(MethodNode m, String mcpName, String srgName) { return eq(m.name, mcpName, srgName); }
	/**
	 * Matches when the actual name equals either of the two given alternatives.
	 */
	private static boolean eq(String actual, String mcpName, String srgName) { return actual.equals(mcpName) || actual.equals(srgName); }
}
