package com.pritatra.iconstructorfull;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries BuildApkService's progress back to the screen that started it. Each result goes to the
 * Receiver set with setReceiver, on the handler's thread.
 */
public class BuildApkReceiver extends ResultReceiver {
    private Receiver receiver;

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle data);
    }

    public BuildApkReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives before a receiver is set has nobody to go to.
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
