/*
 * Builds one text box for an entity type id and colours it by whether the id is a key of the
 * built-in entity type registry. Only ids that parse and are registered are passed on. Malformed
 * or unknown text turns the box red while the last good id stays stored.
 */
package com.solbelia.client.screen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Editable entity id row: one text field, shown red while it names nothing in the entity registry. */
public class EntityIdRowEditor implements RowEditor<ResourceLocation> {

	/**
	 * New rows start as the pig id in the default namespace.
	 */
	private static final ResourceLocation BLANK = ResourceLocation.withDefaultNamespace("pig");

	private static final int VALID = 0xE0E0E0;
	private static final int INVALID = 0xFF5555;

	@Override
	public ResourceLocation blank() {
		return BLANK;
	}

	@Override
	public List<AbstractWidget> widgets(Font font, int x, int y, int width, ResourceLocation value, Consumer<ResourceLocation> onChange) {
		EditBox box = new EditBox(font, x, y, width, 20, Component.empty());
		box.setMaxLength(128);
		box.setValue(value.toString());
		// The initial colour comes from the stored value, so a stored id that is not registered
		// shows red at once.
		box.setTextColor(known(value) ? VALID : INVALID);
		box.setResponder(text -> {
			// tryParse gives null for text that is not a valid id, and that check runs before the
			// registry lookup.
			ResourceLocation parsed = ResourceLocation.tryParse(text);
			boolean ok = parsed != null && known(parsed);
			box.setTextColor(ok ? VALID : INVALID);
			if (ok) {
				onChange.accept(parsed);
			}
		});
		return List.of(box);
	}

	private static boolean known(ResourceLocation id) {
		return BuiltInRegistries.ENTITY_TYPE.containsKey(id);
	}
}
