package com.solbelia.gametest;

import com.solbelia.block.team.TeamEmitterBlockEntity;
import com.solbelia.command.LevelDustContext;
import com.solbelia.core.command.CommandContextHolder;
import com.solbelia.core.command.DustContext;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.registry.ModBlocks;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CommandBlock;
import net.minecraft.world.level.block.entity.CommandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for command blocks fed by dust: the context a command block reads from the
 * teamstone wire beside it, and the {@code @t} team selector resolving against that context.
 *
 * <p>Fake players join teams through {@link TeamRegistry}. Each test uses its own team id,
 * and the tests that create players share {@link #PLAYER_BATCH}.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class SelectorGameTests {

    public static final String TEMPLATE = "empty";
    public static final String PLAYER_BATCH = "selector_players";

    // One team id per test, so the tests do not see each other's members.
    private static final int CONTEXT_TEAM  = 0xC00011;
    private static final int CLEARED_TEAM  = 0xC00022;
    private static final int DIRECT_TEAM   = 0xC00033;
    private static final int EXECUTE_TEAM  = 0xC00044;
    private static final int CHAIN_TEAM    = 0xC00055;

    private static final UUID CONTEXT_MEMBER = UUID.fromString("0000c001-0000-0000-0000-000000000001");

    /** A stone pad at y=0; everything else is built at y=1 relative to the test origin. */
    static void platform(GameTestHelper helper, int x0, int z0, int x1, int z1) {
        // Both corners are inclusive: (0,0) to (6,2) lays 7 by 3 = 21 stone blocks.
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
    }

    /** A dust wire of the given type with all four sides set to SIDE. */
    private static void placeWire(GameTestHelper helper, DustType type, BlockPos rel) {
        // All four sides start as SIDE; settleWire later replaces them with the shape the
        // neighbours give.
        helper.setBlock(rel, ModBlocks.WIRES.get(type).get().defaultBlockState()
                .setValue(ContextWireBlock.NORTH, RedstoneSide.SIDE)
                .setValue(ContextWireBlock.EAST, RedstoneSide.SIDE)
                .setValue(ContextWireBlock.SOUTH, RedstoneSide.SIDE)
                .setValue(ContextWireBlock.WEST, RedstoneSide.SIDE));
    }

    /**
     * Recompute the wire's connection state from its neighbours once the line is in,
     * using {@code Block.updateFromNeighbourShapes}.
     */
    private static void settleWire(GameTestHelper helper, BlockPos rel) {
        BlockPos abs = helper.absolutePos(rel);
        BlockState settled = Block.updateFromNeighbourShapes(helper.getLevel().getBlockState(abs), helper.getLevel(), abs);
        // UPDATE_ALL notifies neighbours of the recomputed state as well as storing it.
        helper.getLevel().setBlock(abs, settled, Block.UPDATE_ALL);
    }

    /** A per-team emitter with the given link colour, and teamstone running east up to {@code wireEndX}. */
    static void emitterRun(GameTestHelper helper, BlockPos pos, int color, int wireEndX) {
        helper.setBlock(pos, ModBlocks.TEAM_EMITTER.get());
        ((TeamEmitterBlockEntity) helper.getBlockEntity(pos)).setLinkColor(color);
        // Both bounds are inclusive: an emitter at x=1 with wireEndX=4 gets wires at x=2, 3 and 4,
        // so a block at x=5 sits right at the end of the line.
        for (int x = pos.getX() + 1; x <= wireEndX; x++)
            placeWire(helper, DustType.TEAMSTONE, new BlockPos(x, pos.getY(), pos.getZ()));
        // Settling runs only after every wire is placed, so each wire recomputes its sides against
        // finished neighbours; settling inside the first loop would read an empty block to the
        // east.
        for (int x = pos.getX() + 1; x <= wireEndX; x++)
            settleWire(helper, new BlockPos(x, pos.getY(), pos.getZ()));
    }

    /** Power the emitter with a redstone block on its north side. */
    static void power(GameTestHelper helper, BlockPos emitterPos) {
        // The redstone block sits off the east-running wire line, so it powers only the emitter;
        // tests build on z=0..2 so this north cell has ground.
        helper.setBlock(emitterPos.north(), Blocks.REDSTONE_BLOCK);
    }

    /** A command block carrying {@code command}, set after placement. */
    static void commandBlock(GameTestHelper helper, BlockPos rel, String command) {
        helper.setBlock(rel, Blocks.COMMAND_BLOCK);
        CommandBlockEntity be = helper.getBlockEntity(rel);
        be.getCommandBlock().setCommand(command);
        // Marks the block entity as changed after its command was set.
        be.setChanged();
    }

    @GameTest(template = TEMPLATE)
    public static void aCommandBlocksContextNamesTheTeamOnTheWireFeedingIt(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 2);

        TeamRegistry registry = TeamRegistry.get(helper.getLevel().getServer());
        registry.join(CONTEXT_TEAM, CONTEXT_MEMBER);

        emitterRun(helper, new BlockPos(1, 1, 1), CONTEXT_TEAM, 4);
        // This command block holds no command; the test reads the context at its position without
        // running anything.
        helper.setBlock(new BlockPos(5, 1, 1), Blocks.COMMAND_BLOCK);

        power(helper, new BlockPos(1, 1, 1));

        helper.succeedWhen(() -> {
            // The context is rebuilt on every poll, so it reflects the wire as it settles; it
            // takes the absolute position, not the test-relative one.
            DustContext context = new LevelDustContext(helper.getLevel(), helper.absolutePos(new BlockPos(5, 1, 1)));
            Set<UUID> members = context.teamMembers();
            // Membership is checked by UUID alone; no player with this id exists in the level.
            helper.assertTrue(members.contains(CONTEXT_MEMBER), "@t context missed the team's member; saw " + members);
            helper.assertTrue(context.users().isEmpty(),
                    "@u context should be empty on a teamstone-only wire, saw " + context.users());
        });
    }

    /**
     * An executed command block runs its command and leaves the ambient command context
     * at {@link DustContext#EMPTY} afterwards.
     */
    @GameTest(template = TEMPLATE)
    public static void anExecutedCommandBlockLeavesNoContextBehind(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 2);

        TeamRegistry.get(helper.getLevel().getServer())
                .join(CLEARED_TEAM, UUID.fromString("0000c002-0000-0000-0000-000000000002"));

        // The setblock command takes world coordinates, so the marker is made absolute here while
        // the later assertion uses the relative position.
        BlockPos marker = helper.absolutePos(new BlockPos(3, 2, 1));
        emitterRun(helper, new BlockPos(1, 1, 1), CLEARED_TEAM, 4);
        commandBlock(helper, new BlockPos(5, 1, 1),
                "setblock " + marker.getX() + " " + marker.getY() + " " + marker.getZ() + " minecraft:diamond_block");

        power(helper, new BlockPos(1, 1, 1));

        helper.succeedWhen(() -> {
            helper.assertBlockPresent(Blocks.DIAMOND_BLOCK, new BlockPos(3, 2, 1));
            // Identity comparison: only the EMPTY instance itself passes.
            helper.assertTrue(CommandContextHolder.current() == DustContext.EMPTY,
                    "context still ambient after execution: " + CommandContextHolder.current());
        });
    }

    private static ServerPlayer joinedPlayer(GameTestHelper helper, int team) {
        // The mock player stays in the server's player list until removePlayer takes it out.
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        TeamRegistry.get(helper.getLevel().getServer()).join(team, player.getUUID());
        return player;
    }

    private static void removePlayer(GameTestHelper helper, ServerPlayer player) {
        // The mock player stays in the server's player list until this call removes it.
        helper.getLevel().getServer().getPlayerList().remove(player);
    }

    /** {@code @t} reaches a member of the emitter's team: emitter -> wire -> command block, powered. */
    @GameTest(template = TEMPLATE, batch = PLAYER_BATCH)
    public static void atTeamSelectorReachesAMemberOfThatTeam(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 2);
        ServerPlayer player = joinedPlayer(helper, DIRECT_TEAM);

        emitterRun(helper, new BlockPos(1, 1, 1), DIRECT_TEAM, 4);
        commandBlock(helper, new BlockPos(5, 1, 1), "effect give @t minecraft:glowing 30 0 true");

        power(helper, new BlockPos(1, 1, 1));

        helper.succeedWhen(() -> {
            helper.assertTrue(player.hasEffect(MobEffects.GLOWING), "@t did not reach the team member");
            // Removal runs only after the assertion holds, because succeedWhen reruns this block
            // until it completes without throwing.
            removePlayer(helper, player);
        });
    }

    /** {@code @t} nested inside an /execute subcommand. */
    @GameTest(template = TEMPLATE, batch = PLAYER_BATCH)
    public static void atResolvesInsideAnExecuteSubcommand(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 2);
        ServerPlayer player = joinedPlayer(helper, EXECUTE_TEAM);

        emitterRun(helper, new BlockPos(1, 1, 1), EXECUTE_TEAM, 4);
        commandBlock(helper, new BlockPos(5, 1, 1),
                "execute as @t run effect give @s minecraft:glowing 30 0 true");

        power(helper, new BlockPos(1, 1, 1));

        helper.succeedWhen(() -> {
            helper.assertTrue(player.hasEffect(MobEffects.GLOWING), "@t did not resolve inside /execute");
            removePlayer(helper, player);
        });
    }

    /**
     * {@code @t} on an automatic chain command block fed by an impulse command block that
     * sits on the wire.
     */
    @GameTest(template = TEMPLATE, batch = PLAYER_BATCH)
    public static void atResolvesDownACommandBlockChain(GameTestHelper helper) {
        // The platform reaches x=7 because the chain block stands at x=6.
        platform(helper, 0, 0, 7, 2);
        ServerPlayer player = joinedPlayer(helper, CHAIN_TEAM);

        emitterRun(helper, new BlockPos(1, 1, 1), CHAIN_TEAM, 4);

        // The impulse block that starts the chain, facing into the chain block.
        helper.setBlock(new BlockPos(5, 1, 1), Blocks.COMMAND_BLOCK
                .defaultBlockState().setValue(CommandBlock.FACING, Direction.EAST));
        CommandBlockEntity origin = helper.getBlockEntity(new BlockPos(5, 1, 1));
        // Any command that runs will do; this block only has to execute so the chain after it
        // fires.
        origin.getCommandBlock().setCommand("time query daytime");
        origin.setChanged();

        helper.setBlock(new BlockPos(6, 1, 1), Blocks.CHAIN_COMMAND_BLOCK
                .defaultBlockState().setValue(CommandBlock.FACING, Direction.EAST));
        CommandBlockEntity chain = helper.getBlockEntity(new BlockPos(6, 1, 1));
        chain.getCommandBlock().setCommand("effect give @t minecraft:glowing 30 0 true");
        // Automatic lets the chain block run without its own redstone input.
        chain.setAutomatic(true);
        chain.setChanged();

        power(helper, new BlockPos(1, 1, 1));

        helper.succeedWhen(() -> {
            helper.assertTrue(player.hasEffect(MobEffects.GLOWING), "@t did not reach the chain block's context");
            removePlayer(helper, player);
        });
    }
}
