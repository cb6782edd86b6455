package com.solbelia.block.team;

/**
 * The 8 arrangements of a cube's face textures. Each arrangement is a permutation of the 6 face
 * textures across the 6 sides.
 */
public final class FaceArrangement {
    public static final String[] FACE_NAMES = {"down", "up", "north", "south", "west", "east"};

    public static final int COUNT = 8;

    /** 8 arrangements × 6 faces (face order matches {@link #FACE_NAMES}). */
    private static final int[][] FACES = {
        {1, 2, 3, 4, 5, 6},
        {2, 4, 6, 1, 3, 5},
        {3, 6, 1, 5, 2, 4},
        {4, 1, 5, 2, 6, 3},
        {5, 3, 2, 6, 4, 1},
        {6, 5, 4, 3, 1, 2},
        {2, 1, 4, 3, 6, 5},
        {3, 4, 1, 6, 5, 2},
    };

    private FaceArrangement() {}

    /** Returns a copy of the face texture indices for the given arrangement (wraps modulo {@link #COUNT}). */
    public static int[] textures(int arrangement) {
        // floorMod also wraps negative input: -1 gives arrangement 7 and 9 gives 1. Cloning keeps
        // callers from editing the shared table.
        return FACES[Math.floorMod(arrangement, COUNT)].clone();
    }
}
