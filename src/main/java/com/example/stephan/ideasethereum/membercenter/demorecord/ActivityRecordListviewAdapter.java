/*
 * Turns each ActivityRecord into one list row. getCount and getItem return 0 and null when the
 * list is null, so a missing list shows no rows. getView reuses rows through a ViewHolder kept in
 * the row's tag, and fills in the icon, activity name, store name, date, token name and signed
 * balance. The activity type picks one of two looks: one fixed string gives a "+" balance in the
 * accent colour with the collection icon, and any other value gives a "-" balance in blue with the
 * redeem icon.
 */
package com.example.stephan.ideasethereum.membercenter.demorecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.database.ActivityRecord;

import io.realm.RealmList;

public class ActivityRecordListviewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The fragment's list is shared by reference, so each row shows what the record holds at the
     * moment it is drawn.
     */
    private RealmList<ActivityRecord> mActivityRecordList;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public ActivityRecordListviewAdapter(Context context, RealmList<ActivityRecord> ActivityRecordList) {
        mContext = context;
        mActivityRecordList = ActivityRecordList;
    }

    @Override
    public int getCount() {
        return mActivityRecordList == null ? 0 : mActivityRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mActivityRecordList == null ? null : mActivityRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the record if rows are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated and their child views looked up only when there is no view to recycle;
        // a recycled row gets its holder back from the tag set below.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_activity_record_item, null);
            viewHolder.mActivityTypeIcon = (ImageView)convertView.findViewById(R.id.id_activity_icon);
            viewHolder.mActivityName = (TextView)convertView.findViewById(R.id.id_activity_name);
            viewHolder.mStorename = (TextView)convertView.findViewById(R.id.id_store_name);
            viewHolder.mTime = (TextView)convertView.findViewById(R.id.id_time);
            viewHolder.mTokenName = (TextView)convertView.findViewById(R.id.id_title1);
            viewHolder.mBalance = (TextView)convertView.findViewById(R.id.id_content1);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // assign data to view
            if(mActivityRecordList.get(position).mActivityType.equals("累積點數")){
                viewHolder.mActivityTypeIcon.setImageResource(R.drawable.ic_cart_collection);
                String balance = "+ "+String.valueOf(mActivityRecordList.get(position).mTokenBalance);
                viewHolder.mBalance.setText(balance);
                // Both branches set the icon, the text and the colour every time, so a recycled
                // row does not keep the previous record's look.
                viewHolder.mBalance.setTextColor(mContext.getColor(R.color.colorAccent));
            }else{
                viewHolder.mActivityTypeIcon.setImageResource(R.drawable.ic_cart_redeem);
                String balance = "- "+String.valueOf(mActivityRecordList.get(position).mTokenBalance);
                viewHolder.mBalance.setText(balance);
                viewHolder.mBalance.setTextColor(mContext.getColor(R.color.demo_blue_color));
            }

            viewHolder.mActivityName.setText(mActivityRecordList.get(position).mActivityName);
            viewHolder.mStorename.setText(mActivityRecordList.get(position).mStoreName);
            viewHolder.mTime.setText(mActivityRecordList.get(position).mDateStr);
            viewHolder.mTokenName.setText(mActivityRecordList.get(position).mTokenName);

        return convertView;
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        ImageView mActivityTypeIcon;
        TextView mActivityName;
        TextView mStorename;
        TextView mTime;
        TextView mTokenName;
        TextView mBalance;
    }
}
