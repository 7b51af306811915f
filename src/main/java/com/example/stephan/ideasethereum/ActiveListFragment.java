/*
 * Lists activities in a grid and opens the detail page for the one tapped. onCreateView reads the
 * list, the action bar title and the active type from its arguments, and initView hands the list
 * to ActivityListGridViewAdapter. onItemClick builds the arguments for ActiveDetailFragment and
 * swaps it into the fragment container.
 */
package com.example.stephan.ideasethereum;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.stephan.ideasethereum.activitypage.ActivityListGridViewAdapter;

import java.util.ArrayList;

public class ActiveListFragment extends Fragment implements AdapterView.OnItemClickListener {

        /* Custom Params */
        private View mRootView;
        private GridView mActiveListGridView;
        private Context mContext;
        private FragmentManager mFragmentManager;
        private ActivityListGridViewAdapter mAdapter;
        /**
         * Shared by the adapter and onItemClick, which indexes it by grid position, so a tapped
         * cell maps to the same item.
         */
        private ArrayList<ActiveObj> mItems;
        private String mTitle;
        /**
         * Passed unchanged to the detail page, where it chooses the button action and the titles.
         */
        private int mActiveType;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            mRootView = inflater.inflate(R.layout.fragment_active_list, container, false);
            mContext = (TabNaviDrawerActivity)getActivity();
            setHasOptionsMenu(true);

            /* 取值 */
            mItems = (ArrayList<ActiveObj>)getArguments().getSerializable("obj");
            mTitle = getArguments().getString("title");
            mActiveType = getArguments().getInt("type");
            mFragmentManager = ((TabNaviDrawerActivity)getActivity()).getSupportFragmentManager();

            /* 初始化 */
            initView();

            return mRootView;
        }

        private void initView() {
            /*--- initialize view ---*/
            /* 活動列表 */
            mActiveListGridView = (GridView) mRootView.findViewById(R.id.id_gridview);
            mAdapter = new ActivityListGridViewAdapter(mContext, mItems);
            mActiveListGridView.setAdapter(mAdapter);
            mActiveListGridView.setOnItemClickListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(mTitle);
        }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Log.d("ActiveDetailFragment","Choose " + position + " active!");
            /* 進入活動詳情頁 */
            Bundle bundle = new Bundle();
            // "detailObj" and "type" are the keys that ActiveDetailFragment.onCreateView reads.
            bundle.putParcelable("detailObj", mItems.get(position));
            bundle.putInt("type", mActiveType);
            ActiveDetailFragment selectedFragment = new ActiveDetailFragment();
            selectedFragment.setArguments(bundle);
            // replace plus addToBackStack lets Back pop the detail page and bring this list back;
            // the entry is named after the detail fragment's class.
            mFragmentManager.beginTransaction().replace(R.id.id_fragment_container,selectedFragment)
                    .addToBackStack(selectedFragment.getClass().getName())
                    .commit();
    }
}
