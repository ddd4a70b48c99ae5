/*
 * Profile screen that adds grade, school and province inputs to the parent profile activity.
 * onCreate fills both spinners in posted runnables and, 250 ms later, selects the values stored in
 * remoteSync. buildProfileJson turns the inputs into "user_profile[...]" keys. Grades are stored
 * 1-based against 0-based spinner positions, and provinces are stored as their label after
 * toPersianDigits. Filling and saving must therefore keep the same mappings.
 */
package lorretra.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import app.core.BaseApplication;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.json.JsonUtils;
import app.net.CommonUtils;
import ir.apgol.charpayeriazi.R;
import org.json.JSONObject;

public class Profile extends raldalia.activities.Profile {

    /**
     * Offset added to spinner positions. With 0, a stored value n maps to position n - 1.
     */
    public static final int BASE_INDEX = 0;

    public Spinner gradeSpinner;
    public EditText schoolNameField;
    public Spinner provinceSpinner;

    @Override
    public int getLayoutResId()
    {
        return R.layout.fallon_activity_profile;
    }

    /**
     * Example: "grade" becomes "user_profile[grade]".
     */
    public static String userKey(String string)
    {
        return String.format("user_profile[%s]", string);
    }

    /**
     * A missing grade yields BASE_INDEX - 1, which is -1. Otherwise it returns
     * CommonUtils.parseInt of the value's text.
     */
    public static int getGradeIndex(org.json.JSONObject data)
    {
        Object grade = JsonUtils.getValue("grade", data);
        return grade == null ? BASE_INDEX - 1 : CommonUtils.parseInt(grade.toString());
    }

    /**
     * Thirty-one string-array resources. The code reads a number from index 0 of each array and a
     * label from index 1.
     */
    public static int[] getProvinceArrayIds()
    {
        return new int[]
                {
                        R.array.state_1, R.array.state_2, R.array.state_3, R.array.state_4,
                        R.array.state_5, R.array.state_6, R.array.state_7, R.array.state_8,
                        R.array.state_9, R.array.state_10, R.array.state_11, R.array.state_12,
                        R.array.state_13, R.array.state_14, R.array.state_15, R.array.state_16,
                        R.array.state_17, R.array.state_18, R.array.state_19, R.array.state_20,
                        R.array.state_21, R.array.state_22, R.array.state_23, R.array.state_24,
                        R.array.state_25, R.array.state_26, R.array.state_27, R.array.state_28,
                        R.array.state_29, R.array.state_30, R.array.state_31
                };
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null)
        {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        gradeSpinner = (Spinner) findViewById(R.id.SpnGradesList);
        // Adapter setup is posted to the spinner's queue, and the selection waits a further 250 ms
        // after the adapter is set.
        gradeSpinner.post(new Runnable() {
            @Override
            public final void run() {
                String[] grades = BaseApp.getAppResources()
                        .getStringArray(R.array.telvorix_list_grades);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(Profile.this,
                            R.layout.fallon_adaptor_pattern_item, R.id.TxtListViewItem, grades);

                gradeSpinner.setAdapter(adapter);
                gradeSpinner.postDelayed(new Runnable() {
                    @Override
                    public final void run() {

                        Object grade = BaseApplication.remoteSync.getProfileValue("grade");

                        if (grade != null)
                        {
                            try {
                                // Example: a stored grade of "3" selects position 2. Non-numeric
                                // text throws and leaves the default selection.
                                int gradeIndex = Integer.valueOf(grade.toString());

                                gradeSpinner.setSelection(BASE_INDEX + (gradeIndex - 1));
                            }catch (Exception ignored) {}
                        }
                    }
                }, 250);
            }
        });

        schoolNameField = (EditText) findViewById(R.id.EditTxt_SchoolName);

        // A blank or missing school leaves the field as laid out.
        Object schoolName = BaseApplication.remoteSync.getProfileValue("school");

        if (schoolName != null && (schoolName.toString().length() >= 1))
        {
            schoolNameField.setText(schoolName.toString());
        }

        provinceSpinner = (Spinner) findViewById(R.id.SpnProvincesList);
        provinceSpinner.post(new Runnable() {
            @Override
            public final void run()
            {
                ArrayAdapter<String> adapter =
                        DialogUtils.createSpinnerAdapter(Profile.this);

                int[] states = getProvinceArrayIds();

                // Labels are added in resource order, so spinner position i shows array i.
                for (int i = BASE_INDEX; i < states.length; i++)
                {
                    String[] state = BaseApp.getAppResources().getStringArray(states[i]);
                    adapter.add(state[1]);
                }

                provinceSpinner.setAdapter(adapter);
                provinceSpinner.postDelayed(new Runnable() {
                    @Override
                    public final void run()
                    {
                        Object province = BaseApplication.remoteSync.getProfileValue("province");

                        if (province != null)
                        {
                            try {
                                int[] states = getProvinceArrayIds();

                                for (int i = 0; i < states.length; i++) {
                                    String[] state = BaseApp.getAppResources().getStringArray(states[i]);
                                    String label = state[1];

                                    if (label != null) {
                                        String convertedLabel =
                                                CommonUtils.toPersianDigits(label);

                                        // Each label is converted with toPersianDigits before
                                        // comparing with the stored province. A match selects
                                        // position state[0] - 1; for example, an array with "7" at
                                        // index 0 selects position 6. The loop goes on after a
                                        // match, so the last matching array wins.
                                        if (convertedLabel.equals(province))
                                        {
                                            int realIndex = CommonUtils.parseInt(state[0]);

                                            provinceSpinner.setSelection(BASE_INDEX + (realIndex - 1));
                                        }
                                    }
                                }
                            }catch (Exception ignored) {}
                        }
                    }
                }, 250);
            }
        });
    }

    @Override
    public final JSONObject buildProfileJson()
    {
        JSONObject json = new JSONObject();
        // A name of one character or less is left out.
        String value = nameInput.getText().toString();

        JSONObject data = (value.length() <= 1) ? json : JsonUtils
                .put(json, userKey("name"), value);

        // Saved 1-based: position 0 saves "1", and no selection (-1) saves "0".
        value = "" + (gradeSpinner.getSelectedItemPosition() + 1);

        data = JsonUtils.put(data, userKey("grade"), value);

        value = schoolNameField.getText().toString();

        // An empty school is omitted rather than sent blank.
        data = (value.length() >= 1) ? JsonUtils
                .put(data, userKey("school"), value) : data;

        value = provinceSpinner.getSelectedItem().toString();
        // Converted the same way onCreate compares, so a saved province can be selected again.
        value = CommonUtils.toPersianDigits(value);

        data = JsonUtils.put(data, userKey("province"), value);

        return data;
    }
}
