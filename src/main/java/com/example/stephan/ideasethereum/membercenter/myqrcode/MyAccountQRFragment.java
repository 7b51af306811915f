/*
 * Shows the account address stored in SecurePreferences under "accountAddr", both as text and as a
 * 200x200 QR code rendered with ZXing. onCreateView reads the address, binds the views, then
 * encodes. The fragment can run under MainMemberCenterActivity or TabNaviDrawerActivity, and
 * onResume picks the title setter by checking which one hosts it. Any options-menu selection pops
 * the host's back stack.
 */
package com.example.stephan.ideasethereum.membercenter.myqrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.test.MainMemberCenterActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

public class MyAccountQRFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ImageView mQRcodeImageView;
    private TextView mAddressTextView;
    private String mAccountAddress;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myaccount_qr, container, false);
        // Left uncast because this fragment accepts either host activity.
        mContext = getActivity();
        setHasOptionsMenu(true);

        // Returns null when no "accountAddr" value is stored. It must be read before initView and
        // generateQRCode, which both use mAccountAddress.
        mAccountAddress = SecurePreferences.getStringValue("accountAddr", null);

        initToolbar();
        initView();
        generateQRCode();

        return rootView;
    }

    private void initToolbar() {
        // The fragment manager is reached through the support activity type, so this line needs no
        // cast to a specific host.
        mFragmentManager = getActivity().getSupportFragmentManager();
    }

    private void initView() {
        mQRcodeImageView = (ImageView) rootView.findViewById(R.id.id_qrimage);
        mAddressTextView = (TextView) rootView.findViewById(R.id.id_key);

        // A null address ends up as empty text in the TextView.
        mAddressTextView.setText(mAccountAddress);
    }

    /**
     * Encodes mAccountAddress as a QR bitmap. With no address stored (mAccountAddress null) the
     * image view is left unchanged. Only WriterException is caught; on that error the stack trace
     * is printed and the image view is left unchanged.
     */
    private void generateQRCode()
    {
        if (mAccountAddress == null) {
            return;
        }
        MultiFormatWriter mWriter = new MultiFormatWriter();
        try {
            // Produces a 200 by 200 module matrix for the address string. ZXing fits the QR
            // modules and quiet zone inside that size.
            BitMatrix mMatrix = mWriter.encode(mAccountAddress, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder mEncoder = new BarcodeEncoder();
            // Converts the matrix into a black-and-white Bitmap of the same dimensions.
            Bitmap mBitmap = mEncoder.createBitmap(mMatrix);
            mQRcodeImageView.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("MyAttentionFragement",
                mFragmentManager.findFragmentById(R.id.id_fragment_container).getClass().getName());
        // Every menu selection pops one back-stack entry, whichever host owns the manager.
        mFragmentManager.popBackStack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The two host classes share no type that declares setActionBarTitle, so each needs its
        // own cast. Any host that is neither of them reaches the else branch and throws
        // ClassCastException.
        if (getActivity() instanceof MainMemberCenterActivity) {
            ((MainMemberCenterActivity)getActivity()).setActionBarTitle(getString(R.string.my_qrcode));
        } else {
            ((TabNaviDrawerActivity)getActivity()).setActionBarTitle(getString(R.string.my_qrcode));
        }
    }
}
