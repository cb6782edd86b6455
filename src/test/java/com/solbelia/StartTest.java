/*
 * Boots the mod through ModBoot.launcher and checks it in one test, on a server where no team has
 * any members yet. It checks that every deferred register has bound its entries in the game
 * registries under the holder ids, and that the main creative tab lists every mod item after a
 * guide item. It also checks that the entity selector parser accepts and rejects the expected
 * selectors, and that the team list command answers.
 */
package com.solbelia;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.solbelia.registry.ModBlockEntities;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModCreativeTabs;
import com.solbelia.registry.ModItems;
import com.solbelia.registry.ModMenus;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** Runs first, on the freshly started server. */
@Order(Integer.MIN_VALUE)
class StartTest {
    @Test
    void theModLoadsRegistersEverythingAndAnswersCommands() {
        ModBoot.launcher();
        // The number of block ids in the mod's namespace must equal the register's entry count, so
        // no block in that namespace came from outside the register and none was left out.
        assertEquals(ModBlocks.BLOCKS.getEntries().size(), BuiltInRegistries.BLOCK.keySet().stream()
                .filter(id -> id.getNamespace().equals(SolbeLia.MOD_ID)).count());
        assertTrue(ModBlocks.BLOCKS.getEntries().size() >= 30);
        // Each holder's id is the failure message, so a failed check names the unbound block.
        ModBlocks.BLOCKS.getEntries().forEach(holder -> assertTrue(holder.isBound(), holder.getId().toString()));
        // The key the game registry holds for each item must be the holder's id, not merely some
        // key.
        ModItems.ITEMS.getEntries().forEach(holder -> assertEquals(holder.getId(), BuiltInRegistries.ITEM.getKey(holder.get())));
        ModBlockEntities.BLOCK_ENTITY_TYPES.getEntries()
                .forEach(holder -> assertEquals(holder.getId(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(holder.get())));
        ModMenus.MENUS.getEntries().forEach(holder -> assertEquals(holder.getId(), BuiltInRegistries.MENU.getKey(holder.get())));

        // Copied so that the display items can be indexed and streamed twice below.
        List<ItemStack> tab = List.copyOf(ModCreativeTabs.MAIN.get().getDisplayItems());
        // The first tab entry must be the guideme:guide item, ahead of the mod's own items.
        assertEquals(ResourceLocation.fromNamespaceAndPath("guideme", "guide"), BuiltInRegistries.ITEM.getKey(tab.get(0).getItem()));
        Set<Item> listed = tab.stream().map(ItemStack::getItem).collect(Collectors.toSet());
        ModItems.ITEMS.getEntries().forEach(holder -> assertTrue(listed.contains(holder.get()), holder.getId().toString()));

        // With selectors allowed (the true flag), "@u" and "@t" parse, while "@q" below fails with
        // a syntax error.
        assertDoesNotThrow(() -> new EntitySelectorParser(new StringReader("@u"), true).parse());
        assertDoesNotThrow(() -> new EntitySelectorParser(new StringReader("@t"), true).parse());
        assertThrows(CommandSyntaxException.class, () -> new EntitySelectorParser(new StringReader("@q"), true).parse());
        // Exactly one line comes back, and it holds only because no test has added team members
        // yet.
        assertEquals(List.of("No team has any members."), ModBoot.run("minigames_rewired team list"));
    }
}
