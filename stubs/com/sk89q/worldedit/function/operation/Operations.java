// A stand-in for WorldEdit's API: carries out an operation.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public final class Operations {

    private Operations() {}

    public static void complete(Operation operation) throws WorldEditException {
        operation.run();
    }
}
