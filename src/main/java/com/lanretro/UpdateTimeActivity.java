/*
 * Shows and edits delivery settings: a delivery-option spinner, four numeric fields and two minute
 * spinners. On creation it posts to the get endpoint with token and client headers, fills the
 * inputs from the JSON reply and enables or greys them by the chosen option. The update button
 * rebuilds a JSON body from the current inputs and posts it to the update endpoint. A missing
 * network, a timeout or a server error opens a retry dialog whose callback re-runs the matching
 * call. The result field is shared between the update callback and both close paths.
 */
package com.lanretro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.common.AppConstants;
import com.common.AlertMessage;
import com.common.AlertMessageSuccess;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.volleyRequest.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads delivery settings from getprofile and posts edits to updateprofile. The result sent back
 * to the caller is RESULT_OK only after a successful update, otherwise RESULT_CANCELED.
 */
public class UpdateTimeActivity extends AppCompatActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry{

    private Button b_update;
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private SingletonRequestQueue requestQueue;
    /**
     * Starts as RESULT_CANCELED and is set to RESULT_OK only in the update success callback;
     * onBackPressed and the toolbar navigation both pass it to setResult.
     */
    int result=RESULT_CANCELED;
    /**
     * Written by updateDataApi just before the request is queued, and read again in getBody when
     * Volley sends the request.
     */
    String requestBody="";
    MaterialSpinner spinner_delivery_options,spinner_delivery_time,spinner_takeout_time;
    /**
     * Filled in the same loop as the string list below, so position i in the options spinner
     * matches the model at index i; updateDataApi relies on this to find the id to send.
     */
    List<DeliveryOptionModel>spinnerDeliveryOptionsData=new ArrayList<>();
    List<String>spinnerDeliveryOptionsDataString=new ArrayList<>();
    TextInputEditText til_odr,ric_dc,til_movffd,ric_movfd;
    TextView tv_title_odo,tv_title_dc,tv_title_odr,tv_title_movfd,tv_title_movffd,tv_title_dtm,tv_title_ttim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_time);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initUi already queues the get request, although the views below are not bound yet.
        // Volley delivers responses on the main thread, so parseData cannot run until onCreate has
        // returned and every view has been bound.
        initUi();

        ric_movfd=findViewById(R.id.ric_movfd);
        til_movffd=findViewById(R.id.til_movffd);
        ric_dc=findViewById(R.id.ric_dc);
        til_odr=findViewById(R.id.til_odr);

        spinner_delivery_options=findViewById(R.id.spinner_delivery_options);
        spinner_delivery_time=findViewById(R.id.spinner_delivery_time);
        spinner_takeout_time=findViewById(R.id.spinner_takeout_time);
        // Index 0 is "Select" and indices 1 to 15 are minutes. getSpinnerIndex and
        // getValueOfSpinner must stay in step with this list; for example, index 11 is "120".
        spinner_delivery_time.setItems("Select","10","20","30","40","50","60","70","80","90","100","120","140","160","180","200");
        spinner_takeout_time.setItems("Select","10","20","30","40","50","60","70","80","90","100","120","140","160","180","200");
        tv_title_odo=findViewById(R.id.tv_title_odo);
        tv_title_dc=findViewById(R.id.tv_title_dc);
        tv_title_odr=findViewById(R.id.tv_title_odr);
        tv_title_movfd=findViewById(R.id.tv_title_movfd);
        tv_title_movffd=findViewById(R.id.tv_title_movffd);
        tv_title_dtm=findViewById(R.id.tv_title_dtm);
        tv_title_ttim=findViewById(R.id.tv_title_ttim);
        // Until the server reply arrives, the screen is in position-1 state: the delivery fields
        // are active and the takeout spinner is disabled.
        enableDisableCondition(1);
        spinner_delivery_options .setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>(){
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Spinner positions start at 0 and enableDisableCondition cases start at 1, so the
                // first option maps to case 1.
                enableDisableCondition(position+1);
            }
        });
    }



    /**
     * Gives the same ARGB colour to every title, numeric field and minute spinner except the
     * options title; callers then override the takeout title and spinner on their own.
     */
    private void changeColorTitleText(String hexstringColor){
        tv_title_dc.setTextColor(Color.parseColor(hexstringColor));
        tv_title_odr.setTextColor(Color.parseColor(hexstringColor));
        tv_title_movfd.setTextColor(Color.parseColor(hexstringColor));
        tv_title_movffd.setTextColor(Color.parseColor(hexstringColor));
        tv_title_dtm.setTextColor(Color.parseColor(hexstringColor));
        tv_title_ttim.setTextColor(Color.parseColor(hexstringColor));

        ric_dc.setTextColor(Color.parseColor(hexstringColor));
        til_odr.setTextColor(Color.parseColor(hexstringColor));
        ric_movfd.setTextColor(Color.parseColor(hexstringColor));
        til_movffd.setTextColor(Color.parseColor(hexstringColor));
        spinner_delivery_time.setTextColor(Color.parseColor(hexstringColor));
        spinner_takeout_time.setTextColor(Color.parseColor(hexstringColor));
    }

    /**
     * Binds the toolbar, progress dialog, queue and preferences before the first request, because
     * the request and its callbacks use all of them.
     */
    private void initUi() {
        setUpToolBar();
        progressDialogSecond =new ProgressDialogSecond();
        b_update=findViewById(R.id.b_update);
        requestQueue=SingletonRequestQueue.getInstance();
        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        b_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDataApi();
            }
        });

        hitApiGetUpdateTime();
    }

    /**
     * The headers are built when Volley sends the request, so a token saved after queueing is
     * still picked up.
     */
    private void hitApiGetUpdateTime(){
        CommonUtils commonUtils=new CommonUtils();
        if(!commonUtils.isNetworkConnected(this)){
            // Shows a retry dialog instead of a request; the -100 tags this dialog so
            // onConfirmationCompleteRetry can choose the call to repeat.
            new ConfirmationAlertRetry(this,getString(R.string.no_internet_title),getString(R.string.no_internet_body),this,this,-100).show();
        }else
        {
            showProgress();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.API_GET_GetPickupandDeliveryTime,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response",response);
                            // Runs before hideProgress, so a reply that fails to parse still
                            // closes the progress dialog.
                            parseData(response);
                            hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    // A timeout only reaches this branch after every retry in the policy below has
                    // also timed out.
                    if(error instanceof TimeoutError){
                        new ConfirmationAlertRetry(UpdateTimeActivity.this,getString(R.string.internet_slow),getString(R.string.internet_slow_msg),UpdateTimeActivity.this,UpdateTimeActivity.this,-100).show();
                    }
                    else {
                        NetworkResponse networkResponse = error.networkResponse;
                        // On 401 the body is read as JSON and its message is shown, and the saved
                        // login flag is set to "false". The splash screen reads that flag, so the
                        // next launch goes to Login.
                        if (networkResponse != null && networkResponse.statusCode == 401) {
                            try {
                                String json = new String(networkResponse.data);
                                JSONObject errorResponse = new JSONObject(json);
                                new AlertMessage(UpdateTimeActivity.this, getString(R.string.error), errorResponse.getString("message"), UpdateTimeActivity.this).show();
                                sharedPreferenceHelper.saveSharedValue("login","false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(UpdateTimeActivity.this,getString(R.string.server_erro),getString(R.string.server_error_msg),UpdateTimeActivity.this,UpdateTimeActivity.this,-100).show();
                            }
                        } else {
                            new ConfirmationAlertRetry(UpdateTimeActivity.this,getString(R.string.server_erro),getString(R.string.server_error_msg),UpdateTimeActivity.this,UpdateTimeActivity.this,-100).show();
                        }
                    }
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers=new HashMap<>();
                    // Sends the token under a header named "Bearer", next to client_id; both
                    // values are read from shared preferences on every send.
                    headers.put("Bearer",sharedPreferenceHelper.getSharedValue("access_token"));
                    headers.put("client_id",sharedPreferenceHelper.getSharedValue("client_id"));

                    Log.e("client_id","client_id"+headers.get("client_id"));
                    return headers;
                }
            };

            // 44000 ms per attempt and 3 retries. A backoff multiplier of 0 keeps every attempt at
            // 44000 ms, so a dead server can hold the spinner for up to four attempts.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(44000 , 3, 0.0f));
            requestQueue.addToRequestQueue(stringRequest,"getupdateTime");
        }
    }

    /**
     * Reads every input, builds the body and only then checks the network. If building the body
     * fails, nothing is sent and no dialog appears.
     */
    private void updateDataApi(){
        JSONObject jsonBody = new JSONObject();
        try {
            // Uses the spinner index to pick a model. Before options load, the list is empty and
            // get throws IndexOutOfBoundsException, which the catch below handles.
            jsonBody.put("deliveryOption", spinnerDeliveryOptionsData.get(spinner_delivery_options.getSelectedIndex()).getId());
            // A blank field is sent as 0, which matches parseData leaving zero values blank with a
            // hint of "0". Text such as "12,5" fails parseDouble and aborts the whole update.
            jsonBody.put("deliveryCharges", ric_dc.getText().toString().isEmpty()?0:Double.parseDouble(ric_dc.getText().toString()));
            jsonBody.put("orderDeliveryRange", til_odr.getText().toString().isEmpty()?0:Double.parseDouble(til_odr.getText().toString()));
            jsonBody.put("minimumOrderValueForFreeDelivery", til_movffd.getText().toString().isEmpty()?0:Double.parseDouble(til_movffd.getText().toString()));
            jsonBody.put("minimumOrderValueForDelivery", ric_movfd.getText().toString().isEmpty()?0:Double.parseDouble(ric_movfd.getText().toString()));
            // Sends minutes, not the spinner index. For example, index 12 becomes 140, and
            // "Select" at index 0 becomes 0.
            jsonBody.put("takeoutTime", getValueOfSpinner(spinner_takeout_time.getSelectedIndex()));
            jsonBody.put("deliveryTime",getValueOfSpinner(spinner_delivery_time.getSelectedIndex()));
            requestBody=jsonBody.toString();
        } catch (JSONException | RuntimeException e) {
            // No options loaded yet, or a field that is not a number: nothing is sent.
            e.printStackTrace();
            return;
        }
        CommonUtils commonUtils=new CommonUtils();
        if(!commonUtils.isNetworkConnected(this)){
            // The -200 tag sends a Retry tap back to this method, which reads the inputs again.
            new ConfirmationAlertRetry(UpdateTimeActivity.this,getString(R.string.no_internet_title),getString(R.string.no_internet_body),UpdateTimeActivity.this,UpdateTimeActivity.this,-200).show();
        }
        else {
            showProgress();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.API_GET_UpdatePickupandDeliveryTime,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideProgress();
                            new AlertMessageSuccess(UpdateTimeActivity.this, UpdateTimeActivity.this.getString(R.string.success),  getString(R.string.update_changes),null).show();
                            // Handed back on back or toolbar navigation, so the caller can
                            // tell a change was saved.
                            result=RESULT_OK;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    // The changes were not saved; Retry sends them again.
                    new ConfirmationAlertRetry(UpdateTimeActivity.this,getString(R.string.server_erro),getString(R.string.server_error_msg),UpdateTimeActivity.this,UpdateTimeActivity.this,-200).show();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // A null body would send an empty POST. Otherwise the JSON text is encoded
                        // as UTF-8 to match the content type below.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                    headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                    Log.e("client_id", "client_id" + headers.get("client_id"));
                    return headers;
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0.0f));
            // Uses the same tag as the get request, so both requests fall under one tag in the
            // shared queue.
            requestQueue.addToRequestQueue(stringRequest, "getupdateTime");
        }
    }

    /**
     * Any missing key or wrong type throws, and the catch stops filling at that point. For
     * example, a reply without deliveryTime leaves both minute spinners and all four fields
     * unchanged.
     */
    private void parseData(String response) {
        try {
            JSONObject jsonResponse=new JSONObject(response);
            JSONArray jsonArray=jsonResponse.getJSONArray("deliveryOptionList");
            for(int i=0;i<jsonArray.length();i++){
                // Adds to both lists without clearing them first, so each call appends another
                // full set of options.
                spinnerDeliveryOptionsData.add(new DeliveryOptionModel( jsonArray.getJSONObject(i).getInt("id"),jsonArray.getJSONObject(i).getString("value")));
                spinnerDeliveryOptionsDataString.add(jsonArray.getJSONObject(i).getString("value").replace("Pick_Up","Pickup"));//show "Pick_Up" as "Pickup"
            }
            spinner_delivery_options.setItems(spinnerDeliveryOptionsDataString);
            // Treats the server's deliveryOption as a 1-based position in the list just built, so
            // option 2 selects index 1. It then passes the raw value to enableDisableCondition,
            // matching the listener's position+1.
            spinner_delivery_options.setSelectedIndex(jsonResponse.getInt("deliveryOption")-1);
            enableDisableCondition(jsonResponse.getInt("deliveryOption"));
            // A minute value not in the spinner list, such as 110, maps to index 0 and shows
            // "Select".
            spinner_delivery_time.setSelectedIndex(getSpinnerIndex(jsonResponse.getInt("deliveryTime")));
            spinner_takeout_time.setSelectedIndex(getSpinnerIndex(jsonResponse.getInt("takeoutTime")));
            // A zero leaves the field blank with "0" as a hint, so an unchanged blank field is
            // later sent back as 0. A value of 5 appears as "5.0" because a double is
            // concatenated.
            if(jsonResponse.getDouble("minimumOrderValueForDelivery")!=0)
            {
                ric_movfd.setText(""+jsonResponse.getDouble("minimumOrderValueForDelivery"));
            }else{
                ric_movfd.setHint("0");
            }
            if (jsonResponse.getDouble("minimumOrderValueForFreeDelivery")!=0)
            {
                til_movffd.setText(""+jsonResponse.getDouble("minimumOrderValueForFreeDelivery"));
            }else{
                til_movffd.setHint("0");
            }
            if (jsonResponse.getDouble("deliveryCharges")!=0)
            {
                ric_dc.setText(""+jsonResponse.getDouble("deliveryCharges"));
            }else{
                ric_dc.setHint("0");
            }
            // The range is read as an int but sent back as a parsed double by updateDataApi.
            if (jsonResponse.getInt("orderDeliveryRange")!=0)
            {
                til_odr.setText(""+jsonResponse.getInt("orderDeliveryRange"));
            }else{
                til_odr.setHint("0");
            }
            // Moves focus to the button after the fields are filled.
            b_update.requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The navigation icon ends the screen the same way as the back button, with the same result
     * value.
     */
    private void setUpToolBar(){
        Toolbar toolbar = findViewById(R.id.update_time_toolBar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns RESULT_CANCELED unless an update succeeded in this session.
                setResult(result, intent);
                finish();
            }
        });
    }

    /**
     * Both helpers use the one ProgressDialogSecond made in initUi, so each showProgress is paired
     * with a hideProgress in every callback.
     */
    private void showProgress(){
        progressDialogSecond.showDialogCircle(this);
    }
    private void hideProgress(){
        progressDialogSecond.cancelCircleProgress();
    }

    @Override
    public void onConfirmationCompleteRetry(int callPoint, int result) {
        if(callPoint==1&&result==-100){
            hitApiGetUpdateTime();
        }else if(callPoint==1&&result==-200){
          updateDataApi();
        }
    }

    /**
     * Cases 1 to 3 match delivery-option positions counted from 1, and any other value enables
     * everything. "#50000000" is ARGB with alpha 0x50 (80 of 255, about 31% opacity), used to grey
     * out text.
     */
    private void enableDisableCondition(int spinner_position){
        switch (spinner_position){
            case 1:
                ric_dc.setEnabled(true);
                til_odr.setEnabled(true);
                ric_movfd.setEnabled(true);
                til_movffd.setEnabled(true);
                spinner_delivery_time.setEnabled(true);
                // In case 1 only the takeout spinner is disabled. In case 2 only the takeout
                // spinner stays enabled and the delivery fields are greyed.
                spinner_takeout_time.setEnabled(false);
                changeColorTitleText("#000000");
                tv_title_ttim.setTextColor(Color.parseColor("#50000000"));
                spinner_takeout_time.setTextColor(Color.parseColor("#50000000"));
                break;
            case 2:
                ric_dc.setEnabled(false);
                til_odr.setEnabled(false);
                ric_movfd.setEnabled(false);
                til_movffd.setEnabled(false);
                spinner_delivery_time.setEnabled(false);
                spinner_takeout_time.setEnabled(true);
                changeColorTitleText("#50000000");
                tv_title_ttim.setTextColor(Color.parseColor("#000000"));
                spinner_takeout_time.setTextColor(Color.parseColor("#000000"));
                break;
            case 3:
                ric_dc.setEnabled(true);
                til_odr.setEnabled(true);
                ric_movfd.setEnabled(true);
                til_movffd.setEnabled(true);
                spinner_delivery_time.setEnabled(true);
                spinner_takeout_time.setEnabled(true);
                changeColorTitleText("#000000");
                tv_title_ttim.setTextColor(Color.parseColor("#50000000"));
                spinner_takeout_time.setTextColor(Color.parseColor("#000000"));
                break;
            // This branch only sets the shared title colour, so the takeout title and spinner keep
            // whatever colours an earlier case gave them.
            default:
                ric_dc.setEnabled(true);
                til_odr.setEnabled(true);
                ric_movfd.setEnabled(true);
                til_movffd.setEnabled(true);
                spinner_delivery_time.setEnabled(true);
                spinner_takeout_time.setEnabled(true);
                changeColorTitleText("#000000");
                break;

        }

    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(result, intent);
        finish();
    }
    /**
     * Inverse of the spinner item list: maps a minute count to its index, for example 120 to 11.
     * Any value not listed returns 0, the "Select" item.
     */
    private int getSpinnerIndex(int value){
        int spinner_index=0;
        switch (value){
            case 10:
                spinner_index=1;
                break;
            case 20:
                spinner_index=2;
                break;
            case 30:
                spinner_index=3;
                break;
            case 40:
                spinner_index=4;
                break;
            case 50:
                spinner_index=5;
                break;
            case 60:
                spinner_index=6;
                break;
            case 70:
                spinner_index=7;
                break;
            case 80:
                spinner_index=8;
                break;
            case 90:
                spinner_index=9;
                break;
            case 100:
                spinner_index=10;
                break;
            case 120:
                spinner_index=11;
                break;
            case 140:
                spinner_index=12;
                break;
            case 160:
                spinner_index=13;
                break;
            case 180:
                spinner_index=14;
                break;
            case 200:
                spinner_index=15;
                break;

        }

        return spinner_index;
    }

    /**
     * Turns a minute-spinner index back into minutes. Indices 0 to 10 use index*10 (so 7 gives 70
     * and 0 gives 0), and indices 11 to 15 step by 20 from 120 to 200. Any other index gives 0.
     */
    private int getValueOfSpinner(int mvalue){
        int value = 0;
        if(mvalue<=10){
            value=mvalue*10;
        }
        else {
            switch (mvalue) {
                case 11:
                    value = 120;
                    break;
                case 12:
                    value = 140;
                    break;
                case 13:
                    value = 160;
                    break;
                case 14:
                    value = 180;
                    break;
                case 15:
                    value = 200;
                    break;
            }
        }
            return value;
    }




    /**
     * Pairs the server's numeric option id with its raw label; only the id is sent back, and the
     * label shown in the spinner is kept separately.
     */
    private class DeliveryOptionModel {
        int id;
        String value;

        public DeliveryOptionModel(int id, String value) {
            this.id = id;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
