/*
 * Drives three screens through Robolectric and checks what they show: the main activity's toasts
 * for a tapped item and a tapped grid image, the member center's rows in its own activity, and the
 * member center hosted under a toolbar with its records and QR pages. Each test builds its
 * activity with setup() and then waits on view or fragment state before asserting, because the
 * lists and fragments fill in after creation. The last test stores an account and a Realm activity
 * record first, so the records and QR pages have data to show.
 */
package com.example.stephan.ideasethereum;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.database.ActivityRecord;
import com.example.stephan.ideasethereum.database.Record;
import com.example.stephan.ideasethereum.membercenter.MemberCenterFragment;
import com.example.stephan.ideasethereum.membercenter.exchangerecord.MyExchangeRecordFragment;
import com.example.stephan.ideasethereum.membercenter.myqrcode.MyAccountQRFragment;
import com.example.stephan.ideasethereum.test.MainMemberCenterActivity;
import com.example.stephan.ideasethereum.test.MemberCenterActivity;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class OtherActivitiesTest extends AppTest {

    @Test
    public void mainActivityToastsItsItemsAndTheTappedImagesAddress() throws Exception {
        // The grid's pictures are on outside hosts: they go to the local stand-in (which has none
        // of them) for the rest of this run, so no request leaves the machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy properties are JVM-wide and nothing in this test clears them, so later tests
        // in the same run also send plain http through this port.
        System.setProperty("http.proxyPort", "8088");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.itemView3).performClick();
        assertEquals("onClick item3 ", ShadowToast.getTextOfLatestToast());

        GridView grid = main.findViewById(R.id.gridview);
        // At least five cells must be laid out because index 4 is clicked next; getCount (22) is
        // the adapter's size, while getChildCount counts only the cells on screen.
        waitUntil(() -> grid.getChildCount() > 4);
        assertEquals(22, grid.getCount());
        // Clicking position 4 toasts the address of the fifth picture in the adapter.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals("http://img1.3lian.com/2015/a1/17/d/205.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberCenterActivityListsItsFiveRows() throws Exception {
        MemberCenterActivity activity = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        assertEquals("會員中心", ((TextView) activity.findViewById(R.id.id_title)).getText().toString());
        ListView rows = activity.findViewById(R.id.listview);
        // Exactly five rows: row 0 joins its name and value into one points line, and rows 1 to 4
        // are matched against names by index i + 1.
        waitUntil(() -> rows.getChildCount() == 5);
        assertEquals("我的點數 1000點", text(rows, 0, R.id.nameTextView) + " " + text(rows, 0, R.id.valueTextView));
        String[] names = {"我的關注", "兌換紀錄", "我的帳戶QR Code", "金鑰重設"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(rows, i + 1, R.id.nameTextView));
        }
    }

    @Test
    public void mainMemberCenterActivityHostsTheMemberCenterUnderItsToolbar() throws Exception {
        MainMemberCenterActivity activity = Robolectric.buildActivity(MainMemberCenterActivity.class).setup().get();
        // The title and list are read only after the member center fragment is the current one,
        // since they are not there before it.
        waitUntil(() -> shown(activity) instanceof MemberCenterFragment);
        assertEquals("會員中心", ((TextView) activity.findViewById(R.id.id_title)).getText().toString());
        ListView rows = activity.findViewById(R.id.listview);
        assertEquals("我的紀錄", text(rows, 0, R.id.nameTextView));
        assertEquals("我的帳戶QR Code", text(rows, 1, R.id.nameTextView));
        // no account is stored here: the QR page still opens, with no address
        tapRow(activity, 1, "我的帳戶QR Code");
        waitUntil(() -> shown(activity) instanceof MyAccountQRFragment);
        // The key view exists and is blank, so the page opens even though no account address is
        // stored.
        assertEquals("", ((TextView) activity.findViewById(R.id.id_key)).getText().toString());
    }

    @Test
    public void mainMemberCenterActivityOpensItsRecordsAndQrPagesAndBackReturns() throws Exception {
        // createAccount returns the address the QR page must show later; the transaction below
        // calls findFirst() on Record and dereferences it, so a Record row has to exist by this
        // point.
        String account = createAccount();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The activity record is created and attached to the Record's list in one transaction, so
        // the records page sees it after the commit.
        ActivityRecord saved = realm.createObject(ActivityRecord.class);
        saved.mActivityType = "累積點數";
        saved.mActivityName = "台中美食大召集";
        realm.where(Record.class).findFirst().mActivityRecordList.add(saved);
        realm.commitTransaction();
        MainMemberCenterActivity activity = Robolectric.buildActivity(MainMemberCenterActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.id_title);

        tapRow(activity, 0, "我的紀錄");
        // Also waits for the activity-name view, because the fragment can be current before its
        // rows are bound.
        waitUntil(() -> shown(activity) instanceof MyExchangeRecordFragment
                && activity.findViewById(R.id.id_activity_name) != null);
        assertEquals("台中美食大召集", ((TextView) activity.findViewById(R.id.id_activity_name)).getText().toString());
        // Going back returns to the member center list, so row 1 can be tapped next.
        activity.onBackPressed();
        tapRow(activity, 1, "我的帳戶QR Code");
        waitUntil(() -> shown(activity) instanceof MyAccountQRFragment);
        // title is the TextView captured before navigating; reading it again shows that the
        // toolbar title follows the current page.
        assertEquals("我的帳戶QR Code", title.getText().toString());
        assertEquals(account, ((TextView) activity.findViewById(R.id.id_key)).getText().toString());
        activity.onBackPressed();
        waitUntil(() -> shown(activity) instanceof MemberCenterFragment);
        assertEquals("會員中心", title.getText().toString());
    }

    /**
     * Only rows that are currently laid out as children can be read this way, so callers wait for
     * the rows first.
     */
    private static String text(ListView rows, int position, int id) {
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }
}
