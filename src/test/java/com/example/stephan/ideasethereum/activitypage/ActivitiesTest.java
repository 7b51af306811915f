/*
 * Exercises the main screen's collect and redeem lists, an activity's detail, and collecting or
 * redeeming points by scanning a store's QR code. The @Before method stores an account, the device
 * preferences and a GPS fix, and adds a finished-request listener to NetworkUtil's Volley queue,
 * so each finished request is appended to sent and tests can check which token API paths were
 * called and answered. The helpers build on each other: openTab builds the main screen and waits
 * for a list, openDetail taps a card and waits for the detail and its balances, scan taps a store
 * and feeds a scan result back, and waitForDialog reads the five texts of the result dialog.
 */
package com.example.stephan.ideasethereum.activitypage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.example.stephan.ideasethereum.AppTest;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.bigtokenutil.NetworkUtil;
import com.example.stephan.ideasethereum.database.ActivityRecord;
import com.example.stephan.ideasethereum.database.Record;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collect and redeem tabs of the main screen, an activity's detail, collecting and
 * redeeming points by scanning a store's QR code, against the server stand-in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitiesTest extends AppTest {
    /**
     * Collect payload for activity c1 at store S01, 5 TCC; store 0 of the first collect detail
     * accepts it, and store 1 refuses it as another store's code.
     */
    private static final String COLLECT_C1_S01 =
            "{\"activity\":\"c1\",\"amount\":\"5\",\"storeId\":\"S01\",\"tokenSymbol\":\"TCC\"}";
    /**
     * Redeem payload for service r1 at store S02, 10 KSC, matching store 0 of the first redeem
     * detail.
     */
    private static final String REDEEM_R1_S02 =
            "{\"service\":\"r1\",\"amount\":\"10\",\"storeId\":\"S02\",\"tokenSymbol\":\"KSC\"}";

    /**
     * Filled by the queue's finished listener; it holds requests whether they succeeded or failed,
     * which is what lets finished and delivered tell the two apart.
     */
    private final List<Request<?>> sent = new ArrayList<>();
    /**
     * Set by openTab or by the rotation test, and read by every helper.
     */
    private TabNaviDrawerActivity main;

    @Before
    public void signedInWithDeviceInfoAndLocation() throws Exception {
        createAccount();
        // What sign-up stores through MyPreferences, written to its file.
        Application app = RuntimeEnvironment.getApplication();
        // The file is named by the app_name string and opened in mode 0 (private); commit() writes
        // synchronously, so the first list request already sees these values.
        app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putString("os", "android")
                .putString("appName", "IdeasEthereum").putInt("appVersion", 1)
                .putString("deviceId", "358240051111110").putString("lang", "zh_TW").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location taichung = new Location(LocationManager.GPS_PROVIDER);
        taichung.setLatitude(24.14767);
        taichung.setLongitude(120.67383);
        // 24.14767 and 120.67383 are sent rounded to two decimals, 24.15 and 120.67.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(taichung);
        // The app's requests go through NetworkUtil's queue.
        Field queue = NetworkUtil.class.getDeclaredField("mRequestQueue");
        // mRequestQueue is private, so reflection is needed to add the listener to the singleton's
        // queue.
        queue.setAccessible(true);
        ((RequestQueue) queue.get(NetworkUtil.getInstance())).addRequestFinishedListener(sent::add);
    }

    @Test
    public void collectListSendsDeviceInfoAndLocationAndShowsCards() throws Exception {
        RecyclerView list = openTab(R.id.points_cumulative);
        JSONObject basic = listRequestBasic();
        assertEquals("android", basic.getString("os"));
        assertEquals(1, basic.getInt("appVersion"));
        assertEquals("358240051111110", basic.getString("deviceId"));
        // Both coordinates travel as strings with two decimals, not as numbers.
        assertEquals("24.15", basic.getString("latitude"));
        assertEquals("120.67", basic.getString("longitude"));

        assertEquals(3, list.getAdapter().getItemCount());
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("台中美食大召集", text(card, R.id.id_activity_title));
        assertEquals("20240101 ~ 20301231", text(card, R.id.id_activity_date));
        ImageView image = card.findViewById(R.id.id_activity_img);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // Waits until the card image has loaded as a bitmap; a width of 600 shows that the
        // downloaded picture was decoded.
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    @Config(qualifiers = "de")
    public void aCommaLocaleStillSendsTheLocationWithAPoint() throws Exception {
        openTab(R.id.points_cumulative);
        assertEquals("24.15", listRequestBasic().getString("latitude"));
    }

    @Test
    public void redeemTabListsRedeemActivities() throws Exception {
        RecyclerView list = openTab(R.id.points_exchange);
        // After switching tabs the toolbar title changes to the redeem label.
        assertEquals("兌點", text(main.findViewById(R.id.toolbar), R.id.id_tv_content));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("一起喝一杯", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.id_activity_title));
    }

    @Test
    public void categorySearchShowsTheCategories() throws Exception {
        openTab(R.id.points_cumulative);
        FloatingSearchView search = main.findViewById(R.id.id_search);
        search.setSearchFocused(true);
        RecyclerView suggestions = search.findViewById(com.arlib.floatingsearchview.R.id.suggestions_list);
        // Six suggestion rows are expected; only that all six categories appear is checked, not
        // their order.
        waitUntil(() -> suggestions.getChildCount() == 6);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            categories.add(text(suggestions.getChildAt(i), com.arlib.floatingsearchview.R.id.body));
        }
        assertTrue(categories.toString(), categories.containsAll(
                Arrays.asList("美食類", "服飾類", "生活類", "交通類", "教育類", "娛樂類")));
    }

    @Test
    public void cardOpensTheDetailWithRoundedImageStoresAndBalances() throws Exception {
        DemoActiveDetailFragment detail = openDetail(R.id.points_cumulative, 0);
        View root = detail.getView();
        assertEquals("台中美食大召集", text(root, R.id.id_active_title));
        RecyclerView stores = root.findViewById(R.id.id_store_recyclerview);
        assertEquals(3, stores.getAdapter().getItemCount());
        assertEquals("逢甲雞排本舖", text(stores.findViewHolderForAdapterPosition(0).itemView, R.id.id_title));
        // Opening the detail asks /token for the balances, and that reply must have succeeded.
        assertTrue(delivered("/token"));
        ImageView image = root.findViewById(R.id.id_active_image);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // >>> 24 takes the alpha byte of an ARGB pixel: 0 at (0, 0) because the rounded corner is
        // cut away, and 0xff at the centre, which stays opaque.
        assertEquals(0, bitmap.getPixel(0, 0) >>> 24);                                   // corner cut
        assertEquals(0xff, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) >>> 24);
    }

    @Test
    public void collectingCreditsThePointsSavesTheRecordAndShowsTheBalance() throws Exception {
        DemoActiveDetailFragment detail = openDetail(R.id.points_cumulative, 0);
        scan(detail, 0, COLLECT_C1_S01);
        // The dialog's texts come back as title, title1, content1, title2, content2, indexed 0 to
        // 4.
        String[] dialog = waitForDialog();
        assertEquals("TaichungCoin", dialog[1]);
        assertEquals("獲得 5", dialog[2]);
        // Collecting 5 gives 125, so the account held 120 TCC before.
        assertEquals("累積 125", dialog[3]);
        ActivityRecord record = lastRecord();
        assertEquals("累積點數", record.mActivityType);
        assertEquals("逢甲雞排本舖", record.mStoreName);
        // The record keeps the amount collected ("5"), not the new balance.
        assertEquals("5", record.mTokenBalance);
    }

    @Test
    public void anotherStoresQrShowsItsToast() throws Exception {
        DemoActiveDetailFragment detail = openDetail(R.id.points_cumulative, 0);
        scan(detail, 1, COLLECT_C1_S01);
        // Store 1 of the same detail refuses S01's code, so no record is saved.
        assertEquals("此QRcode非本店家的QRCode !!", ShadowToast.getTextOfLatestToast());
        assertNull(lastRecord());
    }

    @Test
    public void cancelledScanShowsItsToast() throws Exception {
        DemoActiveDetailFragment detail = openDetail(R.id.points_cumulative, 0);
        // null contents are delivered as RESULT_CANCELED with no extras.
        scan(detail, 0, null);
        assertEquals("請掃描QRcode參與活動 !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemingSignsAndSendsTheTransactionAndShowsWhatIsLeft() throws Exception {
        DemoActiveDetailFragment detail = openDetail(R.id.points_exchange, 0);
        scan(detail, 0, REDEEM_R1_S02);
        String[] dialog = waitForDialog();
        assertEquals("KaoshungCoin", dialog[1]);
        assertEquals("花費 10", dialog[2]);
        // Spending 10 leaves 10, so 20 KSC were held before.
        assertEquals("剩餘 10", dialog[3]);
        // The redeem is signed on the device and sent through /token/sendTransaction.
        assertTrue(delivered("/token/sendTransaction"));
        assertEquals("兌換點數", lastRecord().mActivityType);
    }

    @Test
    public void redeemingWithTooLittleSwapsTheMissingPointsFirst() throws Exception {
        // Card 1 asks 30 KSC at S05; the dialog then shows all 30 spent and 0 left, after the
        // missing KSC were bought with TCC through a rate query, an approval and a swap.
        DemoActiveDetailFragment detail = openDetail(R.id.points_exchange, 1);
        scan(detail, 0, "{\"service\":\"r2\",\"amount\":\"30\",\"storeId\":\"S05\",\"tokenSymbol\":\"KSC\"}");
        String[] dialog = waitForDialog();
        assertEquals("花費 30", dialog[2]);
        assertEquals("剩餘 0", dialog[3]);
        assertTrue(delivered("/swap/rate?tokenSymbol=TCC"));
        assertTrue(delivered("/swap/approve"));
        assertTrue(delivered("/swap"));
    }

    @Test
    public void redeemingWithTooLittleToSwapShowsInsufficient() throws Exception {
        DemoActiveDetailFragment detail = openDetail(R.id.points_exchange, 2);
        scan(detail, 0, "{\"service\":\"r3\",\"amount\":\"100\",\"storeId\":\"S06\",\"tokenSymbol\":\"TPC\"}");
        String[] dialog = waitForDialog();
        assertEquals("兌換點數失敗", dialog[0]);
        // Card 2 asks 100 TPC, and the reply reports 280 TaichungCoin missing; no record is saved.
        assertEquals("TaichungCoin 尚缺 280", dialog[2]);
        assertNull(lastRecord());
    }

    @Test
    public void redeemingWhenTheFirstBalancesFailedStillRedeems() throws Exception {
        String account = SecurePreferences.getStringValue("accountAddr", null);
        SecurePreferences.setValue("accountAddr", "0x00000000000000000000000000000000000000aa"); // the query fails
        DemoActiveDetailFragment detail = openDetail(R.id.points_exchange, 0);
        // The real account is restored before scanning, so only the detail's first balance query
        // fails; the redeem still finishes with 10 left.
        SecurePreferences.setValue("accountAddr", account);
        scan(detail, 0, REDEEM_R1_S02);
        assertEquals("剩餘 10", waitForDialog()[3]);
    }

    @Test
    public void redeemingWithTooLittleAndNoRateToSwapFromSaysItFailed() throws Exception {
        DemoActiveDetailFragment detail = openDetail(R.id.points_exchange, 1);
        // 200 TCC at S05 cannot be covered, so the failure toast shows, the progress dialog closes
        // and nothing is recorded.
        scan(detail, 0, "{\"service\":\"r2\",\"amount\":\"200\",\"storeId\":\"S05\",\"tokenSymbol\":\"TCC\"}");
        waitUntil(() -> "兌換點數失敗 !!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(lastRecord());
    }

    @Test
    public void aResultDialogShownBeforeARotationClosesAfterIt() throws Exception {
        ActivityController<TabNaviDrawerActivity> controller = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup();
        // The result dialog is shown on the first activity instance; recreate() then rebuilds the
        // activity, and the dialog must come back in the new one and close when confirm is tapped.
        ActiveResultDialog.newInstance("轉讓成功", "TaichungCoin", "剩餘 5").show(controller.get().getSupportFragmentManager(), "dialog");
        main = controller.recreate().get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals("轉讓成功 剩餘 5", texts(dialog, " ", R.id.id_title, R.id.id_content1));
        dialog.findViewById(R.id.id_confirm).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void aSecondRedeemShowsTheReminder() throws Exception {
        DemoActiveDetailFragment detail = openDetail(R.id.points_exchange, 0);
        scan(detail, 0, REDEEM_R1_S02);
        waitForDialog();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        // A second tap on the same store after a redeem starts no scanner and shows the reminder
        // dialog instead.
        storeRow(detail, 0).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("貼心提醒", waitForDialog()[0]);
    }

    // ------------------------------------------------------------------------------------------

    /** Starts the main screen (it opens on the collect list), taps a bottom tab, waits for its list. */
    private RecyclerView openTab(int tab) throws Exception {
        // Each call builds a new activity and replaces main.
        main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        waitForList();
        // The screen opens on the collect tab, so only the other tabs need a tap and a second wait
        // for their list.
        if (tab != R.id.points_cumulative) {
            main.findViewById(tab).performClick();
            waitUntil(() -> shown(main).getView() != null);
            waitForList();
        }
        return main.findViewById(R.id.id_recycleview);
    }

    private void waitForList() throws Exception {
        waitUntil(() -> {
            RecyclerView list = main.findViewById(R.id.id_recycleview);
            // The list can exist before its adapter has items, or before row 0 is laid out, so all
            // three are checked.
            return list != null && list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null;
        });
    }

    /** Opens the card at the position on a tab and waits for the detail and its balances. */
    private DemoActiveDetailFragment openDetail(int tab, int position) throws Exception {
        RecyclerView list = openTab(tab);
        // Scrolling first gets the card laid out, since findViewHolderForAdapterPosition returns
        // null for rows not on screen.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // finished("/token") also accepts a failed balance reply, which the failed-first-balances
        // test needs to get past this wait.
        waitUntil(() -> shown(main) instanceof DemoActiveDetailFragment && finished("/token")
                && ((RecyclerView) shown(main).getView().findViewById(R.id.id_store_recyclerview))
                        .findViewHolderForAdapterPosition(0) != null);
        return (DemoActiveDetailFragment) shown(main);
    }

    /** Taps a store, then hands its scan back as the scanner would: contents, or null if cancelled. */
    private void scan(DemoActiveDetailFragment detail, int store, String contents) throws Exception {
        storeRow(detail, store).performClick();
        // The store tap must start the barcode scanner's CaptureActivity for a result; the result
        // is then handed back through receiveResult in the scanner's place.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("scanner started", scan);
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.intent.getComponent().getClassName());
        Intent result = new Intent();
        if (contents != null) {
            // SCAN_RESULT and SCAN_RESULT_FORMAT are the extras the scanner returns on success.
            result.putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        }
        shadowOf(main).receiveResult(scan.intent, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        waitUntil(() -> true);
    }

    private View storeRow(DemoActiveDetailFragment detail, int store) {
        return ((RecyclerView) detail.getView().findViewById(R.id.id_store_recyclerview))
                .findViewHolderForAdapterPosition(store).itemView;
    }

    /** The result dialog's texts: title, first pair, second pair. */
    private String[] waitForDialog() throws Exception {
        waitUntil(() -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("dialog");
            return dialog != null && dialog.getView() != null;
        });
        View view = main.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        return new String[] {text(view, R.id.id_title), text(view, R.id.id_title1), text(view, R.id.id_content1),
                text(view, R.id.id_title2), text(view, R.id.id_content2)};
    }

    private ActivityRecord lastRecord() {
        // The first Record is the one createAccount leaves; the last item of its activity list is
        // returned, or null when nothing was saved.
        Record record = Realm.getDefaultInstance().where(Record.class).findFirst();
        int size = record.mActivityRecordList.size();
        return size == 0 ? null : record.mActivityRecordList.get(size - 1);
    }

    /** The "basic" object of the first collect list request. */
    private JSONObject listRequestBasic() throws Exception {
        // Only the first request whose URL ends in /queryCollectActivityList is read; its body is
        // JSON with a "basic" object.
        for (Request<?> request : sent) {
            if (request.getUrl().endsWith("/queryCollectActivityList")) {
                return new JSONObject(new String(request.getBody(), "UTF-8")).getJSONObject("basic");
            }
        }
        throw new AssertionError("no list request");
    }

    /** A request to the token API path was answered, with success or not. */
    private boolean finished(String path) {
        // The URL must equal the full path, so /swap does not match /swap/approve or
        // /swap/rate?tokenSymbol=TCC.
        return sent.stream().anyMatch(request -> request.getUrl().equals(TOKEN_API + path));
    }

    /** A request to the token API path was answered with success. */
    private boolean delivered(String path) {
        for (Request<?> request : sent) {
            // hasHadResponseDelivered is true only for a successful reply; failed requests are in
            // sent too, but only finished counts them.
            if (request.getUrl().equals(TOKEN_API + path) && request.hasHadResponseDelivered()) {
                return true;
            }
        }
        return false;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
