/*
 * Shows stored contacts as rows and lets the user search them from a text field placed in the
 * action bar. Loading and searching each start a fresh thread whose runnable launches a background
 * task, and that task posts runnables back to this activity's UI thread that work on its public
 * views. Only the latest thread is kept in loadThread, and a still-alive earlier one is
 * interrupted before a new one starts. With a SELECT_MODE extra, tapping a contact that has a code
 * stores that code in the static selectedNumber and closes the screen. A broadcast receiver that
 * lives from onResume to onPause reloads the list on each sync unless the search field has focus.
 */
package raldalia.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.BaseActivity;
import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.DialogUtils.ListBuilder;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

public class Contacts extends BaseActivity {

	public ImageView scrollUpImage;
	public ScrollView contactListScroll;
	public LinearLayout contactsHolder;
	public RelativeLayout loadingHolder;

	/**
	 * Holds the pick made in select mode: the tapped contact's code, set just before finish. It is
	 * static so it can still be read after this activity closes.
	 */
	public static String selectedNumber;
	public FrameLayout actionManagerLayout;
	public EditText searchEditText;
	public MenuItem searchMenuItem;
	/**
	 * Latest thread started by loadContacts or startSearch; each call interrupts it if still alive
	 * and then replaces it.
	 */
	public Thread loadThread = null;

	/**
	 * Puts contact rows into contactsHolder; showContacts replaces it for each new result set.
	 */
	public ListBuilder listLoader = new ListBuilder();
	/**
	 * Tracks focus of the search field so onKeyUp can turn Back into leaving search mode.
	 */
	public boolean searchFocused = false;
	public boolean selectMode = false;
	public ActionBar actionBar;
	public RelativeLayout searchLayout;
	public BroadcastReceiver syncReceiver;
	/**
	 * Optional callback for taps on rows that have a code, used only outside select mode.
	 */
	public ResponseHandler contactSelectListener;

	@SuppressLint("ResourceType")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fallon_activity_contacts);

		// Cleared before the extras are read, so a pick left by an earlier instance is not
		// returned again.
		Contacts.selectedNumber = null;
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// Only the key's presence turns select mode on; its value is never read.
			if (data.containsKey("SELECT_MODE")) {
				this.selectMode = true;
			}
		}

		actionManagerLayout = findViewById(R.id.FrmContactsActionManager);
		contactListScroll = (ScrollView) findViewById(R.id.Scrl_ContactList);

		contactsHolder = (LinearLayout) findViewById(R.id.LinContactsHolder);
		loadingHolder = findViewById(R.id.Rel_loadingHolder);
		scrollUpImage = findViewById(R.id.Img_ScrollUpImg);

		// Any event other than ACTION_DOWN on the list re-checks the scroll position to show or
		// hide the scroll-up image; returning true marks the event as consumed.
		contactsHolder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();

				if (action != MotionEvent.ACTION_DOWN) {
					scrollViewChanged();
				}
				return true;
			}
		});

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Contacts");

		TextWatcher fieldWatcher = new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Empty text starts no search, so clearing the field leaves the current rows in
				// place.
				if (s.length() == 0) {
					return;
				}

				// A trailing newline means Enter was pressed. Every newline is removed, e.g.
				// "ab\n" becomes "ab", and the keyboard is hidden. setText re-enters this watcher
				// with the cleaned text, which also starts a search.
				char last = s.charAt(s.length() - 1);
				if (last == '\n') {
					String key = "" + s;
					key = key.replace(String.valueOf(last), "");

					searchEditText.setText(key);
					AppUtils.inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				}

				// Each change starts a new search thread; startSearch interrupts the one before
				// it.
				startSearch(searchEditText.getText().toString());
			}

			@Override
			public final void afterTextChanged(Editable s) {

			}
		};

		View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View v, boolean hasFocus) {
				searchFocused = hasFocus;
			}
		};

		// Search field shown as the action bar's custom view
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		EditText field = new EditText(this);
		field.setTextColor(BaseApplication.getAppResources().getColor(android.R.color.white));
		field.setBackgroundResource(android.R.color.transparent);
		field.setGravity(Gravity.CENTER);
		field.setHint(R.string.str_search);
		// The fixed id 222 lets the field be found again in searchLayout below, so it must stay
		// unique in that layout.
		field.setId(222);
		field.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		field.addTextChangedListener(fieldWatcher);
		field.setOnFocusChangeListener(focusChange);
		layout.addView(field);

		searchLayout = layout;
		searchEditText = searchLayout.findViewById(222);
	}

	@Override
	public final void onPause() {
		// Nulling the field lets onResume register a fresh receiver. If unregistering throws, the
		// exception is ignored and the field stays set, so onResume registers nothing new.
		if (syncReceiver != null) {
			try {
				unregisterReceiver(syncReceiver);
				syncReceiver = null;
			} catch (Exception e) {

			}
		}

		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The receiver exists only while the screen is resumed, and it skips reloading while the
		// search field has focus so search results are not replaced during typing.
		if (syncReceiver == null) {
			syncReceiver = new BroadcastReceiver() {
				@Override
				public final void onReceive(Context context, Intent intent) {
					if (!Contacts.this.searchEditText.isFocused()) {
						Contacts.this.loadContacts();
					}
				}
			};

			registerReceiver(syncReceiver, new IntentFilter("ir.fallon.social.contacts_synced"));
		}

		// Runs on every resume, including the first one after onCreate, so the list is always
		// refreshed when the screen comes back.
		loadContacts();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fallon_ac_contacts_main_menu, menu);
		// Takes the first item of the inflated menu as the search item; onKeyUp shows it again
		// when search mode ends.
		searchMenuItem = menu.getItem(0);
		return true;
	}

	/**
	 * Returns null here, so the long-click handler below shows no menu unless a subclass overrides
	 * this.
	 */
	public PopupMenu createContextMenu(View source) {
		return null;
	}

	/**
	 * Builds one row view for each contact JSON object that listLoader hands it.
	 */
	public final class ContactRowAdapter extends ListBuilder.ListItemAdapter {

		@Override
		public final View createView(Object item) {
			JSONObject contact = (JSONObject) item;
			String code = null;
			String name = null;
			String number = null;

			if (contact.has("name")) {
				name = JsonUtils.getString("name", contact);
			}

			if (contact.has("code")) {
				code = JsonUtils.getString("code", contact);
			}

			if (contact.has("number")) {
				number = JsonUtils.getString("number", contact);
			}

			// A contact without a name or a number gets null instead of a view. The code is
			// optional and picks which of the two row styles below is used.
			if(name == null || number == null){
				return null;
			}

			View snippetView = null;

			snippetView = Contacts.this.getLayoutInflater().inflate(R.layout.fallon_view_profile_inline_contacts_small, null);

			// Dashes become spaces and a plus sign is added in front, e.g. 1-555-0100 becomes +1
			// 555 0100.
			number = "+" + number.replace("-", " ");

			String viewName;

			TextView txtUserName = snippetView.findViewById(R.id.TxtUserName);
			TextView userNumber = snippetView.findViewById(R.id.TxtUserNumber);

			// Contacts with a code get a profile name, a picture and the tap actions below;
			// contacts without one show their plain name and number and open an SMS composer when
			// tapped.
			if (code != null) {
				// The user's own code shows the default name. Other codes read "name" from the
				// stored user object: a missing name gives an empty string and a non-string gives
				// null, and both fall back to the no-profile string.
				if (BaseApplication.remoteSync.userCode != null && code.equals(BaseApplication.remoteSync.userCode)) {
					viewName = BaseApplication.remoteSync.getDefaultName();
				} else {
					Object storedName = JsonUtils.getValue("name", BaseApplication.remoteSync.getUserObject(code));
					if (storedName == null) {
						viewName = "";
					} else if (storedName instanceof String) {
						viewName = (String) storedName;
					} else {
						viewName = null;
					}
				}

				if (viewName == null || viewName.length() == 0) {
					viewName = BaseApp.getResourceString(R.string.str_no_profile_user);
				}

				txtUserName.setText(viewName);
				userNumber.setText(number + " - " + name);

				BaseApplication.remoteSync.loadPictureFor(code, (ImageView) snippetView.findViewById(R.id.ImgUserProfile),
					(ProgressBar) snippetView.findViewById(R.id.PrgProfileImageDownload));

				// The code goes into the tag so the click handlers can read it back from the view.
				snippetView.setTag(code);

				snippetView.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {

						if (Contacts.this.selectMode) {
							Contacts.selectedNumber = v.getTag().toString();
							Contacts.this.finish();
						} else if (Contacts.this.contactSelectListener != null && Contacts.this.loadingHolder.getVisibility() != View.VISIBLE) {
							try {
								Contacts.this.contactSelectListener.onText(v.getTag().toString());
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
						}
					}
				});

				if (!selectMode) {
					snippetView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public final boolean onLongClick(View v) {
							PopupMenu contextMenu = Contacts.this.createContextMenu(v);
							if (contextMenu != null) {
								contextMenu.show();
							}
							// Returning false leaves the long press unconsumed, so the row's click
							// handler may also run when the finger lifts.
							return false;
						}
					});
				}
			} else {
				userNumber.setText(number);
				txtUserName.setText(name);
				// The tag holds the formatted number with its plus sign, and the tap handler uses
				// it as the sms: target.
				snippetView.setTag(number);

				snippetView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + v.getTag().toString()));
						startActivity(intent);
					}
				});
			}

			return snippetView;
		}

		@Override
		public final void onEmpty() {

		}

		@Override
		public final boolean isSelectable() {
			return false;
		}
	}

	/**
	 * Public and taking a View, the signature that an XML android:onClick handler needs; it jumps
	 * to the top and hides the button.
	 */
	public void ScrollUP(View v) {
		contactListScroll.scrollTo(0, 0);
		scrollUpImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * The scroll-up image is visible whenever the list is not at its top.
	 */
	void scrollViewChanged() {
		int scrollY = contactListScroll.getScrollY();
		scrollUpImage.setVisibility(scrollY != 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public final void showContacts(JSONObject contacts) {
		// Before the new builder starts, the rows are cleared and all pending callbacks of the old
		// builder's handler are dropped, so it adds nothing more to the container.
		contactsHolder.removeAllViews();

		if (this.listLoader != null) {
			Handler handler = this.listLoader.handler;
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		}

		listLoader = new ListBuilder();

		listLoader.items = JsonUtils.toArray(contacts);
		listLoader.container = contactsHolder;
		listLoader.adapter = new ContactRowAdapter();

		// The contacts are turned into an array, given to a new builder and started with 20.
		listLoader.start(20);
	}

	public final void loadContacts() {
		// The action manager is hidden before a full reload runs on a new thread.
		actionManagerLayout.setVisibility(View.INVISIBLE);
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}

		loadThread = new Thread(new ContactsLoadRunnable(this));
		loadThread.start();
	}

	@Override
	public final void onBackPressed() {
		// If the action manager is visible, Back only hides it; otherwise Back works as usual.
		if (actionManagerLayout.getVisibility() != View.VISIBLE) {
			super.onBackPressed();
		} else {
			actionManagerLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back while the search field has focus leaves search mode. It swaps the custom view back
		// to the title, shows the search item again and reloads the full list in place of the
		// search results.
		if (searchFocused && keyCode == KeyEvent.KEYCODE_BACK) {
			searchFocused = false;
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("Contacts");
			searchMenuItem.setVisible(true);
			loadContacts();
			return true;
		}

		return super.onKeyUp(keyCode, event);

	}

	public final void startSearch(String key) {
		// Same thread hand-off as loadContacts, except the runnable carries the search key.
		actionManagerLayout.setVisibility(View.INVISIBLE);

		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}

		loadThread = new Thread(new SearchRunnable(this, key));
		loadThread.start();
	}

	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Search puts the custom search layout in place of the title, focuses the field, opens the
		// keyboard and hides the menu item until onKeyUp shows it again.
		if (item.getItemId() == R.id.action_search_contacts) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(searchLayout);
			searchEditText.requestFocus();
			AppUtils.inputMethodManager.showSoftInput(searchEditText, 0);
			this.searchMenuItem = item;
			item.setVisible(false);
		} else if (item.getItemId() == R.id.action_add_contacts) {

			// Opens the system editor for a new contact.
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/contact");
			startActivity(intent);

		} else if (item.getItemId() != android.R.id.home) {
			return super.onMenuItemSelected(featureId, item);
		} else {

			if (this.actionManagerLayout.getVisibility() == View.VISIBLE) {
				this.actionManagerLayout.setVisibility(View.INVISIBLE);
			} else {
				finish();
			}
		}
		return true;
	}
}
