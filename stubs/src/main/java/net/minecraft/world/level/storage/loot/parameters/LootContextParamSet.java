// Stand-in for Minecraft's LootContextParamSet: which parameters a kind of loot table is rolled with (not checked here).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}
