/*
 * Adapts the list of MemberCenterItemObj to a ListView using two row layouts. getItemViewType
 * picks between them from each item's type. getViewTypeCount tells ListView there are two kinds of
 * rows, so a recycled view passed to getView always matches the layout for that position. Each
 * layout keeps its own view holder stored under its own tag key.
 */
package com.example.stephan.ideasethereum.membercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

import java.util.ArrayList;

/**
 * hold two listview layout
 * one for Single item
 * another for one to one item
 */
public class MemberCenterListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MemberCenterItemObj> mItems;

    /**
     * These values must lie in 0 to getViewTypeCount() - 1, because ListView uses them as indexes
     * into its per-type recycled-view pools.
     */
    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;

    public MemberCenterListViewAdapter(Context context,ArrayList<MemberCenterItemObj> items){
        mContext = context;
        // Keeps the caller's list rather than a copy, so changes made through addItem are seen by
        // the fragment that owns the list.
        mItems = items;
    }

    public void addItem(MemberCenterItemObj obj){
        mItems.add(obj);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids change when items are inserted before a row.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Single maps to TYPE_1. Every other value, including unknown ones, maps to TYPE_2.
        return mItems.get(position).getType()==MemberCenterItemObj.ListViewItemType.Single?TYPE_1:TYPE_2;
    }

    // two item view type
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (TYPE_1 and TYPE_2).
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        if(type==TYPE_1) {
            ViewHolderType1 viewHolder;
            if (view == null) {
                viewHolder = new ViewHolderType1();
                view = LayoutInflater.from(mContext).inflate(R.layout.member_center_item_type1,null);
                viewHolder.mNameTextView = (TextView)view.findViewById(R.id.nameTextView);
                // A keyed tag needs an id resource as its key. The holder is read back with the
                // same key when the view is recycled.
                view.setTag(R.id.Member_Center_Listview_type1,viewHolder); // set tag for convertview
            } else {
                viewHolder = (ViewHolderType1) view.getTag(R.id.Member_Center_Listview_type1);
            }
            viewHolder.mNameTextView.setText(mItems.get(i).getName());
        }else {
            ViewHolderType2 viewHolder;
            if(view==null){
                viewHolder = new ViewHolderType2();
                view = LayoutInflater.from(mContext).inflate(R.layout.member_center_item_type2,null);
                viewHolder.mNameTextView = (TextView)view.findViewById(R.id.nameTextView);
                viewHolder.mValueTextView = (TextView)view.findViewById(R.id.valueTextView);
                view.setTag(R.id.Member_Center_Listview_type2,viewHolder);
            }else{
                // The cast holds because ListView only recycles views of the same view type into
                // this branch.
                viewHolder = (ViewHolderType2)view.getTag(R.id.Member_Center_Listview_type2);
            }
            viewHolder.mNameTextView.setText(mItems.get(i).getName());
            viewHolder.mValueTextView.setText(mItems.get(i).getValue());
        }
        return view;
    }

    // for holding type1 layout component
    static class ViewHolderType1{
        TextView mNameTextView;
    }

    // for holding type2 layout component
    static class ViewHolderType2{
        TextView mNameTextView;
        TextView mValueTextView;
    }
}
