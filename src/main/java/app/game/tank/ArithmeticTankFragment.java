package app.game.tank;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calrizo.activities.Profile;

import app.net.CommonUtils;

import app.sync.TelvoRixApp;

import java.io.IOException;

import app.game.TankGameFragment;
import app.core2.BaseApp;
import app.core2.AppUtils;
import veldenia.CharPayeHelper;
import veldenia.GameFragment;

import app.json.JsonUtils;

import org.json.JSONObject;

public class ArithmeticTankFragment extends TankGameFragment {
    public int outcome, answer;
    public static final int ZERO = 0;
    public int operation = 5; //1: +, 2:-, 3:*, 4:/, 5:all
    public int itemIndex = 1;

    public AssetFileDescriptor fireSound = null;
    public AssetFileDescriptor explodeSound = null;

    /**
     * Clears the running flag so the loop thread can leave its loop, then blocks the calling
     * thread until that thread ends. An interrupt during the wait is rethrown unchecked.
     */
    public void waitForThread() {
        try {
            gameView.running = false;
            gameView.loopThread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isFinished() {
        // Outside phases 2 and 3 the screen may close at once. During those phases an active round
        // must end first, or the user is asked to confirm.
        if (phase != 3 && phase != 2)
            return true;

        if (started) {
            BaseApp.toastResource(ir.apgol.charpayeriazi.R.string.str_game_must_finish);
            return false;
        }

        if (phase != 5) {
            // Stops the loop before the dialog opens, so the game is paused while the question is
            // shown.
            phase = 4;
            waitForThread();
        }

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());

        dlgBuilder.setIcon(ir.apgol.charpayeriazi.R.drawable.icon_question_mark);
        dlgBuilder.setTitle(ir.apgol.charpayeriazi.R.string.str_exit);
        dlgBuilder.setMessage(ir.apgol.charpayeriazi.R.string.str_game_exit);
        dlgBuilder.setPositiveButton(ir.apgol.charpayeriazi.R.string.str_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the round as a forced exit, so updateScoreViews leaves the stored
                // statistics unchanged.
                outcome = -1;
                finishRound();
            }
        });
        dlgBuilder.setNeutralButton(ir.apgol.charpayeriazi.R.string.str_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining resumes play; the paused round is not finished.
                startPlay();
            }
        });
        // Dismissing the dialog (back, or a tap outside it) is a no too.
        dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                startPlay();
            }
        });
        dlgBuilder.create().show();

        return false;
    }

    @Override
    public void updateScoreViews() {

        if (outcome == -1) return; //forced exit

        // The count is saved before the average below reads it, so it counts this round.
        int newIndicator = CharPayeHelper.getMeritIndicator() + 1;
        BaseApp.saveInt("CharPaye_Riazi_STAT_Merit_Indicator", newIndicator);

        newIndicator = outcome;

        int currPower = BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0);

        // Integer running average of outcomes, truncated. For example, power 7, count 4 (this
        // round included) and outcome 1 give (21 + 1) / 4 = 5.
        newIndicator = ((currPower * (CharPayeHelper.getMeritIndicator() - 1)) + newIndicator);
        newIndicator = newIndicator / CharPayeHelper.getMeritIndicator();

        BaseApp.saveInt("CharPaye_Riazi_STAT_Power_Indicator", newIndicator);
    }

    /**
     * Starts the game loop thread.
     */
    @Override
    public void onRoundReady() {
        // A round counts as played unless the exit dialog later sets -1.
        outcome = 1;

        gameView.running = true;

        // A new Thread is made each round because a finished Thread cannot be started again.
        gameView.loopThread = new Thread(gameView);
        gameView.loopThread.start();
    }

    @Override
    public void onRoundEnd() {
        gameView.running = false;
    }

    /** Leaving the screen stops the loop thread too. */
    @Override
    public void onLeave() {
        super.onLeave();
        gameView.running = false;
    }

    @Override
    public boolean isCorrectAnswer() {
        return answer == CommonUtils.parseInt(assetName);
    }

    @Override
    public AssetFileDescriptor getExplosionDescriptor() {
        if (explodeSound == null) {
            // Opened once and cached. On failure null is returned and the field stays null, so the
            // next call tries again.
            try {
                explodeSound = getActivity().getAssets().openFd("audio/audio_telvorix_tank_explode1.mp3");
            } catch (IOException ex) {
                return null;
            }
        }
        return explodeSound;
    }

    @Override
    public AssetFileDescriptor getShotDescriptor() {
        if (fireSound == null) {
            try {
                fireSound = getActivity().getAssets().openFd("audio/audio_telvorix_tank_fire1.mp3");
            } catch (IOException ex) {
                return null;
            }
        }
        return fireSound;
    }

    public void updateMerit() {
        int oldLevel = CharPayeHelper.getLevelForPower(outcome);
        // The points scaled to the power range, as the number game does: 250 gives 60.
        outcome = (120 * CommonUtils.parseInt(pointsText.getText().toString())) / 500;
        int newLevel = CharPayeHelper.getLevelForPower(outcome);

        if ((newLevel != oldLevel)) {
            CharPayeHelper.getLevelImage(newLevel, Profile.selectedGender >= 1);
        }
    }

    @Override
    @SuppressLint("SuspiciousIndentation")
    public void bindViews() {
        super.bindViews();

        JSONObject oldMistakes = JsonUtils.parse(TelvoRixApp.accountManager.readInternalText(getGameName() + "_mistakes.json"));
        if (oldMistakes == null)
            oldMistakes = new JSONObject();

        // Removes the suffix that getGameName adds so the base name can be matched. Any name not
        // listed means mixed operations (5).
        String sGameName = getGameName().replace("_2d_tank", "");
        operation = sGameName.equals("CharPaye_Riazi_Natural_Numbers_Games_Jaam") ? 1
                : sGameName.equals("CharPaye_Riazi_Natural_Numbers_Games_Kaam") ? 2
                : sGameName.equals("CharPaye_Riazi_Natural_Numbers_Games_Zarb") ? 3
                : sGameName.equals("CharPaye_Riazi_Natural_Numbers_Games_Taghsim") ? 4 : 5;
    }

    /**
     * Loads the items if none are set and starts again from the first one.
     */
    @Override
    public void onCountdownStart() {
        super.onCountdownStart();
        // Existing items are kept. Items are keyed "item_1", "item_2" and so on, so counting
        // restarts at 1.
        gameData = gameData != null ? gameData : NumberGameFragment.generateItems();
        itemIndex = 1;
    }

    /** Play resumed after the exit dialog runs the loop that waitForThread stopped. */
    @Override
    public void onPlayStart() {
        if (!gameView.running) {
            gameView.running = true;
            gameView.loopThread = new Thread(gameView);
            gameView.loopThread.start();
        }
    }

    @Override
    public void onCorrectAnswer() {
        updateMerit();
    }

    @Override
    public void onWrongAnswer() {
        updateMerit();
    }

    @Override
    public void updateUi() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // A missing item means the list is used up, and it ends the round.
                JSONObject item = JsonUtils.getObject("item_" + itemIndex, gameData);
                int x1, x2, sign;
                if (item != null) {
                    x1 = JsonUtils.getInt("x1", item);
                    x2 = JsonUtils.getInt("x2", item);
                    sign = JsonUtils.getInt("sign", item);
                    // A sign outside 1..5 falls back to the configured operation, or to a random
                    // one of 1..4 in mixed mode.
                    sign = sign > 0 && sign < 6 ? sign : operation > 4 ? CommonUtils.randomInt(1, 4) : operation;
                } else {
                    finishRound();
                    return;
                }
                String sign_plus = NumberGameFragment.signPlus, sign_minus = NumberGameFragment.signMinus, sign_multiply = NumberGameFragment.signMultiply,
                        sign_divide = NumberGameFragment.signDivide;

                String signStr = "";
                if (sign == 1) {
                    answer = x1 + x2;
                    signStr = " " + sign_plus + " ";
                } else if (sign == 2) {
                    // The question is built from its result, so the answer is the original x2 and
                    // is never below it. For example, 3 and 5 show "8 - 3" with answer 5.
                    x1 = x1 + x2;
                    x2 = x1 - x2;
                    answer = x1 - x2;
                    signStr = " " + sign_minus + " ";
                } else if (sign == 3) {
                    answer = x1 * x2;
                    signStr = " " + sign_multiply + " ";
                } else if (sign == 4) {
                    // Likewise "x1 * x2 ÷ x1" with answer x2. For example, 3 and 4 show "12 ÷ 3"
                    // with answer 4. Both values must be non-zero, or integer division throws.
                    x1 = x1 * x2;
                    x2 = x1 / x2;
                    answer = x1 / x2;
                    signStr = " " + sign_divide + " ";
                }

                advanceCounter();
                // Advanced before the views are built, so the next call shows the next item.
                itemIndex++;
                LinearLayout targetsList = (LinearLayout) gameView.container.findViewWithTag("Answer_Targets_List");
                // Views are found by tag and reused, so repeated calls do not stack duplicates in
                // the container.
                if (targetsList == null) {
                    targetsList = (LinearLayout) getLayoutInflater().inflate(ir.apgol.charpayeriazi.R.layout.fallon_layout_linear, null);
                    targetsList.setOrientation(LinearLayout.HORIZONTAL);
                    targetsList.setTag("Answer_Targets_List");
                    gameView.container.addView(targetsList);
                }

                targetsList.removeAllViews();
                int correctIndex = CommonUtils.randomInt(1, 4);
                LinearLayout.LayoutParams tileCellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f);

                TextView question = (TextView) gameView.container.findViewWithTag("Question_Text");
                if (question == null) {
                    question = (TextView) getLayoutInflater().inflate(ir.apgol.charpayeriazi.R.layout.fallon_view_widget_textview, null);
                    question.setTextSize(32.0F);
                    question.setTag("Question_Text");
                    question.setY(AppUtils.screenHeight / 3 + 50);
                    question.setX(AppUtils.screenWidth / 2 - 50);
                    gameView.container.addView(question);
                }

                question.setText(x1 + signStr + x2);

                for (int i = 1; i <= 4; i++) {
                    View answer = getLayoutInflater().inflate(ir.apgol.charpayeriazi.R.layout.telvorix_view_target_with_text, null);
                    answer.setLayoutParams(tileCellParams);
                    ImageView answerImg = answer.findViewById(ir.apgol.charpayeriazi.R.id.ImgTarget);
                    answerImg.setImageResource(ir.apgol.charpayeriazi.R.drawable.img_telvorix_2d_tank_side1);
                    TextView label = answer.findViewById(ir.apgol.charpayeriazi.R.id.TxtTargetText);
                    // Only the correct tile is tagged "Answer_Target" and carries the answer in
                    // its label tag.
                    if (correctIndex == i) {
                        label.setText("" + ArithmeticTankFragment.this.answer);
                        label.setTag("" + ArithmeticTankFragment.this.answer);
                        answer.setTag("Answer_Target");
                    } else {
                        int signCode = CommonUtils.randomInt(0, 5);
                        int sign_answer = new int[]{-1, -1, -1, 1, 1, 1}[signCode];
                        int difference = CommonUtils.randomInt(1, 10) * sign_answer;
                        // A negative offset reaching the answer is flipped upward. For example,
                        // answer 4 with -6 shows 10, so no choice drops to zero or below.
                        if (difference <= 0) {
                            if (Math.abs(difference) >= ArithmeticTankFragment.this.answer) { //avoid nagative results
                                difference = difference * -1;
                            }
                        }
                        label.setText("" + (ArithmeticTankFragment.this.answer + difference));
                    }
                    targetsList.addView(answer);
                    targetsList.setVisibility(View.VISIBLE);
                }
            }
        };

        // The question is built on the handler's thread after 100 ms, not during this call.
        AppUtils.handler.postDelayed(r, 100);
    }

    @Override
    public String getGameName() {
        return GameFragment.getSelectedGameName() + "_2d_tank";
    }
}
