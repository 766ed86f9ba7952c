/*
 * Every transaction goes through the support FragmentManager and is committed at once.
 * getActiveFragment scans each manager's fragment list from its end and recurses into child
 * managers, so the last-added shown, resumed fragment at the deepest level is chosen.
 * onBackPressed offers the key to that fragment and then climbs through its parent fragments, and
 * it falls back to onBackPressedSupport only when every one of them declines.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Stand-in replacement for the Fragmentation library's me.yokeyword.fragmentation.SupportActivity (me.yokeyword:
 * fragmentation 1.3.x, not served by the Maven registry), built on the support library's FragmentActivity. Members
 * the app calls, under the names it calls them: loadFragment / addFragment / replaceFragment(int, SupportFragment)
 * (a root fragment into a container, as loadRootFragment), loadMultipleRootFragment, showHideFragment; the back key
 * goes first to the visible top fragment (SupportFragment.onBackPressed / c_ = onBackPressedSupport), then pops the
 * back stack, and finishes the activity at its last entry.
 */
public class SupportActivity extends FragmentActivity {

    /**
     * loadRootFragment: adds toFragment to the container (tagged and back-stacked under its class name).
     */
    public void loadFragment(int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
            .add(containerId, toFragment, tag)
            .addToBackStack(tag)
            .commit();
    }

    /**
     * Same as loadFragment (the name some screens call).
     */
    public void addFragment(int containerId, SupportFragment toFragment) {
        loadFragment(containerId, toFragment);
    }

    /**
     * Puts toFragment into the container in place of what it holds (tagged and back-stacked under its class name).
     */
    public void replaceFragment(int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
            .replace(containerId, toFragment, tag)
            .addToBackStack(tag)
            .commit();
    }

    /**
     * Adds all fragments to the container at once (each tagged under its class name) and shows only the one at
     * showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment to = toFragments[i];
            ft.add(containerId, to, to.getClass().getName());
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        ft.commit();
    }

    /**
     * Shows showFragment and hides hideFragment; with a null hideFragment every other fragment is hidden.
     */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        if (hideFragment == null) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && fragment != showFragment) {
                    ft.hide(fragment);
                }
            }
        } else {
            ft.hide(hideFragment);
        }
        ft.commit();
    }

    /**
     * Offers the back key to the visible top fragment and its parents; if none takes it, onBackPressedSupport runs.
     */
    @Override
    public void onBackPressed() {
        SupportFragment active = getActiveFragment(getSupportFragmentManager(), null);
        while (active != null) {
            if (active.onBackPressed()) {
                return;
            }
            Fragment parent = active.getParentFragment();
            active = parent instanceof SupportFragment ? (SupportFragment) parent : null;
        }
        onBackPressedSupport();
    }

    /**
     * The activity's own back handling: pops the back stack while it holds more than one entry, else finishes.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** The top-most shown, resumed SupportFragment, searched down through child fragments. */
    private static SupportFragment getActiveFragment(FragmentManager fm, SupportFragment parent) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isResumed() && !fragment.isHidden()
                && fragment.getUserVisibleHint()) {
                return getActiveFragment(fragment.getChildFragmentManager(), (SupportFragment) fragment);
            }
        }
        return parent;
    }
}
