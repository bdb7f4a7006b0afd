package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanretro.R;

/**
 * Error dialog offering Retry. Retry reports (1, key), Cancel reports (0, key).
 */
public class ConfirmationAlertRetry extends Dialog {
    private final String header, msg;
    private final ConfirmationInterfaceRetry confirmationInterfaceRetry;
    private final int key;

    public interface ConfirmationInterfaceRetry {
        void onConfirmationCompleteRetry(int who, int key);
    }

    public ConfirmationAlertRetry(Context context, String header, String msg, Object dashBoardActObject,
                                  ConfirmationInterfaceRetry confirmationInterfaceRetry, int key) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_warning);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        setCancelable(false);
        this.header = header;
        this.msg = msg;
        this.confirmationInterfaceRetry = confirmationInterfaceRetry;
        this.key = key;
    }

    @Override
    public void show() {
        super.show();
        ((TextView) findViewById(R.id.heading)).setText(header);
        ((TextView) findViewById(R.id.message)).setText(msg);
        TextView cancel = findViewById(R.id.button_cancel);
        TextView retry = findViewById(R.id.button_accept);
        cancel.setText(R.string.cancel);
        retry.setText(R.string.retry);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                confirmationInterfaceRetry.onConfirmationCompleteRetry(0, key);
            }
        });
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                confirmationInterfaceRetry.onConfirmationCompleteRetry(1, key);
            }
        });
    }
}
