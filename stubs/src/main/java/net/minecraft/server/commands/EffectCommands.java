// Stand-in for Minecraft's EffectCommands: /effect give <targets> <effect> [seconds] [amplifier] [hideParticles].
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class EffectCommands {
    private static final SimpleCommandExceptionType ERROR_GIVE_FAILED =
            new SimpleCommandExceptionType(Component.translatable("commands.effect.give.failed"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_EFFECT =
            new DynamicCommandExceptionType(id -> Component.translatable("effect.effectNotFound", id));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        // Only the give branch is built; the game also has clear and an infinite duration literal,
        // and takes the effect as a registry resource argument.
        dispatcher.register(Commands.literal("effect")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("give")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(Commands.argument("effect", ResourceLocationArgument.id())
                                        .executes(ctx -> giveEffect(ctx.getSource(), EntityArgument.getEntities(ctx, "targets"),
                                                effect(ResourceLocationArgument.getId(ctx, "effect")), null, 0, true))
                                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 1000000))
                                                .executes(ctx -> giveEffect(ctx.getSource(), EntityArgument.getEntities(ctx, "targets"),
                                                        effect(ResourceLocationArgument.getId(ctx, "effect")),
                                                        IntegerArgumentType.getInteger(ctx, "seconds"), 0, true))
                                                .then(Commands.argument("amplifier", IntegerArgumentType.integer(0, 255))
                                                        .executes(ctx -> giveEffect(ctx.getSource(), EntityArgument.getEntities(ctx, "targets"),
                                                                effect(ResourceLocationArgument.getId(ctx, "effect")),
                                                                IntegerArgumentType.getInteger(ctx, "seconds"),
                                                                IntegerArgumentType.getInteger(ctx, "amplifier"), true))
                                                        .then(Commands.argument("hideParticles", BoolArgumentType.bool())
                                                                .executes(ctx -> giveEffect(ctx.getSource(),
                                                                        EntityArgument.getEntities(ctx, "targets"),
                                                                        effect(ResourceLocationArgument.getId(ctx, "effect")),
                                                                        IntegerArgumentType.getInteger(ctx, "seconds"),
                                                                        IntegerArgumentType.getInteger(ctx, "amplifier"),
                                                                        !BoolArgumentType.getBool(ctx, "hideParticles"))))))))));
    }

    private static Holder<MobEffect> effect(ResourceLocation id) throws CommandSyntaxException {
        return BuiltInRegistries.MOB_EFFECT.getHolder(id).orElseThrow(() -> ERROR_UNKNOWN_EFFECT.create(id.toString()));
    }

    private static int giveEffect(CommandSourceStack source, Collection<? extends Entity> targets, Holder<MobEffect> effect,
                                  @Nullable Integer seconds, int amplifier, boolean showParticles) throws CommandSyntaxException {
        // An omitted duration is always 600 ticks here; the game gives instant effects 1 tick
        // instead.
        int duration = seconds != null ? seconds * 20 : 600;
        int count = 0;
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living
                    && living.addEffect(new MobEffectInstance(effect, duration, amplifier, false, showParticles), source.getEntity())) {
                count++;
            }
        }
        if (count == 0) {
            throw ERROR_GIVE_FAILED.create();
        }
        if (targets.size() == 1) {
            source.sendSuccess(() -> Component.translatable("commands.effect.give.success.single",
                    effect.value().getDisplayName(), targets.iterator().next().getDisplayName(), duration / 20), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.effect.give.success.multiple",
                    effect.value().getDisplayName(), targets.size(), duration / 20), true);
        }
        return count;
    }
}
