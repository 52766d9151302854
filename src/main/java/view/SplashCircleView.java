/*
 * Draws a filled circle centred on a white view and lays that view over the whole content of the
 * game's activity until onUnityInited removes it. The static showing field allows at most one
 * splash at a time. unityUpIn stops a splash from appearing again in an activity where Unity has
 * already started. Both methods post their work to the UI thread, so a show followed by an init
 * runs in that order there.
 */
package view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.view.View;

import unity.SdkActivity;

/** The splash: one solid circle on white over the game's screen while Unity starts. */
public class SplashCircleView extends View {
    private static SplashCircleView showing;
    /** The activity in which Unity is up. */
    private static Activity unityUpIn;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SplashCircleView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        paint.setColor(0xFFFF9800);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the shorter side, so a 1080 by 1920 view gives centre (540,
        // 960) and radius 270.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 4f, paint);
    }

    /** Puts the splash over the activity's content, unless Unity is up there already. */
    static void show(Activity activity) {
        activity.runOnUiThread(() -> {
            if (showing == null && unityUpIn != activity) {
                showing = new SplashCircleView(activity);
                activity.addContentView(showing, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /** Unity is up: a splash that shows goes, and the game's activity is told. */
    public static void onUnityInited() {
        SdkActivity activity = SdkActivity.activity;
        // Set before posting, so a show whose posted check runs after this finds Unity already up
        // and adds nothing.
        unityUpIn = activity;
        activity.runOnUiThread(() -> {
            if (showing != null) {
                ((ViewGroup) showing.getParent()).removeView(showing);
                showing = null;
                // Called only when a splash was actually removed, so it never fires if no splash
                // showed.
                activity.splashFinished();
            }
        });
    }
}
