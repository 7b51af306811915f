/*
 * Supplies spinner views built in code from a list of JSONObjects, showing each item's "tokenName"
 * text. Every call creates a new TextView and ignores the recycled view, so no view state carries
 * between positions.
 */
package com.example.stephan.ideasethereum.exchangecoin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context mContext;
    private ArrayList<JSONObject> mItems;

    public CustomSpinnerAdapter(Context context, ArrayList<JSONObject> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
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

    /**
     * Builds the rows of the open drop-down: 18sp text, vertically centred, with 16px padding and
     * no arrow.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = new TextView(mContext);

        try {
            tv.setPadding(16, 16, 16, 16);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // If the item has no "tokenName", getString throws, so the row keeps its default text
            // and colour because setTextColor is skipped.
            tv.setText(mItems.get(position).getString("tokenName"));
            tv.setTextColor(Color.parseColor("#000000"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  tv;
    }

    /**
     * Builds the closed spinner's view: 16sp centred text with a down-arrow drawable on its right
     * side.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView tv = new TextView(mContext);
        RelativeLayout layout = new RelativeLayout(mContext);

        try {
            tv.setPadding(16, 16, 16, 16);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_down_arrow_1,0);
            tv.setText(mItems.get(position).getString("tokenName"));
            tv.setTextColor(Color.parseColor("#000000"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return tv;
    }
}
