/*
 * Wraps the token service's HTTP API for Android activities. Each public request method builds a
 * "credential" header, a body and a JSONObject of custom parameters, then hands them to
 * NetworkUtil with an integer tag and the shared mBigTokenHandler. The reply returns as a Message:
 * its what is the tag, its arg1 is compared with 200, and its obj is treated as a JSONObject on
 * success and as a VolleyError otherwise; a per-tag handler then calls the listener. The listener,
 * context and loading dialog live in static fields that every call overwrites, so a reply reaches
 * whichever listener was set last. Redeem, transfer, swap-approve and swap replies carry an
 * unsigned transaction, which is signed locally with the stored private key and posted again as a
 * send-transaction request.
 */
package com.example.stephan.ideasethereum.bigtokenutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.VolleyError;
import com.example.stephan.ideasethereum.ActiveObj;
import com.example.stephan.ideasethereum.R;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import component.CustomDialog;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.utils.Numeric;

public class BigTokenHelper {
    private final static String TAG = "BigTokenHelper";
    /**
     * Digit table indexed by a nibble value from 0 to 15 in bytesToHex; it holds upper-case
     * letters, and bytesToHex lower-cases its result afterwards.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Shared by every request, and each public request method replaces it. The handlers read it
     * when the reply arrives, not when the request was made, so overlapping requests all report to
     * the latest listener.
     */
    private static OnRequestCompletedListener mOnRequestCompletedListener;
    /**
     * The single shared loading dialog. launchDialog creates it only while this is null and
     * closeDialog resets it to null, so repeated launch calls show one dialog.
     */
    private static CustomDialog dialog;
    /**
     * Replaced by a new empty list each time a loadCurrencyAsynTask is constructed.
     */
    private static ArrayList<JSONObject> mCurrencyObjs;
    /**
     * The activity of the most recent request. Handlers cast it back to Activity to chain
     * sendTransaction and to schedule sign-up polling; every assignment in this class passes an
     * Activity.
     */
    private static Context mContext;

    /**
     * Codes placed in a CustomVolleyError when a failure is detected locally rather than reported
     * by the network. The two parse and missing-field codes are negative, so they differ from the
     * HTTP-style 200 the handlers test for.
     */
    public static class ErrorCode {
        private static int JSONEXCEPTION_ERROR = -100;
        private static int FIELD_NULL_ERROR = -101;
        private static int VOLLEY_TIMEOUT_ERROR = 1;
        private static int VOLLEY_SERVER_ERROR = 500;
    }

    /**
     * Request tags double as Message.what values, and mBigTokenHandler dispatches on them, so each
     * tag that has a case there must stay unique. The URLs pair with tags by the calls that use
     * them.
     */
    public static class API {
        public static final int SignUpTag = 100;
        public static final int SignupStateTag = 101;
        public static final int SwapRateTag = 102;
        public static final int InquireAccountTag = 103;
        public static final int RequestActivePointsTag = 104;
        public static final int RequestRedeemTag = 105;
        public static final int SendTransationTag = 106;
        public static final int InquirePointsTag = 107;
        public static final int SwapTag = 108;
        public static final int RequestTransferCoinTag = 109;
        public static final int SwapApproveTag = 110;

        public static final int QueryCollectActivityListTag = 151;
        public static final int QueryCollectActivityDetailTag = 152;
        public static final int QueryCategoryListTag = 150;
        public static final int QueryRedeemActivityListTag = 153;
        public static final int QueryRedeemActivityDetailTag = 154;

        public static final int TokenTestCredentialTag = 200;
        public static final int TestRecoverTag = 202;
        public static final int TestLoadAllCurrencyTag = 203;
        public static final int SignTestTag = 201;

        /**
         * Base address of the token service, which the "bigtoken.url" system property can
         * override. The endpoint strings below are concatenated once, when API is initialised, so
         * setting the property later leaves them unchanged.
         */
        private static String url = System.getProperty("bigtoken.url", "http://203.0.113.10:3001");
        public static String AccountUrl = url + "/account";
        public static String SignupStateUrl = url + "/signup/state";
        public static String TokenTestCredentialUrl = url + "/token/test/Credential";
        public static String TokenUrl = url + "/token";
        public static String TokenRedeemUrl = url + "/token/redeem";
        public static String TokenTransationUrl = url + "/token/sendTransaction";
        public static String TokenTransferUrl = url + "/token/transfer";
        public static String SwapUrl = url + "/swap";
        public static String SwapApproveUrl = url + "/swap/approve";
        public static String SwapRateUrl = url + "/swap/rate";
        public static String TestRecover = url + "/test/recover";
        public static String TestSignUrl = url + "/test/sign";

        /**
         * Base address of the activity query service, which the "bigtoken.active_url" property can
         * override. The list and detail endpoints built from it are posted without a credential
         * header.
         */
        private static String active_url = System.getProperty("bigtoken.active_url", "http://203.0.113.20:8088/api/point");
        public static String QueryCollectActivityListUrl = active_url + "/user/queryCollectActivityList";
        public static String QueryCollectActivityDetailUrl = active_url + "/user/queryCollectActivityDetail";
        public static String QueryCategoryListUrl = active_url + "/user/queryCategoryList";
        public static String QueryRedeemActivityListUrl = active_url + "/user/queryRedeemActivityList";
        public static String QueryRedeemActivityDetailsUrl = active_url + "/user/queryRedeemActivityDetail";
    }

    /**
     * onResponse gets the reply object, which usually holds "response" and "customParams" (the
     * account inquiry passes only "response"). onErrorResponse gets a CustomVolleyError built from
     * either a Volley failure or a local ErrorCode.
     */
    public interface OnRequestCompletedListener {
        void onResponse(JSONObject response);
        void onErrorResponse(CustomVolleyError error);
    }

    /**
     * Shows the shared dialog only when none is held, so a second call while a request is running
     * adds nothing. Within this class the dialog is closed only by the sign-up handlers' error
     * paths.
     */
    public static void launchDialog(Context context) {
        if(dialog == null) {
            Log.d(TAG, "launchDialog !!");
            dialog = new CustomDialog(context,R.style.CustomDialog);  //Loading...
            dialog.show();
        }
    }

    /**
     * Clearing the field after closing lets the next launchDialog build a new dialog instead of
     * skipping because a stale one is still referenced.
     */
    public static void closeDialog() {
        if(dialog != null) {
            dialog.closeDialog();
            dialog = null;
        }
    }

    /**
     * Key generation and the account POST both happen in signUpAsynTask. The server's reply comes
     * back under SignUpTag to signUpHandler.
     */
    public static void signUp(final Activity activity, String mobile, OnRequestCompletedListener listener) {
        mContext = activity;
        mOnRequestCompletedListener = listener;
        new signUpAsynTask(activity, mobile).execute();
    }

    /**   APIs *
     *  取得註冊狀態
     */
    public static void signUpState(Activity activity, String applyId, JSONObject customObj) {
        // Uri.encode escapes the applyId for the query string, so for example "a b" is sent as
        // "a%20b".
        String url = API.SignupStateUrl + "?applyId=" + Uri.encode(applyId);
        Log.d(TAG, "signUpState !!");
        Log.d(TAG, "signUpState Url : " + url);
        // A poll re-entering this method while the dialog from the previous poll is still held
        // leaves that dialog in place rather than stacking another.
        launchDialog(activity);

        try {
            // signUpStateHandler reads applyId back from the reply's "customParams", so the
            // request can be reissued after a delay. Every poll passes this same object along.
            customObj.put("applyId", applyId); //準備重新查詢時再用
            NetworkUtil.getInstance().get(url, null, null,
                    API.SignupStateTag, customObj, mBigTokenHandler);
        } catch (JSONException ex) {
            // On a JSONException no request is sent and the listener is not called.
            ex.printStackTrace();
        }
    }

    /**
     * 建立帳戶，回傳device Addr，並將建立的資訊存取於本機
     */
    private static String createAccount(String mobile) {
        // Generates a new key pair and wallet on every call, so a second sign-up overwrites the
        // keys stored by the first.
        Log.d(TAG, "createAccount !!");
        Log.d("createAccount", "mobile : " + mobile);
        String sAddress = null;
        WalletFile mWalletFile;
        ECKeyPair mECKeyPair;
        ObjectMapper objectMapper;
        String sPrivatekeyInHex;

        try {
            mECKeyPair = Keys.createEcKeyPair();
            // toString(16) omits leading zeros, so the stored hex can be shorter than 64 digits.
            // generateCredential parses it back with radix 16, so the numeric key is the same.
            sPrivatekeyInHex = mECKeyPair.getPrivateKey().toString(16);//private
            // Wallet.createLight encrypts the key using the mobile number as the password; from
            // the resulting wallet file only the address is used.
            mWalletFile = Wallet.createLight(mobile, mECKeyPair);
            // getAddress returns the hex address without a prefix, so "0x" is added here.
            sAddress = "0x" + mWalletFile.getAddress();//public

            objectMapper = new ObjectMapper();
            objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // These three values are later read by generateCredential, inquireAccount and
            // signTransationData. The mobile number is stored under the key "reset".
            SecurePreferences.setValue("deviceAddr", sAddress); //儲存到本機
            SecurePreferences.setValue("privateKey", sPrivatekeyInHex);
            SecurePreferences.setValue("reset", mobile);
        } catch (Exception ex) {
            ex.printStackTrace();
            sAddress = null;
        }
        return sAddress;
    }

    /**
     * 取出帳號並回傳
     */
    public static void inquireAccount(Activity activity, OnRequestCompletedListener listener) {
        Log.d(TAG, "InquireAccount !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;

        // All three values must be present. "accountAddr" is written only after sign-up polling
        // receives an account, so before then this method takes the error branch.
        String deviceAddr = SecurePreferences.getStringValue("deviceAddr", null);
        String accountAddr = SecurePreferences.getStringValue("accountAddr", null);
        String privatekey = SecurePreferences.getStringValue("privateKey", null);

        if (accountAddr != null && deviceAddr != null && privatekey != null) {
            // The credential is a JSON string with a timestamp signed by the stored key;
            // generateCredential describes its fields.
            String credentialStr = generateCredential();
            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("credential", credentialStr);
            NetworkUtil.getInstance().get(API.AccountUrl, headersMap, null,
                    API.InquireAccountTag, null, mBigTokenHandler);
        } else {
            Log.d(TAG, "InquireAccount something has null");
            // Reports the failure to the listener synchronously with FIELD_NULL_ERROR, and sends
            // no request.
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(ErrorCode.FIELD_NULL_ERROR,
                    "All Field Can't be Null !!", API.InquireAccountTag));
        }
    }

    /**
     * 要求點數，用於獲取點數和兌換紅利
     */
    public static void requestActivity(Activity activity, Map<String, String> bodyDatas, int activityType, OnRequestCompletedListener listener) {
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        // activityType chooses the endpoint and tag: ExchangePointsType selects the redeem URL and
        // tag, and CumulativePointsType selects the token URL and active-points tag.
        int Tag = 0;
        String Url = "";
        if (activityType == ActiveObj.Active.ExchangePointsType) {  //兌換->活動
            Tag = API.RequestRedeemTag;
            Url = API.TokenRedeemUrl;
        } else if (activityType == ActiveObj.Active.CumulativePointsType) { //有產生點數 -> 活動
            Tag = API.RequestActivePointsTag;
            Url = API.TokenUrl;
        }

        try {
            String credentialStr = generateCredential();

            Map<String, String> headerDatas = new HashMap<>();
            headerDatas.put("credential", credentialStr);

            JSONObject customParams = new JSONObject();
            // launchTag and tokenSymbol travel in customParams so the reply handler and listener
            // can tell which request and token a reply belongs to.
            customParams.put("launchTag", Tag);
            customParams.put("tokenSymbol", bodyDatas.get("tokenSymbol"));

            Log.d(TAG, "header : " + headerDatas.toString());
            Log.d(TAG, "body : " + bodyDatas.toString());

            // Posts directly from the caller's thread, unlike requestActivePoints, which routes
            // the same request through activeAsynTask.
            NetworkUtil.getInstance().post(Url, headerDatas, bodyDatas,
                    Tag, customParams, mBigTokenHandler);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the same header and customParams as the cumulative branch of requestActivity, but
     * posts through activeAsynTask. That task shows its own dialog in addition to the shared one
     * opened here.
     */
    public static void requestActivePoints(Activity activity, Map<String, String> bodyDatas, OnRequestCompletedListener listener) {
        Log.d(TAG, "requestActivePoints !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        try {
            String credentialStr = generateCredential();

            Map<String, String> headerDatas = new HashMap<>();
            headerDatas.put("credential", credentialStr);

            JSONObject customParams = new JSONObject();
            customParams.put("launchTag", API.RequestActivePointsTag);
            customParams.put("tokenSymbol", bodyDatas.get("tokenSymbol"));

            // The reply goes to requestActivePointsHandler, which passes the whole reply object to
            // the listener.
            new activeAsynTask(activity, headerDatas, bodyDatas, customParams, API.RequestActivePointsTag).execute();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overload where the caller supplies customParams; it is forwarded unchanged, so launchTag or
     * tokenSymbol appear only if the caller set them.
     */
    public static void requestActivePoints(Activity activity, Map<String, String> bodyDatas,
                                           JSONObject customParams, OnRequestCompletedListener listener) {
        Log.d(TAG, "requestActivePoints !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        String credentialStr = generateCredential();

        Map<String, String> headerDatas = new HashMap<>();
        headerDatas.put("credential", credentialStr);

        new activeAsynTask(activity, headerDatas, bodyDatas, customParams, API.RequestActivePointsTag).execute();
    }

    /**
     * The server's reply is an unsigned transaction; requestRedeemActivityHandler signs it and
     * forwards it through sendTransaction. This overload opens no shared dialog, only
     * activeAsynTask's own.
     */
    public static void requestRedeemActivity(Activity activity, Map<String, String> bodyDatas,
                                             OnRequestCompletedListener listener) {
        Log.d(TAG, "RequestRedeemActivity !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;

        try {
            String credentialStr = generateCredential();

            Map<String, String> headersMap = new HashMap<>();
            Log.d("RequestRedeemActivity", "credential : " + credentialStr);
            headersMap.put("credential", credentialStr);

            JSONObject customParams = new JSONObject();
            customParams.put("launchTag", API.RequestRedeemTag);
            customParams.put("tokenSymbol", bodyDatas.get("tokenSymbol"));

            // activeAsynTask posts to TokenRedeemUrl because the tag is RequestRedeemTag.
            new activeAsynTask(activity, headersMap, bodyDatas, customParams, API.RequestRedeemTag).execute();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overload with caller-supplied customParams, which are forwarded as the request's custom
     * parameters and later handed on to sendTransaction by the handler.
     */
    public static void requestRedeemActivity(Activity activity, Map<String, String> bodyDatas,
                                             JSONObject customParams, OnRequestCompletedListener listener) {
        Log.d(TAG, "RequestRedeemActivity !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        String credentialStr = generateCredential();

        Map<String, String> headersMap = new HashMap<>();
        Log.d("RequestRedeemActivity", "credential : " + credentialStr);
        headersMap.put("credential", credentialStr);

        new activeAsynTask(activity, headersMap, bodyDatas, customParams, API.RequestRedeemTag).execute();
    }

    /**
     * Posts the signed raw transaction with no credential header. customObj is the first request's
     * customParams, passed on so the final reply still carries them. The reply reaches
     * sendTransationHandler under SendTransationTag.
     */
    public static void sendTransaction(Activity activity, Map<String, String> bodyDatas, JSONObject customObj) {
        Log.d(TAG, "SendTransaction !!!");
        Log.d(TAG, customObj.toString());
        NetworkUtil.getInstance().post(API.TokenTransationUrl, null, bodyDatas, API.SendTransationTag,
                customObj, mBigTokenHandler);
    }

    /**
     * 重置帳號
     */
    private void AccountReset(String deviceAddress, String phoneNum) {

    }

    /**
     * 重置帳號-電子驗證
     */
    private void RequestAccountReset(String accountAddress) {

    }

    /**
     * 帳號修改
     */
    private void ModifyAccount() {

    }

    /**
     * GET on the token URL with a credential. tokenSymbol goes only into customParams, since the
     * GET itself carries no query string or body.
     */
    public static void inquirePoints(Activity activity, String tokenSymbol, OnRequestCompletedListener listener) {
        Log.d(TAG, "inquirePoints !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        String credentialStr = generateCredential();

        Map<String, String> headerDatas = new HashMap<>();
        headerDatas.put("credential", credentialStr);

        JSONObject customParams = new JSONObject();
        try {
            customParams.put("launchTag", API.InquirePointsTag);
            // A null tokenSymbol is left out, so the reply's custom parameters then hold only
            // launchTag.
            if (tokenSymbol != null) customParams.put("tokenSymbol", tokenSymbol);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        NetworkUtil.getInstance().get(API.TokenUrl, headerDatas, null, API.InquirePointsTag, customParams, mBigTokenHandler);
    }

    /**
     * Same request as the overload above, but launchTag and tokenSymbol are written into the
     * caller's object, which is modified in place.
     */
    public static void inquirePoints(Activity activity, String tokenSymbol, JSONObject customParams, OnRequestCompletedListener listener) {
        Log.d(TAG, "inquirePoints !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        String credentialStr = generateCredential();

        Map<String, String> headerDatas = new HashMap<>();
        headerDatas.put("credential", credentialStr);

        try {
            customParams.put("launchTag", API.InquirePointsTag);
            if (tokenSymbol != null) customParams.put("tokenSymbol", tokenSymbol);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        NetworkUtil.getInstance().get(API.TokenUrl, headerDatas, null, API.InquirePointsTag, customParams, mBigTokenHandler);
    }

    /**
     * transferData must be the text of a JSON object. Its fields become body entries with string
     * values, for example {"to":"0xab","amount":5} becomes to="0xab", amount="5", plus tokenSymbol
     * added below.
     */
    public static void requestTransferCoin(Activity activity, String tokenSymbol, String transferData,
                                           OnRequestCompletedListener listener) {
        Log.d(TAG, "RequestTransferCoin !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        try {
            String credentialStr = generateCredential();
            Log.d("credentialStr", "credentialStr : " + credentialStr);
            Log.d("tokenSymbol", "tokenSymbol : " + tokenSymbol);

            Map<String, String> headerDatas = new HashMap<>();
            headerDatas.put("credential", credentialStr);

            Log.d("RequestTransfer", transferData);
            Map<String, String> bodyDatas = jsonStrToMap(transferData);

            // tokenSymbol is added after flattening, so it replaces any tokenSymbol field that
            // transferData already had.
            bodyDatas.put("tokenSymbol", tokenSymbol);

            JSONObject customParams = new JSONObject();
            customParams.put("launchTag", API.RequestTransferCoinTag);
            customParams.put("tokenSymbol", tokenSymbol);

            // The reply holds an unsigned transaction; requestTransferCoinHandler signs it and
            // sends it through sendTransaction.
            NetworkUtil.getInstance().post(API.TokenTransferUrl, headerDatas, bodyDatas,
                    API.RequestTransferCoinTag, customParams, mBigTokenHandler);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overload with caller-supplied customParams, passed through unchanged to the request and then
     * to sendTransaction.
     */
    public static void requestTransferCoin(Activity activity, String tokenSymbol, String transferData,
                                           JSONObject customParams, OnRequestCompletedListener listener) {
        Log.d(TAG, "RequestTransferCoin !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        String credentialStr = generateCredential();
        Log.d("credentialStr", "credentialStr : " + credentialStr);
        Log.d("tokenSymbol", "tokenSymbol : " + tokenSymbol);

        Map<String, String> headerDatas = new HashMap<>();
        headerDatas.put("credential", credentialStr);

        Log.d("RequestTransfer", transferData);
        Map<String, String> bodyDatas = jsonStrToMap(transferData);

        bodyDatas.put("tokenSymbol", tokenSymbol);

        NetworkUtil.getInstance().post(API.TokenTransferUrl, headerDatas, bodyDatas,
                API.RequestTransferCoinTag, customParams, mBigTokenHandler);
    }

    /**
     * 兌換貨幣的動作
     */
    public static void requestExchangeCoin(Activity activity, JSONObject customParams, OnRequestCompletedListener listener) {
        // customParams must contain "amount" and "tokenA". The post goes to the swap-approve
        // endpoint, and requestExchangeCoinHandler signs and sends the transaction that comes
        // back.
        Log.d(TAG, "requestExchangeCoin !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        try {
            String credentialStr = generateCredential();

            Map<String, String> headerDatas = new HashMap<>();
            headerDatas.put("credential", credentialStr);

            Map<String, String> bodyDatas = new HashMap<>();
            // A missing "amount" or "tokenA" throws a JSONException here, which the catch below
            // logs. No request is sent, and the dialog launched above stays open.
            bodyDatas.put("amount", customParams.getString("amount"));
            bodyDatas.put("tokenSymbol", customParams.getString("tokenA"));
            Log.d(TAG, "requestExchangeCoin : " + bodyDatas.toString());

            NetworkUtil.getInstance().post(API.SwapApproveUrl, headerDatas, bodyDatas,
                    API.SwapApproveTag, customParams, mBigTokenHandler);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overload where the caller builds the body; customParams is still what the reply and the
     * later sendTransaction carry.
     */
    public static void requestExchangeCoin(Activity activity, Map<String, String> bodyDatas,
                                           JSONObject customParams, OnRequestCompletedListener listener) {
        Log.d(TAG, "requestExchangeCoin !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(activity);

        String credentialStr = generateCredential();

        Map<String, String> headerDatas = new HashMap<>();
        headerDatas.put("credential", credentialStr);

        NetworkUtil.getInstance().post(API.SwapApproveUrl, headerDatas, bodyDatas,
                API.SwapApproveTag, customParams, mBigTokenHandler);
    }

    /**
     * Reads "tokenA", "tokenB" and "amount" from customParams and sends them as tokenSymbolA,
     * tokenSymbolB and amount. This method does not launch the shared dialog.
     */
    public static void requestSwapCoins(Activity activity, JSONObject customParams, OnRequestCompletedListener listener) {
        Log.d(TAG, "requestSwapCoins !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;

        try {
            String credentialStr = generateCredential();

            Map<String, String> headerDatas = new HashMap<>();
            headerDatas.put("credential", credentialStr);

            Map<String, String> bodyDatas = new HashMap<>();
            bodyDatas.put("tokenSymbolA", customParams.getString("tokenA"));
            bodyDatas.put("tokenSymbolB", customParams.getString("tokenB"));
            bodyDatas.put("amount", customParams.getString("amount"));

            // The swap reply is signed and sent by requestSwapCoinsHandler, and the listener
            // finally sees the send-transaction result.
            NetworkUtil.getInstance().post(API.SwapUrl, headerDatas, bodyDatas,
                    API.SwapTag, customParams, mBigTokenHandler);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void requestSwapCoins(Activity activity, Map<String, String> bodyDatas,
                                        JSONObject customParams, OnRequestCompletedListener listener) {
        Log.d(TAG, "requestSwapCoins !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;

        String credentialStr = generateCredential();

        Map<String, String> headerDatas = new HashMap<>();
        headerDatas.put("credential", credentialStr);

        NetworkUtil.getInstance().post(API.SwapUrl, headerDatas, bodyDatas,
                API.SwapTag, customParams, mBigTokenHandler);
    }

    /**
     * GET of the swap rate for one token, with the symbol in the query string.
     * inquireRateOfCurrencyHandler adds launchTag SwapRateTag to the reply's customParams.
     */
    public static void inquireRateOfCurrency(Activity activity, String fromTokenSymbol,
                                             OnRequestCompletedListener listener) {
        Log.d(TAG, "loadRateOfCurrency !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;

        String swapRateUrl = API.SwapRateUrl + "?tokenSymbol=" + Uri.encode(fromTokenSymbol);
        try {
            JSONObject customObj = new JSONObject();
            // The source symbol is recorded so the listener can tell which token the returned
            // rates belong to.
            customObj.put("fromTokenSymbol", fromTokenSymbol);

            NetworkUtil.getInstance().get(swapRateUrl, null, null,
                    API.SwapRateTag, customObj, mBigTokenHandler);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but writes fromTokenSymbol into the caller's object in place.
     */
    public static void inquireRateOfCurrency(Activity activity, String fromTokenSymbol, JSONObject customObj,
                                             OnRequestCompletedListener listener) {
        Log.d(TAG, "loadRateOfCurrency !!");
        mContext = activity;
        mOnRequestCompletedListener = listener;

        String swapRateUrl = API.SwapRateUrl + "?tokenSymbol=" + Uri.encode(fromTokenSymbol);
        try {
            customObj.put("fromTokenSymbol", fromTokenSymbol);
            Log.d(TAG, "loadRateOfCurrency customObj : " + customObj.toString());

            NetworkUtil.getInstance().get(swapRateUrl, null, null,
                    API.SwapRateTag, customObj, mBigTokenHandler);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds a web3j RawTransaction from the server's JSON, signs it with the stored private
     * key, and returns the encoded signed bytes as a "0x"-prefixed hex string. The redeem,
     * transfer, swap-approve and swap handlers use this result as the "rawData" body.
     */
    public static String signTransationData(JSONObject unsignData) throws JSONException {
        Log.d(TAG, "SignTransationData !!");
        String rawData = null;

        try {
            // The nonce is read as an int, so it must fit in 32 bits before being widened to
            // BigInteger.
            BigInteger nonce = new BigInteger(String.valueOf(unsignData.getInt("nonce")));
            // gasPrice, gasLimit and value must carry a two-character prefix such as "0x", which
            // substring(2) strips without checking. For example "0x3b9aca00" becomes 3b9aca00,
            // which parses to 1000000000.
            BigInteger gasPrice = new BigInteger(unsignData.getString("gasPrice").substring(2), 16);
            BigInteger gasLimit = new BigInteger(unsignData.getString("gasLimit").substring(2), 16);
            BigInteger value = new BigInteger(unsignData.getString("value").substring(2), 16);
            String data = unsignData.getString("data");
            String to = unsignData.getString("to");

            RawTransaction rawTransaction = RawTransaction.createTransaction(
                    nonce, gasPrice, gasLimit, to, value, data);

            // The key is read from storage for each signature; Credentials.create accepts it as a
            // hex string.
            String privateKey = SecurePreferences.getStringValue("privateKey", null);
            Credentials mCredentials = Credentials.create(privateKey);

            byte[] signedMessage = TransactionEncoder.signMessage(rawTransaction, mCredentials);
            rawData = Numeric.toHexString(signedMessage);

            Log.d("SignTransationData", "rawData : " + rawData);
        } catch (JSONException ex) {
            ex.printStackTrace();
            // The exception is rethrown so the calling handler can report it with
            // JSONEXCEPTION_ERROR and its own API tag. Unchecked exceptions from signing are
            // neither caught nor logged here.
            throw ex;
        }

        return rawData;
    }

    /**
     * 將私鑰與交易資料整理成 Map，目前不會送出
     */
    public static void signTransationDataWithAPI(JSONObject unsignData) {
        String privateKey = SecurePreferences.getStringValue("privateKey", null);
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("pk", privateKey);
        Map<String, String> bodyDatas = jsonObjToMap(unsignData);
    }

    /**
     * 用於測試還原帳戶
     */
    private static void TestRecover(Activity activity, Map<String, String> headerMap, Map<String, String> bodyMap) {
    }

    /**
     * Runs loadCurrencyAsynTask, which calls inquirePoints on the UI thread. The points reply
     * reaches the listener set here, which inquirePoints sets again.
     */
    public static void TestLoadAllCurrency(Activity activity, String tokenSymbol, OnRequestCompletedListener listener) {
        mContext = activity;
        mOnRequestCompletedListener = listener;
        new loadCurrencyAsynTask(activity, tokenSymbol).execute();
    }

    /**
     * 回傳測試用的幣別列表
     */
    public static JSONArray TestGetCurrencysType(Activity activity) {
        // Builds a fixed array of two token symbols; nothing is fetched.
        JSONArray currencysType = new JSONArray();

        try {
            currencysType.put("TCC");
            currencysType.put("KSC");
        } catch (Exception ex) {
            ex.printStackTrace();
            currencysType = null;
        }

        return currencysType;
    }

    /**
     * 測試用兩種幣別匯率，目前固定回傳 0
     */
    public static Float TestGetGurrencysRate(String fromTokenName, String toTokenName) {
        float rateValue = 0F;
        float tccWeight = 1F;
        float kscWeight = 0.5F;
        JSONObject rateObj = new JSONObject();

        try {
            rateObj.put("TCC", tccWeight);
            rateObj.put("KSC", kscWeight);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return rateValue;
    }

    /**
     * 產生產證資訊 回傳Jaon string
     */
    private static String generateCredential() {
        // Signs the current time in milliseconds with the stored key and returns JSON with
        // account, device, signature {signature, recovery} and timestamp. Every authenticated
        // request sends this string as its "credential" header.
        Log.d(TAG, "generateCredential !!");
        String deviceAddr = SecurePreferences.getStringValue("deviceAddr", null);
        String accountAddr = SecurePreferences.getStringValue("accountAddr", null);
        String privateKey = SecurePreferences.getStringValue("privateKey", null);

        // The same value is signed and sent in clear, so the receiver can check the signature
        // against the timestamp that came with it.
        long timestamp = System.currentTimeMillis();

        JSONObject credentialObj = new JSONObject();

        Log.d("generateCredential", "deviceAddr : " + deviceAddr);
        Log.d("generateCredential", "timestamp : " + String.valueOf(timestamp));

        try {
            // If no key is stored, or any later step throws, the catch below leaves credentialObj
            // partly or fully empty, and the header can then be just "{}".
            BigInteger privateKeyInBT = new BigInteger(privateKey, 16);
            ECKeyPair keyPair = ECKeyPair.create(privateKeyInBT);
            Credentials mCredentials = Credentials.create(keyPair);

            // The decimal text of the timestamp is what gets signed, for example "1700000000000"
            // as ASCII bytes.
            byte[] data = String.valueOf(timestamp).getBytes();

            Sign.SignatureData signatureData = BigTokenSign.signMessageWith256Hash(
                    data, mCredentials.getEcKeyPair(), true);
            Log.d("generateCredential", "R: " + bytesToHex(signatureData.getR()));
            Log.d("generateCredential", "S:" + bytesToHex(signatureData.getS()));

            Log.d("generateCredential", "R: " + Numeric.toHexString(signatureData.getR()));
            Log.d("generateCredential", "S:" + Numeric.toHexString(signatureData.getS()));

            Log.d("generateCredential", "V: " + signatureData.getV());

            // r followed by s, two lower-case hex digits per byte, with no "0x" prefix.
            String signatureStr = bytesToHex(signatureData.getR()) + bytesToHex(signatureData.getS());
            // Converts V into a recovery index by subtracting 27, so for example a V of 28 becomes
            // recovery 1.
            int recoveryInt = signatureData.getV() - 27;
            JSONObject signatureObj = new JSONObject();
            signatureObj.put("signature", signatureStr);
            signatureObj.put("recovery", recoveryInt);

            credentialObj.put("account", accountAddr);
            credentialObj.put("device", deviceAddr);
            credentialObj.put("signature", signatureObj);
            credentialObj.put("timestamp", timestamp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.d("generateCredential", "cedential: " + credentialObj.toString());

        return credentialObj.toString();
    }

    /**
     * Parses a JSON object string into a flat string map, using getString, so numbers become their
     * text and nested objects become their JSON text. It returns null if the string cannot be
     * parsed.
     */
    private static Map<String, String> jsonStrToMap(String data) {
        JSONObject jsonObj = null;
        Map<String, String> map = null;

        try {
            jsonObj = new JSONObject(data);
            Iterator<String> iter = jsonObj.keys();

            map = new HashMap<>();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObj.getString(key);
                map.put(key, value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            map = null;
        }

        return map;
    }

    /**
     * Encodes each byte as two hex digits, high nibble first. For example byte -1 gives v = 255,
     * which is "ff", and byte 10 gives "0a".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask is needed because Java bytes are signed: without it, -1 would widen to a
            // negative int, and v >>> 4 would be far outside the 16-entry table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars).toLowerCase();
    }

    /**
     * 把 JSONObject 轉換成 Map data
     */
    private static Map<String, String> jsonObjToMap(JSONObject jsonObj) {

        // Copies each key as a string. An entry whose getString throws is logged and skipped, so
        // the map can hold fewer keys than the object.
        Iterator<String> iter = jsonObj.keys();
        Map<String, String> mapDatas = new HashMap<>();

        while (iter.hasNext()) {
            String key = iter.next();
            try {
                Log.d("jsonObjToMap", key + " : " + jsonObj.getString(key));
                mapDatas.put(key, jsonObj.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mapDatas;
    }

    /**
     * 查詢活動列表 需提供requestBodyJsonObj
     */
    public static void queryActivityList(Activity activity, JSONObject requestBodyJsonObj,
                                         int activityType, OnRequestCompletedListener listener) {
        // Posts the caller's JSON body to the activity service without headers. Collect and redeem
        // lists both come back to queryActivityListHandler through their own tags.
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(mContext);
        if(activityType == ActiveObj.Active.CumulativePointsType) {
            // In this call the JSON body is the third argument, null is the fourth and the tag is
            // the fifth, a different order from the Map-body posts above.
            NetworkUtil.getInstance().post(API.QueryCollectActivityListUrl, null, requestBodyJsonObj,
                    null, API.QueryCollectActivityListTag, mBigTokenHandler);
        } else if (activityType == ActiveObj.Active.ExchangePointsType){
            NetworkUtil.getInstance().post(API.QueryRedeemActivityListUrl, null, requestBodyJsonObj,
                    null, API.QueryRedeemActivityListTag, mBigTokenHandler);
        }
    }

    /**
     * 查詢活動細節 需提供requestBodyJsonObj
     */
    public static void queryActivityDetail(Activity activity, JSONObject requestBodyJsonObj,
                                           int activityType, OnRequestCompletedListener listener) {
        // Same scheme as queryActivityList for detail queries; both detail tags are routed to
        // queryActivityDetailHandler.
        mContext = activity;
        mOnRequestCompletedListener = listener;
        launchDialog(mContext);
        if(activityType == ActiveObj.Active.CumulativePointsType) {
            NetworkUtil.getInstance().post(API.QueryCollectActivityDetailUrl, null, requestBodyJsonObj,
                    null, API.QueryCollectActivityDetailTag, mBigTokenHandler);
        } else if (activityType == ActiveObj.Active.ExchangePointsType){
            NetworkUtil.getInstance().post(API.QueryRedeemActivityDetailsUrl, null, requestBodyJsonObj,
                    null, API.QueryRedeemActivityDetailTag, mBigTokenHandler);
        }
    }

    /**
     * Keeps one request's arguments and posts them in doInBackground, with its own dialog shown in
     * onPreExecute and dismissed in onPostExecute. Only the active-points and redeem tags lead to
     * a post.
     */
    private static class activeAsynTask extends AsyncTask<Void, Void, Void> {
        private CustomDialog dialog;
        private Activity mActivity;
        private Map<String, String> mHeaderDatas, mBodyDatas;
        private JSONObject mCustomParams;
        private int mTag;

        activeAsynTask(Activity activity, Map<String, String> headerDatas, Map<String, String> bodyDatas,
                       JSONObject customParams, int tag) {
            mActivity = activity;
            mHeaderDatas = headerDatas;
            mBodyDatas = bodyDatas;
            mCustomParams = customParams;
            mTag = tag;
        }

        @Override
        protected void onPostExecute(Void dResult) {
            // Dismisses only this task's dialog; the shared static dialog opened by the caller is
            // unaffected.
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            //before request
            dialog = new CustomDialog(mActivity, R.style.CustomDialog);  //Loading...
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Request
            if(mTag == API.RequestActivePointsTag) {
                // Active-points requests go to the token URL, and the reply is handled under mTag
                // by requestActivePointsHandler.
                NetworkUtil.getInstance().post(API.TokenUrl, mHeaderDatas, mBodyDatas, mTag, mCustomParams, mBigTokenHandler);
            } else if (mTag == API.RequestRedeemTag) {//兌換活動
                Log.d(TAG, mHeaderDatas.toString());
                Log.d(TAG, mBodyDatas.toString());
                // Redeem requests go to the redeem URL, and the reply starts the sign-and-send
                // chain in requestRedeemActivityHandler.
                NetworkUtil.getInstance().post(API.TokenRedeemUrl, mHeaderDatas, mBodyDatas, mTag, mCustomParams, mBigTokenHandler);
            }

            return null;
        }
    }

    /**
     * Posts an activity list query on a background thread between showing and dismissing its own
     * dialog, choosing the URL and tag from the activity type as queryActivityList does.
     */
    private static class queryActivityListAsynTask extends AsyncTask<Void, Void, Void> {
        private CustomDialog dialog;
        private Context mContext;
        private JSONObject mRequestJsonObj;
        private int mActivityType;

        queryActivityListAsynTask(Activity activity, JSONObject requestBody, int actiivtyType) {
            mContext = activity;
            mRequestJsonObj = requestBody;
            mActivityType = actiivtyType;
        }

        @Override
        protected void onPostExecute(Void dResult) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            //before request
            dialog = new CustomDialog(mContext, R.style.CustomDialog);  //Loading...
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if(mActivityType == ActiveObj.Active.CumulativePointsType) {
                NetworkUtil.getInstance().post(API.QueryCollectActivityListUrl, null, mRequestJsonObj,
                        null, API.QueryCollectActivityListTag, mBigTokenHandler);
            } else if (mActivityType == ActiveObj.Active.ExchangePointsType){
                NetworkUtil.getInstance().post(API.QueryRedeemActivityListUrl, null, mRequestJsonObj,
                        null, API.QueryRedeemActivityListTag, mBigTokenHandler);
            }
            return null;
        }
    }

    /**
     * Detail counterpart of queryActivityListAsynTask, with the same dialog handling and
     * type-based choice of URL and tag.
     */
    private static class queryActivityDetailAsynTask extends AsyncTask<Void, Void, Void> {
        private CustomDialog dialog;
        private Context mContext;
        private JSONObject mRequestJsonObj;
        private int mActivityType;

        queryActivityDetailAsynTask(Activity activity, JSONObject requestBody, int activityType) {
            mContext = activity;
            mRequestJsonObj = requestBody;
            mActivityType = activityType;
        }

        @Override
        protected void onPostExecute(Void dResult) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            //before request
            dialog = new CustomDialog(mContext, R.style.CustomDialog);  //Loading...
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(mActivityType == ActiveObj.Active.CumulativePointsType) {
                NetworkUtil.getInstance().post(API.QueryCollectActivityDetailUrl, null, mRequestJsonObj,
                        null, API.QueryCollectActivityDetailTag, mBigTokenHandler);
            } else if (mActivityType == ActiveObj.Active.ExchangePointsType){
                NetworkUtil.getInstance().post(API.QueryRedeemActivityDetailsUrl, null, mRequestJsonObj,
                        null, API.QueryRedeemActivityDetailTag, mBigTokenHandler);
            }
            return null;
        }
    }

    /**
     * Does sign-up off the UI thread: createAccount generates a key pair and wallet, then the
     * device address and mobile number are posted to the account endpoint.
     */
    private static class signUpAsynTask extends AsyncTask<Void, Void, Void> {
        private CustomDialog customDialog;
        private Activity mActivity;
        private String mMobile;

        signUpAsynTask(Activity activity, String mobile) {
            mActivity = activity;
            mMobile = mobile;
        }

        @Override
        protected void onPostExecute(Void dResult) {
            customDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            //before request
            customDialog = new CustomDialog(mActivity, R.style.CustomDialog);  //Loading...
            customDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Request
            try {
                // Returns null if key creation failed; the value is put into the body as is.
                String deviceAddr = createAccount(mMobile);

                Map<String, String> bodyDatas = new HashMap<>();

                Log.d("BigTokenHelper", "SignUp device : " + deviceAddr);
                Log.d("BigTokenHelper", "SignUp reset : " + mMobile);
                Log.d("BigTokenHelper", "SignUp url : " + API.AccountUrl);

                bodyDatas.put("device", deviceAddr);
                // The mobile number is sent under "reset", the same key used for it in
                // SecurePreferences.
                bodyDatas.put("reset", mMobile);

                JSONObject customParams = new JSONObject();
                customParams.put("launchTag", API.SignUpTag);
                // No credential header is sent, since no account address exists yet. The reply
                // reaches signUpHandler under SignUpTag.
                NetworkUtil.getInstance().post(API.AccountUrl, null, bodyDatas, API.SignUpTag, customParams, mBigTokenHandler);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    private static class loadCurrencyAsynTask extends AsyncTask<Void, Void, Void> {
        private CustomDialog dialog;
        private Activity mActivity;
        private String mTokenSymbol;

        /**
         * Both constructors replace the shared mCurrencyObjs with a new empty list.
         */
        loadCurrencyAsynTask(Activity activity) {
            mActivity = activity;
            mCurrencyObjs = new ArrayList<>();
        }

        loadCurrencyAsynTask(Activity activity, String tokenSymbol) {
            mActivity = activity;
            mTokenSymbol = tokenSymbol;
            mCurrencyObjs = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(Void dResult) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            //before request
            dialog = new CustomDialog(mActivity, R.style.CustomDialog);  //Loading...
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // inquirePoints shows the loading dialog, so it runs on the main thread
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // doInBackground returns right after posting this Runnable, so onPostExecute
                    // may dismiss this task's dialog before the points request is even sent. The
                    // shared dialog opened by inquirePoints is separate.
                    BigTokenHelper.inquirePoints(mActivity, mTokenSymbol, mOnRequestCompletedListener);
                }
            });
            return null;
        }
    }

    /**
     * Builds the swap body from customParams on a background thread, just as requestSwapCoins
     * does, using the shared dialog through launchDialog.
     */
    private static class requestSwapCoinsAsynTask extends AsyncTask<Void, Void, Void> {
        private Activity mActivity;
        private JSONObject mCustomParams;

        requestSwapCoinsAsynTask(Activity activity, JSONObject customObj) {
            mActivity = activity;
            mCustomParams = customObj;
        }

        @Override
        protected void onPostExecute(Void dResult) {
            // This class declares no dialog field, so dialog here is the outer class's static
            // shared dialog.
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            //before request
            launchDialog(mActivity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Request
            try {
                // The credential is generated at run time, so its timestamp reflects when the
                // background work starts.
                String credentialStr = generateCredential();

                Map<String, String> headerDatas = new HashMap<>();
                headerDatas.put("credential", credentialStr);

                Map<String, String> bodyDatas = new HashMap<>();
                bodyDatas.put("tokenSymbolA", mCustomParams.getString("tokenA"));
                bodyDatas.put("tokenSymbolB", mCustomParams.getString("tokenB"));
                bodyDatas.put("amount", mCustomParams.getString("amount"));

                NetworkUtil.getInstance().post(API.SwapUrl, headerDatas, bodyDatas,
                        API.SwapTag, mCustomParams, mBigTokenHandler);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }

    private static CustomVolleyError createCustomErrorInfo(Message msg) {
        // On the error path msg.obj must be a VolleyError. Its networkResponse is passed on as is,
        // and Volley leaves it null when no HTTP response arrived, for example on a timeout.
        VolleyError volleyError = (VolleyError) msg.obj;
        CustomVolleyError customVolleyError = new CustomVolleyError(volleyError.networkResponse);
        // msg.arg1 carries the status code supplied with the Message, which is stored as the error
        // code.
        customVolleyError.setBigTokenErrorCode(msg.arg1);

        return customVolleyError;
    }

    /**
     * Same as the overload above, and it also records which API tag failed.
     */
    private static CustomVolleyError createCustomErrorInfo(Message msg, int apiTag) {
        VolleyError volleyError = (VolleyError) msg.obj;
        CustomVolleyError customVolleyError = new CustomVolleyError(volleyError.networkResponse);
        customVolleyError.setBigTokenErrorCode(msg.arg1);
        customVolleyError.setApiTag(apiTag);

        return customVolleyError;
    }

    /**
     * Builds an error with no network response, used for local JSON and missing-field failures.
     */
    private static CustomVolleyError createCustomErrorInfo(int errorCode, String errorMsg, int apiTag) {
        return new CustomVolleyError(errorCode, errorMsg, apiTag);
    }

    /**
     * On success the whole reply goes to the listener and the shared dialog stays open; a later
     * signUpState call keeps it, because launchDialog skips when one exists.
     */
    private static void signUpHandler(Message msg) {
        if (msg.arg1 == 200) {
            Log.d(TAG, ((JSONObject) msg.obj).toString());
            mOnRequestCompletedListener.onResponse((JSONObject) msg.obj);
        } else {
            closeDialog();
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    private static void signUpStateHandler(Message msg) {
        // A failed status closes the shared dialog and stops polling.
        if (msg.arg1 != 200) {
            closeDialog();
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
            return;
        }
        try {
            final JSONObject respObj = ((JSONObject) msg.obj).getJSONObject("response");
            final JSONObject customObj = ((JSONObject) msg.obj).getJSONObject("customParams");
            // Android's org.json getString turns a JSON null into the text "null", so both a JSON
            // null and the literal string "null" mean no account has been assigned yet.
            if(respObj.getString("account").equals("null")) {
                //一直還沒放account會陷入死循環
                final String applyId = customObj.getString("applyId");
                // The activity is captured now because mContext can be replaced by another request
                // during the delay.
                final Activity activity = (Activity) mContext;
                /*計時5秒後重新查詢，畫面已關閉就不再查詢*/
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            signUpState(activity, applyId, customObj);
                        }
                    }
                }, 5000);
            } else {
                Log.d(TAG, "signUpStateHandler account : " + respObj.get("account"));
                String accountAddr = respObj.getString("account");
                // Once stored, generateCredential includes this account, and inquireAccount's
                // check for all three stored fields can pass.
                SecurePreferences.setValue("accountAddr", accountAddr);
                Log.d(TAG, respObj.toString());
                mOnRequestCompletedListener.onResponse((JSONObject) msg.obj);
            }
        } catch (JSONException ex) {
            // A missing "response", "customParams", "account" or "applyId" is reported with
            // JSONEXCEPTION_ERROR and SignupStateTag.
            mOnRequestCompletedListener.onErrorResponse(
                    createCustomErrorInfo(
                            ErrorCode.JSONEXCEPTION_ERROR, ex.getMessage(), API.SignupStateTag));
        }
    }

    private static void inquireRateOfCurrencyHandler(Message msg) {
        try {
            if (msg.arg1 == 200) {
                JSONObject obj = (JSONObject) msg.obj;
                // Ensures that customParams exists and holds launchTag SwapRateTag, so listeners
                // can dispatch on launchTag even when the request set no tag.
                if (obj.has("customParams")) {
                    obj.getJSONObject("customParams").put("launchTag", API.SwapRateTag);
                } else {
                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("launchTag", API.SwapRateTag);
                    obj.put("customParams", paramsObj);
                }

                mOnRequestCompletedListener.onResponse(obj);
            } else {
                mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
            }
        } catch (JSONException ex) {
            mOnRequestCompletedListener.onErrorResponse(
                    createCustomErrorInfo(
                            ErrorCode.JSONEXCEPTION_ERROR, ex.getMessage(), API.SwapRateTag));
        }
    }

    private static void inquireAccountHandler(Message msg) {
        if (msg.arg1 == 200) {
            Log.d("InquireAccount", "onResponse success");
            try {
                JSONObject respObj = ((JSONObject) msg.obj).getJSONObject("response");
                // Only the inner "response" object reaches the listener. If it is missing, the
                // exception is printed and the listener is not called.
                mOnRequestCompletedListener.onResponse(respObj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Log.d("InquireAccount", "onResponse failed");
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    private static void requestActivePointsHandler(Message msg) {
        if (msg.arg1 == 200) {
            Log.d("RequestActivtyTag", "onResponse success");

            // The whole reply, with both response and customParams, is passed on unchanged.
            mOnRequestCompletedListener.onResponse((JSONObject) msg.obj);
        } else {
            Log.d("RequestActivtyTag", "onResponse failed");
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    private static void requestRedeemActivityHandler(Message msg) {
        if (msg.arg1 == 200) {
            Log.d("RequestRedeemTag", "onResponse success");
            try {
                // The response must be an unsigned transaction with nonce, gasPrice, gasLimit,
                // value, data and to, and the reply must contain "customParams", or a
                // JSONException is reported.
                JSONObject respObj = ((JSONObject) msg.obj).getJSONObject("response");
                JSONObject customObj = ((JSONObject) msg.obj).getJSONObject("customParams");
                Log.d("RequestRedeemTag", "response data : " + respObj.toString());

                // The listener is not called on success here. It gets the send-transaction reply
                // later, through sendTransationHandler.
                String rawData = signTransationData(respObj);
                Map<String, String> bodyDatas = new HashMap<>();
                bodyDatas.put("rawData", rawData);

                // mContext still holds the activity of the redeem request, unless another request
                // has replaced it since.
                sendTransaction((Activity)mContext, bodyDatas, customObj);
            } catch (JSONException ex) {
                mOnRequestCompletedListener.onErrorResponse(
                        createCustomErrorInfo(
                                ErrorCode.JSONEXCEPTION_ERROR, ex.getMessage(), API.RequestRedeemTag));
            }
        } else {
            Log.d("RequestRedeemTag", "onResponse failed");
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    private static void sendTransationHandler(Message msg) {
        if (msg.arg1 == 200) {
            try {
                // 確認回應中含有 receipt
                ((JSONObject) msg.obj).getJSONObject("response").getString("receipt");
                Log.d("SendTransationTag", "sendTransation onResponse success");
                mOnRequestCompletedListener.onResponse((JSONObject) msg.obj);
            } catch (JSONException ex) {
                mOnRequestCompletedListener.onErrorResponse(
                        createCustomErrorInfo(
                                ErrorCode.JSONEXCEPTION_ERROR, ex.getMessage(), API.SendTransationTag));
            }
        } else {
            Log.d("SendTransationTag", "sendTransation onResponse failed");
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    private static void inquirePointsHandler(Message msg) {
        if (msg.arg1 == 200) {
            Log.d("inquirePoints", "Success : " + msg.obj.toString());
            try {
                // 確認回應中含有 response
                ((JSONObject) msg.obj).getJSONObject("response");

                // The null check protects only the success path; the error paths below call the
                // listener directly.
                if (mOnRequestCompletedListener == null) {
                    Log.d("inquirePoints", "mOnRequestCompletedListener == null");

                } else if (mOnRequestCompletedListener != null) {
                    mOnRequestCompletedListener.onResponse((JSONObject) msg.obj);
                }
            } catch (JSONException ex) {
                mOnRequestCompletedListener.onErrorResponse(
                        createCustomErrorInfo(
                                ErrorCode.JSONEXCEPTION_ERROR, ex.getMessage(), API.InquirePointsTag));
            }
        } else {
            Log.d("inquirePoints", "Failed : " + msg.arg1);
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    private static void requestTransferCoinHandler(Message msg) {
        if (msg.arg1 == 200) {
            try {
                JSONObject respObj = ((JSONObject) msg.obj).getJSONObject("response");
                JSONObject customParams = null;
                // customParams is optional here: it stays null when the reply lacks it, and that
                // value is passed to sendTransaction.
                if (((JSONObject) msg.obj).has("customParams"))
                    customParams = ((JSONObject) msg.obj).getJSONObject("customParams");
                // The listener is not called on success; it hears the result of the
                // send-transaction request that follows.
                String rawData = signTransationData(respObj);
                Log.d("TransferCoin", "Success : " + respObj.toString());
                Log.d("TransferCoin", "rawData : " + rawData);

                Map<String, String> bodyDatas = new HashMap<>();
                bodyDatas.put("rawData", rawData);
                sendTransaction((Activity)mContext, bodyDatas, customParams);
            } catch (JSONException ex) {
                mOnRequestCompletedListener.onErrorResponse(
                        createCustomErrorInfo(
                                ErrorCode.JSONEXCEPTION_ERROR, ex.getMessage(), API.RequestTransferCoinTag));
            }
        } else {
            Log.d("TransferCoin", "Failed");
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    private static void requestExchangeCoinHandler(Message msg) {
        if (msg.arg1 == 200) {
            try {
                JSONObject respObj = ((JSONObject) msg.obj).getJSONObject("response");
                JSONObject customParams = null;
                // As in the transfer handler, customParams is optional and is handed on to
                // sendTransaction.
                if (((JSONObject) msg.obj).has("customParams")) {
                    customParams = ((JSONObject) msg.obj).getJSONObject("customParams");
                    Log.d(TAG, customParams.toString());
                }

                String rawData = signTransationData(respObj);
                Log.d("TransferCoin", "Success : " + respObj.toString());
                Log.d("TransferCoin", "rawData : " + rawData);

                Map<String, String> bodyDatas = new HashMap<>();
                bodyDatas.put("rawData", rawData);
                // The approval transaction is sent here; any follow-up swap request is not started
                // by this handler.
                sendTransaction((Activity)mContext, bodyDatas, customParams);
            } catch (JSONException ex) {
                mOnRequestCompletedListener.onErrorResponse(
                        createCustomErrorInfo(
                                ErrorCode.JSONEXCEPTION_ERROR, ex.getMessage(), API.SwapApproveTag));
            }
        } else {
            Log.d("ExchangeCoin", "Failed");
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    /**
     * Same sign-and-send sequence as the approve handler, with errors tagged SwapTag.
     */
    private static void requestSwapCoinsHandler(Message msg) {
        if (msg.arg1 == 200) {
            try {
                JSONObject respObj = ((JSONObject) msg.obj).getJSONObject("response");
                JSONObject customParams = null;
                if (((JSONObject) msg.obj).has("customParams")) {
                    customParams = ((JSONObject) msg.obj).getJSONObject("customParams");
                    Log.d(TAG, customParams.toString());
                }

                String rawData = signTransationData(respObj);
                Log.d("TransferCoin", "Success : " + respObj.toString());
                Log.d("TransferCoin", "rawData : " + rawData);

                Map<String, String> bodyDatas = new HashMap<>();
                bodyDatas.put("rawData", rawData);
                sendTransaction((Activity)mContext, bodyDatas, customParams);
            } catch (JSONException ex) {
                mOnRequestCompletedListener.onErrorResponse(
                        createCustomErrorInfo(
                                ErrorCode.JSONEXCEPTION_ERROR, ex.getMessage(), API.SwapTag));
            }
        } else {
            Log.d("ExchangeCoin", "Failed");
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    /**
     * Shared by the collect and redeem list tags. The full reply goes to the listener, and errors
     * carry no API tag.
     */
    private static void queryActivityListHandler(Message msg) {
        if (msg.arg1 == 200) {
            Log.d("queryCollectActivity", "Success : " + msg.obj.toString());
            if (mOnRequestCompletedListener == null) {
                Log.d("queryCollectActivity", "mOnRequestCompletedListener == null");
            } else if (mOnRequestCompletedListener != null) {
                mOnRequestCompletedListener.onResponse((JSONObject) msg.obj);
            }
        } else {
            Log.d("queryCollectActivity", "Failed");
            mOnRequestCompletedListener.onErrorResponse(createCustomErrorInfo(msg));
        }
    }

    /**
     * Shared by both detail tags; on failure msg.what, the request tag, is recorded as the error's
     * API tag.
     */
    private static void queryActivityDetailHandler(Message msg) {
        if (msg.arg1 == 200) {
            Log.d("queryActivityDetail", "Success : " + msg.obj.toString());
            if (mOnRequestCompletedListener == null) {
                Log.d("queryCollectActivity", "mOnRequestCompletedListener == null");
            } else if (mOnRequestCompletedListener != null) {
                mOnRequestCompletedListener.onResponse((JSONObject) msg.obj);
            }
        } else {
            Log.d("queryActivityDetail", "Failed");
            mOnRequestCompletedListener.onErrorResponse(
                    createCustomErrorInfo(msg, msg.what));
        }
    }

    /**
     * Single dispatcher for every NetworkUtil reply: msg.what picks the handler, and a tag without
     * a case is ignored. Because it is a static field, it holds no activity reference of its own.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mBigTokenHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each case logs a label and delegates; the list and detail cases for collect and
                // redeem share one handler each.
                case API.SignUpTag :
                    Log.d("SignUp", "註冊");
                    signUpHandler(msg);
                    break;
                case API.SignupStateTag:
                    Log.d("SignUp State", "查詢帳號註冊狀態");
                    signUpStateHandler(msg);
                    break;
                case API.SwapRateTag:
                    Log.d("inquireRateOfCurrency", "查詢兌率");
                    inquireRateOfCurrencyHandler(msg);
                    break;
                case API.InquireAccountTag:
                    Log.d("InquireAccount", "查詢帳號");
                    inquireAccountHandler(msg);
                    break;
                case API.RequestActivePointsTag:
                    Log.d("RequestActivePoints", "要求累積點數");
                    requestActivePointsHandler(msg);
                    break;
                case API.RequestRedeemTag:
                    Log.d("RequestRedeem", "請求兌換服務");
                    requestRedeemActivityHandler(msg);
                    break;
                // Both the redeem and the transfer/swap chains end here, so this case is where
                // their listeners finally get a result.
                case API.SendTransationTag:
                    Log.d("SendTransation", "發送交易");
                    sendTransationHandler(msg);
                    break;
                case API.InquirePointsTag:
                    Log.d("InquirePoints", "查詢餘額");
                    inquirePointsHandler(msg);
                    break;
                case API.SwapTag:
                    Log.d("SwapTag", "幣幣交換");
                    requestSwapCoinsHandler(msg);
                    break;
                case API.RequestTransferCoinTag:
                    Log.d("TransferCoinTag", "請求轉移點數");
                    requestTransferCoinHandler(msg);
                    break;
                case API.SwapApproveTag:
                    Log.d("SwapApproveTag", "授權合約移轉資金");
                    requestExchangeCoinHandler(msg);
                    break;
                case API.QueryCollectActivityListTag:
                    Log.d("QueryActivityListTag", "查詢累計活動列表");
                    queryActivityListHandler(msg);
                    break;
                case API.QueryCollectActivityDetailTag:
                    Log.d("QueryActivityDetailTag", "查詢詳細累計活動");
                    queryActivityDetailHandler(msg);
                    break;
                case API.QueryRedeemActivityListTag:
                    Log.d("QueryActivityListTag", "查詢兌點活動列表");
                    queryActivityListHandler(msg);
                    break;
                case API.QueryRedeemActivityDetailTag:
                    Log.d("QueryActivityDetailTag", "查詢詳細兌點活動");
                    queryActivityDetailHandler(msg);
                    break;
                default:
                    break;
            }
        }
    };
}
