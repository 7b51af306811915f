/*
 * Checks the member-center screens of TabNaviDrawerActivity: the records screen with its activity,
 * exchange and transfer tabs, and the account QR code. The first test seeds two activity records
 * and one exchange record straight into the first Record, makes a real transfer through the
 * transfer tab, and then reads every tab's list. The second test checks that all three lists start
 * empty. The QR test decodes the shown bitmap with ZXing and compares it to the address
 * createAccount returned. openRecords must run before page, since page reads the tab layout and
 * pager that screen shows.
 */
package com.example.stephan.ideasethereum.membercenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.stephan.ideasethereum.AppTest;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.database.ActivityRecord;
import com.example.stephan.ideasethereum.database.ExchangeRecord;
import com.example.stephan.ideasethereum.database.Record;
import com.example.stephan.ideasethereum.membercenter.exchangerecord.MyExchangeRecordFragment;
import com.example.stephan.ideasethereum.membercenter.myqrcode.MyAccountQRFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.realm.Realm;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MemberCenterTest extends AppTest {
    /**
     * 0x followed by 40 hex digits, the form the transfer call accepts as a receiver.
     */
    private static final String RECEIVER = "0x00000000000000000000000000000000000000b2";

    @Test
    public void myRecordsListWhatTheAppSaved() throws Exception {
        createAccount();
        // Saved as the activity screens save a collect and a redeem, and the exchange screen a swap.
        Realm realm = Realm.getDefaultInstance();
        // createObject needs an open transaction, so all the seeding sits between begin and commit
        // and is saved together.
        realm.beginTransaction();
        Record record = realm.where(Record.class).findFirst();
        record.mActivityRecordList.add(activity(realm, "累積點數", "台中美食大召集", "美食一號店", "5"));
        record.mActivityRecordList.add(activity(realm, "兌換點數", "一起喝一杯", "茶飲二號店", "3"));
        // Only the fields the exchange row displays are set here; the token symbols stay unset.
        ExchangeRecord swap = realm.createObject(ExchangeRecord.class);
        swap.mDateStr = "2024年05月02日 11:00:00";
        swap.mFromTokenName = "TaichungCoin";
        swap.mFromTokenBalance = "10";
        swap.mToTokenName = "KaoshungCoin";
        swap.mToTokenBalance = "5";
        record.mExchangeRecordList.add(swap);
        realm.commitTransaction();

        // A transfer made on its tab saves the transfer record.
        TabNaviDrawerActivity main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.id_bottom_navigation);
        tabs.findViewById(R.id.coin_transfer).performClick();
        // Three entries in the token spinner mark that the balances have loaded, so the form is
        // filled only after that.
        waitUntil(() -> ((Spinner) main.findViewById(R.id.id_spinner)).getCount() == 3);
        ((EditText) main.findViewById(R.id.id_insert_point)).setText("7");
        ((EditText) main.findViewById(R.id.id_insert_edittext)).setText(RECEIVER);
        main.findViewById(R.id.id_confirm_btn).performClick();
        // As CoinTransferTest shows, the dialog that appears is the transfer's result, and by then
        // the transfer record is saved. Its confirm button only closes it before the records are
        // opened.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.id_confirm).performClick();

        openRecords(main, tabs);
        ListView activities = page(main, 0);
        assertEquals(2, activities.getCount());
        // Both amounts were saved unsigned. The screen shows + 5 on the collect row and - 3 on the
        // redeem row, and the rows keep the order they were added in.
        assertRow(activities, 0, R.id.id_activity_name, "台中美食大召集", R.id.id_store_name, "美食一號店",
                R.id.id_time, "2024年05月01日 10:00:00", R.id.id_title1, "TaichungCoin", R.id.id_content1, "+ 5");
        assertRow(activities, 1, R.id.id_activity_name, "一起喝一杯", R.id.id_content1, "- 3");
        ListView swaps = page(main, 1);
        // The swap row shows the amount given with a minus and the amount received with a plus.
        assertRow(swaps, 0, R.id.id_time, "2024年05月02日 11:00:00", R.id.id_from_tokenname, "TaichungCoin",
                R.id.id_from_balance, "- 10", R.id.id_to_tokenname, "KaoshungCoin", R.id.id_to_balance, "+ 5");
        ListView transfers = page(main, 2);
        // Exactly one transfer record: the one the confirmed transfer above saved.
        assertEquals(1, transfers.getCount());
        assertRow(transfers, 0, R.id.id_receiver, RECEIVER, R.id.id_title1, "TaichungCoin", R.id.id_content1, "- 7");
    }

    @Test
    public void myRecordsAreEmptyBeforeAnythingIsSaved() throws Exception {
        createAccount();
        TabNaviDrawerActivity main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        openRecords(main, main.findViewById(R.id.id_bottom_navigation));
        // An empty store gives zero rows on each page, with no placeholder entry.
        assertEquals(0, page(main, 0).getCount());
        assertEquals(0, page(main, 1).getCount());
        assertEquals(0, page(main, 2).getCount());
    }

    @Test
    public void myAccountQrCodeShowsTheStoredAddressAndEncodesIt() throws Exception {
        // createAccount returns the account address, and the screen must both show and encode that
        // same string.
        String account = createAccount();
        TabNaviDrawerActivity main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.id_bottom_navigation)).findViewById(R.id.member).performClick();
        tapRow(main, 1, "我的帳戶QR Code");
        waitUntil(() -> shown(main) instanceof MyAccountQRFragment);
        assertEquals("我的帳戶QR Code", ((TextView) main.findViewById(R.id.id_tv_content)).getText().toString());
        assertEquals(account, ((TextView) main.findViewById(R.id.id_key)).getText().toString());

        // Reads the ImageView's pixels back as ARGB ints, the form ZXing's RGBLuminanceSource
        // takes.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.id_qrimage)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, which fits a bitmap
        // generated from the address.
        assertEquals(account, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    /**
     * Builds an activity record inside the caller's transaction, with the fixed date and
     * TaichungCoin token that the list rows then display.
     */
    private static ActivityRecord activity(Realm realm, String type, String name, String store, String amount) {
        ActivityRecord row = realm.createObject(ActivityRecord.class);
        row.mDateStr = "2024年05月01日 10:00:00";
        row.mActivityType = type;
        row.mActivityName = name;
        row.mStoreName = store;
        row.mTokenName = "TaichungCoin";
        row.mTokenSymbol = "TCC";
        row.mTokenBalance = amount;
        return row;
    }

    /** Member center tab, then "我的紀錄": the records screen with its three tabs. */
    private static void openRecords(TabNaviDrawerActivity main, BottomNavigationView tabs) throws Exception {
        tabs.findViewById(R.id.member).performClick();
        tapRow(main, 0, "我的紀錄");
        waitUntil(() -> shown(main) instanceof MyExchangeRecordFragment);
        TabLayout titles = main.findViewById(R.id.id_indicator);
        // The titles are checked in order because page selects tabs by index: 0 is activities, 1
        // is exchanges, 2 is transfers.
        assertEquals("活動紀錄 換幣紀錄 轉帳紀錄", titles.getTabAt(0).getText() + " "
                + titles.getTabAt(1).getText() + " " + titles.getTabAt(2).getText());
    }

    /** Taps the records tab and returns the list the pager then shows. */
    private static ListView page(TabNaviDrawerActivity main, int tab) throws Exception {
        ((TabLayout) main.findViewById(R.id.id_indicator)).getTabAt(tab).select();
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        waitUntil(() -> pager.getCurrentItem() == tab);
        // The pager keeps neighbouring pages as children too, so the shown page is the child whose
        // left edge is at tab times the pager's width. For example, tab 2 on a 480-wide pager is
        // the child at 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == tab * pager.getWidth()) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Checks the row's texts, given as pairs of view id and expected text. */
    private static void assertRow(ListView list, int position, Object... idsAndTexts) {
        View row = list.getChildAt(position);
        // The arguments must come in pairs, a view id at each even index and its expected text
        // right after it.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            assertEquals(idsAndTexts[i + 1], ((TextView) row.findViewById((Integer) idsAndTexts[i])).getText().toString());
        }
    }
}
