/*
 * Shows a grid of items, one per URL in TempDatas.imgUrls, and toasts the URL of the tapped item.
 * onCreateView inflates the layout, then runs initToolbar, initData and initView in that order.
 * initView relies on rootView and on the mItems list that initData fills. Any options-menu
 * selection pops the host activity's fragment back stack, and onResume sets the host's title.
 */
package com.example.stephan.ideasethereum.membercenter.myattention;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.stephan.ideasethereum.ActiveObj;
import com.example.stephan.ideasethereum.GridViewAdapter;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.TempDatas;

import java.util.ArrayList;

public class MyAttentionFragment extends Fragment implements AdapterView.OnItemClickListener{

    private View rootView;
    private Context mContext;
    private GridViewAdapter adapter;
    private ArrayList<ActiveObj> mItems;
    private FragmentManager mFragmentManager;
    private GridView mGridView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_myattention, container, false);
        // The cast requires the host to be a TabNaviDrawerActivity, and initToolbar and onResume
        // make the same cast, so any other host throws ClassCastException.
        mContext = (TabNaviDrawerActivity) getActivity();

        // Without this call the fragment gets no onOptionsItemSelected callbacks, so the up arrow
        // enabled in initToolbar would not pop the back stack.
        setHasOptionsMenu(true);

        initToolbar();
        initData();
        initView();

        return rootView;
    }
    private void initData() {
        mItems = new ArrayList<>();
        // Builds one ActiveObj per URL, setting only iconUrl and keeping array order. An empty
        // array gives an empty grid.
        for (int i = 0; i < TempDatas.imgUrls.length; i++) {
            ActiveObj mActiveObj = new ActiveObj();
            mActiveObj.iconUrl = TempDatas.imgUrls[i];
            mItems.add(mActiveObj);
        }
    }

    private void initToolbar() {
        ((TabNaviDrawerActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TabNaviDrawerActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Kept so onOptionsItemSelected can read and pop the activity's back stack.
        mFragmentManager = ((TabNaviDrawerActivity)getActivity()).getSupportFragmentManager();
    }

    private void initView() {
        mGridView = (GridView) rootView.findViewById(R.id.id_attention_gridview);
        // The adapter gets the same list, so grid position i corresponds to TempDatas.imgUrls[i].
        adapter = new GridViewAdapter(mContext, mItems, mGridView);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the class name of the fragment now in id_fragment_container, taken before the pop.
        Log.d("MyAttentionFragement",
                mFragmentManager.findFragmentById(R.id.id_fragment_container).getClass().getName());
        // Pops on every menu item, not only home.
        mFragmentManager.popBackStack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Runs on each resume, so the title is set again when this fragment returns to the front
        // after a pop.
        super.onResume();

        ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.my_attention));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes the URL array directly by position. This holds because mItems was built from
        // that array in the same order and has the same length.
        Toast.makeText(mContext, TempDatas.imgUrls[position], Toast.LENGTH_LONG).show();
    }
}
