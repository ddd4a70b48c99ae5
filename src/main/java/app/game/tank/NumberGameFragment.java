/*
 * Runs an arithmetic quiz on a number pad, driven by base-class callbacks such as
 * onCountdownStart, updateUi, isCorrectAnswer and onRoundEnd. The selected game name fixes the
 * operator. Questions come from gameData, which is generated as 200 operand pairs when unset, and
 * are shown one per updateUi call until the next item key is missing. Each answer is checked
 * against the shown operands, feeds a score-based roundPower for the meter and profile image, and
 * is counted in a per-game mistakes JSON file that is written back on each change and at round
 * end.
 */
package app.game.tank;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core2.AppUtils;
import app.core2.BaseApp;

import app.data.StringUtils;

import app.game.BaseGameFragment2;

import app.net.CommonUtils;

import app.net.FileStorage;

import calrizo.activities.Profile;

import veldenia.CharPayeHelper;
import veldenia.GameFragment;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import org.json.JSONObject;

public class NumberGameFragment extends NumberPadFragment {

    /**
     * These glyphs are both shown in operatorText and compared against it, so answer checking and
     * signIndex depend on these exact strings.
     */
    public static final String signPlus = BaseApp.getResourceString(R.string.sign_plus);
    public static final String signMinus = BaseApp.getResourceString(R.string.sign_dash);
    public static final String signMultiply = BaseApp.getResourceString(R.string.sign_multiplication);
    public static final String signDivide = BaseApp.getResourceString(R.string.sign_division);

    //
    // Variables:
    //

    public JSONObject mistakes;
    /**
     * Operator choice: 1 plus, 2 minus, 3 multiply, 4 divide; 5 means a random operator for each
     * item.
     */
    public int level = 5;
    /**
     * Key suffix of the next item in gameData; reset to 1 by onCountdownStart and advanced only
     * when an item is shown.
     */
    public int itemIndex = 1;
    public TextView firstOperand;
    public TextView operatorText;
    public TextView secondOperand;
    public TextView answerView;
    public ProgressBar progressBar;
    public ImageView profileImage;
    /**
     * 1 after onRoundReady, -1 once the player confirms quitting, otherwise 120 × points / 500
     * from updateProgress.
     */
    public int roundPower;

    //
    // GameView Creation:
    //

    /**
     * Setting up local views
     */
    @SuppressLint("SuspiciousIndentation")
    @Override
    public final void setupViews()
    {
        // When parsing yields null, an empty object replaces it so updateMistakes and onRoundEnd
        // start from an empty map.
        mistakes = JsonUtils.parse(FileStorage
                .readInternalText(GameFragment.getSelectedGameName() + "_mistakes.json"));
        if (null == mistakes)
            mistakes = new JSONObject();

        // Both branches inflate the same layout; only the pad style differs: a saved mode of 0 or
        // above (or none, defaulting to 1) gives the non-digital table, a negative one the digital
        // table.
        if (BaseApp.prefs.getInt("nnbac_keys_mode_pref", 1) > -1) {
            final View v1 = getInflater().inflate(R.layout.app_charpaye_riazi_fragment_gamesview_natural_numbers_games, null);
            gameHolder = (RelativeLayout) findView(R.id.RelGameHolder);
            gameHolder.addView(v1);

            inflateNumbersTable(false);
        }
        else {
            final View v1 = getInflater().inflate(R.layout.app_charpaye_riazi_fragment_gamesview_natural_numbers_games, null);
            gameHolder = (RelativeLayout) findView(R.id.RelGameHolder);
            gameHolder.addView(v1);

            inflateNumbersTable(true);
        }

        // setup profile image.
        profileImage = (ImageView) findView(R.id.ImgUserProfile);
        ImageView profBkImage = (ImageView) findView(R.id.ImgUserProfileBackground);
        progressBar = (ProgressBar) findView(R.id.PrgProfileImageDownload);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);

        // Setup arithmetic items:
        firstOperand = (TextView) findView(R.id.textView1);
        operatorText = (TextView) findView(R.id.textView2);
        secondOperand = (TextView) findView(R.id.textView3);
        answerView = (TextView) findView(R.id.textView5);

        // Any unrecognized game name gives level 5, the mixed-operator game.
        String gameName = GameFragment.getSelectedGameName();

        if (gameName.equals("CharPaye_Riazi_Natural_Numbers_Games_Jaam")) {
            level = 1;
        }
        else if (gameName.equals("CharPaye_Riazi_Natural_Numbers_Games_Kaam")) {
            level = 2;
        } else if (gameName.equals("CharPaye_Riazi_Natural_Numbers_Games_Zarb")) {
            level = 3;
        } else if (gameName.equals("CharPaye_Riazi_Natural_Numbers_Games_Taghsim")) {
            level = 4;
        } else {
            level = 5;
        }

        // Lets the player switch pad style mid-game; ToggleListener carries this fragment so
        // ModeRunnable can re-inflate the table.
        findView(R.id.ImgKeyboardChanger).setOnClickListener(new ToggleListener(this));
    }

    //
    // Back button handler:
    //

    @Override
    public final boolean isFinished() {
        // Only phases 2 and 3 need confirmation; in any other phase the back press is allowed at
        // once. While started is set the press is refused with a toast. Otherwise phase becomes 4,
        // the dialog opens, and false keeps the fragment until the player chooses.
        if (phase == 3 || phase == 2) {
            if (started)
            {
                BaseApp.toastResource(R.string.str_game_must_finish);
                return false;
            }
            if (phase == 5)
            {
                ;
            }
            else
                phase = 4;
        }
        else
            return true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setIcon(R.drawable.icon_question_mark);
        builder.setTitle(R.string.str_exit);
        builder.setMessage(R.string.str_game_exit);
        builder.setPositiveButton(R.string.str_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // roundPower -1 makes updateScoreViews skip the merit and power
                        // statistics, so an abandoned round is not recorded.
                        roundPower = -1;
                        finishRound();
                    }
                });
        builder.setNeutralButton(R.string.str_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPlay();
                    }
                });
        // Dismissing the dialog (back, or a tap outside it) is a no too.
        builder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        startPlay();
                    }
                });
        builder.create().show();
        return false;
    }

    //
    // GameView Functionality:
    //

    @Override
    public final void onRoundEnd() {
        // Writes the mistake counts once more at round end, in addition to the writes made in
        // updateMistakes.
        findView(R.id.inc_numbers_table).setVisibility(View.INVISIBLE);
        findView(R.id.rel_temp_zarb_1raghami_holder).setVisibility(View.INVISIBLE);
        FileStorage.writeInternalText(
                GameFragment.getSelectedGameName() + "_mistakes.json", mistakes.toString());
    }

    @Override
    public final void updateScoreViews() {

        if (roundPower == -1) {
            return;
        }

        // Increment Merit indicator:
        int newMeritIndicator = CharPayeHelper.getMeritIndicator() + 1;
        // The merit indicator goes up by one per recorded round and serves as the divisor of the
        // power average below.
        BaseApp.saveInt("CharPaye_Riazi_STAT_Merit_Indicator", newMeritIndicator);

        // Change power indicator:
        int lastPower = BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0);
        // Running average in integer arithmetic over the rounds counted so far, this one
        // included. With count 4, last power 60 and roundPower 100: (3*60+100)/4 = 70.
        int newPower = ((CharPayeHelper.getMeritIndicator() - 1)
                * lastPower + roundPower)
                / CharPayeHelper.getMeritIndicator();
        BaseApp.saveInt("CharPaye_Riazi_STAT_Power_Indicator", newPower);
    }

    @Override
    public final void onNumberClick(View v) {

        Button mark = (Button) v;
        int markerNumber;

        // The three special keys become negative markers: button10 deletes the last digit,
        // button11 clears, button12 submits; every other key's label must parse as an integer.
        if (v.getId() == R.id.button10) markerNumber = -1;
        else if (v.getId() == R.id.button11) markerNumber = -2;
        else if (v.getId() == R.id.button12) markerNumber = -3;
        else markerNumber = Integer.valueOf(mark.getText().toString());

        TextView fld = answerView;

        // Key presses are ignored while phase is 5.
        if (phase != 5) {

            String text = fld.getText().toString();
            if (markerNumber == -1) {
                if (text.length() >= 1)
                    text = text.substring(0, text.length() - 1);
            }
            else if (markerNumber == -2) {
                text = "";
            }
            else if (markerNumber == -3) {
                // Submit hands off to recordAnswer and returns before any edit, so the typed
                // answer is left as it is for checking.
                recordAnswer();
                AppUtils.vibrate(20, getHostActivity());
                return;
            }
            else
                text = text + String.valueOf(markerNumber);

            // Re-parsing drops leading zeros, so typing 0 then 7 shows "7" rather than "07"; text
            // emptied by a delete or clear stays empty.
            if (text.length() >= 1) // Fix leading zeros bug.
                text = "" + CommonUtils.parseInt(text);

            fld.setText(text);
            AppUtils.vibrate(-1, getHostActivity());
        }
    }

    @Override
    public final void onPlayStart() {
    }

    //
    // Correct-Incorrect answer cycle:
    //

    // Generate a Random items. noOfLevels 5
    public static JSONObject generateItems() {

        // Pairs carry only x1 and x2, no "sign", so updateUi picks each operator from level;
        // operand ranges widen as the running difficulty passes 1, 2, 3, 4 and 5.
        JSONObject items = new JSONObject();

        int p = 200; // noOfItems 200
        int x1 = 1;
        int x2 = 1;

        double dificultyLet = 0.0;
        while (p > 0) {

            // Starting at 0, pairs come from randomInt(1, 5) and randomInt(1, 6); four pairs such
            // as 2 and 3 add 0.25 each, reaching 1.0, after which x1 uses (2, 6) and x2 (1, 7).
            if (5.0 <= dificultyLet) {
                x1 = BaseGameFragment2.randomInt(4, 9);
                x2 = BaseGameFragment2.randomInt(3, 9);
            } else if (4.0 <= dificultyLet) {
                x1 = BaseGameFragment2.randomInt(3, 9);
                x2 = BaseGameFragment2.randomInt(3, 9);
            } else if (3.0 <= dificultyLet) {
                x1 = BaseGameFragment2.randomInt(3, 8);
                x2 = BaseGameFragment2.randomInt(2, 9);
            } else if (2.0 <= dificultyLet) {
                x1 = BaseGameFragment2.randomInt(2, 7);
                x2 = BaseGameFragment2.randomInt(2, 8);
            } else if (1.0 <= dificultyLet) {
                x1 = BaseGameFragment2.randomInt(2, 6);
                x2 = BaseGameFragment2.randomInt(1, 7);
            } else if (0.0 <= dificultyLet) {
                x1 = BaseGameFragment2.randomInt(1, 5);
                x2 = BaseGameFragment2.randomInt(1, 6);
            }
            // A first operand of 2 adds 0.5 when x2 exceeds 5, else 0.25; a first operand of 3
            // adds 0.25 with x2 of 2, 0.5 for other x2 up to 5, and 0.75 above 5.
            if (x1 == 2) {
                dificultyLet += (x2 > 5 ? 0.5 : 0.25);
            }
            else if (x1 == 3) {
                if (x2 == 2)
                    dificultyLet += 0.25;
                else if (x2 <= 5)
                    dificultyLet += 0.5;
                else if (x2 <= 5) {
                    if (x1 == 4) {
                        if (x2 == 2)
                            dificultyLet += 0.25;
                        else if (x2 == 3)
                            dificultyLet += 0.5;
                        else if (x2 > 5) {
                            if (x2 > 5)
                                dificultyLet += 1.0;
                            else if (x1 == 5) {
                                if (x2 == 2)
                                    dificultyLet += 0.25;
                                else if (x2 == 3)
                                    dificultyLet += 0.5;
                                else if (x2 == 4)
                                    dificultyLet += 0.75;
                                else if (x2 == 5)
                                    dificultyLet += 1.0;
                                else if (x2 <= 5) {
                                    if (x1 >= 6) {
                                        if (x2 == 2)
                                            dificultyLet += 0.5;
                                        else if (x2 == 3)
                                            dificultyLet += 0.75;
                                        else if (x2 == 4)
                                            dificultyLet += 1.0;
                                        else if (x2 == 5)
                                            dificultyLet += 1.25;
                                        else if (x2 >= 6)
                                            dificultyLet += 1.5;
                                    }
                                }
                                else
                                    dificultyLet += 1.25;
                            }
                        }
                        else
                            dificultyLet += 0.75;
                    }
                }
                else
                    dificultyLet += 0.75;
            }

            JSONObject item = new JSONObject();
            try {
                item.put("x1", x1);
                item.put("x2", x2);
                // Keys count down with p, so item_1 is the last pair written but the first one
                // updateUi shows.
                items.put("item_" + p, item);
                p--;
            }
            catch (Exception ex)
            {
                // A failed put leaves p unchanged, so the loop draws a replacement pair for the
                // same key.
                continue;
            }
        }

        return items;
    }

    /**
     * Turns an operator glyph into the 1 to 4 code used in mistake keys and item signs; an unknown
     * glyph counts as plus.
     */
    public static int signIndex(String sign)
    {
        if (sign.equals(signPlus))
            return 1;

        if (sign.equals(signMinus))
            return 2;

        if (sign.equals(signMultiply))
            return 3;

        if (sign.equals(signDivide))
            return 4;

        return 1;
    }

    public final void updateMistakes(int firstValue, String sign, int secondValue, boolean isDecrement)
    {
        // Both orders are looked up so 4 × 3 and 3 × 4 share one counter; e.g. a wrong 7 × 8
        // stores "7_3_8":1 and a later correct 8 × 7 lowers that same entry to 0.
        String key = firstValue + "_" + signIndex(sign) + "_" + secondValue;
        String reverseKey = secondValue + "_" + signIndex(sign) + "_" + firstValue;

        int val = -1;
        boolean isNewKey = !mistakes.has(key);
        if (!isNewKey) {
            val = JsonUtils.getInt(key, mistakes);
        } else if (mistakes.has(reverseKey)) {
            key = reverseKey;
            isNewKey = false;

            val = JsonUtils.getInt(reverseKey, mistakes);
        }

        // -1 marks a key not found, read as a count of 0.
        val = val == -1 ? 0 : val;
        // A correct answer on a pair with no entry writes nothing; otherwise a correct answer
        // lowers the count, stopping at 0, a wrong one raises it, and the whole map is saved.
        if (!(isNewKey && isDecrement)) {
            if (isDecrement)
                val = val < 1 ? val : val - 1;
            else
                val+=1;

            mistakes = JsonUtils.put(mistakes, key, val);
            FileStorage.writeInternalText(
                    GameFragment.getSelectedGameName() + "_mistakes.json", mistakes.toString());
        }
    }

    public final void updateProgress() {

        // Read before roundPower is overwritten so a level change can be detected.
        int originalLevel = CharPayeHelper.getLevelForPower(roundPower);

        // Integer scaling by 120/500: 250 points give 60, 500 give 120.
        roundPower = (120 * CommonUtils.parseInt(pointsText.getText()
                .toString())) / 500;
        progressBar.setProgress(roundPower);

        int newLevel = CharPayeHelper.getLevelForPower(roundPower);

        // Change Profile image of contestant!
        if (newLevel != originalLevel) {

            int imageId = CharPayeHelper.getLevelImage(newLevel, Profile.selectedGender >= 1);
            profileImage.setImageResource(imageId);
        }
    }

    @Override
    public final boolean isCorrectAnswer() {

        // Get user's answer:
        int x1 = CommonUtils.parseInt(firstOperand.getText().toString());
        String sign = operatorText.getText().toString();
        int x2 = CommonUtils.parseInt(secondOperand.getText().toString());

        String answerBody = answerView.getText().toString();
        // An empty answer, or one whose parse throws, is compared as -1.
        if (answerBody.length() == 0) {
            answerBody = "-1";
        }

        int finalAnswer = -1;
        try {
            finalAnswer = CommonUtils.parseInt(answerBody);
        } catch (Exception ex) {
        }

        // Calculate Correct answer:
        int correctAnswer = -1;
        // Computed from the operands as displayed, so for minus and divide it uses the pair
        // rewritten by updateUi; division is integer division, and an unrecognized sign leaves -1.
        if (sign.equals(signPlus))
            correctAnswer = x1 + x2;
        else if (sign.equals(signMinus))
            correctAnswer = x1 - x2;
        else if (sign.equals(signDivide))
            correctAnswer = x1 / x2;
        else if (sign.equals(signMultiply))
            correctAnswer = x1 * x2;

        boolean isCorrect = false;
        if (finalAnswer == correctAnswer)
        {
            isCorrect = true;
            // The green or red background stays until the next updateUi clears it after its 100 ms
            // delay.
            answerView.setBackgroundColor(BaseApp
                    .getColorValue(android.R.color.holo_green_light));
        }
        else
        {
            isCorrect = false;
            answerView.setBackgroundColor(BaseApp
                    .getColorValue(android.R.color.holo_red_light));
        }

        // isCorrect is passed as isDecrement: a right answer lowers the pair's mistake count, a
        // wrong one raises it.
        updateMistakes(x1, sign, x2, isCorrect);

        return isCorrect;
    }

    @Override
    public final void onCorrectAnswer() {
        // Recomputes roundPower and the meter from the current points text.
        updateProgress();
    }

    @Override
    public final void updateUi() {

        // Runs 100 ms later on AppUtils.handler, showing item_<itemIndex> or ending the round when
        // it is missing; with generated data that happens once itemIndex reaches 201.
        AppUtils.handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                answerView.setBackgroundColor(BaseApp
                        .getColorValue(android.R.color.transparent));
                JSONObject item = JsonUtils.getObject("item_" + itemIndex, gameData);
                if (null != item)
                {
                    int x1 = JsonUtils.getInt(
                            "x1", item);
                    int x2 = JsonUtils.getInt(
                            "x2", item);
                    int signInt = JsonUtils.getInt(
                            "sign", item);
                    String sign = "";

                    // A stored sign from 1 to 5 is kept; any other value is replaced by level, or
                    // by a random 1 to 4 when level is 5.
                    if (signInt > 0 && signInt < 6) {
                        ;
                    } else {
                        signInt = level > 4 ? BaseGameFragment2.randomInt(1, 4) : level;
                    }

                    if (signInt == 1) {

                        sign = signPlus;
                    } else if (signInt == 2) {

                        sign = signMinus;
                        // Rewrites the pair so the answer is the original x2 and never negative: 3
                        // and 5 become 8 − 3 = 5. A saved mistake (it has its sign) is already
                        // the pair as shown.
                        if (!item.has("sign")) {
                            x1 += x2;
                            x2 = x1 - x2;
                        }
                    } else if (signInt == 3) {

                        sign = signMultiply;
                    } else if (signInt == 4) {

                        sign = signDivide;
                        // 3 and 5 become 15 ÷ 3, whose answer is the original x2 of 5, so the
                        // quotient is whole; saved mistakes with a sign are shown unchanged.
                        if (!item.has("sign")) {
                            x1 *= x2;
                            x2 = x1 / x2;
                        }
                    } else {
                        ;
                    }

                    StringUtils.setNumberText(x1, "", firstOperand);
                    operatorText.setText(sign);
                    StringUtils.setNumberText(x2, "", secondOperand);
                    answerView.setText("");

                    advanceCounter();

                    itemIndex++;
                }
                else {
                    // No more items!
                    finishRound();   // stop the game.
                }
            }

        }, 100);
    }

    @Override
    public final String getGameName() {
        return GameFragment.getSelectedGameName();
    }

    @Override
    public final void onRoundReady() {

        // Reset score:
        roundPower = 1;
    }

    @Override
    public final void onCountdownStart() {

        // Generate Items:
        gameData = (gameData != null ? gameData : generateItems());

        findView(R.id.inc_numbers_table).setVisibility(View.VISIBLE);
        findView(R.id.rel_temp_zarb_1raghami_holder).setVisibility(View.VISIBLE);

        // Every countdown restarts from item_1, so reused gameData is replayed from its start.
        itemIndex = 1;
    }

    @Override
    public final void onWrongAnswer() {

        // Like onCorrectAnswer, recomputes roundPower from the points text.
        updateProgress();
    }
}
