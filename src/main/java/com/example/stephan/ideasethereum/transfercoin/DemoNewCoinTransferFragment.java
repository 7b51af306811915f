/*
 * Fragment screen for sending coins. The user picks a token balance in a spinner, types an amount
 * and a receiver address (or fills the address by scanning a QR code), and confirms. Confirm sends
 * a JSON body through BigTokenHelper.requestTransferCoin, with this fragment as the callback.
 * onResponse handles two kinds of reply: one carrying customParams with the transfer launch tag
 * opens the success dialog, and any other is read as a balance list that fills mItems. mItems is
 * the list handed to the spinner adapter and read by onClick, and all code here changes it in
 * place.
 */
package com.example.stephan.ideasethereum.transfercoin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.stephan.ideasethereum.Currency;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;
import com.example.stephan.ideasethereum.exchangecoin.CustomSpinnerAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoNewCoinTransferFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, BigTokenHelper.OnRequestCompletedListener {
    private View mRootView;
    private Context mContext;
    private CustomSpinnerAdapter mSpinnerAdapter;

    private Spinner mSpinner;
    private EditText mInsertPoint; // 輸入要轉點的點數
    private EditText mInsertAddresEditText; // 輸入要轉到的地址
    private TextView mConfirmBtn; // 確認按鈕
    private ImageButton mQRScanBtn; // 掃描qrcode 的圖片按鈕
    /**
     * Each entry is built in onResponse with the keys currency, token_name and value, and
     * token_name is what onClick sends as the currency type.
     */
    private ArrayList<JSONObject> mItems;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_demo_coin_transfer,container,false);
        // The cast throws ClassCastException if the host activity is not a TabNaviDrawerActivity.
        // onResume relies on the same host type.
        mContext = (TabNaviDrawerActivity)getActivity();
        mItems = new ArrayList<>();
        // initDatas runs before initView, so the adapter is built over an already empty list.
        initDatas();
        initView();
        return mRootView;
    }

    private void initDatas() {
        mItems.clear();
    }

    private void initView() {
        mSpinner = (Spinner)mRootView.findViewById(R.id.id_spinner);
        mSpinnerAdapter = new CustomSpinnerAdapter(mContext,mItems);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);

        mInsertPoint = (EditText)mRootView.findViewById(R.id.id_insert_point);
        mInsertAddresEditText = (EditText)mRootView.findViewById(R.id.id_insert_edittext);
        mQRScanBtn = (ImageButton)mRootView.findViewById(R.id.id_img_btn);
        mQRScanBtn.setOnClickListener(this);
        mConfirmBtn = (TextView)mRootView.findViewById(R.id.id_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

    public void showDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(R.layout.dialog_message_with_twobutton)
                .create();
        alertDialog.show();
        View decorView = alertDialog.getWindow().getDecorView();
        final int paddingTop = decorView.getPaddingTop();
        final int paddingBottom = decorView.getPaddingBottom();
        final int paddingLeft = decorView.getPaddingLeft();
        final int paddingRight = decorView.getPaddingRight();


        // The fixed 500 by 250 content size is widened by the decor padding. For example, padding
        // of 16 on every side gives a window of 532 by 282 pixels.
        int width = paddingLeft + 500 + paddingRight;
        int height = paddingTop + 250 + paddingBottom;

        TextView mMsg = (TextView)decorView.findViewById(R.id.id_message);
        mMsg.setText(getString(R.string.transfer_success));
        Button mContinuBtn = (Button)decorView.findViewById(R.id.id_continue);
        Button mCheckupBtn = (Button)decorView.findViewById(R.id.id_checkup_point);

        mContinuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears the address and the whole balance list, then refreshes the
                // spinner. The amount field keeps its text, and the spinner stays empty until
                // another balance reply arrives.
                alertDialog.dismiss();
                mInsertAddresEditText.setText("");
                initDatas();
                mSpinnerAdapter.notifyDataSetChanged();
            }
        });
        mCheckupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,"Check up my points ", Toast.LENGTH_LONG).show();
                alertDialog.dismiss();
            }
        });

        // Sizing and styling happen after show(), once the decor view exists and its padding has
        // been read.
        alertDialog.getWindow().setLayout(width,height);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the two buttons close the dialog, so a touch outside it does not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
    }



    private void lauchQRScanner(){
        // Binding to the support fragment routes the scan result back to this fragment's
        // onActivityResult rather than the activity's.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("請掃描對方的QR Code,即可帶入對方的資訊");

        integrator.setOrientationLocked(false);
        // Camera 0 is the device's first camera, usually the back one.
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.coin_transfer));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Log.d("CoinTransferFragment","onItemSelected : " + String.valueOf(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Log.d("CoinTransferFragment","onNothingSelected : ");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_confirm_btn:
                try {
                    // Both the receiver and the amount go in as the raw field text, so the amount
                    // is sent as a string.
                    JSONObject obj = new JSONObject();
                    obj.put("receiver",mInsertAddresEditText.getText().toString());
                    obj.put("amount",mInsertPoint.getText().toString());
                    // Needs a balance to be selected. On an empty spinner the position is -1 and
                    // get throws IndexOutOfBoundsException, caught below, so nothing is sent.
                    String currencyType = mItems.get(mSpinner.getSelectedItemPosition()).getString("token_name");
                    Log.d("CoinTransferFragment",currencyType);
                    // mContext holds the host activity, so this cast always matches the cast made
                    // in onCreateView.
                    BigTokenHelper.requestTransferCoin((Activity)mContext,currencyType,obj.toString(),this);
                } catch (JSONException | IndexOutOfBoundsException ex){
                    ex.printStackTrace();
                }
                break;
            case R.id.id_img_btn:
                //Scan QR Code the retrieve data to fill address
                lauchQRScanner();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not from the scanner, and those
        // are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if (result != null) {
            if( result.getContents() == null) {
                Log.d("Scan QRCode","You cancelled the scanning");
            } else {
                Log.d("Scan QRCode",result.getContents());
                try {
                    // The scanned text must be a JSON object with a receiver key. Otherwise the
                    // exception is printed and the address field is left unchanged.
                    JSONObject obj = new JSONObject(result.getContents());
                    mInsertAddresEditText.setText(obj.getString("receiver"));
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
            }
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("CoinTransfer", "sucess : " + response.toString());
        try {
            if (response.has("customParams")){
                // A reply tagged as a transfer opens the success dialog. Replies with customParams
                // under any other tag are ignored.
                if (response.getJSONObject("customParams").getInt("launchTag") == BigTokenHelper.API.RequestTransferCoinTag){
                    showDialog();
                }

            } else {

                // Each balance's tokenName is looked up through Currency to get the display name
                // and token_name stored for the spinner.
                JSONArray allBalancesJSONArray = response.getJSONObject("response").getJSONArray("balances");
                for (int i = 0; i < allBalancesJSONArray.length(); i++){
                    JSONObject balanceObj = allBalancesJSONArray.getJSONObject(i);
                    JSONObject obj = new JSONObject();
                    JSONObject currencyObj = Currency.getmCurrencyObj(balanceObj.getString("tokenName"));
                    obj.put("currency",currencyObj.getString("name"));
                    obj.put("token_name",currencyObj.getString("token_name"));
                    // For example, a balance string of 12.5 becomes the label 剩餘(12.5).
                    obj.put("value", "剩餘(" + balanceObj.getString("balance") +")");
                    mItems.add(obj);
                }
                // The list is changed on the callback's thread, but the adapter is told to refresh
                // on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpinnerAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {
        Log.d("CoinTransfer", "failed : " + volleyError.toString());
    }
}
