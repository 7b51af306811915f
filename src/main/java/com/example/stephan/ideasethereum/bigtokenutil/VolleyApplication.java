package com.example.stephan.ideasethereum.bigtokenutil;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.example.stephan.ideasethereum.database.RealmHelper;

import io.realm.Realm;

import java.io.File;

/**
 * Creates the Volley queue that NetworkUtil and BigTokenNetworkUtil share, and opens Realm with
 * the Record that the screens append their records to.
 */
public class VolleyApplication extends Application {

    public static RequestQueue sRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Volley.newRequestQueue would link the Apache HTTP stack, which SDK 35 no longer has.
        sRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        sRequestQueue.start();
        Realm.init(this);
        new RealmHelper(this).initialization();
    }
}
