// A stand-in for WorldEdit's API: one edit of a world. It writes into the world at once and
// records, for each block it set, what was there before and what is there after.
package com.sk89q.worldedit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.mask.BlockTypeMask;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockTypes;

public final class EditSession implements Extent, AutoCloseable {

    /** One step along each axis: east, west, south, north, up, down. */
    private static final BlockVector3[] SIDES = {
            new BlockVector3(1, 0, 0), new BlockVector3(-1, 0, 0), new BlockVector3(0, 0, 1),
            new BlockVector3(0, 0, -1), new BlockVector3(0, 1, 0), new BlockVector3(0, -1, 0) };

    private final World world;

    /** Each place set, with the block before and the block after. */
    private final Map<BlockVector3, BlockState[]> changes = new LinkedHashMap<BlockVector3, BlockState[]>();

    EditSession(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public BlockState getBlock(BlockVector3 at) {
        return world.getBlock(at);
    }

    public void setBlock(BlockVector3 at, BlockState block) {
        BlockState before = world.getBlock(at);
        world.setBlock(at, block);
        changes.computeIfAbsent(at, place -> new BlockState[] {before, null})[1] = block;
    }

    /** How many blocks this edit changed. */
    public int getBlockChangeCount() {
        int count = 0;
        for (BlockState[] change : changes.values()) {
            if (!change[0].equals(change[1])) {
                count++;
            }
        }
        return count;
    }

    /** Puts the blocks back as they were before this edit, through the other session. */
    public void undo(EditSession other) {
        changes.forEach((at, change) -> other.setBlock(at, change[0]));
    }

    /** Sets the blocks again as this edit left them, through the other session. */
    public void redo(EditSession other) {
        changes.forEach((at, change) -> other.setBlock(at, change[1]));
    }

    public void close() {}

    public void setBlocks(CuboidRegion region, BlockState block) throws WorldEditException {
        for (BlockVector3 at : region) {
            setBlock(at, block);
        }
    }

    public void replaceBlocks(CuboidRegion region, BlockTypeMask mask, BlockState block) throws WorldEditException {
        for (BlockVector3 at : region) {
            if (mask.test(at)) {
                setBlock(at, block);
            }
        }
    }

    /** The four sides of the box, without floor or roof. */
    public void makeCuboidWalls(CuboidRegion region, BlockState block) throws WorldEditException {
        faces(region, block, false);
    }

    /** All six faces of the box. */
    public void makeCuboidFaces(CuboidRegion region, BlockState block) throws WorldEditException {
        faces(region, block, true);
    }

    private void faces(CuboidRegion region, BlockState block, boolean floorAndRoof) {
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        for (BlockVector3 at : region) {
            if (at.x() == min.x() || at.x() == max.x() || at.z() == min.z() || at.z() == max.z()
                    || (floorAndRoof && (at.y() == min.y() || at.y() == max.y()))) {
                setBlock(at, block);
            }
        }
    }

    /** The blocks on the straight line from a to b, both ends included; the stand-in draws no thickness. */
    public void drawLine(BlockState block, BlockVector3 a, BlockVector3 b, double radius, boolean filled)
            throws WorldEditException {
        BlockVector3 step = b.subtract(a);
        int steps = Math.max(Math.abs(step.x()), Math.max(Math.abs(step.y()), Math.abs(step.z())));
        for (int i = 0; i <= steps; i++) {
            double part = steps == 0 ? 0 : (double) i / steps;
            setBlock(a.add(new BlockVector3((int) Math.round(step.x() * part), (int) Math.round(step.y() * part),
                    (int) Math.round(step.z() * part))), block);
        }
    }

    /** In each column of the box, one block on top of the highest block that is not air. */
    public void overlayCuboidBlocks(CuboidRegion region, BlockState block) throws WorldEditException {
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        for (int x = min.x(); x <= max.x(); x++) {
            for (int z = min.z(); z <= max.z(); z++) {
                for (int y = max.y(); y >= min.y(); y--) {
                    if (!getBlock(new BlockVector3(x, y, z)).isAir()) {
                        setBlock(new BlockVector3(x, y + 1, z), block);
                        break;
                    }
                }
            }
        }
    }

    /** The blocks within radius of the centre; only the outer shell when not filled. */
    public void makeSphere(BlockVector3 centre, BlockState block, double radius, boolean filled)
            throws WorldEditException {
        for (BlockVector3 at : ball(centre, radius)) {
            if (filled || !inside(centre, at, radius, 6)) {
                setBlock(at, block);
            }
        }
    }

    /** A disc of that radius, height blocks up from base; only the rim when not filled. */
    public void makeCylinder(BlockVector3 base, BlockState block, double radius, int height, boolean filled)
            throws WorldEditException {
        for (BlockVector3 at : ball(base, radius)) {
            if (at.y() == base.y() && (filled || !inside(base, at, radius, 4))) {
                for (int y = 0; y < height; y++) {
                    setBlock(at.add(new BlockVector3(0, y, 0)), block);
                }
            }
        }
    }

    /** Size layers up from base, each a square one block smaller on every side than the one below. */
    public void makePyramid(BlockVector3 base, BlockState block, int size, boolean filled) throws WorldEditException {
        for (int y = 0; y < size; y++) {
            int half = size - 1 - y;
            for (int x = -half; x <= half; x++) {
                for (int z = -half; z <= half; z++) {
                    if (filled || Math.max(Math.abs(x), Math.abs(z)) == half) {
                        setBlock(base.add(new BlockVector3(x, y, z)), block);
                    }
                }
            }
        }
    }

    /** The box's blocks land distance steps along direction; what they leave becomes replacement. */
    public void moveCuboidRegion(CuboidRegion region, BlockVector3 direction, int distance, boolean copyAir,
            BlockState replacement) throws WorldEditException {
        Map<BlockVector3, BlockState> taken = new LinkedHashMap<BlockVector3, BlockState>();
        for (BlockVector3 at : region) {
            taken.put(at, getBlock(at));
            setBlock(at, replacement);
        }
        BlockVector3 shift = direction.multiply(distance);
        taken.forEach((at, block) -> {
            if (copyAir || !block.isAir()) {
                setBlock(at.add(shift), block);
            }
        });
    }

    /** Count copies of the box, end to end along direction. */
    public void stackCuboidRegion(CuboidRegion region, BlockVector3 direction, int count, boolean copyAir)
            throws WorldEditException {
        BlockVector3 size = region.getDimensions();
        BlockVector3 step = new BlockVector3(direction.x() * size.x(), direction.y() * size.y(), direction.z() * size.z());
        for (BlockVector3 at : region) {
            BlockState block = getBlock(at);
            for (int copy = 1; copy <= count; copy++) {
                if (copyAir || !block.isAir()) {
                    setBlock(at.add(step.multiply(copy)), block);
                }
            }
        }
    }

    /** Water and lava within radius become air. */
    public void drainArea(BlockVector3 origin, double radius) throws WorldEditException {
        for (BlockVector3 at : ball(origin, radius)) {
            if (getBlock(at).blockType().equals(BlockTypes.WATER) || getBlock(at).blockType().equals(BlockTypes.LAVA)) {
                setBlock(at, BlockTypes.AIR.getDefaultState());
            }
        }
    }

    /** The places within radius of the centre. */
    private static List<BlockVector3> ball(BlockVector3 centre, double radius) {
        List<BlockVector3> points = new ArrayList<BlockVector3>();
        int reach = (int) Math.ceil(radius);
        for (int x = -reach; x <= reach; x++) {
            for (int y = -reach; y <= reach; y++) {
                for (int z = -reach; z <= reach; z++) {
                    if (x * x + y * y + z * z <= radius * radius) {
                        points.add(centre.add(new BlockVector3(x, y, z)));
                    }
                }
            }
        }
        return points;
    }

    /** Whether the places next to this one, on its first sides, are all within radius too: not on the shell. */
    private static boolean inside(BlockVector3 centre, BlockVector3 at, double radius, int sides) {
        for (int i = 0; i < sides; i++) {
            BlockVector3 off = at.add(SIDES[i]).subtract(centre);
            if (off.x() * off.x() + off.y() * off.y() + off.z() * off.z() > radius * radius) {
                return false;
            }
        }
        return true;
    }
}
