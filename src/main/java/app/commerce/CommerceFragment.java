/*
 * Shows commerce sections and products from the offline store, either as a paged grid of section
 * boxes or as a product list, and moves back up the section tree. setupView picks the first screen
 * from static MainActivity flags, or opens the selected section through showChat. showChat sets
 * currentCode, queries child sections or else products, and hands sections to a SectionPager or
 * products to renderMessages. onDataLoaded then sets the title and stores the parent code in the
 * static currentSection, which handleBack later reopens.
 */
package app.commerce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.BaseListFragment;
import app.core.LayoutFragment;
import app.core.SectionDatabase;
import app.core2.BaseApp;
import app.data.ConfigStore;
import app.data.DialogUtils;
import app.data.StringUtils;
import app.json.JsonUtils;
import app.posts.ListItem;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;


public abstract class CommerceFragment extends BaseListFragment {

    /**
     * Static, so every instance shares it: the code of the section a back step opens, written by
     * onDataLoaded and read by handleBack.
     */
    public static String currentSection;
    /**
     * Boxes per grid page; stays 0 until showChat first reads it from the grid layout's tag, then
     * is reused by this fragment.
     */
    public int sectionColumns = 0;


    /**
     * Set on the title at the selected root section, replacing the back listener so a tap there
     * does nothing.
     */
    public static final class NoOpClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
        }
    }

    /**
     * Builds one page of section boxes at a time; showChat fills expectedCode, container, columns,
     * pageCount and items before calling start.
     */
    public final class SectionPager extends DialogUtils.PagedLayout {

        public JSONObject[] items;
        /**
         * Code of the section these pages were built for, compared with the fragment's currentCode
         * so pages asked for after another section opened are dropped.
         */
        public String expectedCode;


        /**
         * Stale when either code is null or the two differ, as after showChat has switched to
         * another section.
         */
        @Override
        public final boolean isStale() {
            if (expectedCode == null) {
                return true;
            }
            if (currentCode == null) {
                return true;
            }
            return !expectedCode.equals(currentCode);
        }

        /**
         * Pages count from 1; null is returned when the pager is stale or the page would start
         * past the last item.
         */
        @Override
        public final View createPage(final int page) {
            if (isStale()) {
                return null;
            }

            final int sectionCount = items.length;

            // Index just before the page's first item, since the loop increments before use.
            // Example: page 2 with 3 columns gives 2, so items 3, 4 and 5 fill it.
            int i = ((page - 1) * columns) - 1;

            // Example with 7 items and 3 columns: page 3 gives 5, not past 6, so a page holding
            // item 6 alone is built; page 4 gives 8 and returns null.
            if (i > sectionCount - 1) {
                return null;
            }
            final String sectionCode = CommerceFragment.currentSection;
            final View pageView = getInflater().inflate(R.layout.fallon_com_commerce_pattern_shop_sections, null);

            // Boxes are found by the tags number_1 up to number_<columns>; after the last item the
            // loop stops and the remaining boxes are left as inflated.
            for (int n = 1; n <= columns; n++) {

                View box = pageView.findViewWithTag("number_" + n);

                i = i + 1;
                if (i > sectionCount - 1) {
                    break;
                }

                final JSONObject section = items[i];

                TextView titleView = box.findViewById(R.id.TxtCommerceSectionTitle);
                ImageView imageView = box.findViewById(R.id.TxtCommerceSectionTheumb);

                titleView.setText(BaseDatabase.getTitle(section));
                BaseApplication.offlineSync.loadThumbnail(section, imageView);

                // The box tag is replaced by the section code, which the click listener reads back
                // to find the section again.
                box.setTag(BaseDatabase.getCode(section));
                box.setVisibility(View.VISIBLE);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Object tagValue = v.getTag();
                        if (null == tagValue) {
                            BaseApp.toast("Commerce Section Code Not Founded");
                        } else {
                            // The section is looked up again by code at click time; an unknown
                            // code only shows a toast.
                            final JSONObject section = BaseApplication.offlineSync.findByKey(tagValue.toString());
                            if (null == section) {
                                BaseApp.toast("Commerce Section Object Not Founded");
                            } else {
                                try {
                                    showChat(section);
                                } catch (IOException e) {
                                    // showChat throws a checked IOException that a click callback
                                    // cannot declare, so it is rethrown unchecked; the other
                                    // callers here do the same.
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    }
                });
            }

            return pageView;
        }
    }


    public abstract void showDefaultPage();

    public abstract CartFragment getCartRouter();

    public abstract InfoFragment getPurchaserRouter();


    /**
     * While headerHolder is visible, the type of the current page decides the step. Otherwise the
     * fragment moves up to currentSection through showChat, returning true when there is nothing
     * to move to.
     */
    public boolean handleBack() {


        // With no parent recorded yet, the selected root code is used.
        if (null == currentSection) {
            currentSection = MainActivity.selectedCode;
        }

        if (headerHolder.getVisibility() == View.VISIBLE) {

            final LayoutFragment page = getCurrentPage();

            if (page instanceof CartFragment) {
                closeCurrentPage();
                return false;
            } else if (page instanceof AffiliationsFragment) {
                final AffiliationsFragment affiliations = (AffiliationsFragment) page;
                // Only single view mode is handled, by refreshing the list with false and
                // returning true; other modes return false unchanged.
                if (AffiliationsFragment.viewMode.equals("single")) {
                    affiliations.refreshList(false);
                    return true;
                }
                return false;
            } else if (page instanceof SubjectsFragment) {
                final SubjectsFragment subjects = (SubjectsFragment) page;
                // With the subjects layout showing, a purchaser view finishes the activity, else
                // MainActivity navigates back; the cast needs the host to be a MainActivity.
                if (subjects.subjectsLayout.getVisibility() == View.VISIBLE) {
                    final boolean purchaserView = MainActivity.purchaserView;
                    final Activity activity = subjects.getHostActivity();
                    if (purchaserView) {
                        activity.finish();
                    } else {
                        ((MainActivity) activity).navigateBack();
                    }
                    return true;
                }
                return false;
            } else {
                closeCurrentPage();
                return false;
            }
        }

        // Nothing to move up to when no section is open or the open one already is the parent.
        if (currentCode == null || currentCode.equals(currentSection)) {
            return true;
        }

        try {
            // If findByKey gives null, showChat falls back to the selected root section.
            showChat(BaseApplication.offlineSync.findByKey(currentSection));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return false;
    }

    @Override
    public final void onListEmpty() {
    }

    /**
     * The task reopens the section in currentCode, looked up afresh when it runs.
     */
    @Override
    public final Runnable createScrollTask() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    showChat(BaseApplication.offlineSync.findByKey(currentCode));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @Override
    public ListItem createItemView(final JSONObject item) throws IOException {
        return new CartItemView(getHostActivity(), item);
    }

    @Override
    public final BaseDatabase getStore() {
        return BaseApplication.offlineSync;
    }

    @Override
    public final void bindHeader(TextView titleLabel, TextView textLabel, JSONObject item) {

    }

    @Override
    public final void onChatUpdated(JSONObject record, JSONObject user) {
    }

    /**
     * Each flag is cleared before its router shows, so the next setupView does not open it again.
     * Purchaser view goes before cart view, which goes before a selected section.
     */
    @Override
    public final void setupView() throws IOException {
        super.setupView();
        if (MainActivity.purchaserView) {
            MainActivity.purchaserView = false;
            showRouter(getPurchaserRouter(), "purchaser_view");
        } else if (MainActivity.cartView) {
            MainActivity.cartView = false;
            showRouter(getCartRouter(), "cart_view");
        } else if (MainActivity.selectedCode != null) {
            final JSONObject section = BaseApplication.offlineSync.findByKey(MainActivity.selectedCode);
            showChat(section);
        } else {
            showDefaultPage();
        }
    }

    @Override
    public final void showChat(JSONObject section) throws IOException {

        JSONObject[] products;
        JSONObject[] sections;

        // A null section falls back to the selected root; if that is missing too, renderMessages
        // gets null items and currentCode is left unchanged.
        if (null == section) {
            section = BaseApplication.offlineSync.findByKey(MainActivity.selectedCode);
        }

        if (null == section) {
            renderMessages(null, null, true, false, false, false);
            return;
        }

        final String code = BaseDatabase.getCode(section);
        // Set before any query, so SectionPager.isStale and the scroll task already see this
        // section.
        currentCode = code;

        final ContentValues values = ConfigStore.columns;

        final String discussionString = JsonUtils.getString("discussion", section);
        final String categoryString = JsonUtils.getString("category", section);

        // A mall with a discussion value becomes the selected code and gets neither sections nor
        // products, so only the empty view below is shown.
        if (discussionString != null && categoryString != null && categoryString.toLowerCase().equals("malls")) {
            MainActivity.selectedCode = currentCode;
            products = null;
            sections = null;
        } else {
            final String discussion = JsonUtils.getString("discussion", section);
            final String category = JsonUtils.getString("category", section);
            final SectionDatabase store = BaseApplication.offlineSync;

            // Shops also become the selected code and filter by both discussion and category of
            // their own code; other sections use the category clause alone.
            if (discussion != null && category != null && category.toLowerCase().equals("shops")) {
                MainActivity.selectedCode = currentCode;

                if (code == null) {
                    sections = null;
                } else {
                    // Child sections are queried first, and products only when that query gives
                    // null, so one section never shows both.
                    sections = store.queries.queryRecords(ConfigStore.discussionFilter(code)
                            + " AND " + ConfigStore.categoryClause(code)
                            + " AND " + ConfigStore.typeClause("input_type_section"));
                }

                if (sections != null) {
                    products = null;
                } else if (code != null) {
                    products = store.queries.queryRecords(ConfigStore.discussionFilter(code)
                            + " AND " + ConfigStore.typeClause("input_type_product"));
                } else {
                    products = null;
                }
            } else {
                if (code == null) {
                    sections = null;
                } else {
                    sections = store.queries.queryRecords(ConfigStore.categoryClause(code)
                            + " AND " + ConfigStore.typeClause("input_type_section"));
                }

                if (sections != null) {
                    products = null;
                } else if (code != null) {
                    products = store.queries.queryRecords(ConfigStore.categoryClause(code)
                            + " AND " + ConfigStore.typeClause("input_type_product"));
                } else {
                    products = null;
                }
            }
        }
        // Cleared before any of the three outcomes adds its views.
        messageList.removeAllViews();

        if (sections == null && products == null) {

            messageList.addView(createEmptyView());
            onDataLoaded(section);
            return;
        }

        // Products only: they are rendered as a list and the method returns without building the
        // pager or calling onDataLoaded itself.
        if (sections == null) {
            renderMessages(products, section, true, false, false, false);
            return;
        }

        // The count comes from the LinGridHolder tag in the grid layout, which must hold an
        // integer string, and is read only while the field is 0.
        if (sectionColumns == 0) {
            @SuppressLint("InflateParams") View view = getInflater().inflate(R.layout.fallon_com_commerce_pattern_shop_sections, null);
            LinearLayout LinGrid = view.findViewById(R.id.LinGridHolder);
            sectionColumns = Integer.valueOf(LinGrid.getTag().toString());
        }

        // Integer division, plus one page for a part row. Example: 7 sections and 3 columns give 2
        // full rows and 3 pages; 6 sections give 2 pages.
        int fullRows = (int) Math.floor(sections.length / sectionColumns);

        final int pageCount = sections.length % sectionColumns == 0 ? fullRows : fullRows + 1;
        final SectionPager pager = new SectionPager();
        final LinearLayout container = this.messageList;
        final int columns = sectionColumns;

        // Ties the pager to this section, so pages asked for after another showChat count as
        // stale.
        pager.expectedCode = currentCode;
        pager.container = container;
        pager.columns = columns;
        pager.pageCount = pageCount;
        pager.items = sections;
        // When start fails, an error view with the text "No Container" is added, or a toast is
        // shown if there is no container; onDataLoaded runs either way.
        if (!pager.start()) {
            if (container == null) {
                BaseApp.toast("No Container");
            } else {
                @SuppressLint("InflateParams") View errorView = View.inflate(container.getContext(), R.layout.fallon_messenger_dialog_no_post_error, null);

                ((TextView) errorView.findViewById(R.id.TxtProblemTitle)).setVisibility(View.GONE);
                ((TextView) errorView.findViewById(R.id.TxtProblemReason)).setText("No Container");

                pager.container.addView(errorView);
            }
        }
        onDataLoaded(section);

    }

    /**
     * A title on a section that has the input_type_section key gets two spaces and the arrow
     * character U+2934 appended.
     */
    @Override
    public final void onDataLoaded(JSONObject section) {
        String code = JsonUtils.getString("code", section);

        final String title = JsonUtils.getString("title", section);

        final String parent;

        if (title != null) {
            boolean hasInputType = section == null ? false : section.has("input_type_section");

            final String titleValue = hasInputType ? StringUtils.concatToBuilder(title, "  ").append(String.valueOf(Character.toChars(0x2934))).toString() : title;
            titleView.setText(titleValue);
        }

        // At the selected root currentSection becomes null, which handleBack turns back into the
        // selected code. Elsewhere the view scrolls to the top and a title tap runs handleBack.
        if (code != null && code.equals(MainActivity.selectedCode)) {
            parent = null;
            titleView.setOnClickListener(new NoOpClickListener());
        } else {
            scrollView.scrollTo(0, 0);
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
            final String parentCode = JsonUtils.getString("parent", section);
            // Example: a section with parent "A" makes back open A; a section with no parent leads
            // to the selected root.
            parent = parentCode == null ? MainActivity.selectedCode : parentCode;
        }

        currentSection = parent;
    }
}
