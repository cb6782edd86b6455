package com.solbelia.core.mob;

/**
 * Pure grid arithmetic for the spawn-list slot grids.
 *
 * <h2>Grid sizing</h2>
 * The side length is derived from the entry count:
 * <ul>
 *   <li>1 entry &rarr; 1&times;1</li>
 *   <li>2&ndash;4 entries &rarr; 2&times;2</li>
 *   <li>5 or more &rarr; 3&times;3, with the last slot reserved as the overflow badge once there
 *       are more than 9 entries</li>
 * </ul>
 *
 * <h2>Coordinate convention</h2>
 * Slot positions are returned in {@code [0,1]} unit coordinates (not pixels) so this class stays
 * independent of GUI scale and window size.
 */
public final class SpawnerGridLayout {

    /** Border in unit coordinates: about a 10% margin on each side is kept outside the grid. */
    private static final float MARGIN = 0.099999994F;
    /** Proportion of [0,1] that the interactive surface occupies. */
    private static final float EXTENT = 1.0F - 2.0F * MARGIN;
    /** Maximum total entries before the overflow badge is enabled. */
    public static final int MAX_SLOTS = 9;
    /** Icon slots when overflow is active (last slot of 3&times;3 is the overflow badge). */
    private static final int ICONS_WHEN_OVERFLOWING = MAX_SLOTS - 1;
    /** Sentinel for {@link #hit} when no filled slot is under the cursor. */
    public static final int NO_SLOT = -1;

    private SpawnerGridLayout() {}

    /// Computed layout for one spawn-list slot grid.
    ///
    /// @param side       grid side length: 0 = empty, 1 = 1&times;1, 2 = 2&times;2, 3 = 3&times;3
    /// @param entryCount total entries in the pool or spawn list
    public record Grid(int side, int entryCount) {

        /// Whether this grid has no entries.
        public boolean isEmpty() { return side == 0; }

        public int columns() { return side; }
        public int rows() { return side; }

        /// Whether entries exceed displayable slots (last slot shows overflow badge).
        public boolean hasOverflow() { return entryCount > MAX_SLOTS; }

        /// Number of slots that display actual entry icons (excludes the overflow badge).
        public int iconSlots() { return hasOverflow() ? ICONS_WHEN_OVERFLOWING : entryCount; }

        /// Total rendered slots including the overflow badge when active.
        public int usedSlots() { return hasOverflow() ? MAX_SLOTS : entryCount; }

        /// Hidden entries beyond the visible icons when overflowing. Zero otherwise.
        public int overflowCount() { return hasOverflow() ? entryCount - ICONS_WHEN_OVERFLOWING : 0; }

        /// True when {@code gridIndex} is the slot that shows the overflow badge.
        public boolean isOverflowSlot(int gridIndex) {
            // Only the ninth slot (index 8) holds the badge, and only when there are more than 9
            // entries.
            return hasOverflow() && gridIndex == ICONS_WHEN_OVERFLOWING;
        }

        /// Pool or spawn-list entry index for a grid slot, or {@code -1} for the overflow badge.
        public int poolIndex(int gridIndex) {
            // On an overflowing grid, index 8 returns -1 because it is the badge, not an entry.
            if (gridIndex < 0 || gridIndex >= iconSlots()) return -1;
            return gridIndex;
        }

        /// Slot index under unit coordinates, or {@link #NO_SLOT}. Only rendered slots resolve.
        public int hit(float u, float v) {
            // Checked first so that side 0 is never used as a divisor below.
            if (isEmpty()) return NO_SLOT;
            // Maps the margin-inset surface onto [0,1). EXTENT is about 0.8, so u 0.5 maps to cu
            // 0.5.
            float cu = (u - MARGIN) / EXTENT;
            float cv = (v - MARGIN) / EXTENT;
            // Clicks in the margin, or exactly on the far edge, miss.
            if (cu < 0 || cu >= 1 || cv < 0 || cv >= 1) return NO_SLOT;
            int col = (int) (cu * side);
            int row = (int) (cv * side);
            // Row-major order. On a 3×3 grid the centre click is row 1, column 1, which is slot 4.
            int slot = row * side + col;
            // Trailing cells with no entry miss. For example, 3 entries on a 2×2 grid leave slot 3
            // empty.
            return slot < usedSlots() ? slot : NO_SLOT;
        }

        /// Unit-u centre of a grid slot (row-major index). Includes the overflow badge slot.
        public float centerU(int gridIndex) {
            // Side must be non-zero, since an empty grid throws ArithmeticException here. For
            // example, slot 0 on a 2×2 grid gives about 0.1 + 0.5 × 0.8 / 2 = 0.3.
            return MARGIN + ((gridIndex % side) + 0.5F) * EXTENT / side;
        }

        /// Unit-v centre of a grid slot (row-major index). Includes the overflow badge slot.
        public float centerV(int gridIndex) {
            // Side must be non-zero here too; integer division gives the row.
            return MARGIN + ((gridIndex / side) + 0.5F) * EXTENT / side;
        }

        /// Side length of one slot in unit coordinates, for converting to pixel size.
        public float slotSize() { return EXTENT / side; }
    }

    /// Computes the grid layout for the given entry count.
    ///
    /// @param entryCount number of entries in the pool or spawn list (negative treated as zero)
    /// @return the [Grid] descriptor
    public static Grid of(int entryCount) {
        int n = Math.max(0, entryCount);
        // 5 to 9 entries and anything above 9 all use 3×3. For example, 7 entries leave the last
        // two cells empty.
        int side = n == 0 ? 0 : n == 1 ? 1 : n <= 4 ? 2 : 3;
        return new Grid(side, n);
    }
}
