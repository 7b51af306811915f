/*
 * Signs an existing user in, or hands off to sign-up. On start it looks for a stored account
 * address in secure preferences and, if one exists, goes straight to the tab navigation screen.
 * Otherwise the sign-in button checks that name and phone are filled, shows the helper's progress
 * dialog and asks BigTokenHelper to look up the account, with this activity receiving the result.
 * A success opens the tab screen, and a failure closes the dialog and shows a toast.
 */
package com.example.stephan.ideasethereum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import org.json.JSONObject;

/**
 * Implementing the helper's listener lets this activity be passed as the callback, so results
 * arrive in onResponse and onErrorResponse below.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener,
        BigTokenHelper.OnRequestCompletedListener {

    private Context mContext;

    private EditText mNameEditText;
    private EditText mPhoneEditText;
    private Button mSignInBtn ;
    private Button mImportKeyBtn ;

    private TextView mSignUpTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        mContext = this;

        // chechUserInfo may call finish(), but onCreate carries on and initView still runs, since
        // finish() only schedules the activity to close.
        chechUserInfo();
        initView();
    }

    private void chechUserInfo(){

        // With a null default, a missing key keeps the user on the sign-in screen.
        String accountAddr = SecurePreferences.getStringValue("accountAddr" , null);

        if(accountAddr != null ){
            lauchTabNavActivity();
        }
    }

    private void lauchTabNavActivity(){

        Intent intent = new Intent();
        intent.setClass(mContext , TabNaviDrawerActivity.class);

        startActivity(intent);
        // Finishing removes sign-in from the back stack, so Back from the tab screen does not
        // return here.
        finish();
    }

    private void initView(){

        mNameEditText = (EditText) findViewById(R.id.name);
        mPhoneEditText = (EditText) findViewById(R.id.phone);

        mSignInBtn = (Button) findViewById(R.id.signin);
        mSignInBtn.setOnClickListener(this);

        mImportKeyBtn = (Button) findViewById(R.id.id_import);
        mImportKeyBtn.setOnClickListener(this);

        mSignUpTextView = (TextView) findViewById(R.id.signup);
        // OR-ing in the underline flag keeps the paint flags the view already had.
        mSignUpTextView.setPaintFlags(mSignUpTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSignUpTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.signin :

                // Only emptiness is checked, so a value of spaces passes. Neither field's text is
                // given to the request below.
                if(mNameEditText.getText().toString().equals("")){
                    Toast.makeText(mContext,"請確認已填入姓名資訊"  , Toast.LENGTH_LONG).show();
                } else if( mPhoneEditText.getText().toString().equals("")){
                    Toast.makeText(mContext,"請確認已填入手機資訊"  , Toast.LENGTH_LONG).show();
                } else {

                    // The dialog opens before the request, and both callbacks close it.
                    BigTokenHelper.launchDialog(mContext);
                    BigTokenHelper.inquireAccount(this , this);

                }

                break;

            case R.id.signup:

                launchSignUpActivity();
                break;

            case R.id.id_import:

                Toast.makeText(mContext,"尚未開放此功能"  , Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }

    }

    private void launchSignUpActivity(){

        Intent intent = new Intent();
        intent.setClass(this , SignUpActivity.class);
        startActivity(intent);
        // Finishing here means Back from sign-up does not come back to this screen.
        finish();
    }

    private void importKey(){

        Log.d(SignInActivity.class.getSimpleName() , "import Key");


        // Configures a QR-only scan with locked orientation, camera 0, no beep and no saved
        // barcode image. The result comes back through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("請掃描原帳號產生之QRCode");
        integrator.setOrientationLocked(true);
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for results that did not come from the scanner, and those
        // go to the base class.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents mean the scan ended without a code.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(JSONObject response) {

        Log.d(SignInActivity.class.getSimpleName() , "onResponse");

        BigTokenHelper.closeDialog();
        lauchTabNavActivity();

    }

    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {

        BigTokenHelper.closeDialog();
        // Every failure gets this one message, whatever the cause.
        Toast.makeText(mContext , "無此帳號，請先註冊 !!" , Toast.LENGTH_LONG).show();

    }
}
