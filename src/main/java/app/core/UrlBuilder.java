package app.core;

/**
 * Base of the URL helpers of each server section (users, messenger, commerce, games, lms). The
 * host activities hand theirs out through getUrlBuilder().
 */
public abstract class UrlBuilder {

    /** The server section this builder addresses, e.g. "users" or "messenger". */
    public abstract String getTarget();

    public abstract String resolveUrl(String path);

    public abstract String buildPostUrl(String code);

    public abstract String buildGetUrl(String code);

    /** Where the result of an attempt at exam examCode is posted (limited tries). */
    public String resultUrl(String examCode) {
        return SyncController.buildSyncUrl("Lms/Exams/Results/eid:" + examCode);
    }

    /** The web page of an exam action, e.g. "stats_list" (the ranking; "/eid:<code>" follows). */
    public String buildExamUrl(String action) {
        return BaseApplication.baseUrl + "/Lms/Exams/" + action;
    }
}
