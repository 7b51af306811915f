/*
 * Exercises sign-up from the sign-in screen's button. A valid form stores the phone, a device
 * address and a distinct account address, writes "android" as the os preference and opens the main
 * screen, while invalid input or a missing phone permission stores nothing. The failure test
 * points the helper's static account and state URLs elsewhere and restores them in a finally
 * block, since those fields are shared with later tests. The last test checks that finishing the
 * screen while the account is pending stops the app from asking for it.
 */
package com.example.stephan.ideasethereum;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import util.MyPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    /**
     * Reaches sign-up through the sign-in button and builds SignUpActivity from that intent, so it
     * starts with whatever the sign-in screen put on it.
     */
    private SignUpActivity openSignUp() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.signup).performClick();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        return Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
    }

    private static void fill(SignUpActivity activity, String name, String phone) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.signup).performClick();
    }

    @Test
    public void signUpMakesAKeyRegistersItWaitsForTheAccountAndOpensTheMainScreen() throws Exception {
        // READ_PHONE_STATE is granted before the activity is built; without it the form only asks
        // for the permission, as the permission test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SignUpActivity activity = openSignUp();
        fill(activity, "王小明", "0912345678");

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TabNaviDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The phone is stored under "reset"; device and account must each be 0x followed by 40
        // lowercase hex digits, and they must differ.
        assertEquals("0912345678", SecurePreferences.getStringValue("reset", null));
        String device = SecurePreferences.getStringValue("deviceAddr", null);
        String account = SecurePreferences.getStringValue("accountAddr", null);
        assertTrue(device.matches("0x[0-9a-f]{40}"));
        assertTrue(account.matches("0x[0-9a-f]{40}"));
        assertTrue(!account.equals(device));
        assertEquals("android", MyPreferences.getInstance(activity).getStrings("os", activity));
    }

    @Test
    public void anEmptyNameOrABadPhoneIsRefusedWithItsToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SignUpActivity activity = openSignUp();
        // The three cases are an empty name, a number starting with 08, and a nine-digit number.
        // ShadowToast.reset clears the earlier toast, so each assertion sees only its own case's
        // toast.
        for (String[] input : new String[][]{{"", "0912345678"}, {"王小明", "0812345678"}, {"王小明", "091234567"}}) {
            ShadowToast.reset();
            fill(activity, input[0], input[1]);
            assertEquals("請填入正確內容", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused cases writes a device address.
        assertNull(SecurePreferences.getStringValue("deviceAddr", null));
    }

    @Test
    public void withoutThePhonePermissionItIsAskedForAndNothingIsSent() {
        SignUpActivity activity = openSignUp();
        // Building the activity without the permission already shows the explanation toast before
        // anything is filled in.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("此app不會儲存與你手機資訊"));
        fill(activity, "王小明", "0912345678");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("請先於設定裡開啟 '電話' 授權"));
        assertNull(SecurePreferences.getStringValue("deviceAddr", null));
    }

    @Test
    public void aFailedSignUpOrStateRequestClosesTheDialogAndSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The original URLs are kept before the loop so the finally block restores them even when
        // an assertion fails.
        String account = BigTokenHelper.API.AccountUrl, state = BigTokenHelper.API.SignupStateUrl;
        // an error status for the sign-up, then for the state; then a state reply that is no JSON (an image)
        String[][] urls = {{TOKEN_API + "/nosuch", state}, {account, TOKEN_API + "/nosuch"},
                {account, System.getProperty("bigtoken.image_url") + "/file/show/c1"}};
        try {
            for (String[] url : urls) {
                BigTokenHelper.API.AccountUrl = url[0];
                BigTokenHelper.API.SignupStateUrl = url[1];
                SignUpActivity activity = openSignUp();
                ShadowToast.reset();
                fill(activity, "王小明", "0912345678");
                waitUntil(() -> "註冊失敗，請稍後再試".equals(ShadowToast.getTextOfLatestToast()));
                // On each failure path the progress dialog must be closed and no main screen
                // started.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        } finally {
            BigTokenHelper.API.AccountUrl = account;
            BigTokenHelper.API.SignupStateUrl = state;
        }
    }

    @Test
    public void closingTheScreenWhileTheAccountIsPendingStopsAskingForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SignUpActivity activity = openSignUp();
        fill(activity, "王小明", "0912345678");
        // Finishing right after submitting leaves the account request pending; the loop then
        // advances the main looper 150 times by 100 ms, 15 s in all, sleeping 20 ms of real time
        // on each step so background replies can arrive.
        activity.finish();
        for (int i = 0; i < 150; i++) {   // 15 s of the app's time: the stand-in assigns at the second poll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // With no account address saved and no activity started, the pending request was stopped
        // by finish().
        assertNull(SecurePreferences.getStringValue("accountAddr", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
