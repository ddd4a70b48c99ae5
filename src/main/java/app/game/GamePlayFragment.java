/*
 * Base for a fragment whose game is drawn on a SurfaceView driven by its own loop thread.
 * GameSurfaceView replaces the container's contents with itself plus an inflated overlay. Each
 * pass of its run loop moves the bullets up and tests them against the visible children of the
 * target list. On a hit it plays an explosion sound and posts frame-by-frame hit effects to the
 * shared Handler, then redraws the bullets. The loop reads and writes state on the
 * TankGameFragment reached through TargetHolder.outer. initGame finds the game holder and asks the
 * subclass for the engine through createGameEngine.
 */
package app.game;

import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.ArrayList;

import ir.apgol.charpayeriazi.R;

public abstract class GamePlayFragment extends GameStatsFragment {

    public abstract static class GameSurfaceView extends SurfaceView implements Runnable {

        public final Handler handler;
        public final View overlay;
        public Thread loopThread;
        public final ViewGroup container;
        /**
         * Declared volatile so a change made from another thread ends the loop after its current
         * pass. It starts false, so run returns at once unless it is set true first.
         */
        public volatile boolean running = false;

        public GameSurfaceView(
                FragmentActivity activity,
                RelativeLayout containerLayout,
                Handler handler
        ) {
            super(activity);
            this.handler = handler;
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            overlay = layoutInflater.inflate(R.layout.telvorix_fragment_game_play_2d_tanks, null);
            this.container = containerLayout;
            // Everything already in the container is removed. The surface is added before the
            // overlay, so the overlay draws on top of it.
            containerLayout.removeAllViews();
            containerLayout.addView(GameSurfaceView.this);
            containerLayout.addView(overlay);
        }

        @Override
        public final void run() {

            while (running) {
                // The cast means run only works when the instance is a
                // TankGameFragment.TargetHolder; any other subclass throws ClassCastException on
                // the first pass.
                TankGameFragment.TargetHolder targetHolder = (TankGameFragment.TargetHolder) this;
                // Spent bullets are collected here and removed after both loops, because removing
                // from bullets during a for-each over it would throw
                // ConcurrentModificationException.
                ArrayList<TankGameFragment.Bullet> expendedBullets = new ArrayList<>();

                for (
                        TankGameFragment.Bullet bullet1 : targetHolder.bullets) {
                    // Each pass moves a bullet 30 px up. A bullet at y 50 goes to 20, then -10,
                    // then -40, and is marked spent only at -40.
                    bullet1.y -= 30;
                    if (bullet1.y <= -30) {
                        expendedBullets.add(bullet1);
                    }
                }
                for (
                        TankGameFragment.Bullet bullet1 : targetHolder.bullets) {
                    // This break leaves the whole bullet loop, so no collisions are tested on a
                    // pass where the target list or target view is missing or hidden.
                    if (
                            targetHolder.targetList == null
                                    || targetHolder.targetView == null
                                    || targetHolder.targetView.getVisibility() != View.VISIBLE
                                    || targetHolder.targetList.getVisibility() != View.VISIBLE
                    )
                        break;
                    for (int childIndex = 0; childIndex <= targetHolder.targetList.getChildCount() - 1; childIndex++) {
                        View childAt = targetHolder.targetList.getChildAt(childIndex);
                        if (childAt.getVisibility() == View.VISIBLE) {
                            // Check bullet collision
                            boolean hitTarget = childAt.getTag() != null
                                    && childAt.getTag().toString().equals("Answer_Target");
                            // The bullet's x and y point must fall inside the child's bounds,
                            // edges included. A child at x 100 with width 80 is hit for bullet x
                            // from 100 to 180.
                            if (bullet1.x >= childAt.getX()
                                    && bullet1.x <= childAt.getX() + childAt.getWidth()
                                    && bullet1.y >= childAt.getY()
                                    && bullet1.y <= childAt.getY() + childAt.getHeight()
                            ) {
                                // The bullet keeps being tested against the remaining children in
                                // this pass, so it can be added more than once: once per
                                // overlapping child, plus once if it is already off screen.
                                expendedBullets.add(bullet1);

                                TankGameFragment tankFragment = targetHolder.outer;
                                // The player is created on the first hit and reused. Each hit
                                // resets it, loads the explosion asset again and plays it from the
                                // start.
                                if (tankFragment.secondaryPlayer == null)
                                    tankFragment.secondaryPlayer = new MediaPlayer();

                                AssetFileDescriptor explosionDescriptor = tankFragment.getExplosionDescriptor();
                                if (explosionDescriptor != null) {
                                    try {
                                        tankFragment.secondaryPlayer.reset();
                                        tankFragment.secondaryPlayer.setDataSource(
                                                explosionDescriptor.getFileDescriptor(),
                                                explosionDescriptor.getStartOffset(),
                                                explosionDescriptor.getLength()
                                        );
                                        tankFragment.secondaryPlayer.prepare();
                                        tankFragment.secondaryPlayer.start();
                                    } catch (IOException e) {
                                        // An IOException here ends the loop thread with a
                                        // RuntimeException.
                                        throw new RuntimeException(e);
                                    }
                                }
                                // Only a child tagged Answer_Target counts as the answer. The
                                // round's assetName is read from the tag of the target view's
                                // text. The three explosion frames, the hiding of the children and
                                // the end of the round are then posted at 50, 120, 180, 220 and
                                // 290 ms.
                                if (hitTarget) {
                                    // explosion
                                    targetHolder.outer.assetName = targetHolder.targetView
                                            .findViewById(R.id.TxtTargetText)
                                            .getTag()
                                            .toString();

                                    //Frame 1

                                    handler.postDelayed(
                                            new ExplosionFrameRunnable(targetHolder),
                                            50
                                    );

                                    // frame 2
                                    handler.postDelayed(
                                            new ExplosionFrame2Task(targetHolder),
                                            120
                                    );

                                    // frame 3
                                    handler.postDelayed(
                                            new ExplosionFrame3Task(targetHolder),
                                            180
                                    );

                                    handler.postDelayed(
                                            new HideChildrenTask(
                                                    targetHolder
                                            ),
                                            220
                                    );

                                    handler
                                            .postDelayed(
                                                    new FinishRoundTask(
                                                            targetHolder
                                                    ),
                                                    290
                                            );

                                } else {
                                    // Any other visible child plays three frames on its own
                                    // ImgTarget image and is hidden at 220 ms. Until then it stays
                                    // visible, so another bullet can hit it again.
                                    ImageView targetImage =
                                            childAt.findViewById(R.id.ImgTarget);
                                    handler.postDelayed(
                                            new Frame1Task(targetImage),
                                            50
                                    );

                                    handler.postDelayed(
                                            new Frame2Task(targetImage),
                                            120
                                    );

                                    handler.postDelayed(
                                            new Frame3Task(targetImage),
                                            180
                                    );

                                    handler.postDelayed(
                                            new HideViewTask(childAt),
                                            220
                                    );
                                }
                            }
                        }
                    }
                }
                // Remove bullets after loop
                for (
                        TankGameFragment.Bullet bullet : expendedBullets
                ) {
                    // ArrayList.remove drops the first equal element. A bullet listed twice in
                    // expendedBullets is removed on the first call, and the second call finds
                    // nothing.
                    targetHolder.bullets.remove(bullet);
                }

                // Redraw screen
                if (targetHolder.getHolder().getSurface().isValid()) {
                    Canvas canvas = targetHolder.getHolder().lockCanvas();
                    // The whole canvas is cleared to black on every pass, then each bullet is
                    // drawn with its top-left corner at its x and y.
                    canvas.drawColor(Color.BLACK);
                    for (
                            TankGameFragment.Bullet bullet : targetHolder.bullets
                    ) {
                        canvas.drawBitmap(bullet.bitmap, bullet.x, bullet.y, targetHolder.paint);
                    }
                    targetHolder.getHolder().unlockCanvasAndPost(canvas);
                }
                try {
                    // The 20 ms pause caps the loop near 50 passes a second, so a bullet rises at
                    // most about 1500 px per second. An interrupt ends the thread with a
                    // RuntimeException.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public GameSurfaceView gameView;

    @Override
    public void initGame() {
        // gameHolder is assigned first, so it is already set when createGameEngine runs.
        gameHolder = (RelativeLayout) findView(R.id.RelGameHolder);
        gameView = createGameEngine();
    }

    @Override
    public boolean onBackKey() {
        // Passes the back press on to the activity and returns false.
        requireActivity().onBackPressed();
        return false;
    }

    /**
     * Must return a TargetHolder, since the loop in GameSurfaceView casts itself to that type.
     */
    public abstract TankGameFragment.TargetHolder createGameEngine();
}
