// Stand-in for DataFixerUpper's MapEncoder: writes a value as entries of a record.
package com.mojang.serialization;

public interface MapEncoder<A> {
    <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);
}
