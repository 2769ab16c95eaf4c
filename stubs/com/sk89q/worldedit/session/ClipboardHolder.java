// A stand-in for WorldEdit's API: a clipboard ready to paste, maybe turned.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.math.transform.AffineTransform;
import com.sk89q.worldedit.world.block.BlockState;

public final class ClipboardHolder {

    private final Clipboard clipboard;
    private AffineTransform transform = new AffineTransform();

    public ClipboardHolder(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public PasteBuilder createPaste(Extent target) {
        return new PasteBuilder(target);
    }

    /** Where and how the clipboard is pasted into one extent. */
    public final class PasteBuilder {

        private final Extent target;
        private BlockVector3 to = new BlockVector3(0, 0, 0);
        private boolean ignoreAirBlocks;

        private PasteBuilder(Extent target) {
            this.target = target;
        }

        public PasteBuilder to(BlockVector3 to) {
            this.to = to;
            return this;
        }

        public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
            this.ignoreAirBlocks = ignoreAirBlocks;
            return this;
        }

        /** Puts each block at the place plus its offset from the origin, turned; air is left out when asked. */
        public Operation build() {
            return () -> {
                for (BlockVector3 at : clipboard.getRegion()) {
                    BlockState block = clipboard.getBlock(at);
                    if (!ignoreAirBlocks || !block.isAir()) {
                        target.setBlock(to.add(transform.apply(at.subtract(clipboard.getOrigin()))), block);
                    }
                }
            };
        }
    }
}
