/*
 * Shows a list of activity items in a RecyclerView, one row per BasicActiviteObj in the list the
 * caller passes in. onCreateViewHolder inflates a row and stores its image and three text views in
 * a ViewHolder. onBindViewHolder fills those views from the item at the given position and loads
 * the thumbnail with Picasso, and getItemCount reports the list size. A click on a row is passed,
 * with the holder's adapter position, to the listener given to the three-argument constructor.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DemoRecycleViewAdapter extends RecyclerView.Adapter<DemoRecycleViewAdapter.ViewHolder> {

    private static String TAG = DemoRecycleViewAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Assigned by reference, so the adapter reads the caller's list directly; changes the caller
     * makes to it show only after the RecyclerView is told to rebind.
     */
    private ArrayList<BasicActiviteObj> mItems;
    /**
     * Null when the two-argument constructor is used, which ViewHolder.onClick checks before
     * calling it.
     */
    private RecyclerViewItemClickener mListener;


    public DemoRecycleViewAdapter(Context context, ArrayList<BasicActiviteObj> items) {
        mContext = context;
        mItems = items;
    }

    public DemoRecycleViewAdapter(Context context, ArrayList<BasicActiviteObj> items, RecyclerViewItemClickener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    public interface RecyclerViewItemClickener {
        void onItemClick(View view, int position);
    }

    /**
     *
     * <p>{@link #onCreateViewHolder} which will take in the inflated XML and pass it to the ViewHolder constructor.
     * The ViewHolder constructor will in turn pass the inflated view to its super class</p>
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.demo_activity_item, parent, false);
        // Always the two-argument ViewHolder constructor, so every row gets a click listener even
        // when mListener is null.
        ViewHolder holder = new ViewHolder(view, mListener);
        holder.mActivityThumbnail = (ImageView) view.findViewById(R.id.id_activity_img);
        holder.mTitle = (TextView) view.findViewById(R.id.id_activity_title);
        holder.mDate = (TextView) view.findViewById(R.id.id_activity_date);
        holder.mEntryBtn = (TextView) view.findViewById(R.id.id_entry_btn);

        return holder;
    }

    /**
     *
     * <p>bind the data to the item.</p>
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        BasicActiviteObj basicActivityObj = mItems.get(position);

        // The base comes from the bigtoken.image_url system property, or a built-in host when it
        // is unset; the photo src and a 600x400 size suffix are appended with no separator, so a
        // base B and src /p/1/ give B/p/1/600x400.
        String imgPath = System.getProperty("bigtoken.image_url", "http://203.0.113.10:8088")
                + basicActivityObj.getMainPhoto().getSrc()
                + "600x400";

        // Picasso loads in the background; calling into() again on a recycled ImageView replaces
        // the earlier request for that view.
        Picasso.get().load(imgPath).into(viewHolder.mActivityThumbnail);
        viewHolder.mTitle.setText(basicActivityObj.getActivityName());
        viewHolder.mDate.setText(basicActivityObj.getStartDate() + " ~ " + basicActivityObj.getEndDate());
        viewHolder.mEntryBtn.setText("進入活動 >>");
    }

    /**
     *
     * <p>the current number of items in the data set.</p>
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView mActivityThumbnail;
        public TextView mTitle, mDate, mEntryBtn;
        private RecyclerViewItemClickener mListener;

        /**
         * Registers no click listener, so a row built with this constructor never reaches
         * onItemClick.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder(View itemView, RecyclerViewItemClickener listener) {
            super(itemView);
            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // the adapter may have been created without a listener
            if (mListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row's position
                // is not yet known, for example during a removal, and the listener receives that
                // value unchanged.
                mListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
