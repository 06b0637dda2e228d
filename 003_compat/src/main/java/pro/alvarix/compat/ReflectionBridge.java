/*
 * Static helpers that patched Forge classes call instead of direct reflection. invokeObjectHolder
 * swaps one ReflectionFactory call for UnsafeFieldAccessorFactory. setFailsafeFieldValue clears
 * FINAL and then writes through an accessor from that factory. declaredField supplies the
 * modifiers field that setFailsafeFieldValue needs.
 */
package pro.alvarix.compat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Contourne l'encapsulation des API de reflexion internes du JDK. */
public final class ReflectionBridge {
    private ReflectionBridge() {
    }

    /**
     * Only reflective calls to ReflectionFactory.newFieldAccessor are diverted to
     * UnsafeFieldAccessorFactory.newFieldAccessor(Field, boolean), whose flag is read-only where
     * the factory's is override: a final field's accessor is read-only unless override is on, as
     * in ReflectionFactory. Every other call is invoked as usual.
     */
    public static Object invokeObjectHolder(Method method, Object target, Object[] args) throws ReflectiveOperationException {
        if (method.getName().equals("newFieldAccessor")
                && method.getDeclaringClass().getName().equals("jdk.internal.reflect.ReflectionFactory")) {
            Class<?> factory = Class.forName("jdk.internal.reflect.UnsafeFieldAccessorFactory");
            Method create = factory.getDeclaredMethod("newFieldAccessor", Field.class, boolean.class);
            create.setAccessible(true);
            // args must hold a Field and a Boolean, as newFieldAccessor(Field, boolean) takes; any
            // other shape fails with a cast or null error before the factory call.
            Field field = (Field) args[0];
            return create.invoke(null, field, Modifier.isFinal(field.getModifiers()) && !(Boolean) args[1]);
        }
        return method.invoke(target, args);
    }

    public static void setFailsafeFieldValue(Field field, Object target, Object value)
            throws ReflectiveOperationException {
        field.setAccessible(true);
        Field modifiers = declaredField(Field.class, "modifiers");
        modifiers.setAccessible(true);
        // FINAL is cleared on this Field before the factory is asked, so the accessor is built for
        // a non-final field; passing false requests a writable one.
        modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);

        Class<?> factory = Class.forName("jdk.internal.reflect.UnsafeFieldAccessorFactory");
        Method create = factory.getDeclaredMethod("newFieldAccessor", Field.class, boolean.class);
        create.setAccessible(true);
        Object accessor = create.invoke(null, field, false);
        Class.forName("jdk.internal.reflect.FieldAccessor")
                .getMethod("set", Object.class, Object.class)
                .invoke(accessor, target, value);
    }

    public static Field declaredField(Class<?> owner, String name) throws NoSuchFieldException {
        // Only Field.modifiers takes this path, by scanning the result of Class's private
        // getDeclaredFields0 by name. A reflective failure becomes a NoSuchFieldException whose
        // cause is unwrapped from InvocationTargetException, and no match ends in
        // NoSuchFieldException(name).
        if (owner == Field.class && "modifiers".equals(name)) {
            try {
                Method fields = Class.class.getDeclaredMethod("getDeclaredFields0", boolean.class);
                fields.setAccessible(true);
                for (Field field : (Field[]) fields.invoke(owner, false)) {
                    if (name.equals(field.getName())) {
                        return field;
                    }
                }
            } catch (ReflectiveOperationException failure) {
                NoSuchFieldException error = new NoSuchFieldException(
                        "Java 21 compatibility: " + owner.getName() + "." + name);
                error.initCause(failure instanceof InvocationTargetException ? failure.getCause() : failure);
                throw error;
            }
            throw new NoSuchFieldException(name);
        }
        return owner.getDeclaredField(name);
    }
}
