/*
 * Builds the home screen: an advertisement slider on a ViewPager with a TabLayout dot indicator,
 * above a grid of activities. onCreateView fills both data lists from TempDatas before initView
 * builds the adapters, because each adapter is handed the list itself. Tapping a grid cell swaps
 * in an ActiveDetailFragment and registers this fragment as its listener. Through stateChange, the
 * detail screen writes a new isJoin value back into the same ActiveObj, then the grid is redrawn.
 */
package com.example.stephan.ideasethereum.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.stephan.ideasethereum.ActiveDetailFragment;
import com.example.stephan.ideasethereum.ActiveObj;
import com.example.stephan.ideasethereum.GridViewPicassoAdapter;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.TempDatas;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import util.MyPreferences;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, ActiveDetailFragment.OnActiveAttentionListener{
    private View mRootView; // for findViewById
    private Context mContext; // for everything
    private FragmentManager mFragmentManager; // for switching fragment
    private ViewPager mAdViewPager;
    private TabLayout mIndicator;
    private GridView mGridview;
    // Data Source
    private ArrayList<JSONObject> mAdItems;
    /**
     * One ActiveObj per TempDatas.imgUrls entry, in array order. The grid adapter reads this same
     * list, so list index equals grid position, which onItemClick and stateChange rely on.
     */
    private ArrayList<ActiveObj> mAcitveItems;
    private GridViewPicassoAdapter mActiveAdapter; // notify data
    // attention listener
    private ActiveDetailFragment.OnActiveAttentionListener mActiveAttentionListener;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_home, container, false);
    // Both casts throw ClassCastException if the fragment is hosted by any activity other than
    // TabNaviDrawerActivity.
    mContext = (TabNaviDrawerActivity)getActivity();
    mFragmentManager = ((TabNaviDrawerActivity)getActivity()).getSupportFragmentManager();
    // The two init calls must run before initView, since the adapters there are constructed with
    // mAdItems and mAcitveItems.
    initAdDatas();
    initActiveDatas();
    initView();
    return mRootView;
  }

  // get basic parameters
  private JSONObject getBasicData(){
      // Reads os, appName, appVersion and lang from MyPreferences and adds fixed deviceId and
      // coordinate strings. If any put throws JSONException, the method returns null instead of a
      // partial object, so a caller must check for null.
      JSONObject jsonObject = new JSONObject();
      try {
          jsonObject.put("os",MyPreferences.getInstance(mContext).getStrings("os",mContext));
          jsonObject.put("appName",MyPreferences.getInstance(mContext).getStrings("appName",mContext));
          jsonObject.put("appVersion",MyPreferences.getInstance(mContext).getInt("appVersion",mContext));
          jsonObject.put("deviceId","02750963");
          jsonObject.put("lang",MyPreferences.getInstance(mContext).getStrings("lang",mContext));
          jsonObject.put("latitude","24.25");
          jsonObject.put("longitude","124.25");

      }catch (JSONException e){
          e.printStackTrace();
          jsonObject = null;
      }
      return jsonObject;
  }

  private void initAdDatas(){
    // Four entries, each with an AdImgUrl and an AdContent key for HomeAdSliderAdapter. If a put
    // fails, the entries already added stay in the list.
    mAdItems = new ArrayList<>();
    try{
      // Temp Datas
        JSONObject obj1 = new JSONObject();
        obj1.put("AdImgUrl","http://pic.58pic.com/58pic/13/71/30/15r58PIChmX_1024.jpg");
        obj1.put("AdContent",TempDatas.adTmpContent);
        mAdItems.add(obj1);
        JSONObject obj2 = new JSONObject();
        obj2.put("AdImgUrl","http://scimg.jb51.net/allimg/150629/14-1506291A242927.jpg");
        obj2.put("AdContent",TempDatas.adTmpContent);
        mAdItems.add(obj2);
        JSONObject obj3 = new JSONObject();
        obj3.put("AdImgUrl","http://img1.3lian.com/2015/a1/46/d/198.jpg");
        obj3.put("AdContent",TempDatas.activeTmpContent);
        mAdItems.add(obj3);
        JSONObject obj4 = new JSONObject();
        obj4.put("AdImgUrl", "http://pic.58pic.com/58pic/13/87/72/73t58PICjpT_1024.jpg");
        obj4.put("AdContent",TempDatas.activeTmpContent);
        mAdItems.add(obj4);
    }catch (JSONException ex){
      ex.printStackTrace();
    }
  }

  
  private void initActiveDatas(){
    try{
        mAcitveItems = new ArrayList<>();
        // The loop indexes activeTitle, activeIsAttention, activeIsJoin and activeType with the
        // same i as imgUrls. If any of them is shorter, the broad catch below swallows the
        // out-of-bounds error and the grid shows only the items built so far.
        for(int i=0;i<TempDatas.imgUrls.length;i++){
          ActiveObj obj = new ActiveObj();
          obj.put("activeImgUrl",TempDatas.imgUrls[i]);
          obj.put("activeTitle",TempDatas.activeTitle[i]);
          obj.put("activeContent",TempDatas.activeTmpContent);
          obj.put("isAttention",TempDatas.activeIsAttention[i]);
          obj.put("isJoin",TempDatas.activeIsJoin[i]);
          obj.put("activeType",TempDatas.activeType[i]);
          mAcitveItems.add(obj);
        }
    }catch (Exception e){
      e.printStackTrace();
    }

  }

  private void initView(){
    mAdViewPager = (ViewPager)mRootView.findViewById(R.id.id_viewpager);
    mAdViewPager.setAdapter(new HomeAdSliderAdapter(mContext,mAdItems));
    mIndicator = (TabLayout)mRootView.findViewById(R.id.id_indicator);
    // Passing true makes the TabLayout rebuild its tabs when the pager adapter's data changes,
    // giving one indicator tab per ad page.
    mIndicator.setupWithViewPager(mAdViewPager,true);
    mGridview = (GridView)mRootView.findViewById(R.id.id_gridview);
    mActiveAdapter = new GridViewPicassoAdapter(mContext,mAcitveItems);
    mGridview.setAdapter(mActiveAdapter);
    mGridview.setOnItemClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // set action bar title
    ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.main_page));
  }

  // to replace another fragment to show active detail
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
      int type = 0;
      try {
          // If activeType is missing or not an int, type stays 0 and the detail screen still
          // opens.
          type = mAcitveItems.get(position).getInt("activeType");
      }catch (JSONException ex){
          ex.printStackTrace();
      }
      Bundle bundle = new Bundle();
      // The position is passed along so ActiveDetailFragment can report back through stateChange
      // with the same index into mAcitveItems.
      bundle.putParcelable("detailObj",mAcitveItems.get(position));
      bundle.putInt("type",type);
      bundle.putInt("position",position);
      ActiveDetailFragment activieDetailFragment = new ActiveDetailFragment();
      activieDetailFragment.setArguments(bundle);
      activieDetailFragment.setActiveAttentionListener(this);
      // Replacing the container and adding the transaction to the back stack lets Back return to
      // this grid. onResume then runs again and resets the title.
      mFragmentManager.beginTransaction()
              .replace(R.id.id_fragment_container,activieDetailFragment)
              .addToBackStack(activieDetailFragment.getClass().getName())
              .commit();
  }

  // listener's callback
  @Override
  public void stateChange(int position, boolean status) {
      Log.d("onStateChange","From ActiveDetailFragment : "+position);
      try {
          // Updates the shared ActiveObj in place. Because the adapter holds this same list,
          // notifyDataSetChanged is enough to redraw the cell. Only isJoin is changed here.
          mAcitveItems.get(position).put("isJoin",status);
      }catch (JSONException ex){
          ex.printStackTrace();
      }
      mActiveAdapter.notifyDataSetChanged();
  }
}
