/*
 * Generates the blockstate files and block models for the "minigames_rewired" namespace during
 * data generation. registerStatesAndModels calls one helper per block or block family. Most
 * helpers build a model as a child of a mod or vanilla parent, fill its texture slots, and then
 * map every block state to that model with a Y (and sometimes X) rotation, through a variant
 * builder or, for wires, a multipart builder. Some helpers also register a block item model from
 * the same model; the rest leave item models to ModItemModelProvider. facingRotation and
 * diodeRotation turn a horizontal facing into degrees.
 */
package com.solbelia.datagen;

import com.solbelia.block.clock.DigitalClockBlock;
import com.solbelia.block.dust.PayloadReaderBlock;
import com.solbelia.block.dust.PlayerButtonBlock;
import com.solbelia.block.game.GameManagerBlock;
import com.solbelia.block.team.FaceArrangement;
import com.solbelia.block.team.TeamRandomizerBlock;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.ComparatorMode;
import com.solbelia.dust.ContextComparatorBlock;
import com.solbelia.dust.ContextRepeaterBlock;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.registry.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModBlockStateProvider extends BlockStateProvider {
    public ModBlockStateProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "minigames_rewired", existingFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        // These two use simpleBlock without an item model; their items get flat models from
        // ModItemModelProvider instead.
        intangible(ModBlocks.MOB_TARGET.get(), "mob_target");
        intangible(ModBlocks.MOB_MARKER.get(), "mob_marker");

        // WIRES, REPEATERS and COMPARATORS are maps keyed by dust type, so each type gets its own
        // three blocks; repeater and comparator model names are prefixed with dust.id(), which
        // keeps each type's textured models apart.
        for (DustType dust : DustType.values()) {
            wire(ModBlocks.WIRES.get(dust).get());
            repeater(ModBlocks.REPEATERS.get(dust).get(), dust);
            comparator(ModBlocks.COMPARATORS.get(dust).get(), dust);
        }

        // Neither playerButton nor payloadReader registers an item model; ModItemModelProvider
        // parents those items on the player_button_inventory and payload_reader models built here.
        playerButton();

        payloadReader();

        // Converter blocks get comparator-shaped models but no item model here; their items are
        // flat sprites from ModItemModelProvider.
        converter(ModBlocks.TEAM_LOOKUP.get(), "team_lookup");

        converter(ModBlocks.TEAM_ROSTER.get(), "team_roster");
        digitalClock();

        tintedOrientable(ModBlocks.TEAM_MANAGER.get(), "team_manager", "team_manager_front");
        tintedBlock(ModBlocks.TEAM_ASSIGNER.get(), "team_assigner");
        tintedBlock(ModBlocks.TEAM_EMITTER.get(), "team_emitter");
        tintedBlock(ModBlocks.HIT_DETECTOR.get(), "hit_detector");
        tintedCubeTop(ModBlocks.PRIZE_DISPENSER.get(), "prize_dispenser");
        plainBlock(ModBlocks.NBT_SAVER.get());
        plainBlock(ModBlocks.NBT_LOADER.get());
        plainBlock(ModBlocks.ANCHOR.get());
        plainBlock(ModBlocks.SCOREBOARD.get());

        gameManager();
        cage(ModBlocks.MOB_KILLER.get(), "mob_killer");
        cageOrientable(ModBlocks.MOB_SPAWNER.get(), "mob_spawner", "mob_spawner_front");

        // Every state of the sensor maps to the same unrotated model, whatever its properties, and
        // the item reuses that model.
        var playerSensor = models()
                .withExistingParent("player_sensor", modLoc("block/tinted_cube_all"))
                .texture("all", modLoc("block/player_sensor"));
        getVariantBuilder(ModBlocks.PLAYER_SENSOR.get())
                .forAllStates(state -> ConfiguredModel.builder().modelFile(playerSensor).build());
        simpleBlockItem(ModBlocks.PLAYER_SENSOR.get(), playerSensor);

        // One model per face arrangement.
        randomizer();

        intangibleFacing(ModBlocks.TEAM_SPAWN.get(), "team_spawn");

        tintedBlock(ModBlocks.TEAM_TELEPORTER.get(), "team_teleporter");

        var teamCounter = models()
                .withExistingParent("team_counter", modLoc("block/tinted_cube_all"))
                .texture("all", modLoc("block/team_counter"));
        getVariantBuilder(ModBlocks.TEAM_COUNTER.get())
                .forAllStates(state -> ConfiguredModel.builder().modelFile(teamCounter).build());
        simpleBlockItem(ModBlocks.TEAM_COUNTER.get(), teamCounter);
    }

    /**
     * Builds FaceArrangement.COUNT models, one per arrangement index. Each sets every face named
     * in FACE_NAMES to the texture team_randomizer_<n>, with n taken from
     * FaceArrangement.textures(arrangement) at the same face index. For example, if that array
     * holds 3 at index 0, the first face name gets block/team_randomizer_3. The ARRANGEMENT value
     * indexes the models array directly, so it must stay within 0 to COUNT-1, and each textures
     * array needs at least FACE_NAMES.length entries. The item shows arrangement 0.
     */
    private void randomizer() {
        var models = new ModelFile[FaceArrangement.COUNT];
        for (int arrangement = 0; arrangement < FaceArrangement.COUNT; arrangement++) {
            var model = models()
                    .withExistingParent("team_randomizer_" + arrangement, modLoc("block/tinted_cube_faces"));
            int[] textures = FaceArrangement.textures(arrangement);
            for (int face = 0; face < FaceArrangement.FACE_NAMES.length; face++) {
                model = model.texture(FaceArrangement.FACE_NAMES[face], modLoc("block/team_randomizer_" + textures[face]));
            }
            models[arrangement] = model;
        }
        getVariantBuilder(ModBlocks.TEAM_RANDOMIZER.get())
                .forAllStates(state -> ConfiguredModel.builder()
                        .modelFile(models[state.getValue(TeamRandomizerBlock.ARRANGEMENT)])
                        .build());
        simpleBlockItem(ModBlocks.TEAM_RANDOMIZER.get(), models[0]);
    }

    /**
     * cubeAll takes its single texture from the block's registry name, so the texture must be
     * named after the block.
     */
    private void plainBlock(Block block) {
        simpleBlockWithItem(block, cubeAll(block));
    }

    private void tintedBlock(Block block, String name) {
        var model = models()
                .withExistingParent(name, modLoc("block/tinted_cube_all"))
                .texture("all", modLoc("block/" + name));
        simpleBlockWithItem(block, model);
    }

    /**
     * The top face uses <name>_top and the other five faces use <name>; prize_dispenser, for
     * instance, gets block/prize_dispenser_top on up.
     */
    private void tintedCubeTop(Block block, String name) {
        var model = models()
                .withExistingParent(name, modLoc("block/tinted_cube_faces"))
                .texture("up", modLoc("block/" + name + "_top"))
                .texture("down", modLoc("block/" + name))
                .texture("north", modLoc("block/" + name))
                .texture("south", modLoc("block/" + name))
                .texture("east", modLoc("block/" + name))
                .texture("west", modLoc("block/" + name));
        simpleBlockWithItem(block, model);
    }

    /**
     * Cutout rendering drops fully transparent texels, so the cage texture can be seen through.
     */
    private void cage(Block block, String name) {
        var model = models()
                .withExistingParent(name, modLoc("block/tinted_cage_all"))
                .texture("all", modLoc("block/" + name))
                .renderType("cutout");
        simpleBlockWithItem(block, model);
    }

    /**
     * The rotation is toYRot plus 180, modulo 360. EAST has toYRot 270, giving 450 % 360 = 90, and
     * NORTH gives 180 + 180 = 0. The result matches facingRotation for all four horizontal
     * directions.
     */
    private void cageOrientable(Block block, String name, String frontName) {
        var model = models()
                .withExistingParent(name, modLoc("block/tinted_cage_orientable"))
                .texture("front", modLoc("block/" + frontName))
                .texture("side", modLoc("block/" + name))
                .renderType("cutout");
        getVariantBuilder(block).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(((int) state.getValue(HorizontalDirectionalBlock.FACING).toYRot() + 180) % 360)
                .build());
        simpleBlockItem(block, model);
    }

    /**
     * The model uses the same texture for the sides and the top. POWERED, STATE, FRONT_PULSE and
     * BOUNDARY_PULSE do not change how it looks, so they are left out of the variant keys. That
     * gives one entry per facing instead of one per combination of property values.
     */
    private void gameManager() {
        var side = modLoc("block/game_manager");
        var model = models().orientable("game_manager", side, modLoc("block/game_manager_front"), side);
        getVariantBuilder(ModBlocks.GAME_MANAGER.get())
                .forAllStatesExcept(state -> ConfiguredModel.builder()
                        .modelFile(model)
                        .rotationY(facingRotation(state.getValue(GameManagerBlock.FACING)))
                        .build(),
                        GameManagerBlock.POWERED, GameManagerBlock.STATE, GameManagerBlock.FRONT_PULSE, GameManagerBlock.BOUNDARY_PULSE);
        simpleBlockItem(ModBlocks.GAME_MANAGER.get(), model);
    }

    /**
     * Only the front texture depends on the arguments; every block built here shares
     * block/team_block_side.
     */
    private void tintedOrientable(Block block, String name, String frontName) {
        var model = models()
                .withExistingParent(name, modLoc("block/tinted_orientable"))
                .texture("front", modLoc("block/" + frontName))
                .texture("side", modLoc("block/team_block_side"));
        getVariantBuilder(block).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(((int) state.getValue(HorizontalDirectionalBlock.FACING).toYRot() + 180) % 360)
                .build());
        simpleBlockItem(block, model);
    }

    // A child of a vanilla model, rendered as cutout.
    private net.neoforged.neoforge.client.model.generators.ModelFile cutout(String name, String parent) {
        return models().withExistingParent(name, mcLoc(parent)).renderType("cutout");
    }

    /**
     * Every state gets the same unrotated, translucent particle-only model, and no item model is
     * registered here.
     */
    private void intangibleFacing(Block block, String name) {
        var model = models()
                .withExistingParent(name, mcLoc("block/block"))
                .texture("particle", modLoc("block/" + name))
                .renderType("translucent");
        getVariantBuilder(block).forAllStates(state -> ConfiguredModel.builder().modelFile(model).build());
    }

    /**
     * The vanilla block/block parent supplies no elements, so the block draws no faces and only
     * its particle texture is used.
     */
    private void intangible(Block block, String name) {
        // A particle-only model without geometry of its own.
        var model = models()
                .withExistingParent(name, mcLoc("block/block"))
                .texture("particle", modLoc("block/" + name))
                .renderType("translucent");
        simpleBlock(block, model);
    }

    /**
     * Every multipart part whose condition holds is drawn. A straight north–south line draws side0
     * and sideAlt0 and no dot. A north–east corner draws the dot, side0 and the rotated sideAlt1.
     */
    private void wire(Block block) {
        // Vanilla's redstone dust models, reused with cutout rendering.
        var dot = cutout("dust_dot", "block/redstone_dust_dot");
        var side0 = cutout("dust_side0", "block/redstone_dust_side0");
        var side1 = cutout("dust_side1", "block/redstone_dust_side1");
        var sideAlt0 = cutout("dust_side_alt0", "block/redstone_dust_side_alt0");
        var sideAlt1 = cutout("dust_side_alt1", "block/redstone_dust_side_alt1");
        var up = cutout("dust_up", "block/redstone_dust_up");

        var parts = getMultipartBuilder(block);
        // The dot shows when useOr finds any matching group: all four sides are NONE (lone dust),
        // or any two neighbouring sides are SIDE or UP (a corner). Within a group every condition
        // must hold, and a condition with several values matches any one of them.
        parts.part().modelFile(dot).addModel()
                .useOr()
                .nestedGroup().condition(ContextWireBlock.NORTH, RedstoneSide.NONE).condition(ContextWireBlock.EAST, RedstoneSide.NONE)
                        .condition(ContextWireBlock.SOUTH, RedstoneSide.NONE).condition(ContextWireBlock.WEST, RedstoneSide.NONE).end()
                .nestedGroup().condition(ContextWireBlock.NORTH, RedstoneSide.SIDE, RedstoneSide.UP).condition(ContextWireBlock.EAST, RedstoneSide.SIDE, RedstoneSide.UP).end()
                .nestedGroup().condition(ContextWireBlock.EAST, RedstoneSide.SIDE, RedstoneSide.UP).condition(ContextWireBlock.SOUTH, RedstoneSide.SIDE, RedstoneSide.UP).end()
                .nestedGroup().condition(ContextWireBlock.SOUTH, RedstoneSide.SIDE, RedstoneSide.UP).condition(ContextWireBlock.WEST, RedstoneSide.SIDE, RedstoneSide.UP).end()
                .nestedGroup().condition(ContextWireBlock.NORTH, RedstoneSide.SIDE, RedstoneSide.UP).condition(ContextWireBlock.WEST, RedstoneSide.SIDE, RedstoneSide.UP).end()
                .end();
        parts.part().modelFile(side0).addModel().condition(ContextWireBlock.NORTH, RedstoneSide.SIDE, RedstoneSide.UP).end();
        parts.part().modelFile(sideAlt0).addModel().condition(ContextWireBlock.SOUTH, RedstoneSide.SIDE, RedstoneSide.UP).end();
        parts.part().modelFile(sideAlt1).rotationY(270).addModel().condition(ContextWireBlock.EAST, RedstoneSide.SIDE, RedstoneSide.UP).end();
        parts.part().modelFile(side1).rotationY(270).addModel().condition(ContextWireBlock.WEST, RedstoneSide.SIDE, RedstoneSide.UP).end();
        // Each UP side adds the vertical strip, turned 0, 90, 180 or 270 degrees for north, east,
        // south or west.
        parts.part().modelFile(up).addModel().condition(ContextWireBlock.NORTH, RedstoneSide.UP).end();
        parts.part().modelFile(up).rotationY(90).addModel().condition(ContextWireBlock.EAST, RedstoneSide.UP).end();
        parts.part().modelFile(up).rotationY(180).addModel().condition(ContextWireBlock.SOUTH, RedstoneSide.UP).end();
        parts.part().modelFile(up).rotationY(270).addModel().condition(ContextWireBlock.WEST, RedstoneSide.UP).end();
    }

    /**
     * For delay 3, powered and not locked, the shape is repeater_3tick_on. The model is <dust
     * id>_repeater_3tick_on, a child of vanilla block/repeater_3tick_on, with textures based on
     * <dust id>_repeater. Every DELAY value therefore needs a matching vanilla repeater_<n>tick
     * model.
     */
    private void repeater(Block block, DustType dust) {
        // One vanilla repeater model per delay/powered/locked combination.
        getVariantBuilder(block).forAllStates(state -> {
            String shape = "repeater_" + state.getValue(ContextRepeaterBlock.DELAY) + "tick"
                    + (state.getValue(DiodeBlock.POWERED) ? "_on" : "")
                    + (state.getValue(ContextRepeaterBlock.LOCKED) ? "_locked" : "");
            var model = dustTopped(dust.id() + "_" + shape, "block/" + shape, dust.id() + "_repeater");
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(diodeRotation(state.getValue(HorizontalDirectionalBlock.FACING)))
                    .build();
        });
    }

    private void comparator(Block block, DustType dust) {
        // One vanilla comparator model per powered/mode combination.
        getVariantBuilder(block).forAllStates(state -> {
            boolean powered = state.getValue(DiodeBlock.POWERED);
            // The FILTER mode is the only one drawn with the vanilla subtract model; powered and
            // FILTER together give comparator_on_subtract.
            boolean subtract = state.getValue(ContextComparatorBlock.MODE) == ComparatorMode.FILTER;
            String shape = "comparator" + (powered ? "_on" : "") + (subtract ? "_subtract" : "");
            var model = dustTopped(dust.id() + "_" + shape, "block/" + shape, dust.id() + "_comparator");
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(diodeRotation(state.getValue(HorizontalDirectionalBlock.FACING)))
                    .build();
        });
    }

    /**
     * RUNNING, PULSING and POWERED are left out of the variant keys, so the clock's look follows
     * its facing alone.
     */
    private void digitalClock() {
        var model = models()
                .withExistingParent("digital_clock", modLoc("block/tinted_orientable"))
                .texture("front", modLoc("block/digital_clock_front"))
                .texture("side", modLoc("block/digital_clock_side"));
        getVariantBuilder(ModBlocks.DIGITAL_CLOCK.get())
                .forAllStatesExcept(state -> ConfiguredModel.builder()
                                .modelFile(model)
                                .rotationY(facingRotation(state.getValue(DigitalClockBlock.FACING)))
                                .build(),
                        DigitalClockBlock.RUNNING, DigitalClockBlock.PULSING, DigitalClockBlock.POWERED);
        simpleBlockItem(ModBlocks.DIGITAL_CLOCK.get(), model);
    }

    /**
     * Both models take their textures from name; the on model is named <name>_on and is chosen
     * whenever POWERED is true.
     */
    private void converter(Block block, String name) {
        // Vanilla comparator shapes, switched between off and on by POWERED.
        var off = dustTopped(name, "block/comparator", name);
        var on = dustTopped(name + "_on", "block/comparator_on", name);
        getVariantBuilder(block).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.getValue(DiodeBlock.POWERED) ? on : off)
                .rotationY(diodeRotation(state.getValue(HorizontalDirectionalBlock.FACING)))
                .build());
    }

    /**
     * Fills the texture slots of a vanilla diode model from one base name. For base team_lookup,
     * top and particle use block/team_lookup, slab uses block/team_lookup_base, and the torches
     * use block/team_lookup_torch_off (unlit) and block/team_lookup_torch (lit). Cutout rendering
     * keeps the transparent parts of the torch textures see-through.
     */
    private net.neoforged.neoforge.client.model.generators.ModelFile dustTopped(String modelName, String shape, String baseTexture) {
        return models()
                .withExistingParent(modelName, mcLoc(shape))
                .texture("top", modLoc("block/" + baseTexture))
                .texture("particle", modLoc("block/" + baseTexture))
                .texture("slab", modLoc("block/" + baseTexture + "_base"))
                .texture("unlit", modLoc("block/" + baseTexture + "_torch_off"))
                .texture("lit", modLoc("block/" + baseTexture + "_torch"))
                .renderType("cutout");
    }

    /**
     * Vanilla observer side and top textures surround the mod's own front. POWERED and WATCHED are
     * left out of the variant keys, so only facing turns the model.
     */
    private void payloadReader() {
        var model = models().orientable("payload_reader",
                mcLoc("block/observer_side"), modLoc("block/payload_reader_front"), mcLoc("block/observer_top"));
        getVariantBuilder(ModBlocks.PAYLOAD_READER.get())
                .forAllStatesExcept(state -> ConfiguredModel.builder()
                                .modelFile(model)
                                .rotationY(facingRotation(state.getValue(PayloadReaderBlock.FACING)))
                                .build(),
                        PayloadReaderBlock.POWERED, PayloadReaderBlock.WATCHED);
    }

    private void playerButton() {
        // The texture shared by the button, pressed and inventory models.
        var texture = modLoc("block/player_button");
        // The inventory model is built but not referenced in this method; the player_button item
        // model uses it as its parent.
        var standard = models().button("player_button", texture);
        var standardPressed = models().buttonPressed("player_button_pressed", texture);
        models().buttonInventory("player_button_inventory", texture);

        getVariantBuilder(ModBlocks.PLAYER_BUTTON.get()).forAllStates(state -> {
            boolean pressed = state.getValue(PlayerButtonBlock.POWERED);
            AttachFace face = state.getValue(PlayerButtonBlock.FACE);
            Direction facing = state.getValue(PlayerButtonBlock.FACING);

            // Floor and wall buttons face north at Y rotation 0 and turn clockwise in 90-degree
            // steps.
            int yRotation = switch (facing) {
                case EAST -> 90;
                case SOUTH -> 180;
                case WEST -> 270;
                default -> 0;
            };

            int xRotation;
            boolean uvLock;
            // Any face other than FLOOR or WALL falls to the default branch and is treated as a
            // ceiling button.
            switch (face) {
                case FLOOR -> {
                    xRotation = 0;
                    uvLock = false;
                }
                case WALL -> {
                    // Rotated 90° on X to lie against the wall, with uvlock.
                    xRotation = 90;
                    uvLock = true;
                }
                default -> {
                    // Ceiling: flipped 180° on X.
                    xRotation = 180;
                    // For example, a ceiling button facing EAST becomes X 180, Y (90 + 180) % 360
                    // = 270.
                    yRotation = (yRotation + 180) % 360;
                    uvLock = false;
                }
            }

            var configured = ConfiguredModel.builder()
                    .modelFile(pressed ? standardPressed : standard)
                    .uvLock(uvLock);
            // Zero rotations are left unset, which the builder already treats as no rotation.
            if (xRotation != 0) configured.rotationX(xRotation);
            if (yRotation != 0) configured.rotationY(yRotation);
            return configured.build();
        });
    }

    /**
     * Used for orientable models whose front faces north. NORTH, and any non-horizontal direction,
     * maps to 0.
     */
    private static int facingRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    /**
     * For every horizontal direction this is facingRotation plus 180 degrees: SOUTH maps to 0,
     * WEST to 90, NORTH to 180, EAST to 270.
     */
    private static int diodeRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 270;
            case NORTH -> 180;
            case WEST -> 90;
            default -> 0;
        };
    }
}
