// A stand-in for WorldEdit's API: the schematic format, which here is the stand-in's own plain
// text (ClipboardWriter tells how it looks).
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.InputStream;
import java.io.OutputStream;

public enum BuiltInClipboardFormat implements ClipboardFormat {
    SPONGE_SCHEMATIC;

    public ClipboardReader getReader(InputStream in) {
        return new ClipboardReader(in);
    }

    public ClipboardWriter getWriter(OutputStream out) {
        return new ClipboardWriter(out);
    }
}
