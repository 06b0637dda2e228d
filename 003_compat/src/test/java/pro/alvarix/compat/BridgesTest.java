package pro.alvarix.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Type;

/** Runs with the flags Java21Start gives the game (Surefire's argLine). */
class BridgesTest {
    static final class Holder {
        static final Object VALUE = new Object();
    }

    enum Mode { ON, OFF }

    @Test
    void reflectionBridgeSetsAStaticFinalFieldAndAnEnumsValues() throws Exception {
        Object replacement = new Object();
        ReflectionBridge.setFailsafeFieldValue(Holder.class.getDeclaredField("VALUE"), null, replacement);
        assertSame(replacement, Holder.VALUE);

        ReflectionBridge.setFailsafeFieldValue(Mode.class.getDeclaredField("$VALUES"), null, new Mode[] {Mode.OFF});
        assertArrayEquals(new Mode[] {Mode.OFF}, Mode.values());
    }

    @Test
    void asmBridgeTakesAnInternalNameAndGuavaBridgeGivesOneEmptyIterator() {
        assertEquals("Ljava/lang/String;", AsmBridge.getType("java/lang/String").getDescriptor());
        assertEquals(Type.INT_TYPE, AsmBridge.getType("I"));

        Iterator<Object> empty = GuavaBridge.emptyIterator();
        assertFalse(empty.hasNext());
        assertSame(empty, GuavaBridge.emptyIterator());
    }
}
