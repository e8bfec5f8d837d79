/*
 * Stand-in for the TopOn ad SDK's ad info (obfuscated as com.anythink.core.b.a_2): the id of the
 * ad network that filled the ad.
 */
package com.anythink.core.b;

public class a_2 {

    private final int networkFirmId;

    public a_2(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }
}
