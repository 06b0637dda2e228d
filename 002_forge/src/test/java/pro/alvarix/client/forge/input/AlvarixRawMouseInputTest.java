/*
 * Checks that on a JVM not running Windows, asking AlvarixRawMouseInput to turn on leaves it off
 * and sets a status that names the operating system.
 */
package pro.alvarix.client.forge.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import org.junit.jupiter.api.Test;

class AlvarixRawMouseInputTest {
    @Test
    void enablingIsRefusedWhereWindowsRawInputIsMissing() {
        String os = System.getProperty("os.name");
        // assumeFalse skips the test on Windows instead of failing it.
        assumeFalse(os.startsWith("Windows"));
        AlvarixRawMouseInput.setEnabled(true);
        assertFalse(AlvarixRawMouseInput.enabled());
        // The expected status embeds the same os.name value that was read above.
        assertEquals("Unavailable: Windows Raw Input does not exist on " + os, AlvarixRawMouseInput.status());
    }
}
