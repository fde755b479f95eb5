/*
 * Collects a first name, surname, email and password, checks them, and sends a signup request
 * through the shared service manager. initViews wires both the keyboard Done action on the
 * password field and the signup button to attemptSignup, while cancel just pops the back stack.
 * attemptSignup runs validateInput first and sends nothing unless every field passes. On success
 * the returned user is marked as a customer, saved locally, and the app goes to the home screen
 * and closes this activity. On failure the progress dialog is closed and an error dialog is shown
 * on the UI thread.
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
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

public class SignupFragment extends BaseFragment {

    private static final String LOG_TAG = RegistrationFragment.class.getSimpleName();
    private EditText mName, mLastName, mEmail, mPassword;
    private Context mContext;
    private Button mCancelButton, mSignupWithEmail;
    private DialogUtils mDialogUtils;
    private EditText mPhoneNumber;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");
        // The view is inflated without attaching it to the container, because the fragment
        // framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        return initViews(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");
        // mContext and mDialogUtils are set here, after initViews has already registered the
        // listeners; those listeners read them only later, when a tap or a server reply arrives.
        this.mContext = getActivity();
        this.mDialogUtils = new DialogUtils(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().hide();


    }

    private View initViews(View root) {

        mName = (EditText) root.findViewById(R.id.first_nameEditText);
        mLastName = (EditText) root.findViewById(R.id.surnameEditText);
        mEmail = (EditText) root.findViewById(R.id.email_addressEditText);
        mPassword = (EditText) root.findViewById(R.id.passwordEditText);
        // Pressing Done on the keyboard submits the form exactly like the signup button; returning
        // true consumes that action, and any other action returns false so the default handling
        // still runs.
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptSignup();
                    return true;
                }
                return false;
            }
        });
        mCancelButton = (Button) root.findViewById(R.id.cancel_button);
        mSignupWithEmail = (Button) root.findViewById(R.id.signup_with_email_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                router.popBackStack();
            }
        });
        mSignupWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignup();
            }
        });
        return root;
    }

    /**
     * Fields are checked in a fixed order and the else-if chain stops at the first failure, so at
     * most one toast appears; for example, an empty surname together with a bad email only reports
     * the surname. The password is checked only for emptiness.
     */
    private boolean validateInput() {
        boolean valid = true;
        if (Utils.isEditTextEmpty(mName)) {
            valid = false;
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.invalid_firstname_empty), Toast.LENGTH_SHORT).show();
        } else if (Utils.isEditTextEmpty(mLastName)) {
            valid = false;
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.invalid_lastname_empty), Toast.LENGTH_SHORT).show();
        } else if (Utils.isEditTextEmpty(mEmail)) {
            valid = false;
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.invalid_email_null), Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText()).matches()) {
            valid = false;
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
        } else if (Utils.isEditTextEmpty(mPassword)) {
            valid = false;
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.invalid_password_empty), Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private void attemptSignup() {


        if (validateInput()) {
            final KangooServiceManager manager = KangooServiceManager.getInstance();
            // The user is built from the raw field text with no trimming, so surrounding spaces
            // are sent as typed.
            final User user = new User(mName.getText().toString(),
                    mLastName.getText().toString(),
                    mEmail.getText().toString(),
                    mPassword.getText().toString()
            );

            // The dialog is shown before the request, and both the success and the failure
            // callbacks close it.
            final ProgressDialog progressDialog =
                    showProgressDialog("Attempting to signup", "Please Wait...");
            manager.signup(user, true, new TaskHandler<User>() {
                @Override
                public void onSuccess(User user) {
                    LogsUtil.i(LOG_TAG, "Successfull signup");
                    dismissDialog(progressDialog);
                    // The customer mode is set on the user returned by the server and saved
                    // locally before navigation, so the home screen sees the saved mode.
                    user.setUserMode(UserMode.CUSTOMER);
                    user.save();
                    // Navigation uses the context captured in onViewCreated; the activity is then
                    // finished only if the fragment is still attached, because getActivity()
                    // returns null after detaching.
                    Utils.clearStackAndGoHome(mContext);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(final Throwable errorMessage) {
                    // The error label is built before the attachment check, so it is logged even
                    // when no dialog can be shown.
                    final String errorMsg = Utils.getErrorLabel(errorMessage);
                    LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);
                    // Once the fragment has left its activity, only the dialog is dismissed.
                    if (getActivity() == null) {
                        dismissDialog(progressDialog);
                        return;
                    }
                    // The dismissal and error dialog are posted to the UI thread, so the view work
                    // happens there no matter which thread delivers the callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog(progressDialog);
                            mDialogUtils.showErrorDialog("Unable to Signup: " + errorMsg);
                        }
                    });
                }
            });
        }
    }
}
