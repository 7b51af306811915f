package com.example.stephan.ideasethereum;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.BigTokenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, which the pom's argLine points at
 * 127.0.0.1:3001 and :8088. Picasso's provider is set up as the system would from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String TOKEN_API = "http://127.0.0.1:3001";

    @Before
    public void startHost() throws IOException, ReflectiveOperationException {
        try {
            BigTokenServer.start(3001, 8088);
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        // each test is a fresh start of the app's process: its singletons begin empty
        resetStatic(util.MyPreferences.class, "preferences");
        resetStatic(com.example.stephan.ideasethereum.bigtokenutil.NetworkUtil.class, "instance");
        resetStatic(com.example.stephan.ideasethereum.bigtokenutil.BigTokenHelper.class, "dialog");
        resetStatic(com.squareup.picasso.Picasso.class, "singleton");
    }

    private static void resetStatic(Class<?> owner, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper, letting the app's own delays pass, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** The screen the activity shows in its fragment container. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.id_fragment_container);
    }

    /** Taps the member center's row at position, once the member center shows it under that name. */
    protected static void tapRow(FragmentActivity activity, int position, String name) throws Exception {
        waitUntil(() -> shown(activity) instanceof com.example.stephan.ideasethereum.membercenter.MemberCenterFragment);
        ListView rows = activity.findViewById(R.id.listview);
        assertEquals(name, ((TextView) rows.getChildAt(position).findViewById(R.id.nameTextView)).getText().toString());
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    /** The texts of the views with these ids, in order, joined by the separator. */
    protected static String texts(View view, String separator, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : separator).append(((TextView) view.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** An account made as sign-up makes it: a device key stored, registered, then assigned. */
    protected static String createAccount() throws Exception {
        ECKeyPair keyPair = Keys.createEcKeyPair();
        String device = "0x" + Keys.getAddress(keyPair);
        SecurePreferences.setValue("privateKey", keyPair.getPrivateKey().toString(16));
        SecurePreferences.setValue("deviceAddr", device);
        SecurePreferences.setValue("reset", "0912345678");
        String applyId = http("POST", "/account", "device=" + device + "&reset=0912345678")
                .replaceAll(".*\"applyId\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        String account = "null";
        while (account.equals("null")) {
            account = http("GET", "/signup/state?applyId=" + applyId, null)
                    .replaceAll(".*\"account\"\\s*:\\s*\"?([^\",}]+)\"?.*", "$1");
        }
        SecurePreferences.setValue("accountAddr", account);
        return account;
    }

    protected static String http(String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(TOKEN_API + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
