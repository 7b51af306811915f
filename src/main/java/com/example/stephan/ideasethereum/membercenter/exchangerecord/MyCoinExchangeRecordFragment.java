/*
 * Builds a coin exchange history screen: onCreateView inflates the layout, initData fills a flat
 * list with hard-coded sample rows, and initView hands that list to
 * MyCoinExchangeRecordListviewAdapter on the ListView. The list mixes month-label Strings, which
 * the adapter draws as section headers, with COIN_EXCHANGE Transaction objects, which it draws as
 * record rows, so insertion order is display order. initData must run before initView because the
 * adapter is constructed with the mDatas reference.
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

public class MyCoinExchangeRecordFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ListView mListView;
    private MyCoinExchangeRecordListviewAdapter mAdapter;
    private ArrayList<Object> mDatas;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mycoin_exchange_record, container, false);
        // The host activity is cast to TabNaviDrawerActivity, so attaching this fragment to any
        // other activity throws ClassCastException. The result is kept only as the Context the
        // adapter inflates rows with.
        mContext = ((TabNaviDrawerActivity) getActivity());
        initData();
        initView();
        return rootView;
    }

    private void initData() {
        // A fresh list is built on every onCreateView, so recreating the view does not duplicate
        // rows.
        mDatas = new ArrayList<>();
        //test
        mDatas.add("四月份");
        // Amounts are kept as strings, not numbers, and the adapter only checks their first
        // character. A value like "-182" keeps the default colours, and one like "2938" is
        // highlighted.
        mDatas.add(new Transaction(Transaction.Type.COIN_EXCHANGE, "2日", new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "-182"),
                new MyPointsObj("fe827d99277d999ssfff37s")));
        mDatas.add(new Transaction(Transaction.Type.COIN_EXCHANGE, "12日", new MyPointsObj(Currency.BITCOIN.drawable_id, Currency.BITCOIN.name, "2938"),
                new MyPointsObj("kdue77ww88277636888s8626546764")));
        mDatas.add(new Transaction(Transaction.Type.COIN_EXCHANGE, "16日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "-82"),
                new MyPointsObj("sie738465d99d84w77d763s")));
        mDatas.add("五月份");
        mDatas.add(new Transaction(Transaction.Type.COIN_EXCHANGE, "2日", new MyPointsObj(Currency.BONUS.drawable_id, Currency.BONUS.name, "63889"),
                new MyPointsObj("fe827d99277d999ssfff37s")));
        mDatas.add(new Transaction(Transaction.Type.COIN_EXCHANGE, "12日", new MyPointsObj(Currency.BITCOIN.drawable_id, Currency.BITCOIN.name, "-12"),
                new MyPointsObj("kdue77ww88277636888s862")));
        mDatas.add(new Transaction(Transaction.Type.COIN_EXCHANGE, "16日", new MyPointsObj(Currency.ETHEREUM.drawable_id, Currency.ETHEREUM.name, "182"),
                new MyPointsObj("sie738465d99d84w77d763s")));
    }

    private void initView() {
        mListView = ((ListView) rootView.findViewById(R.id.id_listview));
        mAdapter = new MyCoinExchangeRecordListviewAdapter(mContext, mDatas);
        mListView.setAdapter(mAdapter);
    }
}
