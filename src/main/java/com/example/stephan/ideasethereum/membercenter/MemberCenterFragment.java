/*
 * Shows the member center as a list of two single-line entries. Tapping an entry replaces the
 * shared fragment container with either the exchange record screen or the account QR code screen,
 * pushing a back stack entry. initDatas must fill mItems before initListView hands it to
 * MemberCenterListViewAdapter. onResume sets the action bar title on whichever of the two known
 * host activities is present.
 */
package com.example.stephan.ideasethereum.membercenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.membercenter.exchangerecord.MyExchangeRecordFragment;
import com.example.stephan.ideasethereum.membercenter.myqrcode.MyAccountQRFragment;
import com.example.stephan.ideasethereum.test.MainMemberCenterActivity;

import java.util.ArrayList;

public class MemberCenterFragment extends Fragment {
    private View mRootView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ListView mListView;
    private MemberCenterListViewAdapter mAdapter;
    private ArrayList<MemberCenterItemObj> mItems;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_member_center,container,false);
        mContext = getActivity();
        // Calls getSupportFragmentManager on the value returned by getActivity(), so the host must
        // be a support-library activity.
        mFragmentManager = getActivity().getSupportFragmentManager();
        initDatas();
        initListView();
        Log.d("MemberCenterFragment","onCreateView");
        return mRootView;
    }

    // init item datas
    private void initDatas(){
        mItems = new ArrayList<>();
        // Both entries use the Single type with an empty value, so the adapter draws them with its
        // single-name layout.
        mItems.add(new MemberCenterItemObj("我的紀錄","",MemberCenterItemObj.ListViewItemType.Single));
        mItems.add(new MemberCenterItemObj("我的帳戶QR Code","",MemberCenterItemObj.ListViewItemType.Single));
    }

    // init listview datas
    private void initListView(){
        mListView = (ListView)mRootView.findViewById(R.id.listview);
        mAdapter = new MemberCenterListViewAdapter(mContext,mItems);
        mListView.setAdapter(mAdapter);
        // do somethings while item click
        /**
         * case 0 : exchange record
         * case 1 : my account qrcode
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d("onItemClick",String.valueOf(position));
                Fragment selected = null;
                // Positions follow the order in which initDatas adds entries. Adding or reordering
                // items there requires matching cases here.
                switch (position){
                    case 0 :
                        selected = new MyExchangeRecordFragment();
                        break;
                    case 1 :
                        selected = new MyAccountQRFragment();
                        break;
                    default:
                        break;
                }
                // Each tap adds a back stack entry named after the chosen fragment's class, so
                // Back returns to this list.
                mFragmentManager
                        .beginTransaction()
                        .replace(R.id.id_fragment_container,selected)
                        .addToBackStack(selected.getClass().getName())
                        .commit();
            }
        });
    }

    /* show backarrow or not */
    public void shouldDisplayHomeUp(){
        // Only turns the up arrow off, and only when the back stack is empty; it never turns it
        // on. The host must be TabNaviDrawerActivity for the cast to succeed.
        if(getFragmentManager().getBackStackEntryCount()==0){
            ((TabNaviDrawerActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onResume() {
        // The host is checked for MainMemberCenterActivity first. Any other host is cast to
        // TabNaviDrawerActivity, which throws ClassCastException if it is neither.
        super.onResume();
        // set action bar title
        if (getActivity() instanceof MainMemberCenterActivity) {
            ((MainMemberCenterActivity)getActivity()).setActionBarTitle(getString(R.string.member_center));
        } else {
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.member_center));
        }
    }
}
