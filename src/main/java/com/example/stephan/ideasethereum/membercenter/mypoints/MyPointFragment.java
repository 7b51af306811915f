/*
 * Lists four currency balances in a ListView below a header row. The balances are fixed strings
 * built in initData. onCreateView runs initToolbar, initData and initView in order, so the adapter
 * is created over a filled list. Any options-menu selection pops the host's back stack, and
 * onResume sets the host title.
 */
package com.example.stephan.ideasethereum.membercenter.mypoints;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.stephan.ideasethereum.Currency;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.membercenter.MyPointsObj;

import java.util.ArrayList;

public class MyPointFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ListView mListView;
    private MyPointsListViewAdapter adapter;
    private ArrayList<MyPointsObj> mDatas;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mypoint, container, false);
        // Casting requires a TabNaviDrawerActivity host, as initToolbar and onResume also assume.
        mContext = (TabNaviDrawerActivity) getActivity();
        // Needed for onOptionsItemSelected to be called. Unlike MyAttentionFragment, initToolbar
        // does not enable the up arrow here.
        setHasOptionsMenu(true);

        initToolbar();
        initData();
        initView();

        return rootView;
    }

    private void initData() {
        mDatas = new ArrayList<>();
        // Four rows in fixed order: BONUS, BITCOIN, RIPPLE, ETHEREUM. Each takes its icon id and
        // name from the Currency constant, with the amount passed as a string.
        mDatas.add(new MyPointsObj(Currency.BONUS.drawable_id,
                Currency.BONUS.name, "100"));
        mDatas.add(new MyPointsObj(Currency.BITCOIN.drawable_id,
                Currency.BITCOIN.name, "9527"));
        mDatas.add(new MyPointsObj(Currency.RIPPLE.drawable_id,
                Currency.RIPPLE.name, "2828100"));
        mDatas.add(new MyPointsObj(Currency.ETHEREUM.drawable_id,
                Currency.ETHEREUM.name, "80000"));
    }

    private void initToolbar() {
        // Only fetches the fragment manager. The action bar's up and home display is left as the
        // host set it.
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();
    }

    private void initView() {
        mListView = (ListView) rootView.findViewById(R.id.id_mypoint_listview);

        // Inflated with a null parent, so layout params on the header's root element are not
        // applied.
        View mListviewHeader = LayoutInflater.from(mContext).inflate(R.layout.fragment_mypoint_listview_header, null);

        adapter = new MyPointsListViewAdapter(mContext, mDatas);
        // The header sits at list position 0, which shifts adapter rows to positions 1 to 4.
        mListView.addHeaderView(mListviewHeader);
        mListView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("MyPointFragment", mFragmentManager.findFragmentById(R.id.id_fragment_container).getClass().getName());
        // Every menu selection pops one back-stack entry.
        mFragmentManager.popBackStack();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        // Restores this screen's title each time it comes back to the front.
        super.onResume();

        ((TabNaviDrawerActivity) getActivity()).setActionBarTitle(getString(R.string.my_points));
    }
}
