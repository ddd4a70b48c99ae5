package app.ui;

import android.view.View;

import app.core.LayoutFragment;

import ir.apgol.charpayeriazi.R;

import raldalia.activities.Contacts;

/**
 * Shows a fragment in the contacts screen's action manager, over the list, and ends the waiting
 * state. The list is made visible again under it, so closing the action manager shows the list.
 */
public final class ShowFragmentRunnable implements Runnable {
    public final Contacts contacts;
    public final LayoutFragment fragment;

    public ShowFragmentRunnable(Contacts contacts, LayoutFragment fragment) {
        this.contacts = contacts;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        contacts.getSupportFragmentManager().beginTransaction()
                .replace(R.id.FrmContactsActionManager, fragment).commitAllowingStateLoss();
        contacts.actionManagerLayout.setVisibility(View.VISIBLE);
        contacts.loadingHolder.setVisibility(View.INVISIBLE);
        contacts.contactListScroll.setVisibility(View.VISIBLE);
    }
}
