package pro.alvarix.client.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlvarixCosmeticsRuntimeTest {
    private static final UUID EQUIPPED = UUID.fromString("0f4c9d1e-2b3a-4c5d-8e6f-7a8b9c0d1e2f");
    @TempDir
    Path directory;

    @AfterEach
    void clearProperty() {
        System.clearProperty("alvarix.cosmetics.snapshot");
    }

    private void load(String content) throws Exception {
        Path snapshot = Files.writeString(directory.resolve("cosmetics.properties"), content);
        System.setProperty("alvarix.cosmetics.snapshot", snapshot.toString());
        AlvarixCosmeticsRuntime.loadFromProperty();
    }

    @Test
    void snapshotEquipsOnePlayerAndLeavesAnotherEmpty() throws Exception {
        load(EQUIPPED + ".cape=FF3A88C9,1,false,0\n" + EQUIPPED + ".wings=DD6CCFFF,0.8,true,12\n");
        CosmeticRenderSet set = AlvarixCosmeticsRuntime.forPlayer(EQUIPPED);
        assertEquals(CosmeticRenderData.CAPE, set.cape().type());
        assertEquals(0xFF3A88C9, set.cape().argb());
        assertEquals(CosmeticRenderData.WINGS, set.wings().type());
        assertEquals(12F, set.wings().animationAmplitude());
        assertNull(set.hat());
        assertSame(CosmeticRenderSet.EMPTY, AlvarixCosmeticsRuntime.forPlayer(UUID.randomUUID()));
    }

    @Test
    void malformedSnapshotLeavesNothingEquipped() throws Exception {
        load(EQUIPPED + ".cape=FF3A88C9,1,false,0\n" + EQUIPPED + ".hat=not-a-colour,1,false,0\n");
        assertSame(CosmeticRenderSet.EMPTY, AlvarixCosmeticsRuntime.forPlayer(EQUIPPED));
    }
}
