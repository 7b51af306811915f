/*
 * Exercises the transfer tab of TabNaviDrawerActivity: a transfer to a scanned address, a
 * cancelled scan followed by a refused transfer, and a confirm with no balances loaded. The first
 * two tests create two accounts, the first as the receiver. The second createAccount call's keys
 * are the ones in SecurePreferences, so the app runs as the second account until the first test
 * puts the receiver's keys back. The scan is answered by hand through Robolectric's shadow
 * activity. Results are checked on screen, in the result dialog and in the transfer records of the
 * first Record.
 */
package com.example.stephan.ideasethereum.transfercoin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.stephan.ideasethereum.AppTest;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.database.Record;
import com.example.stephan.ideasethereum.database.TransferRecord;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinTransferTest extends AppTest {

    /**
     * Set by openTransferTab or directly in a test; text and scanned both read it.
     */
    private TabNaviDrawerActivity main;

    @Test
    public void aTransferToAScannedAccountIsSignedSentRecordedAndLeavesTheBalanceShown() throws Exception {
        String receiver = createAccount();
        // Saved before the second createAccount replaces them, so the test can later act as the
        // receiver.
        String[] receiverKeys = keys();
        createAccount();
        openTransferTab();
        assertEquals("轉帳", text(R.id.id_tv_content));
        Spinner tokens = main.findViewById(R.id.id_spinner);
        assertEquals(3, tokens.getCount());
        assertEquals("TaichungCoin", ((TextView) tokens.getSelectedView()).getText().toString());
        assertEquals("100", text(R.id.id_insert_point)); // 120 held, at most 100 offered
        // Index 1 is KaoshungCoin. Switching token refills the amount field with that token's
        // offer, which is 20 for the 20 KSC held.
        tokens.setSelection(1);
        waitUntil(() -> text(R.id.id_insert_point).equals("20")); // KSC

        // The scan button starts an activity for result, and scanned answers it.
        main.findViewById(R.id.id_img_btn).performClick();
        scanned(Activity.RESULT_OK, receiver); // the account QR: a bare address
        assertEquals(receiver, text(R.id.id_insert_edittext));
        ((EditText) main.findViewById(R.id.id_insert_point)).setText("15");
        main.findViewById(R.id.id_confirm_btn).performClick();

        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        waitUntil(() -> dialog.getView() != null);
        assertEquals("轉讓成功 KaoshungCoin - 15 剩餘 5", texts(dialog.getView(), " ", R.id.id_title, R.id.id_title1, R.id.id_content1));
        assertEquals("5", text(R.id.id_insert_point));
        // A successful transfer clears the receiver field.
        assertEquals("", text(R.id.id_insert_edittext));
        TransferRecord record = (TransferRecord) transferRecords().get(0);
        assertEquals(receiver + " 15 KSC KaoshungCoin", record.mReceivedAddress + " " + record.mTransferBalance + " "
                + record.mTransferTokenSymbol + " " + record.mTransferTokenName);

        // the receiver, signed in on this device, has 20 + 15
        SecurePreferences.setValue("privateKey", receiverKeys[0]);
        SecurePreferences.setValue("deviceAddr", receiverKeys[1]);
        SecurePreferences.setValue("accountAddr", receiverKeys[2]);
        // Closing the dialog, leaving the tab and coming back makes the tab load balances again,
        // now with the receiver's keys. The receiver held 20 KSC before.
        dialog.getView().findViewById(R.id.id_confirm).performClick();
        main.findViewById(R.id.coin_exchange).performClick();
        main.findViewById(R.id.coin_transfer).performClick();
        waitUntil(() -> shown(main) instanceof DemoCoinTransferFragment && text(R.id.id_insert_point).equals("100"));
        ((Spinner) main.findViewById(R.id.id_spinner)).setSelection(1);
        waitUntil(() -> text(R.id.id_insert_point).equals("35"));
    }

    @Test
    public void aCancelledScanKeepsTheReceiverAndATransferTheServerRefusesSavesNothing() throws Exception {
        String receiver = createAccount();
        createAccount();
        openTransferTab();
        EditText address = main.findViewById(R.id.id_insert_edittext);
        address.setText(receiver);
        main.findViewById(R.id.id_img_btn).performClick();
        // A cancelled scan comes back with no data, so the address typed earlier must stay.
        scanned(Activity.RESULT_CANCELED, null);
        assertEquals(receiver, address.getText().toString());

        ((EditText) main.findViewById(R.id.id_insert_point)).setText("121"); // 120 held
        // 121 is more than the 120 TCC held, so the server refuses it. The loading dialog must
        // close with no result dialog and no record, and the form must keep what was typed.
        main.findViewById(R.id.id_confirm_btn).performClick();
        // Read right after the click, the latest dialog is the loading dialog, caught while it is
        // still showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(() -> !loading.isShowing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(transferRecords().isEmpty());
        assertEquals("121", text(R.id.id_insert_point));
        assertEquals(receiver, address.getText().toString());
    }

    @Test
    public void aConfirmWhenNoBalancesLoadedSendsNothing() throws Exception {
        createAccount();
        SecurePreferences.setValue("accountAddr", "0x0000000000000000000000000000000000000000"); // one the server does not know
        // The credential now names an account the server has no device for, so the balances never
        // load.
        main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        main.findViewById(R.id.coin_transfer).performClick();
        // The closed loading dialog marks that the balance request has finished.
        waitUntil(() -> shown(main) instanceof DemoCoinTransferFragment && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((Spinner) main.findViewById(R.id.id_spinner)).getCount());

        // With an empty spinner the confirm does nothing: no loading dialog opens and no record is
        // saved.
        main.findViewById(R.id.id_confirm_btn).performClick();
        assertTrue(shown(main) instanceof DemoCoinTransferFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(transferRecords().isEmpty());
    }

    /**
     * A non-empty amount field marks that the balances have loaded and the first token's offer is
     * shown.
     */
    private void openTransferTab() throws Exception {
        main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        main.findViewById(R.id.coin_transfer).performClick();
        waitUntil(() -> shown(main) instanceof DemoCoinTransferFragment && text(R.id.id_insert_point).length() > 0);
    }

    /** The scanner's answer to the scan the app started. */
    private void scanned(int resultCode, String text) {
        // Takes the intent the app started for result; the assertion checks it is the ZXing
        // scanner's SCAN action.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // A null text stands for no data at all, as a cancelled scan gives. Otherwise the code is
        // delivered under SCAN_RESULT.
        shadowOf(main).receiveResult(scan.intent, resultCode, text == null ? null : new Intent().putExtra("SCAN_RESULT", text));
    }

    /**
     * The three values createAccount last stored, in the order the first test writes them back.
     */
    private static String[] keys() {
        return new String[] {SecurePreferences.getStringValue("privateKey", null),
                SecurePreferences.getStringValue("deviceAddr", null), SecurePreferences.getStringValue("accountAddr", null)};
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The transfer records of the first Record in the default Realm. The list is raw, so each
     * caller casts the elements it reads.
     */
    private static RealmList transferRecords() {
        return Realm.getDefaultInstance().where(Record.class).findFirst().mTransferRecordList;
    }
}
