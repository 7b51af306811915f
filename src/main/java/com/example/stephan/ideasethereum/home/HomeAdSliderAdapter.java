/*
 * Supplies a ViewPager with one page per ad, built from JSON objects. instantiateItem builds the
 * page in code, adds it to the container and returns the page itself as the pager's key. That is
 * why isViewFromObject compares by identity and destroyItem removes that same object. A page is
 * rebuilt from the list each time the pager asks for it; nothing is cached here.
 */
package com.example.stephan.ideasethereum.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One page per ad: the "AdImgUrl" picture with the "AdContent" text along its bottom.
 */
public class HomeAdSliderAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<JSONObject> mItems;

    public HomeAdSliderAdapter(Context context, ArrayList<JSONObject> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is taken directly.
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // fit and centerCrop make the picture fill the whole page. A missing "AdImgUrl" gives a
        // null path, not an empty one.
        Picasso.get().load(mItems.get(position).optString("AdImgUrl", null)).fit().centerCrop().into(imageView);

        TextView contentTextView = new TextView(mContext);
        contentTextView.setText(mItems.get(position).optString("AdContent"));
        contentTextView.setTextColor(Color.WHITE);
        // ARGB 0x80000000 is black at about half opacity, so the white text stays readable over
        // any picture.
        contentTextView.setBackgroundColor(0x80000000);
        // Padding is in raw pixels, not dp, so it looks thinner on denser screens.
        contentTextView.setPadding(16, 8, 16, 8);
        contentTextView.setMaxLines(2);
        contentTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The text view is added after the image, so it draws on top of it, pinned to the bottom
        // edge.
        page.addView(contentTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The pager expects instantiateItem to add the page to the container itself before
        // returning the key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
