/*
 * Greets the session's current user and collects a phone number for a text verification request.
 * initViews reads the user once, fills the greeting through getName, and hides the Facebook icon
 * for non-Facebook users. Both the keyboard Done action and the send button call
 * setUserPhoneVerification. That method checks that the field is non-empty, stores the number on
 * the user, and asks the service manager to set the phone. Success pushes PhoneTextVerification
 * onto the back stack and failure shows an error dialog, while cancel logs the session's users out
 * before leaving.
 */
package com.zenrara.kangoo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

public class UpdatePhoneNumber extends BaseFragment {
    private static final String LOG_TAG = UpdatePhoneNumber.class.getSimpleName();
    private TextView mName;
    private EditText mPhoneNumber;
    private Button mCancelButton, mSendVerificationCode;

    private Context mContext;

    private DialogUtils mDialogUtils;
    private ImageView mFacebookImageView;
    /**
     * Read from the session once in initViews and may be null; a null user shows "N/A" as the
     * greeting, keeps the Facebook icon visible, and is still passed to the service request.
     */
    private User mUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_update_phonenumber, container, false);
        return initViews(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");
        this.mContext = getActivity();
        this.mDialogUtils = new DialogUtils(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().hide();


    }

    private View initViews(View root) {
        mUser = ApplicationSession.currentSession().getCurrentUser();
        mSendVerificationCode = (Button) root.findViewById(R.id.send_verification_codeButton);
        mName = (TextView) root.findViewById(R.id.name_textView);
        mName.setText(getName(mUser));
        mFacebookImageView = (ImageView) root.findViewById(R.id.facebook_iconImageView);
        // The icon is hidden only for a known non-Facebook user, so with no user it stays visible.
        if (mUser != null && !mUser.isFacebookUser()) {
            mFacebookImageView.setVisibility(View.GONE);
        }
        mPhoneNumber = (EditText) root.findViewById(R.id.phone_numberEditText);
        mPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    // The raw field text is passed on, and trimming happens only when the request
                    // is built.
                    setUserPhoneVerification(mUser, mPhoneNumber.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mCancelButton = (Button) root.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cancelled
                ApplicationSession.currentSession().logoutUsers();
                // Because cancel logs out first, leaving this screen through cancel also ends the
                // session.
                router.popBackStack();
            }
        });
        mSendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send text verification
                setUserPhoneVerification(mUser, mPhoneNumber.getText().toString());
            }
        });
        return root;
    }

    /**
     * Only emptiness is checked; the number's format and length are left to the server.
     */
    private boolean validateInput() {
        boolean valid = true;
        if (Utils.isEditTextEmpty(mPhoneNumber)) {
            valid = false;
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.invalid_phonenumber_empty), Toast.LENGTH_SHORT).show();
        }

        return valid;
    }

    private void setUserPhoneVerification(final User user, String phonenumber) {

        if (validateInput()) {
            // The number is stored on the user (when there is one) and saved before the request,
            // exactly as typed. The request itself gets the trimmed value.
            if (user != null) {
                user.setPhonenumber(phonenumber);
                user.save();
            }

            final KangooServiceManager manager = KangooServiceManager.getInstance();
            // The dialog opens before the request and is closed on both the success and the
            // failure paths.
            final ProgressDialog progressDialog =
                    showProgressDialog("Attempting to verify", "Please Wait...");
            manager.setUserPhone(user, phonenumber.trim(), new TaskHandler<Boolean>() {

                @Override
                public void onSuccess(Boolean result) {
                    LogsUtil.i(LOG_TAG, "resent text verification successful");
                    // The dialog is dismissed before the attachment check, so it closes even when
                    // the fragment has already left its activity.
                    dismissDialog(progressDialog);
                    // Once the fragment has left its activity, there is no screen to go on from.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only the toast is posted to the UI thread; the next screen is pushed
                    // directly from the callback right after it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // A fresh verification screen is added on top, so going back returns to this
                    // phone entry screen.
                    PhoneTextVerification phoneTextVerification = new PhoneTextVerification();
                    router.addFragmentToBackStack(phoneTextVerification);
                }

                @Override
                public void onFailure(final Throwable errorMessage) {
                    final String errorMsg = Utils.getErrorLabel(errorMessage);
                    LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);
                    // Once the fragment has left its activity, only the dialog is dismissed.
                    if (getActivity() == null) {
                        dismissDialog(progressDialog);
                        return;
                    }
                    getActivity().runOnUiThread((new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog(progressDialog);
                            mDialogUtils.showErrorDialog("Unable to send text message: " + errorMsg);
                        }
                    }));
                }
            });
        }

    }


    /**
     * Builds the greeting from the user's name parts, skipping empty ones. For example, null gives
     * "N/A", "Ana" and "Lee" give "Hi, Ana Lee!", an empty name with "Lee" gives "Hi, Lee!", and
     * both empty give "Hi!".
     */
    private String getName(User user) {
        String name;
        if (user == null) {
            name = "N/A";
        } else {
            String fullname = "";

            if (!StringUtils.isStringEmpty(user.getName())) {
                fullname = user.getName();
            }
            if (!StringUtils.isStringEmpty(user.getSurname())) {
                // The separating space is added only when a first name is already present, so a
                // surname alone has no leading space.
                fullname += (fullname.isEmpty() ? "" : " ") + user.getSurname();
            }
            name = fullname.isEmpty() ? "Hi!" : "Hi, " + fullname + "!";
        }

        return name;
    }
}
