// Stand-in for DataFixerUpper's Codec: primitives, lists, fields of a record, and mapped codecs.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Only BOOL, INT, LONG and STRING and the unit, listOf, xmap and fieldOf combinators exist here;
 * DataFixerUpper's Codec also has optionalFieldOf, dispatch, either and more primitives.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }

        @Override
        public String toString() {
            return "Bool";
        }
    };

    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }

        @Override
        public String toString() {
            return "Int";
        }
    };

    PrimitiveCodec<Long> LONG = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Long value) {
            return ops.createLong(value);
        }

        @Override
        public String toString() {
            return "Long";
        }
    };

    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }

        @Override
        public String toString() {
            return "String";
        }
    };

    static <A> Codec<A> unit(Supplier<A> defaultValue) {
        return MapCodec.unit(defaultValue).codec();
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> encoded = new ArrayList<>();
                List<DataResult.Error<T>> errors = new ArrayList<>();
                for (A value : input) {
                    DataResult<T> result = element.encodeStart(ops, value);
                    result.resultOrPartial().ifPresent(encoded::add);
                    result.error().ifPresent(errors::add);
                }
                DataResult<T> merged = ops.mergeToList(prefix, encoded);
                return errors.isEmpty() ? merged : withErrors(merged, errors);
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    List<T> failed = new ArrayList<>();
                    List<DataResult.Error<A>> errors = new ArrayList<>();
                    stream.forEach(item -> {
                        DataResult<A> result = element.parse(ops, item);
                        result.resultOrPartial().ifPresent(values::add);
                        result.error().ifPresent(e -> {
                            errors.add(e);
                            failed.add(item);
                        });
                    });
                    Pair<List<A>, T> pair = Pair.of(List.copyOf(values), ops.createList(failed.stream()));
                    return errors.isEmpty() ? DataResult.success(pair) : withErrors(DataResult.success(pair), errors);
                });
            }

            @Override
            public String toString() {
                return "ListCodec[" + element + "]";
            }
        };
    }

    private static <R> DataResult<R> withErrors(DataResult<R> result, List<? extends DataResult.Error<?>> errors) {
        Supplier<String> message = () -> errors.stream().map(DataResult.Error::message).collect(Collectors.joining("; "));
        return result.resultOrPartial()
                .map(value -> DataResult.error(message, value))
                .orElseGet(() -> DataResult.error(message));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return base.encode(from.apply(input), ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return base.decode(ops, input).map(pair -> pair.mapFirst(to));
            }

            @Override
            public String toString() {
                return base + "[xmapped]";
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> element = this;
        return new MapCodec<>() {
            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, element.encodeStart(ops, input));
            }

            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    // DataFixerUpper words this error as "No key" followed by the name and the
                    // map; this stub's message text differs.
                    return DataResult.error(() -> name + " is missing from " + input);
                }
                return element.parse(ops, value);
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + element + "]";
            }
        };
    }
}
