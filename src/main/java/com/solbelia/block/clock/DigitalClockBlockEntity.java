package com.solbelia.block.clock;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.clock.ClockTime;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * State behind a clock block: a configurable duration, an optional countdown
 * that decrements each server tick, and a short pulse that starts when a
 * countdown expires.
 *
 * <p>The duration is held in whole seconds ({@link #setSeconds()}) and the
 * countdown in ticks ({@link #remainingTicks}). {@link #serverTick()} reports
 * when the countdown expired, and {@link #isPulsing()} whether the pulse is
 * still running.
 */
public class DigitalClockBlockEntity extends LinkedBlockEntity implements Configurable
{
    /**
     * Used when a save has no SetSeconds entry, and as the duration of a newly placed clock.
     */
    private static final int DEFAULT_SET_SECONDS = 60;

    public static final ConfigField<Integer> PULSE_TICKS = ConfigField.intSlider("clock_pulse_ticks", 1, 40).defaultTo(10);
    public static final ConfigField<Boolean> COUNT_UP = ConfigField.toggle("clock_count_up");

    public static final ConfigSchema SCHEMA = ConfigSchema.of(PULSE_TICKS, COUNT_UP);

    private static final String KEY_CONFIG = "Config";
    private static final String KEY_SET = "SetSeconds";
    private static final String KEY_REMAINING = "RemainingTicks";
    private static final String KEY_PULSE = "PulseTicks";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    /**
     * Loaded values pass through ClockTime.clamp. Adjustments go through ClockTime.adjust.
     */
    private int setSeconds = DEFAULT_SET_SECONDS;
    private int remainingTicks;
    private int pulseTicksRemaining;

    public DigitalClockBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.DIGITAL_CLOCK.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema()
    {
        return SCHEMA;
    }

    @Override
    public ConfigValues config()
    {
        return config;
    }

    /** The configured duration, in seconds. */
    public int setSeconds()
    {
        return this.setSeconds;
    }

    /**
     * Zero remaining ticks means idle. An expired countdown and an aborted one look the same here.
     */
    public boolean isRunning()
    {
        return this.remainingTicks > 0;
    }

    /** Whether this clock's pulse is currently running. */
    public boolean isPulsing()
    {
        return this.pulseTicksRemaining > 0;
    }

    /** The number to show on the display, per the count-up setting. */
    public int displaySeconds()
    {
        if (!this.isRunning())
        {
            // When idle the display shows the starting value: 0 when counting up, the full
            // duration when counting down.
            return this.config.get(COUNT_UP) ? 0 : this.setSeconds;
        }
        return ClockTime.displaySeconds(ClockTime.secondsFromTicks(this.remainingTicks), this.setSeconds, this.config.get(COUNT_UP));
    }

    /** The comparator signal, 0-15. */
    public int comparatorSignal()
    {
        return ClockTime.comparatorSignal(this.remainingTicks, ClockTime.toTicks(this.setSeconds));
    }

    /**
     * Adjusts the configured duration, ignored mid-countdown.
     *
     * @return whether the duration changed
     */
    public boolean adjust(int deltaSeconds)
    {
        // Refused mid-countdown because the comparator signal measures remaining ticks against the
        // current duration.
        if (this.isRunning())
        {
            return false;
        }

        int next = ClockTime.adjust(this.setSeconds, deltaSeconds);
        if (next == this.setSeconds)
        {
            return false;
        }
        this.setSeconds = next;
        this.setChanged();
        this.syncToClients();
        return true;
    }

    /** Starts the countdown, or aborts it. @return whether the clock is now running */
    public boolean toggle()
    {
        // Aborting zeroes the countdown directly, so no pulse starts. Only a decrement to zero in
        // serverTick starts one.
        this.remainingTicks = this.isRunning() ? 0 : ClockTime.toTicks(this.setSeconds);
        this.setChanged();
        this.syncToClients();
        return this.isRunning();
    }

    /**
     * Advances one server tick — the countdown, then the pulse.
     *
     * <p>Clients are only synced when the shown second changes or the
     * countdown expires.
     *
     * @return whether the countdown just expired and the pulse started
     */
    public boolean serverTick()
    {
        boolean expired = false;

        // Because of the else, the pulse never counts down on the tick it starts, nor while a
        // restarted countdown runs. A restart during a pulse freezes it until the next expiry
        // overwrites it.
        if (this.remainingTicks > 0)
        {
            int shownBefore = ClockTime.secondsFromTicks(this.remainingTicks);
            this.remainingTicks--;
            if (this.remainingTicks == 0)
            {
                this.pulseTicksRemaining = this.config.get(PULSE_TICKS);
                expired = true;
            }
            // Syncing every tick would send a block update every tick, so only a changed second or
            // the expiry is sent.
            if (expired || ClockTime.secondsFromTicks(this.remainingTicks) != shownBefore)
            {
                this.setChanged();
                this.syncToClients();
            }
        }
        else if (this.pulseTicksRemaining > 0)
        {
            this.pulseTicksRemaining--;
            if (this.pulseTicksRemaining == 0)
            {
                // The end of the pulse is saved but not synced. Clients see it with the next sync.
                this.setChanged();
            }
        }

        return expired;
    }

    @Override
    protected void syncToClients()
    {
        // Has no effect before the level is set and on the client side.
        if (this.level != null && !this.level.isClientSide)
        {
            BlockState state = this.getBlockState();
            this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, this.config.save(registries));
        tag.putInt(KEY_SET, this.setSeconds);
        tag.putInt(KEY_REMAINING, this.remainingTicks);
        tag.putInt(KEY_PULSE, this.pulseTicksRemaining);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.loadAdditional(tag, registries);
        this.config.load(registries, tag.getCompound(KEY_CONFIG));
        // The remaining and pulse ticks load as stored. A missing key reads as 0, which means
        // idle.
        this.setSeconds = tag.contains(KEY_SET) ? ClockTime.clamp(tag.getInt(KEY_SET)) : DEFAULT_SET_SECONDS;
        this.remainingTicks = tag.getInt(KEY_REMAINING);
        this.pulseTicksRemaining = tag.getInt(KEY_PULSE);
    }
}
