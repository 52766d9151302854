/*
 * Holds one process-wide application context, replaced on each getInstance call. From it, getSign
 * reads the first signing certificate of the app's package and hashes it with MD5 into lowercase
 * hex.
 */
package a.a.a.c;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The app's context and its sign, one helper a process. */
public class AppHelper {
    private static final AppHelper instance = new AppHelper();
    /** The application context of the latest getInstance call. */
    public Context context;

    public static AppHelper getInstance(Context context) {
        // The application context is kept rather than the one passed in, so an activity given here
        // is not held past its life.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The MD5 digest of the app's signing certificate in hex, or null where it has none. */
    public String getSign() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed, and each of the 16 digest bytes becomes two hex
            // digits, so a result always has 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
