package unity;

import android.app.Activity;

/** Stand-in for the Unity player's activity: a plain Activity, with no engine and no player view. */
public class UnityPlayerActivity extends Activity {
}
