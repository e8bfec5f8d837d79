/*
 * Checks LiteAbstractAD's init task by running it directly on a RecordingAd subclass that records
 * the core it receives and any error code. One case confirms the core is built from the factory
 * and config. It is stored in the ad's core field before onCoreReady runs. The other checks the
 * error codes for a null factory and a null context.
 */
package com.qq.e.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.qq.e.comm.pi.POFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiteAbstractADTest {

    /** An ad that records what the init task hands it. */
    static class RecordingAd extends LiteAbstractAD {
        Core readyCore;
        Core fieldWhenReady;
        Integer error;

        @Override
        protected void onCoreReady(Core core) {
            readyCore = core;
            // Read inside the callback to show the field was already set when onCoreReady was
            // called.
            fieldWhenReady = this.core;
        }

        @Override
        protected void reportError(int code) {
            error = code;
        }
    }

    private static RecordingAd init(Context context, POFactory factory) {
        RecordingAd ad = new RecordingAd();
        // run() is called on the test thread, so the task has finished when init returns.
        new LiteAbstractAD$1(ad, context, "listener", "config", factory).run();
        return ad;
    }

    @Test
    public void coreIsStoredBeforeItIsReady() {
        POFactory factory = new POFactory() { };
        RecordingAd ad = init(RuntimeEnvironment.getApplication(), factory);
        assertSame(ad.core, ad.fieldWhenReady);
        assertSame(ad.core, ad.readyCore);
        assertSame(factory, ad.core.factory);
        assertEquals("config", ad.core.config);
        assertNull(ad.error);
    }

    @Test
    public void missingFactoryAndFailingCoreAreReported() {
        RecordingAd noFactory = init(RuntimeEnvironment.getApplication(), null);
        // A null factory is reported as 200102 and no core is stored.
        assertEquals(Integer.valueOf(200102), noFactory.error);
        assertNull(noFactory.core);

        // A null context leads to error 2001 and onCoreReady is never called.
        RecordingAd failing = init(null, new POFactory() { });
        assertEquals(Integer.valueOf(2001), failing.error);
        assertNull(failing.readyCore);
    }
}
