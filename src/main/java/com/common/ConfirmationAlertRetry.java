/*
 * Reuses ConfirmationAlert with Cancel and Retry labels, adapting its callback to a separate retry
 * interface so one screen can implement both interfaces without a clash.
 */
package com.common;

import android.content.Context;

import com.lanretro.R;

/**
 * Error dialog offering Retry. Retry reports (1, key), Cancel reports (0, key).
 */
public class ConfirmationAlertRetry extends ConfirmationAlert {

    public interface ConfirmationInterfaceRetry {
        void onConfirmationCompleteRetry(int who, int key);
    }

    public ConfirmationAlertRetry(Context context, String header, String msg, Object dashBoardActObject,
                                  final ConfirmationInterfaceRetry confirmationInterfaceRetry, int key) {
        // The wrapper forwards who and key unchanged, so confirmationInterfaceRetry has to be
        // non-null by the time a button is tapped.
        super(context, header, msg, new ConfirmationInterface() {
            @Override
            public void onConfirmationComplete(int who, int key) {
                confirmationInterfaceRetry.onConfirmationCompleteRetry(who, key);
            }
        }, key, R.string.cancel, R.string.retry);
    }
}
