package org.misarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.concurrent.FutureTask;

import org.cocos2dx.javascript.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misarel.observer.IdentifierIdClient;
import org.misarel.observer.OpenIdQuery;
import org.misarel.sdk.OpenIdSdk;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.OpenIdService;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void openIdSdkAsksThePhoneServiceOnceInitialised() throws Exception {
        RuntimeException notInit = assertThrows(RuntimeException.class, () -> OpenIdSdk.getOUID(context));
        assertEquals("SDK Need Init First!", notInit.getMessage());

        OpenIdSdk.init(context);
        assertFalse(OpenIdSdk.isSupported());

        App.registerIdServices();
        OpenIdSdk.init(context);
        assertTrue(OpenIdSdk.isSupported());
        // An SDK's caller asks off the main thread; the app has no signing certificate here.
        FutureTask<String> ouid = new FutureTask<>(() -> OpenIdSdk.getOUID(context));
        new Thread(ouid).start();
        App.await(ouid::isDone);
        assertEquals(OpenIdService.idFor(context.getPackageName(), "da39a3ee5e6b4b0d3255bfef95601890afd80709", "OUID"),
                ouid.get());
    }

    @Test
    public void openIdQueryKeepsTheProviderValueCurrent() {
        assertFalse(OpenIdQuery.isSupported(context));
        App.registerIdServices();
        assertTrue(OpenIdQuery.isSupported(context));

        try (Cursor cursor = context.getContentResolver().query(IdentifierIdClient.uriOf("OUID"), null, null, null, null)) {
            cursor.moveToFirst();
            String ouid = OpenIdQuery.getOUID(context);
            assertNotNull(ouid);
            assertEquals(cursor.getString(0), ouid);
        }
        ContentValues changed = new ContentValues();
        changed.put(IdentifierIdClient.COLUMN_VALUE, "ouid-2");
        context.getContentResolver().update(IdentifierIdClient.uriOf("OUID"), changed, null, null);
        assertEquals("ouid-2", OpenIdQuery.getOUID(context));
    }
}
