/*
 * Checks the launcher's choice on startup. With nothing stored, SignInActivity stays open and
 * shows its sign-in button; with an account stored, it starts TabNaviDrawerActivity and finishes
 * itself, and that main screen opens with the collect-points item selected in the bottom
 * navigation.
 */
package com.example.stephan.ideasethereum;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void withNothingStoredTheLauncherShowsSignIn() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("登入", ((Button) activity.findViewById(R.id.signin)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withAnAccountStoredItOpensTheMainScreenOnCollectPoints() throws Exception {
        createAccount();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(TabNaviDrawerActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing confirms that sign-in removed itself, so going back from the main screen
        // doesn't return to it.
        assertTrue(signIn.isFinishing());

        // The main screen is built from the intent sign-in started, so it gets the same extras.
        TabNaviDrawerActivity main = Robolectric.buildActivity(TabNaviDrawerActivity.class, next).setup().get();
        waitUntil(() -> shown(main) != null);
        assertEquals(R.id.points_cumulative,
                ((android.support.design.widget.BottomNavigationView) main.findViewById(R.id.id_bottom_navigation))
                        .getSelectedItemId());
    }
}
