/*
 * Turns the Forge jar into a patched, cached copy. prepare checks the source's SHA-1, then reuses
 * a cached jar whose SHA-256 matches its receipt. Otherwise it copies every entry except signature
 * files into a temporary jar and sends each .class through patch. patch renames the Pack200 and
 * three sun/reflect types, replaces the body of EnumHelper.setFailsafeFieldValue, and routes
 * selected calls to AsmBridge and ReflectionBridge. read and digest are the byte and hash helpers
 * for both steps.
 */
package pro.alvarix.compat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.Enumeration;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.commons.RemappingClassAdapter;

final class ForgeCompatibility {
    private static final String FORGE_SHA1 = "beda619c465af293e63952dd573c137c17c0a4cd";
    private static final String REVISION = "forge2318-java21-v5";
    private static final LocalDateTime ARCHIVE_TIME = LocalDateTime.of(2000, 1, 1, 0, 0);

    private ForgeCompatibility() {
    }

    static File prepare(File source) throws Exception {
        if (!source.getName().startsWith("forge-1.8.9-11.15.1.2318")) {
            return source;
        }
        // The whole source is hashed before anything is written, so a mismatch aborts with an
        // IOException and leaves the cache directory untouched.
        String verified = digest(source.toPath(), "SHA-1");
        if (!verified.equals(FORGE_SHA1)) {
            throw new IOException("Java 21 requires the verified Forge 2318 artifact");
        }

        // The cache directory comes from the alvarix.compat.cache system property.
        Path root = Paths.get(System.getProperty("alvarix.compat.cache")).toAbsolutePath().normalize();
        // Paths.get receives the property value as is, so the property must be set before prepare
        // runs; the directory is created if absent.
        Files.createDirectories(root);
        Path output = root.resolve(REVISION + ".jar");
        Path receipt = root.resolve(REVISION + ".sha256");
        // The cache is reused only when both files exist and the jar's current SHA-256 equals the
        // trimmed receipt text; a missing, partial or altered jar leads to a rebuild.
        if (Files.isRegularFile(output) && Files.isRegularFile(receipt)
                && digest(output, "SHA-256").equals(new String(Files.readAllBytes(receipt), "UTF-8").trim())) {
            return output.toFile();
        }

        Path temporary = Files.createTempFile(root, REVISION, ".part");
        try {
            // This lookup runs before any output is opened: if JarEntry lacks
            // setTimeLocal(LocalDateTime), NoSuchMethodException ends prepare here, and finally
            // removes the empty temporary file.
            Method setTimeLocal = JarEntry.class.getMethod("setTimeLocal", LocalDateTime.class);
            try (JarFile input = new JarFile(source);
                 JarOutputStream out = new JarOutputStream(Files.newOutputStream(temporary))) {
                Enumeration<JarEntry> entries = input.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String name = entry.getName();
                    String upper = name.toUpperCase(Locale.ROOT);
                    // Signature files under META-INF (.SF, .RSA, .DSA and SIG-*) are dropped,
                    // matched on the upper-cased name, so META-INF/mod.rsa is skipped too; patched
                    // class bytes would no longer match what they sign.
                    if (upper.startsWith("META-INF/") && (upper.endsWith(".SF")
                            || upper.endsWith(".RSA") || upper.endsWith(".DSA") || upper.startsWith("META-INF/SIG-"))) {
                        continue;
                    }
                    JarEntry copy = new JarEntry(name);
                    setTimeLocal.invoke(copy, ARCHIVE_TIME);
                    out.putNextEntry(copy);
                    if (!entry.isDirectory()) {
                        byte[] bytes;
                        try (InputStream stream = input.getInputStream(entry)) {
                            bytes = read(stream);
                        }
                        if (name.endsWith(".class")) {
                            bytes = patch(bytes);
                        }
                        out.write(bytes);
                    }
                    out.closeEntry();
                }
            }
            // The checksum is taken first, then the jar is moved into place, and the receipt is
            // written last. If the process stops before the receipt is written, the next call
            // finds no matching receipt and rebuilds.
            String checksum = digest(temporary, "SHA-256");
            Files.move(temporary, output, StandardCopyOption.REPLACE_EXISTING);
            Files.write(receipt, checksum.getBytes("UTF-8"));
            return output.toFile();
        } finally {
            // After a failure this removes the partial file; after a successful move the temporary
            // path is already gone and this does nothing.
            Files.deleteIfExists(temporary);
        }
    }

    /**
     * The reader feeds the visitor below, which sits in front of the remapping adapter, into a
     * writer built with flag 0 that recomputes neither max stack nor frames. That is enough
     * because each redirect keeps the stack effect, and the one new body states its own limits.
     */
    private static byte[] patch(byte[] bytes) {
        final ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(0);
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                if (name.startsWith("java/util/jar/Pack200")) {
                    return name.replace("java/util/jar/Pack200", "org/glavo/pack200/Pack200");
                }
                if (name.equals("sun/reflect/ReflectionFactory")
                        || name.equals("sun/reflect/ConstructorAccessor")
                        || name.equals("sun/reflect/FieldAccessor")) {
                    return name.replace("sun/reflect/", "jdk/internal/reflect/");
                }
                return name;
            }

            @Override
            public Object mapValue(Object value) {
                // String constants are tried as dotted class names. "java.util.jar.Pack200" is
                // mapped as java/util/jar/Pack200, comes back changed, and is returned as
                // "org.glavo.pack200.Pack200"; strings left unchanged go to the default handling.
                if (value instanceof String) {
                    String text = (String) value;
                    String mapped = map(text.replace('.', '/'));
                    if (!mapped.equals(text.replace('.', '/'))) {
                        return mapped.replace('/', '.');
                    }
                }
                return super.mapValue(value);
            }
        };
        ClassVisitor visitor = new ClassVisitor(Opcodes.ASM5, new RemappingClassAdapter(writer, remapper)) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                MethodVisitor output = super.visitMethod(access, name, descriptor, signature, exceptions);
                if (reader.getClassName().equals("net/minecraftforge/common/util/EnumHelper")
                        && name.equals("setFailsafeFieldValue")
                        && descriptor.equals("(Ljava/lang/reflect/Field;Ljava/lang/Object;Ljava/lang/Object;)V")
                        && (access & Opcodes.ACC_STATIC) != 0) {
                    // The new body loads the three parameters from slots 0 to 2, calls
                    // ReflectionBridge with the same descriptor and returns, so stack and locals
                    // both peak at 3. Returning null makes the reader skip the body it would
                    // otherwise copy.
                    output.visitCode();
                    output.visitVarInsn(Opcodes.ALOAD, 0);
                    output.visitVarInsn(Opcodes.ALOAD, 1);
                    output.visitVarInsn(Opcodes.ALOAD, 2);
                    output.visitMethodInsn(Opcodes.INVOKESTATIC, "pro/alvarix/compat/ReflectionBridge",
                            "setFailsafeFieldValue", descriptor, false);
                    output.visitInsn(Opcodes.RETURN);
                    output.visitMaxs(3, 3);
                    output.visitEnd();
                    return null;
                }
                return new MethodVisitor(Opcodes.ASM5, output) {
                    @Override
                    public void visitLdcInsn(Object value) {
                        // Every ldc of an Integer equal to Opcodes.ASM5 becomes Opcodes.ASM9,
                        // wherever that constant appears in the class.
                        super.visitLdcInsn(Integer.valueOf(Opcodes.ASM5).equals(value) ? Integer.valueOf(Opcodes.ASM9) : value);
                    }

                    @Override
                    public void visitMethodInsn(int opcode, String owner, String method, String desc, boolean itf) {
                        // AsmBridge.getType also takes internal names: "java/lang/String" goes to
                        // Type.getObjectType, while "I" and "Ljava/lang/String;" still go to
                        // Type.getType.
                        if (opcode == Opcodes.INVOKESTATIC && owner.equals("org/objectweb/asm/Type")
                                && method.equals("getType") && desc.equals("(Ljava/lang/String;)Lorg/objectweb/asm/Type;")) {
                            super.visitMethodInsn(opcode, "pro/alvarix/compat/AsmBridge", method, desc, false);
                        } else if (reader.getClassName().equals("net/minecraftforge/fml/common/registry/ObjectHolderRef")
                                && opcode == Opcodes.INVOKEVIRTUAL && owner.equals("java/lang/reflect/Method")
                                && method.equals("invoke")) {
                            // Inside ObjectHolderRef the stack of method, target and argument
                            // array already fits the static descriptor, so only the call
                            // instruction changes.
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, "pro/alvarix/compat/ReflectionBridge",
                                    "invokeObjectHolder", "(Ljava/lang/reflect/Method;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;",
                                    false);
                        } else if (opcode == Opcodes.INVOKEVIRTUAL && owner.equals("java/lang/Class")
                                && method.equals("getDeclaredField")
                                && desc.equals("(Ljava/lang/String;)Ljava/lang/reflect/Field;")) {
                            // The receiver Class and the name string on the stack become the two
                            // arguments of declaredField, in every class of the jar.
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, "pro/alvarix/compat/ReflectionBridge",
                                    "declaredField", "(Ljava/lang/Class;Ljava/lang/String;)Ljava/lang/reflect/Field;", false);
                        } else {
                            super.visitMethodInsn(opcode, owner, method, desc, itf);
                        }
                    }
                };
            }
        };
        reader.accept(visitor, ClassReader.EXPAND_FRAMES);
        return writer.toByteArray();
    }

    private static byte[] read(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    /**
     * Returns lowercase hex with two digits per byte: byte -1 becomes 255 through value & 0xFF and
     * prints as ff, and byte 10 prints as 0a.
     */
    private static String digest(Path path, String algorithm) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        byte[] buffer = new byte[65536];
        try (InputStream input = Files.newInputStream(path)) {
            int count;
            while ((count = input.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        }
        StringBuilder result = new StringBuilder();
        for (byte value : digest.digest()) {
            result.append(String.format(Locale.ROOT, "%02x", value & 0xFF));
        }
        return result.toString();
    }
}
