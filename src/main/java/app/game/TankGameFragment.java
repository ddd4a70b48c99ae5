/*
 * Base for a tank shooting game: it binds the tank, bullet and two fire controls from the game
 * view's overlay, then plays a shot sound and queues a bullet sprite each time fireBullet runs.
 * createGameEngine builds the game surface as a TargetHolder that gets this fragment's handler2,
 * and fireBullet casts gameView back to that type. bindViews must run before fireBullet, because
 * fireBullet reads bulletImage. Subclasses supply the sound descriptors.
 */
package app.game;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core2.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

public abstract class TankGameFragment extends GamePlayFragment {
    public MediaPlayer mediaPlayer,
            secondaryPlayer;
    public ImageView fireRightImage;
    public ImageView fireLeftImage;
    public String assetName;
    public float touchStartX,
            touchStartY;
    public ImageView tankImage;
    public ImageView bulletImage;

    public final Handler handler2 = new Handler();
    public long lastFireTime = 0L;

    /**
     * Game surface that holds the bullets in flight and the current answer target; the
     * copy-on-write list lets readers iterate a snapshot while fireBullet adds to it.
     */
    public final class TargetHolder extends GameSurfaceView {
        public View targetView;
        public ViewGroup targetList;
        public final java.util.List<Bullet> bullets = new java.util.concurrent.CopyOnWriteArrayList<>();
        public final Paint paint = new Paint();

        public final TankGameFragment outer = TankGameFragment.this;

        public TargetHolder(androidx.fragment.app.FragmentActivity activity, RelativeLayout gameHolder, Handler handler) {
            super(activity, gameHolder, handler);
        }
    }

    /**
     * The view grows to 1.3 times its size over 100 ms, then the posted ResetScaleRunnable shrinks
     * it back over 50 ms, so one pulse lasts about 150 ms; a repeat tap mid-pulse first snaps the
     * scale to 1.
     */
    public static void pulseImage(TankGameFragment t, ImageView view) {
        // Reset any leftover scale before starting a new pulse.
        if (view.getScaleX() != 1f) view.setScaleX(1f);
        if (view.getScaleY() != 1f) view.setScaleY(1f);

        // Scale up, then scale back down after 100 ms.
        view.animate().scaleX(1.3f).setDuration(100);
        view.animate().scaleY(1.3f).setDuration(100);

        // The delay matches the grow duration, so shrinking starts just as growing ends.
        AppUtils.handler.postDelayed(new ResetScaleRunnable(view), 100);
    }

    @SuppressLint("AppCompatCustomView")
    public static final class Bullet {

        public Bullet(Resources resources, ImageView view) {
            final Bitmap rawBitmap = BitmapFactory.decodeResource(resources, ir.apgol.charpayeriazi.R.drawable.img_telvorix_2d_tank1_bullet);
            // bulletImage must already be laid out, because a zero width or height makes
            // createScaledBitmap throw.
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, view.getWidth(), view.getHeight(), false);
            bitmap = scaledBitmap;
            x = view.getX();
            y = view.getY();
        }

        public final Bitmap bitmap;

        // Positions.
        public float x, y;
    }

    public final void fireBullet() {
        // Play the shot sound.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        try {
            final AssetFileDescriptor shotDescriptor = getShotDescriptor();
            // With no shot asset, no sound plays but the bullet is still fired.
            if (shotDescriptor != null) {
                // Reset returns the player to idle, so setDataSource is allowed on the second and
                // later shots.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(shotDescriptor.getFileDescriptor(), shotDescriptor.getStartOffset(), shotDescriptor.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (IOException e) {
            // A failing sound asset aborts the shot before any bullet is created.
            throw new RuntimeException(e);
        }

        // Holds only because createGameEngine always returns a TargetHolder.
        final TargetHolder targetHolder = (TargetHolder) gameView;
        final Bullet bullet = new Bullet(targetHolder.getResources(), bulletImage);
        targetHolder.bullets.add(bullet);

        // The target is looked up by tag on every shot, so a replaced target view is picked up.
        targetHolder.targetList = (ViewGroup) targetHolder.container.findViewWithTag("Answer_Targets_List");
        targetHolder.targetView = targetHolder.targetList.findViewWithTag("Answer_Target");
    }

    @Override
    public void onCountdownStart() {
        // Show the overlay with the tank controls.
        gameView.overlay.setVisibility(View.VISIBLE);
    }

    public abstract AssetFileDescriptor getShotDescriptor();
    public abstract AssetFileDescriptor getExplosionDescriptor();

    @Override
    public void bindViews() {
        // Runs first, because the lookups below read gameView.overlay.
        super.bindViews();

        // Initialize the player for the sound effect for tank shooting.
        mediaPlayer = new MediaPlayer();

        fireRightImage = gameView.overlay.findViewById(ir.apgol.charpayeriazi.R.id.imgFireRight);
        fireLeftImage = gameView.overlay.findViewById(ir.apgol.charpayeriazi.R.id.imgFireLeft);
        tankImage = gameView.overlay.findViewById(ir.apgol.charpayeriazi.R.id.imgTank);
        bulletImage = gameView.overlay.findViewById(ir.apgol.charpayeriazi.R.id.imgBullet);

        fireRightImage.setOnClickListener(new ActionClickListener(this));

        fireLeftImage.setOnClickListener(new ButtonClickListener(this));

        tankImage.setOnTouchListener(new DragTouchListener(this));
    }

    /**
     * Create the game view for the tank game fragment.
     *
     * @return the new target holder
     */
    @Override
    public final TargetHolder createGameEngine() {
        // The surface receives handler2, created when this fragment was constructed.
        return new TargetHolder(getActivity(), gameHolder, handler2);
    }
}
