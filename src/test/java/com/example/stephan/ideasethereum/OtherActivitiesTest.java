package com.example.stephan.ideasethereum;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.membercenter.MemberCenterFragment;
import com.example.stephan.ideasethereum.test.MainMemberCenterActivity;
import com.example.stephan.ideasethereum.test.MemberCenterActivity;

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
        System.setProperty("http.proxyPort", "8088");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.itemView3).performClick();
        assertEquals("onClick item3 ", ShadowToast.getTextOfLatestToast());

        GridView grid = main.findViewById(R.id.gridview);
        waitUntil(() -> grid.getChildCount() > 4);
        assertEquals(22, grid.getCount());
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals("http://img1.3lian.com/2015/a1/17/d/205.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberCenterActivityListsItsFiveRows() throws Exception {
        MemberCenterActivity activity = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        assertEquals("會員中心", ((TextView) activity.findViewById(R.id.id_title)).getText().toString());
        ListView rows = activity.findViewById(R.id.listview);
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
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.id_fragment_container)
                instanceof MemberCenterFragment);
        assertEquals("會員中心", ((TextView) activity.findViewById(R.id.id_title)).getText().toString());
        ListView rows = activity.findViewById(R.id.listview);
        assertEquals("我的紀錄", text(rows, 0, R.id.nameTextView));
        assertEquals("我的帳戶QR Code", text(rows, 1, R.id.nameTextView));
    }

    private static String text(ListView rows, int position, int id) {
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }
}
