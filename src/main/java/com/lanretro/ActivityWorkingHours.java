/*
 * Keeps the outlet's week as one JSONArray of day objects, loaded by GET and sent back whole by
 * POST. showDays builds one row per day, and each row's switch and time labels write straight into
 * that day's JSONObject, so the array holds the edits and saveHours just serializes it. A load
 * that fails to parse shows the retry dialog with key -100, and the save uses key -200;
 * onConfirmationCompleteRetry repeats the matching request.
 */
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.common.AlertMessageSuccess;
import com.common.AppConstants;
import com.common.ConfirmationAlertRetry;

import com.volleyRequest.TokenRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The outlet's week: one row per day with an open switch and opening/closing times (a tap edits
 * them with a time picker). Save posts the whole week, as loaded and edited, as a JSON array.
 */
public class ActivityWorkingHours extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private LinearLayout ll_days;
    /**
     * Starts empty, so Save pressed before a load posts "[]".
     */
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
        TokenRequest.send(this, Request.Method.GET, AppConstants.API_GET_OutletWorkingHours, null, this, -100, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A new load replaces the array, and any unsaved edits are lost with it.
                    week = new JSONArray(response);
                    showDays();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that isn't a JSON array, or a day without a day string or an isOpen
                    // boolean, ends here and offers Retry with key -100, which calls loadHours
                    // again.
                    new ConfirmationAlertRetry(ActivityWorkingHours.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ActivityWorkingHours.this, ActivityWorkingHours.this, -100).show();
                }
            }
        });
    }

    private void saveHours() {
        // The body is the full array as it stands, days the user didn't touch included.
        TokenRequest.send(this, Request.Method.POST, AppConstants.API_UPDATE_OutletWorkingHours, week.toString(), this, -200, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new AlertMessageSuccess(ActivityWorkingHours.this, getString(R.string.success), getString(R.string.update_changes), ActivityWorkingHours.this).show();
            }
        });
    }

    private void showDays() throws JSONException {
        // Old rows are dropped first, so a reload doesn't list any day twice.
        ll_days.removeAllViews();
        for (int i = 0; i < week.length(); i++) {
            // Each row's listeners capture their own day object, so an edit lands on the right
            // day.
            final JSONObject day = week.getJSONObject(i);
            View row = getLayoutInflater().inflate(R.layout.row_working_day, ll_days, false);
            ((TextView) row.findViewById(R.id.tv_day)).setText(day.getString("day"));
            SwitchCompat sw_open = row.findViewById(R.id.sw_open);
            // The state is set before the listener is attached, so filling the row doesn't write
            // back into the day.
            sw_open.setChecked(day.getBoolean("isOpen"));
            sw_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    put(day, "isOpen", isChecked);
                }
            });
            bindTime(row.findViewById(R.id.tv_open_time), day, "openTime");
            bindTime(row.findViewById(R.id.tv_close_time), day, "closeTime");
            ll_days.addView(row);
        }
    }

    /** Shows day[key] ("HH:mm") in view; a tap opens a 24-hour time picker that writes it back. */
    private void bindTime(final TextView view, final JSONObject day, final String key) {
        // optString gives an empty label when the key is absent.
        view.setText(day.optString(key));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing time starts the picker at 00:00. For example, "09:30" splits into hour
                // 9 and minute 30.
                String[] time = day.optString(key, "00:00").split(":");
                new TimePickerDialog(ActivityWorkingHours.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // Zero-padded, so hour 7 and minute 5 become "07:05", the same HH:mm form
                        // that bindTime reads back.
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
            // The values here are booleans and strings; the catch only satisfies the checked
            // JSONException.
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
