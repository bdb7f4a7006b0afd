/*
 * Non-cancelable dialog on the alert_msg_success layout with a heading, a message and up to two
 * buttons. The constructors only store texts and targets, and show fills the views and wires the
 * clicks. The type field picks the behaviour: the default -1 hides the reject button, and 1 makes
 * both buttons call into dashBoardActObject as a MainActivity. The accept button also opens table
 * booking on homeFrag when one is stored.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brileza.HomeFrag;
import com.lanretro.MainActivity;
import com.lanretro.R;

public class AlertMessageSuccess extends Dialog {
    private Context mContext = null;
    private String header = "", msg = "";

    private TextView button_reject, button_accept, message, heading;
    private Object dashBoardActObject = null;
    private SharedPreferenceHelper sharedPreferenceHelper = null;
    /**
     * -1 hides reject. With 1, dashBoardActObject must be a MainActivity, or a click throws
     * ClassCastException.
     */
    private int type = -1;
    /**
     * Empty means the accept button reads "Ok". Only the constructor taking buttonText sets
     * another label.
     */
    String buttonText = "";
    /**
     * Stored only by the constructor that also takes buttonText. While null, accept does no table
     * booking.
     */
    HomeFrag homeFrag;

    public AlertMessageSuccess(Context context, String header, String msg, HomeFrag homeFrag) {
        super(context);
        // requestWindowFeature must come before setContentView, or the platform throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        // Back presses and outside taps cannot close the dialog, so only the buttons dismiss it.
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
    }

    public AlertMessageSuccess(Context context, String header, String msg, HomeFrag homeFrag, String buttonText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.homeFrag = homeFrag;
        this.buttonText = buttonText;
    }

    public AlertMessageSuccess(Context context, String header, String msg, Object dashBoardActObject) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.dashBoardActObject = dashBoardActObject;
    }

    public AlertMessageSuccess(Context context, String header, String msg, Object dashBoardActObject, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.dashBoardActObject = dashBoardActObject;
        this.type = type;
    }

    @Override
    public void show() {
        super.show();
        // Texts, visibility and listeners are applied on every show, so each show reads the fields
        // as they are at that moment.
        findView();
        heading.setText(header);
        message.setText(msg);

        // Only -1 hides reject. For example, type 0 leaves it visible, and tapping it only
        // dismisses.
        if (type == -1)
            button_reject.setVisibility(View.GONE);
        // For example, buttonText "Book" labels accept "Book", while the default "" gives "Ok".
        if (!buttonText.isEmpty()) {
            button_accept.setText(buttonText);
        }
        else
            button_accept.setText("Ok");
        setOnClick();
    }

    private void setOnClick() {
        button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // For type 1, cancel clears havetoShowPopup before calling manageToggle.
                if (type == 1) {
                    ((MainActivity) dashBoardActObject).havetoShowPopup = false;
                    ((MainActivity) dashBoardActObject).manageToggle();
                }
            }
        });
        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs first, then the type 1 service call, then table booking, so one tap
                // can trigger both.
                dismiss();
                if (type == 1) {
                    ((MainActivity) dashBoardActObject).hitServiceStartStop();
                }

                if (homeFrag != null) {
                    homeFrag.openTableBooking();
                }
            }
        });
    }

    /**
     * The reject field is bound to the layout's button_cancel view.
     */
    private void findView() {
        message = findViewById(R.id.message);
        heading = findViewById(R.id.heading);
        button_reject = findViewById(R.id.button_cancel);
        button_accept = findViewById(R.id.button_accept);
    }
}
