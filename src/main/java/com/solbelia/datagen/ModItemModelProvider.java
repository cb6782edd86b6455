/*
 * Generates item model files for the "minigames_rewired" namespace. Most items are flat sprites
 * built on vanilla item/generated, and the paintbrush stacks two texture layers. The player_button
 * and payload_reader items instead reuse block models that ModBlockStateProvider produces.
 */
package com.solbelia.datagen;

import com.solbelia.core.dust.DustType;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModItemModelProvider extends ItemModelProvider {
    public ModItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "minigames_rewired", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        twoLayerItem("paintbrush", "item/paintbrush", "item/paintbrush_tip");
        flatItem("mob_target", "block/mob_target");
        flatItem("mob_marker", "block/mob_marker");
        flatItem("team_spawn", "block/team_spawn");
        // Each dust type gets three flat items, with textures item/<id>, item/<id>_repeater and
        // item/<id>_comparator.
        for (var dust : DustType.values()) {
            var id = dust.id();
            flatItem(id, "item/" + id);
            flatItem(id + "_repeater", "item/" + id + "_repeater");
            flatItem(id + "_comparator", "item/" + id + "_comparator");
        }
        // These parents are block models from ModBlockStateProvider, so both providers must run in
        // the same generation pass.
        withExistingParent("player_button", modLoc("block/player_button_inventory"));
        withExistingParent("payload_reader", modLoc("block/payload_reader"));
        flatItem("team_lookup", "item/team_lookup");
        flatItem("team_roster", "item/team_roster");
        flatItem("configuration_inator", "item/configuration_inator");
    }

    private void flatItem(String name, String path) {
        withExistingParent(name, mcLoc("item/generated")).texture("layer0", modLoc(path));
    }

    /**
     * In item/generated, layer1 is drawn over layer0, so the tip sits on top of the shaft.
     */
    private void twoLayerItem(String name, String shaft, String tip) {
        withExistingParent(name, mcLoc("item/generated"))
                .texture("layer0", modLoc(shaft))
                .texture("layer1", modLoc(tip));
    }
}
