// Stand-in for DataFixerUpper's Applicative: point, map and ap, and applying functions of 2..6 boxed arguments.
package com.mojang.datafixers.kinds;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> extends Kind1<F, Mu> {
    interface Mu extends Kind1.Mu {
    }

    <T, R> App<F, R> map(Function<? super T, ? extends R> func, App<F, T> ts);

    <A, R> App<F, R> ap(App<F, Function<A, R>> func, App<F, A> arg);

    default <A, B, R> App<F, R> apply2(BiFunction<A, B, R> f, App<F, A> a, App<F, B> b) {
        return ap(map(x -> (Function<B, R>) y -> f.apply(x, y), a), b);
    }
}
