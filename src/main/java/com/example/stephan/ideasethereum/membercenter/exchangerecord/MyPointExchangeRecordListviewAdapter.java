/*
 * Adapts a flat list of month-label Strings and Transaction records to a ListView with a header
 * layout and a point-exchange row layout. getItemViewType picks the layout, and getView inflates
 * or recycles a row and binds it through a view holder kept under a resource-id tag key. Each item
 * row shows its date, the destination title with a prefix, and the resource value with a suffix,
 * and the value's sign decides its colour.
 */
package com.example.stephan.ideasethereum.membercenter.exchangerecord;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

import java.util.ArrayList;

public class MyPointExchangeRecordListviewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Object> mItems;
    /**
     * These values must stay within [0, getViewTypeCount()), which ListView requires;
     * getViewTypeCount returns 2 for the two of them.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;

    public MyPointExchangeRecordListviewAdapter(Context context, ArrayList<Object> data) {
        this.mContext = context;
        this.mItems = data;
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only String and Transaction entries are expected, and the result tells getView which
        // holder and tag key to use.
        return mItems.get(position) instanceof String ? TYPE_HEADER : mItems.get(position) instanceof Transaction ? TYPE_ITEM : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            ViewHolderHeader viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolderHeader();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_myexchange_record_header, null);
                viewHolder.mMonth = (TextView) convertView.findViewById(R.id.id_header);
                convertView.setTag(R.id.MY_Point_Exchange_Record_Listview_HEADER, viewHolder);
            } else {
                viewHolder = ((ViewHolderHeader) convertView.getTag(R.id.MY_Point_Exchange_Record_Listview_HEADER));
            }
            viewHolder.mMonth.setText((String) mItems.get(position));
        } else if (type == TYPE_ITEM) {
            ViewHolderItem viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolderItem();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mypoint_exchange_record_item, null);
                viewHolder.mDate = ((TextView) convertView.findViewById(R.id.id_daty_textview));
                viewHolder.mDivider = convertView.findViewById(R.id.id_divider);
                viewHolder.mExchangeDestination = (TextView) convertView.findViewById(R.id.id_destination);
                viewHolder.mExchangeResource = (TextView) convertView.findViewById(R.id.id_resource);
                // The colours are captured before any setTextColor call, so they hold the layout's
                // own colours, which the else branch restores on reuse.
                viewHolder.mDefaultResourceColors = viewHolder.mExchangeResource.getTextColors();
                convertView.setTag(R.id.MY_Point_Exchange_Record_Listview_ITEM, viewHolder);
            } else {
                viewHolder = ((ViewHolderItem) convertView.getTag(R.id.MY_Point_Exchange_Record_Listview_ITEM));
            }
            Transaction obj = (Transaction) mItems.get(position);
            viewHolder.mDate.setText(obj.getmDate());
            // Example: a destination titled with a currency name becomes "兌換" followed by that
            // name, and a resource value "-24" becomes "-24點".
            viewHolder.mExchangeDestination.setText("兌換" + obj.getmDestinationObj().getmTitle());
            viewHolder.mExchangeResource.setText(obj.getmResourceObj().getmValue() + "點");
            // amounts without a leading minus sign are highlighted
            if (obj.getmResourceObj().getmValue().charAt(0) != '-') {
                viewHolder.mExchangeResource.setTextColor(mContext.getColor(R.color.colorPrimary));
            } else {
                viewHolder.mExchangeResource.setTextColor(viewHolder.mDefaultResourceColors);
            }
        }
        return convertView;
    }

    public static class ViewHolderHeader {
        TextView mMonth;
    }

    public static class ViewHolderItem {
        TextView mDate;
        TextView mExchangeResource;
        TextView mExchangeDestination;
        View mDivider;
        ColorStateList mDefaultResourceColors;
    }
}
