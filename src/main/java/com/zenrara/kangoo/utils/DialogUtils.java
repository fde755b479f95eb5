/*
 * Wraps one context and posts every dialog and toast as a Runnable to a main-looper handler, so
 * callers on background threads never touch views directly. Dialogs run canShowDialog inside the
 * posted Runnable, at the moment they would appear, because the activity may start finishing
 * between the call and the run. Toasts skip that check. The resource-id overloads resolve the
 * string on the calling thread and then delegate to the String versions.
 */
package com.zenrara.kangoo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zenrara.kangoo.R;

/**
 * Dialogs and toasts for one context. Every method may be called from any thread; the work is
 * posted to the UI thread.
 */
public class DialogUtils {

    private static final String LOG_TAG = DialogUtils.class.getSimpleName();

    private final Context mContext;
    /**
     * Bound to the main looper whichever thread constructs this object, so every post lands on the
     * UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public DialogUtils(Context context) {
        mContext = context;
    }

    public void showErrorDialog(final String message) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (canShowDialog()) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.error)
                            .setMessage(message)
                            .setPositiveButton(R.string.button_ok, null)
                            .show();
                }
            }
        });
    }

    public void showErrorDialog(int resId) {
        showErrorDialog(mContext.getString(resId));
    }

    public void showToast(final String message) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(mContext.getString(resId));
    }

    /**
     * Shows the image at url full size; a tap closes it.
     */
    public void showImageDialog(final String url) {
        // The empty-url check runs before posting, so a missing url is only logged on the caller's
        // thread and no dialog is built.
        if (StringUtils.isStringEmpty(url)) {
            LogsUtil.w(LOG_TAG, "showImageDialog(): no url");
            return;
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!canShowDialog()) {
                    return;
                }
                final Dialog dialog = new Dialog(mContext);
                // Dropping the title has to come before setContentView, because Android rejects
                // window feature requests once content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ImageView imageView = new ImageView(mContext);
                // Keeps the image's aspect ratio when the dialog sizes the view around it.
                imageView.setAdjustViewBounds(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(imageView);
                // Picasso fills the view asynchronously, so the dialog can appear empty until the
                // image has loaded.
                Picasso.with(mContext).load(url).into(imageView);
                dialog.show();
            }
        });
    }

    /**
     * A dialog needs a window: an activity that is still running.
     */
    private boolean canShowDialog() {
        // Non-activity contexts such as the application pass this check; only an activity that is
        // finishing blocks the dialog.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            LogsUtil.w(LOG_TAG, "Activity is finishing, dialog not shown");
            return false;
        }
        return true;
    }
}
