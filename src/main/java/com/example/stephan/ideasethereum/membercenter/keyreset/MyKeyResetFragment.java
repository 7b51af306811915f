/*
 * Drives the key reset screen and the key export. The reset button opens a small message dialog,
 * and cancelling that dialog moves on to MyKeyResetVerifyFragment. On API 23 and up, the export
 * button checks or requests permission to write storage. Once permission is granted, it packs four
 * SecurePreferences values and a timestamp into JSON, renders them as a 200 by 200 QR bitmap and
 * hands the bitmap to SaveImageTask. When onSaveComplete reports the file, it is media-scanned and
 * then shown in ImageTextDialog. That dialog's countdown uses the same timestamp, kept in
 * mQRcodeTimestatmp.
 */
package com.example.stephan.ideasethereum.membercenter.keyreset;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import java.io.File;

import org.json.JSONObject;

public class MyKeyResetFragment extends Fragment implements View.OnClickListener, SaveImageTask.Callback{

    private static String TAG = "MyKeyResetFragment";
    private Context mContext;
    private View rootView;

    private FragmentManager mFragmentManager;

    private Button mKeyResetButton;
    private Button mKeyExportButton;

    /**
     * onRequestPermissionsResult matches this code to recognise the storage request.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Set when the QR payload is built and read later in onSaveComplete, so the dialog's countdown
     * starts from the moment the code was made.
     */
    private long mQRcodeTimestatmp;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mykey_reset, container, false);
        // The cast throws if the host is not TabNaviDrawerActivity, whose action bar, fragment
        // manager and title methods this fragment uses.
        mContext = (TabNaviDrawerActivity) getActivity();
        // Needed so that onOptionsItemSelected receives the toolbar's up button.
        setHasOptionsMenu(true);
        initToolbar();
        initView();
        return rootView;
    }

    private void initToolbar() {
        ((TabNaviDrawerActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TabNaviDrawerActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();
    }

    private void initView(){

        mKeyResetButton = (Button)rootView.findViewById(R.id.id_keyreset);
        mKeyResetButton.setOnClickListener(this);
        mKeyExportButton = (Button)rootView.findViewById(R.id.id_export_key);
        mKeyExportButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){

        if(view.getId() == R.id.id_keyreset){
            showDialog();
        }else if (view.getId() == R.id.id_export_key){
            // Below API 23 the export button does nothing, because the whole export path sits
            // inside this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermission()) {
                    exportKeyImgToDCIM();
                } else {
                    requestPermission();
                }

            }
        }
    }

    public void showDialog(){
        // No buttons are set on this dialog. Cancelling it, by the back key or by touching
        // outside, is what leads to the verify screen.
        final AlertDialog alertDialog =  new AlertDialog.Builder(mContext)
                .setView(R.layout.dialog_message)
                .create();

        alertDialog.show();

        View decorView = alertDialog.getWindow().getDecorView();

        int paddingTop = decorView.getPaddingTop();
        int paddingBottom = decorView.getPaddingBottom();
        int paddingLeft = decorView.getPaddingLeft();
        int paddingRight = decorView.getPaddingRight();
        int width = 500;
        int height = 200;
        // The content area is 500 by 200 pixels plus the window's own padding. For example, 16 px
        // of padding on each side gives 532 by 232.
        width += paddingLeft + paddingRight;
        height += paddingTop + paddingBottom;
        alertDialog.getWindow().setLayout(width,height);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(true);
        // Only cancellation triggers the move. Any dismissal that is not a cancel leaves the user
        // on this screen.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                toVerifyFragment();
            }
        });

    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission((TabNaviDrawerActivity) getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {

        // When a rationale is due, only a toast appears and no request is made. The user must then
        // grant the permission in settings and tap export again.
        if (ActivityCompat.shouldShowRequestPermissionRationale((TabNaviDrawerActivity) getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText((TabNaviDrawerActivity) getActivity(), "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, as when the request is interrupted, counts as denied. On
                // a grant the export runs straight away, so no second tap is needed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    exportKeyImgToDCIM();

                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    private void exportKeyImgToDCIM(){

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            JSONObject obj = new JSONObject();
            // Each value is read with a null default. JSONObject.put with a null value removes the
            // key, so a missing entry is left out of the payload.
            obj.put("accountAddr", SecurePreferences.getStringValue("accountAddr", null));
            obj.put("privateKey", SecurePreferences.getStringValue("privateKey", null));
            obj.put("deviceAddr", SecurePreferences.getStringValue("deviceAddr", null));
            obj.put("reset", SecurePreferences.getStringValue("reset", null));
            mQRcodeTimestatmp = System.currentTimeMillis();
            obj.put("timestamp", mQRcodeTimestatmp);

            // Encodes the JSON text as a 200 by 200 QR matrix, then turns it into a Bitmap for
            // saving.
            BitMatrix bitMatrix = multiFormatWriter.encode(obj.toString(),BarcodeFormat.QR_CODE,200,200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            // Saving is handed to SaveImageTask with this fragment as its Callback, and the result
            // arrives later in onSaveComplete.
            SaveImageTask saveImageTask = new SaveImageTask(getActivity(), this);
            //pass the bitmap on execute
            saveImageTask.execute(bitmap);

        } catch (Exception e) {
            // Any failure while building, encoding or starting the save is only printed. No image
            // is produced and the user is not told.
            e.printStackTrace();
        }
    }

    @Override
    //call after Saving Task complete
    public void onSaveComplete(final File filePath) {

        // With a null file, nothing is scanned or shown.
        if (filePath != null) {
            Log.d(TAG, "onSaveComplete: save Image in "+filePath);
            // Scans the file into the media store. The dialog opens only from onScanCompleted,
            // after the scan has finished.
            MediaScannerConnection.scanFile(mContext, new String[]{filePath.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {

                @Override
                public void onMediaScannerConnected() {
                    Log.d(TAG, "onMediaScannerConnected");
                }

                @Override
                public void onScanCompleted(String s, Uri uri) {
                    Log.d(TAG, "onScanCompleted");

                   showImageTextDialog(filePath, mQRcodeTimestatmp);

                }
            });

        }

    }

    private void showImageTextDialog(File imgFile, long timeStamp){

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Any dialog already shown under the "dialog" tag is removed in the same transaction, so
        // only one QR dialog is up at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ImageTextDialog imageTextDialog = ImageTextDialog.newInstance(imgFile.getAbsolutePath(), timeStamp);
        imageTextDialog.show(ft,"dialog");
    }

    private void toVerifyFragment(){
        MyKeyResetVerifyFragment verifyFragment = new MyKeyResetVerifyFragment();
        // Replaces the container's fragment and records the step under the verify class name, so
        // popping the back stack returns to this screen.
        mFragmentManager.beginTransaction()
                .replace(R.id.id_fragment_container, verifyFragment)
                .addToBackStack(verifyFragment.getClass().getName())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        Log.d("MyAttentionFragement",mFragmentManager.findFragmentById(R.id.id_fragment_container).getClass().getName());
        // Every menu item, the up arrow included, pops one back stack entry.
        mFragmentManager.popBackStack();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume(){
        // Set on each resume, so the title is put back when the user returns from the verify
        // screen.
        super.onResume();
        ((TabNaviDrawerActivity) getActivity()).setActionBarTitle(getString(R.string.my_key_reset));
    }

}
