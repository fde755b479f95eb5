/*
 * Lets a courier photograph a delivery at drop-off and complete it. initViews opens the camera,
 * attaches a preview and wires three buttons: capture takes a picture, retake restarts the
 * preview, and complete uploads the saved photo and then reports the drop-off. The picture
 * callback writes the image bytes to a new media file, stops the preview and posts the complete
 * button's reveal to the main thread through mUiHandler. The upload first fetches a signature for
 * the file name and then uploads on a new thread. Its TaskHandler chains into dropOffDelivery,
 * which clears the session's delivery, returns home and queues a review screen.
 */
package com.zenrara.kangoo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.CameraPreview;
import com.zenrara.kangoo.utils.CameraUtils;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class PhotoDropoffFragment extends BaseFragment {
    private static final String LOG_TAG = PhotoDropoffFragment.class.getSimpleName();

    /**
     * Root view kept across onCreateView calls. A recreated view reuses the same layout, camera
     * and listeners instead of opening the camera again.
     */
    private View mView;

    private Context mContext;
    private DialogUtils mDialogUtils;

    private User mUser;
    private Delivery mDelivery;
    /**
     * Last file chosen by the picture callback, and the file the complete button uploads. It is
     * set even when file creation fails, in which case it becomes null.
     */
    private File mPictureFile;

    private Camera mCamera;
    private CameraPreview mCameraPreview;
    private FrameLayout mCameraPreviewLayout;

    private ProgressDialog mCameraProgressDialog;

    private Button mCaptureButton, mRetakePhotoButton, mCompleteDeliveryButton;
    private Camera.PictureCallback mPictureCallback;
    /**
     * Handler on the main looper, used by the picture callback to change the complete button's
     * visibility on the UI thread.
     */
    private Handler mUiHandler;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");

        // Inflation, session reads and camera setup happen only on the first call. The handler can
        // be created after initViews because it is first needed only when a picture arrives.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_photo_dropoff, container, false);
            mUser = ApplicationSession.currentSession().getCurrentUser();
            mDelivery = ApplicationSession.currentSession().getActiveDelivery();
            initViews(mView);

            mUiHandler = new Handler(Looper.getMainLooper());

        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");

        mContext = getActivity();
        // mContext is later used to start the main activity after a drop-off, and mDialogUtils
        // shows the upload and drop-off errors.
        mDialogUtils = new DialogUtils(mContext);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onActivityCreated()");

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // The camera opened in initViews is kept while the view is reused, and released with the
        // fragment, so a later open finds it free.
        if (mCamera != null) {
            mCamera.release();
        }
        super.onDestroy();
    }

    private void initViews(View rootView) {

        // Both values turn the image by 90 degrees for a portrait screen. setDisplayOrientation
        // affects only the on-screen preview, while the rotation parameter applies to the captured
        // picture.
        mCamera = CameraUtils.getCameraInstance();
        mCamera.setDisplayOrientation(90);
        Camera.Parameters cameraParameters = mCamera.getParameters();
        cameraParameters.setRotation(90);
        mCamera.setParameters(cameraParameters);

        // The preview is built around the camera opened above and added inside the layout's
        // FrameLayout, so the camera must be open before this line.
        mCameraPreview = new CameraPreview(getContext(), mCamera);
        mCameraPreviewLayout = (FrameLayout) rootView.findViewById(R.id.camera_preview);
        mCameraPreviewLayout.addView(mCameraPreview);

        mCaptureButton = (Button) rootView.findViewById(R.id.capture_button);
        mRetakePhotoButton = (Button) rootView.findViewById(R.id.retake_photo_button);
        mCompleteDeliveryButton = (Button) rootView.findViewById(R.id.complete_delivery_button);

        mPictureCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                Log.d(LOG_TAG, "I am inside onPictureTaken");

                File pictureFile = CameraUtils.getOutputMediaFile(CameraUtils.MEDIA_TYPE_IMAGE);
                // The field is set before the null check, so a failed file creation leaves
                // mPictureFile null.
                mPictureFile = pictureFile;

                if (pictureFile == null) {
                    Log.d(LOG_TAG, "Error creating media file, check storage permissions");
                    return;
                }

                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    // The inner finally closes the stream even when the write throws. The outer
                    // catches only log, so processing continues to the finally below either way.
                    try {
                        fos.write(data);
                    } finally {
                        fos.close();
                    }

                } catch (FileNotFoundException e) {
                    Log.d(LOG_TAG, "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d(LOG_TAG, "Error accessing file: " + e.getMessage());
                } finally {
                    // Whether or not the write worked, the preview stops on the captured frame and
                    // the complete button is made visible through the main-thread handler.
                    mCamera.stopPreview();
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCompleteDeliveryButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }; // End picture callback

        mCaptureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // takePicture returns at once, and the picture arrives later in mPictureCallback.
                // The complete button is made invisible until then, so it reappears only after the
                // file step has run.
                mCamera.takePicture(null, null, mPictureCallback);
                mRetakePhotoButton.setVisibility(View.VISIBLE);
                mCaptureButton.setVisibility(View.GONE);
                mCompleteDeliveryButton.setVisibility(View.INVISIBLE);

            }

        });


        mRetakePhotoButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Restores the button state from before the capture and restarts the preview that
                // the picture callback stopped.
                mRetakePhotoButton.setVisibility(View.INVISIBLE);
                mCaptureButton.setVisibility(View.VISIBLE);
                mCompleteDeliveryButton.setVisibility(View.GONE);

                mCamera.startPreview();

            }


        }); // end retake button on click listener

        mCompleteDeliveryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Upload, then drop-off: one progress dialog stays up across both requests and is
                // dismissed in whichever callback ends the chain.
                final ProgressDialog progressDialog = showProgressDialog(R.string.uploading_image, R.string.please_wait);

                uploadDeliveryImageToCloudinary(mUser, mDelivery, mPictureFile, new TaskHandler<Delivery>() {

                    @Override
                    public void onSuccess(Delivery result) {
                        LogsUtil.i(LOG_TAG, "uploadDeliveryImageToCloudinary() - Success");

                        // The drop-off uses the delivery returned by the upload, the photo URL
                        // read from that delivery, and the courier session's last known position.
                        LatLng latLng = ApplicationSession.currentSession().currentCourierSession().getLastLatLng();
                        KangooServiceManager manager = KangooServiceManager.getInstance();
                        manager.dropOffDelivery(result, result.getDeliveryCompletePhotoUrl(), null, latLng, new TaskHandler<Delivery>() {
                            @Override
                            public void onSuccess(Delivery result) {
                                LogsUtil.d(LOG_TAG,"dropOffDelivery() success!");
                                Activity activity = getActivity();
                                if(activity != null) {
                                    Toast.makeText(activity, "Delivery dropped off successfully!", Toast.LENGTH_LONG).show();
                                }
                                // On success, the session's delivery is dropped, home is shown,
                                // and the main activity is started with refresh_home_fragment set
                                // to true. The review fragment is then pushed with a bundle built
                                // from the returned delivery. The toast is skipped when the
                                // fragment is detached.
                                ApplicationSession.currentSession().currentCourierSession().dropOffDelivery();
                                Utils.navigateToHomeFragment(activity);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("refresh_home_fragment", true);
                                Intent intent = Utils.getMainActivityIntent(mContext, bundle);
                                mContext.startActivity(intent);
                                dismissDialog(progressDialog);

                                // courier needs to leave a review
                                CourierReviewFragment courierReviewFragment = new CourierReviewFragment();
                                router.addFragmentToBackStack(courierReviewFragment, Utils.generateCourierReviewBundle(result));
                            }

                            @Override
                            public void onFailure(Throwable errorMessage) {
                                LogsUtil.d(LOG_TAG,"dropOffDelivery() fail!");
                                dismissDialog(progressDialog);
                                // A drop-off failure closes the dialog and shows the error. The
                                // photo has already been uploaded at this point, and a new tap on
                                // complete uploads it again.
                                mDialogUtils.showErrorDialog("Error: " + Utils.getErrorMessage(errorMessage));

                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable errorMessage) {

                        LogsUtil.i(LOG_TAG, "uploadDeliveryImageToCloudinary() - failure");
                        dismissDialog(progressDialog);
                        // An upload failure, including a failed signature request passed on below,
                        // ends the chain here with an error dialog.
                        mDialogUtils.showErrorDialog("Error: " + Utils.getErrorMessage(errorMessage));

                    }

                });
            }
        });
    }

    /**
     * Gets a signature for the file's name first. When the result map is not null, it is passed
     * with the file and delivery to the manager's upload on a new background thread, and the
     * caller's callback receives the upload's outcome.
     */
    private void uploadDeliveryImageToCloudinary(final User user, final Delivery delivery, final File file, final TaskHandler<Delivery> callback) {
        //First get the signature
        final KangooServiceManager manager = KangooServiceManager.getInstance();
        manager.getCloudinarySignature(file.getName(), new TaskHandler<Map<String, String>>() {
            @Override
            public void onSuccess(final Map<String, String> result) {
                if(result != null) {
                    //Use this to upload the delivery photo to cloudinary in another thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The application context, not the fragment's, is passed to the
                            // upload, so the upload does not depend on the fragment staying
                            // attached. When that context is null, the upload is skipped and only
                            // a warning is logged.
                            Context context = KangooApplication.getApp();
                            if (context == null) {
                                LogsUtil.w(LOG_TAG, "Context is null, returning...");
                            } else {
                                manager.uploadDeliveryImageToCloudinary(context, file, delivery, result, callback);
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                // A signature failure is logged and handed to the caller's callback.
                LogsUtil.w(LOG_TAG, "Unable to upload to cloudinary: " + Utils.getErrorLabel(errorMessage), errorMessage);
                callback.onFailure(errorMessage);
            }
        });
    }

}
