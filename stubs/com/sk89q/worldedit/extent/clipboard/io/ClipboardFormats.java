// A stand-in for WorldEdit's API: finds a schematic file's format by its ending.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.File;
import java.util.Locale;

public final class ClipboardFormats {

    private ClipboardFormats() {}

    /** The format for a .schem or .schematic file, or null for any other ending. */
    public static ClipboardFormat findByFile(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".schem") || name.endsWith(".schematic") ? BuiltInClipboardFormat.SPONGE_SCHEMATIC : null;
    }
}
