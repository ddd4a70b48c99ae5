package app.core;

import org.json.JSONObject;

/**
 * Reads a match proposal (a friendly invite): its id, and the other party of the current user.
 */
public final class ProposalUtils {

    /**
     * The proposal id of a proposal record, or of a whole reply that holds it under "Proposal".
     */
    public static String getProposalId(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject proposal = json.optJSONObject("Proposal");
        return BaseDatabase.getCode(proposal != null ? proposal : json);
    }

    /**
     * The receiver when the current user sent the invite, else the sender.
     */
    public static String getOpponentId(JSONObject invite) {
        String sender = BaseDatabase.getSenderCode(invite);
        if (sender != null && sender.equals(BaseApplication.remoteSync.getCode())) {
            return BaseDatabase.getReceiverCode(invite);
        }
        return sender;
    }
}
