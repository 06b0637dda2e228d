package pro.alvarix.client.forge.engine;

import net.minecraft.util.EnumFacing;

/** Shared EnumFacing.values() array. */
public final class TerrainFacings {
    /**
     * values() allocates a new array per call; this one is shared.
     */
    private static final EnumFacing[] ORDERED = EnumFacing.values();

    private TerrainFacings() { }

    /** Returns the shared array itself; callers must not modify it. */
    public static EnumFacing[] ordered() { return ORDERED; }
}
