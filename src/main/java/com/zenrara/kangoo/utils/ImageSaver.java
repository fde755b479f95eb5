package com.zenrara.kangoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads one bitmap as a PNG file in the app's private "images" folder.
 */
public class ImageSaver {

    private static final String LOG_TAG = ImageSaver.class.getSimpleName();

    private static final String DIRECTORY_NAME = "images";

    private final Context mContext;
    private String mFileName = "image.png";

    public ImageSaver(Context context) {
        mContext = context;
    }

    public ImageSaver setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    /**
     * The file that save writes and load reads; it need not exist yet.
     */
    public File createFile() {
        return new File(mContext.getDir(DIRECTORY_NAME, Context.MODE_PRIVATE), mFileName);
    }

    public void save(Bitmap bitmap) {
        if (bitmap == null) {
            LogsUtil.w(LOG_TAG, "save(): no bitmap");
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(createFile());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogsUtil.e(LOG_TAG, "Unable to save " + mFileName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Null when the file is missing or not an image.
     */
    public Bitmap load() {
        File file = createFile();
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
