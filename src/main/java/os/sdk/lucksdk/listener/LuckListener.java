/*
 * Implemented by the game. LuckMgr calls the resource URL methods from getEventEntryRes with
 * either the URL or a reason for failure.
 */
package os.sdk.lucksdk.listener;

/** Hears what happens on the luck draw page and of the event entry icon. */
public interface LuckListener {
    void luckDrawGetReward(String name, int amount);

    void closeLuckDraw();

    void getResourceUrlSuccess(String url);

    void getResourceUrlFailure(String error);
}
