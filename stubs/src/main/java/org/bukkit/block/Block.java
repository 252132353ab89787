// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockData blockData = new BlockData() { };

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        // The new data never implements Campfire, Furnace or Waterlogged, unlike Bukkit, which
        // gives the material's default data.
        this.blockData = new BlockData() { };
    }

    public Biome getBiome() {
        return world.getBiome(x, y, z);
    }

    public BlockData getBlockData() {
        return blockData;
    }

    public void setBlockData(BlockData blockData) {
        this.blockData = blockData;
    }
}
