package com.lanretro;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.AlertMessageSuccess;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.volleyRequest.CustomStringRequest;
import com.volleyRequest.SingletonRequestQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The outlet's week: one row per day with an open switch and opening/closing times (a tap edits
 * them with a time picker). Save posts the whole week, as loaded and edited, as a JSON array.
 */
public class ActivityWorkingHours extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private LinearLayout ll_days;
    private JSONArray week = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_hours);
        Toolbar toolbar = findViewById(R.id.working_hours_toolBar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialogSecond = new ProgressDialogSecond();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        ll_days = findViewById(R.id.ll_days);
        findViewById(R.id.b_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHours();
            }
        });
        loadHours();
    }

    private void loadHours() {
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -100).show();
            return;
        }
        send(Request.Method.GET, AppConstants.API_GET_OutletWorkingHours, null, -100, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialogSecond.cancelCircleProgress();
                try {
                    week = new JSONArray(response);
                    showDays();
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ConfirmationAlertRetry(ActivityWorkingHours.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ActivityWorkingHours.this, ActivityWorkingHours.this, -100).show();
                }
            }
        });
    }

    private void saveHours() {
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -200).show();
            return;
        }
        send(Request.Method.POST, AppConstants.API_UDATE_OutletWorkingHours, week.toString(), -200, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialogSecond.cancelCircleProgress();
                new AlertMessageSuccess(ActivityWorkingHours.this, getString(R.string.success), getString(R.string.update_changes), ActivityWorkingHours.this).show();
            }
        });
    }

    /**
     * Sends with the token headers. Errors: a timeout offers a retry (key says which request), a
     * server answer with a "message" shows it (a 401 also marks the login as gone, as the timing
     * screen does), anything else offers a retry.
     */
    private void send(int method, String url, String body, final int key, Response.Listener<String> listener) {
        progressDialogSecond.showDialogCircle(this);
        CustomStringRequest request = new CustomStringRequest(method, url, body, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogSecond.cancelCircleProgress();
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(ActivityWorkingHours.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ActivityWorkingHours.this, ActivityWorkingHours.this, key).show();
                    return;
                }
                try {
                    String message = new JSONObject(new String(error.networkResponse.data)).getString("message");
                    new AlertMessage(ActivityWorkingHours.this, getString(R.string.error), message, ActivityWorkingHours.this).show();
                    if (error.networkResponse.statusCode == 401) {
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    }
                } catch (Exception e) {
                    new ConfirmationAlertRetry(ActivityWorkingHours.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ActivityWorkingHours.this, ActivityWorkingHours.this, key).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0.0f));
        SingletonRequestQueue.getInstance().addToRequestQueue(request, "workingHours");
    }

    private void showDays() throws JSONException {
        ll_days.removeAllViews();
        for (int i = 0; i < week.length(); i++) {
            final JSONObject day = week.getJSONObject(i);
            View row = getLayoutInflater().inflate(R.layout.row_working_day, ll_days, false);
            ((TextView) row.findViewById(R.id.tv_day)).setText(day.getString("day"));
            SwitchCompat sw_open = row.findViewById(R.id.sw_open);
            sw_open.setChecked(day.getBoolean("isOpen"));
            sw_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    put(day, "isOpen", isChecked);
                }
            });
            bindTime((TextView) row.findViewById(R.id.tv_open_time), day, "openTime");
            bindTime((TextView) row.findViewById(R.id.tv_close_time), day, "closeTime");
            ll_days.addView(row);
        }
    }

    /** Shows day[key] ("HH:mm") in view; a tap opens a 24-hour time picker that writes it back. */
    private void bindTime(final TextView view, final JSONObject day, final String key) {
        view.setText(day.optString(key));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] time = day.optString(key, "00:00").split(":");
                new TimePickerDialog(ActivityWorkingHours.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        String value = String.format(Locale.US, "%02d:%02d", hour, minute);
                        put(day, key, value);
                        view.setText(value);
                    }
                }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
            }
        });
    }

    private static void put(JSONObject day, String key, Object value) {
        try {
            day.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int callPoint, int result) {
        if (callPoint == 1 && result == -100) {
            loadHours();
        } else if (callPoint == 1 && result == -200) {
            saveHours();
        }
    }
}
