/*
 * A RelativeLayout that is configured from its XML attributes. The constructor reads src and text,
 * places them in a vertical box centred in the view, and makes the view its own click listener. A
 * tap therefore arrives in onClick, which forwards the view's id to whichever listener setListener
 * stored last. Until setListener is called, taps do nothing.
 */
package com.example.stephan.ideasethereum;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A category item: the icon from android:src above the label from android:text, centred.
 * A tap reports this view's id to the listener.
 */
public class ItemView extends RelativeLayout implements View.OnClickListener {

    private OnMyItemViewClickListener mListener;

    public interface OnMyItemViewClickListener {
        void onMyItemClick(int id);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes needs the attr ids in ascending order: src before text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        // Index 0 and index 1 refer to the order of the attr array above. Either value is null
        // when the layout omits that attribute.
        icon.setImageDrawable(a.getDrawable(0));
        TextView title = new TextView(context);
        title.setText(a.getText(1));
        // The TypedArray is recycled only after both reads, and it must not be touched after this.
        a.recycle();
        box.addView(icon);
        box.addView(title);
        // The box wraps its content and is centred, so the item's own size from XML decides how
        // much space surrounds the icon and the label.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(box, lp);
        setOnClickListener(this);
    }

    public void setListener(OnMyItemViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getId() is the android:id from XML, or View.NO_ID (-1) when none is set. Items
            // without an id therefore all report -1 to the listener.
            mListener.onMyItemClick(getId());
        }
    }
}
