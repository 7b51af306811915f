/*
 * Adapts a flat list of month-label Strings and Transaction records to a ListView with two row
 * layouts. getItemViewType classifies each entry, and getView inflates or recycles the matching
 * layout and fills it through a view holder stored as a keyed tag. Item rows colour their amount
 * by its sign. The list is the reference the caller passed in, so its contents and order come
 * straight from the fragment.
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

public class MyCoinExchangeRecordListviewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Object> mItems;
    /**
     * TYPE_HEADER and TYPE_ITEM must stay 0 and 1, because ListView requires view types to lie in
     * [0, getViewTypeCount()) and getViewTypeCount returns 2.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;

    public MyCoinExchangeRecordListviewAdapter(Context context, ArrayList<Object> data) {
        this.mContext = context;
        this.mItems = data;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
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
        // Strings become headers and Transactions become items. ListView only passes back a
        // convertView of the same type, so getView can trust the tag it reads from it.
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
                // The holder is stored under a resource-id key distinct from the item key, so
                // header and item tags cannot be confused on a view.
                convertView.setTag(R.id.MY_Coin_Exchange_Record_Listview_HEADER, viewHolder);
            } else {
                viewHolder = ((ViewHolderHeader) convertView.getTag(R.id.MY_Coin_Exchange_Record_Listview_HEADER));
            }
            viewHolder.mMonth.setText((String) mItems.get(position));
        } else if (type == TYPE_ITEM) {
            ViewHolderItem viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolderItem();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mycoin_exchange_record_item, null);
                viewHolder.mDate = ((TextView) convertView.findViewById(R.id.id_date_textview));
                viewHolder.mDivider = convertView.findViewById(R.id.id_divider);
                viewHolder.mExchangeDestinationAddress = (TextView) convertView.findViewById(R.id.id_destination);
                viewHolder.mExchangeResourceValue = (TextView) convertView.findViewById(R.id.id_destination_value);
                viewHolder.mExchangeResourceCurrency = (TextView) convertView.findViewById(R.id.id_resource_currency);
                // The original text colours are captured once, when the row is created and before
                // any highlight is applied, so the else branch below can restore them on a
                // recycled row.
                viewHolder.mDefaultValueColors = viewHolder.mExchangeResourceValue.getTextColors();
                viewHolder.mDefaultCurrencyColors = viewHolder.mExchangeResourceCurrency.getTextColors();
                convertView.setTag(R.id.MY_Coin_Exchange_Record_Listview_ITEM, viewHolder);
            } else {
                viewHolder = ((ViewHolderItem) convertView.getTag(R.id.MY_Coin_Exchange_Record_Listview_ITEM));
            }
            Transaction obj = (Transaction) mItems.get(position);
            viewHolder.mDate.setText(obj.getmDate());
            viewHolder.mExchangeDestinationAddress.setText(obj.getmDestinationObj().getmAddress());
            String value = obj.getmResourceObj().getmValue();
            viewHolder.mExchangeResourceValue.setText(value);
            viewHolder.mExchangeResourceCurrency.setText(obj.getmResourceObj().getmTitle());
            // amounts without a leading minus sign are highlighted
            if (value.charAt(0) != '-') {
                viewHolder.mExchangeResourceValue.setTextColor(mContext.getColor(R.color.colorPrimary));
                viewHolder.mExchangeResourceCurrency.setTextColor(mContext.getColor(R.color.colorPrimary));
            } else {
                viewHolder.mExchangeResourceValue.setTextColor(viewHolder.mDefaultValueColors);
                viewHolder.mExchangeResourceCurrency.setTextColor(viewHolder.mDefaultCurrencyColors);
            }
        }
        return convertView;
    }

    public static class ViewHolderHeader {
        TextView mMonth;
    }

    public static class ViewHolderItem {
        TextView mDate;
        TextView mExchangeDestinationAddress;
        TextView mExchangeResourceValue;
        TextView mExchangeResourceCurrency;
        View mDivider;
        ColorStateList mDefaultValueColors;
        ColorStateList mDefaultCurrencyColors;
    }
}
