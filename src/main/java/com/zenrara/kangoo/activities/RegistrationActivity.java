/*
 * Runs a login screen over a background video and lets the user sign in with Facebook. Facebook
 * login results come back through onActivityResult into mCallbackManager, which fires the callback
 * registered in loginWithFacebook. That callback logs into the backend with the access token.
 * getMyProfile then fetches the profile, merges it with any stored user that has the same email,
 * saves it as a customer and logs it into ApplicationSession. A user with a verified phone is sent
 * home. Any other user gets the UpdatePhoneNumber fragment.
 */
package com.zenrara.kangoo.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.RegistrationFragment;
import com.zenrara.kangoo.fragments.UpdatePhoneNumber;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.util.Arrays;

/**
 * Activity which displays a login screen to the user, offering registration
 * through facebook.
 * 
 */
public class RegistrationActivity extends BaseActivity {

	// UI references.
	private VideoView mVideoView;
	DialogUtils mDialogUtils;

	private static final String LOG_TAG = RegistrationActivity.class
			.getSimpleName();

	/**
	 * Created in onCreate. It stays inert unless onActivityResult forwards results to it.
	 */
	private CallbackManager mCallbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		// The Facebook SDK must be initialized before CallbackManager and LoginManager are used
		// below.
		FacebookSdk.sdkInitialize(getApplicationContext());
		ApplicationSession session = ApplicationSession.currentSession();
		// A session that is already logged in skips this screen and goes straight home.
		if (session != null && session.isLoggedIn()) {
			Utils.clearStackAndGoHome(this);
			finish();
		}

		mCallbackManager = CallbackManager.Factory.create();

		mDialogUtils = new DialogUtils(this);

		mVideoView = (VideoView) findViewById(R.id.videoView);

		RegistrationFragment registrationFragment = new RegistrationFragment();
		displayFragment(registrationFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the FacebookCallback registered in loginWithFacebook would
		// never be called.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops while the activity is not visible, and onResume starts it again.
		mVideoView.stopPlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.startVideo(this, mVideoView);
	}

	/**
	 * Logs in user through facebook.
	 */
	public void loginWithFacebook() {
		Log.i(LOG_TAG, "loginWithFacebook()");
		LoginManager loginManager = LoginManager.getInstance();
		// The login result only arrives later through onActivityResult, so a callback registered
		// right after starting the login still receives it.
		loginManager.logInWithReadPermissions(RegistrationActivity.this,
				Arrays.asList("public_profile", "email"));
		loginManager.registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.i(LOG_TAG, "loginWithFacebook.onSuccess()");
						// A null result is routed to onError, so the user sees the same error
						// dialog as for an SDK error.
						if (loginResult != null) {
							AccessToken accessToken = loginResult
									.getAccessToken();
							KangooServiceManager kangooServiceManager = KangooServiceManager
									.getInstance();
							final ProgressDialog progressDialog = showProgressDialog("Logging in...","Please Wait...");
							kangooServiceManager.loginWithFacebook(accessToken,
									new TaskHandler<User>() {
										@Override
										public void onSuccess(User result) {
											dismissDialog(progressDialog);
											Log.i(LOG_TAG,
													"KangooServiceManger.loginWithFacebook().onSuccess()");
											// Passes the backend user on to the profile fetch,
											// which shows its own progress dialog after this one
											// has closed.
											getMyProfile(result);
										}

										@Override
										public void onFailure(
												Throwable errorMessage) {
											dismissDialog(progressDialog);
											String errorMsg = Utils
													.getErrorLabel(errorMessage);
											Log.e(LOG_TAG,
													"KangooServiceManger.loginWithFacebook().onFailure(): "
															+ errorMsg);
											mDialogUtils
													.showErrorDialog("Unable to signup through facebook: "
															+ errorMsg);
										}
									});
						} else {
							onError(new FacebookException(
									"Facebook response was invalid"));
						}
					}

					@Override
					public void onCancel() {
						// A cancelled login is only logged, and the screen stays as it was.
						Log.i(LOG_TAG, "loginWithFacebook.onCancel()");
					}

					@Override
					public void onError(FacebookException exception) {
						Log.w(LOG_TAG, "loginWithFacebook.onError()");
						String errorMsg = Utils.getErrorLabel(exception);
						mDialogUtils
								.showErrorDialog("Unable to signup with facebook: "
										+ errorMsg);
					}
				});
	}

	/**
	 * Get profile of the user.
	 */
	public void getMyProfile(User user) {
		LogsUtil.d(LOG_TAG, "getMyProfile()");
		final ProgressDialog progressDialog = showProgressDialog("Syncing user profile","Please Wait...");
		KangooServiceManager kangooServiceManager = KangooServiceManager
				.getInstance();
		kangooServiceManager.getMyProfile(user, new TaskHandler<User>() {
			@Override
			public void onSuccess(User result) {
				LogsUtil.i(LOG_TAG, "getMyProfile() successful");
				dismissDialog(progressDialog);
				// Looks up a stored user by the fetched email. If one exists, the fetched profile
				// is merged with it through User.merge, and the stored object is used from here
				// on.
				User model = Utils.getUser(result.getEmail(), null);
				if (model != null) {
					User.merge(model, result);
					result = model;
				}
				// The mode is forced to CUSTOMER on every login from this screen, before the user
				// is saved and logged into the session.
				result.setUserMode(UserMode.CUSTOMER);
				result.save();
				ApplicationSession.currentSession().loginUser(result);
				// An unverified phone leads to UpdatePhoneNumber; the activity finishes only when
				// going home.
				if (result.isPhoneVerified()) {
					Utils.clearStackAndGoHome(RegistrationActivity.this);
					RegistrationActivity.this.finish();
				} else {
					UpdatePhoneNumber facebookSignupPhoneNumber = new UpdatePhoneNumber();
					addFragmentToBackStack(facebookSignupPhoneNumber);
				}
			}

			@Override
			public void onFailure(Throwable errorMessage) {
				dismissDialog(progressDialog);
				final String errorMsg = Utils.getErrorLabel(errorMessage);
				LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);
				// Posts the error dialog to the UI thread so that showing it does not depend on
				// the thread that delivered the failure.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialogUtils
								.showErrorDialog("Unable to get user profile: "
										+ errorMsg);
					}
				});
			}
		});
	}

	@NonNull
    protected ProgressDialog showProgressDialog() {
        // Zero means no resource, so this overload shows a dialog with neither title nor message.
        return showProgressDialog(0);
    }

    @NonNull
    protected ProgressDialog showProgressDialog(int messageRes) {
        return showProgressDialog(0, messageRes);
    }

    @NonNull
    protected ProgressDialog showProgressDialog(int titleRes, int messageRes) {
        // Each zero resource ID becomes a null string. For example, showProgressDialog(R.string.x)
        // passes (0, R.string.x), which gives a null title and the resolved message.
        String title = titleRes != 0 ? getResources().getString(titleRes) : null;
        String message = messageRes != 0 ? getResources().getString(messageRes) : null;
        return showProgressDialog(title, message);
    }

    @Override
    @NonNull
    protected ProgressDialog showProgressDialog(String title, String message) {
        // The arguments are indeterminate true and cancelable false, so the dialog closes only
        // through dismissDialog.
        return ProgressDialog.show(this, title, message, true, false);
    }

    /**
     * Dismisses the dialog safely.
     * @param dialog
     */
    @Override
    protected void dismissDialog(Dialog dialog) {
        // The isShowing check keeps dismiss from being called on a dialog that is already closed.
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
