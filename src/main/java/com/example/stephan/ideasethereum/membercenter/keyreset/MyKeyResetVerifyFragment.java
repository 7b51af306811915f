/*
 * Shows the verification step of the key reset: a code field plus resend and send buttons. While
 * the view is built, getPrivaekey fills mPrivateKey from a fixed value. Resend only logs. Send
 * opens a result dialog showing the success title and the key, and its confirm button closes the
 * dialog and pops the back stack to return to the previous screen.
 */
package com.example.stephan.ideasethereum.membercenter.keyreset;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;

public class MyKeyResetVerifyFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View rootView;

    private FragmentManager mFragmentManager;
    private String mPrivateKey;

    private Button mResendBtn;
    private Button mSendBtn;
    private EditText mInsertCodeEditTextView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mykey_reset_verify, container, false);
        mContext = (TabNaviDrawerActivity) getActivity();
        // Lets onOptionsItemSelected receive the up button press.
        setHasOptionsMenu(true);
        initToolbar();
        initView();
        getPrivaekey();
        return rootView;
    }

    private void initToolbar() {
        ((TabNaviDrawerActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TabNaviDrawerActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        mFragmentManager = ((TabNaviDrawerActivity) getActivity()).getSupportFragmentManager();
    }

    private void initView(){

        mInsertCodeEditTextView = (EditText)rootView.findViewById(R.id.id_insert_code);

        mResendBtn = (Button)rootView.findViewById(R.id.id_resend_btn);
        mResendBtn.setOnClickListener(this);

        mSendBtn = (Button)rootView.findViewById(R.id.id_send_btn);
        mSendBtn.setOnClickListener(this);

    }

    private void getPrivaekey(){
        // The dialog's key text is this fixed value.
        mPrivateKey = "jiqz512tyjkxfm9uzis";
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.id_resend_btn:
                Log.d("Verify", "ReSend");
                break;
            case R.id.id_send_btn:
                Log.d("Verify", "Send");
                showDialog();
                break;
        }
    }

    public void showDialog(){
        final AlertDialog alertDialog =  new AlertDialog.Builder(mContext)
                .setView(R.layout.dialog_message_with_title_onebutton)
                .create();

        // The dialog is shown before its views are looked up through the decor view, since the
        // content layout is installed on the window as part of showing it.
        alertDialog.show();

        View decorView = alertDialog.getWindow().getDecorView();

        int paddingTop = decorView.getPaddingTop();
        int paddingBottom = decorView.getPaddingBottom();
        int paddingLeft = decorView.getPaddingLeft();
        int paddingRight = decorView.getPaddingRight();
        int width = 500;
        int height = 200;
        // Uses the same sizing as the reset dialog: 500 by 200 plus padding on each axis. For
        // example, 24 px of top and bottom padding gives a height of 248.
        width += paddingLeft + paddingRight;
        height += paddingTop + paddingBottom;

        TextView mTitle = (TextView)decorView.findViewById(R.id.id_msg_title);
        TextView mMsg = (TextView)decorView.findViewById(R.id.id_msg);
        Button mConfirmBtn = (Button)decorView.findViewById(R.id.id_confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Dismisses first, then pops the entry added when this fragment was opened, which
                // returns to MyKeyResetFragment.
                mFragmentManager.popBackStack();
            }
        });

        mTitle.setText(mContext.getString(R.string.reset_key_succed));
        // The message is a fixed prefix followed by the key value.
        mMsg.setText("金鑰" + mPrivateKey);

        alertDialog.getWindow().setLayout(width,height);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close this dialog, so it closes through the confirm button or
        // the back key. Only the confirm button also pops the back stack.
        alertDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        Log.d("MyAttentionFragement",mFragmentManager.findFragmentById(R.id.id_fragment_container).getClass().getName());
        // Any menu item pops one back stack entry, the same as the confirm button.
        mFragmentManager.popBackStack();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume(){
        super.onResume();
        ((TabNaviDrawerActivity) getActivity()).setActionBarTitle(getString(R.string.my_key_reset));
    }

}
