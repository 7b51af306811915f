/*
 * End-to-end checks of the main activity against the local BigTokenServer. Each test creates a
 * registered account, starts TabNaviDrawerActivity, and waits on the main looper for a visible
 * result. The location tests read the request body that the app logs under the
 * DemoActiviteFragment tag, so they depend on that log line's format. The navigation tests tell
 * which screen is shown from the title text view and the fragment in the container.
 */
package com.example.stephan.ideasethereum;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stephan.ideasethereum.activitypage.DemoActiviteFragment;
import com.example.stephan.ideasethereum.exchangecoin.CoinExchangeNewFragment;
import com.example.stephan.ideasethereum.membercenter.MemberCenterFragment;
import com.example.stephan.ideasethereum.membercenter.myqrcode.MyAccountQRFragment;
import com.example.stephan.ideasethereum.transfercoin.DemoCoinTransferFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsOpenTheirScreensAndTheDrawerPushesTheMemberCenter() throws Exception {
        createAccount();
        // No GPS fix and no update from Play services: the network provider's last fix is sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Coordinates are sent rounded to two decimals: 24.14767 becomes "24.15" and 120.67362
        // becomes "120.67", which is what the wait below expects.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(24.14767);
        fix.setLongitude(120.67362);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        TabNaviDrawerActivity main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        waitUntil(() -> sentBody().contains("\"latitude\":\"24.15\",\"longitude\":\"120.67\""));
        assertEquals("集點", title(main));
        // Null means no toast was shown at all, so the permission explanation never appeared when
        // the permission was granted.
        assertNull(ShadowToast.getTextOfLatestToast());

        BottomNavigationView tabs = main.findViewById(R.id.id_bottom_navigation);
        // The three arrays are parallel: tapping ids[i] must show titles[i] and screens[i]. The
        // last entry returns to the first tab, which uses the same fragment class as 兌點.
        int[] ids = {R.id.points_exchange, R.id.coin_transfer, R.id.coin_exchange, R.id.member, R.id.points_cumulative};
        String[] titles = {"兌點", "轉帳", "換幣", "會員中心", "集點"};
        Class<?>[] screens = {DemoActiviteFragment.class, DemoCoinTransferFragment.class,
                CoinExchangeNewFragment.class, MemberCenterFragment.class, DemoActiviteFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.findViewById(ids[i]).performClick();
            // The title is copied into an effectively final local because the lambda cannot
            // capture the changing loop index.
            String expected = titles[i];
            waitUntil(() -> title(main).equals(expected));
            assertEquals(screens[i], shown(main).getClass());
            // Checks that the navigation view also marks the tapped item as selected, not only
            // that the screen changed.
            assertEquals(ids[i], tabs.getSelectedItemId());
        }

        openMemberCenterFromTheDrawer(main);
        // While the member center is pushed from the drawer, the bottom tabs are hidden.
        assertEquals(View.GONE, tabs.getVisibility());
        // The up arrow pops back to the home screen. That should restore the tabs and check the
        // drawer's home item.
        upArrow(main).performClick();
        waitUntil(() -> shown(main) instanceof DemoActiviteFragment);
        assertEquals("集點", title(main));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home).isChecked());
    }

    @Test
    public void withoutLocationPermissionItAsksSaysWhyAndSendsZeroZero() throws Exception {
        createAccount();
        TabNaviDrawerActivity main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        // With no permission, the zero coordinates are still formatted with two decimals, in the
        // same form as a real location.
        waitUntil(() -> sentBody().contains("\"latitude\":\"0.00\",\"longitude\":\"0.00\""));
        assertEquals("此app不會追蹤儲存你的定位資訊，請於 '設定' 裡開啟此權限。", ShadowToast.getTextOfLatestToast());
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withThePermissionButNoFixYetItSendsZeroZero() throws Exception {
        createAccount();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(TabNaviDrawerActivity.class).setup();
        // The permission is granted, but no last known location was set, so the app sends the same
        // 0.00 values as when it has no permission.
        waitUntil(() -> sentBody().contains("\"latitude\":\"0.00\",\"longitude\":\"0.00\""));
    }

    @Test
    public void backFromAPageOfTheMemberCenterReturnsOneScreenAtATime() throws Exception {
        createAccount();
        TabNaviDrawerActivity main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        openMemberCenterFromTheDrawer(main);
        ListView rows = main.findViewById(R.id.listview);
        // Row 1 of the member center opens the account QR page.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        waitUntil(() -> shown(main) instanceof MyAccountQRFragment);
        assertEquals("我的帳戶QR Code", title(main));

        // Back pops one screen, from the QR page to the member center. The member center is still
        // pushed, so its up arrow stays visible.
        main.onBackPressed();
        waitUntil(() -> shown(main) instanceof MemberCenterFragment);
        assertEquals("會員中心", title(main));
        assertEquals(View.VISIBLE, upArrow(main).getVisibility());

        // A second back returns to the home screen and its tabs, and the activity stays open.
        main.onBackPressed();
        waitUntil(() -> shown(main) instanceof DemoActiviteFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_bottom_navigation).getVisibility());
        assertFalse(main.isFinishing());
    }

    private static void openMemberCenterFromTheDrawer(TabNaviDrawerActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_member_center, 0);
        waitUntil(() -> shown(main) instanceof MemberCenterFragment && title(main).equals("會員中心"));
        assertEquals(View.VISIBLE, upArrow(main).getVisibility());
    }

    private static String title(TabNaviDrawerActivity main) {
        return ((TextView) main.findViewById(R.id.id_tv_content)).getText().toString();
    }

    /** The toolbar's navigation button, which shows the up arrow while a screen is pushed. */
    private static View upArrow(TabNaviDrawerActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The first ImageButton child is taken as the navigation button, which relies on no other
        // ImageButton coming before it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up arrow");
    }

    /** The last activity-list request body the app logged. */
    private static String sentBody() {
        // Empty while nothing has been logged, so the contains() checks inside waitUntil keep
        // polling.
        String body = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DemoActiviteFragment")) {
            // A later match overwrites an earlier one, so the most recent body is returned.
            if (item.msg.startsWith("RequestBodyObj")) {
                body = item.msg;
            }
        }
        return body;
    }
}
