package app.core;

import android.view.View;


/**
 * Base of the app's fragment-hosting screens. It keeps the platform action bar (getActionBar()).
 */
public abstract class BaseActivity extends UriPickerActivity {

    public View getContentView() {
        return findViewById(android.R.id.content);
    }
}
