package com.solbelia.client.render;

import com.solbelia.block.dust.PayloadReaderBlock;
import com.solbelia.block.dust.PayloadReaderBlockEntity;
import com.solbelia.core.color.HexColor;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.dust.PayloadKind;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lists what the reader is holding on its front face while it is powered:
 * player names, or team colour swatches with the team's name where known.
 *
 * <p>A list that grows past {@link #MAX_LINES} collapses into a "+N" tail.
 */
public class PayloadReaderRenderer implements BlockEntityRenderer<PayloadReaderBlockEntity> {
    /** Lines shown before the rest collapse into a "+N" tail. */
    private static final int MAX_LINES = 3;
    /** Colour of player name lines. */
    private static final int WHITE = 0xFFFFFF;
    /** Colour of the "+N" tail and the empty notice. */
    private static final int GREY = 0x808080;
    private static final float SURFACE_OFFSET = 0.505F;
    private static final float TEXT_SCALE = 0.01F;
    /**
     * The full-block character, drawn in the line's colour, acts as the colour swatch. The
     * trailing space separates it from the text.
     */
    private static final String SWATCH = "\u2588 ";

    private final Font font;

    public PayloadReaderRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(PayloadReaderBlockEntity reader, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = reader.getBlockState();
        // An unpowered reader shows nothing at all, not even the empty notice.
        if (!state.getValue(PayloadReaderBlock.POWERED)) {
            return;
        }

        // An empty payload says so rather than leaving the face blank.
        Payload payload = reader.payload();
        java.util.List<Line> lines = payload.isEmpty()
                ? List.of(new Line("no data", GREY))
                : describe(payload, reader.playerNames(), reader.teamNames(), font);

        pose.pushPose();
        pose.translate(0.5D, 0.5D, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(-state.getValue(PayloadReaderBlock.FACING).toYRot()));
        pose.translate(0.0F, 0.0F, SURFACE_OFFSET);
        pose.scale(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);

        // One pixel of spacing between lines. The block is centred vertically, so with a line
        // height of 10, four lines start at y=-20.
        int lineHeight = font.lineHeight + 1;
        float top = -(lines.size() * lineHeight / 2.0F);
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            float y = top + i * lineHeight;
            float x = -font.width(line.text()) / 2.0F;
            font.drawInBatch(line.text(), x, y, line.color(), false,
                    pose.last().pose(), buffer,
                    Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
        }
        pose.popPose();
    }

    /**
     * The payload as display lines: player entries by name, team entries as a
     * colour swatch with the team's name beside it when one is known, matched
     * by index.
     */
    private static java.util.List<Line> describe(Payload payload, java.util.List<String> playerNames,
            java.util.List<String> teamNames, Font font) {
        // The capacity covers MAX_LINES shown lines plus the optional "+N" tail.
        java.util.List<Line> lines = new ArrayList<>(MAX_LINES + 1);
        if (payload.kind() == PayloadKind.PLAYERS) {
            for (String name : playerNames) {
                // Entries beyond MAX_LINES are not drawn. addOverflow counts them from the full
                // total instead.
                if (lines.size() == MAX_LINES) {
                    break;
                }
                lines.add(new Line(name, WHITE));
            }
            // For example, five names show three lines plus "+2". Exactly three names get no tail.
            addOverflow(lines, playerNames.size());
            return lines;
        }

        int index = 0;
        for (int color : payload.colors()) {
            if (lines.size() == MAX_LINES) {
                break;
            }
            // Team names pair with colours by position. A missing name becomes "", which yields
            // the bare swatch line.
            String team = index < teamNames.size() ? teamNames.get(index) : "";
            // Each team line is tinted with that team's own colour.
            lines.add(new Line(withTeamName(HexColor.format(color), team, font), color));
            index++;
        }
        addOverflow(lines, payload.colors().size());
        return lines;
    }

    /**
     * A swatch and the colour code, with the team name between them when there
     * is one - truncated so the line stays within {@link #MAX_LINE_WIDTH}. With
     * no name the line is the bare swatch.
     */
    private static String withTeamName(String code, String team, Font font) {
        String bare = SWATCH + code;
        if (team.isBlank()) {
            return bare;
        }
        // The room left for the name after the swatch, the code and one separating space. For
        // example, 100 - 40 - 4 leaves 56 pixels.
        float budget = MAX_LINE_WIDTH - font.width(bare) - font.width(" ");
        if (budget <= 0.0F) {
            return bare;
        }
        // The cast rounds the budget down, so the fitted name never exceeds it. A name too wide
        // for even one character comes back empty.
        String fitted = font.plainSubstrByWidth(team, (int) budget);
        if (fitted.isEmpty()) {
            return bare;
        }
        // Same budget, so the line cannot cross MAX_LINE_WIDTH.
        return SWATCH + fitted + " " + code;
    }

    /** The widest a line may get, in font pixels (one block at TEXT_SCALE). */
    private static final float MAX_LINE_WIDTH = 100f;

    private static void addOverflow(java.util.List<Line> lines, int total) {
        // A tail is added only when the total exceeds MAX_LINES.
        if (total > MAX_LINES) {
            lines.add(new Line("+" + (total - MAX_LINES), GREY));
        }
    }

    /** One roster row: display text and its tint. */
    private record Line(String text, int color) {
    }
}
