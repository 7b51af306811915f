/*
 * Checks the sign-in screen: a stored account signs in and starts the tabbed main screen, a
 * private key that does not match the stored credential is refused, and the form's empty fields,
 * unknown account, import button and sign-up button each answer with the expected toast or started
 * activity. The account is created after the activity is built, so the startup redirect that the
 * start tests show for a stored account does not happen here.
 */
package com.example.stephan.ideasethereum;

import android.widget.EditText;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /**
     * Fills both fields and presses sign-in; callers read the outcome from the latest toast or the
     * next started intent.
     */
    private static void signIn(SignInActivity activity, String name, String phone) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.signin).performClick();
    }

    @Test
    public void aKnownAccountSignsInWithItsCredentialAndOpensTheMainScreen() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        createAccount();
        signIn(activity, "王小明", "0912345678");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TabNaviDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCredentialSignedByAnotherKeyIsRefused() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        createAccount();
        // Overwriting the stored private key with a fresh random one makes the stored credential
        // fail verification, so the right name and phone alone don't sign in.
        SecurePreferences.setValue("privateKey", Keys.createEcKeyPair().getPrivateKey().toString(16));
        signIn(activity, "王小明", "0912345678");
        waitUntil(() -> "無此帳號，請先註冊 !!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theFormsChecksLinkAndImportButtonAnswerAsShown() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // No account is stored in this test, so the third attempt, with both fields filled,
        // answers at once with the unknown-account toast.
        signIn(activity, "", "0912345678");
        assertEquals("請確認已填入姓名資訊", ShadowToast.getTextOfLatestToast());
        signIn(activity, "王小明", "");
        assertEquals("請確認已填入手機資訊", ShadowToast.getTextOfLatestToast());
        signIn(activity, "王小明", "0912345678");
        assertEquals("無此帳號，請先註冊 !!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.id_import).performClick();
        assertEquals("尚未開放此功能", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.signup).performClick();
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
