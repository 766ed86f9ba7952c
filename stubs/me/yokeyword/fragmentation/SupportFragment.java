/*
 * startForResult stores the request code and a FragmentManager reference to the starting fragment
 * in the started fragment's own arguments Bundle, and setFragmentResult adds the code and Bundle
 * there only when a request code is present. deliverResult reads these back in onDestroy, so a
 * result reaches the starter only when the started fragment is destroyed with those arguments
 * intact. Lazy init runs once, guarded by lazyInitDone, from whichever hook first finds the
 * fragment shown, and it gets the state Bundle kept by onActivityCreated.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in replacement for the Fragmentation library's me.yokeyword.fragmentation.SupportFragment (me.yokeyword:
 * fragmentation 1.3.x, not served by the Maven registry), built on the support library's Fragment. Members the app
 * uses, under the names it uses (some are the library's obfuscated names): field n = _mActivity;
 * startForResult and a(SupportFragment, int) = startForResult; setFragmentResult; onFragmentResult; pop and
 * popFragment = pop; onLazyInitView and a(Bundle) = onLazyInitView; c_() = onBackPressedSupport and onBackPressed().
 * startForResult adds the target over this fragment in the same container (this one hidden, one back-stack entry);
 * when the target is destroyed after pop, this fragment's onFragmentResult gets the code and bundle the target set
 * with setFragmentResult (RESULT_CANCELED and null if it set none).
 */
public class SupportFragment extends Fragment {

    private static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";

    private static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";

    private static final String ARG_RESULT_BUNDLE = "fragmentation_arg_result_bundle";

    private static final String ARG_RESULT_TARGET = "fragmentation_arg_result_target";

    /** Activity.RESULT_CANCELED */
    private static final int RESULT_CANCELED = 0;

    /** _mActivity: the host activity, set on attach. */
    protected FragmentActivity n;

    private boolean lazyInitDone;

    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        n = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        if (!isHidden() && getUserVisibleHint()) {
            dispatchLazyInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && !isHidden()) {
            dispatchLazyInit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deliverResult();
    }

    /**
     * onLazyInitView: called once, the first time the fragment is shown; by default it calls a(Bundle).
     */
    public void onLazyInitView(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /**
     * onLazyInitView (obfuscated name); empty by default.
     */
    public void a(Bundle savedInstanceState) {
    }

    /**
     * onBackPressedSupport (obfuscated name): true when the fragment has taken the back key; false by default.
     */
    public boolean c_() {
        return false;
    }

    /**
     * Back key for this fragment (the name some screens override); by default it asks c_().
     */
    public boolean onBackPressed() {
        return c_();
    }

    /**
     * startForResult: shows to over this fragment; its result comes back in onFragmentResult under requestCode.
     */
    public void startForResult(SupportFragment to, int requestCode) {
        FragmentManager fm = getFragmentManager();
        Bundle args = to.getArguments();
        if (args == null) {
            args = new Bundle();
            to.setArguments(args);
        }
        args.putInt(ARG_REQUEST_CODE, requestCode);
        fm.putFragment(args, ARG_RESULT_TARGET, this);
        String tag = to.getClass().getName();
        fm.beginTransaction()
            .add(getId(), to, tag)
            .hide(this)
            .addToBackStack(tag)
            .commit();
    }

    /**
     * startForResult (obfuscated name).
     */
    public void a(SupportFragment to, int requestCode) {
        startForResult(to, requestCode);
    }

    /**
     * Sets the result handed back to the fragment that started this one with startForResult.
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE)) {
            return;
        }
        args.putInt(ARG_RESULT_CODE, resultCode);
        args.putBundle(ARG_RESULT_BUNDLE, bundle);
    }

    /**
     * The result of a fragment started with startForResult; empty by default.
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Leaves this fragment: pops the last back-stack entry of its fragment manager.
     */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    /**
     * Same as pop (the name some screens call).
     */
    public void popFragment() {
        pop();
    }

    private void dispatchLazyInit() {
        if (lazyInitDone) {
            return;
        }
        lazyInitDone = true;
        onLazyInitView(savedState);
    }

    private void deliverResult() {
        Bundle args = getArguments();
        FragmentManager fm = getFragmentManager();
        if (args == null || fm == null || !args.containsKey(ARG_REQUEST_CODE)) {
            return;
        }
        try {
            Fragment target = fm.getFragment(args, ARG_RESULT_TARGET);
            if (target instanceof SupportFragment) {
                ((SupportFragment) target).onFragmentResult(args.getInt(ARG_REQUEST_CODE),
                    args.getInt(ARG_RESULT_CODE, RESULT_CANCELED), args.getBundle(ARG_RESULT_BUNDLE));
            }
        } catch (IllegalStateException e) {
            // The starting fragment is gone already; there is no one to hand the result to.
        }
    }
}
