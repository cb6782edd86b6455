// Stand-in for DataFixerUpper's Type: a data-fixer schema type (only ever passed as null here).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
