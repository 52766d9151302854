/*
 * Builds the luck SDK's page event names by putting the shared prefix before each page's own name,
 * so the luck page's fail event is "luck_sdk_luck_page_fail".
 */
package a.a.a.a;

/** Event names of the luck SDK's pages. */
public class EventName {
    /** The prefix of the pages' event names. */
    public static final String PREFIX = "luck_sdk_";
    /** Builds page event names; it starts as the prefix, and its users cut it back to it. */
    public static final StringBuilder BUILDER = new StringBuilder(PREFIX);

    /** The page-fail event of the luck draw page. */
    public static String getLuckPageFail() {
        return PREFIX + "luck_page_fail";
    }

    /** The page-fail event of the cash-out page. */
    public static String getCashOutPageFail() {
        return PREFIX + "cash_out_page_fail";
    }
}
