/*
 * Only the field names matter: AppsFlyerProxy reads them by reflection as the keys to keep.
 */
package os.sdk.usersource.usersourcesdk.params;

/** The attribution values kept, each field named as AppsFlyer's conversion data names it. */
public class BuyChannelParams {
    public String af_status;
    public String media_source;
    public String campaign;
}
