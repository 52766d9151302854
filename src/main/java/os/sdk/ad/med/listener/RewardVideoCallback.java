/*
 * Reached the same way as the loading view: on the web screen while it is open, else on the game's
 * activity.
 */
package os.sdk.ad.med.listener;

/** Hears when a rewarded video rewards and when it closes. */
public interface RewardVideoCallback {
    void rewardVideoReward();

    void rewardVideoClose();
}
