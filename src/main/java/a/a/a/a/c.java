package a.a.a.a;

/** Event names of the luck SDK's pages. */
public class c {
    /** The prefix of the pages' event names. */
    public static final String a = "luck_sdk_";
    /** Builds page event names; it starts as the prefix, and its users cut it back to it. */
    public static final StringBuilder b = new StringBuilder(a);

    /** The page-fail event of the luck draw page. */
    public static String a() {
        return a + "luck_page_fail";
    }

    /** The page-fail event of the cash-out page. */
    public static String b() {
        return a + "cash_out_page_fail";
    }
}
