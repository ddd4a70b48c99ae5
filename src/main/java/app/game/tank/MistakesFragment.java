package app.game.tank;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.core2.BaseApp;
import app.data.DialogUtils;
import app.game.BaseGameFragment;
import app.game.BaseGameFragment2;
import app.game.GameHost;
import app.sync.TelvoRixApp;

import veldenia.GameFragment;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import app.json.JsonUtils;

/**
 * Fragment to display and practice user mistakes.
 * <p>
 * This fragment shows a list of past mistakes and allows the user to trigger
 * a practice session specifically for those problems.
 */
public class MistakesFragment extends BaseGameFragment {

	/**
	 * JSON object containing the raw mistake statistics for the current game.
	 */
	public JSONObject mistakesJson;
	
	/**
	 * UI elements: List of mistakes and practice button.
	 */
	public ListView mistakesList;
	public Button practiceButton;

	@Override
	public final int getLayoutId() {
		return R.layout.app_charpaye_riazi_fragment_mistakes;
	}

	@Override
	public final void bindViews() {

		mistakesList = (ListView) findView(R.id.LstMyMistakes);
		practiceButton = (Button) findView(R.id.btnPracticeMistakes);

		String gameName = GameFragment.getSelectedGameName();
		// The file is read on every bind, and collectMistakes depends on mistakesJson being set
		// here first.
		mistakesJson = JsonUtils.parse(TelvoRixApp.accountManager.readInternalText(gameName + "_mistakes.json"));

		JSONObject mistakes = collectMistakes();
		ArrayAdapter<String> adapter = DialogUtils.createListAdapter(getActivity());

		if (mistakes.length() == 0) {
			adapter.add("No Mistakes");
		} else {
			// Each entry is one problem: key "3_1_4" becomes x1 3, sign 1, x2 4 and is listed as
			// "3 + 4 = 7".
			String[] mistakesNames = JsonUtils.keys(mistakes);
			for (String mistakesName : mistakesNames) {
				JSONObject mistake = JsonUtils.getObject(mistakesName, mistakes);
				int x1 = JsonUtils.getInt("x1", mistake);
				int x2 = JsonUtils.getInt("x2", mistake);
				int sign = JsonUtils.getInt("sign", mistake);

				int y = -1;
				String gameSignStr = NumberGameFragment.signPlus;

				if (sign == 1) {
					y = x1 + x2;
					gameSignStr = NumberGameFragment.signPlus;
				} else if (sign == 2) {
					y = x1 - x2;
					gameSignStr = NumberGameFragment.signMinus;
				} else if (sign == 3) {
					y = x1 * x2;
					gameSignStr = NumberGameFragment.signMultiply;
				} else if (sign == 4) {// Its DIVIDE
					// Integer division drops the remainder, so 7 and 2 give 3.
					y = x1 / x2;
					gameSignStr = NumberGameFragment.signDivide;
				}
				// A sign outside 1 to 4 ends the listing, so entries after it are not shown.
				if (sign < 1 || sign > 4) {
					break;
				}

				adapter.add(x1 + " " + gameSignStr + " " + x2 + " = " + y);
			}// end for
		}
		mistakesList.setAdapter(adapter);

		practiceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Rebuilt from mistakesJson on each click; an empty result only shows a toast and
				// starts no game.
				JSONObject mistakes = collectMistakes();
				if (mistakes.length() == 0) {
					BaseApp.toast("No Mistakes");
					return;
				}

				GameHost host = getGameHost();
				BaseGameFragment2 f = host.createHomeFragment();
				f.gameData = mistakes;
				host.showFragment(f);
			}
		});
	}

	/**
	 * Parses the mistakes JSON file and formats it into a list of questions to practice.
	 *
	 * @return A JSONObject of items, each holding x1, sign and x2.
	 */
	public final JSONObject collectMistakes() {

		String[] mistakesNames = JsonUtils.keys(mistakesJson);

		// A null or empty key list yields an empty object, which callers read as no mistakes.
		if (mistakesNames == null)
			return new JSONObject();
		if (mistakesNames.length == 0)
			return new JSONObject();

		JSONObject mistakesObj = new JSONObject();
		int k = 1;

		// Only keys with a positive hit count are kept, numbered item_1, item_2 and so on without
		// gaps; each key must have three parts split by underscores.
		for (String line : mistakesNames) {

			int hits = JsonUtils.getInt(line, mistakesJson);
			if (hits > 0) {

				JSONObject temp = new JSONObject();

				// Parse the composite key "x1_sign_x2"
				String[] parsedLine = line.split("_");
				temp = JsonUtils.put(temp, "x1", parsedLine[0]);
				temp = JsonUtils.put(temp, "sign", parsedLine[1]);
				temp = JsonUtils.put(temp, "x2", parsedLine[2]);

				mistakesObj = JsonUtils.put(mistakesObj, "item_" + k, temp);
				k++;
			}
		}

		return mistakesObj;
	}
}
