package a.a.a.c;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The app's context and its sign, one helper a process. */
public class a_2 {
    private static final a_2 instance = new a_2();
    /** The application context of the latest a(Context) call. */
    public Context a;

    public static a_2 a(Context context) {
        instance.a = context.getApplicationContext();
        return instance;
    }

    /** The MD5 digest of the app's signing certificate in hex, or null where it has none. */
    public String a() {
        try {
            Signature[] signatures = a.getPackageManager()
                    .getPackageInfo(a.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
