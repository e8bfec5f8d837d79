/*
 * Holds two process-wide volatile flags, so a write on one thread is seen by reads on other
 * threads.
 */
package org.misarel.core.service.aidl.client;

public class OpenIdStatus {

    public static volatile boolean supported;

    public static volatile boolean initialized;
}
