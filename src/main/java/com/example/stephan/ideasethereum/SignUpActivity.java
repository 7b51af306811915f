/*
 * Registers a new user by phone number and records device details. On first start, unless the
 * stored FirstRun flag is true, it asks for READ_PHONE_STATE. Once granted, it stores the OS, app
 * name, version code, device id and language in MyPreferences. The sign-up button validates the
 * name and a ten-digit number starting with 09, requires the permission, writes those values again
 * and calls BigTokenHelper.signUp. The shared listener chains the apply reply into a state request
 * and opens the tab navigation screen on the second reply; a link goes back to sign-in.
 */
package com.example.stephan.ideasethereum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import util.MyPreferences;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = SignUpActivity.class.getSimpleName();
    private Context mContext;

    private EditText mNameEditText;
    private EditText mPhoneEditText;
    private Button mSignUpBtn ;
    private TextView mSignInTextView;

    /**
     * Used with matches(), which must cover the whole input. The lookahead needs "09" at the
     * start, then exactly ten digits follow: "0912345678" passes, "0812345678" and "091234567"
     * fail.
     */
    private static String phoneValidRegex = "((?=(09))[0-9]{10})$";

    /**
     * This is a two-step chain driven by customParams.launchTag. Tag 100 is the apply reply
     * carrying applyId, which is sent again to signUpState with the tag changed to 101. Tag 101
     * closes the dialog and opens the main screen, and any other tag does nothing. A failed
     * request, or a reply without the fields read here, closes the dialog and says so in a toast.
     */
    private BigTokenHelper.OnRequestCompletedListener mOnRequestCompletedListener =
            new BigTokenHelper.OnRequestCompletedListener() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                JSONObject respObj = response.getJSONObject("response");
                JSONObject customObj = response.getJSONObject("customParams");

                Log.d(TAG, respObj.toString());
                Log.d(TAG, customObj.toString());

                // getInt throws JSONException if customParams has no launchTag, and the catch
                // below turns that into the error path.
                if (customObj.getInt("launchTag") == BigTokenHelper.API.SignUpTag) {                         // Apply

                    String applyId = respObj.getString("applyId");
                    Log.d("SignUp" , "apply id : " + applyId);

                    // put overwrites the tag in the same object that is passed on, so the next
                    // reply falls into the else branch.
                    customObj.put("launchTag", BigTokenHelper.API.SignupStateTag);

                    // The cast holds because mContext is this activity, set in onCreate.
                    BigTokenHelper.signUpState((Activity) mContext, applyId , customObj);

                } else if(customObj.getInt("launchTag") == BigTokenHelper.API.SignupStateTag) {                   // ApplyState

                    // The dialog closes only at the end of the chain, not between the two
                    // requests.
                    BigTokenHelper.closeDialog();

                    Intent intent = new Intent();
                    intent.setClass(mContext, TabNaviDrawerActivity.class);
                    startActivity(intent);
                    finish();
                }

            } catch(JSONException ex){
                ex.printStackTrace();
                // Passing null works because onErrorResponse never reads its argument.
                onErrorResponse(null);
            }
        }

        @Override
        public void onErrorResponse(CustomVolleyError volleyError) {
            Log.d("SignUpActivity"  , "Error");
            BigTokenHelper.closeDialog();
            Toast.makeText(mContext, "註冊失敗，請稍後再試", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);

        mContext = this;

        checkAppInfo();
        initView();
    }

    private void checkAppInfo(){

        // The permission prompt appears only while the stored FirstRun value is false.
        if(!MyPreferences.getInstance(mContext).getBooleans("FirstRun" , mContext)){

            Permissions.check(mContext, Manifest.permission.READ_PHONE_STATE, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    Log.d(TAG, "onGranted : READ_PHONE_STATE permission !");
                    // The values are stored only after a grant; after a denial they stay unset
                    // until the sign-up button writes them.
                    getAppInfo();
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    Log.d(TAG, "此app不會儲存與你手機資訊，請放心於設定裡開啟授權。");
                    Toast.makeText(mContext, "此app不會儲存與你手機資訊，請放心於設定裡開啟授權。"  , Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    private void getAppInfo(){

        // Each call rewrites all five keys, so the latest values replace older ones.
        MyPreferences.getInstance(mContext).store("os", "android");
        MyPreferences.getInstance(mContext).store("appName", mContext.getString(R.string.app_name));
        MyPreferences.getInstance(mContext).store("appVersion", getVersionCode());

        MyPreferences.getInstance(mContext).store("deviceId", readDeviceId());
        MyPreferences.getInstance(mContext).store("lang", getLang());

    }

    private String getLang(){
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a list of locales, and the first one is used.
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = getResources().getConfiguration().locale;
        }
        // For English in the United States this gives "en-US"; a locale with an empty country
        // gives "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    private int getVersionCode(){
        PackageManager manager = mContext.getPackageManager();
        int mVersionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            mVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // Returns 0 if the package lookup fails.
        return mVersionCode;
    }

    private String readDeviceId(){
        String did = "";
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // Without the permission, the result stays the empty string.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if( telephonyManager.getDeviceId() != null){
                did = telephonyManager.getDeviceId();
            } else {
                // If the telephony id is null, the secure ANDROID_ID setting is used instead.
                did = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        return did;
    }


    private void initView(){

        mNameEditText = (EditText) findViewById(R.id.name);
        mPhoneEditText = (EditText) findViewById(R.id.phone);
        mSignInTextView = (TextView) findViewById(R.id.signin);
        mSignInTextView.setPaintFlags(mSignInTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSignInTextView.setOnClickListener(this);

        mSignUpBtn = (Button) findViewById(R.id.signup);
        mSignUpBtn.setOnClickListener(this);
    }

    private boolean checkSignInData(){

        String phoneInput = mPhoneEditText.getText().toString();
        String nameInput = mNameEditText.getText().toString();

        // The name only has to be non-empty, while the phone has to match the whole pattern.
        return !nameInput.isEmpty() && phoneInput.matches(phoneValidRegex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.signin :

                Intent intent = new Intent();
                intent.setClass(mContext , SignInActivity.class);
                startActivity(intent);
                // Finishing means Back from sign-in does not return here.
                finish();
                break;

            case R.id.signup:

                // Steps run in this order: input check, permission check, storing the values, then
                // the request.
                if(checkSignInData()){

                    int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);

                    if (result == PackageManager.PERMISSION_GRANTED){

                        // Writing the values here makes sure they are stored even if the first-run
                        // grant path never ran.
                        getAppInfo();
                        // Only the phone number is sent; the name is checked but not passed on.
                        BigTokenHelper.signUp(SignUpActivity.this , mPhoneEditText.getText().toString(),
                                mOnRequestCompletedListener);
                    } else {
                        // Without the permission no request is made, and only a toast is shown.
                        Toast.makeText(mContext, "請先於設定裡開啟 '電話' 授權，此App不會儲存相關訊息，請放心！！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "請填入正確內容", Toast.LENGTH_LONG).show();
                }

            default:
                break;

        }
    }
}
