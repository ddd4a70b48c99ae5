/*
 * Shows the affiliation programs in one holder layout, either as a list or as the detail of one
 * program, and lets the user join, withdraw income or retry. refreshList fetches the list or
 * reuses the cached affiliations, and showAffiliationList draws it through AffiliationAdapter. A
 * tap on a row calls loadAffiliation, whose AffiliationDetailCallback hands the parsed reply to
 * showAffiliation. The static viewMode and the selectedAffiliation field record which screen is up
 * and for which program, so handleBack and the join, withdraw and retry handlers know where to go.
 * onViewInflated must set holder before any of these run, because the drawing methods fill it.
 */
package app.commerce;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.LayoutFragment;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.data.StringUtils;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public class AffiliationsFragment extends LayoutFragment {
    // "list" or "single", depending on what is currently shown
    public static String viewMode;

    public AffiliationsFragment() {
        // Required empty public constructor
    }

    /**
     * Every screen of this fragment is drawn into this container; refreshList and showAffiliation
     * clear it before drawing.
     */
    public LinearLayout holder;

    /**
     * Clears the holder first. With forceLoad false it redraws the cached affiliations without a
     * request. With forceLoad true it requests the list when online, or shows a retry button when
     * offline that calls this method again with true.
     */
    public final void refreshList(boolean forceLoad) {
        holder.removeAllViews();
        // The network check runs only when a load is forced, so a cached redraw also works
        // offline.
        if (forceLoad && !AppUtils.isNetworkConnected()) {
            BaseApp.showResourceToast(R.string.str_please_turn_on_internet);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshList(true);
                }
            };

            Button btnRetry = new Button(getHostActivity());
            btnRetry.setText(R.string.str_retry);
            btnRetry.setBackgroundResource(R.drawable.widget_button_round_border_black_background_brightblue);
            btnRetry.setOnClickListener(onClickListener);
            holder.addView(btnRetry);
        } else if (forceLoad) {
            ResponseHandler callbacks = new ResponseHandler() {
                @Override
                public void onText(String response) {

                    JSONObject json = SyncController.parseJsonObject(response);
                    // The branch is empty: a reply holding Affiliations falls through to store
                    // that object and draw the list.
                    if (json != null && json.has("Affiliations")) {

                    } else {
                        // A failed reload keeps the earlier list: affiliations is still set, so it
                        // is redrawn with a failure toast instead of being replaced.
                        if (affiliations != null) {
                            BaseApp.toastResource(R.string.str_request_faild);
                            showAffiliationList();
                            return;
                        }
                        // When nothing was loaded before, the message is added and the code below
                        // still runs. onEmpty adds its own message only while the holder has no
                        // children, so with this message in place it adds none.
                        holder.addView(DialogUtils.createMessageView(getHostActivity(), R.string.str_no_affiliations));
                    }

                    affiliations = JsonUtils.getObject("Affiliations", json);
                    showAffiliationList();
                }

                @Override
                public void onBytes(byte[] data) {
                }
            };

            // The progress dialog is attached to the task, which fetches the list action; the
            // reply arrives in onText above.
            ProgressDialogBuilder dialog = new ProgressDialogBuilder(getHostActivity());
            String url = CommerceUrls.buildAffiliationUrl("list");
            RequestTask task = SyncController.createJsonTask(callbacks);
            task.dialog = dialog;
            task.execute(url);
        } else {
            showAffiliationList();
        }
    }

    public JSONObject affiliations;

    /**
     * Builds one row per affiliation. The visible, published and active flags are tested with
     * has(), so only the key's presence counts, and a value of false still counts as set.
     */
    public final class AffiliationAdapter extends DialogUtils.ListBuilder.ListItemAdapter {
        @Override
        public final View createView(Object info) {
            final JSONObject affiliation = (JSONObject) info;

            // An item without a visible key gets null instead of a row.
            if (!affiliation.has("visible")) return null;

            final View view = AffiliationsFragment.this.getInflater().inflate(R.layout.fallon_com_commerce_pattern_affiliation, null);

            TextView TxtAffiliationTitle = view.findViewById(R.id.TxtAffiliationTitle);
            ImageView ImgAffiliationThumb = view.findViewById(R.id.ImgAffiliationThumb);
            ImageView ImgAffiliationActive = view.findViewById(R.id.ImgAffiliationActive);

            if (affiliation.has("title")) {
                TxtAffiliationTitle.setText(JsonUtils.getString("title", affiliation));
            } else {
                TxtAffiliationTitle.setText(R.string.str_no_title);
            }

            String thumbURL = BaseDatabase.getThumbPath(affiliation, false);
            // A thumbnail loads only when a path exists and is not the literal text "null";
            // otherwise the image from the layout stays.
            if (thumbURL != null && !thumbURL.equalsIgnoreCase("null")) {
                String thumbDir = BaseDatabase.getThumbDir(affiliation);
                String imageName = BaseDatabase.getThumbName(affiliation);
                BaseApplication.offlineSync.loadImage(thumbDir, imageName, ImgAffiliationThumb, null);
            }

            // The row's tag carries its JSON, so the click handler below reads the affiliation
            // back from the view it is given.
            view.setTag(affiliation);

            if (!affiliation.has("published")) {
                // An unpublished row is only dimmed to half opacity and stays clickable;
                // AffiliationDetailCallback then toasts unless the reply has a coupon.
                view.setAlpha(0.5f);
            }

            View.OnClickListener clickHandler = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject affiliation = (JSONObject) v.getTag();

                    String affiliationId = BaseDatabase.getAffiliationId(affiliation);
                    loadAffiliation(AffiliationsFragment.this, v.getContext(), affiliationId, affiliation);
                }
            };
            view.setOnClickListener(clickHandler);

            // The dot turns red or green, and a tap on it toasts the matching state through its
            // own listener, not the row's.
            if (!affiliation.has("active")) {
                ImgAffiliationActive.setImageResource(R.drawable.img_shape_dot_red);
                ImgAffiliationActive.setOnClickListener(new InactiveClickListener());
            } else {
                ImgAffiliationActive.setImageResource(R.drawable.img_shape_dot_green);
                ImgAffiliationActive.setOnClickListener(new ActiveClickListener());
            }

            return view;
        }

        @Override
        public final boolean isSelectable() { return false; }

        @Override
        public final void onEmpty() {
            // Adds the no-affiliations message only when the holder is empty, so a message that
            // refreshList already added is not repeated.
            if (holder.getChildCount() == 0) {
                View view = DialogUtils.createMessageView(
                        AffiliationsFragment.this.getHostActivity(),
                        R.string.str_no_affiliations
                );

                holder.addView(view);
            }
        }
    }

    /**
     * Draws the cached affiliations into the holder without clearing it, so a caller clears it
     * first, as refreshList does.
     */
    public final void showAffiliationList() {
        viewMode = "list";

        DialogUtils.ListBuilder builder = new DialogUtils.DefaultListBuilder();
        AffiliationAdapter adapter = new AffiliationAdapter();
        // The affiliations object is turned into an array of items for the builder.
        builder.items = JsonUtils.toArray(affiliations);
        builder.container = holder;
        builder.adapter = adapter;
        builder.start(100);
    }
    /**
     * Holds the program whose detail is shown. showAffiliation sets it, and the join, withdraw and
     * retry handlers read it to reload the same program.
     */
    public JSONObject selectedAffiliation;

    /**
     * Draws the detail of one program, and json picks the mode. An empty object means not a member
     * and shows the join button; any other non-null object holds the member's coupon and income;
     * null shows a retry button. For example, AffiliationDetailCallback turns a reply that has
     * failed but no coupon into {}, which gives the join button.
     */
    public final void showAffiliation(JSONObject affiliation, JSONObject json) {
        viewMode = "single";
        selectedAffiliation = affiliation;

        final String affiliationId = BaseDatabase.getAffiliationId(affiliation);

        // This currency sign is appended after each amount.
        final String sign_toman = BaseApp.getResourceString(R.string.sign_toman);
        View affiliationView = getInflater().inflate(R.layout.fallon_com_commerce_view_affiliation, null);

        TextView TxtAffiliationTitle = affiliationView.findViewById(R.id.TxtAffiliationTitle);
        TextView TxtAffiliationPurchaseCut = affiliationView.findViewById(R.id.TxtAffiliationPurchaseCut);
        TextView TxtAffiliationInteractionCut = affiliationView.findViewById(R.id.TxtAffiliationInteractionCut);
        TextView TxtAffiliationMinInteraction = affiliationView.findViewById(R.id.TxtAffiliationMinInteraction);

        TextView TxtAffiliationAbout = affiliationView.findViewById(R.id.TxtAffiliationAbout);

        String title = JsonUtils.getString("title", selectedAffiliation);
        TxtAffiliationTitle.setText(title != null ? title : "No Title");

        String purchaseCut = JsonUtils.getString("purchase_cut", selectedAffiliation);
        String interactionCut = JsonUtils.getString("interaction_cut", selectedAffiliation);

        // A missing cut shows "-"; a present one is joined with a space and the currency sign.
        TxtAffiliationPurchaseCut.setText(purchaseCut != null ? StringUtils.join(purchaseCut, " ", sign_toman) : "-");
        TxtAffiliationInteractionCut.setText(interactionCut != null ? StringUtils.join(interactionCut, " ", sign_toman) : "-");

        String interaction = JsonUtils.getString("interaction_per", selectedAffiliation);
        TxtAffiliationMinInteraction.setText(interaction != null ? interaction : "-");

        String about = JsonUtils.getString("about", selectedAffiliation);
        TxtAffiliationAbout.setText(about != null ? about : "No Description");

        final Button BtnAffiliationRegister = affiliationView.findViewById(R.id.BtnAffiliationRegister);

        // The register button and the income block start hidden, and only the branch below that
        // applies shows its parts. The id on the button's tag is what JoinClickListener and the
        // retry listener send.
        BtnAffiliationRegister.setVisibility(View.GONE);
        BtnAffiliationRegister.setTag(affiliationId);

        View LinIncomeHolder = (LinearLayout) affiliationView.findViewById(R.id.LinIncomeHolder);
        LinIncomeHolder.setVisibility(View.GONE);
        View.OnClickListener onClickListener;

        // The empty object (length 0) is the not-a-member case, and it must be tested before the
        // general non-null case.
        if (json != null && json.length() == 0) {
            onClickListener = new JoinClickListener(this);
            BtnAffiliationRegister.setVisibility(View.VISIBLE);
            BtnAffiliationRegister.setOnClickListener(onClickListener);
        } else if (json != null) { //Member
            LinIncomeHolder.setVisibility(View.VISIBLE);

            final TextView TxtAffiliationCoupon = affiliationView.findViewById(R.id.TxtAffiliationCoupon);
            TextView TxtAffiliationPurchasesCount = affiliationView.findViewById(R.id.TxtAffiliationPurchasesCount);
            TextView TxtAffiliationPurchasesIncome = affiliationView.findViewById(R.id.TxtAffiliationPurchasesIncome);
            TextView TxtAffiliationInteractionsCount = affiliationView.findViewById(R.id.TxtAffiliationInteractionsCount);
            TextView TxtAffiliationYourInteractionsCut = affiliationView.findViewById(R.id.TxtAffiliationYourInteractionsCut);

            TextView TxtAffiliationInteractionsIncome = affiliationView.findViewById(R.id.TxtAffiliationInteractionsIncome);
            final TextView TxtAffiliationTotalIncome = affiliationView.findViewById(R.id.TxtAffiliationTotalIncome);

            // A missing member figure shows "0", and each amount gets the currency sign.
            String coupon = JsonUtils.getString("coupon", json);
            TxtAffiliationCoupon.setText(coupon != null ? coupon : "-");
            // A tap copies the coupon text, which is "-" when there is none.
            TxtAffiliationCoupon.setOnClickListener(new CouponClickListener());

            String purchase_count = JsonUtils.getString("purchase_count", json);
            TxtAffiliationPurchasesCount.setText(purchase_count != null ? purchase_count : "0");

            String purchase_income = JsonUtils.getString("purchase_income", json);
            TxtAffiliationPurchasesIncome.setText((purchase_income != null ? purchase_income : "0") + " " + sign_toman);

            String interactions_count = JsonUtils.getString("interactions_count", json);
            TxtAffiliationInteractionsCount.setText(interactions_count != null ? interactions_count : "0");

            String interactions_forme = JsonUtils.getString("interactions_forme", json);
            TxtAffiliationYourInteractionsCut.setText((interactions_forme != null ? interactions_forme : "0") + " " + sign_toman);

            String interactions_income = JsonUtils.getString("interactions_income", json);
            TxtAffiliationInteractionsIncome.setText((interactions_income != null ? interactions_income : "0") + " " + sign_toman);

            String total_income = JsonUtils.getString("total_income", json);
            TxtAffiliationTotalIncome.setText((total_income != null ? total_income : "0") + " " + sign_toman);

            final Button BtnAffiliationWithdraw = affiliationView.findViewById(R.id.BtnAffiliationWithdraw);
            // The button carries the id in its tag, and the click reads it back.
            BtnAffiliationWithdraw.setTag(affiliationId);
            BtnAffiliationWithdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String id = v.getTag().toString();

                    // Checks the total as rendered on screen (the number before the currency sign),
                    // not a value from the response. A total of zero or less toasts and sends no
                    // request.
                    if (CommonUtils.parseInt(TxtAffiliationTotalIncome.getText().toString().split(" ")[0]) <= 0) {
                        BaseApp.toast("0 Income !");

                        return;
                    }

                    // On success the detail is reloaded so the new figures replace the old ones;
                    // otherwise the server's message, or a generic failure, is toasted.
                    ResponseHandler callbacks = new ResponseHandler(v.getContext()) {
                        @Override
                        public void onText(String response) {
                            JSONObject result = SyncController.parseJsonObject(response);
                            if (result != null && result.has("success")) {
                                BaseApp.showResourceToast(R.string.str_action_successful);
                                loadAffiliation(AffiliationsFragment.this, context, id, selectedAffiliation);
                            } else {
                                String message = result != null ? JsonUtils.getString("message", result) : null;
                                BaseApp.toast(message != null ? message : BaseApp.getResourceString(R.string.str_request_faild));
                            }
                        }

                        @Override
                        public void onBytes(byte[] data) {
                        }
                    };
                    ProgressDialogBuilder dlg = new ProgressDialogBuilder(v.getContext());
                    String url = CommerceUrls.buildAffiliationUrl("checkout/checkout_confirm:1/checkout_affid:" + id);
                    RequestTask task = SyncController.createJsonTask(callbacks);
                    task.dialog = dlg;
                    task.execute(url);
                }
            });
        } else {
            // With no usable reply, the register button is reused as a retry that reloads the same
            // program by the id in its tag.
            BtnAffiliationRegister.setText(R.string.str_retry);
            BtnAffiliationRegister.setVisibility(View.VISIBLE);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    String id = v.getTag().toString();
                    loadAffiliation(AffiliationsFragment.this, context, id, selectedAffiliation);
                }
            };

            BtnAffiliationRegister.setOnClickListener(onClickListener);
        }

        // The detail replaces everything in the holder, including the list.
        holder.removeAllViews();
        holder.addView(affiliationView);
    }
    /**
     * Requests one program's detail with a progress dialog. The reply goes to
     * AffiliationDetailCallback, which calls showAffiliation on the given fragment, and the
     * affiliation passed here becomes the selected one once it is drawn. It is static so
     * JoinCallback can reuse it.
     */
    public static void loadAffiliation(
            AffiliationsFragment fragment,
            Context context, final String id, JSONObject affiliation) {

        AffiliationDetailCallback callbacks = new AffiliationDetailCallback(fragment, affiliation);
        ProgressDialogBuilder dialogLoad = new ProgressDialogBuilder(context);
        String url = CommerceUrls.buildAffiliationUrl("view/affid:" + id);
        RequestTask task = SyncController.createJsonTask(callbacks);
        task.dialog = dialogLoad;
        task.execute(url);
    }
    @Override
    public final void onViewInflated() {
        // The title is set only when the host has an action bar.
        if (getHostActivity().getActionBar() != null)
            getHostActivity().getActionBar().setTitle(R.string.str_affiliations_list);

        // holder must be found before refreshList runs, because that method clears it first.
        holder = (LinearLayout) findView(R.id.LinAffiliationsHolder);

        // The first display always asks the server for the list.
        refreshList(true);
    }

    /** Back from a single affiliation returns to the list. */
    @Override
    public final boolean handleBack() {
        // From the detail, back redraws the cached list without a request and is consumed; in list
        // mode it is left to the host.
        if ("single".equals(viewMode)) {
            refreshList(false);
            return true;
        }
        return false;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fallon_com_commerce_fragment_affiliations;
    }
}
