/*
 * Stand-in for the TopOn ad SDK's rewarded video listener (obfuscated as com.anythink.c.b.c).
 * nu: loaded; n: reward earned; l: closed; the others are kept as AdAgent overrides them.
 */
package com.anythink.c.b;

import com.anythink.core.b.a_2;
import com.anythink.core.b.l;

public interface c {
    void nu();

    void g(l error);

    void l(a_2 info);

    void k(a_2 info);

    void j(a_2 info);

    void m(a_2 info);

    void a(l error, a_2 info);

    void n(a_2 info);
}
