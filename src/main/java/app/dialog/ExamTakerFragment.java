/*
 * Runs an exam inside a fragment. It shows a setup screen with the exam's details, publish windows
 * and try limits, then steps through the questions one child fragment at a time, scoring each
 * answer as it is left. At the end it saves the result locally or posts it to the server. Exam
 * data, questions, answers and settings live in static fields that must be set before the view is
 * created. onCreateView resets them, applies the settings from examData, then either starts at
 * once or shows the setup screen. startExam sets state 1 and calls goNext; goNext and goPrevious
 * score through checkAnswer and display through showQuestion, while submitExam and finishExam end
 * the run, and finishExam can restart it with only the wrongly answered questions.
 */
package app.dialog;

import app.data.ConfigStore;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.data.StringUtils;
import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.FragmentHostActivity;
import app.core.LayoutFragment;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.CommonUtils;
import app.net.ResponseHandler;
import app.question.QuestionTypeLabels.QuestionFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * findView, getContentView and getInflater come from LayoutFragment, and getLayoutResId overrides
 * its layout hook; the exam flow itself is driven by the static state field.
 */
public class ExamTakerFragment extends LayoutFragment
{

    /**
     * Exam phase shared by all code here: 1 after startExam until the first question is shown, 2
     * while questions are on screen, 3 stopped. It starts at 3 and returns to 3 on submit, on
     * time-out and in onDestroy. goNext, goPrevious and timerTask do nothing in state 3.
     */
    public static int state = 3;

    /**
     * Recomputed by updateScore from corrects and wrongs, and zeroed by resetState.
     */
    public int points = 0;
    /**
     * Number of questions the run counts. loadSettings copies it from questionCount and resetState
     * from the questions length; it is the denominator of the position text and the count in saved
     * results.
     */
    public int totalQuestions = 0;
    /**
     * One-based position of the question on screen. showQuestion adds one on each forward move and
     * goPrevious subtracts one, so the question shown is questions[currentIndex - 1], and 0 means
     * none has been shown yet.
     */
    public int currentIndex = 0;
    /**
     * Kept in step with the answers object by checkAnswer, which takes back an earlier answer's
     * count before adding the new one.
     */
    public int corrects = 0;
    public int wrongs = 0;

    /**
     * These are static, so the exam, its questions and the answers outlive the fragment. onDestroy()
     * clears them, and resetState or loadSettings must run before each exam.
     */
    public static JSONObject examData;
    /**
     * Questions in display order. startExam may shuffle them in place, and the solve-wrongs path
     * replaces the array with the wrongly answered subset.
     */
    public static JSONObject[] questions;
    /**
     * Stored answers keyed by question code, where an empty object marks a blank answer.
     * checkAnswer replaces it with the object that JsonUtils.put returns.
     */
    public static JSONObject answers;

    /**
     * Code of the question last handed to showQuestion, set even when that question is then
     * skipped for having no Type.
     */
    public static String currentCode;


    // config

    public static String examCode = null;

    /**
     * The numeric settings use -1 for off or unset: loadSettings turns any zero or negative value
     * into -1, and resetState sets them all back to -1. totalTimer counts minutes (startExam
     * multiplies it by 60 for the bar); questionTimer is shown with a seconds label.
     */
    public static int questionCount = -1;
    /**
     * Only compared with 1. When on, a blank answer is stored but counted neither right nor wrong;
     * it plays no part in the points formula.
     */
    public static int negativePoints = -1;
    /**
     * Any positive limit makes submitExam save through the server and makes the setup screen count
     * earlier tries; when off, the result is saved only locally.
     */
    public static int tryLimit = -1;
    public static int totalTimer = -1;
    public static int questionTimer = -1;

    /**
     * Flags read from the exam data. resetState sets all of them except answerImmediately to true,
     * and a key missing from the data leaves that value as it is.
     */
    public static boolean navigate = true;
    public static boolean shuffle = false;
    /**
     * When on, leaving a question first calls markAnswers and waits the question's delayMs before
     * moving. The solve-wrongs restart turns it on, which also stops finishExam from offering
     * another solve-wrongs round.
     */
    public static boolean answerImmediately = false;
    public static boolean showProgress = true;
    public static boolean showResults = true;
    public static boolean solveWrongs = true;
    /**
     * When off, checkAnswer refuses to move on from a question whose collectAnswer returned null.
     */
    public static boolean leaveEmpty = true;


    /**
     * Child fragment for the question on screen, created anew by showQuestion for each display.
     */
    public QuestionFragment currentQuestion;


    /**
     * Both stay invisible until startExam shows them. During an answer reveal delay both are
     * disabled, so no second move can start.
     */
    public Button nextButton, previousButton;


    /**
     * setupView holds the exam details and start buttons; progressHolder holds the count,
     * corrects, wrongs and points texts and is shown only when showProgress is on.
     */
    public View progressHolder, setupView;
    /**
     * Counts down one unit per second. Its maximum is totalTimer in seconds or questionTimer, and
     * showQuestion checks max == questionTimer to recognise per-question mode.
     */
    public ProgressBar timerBar;
    public TextView questionCountText, correctsText, wrongsText, pointsText, positionText;


    /**
     * Carries the once-a-second timerTask posts and the per-question timer tasks; the reveal
     * delays use their own Handler instances.
     */
    public final Handler handler = new Handler();
    /**
     * Whole-exam countdown, started by startExam when totalTimer is set. It reposts itself every
     * second until the bar reaches zero or state becomes 3. Example: totalTimer 10 gives a bar of
     * 600 that turns red at 150 seconds left and submits at 0.
     */
    public final Runnable timerTask = new Runnable()
    {

        // Whether the bar has already been switched to red in this run, so the drawable is swapped
        // only once; it is reset when time runs out.
        boolean chunked = false;

        @Override
        public void run()
        {

            // Ends the chain: after a submit, time-out or onDestroy the task returns without
            // reposting.
            if (state == 3)
                return;

            timerBar.setProgress(timerBar.getProgress() - 1);
            if (timerBar.getProgress() <= 0)
            {
                state = 3;
                chunked = false;
                // startExam does not reset the drawable, so the bar is set back to green here for
                // any later run.
                timerBar.setProgressDrawable(BaseApp.getAppDrawable(R.drawable.widget_progressbar_line_green_5dp_thik));
                // The time is up: the exam is saved as answered so far (goNext does nothing in state 3).
                if (submitExam())
                    finishExam();

            }
            else
            {
                // Turns red once a quarter or less of the time remains, using integer division:
                // max 600 turns red at 150, max 10 at 2.
                if (!chunked)
                    if (timerBar.getMax() / 4 >= timerBar.getProgress())
                    {
                        timerBar.setProgressDrawable(BaseApp.getAppDrawable(R.drawable.widget_progressbar_line_red_5dp_thik));
                        chunked = true;
                    }
                // Reposting only while time remains keeps the tick at about one second until the
                // end.
                handler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public final int getLayoutResId()
    {
        return R.layout.fallon_messenger_fragment_exam_taker;
    }

    /**
     * Binds the views and hides every exam control; startExam or showExamInfo makes them visible.
     * resetState and showQuestion write to these fields, so this must have run before them.
     */
    @Override
    public final void onViewInflated()
    {
        timerBar = (ProgressBar) findView(R.id.PrgActionTimer);
        timerBar.setVisibility(View.INVISIBLE);

        ((Spinner) findView(R.id.spnActionTimer)).setVisibility(View.GONE);

        progressHolder = findView(R.id.Rel_Action_Progress_Holder);

        questionCountText = (TextView) findView(R.id.txt_action_progress_count);
        correctsText = (TextView) findView(R.id.txt_action_progress_corrects);
        wrongsText = (TextView) findView(R.id.txt_action_progress_wrongs);
        pointsText = (TextView) findView(R.id.txt_action_progress_points);

        progressHolder.setVisibility(View.GONE);

        positionText = (TextView) findView(R.id.txt_action_progress_position);
        positionText.setText("");

        // Both handlers only forward to goNext and goPrevious, which do their own state checks.
        nextButton = (Button) findView(R.id.btnNextQuestioning);
        previousButton = (Button) findView(R.id.btnPreviousQuestioning);

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goNext();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goPrevious();
            }
        });

        nextButton.setVisibility(View.INVISIBLE);
        previousButton.setVisibility(View.INVISIBLE);

        // The included setup screen, filled by showExamInfo and hidden by startExam.
        setupView = findView(R.id.IncExamSetupViewer);
    }

    /**
     * Reaches the database through the host activity, so this fragment must be hosted by a
     * FragmentHostActivity or the cast throws.
     */
    public final BaseDatabase getExamDatabase()
    {
        return ((FragmentHostActivity) getActivity()).getDatabase();
    }

    @Override
    public final void onDestroy()
    {
        // The exam ends with its screen, so its countdowns stop instead of reading the cleared
        // questions.
        state = 3;
        questions = null;
        answers = null;
        examData = null;

        super.onDestroy();
    }


    /**
     * Prepares each new screen in a fixed order: clear answerImmediately, reset counters and
     * config, apply examData, then choose the path.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        super.onCreateView(inflater, container, savedInstanceState);
        // resetState leaves answerImmediately unchanged, so it is cleared here; loadSettings may
        // then set it again from qanswer.
        answerImmediately = false;

        resetState();
        loadSettings(examData);

        // When getCode yields null, the exam starts at once, and submitExam later saves nothing
        // because examCode stays null; otherwise the setup screen is shown.
        if ((examCode = BaseDatabase.getCode(examData)) == null)
            startExam();
        else
            showExamInfo();


        return getContentView();
    }


    /**
     * Starts a run on the current questions: optional shuffle, timer setup, controls shown, state
     * 1, then goNext shows the first question. It does not clear the counters, so resetState must
     * run first.
     */
    public final void startExam()
    {

        // Makes length - 1 swaps between two randomly chosen positions, which may be the same. The
        // array is changed in place, so a retry starts from the shuffled order.
        if (shuffle && questions != null)
            for (int q = 0; q < questions.length - 1; q++)
            {

                int o = (int) (Math.random() * questions.length);
                int n = (int) (Math.random() * questions.length);

                JSONObject temp = questions[o];

                questions[o] = questions[n];
                questions[n] = temp;
            }

        // totalTimer wins over questionTimer, so with both set only the whole-exam bar runs.
        // Example: totalTimer 15 gives max 900, while questionTimer 30 alone gives max 30, which
        // showQuestion then recognises to start its per-question task.
        if (totalTimer >= 1)
        {
            timerBar.setMax(totalTimer * 60);
            timerBar.setProgress(totalTimer * 60);
            timerBar.setVisibility(View.VISIBLE);
        }
        else if (questionTimer >= 1)
        {
            timerBar.setMax(questionTimer);
            timerBar.setProgress(questionTimer);
            timerBar.setVisibility(View.VISIBLE);
        }
        else timerBar.setVisibility(View.INVISIBLE);

        if (showProgress)
            progressHolder.setVisibility(View.VISIBLE);
        else
            progressHolder.setVisibility(View.GONE);

        nextButton.setEnabled(true);

        if (navigate)
            previousButton.setEnabled(true);
        else
            previousButton.setEnabled(false);

        nextButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);

        // Must be set before goNext, which in state 1 shows questions[currentIndex], index 0 after
        // resetState.
        state = 1;

        if (setupView != null)
            setupView.setVisibility(View.INVISIBLE);

        // Only the whole-exam countdown starts here; the per-question one starts in showQuestion.
        if (totalTimer >= 1)
            handler.postDelayed(timerTask, 1000);

        goNext();
    }


    /**
     * Applies exam settings from info on top of the current values: a present key wins, a missing
     * key keeps the value, and any zero or negative number becomes -1. Null info changes nothing,
     * so the values set by resetState remain.
     */
    public final void loadSettings(JSONObject info)
    {
        if (info == null)
            return;

        totalTimer = info.has("timer") ? BaseDatabase.readInt("timer", info) : totalTimer;
        if (totalTimer <= 0)
            totalTimer = -1;

        questionTimer = info.has("qtimer") ? BaseDatabase.readInt("qtimer", info) : questionTimer;
        if (questionTimer <= 0)
            questionTimer = -1;

        // Example with 20 questions: qcount 50 becomes 20; qcount 0 or missing becomes -1 and then
        // 20; qcount 8 stays 8, so the run ends after eight questions. Without questions the count
        // is not capped.
        questionCount = info.has("qcount") ? BaseDatabase.readInt("qcount", info) : questionCount;
        if (questionCount <= 0)
            questionCount = -1;
        if (questionCount == -1) if (questions != null)
            questionCount = questions.length;
        if (questions != null)
            questionCount = Math.min(questionCount, questions.length);
        // totalQuestions follows the capped count, which is what the position text and the saved
        // results show.
        totalQuestions = questionCount;


        tryLimit = info.has("try") ? BaseDatabase.readInt("try", info) : tryLimit;
        if (tryLimit <= 0)
            tryLimit = -1;

        negativePoints = info.has("negative_points") ? BaseDatabase.readInt("negative_points", info) : negativePoints;
        if (negativePoints <= 0)
            negativePoints = -1;


        answerImmediately = info.has("qanswer") ? BaseDatabase.readBoolean("qanswer", info) : answerImmediately;
        navigate = info.has("navigate") ? BaseDatabase.readBoolean("navigate", info) : navigate;
        shuffle = info.has("shuffle") ? BaseDatabase.readBoolean("shuffle", info) : shuffle;
        showProgress = info.has("show_progress") ? BaseDatabase.readBoolean("show_progress", info) : showProgress;
        showResults = info.has("show_results") ? BaseDatabase.readBoolean("show_results", info) : showResults;
        solveWrongs = info.has("solve_wrongs") ? BaseDatabase.readBoolean("solve_wrongs", info) : solveWrongs;
        leaveEmpty = info.has("leave_empty") ? BaseDatabase.readBoolean("leave_empty", info) : leaveEmpty;

    }


    /**
     * Moves forward. In state 1 it shows the first question. In state 2 it checks and stores the
     * current answer, then shows the next question or, at the last counted one, ends the exam. In
     * answer-immediately mode the answer is marked first and the move waits
     * currentQuestion.delayMs.
     */
    public final void goNext()
    {

        if (state == 3)
            return;

        JSONObject newQuestionInfo;

        switch (state)
        {
            // Nothing is on screen yet, so there is no answer to check.
            case 1:
            {
                state = 2;
                newQuestionInfo = questions[currentIndex];
                break;
            }
            // State 2. Example with 5 questions: the fifth showQuestion makes currentIndex 5, so
            // the next press takes the last-question branch below.
            default:
            {
                // the last question was answered: save the exam
                if (currentIndex == questionCount)
                {
                    // A refused answer keeps the exam open on the same question.
                    if (!checkAnswer())
                    {
                        BaseApp.toast("You Must Answer The Question");
                        return;
                    }

                    // State 3 is set before any delay, so timerTask and further presses stop while
                    // the last answer is revealed.
                    state = 3;
                    // A question answered earlier (loadOnStart) gets no reveal, so the save
                    // happens at once. submitExam returning true means nothing more is pending.
                    if (!answerImmediately || currentQuestion.loadOnStart)
                    {
                        if (submitExam())
                            finishExam();
                        return;
                    }

                    nextButton.setEnabled(false);
                    previousButton.setEnabled(false);

                    currentQuestion.markAnswers();
                    // The Runnable sets state 3 again and submits once the reveal delay ends.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            state = 3;
                            if (submitExam())
                                finishExam();
                        }
                    }, currentQuestion.delayMs);
                    return;
                }

                if (state != 2)
                    return;

                // The answer is stored and scored before leaving, even when the move is then
                // delayed.
                if (!checkAnswer())
                {
                    BaseApp.toast("You Must Answer The Question");
                    return;
                }
                else if (answerImmediately && !currentQuestion.loadOnStart)
                {
                    // Disabled so no second press starts another move during the reveal;
                    // showQuestion enables them again.
                    nextButton.setEnabled(false);
                    previousButton.setEnabled(false);

                    currentQuestion.markAnswers();
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // questions[currentIndex] is the next question because currentIndex is
                            // one-based.
                            showQuestion(questions[currentIndex], true);
                        }
                    }, currentQuestion.delayMs);
                    return;
                }
                else newQuestionInfo = questions[currentIndex];
                break;
            }
        }
        showQuestion(newQuestionInfo, true);
    }


    /**
     * Moves back one question when navigate is on. The current question is rescored only if it
     * already has a stored answer; an unanswered one is left without an entry. The position texts
     * are updated here because showQuestion updates them only on forward moves.
     */
    public final void goPrevious()
    {

        if (state == 3)
            return;


        // navigate off ignores the press without a message; position 1 is the first question, so
        // nothing comes before it.
        if (!navigate)
            return;
        else if (currentIndex == 1)
            BaseApp.toast("No More Questions To View");
        else
        {


            // Rechecking lets a changed answer replace the stored one. If leaveEmpty is off and
            // the question is now blank, the move is refused.
            if (currentQuestion.questionCode != null)
                if (answers.has(currentQuestion.questionCode))
                    if (!checkAnswer()) {
                        BaseApp.toast("You Must Answer The Question");
                        return;
                    }

            // Example: at position 3 (questions[2]) this gives 2, and questions[1] is shown.
            currentIndex--;

            String count = currentIndex + "/" + totalQuestions;


            positionText.setText("" + currentIndex);
            questionCountText.setText(count);

            // The reveal also runs on backward moves; the earlier question is shown after it.
            if (answerImmediately && !currentQuestion.loadOnStart)
            {
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);

                currentQuestion.markAnswers();

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        showQuestion(questions[currentIndex - 1], false);
                    }
                }, currentQuestion.delayMs);
            }
            else showQuestion(questions[currentIndex - 1], false);
        }
    }


    /**
     * Displays info as a new child fragment and advances currentIndex only when isNext. It also
     * flags questions that already have an answer and restarts the per-question timer.
     */
    public final void showQuestion(JSONObject info, boolean isNext) {

        String type = JsonUtils.getString("Type", info);
        currentCode = JsonUtils.getString("code", info);

        // A question without a Type is skipped by moving on in the same direction. Forwards it
        // counts as shown, so the one after it comes next; past the last one the exam is saved.
        if (type == null)
        {
            if (isNext)
            {
                // Example with 5 questions at position 1: if questions[1] has no Type,
                // currentIndex becomes 2 and questions[2] is shown as position 3.
                if (++currentIndex < questionCount)
                    showQuestion(questions[currentIndex], true);
                else
                {
                    state = 3;
                    if (submitExam())
                        finishExam();
                }
            }
            else
                goPrevious();
            return;
        }

        if (isNext)
        {
            currentIndex++;

            String count = currentIndex + "/" + totalQuestions;


            positionText.setText("" + currentIndex);
            questionCountText.setText(count);
        }

        // DialogUtils picks the question fragment from the Type string.
        currentQuestion = DialogUtils.createQuestion(type);

        // Enabled again here after any reveal delay that disabled them.
        nextButton.setEnabled(true);
        previousButton.setEnabled(true);


        // A question with a stored answer is marked loadOnStart, so goNext and goPrevious skip the
        // reveal delay for it.
        if (answerImmediately || showProgress)
        {
            if (currentCode != null)
                if (answers.has(currentCode))
                    currentQuestion.loadOnStart = true;
        }

        // The data is set before the transaction below attaches the fragment.
        currentQuestion.setQuestionData(info);


        // Per-question timer runs only when the bar is showing, no whole-exam timer is set, and
        // the bar's maximum equals questionTimer as startExam left it. The bar is refilled and
        // turned green, then a QuestionTimerTask is posted for each question shown.
        if (timerBar.getVisibility() == View.VISIBLE)
            if (totalTimer <= 0)
                if (timerBar.getMax() == questionTimer)
                {
                    timerBar.setMax(questionTimer);
                    timerBar.setProgress(questionTimer);

                    timerBar.setProgressDrawable(BaseApp.getAppDrawable(R.drawable.widget_progressbar_line_green_5dp_thik));

                    handler.postDelayed(new QuestionTimerTask(this), 1000);
                }

        QuestionFragment fragment = currentQuestion;

        FragmentManager fm = getChildFragmentManager();

        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();

        // replace drops the previous question's fragment; the fixed tag names the one on screen.
        ft.replace(R.id.Frm_ExamQuestionViewer, fragment, "ExamTaker-Question-Showing-Route");
        ft.commit();
    }
    
    
    /**
     * Scores and stores the current question's answer, returning false only when a blank answer is
     * refused. It first takes back the count of any earlier stored answer, so revisiting a
     * question does not count it twice. Example: a question answered right and then changed to
     * wrong moves corrects from 1 to 0 and wrongs from 0 to 1.
     */
    public final boolean checkAnswer() {

        String code = JsonUtils.getString("code", currentQuestion.questionData);
        // Questions without a code are never scored or stored, so they always pass.
        if (code == null)
            return true;

        JSONObject answer = currentQuestion.collectAnswer();

        // A refused empty answer changes nothing, so the earlier answer stays stored and counted.
        if (answer == null && !leaveEmpty)
            return false;

        // take back the score of a previously given answer (an empty one stored with negative
        // points on was never counted)
        if (answers.has(code))
            if (JsonUtils.getObject(code,
                    answers).has("correct"))
            {
                corrects--;
                correctsText.setText("" + corrects);
                updateScore();
            }
            else if (negativePoints < 1 || JsonUtils.getObject(code, answers).length() > 0)
            {
                wrongs--;
                wrongsText.setText("" + wrongs);
                updateScore();
            }

        // Blank answer allowed: with negative points off it is stored as an empty object and
        // counted wrong; with them on it is stored but not counted, which matches the take-back
        // rule above.
        if (answer == null)
        {
            if (negativePoints < 1)
                answer = new JSONObject();
            else
            {
                answers = JsonUtils.put(answers, code, new JSONObject());
                return true;
            }
        }

        answers = JsonUtils.put(answers, code, answer);

        // Only the presence of a correct key marks an answer right; any other answer object counts
        // as wrong.
        if (answer.has("correct"))
        {
            corrects++;
            correctsText.setText("" + corrects);
            updateScore();
        }
        else
        {
            wrongs++;
            wrongsText.setText("" + wrongs);
            updateScore();
        }

        return true;
    }


    /**
     * Gives ten points per correct answer minus ten for every three wrongs, using integer
     * division. Example: 7 corrects and 5 wrongs give (7 - 1) * 10 = 60, while 2 wrongs take
     * nothing off and give 70.
     */
    public final void updateScore() {
        points = (corrects - wrongs / 3) * 10;
        pointsText.setText("" + points);
    }


    /**
     * Queries Exam_Results for code under the condition cond and turns a null result into an empty
     * object, so callers can use has and length directly. Callers treat a result with a code key
     * as one record and otherwise as an object of records.
     */
    public final JSONObject loadResults(String code, String cond) {
        JSONObject res = getExamDatabase().query(code, "Exam_Results", cond);
        return (res == null) ? new JSONObject() : res;
    }


    /**
     * Saves the finished run and tells the caller whether to call finishExam now. It returns true
     * after a local save or when there is nothing to save, and false when a warning is shown, the
     * save fails or a request is sent; in the last case the response handler calls finishExam
     * itself on success.
     */
    public final boolean submitExam() {

        // An exam without a code has nowhere to be saved, so the run just finishes.
        if (examCode == null)
            return true;


        // Unlimited tries: the result goes only to the local database, as a record built for
        // Exam_Results with an id from createRecordId.
        if (tryLimit <= 0)
        {
            JSONObject data = new JSONObject();

            data = JsonUtils.put(data, "local_save", 1);
            data = JsonUtils.put(data, "count", totalQuestions);
            data = JsonUtils.put(data, "corrects", corrects);
            data = JsonUtils.put(data, "wrongs", wrongs);
            data = JsonUtils.put(data, "points", points);

            // answers is stored as its JSON text, not as a nested object.
            if (answers != null)
                data = JsonUtils.put(data, "answers", answers.toString());

            data = ConfigStore.buildRecord(ConfigStore.createRecordId("res"), examCode, "Exam_Results", data.toString());

            getExamDatabase().saveRecord(null, data);

            return true;
        }
        else if (!AppUtils.isNetworkConnected())
        {
            // Limited tries need the server. With no connection a warning with a retry button
            // handled by RetrySaveListener is shown, and returning false keeps finishExam from
            // running.
            AlertDialog.Builder d = DialogUtils.createDialogBuilder(getActivity());
            d.setTitle(R.string.str_warning);

            StringBuilder msg = new StringBuilder(BaseApp.getResourceString(R.string.str_no_connection));
            msg.append("\n");
            msg.append(BaseApp.getResourceString(R.string.messenger_exam_warning_data_not_saved_on_server));
            msg.append("\n");
            msg.append(BaseApp.getResourceString(R.string.messenger_exam_warning_try_count_will_lose));
            msg.append("\n\n");
            msg.append(BaseApp.getResourceString(R.string.messenger_exam_turn_on_net_and_try_again));

            d.setMessage(msg.toString());
            d.setPositiveButton(R.string.str_retry, new RetrySaveListener(this));
            d.create().show();
            return false;
        }
        else
        {
            // The server result is tied to the in-progress record of this exam. Without that
            // record nothing is sent. With several (an earlier try left unfinished), the last one
            // started is this try's.
            JSONObject examResults = loadResults(examCode, getExamDatabase().config.whereStatus("inprogress"));
            String[] started = JsonUtils.keys(examResults);
            // Example: records keyed a, b and c give started a length of 3, and the record under
            // the last key that JsonUtils.keys returns is used; a single record already has a code
            // key and is used as it is.
            if (!examResults.has("code") && started.length > 1)
                examResults = JsonUtils.getObject(started[started.length - 1], examResults);
            if (!examResults.has("code"))
            {
                BaseApp.toast("Exam Save Failed");
                return false;
            }

            // Keys are in ExamResults[...] form, and the code sent is the in-progress record's
            // code, not examCode.
            JSONObject sendData = new JSONObject();
            sendData = JsonUtils.put(sendData, "ExamResults[code]", JsonUtils.getString("code", examResults));
            sendData = JsonUtils.put(sendData, "ExamResults[count]", totalQuestions);
            sendData = JsonUtils.put(sendData, "ExamResults[corrects]", corrects);
            sendData = JsonUtils.put(sendData, "ExamResults[wrongs]", wrongs);
            sendData = JsonUtils.put(sendData, "ExamResults[points]", points);

            if (answers != null)
                sendData = JsonUtils.put(sendData, "ExamResults[answers]", answers.toString());

            String url = ((FragmentHostActivity) getActivity()).getUrlBuilder().resultUrl(examCode);

            RequestTask post = SyncController.createJsonTask(null);

            post.setParams(sendData);
            post.progressDialog = DialogUtils.createProgressDialog(getActivity());
            // On success the save object from the response is stored locally,
            // BaseApplication.ready is set and the results screen opens. A reply without that
            // object only shows a toast with the raw text, and the exam stays ended in state 3.
            post.responseHandler = new ResponseHandler(getActivity())
            {
                @Override
                public void onText(String response)
                {
                    JSONObject ret = JsonUtils.getObject("save",
                            JsonUtils.parse(response));
                    if (ret == null)
                        BaseApp.toast("Exam Resault Saving Failed \n\n" + response);
                    else
                    {
                        BaseApplication.ready = true;
                        getExamDatabase().saveRecord(null, ret);
                        finishExam();
                    }
                }

                @Override
                public void onBytes(byte[] bytes)
                {}
            };

            // Returning false leaves finishExam to the response handler.
            post.execute(url);

            return false;
        }
    }


    /**
     * Fills the setup screen from examData: title, text, question count, timers, try count,
     * navigation, a results button, one row per publish window with its own start button, and the
     * ranking link. Missing or non-positive values show placeholder strings. It returns without
     * showing anything when examData or its code is null.
     */
    public final void showExamInfo() {

        if (examData == null)
        {
            return;
        }
        // This replaces the examCode found by getCode with the plain code field of the exam
        // data.
        if ((examCode = JsonUtils.getString("code", examData)) == null)
        {
            return;
        }

        // Resource strings reused below as unit labels and placeholder texts.
        String min = BaseApp.getResourceString(R.string.str_minute);
        String sec = BaseApp.getResourceString(R.string.str_second);

        String na = BaseApp.getResourceString(R.string.str_unknown);
        String non = BaseApp.getResourceString(R.string.str_non);
        String has = BaseApp.getResourceString(R.string.str_has);
        String inf = BaseApp.getResourceString(R.string.str_infinity);

        String txt;


        txt = BaseApp.getResourceString(R.string.str_exam);
        TextView tmpTextView = (TextView) setupView.findViewById(R.id.TxtExamTitle);

        // A missing, null or empty title falls back to the generic exam string.
        if (examData.has("title"))
        {
            txt = JsonUtils.getString("title", examData);
            if (txt == null)
                txt = BaseApp.getResourceString(R.string.str_exam);
        }

        if (txt.length() == 0)
            txt = BaseApp.getResourceString(R.string.str_exam);

        tmpTextView.setText(txt);


        txt = "";
        tmpTextView = (TextView) setupView.findViewById(R.id.TxtExamAbout);

        if (examData.has("text"))
        {
            txt = JsonUtils.getString("text", examData);
            if (txt == null)
                txt = "";
        }

        // An empty description hides its view instead of showing a blank line.
        if (txt.length() == 0)
            tmpTextView.setVisibility(View.GONE);
        else
            tmpTextView.setText(txt);



        txt = na;
        tmpTextView = (TextView) setupView.findViewById(R.id.TxtQCount);

        if (examData.has("qcount"))
        {
            int tempInt = JsonUtils.getInt("qcount", examData);
            if (tempInt > 0)
                txt = "" + tempInt;
        }

        tmpTextView.setText(txt);



        txt = non;
        tmpTextView = (TextView) setupView.findViewById(R.id.TxtExamTimer);

        if (examData.has("timer"))
        {
            int tempInt = JsonUtils.getInt("timer", examData);
            if (tempInt > 0)
                txt = tempInt + " " + min;
        }

        tmpTextView.setText(txt);



        txt = non;
        tmpTextView = (TextView) setupView.findViewById(R.id.TxtExamQTimer);

        if (examData.has("qtimer"))
        {
            int tempInt = JsonUtils.getInt("qtimer", examData);
            if (tempInt > 0)
                txt = tempInt + " " + sec;
        }

        tmpTextView.setText(txt);



        txt = inf;
        tmpTextView = (TextView) setupView.findViewById(R.id.TxtExamTryCount);

        // A limit of 1 shows the same text as no value, while zero, negative or missing shows the
        // unlimited text.
        if (examData.has("try"))
        {
            int tempInt = JsonUtils.getInt("try", examData);
            if (tempInt > 0)
            {
                txt = "" + tempInt;
                if (tempInt == 1)
                    txt = non;
            }
        }

        tmpTextView.setText(txt);



        txt = non;
        tmpTextView = (TextView) setupView.findViewById(R.id.TxtExamNavigation);

        if (examData.has("navigate"))
        {
            if (JsonUtils.getBoolean("navigate", examData))
                txt = has;
        }

        tmpTextView.setText(txt);


        // Loads the records whose status is not inprogress, that is finished tries, for the
        // results count.
        JSONObject userInProgressExams =
                loadResults(examCode, getExamDatabase().config.whereNotStatus("inprogress"));

        // A single record is wrapped under its own code so that length counts records: one result
        // gives 1 rather than its number of fields.
        if (userInProgressExams.has("code")) {
            JSONObject wrapped = new JSONObject();
            wrapped = JsonUtils.put(wrapped, JsonUtils.getString("code", userInProgressExams), userInProgressExams.toString());
            userInProgressExams = wrapped;
        }

        tmpTextView = (Button) setupView.findViewById(R.id.BtnViewExamResults);

        // The label reads the viewing string, then the count, then the result string.
        tmpTextView.setText(StringUtils.newBuilder(
                StringUtils.concatBuilder(BaseApp.getResourceString(R.string.str_viewing), " ").append(
                userInProgressExams.length()).append(" ").toString()).append(
                BaseApp.getResourceString(R.string.str_result)).toString());

        if (userInProgressExams.length() == 0)
            tmpTextView.setEnabled(false);
        else
            tmpTextView.setOnClickListener(new ResultsClickListener());



        // Rows are rebuilt on every call, so a retry does not stack duplicates.
        LinearLayout linearLayout_PublishHolder = (LinearLayout) findView(R.id.linearLayout_PublishHolder);
        linearLayout_PublishHolder.removeAllViews();

        JSONObject publishDates;
        // nonHolder stays true unless publish_dates has at least one key; executable is reassigned
        // for each row.
        boolean nonHolder = true,  executable = true;

        if (examData.has("publish_dates"))
            if ((publishDates = JsonUtils.getObject("publish_dates", examData)) != null)
                if (publishDates.length() != 0)
                {

                    String[] listings = JsonUtils.keys(publishDates);
                    if (listings != null)
                        if (listings.length != 0)
                        {

                            nonHolder = false;

                            for (String code: listings)
                            {
                                JSONObject publish;

                                // Entries that are not objects, or are empty, make no row.
                                if ((publish = JsonUtils.getObject(code, publishDates)) == null)
                                    continue;
                                else if (publish.length() == 0) continue;

                                View view = getInflater().inflate(R.layout.fallon_messenger_pattern_publish_view, null);
                                tmpTextView = (TextView) view.findViewById(R.id.TxtExecTime);


                                String fDay = JsonUtils.getString("from_day", publish);
                                String tDay = JsonUtils.getString("to_day", publish);

                                String fHour = JsonUtils.getString("from_hour", publish);
                                String eHour = JsonUtils.getString("to_hour", publish);

                                // A window's own try value overrides the exam-wide tryLimit.
                                int tryCount = tryLimit;

                                if (publish.has("try"))
                                    tryCount = JsonUtils.getInt("try", publish);

                                boolean allowTry = true;

                                // Attempts are counted only for limited windows; unlimited ones
                                // keep allowTry true.
                                if (tryCount > 0) {

                                    // Builds the window in seconds, from startDate to endDate. A
                                    // missing from_day falls back to a fixed start day, and the
                                    // end day falls back to the start day. A bound without an hour
                                    // covers the whole day, so 86400 is added to an end that has a
                                    // day only.
                                    long startDate = -1, endDate = -1;

                                    String startDay = "2020-01-01";

                                    if (fDay != null)
                                        startDay = fDay;

                                    String endDay = startDay;

                                    // Days only: from the start of from_day to the end of to_day.
                                    if (fHour == null && eHour == null)
                                    {

                                        if (tDay != null)
                                            endDay = tDay;

                                        startDate = CommonUtils.parseDateSeconds("yyyy-MM-dd", startDay);
                                        endDate = CommonUtils.parseDateSeconds("yyyy-MM-dd", endDay);

                                        endDate += 86400;
                                    }
                                    else if (fHour == null)
                                    {

                                        // End hour only: the window opens at the start of from_day
                                        // and closes at to_hour on to_day.
                                        if (tDay != null)
                                            endDay = tDay;

                                        startDate = CommonUtils.parseDateSeconds("yyyy-MM-dd", startDay);

                                        endDate = CommonUtils.parseDateSeconds("yyyy-MM-dd HH:mm", endDay + " " + eHour);
                                    }
                                    else if (eHour == null)
                                    {

                                        // Start hour only: from from_hour on from_day to the end
                                        // of to_day.
                                        if (tDay != null)
                                            endDay = tDay;

                                        startDate = CommonUtils.parseDateSeconds("yyyy-MM-dd HH:mm", startDay + " " + fHour);

                                        endDate = CommonUtils.parseDateSeconds("yyyy-MM-dd", endDay);
                                        endDate += 86400;
                                    }
                                    else
                                    {

                                        // Both hours: exact times on each day.
                                        if (tDay != null)
                                            endDay = tDay;

                                        startDate = CommonUtils.parseDateSeconds("yyyy-MM-dd HH:mm", startDay + " " + fHour);
                                        endDate = CommonUtils.parseDateSeconds("yyyy-MM-dd HH:mm", endDay + " " + eHour);

                                        // On the same day, an end at or before the start, such as
                                        // 22:00 to 02:00, moves the end to the next day. The check
                                        // compares references, which holds when to_day is absent
                                        // and endDay is startDay itself.
                                        if (endDay == startDay)
                                            if (endDate <= startDate)
                                                endDate += 86400;
                                    }

                                    // count the attempts already made inside this publish window
                                    String whrTxt = "_create >= " + startDate + " AND _create <= " + endDate;

                                    // Adds the not-inprogress condition, so only finished tries
                                    // use up the limit.
                                    StringBuilder whr = StringUtils.concatBuilder(whrTxt, " AND ");


                                    whr.append(getExamDatabase().config.whereNotStatus("inprogress"));
                                    whrTxt = whr.toString();


                                    // Counts finished attempts inside the window. A single record
                                    // (has code) counts as one. As many attempts as tryCount
                                    // disable the button.
                                    JSONObject attempts = loadResults(examCode, whrTxt);
                                    if ((attempts.has("code") ? 1 : attempts.length()) >= tryCount)
                                        allowTry = false;
                                    else allowTry = true;
                                }


                                // now is in seconds, like the parseDateSeconds results it is
                                // compared with. daySeconds is the time since midnight in the
                                // device's default time zone; for example 14:30 gives 52200.
                                long now = System.currentTimeMillis() / 1000;

                                int hour = 0;
                                int minute;

                                try {

                                    Date d = new Date(now * 1000);

                                    hour = Integer.valueOf(new SimpleDateFormat("HH").format(d));
                                    minute = Integer.valueOf(new SimpleDateFormat("mm").format(d));
                                } catch (Exception e) {
                                    minute = 0;
                                }

                                int daySeconds = minute * 60 + hour * 60 * 60;

                                // Default before the date checks: unlimited windows are runnable,
                                // and limited ones are not unless a check below allows them.
                                executable = tryCount <= 0;

                                // Each branch builds the window's label and, when now falls inside
                                // the day range, asks isWithinTimeWindow whether the current time
                                // fits the hours; outside the days the row cannot be run.
                                if (fDay != null && tDay != null)
                                {

                                    if (fDay.equals(tDay))
                                    {
                                        txt = fDay;
                                        if (fHour != null)
                                            txt = StringUtils.concat(txt, " ", fHour);

                                        if (eHour != null)
                                            txt = StringUtils.concat(txt, " To ", eHour);
                                    }
                                    else
                                    {
                                        txt = "From " + fDay;
                                        if (fHour != null)
                                            txt = StringUtils.concat(txt, " ", fHour);

                                        txt = StringUtils.concat(txt, " Till ", tDay);
                                        if (eHour != null)
                                            txt = StringUtils.concat(txt, " ", eHour);
                                    }


                                    try {
                                        long from = CommonUtils.parseDateSeconds("yyyy-MM-dd", fDay);
                                        // till is the end of to_day, so the whole last day is
                                        // included.
                                        long till = CommonUtils.parseDateSeconds("yyyy-MM-dd", tDay) + 86400;
                                        if (from <= now && now <= till)
                                            executable = CommonUtils.isWithinTimeWindow(fDay, tDay, fHour, eHour, now, daySeconds, totalTimer);
                                        else
                                            executable = false;
                                    } catch (Exception e) {
                                        // a failed check keeps the default
                                    }
                                }
                                else if (fDay != null)
                                {
                                    txt = "From " + fDay;
                                    if (fHour != null)
                                    {
                                        txt = StringUtils.concat(txt, " ", fHour);
                                        if (eHour != null)
                                            txt = StringUtils.concat(txt, " To ", eHour);
                                    }

                                    try {
                                        if (CommonUtils.parseDateSeconds("yyyy-MM-dd", fDay) <= now)
                                            executable = CommonUtils.isWithinTimeWindow(fDay, null, fHour, eHour, now, daySeconds, totalTimer);
                                        else
                                            executable = false;
                                    } catch (Exception e) {
                                        // a failed check keeps the default
                                    }
                                }
                                else if (tDay != null)
                                {
                                    txt = "Till " + tDay;
                                    if (fHour != null)
                                    {
                                        txt = StringUtils.concat(txt, " From ", fHour);
                                        if (eHour != null)
                                            txt = StringUtils.concat(txt, " To ", eHour);
                                    }

                                    try {
                                        // Only to_day: runnable until the end of that day, with
                                        // to_day passed as the first day to the hour check.
                                        if (CommonUtils.parseDateSeconds("yyyy-MM-dd", tDay) + 86400 > now)
                                            executable = CommonUtils.isWithinTimeWindow(tDay, null, fHour, eHour, now, daySeconds, totalTimer);
                                        else
                                            executable = false;
                                    } catch (Exception e) {
                                        // a failed check keeps the default
                                    }
                                }
                                else
                                {
                                    // No days: the label says none, and only limited windows run
                                    // the hour check, starting from a fixed day.
                                    txt = non;
                                    if (tryCount > 0)
                                        executable = CommonUtils.isWithinTimeWindow("2020-01-01", null, fHour, eHour, now, daySeconds, totalTimer);
                                }
                                tmpTextView.setText(txt);

                                // Same try text rules as the exam-wide count: unlimited, none for
                                // 1, otherwise the number.
                                txt = "" + tryCount;
                                if (tryCount <= 0)
                                    txt = inf;
                                else if (tryCount == 1)
                                    txt = non;

                                tmpTextView = (TextView) view.findViewById(R.id.TxtTryCount);
                                tmpTextView.setText(txt);

                                View.OnClickListener listener;
                                tmpTextView = (Button) view.findViewById(R.id.BtnExamPublishExecute);
                                // Unlimited windows start through StartExamListener and limited
                                // ones with tries left through StartLimitedExamListener; used-up
                                // or closed windows get a disabled button. Each listener receives
                                // the window's publish object, not examData.
                                if (executable)
                                {

                                    tmpTextView.setEnabled(true);

                                    if (tryCount <= 0)
                                    {
                                        listener = new StartExamListener(this, publish);
                                        tmpTextView.setOnClickListener(listener);
                                    }
                                    else
                                    {
                                        if (!allowTry)
                                            tmpTextView.setEnabled(false);
                                        else
                                        {
                                            listener = new StartLimitedExamListener(this, publish);
                                            tmpTextView.setOnClickListener(listener);
                                        }
                                    }
                                }
                                else tmpTextView.setEnabled(false);

                                linearLayout_PublishHolder.addView(view);
                            }
                        }
                }

        if (nonHolder) linearLayout_PublishHolder.setVisibility(View.GONE);


        View.OnClickListener listener;
        tmpTextView = (Button) setupView.findViewById(R.id.BtnExecMyExam);

        // The exam-wide start button appears only while the window list is hidden, so an exam with
        // windows is started from a window row.
        if (linearLayout_PublishHolder.getVisibility() != View.VISIBLE)
        {

            JSONObject exam = examData;
            int tryCount = tryLimit;

            tmpTextView.setEnabled(true);

            // The limited listener is used whenever the exam-wide tryLimit is positive.
            listener = (tryCount <= 0) ? new StartExamListener(this, exam) : new StartLimitedExamListener(this, exam);

            tmpTextView.setOnClickListener(listener);

            tmpTextView.setVisibility(View.VISIBLE);
        }
        else tmpTextView.setVisibility(View.GONE);


        tmpTextView = (Button) setupView.findViewById(R.id.BtnViewExamRanking);
        // The ranking button opens the stats_list URL with an eid segment for examCode.
        if (!showResults || examCode == null)
        {
            tmpTextView.setVisibility(View.GONE);
        }
        else tmpTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String url = ((FragmentHostActivity) getActivity()).getUrlBuilder().buildExamUrl("stats_list");
                CommonUtils.openUrl(getActivity(), url + "/eid:" + examCode);
            }
        });





        // Shown last, after every field is filled.
        setupView.setVisibility(View.VISIBLE);
    }


    /**
     * Sets counters, texts and config back to their defaults and starts a new empty answers object
     * when questions exist. It does not touch state, examData or answerImmediately, and it
     * overwrites whatever loadSettings applied, so loadSettings must run after it.
     */
    public final void resetState() {

        totalTimer = -1;
        negativePoints = -1;
        tryLimit = -1;

        questionTimer = -1;
        questionCount = -1;


        answerImmediately = (!answerImmediately) ? false : answerImmediately;
        // Every listed flag, shuffle included, is true until loadSettings reads the exam's values.
        navigate = showProgress = showResults = solveWrongs = leaveEmpty = shuffle = true;

        // Without questions, answers is kept as it was, which may be null after onDestroy.
        if (questions != null)
        {
            questionCount = questions.length;
            totalQuestions = questions.length;
            answers = new JSONObject();
        }

        currentIndex = 0;
        corrects = 0;
        wrongs = 0;
        points = 0;

        // The texts need the views bound in onViewInflated, so this cannot run before it.
        questionCountText.setText("");
        correctsText.setText("");
        wrongsText.setText("");
        pointsText.setText("");

        positionText.setText("");

    }


    /**
     * Ends a run in one of three ways: a results dialog (close, retry, and solve-wrongs when
     * allowed), a plain solve-wrongs question, or closing the activity. Solve-wrongs restarts with
     * only the wrongly answered questions and answer-immediately mode on.
     */
    public final void finishExam()
    {
        if (showResults)
        {

            View view = getInflater().inflate(R.layout.fallon_dialog_action_results_view, null);

            ((TextView) view.findViewById(R.id.TxtActionIntelCount)).setText("" + totalQuestions);
            ((TextView) view.findViewById(R.id.TxtActionIntelCorrect)).setText("" + corrects);
            ((TextView) view.findViewById(R.id.TxtActionIntelWrong)).setText("" + wrongs);
            ((TextView) view.findViewById(R.id.TxtActionIntelPoints)).setText("" + points);

            AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
            d.setIcon(R.drawable.icon_check);
            d.setTitle(R.string.str_questioning_dialog_results_title);
            d.setView(view);
            // Not cancelable, so the dialog closes only through one of its buttons.
            d.setCancelable(false);

            d.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    getActivity().finish();
                }
            });

            d.setNeutralButton(R.string.str_retry_action, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Retry: with exam data, the setup screen is shown again so the try limits are
                    // checked again; without it, the same questions start at once.
                    resetState();
                    JSONObject info = examData;
                    if (info == null)
                        startExam();
                    else
                    {
                        loadSettings(info);
                        showExamInfo();
                    }
                }
            });

            // Not offered in a run that is itself in answer-immediately mode, such as a
            // solve-wrongs round.
            if (solveWrongs && !answerImmediately)
            {
                final JSONObject[] wrongQuestions = getWrongQuestions();

                if (wrongQuestions != null)
                    d.setNegativeButton(R.string.messenger_slove_worngs, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The array is replaced before resetState so the counts and the
                            // answers start from the wrong subset; answerImmediately is set after
                            // it.
                            questions = wrongQuestions;
                            resetState();
                            answerImmediately = true;
                            startExam();
                        }
                    });
            }

            d.create().show();

        }
        else if (solveWrongs && !answerImmediately)
        {
            final JSONObject[] wrongQuestions = getWrongQuestions();

            if (wrongQuestions == null || wrongQuestions.length == 0)
            {
                BaseApp.toast("No Wrongly Answered Question Founded");
            }
            else
            {

                AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
                d.setIcon(R.drawable.icon_check);
                d.setTitle(R.string.messenger_exam_solve_wrongs);
                d.setMessage(R.string.str_exam_solve_wrongs_ask);
                d.setCancelable(false);

                d.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        questions = wrongQuestions;
                        resetState();
                        answerImmediately = true;
                        startExam();
                    }
                });

                d.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        getActivity().finish();
                    }
                });

                d.create().show();
            }
        }
        else getActivity().finish();
    }


    /**
     * Collects questions whose stored answer lacks a correct key, blank answers included;
     * unanswered or code-less questions are left out. Questions are gathered by code into an
     * object, so repeated codes yield one entry, in the order JsonUtils.keys returns. Returns null
     * when none are found.
     */
    public static JSONObject[] getWrongQuestions()
    {

        if (answers == null)
            return null;

        JSONObject data = new JSONObject();

        for (JSONObject question: questions)
        {

            JSONObject answer;

            String code = JsonUtils.getString("code", question);
            if (code == null || !answers.has(code)) {}
            else if ((answer = JsonUtils.getObject(code, answers)) == null) {}
            else if (!answer.has("correct"))
                data = JsonUtils.put(data, code, question);
        }

        String[] listings = JsonUtils.keys(data);
        if (listings == null)
            return null;
        else if (listings.length == 0) return null;

        JSONObject[] out = new JSONObject[listings.length];

        int i = 0;
        for (String code: listings) {
            JSONObject question = JsonUtils.getObject(code, data);
            out[i++] = question;
        }

        return out;
    }

}
