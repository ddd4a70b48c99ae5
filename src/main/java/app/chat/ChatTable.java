/*
 * Keeps the messenger's local records: chat and settings rows in the base table, and messages in a
 * "_chats" table keyed by "_code". Sync payloads enter through applySync, which writes these
 * stores and the encrypted discussion list, then broadcasts which parts changed. Readers build SQL
 * WHERE clauses from ConfigStore helpers to page a conversation, find the settings between two
 * users, or turn a code into a display record. Static helpers read block state and history markers
 * from single records, and isAllowed decides visibility from the root flag, ownership, level and
 * allowed codes.
 */
package app.chat;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core2.BaseApp;
import app.data.ConfigStore;
import app.data.StringUtils;
import app.json.JsonUtils;
import app.net.SqliteHelper;
import app.profile.UserProfile;
import app.social.ContactsDatabase;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class ChatTable extends BaseDatabase {
    /**
     * Wraps the key in the new-msg marker; for key "42" the result is "new-msg[42]".
     */
    public static String newMessageKey(String key) {
        return StringUtils.CONCAT("new-msg[", key, "]");
    }

    @Override
    public final JSONObject findByKey(String key) {
        // Looks in the base table first, then falls back to the "_chats" row with this code, so a
        // message code also resolves. A null key or missing store gives null.
        JSONObject json = super.findByKey(key);
        if(json == null) {
            if(key != null && this.store != null) {
                return this.store.queryOne("_chats", ConfigStore.codeClause(key));
            }
            json = null;
        }

        return json;
    }

    /**
     * Resolves a display record for a code, in this order: the built-in "System" and "Admins"
     * channels, this app's own tag as a channel titled app_title, the DiscussionsFragment placeholder, then the
     * chat table. Only when all of these miss are the remote contact and the local contacts table
     * tried. Those results get a "title" and "isUser" = 1, while earlier hits are returned as they
     * are. Returns null when nothing matches.
     */
    public final JSONObject getContactInfo(String code) {
        if(code == null) {
            return null;
        }

        JSONObject result = new JSONObject();
        JSONObject profile;
        String title;

        // The two fixed channel codes get a record built here; nothing is read from any store.
        if(code.equals("System") || code.equals("Admins")) {
            title = code.equals("System") ? "System" : "Admins";
            profile = JsonUtils.put(JsonUtils.put(JsonUtils.put(result, "code", code), "title", title), "category", "Channels");
        }
        else if(BaseApplication.appTag != null && code.equals(BaseApplication.appTag)) {
            result = JsonUtils.put(result, "code", code);
            title = BaseApp.getResourceString(R.string.app_title);
            profile = JsonUtils.put(JsonUtils.put(result, "title", title), "category", "Channels");
        }
        else if(DiscussionsFragment.placeholder != null && DiscussionsFragment.placeholder.has(code)) {
            profile = JsonUtils.getObject(code, DiscussionsFragment.placeholder);
        }
        else {
            profile = this.findByKey(code);
        }

        if(profile != null) {
            return profile;
        }

        // A contact known to remoteSync is used before the contacts table, with its display name
        // as the title.
        JSONObject contact = BaseApplication.remoteSync.getUserObject(code);
        if(contact != null) {
            profile = JsonUtils.put(contact, "title", UserProfile.getDisplayName(contact));
        }
        else {
            ContactsDatabase contacts = BaseApplication.contactsStore;
            // quotes are doubled so the code stays one SQL literal
            String where = StringUtils.combine("`code`='" + code.replace("'", "''") + "'", " AND ( `code` != '' AND `code` IS NOT NULL )");
            // A null result here means no contact row matched, and the lookup ends with null.
            profile = SqliteHelper.cursorToJson(contacts.store.select("contacts", "*", where, null));
            if(profile == null) {
                return null;
            }

            profile = JsonUtils.put(profile, "title", JsonUtils.getString("name", profile));
        }

        // The isUser flag set here is what getSettingsOrChat checks to choose the per-user
        // settings query.
        result = JsonUtils.put(profile, "isUser", 1);
        return result;
    }

    /**
     * For a user record (one with isUser, as getContactInfo adds), this uses the pair query
     * getSettingsFor. Otherwise it uses the record's own "settings" object, or failing that the
     * row loadSettings finds with category "settings".
     */
    public final JSONObject getSettingsOrChat(JSONObject source) {
        JSONObject settings = null;
        if(source.has("isUser")) {
            settings = this.getSettingsFor(BaseDatabase.getKeyOf(source));
        }
        else {
            JSONObject chat = JsonUtils.getObject("settings", source);
            if(chat == null) {
                chat = this.loadSettings(BaseDatabase.getCode(source), "settings", null);
            }
            settings = chat;
        }
        return settings;
    }

    /**
     * Returns one page of up to 10 messages, newest first, for a conversation. A non-null target
     * is added as an extra AND condition before the ordering.
     */
    public final JSONObject[] queryMessages(String code, int offset, String target) {
        if(code == null) {
            return null;
        }

        // The base match is messages the user wrote into code's discussion, or anything code
        // wrote.
        String ownerType = ConfigStore.discussionFilter(code);
        String myCode = BaseApplication.remoteSync.getCode();
        StringBuilder builder = StringUtils.joinBuilder("( " + ownerType + " AND " + ConfigStore.userClause(myCode) + " )", " OR ");
        String where = builder.append(ConfigStore.userClause(code)).toString();

        // For the user's own code the OR branch would match every own message, so only own
        // messages in one's own discussion are kept.
        if(code.equals(BaseApplication.remoteSync.getCode())) {
            ownerType = ConfigStore.discussionFilter(code);
            where = ownerType + " AND " + ConfigStore.userClause(code);
        }

        where = "( " + where + " ) AND " + ConfigStore.categoryClause("Message");
        where = StringUtils.combine(target != null ? StringUtils.concatWith(where, " AND ", target) : where, " ORDER BY `_create` DESC");
        // offset counts rows, not pages: offset 20 gives "LIMIT 10 OFFSET 20", which is the third
        // page.
        String limit = StringUtils.concatNumber("LIMIT 10 OFFSET ", offset);
        return this.store.queryJsonRows("_chats", where, limit);
    }

    @Override
    public final void initTable() {
        this.prepareBaseTables();
        // "_chats" reuses the base column set but drops "_id" and makes "_code" the primary key,
        // so each message code can appear only once.
        ContentValues columns = new ContentValues(ConfigStore.columns);
        columns.remove("_id");
        columns.put("_code", "NCHAR PRIMARY KEY");
        this.store.ensureTable("_chats", columns);
    }

    @Override
    public final boolean isChanged(JSONObject object, JSONObject old) {
        return false;
    }

    @Override
    public final boolean applySync(JSONObject data) {
        // Each part that changed adds an extra to this one intent. The intent is broadcast only if
        // at least one extra was set, and the same test decides the return value.
        final Intent intent = new Intent("ir.sample_vendor.Messenger.synced");

        String[] attrList = new String[] {"messages"};
        if(this.applyBasePayload(data)) {
            intent.putExtra("basics", 1);
        }

        // Messages are applied to "_chats", and the changed message codes travel with the intent
        // as updated_messages.
        if(this.applyKeys(data, attrList, "_chats")) {
            intent.putExtra("messages", 1);
            JSONObject messages = JsonUtils.getObject("messages", data);
            JsonUtils.keys(messages);

            String[] codes = JsonUtils.keys(messages);
            if(codes != null) {
                intent.putExtra("updated_messages", codes);
            }
        }

        if(this.applyKeys(data, new String[] {"items"}, null)) {
            intent.putExtra("items", 1);
        }

        String discs = JsonUtils.getString("discs", data);
        // An empty or missing discs string leaves the stored discussion file unchanged.
        if (JsonUtils.emptyToNull(discs) != null) {
            discs = JsonUtils.getString("discs", data);
            BaseApplication.storage.writeEncrypted(discs, "me_discs.xml");
            intent.putExtra("discs", 1);
        }

        Bundle extra = intent.getExtras();
        if(extra != null && extra.size() >= 1) {
            BaseApp.broadcastIntent(null, intent);
            return true;
        }

        return false;
    }

    /**
     * The settings row of a chat in the default table: its discussion is code and its category
     * the given one; a non-null writer also has to match.
     */
    public final JSONObject loadSettings(String code, String category, String writer) {
        if(code == null) {
            return null;
        }

        String where = ConfigStore.discussionFilter(code) + " AND " + ConfigStore.categoryClause(category);
        if(writer != null) {
            where = where + " AND " + ConfigStore.userClause(writer);
        }
        return this.store.queryOne(this.getTableName(), where);
    }

    /**
     * A sync section replaces the chat and settings records; the messages in "_chats" stay, as
     * each section only brings the new ones.
     */
    @Override
    public final void clear() {
        this.setup();
        this.store.deleteRows(this.getTableName(), null);
    }

    /**
     * Removes only the one message row with this code.
     */
    public final void deleteChat(String code) {
        this.store.deleteRows("_chats", ConfigStore.codeClause(code));
    }

    /**
     * Removes a whole conversation: every message in code's discussion plus every message code
     * wrote. This covers every row queryMessages can page for that code.
     */
    public final void clearChat(String code) {
        String expression = ConfigStore.userClause(code);
        this.store.deleteRows("_chats", "( " + ConfigStore.discussionFilter(code) + " OR " + expression + " )");
    }

    public final void saveChat(JSONObject data) {
        this.saveRecord("_chats", data);
    }

    public final JSONObject getChat(String key) {
        if(key == null) {
            return null;
        }

        return this.store.queryFirst("_chats", ConfigStore.codeClause(key),  null);
    }

    /**
     * The raw WHERE and LIMIT text go straight to the store; a null where returns null instead of
     * all rows.
     */
    public final JSONObject[] queryRaw(String where, String limit) {
        if(where == null) {
            return null;
        }

        return this.store.queryJsonRows("_chats", where, limit);
    }

    /**
     * Finds the Settings row between the user and code in either direction: the user's row in
     * code's discussion, or code's row in the user's discussion.
     */
    public final JSONObject getSettingsFor(String code) {
        if(code == null) {
            return null;
        }

        String myCode = BaseApplication.remoteSync.getCode();
        String mine = "( " + ConfigStore.userClause(myCode) + " AND " + ConfigStore.discussionFilter(code) + " )";
        String theirs = "( " + ConfigStore.userClause(code) + " AND " + ConfigStore.discussionFilter(myCode) + " )";

        String where = "( " + mine + " OR " + theirs + " ) AND " + ConfigStore.categoryClause("Settings");

        return this.store.queryOne(this.getTableName(), where);
    }

    @Override
    public final String getSyncAction() {
        return "ir.sample_vendor.Messenger.synced";
    }

    @Override
    public final String getPrefix() {
        return "messenger";
    }

    public static boolean isChanneled(JSONObject data) {
        String category = JsonUtils.getString("category", data);
        if(category == null) {
            return false;
        }

        if(category.equals("Channels")) {
            return true;
        }

        return false;
    }

    /**
     * Checks in this order. No data or no allowed list denies. Root, owner, a missing level or a
     * level of 0 or below allows. Otherwise the record's code or parent code must be a key of
     * allowedCodes, and failing that, the parent record is checked the same way.
     */
    @Override
    public final boolean isAllowed(JSONObject data) {
        if(data == null || this.allowedCodes == null) {
            return false;
        }

        if(BaseApplication.remoteSync.isRoot()) {
            return true;
        }

        else if(BaseDatabase.isOwner(null, data)) {
            return true;
        }

        String sessionId = BaseDatabase.getLevel(data);
        if(sessionId == null) {
            return true;
        }

        // A level that is not a number throws NumberFormatException here.
        long id = Long.valueOf(sessionId);
        if(id <= 0L) {
            return true;
        }

        String codeOf = BaseDatabase.getCode(data);
        String codeAlt = BaseDatabase.getParentCode(data);
        String[] codeList = JsonUtils.keys(this.allowedCodes);
        for(int i = 0; i < codeList.length; i++) {
            if(codeOf != null && codeList[i].equals(codeOf)) {
                return true;
            }
            else if(codeAlt != null && codeList[i].equals(codeAlt)) {
                return true;
            }
        }

        if(codeAlt != null) {
            // The recursion climbs parent codes until one matches or a record has no parent. A
            // parent that findByKey cannot find returns false at the null check.
            return this.isAllowed(this.findByKey(codeAlt));
        }

        return false;
    }

    /**
     * Returns -1 when no block entry is active, 1 when only the entry keyed by the current user's
     * code is active, 0 when only one other entry is active, and 2 when more than one is active.
     * An entry is active when its value is above -1. For example, {me: 5, other: -1} gives 1 and
     * {me: 5, other: 3} gives 2.
     */
    public static int getBlockState(JSONObject record) {
        String code = BaseApplication.remoteSync.getCode();
        JSONObject block = JsonUtils.getObject("block", record);
        String[] nameList = JsonUtils.keys(block);

        if(nameList == null) {
            return -1;
        }

        int state = -1;
        for(String name : nameList) {
            if(JsonUtils.getLong(name, block) <= -1L) {
                continue;
            }

            if(name.equals(code)) {
                state = state > -1 ? 2 : 1;
            }
            else {
                state = state > -1 ? 2 : 0;
            }
        }
        return state;
    }

    /**
     * history is either an object keyed by user code or a plain number. The object form yields the
     * current user's entry, or -1 if there is none. The plain form yields the number itself, and a
     * null post or one without history gives -1.
     */
    public static long getHistoryId(JSONObject post) {
        long result = -1;
        if(post != null) {
            String myCode = BaseApplication.remoteSync.getCode()
            ;
            if(!post.has("history")) {
                return -1;
            }

            else if(JsonUtils.getObject("history", post) != null) {
                JSONObject history = JsonUtils.getObject("history", post);
                if(history.has(myCode)) {
                    result = JsonUtils.getLong(myCode, history);
                }
            }
            else {
                result = JsonUtils.getLong("history", post);
            }
        }

        return result;
    }
}
