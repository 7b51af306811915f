/*
 * Shows a coin transfer form: a spinner of currencies with balances, a receiver address field that
 * a QR scan can fill, an amount field and a confirm button. onCreateView seeds the spinner list
 * with four fixed entries. The adapter shares that same list object, so later additions show up
 * after notifyDataSetChanged. Confirm sends a transfer request through BigTokenHelper with this
 * fragment as the callback. onResponse either opens the success dialog for a tagged transfer reply
 * or appends balances from a reply without customParams.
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

public class CoinTransferFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener,BigTokenHelper.OnRequestCompletedListener {

    //UI
    private View mRootView;
    /**
     * Holds the host activity cast to TabNaviDrawerActivity. It is later cast to Activity for
     * BigTokenHelper calls, so the host must be that activity type.
     */
    private Context mContext;
    private Spinner mSpinner;
    private CustomSpinnerAdapter mSpinnerAdapter;
    /**
     * Backing list handed to CustomSpinnerAdapter and changed in place. Each entry has "currency"
     * and "value" keys; entries added from a balance reply also have "token_name".
     */
    private ArrayList<JSONObject> mItems;
    private EditText mInsertPoint;
    private EditText mInsertAddresEditText;
    private ImageButton mQRScanBtn;
    private Button mConfirmBtn;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_coin_transfer, container, false);
        mContext = (TabNaviDrawerActivity)getActivity();
        // The list must exist before initDatas fills it and initView passes it to the adapter, so
        // the spinner starts with the four fixed entries.
        mItems  = new ArrayList<>();

        initDatas();
        initView();

        return mRootView;
    }

    /**
     * Init the datas for this ui.
     */
    private void initDatas(){
        // Clearing first makes repeated calls, such as from the dialog's continue button, leave
        // exactly four entries instead of appending duplicates.
        mItems.clear();

        try {
            // These fixed entries have no "token_name" key. Confirming with one of them selected
            // makes the lookup in onClick throw JSONException, so the toast is shown and nothing
            // is sent.
            JSONObject obj1 = new JSONObject();
            obj1.put("currency", Currency.BONUS.name);
            obj1.put("value","剩餘(10000)");
            JSONObject obj2 = new JSONObject();
            obj2.put("currency", Currency.ETHEREUM.name);
            obj2.put("value","剩餘(200)");
            JSONObject obj3 = new JSONObject();
            obj3.put("currency", Currency.BITCOIN.name);
            obj3.put("value","剩餘(28300)");
            JSONObject obj4 = new JSONObject();
            obj4.put("currency", Currency.RIPPLE.name);
            obj4.put("value","剩餘(887730)");

            mItems.add(obj1);
            mItems.add(obj2);
            mItems.add(obj3);
            mItems.add(obj4);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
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
        mConfirmBtn = (Button)mRootView.findViewById(R.id.id_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

    public void showDialog(){

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(R.layout.dialog_message_with_twobutton)
                .create();
        // show() runs before the view lookups because AlertDialog inflates the layout given to
        // setView only when it is first shown.
        alertDialog.show();

        View decorView = alertDialog.getWindow().getDecorView();

        //Get dialog's w/h
        int paddingTop = decorView.getPaddingTop();
        int paddingBottom = decorView.getPaddingBottom();
        int paddingLeft = decorView.getPaddingLeft();
        int paddingRight = decorView.getPaddingRight();
        int dialogWidth = 500;
        int dialogHeight = 250;
        // The window size is the fixed content size plus the decor paddings. For example, 16 px of
        // padding on each side gives 532 by 282 pixels, which setLayout applies below.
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
                // Continue clears the address and reseeds the list to the four fixed entries; the
                // amount field keeps its text.
                mInsertAddresEditText.setText("");
                initDatas();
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
        // A transparent window background, so only the custom layout draws its own background.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; cancelable is left unchanged, so the back key can
        // still close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);


    }

    private void lauchQRScanner(){
        // forSupportFragment routes the scan result to this fragment's onActivityResult rather
        // than only to the activity.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("請掃描對方的QR Code,即可帶入對方的資訊");
        integrator.setOrientationLocked(false);
        integrator.setCameraId(0);  // Use a specific camera of the device
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        // Starts the scanner activity; the scanned text arrives later in onActivityResult.
        integrator.initiateScan();

    }


    ///////////////////////Override functions//////////////////////
    @Override
    public void onResume() {
        // The action bar title is set on every resume, so it is restored when the user returns to
        // this screen.
        super.onResume();

        ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.coin_transfer));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Selection is only logged; confirm reads the spinner's current position directly.
        Log.d("CoinTransferFragment", "onItemSelected : "+String.valueOf(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Log.d("CoinTransferFragment", "onNothingSelected : ");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            // The body carries the receiver and amount exactly as typed, with no checks on either.
            case R.id.id_confirm_btn:

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("receiver", mInsertAddresEditText.getText().toString());
                    obj.put("amount", mInsertPoint.getText().toString());

                    // The token name comes from the selected entry. Only JSONException is caught
                    // here, while getSelectedItemPosition returns -1 when nothing is selected.
                    String currencyType = mItems.get(mSpinner.getSelectedItemPosition()).getString("token_name");
                    Log.d("CoinTransferFragment", currencyType);

                    // The call is asynchronous; the outcome arrives in onResponse or
                    // onErrorResponse.
                    BigTokenHelper.requestTransferCoin((Activity)mContext ,currencyType, obj.toString(), this);

                }catch (JSONException ex){
                    ex.printStackTrace();
                    Toast.makeText(mContext, "此幣種尚未開放轉帳 ！！", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.id_img_btn:
                lauchQRScanner();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for request codes that are not the scanner's; those are
        // passed to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Log.d("Scan QRCode", "You cancelled the scanning");
            } else {
                Log.d("Scan QRCode",result.getContents());

                try {
                    // The scanned text must be JSON with a "receiver" string. For example,
                    // {"receiver":"0xabc"} fills in 0xabc. Any other text is logged as an
                    // exception and leaves the field unchanged.
                    JSONObject obj = new JSONObject(result.getContents());
                    mInsertAddresEditText.setText(obj.getString("receiver"));
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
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

        if(response.has("customParams")){

            // A tag equal to RequestTransferCoinTag opens the success dialog; any other tag is
            // ignored.
            int launchTag = response.getJSONObject("customParams").getInt("launchTag");
            if(launchTag == BigTokenHelper.API.RequestTransferCoinTag) {
                showDialog();
            }
            }else {

            // A reply without customParams must hold response.balances. Each balance is mapped
            // through Currency.getmCurrencyObj to a display name and token_name, with the balance
            // wrapped in the remaining label. Entries are appended, so the four fixed ones stay
            // first.
            JSONArray allBalancesJSONArray = response.getJSONObject("response").getJSONArray("balances");
            for (int i = 0; i < allBalancesJSONArray.length(); i++) {

                JSONObject balanceObj = allBalancesJSONArray.getJSONObject(i);

                JSONObject obj = new JSONObject();
                JSONObject currencyObj = Currency.getmCurrencyObj(balanceObj.getString("tokenName"));

                obj.put("currency", currencyObj.getString("name"));
                obj.put("token_name", currencyObj.getString("token_name"));
                obj.put("value", "剩餘(" + balanceObj.getString("balance") + ")");

                mItems.add(obj);
            }

            // The adapter refresh is posted to the UI thread, which needs getActivity() to be
            // non-null, meaning the fragment is still attached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSpinnerAdapter.notifyDataSetChanged();
                }
            });
        }
        }catch (Exception ex){
            // Any failure, such as a malformed reply, is only logged; entries added before the
            // failure stay in the list.
            ex.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {
        // Errors are only logged; the user gets no feedback.
        Log.d("CoinTransfer", "failed : "+volleyError.toString());
    }
}
