/*
 * Sends match-proposal (invite) actions, stats requests and match requests to the sync server.
 * Each proposal action builds a JSON body and posts it to Matches/Propose through a SyncController
 * JSON task with a progress dialog. Its reply handler pulls the "Proposal" object, updates
 * BaseApplication.chatStore and broadcasts an "ir.telvorix.app.invitation.sync" intent. That
 * intent carries failed=true when the Proposal is missing or has a "failed" key, and otherwise
 * carries counters plus the affected invite id. Every URL comes from buildSyncUrl, which places
 * the path after BaseApplication.baseUrl and adds a "/ui:json" suffix.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;

import app.chat.ChatTable;
import app.core.BaseApplication;
import app.core.ProposalUtils;
import app.core.SyncController;
import app.core.UrlBuilder;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.data.StringUtils;
import app.game.GameInvitesFragment;
import app.game.MatchRequestHandler;
import app.json.JsonUtils;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

public final class InviteManager extends UrlBuilder {
    /**
     * Both constants are 0; DEFAULT_FLAG is defined as DEFAULT_STATE, so the two stay equal.
     */
    public static final int DEFAULT_STATE = 0;
    public static final int DEFAULT_FLAG = DEFAULT_STATE;

    public InviteManager() {
        super();
    }

    /**
     * Marks a proposal as canceled on the server. Only a successful reply removes the local chat
     * entry and broadcasts offers=1, invites=1 and canceled=inviteId. A failed reply broadcasts
     * failed=true and leaves the entry in place.
     */
    public static void cancelInvite(final String inviteId) {
        final JSONObject put = JsonUtils.put(new JSONObject(), "proposal_id", inviteId);
        final JSONObject put2 = JsonUtils.put(put, "proposal_state", "canceled");
        final ProgressDialogBuilder progressDialog = DialogUtils.createProgressDialog(R.string.str_online_games_invite_sending_request, BaseApp.appContext);
        final String buildSyncUrl = buildSyncUrl("Matches/Propose");
        // Replies are handled only as text; onBytes is left empty in every handler in this class.
        final RequestTask task = SyncController.createJsonTask(new ResponseHandler(BaseApp.appContext) {
            @Override
            public final void onText(final String s) {
                final JSONObject object = JsonUtils.getObject("Proposal", SyncController.parseJsonObject(s));
				final Intent intent = new Intent("ir.telvorix.app.invitation.sync");
				if (object == null || object.has("failed")) {
					intent.putExtra("failed", true);
				}
				else {
					intent.putExtra("offers", 1);
					intent.putExtra("invites", 1);
					intent.putExtra("canceled", inviteId);
					BaseApplication.chatStore.deleteChat(inviteId);
				}
				BaseApp.broadcastIntent(null, intent);
            }

            @Override
            public final void onBytes(final byte[] array) {
            }
        });
        // The progress dialog and the body are attached before execute, so the started task
        // already has them.
        task.progressBuilder = progressDialog;
        task.setParams(put2);
        task.execute(new String[] { buildSyncUrl });
    }

    /**
     * Expired invites are removed locally without contacting the server. Any other invite,
     * including one with no local entry, is marked deleted on the server first.
     */
    public static void deleteInvite(final String inviteId) {
        final ChatTable backupSync = BaseApplication.chatStore;
        final JSONObject chat = backupSync.getChat(inviteId);
        if (chat != null && GameInvitesFragment.getInviteStatus(chat).equals("expired")) {
            backupSync.deleteChat(inviteId);
            final Intent intent = new Intent("ir.telvorix.app.invitation.sync");
            intent.putExtra("offers", 1);
            intent.putExtra("invites", 1);
            intent.putExtra("deleted", inviteId);
            BaseApp.broadcastIntent(null, intent);
            // Returning here keeps the expired path from also posting a server request.
            return;
        }
        final JSONObject put = JsonUtils.put(new JSONObject(), "proposal_id", inviteId);
        final JSONObject put2 = JsonUtils.put(put, "proposal_state", "deleted");
        final ProgressDialogBuilder progressDialog = DialogUtils.createProgressDialog(R.string.str_online_games_invite_sending_request, BaseApp.appContext);
        final String buildSyncUrl = buildSyncUrl("Matches/Propose");
        final RequestTask task = SyncController.createJsonTask(new ResponseHandler(BaseApp.appContext) {
            @Override
            public final void onText(final String s) {
                final JSONObject object = JsonUtils.getObject("Proposal", SyncController.parseJsonObject(s));
                final Intent intent = new Intent("ir.telvorix.app.invitation.sync");
                if (object == null || object.has("failed")) {
                    intent.putExtra("failed", true);
                }
                else {
                    final String proposalId = ProposalUtils.getProposalId(object);
                    // The local entry is deleted only when the server echoes the same proposal id.
                    // The deleted broadcast below is still sent on any non-failed reply.
                    if (proposalId != null && proposalId.equals(inviteId)) {
                        BaseApplication.chatStore.deleteChat(inviteId);
                    }
                    intent.putExtra("offers", 1);
                    intent.putExtra("invites", 1);
                    intent.putExtra("deleted", inviteId);
                }
                BaseApp.broadcastIntent(null, intent);
            }

            @Override
            public final void onBytes(final byte[] array) {
            }
        });
        task.progressBuilder = progressDialog;
        task.setParams(put2);
        task.execute(new String[] { buildSyncUrl });
    }

    /**
     * Rejecting sends proposal_state rejected. Unlike cancel and delete, the success broadcast
     * sets only invites=1, not offers.
     */
    public static void rejectInvite(final String inviteId) {
        final JSONObject put = JsonUtils.put(new JSONObject(), "proposal_id", inviteId);
        final JSONObject put2 = JsonUtils.put(put, "proposal_state", "rejected");
        final ProgressDialogBuilder progressDialog = DialogUtils.createProgressDialog(R.string.str_online_games_invite_sending_request, BaseApp.appContext);
        final String buildSyncUrl = buildSyncUrl("Matches/Propose");
        final RequestTask task = SyncController.createJsonTask(new ResponseHandler(BaseApp.appContext) {
            @Override
            public final void onText(final String s) {
                final JSONObject object = JsonUtils.getObject("Proposal", SyncController.parseJsonObject(s));
				final Intent intent = new Intent("ir.telvorix.app.invitation.sync");
				if (object == null || object.has("failed")) {
					intent.putExtra("failed", true);
				}
				else {
					intent.putExtra("invites", 1);
					intent.putExtra("rejected", inviteId);
					BaseApplication.chatStore.deleteChat(inviteId);
				}
				BaseApp.broadcastIntent(null, intent);
            }

            @Override
            public final void onBytes(final byte[] array) {
            }
        });
        task.progressBuilder = progressDialog;
        task.setParams(put2);
        task.execute(new String[] { buildSyncUrl });
    }

    /**
     * Proposes a match. game, type, opponent and text are sent as the game, type, opponent and text fields.
     */
    public static void sendInvite(final Context context, final String game, final String type, final String opponent, final String text, final ResponseHandler responseHandler) {
        final ProgressDialogBuilder progressDialog = DialogUtils.createProgressDialog(R.string.str_online_games_invite_sending, context);
        // Body fields are added through nested JsonUtils.put calls, innermost first: game, type,
        // opponent, then text.
        final JSONObject put = JsonUtils.put(JsonUtils.put(JsonUtils.put(JsonUtils.put(new JSONObject(), "game", game), "type", type), "opponent", opponent), "text", text);
        final String buildSyncUrl = buildSyncUrl("Matches/Propose");
        // The reply handler uses the application context; the caller's context only hosts the
        // progress dialog.
        final RequestTask task = SyncController.createJsonTask(new ResponseHandler(BaseApp.appContext) {
            @Override
            public final void onText(final String s) throws IOException {
                final JSONObject object = JsonUtils.getObject("Proposal", SyncController.parseJsonObject(s));
				final Intent intent = new Intent("ir.telvorix.app.invitation.sync");
				if (object == null || object.has("failed")) {
					intent.putExtra("failed", true);
				}
				else {
					intent.putExtra("offers", 1);
					// The returned Proposal is stored as a chat entry, so the new invite is kept
					// locally before the caller hears of it.
					BaseApplication.chatStore.saveChat(object);
				}
				BaseApp.broadcastIntent(null, intent);

				// The optional responseHandler is called after the broadcast and receives the
				// whole parsed reply, not only the Proposal object; s is parsed a second time for
				// it.
				if (responseHandler != null) {
					responseHandler.onJson(SyncController.parseJsonObject(s));
				}
            }

            @Override
            public final void onBytes(final byte[] array) {
            }
        });
        task.progressBuilder = progressDialog;
        task.setParams(put);
        task.execute(new String[] { buildSyncUrl });
    }

    /**
     * Requests one user's stats; uid is the user id and gameName the game name. A progress dialog appears
     * only when showProgress is true and a callback exists, and it uses the callback's context.
     */
    public static void openStats(final String uid, final String gameName, final UserStatsCallback callback, final boolean showProgress) {
        // Example: uid "42" and gameName "g" give the path Stats/View/game_name:g/uid:42, which is
        // placed before the /ui:json suffix.
        final String buildSyncUrl = buildSyncUrl("Stats/View/game_name:" + gameName + "/uid:" + uid);
        ProgressDialogBuilder builder;
        if (showProgress && callback != null) {
            builder = new ProgressDialogBuilder(callback.context);
        }
        else {
            builder = null;
        }
        // The JSON reply goes to a GameStateCallback built with the callback, game name, uid and
        // URL. callback may be null, in which case no dialog is set.
        final RequestTask createJsonTask = SyncController.createJsonTask(new GameStateCallback(BaseApp.appContext, callback, gameName, uid, buildSyncUrl));
        if (builder != null) {
            createJsonTask.progressBuilder = builder;
        }
        createJsonTask.execute(new String[] { buildSyncUrl });
    }

    /**
     * responseHandler must be non-null because its context hosts the progress dialog, which is
     * always shown. opponent is the opponent and gameName the game name.
     */
    public static void openVsStats(final String opponent, final String gameName, final ResponseHandler responseHandler) {
        final ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(responseHandler.context);
        // Example: opponent "u7" and gameName "g" give the path
        // Stats/Against/game_name:g/opponent:u7.
        final String buildSyncUrl = buildSyncUrl("Stats/Against/game_name:" + gameName + "/opponent:" + opponent);
        // GameStateNotifier receives the handler, game name, opponent and URL for processing the
        // reply.
        final RequestTask task = SyncController.createJsonTask(new GameStateNotifier(BaseApp.appContext, responseHandler, gameName, opponent, buildSyncUrl));
        task.progressBuilder = progressDialogBuilder;
        task.execute(new String[] { buildSyncUrl });
    }

    /**
     * Trims one leading and one trailing slash, then deletes every "//" pair outright, so
     * "/Matches/Propose/" becomes "Matches/Propose" and "a//b" becomes "ab". The result is passed
     * to StringUtils.joinParts after BaseApplication.baseUrl and "/", followed by "/ui:json".
     */
    public static String buildSyncUrl(String substring) {
        // Only a single slash is trimmed at each end: "//x" becomes "/x", and that lone slash
        // survives the replaceAll below.
        if (substring.startsWith("/")) {
            substring = substring.substring(1);
        }
        if (substring.endsWith("/")) {
            substring = substring.substring(0, substring.length() - 1);
        }
        return StringUtils.joinParts(new StringBuilder(), BaseApplication.baseUrl, "/", substring.replaceAll("//", ""), "/ui:json");
    }

    /**
     * Resends a stored invite with the same game, type, opponent and text, and drops the old chat
     * entry once the new proposal is acknowledged.
     */
    public static void resendInvite(final Context context, final String inviteId) {
        final JSONObject chat = BaseApplication.chatStore.getChat(inviteId);
        if (chat == null) {
            // A missing entry ends the resend with a toast and no request.
            BaseApp.toast("Invite Resend Failed : Item Not Founded");
            return;
        }
        final String group = JsonUtils.getString("text", chat);
        final String opponentId = ProposalUtils.getOpponentId(chat);
        // sendInvite saves the new Proposal and broadcasts before this handler's onJson runs, so
        // the old entry is deleted only after the new one is stored.
        sendInvite(context, JsonUtils.getString("game", chat), JsonUtils.getString("type", chat), opponentId, group, new ResponseHandler() {
            @Override
            public final void onText(final String text) {
            }

            @Override
            public final void onJson(final JSONObject jsonObject) {
                // ProposalUtils.getProposalId is applied to the whole parsed reply; a null id
                // keeps the old entry and shows a toast.
                if (ProposalUtils.getProposalId(jsonObject) != null) {
                    BaseApplication.chatStore.deleteChat(inviteId);
                }
                else {
                    BaseApp.toast("Invite Send Failed : Server Response Not Good");
                }
            }

            @Override
            public final void onBytes(final byte[] array) {
            }
        });
    }

    /**
     * game is the game and filter the filter, and the type is always single. The reply goes straight to
     * the given handler with no progress dialog.
     */
    public static void requestMatches(final String game, final String filter, final MatchRequestHandler matchRequestHandler) {
        // Example: game "g" and filter "f" give the path
        // Matches/Request/game:g/type:single/filter:f.
        final String url = buildSyncUrl("Matches/Request/game:" + game + "/type:single/filter:" + filter);
        SyncController.createJsonTask(matchRequestHandler).execute(new String[] { url });
    }

	@Override
	public final String getTarget() {
		// Fixed target name returned by this UrlBuilder.
		return "telvorix";
	}

	@Override
	public final String buildGetUrl(String action) {
		// Returns null, as do the two overrides below; the static methods here build their URLs
		// with buildSyncUrl instead.
		return null;
	}

	@Override
	public final String buildPostUrl(String action) {
		return null;
	}

	@Override
	public final String resolveUrl(String action) {
		return null;
	}
}
