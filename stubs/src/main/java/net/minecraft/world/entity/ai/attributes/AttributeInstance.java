// Stand-in for Minecraft's AttributeInstance: one attribute's base value on one entity (modifiers are not modelled).
package net.minecraft.world.entity.ai.attributes;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        if (baseValue != this.baseValue) {
            this.baseValue = baseValue;
            onDirty.accept(this);
        }
    }

    /**
     * The game applies modifiers before sanitising; this stub only sanitises the base, so a
     * RangedAttribute clamp is the only way this differs from getBaseValue.
     */
    public double getValue() {
        return attribute.value().sanitizeValue(baseValue);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", AttributeMap.idOf(attribute).toString());
        tag.putDouble("base", baseValue);
        return tag;
    }

    public void load(CompoundTag tag) {
        this.baseValue = tag.getDouble("base");
        onDirty.accept(this);
    }
}
