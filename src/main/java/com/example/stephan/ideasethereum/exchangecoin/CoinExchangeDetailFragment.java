/*
 * Lets the user swap an amount of one token for another and records each completed swap.
 * onCreateView parses the source row from the arguments, builds the views and asks for rates.
 * Every server reply then arrives in onResponse, which reads launchTag from the echoed
 * customParams to pick the next step. A rate reply fills the destination spinner. A confirm click
 * sends a request tagged 110; its reply triggers the swap request, that reply stores a Realm
 * record and asks for balances, and the balance reply pops this screen and shows the result. The
 * Realm instance opened in onCreateView is closed in onDestroyView.
 */
package com.example.stephan.ideasethereum.exchangecoin;

import android.app.Activity;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.ResponseDialog;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.activitypage.ActiveResultDialog;
import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;
import com.example.stephan.ideasethereum.database.ExchangeRecord;
import com.example.stephan.ideasethereum.database.Record;

import io.realm.Realm;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinExchangeDetailFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, BigTokenHelper.OnRequestCompletedListener {

    private static String TAG = CoinExchangeDetailFragment.class.getSimpleName();
    /**
     * The host activity, cast to TabNaviDrawerActivity in onCreateView and to Activity for each
     * helper call.
     */
    private Context mContext;

    private FragmentManager mFragmentManager;
    private View mRootView;
    private TextView mResourceName;
    private EditText mResourceValue;
    private Spinner mDestinationName;
    private TextView mDestinationValue;
    private TextView mConfirmBtn;

    /**
     * The tapped row from the list, parsed from the FromItem argument; its tokenSymbol becomes
     * tokenA in requests.
     */
    private JSONObject mFromItem;
    /**
     * Destination rows with any matched rate. The spinner adapter is built over this same list
     * object, so the list is refilled in place and never reassigned.
     */
    private ArrayList<JSONObject> mToItems;
    private CustomSpinnerAdapter mDestinationSpinnerAdapter;
    private Realm mRealm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_coin_exchange_detail, container, false);
        // Both casts require the host to be a TabNaviDrawerActivity; any other host throws
        // ClassCastException.
        mContext = (TabNaviDrawerActivity) getActivity();
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();
        mRealm = Realm.getDefaultInstance();

        try {
            // Created before initView so the spinner adapter receives the list that
            // initSpinnerDatas fills later.
            mToItems = new ArrayList<>();

            // Set by CoinExchangeAdapter.launchDetailFragment as the tapped row's JSON string.
            String jsonStr = getArguments().getString("FromItem");
            mFromItem = new JSONObject(jsonStr);
            initView();

            Log.d(TAG, "FromItem : " +mFromItem.toString());

            // Replies come back through onResponse, where the SwapRateTag branch fills the
            // destination list.
            getRateOfCurrency(mFromItem.getString("tokenSymbol"));

        } catch (JSONException ex) {
            // If FromItem is not valid JSON, both initView and the rate request are skipped. A
            // missing tokenSymbol skips only the rate request.
            ex.printStackTrace();
        }

        return mRootView;
    }

    private void initView() {
        mResourceName = (TextView)mRootView.findViewById(R.id.id_resource_spinner);
        mResourceValue = (EditText) mRootView.findViewById(R.id.id_resource_value);

        try {
            mResourceName.setText(mFromItem.getString("tokenName"));
            // The whole balance is prefilled as the amount to exchange, and the user may edit it.
            mResourceValue.setText(mFromItem.getString("balance"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        //監聽輸入數值變化
        mResourceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                // Only the search and done keys recompute. Returning true for them consumes the
                // action so the editor does not process it further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                    // Recomputes the destination value for the currently selected token, so the
                    // user does not have to reselect after editing the amount.
                    updateFromBalance(mDestinationName.getSelectedItemPosition());
                    handled = true;
                }
                return handled;
            }
        });


        mDestinationName = (Spinner)mRootView.findViewById(R.id.id_destination_spinner);
        mDestinationSpinnerAdapter = new CustomSpinnerAdapter(mContext, mToItems);
        mDestinationName.setAdapter(mDestinationSpinnerAdapter);
        mDestinationName.setOnItemSelectedListener(this);
        mDestinationValue = (TextView)mRootView.findViewById(R.id.id_destination_value);

        mConfirmBtn = (TextView)mRootView.findViewById(R.id.id_exchange_btn);
        mConfirmBtn.setOnClickListener(this);

    }

    private void getRateOfCurrency(String tokenSymbol) {
        BigTokenHelper.inquireRateOfCurrency(
                (Activity) mContext,
                tokenSymbol,
                this);
    }


    @Override
    public void onResume() {
        super.onResume();
        //update actionbar title
        ((TabNaviDrawerActivity) getActivity()).setActionBarTitle(getString(R.string.want_to_exchange));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getDefaultInstance in onCreateView, so each created view opens and closes one
        // Realm instance.
        mRealm.close();
    }


    /**
     * Rebuilds the destination list from the ToItems argument and gives each row the rate whose
     * tokenSymbol matches in respObj's rates array.
     */
    private void initSpinnerDatas(JSONObject respObj) {

        Log.d(TAG, "initSpinnerDatas : " + respObj.toString());

        ArrayList<String> strArrayList = getArguments().getStringArrayList("ToItems");
        if(mToItems == null)
            mToItems = new ArrayList<>();
        else
            mToItems.clear();

        try {
            JSONArray allRateArray = respObj.getJSONArray("rates");

            for (int i=0; i < strArrayList.size(); i ++) {
                JSONObject obj = new JSONObject(strArrayList.get(i));

                for (int j=0; j < allRateArray.length(); j++) {
                    JSONObject rateObj = allRateArray.getJSONObject(j);

                    // The search is linear for each destination, and the first matching rate is
                    // copied. A destination with no match gets no rate key: updateFromBalance
                    // reads that as 0, and onClick then lands in its failure dialog.
                    if (obj.getString("tokenSymbol").equals(rateObj.getString("tokenSymbol"))) {
                        obj.put("rate", rateObj.getString("rate"));
                        break;
                    }
                }
                mToItems.add(obj);
            }

            // Notifies the adapter built over mToItems, since the list was changed in place.
            mDestinationSpinnerAdapter.notifyDataSetChanged();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    //依據變換後的貨幣種類, 更新交換後資源
    private void updateFromBalance(int position) {
        try{
            // A row without a rate reads as 0. Example: rate 2.5 and amount 4 give 10.0, while
            // rate 0 shows a fixed notice instead.
            String mToItemRate = mToItems.get(position).optString("rate", "0");
            String mFromBalance = mResourceValue.getText().toString();

            double newBalance = Double.valueOf(mToItemRate) * Double.valueOf(mFromBalance);
            if (Double.valueOf(mToItemRate) == 0) {
                mDestinationValue.setText("此幣種尚未開放轉換 ！！");
            } else {
                mDestinationValue.setText(String.valueOf(newBalance));
            }

        } catch (NumberFormatException | IndexOutOfBoundsException ex) {
            // Non-numeric input or an empty destination list leaves the previous destination value
            // on screen.
            ex.printStackTrace();
        }
    }


    /**
     * Shows a one-button success dialog sized to 500 by 200 plus the window's own padding. Its
     * background is transparent, so only the layout is visible.
     */
    public void showDialog() {

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(R.layout.dialog_message_with_onebutton).create();

        // Shown first so the content layout is in the window when its views are looked up and the
        // size is applied.
        alertDialog.show();

        View decorView = alertDialog.getWindow().getDecorView();
        int paddingTop = decorView.getPaddingTop();
        int paddingBottom = decorView.getPaddingBottom();
        int paddingLeft   = decorView.getPaddingLeft();
        int paddingRight  = decorView.getPaddingRight();

        int width = paddingLeft + 500 + paddingRight;
        int height = paddingTop + 200 + paddingBottom;

        TextView mTitle = (TextView)decorView.findViewById(R.id.id_title);
        mTitle.setText(getString(R.string.exchange_success));

        Button mConfirmBtn = (Button)decorView.findViewById(R.id.id_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setLayout(width, height);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces any fragment tagged dialog with a result dialog in one transaction. Adding it to
     * the back stack lets Back dismiss it, and show commits the transaction.
     */
    private void showResultDialog(String title, String tokenName, String balance) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ActiveResultDialog dialog = ActiveResultDialog.newInstance(title, tokenName, balance);
        dialog.show(ft, "dialog");
    }

    /**
     * Does the same replacement as the three-argument form, but shows a two-section response
     * dialog; it serves both the failure and the success results of an exchange.
     */
    private void showResultDialog(String title, String subTitle1, String subContent1, String subTitle2, String subContent2) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ResponseDialog responseDialog =
                ResponseDialog.newInstance(title, subTitle1, subContent1, subTitle2, subContent2);
        responseDialog.show(ft, "dialog");
    }



    /**
     * Formats the current local time as year, month and day with literal unit characters, followed
     * by a 24-hour time; the result is stored as the record's dateStr.
     */
    private String getDateStr() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());

        return formatter.format(curDate);
    }


    /**
     * Writes the seven record keys into a new managed ExchangeRecord inside one write transaction.
     * It then appends the record to the first stored Record's list, so the history lives under
     * that single Record.
     */
    private void saveRecordData(JSONObject recordObj) {
        try {

            mRealm.beginTransaction();

            ExchangeRecord exchangeRecordObj = mRealm.createObject(ExchangeRecord.class);

            exchangeRecordObj.mDateStr = recordObj.getString("dateStr");
            exchangeRecordObj.mFromTokenName = recordObj.getString("fromTokenName");
            exchangeRecordObj.mFromTokenSymbol = recordObj.getString("fromTokenSymbol");
            exchangeRecordObj.mFromTokenBalance = recordObj.getString("fromTokenBalance");
            exchangeRecordObj.mToTokenName = recordObj.getString("toTokenName");
            exchangeRecordObj.mToTokenSymbol = recordObj.getString("toTokenSymbol");
            exchangeRecordObj.mToTokenBalance = recordObj.getString("toTokenBalance");

            // A Record must already be stored. The new entry is linked to it before commit, so
            // both changes land together.
            Record mRecord = mRealm.where(Record.class).findFirst();
            mRecord.mExchangeRecordList.add(exchangeRecordObj);

            mRealm.commitTransaction();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the request for the exchange step: tag 110, tokenA, tokenB, amount, and a record of
     * the planned swap that travels with the request through every later step.
     */
    @Override
    public void onClick(View view) {
        JSONObject customParams = new JSONObject();

        try {
            customParams.put("launchTag", 110);
            customParams.put("tokenA", mFromItem.getString("tokenSymbol"));
            // The selected spinner position indexes mToItems because the spinner adapter is built
            // over that list.
            customParams.put("tokenB", mToItems.get(mDestinationName.getSelectedItemPosition()).getString("tokenSymbol"));
            customParams.put("amount", mResourceValue.getText().toString());

            Log.d("launchTag", String.valueOf(110));
            Log.d("mFromItem", mFromItem.toString());
            Log.d("tokenA", mFromItem.getString("tokenSymbol"));
            Log.d(TAG, mFromItem.toString());
            Log.d("tokenB", mToItems.get(mDestinationName.getSelectedItemPosition()).getString("tokenSymbol"));
            Log.d(TAG, mToItems.get(mDestinationName.getSelectedItemPosition()).toString());
            Log.d("amount", mResourceValue.getText().toString());

            //保存交易紀錄
            BigDecimal tokenA = new BigDecimal(mResourceValue.getText().toString());
            // BigDecimal keeps the product exact in decimal. For example, amount 1.5 at rate 0.2
            // gives 0.30, since the product's scale is the sum of both scales.
            BigDecimal rate = new BigDecimal(mToItems.get(mDestinationName.getSelectedItemPosition()).getString("rate"));
            Log.d(TAG, "new balance : " + tokenA.multiply(rate).toString());

            JSONObject recordObj = new JSONObject();
            recordObj.put("fromTokenName", mFromItem.getString("tokenName"));
            recordObj.put("fromTokenSymbol", mFromItem.getString("tokenSymbol"));
            recordObj.put("fromTokenBalance", mResourceValue.getText().toString());
            recordObj.put("toTokenName", mToItems.get(mDestinationName.getSelectedItemPosition()).getString("tokenName"));
            recordObj.put("toTokenSymbol", mToItems.get(mDestinationName.getSelectedItemPosition()).getString("tokenSymbol"));
            // The expected received amount is stored as computed here, not taken from a server
            // reply.
            recordObj.put("toTokenBalance", tokenA.multiply(rate).toString());
            customParams.put("record", recordObj);

            BigTokenHelper.requestExchangeCoin(
                    (Activity) mContext,
                    customParams,
                    this);

        } catch (Exception ex) {
            // Any failure, such as a non-numeric amount, an empty destination list or a missing
            // rate, shows the failure dialog and sends no request.
            ex.printStackTrace();
            showResultDialog("幣幣交換失敗", "請確認數量與幣種", "", "", "");
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        // Only the destination spinner is handled; other adapter views routed here are ignored.
        switch (adapterView.getId()) {
            case R.id.id_destination_spinner:
                Log.d("onItemSelected", "id_destination_spinner");

                updateFromBalance(position);

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onResponse(JSONObject response) {
        try {

            // Each reply holds the server body under response and the request's params under
            // customParams. launchTag in the params selects the next step.
            JSONObject respObj = response.getJSONObject("response");
            JSONObject customParams = response.getJSONObject("customParams");

            Log.d("CoinExchangeResponse", "respObj : " + respObj.toString());
            Log.d("CoinExchangeResponse", "customParams : " + customParams.toString());

            // Tag 110 is the exchange step. Its reply body is not inspected, and the same params,
            // retagged SwapTag, go out as the swap request with tokenA, tokenB, amount and record
            // kept.
            if (customParams.getInt("launchTag") == 110) {
                customParams.put("launchTag", BigTokenHelper.API.SwapTag);
                BigTokenHelper.requestSwapCoins(
                        (Activity) mContext,
                        customParams,
                        this);

            } else if (customParams.getInt("launchTag") == BigTokenHelper.API.SwapRateTag) {
                Log.d(TAG, "launchTag : BigTokenHelper.API.SwapRateTag ");

                initSpinnerDatas(respObj);

            } else if (customParams.getInt("launchTag") == BigTokenHelper.API.SwapTag) {

                //保存交易紀錄
                if (customParams.has("record")) {
                    // The record is stamped with the time of the swap reply and then stored.
                    JSONObject recordObj = customParams.getJSONObject("record");

                    recordObj.put("dateStr", getDateStr());
                    Log.d(TAG, "saveRecordData");
                    Log.d(TAG, recordObj.toString());

                    saveRecordData(recordObj);
                }
                customParams.put("showDialog", true);

                BigTokenHelper.inquirePoints(
                        (Activity) mContext,
                        null,
                        customParams,
                        this);

            } else if (customParams.getInt("launchTag") == BigTokenHelper.API.InquirePointsTag) {

                // Closes the helper's open dialog before the result is shown.
                BigTokenHelper.closeDialog();

                JSONArray allBalancesJSONArray = respObj.getJSONArray("balances");

                JSONObject fromTokenObj = null;
                JSONObject toTokenObj = null;

                // Scans every balance and keeps the last entries whose tokenSymbol equals tokenA
                // and tokenB. A symbol equal to both matches only tokenA.
                for (int i=0; i < allBalancesJSONArray.length(); i ++) {
                    JSONObject obj = allBalancesJSONArray.getJSONObject(i);

                    Log.d(TAG, "-----------------");
                    Log.d(TAG, obj.toString());
                    Log.d(TAG, customParams.toString());
                    Log.d(TAG, "-----------------");

                    if (obj.getString("tokenSymbol").equals(customParams.getString("tokenA"))) {
                        fromTokenObj = obj;
                    } else if (obj.getString("tokenSymbol").equals(customParams.getString("tokenB"))) {
                        toTokenObj = obj;
                    }
                }
                // Pops this screen so the result dialog shows over the list it came from.
                mFragmentManager.popBackStack();
                // The lines read as token name minus the amount sent and token name plus the
                // amount received, each followed by the remaining balance from the server.
                String fromText = fromTokenObj.getString("tokenName") + " - " + customParams.getJSONObject("record").getString("fromTokenBalance");
                String fromSum = "剩餘 " + fromTokenObj.getString("balance");
                String toText = toTokenObj.getString("tokenName") + " + " + customParams.getJSONObject("record").getString("toTokenBalance");
                String toSum = "剩餘 " + toTokenObj.getString("balance");

                showResultDialog("幣幣交換成功", fromText, fromSum, toText, toSum);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {
        // An error only closes the helper's dialog. The chain stops, and nothing is shown or
        // saved.
        BigTokenHelper.closeDialog();
    }
}
