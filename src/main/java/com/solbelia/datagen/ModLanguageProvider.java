/*
 * Generates the English (en_us) language file for the minigames_rewired namespace during data
 * generation. NeoForge's LanguageProvider calls addTranslations when the provider runs, and each
 * add or addBlock call records one key-to-text entry in the generated lang JSON. Block names go
 * through addBlock, which takes the key from the registered block. Config labels, screen text,
 * chat messages and command output use literal keys instead. The per-colour dust, repeater and
 * comparator names are built by looping over every DustType and capitalizing its id with
 * displayName.
 */
package com.solbelia.datagen;

import com.solbelia.core.dust.DustType;
import com.solbelia.registry.ModBlocks;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * Holds no state of its own; every entry accumulates in the parent provider's map. Adding the same
 * key twice makes the parent throw an IllegalStateException, which fails the data run instead of
 * quietly overwriting the first text.
 */
public class ModLanguageProvider extends LanguageProvider {

    /**
     * The mod id and locale passed up decide the output path,
     * assets/minigames_rewired/lang/en_us.json under the pack root the generator supplies. If this
     * id differed from the registry namespace, the block keys would still point to the registered
     * namespace while the file landed elsewhere.
     */
    public ModLanguageProvider(PackOutput output) {
        super(output, "minigames_rewired", "en_us");
    }

    /**
     * Keys must be unique across the whole method, including the ones produced inside the dust
     * loop. A key that nothing looks up is harmless, but a key removed or renamed here makes the
     * game show the raw key wherever it is still requested.
     */
    @Override
    protected void addTranslations() {
        // Title of the mod's creative tab; it only resolves if the tab builds its title from
        // exactly this key.
        add("itemGroup.minigames_rewired.main", "Minigames Rewired");
        // addBlock reads the block from the registry holder and uses its description id
        // (block.<namespace>.<path>), so the name follows the registered path and needs no
        // hand-written key.
        addBlock(ModBlocks.MOB_TARGET, "Mob Target");
        addBlock(ModBlocks.MOB_MARKER, "Mob Marker");
        addBlock(ModBlocks.PLAYER_SENSOR, "Player Sensor");
        // Config labels follow minigames_rewired.config.<block>_<setting>, and each option of a
        // choice setting adds .<option> to its setting's key, as the spawner mode and AI override
        // entries below show.
        add("minigames_rewired.config.sensor_detect_in_region", "Detect in region");
        add("minigames_rewired.config.sensor_own_team_only", "Own team only");
        add("minigames_rewired.config.sensor_output_count", "Output player count");
        addBlock(ModBlocks.MOB_SPAWNER, "Mob Spawner");
        add("minigames_rewired.config.spawner_eggs", "Spawn eggs");
        add("minigames_rewired.config.spawner_entity_ids", "Entity types");
        add("minigames_rewired.config.spawner_mode", "Mode");
        // The shown text need not echo the key suffix: the all option reads as "One of each".
        add("minigames_rewired.config.spawner_mode.all", "One of each");
        add("minigames_rewired.config.spawner_mode.random", "Random");
        add("minigames_rewired.config.spawner_mode.cycle", "Cycle per activation");
        add("minigames_rewired.config.spawner_count_per_target", "Count per target");
        add("minigames_rewired.config.spawner_count_in_region", "Count in region");
        add("minigames_rewired.config.spawner_ai_override", "AI override");
        add("minigames_rewired.config.spawner_ai_override.default", "Default (unchanged)");
        add("minigames_rewired.config.spawner_ai_override.no_ai", "No AI");
        add("minigames_rewired.config.spawner_ai_override.hostile", "Hostile");
        add("minigames_rewired.config.spawner_ai_override.neutral", "Neutral (fights back)");
        add("minigames_rewired.config.spawner_ai_override.friendly", "Friendly");
        add("minigames_rewired.config.spawner_preserve_natural_alignment", "Keep AI if already that way");
        add("minigames_rewired.config.spawner_health_override", "Health override (%)");
        // The %s slot takes the first argument of the translatable component, which this text
        // presents as the entry limit, e.g. argument 16 gives "This spawner is full (16 entries)".
        add("minigames_rewired.spawner.list_full", "This spawner is full (%s entries)");
        addBlock(ModBlocks.MOB_KILLER, "Mob Killer");
        add("minigames_rewired.config.killer_filter_mode", "Filter");
        add("minigames_rewired.config.killer_filter_mode.blacklist", "Kill all except");
        add("minigames_rewired.config.killer_filter_mode.whitelist", "Kill only");
        add("minigames_rewired.config.killer_entity_filter", "Entity types");
        add("minigames_rewired.config.killer_clean_up_drops", "Clean up drops and XP");
        // Each DustType adds three names built from one capitalized label, so adding a constant to
        // DustType adds three entries here with no other edit. For a type whose id is "red" the
        // loop yields "Red Dust", "Red Repeater" and "Red Comparator". Every type needs an entry
        // in WIRES, REPEATERS and COMPARATORS, because each get result is handed straight to
        // addBlock, which reads the block from it.
        for (DustType type : DustType.values()) {
            String label = displayName(type);
            addBlock(ModBlocks.WIRES.get(type), label + " Dust");
            addBlock(ModBlocks.REPEATERS.get(type), label + " Repeater");
            addBlock(ModBlocks.COMPARATORS.get(type), label + " Comparator");
        }
        addBlock(ModBlocks.PLAYER_BUTTON, "Player Button");
        addBlock(ModBlocks.PAYLOAD_READER, "Payload Reader");
        addBlock(ModBlocks.TEAM_LOOKUP, "Team Lookup");
        addBlock(ModBlocks.TEAM_ROSTER, "Team Roster");
        addBlock(ModBlocks.DIGITAL_CLOCK, "Digital Clock");
        // The same "Pulse length" text appears under separate keys for the clock, hit detector and
        // button, so changing one label leaves the others as they are.
        add("minigames_rewired.config.clock_pulse_ticks", "Pulse length");
        add("minigames_rewired.config.clock_count_up", "Count up (display only)");
        addBlock(ModBlocks.SCOREBOARD, "Scoreboard");
        add("minigames_rewired.config.scoreboard_title", "Title");
        add("minigames_rewired.config.scoreboard_title_color", "Title color");
        add("minigames_rewired.config.scoreboard_activation", "Show");
        add("minigames_rewired.config.scoreboard_activation.when_powered", "When powered");
        add("minigames_rewired.config.scoreboard_activation.always", "Always");
        add("minigames_rewired.config.scoreboard_priority", "Priority");
        add("minigames_rewired.config.scoreboard_lines", "Lines");
        add("minigames_rewired.screen.scoreboard.line_label", "Label");
        add("minigames_rewired.screen.scoreboard.line_value", "Value");
        add("minigames_rewired.screen.scoreboard.line_param", "Color or objective");
        add("minigames_rewired.screen.scoreboard.value.none", "Text");
        add("minigames_rewired.screen.scoreboard.value.team_count", "Team count");
        add("minigames_rewired.screen.scoreboard.value.team_name", "Team name");
        add("minigames_rewired.screen.scoreboard.value.clock", "Clock");
        add("minigames_rewired.screen.scoreboard.value.objective", "Objective");
        add("minigames_rewired.screen.scoreboard.value.player_scores", "Leaderboard");
        add("minigames_rewired.screen.scoreboard.stat_label", "Stat");
        add("minigames_rewired.screen.scoreboard.stat2_label", "Second stat");
        // The empty stat choice shows an em dash rather than a word, so an unset stat column still
        // shows a visible placeholder.
        add("minigames_rewired.screen.scoreboard.stat.none", "\u2014");
        add("minigames_rewired.screen.scoreboard.stat.player_kills", "Kills");
        add("minigames_rewired.screen.scoreboard.stat.deaths", "Deaths");
        add("minigames_rewired.screen.scoreboard.stat.total_kills", "All kills");
        add("minigames_rewired.screen.scoreboard.stat.health", "Health");
        add("minigames_rewired.screen.scoreboard.stat.food", "Food");
        add("minigames_rewired.screen.scoreboard.stat.armor", "Armor");
        add("minigames_rewired.screen.scoreboard.stat.air", "Air");
        add("minigames_rewired.screen.scoreboard.preset.kills_and_deaths", "Kills & deaths");
        add("minigames_rewired.screen.scoreboard.preset.health", "Health");
        add("minigames_rewired.screen.scoreboard.preset.round_timer", "Timer");
        add("minigames_rewired.screen.scoreboard.preset.team_count", "Team count");
        addBlock(ModBlocks.GAME_MANAGER, "Game Manager");
        addBlock(ModBlocks.ANCHOR, "Anchor");
        add("minigames_rewired.config.game_contenders", "Contender teams");
        add("minigames_rewired.config.game_phases", "Phase timeline");
        add("minigames_rewired.config.game_win_last_standing", "Win: last team standing");
        add("minigames_rewired.config.game_win_objective_threshold", "Win: objective threshold");
        add("minigames_rewired.config.game_objective", "Objective");
        add("minigames_rewired.config.game_threshold", "Threshold");
        add("minigames_rewired.config.game_last_standing_online_only", "Count online members only");
        add("minigames_rewired.config.game_tiebreak", "Tiebreak");
        add("minigames_rewired.config.game_tiebreak.most_members", "Most members");
        add("minigames_rewired.config.game_tiebreak.highest_objective", "Highest objective");
        add("minigames_rewired.config.game_tiebreak.draw", "Draw");
        add("minigames_rewired.config.game_teamstone_emits", "Teamstone emits");
        add("minigames_rewired.config.game_teamstone_emits.winners", "Winners");
        add("minigames_rewired.config.game_teamstone_emits.losers", "Losers");
        // Unlike the other pulse labels, this one states its unit in the text itself.
        add("minigames_rewired.config.game_pulse_ticks", "Pulse length (ticks)");
        add("minigames_rewired.phase_mode.timed", "Timed");
        add("minigames_rewired.phase_mode.hold", "Hold");
        add("minigames_rewired.screen.list.phase_name", "Phase name");
        add("minigames_rewired.screen.list.phase_mode", "Mode");
        add("minigames_rewired.screen.list.phase_seconds", "Seconds");
        add("minigames_rewired.objective.mgr_round", "Round");
        addBlock(ModBlocks.TEAM_MANAGER, "Team Manager");
        addBlock(ModBlocks.TEAM_ASSIGNER, "Team Assigner");
        addBlock(ModBlocks.TEAM_COUNTER, "Team Counter");
        addBlock(ModBlocks.TEAM_EMITTER, "Team Emitter");
        add("minigames_rewired.config.emitter_invert", "Emit every other team");
        addBlock(ModBlocks.TEAM_RANDOMIZER, "Team Randomizer");
        addBlock(ModBlocks.TEAM_SPAWN, "Team Spawn");
        addBlock(ModBlocks.TEAM_TELEPORTER, "Team Teleporter");
        addBlock(ModBlocks.HIT_DETECTOR, "Hit Detector");
        add("minigames_rewired.config.hit_trigger_source", "Trigger on");
        add("minigames_rewired.config.hit_trigger_source.player_attacker", "Player attacker");
        add("minigames_rewired.config.hit_trigger_source.any_attacker", "Any attacker");
        add("minigames_rewired.config.hit_trigger_source.any_damage", "Any damage");
        add("minigames_rewired.config.hit_on_kill_only", "Only on kill (needs doImmediateRespawn)");
        add("minigames_rewired.config.hit_require_attacker_team", "Restrict attacker to team");
        add("minigames_rewired.config.hit_attacker_team", "Attacker team");
        add("minigames_rewired.config.hit_cancel_damage", "Cancel damage (ignored on kill)");
        add("minigames_rewired.config.hit_payload", "Name");
        add("minigames_rewired.config.hit_payload.victim", "Victim");
        add("minigames_rewired.config.hit_payload.attacker", "Attacker");
        add("minigames_rewired.config.hit_payload.both", "Both");
        add("minigames_rewired.config.hit_pulse_ticks", "Pulse length");
        add("minigames_rewired.config.teleporter_clear_fall_damage", "Clear fall damage");
        addBlock(ModBlocks.PRIZE_DISPENSER, "Prize Dispenser");
        add("minigames_rewired.config.dispenser_random", "Random prize");
        add("minigames_rewired.config.dispenser_distribute", "Contents (ignored while Random prize is on)");
        add("minigames_rewired.config.dispenser_distribute.copy", "Give all to each");
        add("minigames_rewired.config.dispenser_distribute.split", "Split between recipients");
        add("minigames_rewired.config.dispenser_overflow", "If it does not fit");
        add("minigames_rewired.config.dispenser_overflow.drop", "Drop at the player");
        add("minigames_rewired.config.dispenser_overflow.void", "Delete it");
        addBlock(ModBlocks.NBT_SAVER, "NBT Saver");
        addBlock(ModBlocks.NBT_LOADER, "NBT Loader");
        add("minigames_rewired.config.loader_restore_xp", "Restore experience");
        add("minigames_rewired.config.loader_restore_health", "Restore health and hunger");
        add("minigames_rewired.config.loader_restore_effects", "Restore potion effects");
        add("minigames_rewired.config.loader_extra_keys", "Extra NBT keys (comma separated)");
        add("minigames_rewired.config.team_display_name", "Team Name");
        add("minigames_rewired.config.assigner_mode", "Mode");
        add("minigames_rewired.config.assigner_mode.add", "Add");
        add("minigames_rewired.config.assigner_mode.remove", "Remove");
        add("minigames_rewired.config.counter_online_only", "Online players only");
        add("minigames_rewired.config.counter_this_dimension_only", "This dimension only");
        add("minigames_rewired.config.counter_threshold", "Threshold");
        add("minigames_rewired.config.counter_mode", "Mode");
        add("minigames_rewired.config.counter_mode.raw", "Count");
        add("minigames_rewired.config.counter_mode.equals", "Equals");
        add("minigames_rewired.config.counter_mode.at_least", "At least");
        add("minigames_rewired.config.counter_mode.at_most", "At most");
        add("minigames_rewired.config.randomizer_teams", "Teams");
        add("minigames_rewired.config.randomizer_remove_undistributed", "Remove undistributed");
        add("minigames_rewired.config.randomizer_online_only", "Online players only");
        add("minigames_rewired.config.button_pulse_ticks", "Pulse length");
        add("minigames_rewired.config.button_cooldown_ticks", "Cooldown");
        add("minigames_rewired.config.button_restrict_to_op", "Restrict to operators");
        add("minigames_rewired.config.button_gamemode", "Restrict to gamemode");
        add("minigames_rewired.config.button_gamemode.none", "None");
        add("minigames_rewired.config.button_gamemode.survival", "Survival");
        add("minigames_rewired.config.button_gamemode.adventure", "Adventure");
        add("minigames_rewired.config.button_gamemode.creative", "Creative");
        add("minigames_rewired.config.button_restrict_to_team", "Restrict to team");
        add("minigames_rewired.config.button_team_color", "Team color");
        add("minigames_rewired.team.joined", "Joined the team");
        add("minigames_rewired.team.left", "Left the team");
        add("minigames_rewired.team.already_member", "You are already on this team");
        add("minigames_rewired.team.not_member", "You are not on this team");
        add("minigames_rewired.screen.list.add", "Add row");
        // Takes the row count as its only argument, e.g. 3 gives "3 rows".
        add("minigames_rewired.screen.list.summary", "%s rows");
        add("minigames_rewired.screen.list.colour", "Color");
        add("minigames_rewired.screen.list.count", "Count");
        add("item.minigames_rewired.paintbrush", "Paintbrush");
        add("item.minigames_rewired.handbook", "Minigames Rewired Handbook");
        // The escaped quotes put literal double quotes around the palette name, e.g. "Warm" shows
        // as Current palette: "Warm".
        add("minigames_rewired.paintbrush.palette", "Current palette: \"%s\"");
        add("minigames_rewired.paintbrush.palette_none", "None");
        // Takes three arguments in order, joined by a slash and an em dash: arguments 2, 5 and
        // "Warm" give "2/5 — Warm".
        add("minigames_rewired.paintbrush.palette_position", "%s/%s \u2014 %s");
        add("minigames_rewired.paintbrush.applied", "Applied %s");
        add("minigames_rewired.paintbrush.copied", "Copied %s");
        add("minigames_rewired.screen.paintbrush.title", "Paintbrush");
        add("minigames_rewired.screen.paintbrush.hex", "Hex");
        add("minigames_rewired.screen.paintbrush.palettes", "Palettes");
        // Same text as minigames_rewired.paintbrush.palette_none, but it is a separate key that is
        // looked up on its own, so both entries must stay.
        add("minigames_rewired.screen.paintbrush.palette_none", "None");
        add("minigames_rewired.screen.paintbrush.new_palette", "New Palette");
        add("minigames_rewired.screen.paintbrush.add_color", "Add Color");
        add("minigames_rewired.screen.paintbrush.load", "Load");
        add("minigames_rewired.screen.paintbrush.unload", "Unload");
        add("minigames_rewired.screen.paintbrush.delete", "Delete");
        add("minigames_rewired.screen.paintbrush.rename", "Rename");
        add("minigames_rewired.screen.paintbrush.label", "Label");
        // Four arguments fill the slots in order; the received message below uses the same layout
        // so the two debug lines line up when read together.
        add("minigames_rewired.debug.emitted", "%s emitted %s at %s: %s");
        add("minigames_rewired.debug.received", "%s received %s at %s: %s");
        add("item.minigames_rewired.configuration_inator", "Configuration-inator");
        add("minigames_rewired.inator.copied", "Copied settings for %s");
        add("minigames_rewired.inator.applied", "Applied settings to %s");
        add("minigames_rewired.inator.cleared", "Cleared copied settings");
        add("minigames_rewired.inator.wrong_type", "These settings belong to %s");
        add("minigames_rewired.inator.tooltip_empty", "No data copied");
        add("minigames_rewired.inator.tooltip_data", "Data copied for %s");
        add("minigames_rewired.screen.config.title", "Configure");
        add("minigames_rewired.config.player_filter", "Player Filter");
        add("selector.minigames_rewired.u", "Players in the dust context");
        add("selector.minigames_rewired.t", "Members of the teams in the dust context");
        add("commands.minigames_rewired.badcolor", "Not a hex color. Expected something like FF3B3B or #FF3B3B.");
        // Positional specifiers print the third argument first: arguments 4, 10 and "A" give
        // "Reindexed A: pruned 4 stale entries, kept 10." If the caller swaps the first two
        // arguments, the two counts are printed in the wrong places and no error is raised.
        add("commands.minigames_rewired.reindex.success", "Reindexed %3$s: pruned %1$s stale entries, kept %2$s.");
        add("commands.minigames_rewired.link.header", "Blocks linked to %s in %s:");
        // The two leading spaces indent each entry under the header line in chat, and the empty
        // message below keeps the same indent.
        add("commands.minigames_rewired.link.entry", "  %s at %s");
        add("commands.minigames_rewired.link.empty", "  (nothing registered to this color)");
        add("commands.minigames_rewired.team.list.header", "%s teams with members:");
        // Three arguments in order; the first is printed bare, the second inside literal quotes,
        // and the third before "members".
        add("commands.minigames_rewired.team.list.entry", "  %s \"%s\" \u2014 %s members");
        add("commands.minigames_rewired.team.list.empty", "No team has any members.");
        add("commands.minigames_rewired.team.info.header", "Team %s \"%s\" \u2014 %s members");
        // Takes the online count first and the list of names second, e.g. 2 and "a, b" give "
        // Online (2): a, b".
        add("commands.minigames_rewired.team.info.online", "  Online (%s): %s");
        add("commands.minigames_rewired.team.info.offline", "  Offline: %s");
        // The one and all variants share the snapshot-count argument and differ only in wording.
        add("commands.minigames_rewired.vault.clear.one", "Cleared %s snapshots.");
        add("commands.minigames_rewired.vault.clear.all", "Cleared all %s snapshots.");
    }

    /**
     * Turns a dust type id into the label that the loop above prefixes to "Dust", "Repeater" and
     * "Comparator".
     */
    private static String displayName(DustType type) {
        String id = type.id();
        // Only the first character is upper-cased and the rest is kept as is, so "light_blue"
        // would become "Light_blue". An empty id would make charAt(0) throw
        // StringIndexOutOfBoundsException and stop the data run.
        return Character.toUpperCase(id.charAt(0)) + id.substring(1);
    }
}
