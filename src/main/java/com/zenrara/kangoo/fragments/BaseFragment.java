/*
 * Base for the app's fragments. It holds a public Router that subclasses call for navigation, plus
 * helpers for connectivity checks, progress and alert dialogs, action bar titles, and running work
 * on new threads or the UI thread. The Router interface lists the navigation a host must supply:
 * showing a fragment in a container, pushing onto and popping the back stack, inspecting stacked
 * fragments, and starting or finishing activities. mContext is captured in onCreate, and isOnline
 * and the resource-id progress dialog read it, so those need onCreate to have run. The other
 * dialog helpers call getActivity() each time and need the fragment to be attached.
 */
package com.zenrara.kangoo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenrara.kangoo.R;

/**
 * This class is a base class for all fragments
 */

public class BaseFragment extends Fragment {

    private static final String LOG_TAG = BaseFragment.class.getSimpleName();

    /**
     * Not assigned anywhere in this class, so it must be set before a subclass navigates, or the
     * call throws NullPointerException.
     */
    public Router router;

    private Context mContext;

    public interface Router {

        public void displayFragment(BaseFragment next, int containerId);
        public void displayFragment(BaseFragment next, Bundle bundle, int containerId);

        public void addFragmentToBackStack(BaseFragment fragment);
        public void addFragmentToBackStack(BaseFragment fragment, Bundle arguments);

        public void addFragmentToBackStack(BaseFragment fragment, int enterAnimation, int exitAnimation);
        public void addFragmentToBackStack(BaseFragment fragment, Bundle arguments, int enterAnimation, int exitAnimation);

        public void addFragmentToBackStackWithTag(BaseFragment fragment, String tag);
        public void addFragmentToBackStackWithTag(BaseFragment fragment, Bundle arguments, String tag);

        public void removeFromBackStack(BaseFragment fragment);

        public void popBackStack();

        public int getFragmentCount();
        public Fragment getFragmentAt(int index);
        public Fragment getCurrentFragment();

        public void startActivity(Class<? extends Activity> activityClass);
        public void startActivity(Class<? extends Activity> activityClass, Bundle bundle);

        public void finishAndGoToActivity(Class<? extends Activity> activityClass);

        public void finishAndGoToActivity(Class<? extends Activity> activityClass, Bundle bundle);

        public void navigateToHomeFragment();
    }

    /**
     * Public no-argument constructor, which the platform needs in order to recreate fragments from
     * saved state.
     */
    public BaseFragment() {
    }

    /**
     * Removes a map fragment that a layout declared in the activity's FragmentManager, so the next
     * inflation of a layout with its id does not find the id taken.
     */
    protected void removeMapFragment(int mapFragmentId) {
        // Uses the platform FragmentManager, not the support one this class extends, because the
        // map fragment is an android.app.Fragment.
        android.app.Fragment mapFragment = getActivity().getFragmentManager().findFragmentById(mapFragmentId);
        if (mapFragment != null) {
            // commitAllowingStateLoss lets the removal proceed even after the activity has saved
            // its state; the change is simply not restored later.
            getActivity().getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    protected <T extends View> T findView(int resId) {
        // The cast is unchecked, so T is whatever the caller assigns to, and a mismatch throws
        // ClassCastException at the call site. Before onCreateView returns, getView() is null and
        // this line throws.
        return (T) getView().findViewById(resId);
    }

    /**
     * We have access to connection service through this function
     *
     * @return Is online
     */
    public boolean isOnline() {
        // Reads mContext, so it needs onCreate to have run. A null active network counts as
        // offline, and a network that is still connecting counts as online.
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @NonNull
    protected ProgressDialog showProgressDialog() {
        // Both ids 0 produce a dialog with neither title nor message.
        return showProgressDialog(0);
    }

    @NonNull
    protected ProgressDialog showProgressDialog(int msgId) {

        // Title id 0 means the dialog has no title.
        return showProgressDialog(0, msgId);
    }

    @NonNull
    protected ProgressDialog showProgressDialog(int titleId, int msgId) {

        String msg = null;
        String title = null;

        // 0 is the "no resource" value and leaves that part null; for example,
        // showProgressDialog(0, msgId) resolves only the message.
        if (titleId != 0) {
            title = mContext.getResources().getString(titleId);
        }

        if (msgId != 0) {
            msg = mContext.getResources().getString(msgId);
        }

        return showProgressDialog(title, msg);
    }

    @NonNull
    protected ProgressDialog showProgressDialog(String title, String message) {

        // Indeterminate and not cancelable, so back presses do not close it; only dismissDialog or
        // dismiss() does.
        return ProgressDialog.show(getActivity(), title,
                message, true, false);
    }

    protected ProgressDialog showProgressDialogCancelButton(String title, String message, DialogInterface.OnClickListener cancelListener) {

        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(title);
        pd.setMessage(message);
        pd.setIndeterminate(true);
        // Unlike showProgressDialog, this dialog can be cancelled with back, and its fixed
        // "Cancel" button runs cancelListener.
        pd.setCancelable(true);
        pd.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", cancelListener);
        pd.show();

        return pd;
    }

    protected void showOkCancelAlert(String title, String message, String cancelButtonLabel, String okButtonLabel, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelButtonLabel, cancelListener)
                .setPositiveButton(okButtonLabel, okListener)
                .show();
    }

    public void showOKAlert(int titleId, int msgId) {

        new AlertDialog.Builder(getActivity())
                .setTitle(titleId)
                .setMessage(msgId)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }

    protected void showOKAlert(String title, String message) {

        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }

    protected void dismissDialog(Dialog dialog) {
        // Tolerates null and skips dialogs that are already closed, so callbacks can call it
        // repeatedly without error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected ActionBar getSupportActionBar() {
        // Assumes the host is an AppCompatActivity; any other host throws ClassCastException. If
        // the theme has no action bar, the result is null and setTitle throws.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();

    }

    protected void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    protected void setTitle(int title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Each call starts a new, unpooled thread. priority must lie between Thread.MIN_PRIORITY and
     * Thread.MAX_PRIORITY (1 to 10), or setPriority throws IllegalArgumentException.
     */
    protected void executeAsync(Runnable runnable, int priority) {
        Thread thread = new Thread(runnable);
        thread.setPriority(priority);
        thread.start();
    }

    protected void executeAsync(Runnable runnable) {
        new Thread(runnable).start();
    }

    protected void executeOnMain(Runnable runnable) {
        Activity activity = getActivity();
        // When the fragment is detached, the runnable is dropped silently and never runs.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }


}
