/*
 * Game tests that place the mod's blocks on a small stone floor and drive their block entities
 * directly, checking configuration behaviour. Each test builds its floor with the platform helper,
 * places one or two blocks at y=1 and fetches their block entities. It then sets values through
 * setters or config() and asserts on what reads back. Timed checks use a tick sequence that starts
 * right after the first press. Copy tests move a tag from one block's config to another with save
 * then load, both given the level's registry access.
 */
package com.solbelia.gametest;

import com.solbelia.block.dust.PlayerButtonBlock;
import com.solbelia.block.dust.PlayerButtonBlockEntity;
import com.solbelia.block.team.CounterMode;
import com.solbelia.block.team.TeamCounterBlockEntity;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.ComparatorMode;
import com.solbelia.dust.ContextComparatorBlock;
import com.solbelia.dust.ContextComparatorBlockEntity;
import com.solbelia.registry.ModBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests for per-block configuration.
 *
 * <p>These check that settings round-trip through a block's config, and that loading a tag saved
 * from a <em>different</em> block type changes nothing.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class ConfigGameTests {

  /**
   * Every test here names this template, and the class turns template prefixing off, so the name
   * is used as it stands rather than joined to the class name.
   */
  public static final String TEMPLATE = "empty";

  /**
   * Lays stone at y=0 over the inclusive rectangle from (x0, z0) to (x1, z1), so blocks placed at
   * y=1 stand on something; for example (0, 0, 6, 2) fills 7 by 3, or 21 blocks.
   */
  private static void platform(GameTestHelper helper, int x0, int z0, int x1, int z1) {
    for (int x = x0; x <= x1; x++)
      for (int z = z0; z <= z1; z++)
        helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
  }

  /** The player filter round-trips, trimmed of surrounding whitespace. */
  @GameTest(template = TEMPLATE)
  public void playerFilterRoundTripsTrimmed(GameTestHelper helper) {
    platform(helper, 0, 0, 6, 2);

    BlockPos comparator = new BlockPos(3, 1, 1);
    helper.setBlock(comparator, ModBlocks.COMPARATORS.get(DustType.PLAYERSTONE).get().defaultBlockState()
        .setValue(HorizontalDirectionalBlock.FACING, Direction.WEST)
        .setValue(ContextComparatorBlock.MODE, ComparatorMode.FILTER));

    ContextComparatorBlockEntity be = helper.getBlockEntity(comparator);
    // The three cases run in order on one block entity, so each read must show only the value from
    // the setter call just before it.
    be.setPlayerFilter("Steve");
    helper.assertValueEqual(be.playerFilter(), "Steve", "the filter should round-trip");

    be.setPlayerFilter("  Alex  ");
    helper.assertValueEqual(be.playerFilter(), "Alex", "the filter should be trimmed");

    // An empty string must read back empty rather than keeping the earlier "Alex".
    be.setPlayerFilter("");
    helper.assertValueEqual(be.playerFilter(), "", "an empty filter should stay empty");
    helper.succeed();
  }

  /** The configured pulse length takes effect on the next press. */
  @GameTest(template = TEMPLATE)
  public void configuringPulseChangesPulseLength(GameTestHelper helper) {
    platform(helper, 0, 0, 4, 2);
    BlockPos button = new BlockPos(2, 1, 1);
    helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
        .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));

    PlayerButtonBlockEntity be = helper.getBlockEntity(button);
    // The pulse length is set before the press, since the test expects the new value to apply to
    // the very next press.
    be.config().set(PlayerButtonBlockEntity.PULSE_TICKS, 5);

    helper.assertTrue(be.press(UUID.randomUUID(), helper.getLevel().getServer()),
        "the press should be accepted");
    // Delays are relative: the first check runs 4 ticks after the sequence starts and the second 2
    // ticks after that, at tick 6, so a 5-tick pulse must still be on at tick 4 and off by tick 6,
    // one tick either side of its end.
    helper.startSequence()
        .thenExecuteAfter(4, () -> helper.assertTrue(be.isPulsing(),
            "a 5-tick pulse should still be running after 4 ticks"))
        .thenExecuteAfter(2, () -> helper.assertFalse(be.isPulsing(),
            "a 5-tick pulse should be over after 6 ticks"))
        .thenSucceed();
  }

  /** Cooldowns are tracked per player, never globally. */
  @GameTest(template = TEMPLATE)
  public void cooldownIsPerPlayer(GameTestHelper helper) {
    platform(helper, 0, 0, 4, 2);
    BlockPos button = new BlockPos(2, 1, 1);
    helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
        .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));

    PlayerButtonBlockEntity be = helper.getBlockEntity(button);
    UUID first = UUID.randomUUID();
    UUID second = UUID.randomUUID();
    MinecraftServer server = helper.getLevel().getServer();

    // This press starts the first player's cooldown, which the check 4 ticks later expects to
    // still be running.
    helper.assertTrue(be.press(first, server), "the first press should be accepted");

    helper.startSequence()
        .thenExecuteAfter(4, () -> {
          helper.assertFalse(be.press(first, server),
              "the same player should still be cooling down");
          // The second player presses while the first is still blocked, so acceptance here shows
          // the cooldown is keyed by UUID rather than shared across the block.
          helper.assertTrue(be.press(second, server),
              "a different player should not be blocked");
        })
        .thenSucceed();
  }

  /**
   * A counter's settings survive being saved from one block and loaded into another.
   */
  @GameTest(template = TEMPLATE)
  public void copyThenApplyTransfersSettings(GameTestHelper helper) {
    platform(helper, 0, 0, 6, 2);

    BlockPos source = new BlockPos(1, 1, 1);
    BlockPos target = new BlockPos(4, 1, 1);
    helper.setBlock(source, ModBlocks.TEAM_COUNTER.get());
    helper.setBlock(target, ModBlocks.TEAM_COUNTER.get());

    TeamCounterBlockEntity from = helper.getBlockEntity(source);
    from.config().set(TeamCounterBlockEntity.THRESHOLD, 12);
    from.config().set(TeamCounterBlockEntity.MODE, CounterMode.AT_LEAST);

    TeamCounterBlockEntity to = helper.getBlockEntity(target);
    // The source's saved tag is loaded straight into the target, and both calls use the level's
    // registry access; the asserts below expect both settings to arrive.
    to.config().load(helper.getLevel().registryAccess(),
        from.config().save(helper.getLevel().registryAccess()));

    helper.assertValueEqual(to.config().get(TeamCounterBlockEntity.THRESHOLD), 12, "threshold");
    helper.assertValueEqual(to.config().get(TeamCounterBlockEntity.MODE),
        CounterMode.AT_LEAST, "mode");
    helper.succeed();
  }

  /**
   * Loading a tag saved from a different block type leaves the target's settings unchanged.
   */
  @GameTest(template = TEMPLATE)
  public void applyingAcrossBlockTypesChangesNothing(GameTestHelper helper) {
    platform(helper, 0, 0, 6, 2);

    BlockPos counter = new BlockPos(1, 1, 1);
    BlockPos button = new BlockPos(4, 1, 1);
    helper.setBlock(counter, ModBlocks.TEAM_COUNTER.get());
    helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
        .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));

    TeamCounterBlockEntity counterBe = helper.getBlockEntity(counter);
    counterBe.config().set(TeamCounterBlockEntity.THRESHOLD, 12);

    PlayerButtonBlockEntity buttonBe = helper.getBlockEntity(button);
    // The pulse length is read before the load, so the check compares against whatever the default
    // is without hard-coding it.
    int before = buttonBe.config().get(PlayerButtonBlockEntity.PULSE_TICKS);

    // The counter's tag, carrying a THRESHOLD of 12, is loaded into a button's config, and the
    // button is expected to ignore it entirely.
    buttonBe.config().load(helper.getLevel().registryAccess(),
        counterBe.config().save(helper.getLevel().registryAccess()));

    helper.assertValueEqual(buttonBe.config().get(PlayerButtonBlockEntity.PULSE_TICKS), before,
        "an unrelated tag must leave the pulse at its default");
    helper.succeed();
  }

}
