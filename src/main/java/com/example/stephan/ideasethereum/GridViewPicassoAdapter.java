/*
 * Turns a list of ActiveObj into grid cells built in code. Each cell is a vertical LinearLayout
 * with a 120 dp picture above a title line. A new cell stores a ViewHolder as its tag, and a
 * recycled cell reads it back instead of building its children again. Both branches of getView
 * then set the picture, title and heart again from the item at that position, so a reused cell
 * does not keep the previous item's content.
 */
package com.example.stephan.ideasethereum;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Activity grid: each ActiveObj carries "activeImgUrl", "activeTitle" and "isJoin" as JSON values.
 * A cell shows the picture, then the title with a filled or empty heart for isJoin.
 */
public class GridViewPicassoAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ActiveObj> mItems;

    public GridViewPicassoAdapter(Context context, ArrayList<ActiveObj> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return mItems == null ? 0 : mItems.size();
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
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            viewHolder.mImageView = new ImageView(mContext);
            // Converts 120 dp to pixels, and the cast truncates. At density 2.0 this gives 240 px;
            // at 1.33 it gives 159.6, which becomes 159.
            int height = (int) (120 * mContext.getResources().getDisplayMetrics().density);
            cell.addView(viewHolder.mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            viewHolder.mTitleTextView = new TextView(mContext);
            viewHolder.mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
            cell.addView(viewHolder.mTitleTextView);
            convertView = cell;
            // The tag is the only link from a recycled cell to its children. The else branch casts
            // it back, so any convertView passed in must have been built by this adapter.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ActiveObj obj = mItems.get(position);
        // fit() sizes the download to the image view's 120 dp-high box, and centerCrop fills that
        // box by trimming whichever side overflows. A missing "activeImgUrl" falls back to null
        // rather than to an empty string.
        Picasso.get().load(obj.optString("activeImgUrl", null)).fit().centerCrop().into(viewHolder.mImageView);
        viewHolder.mTitleTextView.setText(obj.optString("activeTitle"));
        // The heart goes in the end (right) compound-drawable slot, and 0 clears the other three
        // slots. It is set on every bind, so a recycled cell drops the heart of the item it showed
        // before.
        viewHolder.mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                obj.optBoolean("isJoin") ? R.drawable.ic_like_selected : R.drawable.ic_like_default, 0);
        return convertView;
    }

    /**
     * Keeps the two children of one cell so that getView can bind them without searching the view
     * hierarchy.
     */
    static class ViewHolder {
        ImageView mImageView;
        TextView mTitleTextView;
    }
}
