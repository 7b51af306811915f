/*
 * Shows the activity page for one activity type, which is taken from the "FragmentType" argument.
 * The page has a points line, a search field with an icon hint, six category views and a grid of
 * activities. onCreateView builds a payload of device and location data and, for the
 * cumulative-points type, sends it to BigTokenHelper.queryActivityList. It then wires up the
 * views. A tap on a category or a grid cell replaces the fragment container with a list or detail
 * fragment and adds that fragment to the back stack. onResume sets the action bar title and
 * requests all balances. onResponse writes the TaichungCoin balance into the points text. The grid
 * adapter, both navigations and stateChange all use mItems.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.ActiveDetailFragment;
import com.example.stephan.ideasethereum.ActiveListFragment;
import com.example.stephan.ideasethereum.ActiveObj;
import com.example.stephan.ideasethereum.ItemView;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.MyPreferences;

/**
 * A simple {@link Fragment} subclass.
 */
public class ActivityFragment extends Fragment implements AdapterView.OnItemClickListener, ItemView.OnMyItemViewClickListener, BigTokenHelper.OnRequestCompletedListener, ActiveDetailFragment.OnActiveAttentionListener {

    private View mRootView;
    private Context mContext;
    private FragmentManager mFragmentManager;

    /**
     * Stays 0 when the fragment has no arguments. It selects the request, the titles and the type
     * passed on to the next fragments.
     */
    private int mFragmentType;

    ItemView mFoodItemView;
    ItemView mClothingItemView;
    ItemView mLivingItemView;
    ItemView mTransportationItemView;
    ItemView mEducationItemView;
    ItemView mEntertainmentItemView;

    EditText mSearchEditText;
    GridView mActivityListGridView;

    TextView mActiveTypeTitleTextView;

    private TextView mPointTextView;

    /**
     * Shown in the points text until a balance response replaces it.
     */
    String tmpMyPoints = "0";

    /**
     * Given to the grid adapter and put into the list and detail bundles. onItemClick and
     * stateChange index it by grid position, so its order must match the grid.
     */
    private ArrayList<ActiveObj> mItems = new ArrayList<>();
    private ActivityListGridViewAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_cumulative_points, container, false);

        // The cast throws ClassCastException unless the host is a TabNaviDrawerActivity. Later
        // code also relies on that activity for location, the action bar title and the fragment
        // manager.
        mContext = (TabNaviDrawerActivity)getActivity();

        if (getArguments() != null) {
            mFragmentType = getArguments().getInt("FragmentType");
        }

        setHasOptionsMenu(true);

        // Needs mContext, which is set above. getBasicData also reads the current location from
        // the host activity.
        initDatas();

        initView();

        //取出FragmentManager以實現Fragment切換
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();

        return mRootView;
    }


    private void initDatas() {
        // 依照activity type查詢活動的list

        JSONObject obj = new JSONObject();

        // Null if building the payload threw a JSONException; see getBasicData.
        JSONObject basicObj = getBasicData();

        try {
            obj.put("basic", basicObj);

            // Only the cumulative-points type sends a request here. The result reaches onResponse
            // or onErrorResponse through this fragment.
            if (mFragmentType == ActiveObj.Active.CumulativePointsType) {
                BigTokenHelper.queryActivityList((Activity)mContext, basicObj, mFragmentType, this);
            } else if (mFragmentType == ActiveObj.Active.ExchangePointsType) {
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the request payload from stored preferences and the host activity's current location.
     * Returns null if any put throws JSONException.
     */
    private JSONObject getBasicData() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("os", MyPreferences.getInstance(mContext).getStrings("os", mContext));
            obj.put("appName", MyPreferences.getInstance(mContext).getStrings("appName", mContext));
            obj.put("appVersion", MyPreferences.getInstance(mContext).getInt("appVersion", mContext));
            obj.put("deviceId", MyPreferences.getInstance(mContext).getStrings("deviceId", mContext));
            obj.put("lang", MyPreferences.getInstance(mContext).getStrings("lang", mContext));

            // Rounds to two decimals with a point in every locale, e.g. 24.14789 becomes "24.15".
            String lat = String.format(Locale.US, "%.2f", ((TabNaviDrawerActivity)getActivity()).getCurrentLocation().getLatitude());
            String lon = String.format(Locale.US, "%.2f", ((TabNaviDrawerActivity)getActivity()).getCurrentLocation().getLongitude());

            // Latitude and longitude are sent as strings, not numbers.
            obj.put("latitude", lat);
            obj.put("longitude", lon);
        } catch (JSONException ex) {
            ex.printStackTrace();
            obj = null;
        }
        return obj;
    }


    private void initView() {

        mPointTextView = (TextView)mRootView.findViewById(R.id.id_mypoint);
        // The text is the localized label, then tmpMyPoints ("0" at first), then the literal
        // suffix "點".
        mPointTextView.setText(mContext.getString(R.string.my_points) + tmpMyPoints + "點");


        mSearchEditText = (EditText)mRootView.findViewById(R.id.id_search);

        // The span covers only index 0 to 1, so the "_" in "_Search" is drawn as the search icon
        // and the hint reads as icon plus "Search".
        ImageSpan imageHint = new ImageSpan(mContext, R.drawable.ic_search);
        SpannableString spannableString = new SpannableString("_Search");
        spannableString.setSpan(imageHint, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSearchEditText.setHint(spannableString);

        mActiveTypeTitleTextView = (TextView)mRootView.findViewById(R.id.id_activity_title);

        // If the type matches neither constant, the title keeps the text from the layout.
        if (mFragmentType == ActiveObj.Active.CumulativePointsType) {
            mActiveTypeTitleTextView.setText(getString(R.string.activity_list_of_cumulative_points));
        } else if (mFragmentType == ActiveObj.Active.ExchangePointsType) {
            mActiveTypeTitleTextView.setText(getString(R.string.activity_list_of_exchange_points));
        }

        initActiveItemView();

        mActivityListGridView = (GridView)mRootView.findViewById(R.id.id_activity_gridview);

        mAdapter = new ActivityListGridViewAdapter(mContext, mItems);
        mActivityListGridView.setAdapter(mAdapter);
        // Grid taps go to onItemClick.
        mActivityListGridView.setOnItemClickListener(this);
    }


    /**
     * Each of the six category views reports taps to onMyItemClick, passing its own view id.
     */
    private void initActiveItemView () {
        mFoodItemView = (ItemView)mRootView.findViewById(R.id.id_food_ItemView);
        mFoodItemView.setListener(this);

        mClothingItemView = (ItemView)mRootView.findViewById(R.id.id_clothing_ItemView);
        mClothingItemView.setListener(this);

        mLivingItemView = (ItemView)mRootView.findViewById(R.id.id_living_ItemView);
        mLivingItemView.setListener(this);

        mTransportationItemView = (ItemView)mRootView.findViewById(R.id.id_transportation_ItemView);
        mTransportationItemView.setListener(this);

        mEducationItemView = (ItemView)mRootView.findViewById(R.id.id_education_ItemView);
        mEducationItemView.setListener(this);

        mEntertainmentItemView = (ItemView)mRootView.findViewById(R.id.id_entertainment_ItemView);
        mEntertainmentItemView.setListener(this);
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mItems directly, so the grid must show mItems in the same order.
        Log.d("CumulativePoints", "Choose " + position + " active!");
        Bundle bundle = new Bundle();
        bundle.putParcelable("detailObj", mItems.get(position));
        bundle.putInt("type", mFragmentType);

        ActiveDetailFragment selectedFragment = new ActiveDetailFragment();
        selectedFragment.setArguments(bundle);
        // The detail fragment reports join changes back through stateChange.
        selectedFragment.setActiveAttentionListener(this);

        // Using replace with addToBackStack lets Back return here. This fragment's view is rebuilt
        // then, so onCreateView runs again and sends its request again.
        mFragmentManager.beginTransaction().replace(R.id.id_fragment_container, selectedFragment)
                .addToBackStack(selectedFragment.getClass().getName())
                .commit();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the title is restored after returning from a list or detail
        // fragment.
        if (mFragmentType == ActiveObj.Active.CumulativePointsType) {
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.cumulative_points));
        } else if (mFragmentType == ActiveObj.Active.ExchangePointsType) {
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.exchange_points));
        }

        // Any exception from the balance request is printed and swallowed so resume continues.
        // Results arrive in onResponse.
        try {
            BigTokenHelper.TestLoadAllCurrency((Activity)mContext, null, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Every category sends the whole mItems list. Only the title differs between them.
     */
    private void toActiveListFragment(String title) {
        //先建立一個容器
        Bundle bundle = new Bundle();

        Log.d("Constraints", "toActiveListFragment : " + title);

        //將適當的型態資訊放到容器裡面
        bundle.putParcelableArrayList("obj", mItems);
        bundle.putInt("type", mFragmentType);
        bundle.putString("title", title);

        //新建立一個Fragment
        ActiveListFragment selectedFragment = new ActiveListFragment();
        //在跳到ActiveListFragment之前，先將欲傳送的資料(bundle)傳送出去，這樣下一個Fragment才能順利地收到這份訊息
        selectedFragment.setArguments(bundle);

        //將selectedFragment放到Layout
        mFragmentManager.beginTransaction().replace(R.id.id_fragment_container, selectedFragment)
                .addToBackStack(selectedFragment.getClass().getName())
                .commit();
    }


    /**
     * Item 的點擊事件
     */
    @Override
    public void onMyItemClick(int id) {
        // Maps the tapped view's id to its category title. An id not listed does nothing.
        switch (id) {
            case R.id.id_food_ItemView:
                toActiveListFragment(mContext.getString(R.string.delicious_food));
                break;
            case R.id.id_transportation_ItemView:
                toActiveListFragment(mContext.getString(R.string.transportation));
                break;
            case R.id.id_clothing_ItemView:
                toActiveListFragment(mContext.getString(R.string.clothing));
                break;
            case R.id.id_living_ItemView:
                toActiveListFragment(mContext.getString(R.string.living));
                break;
            case R.id.id_education_ItemView:
                toActiveListFragment(mContext.getString(R.string.education));
                break;
            case R.id.id_entertainment_ItemView:
                toActiveListFragment(mContext.getString(R.string.entertainment));
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("ActivityFrag", "inquirePoints response : " + response);
        // The helper's progress dialog is closed first, on both success and error.
        BigTokenHelper.closeDialog();
        // A null response is ignored and the points text is left as it is.
        if (response != null) {
            try {
                // Expects {"response": {"balances": [...]}}. A missing key throws JSONException,
                // which is caught below and leaves the text unchanged.
                JSONArray allBalancesJSONArray = response.getJSONObject("response")
                        .getJSONArray("balances");
                for (int i = 0; i < allBalancesJSONArray.length(); i++) {

                    JSONObject balance = allBalancesJSONArray.getJSONObject(i);
                    // Only entries whose tokenName is "TaichungCoin" update the text, and if
                    // several match the last one posted wins. A balance of "12" shows as "我的台中幣
                    // 12個".
                    if (balance.getString("tokenName").equals("TaichungCoin")) {
                        final String value = "我的台中幣 " + balance.getString("balance") + "個";

                        // The TextView is updated on the main thread, whichever thread delivers
                        // the response, also after this fragment has left its activity.
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPointTextView.setText(value);
                            }
                        });
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {
        // On error only the dialog closes. The points text keeps its last value.
        BigTokenHelper.closeDialog();
    }

    @Override
    public void stateChange(int position, boolean status) {
        // position must be a valid index into mItems. An index out of range throws
        // IndexOutOfBoundsException, which the JSONException catch does not handle.
        Log.d("stateChange", "From ActiveDetailFragment : " + position);
        try {
            // Stores the join flag under "isJoin" in the item at that position.
            mItems.get(position).put("isJoin", status);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Redraws the grid so the changed flag shows.
        mAdapter.notifyDataSetChanged();
    }
}
