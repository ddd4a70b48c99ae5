package app.game;

/**
 * Abstract BaseScreen that adds win, draw and loss counters, each starting at zero.
 */
public abstract class StatsBaseFragment extends BaseScreen {

	public int winCount = 0,
			drawCount = 0,
			lossCount = 0;
}
