/*
 * Fetches the user's token balances through BigTokenHelper and lists them with
 * CoinExchangeNewAdapter. onCreateView first creates an empty list and starts the inquiry with
 * this fragment as the listener, then builds the adapter on that same list. When onResponse gets a
 * payload, it empties the list in place, appends each element of response.balances and tells the
 * adapter to redraw. Both callbacks call BigTokenHelper.closeDialog, and the host activity must be
 * a TabNaviDrawerActivity.
 */
package com.example.stephan.ideasethereum.exchangecoin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;
import com.example.stephan.ideasethereum.bigtokenutil.CustomVolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class for coin exchange functionality
 */
public class CoinExchangeNewFragment extends Fragment implements AdapterView.OnItemSelectedListener, BigTokenHelper.OnRequestCompletedListener{

    private String TAG = "CoinExchangeNewFragment";

    private View mRootView;
    private Context mContext;
    private FragmentManager mFragmentManager;

    private ListView mCurrencyListView;
    /**
     * Shared with mAdapter by reference, so it is only ever changed in place and never reassigned
     * after creation.
     */
    private ArrayList<JSONObject> mCurrencyListviewItems;
    private CoinExchangeNewAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_coin_exchange_new, container, false);
        mContext = (TabNaviDrawerActivity) getActivity();
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();

        // The list is created before initView so that the adapter receives a non-null list.
        initListViewDatas();
        initView();

        return mRootView;
    }

    /**
     * Initialize view components for this fragment
     */
    private void initView() {
        mCurrencyListView = (ListView) mRootView.findViewById(R.id.id_listview);
        mAdapter = new CoinExchangeNewAdapter(mContext, mCurrencyListviewItems, mFragmentManager);
        mCurrencyListView.setAdapter(mAdapter);
    }

    /**
     * Init Datas fetch for all token balances
     */
    private void initListViewDatas() {
        mCurrencyListviewItems = new ArrayList<>();

        // Passing this fragment as the listener routes the result to onResponse or
        // onErrorResponse.
        BigTokenHelper.inquirePoints((Activity) mContext, null, this);
    }

    /**
     * Update the action bar title when returning to the Fragment
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TabNaviDrawerActivity) getActivity()).setActionBarTitle(getString(R.string.coin_exchange));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Response call back for successful processing of Inquire Points
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response != null) {
                // closeDialog is called before any parsing, so it still runs if the payload later
                // fails to parse.
                BigTokenHelper.closeDialog();

                // Clears the list in place instead of replacing it, because the adapter keeps a
                // reference to this exact list object.
                if (mCurrencyListviewItems != null) mCurrencyListviewItems.removeAll(mCurrencyListviewItems);

                // Expects the shape {"response": {"balances": [ ... ]}}; each balance object is
                // stored as-is, and the adapter reads its "tokenSymbol" and "balance".
                JSONObject allBalancesObj = response.getJSONObject("response");
                JSONArray allBalancesJSONArray = allBalancesObj.getJSONArray("balances");

                for (int i = 0; i < allBalancesJSONArray.length(); i++) {
                    JSONObject balanceObj = allBalancesJSONArray.getJSONObject(i);
                    mCurrencyListviewItems.add(balanceObj);
                }

                mAdapter.notifyDataSetChanged();
            } else {
                BigTokenHelper.closeDialog();
            }

        } catch (JSONException e) {
            // If parsing fails partway, the balances appended so far remain in the list, but
            // notifyDataSetChanged is not called for them.
            e.printStackTrace();
        }
    }

    /**
     * Error call back for processing error for inquire points
     */
    @Override
    public void onErrorResponse(CustomVolleyError volleyError) {
        // On error the list keeps its previous contents.
        BigTokenHelper.closeDialog();
    }
}
