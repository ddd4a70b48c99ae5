package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.core2.BaseApp;
import app.data.DialogUtils;

import ir.apgol.charpayeriazi.R;

import telvorix.activities.ActivitySidaPointsPusher;

/**
 * The grade choice of the score pusher: choice i is grade i + 1 (the gr_ keys of pp.json). A book
 * choice follows, then pushing starts.
 */
public final class GradeSelectListener implements DialogInterface.OnClickListener {
	public final ActivitySidaPointsPusher activity;

	public GradeSelectListener(ActivitySidaPointsPusher activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.gradeIndex = which + 1;
		final String[] books = BaseApp.getAppResources().getStringArray(R.array.str_array_side_pusher_book_names);
		AlertDialog.Builder builder = DialogUtils.createChoiceBuilder(activity, books, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int book) {
				activity.bookIndex = book;
				activity.lessonTitle = books[book];
				activity.startPushing();
			}
		});
		builder.setTitle(R.string.str_please_select_a_lesson);
		builder.create().show();
	}
}
