package com.solbelia.gametest;

import com.solbelia.block.game.GameManagerBlock;
import com.solbelia.block.game.GameManagerBlockEntity;
import com.solbelia.core.game.GameManagerState;
import com.solbelia.core.game.GamePhase;
import com.solbelia.core.game.PhaseMode;
import com.solbelia.core.game.Tiebreak;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.registry.ModBlocks;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Round-lifecycle checks for the Game Manager.
 *
 * <p>These cover the wiring around the round: that only the back face starts and resets a round,
 * that the phase analog tracks the active phase, that the round-over pulses fall again, and that a
 * reset clears the latched winners.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class GameManagerGameTests {

  public static final String TEMPLATE = "empty";

  private static final BlockPos MANAGER = new BlockPos(3, 1, 3);
  private static final int RED = 0x7F0B0B;
  private static final int BLUE = 0x0B0B7F;

  /**
   * Looks the block entity up again on every call, so delayed callbacks see the current one rather
   * than a captured reference.
   */
  private static GameManagerBlockEntity manager(GameTestHelper helper) {
    return (GameManagerBlockEntity) helper.getLevel()
        .getBlockEntity(helper.absolutePos(MANAGER));
  }

  private static TeamRegistry registry(GameTestHelper helper) {
    return TeamRegistry.get(helper.getLevel().getServer());
  }

  private static UUID member(int seed) {
    // Builds a fixed UUID from the seed, so member(2) when leaving is the same UUID that joined
    // BLUE.
    return new UUID(0x6D67725F00000000L, seed);
  }

  /**
   * Removes a stale {@code mgr_round} objective left over from another test method.
   */
  private static void removeRoundObjective(GameTestHelper helper) {
    Scoreboard scoreboard =
        helper.getLevel().getServer().getScoreboard();
    Objective stale = scoreboard.getObjective("mgr_round");
    if (stale != null) scoreboard.removeObjective(stale);
  }

  /**
   * Reads one synthetic {@code mgr_round} score, or {@code -1} when the objective is not there yet.
   */
  private static int roundScore(GameTestHelper helper, String holder) {
    Scoreboard scoreboard =
        helper.getLevel().getServer().getScoreboard();
    Objective objective = scoreboard.getObjective("mgr_round");
    // A result of -1 marks a missing objective or score, distinct from the 0 that IDLE publishes.
    if (objective == null) return -1;
    ReadOnlyScoreInfo score =
        scoreboard.getPlayerScoreInfo(ScoreHolder.forNameOnly(holder),
            objective);
    return score == null ? -1 : score.value();
  }

  private static void powerBack(GameTestHelper helper, boolean on) {
    powerFace(helper, true, on);
  }

  /** Powering the front face must not drive the round. */
  private static void powerFront(GameTestHelper helper, boolean on) {
    powerFace(helper, false, on);
  }

  /**
   * The side is taken from the placed FACING, and the back is its opposite. For example, facing
   * north powers the block to the south. Placing air removes the power source, and
   * setBlockAndUpdate notifies the neighbours.
   */
  private static void powerFace(GameTestHelper helper, boolean back, boolean on) {
    BlockPos managerAbs = helper.absolutePos(MANAGER);
    BlockState placed = helper.getLevel().getBlockState(managerAbs);
    Direction facing = placed.getValue(GameManagerBlock.FACING);
    Direction side = back ? facing.getOpposite() : facing;
    helper.getLevel().setBlockAndUpdate(managerAbs.relative(side),
        on ? Blocks.REDSTONE_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState());
  }

  /**
   * Start a round, remove its only rival, and check it ends itself by last-team-standing and
   * latches the winner; then reset it with another Back pulse.
   */
  @GameTest(template = TEMPLATE, timeoutTicks = 400)
  public void aRoundRunsAndEndsOnTheLastTeamStanding(GameTestHelper helper) {
    // The scoreboard is server-wide and outlives a test. A leftover objective would let roundScore
    // read a previous run's values.
    removeRoundObjective(helper);
    TeamRegistry registry = registry(helper);
    // The team registry is also server-wide. Clearing both teams first stops members from other
    // tests keeping a team alive. They are cleared again at the end.
    registry.clear(RED);
    registry.clear(BLUE);
    registry.join(RED, member(1));
    registry.join(BLUE, member(2));

    helper.setBlock(MANAGER, ModBlocks.GAME_MANAGER.get());
    GameManagerBlockEntity gm = manager(helper);

    helper.assertTrue(gm != null, "no Game Manager block entity");
    gm.config().set(GameManagerBlockEntity.CONTENDERS, List.of(RED, BLUE));
    // Hide lasts 30 ticks. The check at tick 45, about 17 ticks after the Back power at 28, must
    // still see phase 1.
    gm.config().set(GameManagerBlockEntity.PHASES, List.of(
        new GamePhase("Hide", PhaseMode.TIMED, 30),
        new GamePhase("Seek", PhaseMode.HOLD, 0)));
    gm.config().set(GameManagerBlockEntity.WIN_LAST_STANDING, true);
    // The members are made-up UUIDs rather than connected players, so last-standing is told not to
    // require online members.
    gm.config().set(GameManagerBlockEntity.LAST_STANDING_ONLINE_ONLY, false);
    gm.config().set(GameManagerBlockEntity.TIEBREAK, Tiebreak.DRAW);
    gm.setChanged();

    helper.assertValueEqual(gm.state(), GameManagerState.IDLE,
        "a freshly placed Game Manager is not idle");

    // Powering the front face must not start a round.
    helper.runAfterDelay(5, () -> powerFront(helper, true));
    // Runs 13 ticks after the front face was powered; the manager must still be idle.
    helper.runAfterDelay(18, () -> {
      helper.assertValueEqual(manager(helper).state(), GameManagerState.IDLE,
          "powering the FRONT face started a round -- the input is not the Back face alone");
      powerFront(helper, false);
    });

    // One Back pulse starts the round.
    helper.runAfterDelay(28, () -> powerBack(helper, true));
    helper.runAfterDelay(45, () -> {
      helper.assertValueEqual(helper.getBlockState(MANAGER).getValue(GameManagerBlock.STATE),
          GameManagerState.RUNNING, "the Back pulse did not start the round");
      // The phase analog reads the active phase.
      helper.assertValueEqual(manager(helper).phaseAnalog(), 1,
          "the phase analog does not read 1 in the first phase");
      // The round is also published to the mgr_round objective.
      helper.assertValueEqual(roundScore(helper, "state"), 1,
          "mgr_round did not publish the round as RUNNING");
      helper.assertValueEqual(roundScore(helper, "phase"), 1,
          "mgr_round did not publish phase 1");
      // Removing the power lets the Back power at tick 125 arrive as a fresh pulse.
      powerBack(helper, false);
    });

    // Remove BLUE's only member.
    helper.runAfterDelay(65, () -> {
      helper.assertValueEqual(manager(helper).state(), GameManagerState.RUNNING,
          "the round ended before its only rival was removed");
      registry.leaveAny(member(2));
    });

    // The round has ended, RED has won, and the pulses have fallen again.
    helper.runAfterDelay(115, () -> {
      GameManagerBlockEntity live = manager(helper);
      helper.assertValueEqual(live.state(), GameManagerState.ENDED,
          "removing BLUE's only member did not end the round by last-team-standing");
      helper.assertTrue(live.round().winners().equals(Set.of(RED)),
          "RED did not win as the last team standing; winners were " + live.round().winners());
      // Published state values are 0 for IDLE, 1 for RUNNING and 2 for ENDED.
      helper.assertValueEqual(roundScore(helper, "state"), 2,
          "mgr_round did not publish the round as ENDED");
      helper.assertValueEqual(roundScore(helper, "phase"), 0,
          "the phase analog did not drop to 0 when the round ended");
      helper.assertTrue(live.hasLatchedTeamstone(),
          "the Bottom face is not holding the winner set after the round ended");
      // Both outputs are pulses, not levels, so they must be low again by now.
      helper.assertFalse(helper.getBlockState(MANAGER).getValue(GameManagerBlock.FRONT_PULSE),
          "the round-ended pulse never fell -- nothing was left ticking to clear it");
      helper.assertFalse(helper.getBlockState(MANAGER).getValue(GameManagerBlock.BOUNDARY_PULSE),
          "the phase-boundary pulse never fell");
    });

    // One Back pulse resets the round.
    helper.runAfterDelay(125, () -> powerBack(helper, true));
    helper.runAfterDelay(140, () -> {
      GameManagerBlockEntity live = manager(helper);
      helper.assertValueEqual(live.state(), GameManagerState.IDLE,
          "a Back pulse in ENDED did not reset the round");
      helper.assertValueEqual(roundScore(helper, "state"), 0,
          "mgr_round did not publish the reset round as IDLE");
      helper.assertFalse(live.hasLatchedTeamstone(),
          "the teamstone winner set survived the reset");
      powerBack(helper, false);
      // Empties the shared registry so later tests start without these members.
      registry.clear(RED);
      registry.clear(BLUE);
    });

    // Succeeds after the last check at 140, well inside the 400-tick timeout.
    helper.runAfterDelay(155, helper::succeed);
  }

}
