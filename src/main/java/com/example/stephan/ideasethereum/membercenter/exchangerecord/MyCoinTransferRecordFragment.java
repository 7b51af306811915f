/*
 * Builds the coin transfer history screen: onCreateView inflates the layout, initData fills a flat
 * list with hard-coded sample data, and initView binds it to MyCoinTransferRecordListviewAdapter.
 * Month-label Strings act as section headers, and each following COIN_TRANSFER Transaction is one
 * row under that month. initData must precede initView, since the adapter keeps the mDatas
 * reference it is given rather than building its own list.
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

public class MyCoinTransferRecordFragment extends Fragment {

    private View rootView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ListView mListView;
    private MyCoinTransferRecordListviewAdapter adapter;
    private ArrayList<Object> mDatas;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mycoin_transfer_record, container, false);
        // Casting to TabNaviDrawerActivity means this fragment can only be hosted by that
        // activity; any other host throws ClassCastException.
        mContext = ((TabNaviDrawerActivity) getActivity());
        initData();
        initView();
        return rootView;
    }

    private void initData() {
        // The list is rebuilt on every onCreateView, so returning to the fragment does not append
        // a second copy of the rows.
        mDatas = new ArrayList<>();
        //test
        mDatas.add("四月份");
        // Each row pairs two MyPointsObj built from a Currency's drawable id, its name and an
        // amount string. The adapter displays the value and title of both objects, so both need
        // them set.
        mDatas.add(new Transaction(Transaction.Type.COIN_TRANSFER, "2日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "82"),
                new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.COIN_TRANSFER, "12日", new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "24"),
                new MyPointsObj(Currency.RIPPLE.drawable_id, Currency.RIPPLE.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.COIN_TRANSFER, "18日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "18232"),
                new MyPointsObj(Currency.BITCOIN.drawable_id, Currency.BITCOIN.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.COIN_TRANSFER, "22日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "1852"),
                new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "2000")));
        // The second header string starts a new section, and the rows after it repeat the first
        // section's four entries.
        mDatas.add("五月份");
        mDatas.add(new Transaction(Transaction.Type.COIN_TRANSFER, "2日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "82"),
                new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.COIN_TRANSFER, "12日", new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "24"),
                new MyPointsObj(Currency.RIPPLE.drawable_id, Currency.RIPPLE.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.COIN_TRANSFER, "18日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "18232"),
                new MyPointsObj(Currency.BITCOIN.drawable_id, Currency.BITCOIN.name, "2000")));
        mDatas.add(new Transaction(Transaction.Type.COIN_TRANSFER, "22日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "1852"),
                new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "2000")));
    }

    private void initView() {
        mListView = ((ListView) rootView.findViewById(R.id.id_listview));
        adapter = new MyCoinTransferRecordListviewAdapter(mContext, mDatas);
        mListView.setAdapter(adapter);
    }
}
