// A stand-in for WorldEdit's API: writes a clipboard as plain text, in words:
// "region X1 Y1 Z1 X2 Y2 Z2 origin X Y Z", then "X Y Z ID" for each block that is not air.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockState;

public final class ClipboardWriter implements Closeable {

    private final OutputStream out;

    ClipboardWriter(OutputStream out) {
        this.out = out;
    }

    public void write(Clipboard clipboard) throws IOException {
        StringBuilder text = new StringBuilder("region ").append(words(clipboard.getRegion().getMinimumPoint()))
                .append(' ').append(words(clipboard.getRegion().getMaximumPoint()))
                .append("\norigin ").append(words(clipboard.getOrigin())).append('\n');
        for (BlockVector3 at : clipboard.getRegion()) {
            BlockState block = clipboard.getBlock(at);
            if (!block.isAir()) {
                text.append(words(at)).append(' ').append(block.blockType().id()).append('\n');
            }
        }
        out.write(text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String words(BlockVector3 at) {
        return at.x() + " " + at.y() + " " + at.z();
    }

    public void close() throws IOException {
        out.close();
    }
}
