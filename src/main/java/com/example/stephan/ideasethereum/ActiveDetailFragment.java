/*
 * Shows one activity's details (image, name, description, an attention toggle) and a button that
 * opens a QR scanner, then turns the scanned JSON into the body of a points request. onCreateView
 * reads the arguments and builds the views. onClick either flips the attention state and reports
 * it to the listener, or starts the scanner. onActivityResult sends the scan to the accumulate or
 * the redeem request depending on the active type. Both answer through onResponse, which then
 * queries the balance of the same token and shows the result dialog when that answer arrives.
 */
package com.example.stephan.ideasethereum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.activitypage.ActiveResultDialog;
import com.example.stephan.ideasethereum.activitypage.DetailActiviteObj;
import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.PicassoRoundTransformation;

/**
 * Serves as the click listener for both the attention icon and the join button, and as the
 * callback for every BigTokenHelper request it starts.
 */
public class ActiveDetailFragment extends Fragment implements View.OnClickListener, BigTokenHelper.OnRequestCompletedListener{

    /* Custom Params */
    private String TAG = ActiveDetailFragment.class.getSimpleName();
    private View mRootView;
    private ImageView mActiveImageView;
    private TextView mActiveTitle;
    private ImageView mIsAttentionImageView;
    private TextView mAattentionTitle;
    private TextView mActiveContentTextView;
    private Context mContext;
    /**
     * Current attention state; initView sets it to false and only clicks on the attention icon
     * flip it.
     */
    private boolean mJoinStatus;
    /**
     * The activity shown, read from the "detailObj" argument; initView reads its main photo, name
     * and description.
     */
    private DetailActiviteObj mObj;
    private OnActiveAttentionListener mActiveAttentionListener;
    /**
     * Compared with ActiveObj.Active.CumulativePointsType and ExchangePointsType to choose the
     * button text, the action bar title, the request and the result dialog title; any other value
     * matches none of these branches.
     */
    private int mActiveType;
    /**
     * Handed back to the attention listener with each toggle; Bundle.getInt gives 0 when the
     * "position" argument is absent.
     */
    private int mPosition;
    private TextView mJoinActiveButton;
    /**
     * The host activity's support fragment manager, used to begin the result dialog's transaction
     * and to pop the back stack.
     */
    private FragmentManager mFragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_active_detial, container, false);
        // The host must be a TabNaviDrawerActivity or this cast throws; later code casts mContext
        // to Activity for the helper calls.
        mContext = (TabNaviDrawerActivity)getActivity();
        setHasOptionsMenu(true);

        /* 取值 */
        mObj = getArguments().getParcelable("detailObj");
        mActiveType = getArguments().getInt("type");
        mPosition = getArguments().getInt("position");
        mFragmentManager = ((TabNaviDrawerActivity)getActivity()).getSupportFragmentManager();

        /* 初始化 */
        initView();
        initButton();

        return mRootView;
    }

    private void initView() {
        /*--- initialize view ---*/
        try {
            /* 活動 */
            mActiveImageView = (ImageView) mRootView.findViewById(R.id.id_active_image);
            // The URL joins a base from the bigtoken.image_url system property (or its built-in
            // default), the photo's src path, and the suffix 600x400 with no separator.
            String imgPath = System.getProperty("bigtoken.image_url", "http://203.0.113.10:8088") + mObj.getMainPhoto().getSrc() + "600x400";
            // fit() scales to the ImageView's measured size and centerCrop fills it; the corners
            // are then rounded with radius 10 on all four sides.
            Picasso.get().load(imgPath).fit()
                    .centerCrop()
                    .transform(new PicassoRoundTransformation(10, PicassoRoundTransformation.Corners.ALL))
                    .into(mActiveImageView);

            mActiveTitle = (TextView) mRootView.findViewById(R.id.id_active_title);
            mActiveTitle.setText(mObj.getActivityName());

            /* 關注 */
            mAattentionTitle = (TextView) mRootView.findViewById(R.id.id_attention_title);
            mIsAttentionImageView = (ImageView) mRootView.findViewById(R.id.id_attention_icon);
            // Attention always starts as not joined, so the else branch below is the one that sets
            // the icon and text.
            mJoinStatus = false;
            if(mJoinStatus) {
                mIsAttentionImageView.setImageResource(R.drawable.ic_like_selected);
                mAattentionTitle.setText(getString(R.string.had_been_join_attention));
            } else {
                mIsAttentionImageView.setImageResource(R.drawable.ic_like_default);
                mAattentionTitle.setText(getString(R.string.join_attention));
            }
            // onClick tells the icon apart from the join button by view id.
            mIsAttentionImageView.setOnClickListener(this);

            /* 說明 */
            mActiveContentTextView = (TextView)mRootView.findViewById(R.id.id_active_content);
            mActiveContentTextView.setText(mObj.getDescription());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initButton() {
        /*--- initializ button ---*/
        mJoinActiveButton = (TextView)mRootView.findViewById(R.id.id_join_btn);
        if(mActiveType == ActiveObj.Active.CumulativePointsType) {
            // The tag carries the type, so onClick can pick the action from the clicked view
            // itself.
            mJoinActiveButton.setTag(mActiveType);
            mJoinActiveButton.setText(getString(R.string.to_join_active));
        }else if(mActiveType == ActiveObj.Active.ExchangePointsType) {
            mJoinActiveButton.setTag(mActiveType);
            mJoinActiveButton.setText(getString(R.string.to_exchange_points));
        }
        mJoinActiveButton.setOnClickListener(this);
    }

    /* 關注的Callback */
    public interface OnActiveAttentionListener {
        void stateChange(int position, boolean attention);
    }

    /**
     * Must be set before the attention icon is clicked, because onClick calls the listener
     * directly.
     */
    public void setActiveAttentionListener(OnActiveAttentionListener listener) {
        mActiveAttentionListener = listener;
    }

    /**
     * Shows a one-button message with the given title; the confirm button only dismisses it, and
     * touches outside do not.
     */
    public void showDialog(String title) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(R.layout.dialog_message_with_onebutton).create();
        alertDialog.show();
        // The decor view and its padding are read after show(), so the inflated views can be found
        // and the size computed.
        View decorView = alertDialog.getWindow().getDecorView();
        int shadowWidth = decorView.getPaddingLeft() + decorView.getPaddingRight();
        int shadowHeight = decorView.getPaddingTop() + decorView.getPaddingBottom();
        // The window padding is added so that the content area stays 500 by 200 pixels; for
        // example, 16 pixels of padding on each side gives 532 by 232.
        int width = 500 + shadowWidth;
        int height = 200 + shadowHeight;

        /* Init view */
        TextView mTitle = (TextView)decorView.findViewById(R.id.id_title);
        mTitle.setText(title);
        Button mConfirmBtn = (Button)decorView.findViewById(R.id.id_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Setting the layout after show() resizes the window that is already on screen to the
        // computed size.
        alertDialog.getWindow().setLayout(width, height);
        // A transparent window background, so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        // Attention icon: flip the state, update the icon and text, and report the new state with
        // mPosition.
        if(view.getId() == R.id.id_attention_icon) {
            /* 關注事件 */
            if(mJoinStatus == false) {
                mJoinStatus = true;
                mIsAttentionImageView.setImageResource(R.drawable.ic_like_selected);
                mAattentionTitle.setText(getString(R.string.had_been_join_attention));
                mActiveAttentionListener.stateChange(mPosition, true);
            } else {
                mJoinStatus = false;
                mIsAttentionImageView.setImageResource(R.drawable.ic_like_default);
                mAattentionTitle.setText(getString(R.string.join_attention));
                mActiveAttentionListener.stateChange(mPosition, false);
            }
        } else { /* 進入活動, 直接啟動QR Code Scanner */
            // Both types open the same scanner; onActivityResult decides from mActiveType what to
            // do with the scan.
            if((int)view.getTag() == ActiveObj.Active.CumulativePointsType) {
                lauchQRScanner();
            } else if((int)view.getTag() == ActiveObj.Active.ExchangePointsType) {
                lauchQRScanner();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it comes back when this page returns from the back
        // stack.
        if(mActiveType == ActiveObj.Active.CumulativePointsType) {
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(mContext.getString(R.string.cumulative_points_active_detail));
        } else if (mActiveType == ActiveObj.Active.ExchangePointsType) {
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(mContext.getString(R.string.exchange_points_active_detail));
        }
    }

    /* QR Code Function */
    private void lauchQRScanner() {

        // Using Zxing barcode to catch the data for integration
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        // forSupportFragment routes the scan result to this fragment's onActivityResult, and only
        // QR formats are accepted.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("請掃描活動的QR Code,即可兌換活動點數");
        // The orientation is locked, camera 0 is used, and neither a beep nor a saved barcode
        // image is produced.
        integrator.setOrientationLocked(true);

        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        // A fixed "from" extra is added to the scanner intent whatever the active type.
        integrator.addExtra("from", "CumulativePointsType");
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for results that do not belong to the scan, and those
        // go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            //QR Code Scanning.
            if (result.getContents() == null) {
                Log.d("Acitive Scan QRCode", "You cancelled the scanning");
            } else {
                Log.d("Acitive Scan QRCode" , result.getContents());

                // The scanned text must be a JSON object: cumulative activities accumulate points
                // and exchange activities redeem them.
                if(mActiveType == ActiveObj.Active.CumulativePointsType) {
                    /* 參與活動 */
                    requestActivePoints(result.getContents());
                } else if (mActiveType == ActiveObj.Active.ExchangePointsType) {
                    /* 積分兌換 */
                    requestTransferPoints(result.getContents());
                }

            }

        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /*=================== API Static Variables Function =======================*/

    //參與活動
    private void requestActivity(String activeJsonStr) {
        Map<String, String> bodyDatas = getScanDatas(activeJsonStr);
        if (bodyDatas == null) {
            return;
        }
        Log.d(TAG, "scan data : " + bodyDatas.toString());
        BigTokenHelper.requestActivity((Activity)mContext, bodyDatas, mActiveType, this);
    }

    /* 累積點數點數 */
    private void requestActivePoints(String activeJsonStr) {
        // Scan text that is not valid JSON gives null, and no request is made; otherwise the
        // helper sends the map and answers through onResponse or onErrorResponse with
        // RequestActivePointsTag.
        Map<String, String> bodyDatas = getScanDatas(activeJsonStr);
        if (bodyDatas == null) {
            return;
        }
        Log.d(TAG, "scan data : " + bodyDatas.toString());
        BigTokenHelper.requestActivePoints((Activity)mContext, bodyDatas, this);
    }

    /* 點數兌換 */
    private void requestTransferPoints(String activeJsonStr) {
        Map<String, String> bodyDatas = getScanDatas(activeJsonStr);
        if (bodyDatas == null) {
            return;
        }
        Log.d(TAG, "scan data : " + bodyDatas.toString());
        // Same flow as requestActivePoints, but for redemption; the response arrives with
        // RequestRedeemTag.
        BigTokenHelper.requestRedeemActivity((Activity)mContext, bodyDatas, this);
    }

    /* 兌換點數後，再進行積分查詢 */
    private void loadAllCurrency(String tokenSymbol) {
        // The balance query answers through onResponse with InquirePointsTag, which leads to the
        // result dialog.
        BigTokenHelper.inquirePoints((Activity)mContext, tokenSymbol, this);
    }

    /*=================== API Static Variables Function =======================*/

    private Map<String, String> getScanDatas(String activeJsonStr) {
        try {
            // Flattens the scanned JSON into a string map; for example
            // {"activityId":"7","storeId":"3","tokenSymbol":"KSC"} becomes {activityId=7,
            // tokenSymbol=TCC}.
            JSONObject jsonObject = new JSONObject(activeJsonStr);
            Log.d(TAG, "getScanDatas : " + jsonObject.toString());
            Map<String, String> dataMap = new HashMap<>();
            for(Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
                String key = iter.next();
                try {

                    // storeId is never forwarded, and any tokenSymbol value is replaced by the
                    // fixed code TCC.
                    if(!key.equals("storeId")) {
                        if(key.equals("tokenSymbol")) {
                            dataMap.put(key, "TCC");
                        } else {
                            // getString turns numbers, booleans and nested objects into their text
                            // form, so every value is sent as a string.
                            String value = jsonObject.getString(key);
                            dataMap.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    // Skip entries that cannot be read
                }
            }
            // An object whose keys are all dropped gives an empty map, which is still sent.
            return dataMap;
        } catch (JSONException ex) {
            // Only a failure to parse the whole text returns null; callers treat null as "send
            // nothing".
            return null;
        }
    }

    private void showResultDialog(String title, String tokenName, String balance) {
        // Removes any dialog already tagged "dialog" before showing the new one; adding to the
        // back stack lets Back dismiss it, and show() commits the transaction.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ActiveResultDialog.newInstance(title, tokenName, balance).show(ft, "dialog");
    }

    private void backToActivityFragment() {
        mFragmentManager.popBackStack();

    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("ActiveDetail", response.toString());
        try {
            // Each helper response carries the server answer under "response" and the request
            // context under "customParams", whose launchTag tells which call this answers.
            JSONObject respObj = response.getJSONObject("response");
            JSONObject customObj = response.getJSONObject("customParams");
            int launchTag = customObj.getInt("launchTag");
            // The accumulate and redeem steps both end with a balance query for the token named in
            // customParams, so the dialog shows the updated balance.
            if(launchTag == BigTokenHelper.API.RequestActivePointsTag) {
                /* 單純累積點數 */
                BigTokenHelper.closeDialog();
                loadAllCurrency(customObj.getString("tokenSymbol"));

            } else if(launchTag == BigTokenHelper.API.RequestRedeemTag) {
                /* 兌換 */
                BigTokenHelper.closeDialog();
                loadAllCurrency(customObj.getString("tokenSymbol"));
            } else if(launchTag == BigTokenHelper.API.InquirePointsTag) {
                // Find the balance of the requested token
                JSONObject obj =getResultObj(respObj, customObj.getString("tokenSymbol"));
                BigTokenHelper.closeDialog();

                // Show the result
                if(mActiveType == ActiveObj.Active.CumulativePointsType) {
                    showResultDialog("累積點數成功", obj.optString("tokenName"), obj.optString("balance"));
                } else if (mActiveType == ActiveObj.Active.ExchangePointsType) {
                    showResultDialog("兌換點數成功", obj.optString("tokenName"), obj.optString("balance"));
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a missing launchTag, is printed and the response is dropped.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first entry in "balances" whose "tokenSymbol" equals the argument. It returns
     * an empty object if the array is missing or no entry matches, so the result is still shown.
     */
    private JSONObject getResultObj(JSONObject responseObj, String tokenSymbol) {
        try{
            JSONArray arrary = responseObj.getJSONArray("balances");
            for(int i=0 ; i<arrary.length() ; i++) {
                if(arrary.getJSONObject(i).getString("tokenSymbol").equals(tokenSymbol)) {
                    return arrary.getJSONObject(i);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {
        // Errors are only logged, and the progress dialog is closed.
        Log.d("ActiveDetail","volleyError !!");
        BigTokenHelper.closeDialog();
    }

}
