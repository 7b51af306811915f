/*
 * Holds fixed display data for currencies as static fields in nested classes, and turns a full
 * token name into a small JSON object. getmCurrencyObj compares its argument with the token_name
 * of TCC, KSC and TPC in that order. A match yields the display name, the short code under the key
 * "token_name", and the icon id. The other nested classes have only a name and an icon, so this
 * lookup never returns them.
 */
package com.example.stephan.ideasethereum;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Currency {

    /**
     * An unknown name gives an empty object, not null; null comes back only when put throws
     * JSONException. For example, "KaoshungCoin" gives token_name KSC and the KSC icon id.
     */
    public static JSONObject getmCurrencyObj(String currencyTokenName) {
        JSONObject obj = new JSONObject();
        try {
            if(currencyTokenName.equals(Currency.TCC.token_name)) {
                Log.d("getmCurrencyObj", "TCC");
                obj.put("name", Currency.TCC.name);
                // The key "token_name" holds the short code, not the full name that was matched.
                obj.put("token_name", Currency.TCC.token_code);
                obj.put("drawable_id", TCC.drawable_id);
            } else if (currencyTokenName.equals(Currency.KSC.token_name)) {
                Log.d("getmCurrencyObj", "KSC");
                obj.put("name", Currency.KSC.name);
                obj.put("token_name", Currency.KSC.token_code);
                obj.put("drawable_id", KSC.drawable_id);
            } else if(currencyTokenName.equals(TPC.token_name)) {
                Log.d("getmCurrencyObj", "TPC");
                obj.put("name", Currency.TPC.name);
                obj.put("token_name", Currency.TPC.token_code);
                obj.put("drawable_id", TPC.drawable_id);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /* 台中幣 */
    public static class TCC {
        public static String name = "台中幣";
        public static String token_name = "TaichungCoin";
        public static String token_code = "TCC";
        public static int drawable_id = R.drawable.ic_tcc;
    }

    /* 高雄幣 */
    public static class KSC {
        public static String name = "高雄幣";
        public static String token_name = "KaoshungCoin";
        public static String token_code = "KSC";
        public static int drawable_id = R.drawable.ic_ksc;
    }

    /* 台北幣 */
    public static class TPC {
        public static String name = "台北幣";
        public static String token_name = "TaipeiCoin";
        public static String token_code = "TPC";
        public static int drawable_id = R.drawable.ic_tpc;
    }

    /* 點數 */
    public static class BONUS {
        /**
         * This class and the three after it carry no token name or code, only a display name and
         * an icon resource.
         */
        public static String name = "我的點數";
        public static int drawable_id = R.drawable.ic_bonus;
    }

    /* BitCoin幣 */
    public static class BITCOIN {
        public static String name = "比特幣";
        public static int drawable_id = R.drawable.ic_bitcoin;
    }

    /* 瑞波幣 */
    public static class RIPPLE {
        public static String name = "瑞波幣";
        public static int drawable_id = R.drawable.ic_ripple;
    }

    /* 以太幣 */
    public static class ETHEREUM {
        public static String name = "以太幣";
        public static int drawable_id = R.drawable.ic_ethereum;
    }
}
