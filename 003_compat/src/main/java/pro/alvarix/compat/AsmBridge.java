package pro.alvarix.compat;

import org.objectweb.asm.Type;

/** Accepte aussi un nom interne de classe la ou ASM attend un descripteur. */
public final class AsmBridge {
    private AsmBridge() {
    }

    /**
     * A string longer than one character that starts with neither '[' nor '(' and is not a whole
     * "L...;" descriptor is taken as an internal name. For example, "java/lang/String" becomes an
     * object type, while "I" stays a primitive.
     */
    public static Type getType(String descriptor) {
        if (descriptor.length() > 1 && descriptor.charAt(0) != '['
                && descriptor.charAt(0) != '('
                && (descriptor.charAt(0) != 'L' || !descriptor.endsWith(";"))) {
            return Type.getObjectType(descriptor);
        }
        return Type.getType(descriptor);
    }
}
