// Stand-in for Minecraft's ByteBufCodecs: stream codecs for primitives, strings, NBT, optionals and lists.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);

    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
            (buffer, tag) -> {
                try {
                    NbtIo.writeAnyTag(tag, new ByteBufOutputStream(buffer));
                } catch (IOException e) {
                    throw new IllegalStateException("cannot write tag: " + e.getMessage(), e);
                }
            },
            buffer -> {
                Tag tag;
                try {
                    // This stub reads with an unlimited heap, while Minecraft's COMPOUND_TAG codec
                    // caps the read with an NbtAccounter limit of 2 MiB.
                    tag = NbtIo.readAnyTag(new ByteBufInputStream(buffer), NbtAccounter.unlimitedHeap());
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read tag: " + e.getMessage(), e);
                }
                if (tag instanceof CompoundTag compound) {
                    return compound;
                }
                throw new IllegalStateException("expected a compound, got " + tag);
            });

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> {
            if (value.length() > maxLength) {
                throw new IllegalArgumentException("string longer than " + maxLength);
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }, buffer -> {
            int length = readVarInt(buffer);
            if (length < 0 || length > maxLength * 3 || length > buffer.readableBytes()) {
                // Minecraft reports a bad string byte count with Netty's DecoderException, while
                // this stub throws IllegalStateException, so code that catches DecoderException
                // will not catch this.
                throw new IllegalStateException("bad string byte count " + length);
            }
            String value = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
            buffer.skipBytes(length);
            if (value.length() > maxLength) {
                throw new IllegalStateException("string longer than " + maxLength);
            }
            return value;
        });
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buffer, v));
        }, buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buffer, values) -> {
            if (values.size() > maxSize) {
                throw new IllegalArgumentException("list longer than " + maxSize);
            }
            writeVarInt(buffer, values.size());
            values.forEach(value -> codec.encode(buffer, value));
        }, buffer -> {
            int count = readVarInt(buffer);
            if (count > maxSize) {
                throw new IllegalStateException("list longer than " + maxSize);
            }
            List<V> values = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                values.add(codec.decode(buffer));
            }
            return values;
        });
    }

    // The variable-length int of the protocol: 7 bits a byte, low bits first, high bit set while more follow.
    private static void writeVarInt(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
    }

    private static int readVarInt(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("var-int runs past five bytes");
    }
}
