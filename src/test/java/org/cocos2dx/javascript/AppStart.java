package org.cocos2dx.javascript;

import android.content.Context;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.misarel.observer.OpenIdQuery;
import org.misarel.sdk.OpenIdSdk;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: Robolectric is the host. `mvn test -Dtest=AppStart` launches AppActivity with the
 * stand-ins started and the settings pointed at them, and prints the app's log on the console.
 * Not a test: surefire's default patterns leave it out of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        App.registerIdServices();
        AppActivity activity = App.launch();

        // The device-ID SDKs, as their callers use them (off the main thread).
        Context context = activity.getApplicationContext();
        OpenIdSdk.init(context);
        FutureTask<String> ouid = new FutureTask<>(() -> OpenIdSdk.getOUID(context));
        new Thread(ouid).start();
        App.await(ouid::isDone);
        System.out.println("OpenIdSdk supported=" + OpenIdSdk.isSupported() + " OUID=" + ouid.get());
        System.out.println("OpenIdQuery supported=" + OpenIdQuery.isSupported(context)
                + " OUID=" + OpenIdQuery.getOUID(context));
    }
}
