/*
 * Collects an email and password, checks them locally and then signs the user in through two
 * chained service calls: login, then getMyProfile. Each call shows its own progress dialog and
 * disables the login button until it finishes. A successful profile fetch marks the user as a
 * customer, saves it, stores it in ApplicationSession, sends the app home and finishes the host
 * activity. Failures re-enable the button and show an error dialog with the label from
 * Utils.getErrorLabel. The cancel and forgot-password buttons navigate through the router
 * inherited from BaseFragment.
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
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.Configuration;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

public class LoginFragment extends BaseFragment {

	private static final String LOG_TAG = LoginFragment.class.getSimpleName();

	// context
	private Context mContext;

	// views
	private EditText mEmail;
	private EditText mPassword;
	private Button mCancelButton;
	private Button mForgotPasswordButton;
	private Button mLoginButton;

	// utils
	private DialogUtils mDialogUtils;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView()");
		return initViews(inflater.inflate(R.layout.fragment_login, container,
				false));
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
		// The action bar is hidden only after the activity exists, because the fragment reaches
		// the action bar through its host activity.
		getSupportActionBar().hide();
	}

	private View initViews(View view) {

		mEmail = (EditText) view.findViewById(R.id.email_addressEditText);
		mPassword = (EditText) view.findViewById(R.id.passwordEditText);

		// When Configuration.isDebug() is true, both fields are prefilled with fixed values, so a
		// debug run can log in with one tap.
		if (Configuration.isDebug()) {
			mEmail.setText("test.user@mail.example");
			mPassword.setText("YOUR_PASSWORD");
		}

		mPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's Done action starts a login and reports the event as
						// handled; every other action returns false and gets the default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							attemptLogin();
							handled = true;
						}
						return handled;
					}
				});

		mCancelButton = (Button) view.findViewById(R.id.cancel_button);
		mForgotPasswordButton = (Button) view
				.findViewById(R.id.forgot_password_button);
		mLoginButton = (Button) view.findViewById(R.id.loginButton);

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				router.popBackStack();
			}
		});

		mForgotPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResetPasswordFragment forgotPasswordFragment = new ResetPasswordFragment();
				router.addFragmentToBackStack(forgotPasswordFragment);
			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});

		return view;
	}

	/**
	 * The checks run in order and stop at the first failure, showing one toast for it; for example
	 * "a@b" fails the email pattern because the pattern needs a dot in the domain, so the password
	 * is never checked.
	 */
	private boolean validateInput() {
		boolean validInput = false;
		if (Utils.isEditTextEmpty(mEmail)) {
			Toast.makeText(
					getActivity(),
					getResources().getString(R.string.invalid_email_null),
					Toast.LENGTH_SHORT).show();
		} else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText())
				.matches()) {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.invalid_email),
					Toast.LENGTH_SHORT).show();
		} else if (Utils.isEditTextEmpty(mPassword)) {
			Toast.makeText(
					getActivity(),
					getResources().getString(R.string.invalid_password_empty),
					Toast.LENGTH_SHORT).show();
		} else {
			validInput = true;
		}
		return validInput;
	}

	private void attemptLogin() {
		if (validateInput()) {
			// The button is disabled before the request so repeated taps can't start parallel
			// logins; each failure path enables it again.
			mLoginButton.setEnabled(false);

			KangooServiceManager manager = KangooServiceManager.getInstance();

			User user = Utils.getUser(mEmail.getText().toString(), mPassword
					.getText().toString());

			// This dialog belongs only to the login call; getMyProfile opens its own dialog, so
			// each callback dismisses just the dialog it was given.
			final ProgressDialog progressDialog = showProgressDialog(
					"Attempting to login", "Please Wait...");
			manager.login(user, new TaskHandler<User>() {
				@Override
				public void onSuccess(User result) {
					LogsUtil.i(LOG_TAG, "Login successful");
					dismissDialog(progressDialog);
					// Once the fragment has left its activity, there is no screen to sync on.
					if (getActivity() == null) {
						return;
					}
					// The login result is passed on so the profile request is made for the user
					// the server just returned.
					getMyProfile(result);
				}

				@Override
				public void onFailure(Throwable errorMessage) {

					final String errorMsg = Utils.getErrorLabel(errorMessage);
					LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);
					// The button is enabled again before the activity check, so it happens even
					// when the fragment is no longer attached.
					mLoginButton.setEnabled(true);
					// Once the fragment has left its activity, only the dialog is dismissed.
					if (getActivity() == null) {
						dismissDialog(progressDialog);
						return;
					}
					// runOnUiThread makes sure the dialog work runs on the main thread; if the
					// callback is already on that thread, it runs at once.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							dismissDialog(progressDialog);
							mDialogUtils.showErrorDialog("Unable to Login: "
									+ errorMsg);
						}
					});

				}
			});
		}
	}

	private void getMyProfile(User user) {
		LogsUtil.d(LOG_TAG, "getMyProfile()");
		final ProgressDialog progressDialog = showProgressDialog(
				"Syncing user profile", "Please Wait...");
		KangooServiceManager manager = KangooServiceManager.getInstance();
		manager.getMyProfile(user, new TaskHandler<User>() {
			@Override
			public void onSuccess(User result) {
				LogsUtil.i(LOG_TAG, "getMyProfile() successful");
				dismissDialog(progressDialog);
				// The mode is set before save() and loginUser, so the stored copy and the session
				// copy both carry CUSTOMER.
				result.setUserMode(UserMode.CUSTOMER);
				result.save();
				ApplicationSession.currentSession().loginUser(result);
				mLoginButton.setEnabled(true);
				// The home screen is started from the context saved in onViewCreated; the activity
				// is then finished only when the fragment is still attached, because getActivity()
				// returns null otherwise.
				Utils.clearStackAndGoHome(mContext);
				if (getActivity() != null) {
					getActivity().finish();
				}
			}

			@Override
			public void onFailure(Throwable errorMessage) {
				final String errorMsg = Utils.getErrorLabel(errorMessage);
				LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);
				mLoginButton.setEnabled(true);
				// Once the fragment has left its activity, only the dialog is dismissed.
				if (getActivity() == null) {
					dismissDialog(progressDialog);
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						dismissDialog(progressDialog);
						mDialogUtils
								.showErrorDialog("Unable to get user profile: "
										+ errorMsg);
					}
				});
			}
		});
	}
}
