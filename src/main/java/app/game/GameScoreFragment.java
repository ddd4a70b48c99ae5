/*
 * Base for game fragments that keep an int score, starting at zero, and report when play is
 * finished.
 */
package app.game;

public abstract class GameScoreFragment extends BaseGameFragment {
    public int score = 0;

    public abstract void calculateScore();

    public abstract boolean isFinished();
}
