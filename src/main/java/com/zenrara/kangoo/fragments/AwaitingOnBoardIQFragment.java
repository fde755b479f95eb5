/*
 * Waiting screen whose single button re-queries the application status for the session's current
 * user. While the request runs, a non-cancelable progress dialog is shown. On success the result
 * is summarised in a toast built by Utils.getUserCourierTypeText; on failure an error dialog is
 * shown on the UI thread. The screen never navigates away, whatever status comes back.
 * mDialogUtils is created in onViewCreated, after the click listener is attached, and both
 * callbacks rely on it.
 */
package com.zenrara.kangoo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

public class AwaitingOnBoardIQFragment extends BaseFragment {

    private static final String LOG_TAG = AwaitingOnBoardIQFragment.class.getSimpleName();

    private Context mContext;
    private Bundle mBundle;
    private DialogUtils mDialogUtils;
    private Button mBackToMapButton;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogsUtil.i(LOG_TAG, "onCreateView()");

        View rootView = inflater.inflate(R.layout.fragment_awaiting_onboardiq, container, false);

        mBundle = getArguments();

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogsUtil.i(LOG_TAG, "onViewCreated()");

        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews(View rootView) {

        mBackToMapButton = (Button) rootView.findViewById(R.id.back_to_mapButton);
        // A click refreshes the status in place; nothing in this listener changes screens.
        mBackToMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOnboardIQStatus();
            }
        });

    }

    private void refreshOnboardIQStatus() {

        LogsUtil.i(LOG_TAG, "refreshOnboardIQStatus");

        KangooServiceManager manager = KangooServiceManager.getInstance();
        final ProgressDialog progressDialog = showProgressDialog("Refreshing OnBoardIQ Status", "Please Wait...");

        // Queries for the session's current user, the same lookup that ApplyViaOnboardIQFragment
        // performs after applying.
        manager.getOnBoardIQStatus(ApplicationSession.currentSession().getCurrentUser(), new TaskHandler<User>() {
            @Override
            public void onSuccess(final User result) {

                LogsUtil.i(LOG_TAG, "refreshOnboardIQStatus successful");
                dismissDialog(progressDialog);
                // Even an approved status keeps the user here; the result is only reported in the
                // toast.
                mDialogUtils.showToast(Utils.getUserCourierTypeText(result));

            }

            @Override
            public void onFailure(final Throwable t) {

                // The message is used twice: in the log and, prefixed with a fixed label, in the
                // error dialog.
                final String errorMsg = com.zenrara.kangoo.utils.Utils.getErrorLabel(t);
                LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);

                // Once the fragment has left its activity, only the dialog is dismissed.
                if (getActivity() == null) {
                    dismissDialog(progressDialog);
                    return;
                }
                // The error dialog appears only while the fragment is still attached to its
                // activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog(progressDialog);
                        mDialogUtils.showErrorDialog("Unable to get OnBoardIQ Status: " + errorMsg);

                    }
                });

            }
        });
    }
}
