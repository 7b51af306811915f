/*
 * Drives the coin-exchange tab of TabNaviDrawerActivity under Robolectric. Each test makes an
 * account, opens the tab, taps a row's exchange icon and reads the views the detail screen fills
 * in. The helpers share the activity in the main field, so openExchangeTab must run first in every
 * test, and openExchangeOf then depends on the list it left showing. Balances and converted
 * amounts are compared as joined strings, so a change in how a row or a value is formatted shows
 * up as one mismatched string. Exchanges are checked on screen and through the exchange records
 * read back from the first Record.
 */
package com.example.stephan.ideasethereum.exchangecoin;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.stephan.ideasethereum.AppTest;
import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.TabNaviDrawerActivity;
import com.example.stephan.ideasethereum.database.ExchangeRecord;
import com.example.stephan.ideasethereum.database.Record;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CoinExchangeTest extends AppTest {

    /**
     * Set by openExchangeTab. text, rows and openExchangeOf all read it, so calling them before it
     * fails with a NullPointerException.
     */
    private TabNaviDrawerActivity main;

    @Test
    public void theExchangeTabListsTheBalancesAndARowsIconOpensItsExchange() throws Exception {
        openExchangeTab();
        assertEquals("換幣", text(R.id.id_tv_content));
        // The rows come in the order TCC, KSC, TPC, and openExchangeOf's index relies on that
        // order: 0 is TCC, 1 is KSC, 2 is TPC.
        assertEquals("TCC 120|KSC 20|TPC 0", rows());

        openExchangeOf(1);
        assertEquals("我要換幣", text(R.id.id_tv_content));
        assertEquals("KaoshungCoin", text(R.id.id_resource_spinner));
        assertEquals("20", text(R.id.id_resource_value));
        Spinner destinations = main.findViewById(R.id.id_destination_spinner);
        assertEquals(2, destinations.getCount());
        assertEquals("TaichungCoin", ((TextView) destinations.getSelectedView()).getText().toString());
        assertEquals("40.0", text(R.id.id_destination_value)); // rate KSC->TCC 2 x 20
    }

    @Test
    public void anExchangeApprovesAndSwapsOnTheServerSavesItsRecordAndShowsBothBalances() throws Exception {
        openExchangeTab();
        openExchangeOf(0);
        assertEquals("60.0", text(R.id.id_destination_value)); // rate TCC->KSC 0.5 x 120
        Spinner destinations = main.findViewById(R.id.id_destination_spinner);
        // Index 1 is TaipeiCoin here. The destination value changes only after the new selection
        // is handled, which is why the test waits instead of asserting at once.
        destinations.setSelection(1);
        waitUntil(() -> text(R.id.id_destination_value).equals("30.0")); // TPC: 0.25 x 120
        EditText amount = main.findViewById(R.id.id_resource_value);
        amount.setText("40");
        // The destination value is recomputed on the done action, from the typed amount rather
        // than the balance: 40 x 0.25 = 10.0.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("10.0", text(R.id.id_destination_value));

        // The click starts the exchange. The test waits for the result dialog and then for the
        // screen to return to the list, since both follow the server's answers.
        main.findViewById(R.id.id_exchange_btn).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // Back on the list, TCC reads 120 - 40 = 80 and TPC reads 0 + 10 = 10, while KSC is
        // untouched.
        waitUntil(() -> shown(main) instanceof CoinExchangeNewFragment && rows().equals("TCC 80|KSC 20|TPC 10"));
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        // The amount taken shows as entered (40), and the amount received shows with two decimals
        // (10.00).
        assertEquals("幣幣交換成功|TaichungCoin - 40|剩餘 80|TaipeiCoin + 10.00|剩餘 10", texts(dialog, "|",
                R.id.id_title, R.id.id_title1, R.id.id_content1, R.id.id_title2, R.id.id_content2));

        // The record keeps its balances as the same strings the dialog shows, so 10.00 keeps its
        // decimals here too.
        ExchangeRecord record = (ExchangeRecord) exchangeRecords().get(0);
        assertEquals("TaichungCoin TCC 40 -> TaipeiCoin TPC 10.00", record.mFromTokenName + " "
                + record.mFromTokenSymbol + " " + record.mFromTokenBalance + " -> " + record.mToTokenName + " "
                + record.mToTokenSymbol + " " + record.mToTokenBalance);
    }

    @Test
    public void nothingToExchangeShowsZeroAndAnExchangeWithNoAmountIsShownToFail() throws Exception {
        openExchangeTab();
        openExchangeOf(2); // TPC, balance 0: rate x 0 is 0
        assertEquals("0.0", text(R.id.id_destination_value));

        ((EditText) main.findViewById(R.id.id_resource_value)).setText("");
        main.findViewById(R.id.id_exchange_btn).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        // The dialog fragment is found before its view exists, so its texts are read only once
        // getView is non-null.
        waitUntil(() -> dialog.getView() != null);
        assertEquals("幣幣交換失敗|請確認數量與幣種", texts(dialog.getView(), "|", R.id.id_title, R.id.id_title1));
        assertTrue(exchangeRecords().isEmpty());
    }

    @Test
    public void anAmountDoneBeforeTheRatesArriveIsExchangedOnceTheyDo() throws Exception {
        openExchangeTab();
        ((ListView) main.findViewById(R.id.id_listview)).getChildAt(1).findViewById(R.id.id_currency_exchange)
                .performClick();
        // executePendingTransactions shows the detail fragment at once, without waiting for its
        // rates as openExchangeOf does. That way the done action below arrives before the rates.
        main.getSupportFragmentManager().executePendingTransactions(); // shown, its rates not yet answered
        EditText amount = main.findViewById(R.id.id_resource_value);
        amount.setText("10");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Once the rates answer, the value is filled in from the amount already entered, not from
        // the 20 KSC balance.
        waitUntil(() -> text(R.id.id_destination_value).equals("20.0")); // KSC->TCC 2 x 10
    }

    @Test
    public void aSwapTheServerRefusesForShortBalanceSavesNothingAndMovesNoBalance() throws Exception {
        openExchangeTab();
        openExchangeOf(0);
        ((EditText) main.findViewById(R.id.id_resource_value)).setText("200");
        main.findViewById(R.id.id_exchange_btn).performClick();
        // A refusal changes nothing visible, so a log under this tag is the only signal the test
        // can wait for.
        waitUntil(() -> !ShadowLog.getLogsForTag("ExchangeCoin").isEmpty()); // the refusal reached the app

        // On a refusal the detail screen stays, the loading dialog is closed, no result dialog is
        // added and no record is saved.
        assertTrue(shown(main) instanceof CoinExchangeDetailFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(exchangeRecords().isEmpty());
        // Going back shows the list with the starting balances, which proves no token moved.
        main.onBackPressed();
        waitUntil(() -> shown(main) instanceof CoinExchangeNewFragment && rows().equals("TCC 120|KSC 20|TPC 0"));
    }

    /**
     * The account is made before the activity is built. The wait ends only when the exchange
     * fragment shows all three token rows.
     */
    private void openExchangeTab() throws Exception {
        createAccount();
        main = Robolectric.buildActivity(TabNaviDrawerActivity.class).setup().get();
        main.findViewById(R.id.coin_exchange).performClick();
        waitUntil(() -> shown(main) instanceof CoinExchangeNewFragment && rows().split("\\|").length == 3);
    }

    /**
     * Taps the row's exchange icon. A non-empty destination value marks that the rates have
     * arrived and been applied to the balance.
     */
    private void openExchangeOf(int row) throws Exception {
        ((ListView) main.findViewById(R.id.id_listview)).getChildAt(row).findViewById(R.id.id_currency_exchange)
                .performClick();
        waitUntil(() -> shown(main) instanceof CoinExchangeDetailFragment && text(R.id.id_destination_value).length() > 0);
    }

    /**
     * Joins each row as "name value", with '|' between rows. Only the list's child views are read,
     * and a missing list gives an empty string.
     */
    private String rows() {
        ListView list = main.findViewById(R.id.id_listview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.append(i == 0 ? "" : "|").append(texts(list.getChildAt(i), " ", R.id.id_currency_name, R.id.id_currency_value));
        }
        return rows.toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The exchange records of the first Record in the default Realm. The list is raw, so each
     * caller casts the elements it reads.
     */
    private static RealmList exchangeRecords() {
        return Realm.getDefaultInstance().where(Record.class).findFirst().mExchangeRecordList;
    }
}
