// A stand-in for WorldEdit's API: work that Operations.complete carries out.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public interface Operation {

    void run() throws WorldEditException;
}
