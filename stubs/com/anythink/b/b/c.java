/*
 * Stand-in for the TopOn ad SDK's interstitial listener (obfuscated as com.anythink.b.b.c).
 * nj: loaded; g: closed; the others are kept as AdAgent overrides them.
 */
package com.anythink.b.b;

import com.anythink.core.b.a_2;
import com.anythink.core.b.l;

public interface c {
    void nj();

    void i(a_2 info);

    void h(a_2 info);

    void g(a_2 info);

    void f(l error);

    void f(a_2 info);

    void e(l error);

    void e(a_2 info);
}
