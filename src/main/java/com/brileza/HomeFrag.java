/*
 * Hosts a tabbed pager of order lists and keeps it current by polling the orders endpoint. The
 * saved order_delivery_option decides which pages exist: delivery, pickup or both, each followed
 * by an in-kitchen page. onCreateView builds the tabs and makes a first load through hitMyOrder. A
 * successful load starts a one-minute CountDownTimer whose finish calls hitMyRepeatOrder, which
 * adds new orders, drops vanished ones, optionally prints and then checks pending table bookings.
 * Two LinkedHashMaps keyed by order id hold what the delivery and pickup tabs count, and the
 * isServiceCalling flag keeps polls from overlapping.
 */
package com.brileza;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adapter.ViewPagerAdapter;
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
import com.db.DBHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.modal.OrderBean;
import com.modal.booktable.BookTable;
import com.modal.booktable.BookingRequest;
import com.lanretro.ActivityBookTable;
import com.lanretro.MainActivity;
import com.lanretro.R;
import com.volleyRequest.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the retry listener for every ConfirmationAlertRetry it opens, and each of those
 * is opened with request code -100.
 */
public class HomeFrag extends Fragment implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Page fragments; which of pickup and delivery are non-null depends on the option read in
     * setupViewPager, and the adapter helpers below skip the null ones.
     */
    private Pickup pickup = null;
    private Delivery delivery = null;
    private InKitchen inKitchen = null;
    /**
     * tab_delivery always holds the label of tab 0, which is the pickup page when the option is
     * "2"; tab_pickup is assigned only when there are three tabs.
     */
    private TextView tab_delivery, tab_pickup, tab_inkitchen, txtCount = null;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private CardView cardProgress, cardRefresh;
    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Order ids currently counted on the pickup tab; the values are a fixed placeholder, only keys
     * and size matter, so a repeated id counts once.
     */
    private final LinkedHashMap<Integer,String> pickupDataInSheet=new LinkedHashMap<>();
    /**
     * Same as pickupDataInSheet, for the delivery tab; its size is the number shown in the
     * delivery label.
     */
    private final LinkedHashMap<Integer,String> deliveryDataInSheet=new LinkedHashMap<>();
    private Context mContext=null;
    /**
     * A single dialog reused for polling errors, so repeated failures replace the alert instead of
     * stacking new ones.
     */
    AlertMessage alertMessageRepeat;
    /**
     * True while a polling request is in flight; hitMyRepeatOrder and the timer's finish both
     * check it so requests never overlap.
     */
    boolean isServiceCalling=false;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        //inflate your layout and return it
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be found before the pager and tabs are configured below.
        findViewByIds(view);
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond=new ProgressDialogSecond();
        // The helper must exist before setupViewPager runs, because that method reads
        // order_delivery_option from it to decide the pages.
        sharedPreferenceHelper=new SharedPreferenceHelper(getActivity());
        // Kept for work that runs later in callbacks, such as the network check and the database
        // helpers.
        mContext=getActivity();

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // Every tab gets the same custom layout; the label lookups below depend on it, since they
        // search each tab's custom view for tv_tab_deliver.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_tab);
        }



        // Tab positions follow the page order from setupViewPager: "3" gives delivery, pickup,
        // in-kitchen; "2" gives pickup then in-kitchen; "1" gives delivery then in-kitchen. With
        // two tabs, tab 0's label is stored in tab_delivery either way.
        if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("3")){
            tab_delivery = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_delivery.setText(R.string.delivery);

            tab_pickup = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_pickup.setText(R.string.pickup);

            tab_inkitchen = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_inkitchen.setText(R.string.inkitchin);
        }else if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("2")){
            tab_delivery = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_delivery.setText(R.string.pickup);

            tab_inkitchen = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_inkitchen.setText(R.string.inkitchin);
            //   PICKUP
        }else if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("1")){
            tab_delivery = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_delivery.setText(R.string.delivery);

            tab_inkitchen = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_inkitchen.setText(R.string.inkitchin);
            //   DELIVERY
        }
        // The first load starts polling when it succeeds; the refresh card click is wired right
        // after.
        hitMyOrder();
        setOnClick();
        return view;
    }


    private void findViewByIds(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        // With at most three tabs, a limit of 3 keeps every page alive once created. This matters
        // because Pickup, Delivery and InKitchen are updated directly through these fields.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = view.findViewById(R.id.tabs);
        txtCount=view.findViewById(R.id.txtCount);
        cardProgress=view.findViewById(R.id.cardProgress);
        cardRefresh=view.findViewById(R.id.cardRef);
        cardRefresh.setVisibility(View.GONE);
        cardProgress.setVisibility(View.GONE);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // InKitchen is created for every option but added to the adapter only inside the matched
        // cases; a value other than "1", "2" or "3" adds no pages at all.
        inKitchen=new InKitchen();

        String order_delivery_option=sharedPreferenceHelper.getSharedValue("order_delivery_option");
        switch (order_delivery_option) {
            case "3":
                pickup = new Pickup();
                delivery=new Delivery();
                adapter.addFragment(delivery, getString(R.string.delivery));
                adapter.addFragment(pickup, getString(R.string.pickup));
                adapter.addFragment(inKitchen, getString(R.string.inkitchin));
                break;
            case "2":
                //   PICKUP
                pickup = new Pickup();
                adapter.addFragment(pickup, getString(R.string.pickup));
                adapter.addFragment(inKitchen, getString(R.string.inkitchin));
                break;
            case "1":
                //   DELIVERY
                delivery=new Delivery();
                adapter.addFragment(delivery, getString(R.string.delivery));
                adapter.addFragment(inKitchen, getString(R.string.inkitchin));
                break;
        }


        viewPager.setAdapter(adapter);
    }


    /**
     * Last order counts seen per tab; a later count above these starts the pulsing animation. They
     * are saved and restored across recreation, so a count that has not risen does not pulse
     * again.
     */
    private int oldNoOfOrdersDelivery;
    private int oldNoOfOrdersPickup;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("oldNoOfOrdersDelivery",oldNoOfOrdersDelivery);
        outState.putInt("oldNoOfOrdersPickup",oldNoOfOrdersPickup);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("222221133##","onActivityCreated");
        // Only a recreated fragment gets a bundle; on first creation both counts stay at zero, so
        // any orders on the first load count as a rise.
        if(savedInstanceState!=null){


            oldNoOfOrdersDelivery=savedInstanceState.getInt("oldNoOfOrdersDelivery");
            oldNoOfOrdersPickup=savedInstanceState.getInt("oldNoOfOrdersPickup");

        }else{
            Log.e("222221133##","null");

        }
    }

    public void setOnClick(){
       // Manual refresh passes 0, so its result does not restart the countdown timer.
       cardRefresh.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               hitMyRepeatOrder(0);
           }
       });

    }


    //    UPDATE DELIVERY TAB TEXT
    public void updateTabDelivery(String text,int newOrders,boolean isEnter) {

        // Does nothing when called before onCreateView has created the tabs.
        if(tabLayout==null){
            return;
        }

        // The in-kitchen label and list are reloaded from the local database on every count
        // change; for example, a database count of 4 shows the label followed by "(4)".
        tab_inkitchen.setText(getString(R.string.inkitchin)+ "("+new DBHelper(getActivity()).getInKitchenCount()+")");
        setInKitchenAdapter();
        // All three options write to tab_delivery, which is the delivery tab for "3" and "1" and
        // the pickup tab for "2".
        if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("3")) {
            tab_delivery.setText(text);
        }else if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("2")) {
            tab_delivery.setText(text);
            //   PICKUP
        } else if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("1")) {
            tab_delivery.setText(text);
        }
        // Pulses only when the count rises and isEnter is true. For example, old 2 and new 3
        // starts the pulse and stores 3, while new 1 just stores 1, so a later rise to 2 pulses
        // again.
        if(oldNoOfOrdersDelivery<newOrders&&isEnter){
            oldNoOfOrdersDelivery=newOrders;
            // A running pulse is left alone, so a second rise does not stack another animator on
            // the same tab.
            if(animDelivery!=null&&animDelivery.isRunning()){
            }else{

                // Both colours are converted to HSV once; the listener below blends each component
                // linearly.
                float[] from = new float[3];
                float[] to = new float[3];
                Color.colorToHSV(Color.parseColor("#404582C3"), from);
                Color.colorToHSV(Color.parseColor("#FFE4F1FF"), to);

                // One forward pass takes 1500 ms, and REVERSE with INFINITE repeats swings the
                // colour back and forth every 3000 ms until stopAnimation ends it.
                animDelivery=ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
                animDelivery.setDuration(1500);
                animDelivery.setRepeatMode(ValueAnimator.REVERSE);
                animDelivery.setRepeatCount(ValueAnimator.INFINITE);
                float[] hsv = new float[3];
                animDelivery.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Transition along each axis of HSV (hue, saturation, value)
                        hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                        hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                        hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();
                        // At fraction 0.5, hue, saturation and value each sit halfway between the
                        // two colours; the delivery pulse always paints tab 0.
                        tabLayout.getTabAt(0).getCustomView().setBackgroundColor(Color.HSVToColor(hsv));
                    }
                });
                animDelivery.start();

            }
        }else{
            oldNoOfOrdersDelivery=newOrders;
        }


    }

    /**
     * Refreshes only the label, not the in-kitchen list, and reads the count fresh from the
     * database each time.
     */
    public void updateInKitchenTabText(){
        tab_inkitchen.setText(getString(R.string.inkitchin)+ "("+new DBHelper(getActivity()).getInKitchenCount()+")");
    }


    /**
     * Held so stopAnimation can end them and so a running pulse is not duplicated; each is set to
     * null once ended.
     */
    ValueAnimator animDelivery;
    ValueAnimator animPickup;

    //    UPDATE PICKUP TAB TEXT
    public void updateTabPickup(String text,int newOrders,boolean isEnter) {

        if(tabLayout==null){
            return;
        }

        // With option "2" pickup is tab 0, whose label lives in tab_delivery; option "1" also
        // writes tab_delivery.
        if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("3")) {
            tab_pickup.setText(text);
        }else if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("2")) {
            tab_delivery.setText(text);
            //   PICKUP
        } else if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("1")) {
            tab_delivery.setText(text);
        }
        tab_inkitchen.setText(getString(R.string.inkitchin)+ "("+new DBHelper(getActivity()).getInKitchenCount()+")");
        setInKitchenAdapter();
        // Same rising-count rule as updateTabDelivery, tracked separately through
        // oldNoOfOrdersPickup.
        if(oldNoOfOrdersPickup<newOrders&&isEnter){
            oldNoOfOrdersPickup=newOrders;
            if(animPickup!=null&&animPickup.isRunning()){
            }else{

                float[] from = new float[3];
                float[] to = new float[3];
                Color.colorToHSV(Color.parseColor("#404582C3"), from);
                Color.colorToHSV(Color.parseColor("#FFE4F1FF"), to);
                animPickup=ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
                animPickup.setDuration(1500);
                animPickup.setRepeatMode(ValueAnimator.REVERSE);
                animPickup.setRepeatCount(ValueAnimator.INFINITE);
                float[] hsv = new float[3];
                animPickup.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Transition along each axis of HSV (hue, saturation, value)
                        hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                        hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                        hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();
                        // Pickup sits at tab 0 when there are two tabs (option "2") and at tab 1
                        // when there are three.
                        if(tabLayout.getTabCount()==2) {
                            tabLayout.getTabAt(0).getCustomView().setBackgroundColor(Color.HSVToColor(hsv));
                        }else{
                            tabLayout.getTabAt(1).getCustomView().setBackgroundColor(Color.HSVToColor(hsv));
                        }
                    }
                });
                animPickup.start();
            }
        }else{
            oldNoOfOrdersPickup=newOrders;
        }


    }
    @Override
    public void onPause() {
        super.onPause();
        // Pulses stop whenever the fragment pauses and start again only after a later count rise.
        stopAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling ends with the fragment; the next onCreateView loads the orders and starts it.
        cancelTimer();
    }

    private void stopAnimation(){

        // After ending, the tab is set back to white so it does not keep the last blended colour.
        if(animDelivery!=null&&animDelivery.isRunning()){
            animDelivery.end();
            animDelivery=null;
            tabLayout.getTabAt(0).getCustomView().setBackgroundColor(Color.WHITE);
        }

        if(animPickup!=null&&animPickup.isRunning()){
            animPickup.end();
            animPickup=null;

            // With three tabs, both of the first two tabs are whitened, which covers the delivery
            // tab as well.
            switch (tabLayout.getTabCount()){
                case 2:
                    tabLayout.getTabAt(0).getCustomView().setBackgroundColor(Color.WHITE);
                    break;
                case 3:
                    tabLayout.getTabAt(0).getCustomView().setBackgroundColor(Color.WHITE);
                    tabLayout.getTabAt(1).getCustomView().setBackgroundColor(Color.WHITE);
                    break;
            }
        }

    }


    /**
     * The full-screen circular dialog is shown only by hitMyOrder, around the first load.
     */
    private void showProgress()
    {
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress()
    {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * The progress card and the refresh card are shown in turn, so the refresh button is hidden
     * while a request runs.
     */
    private void showCardProgress()
    {
        cardProgress.setVisibility(View.VISIBLE);
        cardRefresh.setVisibility(View.GONE);
    }

    private void hideCardProgress()
    {
        cardProgress.setVisibility(View.GONE);
        cardRefresh.setVisibility(View.VISIBLE);
    }


    private void hitMyOrder()
    {
        // When offline, it offers a retry dialog whose confirm reruns this method, and shows the
        // refresh card instead of loading.
        if(!new CommonUtils().isNetworkConnected(getActivity()))
        {
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_body), getActivity(), this,
                    -100).show();
            hideCardProgress();
            return;
        }
        showProgress();
        showCardProgress();
        Log.e("API_MYORDER", " url " + AppConstants.API_MYORDER);
        // A POST with no body; the token and client id travel in the headers below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.API_MYORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        hideProgress();
                        hideCardProgress();
                        parseOrderData(response);
                        // Polling begins only after a successful first load; the error paths leave
                        // it to the retry dialog or the refresh card.
                        repeatHit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        hideCardProgress();
                        // The user has left the fragment, so there is no screen for the retry.
                        if(!isAdded()){
                            return;
                        }
                        if( error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow),
                                    getString(R.string.internet_slow_msg), getActivity(), HomeFrag.this,-100).show();
                        }else {

                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null) {
                                // A 401 shows the server's message and saves login as "false"; if
                                // the body is not JSON with a message, the generic server error is
                                // shown instead.
                                if (networkResponse.statusCode == 401) {
                                    try {
                                        JSONObject mJsonObject = new JSONObject(new String(networkResponse.data));
                                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error),
                                                mJsonObject.getString("message"),
                                                getActivity(), HomeFrag.this, -100).show();
                                        sharedPreferenceHelper.saveSharedValue("login", "false");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro),
                                                getString(R.string.server_error_msg), getActivity(), HomeFrag.this,
                                                -100).show();
                                    }

                                } else if (networkResponse.statusCode == 500) {


                                    // A 500 shows the server's message when the body carries one,
                                    // and the generic server error otherwise.
                                    try {
                                        JSONObject mJsonObject = new JSONObject(new String(networkResponse.data));
                                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error),
                                                mJsonObject.getString("message"),
                                                getActivity(), HomeFrag.this,-100).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro),
                                                getString(R.string.server_error_msg), getActivity(), HomeFrag.this,
                                                -100).show();
                                    }


                                } else {
                                    new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro),
                                            getString(R.string.server_error_msg), getActivity(), HomeFrag.this,
                                            -100).show();
                                }
                            } else {
                                // A failure with no HTTP response at all also falls back to the
                                // generic server error.
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro),
                                        getString(R.string.server_error_msg), getActivity(), HomeFrag.this,
                                        -100).show();
                            }
                        }
                    }
                }
        ) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                // The access token goes in a header literally named Bearer, next to client_id.
                headers.put("Bearer",sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));

                return headers;
            }
        };
        // A 33-second timeout with no retries and no backoff, so a slow server gives a
        // TimeoutError after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000,0, 0.0F));
        requestQueue.addToRequestQueue(stringRequest,"gettwo");
    }


    //    PARSE FIRST BRODER DATA
    private void parseOrderData(String response) {
        try {

            // The beep is stopped first, and any failure there is ignored so parsing still runs.
            CommonUtils.stopBeep();
        }catch (Exception ignored){

        }
        try{

            ArrayList<OrderBean> pickupList = new ArrayList<>();
            ArrayList<OrderBean> deliveryList = new ArrayList<>();

            // Any missing key or malformed element jumps to the catch at the end and skips every
            // adapter and tab update below; ids already put into the sheet maps stay there.
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderBean orderBean = new OrderBean();


                orderBean.setId(jsonObject.getInt("id"));
                orderBean.setOrderId(jsonObject.getString("orderId"));
                orderBean.setOrderDate(jsonObject.getString("orderDate"));
                orderBean.setOrderAmount(jsonObject.getString("orderAmount"));
                orderBean.setCustomerType(jsonObject.getString("customerType"));
                orderBean.setCustomerName(jsonObject.getString("customerName"));
                orderBean.setMobile(jsonObject.getString("mobile"));
                orderBean.setDeliveryOption(jsonObject.getString("orderDeliveryOption"));
                orderBean.setCurrency(jsonObject.getString("currency"));
                orderBean.setOrderStatus(jsonObject.getString("orderStatus"));
                orderBean.setOrderStatusText(jsonObject.getString("orderStatusText"));
                orderBean.setPaymentStatus(jsonObject.getString("paymentStatus"));
                orderBean.setPaymentMode(jsonObject.getString("paymentMode"));


                // Case and surrounding spaces are ignored, so " new " counts as new.
                if(jsonObject.getString("isNeworOld").trim().toUpperCase().equals("NEW")){
                    orderBean.setNeworOld(true);

                }else{
                    orderBean.setNeworOld(false);

                }



                // A schedule date longer than five characters marks the order as scheduled. Its
                // date becomes the part before the first T, then T, then the time slot; for
                // example, "dayTtime" with slot "S" becomes "dayTS".
                if(jsonObject.getString("scheduleOrderDate")!=null&&jsonObject.getString("scheduleOrderDate").length()>5){

                    orderBean.setScheduleOrder(true);
                    orderBean.setOrderDate(jsonObject.getString("scheduleOrderDate").split("T")[0]+"T"+jsonObject.getString("timeSlot"));


                }else{
                    orderBean.setScheduleOrder(false);
                }

                // Option "2" means pickup; every other value, including unexpected ones, goes to
                // the delivery list.
                if(orderBean.getDeliveryOption().equals("2")){
                    // Orders whose id is in the saved set are flagged as clicked, so that mark
                    // carries over from one load to the next.
                    Set<String> idList=sharedPreferenceHelper.getSetShared("pickup_list");

                    if(idList!=null) {
                        for (int j=0;j<idList.size();j++){

                            if(idList.contains(orderBean.getId()+"")){
                                orderBean.setClicked(true);
                            }
                        }

                    }
                    // The map value is a placeholder; only the id key is counted.
                    pickupDataInSheet.put(orderBean.getId(),"j");
                    pickupList.add(orderBean);//PICKUP

                } else{
                    Set<String> idList=sharedPreferenceHelper.getSetShared("delivery_list");
                    if(idList!=null) {
                        for (int j=0;j<idList.size();j++){

                            if(idList.contains(orderBean.getId()+"")){
                                orderBean.setClicked(true);
                            }
                        }

                    }
                    deliveryDataInSheet.put(orderBean.getId(),"j");
                    deliveryList.add(orderBean);//DELIVERY
                }
            }

            // Pages get full lists here; later polls pass only the new orders, through sync.
            setPickupAdapter(pickupList);
            setDeliveryAdapter(deliveryList);
            setInKitchenAdapter();
            if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("3")){

                // When isFromSplash is "1", this load can pulse the tabs and play the alert. It is
                // then saved as "0", so later calls play nothing while it stays "0".
                updateTabDelivery(getString(R.string.delivery)+ " (" + deliveryDataInSheet.size() + ")",deliveryDataInSheet.size(),sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1") ? true: false );
                updateTabPickup(getString(R.string.pickup)+ " (" + pickupDataInSheet.size() + ")",pickupDataInSheet.size(),sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1") ? true: false);


                if((pickupDataInSheet.size()>0||deliveryDataInSheet.size()>0)&&sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1")){
                    playMusic();
                    sharedPreferenceHelper.saveSharedValue("isFromSplash","0");//NOT FIRST TIME
                }

            }else if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("2")){
                updateTabPickup(getString(R.string.pickup)+ " (" + pickupDataInSheet.size() + ")",pickupDataInSheet.size(),sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1") ? true: false);
                if(pickupDataInSheet.size()>0&&sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1")){
                    playMusic();
                    sharedPreferenceHelper.saveSharedValue("isFromSplash","0");//NOT FIRST TIME
                }

            }else if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("1")){
                updateTabDelivery(getString(R.string.delivery)+ " (" + deliveryDataInSheet.size() + ")",deliveryDataInSheet.size(),sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1") ? true: false);
                if(deliveryDataInSheet.size()>0&&sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1")){
                    playMusic();
                    sharedPreferenceHelper.saveSharedValue("isFromSplash","0");//NOT FIRST TIME
                }

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //    REMOVE FROM PICKUP SHEET
    public void removeDataFromPickupSheet(int orderId){
        // Removing an unknown id changes nothing but still refreshes the label; isEnter is true,
        // yet a lower count never pulses.
        pickupDataInSheet.remove(orderId);
        updateTabPickup(getString(R.string.pickup)+ " (" + pickupDataInSheet.size() + ")",pickupDataInSheet.size(),true);

    }
    //    REMOVE FROM DELIVERY SHEET
    public void removeDataFromDeliverySheet(int orderId){
        deliveryDataInSheet.remove(orderId);
        updateTabDelivery(getString(R.string.delivery)+ " (" + deliveryDataInSheet.size() + ")",deliveryDataInSheet.size(),true);

    }


    /**
     * Refreshes both the in-kitchen label and the list from the database.
     */
    public void removeFromInKitchen(){
        tab_inkitchen.setText(getString(R.string.inkitchin)+ "("+new DBHelper(getActivity()).getInKitchenCount()+")");
        setInKitchenAdapter();
    }

    //  SET PICKUP ADAPTER FIRST TIME
    private void setPickupAdapter(ArrayList<OrderBean> pickupList) {

        // Null when the current option has no pickup page.
        if (pickup != null) {
            pickup.setAdapter(pickupList);
        }
    }

    //    SET INKITCHEN ADAPTER
    private void setInKitchenAdapter(){
        if(inKitchen!=null){
            // Reads the in-kitchen orders from the local database each time, so this list follows
            // the database rather than the server response.
            inKitchen.setAdapter(new DBHelper(getActivity()).getInKitchenOrders());
        }
    }


    //  SET DELIVERY ADAPTER FIRST TIME
    private void setDeliveryAdapter(ArrayList<OrderBean> deliveryList) {

        if (delivery != null) {
            delivery.setAdapter(deliveryList);
        }
    }


    private void updatePickupAdapter(ArrayList<OrderBean> pickupList) {

        if (pickup != null) {
            // Receives only the orders that were not yet in pickupDataInSheet.
            pickup.sync(0, pickupList, 0, 0);
        }
    }


    private void updateDeliveryAdapter(ArrayList<OrderBean> deliveryList) {

        if (delivery != null) {
            delivery.sync(0, deliveryList, 0, 0);
        }
    }

    //    Remove item from pickup list
    private void updatePickupAdapterWithoutIndex(int index) {

        if (pickup != null) {
            // Receives an order id taken from the page's list, not a list position.
            pickup.removeItemFromList(index);
        }
    }


    //    Remove item from delivery list
    private void updateDeliveryAdapterWithoutIndex(int index) {

        if (delivery != null) {
            delivery.removeItemFromList(index);
        }
    }



    //    ALERTMESSAGE
    private void showAlertMessageFromRepeat(String title, String msg)
    {
        // Keeps at most one polling alert on screen: one already showing is dismissed and replaced
        // with the new text, and failures such as a missing activity are swallowed.
        try {
            if (getActivity() != null) {
                if (alertMessageRepeat == null) {
                    alertMessageRepeat = new AlertMessage(getActivity(), title, msg, getActivity());
                    alertMessageRepeat.show();

                } else {
                    if (!alertMessageRepeat.isShowing()) {

                        alertMessageRepeat = new AlertMessage(getActivity(), title, msg, getActivity());
                        alertMessageRepeat.show();
                    } else {
                        alertMessageRepeat.dismiss();
                        alertMessageRepeat = new AlertMessage(getActivity(), title, msg, getActivity());
                        alertMessageRepeat.show();

                    }
                }
            }
        }catch (Exception ignored){

        }
    }

    //  HIDE ALERTMESSAGE
    private void hideAlertMessageFromRepeat(){
       try {
           if(alertMessageRepeat!=null&&alertMessageRepeat.isShowing()){
               alertMessageRepeat.dismiss();
           }
       }catch (Exception ignored){

       }
    }

    /**
     * Each HomeFrag has its own timer, cancelled in onDestroy. repeatHit cancels the earlier timer
     * before making a new one, and makes none once the fragment has gone.
     */
    CountDownTimer cTimer;
    String requestBody;

    public synchronized void repeatHit(){
        if(cTimer!=null){
            cancelTimer();
        }
        if(!isAdded()){
            return;
        }
        // Ticks each second for one minute. Each tick shows the seconds left, so 59000 ms left
        // shows 59, and the finish starts the next poll.
        cTimer= new CountDownTimer(60000, 1000) {
            // 60000 = 1min

            @Override
            public void onTick(long millisUntilFinished) {
                try {

                    showCounterText();
                    // The text is set only while attached, since ticks can still arrive after the
                    // fragment has left.
                    if (getActivity() != null && isAdded()){
                        txtCount.setText(String.valueOf(millisUntilFinished / 1000));
                    }
                }catch (Exception ignored){

                }
            }
            @Override
            public void onFinish() {
                hideCounterText();


                // If a refresh-card request is still in flight, the timer restarts and polls a
                // minute later instead of overlapping it.
                if(isServiceCalling){
                    repeatHit();
                    return;
                }
                // Passing 1 makes every outcome of this poll restart the timer, which keeps the
                // loop going.
                hitMyRepeatOrder(1);
            }

        };
        cTimer.start();
    }


    /**
     * Called by repeatHit before each new timer and by onDestroy; it also hides the countdown
     * text.
     */
    private void cancelTimer() {
        try{
            if(cTimer!=null) {
                cTimer.cancel();
            }
        }catch (Exception ignored){

        }
        hideCounterText();
    }


    //    HIDE COUnter
    private void hideCounterText(){
        try {
            if(getActivity()!=null&& isAdded()){
                txtCount.setVisibility(View.GONE);
            }
        }catch (Exception ignored){

        }

    }
    //    SHOW COUnter
    private void showCounterText(){
        try {
            txtCount.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * from is 1 for timer polls and 0 for the refresh card; only 1 restarts the timer when the
     * request ends.
     */
    private void hitMyRepeatOrder(int from)
    {
        if(isServiceCalling){
            return;
        }

        try {

            // When offline, polls show the reusable alert instead of the retry dialog, and timer
            // polls try again a minute later; once back online, any such alert is dismissed.
            if(!new CommonUtils().isNetworkConnected(mContext))
            {
                if(getActivity()!=null) {
                    showAlertMessageFromRepeat(getString(R.string.no_internet_title),getString(R.string.no_internet_body));
                }
                isServiceCalling=false;
                if(from==1){
                    repeatHit();
                }

                return;
            }else {

                hideAlertMessageFromRepeat();
            }
        }catch (Exception ignored){
            ignored.printStackTrace();
        }


        // Checked again after the connectivity step, just before the flag is claimed for this
        // request.
        if(isServiceCalling){
            return;
        }
        isServiceCalling=true;

        showCardProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.API_MYORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The flag is cleared after parsing, and pending table bookings are
                        // checked only after a successful response.
                        hideCardProgress();
                        parseOrderDataOfRepeatHit(response,from);
                        isServiceCalling=false;
                  hitServicePendingOrder();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        hideCardProgress();
                        // Every failure clears the flag and, for timer polls, restarts the timer;
                        // only timeouts and 401 responses show an alert, and other failures stay
                        // silent.
                        isServiceCalling=false;

                        if( error instanceof TimeoutError) {

                            try {

                                showAlertMessageFromRepeat(getString(R.string.internet_slow),getString(R.string.internet_slow_msg));
                            }catch (Exception ignored){

                            }
                            if(from==1){
                                repeatHit();
                            }


                        }else {
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null) {
                                if (networkResponse.statusCode == 401) {
                                    try {
                                        JSONObject mJsonObject = new JSONObject(new String(networkResponse.data));
                                        showAlertMessageFromRepeat(getString(R.string.error),mJsonObject.getString("message"));
                                        // Saves login as "false", but timer polls keep running.
                                        sharedPreferenceHelper.saveSharedValue("login", "false");


                                        if(from==1){
                                            repeatHit();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        if(from==1){
                                            repeatHit();
                                        }

                                    }

                                } else{
                                    if(from==1){
                                        repeatHit();
                                    }

                                }
                            } else {

                                if(from==1){
                                    repeatHit();
                                }
                            }
                        }
                    }
                }
        ) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id",sharedPreferenceHelper.getSharedValue("client_id"));

                return headers;
            }
        };
        // Same single-attempt 33-second policy as the first load.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000,0, 0.0F));
        requestQueue.addToRequestQueue(stringRequest,"gettwo");



    }

    private void hitServicePendingOrder(){
        // Bookings are checked only while the fragment is resumed, so polls that succeed while it
        // is paused skip the check.
        if (isResumed()){
            try {
                getTableBookings();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Opens the booking screen with the isPending extra set to true and stops the beep; any
     * failure, such as having no context, is ignored.
     */
    public void openTableBooking(){
        try{
            Intent intent = new Intent(getContext(),ActivityBookTable.class);
            intent.putExtra("isPending",true);
            startActivity(intent);
            CommonUtils.stopBeep();
        }catch (Exception ignored){

        }
    }


    /**
     * Works on differences, unlike parseOrderData: it collects every id in the response, adds only
     * orders not yet in the sheet maps, and removes orders the pages show that the response no
     * longer contains.
     */
    private void parseOrderDataOfRepeatHit(String response,int from) {
        Log.e("DataOfRepeatHit",response);

        try{

            ArrayList<OrderBean> pickupList = new ArrayList<>();
            ArrayList<OrderBean> deliveryList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(response);


            ArrayList<Integer> deliveryIdList=new ArrayList<>();
            ArrayList<Integer> pickupIdList=new ArrayList<>();
            ArrayList<Integer> deliveryRemoveIdList=new ArrayList<>();
            ArrayList<Integer> pickupRemoveIdList=new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderBean orderBean = new OrderBean();


                orderBean.setId(jsonObject.getInt("id"));
                orderBean.setOrderId(jsonObject.getString("orderId"));
                orderBean.setOrderDate(jsonObject.getString("orderDate"));
                orderBean.setOrderAmount(jsonObject.getString("orderAmount"));
                orderBean.setCustomerType(jsonObject.getString("customerType"));
                orderBean.setCustomerName(jsonObject.getString("customerName"));
                orderBean.setMobile(jsonObject.getString("mobile"));
                orderBean.setDeliveryOption(jsonObject.getString("orderDeliveryOption"));
                orderBean.setCurrency(jsonObject.getString("currency"));
                orderBean.setOrderStatus(jsonObject.getString("orderStatus"));
                orderBean.setOrderStatusText(jsonObject.getString("orderStatusText"));
                orderBean.setPaymentStatus(jsonObject.getString("paymentStatus"));
                orderBean.setPaymentMode(jsonObject.getString("paymentMode"));

                if(jsonObject.getString("isNeworOld").trim().toUpperCase().equals("NEW")){
                    orderBean.setNeworOld(true);

                }else{
                    orderBean.setNeworOld(false);

                }

                if(jsonObject.getString("scheduleOrderDate")!=null&&jsonObject.getString("scheduleOrderDate").length()>5){

                    orderBean.setScheduleOrder(true);
                    orderBean.setOrderDate(jsonObject.getString("scheduleOrderDate").split("T")[0]+"T"+jsonObject.getString("timeSlot"));


                }else{
                    orderBean.setScheduleOrder(false);
                }

                // These id lists hold every order in the response and decide the removals further
                // down.
                if(orderBean.getDeliveryOption().equals("2")){
                    pickupIdList.add(jsonObject.getInt("id"));//PICKUP

                } else{
                    deliveryIdList.add(jsonObject.getInt("id"));//DELIVERY
                }




                if(orderBean.getDeliveryOption().equals("2")){
                    // put returns null only for an id not seen before, so pickupList and
                    // deliveryList end up holding just the new orders; for example, sheet {5,7}
                    // with response {7,9} adds only 9.
                    if(pickupDataInSheet.put(orderBean.getId(),"j")==null){
                        pickupList.add(orderBean);
                        pickupDataInSheet.put(orderBean.getId(),"j");

                    }

                } else{
                    if(deliveryDataInSheet.put(orderBean.getId(),"j")==null){
                        deliveryList.add(orderBean);
                        deliveryDataInSheet.put(orderBean.getId(),"j");
                    }
                }
            }


            // Auto printing runs only when IsAutoPrintingEnable is "1" and printing is "N/A"; it
            // prints the new orders that the pages do not already list, compared with OrderBean
            // equals.
            if(sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1") && sharedPreferenceHelper.getSharedValue("printing").equals("N/A")){
                ArrayList<OrderBean> listToPrint = new ArrayList<>();

                if(pickup!=null) {
                    ArrayList<OrderBean> pickupMainList = pickup.pickupList;
                    List<OrderBean> pickupList1 = new ArrayList<>(pickupList);
                    List<OrderBean> pickupMainList1 = new ArrayList<>(pickupMainList);
                    pickupList1.removeAll(pickupMainList);
                    pickupMainList1.removeAll(pickupList);
                    System.out.println(pickupList1);
                    System.out.println(pickupMainList1);
                    // New pickup orders, minus those already in the page's list, join the print
                    // list.
                    listToPrint.addAll(pickupList1);
                }

                // Same difference for delivery; the combined list is handed to the hosting
                // MainActivity to print.
                if(delivery!=null) {
                    ArrayList<OrderBean> deliveryMainList = delivery.deliveryList;
                    List<OrderBean> deliveryList2 = new ArrayList<>(deliveryList);
                    List<OrderBean> deliveryMainList2 = new ArrayList<>(deliveryMainList);
                    deliveryList2.removeAll(deliveryMainList);
                    deliveryMainList2.removeAll(deliveryList);
                    System.out.println(deliveryList2);
                    System.out.println(deliveryMainList2);
                    listToPrint.addAll(deliveryList2);
                }
                ((MainActivity) getActivity()).printReceipts(listToPrint);

            }

            // Pages are synced before the removal pass, so that pass compares the response against
            // the lists as they now stand.
            updatePickupAdapter(pickupList);
            updateDeliveryAdapter(deliveryList);

            if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("3")){
                // The sound plays once per poll when any new order arrived, however many there
                // are.
                if(pickupList.size()>0||deliveryList.size()>0) {
                    playMusic();
                }
                // isEnter is true here, so any count rise pulses the tab.
                updateTabDelivery(getString(R.string.delivery)+ " (" + deliveryDataInSheet.size() + ")",deliveryDataInSheet.size(),true);
                updateTabPickup(getString(R.string.pickup)+ " (" + pickupDataInSheet.size() + ")",pickupDataInSheet.size(),true);
            }else if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("2")){
                if(pickupList.size()>0) {
                    playMusic();
                }
                updateTabPickup(getString(R.string.pickup)+ " (" + pickupDataInSheet.size() + ")",pickupDataInSheet.size(),true);

            }else if(sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("1")){
                if(deliveryList.size()>0) {
                    playMusic();
                }
                updateTabDelivery(getString(R.string.delivery)+ " (" + deliveryDataInSheet.size() + ")",deliveryDataInSheet.size(),true);
            }



//            GET REMOVED PICKUP LIST

            if(pickup!=null){
                // Each page order whose id is missing from this response is queued for removal;
                // page ids 5, 7, 9 with response ids 7, 9 queue 5. The flag is set when the id is
                // found.
                for(int i=0;i<pickup.pickupList.size();i++){
                    boolean isRemoved=false;
                    for(int j=0;j<pickupIdList.size();j++){
                        if(pickup.pickupList.get(i).getId()==pickupIdList.get(j)){
                            isRemoved=true;
                        }
                    }

                    if(!isRemoved){
                        pickupRemoveIdList.add(pickup.pickupList.get(i).getId());
                    }
                }
            }

            if(delivery!=null){
                // Same comparison for the delivery page's orders.
                for(int i=0;i<delivery.deliveryList.size();i++){
                    boolean isRemoved=false;
                    for(int j=0;j<deliveryIdList.size();j++){
                        if(delivery.deliveryList.get(i).getId()==deliveryIdList.get(j)){
                            isRemoved=true;
                        }
                    }

                    if(!isRemoved){
                        deliveryRemoveIdList.add(delivery.deliveryList.get(i).getId());
                    }
                }
            }

            // Each removal drops the order from the page and from the sheet map, and the map
            // update relabels the tab with the new count.
            for(int i=0;i<deliveryRemoveIdList.size();i++){

                updateDeliveryAdapterWithoutIndex(deliveryRemoveIdList.get(i));
                removeDataFromDeliverySheet(deliveryRemoveIdList.get(i));

            }

            for(int i=0;i<pickupRemoveIdList.size();i++){

                updatePickupAdapterWithoutIndex(pickupRemoveIdList.get(i));
                removeDataFromPickupSheet(pickupRemoveIdList.get(i));

            }



        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Runs whether or not parsing failed, so a bad response does not stop the polling loop.
        if(from==1){
            repeatHit();
        }
    }

    /**
     * Asks the booking endpoint for pending requests and alerts once per new booking id, using the
     * local database to remember which ids have already alerted.
     */
    private void getTableBookings() throws JSONException {


        // The filter body is kept in the requestBody field because getBody reads it when the
        // request is sent.
        JSONObject mJsonObjectNew = new JSONObject();
        mJsonObjectNew.put("filter","Pending");
        requestBody=mJsonObjectNew.toString();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.API_BOOK_TABLE_REQUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response table booking", response);
                        BookTable bookTable = new Gson().fromJson(response, BookTable.class);
                        // Only the first pending request is checked; its id is looked up in the
                        // local database, so each booking alerts once.
                        List<BookingRequest> requests =  bookTable.getRes();
                        if (requests.size() != 0){
                            DBHelper dbHelper = new DBHelper(mContext);
                            if (dbHelper.getData(requests.get(0).getId()) == 0){

                                try {
                                    playMusic();
                                    new AlertMessageSuccess(getContext(),"New Table Booking","You have a table booking.",HomeFrag.this,"View Details").show();
                                    // The id is stored after the alert is shown; if anything above
                                    // throws, the id is deleted so a later poll alerts again.
                                    new DBHelper(mContext).insertBooking(requests.get(0).getId());
                                }
                                catch (Exception ex){
                                    new DBHelper(mContext).deleteBooking(requests.get(0).getId());
                                }



                            }
                        }


                    }
                },
                new Response.ErrorListener() {
                    // Failures are dropped silently; the next successful poll asks again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {


            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization","Bearer "+sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the UTF-8 bytes of the stored JSON; a null field sends no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // A 44-second timeout with up to three retries at the same timeout, since a backoff
        // multiplier of 0 never grows it.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0.0F));
        requestQueue.addToRequestQueue(stringRequest,"getBookTable");
    }


    /*
     *   VIBRATING THE PHONE
     */
    private void playVib()
    {
        // Vibrates only when the saved vib setting is "1".
        if(sharedPreferenceHelper.getSharedValue("vib").equals("1")) {
            CommonUtils.vibratePhone(mContext);
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int actionID, int mRequestCode) {
        // actionID 1 with request code -100, which every retry dialog here uses, runs the first
        // load again.
        if(actionID==1){
            if(mRequestCode==-100){
                hitMyOrder();
            }
        }
    }



    private void playMusic() {
        // Plays the ringtone, then the vibration; a ringtone failure skips the vibration and is
        // ignored.
        try {

            CommonUtils.playRingtone(mContext);
            playVib();

        }catch (Exception ignored){

        }
    }

}
