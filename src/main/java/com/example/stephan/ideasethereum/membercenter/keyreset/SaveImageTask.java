package com.example.stephan.ideasethereum.membercenter.keyreset;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.example.stephan.ideasethereum.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the given bitmap as a PNG in <app name>/ in the app's own cache folder, which other apps
 * can't read, off the main thread, then hands the file (null if saving failed) to the callback on
 * the main thread.
 */
public class SaveImageTask extends AsyncTask<Bitmap, Void, File> {

    public interface Callback {
        void onSaveComplete(File filePath);
    }

    private File mFolder;
    private Callback mCallback;

    public SaveImageTask(Context context, Callback callback) {
        mFolder = new File(context.getCacheDir(), context.getString(R.string.app_name));
        mCallback = callback;
    }

    @Override
    protected File doInBackground(Bitmap... bitmaps) {
        File file = new File(mFolder, "key_" + System.currentTimeMillis() + ".png");
        mFolder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        mCallback.onSaveComplete(file);
    }
}
