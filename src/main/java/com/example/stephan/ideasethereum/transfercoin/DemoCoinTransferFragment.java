/*
 * Drives a transfer form filled with balances from BigTokenHelper instead of fixed entries;
 * choosing a currency prefills the amount with its balance capped at 100. Confirm sends a transfer
 * whose customParams hold a record, a tag and the token symbol. The transfer reply saves that
 * record to Realm with a timestamp, then requests balances again with a showDialog marker. The
 * resulting balance reply replaces the spinner list and opens a result dialog with the transferred
 * amount and the new balance. A Realm instance opened per view is closed in onDestroyView.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.ResponseDialog;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.activitypage.ActiveResultDialog;
import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;
import com.example.stephan.ideasethereum.database.Record;
import com.example.stephan.ideasethereum.database.TransferRecord;
import com.example.stephan.ideasethereum.exchangecoin.CustomSpinnerAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoCoinTransferFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener,BigTokenHelper.OnRequestCompletedListener {
    private String TAG = DemoCoinTransferFragment.class.getSimpleName();
    //UI
    private View mRootView;
    private Context mContext;
    private Spinner mSpinner;
    private CustomSpinnerAdapter mSpinnerAdapter;
    /**
     * The shared adapter list holds balance objects exactly as the reply returns them; the
     * tokenSymbol, tokenName and balance keys are read from them elsewhere.
     */
    private ArrayList<JSONObject> mItems;
    private EditText mInsertPoint;
    private EditText mInsertAddresEditText;
    private ImageButton mQRScanBtn;
    private TextView mConfirmBtn;

    /**
     * The host activity's support fragment manager, used to begin the result-dialog transactions.
     */
    private FragmentManager mFragmentManager;
    /**
     * Opened in onCreateView and closed in onDestroyView; saveRecordData writes through it between
     * those calls.
     */
    private Realm mRealm;

    /**
     * The last position from onItemSelected, starting at 0. It is reused after a balance reload to
     * prefill the amount for the same row.
     */
    private int seletePosition = 0;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_demo_coin_transfer, container, false);
        mContext = (TabNaviDrawerActivity)getActivity();
        mItems  = new ArrayList<>();
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();
        // Each getDefaultInstance must be matched by a close, which onDestroyView does.
        mRealm = Realm.getDefaultInstance();

        // The balance request is sent before initView, so the spinner starts empty until the reply
        // fills mItems.
        loadAllCurrency();

        initView();

        return mRootView;
    }

    /**
     * Init the datas for this ui.
     */
    private void initDatas(){
        // The list empties at once and refills only when the asynchronous balance reply arrives.
        mItems.clear();

        loadAllCurrency();

    }

    /**
     * Init the view for this ui.
     */
    private void initView(){
        mSpinner = (Spinner)mRootView.findViewById(R.id.id_spinner);
        mSpinnerAdapter = new CustomSpinnerAdapter(mContext, mItems);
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

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(R.layout.dialog_message_with_twobutton)
                .create();
        // show() runs before the lookups because the custom layout is inflated only when the
        // dialog is first shown.
        alertDialog.show();

        View decorView = alertDialog.getWindow().getDecorView();

        //Get dialog's w/h
        int paddingTop = decorView.getPaddingTop();
        int paddingBottom = decorView.getPaddingBottom();
        int paddingLeft = decorView.getPaddingLeft();
        int paddingRight = decorView.getPaddingRight();
        int dialogWidth = 500;
        int dialogHeight = 250;
        // With 16 px of padding on each side, the window becomes 532 by 282 pixels.
        int w = paddingLeft + dialogWidth + paddingRight;
        int h = paddingTop + dialogHeight + paddingBottom;

        TextView mMsg = (TextView)decorView.findViewById(R.id.id_message);
        mMsg.setText(getString(R.string.transfer_success));

        Button mContinuBtn = (Button)decorView.findViewById(R.id.id_continue);
        Button mCheckupBtn = (Button)decorView.findViewById(R.id.id_checkup_point);

        mContinuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                mInsertAddresEditText.setText("");
                initDatas();
                // Notifying right away shows the emptied list; balances return when the reply's
                // own notify runs.
                mSpinnerAdapter.notifyDataSetChanged();
            }
        });

        mCheckupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Check up my points ", Toast.LENGTH_LONG).show();
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setLayout(w, h);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void lauchQRScanner(){
        // The scan result returns to this fragment's onActivityResult.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("請掃描對方的QR Code,即可帶入對方的資訊");
        integrator.setOrientationLocked(false);
        integrator.setCameraId(0);  // Use a specific camera of the device
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();

    }

    private void loadAllCurrency(){
        // No customParams are passed, so the reply carries no showDialog marker; onResponse
        // handles it in the InquirePointsTag branch.
        BigTokenHelper.inquirePoints((Activity)mContext, null, this);
    }

    private void showResultDialog(String title, String tokenName,String balance){

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        // Any fragment already tagged "dialog" is removed in the same transaction, so the new
        // dialog replaces it. addToBackStack lets the back key pop the dialog transaction, and
        // show(ft, tag) commits it.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ActiveResultDialog newFragment = ActiveResultDialog.newInstance(title, tokenName, balance);
        newFragment.show(ft, "dialog");
    }

    private String getDateStr(){
        // Uses literal year, month and day characters with a 24-hour clock, in the default locale
        // and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());

        return formatter.format(curDate);
    }

    private void saveRecordData(JSONObject recordData){
        try {
            // Realm writes must happen inside a transaction; the new record and its list append
            // commit together.
            mRealm.beginTransaction();

            TransferRecord transferRecordObj = mRealm.createObject(TransferRecord.class);
            transferRecordObj.mDateStr = recordData.getString("dateStr");
            transferRecordObj.mReceivedAddress = recordData.getString("receivedAddress");
            transferRecordObj.mTransferBalance = recordData.getString("transferBalance");
            transferRecordObj.mTransferTokenSymbol = recordData.getString("transferTokenSymbol");
            transferRecordObj.mTransferTokenName = recordData.getString("transferTokenName");

            // The first Record owns the transfer list; its result is used directly, so one must
            // already exist.
            Record mRecord = mRealm.where(Record.class).findFirst();
            mRecord.mTransferRecordList.add(transferRecordObj);

            mRealm.commitTransaction();
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    //response callback
    private void showResultDialog(String title, String subTitle1, String subContent1,
                                  String subTitle2, String subContent2){

        // Same remove-then-show pattern as the other overload, but with ResponseDialog and two
        // subtitle/content pairs.
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ResponseDialog newFragment = ResponseDialog.newInstance(title, subTitle1, subContent1, subTitle2, subContent2);
        newFragment.show(ft, "dialog");
    }



    ///////////////////////Override functions//////////////////////
    @Override
    public void onResume() {
        super.onResume();

        ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.coin_transfer));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm instance opened in onCreateView.
        mRealm.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Log.d("CoinTransferFragment", "onItemSelected : "+String.valueOf(position));
        // Saved so the prefill can be redone for the same row after the list reloads.
        seletePosition = position;
        // Overwrites any typed amount on each selection with the capped balance.
        mInsertPoint.setText(getMaxTransferValue((JSONObject)mSpinnerAdapter.getItem(position)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Log.d("CoinTransferFragment", "onNothingSelected : ");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.id_confirm_btn:

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("receiver", mInsertAddresEditText.getText().toString());
                    obj.put("amount", mInsertPoint.getText().toString());

                    Log.d(TAG, mItems.get(mSpinner.getSelectedItemPosition()).toString());
                    // With an empty list, getSelectedItemPosition returns -1, so get throws
                    // IndexOutOfBoundsException; the catch below logs it and nothing is sent.
                    String tokenSymbol = mItems.get(mSpinner.getSelectedItemPosition()).getString("tokenSymbol");
                    String tokenName = mItems.get(mSpinner.getSelectedItemPosition()).getString("tokenName");

                    // onResponse reads these back from the reply. The record is what gets saved
                    // after success, launchTag identifies a transfer reply, and tokenSymbol
                    // locates the new balance later.
                    JSONObject customParams = new JSONObject();
                    JSONObject recordObj = new JSONObject();
                    recordObj.put("receivedAddress", obj.getString("receiver"));
                    recordObj.put("transferBalance", obj.getString("amount"));
                    recordObj.put("transferTokenSymbol", tokenSymbol);
                    recordObj.put("transferTokenName", tokenName);
                    customParams.put("record", recordObj);
                    customParams.put("launchTag", BigTokenHelper.API.RequestTransferCoinTag);
                    customParams.put("tokenSymbol", tokenSymbol);

                    Log.d(TAG, customParams.toString());
                    // tokenSymbol selects the token, and the body is passed as a JSON string.
                    BigTokenHelper.requestTransferCoin((Activity)mContext ,tokenSymbol, obj.toString(), customParams, this);

                }catch (JSONException | IndexOutOfBoundsException ex){
                    ex.printStackTrace();
                }

                break;
            case R.id.id_img_btn:
                lauchQRScanner();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Log.d("Scan QRCode", "You cancelled the scanning");
            } else {
                Log.d("Scan QRCode",result.getContents());

                // The raw scanned text becomes the address without any parsing.
                mInsertAddresEditText.setText(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //Do http callback
    @Override
    public void onResponse(JSONObject response) {
        Log.d("CoinTransfer", "sucess : "+response.toString());

        try {

            // Replies without customParams are ignored.
            if(response.has("customParams")){

                JSONObject customObj = response.getJSONObject("customParams");

                int launchTag = customObj.getInt("launchTag");
                if(launchTag == BigTokenHelper.API.RequestTransferCoinTag) {

                    // This object becomes the customParams of the follow-up balance request.
                    // showDialog asks that reply to open the result dialog, and tokenSymbol and
                    // transferBalance supply its text.
                    JSONObject obj = new JSONObject();
                    obj.put("showDialog", true);
                    obj.put("tokenSymbol", customObj.getString("tokenSymbol"));
                    obj.put("transferBalance", customObj.getJSONObject("record").getString("transferBalance"));

                    if(customObj.has("record")) {
                        Log.d(TAG, "saveRecordData");
                        JSONObject recordObj = customObj.getJSONObject("record");
                        // getJSONObject returns the nested object itself, so the dateStr added
                        // here is present when saveRecordData reads "record" again.
                        recordObj.put("dateStr", getDateStr());
                        Log.d(TAG, "saveRecordData");
                        Log.d(TAG, recordObj.toString());
                        saveRecordData(customObj.getJSONObject("record"));
                    }

                    // A second request refreshes the balances after the transfer.
                    BigTokenHelper.inquirePoints((Activity)mContext, null, obj, this);

                }else if(launchTag == BigTokenHelper.API.InquirePointsTag) {

                    // The helper's dialog is closed and the list is replaced rather than appended
                    // to.
                    BigTokenHelper.closeDialog();
                    mItems.clear();

                    JSONArray allBalancesJSONArray = response.getJSONObject("response").getJSONArray("balances");
                    for (int i = 0; i < allBalancesJSONArray.length(); i++) {


                        JSONObject balanceObj = allBalancesJSONArray.getJSONObject(i);

                        mItems.add(balanceObj);
                    }

                    //Show result ui
                    if (customObj.has("showDialog")) {

                        String tokenName = "";
                        String tokenBalance = "";
                        // Finds the transferred token by symbol; a later match overwrites an
                        // earlier one, and if none matches both strings stay empty. For example,
                        // sending 30 of a token now holding 70 shows "name - 30" and a remaining
                        // line of 70.
                        for(int i=0;i<mItems.size();i++){
                            if(mItems.get(i).getString("tokenSymbol").equals(customObj.getString("tokenSymbol"))){
                                tokenName = mItems.get(i).getString("tokenName");
                                tokenBalance = mItems.get(i).getString("balance");
                            }
                        }

                        mInsertAddresEditText.setText("");
                        showResultDialog("轉讓成功",
                                tokenName+" - "+customObj.getString("transferBalance"),
                                "剩餘 "+tokenBalance,
                                "",
                                "");
                    }
                    // The list is refreshed first, then the amount prefill is posted to the UI
                    // thread for the saved position.
                    mSpinnerAdapter.notifyDataSetChanged();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mInsertPoint.setText(getMaxTransferValue((JSONObject)mSpinnerAdapter.getItem(seletePosition)));
                        }
                    });
                }
            }

        }catch (Exception ex){
            // On any failure the helper's dialog is closed and a toast is shown; the list may
            // already have been cleared.
            ex.printStackTrace();
            BigTokenHelper.closeDialog();
            Toast.makeText(mContext, "資料更新失敗 ！！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {
        Log.d("CoinTransfer", "failed : "+volleyError.toString());
        // Errors close the helper's dialog and are logged, with no toast.
        BigTokenHelper.closeDialog();
    }

    // Caps the prefilled transfer amount at 100.
    private String getMaxTransferValue(JSONObject obj){
        // Maps the balance to the prefill text: "42" gives 42, "250" gives 100, and 0 or a
        // negative number gives 0. A missing balance key leaves an empty string. Integer.valueOf
        // throws NumberFormatException on non-integer text such as "12.5", and only JSONException
        // is caught here.
        String value = "";

        try {
            int num = Integer.valueOf(obj.getString("balance"));
            if(num > 0 && num < 100){
                value = String.valueOf(num);
            }else if(num >= 100){
                value = "100";
            }else{
                value = "0";
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return value;
    }
}
