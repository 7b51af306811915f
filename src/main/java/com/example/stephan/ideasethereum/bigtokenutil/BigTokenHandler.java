/*
 * Android Handler subclass whose handleMessage hands every message straight to the base Handler.
 */
package com.example.stephan.ideasethereum.bigtokenutil;

import android.os.Handler;
import android.os.Message;

public class BigTokenHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
