/*
 * Rewrites classes as they load, so code built against older Guava and relocated Mixin ASM still
 * links. Objects.firstNonNull, Objects.toStringHelper and Objects$ToStringHelper move to
 * MoreObjects, and Iterators.emptyIterator calls go to GuavaBridge. In two named mixin plugins,
 * org/spongepowered/asm/lib/ names become org/objectweb/asm/. A raw byte search decides whether a
 * class is parsed at all, and flag 0 suffices for the writer because only names change.
 */
package pro.alvarix.compat;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.commons.RemappingClassAdapter;

/** Adapte les anciens usages Guava et les plugins mixin qui referencent l'ASM relocalise. */
public final class LegacyApiTransformer implements IClassTransformer {
    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final boolean plugin = "club.sk1er.patcher.mixins.plugin.PatcherMixinPlugin".equals(name)
                || "cc.polyfrost.oneconfig.internal.plugin.OneConfigMixinPlugin".equals(name);
        boolean guava = contains(bytes, "com/google/common/base/Objects")
                || contains(bytes, "com/google/common/collect/Iterators");
        // Les classes de Guava elles-memes ne sont pas modifiees.
        if (!plugin && (!guava || name.startsWith("com.google."))) {
            return bytes;
        }
        final ClassWriter writer = new ClassWriter(0);
        Remapper mapping = new Remapper() {
            @Override
            public String map(String value) {
                if (plugin && value.startsWith("org/spongepowered/asm/lib/")) {
                    return value.replace("org/spongepowered/asm/lib/", "org/objectweb/asm/");
                }
                // com/google/common/base/Objects$ToStringHelper becomes
                // com/google/common/base/MoreObjects$ToStringHelper.
                if (value.startsWith("com/google/common/base/Objects$ToStringHelper")) {
                    return value.replace("/Objects$", "/MoreObjects$");
                }
                return value;
            }
        };
        ClassVisitor visitor = new ClassVisitor(Opcodes.ASM5,
                new RemappingClassAdapter(writer, mapping)) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String desc,
                    String signature, String[] exceptions) {
                MethodVisitor output = super.visitMethod(access, method, desc, signature, exceptions);
                return new MethodVisitor(Opcodes.ASM5, output) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String method,
                            String desc, boolean itf) {
                        if (opcode == Opcodes.INVOKESTATIC
                                && owner.equals("com/google/common/collect/Iterators")
                                && method.equals("emptyIterator")
                                && desc.equals("()Lcom/google/common/collect/UnmodifiableIterator;")) {
                            owner = "pro/alvarix/compat/GuavaBridge";
                        }
                        // Owners arrive here still unmapped, because this visitor runs before the
                        // remapper; the remapper then maps the descriptor, so toStringHelper
                        // returns MoreObjects$ToStringHelper, matching its new owner.
                        if (owner.equals("com/google/common/base/Objects")
                                && (method.equals("firstNonNull") || method.equals("toStringHelper"))) {
                            owner = "com/google/common/base/MoreObjects";
                        }
                        super.visitMethodInsn(opcode, owner, method, desc, itf);
                    }
                };
            }
        };
        new ClassReader(bytes).accept(visitor, ClassReader.EXPAND_FRAMES);
        return writer.toByteArray();
    }

    /**
     * Compares raw bytes with the text's chars, which finds ASCII names in the constant pool. A
     * longer name sharing the prefix also counts as a hit, and an array shorter than the text
     * skips the loop.
     */
    private static boolean contains(byte[] bytes, String text) {
        search:
        for (int i = 0; i <= bytes.length - text.length(); i++) {
            for (int j = 0; j < text.length(); j++) {
                if (bytes[i + j] != text.charAt(j)) {
                    continue search;
                }
            }
            return true;
        }
        return false;
    }
}
