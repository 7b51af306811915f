/*
 * Builds the point exchange history screen: onCreateView inflates the layout, initData fills a
 * flat list with hard-coded sample data, and initView binds it to
 * MyPointExchangeRecordListviewAdapter. Month-label Strings become section headers, and the
 * POINT_EXCHANGE Transactions after each one are that month's rows. Because the adapter keeps the
 * mDatas reference, initData has to run before initView.
 */
package com.example.stephan.ideasethereum.membercenter.exchangerecord;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.stephan.ideasethereum.Currency;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.membercenter.MyPointsObj;

import java.util.ArrayList;

public class MyPointExchangeRecordFragment extends Fragment {

    private View rootView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ListView mListView;
    private MyPointExchangeRecordListviewAdapter mAdapter;
    private ArrayList<Object> mDatas;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mypoint_exchange_record, container, false);
        // The host must be TabNaviDrawerActivity, or the cast throws ClassCastException. The
        // activity serves as the Context for inflating rows.
        mContext = ((TabNaviDrawerActivity) getActivity());
        initData();
        initView();
        return rootView;
    }

    private void initData() {
        // A new list is created on every onCreateView, so recreating the view never stacks
        // duplicate entries.
        mDatas = new ArrayList<>();
        //test
        mDatas.add("四月份");
        // Amounts are kept as strings, and the adapter only checks their first character. So
        // "-182" and "-24" keep the default colour, while "18232" or "2" are highlighted.
        mDatas.add(new Transaction(Transaction.Type.POINT_EXCHANGE, "2日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "-182"),
                new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.POINT_EXCHANGE, "12日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "-24"),
                new MyPointsObj(Currency.RIPPLE.drawable_id, Currency.RIPPLE.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.POINT_EXCHANGE, "16日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "18232"),
                new MyPointsObj(Currency.BITCOIN.drawable_id, Currency.BITCOIN.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.POINT_EXCHANGE, "22日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "1852"),
                new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "2000")));
        // Entries are shown in insertion order, so each header must be added before the rows it
        // labels.
        mDatas.add("五月份");
        mDatas.add(new Transaction(Transaction.Type.POINT_EXCHANGE, "2日", new MyPointsObj(Currency.BITCOIN.drawable_id, Currency.BONUS.name, "182"),
                new MyPointsObj(Currency.RIPPLE.drawable_id, Currency.RIPPLE.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.POINT_EXCHANGE, "6日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "-182"),
                new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.POINT_EXCHANGE, "19日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "55582"),
                new MyPointsObj(Currency.BITCOIN.drawable_id, Currency.BITCOIN.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.POINT_EXCHANGE, "22日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "2"),
                new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "2000")));
    }

    private void initView() {
        mListView = ((ListView) rootView.findViewById(R.id.id_listview));
        mAdapter = new MyPointExchangeRecordListviewAdapter(mContext, mDatas);
        // setAdapter starts the first getCount and getView pass over the list.
        mListView.setAdapter(mAdapter);
    }
}
