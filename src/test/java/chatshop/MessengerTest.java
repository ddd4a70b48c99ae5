package chatshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.signIn;
import static testsupport.TestSupport.sync;
import static testsupport.TestSupport.waitFor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.chat.DiscussionsFragment;
import app.chat.MessengerChatActivity;
import app.chat.PrivatePostView;
import app.core.BaseApplication;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import raldalia.views.BouncableScrollView;
import standin.MessengerRoutes;
import standin.StandInServer;
import telvorix.routers.RouterTempMessenger;

public class MessengerTest extends ChatShopTestBase {

    // Two users exchange messages through the server: B writes, the app's user finds B's chat in
    // the discussions list after a sync, opens it, reads and answers, and B receives the answer.
    // A swipe on B's post answers it once, with the next message alone; a cancelled swipe puts
    // the post back. Clearing the chat's history from the list removes its messages here.
    @Test
    public void twoUsersExchangeMessages() throws Exception {
        String me = BaseApplication.remoteSync.getCode();
        StandInServer.Session b = StandInServer.start().session("700");
        as(b, "messenger/chat/send", "new-msg[writer]=700&new-msg[discussion]=" + me + "&new-msg[category]=Message&new-msg[text]=Hello+from+B&new-msg[Designation]=Post_1");
        sync();

        MessengerChatActivity.selectedChatKey = null;
        RouterTempMessenger chats = Robolectric.buildActivity(RouterTempMessenger.class).setup().get();
        ListView list = chats.findViewById(R.id.Fallon_Layout_ListView);
        waitFor(() -> {
            ListView l = chats.findViewById(R.id.Fallon_Layout_ListView);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1 && !"Loading".equals(text(l.getAdapter().getView(0, null, l), R.id.TxtUserNumber));
        });
        list = chats.findViewById(R.id.Fallon_Layout_ListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("User 700", text(row, R.id.TxtUserName));
        assertEquals("Hello from B", text(row, R.id.TxtUserNumber));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ImgUpdatedItem).getVisibility());

        list.performItemClick(row, 0, 0);
        idle(600);
        assertEquals("700", MessengerChatActivity.selectedChatKey);
        View post = chats.findViewById(R.id.TxtPostText);
        assertEquals("Hello from B", ((TextView) post).getText().toString());

        ((EditText) chats.findViewById(R.id.EdTxtMessageText)).setText("Hi B");
        chats.findViewById(R.id.BtnSendMessage).performClick();
        waitFor(() -> shownSent(chats, "Hi B"));

        // the finger goes on moving after the 350 px that start the reply
        PrivatePostView bPost = (PrivatePostView) ((LinearLayout) chats.findViewById(R.id.LinComponentHolder)).getChildAt(0);
        touch(bPost, MotionEvent.ACTION_UP, 500, 400, 100, 50, 20);
        idle(100);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "raldaLia.action.post.replay".equals(i.getAction())).count());
        for (String answer : new String[] {"Re B", "Again"}) {
            ((EditText) chats.findViewById(R.id.EdTxtMessageText)).setText(answer);
            chats.findViewById(R.id.BtnSendMessage).performClick();
            waitFor(() -> shownSent(chats, answer));
        }
        touch(bPost, MotionEvent.ACTION_CANCEL, 500, 400);
        idle(100);
        assertEquals(0f, bPost.getX(), 0);
        assertTrue(((BouncableScrollView) chats.findViewById(R.id.ScrollComponentViewer)).scrollEnabled);

        JSONObject section = as(b, "user/update/last_update:1", null).getJSONObject("com_messenger");
        JSONObject messages = section.getJSONObject("messages");
        java.util.Map<String, JSONObject> sent = new java.util.HashMap<>();
        for (java.util.Iterator<String> it = messages.keys(); it.hasNext();) {
            JSONObject m = messages.getJSONObject(it.next());
            if (m.getString("writer").equals(me) && m.getString("discussion").equals("700"))
                sent.put(m.getString("text"), m);
        }
        assertTrue(sent.containsKey("Hi B"));
        assertEquals(bPost.getTag(), sent.get("Re B").getString("replay"));
        assertFalse(sent.get("Again").has("replay"));

        chats.onBackPressed();
        pick(chats, "700", R.id.action_menu_clean);
        assertEquals(0, BaseApplication.chatStore.queryMessages("700", 0, null).length);
    }

    // A user with no conversations opens the messenger: the pull brings none, and the list stays
    // empty instead of pulling again and again.
    @Test
    public void noConversationsPullOnce() throws Exception {
        signIn("9120000231");
        MessengerChatActivity.selectedChatKey = null;
        RouterTempMessenger chats = Robolectric.buildActivity(RouterTempMessenger.class).setup().get();
        waitFor(() -> chats.findViewById(R.id.Fallon_Layout_ListView) == null);
        endRequests();
        idle(600);
        assertNull(chats.findViewById(R.id.Fallon_Layout_ListView));
    }

    /** A touch gesture on a view: down at the first x, moves to the others, then the given action. */
    static void touch(View v, int end, float... xs) {
        for (int i = 0; i < xs.length; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, xs[xs.length - 1], 10, 0));
    }

    // The owner destroys a group from its menu: the group leaves the list, and stays out of it after a sync.
    @Test
    public void ownerDestroysGroup() throws Exception {
        MessengerRoutes.chats.put("g1", new JSONObject().put("code", "g1").put("title", "Class 5").put("category", "Groups")
                .put("user", BaseApplication.remoteSync.getCode()).put("create", 1).put("edit", 1));
        sync();
        RouterTempMessenger chats = openList("g1");
        pick(chats, "g1", R.id.action_menu_destroy);
        waitFor(() -> position(chats, "g1") < 0 && position(chats, "non") < 0);
        sync();
        assertEquals(-1, position(chats, "g1"));
    }

    // The owner clears a channel's history: the next sync brings its old post back to the store, but the channel shows none.
    @Test
    public void ownerClearsChannelHistory() throws Exception {
        String me = BaseApplication.remoteSync.getCode();
        MessengerRoutes.chats.put("c1", new JSONObject().put("code", "c1").put("title", "News").put("category", "Channels")
                .put("user", me).put("create", 1).put("edit", 1));
        as(StandInServer.start().session(me), "messenger/chat/send", "new-msg[discussion]=c1&new-msg[text]=Old+news&new-msg[Designation]=Post_2");
        sync();
        RouterTempMessenger chats = openList("c1");
        pick(chats, "c1", R.id.action_menu_clean);
        waitFor(() -> BaseApplication.chatStore.loadSettings("c1", "settings", null) != null);
        sync();
        assertEquals(1, BaseApplication.chatStore.queryMessages("c1", 0, null).length);
        ListView list = chats.findViewById(R.id.Fallon_Layout_ListView);
        int i = position(chats, "c1");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle(600);
        assertEquals("c1", MessengerChatActivity.selectedChatKey);
        assertNotNull(chats.findViewById(R.id.LinComponentHolder).findViewWithTag("NO_POST_ERROR"));
    }

    static RouterTempMessenger openList(String code) {
        MessengerChatActivity.selectedChatKey = null;
        RouterTempMessenger chats = Robolectric.buildActivity(RouterTempMessenger.class).setup().get();
        waitFor(() -> position(chats, code) >= 0);
        return chats;
    }

    /** The list row of a chat, or -1 while the list does not show it. */
    static int position(MessengerChatActivity a, String code) {
        ListView l = a.findViewById(R.id.Fallon_Layout_ListView);
        for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
            if (code.equals(((DiscussionsFragment.DiscussionItem) l.getAdapter().getItem(i)).code))
                return i;
        return -1;
    }

    /** Long-presses a chat's row and picks an item of its menu. */
    static void pick(MessengerChatActivity a, String code, int item) {
        ListView l = a.findViewById(R.id.Fallon_Layout_ListView);
        int i = position(a, code);
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(i, null, l), i, i);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // The answer shown sent: tagged with the server's code, full alpha, the sent tick on.
    static boolean shownSent(MessengerChatActivity a, String text) {
        android.widget.LinearLayout holder = a.findViewById(R.id.LinComponentHolder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            View v = holder.getChildAt(i);
            if (v instanceof PrivatePostView && text.equals(text(v, R.id.TxtPostText)) && !String.valueOf(v.getTag()).startsWith("Post_")
                    && v.findViewById(R.id.PostStatView_Sent).getVisibility() == View.VISIBLE && v.getAlpha() == 1f)
                return true;
        }
        return false;
    }
}
