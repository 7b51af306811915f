/*
 * Turns each TransferRecord into one list row with the date, receiving address, token name and an
 * outgoing balance. getCount and getItem treat a null list as empty. getView builds a row and its
 * ViewHolder only when there is no view to recycle, and otherwise takes the holder from the tag.
 * Every field is rewritten on each call, so a recycled row shows only the current record.
 */
package com.example.stephan.ideasethereum.membercenter.demorecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.database.TransferRecord;

import io.realm.RealmList;

public class DemoTransferRecordListviewAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * The fragment's list is shared by reference, so rows reflect the record's contents at draw
     * time.
     */
    private RealmList<TransferRecord> mTransferRecordList;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public DemoTransferRecordListviewAdapter(Context context, RealmList<TransferRecord> mTransferRecordList) {
        mContext = context;
        this.mTransferRecordList = mTransferRecordList;
    }

    @Override
    public int getCount() {
        return mTransferRecordList == null ? 0 : mTransferRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTransferRecordList == null ? null : mTransferRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row; recycled rows reuse the holder stored
        // by setTag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_demo_transfer_record_item, null);
            viewHolder.mTime = (TextView)convertView.findViewById(R.id.id_time);
            viewHolder.mReceiver = (TextView)convertView.findViewById(R.id.id_receiver);
            viewHolder.mTokenName = (TextView)convertView.findViewById(R.id.id_title1);
            viewHolder.mBalance = (TextView)convertView.findViewById(R.id.id_content1);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // assign data to view
        viewHolder.mTime.setText(mTransferRecordList.get(position).mDateStr);
        viewHolder.mReceiver.setText(mTransferRecordList.get(position).mReceivedAddress);
        viewHolder.mTokenName.setText(mTransferRecordList.get(position).mTransferTokenName);
        // String concatenation formats the balance: a mTransferBalance of 25 becomes "- 25", and a
        // null value would become "- null".
        String balance = "- "+mTransferRecordList.get(position).mTransferBalance;
        viewHolder.mBalance.setText(balance);
        // Every transfer row gets the same colour, which is reapplied on each call along with the
        // text.
        viewHolder.mBalance.setTextColor(mContext.getColor(R.color.colorAccent));

        return convertView;
    }

    public static class ViewHolder {
        TextView mTime;
        TextView mReceiver;
        TextView mTokenName;
        TextView mBalance;
    }
}
