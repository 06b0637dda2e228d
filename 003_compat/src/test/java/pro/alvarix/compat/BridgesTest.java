/*
 * Calls the compat bridges directly: ReflectionBridge writes a static final field and an enum's
 * $VALUES array, ReflectionBridge.invokeObjectHolder calls the JDK's internal
 * ReflectionFactory.newFieldAccessor, AsmBridge.getType is given an internal name and a primitive
 * descriptor, and GuavaBridge.emptyIterator is called twice. The nested types give each test its
 * own fields to overwrite, so no shared class is changed.
 */
package pro.alvarix.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Type;

/** Runs with the flags Java21Start gives the game (Surefire's argLine). */
class BridgesTest {
    static final class Holder {
        /**
         * A new Object, not a compile-time constant, so reads of Holder.VALUE go to the field and
         * see the write. A String literal would be inlined at the read site.
         */
        static final Object VALUE = new Object();
    }

    enum Mode { ON, OFF }

    static final class Box {
        final Object value = new Object();
    }

    @Test
    void reflectionBridgeSetsAStaticFinalFieldAndAnEnumsValues() throws Exception {
        Object replacement = new Object();
        // The target is null because the field is static.
        ReflectionBridge.setFailsafeFieldValue(Holder.class.getDeclaredField("VALUE"), null, replacement);
        assertSame(replacement, Holder.VALUE);

        // Mode.values() returns a copy of $VALUES, so after the swap it yields only OFF.
        ReflectionBridge.setFailsafeFieldValue(Mode.class.getDeclaredField("$VALUES"), null, new Mode[] {Mode.OFF});
        assertArrayEquals(new Mode[] {Mode.OFF}, Mode.values());
    }

    /** ObjectHolderRef's newFieldAccessor(field, override): a final field is written with override, and refused without it. */
    @Test
    void reflectionBridgeGivesAFinalFieldAWritableAccessorOnlyWithOverride() throws Exception {
        // Both JDK internals are looked up by name, since jdk.internal.reflect is not exported;
        // calling them depends on the opens flags.
        Method newFieldAccessor = Class.forName("jdk.internal.reflect.ReflectionFactory").getMethod("newFieldAccessor", Field.class, boolean.class);
        Method set = Class.forName("jdk.internal.reflect.FieldAccessor").getMethod("set", Object.class, Object.class);
        Field field = Box.class.getDeclaredField("value");
        Box box = new Box();
        Object replacement = new Object();
        // With override true, the returned accessor writes the final instance field of box.
        set.invoke(ReflectionBridge.invokeObjectHolder(newFieldAccessor, null, new Object[] {field, true}), box, replacement);
        assertSame(replacement, box.value);

        Object readOnly = ReflectionBridge.invokeObjectHolder(newFieldAccessor, null, new Object[] {field, false});
        // Method.invoke wraps the accessor's refusal in InvocationTargetException, so the cause
        // carries the IllegalAccessException.
        InvocationTargetException refused = assertThrows(InvocationTargetException.class, () -> set.invoke(readOnly, box, new Object()));
        assertInstanceOf(IllegalAccessException.class, refused.getCause());
    }

    @Test
    void asmBridgeTakesAnInternalNameAndGuavaBridgeGivesOneEmptyIterator() {
        // An internal name without L and ; must still give the object type, while "I" must give
        // the primitive int.
        assertEquals("Ljava/lang/String;", AsmBridge.getType("java/lang/String").getDescriptor());
        assertEquals(Type.INT_TYPE, AsmBridge.getType("I"));

        Iterator<Object> empty = GuavaBridge.emptyIterator();
        assertFalse(empty.hasNext());
        // assertSame requires the same instance from every call, not merely another empty
        // iterator.
        assertSame(empty, GuavaBridge.emptyIterator());
    }
}
