/*
 * Checks that the generated resource files are on the class path and that the game acts on them.
 * The first test reads JSON resources through json() and first() and compares them with expected
 * values: a wire blockstate multipart case, two model parents, a loot table entry and a language
 * entry. It also checks that a block's name resolves at runtime. The second test places blocks in
 * a ModBoot area, breaks them with drops and gathers the dropped items to see whether each loot
 * table copies the link colour onto the item.
 */
package com.solbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solbelia.block.ColorableBlockEntity;
import com.solbelia.core.dust.DustType;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModDataComponents;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The build's data run: its files are on the class path and the game reads them. */
class DataGenTest {
    /**
     * Loads a class-path resource as a JSON object. A missing resource fails the test with the
     * path as its message, and try-with-resources closes the stream afterwards.
     */
    private static JsonObject json(String path) throws IOException {
        try (InputStream in = DataGenTest.class.getClassLoader().getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static JsonObject first(JsonObject json, String array) {
        // Returns element 0 of the named array, so a missing or empty array throws instead of
        // returning nothing.
        return json.getAsJsonArray(array).get(0).getAsJsonObject();
    }

    @Test
    void theDataRunWritesStatesModelsLootAndLang() throws IOException {
        // Takes the file name from the wire's registry path, so the check follows the registered
        // name.
        String wire = BuiltInRegistries.BLOCK.getKey(ModBlocks.WIRES.get(DustType.TEAMSTONE).get()).getPath();
        JsonObject dot = first(json("assets/minigames_rewired/blockstates/" + wire + ".json"), "multipart");
        assertEquals("minigames_rewired:block/dust_dot", dot.getAsJsonObject("apply").get("model").getAsString());
        // Compares serialized JSON text, so key order and exact values matter. The second OR
        // alternative must require east and north to both be "side|up".
        assertEquals("{\"east\":\"side|up\",\"north\":\"side|up\"}", dot.getAsJsonObject("when").getAsJsonArray("OR").get(1).toString());
        assertEquals("minecraft:block/redstone_dust_dot", json("assets/minigames_rewired/models/block/dust_dot.json").get("parent").getAsString());
        assertEquals("minigames_rewired:block/player_button_inventory",
                json("assets/minigames_rewired/models/item/player_button.json").get("parent").getAsString());

        // Descends pools[0].entries[0] of the clock's loot table.
        JsonObject clock = first(first(json("data/minigames_rewired/loot_table/blocks/digital_clock.json"), "pools"), "entries");
        assertEquals("minigames_rewired:digital_clock", clock.get("name").getAsString());
        // Compared as text: the entry copies only link_color from the block entity onto the
        // dropped item.
        assertEquals("{\"function\":\"minecraft:copy_components\",\"include\":[\"minigames_rewired:link_color\"],\"source\":\"block_entity\"}",
                first(clock, "functions").toString());

        assertEquals("Digital Clock", json("assets/minigames_rewired/lang/en_us.json").get("block.minigames_rewired.digital_clock").getAsString());
        // Reads the name through the loaded language data, not from the file.
        assertEquals("Team Assigner", ModBlocks.TEAM_ASSIGNER.get().getName().getString());
    }

    /** Breaks a block with drops at {@code pos} and returns what fell. */
    private static List<ItemStack> breakAndCollect(GameTestHelper helper, BlockPos pos) {
        // With drops on, destroyBlock spawns item entities. Every live ItemEntity inside the
        // block's box grown by 2 on each side is collected, so stray items nearby would be counted
        // too.
        BlockPos abs = helper.absolutePos(pos);
        helper.getLevel().destroyBlock(abs, true);
        return helper.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(abs).inflate(2), ItemEntity::isAlive)
                .stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void aBrokenBlockDropsWhatItsLootTableSays() {
        GameTestHelper helper = ModBoot.area();
        BlockPos coloured = new BlockPos(1, 1, 1);
        helper.setBlock(coloured, ModBlocks.TEAM_ASSIGNER.get());
        // Sets the colour before breaking so the copy function has a value to carry.
        helper.<ColorableBlockEntity>getBlockEntity(coloured).setLinkColor(0x12AB34);
        List<ItemStack> drops = breakAndCollect(helper, coloured);
        assertEquals(1, drops.size(), drops.toString());
        assertEquals(ModBlocks.TEAM_ASSIGNER.get().asItem(), drops.get(0).getItem());
        assertEquals(0x12AB34, drops.get(0).get(ModDataComponents.LINK_COLOR.get()));

        // Playerstone isn't colourable: its comparator's table drops the item alone, colour not copied.
        BlockPos plain = new BlockPos(9, 1, 9);
        Block comparator = ModBlocks.COMPARATORS.get(DustType.PLAYERSTONE).get();
        // Stone underneath gives the comparator support before it is placed.
        helper.setBlock(plain.below(), Blocks.STONE);
        helper.setBlock(plain, comparator);
        // The colour is set here as well to show that this table ignores it.
        helper.<ColorableBlockEntity>getBlockEntity(plain).setLinkColor(0x12AB34);
        drops = breakAndCollect(helper, plain);
        assertEquals(1, drops.size(), drops.toString());
        assertEquals(comparator.asItem(), drops.get(0).getItem());
        // Null means the component is absent from the dropped stack.
        assertNull(drops.get(0).get(ModDataComponents.LINK_COLOR.get()));
    }
}
