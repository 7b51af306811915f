/*
 * Shows a dialog with a title, a token name and a balance, and a confirm text that closes it.
 * newInstance stores the three strings in the fragment's arguments. onCreate sets the dialog style
 * and reads the strings back into fields. onCreateView inflates the layout, fills its three text
 * views from those fields and makes onClick the confirm view's handler. Create the dialog through
 * newInstance, because onCreate calls getArguments() without a null check.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;

public class ActiveResultDialog extends DialogFragment implements View.OnClickListener
{

    private static String TAG = ActiveResultDialog.class.getSimpleName();
    //宣告顯示欄位、確定按鈕
    private TextView mTitleTV;
    private TextView mTokenNameTV;
    private TextView mBalanceTV;
    private TextView mConfirmTV;

    private String mTtitle;
    private String mTokenName;
    private String mBalance;

    //呼叫dialog要傳的參數
    public static ActiveResultDialog newInstance(String title, String tokenName, String balance) {
        ActiveResultDialog frag = new ActiveResultDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("tokenName", tokenName);
        args.putString("balance", balance);
        // The values go into the arguments bundle rather than fields so they survive the system
        // recreating the fragment.
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ImageNTextDialog);
        // These keys must match the ones written in newInstance.
        mTtitle = getArguments().getString("title");
        mTokenName = getArguments().getString("tokenName");
        mBalance = getArguments().getString("balance");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_active_result, container, false);
        mTitleTV = (TextView) layout.findViewById(R.id.id_title);
        mTokenNameTV = (TextView) layout.findViewById(R.id.id_title1);
        mBalanceTV = (TextView) layout.findViewById(R.id.id_content1);
        mConfirmTV = (TextView) layout.findViewById(R.id.id_confirm);

        // The fields were filled in onCreate, which runs before onCreateView.
        mTitleTV.setText(mTtitle);
        mTokenNameTV.setText(mTokenName);
        mBalanceTV.setText(mBalance);
        // The dialog is its own listener, so any tap on the confirm view dismisses it.
        mConfirmTV.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
