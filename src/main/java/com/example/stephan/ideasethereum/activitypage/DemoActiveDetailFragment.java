/*
 * Shows one activity's details (image, title and a horizontal store list) and runs QR-code
 * scanning for either collecting or redeeming points, chosen by the "type" argument. Tapping a
 * store opens the scanner tagged with that store's id; the scanned JSON is checked for the right
 * keys and the same store, then sent through BigTokenHelper. All replies come back to onResponse,
 * which routes on the "launchTag" in customParams and chains the next request: a balance query
 * after a collect or redeem to show the result, and when points are short, a rate query, an
 * exchange, a swap and a balance refresh that re-runs the redeem. mCurrency holds the user's
 * balances, loaded once at creation and refreshed after a swap. A Realm instance opened in
 * onCreateView and closed in onDestroyView stores one record per successful collect or redeem.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.stephan.ideasethereum.ActiveObj;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.ResponseDialog;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;
import com.example.stephan.ideasethereum.database.ActivityRecord;
import com.example.stephan.ideasethereum.database.Record;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.PicassoRoundTransformation;

/**
 * Listens both for network replies from BigTokenHelper and for store taps from the adapter it
 * builds in initView, so every step of a scan flow reports back into this one object.
 */
public class DemoActiveDetailFragment extends
        Fragment implements
        BigTokenHelper.OnRequestCompletedListener,
        StoreListRecyclerViewAdapter.StoreListRecyclerViewItemListener{
    private String TAG = DemoActiveDetailFragment.class.getSimpleName();
    private View mRootView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Parcelable read from the "detailObj" argument; supplies the main photo, the activity name
     * and the store list.
     */
    private DetailActiviteObj mObj;
    /**
     * Picks the flow: CumulativePointsType collects, ExchangePointsType redeems; with any other
     * value onItemClick opens no scanner and a scan result starts no request.
     */
    private int mActiveType;
    TextView mActiveTitle;
    ImageView mActiveImageView;
    RecyclerView mStoreRecyclerView;
    int mPosition;
    StoreListRecyclerViewAdapter mStoreListAdapter;
    /**
     * The same list object given to the adapter, so a position from onItemClick indexes it
     * directly; getRecordData also searches it by store id.
     */
    private ArrayList<Store> mStoreItems;
    /**
     * Rate entries from the latest rate reply, each tagged with the fromTokenSymbol it was asked
     * for; cleared and refilled on every rate reply.
     */
    private ArrayList<JSONObject> mCurrencyRate;
    /**
     * Stays null until the first balance reply reaches storeInitCurrency, so anything reading it
     * before that sees no balances: pointEnough then leaves the check to the server.
     */
    private ArrayList<JSONObject> mCurrency;
    private Realm mRealm;
    /**
     * Kept as a field because the storeId extra added at launch is read back by matchStoreId when
     * the result arrives; while it is null, every scan fails the store check.
     */
    IntentIntegrator integrator;

    public interface OnActiveAttentionListener {
        public void stateChange(int position, boolean attention);
    }
    OnActiveAttentionListener mActiveAttentionListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_demo_active_detial, container, false);
        // mContext is set before getInitCurrency runs, since that call casts it to Activity;
        // hosting this fragment in any other activity class throws here.
        mContext = (TabNaviDrawerActivity) getActivity();
        setHasOptionsMenu(true);
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();
        mRealm = Realm.getDefaultInstance();
        // The arguments must carry "detailObj", "type" and "position"; a missing bundle or parcel
        // fails with an exception before any view is built.
        mObj = getArguments().getParcelable("detailObj");
        mActiveType = getArguments().getInt("type");
        mPosition = getArguments().getInt("position");
        mStoreItems = mObj.getStoreList();
        mCurrencyRate = new ArrayList<>();
        // Starts the balance query with the "init" flag before the views exist; the reply arrives
        // later and fills mCurrency through storeInitCurrency.
        getInitCurrency();
        initView();

        return mRootView;
    }

    private void initView(){
        // Any failure inside, such as a photo without a source, only prints the stack, and the
        // steps after it are skipped.
        try{
            mActiveImageView = (ImageView)mRootView.findViewById(R.id.id_active_image);
            // The URL is the host from the system property (or the built-in default when it is
            // unset), then the photo's source path, then the fixed "600x400" suffix.
            String imgPath = System.getProperty("bigtoken.image_url", "http://203.0.113.1:8088") + mObj.getMainPhoto().getSrc() + "600x400";
            Picasso.get()
                    .load(imgPath)
                    .fit()
                    .centerCrop()
                    .transform(new PicassoRoundTransformation(10, PicassoRoundTransformation.Corners.ALL))
                    .into(mActiveImageView);

            mActiveTitle = (TextView)mRootView.findViewById(R.id.id_active_title);
            mActiveTitle.setText(mObj.getActivityName());

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mStoreRecyclerView = (RecyclerView) mRootView.findViewById(R.id.id_store_recyclerview);
            mStoreRecyclerView.setLayoutManager(layoutManager);

            // Passing this as the listener routes store taps to onItemClick.
            mStoreListAdapter = new StoreListRecyclerViewAdapter(mContext, mStoreItems, this);
            mStoreRecyclerView.setAdapter(mStoreListAdapter);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setActiveAttentionListener(OnActiveAttentionListener onActiveAttentionListener) {
        mActiveAttentionListener = onActiveAttentionListener;
    }

    /**
     * Builds a one-button message dialog whose window is 500 by 200 pixels plus the decor view's
     * padding.
     */
    public void showDialog(String title){
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(R.layout.dialog_message_with_onebutton)
                .create();
        // The dialog is shown first so the decor view and the views from the set layout exist to
        // be looked up and sized.
        alertDialog.show();
        View dialogView = alertDialog.getWindow().getDecorView();

        int padTop = dialogView.getPaddingTop();
        int padBot = dialogView.getPaddingBottom();
        int padLeft = dialogView.getPaddingLeft();
        int padRight = dialogView.getPaddingRight();

        // With 16 pixels of padding on each side, the window becomes 16 + 500 + 16 = 532 wide and
        // 16 + 200 + 16 = 232 high.
        int dialogWidth = padLeft + 500 + padRight;
        int dialogHeight = padTop + 200 + padBot;

        TextView mTitle = (TextView)dialogView.findViewById(R.id.id_title);
        mTitle.setText(title);

        Button mConfirmBtn = (Button)dialogView.findViewById(R.id.id_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
    }

    //---------------------------帶入QR code Scanner ---------------------------------------------------
    private void lauchQRScanner(String storeId){
        // forSupportFragment makes the scan result come back to this fragment's onActivityResult
        // and not to the activity's.
        integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        // Only the two known activity types get a prompt; any other type scans with the library's
        // default text.
        if(mActiveType == ActiveObj.Active.CumulativePointsType){
            integrator.setPrompt("請掃描活動的QR Code,即可累積活動點數");
        }
        else if(mActiveType == ActiveObj.Active.ExchangePointsType){
            integrator.setPrompt("請掃描活動的QR Code,即可兌換活動點數");
        }
        integrator.setOrientationLocked(true); // 是否固定螢幕方向
        integrator.setCameraId(0);  // 0：是後鏡頭, 1：是前鏡頭
        integrator.setBeepEnabled(false);  //是否開啟音效
        integrator.setBarcodeImageEnabled(false);  //是否存QRCode圖片

        // The tapped store's id rides on the integrator's extras; matchStoreId later compares it
        // against the storeId inside the scanned code.
        integrator.addExtra("storeId", storeId);
        integrator.initiateScan();
    }
    //-----------------------------------------------------------------------------------------------
    //-------------------------------------點數兌換 code-------------------------------------------------------------
    private void requestActivity(String activeJsonStr){
        // Sends every scanned field except storeId, which getScanDatas leaves out.
        Map<String, String> bodyDatas = getScanDatas(activeJsonStr);
        Log.d(TAG, "scan data : " + bodyDatas.toString());
        BigTokenHelper.requestActivity(((Activity)mContext), bodyDatas, mActiveType, this);
    }

    //---------------------------------集點 code------------------------------------------------------
    private void requestActivePoints(String activeJsonStr){
        Map<String, String> bodyDatas = getScanDatas(activeJsonStr);
        Log.d(TAG, "scan data : " + bodyDatas.toString());
        try {
            JSONObject customObj = new JSONObject();
            // getRecordData returns null when the scanned store is not in this activity's list,
            // and org.json's put with a null value drops the key, so onResponse then skips saving
            // a record.
            customObj.put("record", getRecordData(activeJsonStr));
            customObj.put("launchTag", BigTokenHelper.API.RequestActivePointsTag);
            customObj.put("tokenSymbol", bodyDatas.get("tokenSymbol"));
            Log.d(TAG, "record data : " + customObj.toString());
            BigTokenHelper.requestActivePoints(((Activity) mContext), bodyDatas, customObj, this);
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }
    //-------------------------------------兌點code-------------------------------------------------------------
    private void requestTransferPoints(String activeJsonStr){
        Map<String, String> bodyDatas = getScanDatas(activeJsonStr);
        Log.d(TAG, "scan data : " + bodyDatas.toString());
        //先查看是否有足夠點數兌點，不足時先查匯率
        if(pointEnough(activeJsonStr)){
            Log.d(TAG, "enough point to redeem !!");
            try {
                JSONObject customObj = new JSONObject();
                customObj.put("record", getRecordData(activeJsonStr));
                customObj.put("launchTag", BigTokenHelper.API.RequestRedeemTag);
                customObj.put("tokenSymbol", bodyDatas.get("tokenSymbol"));
                Log.d(TAG, "record data : " + customObj.toString());
                BigTokenHelper.requestRedeemActivity(((Activity) mContext), bodyDatas, customObj, this);
            }
            catch (JSONException ex){
                ex.printStackTrace();
            }
        }
        else {
            Log.d(TAG, "Not enough point to redeem !!");
            // The progress dialog opened here stays up through the rate, exchange and swap replies
            // and is closed by checkMissingAmount on a shortfall or by the final balance or redeem
            // reply.
            BigTokenHelper.launchDialog(mContext);
            // Rates are always asked from the fixed "TCC" symbol; the scan JSON becomes the
            // customParams, so later steps can still read amount, tokenSymbol, storeId and service
            // from the reply.
            getRateOfCurrency("TCC",activeJsonStr);
        }
    }
    //-----------------------------------------------------------------------------------------------
    private void loadAllCurrency(String tokenSymbol){
        BigTokenHelper.inquirePoints((Activity)mContext, tokenSymbol,this);
    }
    /**
     * Passing customParams without "init" or "swap" sends the balance reply into onResponse's
     * result-dialog branch, carrying the amount to show.
     */
    private void loadAllCurrency(String tokenSymbol, JSONObject customParams) {
        BigTokenHelper.inquirePoints((Activity) mContext, tokenSymbol, customParams, this);
    }
    //-----------------------------------進來時先把貨幣資料撈一次 code--------------------------------------------------
    //customParams 帶 "init"，回傳時可判斷是否為初始查詢
    private void getInitCurrency(){
        try{
            JSONObject customObj = new JSONObject();
            customObj.put("init", true);
            BigTokenHelper.inquirePoints((Activity)mContext,null, customObj,this);
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }
    //--------------------判斷點數是否足夠兌換 code---------------------------------------------------------------
    private boolean pointEnough(String jsonStr){
        boolean result = false;
        try{
            JSONObject obj = new JSONObject(jsonStr);
            int amount = obj.getInt("amount");
            String tokenSymbol = obj.getString("tokenSymbol");
            for(int i = 0; mCurrency != null && i < mCurrency.size(); i++){
                JSONObject balnaceObj = mCurrency.get(i);
                if(balnaceObj.getString("tokenSymbol").equals(tokenSymbol)){
                    int balances = Integer.valueOf(balnaceObj.getString("balance"));
                    if(balances == 0 || balances < amount){
                        return result;
                    }
                }
            }
            result = true;
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the balances in place rather than appending, so each reply leaves only its own
     * entries; if the reply lacks "balances", the list stays empty.
     */
    private void storeInitCurrency(JSONObject respObj){
        if(mCurrency == null)mCurrency = new ArrayList<>();
        else{
            mCurrency.clear();
        }
        try{
            JSONArray arrary = respObj.getJSONArray("balances");
            for(int i = 0; i < arrary.length(); i++){
                mCurrency.add(arrary.getJSONObject(i));
            }
            for(int i = 0; i < mCurrency.size(); i++){
                Log.d(TAG, "mCurrency : "+ mCurrency.get(i).toString());
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * The scan JSON is copied into a new JSONObject that serves as the customParams for the rate
     * query.
     */
    private void getRateOfCurrency(String fromTokenSymbol, String activeJsonStr){
        try {
            JSONObject customObj = new JSONObject(activeJsonStr);
            BigTokenHelper.inquireRateOfCurrency(((Activity)mContext), fromTokenSymbol, customObj, this);
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Must finish storing rates before checkMissingAmount runs, since that method looks up the
     * rate in mCurrencyRate.
     */
    private void updateCureencyRate(JSONObject responseObj, JSONObject customObj){
        try{
            if(mCurrencyRate != null){
                mCurrencyRate.clear();
            }
            // The reply's customParams must carry fromTokenSymbol; without it the JSONException
            // ends the method before any rate is stored.
            String key = customObj.getString("fromTokenSymbol");
            JSONArray rateArray = responseObj.getJSONArray("rates");
            for (int i = 0; i < rateArray.length(); i++) {
                JSONObject rateObj = rateArray.getJSONObject(i);
                // Tagging each rate with its source symbol lets checkMissingAmount match on the
                // source and target pair.
                rateObj.put("fromTokenSymbol", key);
                mCurrencyRate.add(rateObj);
            }
            for (int i = 0; i < mCurrencyRate.size(); i++) {
                Log.d(TAG, "mCurrencyRate : " + mCurrencyRate.get(i).toString());
            }
            checkMissingAmount(customObj);

        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Works out how much of the source token buys the missing target points, then either reports
     * the shortfall or starts the exchange. Example: amount 100 with a target balance of 40 needs
     * 60; at a rate of 7 that is 60 / 7 = 8.57, rounded up to 9 source tokens. If no rate matches,
     * or getNeedAmount returns null, the division throws, and onResponse's catch closes the dialog
     * and shows the failure toast.
     */
    private void checkMissingAmount(JSONObject customObj){
        try{
            String fromTokenSymbol = customObj.getString("fromTokenSymbol");
            String tokenSymbol = customObj.getString("tokenSymbol");
            BigDecimal activeNeedAmount = getNeedAmount(customObj);
            BigDecimal rate = null;
            // The loop has no break, so when several entries match, the last one's rate is used.
            for(int i = 0; i < mCurrencyRate.size(); i++){
                if(mCurrencyRate.get(i).getString("fromTokenSymbol").equals(fromTokenSymbol) &&
                        mCurrencyRate.get(i).getString("tokenSymbol").equals(tokenSymbol)){
                    rate = new BigDecimal(mCurrencyRate.get(i).getString("rate"));
                }
            }
            // Rounding up to zero decimals keeps the source amount a whole number that covers the
            // need, never one that falls short of it.
            BigDecimal fromTokenNeddAmount = activeNeedAmount.divide(rate, 0, BigDecimal.ROUND_UP);
            BigDecimal fromTokenBalance = null;
            String fromTokenName = "";
            for(int i = 0; i < mCurrency.size(); i++){
                if(mCurrency.get(i).getString("tokenSymbol").equals(fromTokenSymbol)){
                    fromTokenBalance = new BigDecimal(mCurrency.get(i).getString("balance"));
                    fromTokenName = mCurrency.get(i).getString("tokenName");
                }
            }
            Log.d(TAG, "fromTokenNeddAmount : " + fromTokenNeddAmount.toString());
            Log.d(TAG, "fromTokenBalance : " + fromTokenBalance);
            // Example: needing 9 source tokens with a balance of 5 shows "尚缺 4"; with no source
            // balance entry at all, the full 9 is shown and the token name stays empty.
            if(fromTokenBalance == null ||  (fromTokenBalance.subtract(fromTokenNeddAmount).doubleValue() < 0)){
                // 沒有來源幣種的餘額時，差額即為全部所需數量
                String difference = (fromTokenBalance == null
                        ? fromTokenNeddAmount
                        : fromTokenNeddAmount.subtract(fromTokenBalance)).toString();
                Log.d(TAG, "difference : " + difference);
                BigTokenHelper.closeDialog();
                showResultDialog("兌換點數失敗", "餘額不足", fromTokenName + " 尚缺 " + difference,"","");
            }
            else {
                Log.d(TAG, "checkMissingAmount : " + customObj.toString());
                // On this path the value is the whole source amount needed, not a shortfall;
                // exchangePoints and the swap step both send it as the amount.
                String difference = fromTokenNeddAmount.toString();
                Log.d(TAG, "有足夠錢兌換 差額 : " + difference);
                customObj.put("differenceAmount", difference);
                exchangePoints(customObj);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the scanned amount minus the user's current balance of the target token, e.g. 100 −
     * 40 = 60, or null when there is no balance entry for that token or the JSON is missing a key.
     */
    private BigDecimal getNeedAmount(JSONObject customObj){
        BigDecimal decimal = null;
        try {
            BigDecimal activeAmount = new BigDecimal(customObj.getString("amount"));
            BigDecimal currentBalance = null;
            for (int i = 0; i < mCurrency.size(); i++) {
                if (mCurrency.get(i).getString("tokenSymbol").equals(customObj.getString("tokenSymbol"))) {
                    currentBalance = new BigDecimal(mCurrency.get(i).getString("balance"));
                }
            }
            if (currentBalance != null) {  // 如果currentBalance為null表示使用者都沒那一種的紀錄
                decimal = activeAmount.subtract(currentBalance);
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        return decimal;
    }
    //------------------------------------錢幣轉換預備 code----------------------------------------------------------
    //在點數兌換點數，在兌換點數時點數庫存不夠兌換點數時，需要先兌換為兌換點數的幣值，再來兌換點數
    private void exchangePoints(JSONObject customObj){
        try{
            Map<String, String> bodyDatas = new HashMap<>();
            // The whole customObj is passed along, so amount, tokenSymbol, storeId, service,
            // fromTokenSymbol and differenceAmount all come back in every following reply.
            bodyDatas.put("amount", customObj.getString("differenceAmount"));   //兌換自己幣值的數量
            bodyDatas.put("tokenSymbol", customObj.getString("fromTokenSymbol"));
            Log.d(TAG, "requestExchangeCoin : " + bodyDatas.toString());
            customObj.put("launchTag", 110);
            BigTokenHelper.requestExchangeCoin(((Activity)mContext), bodyDatas, customObj, this);
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }
    //--------------------取掃描後的參數 code---------------------------------------------------------------
    private Map<String, String>getScanDatas(String activeJsonStr){
        Map<String, String> map = null;
        try{

            JSONObject jsonObject = new JSONObject(activeJsonStr);
            Log.d(TAG, "getScanDatas : " + jsonObject.toString());
            map = new HashMap<>();
            Iterator< String > iter = jsonObject.keys();
            while( iter.hasNext() ){
                String key = iter.next();
                try{

                    String value = null;
                    //盛放掃描的資料
                    if(!key.equals("storeId")){
                        value = jsonObject.getString(key);
                        map.put(key, value);
                    }
                }
                catch (JSONException e) {
                    continue;
                }
            }
        }
        catch (JSONException ex){
            map = null;
        }
        return  map;
    }
    //-----------------------------------------------------------------------------------------------
    private void backToActivityFragment(){
        mFragmentManager.popBackStack();
    }

    //------------------------------------驗證兌換掃描的qrcode的參數 code----------------------------------------------------------
    private boolean matchRedeemType(String qrJsonStr){
        boolean result = false;
        try{
            JSONObject obj = new JSONObject(qrJsonStr);
            if(obj.has("amount") && obj.has("service") && obj.has("storeId") && obj.has("tokenSymbol")){
                result = true;
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        return result;
    }
    //------------------------------------驗證點數的掃描qrcode的參數 code----------------------------------------------------------
    private boolean matchCollectType(String qrJsonStr){
        boolean result = false;
        try{
            JSONObject obj = new JSONObject(qrJsonStr);
            if(obj.has("activity") && obj.has("amount") && obj.has("storeId") && obj.has("tokenSymbol")){
                result = true;
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        return result;
    }
    //------------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        if(mActiveType == ActiveObj.Active.CumulativePointsType){
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(mContext.getString(R.string.cumulative_points_active_detail));
        }
        else if(mActiveType == ActiveObj.Active.ExchangePointsType){
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(mContext.getString(R.string.exchange_points_active_detail));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the getDefaultInstance call in onCreateView; a recreated view opens a fresh
        // instance there.
        mRealm.close();
    }

    //---------------------------驗證掃描結果後送出請求----------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for requests that are not scans, and those go to the
        // superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            Log.d("Acitive_Scan_QRCode", result.toString());
            // Null contents means the scan was cancelled or produced nothing.
            if(result.getContents() == null) {
                Log.d("Acitive_Scan_QRCode", "You cancelled the scanning");
                Toast.makeText(mContext, "請掃描QRcode參與活動 !!", Toast.LENGTH_LONG).show();
            }
            else {
                Log.d("Acitive_Scan_QRCode", result.getContents());
                // Checks run in order: the key shape for this activity type, then the store id,
                // and only then a request is sent.
                if(mActiveType == ActiveObj.Active.ExchangePointsType){
                    if(matchRedeemType(result.getContents())){
                        if(matchStoreId(result.getContents())){
                            requestTransferPoints(result.getContents());
                        }
                        else {
                            Toast.makeText(mContext, "此QRcode非本店家的QRCode !!", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(mContext, "此QRcode非兌換點數的QRCode !!", Toast.LENGTH_LONG).show();
                    }
                }
                else if(mActiveType == ActiveObj.Active.CumulativePointsType){
                    if(matchCollectType(result.getContents())){
                        if(matchStoreId(result.getContents())){
                            requestActivePoints(result.getContents());
                        }
                        else {
                            Toast.makeText(mContext, "此QRcode非本店家的QRCode !!", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(mContext, "此QRcode非累積點數的QRCode !!", Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
        else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Compares the storeId stashed on the integrator at launch with the one in the scanned code;
     * false when no scanner has been launched, the extra is missing, or the scan JSON has no
     * storeId.
     */
    private boolean matchStoreId(String scanJsonStr){
        boolean result =false;
        if(integrator == null || integrator.getMoreExtras() == null){
            return result;
        }
        try{
            String storeId = (String)integrator.getMoreExtras().get("storeId");
            String scanStoreId = new JSONObject(scanJsonStr).getString("storeId");
            Log.d(TAG, "storeId : " + storeId);
            Log.d(TAG, "scanStoreId : " + scanStoreId);
            if(storeId != null && storeId.equals(scanStoreId)){
                result = true;
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the history entry for the store whose id the code carries: a type label, the
     * activity, store name and address, the token's name and symbol, and the scanned amount stored
     * as tokenBalance. Returns null when no listed store matches or a key is missing.
     */
    private JSONObject getRecordData(String scanJsonStr){
        try{
            JSONObject scanOb = new JSONObject(scanJsonStr);
            JSONObject recordObj = new JSONObject();
            String storeId = scanOb.getString("storeId");
            for(int i = 0; i < mStoreItems.size(); i++){
                if(mStoreItems.get(i).getStoreId().equals(storeId)){
                    if(mActiveType == ActiveObj.Active.CumulativePointsType){
                        recordObj.put("activityType", "累積點數");
                    }
                    else if(mActiveType == ActiveObj.Active.ExchangePointsType){
                        recordObj.put("activityType", "兌換點數");
                    }
                    recordObj.put("activityName", mObj.getActivityName());
                    recordObj.put("storeName", mStoreItems.get(i).getStoreName());
                    recordObj.put("address", mStoreItems.get(i).getAddress());
                    // The token name comes from mCurrency, so it is empty if balances have not
                    // loaded yet or the token has no entry.
                    recordObj.put("tokenName", getTokenName(scanOb.getString("tokenSymbol")));
                    recordObj.put("tokenSymbol", scanOb.getString("tokenSymbol"));
                    recordObj.put("tokenBalance", scanOb.getString("amount"));
                    return recordObj;
                }
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the name of the first balance entry with this symbol, or an empty string when none
     * matches or balances are not loaded.
     */
    private String getTokenName(String tokenSymbol){
        String name = "";
        try {
            if(mCurrency!=null) {
                for (int i = 0; i < mCurrency.size(); i++) {
                    if (mCurrency.get(i).getString("tokenSymbol").equals(tokenSymbol)) {
                        name = mCurrency.get(i).getString("tokenName");
                        break;
                    }
                }
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        return name;
    }

    /**
     * Removes any dialog already shown under the "dialog" tag in the same transaction, and adds it
     * to the back stack so Back closes the new one.
     */
    private void showResultDialog(String title, String tokenName, String balance) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = ActiveResultDialog.newInstance(title, tokenName, balance);
        newFragment.show(ft, "dialog");
    }

    /**
     * Same replace-and-show steps as the three-argument version, but with ResponseDialog and two
     * title and content pairs.
     */
    private void showResultDialog(String title, String subTitle1, String subContent1, String subTitle2, String subContent2) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = ResponseDialog.newInstance(title, subTitle1, subContent1, subTitle2, subContent2);
        newFragment.show(ft, "dialog");
    }

    /**
     * Picks the first entry under "balances" whose tokenSymbol matches.
     */
    private JSONObject getResultObj(JSONObject responseObj, String tokenSymbol){
        try{
            JSONArray arrary = responseObj.getJSONArray("balances");
            for(int i = 0; i < arrary.length(); i++){
                if(arrary.getJSONObject(i).getString("tokenSymbol").equals(tokenSymbol)){
                    return arrary.getJSONObject(i);
                }
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
        // No balance for the token: the result is still shown, with its name and balance empty.
        return new JSONObject();
    }

    /**
     * Formats the current time with the device's default time zone for the record's dateStr.
     */
    private String getDateStr(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Writes one ActivityRecord inside a Realm transaction and appends it to the first Record row,
     * which must already exist. The address in the record JSON is not stored.
     */
    private void saveRecordData(JSONObject recordData){
        try{
            mRealm.beginTransaction();
            ActivityRecord activityRecordObj = mRealm.createObject(ActivityRecord.class);
            activityRecordObj.mDateStr = recordData.getString("dateStr");
            activityRecordObj.mActivityType = recordData.getString("activityType");
            activityRecordObj.mActivityName = recordData.getString("activityName");
            activityRecordObj.mStoreName = recordData.getString("storeName");
            activityRecordObj.mTokenName = recordData.getString("tokenName");
            activityRecordObj.mTokenSymbol = recordData.getString("tokenSymbol");
            activityRecordObj.mTokenBalance = recordData.getString("tokenBalance");
            Record mRecord = mRealm.where(Record.class).findFirst();
            mRecord.mActivityRecordList.add(activityRecordObj);
            mRealm.commitTransaction();
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Matches on the redeem type label alone, so a redeem record saved from any activity counts,
     * and once one exists onItemClick opens no more redeem scanners.
     */
    private boolean hasRedeem(){
        boolean result = false;
        // Expects a Record row to exist, as saveRecordData does.
        Record mRecord = mRealm.where(Record.class).findFirst();
        for(int i = 0; i < mRecord.mActivityRecordList.size(); i++){
            if(mRecord.mActivityRecordList.get(i).mActivityType.equals("兌換點數")){
                result = true;
                break;
            }
        }
        return result;
    }

    //----------------------------------API遊戲邏輯流程 code------------------------------------------------------------
    @Override
    public void onResponse(JSONObject response){
        // The routing relies on customParams always having "launchTag". The 107 and 102 tags are
        // read here but not set in this class. Any exception drops the reply, closes the progress
        // dialog and shows a failure toast.
        try{
            JSONObject respObj = response.getJSONObject("response");
            JSONObject customObj = response.getJSONObject("customParams");
            int launchTag = customObj.getInt("launchTag");
            // A collect succeeded: save the record, then query that token's balance, passing the
            // amount from the reply so the result dialog can show what was gained.
            if(launchTag == BigTokenHelper.API.RequestActivePointsTag){  //累點
                BigTokenHelper.closeDialog();
                Log.d(TAG, "---------累點-----------");
                Log.d(TAG, respObj.toString());
                Log.d(TAG, customObj.toString());
                Log.d(TAG, "-----------------------");
                if (customObj.has("record")) {
                    JSONObject recordObj = customObj.getJSONObject("record");
                    recordObj.put("dateStr", getDateStr());
                    saveRecordData(recordObj);
                }
                JSONObject customParams = new JSONObject();
                customParams.put("amount", respObj.getString("amount"));
                loadAllCurrency(customObj.getString("tokenSymbol"), customParams);
            }
            else if(launchTag == BigTokenHelper.API.RequestRedeemTag) { //兌點
                BigTokenHelper.closeDialog();
                Log.d(TAG, "---------兌點-----------");
                Log.d(TAG, respObj.toString());
                Log.d(TAG, customObj.toString());
                Log.d(TAG, "-----------------------");
                if (customObj.has("record")) {
                    JSONObject recordObj = customObj.getJSONObject("record");
                    recordObj.put("dateStr", getDateStr());
                    saveRecordData(recordObj);
                }
                JSONObject customParams = new JSONObject();
                // Reads the scanned amount from the record, so a redeem reply without a record
                // throws here and ends in the failure toast.
                customParams.put("amount", customObj.getJSONObject("record").getString("tokenBalance"));
                loadAllCurrency(customObj.getString("tokenSymbol"), customParams);
            }
            else if(launchTag == BigTokenHelper.API.InquirePointsTag){
                Log.d(TAG, "---------查詢餘額點數-----------");
                Log.d(TAG, respObj.toString());
                Log.d(TAG, customObj.toString());
                Log.d(TAG, "-----------------------");
                //(重要) 把目前餘額的資金存起來
                if (customObj.has("init")) { //如果初始化就更新幣值資料
                    BigTokenHelper.closeDialog();
                    storeInitCurrency(respObj);
                } else if (customObj.has("swap")) { //如果交換完幣值就更新幣值資料 後再提點
                    storeInitCurrency(respObj);
                    //重新執行兌點
                    JSONObject scanObj = new JSONObject();
                    scanObj.put("tokenSymbol", customObj.getString("tokenSymbol"));
                    scanObj.put("service", customObj.getString("service"));
                    scanObj.put("amount", customObj.getString("amount"));
                    scanObj.put("storeId", customObj.getString("storeId"));
                    requestTransferPoints(scanObj.toString());
                }
                else { //顯示累點或兌點的結果
                    JSONObject obj = getResultObj(respObj, customObj.getString("tokenSymbol"));
                    BigTokenHelper.closeDialog();
                    if (mActiveType == ActiveObj.Active.CumulativePointsType) {
                        showResultDialog("兌換點數成功", obj.optString("tokenName"),
                                "獲得 " + customObj.getString("amount"),
                                "累積 " +obj.optString("balance"), "");
                    }
                    else if(mActiveType == ActiveObj.Active.ExchangePointsType){
                        showResultDialog("兌換點數成功", obj.optString("tokenName"),
                                "花費 " + customObj.getString("amount"),
                                "剩餘 " + obj.optString("balance"), "");
                    }
                }
            }
            else if(launchTag == BigTokenHelper.API.SwapRateTag){
                Log.d(TAG, "---------查詢匯率-----------");
                Log.d(TAG, respObj.toString());
                Log.d(TAG, customObj.toString());
                Log.d(TAG, "-----------------------");
                updateCureencyRate(respObj, customObj);
            }
            else if (launchTag == 110) { //(重要) 兌換幣值點數
                Log.d(TAG, "---------授權合約轉移資金-----------");
                Log.d(TAG, respObj.toString());
                Log.d(TAG, customObj.toString());
                Log.d(TAG, "-----------------------");
                customObj.put("launchTag", BigTokenHelper.API.SwapTag);
                Map<String, String> bodyDatas = new HashMap<>();
                bodyDatas.put("tokenSymbolA", customObj.getString("fromTokenSymbol"));  //幣種來源
                bodyDatas.put("tokenSymbolB", customObj.getString("tokenSymbol")); //目標幣種
                bodyDatas.put("amount", customObj.getString("differenceAmount"));
                BigTokenHelper.requestSwapCoins(((Activity)mContext), bodyDatas, customObj, this);
            }
            else if (launchTag == BigTokenHelper.API.SwapTag) { //交換補點後再次查詢點數
                Log.d(TAG, "---------幣幣交換-----------");
                Log.d(TAG, respObj.toString());
                Log.d(TAG, customObj.toString());
                Log.d(TAG, "-----------------------");
                // The "swap" key makes the following balance reply take the refresh-and-retry
                // branch above.
                customObj.put("swap", true);
                BigTokenHelper.inquirePoints((Activity)mContext,null, customObj,this); //重新取資料
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            BigTokenHelper.closeDialog();
            Toast.makeText(mContext, "兌換點數失敗 !!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorResponse(CustomVolleyError volleyError){
        Log.d("ActiveDetail", "volleyError !!");
        BigTokenHelper.closeDialog();
    }

    //---------------------------------------------------------------------------------------------

    @Override
    public void onItemClick(View view, int position) {
        Log.d(TAG, "onItemClick : " + position);
        if(mActiveType == ActiveObj.Active.ExchangePointsType){
            if(hasRedeem()){  //本活動僅能兌換一次
                showResultDialog("貼心提醒", "已兌換", "本活動僅能兌換一次", "感謝您的參與 !!", "");
            }
            else {
                lauchQRScanner(mStoreItems.get(position).getStoreId());
            }
        }
        else if(mActiveType == ActiveObj.Active.CumulativePointsType){
            lauchQRScanner(mStoreItems.get(position).getStoreId());
        }
    }
}
