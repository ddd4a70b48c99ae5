package app.core;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragment-hosting screens. It keeps the platform action bar (getActionBar()).
 */
public abstract class BaseActivity extends FragmentActivity {

    public View getContentView() {
        return findViewById(android.R.id.content);
    }
}
