package com.example.stephan.ideasethereum.activitypage;

import android.content.Context;

import com.example.stephan.ideasethereum.ActiveObj;
import com.example.stephan.ideasethereum.GridViewPicassoAdapter;

import java.util.ArrayList;

/**
 * Activity list grid: the same cells as the home grid (picture, title, isJoin heart). A null list
 * shows an empty grid.
 */
public class ActivityListGridViewAdapter extends GridViewPicassoAdapter {

    public ActivityListGridViewAdapter(Context context, ArrayList<ActiveObj> items) {
        super(context, items);
    }
}
