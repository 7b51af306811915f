/*
 * Shows a list of point activities, either collection or redemption, chosen by the integer
 * "FragmentType" argument, with a search bar above the list. onCreateView builds the search bar
 * and RecyclerView, then sends a list query through BigTokenHelper; the request body carries
 * device preferences and the rounded current location. Replies come back through onResponse, which
 * branches on the reply's "tag": list replies refill mItems in place, and detail replies open
 * DemoActiveDetailFragment. Tapping an item sends a detail query for that activity's id. onResume
 * sets the title and, on first run, creates a Record in Realm; the Realm opened in onCreateView is
 * closed in onDestroyView.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.example.stephan.ideasethereum.ActiveObj;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;
import com.example.stephan.ideasethereum.database.Record;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.MyPreferences;

/**
 * Acts as three listeners at once: item clicks from the adapter, attention changes from the detail
 * fragment, and network results from BigTokenHelper.
 */
public class DemoActiviteFragment extends Fragment implements DemoRecycleViewAdapter.RecyclerViewItemClickener, DemoActiveDetailFragment.OnActiveAttentionListener, BigTokenHelper.OnRequestCompletedListener{
    private String TAG = DemoActiviteFragment.class.getSimpleName();

    View mRootView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private RecyclerView mRecyclerView;
    DemoRecycleViewAdapter mAdapter;
    /**
     * A single list instance that is handed to the adapter in initView; updateActivityDatas clears
     * and refills it instead of replacing it, so the adapter keeps showing this same list.
     */
    private ArrayList<BasicActiviteObj> mItems;
    private ArrayList<ActiveTypeSuggestion> mSuggestionItems;
    private FloatingSearchView mSearchView;
    /**
     * The last submitted or chosen query. An empty string means none; when it is not empty,
     * onFocus puts it back into the search field and onFocusCleared shows it as the bar title.
     */
    private String mLastQuery = "";
    /**
     * Chooses the suggestion colours in onBindSuggestion; false gives black text with a grey
     * highlight.
     */
    boolean mIsDarkSearchTheme = false;
    /**
     * Selects the JSON list key, the request id key and the action bar title; it stays 0 when the
     * fragment has no arguments.
     */
    int mFragmentType;

    /**
     * SharedPreferences file that holds the "init" flag read by isDatabaseInitialized.
     */
    private static String PREFS_NAME = "BigToken";

    /**
     * Opened each time the view is created and closed in onDestroyView; only initDatabaseStruct
     * writes through it.
     */
    private Realm mRealm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_demo_activite, container, false);
        mContext = (TabNaviDrawerActivity)getActivity();

        if(getArguments() != null){
            mFragmentType = getArguments().getInt("FragmentType");
        }
        setHasOptionsMenu(true);
        // Order matters: mItems must exist before initView passes it to the adapter, and the
        // adapter must exist before any list reply calls notifyDataSetChanged on it.
        mRealm = Realm.getDefaultInstance();
        mItems = new ArrayList<>();
        initView();
        initDatas();

        // The activity's own manager is used, so the detail fragment replaces the activity-level
        // container rather than a child of this fragment.
        mFragmentManager = ((TabNaviDrawerActivity)getActivity()).getSupportFragmentManager();

        return mRootView;
    }

    /**
     * Sends the list query with this fragment as the listener; the result arrives later in
     * onResponse or onErrorResponse.
     */
    private void initDatas(){
        BigTokenHelper.queryActivityList((Activity)mContext, getRequestBodyObj(),
                mFragmentType, this);
    }

    /**
     * Returns a fixed collection-list reply parsed from a literal, with the
     * result/collectActivityList shape that updateActivityDatas reads, or null if parsing fails.
     */
    private JSONObject getTestCollectionDatas(){
        JSONObject jsonObject = null;
        try {

            String _content = "{\"result\":{\"totalCollectActivity\":1,\"categoryId\":\"3y\",\"categoryName\":\"食\",\"keyword\":\"\",\"collectActivityList\":[{\"collectActId\":\"86\",\"activityName\":\"testaaa\",\"activityNo\":\"CA94802191\",\"issueAmount\":10,\"remainTimes\":10,\"startDate\":\"20180820\",\"endDate\":\"20180907\",\"mainPhoto\":{\"description\":\"art-supplies-1324034拷貝.jpg\",\"src\":\"/file/show/6p?photoSize=\"}}]},\"response\":{\"success\":true,\"msg\":\"Success\",\"debugMsg\":\"\",\"apiLogId\":379,\"errorCode\":0}}";
            jsonObject = new JSONObject(_content); // response data
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same idea for a redemption-list reply, where the entries sit under
     * result.redeemActivityList.
     */
    private JSONObject getTestRedeemDatas(){
        JSONObject jsonObject = null;
        try {

            String _content = "{\"result\":{\"totalRedeemActivity\":1,\"categoryId\":null,\"categoryName\":\"\",\"keyword\":null,\"redeemActivityList\":[{\"redeemActId\":\"eR\",\"activityName\":\"一起喝一杯\",\"activityNo\":\"RA05982633\",\"deductAmount\":10,\"remainTimes\":0,\"startDate\":\"20180911\",\"endDate\":\"20181006\",\"mainPhoto\":{\"description\":\"zebra-658765.jpg\",\"src\":\"/file/show/4p?photoSize=\"}}]},\"response\":{\"success\":true,\"msg\":\"Success\",\"debugMsg\":\"\",\"apiLogId\":159,\"errorCode\":0}}";
            jsonObject = new JSONObject(_content); // response data
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns a fixed collection-detail reply whose result object has the shape toDetailFragmen
     * passes to DetailActiviteObj; null if parsing fails.
     */
    private JSONObject getTestCollectionDetailDatas(){
        JSONObject jsonObject = null;
        try {

            String _content = "{\"result\":{\"collectActId\":\"86\",\"activityName\":\"台中美食大召集\",\"activityNo\":\"CA71073817\",\"issueAmount\":5,\"remainTimes\":1000,\"startDate\":\"20180906\",\"endDate\":\"20181005\",\"mainPhoto\":{\"description\":\"cooking-1013455_1920.jpg\",\"src\":\"/file/show/6p?photoSize=\"},\"brief\":\"台中商圈美食大召集\",\"description\":\"<p>台中美食大召集，集點換好康</p>\",\"constrain\":\"美食攝取過量，本單位概不負責\",\"storeList\":[{\"storeId\":\"Qn\",\"storeAccountCode\":\"ST08586419\",\"storeName\":\"測試店家A\",\"address\":\"測試市測試區測試路1號\",\"phone\":null},{\"storeId\":\"B3\",\"storeAccountCode\":\"ST10256082\",\"storeName\":\"測試店家B\",\"address\":\"測試市測試區測試路2號\",\"phone\":\"00-00000000\"},{\"storeId\":\"gn\",\"storeAccountCode\":\"ST84152379\",\"storeName\":\"測試店家C\",\"address\":null,\"phone\":null},{\"storeId\":\"Nm\",\"storeAccountCode\":\"ST26234401\",\"storeName\":\"測試店家D\",\"address\":null,\"phone\":null}]},\"response\":{\"success\":true,\"msg\":\"Success\",\"debugMsg\":\"\",\"apiLogId\":176,\"errorCode\":0}}";
            jsonObject = new JSONObject(_content); // response data
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The list is cleared before parsing, so a JSONException part way through leaves only the
     * entries added so far and skips the adapter notify.
     */
    private void updateActivityDatas(JSONObject jobj){
        JSONArray resultListArray = null;
        try {
            mItems.clear();
            JSONObject _result = jobj.getJSONObject("result");
            // The returned value is discarded; the call only makes a reply without a
            // "categoryName" key throw and abort the update.
            _result.getString("categoryName");
            // Collection screens read "collectActivityList" and redemption screens read
            // "redeemActivityList"; the two reply types do not share a key.
            if(mFragmentType == ActiveObj.Active.CumulativePointsType){
                resultListArray = _result.getJSONArray("collectActivityList");
            }else if(mFragmentType == ActiveObj.Active.ExchangePointsType){
                resultListArray = _result.getJSONArray("redeemActivityList");
            }

            // Each array element becomes one BasicActiviteObj that is told the fragment type, so
            // it can pick the matching id field.
            for(int i=0; i< resultListArray.length(); i++){
                BasicActiviteObj obj = new BasicActiviteObj(resultListArray.getJSONObject(i), mFragmentType);
                mItems.add(obj);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"basic":{os, appName, appVersion, deviceId, lang, latitude, longitude}} from stored
     * preferences and the activity's current location. appVersion is stored as an int; the
     * coordinates are strings. Returns null if any put fails.
     */
    private JSONObject getRequestBodyObj(){
        JSONObject jsonObjBody = new JSONObject();
        JSONObject jsonObjBasic = new JSONObject();
        try {
            jsonObjBasic.put("os", MyPreferences.getInstance(mContext).getStrings("os", mContext));
            jsonObjBasic.put("appName", MyPreferences.getInstance(mContext).getStrings("appName", mContext));
            jsonObjBasic.put("appVersion", MyPreferences.getInstance(mContext).getInt("appVersion", mContext));
            jsonObjBasic.put("deviceId", MyPreferences.getInstance(mContext).getStrings("deviceId", mContext));
            jsonObjBasic.put("lang", MyPreferences.getInstance(mContext).getStrings("lang", mContext));
            // %.2f rounds to two decimals, so 24.14767 becomes "24.15", with a point in every
            // locale.
            String latitude = String.format(Locale.US, "%.2f", ((TabNaviDrawerActivity)getActivity()).getCurrentLocation().getLatitude());
            String longitude = String.format(Locale.US, "%.2f", ((TabNaviDrawerActivity)getActivity()).getCurrentLocation().getLongitude());
            jsonObjBasic.put("latitude", latitude);
            jsonObjBasic.put("longitude", longitude);
            jsonObjBody.put("basic", jsonObjBasic);
            Log.d(TAG, "RequestBodyObj : " + jsonObjBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObjBody = null;
        }
        return jsonObjBody;
    }

    /**
     * Adds a "request" object to the basic body. For example, actId "86" on a collection screen
     * gives {"basic":{...},"request":{"collectActId":"86"}}, and on a redemption screen the key is
     * "redeemActId". Any other fragment type leaves "request" empty. Returns null on
     * JSONException.
     */
    private JSONObject getRequestBodyObj(String actId) {
        JSONObject jsonObjBody = null;
        try{
            jsonObjBody = getRequestBodyObj();
            JSONObject request = new JSONObject();
            if(mFragmentType == ActiveObj.Active.CumulativePointsType){
                request.put("collectActId", actId);
            }else if(mFragmentType == ActiveObj.Active.ExchangePointsType){
                request.put("redeemActId", actId);
            }
            jsonObjBody.put("request", request);
            return jsonObjBody;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private void initView(){
        // The search view is wired up before the list, and the adapter gets this fragment as its
        // click listener, which routes taps to onItemClick.
        setupFloatingSearch();

        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.id_recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //adapter
        mAdapter = new DemoRecycleViewAdapter(mContext, mItems, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Registers six callbacks, all defined as the anonymous-class fields below, so they must be
     * initialised before this runs; field initialisers make sure of that.
     */
    private void setupFloatingSearch(){
        mSearchView = (FloatingSearchView)mRootView.findViewById(R.id.id_search);
        mSearchView.setOnQueryChangeListener(mOnQueryChangeListener);
        mSearchView.setOnSearchListener(mSearchListener);
        mSearchView.setOnFocusChangeListener(mOnFocusChangeListener);
        mSearchView.setOnBindSuggestionCallback(mOnBindSuggestionCallback);
        mSearchView.setOnSuggestionsListHeightChanged(mOnSuggestionsListHeightChanged);
        mSearchView.setOnClearSearchActionListener(mOnClearSearchActionListener);

    }

    /**
     * When a non-empty query is cleared this only logs. Any other change shows and at once hides
     * the progress indicator, and no search or filtering happens here.
     */
    private FloatingSearchView.OnQueryChangeListener mOnQueryChangeListener = new FloatingSearchView.OnQueryChangeListener() {
        @Override
        public void onSearchTextChanged(String oldQuery, String newQuery) {
            Log.d(TAG, "onSearchTextChanged()");
            if (!oldQuery.equals("") && newQuery.equals("")) {
                Log.d(TAG, "oldQuery : "+oldQuery+" /  "+newQuery);
            } else {
                mSearchView.showProgress();
                mSearchView.hideProgress();
            }
        }
    };

    private FloatingSearchView.OnFocusChangeListener mOnFocusChangeListener = new FloatingSearchView.OnFocusChangeListener() {
        @Override
        public void onFocus() {
            // A fresh list of category suggestions is swapped in on every focus, so the
            // suggestions do not depend on what was typed.
            mSearchView.swapSuggestions(getSuggestionList());
            Log.d(TAG, "onFocus()");
            if(!mLastQuery.equals("")){
                mSearchView.setSearchText(mLastQuery);
            }

        }

        @Override
        public void onFocusCleared() {
            mSearchView.setSearchBarTitle(mLastQuery);
            Log.d(TAG, "onFocusCleared()");
        }
    };

    /**
     * The cast holds because the only list handed to swapSuggestions comes from getSuggestionList.
     */
    private SearchSuggestionsAdapter.OnBindSuggestionCallback mOnBindSuggestionCallback = new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
        @Override
        public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition) {
            Log.d(TAG, "onBindSuggestion !!");
            ActiveTypeSuggestion activeTypeSuggestion = (ActiveTypeSuggestion)item;
            String textColor = mIsDarkSearchTheme ? "#ffffff" : "#000000";
            String textLight = mIsDarkSearchTheme ? "#bfbfbf" : "#787878";
            leftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), activeTypeSuggestion.getIconId(), null));
            textView.setTextColor(Color.parseColor(textColor));
            // highlight the typed query literally, not as a regex
            String text = activeTypeSuggestion.getBody()
                    .replaceFirst(Pattern.quote(mSearchView.getQuery()),
                            Matcher.quoteReplacement("<font color=\"" + textLight + "\">" + mSearchView.getQuery() + "</font>"));
            textView.setText(Html.fromHtml(text));
        }
    };

    private FloatingSearchView.OnSuggestionsListHeightChanged mOnSuggestionsListHeightChanged = new FloatingSearchView.OnSuggestionsListHeightChanged() {
        @Override
        public void onSuggestionsListHeightChanged(float newHeight) {
            Log.d(TAG, "onSuggestionsListHeightChanged()");
            // Moves the RecyclerView down by the new suggestion list height, so the list stays
            // below the expanded suggestions instead of under them.
            mRecyclerView.setTranslationY(newHeight);
        }
    };

    private FloatingSearchView.OnClearSearchActionListener mOnClearSearchActionListener = new FloatingSearchView.OnClearSearchActionListener() {
        @Override
        public void onClearSearchClicked() {
            Log.d(TAG, "onClearSearchClicked()");
            // Resetting to "" stops onFocus from putting the cleared text back.
            mLastQuery = "";
        }
    };
    /**
     * Both paths only record the query in mLastQuery; nothing here filters mItems or sends a
     * request.
     */
    private FloatingSearchView.OnSearchListener mSearchListener = new FloatingSearchView.OnSearchListener() {
        @Override
        public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            Log.d(TAG, "onSuggestionClicked()");
            mLastQuery = searchSuggestion.getBody();
        }

        @Override
        public void onSearchAction(String currentQuery) {
            Log.d(TAG, "onSearchAction()");
            mLastQuery = currentQuery;
        }
    };

    /**
     * Builds six fixed category suggestions, each tagged with the current fragment type and an
     * icon resource; a new list is made on every call.
     */
    private ArrayList<ActiveTypeSuggestion> getSuggestionList(){
        ArrayList<ActiveTypeSuggestion> suggestionList = new ArrayList<>();
        suggestionList.add(new ActiveTypeSuggestion(mFragmentType, "美食類", R.drawable.ic_food));
        suggestionList.add(new ActiveTypeSuggestion(mFragmentType, "服飾類", R.drawable.ic_cloth));
        suggestionList.add(new ActiveTypeSuggestion(mFragmentType, "生活類", R.drawable.ic_living));
        suggestionList.add(new ActiveTypeSuggestion(mFragmentType, "交通類", R.drawable.ic_transportation));
        suggestionList.add(new ActiveTypeSuggestion(mFragmentType, "教育類", R.drawable.ic_education));
        suggestionList.add(new ActiveTypeSuggestion(mFragmentType, "娛樂類", R.drawable.ic_entertainment));

        return suggestionList;
    }

    /**
     * Wraps the reply's result in a parcelable DetailActiviteObj and passes it under "detailObj"
     * with the fragment type under "type". It registers this fragment as the attention listener
     * and replaces the container. Because the transaction goes on the back stack, Back returns to
     * this list. A reply without "result" throws, is printed, and nothing opens.
     */
    private void toDetailFragmen(JSONObject jobj){
        JSONObject _result = null;
        try {
            _result = jobj.getJSONObject("result");

            DetailActiviteObj detailActiviteObj = new DetailActiviteObj(_result, mFragmentType);
            Bundle bundle = new Bundle();
            bundle.putParcelable("detailObj", detailActiviteObj);

            bundle.putInt("type", mFragmentType);
            final DemoActiveDetailFragment selectedFragment = new DemoActiveDetailFragment();
            selectedFragment.setArguments(bundle);
            selectedFragment.setActiveAttentionListener(this);

            mFragmentManager.beginTransaction().replace(R.id.id_fragment_container, selectedFragment)
                    .addToBackStack(selectedFragment.getClass().getName()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives true only when the "init" key exists and holds true; a missing key or a stored false
     * gives false. The starting value of true is overwritten in every branch.
     */
    private boolean isDatabaseInitialized(){
        boolean isInit = true;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, mContext.MODE_PRIVATE);
        if (settings.contains("init")) {
            Log.d("Pref", "exist");
            if(settings.getBoolean("init", false)){
                isInit = true;
            }else isInit = false;
        } else {
            Log.d("Pref", "null");
            isInit = false;
        }
        return isInit;
    }

    /**
     * Creates one empty Record inside a Realm transaction, and only then sets the flag. commit()
     * writes it at once, so the next onResume sees the flag and skips this step; if the Realm
     * write throws, the flag stays unset.
     */
    private void initDatabaseStruct(){
        mRealm.beginTransaction();
        mRealm.createObject(Record.class);
        mRealm.commitTransaction();

        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, mContext.MODE_PRIVATE);
        settings.edit().putBoolean("init", true).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        //初始化标题
        if(mFragmentType == ActiveObj.Active.CumulativePointsType){
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.cumulative_points));
        }else if(mFragmentType == ActiveObj.Active.ExchangePointsType){
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.exchange_points));
        }

        // Runs on every resume, but because of the preference flag the Record is created only once
        // per app data store.
        if(!isDatabaseInitialized()){
            Log.d("onResume", "exit false");
            initDatabaseStruct();
        }else{
            Log.d("onResume", "exit true");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onCreateView, so each getDefaultInstance call there is
        // matched by one close.
        mRealm.close();
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.d(TAG, "Position : "+position);
        // The position indexes mItems, the same list the adapter shows, so it picks the tapped
        // activity's id.
        JSONObject jsonObject = getRequestBodyObj(mItems.get(position).getActId());
        Log.d(TAG, jsonObject.toString());
        // The detail reply comes back in onResponse under a detail tag and is passed to
        // toDetailFragmen.
        BigTokenHelper.queryActivityDetail((Activity)mContext, jsonObject, mFragmentType, this);
    }

    @Override
    public void stateChange(int position, boolean isChecked) {
        // Only logs the change reported by the detail fragment; the list is not updated.
        Log.d(TAG, "stateChange From ActiveDetailFragment : "+position);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d(TAG, "QueryCollectActivity : "+response.toString());
        try {
            // Branches on an integer "tag" in the reply. Collection and redemption tags share the
            // same handling, and each known tag closes the progress dialog before handling the
            // reply. Unknown tags, or a reply without "tag", which throws here, leave the dialog
            // open.
            switch(response.getInt("tag")){
                case BigTokenHelper.API.QueryCollectActivityListTag: // activity list
                    BigTokenHelper.closeDialog();
                    updateActivityDatas(response);
                    break;
                case BigTokenHelper.API.QueryCollectActivityDetailTag: // activity detail
                    BigTokenHelper.closeDialog();
                    toDetailFragmen(response);
                    break;
                case BigTokenHelper.API.QueryRedeemActivityListTag: // activity list
                    BigTokenHelper.closeDialog();
                    updateActivityDatas(response);
                    break;
                case BigTokenHelper.API.QueryRedeemActivityDetailTag: // activity detail
                    BigTokenHelper.closeDialog();
                    toDetailFragmen(response);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {
        // Closes the dialog and logs the error; mItems and the screen stay as they were.
        BigTokenHelper.closeDialog();
        Log.d(TAG, volleyError.toString());
    }

    /**
     * Builds a redemption-detail reply by hand in the same result/response layout as the parsed
     * fixtures, but with the amounts and codes stored as strings. Returns null if any put fails.
     */
    private JSONObject getTestRedeemActivityDetailResponse(){
        JSONObject jsonReponse = new JSONObject();
        try {
            JSONObject jsonResult = new JSONObject();

            jsonResult.put("redeemActId", "k2");
            jsonResult.put("activityName", "保留");
            jsonResult.put("activityNo", "RA85664600");
            jsonResult.put("deductAmount", "10");
            jsonResult.put("remainTimes", "0");
            jsonResult.put("startDate", "20180801");
            jsonResult.put("endDate", "20180904");
            jsonResult.put("brief", "string");
            jsonResult.put("description", "string");
            jsonResult.put("constrains", "string");

            JSONObject jsonMainPhoto = new JSONObject();
            jsonMainPhoto.put("description", "string");
            jsonMainPhoto.put("src", "/file/show/6p?photoSize=");

            JSONArray jsonArrayStoreList = new JSONArray();
            JSONObject jsonObjSubItem = new JSONObject();
            jsonObjSubItem.put("storeId", "WA");
            jsonObjSubItem.put("storeAccountCode", "ST21986653");
            jsonObjSubItem.put("storeName", "喝多多飲料店");
            jsonObjSubItem.put("address", "string");
            jsonObjSubItem.put("phone", "string");
            jsonArrayStoreList.put(jsonObjSubItem);

            jsonResult.put("mainPhoto", jsonMainPhoto);
            jsonResult.put("storeList", jsonArrayStoreList);

            JSONObject jsonObjResp = new JSONObject();
            jsonObjResp.put("success", true);
            jsonObjResp.put("msg", "Success");
            jsonObjResp.put("debugMsg", "");
            jsonObjResp.put("apiLogId", "76");
            jsonObjResp.put("errorCode", "0");

            jsonReponse.put("result", jsonResult);
            jsonReponse.put("response", jsonObjResp);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonReponse = null;
        }

        return jsonReponse;
    }
}
