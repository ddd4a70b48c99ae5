/*
 * Turns a JSON description of size, margins, padding, relative-position rules, weight and gravity
 * into Android layout params on a view, and creates a few ready-made widgets. applyLayoutParams
 * fills in default width and height, picks RelativeLayout or LinearLayout params from the parent
 * layout passed in, and sends every size string through parseDimension. parseDimension refreshes
 * the shared metrics field from the default display, then converts unit strings with
 * TypedValue.applyDimension and the unit map of DimensionConverter. The class wraps a
 * FragmentActivity, so every widget it creates uses this wrapper as its context.
 */
package app.layout;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core2.AppUtils;
import app.core2.BaseApp;

import app.dimen.DimensionConverter;

import ir.apgol.charpayeriazi.R;

import java.util.regex.Matcher;

import app.json.JsonUtils;

import org.json.JSONObject;

@SuppressLint("NewApi")
public final class LayoutBuilder extends ContextWrapper {

    /**
     * Shared buffer that parseDimension overwrites from the default display before each
     * conversion.
     */
    public final DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Stays null, so passing it, or passing null, makes applyLayoutParams build LinearLayout
     * params.
     */
    public final LinearLayout defaultLayout = null;

    /**
     * Builds layout params for the view, then applies padding to it. The view must be non-null. A
     * NumberFormatException from parseDimension, caused by a bad size string, propagates to the
     * caller before anything is set.
     */
    public final void applyLayoutParams(JSONObject params, TextView view, LinearLayout layout) {
        // A null params object is replaced by an empty one, so every key falls back to its
        // default.
        JSONObject layoutParams = params == null ? new JSONObject() : params;
        if (!layoutParams.has("width")) {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
            layoutParams = JsonUtils.put(layoutParams, "width", -1);
        }
        if (!layoutParams.has("height")) {
            // The default height is 200dp, for example 400 px at density 2.
            layoutParams = JsonUtils.put(layoutParams, "height", "200dp");
        }
        // The layout only decides which params class is built; the view is not added to it.
        if (layout == null) {
            layout = defaultLayout;
        }
        // A width of -1 passes through parseDimension unchanged, because only a string that is not
        // a plain integer triggers unit parsing.
        String strWidth = JsonUtils.getString("width", layoutParams);
        String strHeight = JsonUtils.getString("height", layoutParams);
        int width = parseDimension(strWidth);
        int height = parseDimension(strHeight);
        // Margin and padding strings go through parseDimension like width and height, so a null
        // string gives 0 and "8dp" is scaled by the display density.
        String strMarginTop = JsonUtils.getString("marginTop", layoutParams);
        String strMarginRight = JsonUtils.getString("marginRight", layoutParams);
        String strMarginBottom = JsonUtils.getString("marginBottom", layoutParams);
        String strMarginLeft = JsonUtils.getString("marginLeft", layoutParams);
        ViewGroup.MarginLayoutParams mParams;
        if ((Object) layout instanceof RelativeLayout) {
            mParams = new RelativeLayout.LayoutParams(width, height);
            ((RelativeLayout.LayoutParams) mParams).topMargin = parseDimension(strMarginTop);
            ((RelativeLayout.LayoutParams) mParams).rightMargin = parseDimension(strMarginRight);
            ((RelativeLayout.LayoutParams) mParams).bottomMargin = parseDimension(strMarginBottom);
            ((RelativeLayout.LayoutParams) mParams).leftMargin = parseDimension(strMarginLeft);
            // Maps each supported JSON key to a RelativeLayout verb. For each key present in
            // params, its value is looked up as a view id name; for example "below": "title" adds
            // BELOW anchored to the id named title.
            JSONObject rules = JsonUtils.put(new JSONObject(), "toLeftOf", RelativeLayout.LEFT_OF);
            rules = JsonUtils.put(rules, "toRightOf", RelativeLayout.RIGHT_OF);
            rules = JsonUtils.put(rules, "alignTop", RelativeLayout.ALIGN_TOP);
            rules = JsonUtils.put(rules, "alignBottom", RelativeLayout.ALIGN_BOTTOM);
            rules = JsonUtils.put(rules, "alignRight", RelativeLayout.ALIGN_RIGHT);
            rules = JsonUtils.put(rules, "alignLeft", RelativeLayout.ALIGN_LEFT);
            rules = JsonUtils.put(rules, "below", RelativeLayout.BELOW);
            rules = JsonUtils.put(rules, "above", RelativeLayout.ABOVE);
            for (String key : JsonUtils.keys(rules)) {
                if (layoutParams.has(key)) {
                    String value = JsonUtils.getString(key, layoutParams);
                    int id = BaseApp.getResourceId(value, "id");
                    int rule = JsonUtils.getInt(key, rules);
                    // A rule read as -1, or a name that resolves to id 0, adds nothing.
                    if (rule != -1 && id != 0) {
                        ((RelativeLayout.LayoutParams) mParams).addRule(rule, id);
                    }
                }
            }
        } else {
            mParams = new LinearLayout.LayoutParams(width, height);
            ((LinearLayout.LayoutParams) mParams).topMargin = parseDimension(strMarginTop);
            ((LinearLayout.LayoutParams) mParams).rightMargin = parseDimension(strMarginRight);
            ((LinearLayout.LayoutParams) mParams).bottomMargin = parseDimension(strMarginBottom);
            ((LinearLayout.LayoutParams) mParams).leftMargin = parseDimension(strMarginLeft);
            // Weight is set only when the key is present; otherwise the LinearLayout default is
            // kept.
            if (layoutParams.has("weight")) {
                ((LinearLayout.LayoutParams) mParams).weight = JsonUtils.getFloat("weight", layoutParams);
            }
            if (layoutParams.has("gravity")) {
                String strGravity = JsonUtils.getString("gravity", layoutParams);
                // A null gravity string, like any name not listed below, ends up as
                // Gravity.CENTER.
                strGravity = strGravity == null ? "gravity_center" : strGravity;
                int gravity;
                switch (strGravity) {
                    case "gravity_start":
                        gravity = Gravity.START;
                        break;
                    case "gravity_end":
                        gravity = Gravity.END;
                        break;
                    case "gravity_right":
                        gravity = Gravity.RIGHT;
                        break;
                    case "gravity_left":
                        gravity = Gravity.LEFT;
                        break;
                    case "gravity_top":
                        gravity = Gravity.TOP;
                        break;
                    case "gravity_bottom":
                        gravity = Gravity.BOTTOM;
                        break;
                    case "gravity_fill":
                        gravity = Gravity.FILL;
                        break;
                    case "gravity_fill_horizontal":
                        gravity = Gravity.FILL_HORIZONTAL;
                        break;
                    case "gravity_fill_vertical":
                        gravity = Gravity.FILL_VERTICAL;
                        break;
                    case "gravity_center":
                        gravity = Gravity.CENTER;
                        break;
                    case "gravity_center_horizontal":
                        gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    case "gravity_center_vertical":
                        gravity = Gravity.CENTER_VERTICAL;
                        break;
                    case "gravity_none":
                        gravity = Gravity.NO_GRAVITY;
                        break;
                    default:
                        gravity = Gravity.CENTER;
                        break;
                }
                ((LinearLayout.LayoutParams) mParams).gravity = gravity;
            }
        }
        // Padding is applied after the params and does not depend on the parent layout type.
        view.setLayoutParams(mParams);
        String strPaddingTop = JsonUtils.getString("paddingTop", layoutParams);
        String strPaddingRight = JsonUtils.getString("paddingRight", layoutParams);
        String strPaddingBottom = JsonUtils.getString("paddingBottom", layoutParams);
        String strPaddingLeft = JsonUtils.getString("paddingLeft", layoutParams);
        int paddingTop = parseDimension(strPaddingTop);
        int paddingRight = parseDimension(strPaddingRight);
        int paddingBottom = parseDimension(strPaddingBottom);
        int paddingLeft = parseDimension(strPaddingLeft);
        // setPadding takes left, top, right, bottom. For example, paddingTop "4dp" at density 2
        // becomes 8 px on top.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Parses a dimension string such as "200dp" to pixels; plain integers are returned as they are.
     *
     * @param dimension The dimension in a string
     * @return A numeric pixel value for the passed dimension
     */
    public final int parseDimension(String dimension) {
        // The metrics are refreshed on every call, so a density change after rotation or a display
        // change is picked up.
        AppUtils.windowManager.getDefaultDisplay().getMetrics(metrics);
        int num = 0;
        boolean plain = false;
        try {
            // Signed decimal integers such as "-2" (WRAP_CONTENT) or "16" pass through as raw
            // pixels. null, "200dp" or "1.5" throw here; the exception is swallowed and num stays
            // 0.
            num = Integer.valueOf(dimension);
            plain = true;
        } catch (Exception ignored) {
        }
        // Only a string that is not a plain integer, such as "200dp", is parsed as a unit value.
        if (dimension != null && !plain) {
            Matcher matcher = DimensionConverter.sPattern.matcher(dimension);
            if (matcher.matches()) {
                // Group 1 is the number and group 3 the unit; the unit is lower-cased, so "DP" and
                // "dp" map the same way.
                float value = Float.valueOf(matcher.group(1));
                String unit = matcher.group(3).toLowerCase();
                Integer dimensionUnit = DimensionConverter.sUnitMap.get(unit);
                if (dimensionUnit != null) {
                    // The float is truncated. For example, 200dp at density 2.625 gives 525.0,
                    // which becomes 525, and 1.5dp at density 1.5 gives 2.25, which becomes 2.
                    num = (int) TypedValue.applyDimension(dimensionUnit, value, metrics);
                } else {
                    // An unknown unit, or a string that does not match the pattern, throws to the
                    // caller.
                    throw new NumberFormatException();
                }
            } else {
                throw new NumberFormatException();
            }
        }
        return num;
    }

    /**
     * getDimension already returns pixels as a float; the cast truncates any fraction.
     */
    public final int dimenToPixels(int dimenId) {
        return (int) getResources().getDimension(dimenId);
    }

    public LayoutBuilder(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The button gets a generated view id. Its sizing goes through applyLayoutParams with the null
     * defaultLayout. With empty params it gets full width, 200dp height, and zero margins and
     * padding.
     */
    public final Button createButton(String label, JSONObject params) {
        Button btn = new Button(this);
        btn.setId(View.generateViewId());
        if (label != null) {
            btn.setText(label);
        }
        params = JsonUtils.orEmpty(params);
        applyLayoutParams(params, btn, defaultLayout);
        return btn;
    }

    public final CheckBox createCheckBox(String txt) {
        CheckBox check = new CheckBox(this);
        if (txt != null) {
            check.setText(txt);
        }
        // -2 is WRAP_CONTENT for both sides. The top and bottom margins come from the dp20
        // dimension resource, and the sides stay 0.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-2, -2);
        param.setMargins(0, this.dimenToPixels(R.dimen.dp20), 0, this.dimenToPixels(R.dimen.dp20));
        check.setLayoutParams(param);
        return check;
    }

    public final TextView createTextView(String txt) {
        TextView lbl = new TextView(this);
        // The single-float setTextSize uses scaled pixels (sp), so 17 follows the user's font
        // scale.
        lbl.setTextSize(17);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(0, dimenToPixels(R.dimen.dp20), 0, dimenToPixels(R.dimen.dp20));
        lbl.setLayoutParams(params);
        lbl.setText(txt);
        return lbl;
    }
}
