/*
 * Stores the header and message at construction but puts them into the alert_msg_warning views
 * only in show, after super.show has made the dialog. The layout's cancel button is hidden and the
 * accept button is relabelled Ok.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanretro.R;

/**
 * Non-cancelable message dialog with one "Ok" button that only dismisses.
 */
public class AlertMessage extends Dialog {
    private final String header, msg;

    public AlertMessage(Context context, String header, String msg, Object dashBoardActObject) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_warning);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        // Back presses and outside taps do nothing, so the Ok button is the only way to close it.
        setCancelable(false);
        this.header = header;
        this.msg = msg;
    }

    @Override
    public void show() {
        // Runs first so the views exist before they are looked up and filled below.
        super.show();
        ((TextView) findViewById(R.id.heading)).setText(header);
        ((TextView) findViewById(R.id.message)).setText(msg);
        findViewById(R.id.button_cancel).setVisibility(View.GONE);
        TextView accept = findViewById(R.id.button_accept);
        accept.setText(R.string.ok);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
