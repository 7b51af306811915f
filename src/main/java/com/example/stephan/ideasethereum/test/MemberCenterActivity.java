/*
 * Shows the member-center menu as a ListView of five fixed rows under a custom toolbar. onCreate
 * builds the rows, binds the list, then sets up the toolbar. initListView needs mItems to be
 * filled first. Row taps are only logged with their position and open nothing.
 */
package com.example.stephan.ideasethereum.test;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.membercenter.MemberCenterItemObj;
import com.example.stephan.ideasethereum.membercenter.MemberCenterListViewAdapter;

import java.util.ArrayList;

public class MemberCenterActivity extends AppCompatActivity {

    private Context mContext;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ListView mListView;
    private MemberCenterListViewAdapter mAdapter;
    private ArrayList<MemberCenterItemObj> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);

        // Kept so the anonymous listener code and the adapter can use the activity as a Context.
        mContext = this;

        initDatas();
        initListView();
        initToolbar();
    }

    /**
     * Rows appear in this order. Only the first has a value text. Labels are literals rather than
     * string resources.
     */
    private void initDatas() {
        // Row order fixes tap positions 0 to 4, from points (0) to key reset (4).
        mItems = new ArrayList<>();
        mItems.add(new MemberCenterItemObj("我的點數", "1000點", MemberCenterItemObj.ListViewItemType.TowLine));
        mItems.add(new MemberCenterItemObj("我的關注", "", MemberCenterItemObj.ListViewItemType.Single));
        mItems.add(new MemberCenterItemObj("兌換紀錄", "", MemberCenterItemObj.ListViewItemType.Single));
        mItems.add(new MemberCenterItemObj("我的帳戶QR Code", "", MemberCenterItemObj.ListViewItemType.Single));
        mItems.add(new MemberCenterItemObj("金鑰重設", "", MemberCenterItemObj.ListViewItemType.Single));
    }

    private void initToolbar() {
        // Looks up R.id.toolbar in activity_member_center, a different id from the id_toolbar used
        // by MainMemberCenterActivity's layout.
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbarTitle = (TextView)mToolbar.findViewById(R.id.id_title);
        setSupportActionBar(mToolbar);

        // Hides the default title so only the custom TextView shows, with the member_center string
        // set on the next line.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.member_center));
    }

    private void initListView() {
        mListView = (ListView)findViewById(R.id.listview);
        mAdapter = new MemberCenterListViewAdapter(mContext, mItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only logs the tapped position; no screen opens from here.
                Log.d("onItemClick", String.valueOf(position));
            }
        });
    }

    private void initFragment() {

    }
}
