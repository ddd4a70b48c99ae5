/*
 * Builds the commerce endpoint and file URLs, putting every path under a commerce prefix on top of
 * SyncController's URL builders or BaseApplication.filesUrl.
 */
package app.commerce;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core.UrlBuilder;
import app.data.StringUtils;

public final class CommerceUrls extends UrlBuilder {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public static String getJsonPath(String name) {
        // Example: name "shop_subjects" gives filesUrl + "/COMMERCE/shop_subjects.json".
        return StringUtils.joinParts(new StringBuilder(), BaseApplication.filesUrl, "/COMMERCE/", name, ".json");
    }

    @Override
    public final String buildPostUrl(String code) {
        // Example: code "12" gives the minimal HTML URL for commerce/User/Purchase/item/12.
        return SyncController.buildMinimalHtmlUrl("commerce/" + StringUtils.concat("User/Purchase/item/", code));
    }

    @Override
    public final String buildGetUrl(String code) {
        return SyncController.buildMinimalHtmlUrl("commerce/" + StringUtils.concat("Show/item/", code));
    }

    /**
     * Goes through buildSyncUrl, so the same prefix and slash handling apply.
     */
    public static String buildAffiliationUrl(String path) {
        return buildSyncUrl("User/Affiliation/" + path);
    }

    public static String buildSyncUrl(String path) {
        // One leading slash is dropped so the join has no doubled separator. Example: "/Cart" and
        // "Cart" both give commerce/Cart.
        return SyncController.buildSyncUrl("commerce/" + (path.startsWith("/") ? path.substring(1) : path));
    }

    @Override
    public final String getTarget() {
        return "commerce";
    }

    @Override
    public final String resolveUrl(String path) {

        return null;
    }
}
