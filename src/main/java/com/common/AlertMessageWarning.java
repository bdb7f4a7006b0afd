/*
 * Non-cancelable warning dialog on the alert_msg_warning layout, built like AlertMessageSuccess
 * but with no custom label and no fragment. The type decides the buttons. With 1, cancel is shown
 * and both buttons act on dashBoardActObject as a MainActivity. With 5, accept is labelled
 * "Restart" and restarts the app through it. Any other value leaves a single "Ok" that only
 * dismisses.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanretro.MainActivity;
import com.lanretro.R;

public class AlertMessageWarning extends Dialog {
    private Context mContext = null;
    private String header = "", msg = "";

    private TextView button_reject, button_accept, message, heading;
    private Object dashBoardActObject = null;
    private SharedPreferenceHelper sharedPreferenceHelper = null;
    /**
     * The four-argument constructor leaves it at -1. For 1 and 5, dashBoardActObject must be a
     * MainActivity.
     */
    private int type = -1;

    public AlertMessageWarning(Context context, String header, String msg, Object dashBoardActObject) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_warning);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.dashBoardActObject = dashBoardActObject;
    }

    public AlertMessageWarning(Context context, String header, String msg, Object dashBoardActObject, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_warning);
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
        findView();
        heading.setText(header);
        message.setText(msg);
        // Reject shows only for type 1, unlike AlertMessageSuccess, where any type but -1 shows
        // it.
        if (type != 1)
            button_reject.setVisibility(View.GONE);
        // Reset to "Ok" on each show, then overwritten for type 5.
        button_accept.setText("Ok");
        if (type == 5)
            button_accept.setText("Restart");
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
                dismiss();

                if (type == 1) {
                    ((MainActivity) dashBoardActObject).hitServiceStartStop();

                }
                // Types 1 and 5 exclude each other, so one tap makes at most one MainActivity call
                // after dismiss.
                if (type == 5)
                    ((MainActivity) dashBoardActObject).restartApp();
            }
        });
    }

    private void findView() {
        message = findViewById(R.id.message);
        heading = findViewById(R.id.heading);
        button_reject = findViewById(R.id.button_cancel);
        button_accept = findViewById(R.id.button_accept);
    }
}
