/*
 * AppsFlyerProxy calls the channel method on conversion success and the failure method with
 * AppsFlyer's error text.
 */
package os.sdk.usersource.usersourcesdk.lintener;

/** Hears the install's attribution from AppsFlyer. */
public interface AppsFlyerReturnListener {
    /** buttonEnable is true for a non-organic install. */
    void onAppsFlyerReturnChannel(boolean isDone, boolean buttonEnable);

    void onAppsFlyerReturnFailure(String error);
}
