/*
 * Shows a spinner of currencies and a list of currency rows, both filled from hard-coded
 * JSONObject entries built when the view is created. onCreateView builds the two ArrayLists first,
 * then initView hands them to CustomSpinnerAdapter and CoinExchangeAdapter, so the adapters read
 * the same list instances. Picking a spinner entry copies that entry's "value" into a text view
 * beside the spinner. The host activity must be a TabNaviDrawerActivity, because the fragment
 * takes its fragment manager from it and sets its action bar title through it.
 */
package com.example.stephan.ideasethereum.exchangecoin;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.stephan.ideasethereum.Currency;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinExchangeFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private View mRootView;
    private Context mContext;
    private FragmentManager mFragmentManager;

    private Spinner mSpinner;
    /**
     * Spinner entries, each holding "currency_name" and "value"; the same list object is passed to
     * CustomSpinnerAdapter, so the spinner's positions match its indexes.
     */
    private ArrayList<JSONObject> mSpinnerItems;
    private TextView mSpinnerContent;
    private CustomSpinnerAdapter mCustomSpinnerAdapter;

    private ListView mListView;
    private ArrayList<JSONObject> mListViewItems;
    private CoinExchangeAdapter mCoinExchangeAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_coin_exchange, container, false);
        // Both casts throw ClassCastException if the fragment is attached to any other activity
        // type.
        mContext = (TabNaviDrawerActivity) getActivity();
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();

        // The data must be built before initView, because both adapters are constructed with these
        // lists and would otherwise get null.
        initSpinnerDatas();
        initListViewDatas();
        initView();

        return mRootView;
    }

    private void initView() {
        mSpinner = (Spinner) mRootView.findViewById(R.id.id_spinner);
        mSpinnerContent = (TextView) mRootView.findViewById(R.id.id_spinner_choose);
        mCustomSpinnerAdapter = new CustomSpinnerAdapter(mContext, mSpinnerItems);
        mSpinner.setAdapter(mCustomSpinnerAdapter);
        // Registering this fragment makes onItemSelected run for the spinner's initial selection
        // as well as for later user picks.
        mSpinner.setOnItemSelectedListener(this);

        mListView = (ListView) mRootView.findViewById(R.id.id_listview);
        mCoinExchangeAdapter = new CoinExchangeAdapter(mContext, mListViewItems, mFragmentManager);
        mListView.setAdapter(mCoinExchangeAdapter);
    }

    @Override
    public void onResume() {
        // Runs on each resume, including when the fragment comes back from the back stack, so the
        // title is set again after another screen changed it.
        super.onResume();
        ((TabNaviDrawerActivity) getActivity()).setActionBarTitle(getString(R.string.coin_exchange));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The spinner position indexes straight into mSpinnerItems; for example, picking
            // position 2 shows "10983", the third entry's value.
            mSpinnerContent.setText(mSpinnerItems.get(i).getString("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds four spinner entries in a fixed order with string values; "value" is read back by
     * onItemSelected.
     */
    private void initSpinnerDatas() {
        mSpinnerItems = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject();
            obj.put("currency_name", Currency.BITCOIN.name);
            obj.put("value", "1000");
            mSpinnerItems.add(obj);

            JSONObject obj1 = new JSONObject();
            obj1.put("currency_name", Currency.BONUS.name);
            obj1.put("value", "293");
            mSpinnerItems.add(obj1);

            JSONObject obj2 = new JSONObject();
            obj2.put("currency_name", Currency.ETHEREUM.name);
            obj2.put("value", "10983");
            mSpinnerItems.add(obj2);

            JSONObject obj3 = new JSONObject();
            obj3.put("currency_name", Currency.RIPPLE.name);
            obj3.put("value", "18373");
            mSpinnerItems.add(obj3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds six list rows, each with an icon id, a name and a string value; the last two reuse
     * the BITCOIN and ETHEREUM fields with different values, so one currency can appear in more
     * than one row.
     */
    private void initListViewDatas() {
        mListViewItems = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject();
            obj.put("currency_icon", Currency.BITCOIN.drawable_id);
            obj.put("currency_name", Currency.BITCOIN.name);
            obj.put("value", "1000");
            mListViewItems.add(obj);

            JSONObject obj1 = new JSONObject();
            obj1.put("currency_icon", Currency.BONUS.drawable_id);
            obj1.put("currency_name", Currency.BONUS.name);
            obj1.put("value", "293");
            mListViewItems.add(obj1);

            JSONObject obj2 = new JSONObject();
            obj2.put("currency_icon", Currency.ETHEREUM.drawable_id);
            obj2.put("currency_name", Currency.ETHEREUM.name);
            obj2.put("value", "10983");
            mListViewItems.add(obj2);

            JSONObject obj3 = new JSONObject();
            obj3.put("currency_icon", Currency.RIPPLE.drawable_id);
            obj3.put("currency_name", Currency.RIPPLE.name);
            obj3.put("value", "18373");
            mListViewItems.add(obj3);

            JSONObject obj4 = new JSONObject();
            obj4.put("currency_icon", Currency.BITCOIN.drawable_id);
            obj4.put("currency_name", Currency.BITCOIN.name);
            obj4.put("value", "293");
            mListViewItems.add(obj4);

            JSONObject obj5 = new JSONObject();
            obj5.put("currency_icon", Currency.ETHEREUM.drawable_id);
            obj5.put("currency_name", Currency.ETHEREUM.name);
            obj5.put("value", "1200");
            mListViewItems.add(obj5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
