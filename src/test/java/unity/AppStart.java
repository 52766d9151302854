/*
 * Starts the app the way Android would, as a Robolectric run driven by Maven, and asserts nothing.
 * The messages logged during startup show what reached Unity and AppsFlyer.
 */
package unity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as the host, as Android would: `mvn test -Pstart`. Not a test:
 * the log it prints shows what reached Unity and AppsFlyer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent is used, so the activity started is whichever one Android
        // would start.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume.
        Robolectric.buildActivity(launcher, launch).setup();
    }
}
