// Stand-in for DataFixerUpper's Applicative: point, map and ap, and applying functions of 2..6 boxed arguments.
package com.mojang.datafixers.kinds;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> extends Kind1<F, Mu> {
    interface Mu extends Kind1.Mu {
    }

    <A> App<F, A> point(A a);

    <T, R> App<F, R> map(Function<? super T, ? extends R> func, App<F, T> ts);

    <A, R> App<F, R> ap(App<F, Function<A, R>> func, App<F, A> arg);

    default <A, B, R> App<F, R> apply2(BiFunction<A, B, R> f, App<F, A> a, App<F, B> b) {
        return ap(map(x -> (Function<B, R>) y -> f.apply(x, y), a), b);
    }

    default <T1, T2, T3, R> App<F, R> apply3(Function3<T1, T2, T3, R> f, App<F, T1> t1, App<F, T2> t2,
            App<F, T3> t3) {
        return ap(apply2((a, b) -> (Function<T3, R>) c -> f.apply(a, b, c), t1, t2), t3);
    }

    default <T1, T2, T3, T4, R> App<F, R> apply4(Function4<T1, T2, T3, T4, R> f, App<F, T1> t1, App<F, T2> t2,
            App<F, T3> t3, App<F, T4> t4) {
        return ap(apply3((a, b, c) -> (Function<T4, R>) d -> f.apply(a, b, c, d), t1, t2, t3), t4);
    }

    default <T1, T2, T3, T4, T5, R> App<F, R> apply5(Function5<T1, T2, T3, T4, T5, R> f, App<F, T1> t1,
            App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {
        return ap(apply4((a, b, c, d) -> (Function<T5, R>) e -> f.apply(a, b, c, d, e), t1, t2, t3, t4), t5);
    }

    default <T1, T2, T3, T4, T5, T6, R> App<F, R> apply6(Function6<T1, T2, T3, T4, T5, T6, R> f, App<F, T1> t1,
            App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6) {
        return ap(apply5((a, b, c, d, e) -> (Function<T6, R>) g -> f.apply(a, b, c, d, e, g), t1, t2, t3, t4, t5), t6);
    }
}
