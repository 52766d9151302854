/*
 * AlMaxMgr calls these methods on the web screen by method name, else on the game's activity.
 */
package os.sdk.ad.med.listener;

/** Shows a loading window while a rewarded video loads. */
public interface LoadingRewardVideoView {
    boolean isShowing();

    void showLoadingRewardVideoWindow();

    void hideLoadingRewardVideoWindow();
}
