/*
 * Lists the stores of an activity in a RecyclerView, one row per Store in the list passed to the
 * constructor, showing name, phone and address. onCreateViewHolder inflates a row and builds a
 * ViewHolder that registers itself as the row's click listener. onBindViewHolder copies the
 * display text from the Store getters into the three text views. A click hands the row view and
 * its adapter position to the listener given at construction.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

import java.util.ArrayList;

public class StoreListRecyclerViewAdapter extends RecyclerView.Adapter<StoreListRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = StoreListRecyclerViewAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The constructor replaces this initial empty list with the caller's list, assigned by
     * reference, so the adapter reads whatever the caller's list holds.
     */
    private ArrayList<Store> mStoreList = new ArrayList<>();
    private StoreListRecyclerViewItemListener mListener;

    public interface StoreListRecyclerViewItemListener {
        void onItemClick(View view, int position);
    }

    public StoreListRecyclerViewAdapter(Context context, ArrayList<Store> storeList, StoreListRecyclerViewItemListener listener) {
        mContext = context;
        mStoreList = storeList;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.demo_active_store_item, parent, false);
        ViewHolder holder = new ViewHolder(view, mListener);
        holder.mTitle = (TextView) view.findViewById(R.id.id_title);
        holder.mPhone = (TextView) view.findViewById(R.id.id_phone);
        holder.mAddress = (TextView) view.findViewById(R.id.id_address);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The Store getters return a placeholder in place of the text "null", so a store with
        // missing data shows that placeholder instead of the word null.
        viewHolder.mTitle.setText(mStoreList.get(position).getStoreName());
        viewHolder.mPhone.setText(mStoreList.get(position).getPhone());
        viewHolder.mAddress.setText(mStoreList.get(position).getAddress());
    }

    @Override
    public int getItemCount() {
        return mStoreList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        StoreListRecyclerViewItemListener mListener;
        TextView mTitle, mPhone, mAddress;

        public ViewHolder(View itemView, StoreListRecyclerViewItemListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            mTitle = (TextView) itemView.findViewById(R.id.id_title);
            mPhone = (TextView) itemView.findViewById(R.id.id_phone);
            mAddress = (TextView) itemView.findViewById(R.id.id_address);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row's position is
            // pending, and the listener gets it unchanged. mListener is called without a null
            // check, so the adapter needs a non-null listener before any row is clicked.
            mListener.onItemClick(view, getAdapterPosition());
        }
    }
}
