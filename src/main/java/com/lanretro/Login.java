/*
 * Checks that both fields are filled and that the network is up, then posts a form-encoded
 * password grant while a spinner shows. On success it stores the token, client id and name, sets
 * NoOfCopies to "1" if unset, marks login true and replaces itself with MainActivity. On failure
 * it picks the alert text from the error type or from the server's message.
 */
package com.lanretro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.common.AlertMessage;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.volleyRequest.SingletonRequestQueue;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the manager in with an OAuth password grant and keeps the token for the other screens.
 */
public class Login extends MasterActivity {
    private EditText et_username, et_password;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        progressDialogSecond = new ProgressDialogSecond();
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user name is trimmed; the password is sent exactly as typed, spaces
                // included.
                String username = et_username.getText().toString().trim();
                String password = et_password.getText().toString();
                // Only the first empty field gets the error, and no request is sent.
                if (username.isEmpty()) {
                    et_username.setError(getString(R.string.enter_username));
                } else if (password.isEmpty()) {
                    et_password.setError(getString(R.string.enter_password));
                } else {
                    hitLogin(username, password);
                }
            }
        });
    }

    private void hitLogin(final String username, final String password) {
        // With no connection, no request is made and no spinner is shown.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        progressDialogSecond.showDialogCircle(this);
        StringRequest request = new StringRequest(Request.Method.POST, AppConstants.API_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is closed first on both the success and the error path, so
                        // neither leaves it up.
                        progressDialogSecond.cancelCircleProgress();
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing key throws before login is set to true, so a partial reply
                            // shows the server error, while the values saved before the missing
                            // key stay stored.
                            sharedPreferenceHelper.saveSharedValue("access_token", json.getString("access_token"));
                            sharedPreferenceHelper.saveSharedValue("client_id", json.getString("client_id"));
                            sharedPreferenceHelper.saveSharedValue("name", json.getString("name"));
                            // Only an unset value, read as "N/A", gets "1", so a copy count
                            // already chosen survives a new login.
                            if (sharedPreferenceHelper.getSharedValue("NoOfCopies").equals("N/A")) {
                                sharedPreferenceHelper.saveSharedValue("NoOfCopies", "1");
                            }
                            sharedPreferenceHelper.saveSharedValue("login", "true");
                            startActivity(new Intent(Login.this, MainActivity.class));
                            // finish removes the login screen, so back from MainActivity doesn't
                            // return here.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new AlertMessage(Login.this, getString(R.string.server_erro), getString(R.string.server_error_msg), Login.this).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogSecond.cancelCircleProgress();
                        String title = getString(R.string.server_erro);
                        String message = getString(R.string.server_error_msg);
                        if (error instanceof TimeoutError) {
                            title = getString(R.string.internet_slow);
                            message = getString(R.string.internet_slow_msg);
                        } else if (error.networkResponse != null) {
                            try {
                                message = new JSONObject(new String(error.networkResponse.data)).getString("message");
                                title = getString(R.string.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        new AlertMessage(Login.this, title, message, Login.this).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "password");
                params.put("username", username);
                params.put("password", password);
                params.put("client_id", AppConstants.CLIENT_ID);
                return params;
            }
        };
        // A 33-second timeout with no retries and no backoff, so a slow server gives one
        // TimeoutError and the slow-internet message.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        // The shared queue was set up by App at process start.
        SingletonRequestQueue.getInstance().addToRequestQueue(request, "login");
    }
}
