/*
 * Shared helpers for launching and reading. launch first clears the Unity message list and the
 * AppsFlyer event list, both kept between launches. It then runs SdkActivity through create, start
 * and resume, so sent() and events() hold only what came after.
 */
package unity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Launches the game screen as Android does, and reads what reached Unity and AppsFlyer since. */
final class Host {
    static ActivityController<SdkActivity> launch(Intent intent) {
        UnityPlayer.messages.clear();
        AppsFlyerLib.getInstance().events.clear();
        return Robolectric.buildActivity(SdkActivity.class, intent).setup();
    }

    static List<String> sent() {
        return UnityPlayer.messages;
    }

    static String unity(String method, String message) {
        // Builds the form the UnityPlayer stub records: unity("GetClassToUnity", "Shop") gives
        // CrossAndroidObject.GetClassToUnity(Shop).
        return "CrossAndroidObject." + method + "(" + message + ")";
    }

    static List<String> events() {
        return AppsFlyerLib.getInstance().events;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
