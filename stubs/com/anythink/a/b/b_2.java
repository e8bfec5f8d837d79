/*
 * Stand-in for the TopOn ad SDK's banner listener (obfuscated as com.anythink.a.b.b_2).
 * kN: loaded; the others are kept as AdAgent overrides them.
 */
package com.anythink.a.b;

import com.anythink.core.b.a_2;
import com.anythink.core.b.l;

public interface b_2 {
    void kN();

    void b(l error);

    void a(a_2 info);

    void c(a_2 info);

    void b(a_2 info);

    void c(l error);

    void d(a_2 info);
}
