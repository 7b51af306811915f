/*
 * Shows a QR image loaded from a file path with a countdown, then deletes the file and closes.
 * newInstance stores the path and a creation timestamp in the arguments, and onCreate reads them
 * back. onCreateView decodes the image and starts the timer only if the file exists. The timer
 * counts down what is left of 180000 ms since the timestamp, updating the text each second. When
 * the timer finishes or the dialog is dismissed, the file is removed.
 */
package com.example.stephan.ideasethereum.membercenter.keyreset;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ImageTextDialog extends DialogFragment {

    private ImageView mQRcodeImageView;
    private TextView mTimeTextView;
    private String mImgFilePath;
    private CountDownTimer mTimer;
    private long mTimestamp;

    private static ImageTextDialog frag;

    /**
     * Values go into the arguments Bundle so that a recreated fragment can read them in onCreate.
     * The instance is also kept in the static frag field.
     */
    public static ImageTextDialog newInstance(String filePath, long timestamp) {
        frag = new ImageTextDialog();
        Bundle args = new Bundle();
        args.putString("filepath",filePath);
        args.putLong("timestamp", timestamp);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.ImageNTextDialog);
        mImgFilePath = getArguments().getString("filepath");
        mTimestamp = getArguments().getLong("timestamp");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        View layout = inflater.inflate(R.layout.dialog_image_with_text, container, false);

        mQRcodeImageView = (ImageView)layout.findViewById(R.id.id_qrcode);
        mTimeTextView = (TextView)layout.findViewById(R.id.id_time);
        loadImage();

        return layout;
    }

    private void loadImage(){

        // If the file is gone, no image is shown and no timer starts, so the dialog stays open
        // without a countdown.
        File imgFile = new  File(mImgFilePath);
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            mQRcodeImageView.setImageBitmap(myBitmap);
            launchTimer();
        }

    }

    private void launchTimer(){

        long currentTimesstamp = System.currentTimeMillis();
        long gapsTimestamp = currentTimesstamp - mTimestamp;
        // Remaining time counts from when the QR code was made, not from when the dialog opened. A
        // timestamp 20000 ms old gives 160000 ms, first shown as 02:40. If 180000 ms or more have
        // passed, the value is zero or below and the timer finishes at once.
        long millisInFuture = 180000 - gapsTimestamp;

        //millisInFuture -- The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
        //countDownInterval -- The interval along the way to receive onTick(long) callbacks.
        mTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimeTextView.setText(millisecondsToStr(millisUntilFinished));
                // Once 30000 ms or less remain, the text turns red and stays red.
                if(millisUntilFinished <= 30000){
                    mTimeTextView.setTextColor(Color.RED);
                }
            }

            @Override
            public void onFinish() {
                removeQRcodeFile();
                dismiss();
            }
        }.start();
    }

    private String millisecondsToStr(long millis){
        // Treats the remaining millis as an instant after the epoch in GMT and keeps only minutes
        // and seconds, so 90500 becomes 01:30. Counts here stay under 180000, so no hour is lost.
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(new Date(millis));
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // Cancelling first stops further ticks from touching the text view. mTimer is null when
        // the file was missing and no timer was started.
        if(mTimer != null){
            mTimer.cancel();
            // Not added: torn down with its activity, so a recreated dialog shows the file and times it.
            if(isAdded()){
                mTimer.onFinish();
                removeQRcodeFile();
            }
        }
    }

    private void removeQRcodeFile(){
        File file = new File(mImgFilePath);
        if(file.exists()){
            file.delete();
        }

    }

}
