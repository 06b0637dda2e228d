// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.block.state.BlockState, written from 002_forge's callers.
package net.minecraft.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

/** A block with its property values. */
public class BlockState implements IBlockState {
    private final Block block;
    private final Map<IProperty, Comparable> values;

    public BlockState(Block block, Map<IProperty, Comparable> values) {
        this.block = block;
        this.values = values;
    }

    public Block func_177230_c() { return block; }

    public Comparable func_177229_b(IProperty property) { return values.get(property); }

    public BlockState with(IProperty property, Comparable value) {
        Map<IProperty, Comparable> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }
}
