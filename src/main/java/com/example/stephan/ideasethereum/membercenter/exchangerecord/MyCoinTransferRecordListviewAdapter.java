/*
 * Adapts a flat list of month-label Strings and Transaction records to a ListView. Headers use the
 * shared header layout, and transactions use a layout showing a date plus a value and currency for
 * both sides of the transfer. getItemViewType picks the layout, and getView inflates a new row or
 * reuses convertView, caching its child TextViews in a view holder kept as a keyed tag. No
 * colouring is applied, so recycled rows need no reset beyond their text.
 */
package com.example.stephan.ideasethereum.membercenter.exchangerecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

import java.util.ArrayList;

public class MyCoinTransferRecordListviewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Object> mItems;
    /**
     * Values 0 and 1 fit the range [0, getViewTypeCount()) that ListView requires for view types.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;

    public MyCoinTransferRecordListviewAdapter(Context context, ArrayList<Object> data) {
        this.mContext = context;
        this.mItems = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem likewise returns null rather than throwing.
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
        // Each entry is classified by its runtime class, so the fragment's list order alone
        // decides where headers appear.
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
                // The header layout is shared with the other record lists, but the tag key is
                // specific to this adapter.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_myexchange_record_header, null);
                viewHolder.mMonth = (TextView) convertView.findViewById(R.id.id_header);
                convertView.setTag(R.id.MY_Coin_Transfer_Record_Listview_HEADER, viewHolder);
            } else {
                viewHolder = ((ViewHolderHeader) convertView.getTag(R.id.MY_Coin_Transfer_Record_Listview_HEADER));
            }
            viewHolder.mMonth.setText((String) mItems.get(position));
        } else if (type == TYPE_ITEM) {
            ViewHolderItem viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolderItem();
                // Views are looked up once here; recycled rows reuse them through the holder
                // instead of calling findViewById again.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mycoin_transfer_record_item, null);
                viewHolder.mDate = ((TextView) convertView.findViewById(R.id.id_date_textview));
                viewHolder.mDivider = convertView.findViewById(R.id.id_divider);
                viewHolder.mExchangeDestinationValue = (TextView) convertView.findViewById(R.id.id_destination_value);
                viewHolder.mExchangeDestinationCurrency = (TextView) convertView.findViewById(R.id.id_destination_currency);
                viewHolder.mExchangeResourceValue = (TextView) convertView.findViewById(R.id.id_resource_value);
                viewHolder.mExchangeResourceCurrency = (TextView) convertView.findViewById(R.id.id_resource_currency);
                convertView.setTag(R.id.MY_Coin_Transfer_Record_Listview_ITEM, viewHolder);
            } else {
                viewHolder = ((ViewHolderItem) convertView.getTag(R.id.MY_Coin_Transfer_Record_Listview_ITEM));
            }
            // The cast holds because TYPE_ITEM is returned only for Transaction entries.
            Transaction obj = (Transaction) mItems.get(position);
            viewHolder.mDate.setText(obj.getmDate());
            // All four texts are overwritten on every bind, which keeps a recycled row from
            // showing the previous transaction's values.
            viewHolder.mExchangeDestinationValue.setText(obj.getmDestinationObj().getmValue());
            viewHolder.mExchangeDestinationCurrency.setText(obj.getmDestinationObj().getmTitle());
            viewHolder.mExchangeResourceValue.setText(obj.getmResourceObj().getmValue());
            viewHolder.mExchangeResourceCurrency.setText(obj.getmResourceObj().getmTitle());
        }
        return convertView;
    }

    public static class ViewHolderHeader {
        TextView mMonth;
    }

    public static class ViewHolderItem {
        TextView mDate;
        TextView mExchangeResourceCurrency;
        TextView mExchangeResourceValue;
        TextView mExchangeDestinationValue;
        TextView mExchangeDestinationCurrency;
        View mDivider;
    }
}
