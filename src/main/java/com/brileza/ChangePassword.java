/*
 * Collects the current, new and confirmation passwords, checks them locally in a fixed order, then
 * posts them as JSON to the change-password endpoint through TokenRequest. On a response it shows
 * a success dialog and closes the screen once that dialog is dismissed.
 */
package com.brileza;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.common.AlertMessageSuccess;
import com.common.AppConstants;
import com.lanretro.MasterActivity;
import com.lanretro.R;
import com.volleyRequest.TokenRequest;

import org.json.JSONObject;


/**
 * The signed-in manager changes the password (opened from Settings). Fields are checked here first;
 * the current password is checked by the server.
 */
public class ChangePassword extends MasterActivity {
    private EditText et_current_password, et_new_password, et_confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.change_password_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow only finishes, returning to the screen that opened this one.
        toolbar.setNavigationOnClickListener(v -> finish());
        et_current_password = findViewById(R.id.et_current_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_save).setOnClickListener(v -> validate());
    }

    /**
     * Only the first failing check sets an error, in the order current, new, confirm, match. Texts
     * are compared exactly with no trimming, so a trailing space makes a mismatch.
     */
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
            // The mismatch is reported on the confirm field and leaves the new password as typed.
            et_confirm_password.setError(getString(R.string.password_mismatch));
        } else {
            hitChangePassword(current, password, confirm);
        }
    }

    private void hitChangePassword(String current, String password, String confirm) {
        String body;
        try {
            // All three values are sent, including the confirmation already found equal here.
            JSONObject json = new JSONObject();
            json.put("oldPassword", current);
            json.put("newPassword", password);
            json.put("confirmPassword", confirm);
            body = json.toString();
        } catch (Exception e) {
            return;
        }
        // The lambda is the response callback; this class does nothing else with the response.
        TokenRequest.send(this, Request.Method.POST, AppConstants.API_CHANGE_PASS, body, null, 0, response -> {
            AlertMessageSuccess success = new AlertMessageSuccess(this, getString(R.string.success), getString(R.string.password_changed), this);
            // finish runs on dismiss, so the user sees the confirmation before the screen closes.
            success.setOnDismissListener(dialog -> finish());
            success.show();
        });
    }
}
