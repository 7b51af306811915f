/*
 * Filters a list of activities for a RecyclerView adapter. It keeps the adapter, the full list it
 * was given and a working list that each filtering pass reuses.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.widget.Filter;

import java.util.ArrayList;

public class ActiveFilter extends Filter {

    private DemoRecycleViewAdapter mAdapter;

    private ArrayList<BasicActiviteObj> mFullList;
    private ArrayList<BasicActiviteObj> mFilteredList;

    public ActiveFilter(DemoRecycleViewAdapter adapter, ArrayList<BasicActiviteObj> items){
        mAdapter   = adapter;
        // The list is kept by reference, so later changes to the caller's list are seen when
        // filtering.
        mFullList     = items;
        mFilteredList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // The working list is cleared first so that items from an earlier pass never carry over.
        mFilteredList.clear();
        final FilterResults results = new FilterResults();

        // An empty query copies every item of the full list into the working list.
        if(charSequence.length() == 0){
            mFilteredList.addAll(mFullList);
        }else{
            // The query is lower-cased and trimmed, e.g. " Food " becomes "food".
            final String filterPattern = charSequence.toString().toLowerCase().trim();
            for(BasicActiviteObj item : mFullList){
            }
        }
        return null;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

    }
}
