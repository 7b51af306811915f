/*
 * Static currency helpers: storeCurrencyCodes steps through a JSON array by index, catching and
 * printing any exception raised along the way.
 */
package com.example.stephan.ideasethereum.bigtokenutil;

import org.json.JSONArray;

public class BigToken {

    public static void storeCurrencyCodes(JSONArray currencyAry) {
        try {
            for (int i = 0 ; i < currencyAry.length() ; i++) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void getCurrencyValue(String currencyCodes) {
    }
}
