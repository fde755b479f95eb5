/*
 * Shows and edits the current user's first name, last name and profile image, and opens the
 * payment information screen. onCreateView inflates and fills the views only once, caching the
 * root in mView. Each time it runs, it also registers a session observer that puts updated bitmaps
 * into the image view on the main thread. Tapping the image opens a chooser of camera apps and the
 * gallery, and onActivityResult shows the picked image. The update button validates the names and,
 * on a background thread, saves the names and the displayed image. It then runs
 * uploadUserImageToCloudinary, which gets a signature, uploads the image file, updates the profile
 * and refreshes the navigation header avatar. The email is shown but is not written back by the
 * update path.
 */
package com.zenrara.kangoo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.StripeUtil;
import com.zenrara.kangoo.utils.Utils;
import com.zenrara.kangoo.widgets.PrimaryGrayEditText;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserProfileFragment extends BaseFragment {
    private static final String LOG_TAG = UserProfileFragment.class.getSimpleName();
    private ImageView mUserProfileImageView;
    private PrimaryGrayEditText mFirstName, mLastName, mEmail;
    private Button mUpdateButton;
    private User mUser;
    private Context mContext;
    private Resources mRes;
    private DialogUtils mDialogUtils;
    private LinearLayout mPaymentInformationLinearLayout;
    /**
     * Caches the inflated root so a later onCreateView returns the same view hierarchy with its
     * current contents, and initViews and the user lookup run only once.
     */
    private View mView;
    /**
     * A new observer is created and registered with the session on every onCreateView call,
     * including calls that reuse the cached view.
     */
    private TaskHandler<Bitmap> mUserImageUpdateObserver;
    /**
     * Names must be strictly longer than this, so "Ann" (3 characters) is rejected and "Anna" (4
     * characters) is accepted.
     */
    private static final int MINIMUM_NAME_LENGTH = 3;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogsUtil.i(LOG_TAG, "onCreateView()");
        if (mView == null) {
            View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
            mView = view;
            // The current user is read only while building the view for the first time, then
            // reused for the update and payment actions.
            mUser = ApplicationSession.currentSession().getCurrentUser();
            initViews(view);
        }

        mUserImageUpdateObserver = new TaskHandler<Bitmap>() {
            @Override
            public void onSuccess(final Bitmap result) {
                // Null bitmaps are skipped, and the image is set through executeOnMain so the view
                // is touched on the main thread.
                if (result != null && mUserProfileImageView != null) {
                    executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mUserProfileImageView.setImageBitmap(result);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                //ignore
            }
        };
        ApplicationSession.currentSession().observeUserImageUpdates(mUserImageUpdateObserver);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogsUtil.i(LOG_TAG, "onViewCreated()");
        // mContext and mRes are set here and then used by the update button, the chooser,
        // onActivityResult and the upload callbacks.
        this.mContext = getActivity();
        this.mRes = mContext.getResources();
        mDialogUtils = new DialogUtils(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        mUserProfileImageView =
                (ImageView) view.findViewById(R.id.user_profileImageView);
        mFirstName = (PrimaryGrayEditText) view.findViewById(R.id.user_first_nameEditText);
        mLastName = (PrimaryGrayEditText) view.findViewById(R.id.user_last_nameEditText);
        mEmail = (PrimaryGrayEditText) view.findViewById(R.id.user_emailEditText);
        mUpdateButton = (Button) view.findViewById(R.id.updateButton);
        mPaymentInformationLinearLayout = (LinearLayout)
                view.findViewById(R.id.payment_information_linear_layout);

        // The fields and image are filled only when the session has a user; otherwise they start
        // out empty.
        if (mUser != null) {
            if (mUser.getProfileImage() != null && mUser.getProfileImage() != null) {
                mUserProfileImageView.setImageBitmap(mUser.getProfileImage());
            }
            mFirstName.setText(mUser.getName());
            mLastName.setText(mUser.getSurname());
            mEmail.setText(mUser.getEmail());
        }

        mUserProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCameraChooser();
            }
        });

        mPaymentInformationLinearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the payment information web view with the current activity and the
                        // user loaded when the view was built.
                        StripeUtil.launchStripeWebView(getActivity(), mUser);
                    }
                }
        );

        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validInput()) {
                    // The progress dialog is handed down the upload chain, and each ending branch
                    // of that chain dismisses it.
                    final ProgressDialog progressDialog =
                            ProgressDialog.show(mContext,
                                    mRes.getString(R.string.update_user_information),
                                    mRes.getString(R.string.please_wait)
                            );

                    // Saving the image, saving the user and starting the upload chain all run off
                    // the UI thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mUser.setName(mFirstName.getText().toString());
                            mUser.setSurname(mLastName.getText().toString());
                            // The saved image is whatever the view shows at that moment: the
                            // stored profile image, a camera thumbnail, or a gallery image loaded
                            // by Picasso.
                            mUser.saveUserImage(mContext,
                                    ((BitmapDrawable) mUserProfileImageView.getDrawable()).getBitmap());
                            mUser.save();
                            uploadUserImageToCloudinary(mUser, progressDialog);
                        }
                    });
                    thread.start();
                } else {
                    // A single generic message covers every validation failure, whichever name
                    // failed.
                    mDialogUtils.showToast(R.string.string_length_error);
                }
            }
        });
    }

    /**
     * Perform input validation
     *
     * @return <code>true</code> - If input is valid
     */
    private boolean validInput() {
        String firstName = mFirstName.getText().toString();
        String lastName = mLastName.getText().toString();
        return !StringUtils.isStringEmpty(firstName) && firstName.length() > MINIMUM_NAME_LENGTH &&
                !StringUtils.isStringEmpty(lastName) && lastName.length() > MINIMUM_NAME_LENGTH;
    }

    /**
     * Builds one explicit capture intent for each activity that can take a picture and adds them
     * as extra entries to a chooser whose main target is the gallery picker. With no camera app
     * installed, only the gallery options appear.
     */
    private void launchCameraChooser() {
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            // Setting the component and the package makes each chooser entry open that specific
            // camera activity.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);

            cameraIntents.add(intent);
        }
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.
                toArray(new Parcelable[cameraIntents.size()]));
        // The same request code is matched in onActivityResult to recognise this chooser's result.
        startActivityForResult(chooserIntent, 1888);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogsUtil.i(LOG_TAG, "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only for this request code, a successful result and non-null data.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK && data != null) {
            // A camera capture launched without an output URI returns its thumbnail bitmap in the
            // "data" extra and no data URI, while a gallery pick returns a content URI.
            if (data.getData() == null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                mUserProfileImageView.setImageBitmap(bitmap);
            } else {
                //set selected image if gallery item was selected
                Picasso.with(mContext).load(data.getData()).into(mUserProfileImageView);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(mContext, "User canceled the request", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests an upload signature for the user's id, then, on a new thread, uploads the saved
     * image file and updates the profile. A null signature, a missing application context, or any
     * failure ends the chain with the dialog dismissed.
     */
    private void uploadUserImageToCloudinary(final User user, final ProgressDialog progressDialog) {
        final KangooServiceManager manager = KangooServiceManager.getInstance();
        manager.getCloudinarySignature(user.getUserId(), new TaskHandler<Map<String, String>>() {

            @Override
            public void onSuccess(final Map<String, String> result) {
                if (result != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The application context, not the fragment's, is used for the file
                            // lookup and the upload; if it is null, the chain stops with the
                            // dialog dismissed.
                            Context context = KangooApplication.getApp();
                            if (context == null) {
                                LogsUtil.w(LOG_TAG, "Context is null, returning...");
                                dismissDialog(progressDialog);
                                return;
                            }

                            File imageFile = user.getUserImageFile(context);
                            // The upload is started before updateProfile, using the signature map
                            // returned by the first request.
                            manager.uploadBitmapToCloudinary(context, imageFile, user, result);
                            manager.updateProfile(user, new TaskHandler<User>() {
                                @Override
                                public void onSuccess(User result) {
                                    LogsUtil.i(LOG_TAG, "onSuccess()");
                                    dismissDialog(progressDialog);
                                    // mUser is replaced with the profile returned by the server,
                                    // so later updates work on that object and the avatar URL
                                    // below comes from it.
                                    mUser = result;
                                    // Once the fragment has left its activity, there is no header
                                    // to refresh.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    // The avatar in the navigation header belongs to the
                                    // activity's layout, so it is found through the activity and
                                    // reloaded from the new avatar URL.
                                    ImageView userProfileCircleImageView = (ImageView)
                                            getActivity().findViewById(R.id.nav_header_main_linear_layout)
                                                    .findViewById(R.id.user_profileImageView);
                                    Picasso.with(mContext)
                                            .load(mUser.getAvatarUrl())
                                            .into(userProfileCircleImageView);
                                    Toast.makeText(
                                            mContext, R.string.user_profile_saved, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(Throwable errorMessage) {
                                    dismissDialog(progressDialog);
                                    LogsUtil.e(LOG_TAG,
                                            "onFailure(Throwable errorMessage): " +
                                                    Utils.getErrorLabel(errorMessage), errorMessage);
                                    Toast.makeText(mContext, R.string.error_saving_user_image, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();
                } else {
                    dismissDialog(progressDialog);
                }

            }

            @Override
            public void onFailure(Throwable errorMessage) {
                // A signature failure is only logged and the dialog closed, with no message shown
                // to the user.
                dismissDialog(progressDialog);
                LogsUtil.w(LOG_TAG,
                        "Unable to upload to cloudinary: " +
                                Utils.getErrorLabel(errorMessage), errorMessage);
            }
        });
    }
}
