// Stand-in for Minecraft's WorldCoordinates: three absolute or ~relative coordinates.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class WorldCoordinates implements Coordinates {
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE =
            new SimpleCommandExceptionType(Component.translatable("argument.pos3d.incomplete"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_INT =
            new SimpleCommandExceptionType(Component.translatable("argument.pos.missing.int"));

    private final boolean[] relative;
    private final double[] values;

    private WorldCoordinates(boolean[] relative, double[] values) {
        this.relative = relative;
        this.values = values;
    }

    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        return new Vec3(relative[0] ? origin.x + values[0] : values[0],
                relative[1] ? origin.y + values[1] : values[1],
                relative[2] ? origin.z + values[2] : values[2]);
    }

    public static WorldCoordinates parseInt(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean[] relative = new boolean[3];
        double[] values = new double[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw ERROR_NOT_COMPLETE.createWithContext(reader);
                }
                reader.skip();
            }
            if (!reader.canRead()) {
                throw ERROR_EXPECTED_INT.createWithContext(reader);
            }
            if (reader.peek() == '~') {
                relative[i] = true;
                reader.skip();
                // A ~ offset is read with readInt here; Minecraft reads it with readDouble, so an
                // input like ~0.5 parses there but not here.
                values[i] = reader.canRead() && reader.peek() != ' ' ? reader.readInt() : 0;
            } else {
                values[i] = reader.readInt();
            }
        }
        return new WorldCoordinates(relative, values);
    }
}
