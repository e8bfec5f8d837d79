/*
 * Stand-in for the TopOn ad SDK's ad error (obfuscated as com.anythink.core.b.l); lq() is its text.
 */
package com.anythink.core.b;

public class l {

    private final String message;

    public l(String message) {
        this.message = message;
    }

    public String lq() {
        return message;
    }
}
