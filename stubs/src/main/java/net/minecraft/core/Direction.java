// Stand-in for Minecraft's Direction: the six block faces with their axes, steps and rotations.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

public enum Direction implements StringRepresentable {
    DOWN(Direction.Axis.Y, 0, -1, 0),
    UP(Direction.Axis.Y, 0, 1, 0),
    NORTH(Direction.Axis.Z, 0, 0, -1),
    SOUTH(Direction.Axis.Z, 0, 0, 1),
    WEST(Direction.Axis.X, -1, 0, 0),
    EAST(Direction.Axis.X, 1, 0, 0);

    // The horizontal faces a quarter turn apart, clockwise seen from above, starting at yaw 0.
    private static final Direction[] BY_YAW = {SOUTH, WEST, NORTH, EAST};
    private final String name = name().toLowerCase(Locale.ROOT);
    private final Direction.Axis axis;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(Direction.Axis axis, int stepX, int stepY, int stepZ) {
        this.axis = axis;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    // Each face is listed next to its opposite.
    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public Direction getClockWise() {
        return BY_YAW[(quarterTurns() + 1) % 4];
    }

    public Direction getCounterClockWise() {
        return BY_YAW[(quarterTurns() + 3) % 4];
    }

    private int quarterTurns() {
        int turns = Arrays.asList(BY_YAW).indexOf(this);
        if (turns < 0) {
            throw new IllegalStateException(this + " has no turn about the vertical");
        }
        return turns;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public String getName() {
        return name;
    }

    public Direction.Axis getAxis() {
        return axis;
    }

    public static Direction fromYRot(double yRot) {
        return BY_YAW[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    // Up and down count as yaw 0.
    public float toYRot() {
        // Minecraft works this out as the face's two-dimensional index masked with 3, which turns
        // the vertical faces' index of -1 into 3, so there up and down give 270 degrees rather
        // than the 0 this stub gives.
        return Math.max(0, Arrays.asList(BY_YAW).indexOf(this)) * 90.0F;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean isHorizontal() {
            return this == X || this == Z;
        }

        public Direction.Plane getPlane() {
            return this == Y ? Direction.Plane.VERTICAL : Direction.Plane.HORIZONTAL;
        }

        @Override
        public boolean test(@Nullable Direction direction) {
            return direction != null && direction.getAxis() == this;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public boolean test(@Nullable Direction direction) {
            return direction != null && direction.getAxis().getPlane() == this;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }

        public Stream<Direction> stream() {
            return Arrays.stream(faces);
        }
    }
}
