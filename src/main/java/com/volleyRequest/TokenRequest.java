/*
 * Wraps one order-API call as a Volley string request and sends every outcome to a dialog on the
 * calling Activity. send checks connectivity first, then shows a progress circle and queues the
 * request on SingletonRequestQueue, tagged with its URL. Both listeners dismiss the circle before
 * doing anything else. fail is the one place every error ends, and it chooses between a plain
 * alert and a retry dialog.
 */
package com.volleyRequest;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.lanretro.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * How the screens written after the first ones call the order API: the network check, the wait
 * dialog, the signed-in manager's token and client id as headers (both forms the app sends), one
 * attempt, and on failure the dialogs the other screens show, with Retry (reporting the key given)
 * when the screen offers it: the server's message (a 401 also marks the login as gone), else the
 * no-network, slow-answer or server-error text.
 */
public class TokenRequest extends CustomStringRequest {
    private final SharedPreferenceHelper sharedPreferenceHelper;

    private TokenRequest(Context context, int method, String url, String body, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // Sets a 33 000 ms timeout, zero retries and a backoff multiplier of 0. A slow server
        // therefore produces one TimeoutError after 33 s and no resend.
        setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
        headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
        headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
        return headers;
    }

    public static void send(final Activity activity, int method, String url, String body,
                            final ConfirmationAlertRetry.ConfirmationInterfaceRetry retry, final int retryKey,
                            final Response.Listener<String> listener) {
        // With no connection, no request is built and no progress circle appears. The no-internet
        // dialog shows at once.
        if (!new CommonUtils().isNetworkConnected(activity)) {
            fail(activity, activity.getString(R.string.no_internet_title), activity.getString(R.string.no_internet_body), retry, retryKey);
            return;
        }
        final ProgressDialogSecond progressDialogSecond = new ProgressDialogSecond();
        progressDialogSecond.showDialogCircle(activity);
        TokenRequest request = new TokenRequest(activity, method, url, body, response -> {
            progressDialogSecond.cancelCircleProgress();
            listener.onResponse(response);
        }, error -> {
            progressDialogSecond.cancelCircleProgress();
            // Timeouts get their own slow-internet text and skip the body parsing below.
            if (error instanceof TimeoutError) {
                fail(activity, activity.getString(R.string.internet_slow), activity.getString(R.string.internet_slow_msg), retry, retryKey);
                return;
            }
            try {
                // A missing networkResponse, a body that is not JSON, or a body without a
                // "message" key all fall into the catch and show the generic server-error text.
                // For example, a 401 with {"message":"..."} shows that message.
                String message = new JSONObject(new String(error.networkResponse.data)).getString("message");
                if (error.networkResponse.statusCode == 401) {
                    // This runs only after the message has parsed, so a 401 whose body is not JSON
                    // leaves the login flag unchanged.
                    new SharedPreferenceHelper(activity).saveSharedValue("login", "false");
                }
                fail(activity, activity.getString(R.string.error), message, retry, retryKey);
            } catch (Exception e) {
                fail(activity, activity.getString(R.string.server_erro), activity.getString(R.string.server_error_msg), retry, retryKey);
            }
        });
        SingletonRequestQueue.getInstance().addToRequestQueue(request, url);
    }

    private static void fail(Activity activity, String title, String message,
                             ConfirmationAlertRetry.ConfirmationInterfaceRetry retry, int retryKey) {
        // An Activity that is already finishing gets no dialog, because the answer can arrive
        // after the screen has closed.
        if (activity.isFinishing()) {
            return;
        }
        // A null retry callback means the screen offers no Retry, so a plain AlertMessage is shown
        // instead of ConfirmationAlertRetry.
        if (retry == null) {
            new AlertMessage(activity, title, message, activity).show();
        } else {
            new ConfirmationAlertRetry(activity, title, message, activity, retry, retryKey).show();
        }
    }
}
