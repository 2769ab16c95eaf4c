// A stand-in for WorldEdit's API: an edit that failed.
package com.sk89q.worldedit;

public class WorldEditException extends Exception {
}
