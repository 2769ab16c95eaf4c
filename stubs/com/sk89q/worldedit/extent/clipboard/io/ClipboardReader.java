// A stand-in for WorldEdit's API: reads back what ClipboardWriter wrote.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockType;

public final class ClipboardReader implements Closeable {

    private final InputStream in;

    ClipboardReader(InputStream in) {
        this.in = in;
    }

    /**
     * Parses the plain text ClipboardWriter writes, unlike WorldEdit's readers, which read a
     * schematic's binary NBT data; every block gets its kind's default state.
     */
    public Clipboard read() throws IOException {
        String[] words = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+");
        if (words.length < 11 || !words[0].equals("region") || !words[7].equals("origin") || (words.length - 11) % 4 != 0) {
            throw new IOException("it is not a schematic");
        }
        try {
            BlockArrayClipboard clipboard = new BlockArrayClipboard(new CuboidRegion(null, at(words, 1), at(words, 4)));
            clipboard.setOrigin(at(words, 8));
            for (int i = 11; i < words.length; i += 4) {
                clipboard.setBlock(at(words, i), new BlockType(words[i + 3]).getDefaultState());
            }
            return clipboard;
        } catch (NumberFormatException e) {
            throw new IOException("it is not a schematic", e);
        }
    }

    private static BlockVector3 at(String[] words, int first) {
        return new BlockVector3(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]),
                Integer.parseInt(words[first + 2]));
    }

    public void close() throws IOException {
        in.close();
    }
}
