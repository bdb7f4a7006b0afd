package com.brileza;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.common.AlertMessage;
import com.common.AlertMessageSuccess;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.lanretro.MasterActivity;
import com.lanretro.R;
import com.volleyRequest.CustomStringRequest;
import com.volleyRequest.SingletonRequestQueue;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in manager changes the password (opened from Settings). Fields are checked here first;
 * the current password is checked by the server.
 */
public class ChangePassword extends MasterActivity {
    private EditText et_current_password, et_new_password, et_confirm_password;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        progressDialogSecond = new ProgressDialogSecond();
        Toolbar toolbar = findViewById(R.id.change_password_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        et_current_password = findViewById(R.id.et_current_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_save).setOnClickListener(v -> validate());
    }

    private void validate() {
        String current = et_current_password.getText().toString();
        String password = et_new_password.getText().toString();
        String confirm = et_confirm_password.getText().toString();
        if (current.isEmpty()) {
            et_current_password.setError(getString(R.string.enter_current_password));
        } else if (password.isEmpty()) {
            et_new_password.setError(getString(R.string.enter_new_password));
        } else if (confirm.isEmpty()) {
            et_confirm_password.setError(getString(R.string.enter_confirm_password));
        } else if (!confirm.equals(password)) {
            et_confirm_password.setError(getString(R.string.password_mismatch));
        } else {
            hitChangePassword(current, password, confirm);
        }
    }

    private void hitChangePassword(String current, String password, String confirm) {
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("oldPassword", current);
            json.put("newPassword", password);
            json.put("confirmPassword", confirm);
            body = json.toString();
        } catch (Exception e) {
            return;
        }
        progressDialogSecond.showDialogCircle(this);
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, AppConstants.API_CHANGE_PASS, body,
                response -> {
                    progressDialogSecond.cancelCircleProgress();
                    AlertMessageSuccess success = new AlertMessageSuccess(this, getString(R.string.success), getString(R.string.password_changed), this);
                    success.setOnDismissListener(dialog -> finish());
                    success.show();
                },
                error -> {
                    progressDialogSecond.cancelCircleProgress();
                    String title = getString(R.string.server_erro);
                    String message = getString(R.string.server_error_msg);
                    if (error instanceof TimeoutError) {
                        title = getString(R.string.internet_slow);
                        message = getString(R.string.internet_slow_msg);
                    } else if (error.networkResponse != null) {
                        String text = message(new String(error.networkResponse.data));
                        if (text != null) {
                            title = getString(R.string.error);
                            message = text;
                        }
                    }
                    new AlertMessage(this, title, message, this).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        SingletonRequestQueue.getInstance().addToRequestQueue(request, "changePassword");
    }

    /**
     * The server's {"message"}, or null when the answer has none.
     */
    private static String message(String response) {
        try {
            return new JSONObject(response).getString("message");
        } catch (Exception e) {
            return null;
        }
    }
}
