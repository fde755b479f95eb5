/*
 * Asks the backend to send a password reset for an email address. The keyboard's Done action and
 * the reset button both call attemptResetPassword. That method validates the address, shows a
 * progress dialog and calls KangooServiceManager.passwordReset. On success it clears the activity
 * stack and returns to registration. On failure it shows an error dialog on the UI thread, or only
 * dismisses the progress dialog if the fragment has already left its activity. The back button
 * pops the router's back stack.
 */
package com.zenrara.kangoo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

public class ResetPasswordFragment extends BaseFragment {
    private static final String LOG_TAG = ResetPasswordFragment.class.getSimpleName();

    // Layout fields
    private Button mBackButton;
    private EditText mEmail;
    private Button mSendPasswordResetButton;

    // Utils
    private Context mContext;
    private DialogUtils mDialogUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        return initViews(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");
        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().hide();
    }

    private View initViews(View view) {
        mEmail = (EditText) view.findViewById(R.id.email_addressEditText);
        // Only IME_ACTION_DONE is consumed; returning false for other actions leaves them to the
        // default editor handling.
        mEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptResetPassword();
                    handled = true;
                }
                return handled;
            }
        });
        mBackButton = (Button) view.findViewById(R.id.back_button);
        mSendPasswordResetButton = (Button) view.findViewById(R.id.reset_password_button);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to previous fragment
                router.popBackStack();
            }
        });

        mSendPasswordResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptResetPassword();
            }
        });

        return view;
    }

    private boolean validateInput() {
        // Validate email
        if (Utils.isEditTextEmpty(mEmail)) {
            Toast.makeText(getActivity(), R.string.invalid_email_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText()).matches()) {
            Toast.makeText(getActivity(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void attemptResetPassword() {
        // If validation fails, the toast is the only feedback; no dialog is shown and no request
        // is sent.
        if (validateInput()) {
            // Request password reset
            KangooServiceManager manager = KangooServiceManager.getInstance();
            // The dialog is shown before the request is sent and dismissed in both callbacks.
            final ProgressDialog progressDialog =
                    showProgressDialog("Attempting to login", "Please Wait...");
            manager.passwordReset(mEmail.getText().toString(), new TaskHandler<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    // The Boolean result is only logged; navigation happens on any success
                    // callback, whatever its value.
                    LogsUtil.i(LOG_TAG, "reset password successful: " + success);
                    dismissDialog(progressDialog);
                    // Go to Registration Screen
                    Utils.clearStackAndGoToRegistration(mContext);
                }

                @Override
                public void onFailure(final Throwable errorMessage) {
                    // The label is built and logged before the activity check, so the failure is
                    // recorded even when no dialog can be shown.
                    final String errorMsg = Utils.getErrorLabel(errorMessage);
                    LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);
                    // Once the fragment has left its activity, only the dialog is dismissed.
                    if (getActivity() == null) {
                        dismissDialog(progressDialog);
                        return;
                    }
                    // Both the dismissal and the error dialog are posted to the activity's UI
                    // thread, since they touch views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog(progressDialog);
                            mDialogUtils.showErrorDialog(
                                    "Unable to Reset Password: " + errorMsg);
                        }
                    });
                }
            });
        }
    }
}
