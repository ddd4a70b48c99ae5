package veldenia;

import app.pages.ExamSession;

/**
 * Opens the exams fragment.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class OpenFragmentTask implements Runnable {

    public final RouteClickListener listener;

    public OpenFragmentTask(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A new ExamSession is built on every run; none is reused.
        listener.router.showFragment(new ExamSession());
    }

}
