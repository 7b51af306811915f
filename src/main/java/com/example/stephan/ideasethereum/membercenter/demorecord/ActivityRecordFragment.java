/*
 * Shows the stored activity records in a scrolling list. onCreateView inflates the layout and
 * opens the default Realm, then initData reads the activity list from the first stored Record, and
 * initView hands that list to an ActivityRecordListviewAdapter on the layout's ListView. The Realm
 * stays open as long as the view exists, because the adapter reads the RealmList each time a row
 * is drawn, and onDestroyView closes it.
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
import com.example.stephan.ideasethereum.database.ActivityRecord;
import com.example.stephan.ideasethereum.database.Record;

import io.realm.Realm;
import io.realm.RealmList;

public class ActivityRecordFragment extends Fragment {
    private Context mContext;
    private View rootView;
    private FragmentManager mFragmentManager;
    private ListView mListView;
    private ActivityRecordListviewAdapter mAdapter;
    private Realm mRealm;
    /**
     * Realm-backed list taken from the Record, so it is read through mRealm and used only while
     * that instance is open.
     */
    private RealmList<ActivityRecord> mActivityRecordList;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mycoin_exchange_record, container, false);
        mContext = getActivity();
        // Must run before initData, which queries through this instance.
        mRealm = Realm.getDefaultInstance();
        initData();
        initView();
        return rootView;
    }

    private void initData() {
        // Uses whichever Record findFirst returns, and keeps a reference to its activity list
        // field.
        Record mRecord = mRealm.where(Record.class).findFirst();
        mActivityRecordList = mRecord.mActivityRecordList;
    }

    private void initView() {
        mListView = (ListView)rootView.findViewById(R.id.id_listview);
        mAdapter = new ActivityRecordListviewAdapter(mContext,mActivityRecordList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onCreateView, so each created view pairs one open with one
        // close.
        mRealm.close();
    }
}
