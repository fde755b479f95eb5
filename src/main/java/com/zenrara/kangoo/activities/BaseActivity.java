/*
 * Base activity that routes fragment navigation through one container view, by default
 * R.id.container, changeable with setContainerId. displayFragment swaps a fragment in without a
 * back stack entry. The addFragmentToBackStack variants swap it in and push an entry, with slide
 * animations unless others are given. Each shown fragment gets this activity as its router. Back
 * stack changes switch the drawer toggle between its drawer icon and an up arrow, and both Back
 * and Up pop one entry. Helpers for starting activities, running on the UI thread and progress
 * dialogs complete it.
 */
package com.zenrara.kangoo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.BaseFragment;
import com.zenrara.kangoo.fragments.HomeFragment;
import com.zenrara.kangoo.utils.LogsUtil;

import java.util.List;

/**
 * Base class for other activities.
 *
 */
public class BaseActivity extends AppCompatActivity implements BaseFragment.Router, FragmentManager.OnBackStackChangedListener {

    private static final String LOG_TAG = BaseActivity.class.getSimpleName();

    /**
     * True from creation until the first onResume, and again after each onPause.
     */
    private boolean isPaused = true;

    /**
     * Set by subclasses; navigateToHomeFragment shows it, and a null one only logs a warning.
     */
    protected HomeFragment mHomeFragment;
    /**
     * When null, updateActionBarHomeButton does nothing.
     */
    protected ActionBarDrawerToggle mDrawerToggle;

    // Container ID
    private int mContainerId = R.id.container;

    /**
     * Lifecycle
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(LOG_TAG, "BaseActivity.onCreate() -- start");
        // Registering here makes every push or pop call onBackStackChanged and refresh the home
        // button.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        Log.i(LOG_TAG, "BaseActivity.onCreate() -- end");
    }

    /**
     * Override default Fragment display and navigation.
     **/

    // Container -----------------
    protected void displayFragment(final BaseFragment fragment) {
        displayFragment(fragment, null);
    }

    protected void displayFragment(BaseFragment fragment, final Bundle arguments) {
        displayFragment(fragment, arguments, mContainerId);
    }

    @Override
    public void displayFragment(final BaseFragment fragment, final int containerID) {
        displayFragment(fragment, null, containerID);
    }

    @Override
    public void displayFragment(final BaseFragment fragment, Bundle arguments, final int containerID) {
        if (fragment == null) {
            LogsUtil.w(LOG_TAG, "Unable to fragment bc the fragment is null");
        } else {
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            // The router is set before the commit so the fragment can navigate through this
            // activity once attached.
            fragment.router = this;
            // No addToBackStack here, so Back does not bring back the replaced fragment.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerID, fragment)
                    .commit();
        }
    }

    // State -----------------

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();
    }

    // BackStack -----------------

    @Override
    public void addFragmentToBackStack(final BaseFragment fragment) {
        addFragmentToBackStack(fragment, null);
    }

    @Override
    public void addFragmentToBackStackWithTag(final BaseFragment fragment, String tag) {
        addFragmentToBackStackWithTag(fragment, null, tag);
    }

    @Override
    public void addFragmentToBackStack(BaseFragment fragment, final int enterAnimation,
                                       final int exitAnimation) {
        addFragmentToBackStack(fragment, null, enterAnimation, exitAnimation);
    }

    @Override
    public void addFragmentToBackStack(BaseFragment fragment,
                                       final Bundle arguments, final int enterAnimation, final int exitAnimation) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The given enter and exit animations, with the usual pop animations.
        transaction.setCustomAnimations(enterAnimation, exitAnimation, R.anim.pop_enter, R.anim.pop_exit);

        commitFragmentToBackStack(fragment, arguments, transaction);
    }

    @Override
    public void addFragmentToBackStack(BaseFragment fragment,
                                       final Bundle arguments) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        setAnimation(transaction);

        commitFragmentToBackStack(fragment, arguments, transaction);
    }

    @Override
    public void addFragmentToBackStackWithTag(BaseFragment fragment,
                                              final Bundle arguments, String tag) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        setAnimation(transaction);

        commitFragmentToBackStackWithTag(fragment, arguments, transaction, tag);
    }

    /**
     * Slides in from the right on push and uses the pop animations when the entry is popped.
     */
    private void setAnimation(FragmentTransaction transaction) {
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.pop_enter, R.anim.pop_exit);
    }

    private void commitFragmentToBackStack(final BaseFragment fragment, Bundle arguments, FragmentTransaction transaction) {
        if (fragment == null) {
            LogsUtil.w(LOG_TAG, "Unable to fragment bc the fragment is null");
        } else {
            if (arguments != null) {
                fragment.setArguments(arguments);
            }

            fragment.router = this;
            transaction.replace(mContainerId, fragment);
            // The entry is unnamed and the fragment untagged, which is why getCurrentFragment
            // looks it up by container id.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
    private void commitFragmentToBackStackWithTag(final BaseFragment fragment, Bundle arguments, FragmentTransaction transaction, String tag) {
        if (fragment == null) {
            LogsUtil.w(LOG_TAG, "Unable to fragment bc the fragment is null");
        } else {
            if (arguments != null) {
                fragment.setArguments(arguments);
            }

            fragment.router = this;
            transaction.replace(mContainerId, fragment);
            // The tag names the back stack entry only; the fragment itself is added without a tag.
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    @Override
    public void popBackStack() {
        // Pops only when the manager holds at least one fragment; popBackStack is queued and
        // applied later, not immediately.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0)
            getSupportFragmentManager().popBackStack();
    }

    // Home -----------------

    @Override
    public void navigateToHomeFragment() {
        // Pops everything, then shows the home fragment without a back stack entry.
        popAllFragments();
        displayFragment(mHomeFragment);
    }

    // Misc -----------------

    public void popAllFragments() {

        // Issues one pop request per fragment the manager holds, counted once before the loop:
        // three fragments give three queued pops.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            FragmentManager manager = getSupportFragmentManager();
            List<Fragment> fragmentsToRemove = manager.getFragments();
            int fragmentSize = fragmentsToRemove.size();
            for (int i = 0; i < fragmentSize; i++) {
                popBackStack();
            }
        }
    }

    @Override
    public void removeFromBackStack(final BaseFragment fragment) {

        if (fragment == null) {
            LogsUtil.w(LOG_TAG, "Unable to Remove from Back Stack bc the fragment is null");
        } else {

            // Removes the fragment in a transaction of its own; this call neither adds nor pops a
            // back stack entry.
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }


    @Override
    public int getFragmentCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public Fragment getFragmentAt(int inx) {
        // Looks up a fragment tagged with the index as a decimal string, e.g. 2 looks up "2";
        // returns null while the back stack is empty.
        return getFragmentCount() > 0 ? getSupportFragmentManager().findFragmentByTag(Integer.toString(inx)) : null;
    }

    @Override
    public Fragment getCurrentFragment() {
        // The top entry's fragment is the one in the container; fragments are pushed untagged, so
        // it is found by the container id. Returns null when the back stack is empty.
        return getFragmentCount() > 0 ? getSupportFragmentManager().findFragmentById(mContainerId) : null;
    }


    /**
     * Overridden Activity Navigation.
     **/

    @Override
    public void finishAndGoToActivity(Class<? extends Activity> activity) {
        // Only this overload checks for null; the two-argument one starts whatever it is given.
        if (activity != null) {
            finishAndGoToActivity(activity, null);
        } else {
            Log.w(LOG_TAG, "Unable to finishAndGoToActivity() since the activity is null");
        }
    }

    @Override
    public void finishAndGoToActivity(Class<? extends Activity> activity, final Bundle parameterBundle) {
        // The new activity is started before this one finishes.
        startActivity(activity, parameterBundle);
        finish();
    }

    @Override
    public void startActivity(Class<? extends Activity> activity) {
        startActivity(activity, null);
    }

    @Override
    public void startActivity(Class<? extends Activity> activity, final Bundle parameterBundle) {
        // Built on the application context; extras are copied only when a bundle is given.
        Intent intent = new Intent(getApplicationContext(), activity);

        if (parameterBundle != null) {
            intent.putExtras(parameterBundle);
        }

        startActivity(intent);
    }

    /**
     * Misc * Utils *
     */

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned.
        return (T) findViewById(id);
    }

    protected String getTextFromId(int idstring) {
        // The view behind the id must be an EditText.
        EditText textview = (EditText) findView(idstring);
        return textview.getText().toString();
    }

    @Override
    public void onBackStackChanged() {
        updateDisplayHomeUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up pops a back stack entry instead of leaving the activity.
        popBackStack();
        return true;
    }

    private void updateDisplayHomeUp() {
        // The up arrow shows whenever at least one back stack entry exists.
        updateActionBarHomeButton(getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    protected void updateActionBarHomeButton(boolean isDisplayArrow) {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(!isDisplayArrow);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        int backstackcount = manager.getBackStackEntryCount();
        // Back pops one entry if there is one; only with an empty stack does the default behavior
        // run.
        if (backstackcount > 0) {
            manager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    public void setContainerId(int containerID) {
        mContainerId = containerID;
    }


    /**
     * *
     * Misc * Utils *
     **/

    protected void executeOnMain(final Runnable runnable) {
        if (this != null) {
            runOnUiThread(runnable);
        }
    }

    protected void executeAsync(final Runnable runnable) {
        // Starts a new thread on every call, with no pool and no way to cancel.
        final Thread runnableThread = new Thread(runnable);
        runnableThread.start();
    }

    /**
     * *
     * Progress Dialog
     **/

    @NonNull
    protected ProgressDialog showProgressDialog(String title, String message) {
        // Indeterminate and not cancelable, so the user cannot dismiss it; callers close it with
        // dismissDialog.
        return ProgressDialog.show(this, title, message, true, false);
    }

    protected void dismissDialog(final Dialog dialog) {
        // Accepts null and dialogs already closed, doing nothing for them.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
