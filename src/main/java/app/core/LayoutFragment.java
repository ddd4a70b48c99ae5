package app.core;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A fragment that inflates the layout of getLayoutResId() into contentView, with helpers for its
 * host activity and receivers.
 */
public abstract class LayoutFragment extends Fragment {

    public View contentView;
    /** Set by subclasses while the fragment is paused. */
    public boolean paused = false;

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutResId(), container, false);
        onViewInflated();
        bindView();
        onAttached();
        return contentView;
    }

    /** Called right after the layout is inflated. */
    public void onViewInflated() {
    }

    public void bindView() {
    }

    public void onAttached() {
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public View getRootView() {
        return getView();
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getActivity().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        getActivity().unregisterReceiver(receiver);
    }

    public void registerReceiverSafe(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiverSafe(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /** True when the fragment handled the back key itself. */
    public boolean handleBack() {
        return false;
    }
}
