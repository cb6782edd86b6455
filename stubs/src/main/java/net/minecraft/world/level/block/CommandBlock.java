// Stand-in for Minecraft's CommandBlock: impulse, chain and repeating command blocks; tick applies the mod's mixins.
package net.minecraft.world.level.block;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BaseCommandBlock;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CommandBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class CommandBlock extends BaseEntityBlock {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Always builds a non-automatic block; Minecraft's codec stores an automatic field, so a chain
     * command block round-trips as automatic there.
     */
    public static final MapCodec<CommandBlock> CODEC = simpleCodec(properties -> new CommandBlock(false, properties));
    public static final DirectionProperty FACING = DirectionalBlock.FACING;
    public static final BooleanProperty CONDITIONAL = BlockStateProperties.CONDITIONAL;
    private static final int CHAIN_LIMIT = 1000;
    private final boolean automatic;

    public CommandBlock(boolean automatic, BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(CONDITIONAL, false));
        this.automatic = automatic;
    }

    @Override
    public MapCodec<CommandBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        CommandBlockEntity blockEntity = new CommandBlockEntity(pos, state);
        blockEntity.setAutomatic(automatic);
        return blockEntity;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CommandBlockEntity blockEntity) {
            boolean powered = level.hasNeighborSignal(pos);
            boolean wasPowered = blockEntity.isPowered();
            blockEntity.setPowered(powered);
            if (!wasPowered && !blockEntity.isAutomatic() && blockEntity.getMode() != CommandBlockEntity.Mode.SEQUENCE && powered) {
                blockEntity.markConditionMet();
                level.scheduleTick(pos, this, 1);
            }
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Always cancellable here, whatever the handler's @Inject says; under Mixin, cancelling an
        // injection not marked cancellable throws.
        CallbackInfo ci = new CallbackInfo("tick", true);
        MixinHooks.run("HEAD", this, state, level, pos, random, ci);
        if (ci.isCancelled()) {
            return;
        }
        if (level.getBlockEntity(pos) instanceof CommandBlockEntity blockEntity) {
            BaseCommandBlock commandBlock = blockEntity.getCommandBlock();
            boolean hasCommand = commandBlock.getCommand() != null && !commandBlock.getCommand().isEmpty();
            CommandBlockEntity.Mode mode = blockEntity.getMode();
            boolean conditionMet = blockEntity.wasConditionMet();
            if (mode == CommandBlockEntity.Mode.AUTO) {
                blockEntity.markConditionMet();
                if (conditionMet) {
                    execute(state, level, pos, commandBlock, hasCommand);
                } else if (blockEntity.isConditional()) {
                    commandBlock.setSuccessCount(0);
                }
                if (blockEntity.isPowered() || blockEntity.isAutomatic()) {
                    level.scheduleTick(pos, this, 1);
                }
            } else if (mode == CommandBlockEntity.Mode.REDSTONE) {
                if (conditionMet) {
                    execute(state, level, pos, commandBlock, hasCommand);
                } else if (blockEntity.isConditional()) {
                    commandBlock.setSuccessCount(0);
                }
            }
            level.updateNeighbourForOutputSignal(pos, this);
        }
        MixinHooks.run("RETURN", this, state, level, pos, random, new CallbackInfo("tick", true));
    }

    private void execute(BlockState state, Level level, BlockPos pos, BaseCommandBlock commandBlock, boolean hasCommand) {
        if (hasCommand) {
            commandBlock.performCommand(level);
        } else {
            commandBlock.setSuccessCount(0);
        }
        executeChain(level, pos, state.getValue(FACING));
    }

    private static void executeChain(Level level, BlockPos pos, Direction direction) {
        BlockPos.MutableBlockPos cursor = pos.mutable();
        // A fixed 1000 steps here; Minecraft reads the limit from the maxCommandChainLength game
        // rule, 65536 by default.
        int left = CHAIN_LIMIT;
        while (left-- > 0) {
            cursor.move(direction);
            BlockState state = level.getBlockState(cursor);
            if (!state.is(Blocks.CHAIN_COMMAND_BLOCK)
                    || !(level.getBlockEntity(cursor) instanceof CommandBlockEntity blockEntity)
                    || blockEntity.getMode() != CommandBlockEntity.Mode.SEQUENCE) {
                break;
            }
            if (blockEntity.isPowered() || blockEntity.isAutomatic()) {
                BaseCommandBlock commandBlock = blockEntity.getCommandBlock();
                if (blockEntity.markConditionMet()) {
                    if (!commandBlock.performCommand(level)) {
                        break;
                    }
                    level.updateNeighbourForOutputSignal(cursor, state.getBlock());
                } else if (blockEntity.isConditional()) {
                    commandBlock.setSuccessCount(0);
                }
            }
            direction = state.getValue(FACING);
        }
        if (left <= 0) {
            LOGGER.warn("Stopped a command block chain at its limit of {} blocks", CHAIN_LIMIT);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof CommandBlockEntity blockEntity ? blockEntity.getCommandBlock().getSuccessCount() : 0;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CONDITIONAL);
    }

    /**
     * The whole mixin support of the stand-in: the {@code @Inject} handlers, in the mixin configs named by
     * the mods' {@code META-INF/neoforge.mods.toml}, of mixins targeting this class's {@code tick}.
     */
    private static final class MixinHooks {
        private static List<Method> handlers;

        static void run(String at, CommandBlock block, BlockState state, ServerLevel level, BlockPos pos,
                RandomSource random, CallbackInfo ci) {
            for (Method handler : handlers()) {
                // Only the given point matches, and tick runs just HEAD and RETURN, so a handler
                // at TAIL, INVOKE or any other point is never called, unlike woven Mixin code.
                for (At point : handler.getAnnotation(Inject.class).at()) {
                    if (!point.value().equals(at)) {
                        continue;
                    }
                    try {
                        Object self = null;
                        // A fresh mixin instance is made for each call, so its fields don't last
                        // between ticks and this is not the CommandBlock; Mixin merges the handler
                        // into the target class instead.
                        if (!Modifier.isStatic(handler.getModifiers())) {
                            var constructor = handler.getDeclaringClass().getDeclaredConstructor();
                            constructor.setAccessible(true);
                            self = constructor.newInstance();
                        }
                        handler.invoke(self, state, level, pos, random, ci);
                    } catch (ReflectiveOperationException e) {
                        // A handler's own exception arrives wrapped in IllegalStateException,
                        // whereas Mixin-woven code throws it unchanged.
                        throw new IllegalStateException("Mixin handler " + handler + " failed", e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }

        private static synchronized List<Method> handlers() {
            if (handlers == null) {
                handlers = new ArrayList<>();
                try {
                    for (String className : mixinClasses()) {
                        if (!targetsCommandBlock(className)) {
                            continue;
                        }
                        for (Method method : Class.forName(className).getDeclaredMethods()) {
                            Inject inject = method.getAnnotation(Inject.class);
                            // Only handlers declaring exactly these five parameters are kept;
                            // Mixin also accepts a handler taking just the CallbackInfo, which is
                            // left out here.
                            if (inject != null && Arrays.stream(inject.method()).anyMatch(m -> m.equals("tick") || m.startsWith("tick("))
                                    && Arrays.equals(method.getParameterTypes(), new Class<?>[]{BlockState.class, ServerLevel.class,
                                            BlockPos.class, RandomSource.class, CallbackInfo.class})) {
                                method.setAccessible(true);
                                handlers.add(method);
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Could not read the mixin configs", e);
                }
            }
            return handlers;
        }

        private static List<String> mixinClasses() throws Exception {
            List<String> classes = new ArrayList<>();
            ClassLoader loader = CommandBlock.class.getClassLoader();
            Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                Config toml;
                try (Reader reader = new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(reader);
                }
                List<Config> mixins = toml.get("mixins");
                if (mixins == null) {
                    continue;
                }
                for (Config mixin : mixins) {
                    String configName = mixin.get("config");
                    try (InputStream in = loader.getResourceAsStream(configName)) {
                        if (in == null) {
                            continue;
                        }
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        String pkg = json.has("package") ? json.get("package").getAsString() + "." : "";
                        for (String key : new String[]{"mixins", "server"}) {
                            if (json.get(key) instanceof JsonArray array) {
                                for (JsonElement name : array) {
                                    classes.add(pkg + name.getAsString());
                                }
                            }
                        }
                    }
                }
            }
            return classes;
        }

        /**
         * {@code @Mixin} is kept in the class file only (not visible to reflection), so the mixin's constant
         * pool is searched for this class's name, the way the annotation stores its target.
         */
        private static boolean targetsCommandBlock(String className) throws Exception {
            try (InputStream in = CommandBlock.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")) {
                if (in == null) {
                    return false;
                }
                String bytes = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                String internal = CommandBlock.class.getName().replace('.', '/');
                // Any mixin whose bytes contain this class's name passes, even one aimed at
                // another class that only refers to CommandBlock; Mixin applies handlers only to
                // the classes its @Mixin names.
                return bytes.contains("Lorg/spongepowered/asm/mixin/Mixin;")
                        && (bytes.contains("L" + internal + ";") || bytes.contains(internal) || bytes.contains(CommandBlock.class.getName()));
            }
        }
    }
}
