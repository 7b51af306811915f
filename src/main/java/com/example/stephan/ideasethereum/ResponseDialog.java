/*
 * Shows a dialog with a title and two subtitle/message pairs, closed by a confirm view.
 * newInstance packs the five strings into the fragment arguments under fixed keys. onCreate reads
 * them back into fields and sets the dialog style, and onCreateView inflates the layout and copies
 * the fields into its text views. Keeping the strings in the arguments lets the framework restore
 * them when it recreates the fragment.
 */
package com.example.stephan.ideasethereum;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ResponseDialog extends DialogFragment implements View.OnClickListener  {

    /**
     * Holds the instance most recently built by newInstance; each call replaces it.
     */
    private static ResponseDialog frag = null;
    private static String TAG = ResponseDialog.class.getSimpleName();

    private String mTitle;

    private String mSubTitle_1;
    private String mSubMsg_1;

    private String mSubTitle_2;
    private String mSubMsg_2;

    private TextView mConfirmTV;
    private TextView mTitleTV;
    private TextView mSubTitleTv_1;
    private TextView mSubMsgTv_1;

    private TextView mSubTitleTv_2;
    private TextView mSubMsgTv_2;

    /**
     * The bundle keys written here must match the ones onCreate reads, or the matching text view
     * gets nothing.
     */
    public static ResponseDialog newInstance(String title,
                                        String subTitle_1, String subMsg_1,
                                        String subTitle_2, String subMsg_2 ) {
        frag = new ResponseDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        bundle.putString("subTitle_1", subTitle_1);
        bundle.putString("subMsg_1", subMsg_1);

        bundle.putString("subTitle_2", subTitle_2);
        bundle.putString("subMsg_2", subMsg_2);


        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Called in onCreate so the style is in place before the framework builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ImageNTextDialog );  //設定Dialog的樣式

        // Expects the fragment to come from newInstance; if it was built any other way,
        // getArguments() returns null here.
        mTitle = getArguments().getString("title");

        mSubTitle_1 = getArguments().getString("subTitle_1");
        mSubMsg_1 = getArguments().getString("subMsg_1");

        mSubTitle_2 = getArguments().getString("subTitle_2");
        mSubMsg_2 = getArguments().getString("subMsg_2");

        Log.d(TAG, "mTitle : " + mTitle);
        Log.d(TAG, "mSubTitle_1 : " + mSubTitle_1);
        Log.d(TAG, "mSubMsg_1 : " + mSubMsg_1);
        Log.d(TAG, "mSubTitle_2 : " + mSubTitle_2);
        Log.d(TAG, "mSubMsg_2 : " + mSubMsg_2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState ){

        View layout = inflater.inflate(R.layout.dialog_response_result , container , false);

        mTitleTV = (TextView) layout.findViewById(R.id.id_title);

        mSubTitleTv_1 = (TextView)  layout.findViewById(R.id.id_title1);
        mSubMsgTv_1 = (TextView)  layout.findViewById(R.id.id_content1);

        mSubTitleTv_2 = (TextView)  layout.findViewById(R.id.id_title2);
        mSubMsgTv_2 = (TextView)  layout.findViewById(R.id.id_content2);

        mConfirmTV = (TextView) layout.findViewById(R.id.id_confirm);

        // The fields are filled in onCreate, which runs before onCreateView, so they hold the
        // argument values by now.
        mTitleTV.setText(mTitle);

        mSubTitleTv_1.setText(mSubTitle_1);
        mSubMsgTv_1.setText(mSubMsg_1);

        mSubTitleTv_2.setText(mSubTitle_2);
        mSubMsgTv_2.setText(mSubMsg_2);

        mConfirmTV.setOnClickListener(this);
        return layout;
    }

    /**
     * Only delegates to the base class, with no extra work on dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // The confirm view is the only view given this listener, so every click here closes the
        // dialog.
        dismiss();
    }
}
