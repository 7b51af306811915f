package com.example.stephan.ideasethereum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Image grid: one square cell per ActiveObj, showing the picture at its iconUrl.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActiveObj> mItems;
    private GridView mGridView;

    public GridViewAdapter(Context context, List<ActiveObj> items, GridView gridView) {
        mContext = context;
        mItems = items;
        mGridView = gridView;
    }

    @Override
    public int getCount() {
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
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
        }
        // The cell is as tall as the grid's column is wide, so the picture is cropped to a square.
        imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, mGridView.getColumnWidth()));
        Picasso.get().load(mItems.get(position).iconUrl).fit().centerCrop().into(imageView);
        return imageView;
    }
}
