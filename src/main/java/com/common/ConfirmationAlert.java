/*
 * A modal two-button dialog built on the alert_msg_warning layout. The constructor stores the
 * texts, the key and the listener, and sets up a window with no title that can't be cancelled.
 * show() then fills in the heading, the message and the button labels, and wires the two clicks.
 * Either button dismisses the dialog first and then calls the listener with 1 for the accept
 * button or 0 for the cancel button, plus the key given at construction, so one listener can tell
 * several dialogs apart.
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
 * Yes/No dialog. Yes reports (1, key), No reports (0, key).
 */
public class ConfirmationAlert extends Dialog {
    private final String header, msg;
    private final ConfirmationInterface confirmationInterface;
    private final int key;
    /**
     * These are string resource ids, not text; they reach TextView.setText(int).
     */
    private final int noText, yesText;

    public interface ConfirmationInterface {
        void onConfirmationComplete(int who, int key);
    }

    public ConfirmationAlert(Context context, String header, String msg, Object dashBoardActObject,
                             ConfirmationInterface confirmationInterface, int key) {
        this(context, header, msg, confirmationInterface, key, R.string.no, R.string.yes);
    }

    /**
     * The same dialog with other button texts.
     */
    protected ConfirmationAlert(Context context, String header, String msg, ConfirmationInterface confirmationInterface,
                                int key, int noText, int yesText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_warning);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        // Back and outside taps do nothing, so the user has to answer with one of the two buttons.
        setCancelable(false);
        this.header = header;
        this.msg = msg;
        this.confirmationInterface = confirmationInterface;
        this.key = key;
        this.noText = noText;
        this.yesText = yesText;
    }

    @Override
    public void show() {
        super.show();
        ((TextView) findViewById(R.id.heading)).setText(header);
        ((TextView) findViewById(R.id.message)).setText(msg);
        TextView no = findViewById(R.id.button_cancel);
        TextView yes = findViewById(R.id.button_accept);
        no.setText(noText);
        yes.setText(yesText);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes before the callback, so a listener that opens another dialog or
                // sends a request again doesn't stack it over this one.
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
