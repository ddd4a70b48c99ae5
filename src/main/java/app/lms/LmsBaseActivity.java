/*
 * Base screen for LMS pages. onCreate sends the user to the splash screen until the application
 * has started, shuffles two button backgrounds, and then either shows the page from cached course
 * subjects or waits behind a progress view. onResume registers receivers for sync, subject, course
 * and full-load broadcasts, and onPause removes them, so refreshes reach only a resumed screen.
 * Subclasses supply refreshSubjects, refreshView and prepareMenu, which the receivers and the menu
 * code call.
 */
package app.lms;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.LayoutFragment;
import app.core.FragmentHostActivity;
import app.core.UrlBuilder;
import app.core2.BaseApp;

public abstract class LmsBaseActivity extends FragmentHostActivity {
    /**
     * Set by loadContent; once it is true, showNoSubjectsError does nothing.
     */
    public boolean loaded = false;
    /**
     * Course code of the page being shown, shared across instances; courseupdate broadcasts are
     * compared against it.
     */
    public static String currentCid;
    public BroadcastReceiver syncReceiver;
    public BroadcastReceiver courseUpdateReceiver;
    public BroadcastReceiver subjectsUpdateReceiver;
    public BroadcastReceiver fullyLoadedReceiver;
    public static int buttonBgA = R.drawable.widget_button_square_border_white_background_10caff;
    public static int buttonBgB = R.drawable.widget_button_square_border_white_background_ffc000;
    /**
     * True when the current course item has a "real_time_sync_view" field.
     */
    public static boolean realTimeSync;

    public static void setCurrentCid(String cid) {
        currentCid = cid;
        // Looks the code up among stored items, so an unknown or null code clears realTimeSync.
        JSONObject subject = BaseApplication.examRecords.findItemByCode(cid);
        realTimeSync = subject != null && subject.has("real_time_sync_view");
    }

    public LmsBaseActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until BaseApplication reports that it has started, this screen hands off to the splash
        // activity, flagged by an extra keyed by this class's name, and then closes.
        if (!BaseApplication.started) {
            Intent intent = new Intent(this, BaseApplication.splashActivity);
            intent.putExtra(LmsBaseActivity.class.toString(), true);
            this.startActivity(intent);
            this.finish();
            return;
        }
        boolean hasContainer = (this.fragmentContainer != null) ? true : false;
        // Without a fragment container there is nowhere to show pages, so the user gets a message
        // and setup stops.
        if (!hasContainer) {
            String msg = BaseApp.getResourceString(R.string.messenger_router_not_suitable);
            BaseApp.toast(msg);
            return;
        }
        int[] colors = new int[2];
        colors[0] = R.drawable.widget_button_square_border_white_background_10caff;
        colors[1] = R.drawable.widget_button_square_border_white_background_ffc000;
        // Math.random() is always below 1, so the index is 0 or 1, and 1 swaps the two
        // backgrounds.
        int index = (int) (Math.random() * 2);
        buttonBgA = colors[index];
        buttonBgB = colors[index == 0 ? 1 : 0];
        String subjectJson = BaseApplication.examRecords.readString("course_subjects");
        // With no cached subjects yet, progress is shown and the container hidden; the page
        // appears later through a broadcast.
        if (subjectJson == null) {
            this.setProgressVisibility(View.VISIBLE);
            if (this.fragmentContainer != null) {
                this.fragmentContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            BaseApplication.examRecords.storeStringChecked("course_subjects", subjectJson);
            // The cached subject JSON is passed as the page name.
            loadContent(subjectJson);
        }
    }

    @Override
    public final BaseDatabase getDatabase() {
        return BaseApplication.examRecords;
    }

    @Override
    public final UrlBuilder getUrlBuilder() {
        return BaseApplication.lmsUrls;
    }

    /**
     * Marks the screen loaded and shows the page; RouterTempLMS shows the same page for any name.
     */
    public void loadContent(String page) {
        loaded = true;
        showFragmentByName(page);
    }

    public abstract void refreshSubjects();

    public abstract void refreshView();

    public abstract void prepareMenu();

    @Override
    public final String getPageUrlWithData(String pageUrl, String pageData, JSONObject itemJson) {
        // pageUrl takes priority, and pageData is used only when pageUrl is null.
        String url = (pageUrl == null) ? pageData : pageUrl;

        String id = BaseDatabase.getCode(itemJson);
        if (id == null) {
            return url;
        }

        // Strips the item's code prefix, then its parent's. Example: url "C1__P2__intro" with code
        // C1 and parent P2 gives "P2__intro", then "intro".
        url = url.replace(id + "__", "");

        String dataFile = BaseDatabase.getParentCode(itemJson);
        if (dataFile == null) {
            return url;
        }
        return url.replace(dataFile + "__", "");
    }

    @Override
    public final String getPageUrl(String incomingUrl, String fallbackUrl, String code) {
        // Resolves the item by key, then strips its prefixes as getPageUrlWithData does.
        JSONObject item = BaseApplication.examRecords.findByKey(code);
        return getPageUrlWithData(incomingUrl, fallbackUrl, item);
    }

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(R.menu.fallon_com_lms_router_main_menu, menu);
		this.menu = menu;
		// Update icons are changed only when a list is present.
		if (this.listView != null) {
			this.prepareMenu();
			this.listView.setAddStatesFromChildren(true);
			boolean foundUpdated = false;
			final int firstItemIndex = this.listView.getFirstVisiblePosition();
			// Covers the visible rows, and getChildAt needs an offset from the first of them.
			// Example: a first position of 5 with 3 children covers positions 5 to 7, which are
			// children 0 to 2.
			final int lastItemIndex = firstItemIndex + this.listView.getChildCount() - 1;
			for (int i = firstItemIndex; i <= lastItemIndex; ++i) {
				final RelativeLayout convertView = (RelativeLayout) this.listView.getChildAt(i - firstItemIndex);
				final ImageView imageUpdate = (ImageView) convertView.findViewById(R.id.img_update_sign);
				String code = null;
				// A row without a tag gives a null code, findItemByCode answers that with null,
				// and the row is skipped.
				if (convertView.getTag() != null) {
					code = convertView.getTag().toString();
				}
				final JSONObject item = BaseApplication.examRecords.findItemByCode(code);
				if (item != null && BaseApplication.examRecords.hasUpdate(item)) {
					imageUpdate.setImageResource(R.drawable.icon_updated_original);
					imageUpdate.setVisibility(View.VISIBLE);
					foundUpdated = true;
				}
			}
			// The slider is expected at menu index 1. Its icon shows the update variant only when
			// a visible row has an update.
			MenuItem menuSlider = this.menu != null ? this.menu.getItem(1) : null;
			if (foundUpdated && menuSlider != null && menuSlider.getItemId() == R.id.action_menu_slider) {
				menuSlider.setIcon(R.drawable.icon_menu_menu_update);
			} else if (menuSlider != null) {
				menuSlider.setIcon(R.drawable.icon_menu_menu);
			}
		}
		return true;
	}

	@Override
	public final boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		if (item.getItemId() == R.id.action_menu_slider) {
			if (slidingMenu != null) {
				slidingMenu.toggle();
			}
		} else if (item.getItemId() == R.id.action_subjects) {
			this.showNoSubjectsError();
		} else if (item.getItemId() == android.R.id.home) {
			// Home goes up inside the current ComponentFragment, and any IOException from that is
			// rethrown unchecked.
			final LayoutFragment frag = getCurrentFragment();
			if (frag instanceof ComponentFragment) {
				try {
					((ComponentFragment) frag).navigateUp();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public final void showNoSubjectsError() {
		// The error shows only while no page has been loaded.
		if (this.loaded) {
			return;
		}
		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		this.prepareMenu();
		BaseApp.toastResource(R.string.lms_error_no_subjects);
	}

	@Override
	public final void onPause() {
		// Each receiver is unregistered and set to null so that onResume builds and registers a
		// fresh one.
		if (this.syncReceiver != null) {
			this.unregisterReceiver(this.syncReceiver);
			this.syncReceiver = null;
		}
		if (this.courseUpdateReceiver != null) {
			this.unregisterReceiver(this.courseUpdateReceiver);
			this.courseUpdateReceiver = null;
		}
		if (this.subjectsUpdateReceiver != null) {
			this.unregisterReceiver(this.subjectsUpdateReceiver);
			this.subjectsUpdateReceiver = null;
		}
		if (this.fullyLoadedReceiver != null) {
			this.unregisterReceiver(this.fullyLoadedReceiver);
			this.fullyLoadedReceiver = null;
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		// Each receiver is created only when its field is null. The unregister call before
		// registering drops any earlier registration, and the exception Android throws for a
		// receiver that is not registered is ignored.
		if (this.syncReceiver == null) {
			this.syncReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					// After a sync, the subclass refreshes and the current fragment view is told
					// to refresh as well.
					LmsBaseActivity.this.refreshView();
					LmsBaseActivity.this.sendBroadcast(new Intent("ir.raldaLia.messengerFragment.refresh_current_view"));
				}
			};
			try {
				this.unregisterReceiver(this.syncReceiver);
			} catch (Exception ignored) {
			}
			this.registerReceiver(this.syncReceiver, new IntentFilter("raldalia.Lms.synced"));
		}
		if (this.subjectsUpdateReceiver == null) {
			this.subjectsUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					this.abortBroadcast();
					// Hides the loading view and lets the subclass rebuild its subjects.
					LmsBaseActivity.this.findViewById(R.id.IncRouterLoading).setVisibility(View.INVISIBLE);
					LmsBaseActivity.this.refreshSubjects();
				}
			};
			try {
				this.unregisterReceiver(this.subjectsUpdateReceiver);
			} catch (Exception ignored) {
			}
			this.registerReceiver(this.subjectsUpdateReceiver, new IntentFilter("raldalia.Lms.subjectsupdate"));
		}
		// The subjects receiver is registered above first, so this screen's own receiver handles
		// the broadcast sent when no subjects are cached.
		if (BaseApplication.examRecords.getCachedCourseSubjects() == null) {
			this.sendBroadcast(new Intent("raldalia.Lms.subjectsupdate"));
		}
		if (this.courseUpdateReceiver == null) {
			this.courseUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					final String cid = intent.getStringExtra("CID_UPDATE");
					final String current = LmsBaseActivity.currentCid;
					// With no course open there is nothing to refresh.
					if (current == null) {
						return;
					}
					// Only an update for the open course refreshes the current view.
					if (cid.equals(current)) {
						final Intent i = new Intent("ir.raldaLia.messengerFragment.refresh_current_view");
						LmsBaseActivity.this.sendBroadcast(i);
					}
				}
			};
			try {
				this.unregisterReceiver(this.courseUpdateReceiver);
			} catch (Exception ignored) {
			}
			this.registerReceiver(this.courseUpdateReceiver, new IntentFilter("raldalia.Lms.courseupdate"));
		}
		if (this.fullyLoadedReceiver == null) {
			this.fullyLoadedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					// A full load reopens the page for the current course code.
					final String cid = LmsBaseActivity.currentCid;
					LmsBaseActivity.this.loadContent(cid);
				}
			};
			try {
				this.unregisterReceiver(this.fullyLoadedReceiver);
			} catch (Exception ignored) {
			}
			this.registerReceiver(this.fullyLoadedReceiver, new IntentFilter("raldalia.Lms.fullyloaded"));
		}
		super.onResume();
	}
}
