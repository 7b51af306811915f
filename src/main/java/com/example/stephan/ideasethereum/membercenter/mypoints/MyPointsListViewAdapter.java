/*
 * Binds MyPointsObj items to list rows built in code. Each row is a horizontal LinearLayout
 * holding a fixed square icon, a title that takes the leftover width, and a value at the end. A
 * new row keeps its children in a ViewHolder tag, and a recycled row reuses that holder. Every
 * bind sets the icon, title and value again, so nothing carries over from the item the row showed
 * before.
 */
package com.example.stephan.ideasethereum.membercenter.mypoints;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.stephan.ideasethereum.membercenter.MyPointsObj;

import java.util.ArrayList;

/**
 * One row per currency: icon, name, and the balance at the right.
 */
public class MyPointsListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MyPointsObj> mItems;

    public MyPointsListViewAdapter(Context context, ArrayList<MyPointsObj> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // The list must not be null, and its size is the row count.
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // These paddings are raw pixels (32 px at the sides, 16 px top and bottom) whatever
            // the screen density.
            row.setPadding(32, 16, 32, 16);
            // Converts 40 dp to pixels, truncated. At density 3.0 the icon is 120 × 120 px.
            int iconSize = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            viewHolder.mIconImageView = new ImageView(mContext);
            row.addView(viewHolder.mIconImageView, new LinearLayout.LayoutParams(iconSize, iconSize));
            viewHolder.mTitleTextView = new TextView(mContext);
            viewHolder.mTitleTextView.setPadding(32, 0, 0, 0);
            // A width of 0 with weight 1 gives the title all the space left after the icon and the
            // value. This pushes the value to the right edge, and a long title shrinks its own
            // space rather than the balance's.
            row.addView(viewHolder.mTitleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            viewHolder.mValueTextView = new TextView(mContext);
            row.addView(viewHolder.mValueTextView);
            convertView = row;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyPointsObj obj = mItems.get(position);
        // An object built with a resource id shows that; one built with a drawable shows the drawable.
        if (obj.getDrawableId() != 0) {
            viewHolder.mIconImageView.setImageResource(obj.getDrawableId());
        } else {
            // If this drawable is null, the icon of a recycled row is cleared instead of showing
            // the previous item's icon.
            viewHolder.mIconImageView.setImageDrawable(obj.getmIcon());
        }
        viewHolder.mTitleTextView.setText(obj.getmTitle());
        viewHolder.mValueTextView.setText(obj.getmValue());
        return convertView;
    }

    static class ViewHolder {
        ImageView mIconImageView;
        TextView mTitleTextView;
        TextView mValueTextView;
    }
}
