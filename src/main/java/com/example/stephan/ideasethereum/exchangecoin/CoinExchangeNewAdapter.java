/*
 * Binds a list of token-balance JSONObjects to list rows and opens a detail screen when a row's
 * exchange button is tapped. getView fills each row from the "tokenSymbol" and "balance" keys and
 * gives its button a listener that remembers the row position. On click, launchDetailFragment
 * packs the tapped item and all the other items as JSON strings into arguments for
 * CoinExchangeDetailFragment, then swaps it into the fragment container. The adapter keeps the
 * caller's list reference rather than a copy, so the caller can change the list and call
 * notifyDataSetChanged.
 */
package com.example.stephan.ideasethereum.exchangecoin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Adapter class to populate listview for Coin Exchange
 */
public class CoinExchangeNewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<JSONObject> mItems;
    private FragmentManager mFragmentManager;

    public CoinExchangeNewAdapter(Context context, ArrayList<JSONObject> items, FragmentManager fragmentManager) {
        mContext = context;
        mItems = items;
        mFragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a row only when no recycled view is given, and caches its child views in a
     * ViewHolder stored as the view tag so recycled rows skip findViewById.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coin_exchange_new_item, null);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.id_currency_icon);
            holder.mCurrencyName = (TextView) convertView.findViewById(R.id.id_currency_name);
            holder.mCurrencyValue = (TextView) convertView.findViewById(R.id.id_currency_value);
            holder.mExchangeBtn = (ImageView) convertView.findViewById(R.id.id_currency_exchange);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        JSONObject obj = mItems.get(position);
        try {
            // INVISIBLE hides the icon but keeps its space in the row layout, so names and values
            // stay aligned.
            holder.mIcon.setVisibility(View.INVISIBLE);
            holder.mCurrencyName.setText(obj.getString("tokenSymbol"));
            holder.mCurrencyValue.setText(obj.getString("balance"));
            // A new listener is set on every bind, so a recycled row's button always points at the
            // position it currently shows.
            holder.mExchangeBtn.setOnClickListener(new OnExchangeBtnClickListener(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class OnExchangeBtnClickListener implements View.OnClickListener {

        private int position;

        public OnExchangeBtnClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View view) {
            launchDetailFragment(position);
        }
    }

    public class ViewHolder {
        ImageView mIcon;
        TextView mCurrencyName;
        TextView mCurrencyValue;
        ImageView mExchangeBtn;
    }

    /**
     * Passes the tapped item as "FromItem" and every other item as "ToItems", both as JSON
     * strings, since a Bundle cannot carry a JSONObject.
     */
    private void launchDetailFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("FromItem", mItems.get(position).toString());
        bundle.putStringArrayList("ToItems", itemsToStringArray(position));

        CoinExchangeDetailFragment selectedFragment = new CoinExchangeDetailFragment();
        selectedFragment.setArguments(bundle);
        // Adding the transaction to the back stack lets the back button undo the replace and show
        // the list again.
        mFragmentManager.beginTransaction()
                .replace(R.id.id_fragment_container, selectedFragment)
                .addToBackStack(selectedFragment.getClass().getName())
                .commit();
    }

    /**
     * Copies every item except the one at position, keeping order; with four items and position 1,
     * the result holds items 0, 2 and 3 as strings.
     */
    private ArrayList<String> itemsToStringArray(int position) {
        ArrayList<String> mStrItems = new ArrayList<>();

        for (int i = 0; i < mItems.size(); i++) {
            if (position != i) {
                mStrItems.add(mItems.get(i).toString());
            }
        }

        return mStrItems;
    }
}
