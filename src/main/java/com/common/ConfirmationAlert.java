package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanretro.R;

/**
 * Yes/No dialog. Yes reports (1, key), No reports (0, key).
 */
public class ConfirmationAlert extends Dialog {
    private final String header, msg;
    private final ConfirmationInterface confirmationInterface;
    private final int key;

    public interface ConfirmationInterface {
        void onConfirmationComplete(int who, int key);
    }

    public ConfirmationAlert(Context context, String header, String msg, Object dashBoardActObject,
                             ConfirmationInterface confirmationInterface, int key) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_warning);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        setCancelable(false);
        this.header = header;
        this.msg = msg;
        this.confirmationInterface = confirmationInterface;
        this.key = key;
    }

    @Override
    public void show() {
        super.show();
        ((TextView) findViewById(R.id.heading)).setText(header);
        ((TextView) findViewById(R.id.message)).setText(msg);
        TextView no = findViewById(R.id.button_cancel);
        TextView yes = findViewById(R.id.button_accept);
        no.setText(R.string.no);
        yes.setText(R.string.yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                confirmationInterface.onConfirmationComplete(0, key);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                confirmationInterface.onConfirmationComplete(1, key);
            }
        });
    }
}
