/*
 * Turns each ExchangeRecord into one list row that shows the date and the two sides of a swap.
 * getCount and getItem treat a null list as empty. getView inflates a row and its ViewHolder only
 * when there is no view to recycle, and otherwise reads the holder from the tag. It then always
 * overwrites every field, so reused rows never show stale data. The token given up is shown with a
 * leading "- " and the token received with a leading "+ ".
 */
package com.example.stephan.ideasethereum.membercenter.demorecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.database.ExchangeRecord;

import io.realm.RealmList;

public class DemoExchangeRecordListviewAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Same list object that the fragment took from the Record, so edits to it show up on the next
     * redraw.
     */
    private RealmList<ExchangeRecord> mExchangeRecordList;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public DemoExchangeRecordListviewAdapter(Context context, RealmList<ExchangeRecord> items) {
        mContext = context;
        mExchangeRecordList = items;
    }

    @Override
    public int getCount() {
        return mExchangeRecordList == null ? 0 : mExchangeRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mExchangeRecordList == null ? null : mExchangeRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in the tag; later calls with
        // this view only read the tag back.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_demo_exchange_record_item, null);
            viewHolder.mTime = (TextView)convertView.findViewById(R.id.id_time);
            viewHolder.mFromTokenName = (TextView)convertView.findViewById(R.id.id_from_tokenname);
            viewHolder.mFromBalance = (TextView)convertView.findViewById(R.id.id_from_balance);
                viewHolder.mToTokenName = (TextView)convertView.findViewById(R.id.id_to_tokenname);
                viewHolder.mToBalance = (TextView)convertView.findViewById(R.id.id_to_balance);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // assign data to view
        viewHolder.mTime.setText(mExchangeRecordList.get(position).mDateStr);
        viewHolder.mFromTokenName.setText(mExchangeRecordList.get(position).mFromTokenName);
        viewHolder.mFromBalance.setText("- "+String.valueOf(mExchangeRecordList.get(position).mFromTokenBalance));
        viewHolder.mToTokenName.setText(mExchangeRecordList.get(position).mToTokenName);
        viewHolder.mToBalance.setText("+ "+String.valueOf(mExchangeRecordList.get(position).mToTokenBalance));

        return convertView;
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView mTime;
        TextView mFromTokenName;
        TextView mFromBalance;
        TextView mToTokenName;
        TextView mToBalance;
    }
}
