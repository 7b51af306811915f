/*
 * Shows the stored exchange records in a list. onCreateView inflates the layout and opens the
 * default Realm, then initData takes the exchange list from the first stored Record, and initView
 * attaches a DemoExchangeRecordListviewAdapter over that list to the layout's ListView. The
 * adapter reads the Realm-backed list every time it draws a row, so the Realm is kept open until
 * onDestroyView closes it.
 */
package com.example.stephan.ideasethereum.membercenter.demorecord;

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

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.database.ExchangeRecord;
import com.example.stephan.ideasethereum.database.Record;

import io.realm.Realm;
import io.realm.RealmList;

public class DemoExchangeRecordFragment extends Fragment {
    private Context mContext;
    private View rootView;
    private FragmentManager mFragmentManager;
    private  ListView mListView;
    private  DemoExchangeRecordListviewAdapter mAdapter;
    private Realm mRealm;
    /**
     * Realm-backed list taken from the Record and shared with the adapter, so it is used only
     * while mRealm is open.
     */
    private RealmList<ExchangeRecord> mExchangeRecordList;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mycoin_exchange_record, container, false);
        mContext = getActivity();
        // Has to be opened before initData runs its query.
        mRealm = Realm.getDefaultInstance();
        initData();
        initView();
        return rootView;
    }

    private void initData() {
        // Uses whichever Record findFirst returns; only its exchange list field is kept.
        Record mRecord = mRealm.where(Record.class).findFirst();
        mExchangeRecordList = mRecord.mExchangeRecordList;
    }

    private void initView() {
        mListView = (ListView)rootView.findViewById(R.id.id_listview);
        mAdapter = new DemoExchangeRecordListviewAdapter(mContext,mExchangeRecordList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onCreateView, so each open has a matching close for every
        // created view.
        mRealm.close();
    }

}
