// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags, so codecs can write and read NBT.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        // Minecraft's NbtOps.createNumeric always gives a DoubleTag; here the boxed type picks the
        // tag, so createNumeric(5) gives an IntTag.
        if (value instanceof Integer i) return IntTag.valueOf(i);
        if (value instanceof Long l) return LongTag.valueOf(l);
        if (value instanceof Short s) return ShortTag.valueOf(s);
        if (value instanceof Byte b) return ByteTag.valueOf(b);
        if (value instanceof Float f) return FloatTag.valueOf(f);
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        if (input instanceof NumericTag numeric) return DataResult.success(numeric.getAsNumber());
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        if (input instanceof StringTag string) return DataResult.success(string.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        List<Tag> values = input.toList();
        if (!values.isEmpty() && values.stream().allMatch(t -> t instanceof ByteTag)) {
            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = ((ByteTag) values.get(i)).getAsByte();
            return new ByteArrayTag(bytes);
        }
        if (!values.isEmpty() && values.stream().allMatch(t -> t instanceof IntTag)) {
            return new IntArrayTag(values.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        }
        if (!values.isEmpty() && values.stream().allMatch(t -> t instanceof LongTag)) {
            return new LongArrayTag(values.stream().mapToLong(t -> ((LongTag) t).getAsLong()).toArray());
        }
        // Mixed element types reach ListTag.addAll, whose add throws UnsupportedOperationException
        // at the first element whose type differs. Minecraft's NbtOps instead wraps mixed elements
        // in compounds so they share one list type, and getStream unwraps them again.
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) return DataResult.success(new ArrayList<>(list).stream());
        if (input instanceof IntArrayTag ints) {
            return DataResult.success(java.util.Arrays.stream(ints.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        if (input instanceof LongArrayTag longs) {
            return DataResult.success(java.util.Arrays.stream(longs.getAsLongArray()).mapToObj(LongTag::valueOf));
        }
        if (input instanceof ByteArrayTag bytes) {
            List<Tag> out = new ArrayList<>();
            for (byte b : bytes.getAsByteArray()) out.add(ByteTag.valueOf(b));
            return DataResult.success(out.stream());
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(entry -> tag.put(entry.getFirst().getAsString(), entry.getSecond()));
        return tag;
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag compound) {
            return DataResult.success(compound.getAllKeys().stream()
                    .map(key -> Pair.of((Tag) StringTag.valueOf(key), compound.get(key))));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        if (list instanceof EndTag) return DataResult.success(createList(Stream.of(value)));
        return getStream(list).map(existing -> createList(Stream.concat(existing, Stream.of(value))));
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(key instanceof StringTag)) return DataResult.error(() -> "Key is not a string: " + key, map);
        if (map instanceof EndTag) {
            CompoundTag tag = new CompoundTag();
            tag.put(key.getAsString(), value);
            return DataResult.success(tag);
        }
        if (map instanceof CompoundTag compound) {
            CompoundTag tag = compound.copy();
            tag.put(key.getAsString(), value);
            return DataResult.success(tag);
        }
        return DataResult.error(() -> "Not a map: " + map, map);
    }

    // Writes an NBT tag in another data format.
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (input instanceof EndTag) return outOps.empty();
        if (input instanceof ByteTag b) return outOps.createNumeric(b.getAsByte());
        if (input instanceof NumericTag n) return outOps.createNumeric(n.getAsNumber());
        if (input instanceof StringTag s) return outOps.createString(s.getAsString());
        if (input instanceof CompoundTag c) {
            return outOps.createMap(c.getAllKeys().stream()
                    .map(key -> Pair.of(outOps.createString(key), convertTo(outOps, c.get(key)))));
        }
        return outOps.createList(getStream(input).result().orElseGet(Stream::empty).map(t -> convertTo(outOps, t)));
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
