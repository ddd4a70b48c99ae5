package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.request;
import static testsupport.TestSupport.waitFor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.json.JsonUtils;
import app.net.FileStorage;
import app.profile.UserProfile;
import app.profile.UserSync;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsTest extends AccountsTestBase {

    /** The device's phone book: name and number rows. */
    public static class PhoneBook extends ContentProvider {
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows)
                cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A friend who uses the app (profile name Reza) and a plain number in the phone book; returns the friend's code. */
    static String friendInPhoneBook() throws Exception {
        init();
        String friendPhone = newPhone();
        String friend = signIn(friendPhone);
        request(UserSync.profileUrl(), JsonUtils.put(JsonUtils.put(new JSONObject(), "user_profile[name]", "Reza"), "profile_picture", "img_charpaye_vl2"));
        // this device's own user, in a new session
        FileStorage.deleteFile(FileStorage.filesDir + "/users/point.xml");
        FileStorage.deleteFile(FileStorage.filesDir + "/users/" + friend + ".json");
        BaseApplication.started = false;
        init();
        signIn(newPhone());
        PhoneBook.rows = new String[][]{{"Ali Friend", "0" + friendPhone}, {"Plain Person", "+98 935 111 2233"}};
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        BaseApplication.contactsStore.contacts.checkContacts();
        waitFor(() -> friend.equals(JsonUtils.getString("code", JsonUtils.getObject("98-" + friendPhone, BaseApplication.contactsStore.contacts.listContacts()))));
        BaseApplication.remoteSync.getUserObject(friend);
        waitFor(() -> UserProfile.isUserCached(friend));
        return friend;
    }

    static View rowOf(LinearLayout list, String tag) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (tag.equals(list.getChildAt(i).getTag()))
                return list.getChildAt(i);
        return null;
    }

    // The phone book is listed, app users with their profile names; a search keeps the app users
    // whose number or name matches.
    @Test
    public void contactsListedAndSearched() throws Exception {
        String friend = friendInPhoneBook();
        calrizo.activities.Contacts screen = Robolectric.buildActivity(calrizo.activities.Contacts.class).setup().get();
        waitFor(() -> screen.contactsHolder.getChildCount() == 2);
        View row = rowOf(screen.contactsHolder, friend);
        assertEquals("Reza", ((TextView) row.findViewById(R.id.TxtUserName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.TxtUserNumber)).getText().toString().endsWith(" - Ali Friend"));
        assertEquals("Plain Person", ((TextView) rowOf(screen.contactsHolder, "+98 9351112233").findViewById(R.id.TxtUserName)).getText().toString());

        screen.searchEditText.setText("Ali");
        waitFor(() -> screen.contactsHolder.getChildCount() == 1 && rowOf(screen.contactsHolder, friend) != null);
        screen.searchEditText.setText("Plain");
        waitFor(() -> screen.contactsHolder.getChildCount() == 0);
    }

    // Picker for game invites: tapping an app user returns that user's code.
    @Test
    public void pickerReturnsTheUsersCode() throws Exception {
        String friend = friendInPhoneBook();
        android.content.Intent pick = new android.content.Intent().putExtra("SELECT_MODE", 1);
        lorretra.activities.Contacts screen = Robolectric.buildActivity(lorretra.activities.Contacts.class, pick).setup().get();
        waitFor(() -> rowOf(screen.contactsHolder, friend) != null && screen.loadingHolder.getVisibility() != View.VISIBLE);
        rowOf(screen.contactsHolder, friend).performClick();
        assertEquals(friend, raldalia.activities.Contacts.selectedNumber);
        assertTrue(screen.isFinishing());
    }

    // Tapping an app user shows the head to head stats of the two users over the list (a tap the
    // server answers with no data only tells so); back shows the list.
    @Test
    public void userRowShowsHeadToHeadStats() throws Exception {
        String friend = friendInPhoneBook();
        calrizo.activities.Contacts screen = Robolectric.buildActivity(calrizo.activities.Contacts.class).setup().get();
        waitFor(() -> rowOf(screen.contactsHolder, friend) != null && screen.loadingHolder.getVisibility() != View.VISIBLE);
        String root = BaseApplication.baseUrl;
        BaseApplication.baseUrl = root + "/gone";
        rowOf(screen.contactsHolder, friend).performClick();
        BaseApplication.baseUrl = root;
        waitFor(() -> screen.getString(R.string.str_no_server_response).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        rowOf(screen.contactsHolder, friend).performClick();
        waitFor(() -> screen.actionManagerLayout.getVisibility() == View.VISIBLE && screen.findViewById(R.id.TxtVsState) != null);
        assertEquals(screen.getString(R.string.str_game_not_played_yet), ((TextView) screen.findViewById(R.id.TxtVsState)).getText().toString());
        assertEquals("Reza", ((TextView) screen.findViewById(R.id.IncP2Profile).findViewById(R.id.TxtUserName)).getText().toString());
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.contactListScroll.getVisibility());
        assertEquals(View.INVISIBLE, screen.actionManagerLayout.getVisibility());
    }

    // Long-pressing an app user offers the contact actions; "profile picture" shows the user's picture.
    @Test
    public void userRowMenuShowsThePicture() throws Exception {
        String friend = friendInPhoneBook();
        calrizo.activities.Contacts screen = Robolectric.buildActivity(calrizo.activities.Contacts.class).setup().get();
        waitFor(() -> rowOf(screen.contactsHolder, friend) != null && screen.loadingHolder.getVisibility() != View.VISIBLE);
        screen.createContextMenu(rowOf(screen.contactsHolder, friend)).show();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_contact_photo));
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.str_profile_viewer), shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.img_charpaye_vl2, shadowOf(((android.widget.ImageView) dialog.findViewById(R.id.ImgImage)).getDrawable()).getCreatedFromResId());
    }
}
