// Stand-in for Minecraft's BlockPlaceContext: a use-on context that decides where a block goes (the clicked block if replaceable, else beside it).
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack,
            BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    public Direction getNearestLookingDirection() {
        return orderedByNearest()[0];
    }

    // All six directions, nearest to the player's look first; the face clicked against comes first when not replacing.
    public Direction[] getNearestLookingDirections() {
        Direction[] directions = orderedByNearest();
        if (replaceClicked) {
            return directions;
        }
        Direction against = getClickedFace().getOpposite();
        int i = 0;
        while (i < directions.length && directions[i] != against) {
            i++;
        }
        if (i > 0) {
            System.arraycopy(directions, 0, directions, 1, i);
            directions[0] = against;
        }
        return directions;
    }

    private Direction[] orderedByNearest() {
        Player player = getPlayer();
        double x = 0.0;
        double y = -1.0;
        double z = 0.0;
        if (player != null) {
            double pitch = Math.toRadians(player.getXRot());
            double yaw = Math.toRadians(-player.getYRot());
            x = Math.sin(yaw) * Math.cos(pitch);
            y = -Math.sin(pitch);
            z = Math.cos(yaw) * Math.cos(pitch);
        }
        double lx = x;
        double ly = y;
        double lz = z;
        return Arrays.stream(Direction.values())
                .sorted(Comparator.comparingDouble(d -> -(d.getStepX() * lx + d.getStepY() * ly + d.getStepZ() * lz)))
                .toArray(Direction[]::new);
    }
}
