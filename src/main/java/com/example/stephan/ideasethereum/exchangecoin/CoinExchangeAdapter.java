/*
 * Shows a list of JSON coin rows, each with an icon, a name, a value and an exchange button, and
 * opens the exchange detail screen when a row's button is tapped. getView binds a row through a
 * cached ViewHolder and attaches a listener that holds that row's position. The listener calls
 * launchDetailFragment, which serializes the tapped row and every other row into the fragment's
 * arguments. The adapter keeps the caller's list reference, so a position means that list as it
 * stands at click time.
 */
package com.example.stephan.ideasethereum.exchangecoin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinExchangeAdapter extends BaseAdapter {

    /**
     * Indexed by position in getView and launchDetailFragment; getCount reports its size.
     */
    private ArrayList<JSONObject> mItems;
    private Context mContext;
    private FragmentManager mFragmentManager;

    /**
     * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        ImageView mIcon;
        TextView mCurrencyName;
        TextView mCurrencyValue;
        TextView mExchangeContent;
        Button mExchangeBtn;
    }

    public CoinExchangeAdapter(Context context, ArrayList<JSONObject> items, FragmentManager fm) {
        this.mContext = context;
        this.mItems = items;
        this.mFragmentManager = fm;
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
        // The position doubles as the id, so an id follows the row's place in the list, not its
        // data.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coin_exchange_item, null);
            holder.mIcon = (ImageView)convertView.findViewById(R.id.id_currency_icon);
            holder.mCurrencyName = (TextView)convertView.findViewById(R.id.ic_currency_name);
            holder.mCurrencyValue = (TextView)convertView.findViewById(R.id.id_exchange_value);
            holder.mExchangeContent = (TextView)convertView.findViewById(R.id.id_exchange_eg);
            holder.mExchangeBtn = (Button)convertView.findViewById(R.id.id_exchange_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject obj = mItems.get(position);
        try {
            holder.mIcon.setImageResource(obj.getInt("currency_icon"));
            holder.mCurrencyName.setText(obj.getString("currency_name"));
            holder.mCurrencyValue.setText(obj.getString("value"));
            holder.mExchangeContent.setText("交換"+obj.getString("currency_name"));
            // A new listener is set on every bind and replaces the one a recycled button held, so
            // a click always uses the position just bound.
            holder.mExchangeBtn.setOnClickListener(new OnExchangeBtnClickListener(position));

        } catch (JSONException ex) {
            // A missing key ends binding for that row at the failing field, and the row is still
            // returned.
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Passes the tapped row as "FromItem" and the other rows as "ToItems", then replaces the shared
     * fragment container and adds the change to the back stack, so Back returns to this list.
     */
    private void launchDetailFragment(int position) {
        Bundle result = new Bundle();
        ArrayList<String> toItems = new ArrayList<>();
        // Rows go in as JSON strings, and the detail fragment parses them back. With three rows
        // and position 1, ToItems holds rows 0 and 2 in that order.
        for (int i = 0; i < mItems.size(); i++) {
            if (i != position) toItems.add(mItems.get(i).toString());
        }
        result.putString("FromItem", mItems.get(position).toString());
        result.putStringArrayList("ToItems", toItems);
        CoinExchangeDetailFragment selectedFragment = new CoinExchangeDetailFragment();
        selectedFragment.setArguments(result);
        mFragmentManager.beginTransaction()
                .replace(R.id.id_fragment_container, selectedFragment)
                .addToBackStack(selectedFragment.getClass().getName())
                .commit();
    }

    public class OnExchangeBtnClickListener implements View.OnClickListener {

        /**
         * Captured at bind time so each button knows which row it belongs to.
         */
        private int position;

        public OnExchangeBtnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View view) {
            launchDetailFragment(position);
        }
    }

}
