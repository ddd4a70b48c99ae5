/*
 * Runnable whose run has no effect, so posting it does nothing.
 */
package app.game.tank;

public final class NoOpRunnable implements Runnable {
    @Override
    public void run() {
    }
}
