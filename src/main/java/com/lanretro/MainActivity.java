/*
 * Runs the main screen of a restaurant order app. It hosts a navigation drawer that swaps a home
 * and a settings fragment in place or opens other screens. A toolbar switch mirrors whether the
 * restaurant is open. At creation it loads the restaurant profile from the server, stores the open
 * status and printing details through SharedPreferenceHelper, and then shows the home fragment.
 * Printing runs printReceipts, which fetches each order's details in turn, then readOrderData,
 * startPrinting and printReceipt; printReceipt builds receipt markup and passes the copies to the
 * bound BtService on a single-thread executor. BtService reports connection and printing progress
 * back through messageFromService.
 */
package com.lanretro;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bt.BluetoothStateConnectListener;
import com.bt.BluetoothStateOnOffListener;
import com.bt.BtService;
import com.common.AppConstants;
import com.common.AlertMessage;
import com.common.AlertMessageSuccess;
import com.common.AlertMessageWarning;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.brileza.HomeFrag;
import com.brileza.Settings;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.modal.AdOnOrder;
import com.modal.AdOnSelected;
import com.modal.OrderBean;
import com.modal.OrderPrice;
import com.modal.TaxAmount;
import com.toogle.interfaces.OnToggledListener;
import com.toogle.model.ToggleableView;
import com.toogle.widget.LabeledSwitch;
import com.volleyRequest.CustomStringRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for four callbacks: Bluetooth on/off, printer connect state, the retry
 * dialog, and messages from BtService. The two Bluetooth state callbacks have empty bodies, so
 * only the retry dialog and the service messages change what the screen does.
 */
public class MainActivity extends MasterActivity  implements BluetoothStateOnOffListener.BluetoothStateOnOffList, BluetoothStateConnectListener.BluetoothStateConnectList, ConfirmationAlertRetry.ConfirmationInterfaceRetry, BtService.CallbackFromService {

    /**
     * Request codes that tell onActivityResult which screen is returning. The time-update screen
     * uses the literal code 100 instead of a constant.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_CONNECT_DEVICE = 5;
    /**
     * Shared listener instance, fetched and given this activity in onResume and given null in
     * onPause. It stays null until the first onResume.
     */
    private BluetoothStateConnectListener bluetoothStateConnectListener = null;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private DrawerLayout drawerLayout;
    /**
     * Broadcast receiver for adapter on/off changes. It is registered in onResume and unregistered
     * in onPause, so the two calls must stay paired.
     */
    private BluetoothStateOnOffListener mBluetoothOnOffListener;
    private CoordinatorLayout coordinatorLayout = null;
    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * A fresh Settings instance is assigned each time the settings item is chosen, replacing the
     * previous one.
     */
    private Settings settingFragment;
    private TextView text_title;
    private NavigationView navigationView;
    /**
     * Created when BtService reports "Connecting" and dismissed on "Connected" or
     * "NotConnectedError". It stays null until a "Connecting" message has shown it under the same
     * auto-print settings.
     */
    private ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Created once by getHomeFragment and reused whenever the home fragment is shown again.
     */
    HomeFrag homeFrag;
    public LabeledSwitch toggleButtonRestaurant;
    /**
     * Set back to true after each successful open or close request in hitServiceStartStop.
     */
    public boolean havetoShowPopup = true;
    /**
     * Holds at most one order at a time. parseOrderData clears it and adds the freshly parsed
     * order, and startPrinting reads index 0.
     */
    private final ArrayList<OrderBean> orderList = new ArrayList<>();
    /**
     * Set in onServiceConnected and reset to null in onServiceDisconnected. Printer calls in
     * onActivityResult and in the print job dereference it directly, so they depend on the binding
     * having completed.
     */
    public BtService boundService;
    /**
     * Guards unbindService in onDestroy so the activity only unbinds a connection it actually
     * holds.
     */
    boolean isBound = false;
    /**
     * The drawer item to re-check when an item opens a screen on top, such as timing or the
     * dashboard, so the check mark stays on the in-place page that is still showing.
     */
    int lastMenuSelectedId = 0;

    /**
     * Screen wake lock taken from CommonUtils.screenWakeUp in onResume and released in onPause.
     */
    private PowerManager.WakeLock screenLock = null;

    /**
     * Sets up the toolbar, the drawer and the open/close switch, then requests the profile. The
     * home fragment is attached only after that response is parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display on while this window is visible, independent of the wake lock taken in
        // onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        mBluetoothOnOffListener = new BluetoothStateOnOffListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        coordinatorLayout = findViewById(R.id.coordinator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is not null here because setSupportActionBar has just installed the
        // toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        text_title = findViewById(R.id.title);
        toggleButtonRestaurant = findViewById(R.id.toggleButtonRestaurant);
        // A click does not call the server itself; it only opens a confirmation dialog with code
        // 1. A warning dialog asks to close the restaurant when the switch is on; a success-styled
        // dialog asks to open it when the switch is off.
        toggleButtonRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toggleButtonRestaurant.isOn()) {
                    String title = MainActivity.this.getString(R.string.close_restaurant);
                    String message = MainActivity.this.getString(R.string.close_rest);
                    new AlertMessageWarning(MainActivity.this, title, message, MainActivity.this, 1).show();
                } else {
                    String title = MainActivity.this.getString(R.string.open_res);
                    String message = MainActivity.this.getString(R.string.open_rest);
                    new AlertMessageSuccess(MainActivity.this, title, message, MainActivity.this, 1).show();
                }
            }
        });
        navigationView = findViewById(R.id.nav_view);
        // The drawer header is child 0 of the NavigationView. The user name shown there comes from
        // the "name" preference, which is also printed at the foot of each receipt.
        View header = navigationView.getHeaderView(0);
        TextView txtUserNameDis = header.findViewById(R.id.txtUserNameDis);
        txtUserNameDis.setText(sharedPreferenceHelper.getSharedValue("name"));
        ImageView iv_close = header.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
        // Checks the tapped item and closes the drawer first, then dispatches to onClick(int).
        // Items that open another screen re-check the previous item inside onClick.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                onClick(menuItem.getItemId());
                return true;
            }
        });
        // The profile response decides the switch state and whether the book-table item is
        // visible. If the device has no network, a retry dialog is shown and no fragment is
        // attached yet.
        hitAboutUsToGetOnOffStatus();
        updateToolbarText(getString(R.string.my_order));
        // Marks My Order as the checked drawer item and records it in lastMenuSelectedId before
        // any other item is chosen.
        updateNavigationSelected(R.id.nav_my_order);

    }

    /**
     * Flips the switch and matches the toolbar colour to the new state. It sends nothing to the
     * server and does not update the stored "restaurant_status".
     */
    public void manageToggle() {
        toggleButtonRestaurant.setOn(!toggleButtonRestaurant.isOn());
        updateToolbarColor(toggleButtonRestaurant.isOn());
    }


    /**
     * The service is started as well as bound, so by Android's rules it keeps running after
     * unbindService in onDestroy. boundService arrives later, through boundServiceConnection.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, BtService.class);
        startService(intent);
        bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Records the id as well as checking it, so items that open other screens can restore this
     * selection later.
     */
    private void updateNavigationSelected(int id) {
        try {
            lastMenuSelectedId = id;
            navigationView.setCheckedItem(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The primary colour marks the restaurant as open; the disabled colour marks it as closed.
     */
    private void updateToolbarColor(boolean isOn) {

        if (isOn) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        } else {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDisable)));
        }
    }

    private void updateToolbarText(String title) {
        try {
            text_title.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps drawer item ids to actions. My Order and Settings replace the fragment in place and set
     * the title. Timing and Dashboard re-check the previous item because they open on top. The
     * remaining items only start another activity, and an unknown id does nothing.
     */
    private void onClick(int id) {
        switch (id) {

            case R.id.nav_my_order:
                updateNavigationSelected(R.id.nav_my_order);
                setFragment(getHomeFragment());
                updateToolbarText(getString(R.string.my_order));
                break;


            case R.id.nav_settings:
                updateNavigationSelected(R.id.nav_settings);
                // A new Settings instance each time, so the settings page always starts from a
                // fresh state.
                settingFragment = new Settings();
                setFragment(settingFragment);
                updateToolbarText(getString(R.string.setting));
                break;

            case R.id.nav_my_order_history:
                openOrderHistory();
                break;

            case R.id.nav_timing:
                // Re-checks the page still showing, because the update-time screen opens above it
                // and the check mark would otherwise point at Timing.
                updateNavigationSelected(lastMenuSelectedId);
                openUpdateTime();
                break;
            case R.id.nav_working_days:
                openWorkingDays();
                break;

            case R.id.nav_book_table:
                openTableBooking();
                break;

            case R.id.nav_restart:
                restartApp();
                break;


            case R.id.nav_items:
                openCategoryMenu();
                break;

            case R.id.nav_dashboard:
                updateNavigationSelected(lastMenuSelectedId);
                openDashBoard();
                break;
        }

    }

    /**
     * Gets this app's launch intent, closes every activity in the task, starts the launcher
     * activity again, and then ends the current process with System.exit(0).
     */
    public void restartApp() {
        try {
            Intent mStartActivity = MainActivity.this.getPackageManager().getLaunchIntentForPackage(MainActivity.this.getPackageName());
            finishAffinity();
            startActivity(mStartActivity);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the QR screen with "isPending" set to false.
     */
    private void openQR() {
        try {
            Intent intent = new Intent(MainActivity.this, QRCodeActivity.class);
            intent.putExtra("isPending", false);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCategoryMenu() {
        try {
            Intent intent = new Intent(MainActivity.this, CategoryMenuActivity.class);
            intent.putExtra("isPending", false);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openTableBooking() {
        try {
            Intent intent = new Intent(MainActivity.this, ActivityBookTable.class);
            intent.putExtra("isPending", false);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openOrderHistory() {
        try {
            Intent intent = new Intent(MainActivity.this, OrderHistory.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openWorkingDays() {
        try {
            Intent intent = new Intent(MainActivity.this, ActivityWorkingHours.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started with request code 100. A RESULT_OK answer makes onActivityResult relaunch this
     * activity.
     */
    private void openUpdateTime() {
        try {
            Intent intent = new Intent(MainActivity.this, UpdateTimeActivity.class);
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three request codes: 100 from the time-update screen, REQUEST_ENABLE_BT from the
     * system Bluetooth prompt, and REQUEST_CONNECT_DEVICE from DeviceListActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful time update, a new MainActivity is started and this one is finished,
        // so onCreate runs again and reloads the profile. A zero transition is requested so the
        // swap is not animated.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            overridePendingTransition(0, 0);
            startActivity(intent);
            finish();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                // Bluetooth was just switched on, so the printer connection is attempted again
                // through the bound service.
                boundService.connectToPrinter();
            } else {
                snackerMsg("Bluetooth activate denied");
            }
        } else if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == RESULT_OK) {
                // DeviceListActivity returns the chosen address under "DeviceAddress". It is saved
                // under the same key before connectToPrinter is called.
                String macAddress = data.getExtras()
                        .getString("DeviceAddress");
                sharedPreferenceHelper.saveSharedValue("DeviceAddress", macAddress);
                boundService.connectToPrinter();
            } else {
                snackerMsg(MainActivity.this.getString(R.string.no_connected_device));
            }
        }
    }

    /**
     * Opens the web dashboard in whatever app handles ACTION_VIEW. If no app can open it,
     * startActivity throws and the catch keeps the screen running.
     */
    private void openDashBoard() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://dashboard.example/"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The home button shows the menu icon set in onCreate and opens the drawer from the start
     * edge.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever is in the article_fragment container. Android's commit() throws if the
     * activity has already saved its state; the callers in parseData catch that.
     */
    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.article_fragment, fragment);
        transaction.commit();
    }

    /**
     * Long snackbar anchored to the coordinator layout. It must be called on the UI thread, which
     * is why background callers post to it.
     */
    public void snackerMsg(String msg) {
        Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Both progress helpers share the single ProgressDialogSecond created in onCreate.
     */
    private void showProgress() {
        progressDialogSecond.showDialogCircle(this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Loads the restaurant profile. Without a network connection it shows a retry dialog with key
     * -100; when that dialog reports who 1 and key -100, onConfirmationCompleteRetry calls this
     * method again.
     */
    private void hitAboutUsToGetOnOffStatus() {
        CommonUtils commonUtils = new CommonUtils();
        if (!commonUtils.isNetworkConnected(this)) {
            String title = this.getString(R.string.no_internet_title);
            String message = this.getString(R.string.no_internet_body);
            new ConfirmationAlertRetry(this, title, message, this, this, -100).show();
            return;
        }
        showProgress();
        final String url = AppConstants.API_ABOUTUS;
        Log.e("profile", " url " + url);
        // A POST with no body; the only header is client_id from preferences.
        StringRequest strReqObj = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        // parseData runs before the spinner is hidden, so the fragment swap and
                        // switch update happen while the spinner is still up.
                        parseData(response);
                        hideProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("profile", " url " + error.getMessage());
                        hideProgress();
                        // A timeout offers a retry. A 401 shows the server's "message" field and
                        // stores login as "false" without offering a retry. Any other error, or a
                        // 401 body that is not JSON with "message", offers a retry with the
                        // generic server-error text.
                        if (error instanceof TimeoutError) {
                            String title = MainActivity.this.getString(R.string.internet_slow);
                            String message = MainActivity.this.getString(R.string.internet_slow_msg);
                            new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            try {
                                // new String(byte[]) decodes with the platform default charset.
                                String responseBody = new String(error.networkResponse.data);
                                JSONObject jsonError = new JSONObject(responseBody);
                                String title = MainActivity.this.getString(R.string.error);
                                String message = jsonError.getString("message");
                                new AlertMessage(MainActivity.this, title, message, MainActivity.this).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                String title = MainActivity.this.getString(R.string.server_erro);
                                String message = MainActivity.this.getString(R.string.server_error_msg);
                                new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                            }
                        } else {
                            String title = MainActivity.this.getString(R.string.server_erro);
                            String message = MainActivity.this.getString(R.string.server_error_msg);
                            new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id",sharedPreferenceHelper.getSharedValue("client_id"));
                Log.e("client_id","client_id"+params);
                return params;
            }
        };
        // In Volley this is a 44 s timeout with 3 retries and a backoff multiplier of 0, so every
        // attempt keeps 44 s. Four attempts can take about 176 s before the TimeoutError branch
        // runs.
        strReqObj.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0));
        requestQueue.addToRequestQueue(strReqObj, "getAboutUs");
    }

    /**
     * Stores the open status as "yes" or "no", plus the name printed on receipts, the delivery
     * option and the table-booking flag. Any missing key throws, and the catch then leaves the
     * switch and the fragment as they were.
     */
    private void parseData(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.getBoolean("isOpen")) {
                sharedPreferenceHelper.saveSharedValue("restaurant_status", "yes");
            } else {
                sharedPreferenceHelper.saveSharedValue("restaurant_status", "no");
            }
            sharedPreferenceHelper.saveSharedValue("restaurant_name_f_print", jsonObj.getString("name"));
            sharedPreferenceHelper.saveSharedValue("order_delivery_option", jsonObj.getString("orderDeliveryOption"));
            sharedPreferenceHelper.saveSharedValue("isTableBooking", jsonObj.getString("isTableBooking"));
            Log.e("isTableBooking", jsonObj.getString("isTableBooking"));
            // The book-table item is only hidden here, when the flag is false; nothing in this
            // method shows it again.
            if (!jsonObj.getBoolean("isTableBooking")) {
                navigationView.getMenu().findItem(R.id.nav_book_table).setVisible(false);
            }
            // Applies the freshly stored status to the switch before the home fragment is
            // attached.
            manageRestaurantService();
            Fragment fragment = getHomeFragment();
            setFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lazily creates a single HomeFrag, so returning to My Order reuses the same fragment object.
     */
    public HomeFrag getHomeFragment(){
        if(homeFrag==null){
            homeFrag=new HomeFrag();
        }
        return homeFrag;
    }

    /**
     * Mirrors onPause: it registers both Bluetooth listeners, takes the wake lock and re-applies
     * the stored open status. It registers again with the service only if it is already bound; the
     * first registration happens in onServiceConnected.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBluetoothBroadCast();
        registerBluetoothDeviceConnectState();
        screenLock = CommonUtils.screenWakeUp(this);
        manageRestaurantService();
        if(boundService!=null){
            boundService.registerClient(this);
        }
    }

    /**
     * The toggled listener is removed while the switch is set from storage and attached again
     * afterwards. Any toggle callback fired by these setOn calls therefore goes nowhere, and the
     * new listener only sees later changes.
     */
    public void manageRestaurantService() {
        toggleButtonRestaurant.setOnToggledListener(null);
        // A stored "no" turns the switch off and greys the toolbar. A stored "yes", or any other
        // value such as one from before the first profile load, shows the restaurant as open.
        if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {
            toggleButtonRestaurant.setOn(true);
            updateToolbarColor(true);
        } else if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("no")) {
            toggleButtonRestaurant.setOn(false);
            updateToolbarColor(false);
        } else {
            toggleButtonRestaurant.setOn(true);
            updateToolbarColor(true);
        }
        toggleButtonRestaurant.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                updateToolbarColor(isOn);
            }
        });
    }

    /**
     * Sends start or stop depending on the switch state at call time, so the switch must already
     * show the requested state. On success the stored status follows the switch; on any error the
     * switch is flipped back first.
     */
    public void hitServiceStartStop() {
        CommonUtils commonUtils = new CommonUtils();
        if (!commonUtils.isNetworkConnected(this)) {
            String title = this.getString(R.string.no_internet_title);
            String message = this.getString(R.string.no_internet_body);
            // Without a network connection this shows a plain alert with no retry and returns
            // before touching the switch or the stored status.
            new AlertMessage(this, title, message, this).show();
            return;
        }
        showProgress();
        String url = "";
        if (toggleButtonRestaurant.isOn()) {
            url = AppConstants.API_START;
        } else {
            url = AppConstants.API_STOP;
        }
        Log.e("Api", url);
        // CustomStringRequest is given an empty string as the third argument; headers are supplied
        // below.
        CustomStringRequest strReqObj = new CustomStringRequest(Request.Method.POST, url, "",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("Response", "" + response);
                        hideProgress();
                        if (toggleButtonRestaurant.isOn()) {
                            sharedPreferenceHelper.saveSharedValue("restaurant_status", "yes");
                        } else {
                            sharedPreferenceHelper.saveSharedValue("restaurant_status", "no");
                        }
                        havetoShowPopup = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The switch is reverted before any dialog is shown, so it again matches
                        // the stored status.
                        toggleButtonRestaurant.setOn(!toggleButtonRestaurant.isOn());
                        hideProgress();
                        if (error instanceof TimeoutError) {
                            String title = MainActivity.this.getString(R.string.internet_slow);
                            String message = MainActivity.this.getString(R.string.internet_slow_msg);
                            new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                JSONObject jsonError = new JSONObject(responseBody);
                                String title = MainActivity.this.getString(R.string.error);
                                String message = jsonError.getString("message");
                                // The retry key is the same -100 used by the profile request. A
                                // confirmed retry that reports who 1 therefore reloads the profile
                                // and does not repeat this start/stop call.
                                new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                String title = MainActivity.this.getString(R.string.server_erro);
                                String message = MainActivity.this.getString(R.string.server_error_msg);
                                new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                JSONObject jsonError = new JSONObject(responseBody);
                                String title = MainActivity.this.getString(R.string.error);
                                String message = jsonError.getString("message");
                                new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                String title = MainActivity.this.getString(R.string.server_erro);
                                String message = MainActivity.this.getString(R.string.server_error_msg);
                                new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                            }
                        } else {
                            String title = MainActivity.this.getString(R.string.server_erro);
                            String message = MainActivity.this.getString(R.string.server_error_msg);
                            new ConfirmationAlertRetry(MainActivity.this, title, message, MainActivity.this, MainActivity.this, -100).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // "Bearer" and "client_id" are sent as header names, with values read from
                // preferences on each call.
                params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }

        };
        // A 33 s timeout with zero retries, so a timeout is reported after a single attempt.
        strReqObj.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(strReqObj, "getUpdateOnOFF");
    }

    /**
     * Undoes everything onResume set up: the receiver, the connect listener and the wake lock.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mBluetoothOnOffListener);
        bluetoothStateConnectListener.setListener(null);
        CommonUtils.releaseWakeUp(screenLock);

    }

    /**
     * Shuts down printQueue and unbinds the service only if a binding is held. The service itself
     * was started and keeps running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Copies already queued are still sent.
        printQueue.shutdown();
        if (isBound) {
            unbindService(boundServiceConnection);
            isBound = false;
        }
    }

    /**
     * Takes the shared listener instance and makes this activity its target; onPause gives it null
     * again.
     */
    private void registerBluetoothDeviceConnectState() {
        bluetoothStateConnectListener = BluetoothStateConnectListener
                .getInstance();
        bluetoothStateConnectListener.setListener(this);

    }

    /**
     * Listens only for adapter state changes; the receiver's callback has an empty body here.
     */
    private void registerBluetoothBroadCast() {
        IntentFilter mIntentFilter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothOnOffListener, mIntentFilter);

    }

    @Override
    public void onBluetoothStateOnOffListener(int isOn) {

    }

    @Override
    public void onBluetoothStateConnectListener(int isConnected) {

    }


    /**
     * Only dialogs that report who 1 and key -100 trigger a reload of the profile; every other
     * dialog result is ignored.
     */
    @Override
    public void onConfirmationCompleteRetry(int who, int key) {
        if (who == 1 && key == -100) {
            hitAboutUsToGetOnOffStatus();
        }
    }

    /**
     * Back-press guard: a second back press within 300 ms of the first leaves the screen. After
     * 300 ms the handler clears the flag and the next press only shows the hint again.
     */
    boolean isBack=false;

    @Override
    public void onBackPressed() {
        if(isBack)
        {
            super.onBackPressed();
        }else{
            snackerMsg(getString(R.string.press_once_again_));
            isBack=true;
            // onBackPressed runs on the UI thread, so this Handler is tied to the main looper and
            // the reset also runs there.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBack=false;
                }
            },300);
        }
    }

    /**
     * The cast to BtService.MyBinder works only for a service in the same process. Once connected,
     * the activity registers for messages and, when auto-printing is "1" and "printing" is "N/A",
     * starts a printer connection at once.
     */
    private final ServiceConnection boundServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            BtService.MyBinder mLocalBinder = (BtService.MyBinder) binder;
            boundService = mLocalBinder.getService();
            boundService.registerClient(MainActivity.this);
            isBound = true;
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("N/A")) {
                    boundService.connectToPrinter();
                }
            }
        }

        // Android calls this when the service's process goes away. boundService then becomes null,
        // and a later print attempt fails into the print job's catch, which shows the reconnect
        // snackbar.
        public void onServiceDisconnected(ComponentName arg0) {
            isBound = false;
            boundService = null;
        }
    };

    /**
     * Receipt markup built up by updateBillText and reset at the start of each printReceipt call.
     */
    String newBill = "";
    /**
     * When true, printReceipt skips the whole body and prints only the thank-you footer.
     */
    boolean isDebug = false;
    /**
     * One worker thread runs the print jobs in order, so the copies of one order finish before the
     * next order's copies start.
     */
    private final ExecutorService printQueue = Executors.newSingleThreadExecutor();

    /**
     * Works through the list one order at a time. It fetches the details of the first order, and
     * on success prints it, removes it from the same list and calls itself again. It stops when
     * the list is empty. The caller's list is changed in place, and an error ends the chain with
     * the failed order and the rest still in the list.
     */
    public void printReceipts(final ArrayList<OrderBean> allOrders) {
        Log.e("allOrders", "--->" + allOrders.size());
        if (allOrders.size() == 0) {
            return;
        }
        final OrderBean orderBean = allOrders.get(0);
        Log.e("printReceipts", "printRecieptprintRecieptprintRecieptprintReciept=====" + allOrders.get(0).getOrderId());
        String url = "";
        // isNeworOld picks which order-detail endpoint to use, and the numeric id is appended to
        // its path.
        if (allOrders.get(0).isNeworOld()) {
            url = AppConstants.API_ORDER_DETAIL + allOrders.get(0).getId();
        } else {
            url = AppConstants.API_ORDER_DETAIL_OLD + allOrders.get(0).getId();
        }
        Log.e("send Detail", " url " + url.toString());
        StringRequest strReqObj = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("Response order", response);
                        // The schedule flag comes from the list entry, not from the details
                        // response, and decides how readOrderData builds the schedule date.
                        parseOrderData(response, orderBean.isScheduleOrder());
                        allOrders.remove(0);
                        printReceipts(allOrders);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only hides the spinner; the failed order stays at index 0 and no further
                        // request is made.
                        hideProgress();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }
        };

        // Each detail request gets one 33 s attempt and no retries.
        strReqObj.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(strReqObj, "getthree");
    }


    /**
     * Turns one order-details response into an OrderBean and prints it right away. Any missing key
     * makes readOrderData throw, and then the whole order is dropped without printing.
     */
    private void parseOrderData(String response, boolean isScheduleOrder) {
        try {
            OrderBean orderBean = readOrderData(this, response, isScheduleOrder);

            // Clearing before adding keeps the order just parsed at index 0, which startPrinting
            // reads.
            orderList.clear();
            orderList.add(orderBean);
            startPrinting();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns one order-details response into an OrderBean. Any missing key makes getString or
     * getInt throw.
     */
    public static OrderBean readOrderData(Context context, String response, boolean isScheduleOrder) throws JSONException {
        // Every getString, getInt, getJSONObject and getJSONArray call throws JSONException when
        // its key is missing, so a partly filled OrderBean is never returned.
        JSONObject main = new JSONObject(response);
        OrderBean orderBean = new OrderBean();
        orderBean.setId(main.getInt("id"));
        orderBean.setOrderId(main.getString("orderId"));
        orderBean.setOrderDate(main.getString("orderDate"));

        // Option "2" means pickup; any other value, such as "1", is treated as delivery. The raw
        // option id is also stored for the address and delivery-charge checks in startPrinting.
        if (main.getString("orderDeliveryOption").equals("2")) {
            orderBean.setDeliveryOption(context.getString(R.string.pickup));
            orderBean.setIsDelivery(false);
        } else {
            orderBean.setDeliveryOption(context.getString(R.string.delivery));
            orderBean.setIsDelivery(true);
        }
        orderBean.setDeliveryOptionID(main.getString("orderDeliveryOption"));
        orderBean.setTipAmount(main.getString("tipAmount"));
        orderBean.setOrderAmount(main.getString("orderAmount"));
        orderBean.setDiscountCoupon(main.getString("couponDiscount"));
        orderBean.setRewardPointDiscount(main.getString("rewardPointDiscount"));
        orderBean.setDiscountTotal(main.getString("discountedTotal"));
        orderBean.setPayableAmount(main.getString("payableAmount"));
        orderBean.setDeliveryCharges(main.getString("deliveryCharges"));
        orderBean.setCurrency(main.getString("currency"));
        orderBean.setNote(main.getString("note"));
        // A schedule date longer than 5 characters counts as a scheduled order. For a scheduled
        // entry the date part before "T" is kept and the timeslot is appended: "xTy" with timeslot
        // "z" becomes "xTz".
        if (main.getString("scheduleOrderDate") != null && main.getString("scheduleOrderDate").length() > 5) {
            if (isScheduleOrder) {
                orderBean.setScheduleOrder(true);
                orderBean.setScheduleOrderDate(main.getString("scheduleOrderDate").split("T")[0] + "T" + main.getString("timeslot"));
            } else {
                orderBean.setScheduleOrder(false);
                // Not flagged as a schedule order, yet the full schedule date is still stored, and
                // printReceipt formats it.
                orderBean.setScheduleOrderDate(main.getString("scheduleOrderDate"));
            }
        } else {
            // With a short or empty date the order is unscheduled and no schedule date is set.
            orderBean.setScheduleOrder(false);
        }

        JSONObject paymentStatus = main.getJSONObject("paymentStatus");
        orderBean.setPaymentMode(paymentStatus.getString("paymentMode"));
        orderBean.setPaymentStatus(paymentStatus.getString("paymentStatus"));
        orderBean.setOrderStatusText(paymentStatus.getString("orderStatusText"));
        orderBean.setOrderStatus(paymentStatus.getString("orderStatus"));

        JSONObject customerDetails = main.getJSONObject("customerDetails");
        orderBean.setCustomerName(customerDetails.getString("customerName"));
        orderBean.setCustomerType(customerDetails.getString("customerType"));
        orderBean.setMobile(customerDetails.getString("mobile"));
        orderBean.setEmail(customerDetails.getString("email"));
        orderBean.setAddress(customerDetails.getString("address"));

        // Each line item carries its add-on groups, and each group carries its selected options,
        // so the parsing nests three arrays deep.
        JSONArray orderDetails = main.getJSONArray("orderDetails");
        ArrayList<OrderPrice> priceList = new ArrayList<>();
        for (int i = 0; i < orderDetails.length(); i++) {
            JSONObject priceData = orderDetails.getJSONObject(i);
            OrderPrice orderPrice = new OrderPrice();

            // The order currency is copied onto every price, add-on option and tax, so each can be
            // formatted on its own.
            orderPrice.setCurrency(orderBean.getCurrency());
            orderPrice.setId(priceData.getInt("id"));
            orderPrice.setItemId(priceData.getString("restaurantMenuItemId"));
            orderPrice.setItem(priceData.getString("restaurantMenuItemName"));
            orderPrice.setQty(priceData.getString("unitsOrdered"));
            orderPrice.setUnitPrice(priceData.getString("unitPrice"));
            orderPrice.setSubTotal(priceData.getString("total"));
            orderPrice.setIsOfferedItem(priceData.getString("isOfferedItem"));
            orderPrice.setIsOnprintedPrice(priceData.getString("isOnPrintedPrice"));
            orderPrice.setNote(priceData.getString("note"));
            JSONArray addons = priceData.getJSONArray("addons");
            ArrayList<AdOnOrder> addOnOrders = new ArrayList<>();
            for (int j = 0; j < addons.length(); j++) {
                JSONObject addons_obj = addons.getJSONObject(j);
                AdOnOrder adOnOrder = new AdOnOrder();
                adOnOrder.setName(addons_obj.getString("name"));
                adOnOrder.setId(addons_obj.getInt("id"));
                adOnOrder.setDisplayOrder(addons_obj.getString("displayOrder"));
                JSONArray addon = addons_obj.getJSONArray("addonsSelected");
                ArrayList<AdOnSelected> onSelectedArrayList = new ArrayList<>();
                for (int k = 0; k < addon.length(); k++) {
                    JSONObject addons_object = addon.getJSONObject(k);
                    AdOnSelected on_selected = new AdOnSelected();
                    on_selected.setId(addons_object.getInt("id"));
                    on_selected.setName(addons_object.getString("name"));
                    on_selected.setPrice(addons_object.getString("price"));
                    on_selected.setCurrency(orderBean.getCurrency());
                    onSelectedArrayList.add(on_selected);
                }
                adOnOrder.setAdOnSelected(onSelectedArrayList);
                addOnOrders.add(adOnOrder);
            }
            orderPrice.setAdOnOrderList(addOnOrders);

            priceList.add(orderPrice);

        }
        // One TaxAmount per server tax entry; startPrinting turns each into one receipt line.
        JSONArray taxesList = main.getJSONArray("taxesList");
        ArrayList<TaxAmount> list = new ArrayList<>();
        for (int i = 0; i < taxesList.length(); i++) {
            JSONObject data = taxesList.getJSONObject(i);
            TaxAmount taxAmount = new TaxAmount();
            taxAmount.setAmount(data.getString("amount"));
            taxAmount.setTaxName(data.getString("taxName"));
            taxAmount.setTaxRate(data.getString("taxRate"));
            taxAmount.setCurrency(orderBean.getCurrency());
            list.add(taxAmount);
        }
        // Both lists are attached only after every nested entry has parsed.
        orderBean.setTaxList(list);
        orderBean.setOrderPriceList(priceList);
        return orderBean;
    }

    /**
     * Returns len spaces. For zero or a negative len the loop does not run and the result is "",
     * which is how over-long item names get no padding.
     */
    private String getSpace(int len) {
        String space = "";
        for (int i = 0; i < len; i++) {
            space = space + " ";
        }
        return space;
    }

    /**
     * Wraps text near every 30 characters by turning the last space at or before each mark into a
     * newline. For a 50-character note with spaces at 10, 25 and 40, i becomes 30, the space at 25
     * becomes a newline, and the next mark, 55, is past the end. Any exception returns the input
     * unchanged.
     */
    private String getTextFromBoundaries(String address) {
        try {
            int n = 30;// Split after every 30 characters
            StringBuilder str = new StringBuilder(address);
            int i = 0;
            while ((i = n + i) < str.length()
                    && (i = str.lastIndexOf(" ", i)) != -1) {
                str = str.replace(i, i + 1, "\n");
            }
            return new String(str);
        } catch (Exception e) {
            return address;
        }
    }

    /**
     * Builds the summary values for printReceipt from orderList.get(0). An empty orderList or a bad
     * item returns before anything is printed. Failures in the optional fields below leave those
     * fields empty instead of stopping the print.
     */
    public void startPrinting() {
        // Reading orderList.get(0) throws on an empty list, and the catch below then returns
        // before anything is printed.
        final OrderBean orderBean;
        String price = "";
        double itemprice = 0.0;
        try {
            orderBean = orderList.get(0);
            for (OrderPrice op : orderBean.getOrderPriceList()) {
                if (price.length() == 0) {
                    // Pads the item row to 24 characters of name plus quantity. For "PIZZA" with
                    // quantity "2", the padding is 24 − 6 = 18 spaces, then "2 * " and the
                    // subtotal follow. Names of 23 or more characters get no padding.
                    int padding = 24 - (op.getItem().length() + String.valueOf(op.getQty()).length());
                    price = op.getItem().toUpperCase() + getSpace(padding) + op.getQty() + " * " + op.getSubTotal();
                    // itemprice adds up item subtotals and add-on option prices, but it is
                    // overwritten by the server's orderAmount below whenever that parses.
                    itemprice = Double.parseDouble(op.getSubTotal());
                } else {
                    itemprice = itemprice + Double.parseDouble(op.getSubTotal());
                    int padding = 24 - (op.getItem().length() + String.valueOf(op.getQty()).length());
                    price = price + "\n\n" + op.getItem().toUpperCase() + getSpace(padding) + op.getQty() + " * " + op.getSubTotal();
                }


                String addon = "";
                for (AdOnOrder ao : op.getAdOnOrderList()) {
                    // Each add-on group starts a line with "*" and its name. Its options follow as
                    // "**" lines padded to 22 characters, and each option's price is added to
                    // itemprice.
                    if (addon.length() == 0) {
                        addon = "*" + ao.getName();
                    } else {
                        addon = addon + "\n*" + ao.getName();
                    }
                    ArrayList<AdOnSelected> list = ao.getAdOnSelected();
                    for (AdOnSelected aos : list) {
                        if (addon.length() == 0) {
                            int padding = 22 - (aos.getName().length() + String.valueOf(aos.getQuantityBlank()).length());
                            addon = "**" + aos.getName().toUpperCase() + getSpace(padding) + aos.getQuantityBlank() + "   " + aos.getPrice() + "\n";
                            itemprice = itemprice + Double.parseDouble(aos.getPrice());
                        } else {
                            itemprice = itemprice + Double.parseDouble(aos.getPrice());
                            int padding = 22 - (aos.getName().length() + String.valueOf(aos.getQuantityBlank()).length());
                            addon = addon + "\n**" + aos.getName().toUpperCase() + getSpace(padding) + aos.getQuantityBlank() + "   " + aos.getPrice() + "\n";
                        }
                    }
                }

                // The add-on block is appended only if it holds more than a bare two characters.
                if (addon.length() > 2) {
                    price = price + "\n" + addon;
                }

                // Notes shorter than 27 characters stay on one line; longer ones are wrapped near
                // every 30 characters by getTextFromBoundaries.
                if (op.getNote().length() > 0)
                    price = op.getNote().length() < 27 ? price + "\nNote: " + op.getNote() : price + "\nNote: " + getTextFromBoundaries(op.getNote());
            }
        } catch (Exception e) {
            // Any failure while walking the items, such as a null list or a subtotal that is not a
            // number, stops here and nothing is printed.
            e.printStackTrace();
            return;
        }
        try {
            // The server's orderAmount takes priority over the computed sum. Subtotals 10 and 5
            // plus an option of 1.5 give 16.5, but an orderAmount of "18.00" replaces it with
            // 18.0.
            itemprice = Double.parseDouble(orderBean.getOrderAmount());
        } catch (Exception e) {

        }


        // One line per tax, for example name "vat", rate "5", currency "$" and amount "1.25" give
        // "VAT 5%[R]$1.25". If a failure happens part-way, the lines built so far are kept.
        String textTax = "";
        try {
            for (TaxAmount amount : orderBean.getTaxList()) {
                if (textTax.length() == 0) {
                    textTax = amount.getTaxName().toUpperCase() + " " + amount.getTaxRate() + "%[R]" + orderBean.getCurrency() + amount.getAmount();
                } else {
                    textTax = textTax + "\n" + amount.getTaxName().toUpperCase() + " " + amount.getTaxRate() + "%[R]" + orderBean.getCurrency() + amount.getAmount();
                }
            }
        } catch (Exception e) {

        }


        String restro_name = "";
        try {
            // The app name is used only if reading the preference throws, not when the stored
            // value is empty.
            restro_name = sharedPreferenceHelper.getSharedValue("restaurant_name_f_print");
        } catch (Exception e) {
            restro_name = getString(R.string.app_name);
        }

        String tip = "";
        try {
            // The tip text stays empty unless tipAmount parses to more than zero.
            tip = Double.parseDouble(orderBean.getTipAmount()) > 0 ? orderBean.getCurrency() + orderBean.getTipAmount() : "";
        } catch (Exception e) {
        }
        String address = "";
        try {
            // The address is printed only for delivery option id "1".
            address = orderBean.getDeliveryOptionID().equals("1") ? orderBean.getAddress() : "";
        } catch (Exception e) {
        }
        // The delivery-charge text stays empty unless the option ID is "1" and the charges parse
        // above zero.
        String deliveryCharges = "";
        // Any exception from building the arguments or from printReceipt, such as a bad quantity
        // or an order id shorter than three characters, is caught here, and no copy is queued.
        try {

            try {
                deliveryCharges = orderBean.getDeliveryOptionID().equals("1") && Double.parseDouble(orderBean.getDeliveryCharges()) > 0 ? orderBean.getCurrency() + orderBean.getDeliveryCharges() : "";
            } catch (Exception e) {
                deliveryCharges = "";
            }

            // The cut flag is true when "printing_auto_cut" still holds "N/A". If reading it
            // throws, it defaults to true and a short "Error" toast is shown.
            boolean isPrintCut = false;
            try {
                isPrintCut = sharedPreferenceHelper.getSharedValue("printing_auto_cut").equals("N/A");
            } catch (Exception e) {
                isPrintCut = true;
                Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
            // The ".##" pattern has no minimum integer digits, so 18.0 formats as "18", 16.5 as
            // "16.5" and 0.5 as ".5".
            DecimalFormat df = new DecimalFormat(".##");
            printReceipt(orderBean.getOrderId(), orderBean.getCustomerName(),
                    orderBean.getMobile(), restro_name, new CommonUtils().getTimeFromUTC(orderBean.getOrderDate()),
                    new CommonUtils().getCurrentDate(), price, orderBean.getNote(), orderBean.getCurrency() + df.format(itemprice), orderBean.getDeliveryOption(),
                    orderBean.getPaymentStatus(),
                    tip, orderBean.getPaymentMode(), orderBean.getCurrency() + orderBean.getDiscountCoupon(),
                    orderBean.getCurrency() + orderBean.getRewardPointDiscount(),
                    orderBean.getCurrency() + orderBean.getDiscountTotal(), textTax,
                    orderBean.getCurrency() + orderBean.getPayableAmount(), address,
                    isPrintCut, deliveryCharges, orderList.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Greedy word wrap that adds a word while the line length plus the word fits width; each kept
     * line ends in a space. Text with leading spaces splits into an empty first word, and priority
     * decides the padding after it: 4 gives four spaces, 210 three, 2 one, others one. Later lines
     * get a prefix of four spaces for priority 4, three for priority 2, and none otherwise. Empty
     * text gives one line.
     */
    public String[] Split(String text, int width, int priority) {
        String[] words = text.split("\\s+");
        ArrayList<String> lines = new ArrayList<String>();
        String line = "";
        for (int i = 0; i < words.length; i++) {
            if (line.isEmpty()) {
                if (priority == 4) {
                    line = words[i] + "    ";
                } else if (priority == 210) {
                    line = words[i] + "   ";
                } else if (priority == 2) {
                    if (i == 0)
                        line = words[i].trim() + " ";
                    else
                        line = words[i] + "  ";
                } else {
                    line = words[i] + " ";
                }
            } else if (line.length() + words[i].length() <= width)
                line += words[i] + " ";
            else {
                // The current line is closed and the word starts the next line. A single word
                // longer than width still becomes a whole line by itself.
                lines.add(line);
                line = words[i] + " ";
            }
        }
        lines.add(line);
        String[] result = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            if (priority == 4) {
                if (i == 0)
                    result[i] = lines.get(i);
                else
                    result[i] = "    " + lines.get(i);
            } else if (priority == 2) {
                // Priority 2 at width 25: "  CHICKEN TIKKA MASALA WITH EXTRA RICE" gives " CHICKEN
                // TIKKA MASALA " and then "   WITH EXTRA RICE ". Adding "WITH" would have made 22
                // + 4 = 26 characters.
                if (i == 0) {
                    result[i] = lines.get(i);
                } else {
                    if (i == 1) {
                        result[i] = "   " + lines.get(i);
                    } else {
                        result[i] = "   " + lines.get(i);
                    }
                }

            } else {
                result[i] = lines.get(i);
            }
        }
        return result;
    }


    /**
     * Appends one markup line and a newline to newBill; printReceipt resets newBill before its
     * first append.
     */
    public void updateBillText(String text) {
        newBill = newBill + text + "\n";
    }

    /**
     * Builds the receipt as alignment and font markup ([C], [L], [R], <b>, <font size>) and sends
     * it to boundService. The item and add-on rows are taken from orderBean, not from the price
     * argument. Returns 1 once the copies are queued on printQueue and 0 if NoOfCopies does not
     * parse; a copy that fails to send shows the reconnect message.
     */
    public int printReceipt(String orderId, String customerName, String mobile, String restro_name,
                           String time, String date, String price, String note, String total,
                           String deliveryOption, String paymentStatus,
                           String tip, String paymentMode, String discount, String rewards,
                           String discountTotal, String taxtext, String payableAmount,
                           String address, boolean cut, String deliveryCharges, OrderBean orderBean) {
        // Item, add-on and header rows use "tall" when PrintSizeIsBig is "1" and "medium"
        // otherwise. The other sections have fixed sizes.
        String size = "medium";
        if (sharedPreferenceHelper.getSharedValue("PrintSizeIsBig").equals("1")) {
            size = "tall";
        }
        // Add-on group names are printed only when IsAdOnEnable is "1"; their selected options are
        // printed either way.
        boolean isAddOnEnable = sharedPreferenceHelper.getSharedValue("IsAdOnEnable").equals("1") ? true : false;
        // Resetting here keeps a previous receipt's text out of this one; the print job later
        // works on a copy.
        newBill = "";

        if (!isDebug) {
            // Prints only the last three characters of the order id, so "ORD10457" gives "457". An
            // id shorter than three characters throws, and startPrinting's catch then stops the
            // print.
            updateBillText("[C]<b><font size='big'>ORDER #" + orderBean.getOrderId().substring(orderBean.getOrderId().length() - 3) + "</font></b>");
            updateBillText("[C]<b><font size='big'>--------------------</font></b>");
            updateBillText("[C]<font size='big'>" + customerName + "</font>");
            updateBillText("[C]<b><font size='wide'>" + mobile + "</font></b>");
            updateBillText("[C]<b><font size='medium'>" + orderBean.getEmail() + "</font></b>");
            updateBillText("[C]");

            updateBillText(orderBean.getIsDelivery() ? "[C]<font size='big'>Delivery</font>" : "[C]<font size='big'>Pickup</font>");

            updateBillText("[C]");


            try {
                if (address.length() > 0) {
                    updateBillText("[C]<b><font size='medium'>" + address + "</font></b>");
                }
            } catch (Exception e) {
            }
            updateBillText("[C]");
            // Entries 3 and 4 of the array from getFormatDateTimeFromUTC are printed as the time
            // line and, when entry 4 is not null, a second line below it.
            String schedule = new CommonUtils().getFormatDateTimeFromUTC(orderBean.getScheduleOrderDate())[3];
            String timeslot = new CommonUtils().getFormatDateTimeFromUTC(orderBean.getScheduleOrderDate())[4];
            updateBillText("[C]<font size='big'>Time " + schedule + "</font>");
            if (timeslot != null) {
                updateBillText("[C]<font size='big'>" + timeslot + "</font>");
            }

            updateBillText("[L]");
            updateBillText("[C]<font size='big'>" + paymentStatus + "</font>");
            updateBillText("[C]<font size='big'>" + payableAmount + "</font>");
            updateBillText("[C]");
            updateBillText("[C]");

            // Column header row with the quantity and item label on the left and "Price"
            // right-aligned.
            updateBillText("[L]<font size='" + size + "'>Qty  Item</font>[R]<font size='" + size + "'>Price</font>");
            updateBillText("[C]<b><font size='big'>--------------------</font></b>");


            for (OrderPrice orderPrice : orderBean.getOrderPriceList()) {
                String items = "  " + orderPrice.getItem().toUpperCase();

                // Item names are wrapped at 25 with priority 2. Lines are then paired below:
                // nameLines[1] and nameLines[2] share a printed row, then [3] and [4], and so on.
                // Any odd line left over is printed alone.
                String[] nameLines = Split(items, 25, 2);

                // Each length branch writes the whole item block only at the last index, so an
                // item is printed once, with quantity, first name line and subtotal on the top
                // row. A name that splits into more than ten lines matches no branch and prints no
                // row.
                for (int i = 0; i < nameLines.length; i++) {
                    if (nameLines.length == 1) {
                        // The quantity goes through double and is cast to int, so "2.0" prints as
                        // 2 and "2.7" also prints as 2. A non-numeric quantity throws out of
                        // printReceipt, and no copy is sent.
                        updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[i], orderPrice.getSubTotal()));
                    } else if (nameLines.length == 2) {
                        // required next line
                        if (i == nameLines.length - 1) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + "</font></b>");
                        }

                    } else if (nameLines.length == 3) {
                        // required next line
                        if (i == 2) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            // The second line is trimmed so the pair joins without the three-space
                            // indent from Split: "   WITH EXTRA " and "   RICE " become "   WITH
                            // EXTRA RICE".
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + nameLines[2].trim() + "</font></b>");
                        }
                    } else if (nameLines.length == 4) {
                        // required next line
                        if (i == 3) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + nameLines[2].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[3] + "</font></b>");
                        }
                    } else if (nameLines.length == 5) {
                        // required next line
                        if (i == 4) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + nameLines[2].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[3] + nameLines[4].trim() + "</font></b>");

                        }
                    } else if (nameLines.length == 6) {
                        // required next line
                        if (i == 5) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + nameLines[2].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[3] + nameLines[4].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[5] + "</font></b>");
                        }
                    } else if (nameLines.length == 7) {
                        // required next line
                        if (i == 6) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + nameLines[2].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[3] + nameLines[4].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[5] + nameLines[6].trim() + "</font></b>");
                        }
                    } else if (nameLines.length == 8) {
                        // required next line
                        if (i == 7) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + nameLines[2].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[3] + nameLines[4].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[5] + nameLines[6].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[7] + "</font></b>");
                        }
                    } else if (nameLines.length == 9) {
                        // required next line
                        if (i == 8) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + nameLines[2].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[3] + nameLines[4].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[5] + nameLines[6].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[7] + nameLines[8].trim() + "</font></b>");
                        }
                    } else if (nameLines.length == 10) {
                        // required next line
                        if (i == 9) {
                            updateBillText(String.format("[L]<b><font size='" + size + "'>%s   %s</font></b>[R]<b><font size='" + size + "'>%s</font></b>", (int) Double.parseDouble(orderPrice.getQty()), nameLines[0], orderPrice.getSubTotal()));
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[1] + nameLines[2].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[3] + nameLines[4].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[5] + nameLines[6].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[7] + nameLines[8].trim() + "</font></b>");
                            updateBillText("[L]<b><font size='" + size + "'>" + nameLines[9] + "</font></b>");
                        }
                    }

                }
                // A blank line separates each item's name block from its add-ons.
                updateBillText("[L]");

                for (AdOnOrder adOnOrder : orderPrice.getAdOnOrderList()) {

                    String newname = " " + adOnOrder.getName();
                    // The leading space splits into an empty first word, which priority 210 turns
                    // into three spaces, so " Sauces" becomes "   Sauces ". Groups that wrap to
                    // more than four lines print no name rows.
                    String[] add = Split(newname, 33, 210);

                    for (int k = 0; k < add.length; k++) {
                        System.out.println("lines[" + k + "]: (len: " + add[k].length() + ") : " + add[k]);
                        // All of a group's wrapped lines are written at k == 0, with continuation
                        // lines indented three more spaces, so later passes do not repeat them.
                        if (isAddOnEnable) {
                            if (add.length == 1) {
                                updateBillText("[L]<font size='" + size + "'>" + add[k] + "</font>");
                            } else if (add.length == 2) {
                                if (k == 0) {
                                    updateBillText("[L]<font size='" + size + "'>" + add[0] + "</font>");
                                    updateBillText("[L]<font size='" + size + "'>   " + add[1] + "</font>");
                                }
                            } else if (add.length == 3) {
                                if (k == 0) {
                                    updateBillText("[L]<font size='" + size + "'>" + add[0] + "</font>");
                                    updateBillText("[L]<font size='" + size + "'>   " + add[1] + "</font>");
                                    updateBillText("[L]<font size='" + size + "'>   " + add[2] + "</font>");
                                }
                            } else if (add.length == 4) {
                                if (k == 0) {
                                    updateBillText("[L]<font size='" + size + "'>" + add[0] + "</font>");
                                    updateBillText("[L]<font size='" + size + "'>   " + add[1] + "</font>");
                                    updateBillText("[L]<font size='" + size + "'>   " + add[2] + "</font>");
                                    updateBillText("[L]<font size='" + size + "'>   " + add[3] + "</font>");
                                }
                            }
                        }

                        // The group's selected options are printed once, on the first pass,
                        // whatever the add-on setting is.
                        if (k == 0) {
                            for (int i = 0; i < adOnOrder.getAdOnSelected().size(); i++) {
                                AdOnSelected ad_selected = adOnOrder.getAdOnSelected().get(i);
                                String newname1 = ad_selected.getName().toUpperCase().trim();
                                // Reusing add changes the enclosing k loop's bound to the last
                                // option's line count. Later passes add nothing, because the
                                // branches that print for k above 0 need a one-line array, and
                                // that already ends the loop at k == 1.
                                add = Split("    " + newname1, 33, 4);

                                for (int z = 0; z < add.length; z++) {
                                    System.out.println("lines[" + z + "]: (len: " + add[z].length() + ") : " + add[z]);
                                    // A one-line option prints its name on the left and
                                    // CommonUtils.manageAmount of its price on the right. Longer
                                    // options put the price on the first line and print the
                                    // continuation lines, already indented four spaces by Split,
                                    // below it; options over four lines print nothing.
                                    if (add.length == 1) {
                                        updateBillText(String.format("[L]<font size='" + size + "'>%s</font>[R]<font size='" + size + "'>%s</font>",
                                                add[z], CommonUtils.manageAmount(ad_selected.getPrice())));
                                    } else if (add.length == 2) {
                                        // required next line
                                        if (z == add.length - 1) {
                                            updateBillText(String.format("[L]<font size='" + size + "'>%s</font>[R]<font size='" + size + "'>%s</font>",
                                                    add[0], CommonUtils.manageAmount(ad_selected.getPrice())));
                                            updateBillText("[L]<font size='" + size + "'>" + add[1] + "</font>");

                                        }

                                    } else if (add.length == 3) {
                                        if (z == 2) {
                                            updateBillText(String.format("[L]<font size='" + size + "'>%s</font>[R]<font size='" + size + "'>%s</font>",
                                                    add[0], CommonUtils.manageAmount(ad_selected.getPrice())));
                                            updateBillText("[L]<font size='" + size + "'>" + add[1] + "</font>");
                                            updateBillText("[L]<font size='" + size + "'>" + add[2] + "</font>");

                                        }
                                    } else if (add.length == 4) {
                                        if (z == 3) {
                                            updateBillText(String.format("[L]<font size='" + size + "'>%s</font>[R]<font size='" + size + "'>%s</font>",
                                                    add[0], CommonUtils.manageAmount(ad_selected.getPrice())));
                                            updateBillText("[L]<font size='" + size + "'>" + add[1] + "</font>");
                                            updateBillText("[L]<font size='" + size + "'>" + add[2] + "</font>");
                                            updateBillText("[L]<font size='" + size + "'>" + add[3] + "</font>");

                                        }
                                    }
                                }


                            }
                        }
                    }
                    // A blank line after each add-on group, whether or not its name was printed.
                    updateBillText("[L]");
                }


                // The item note is printed as it is, with no wrapping, unlike the summary text
                // built in startPrinting.
                if (orderPrice.getNote().length() > 0) {
                    updateBillText("[L]<font size='" + size + "'>" + "Note: " + orderPrice.getNote() + "</font>");
                }

            }
            // The order-level note gets a bold label and a following blank line, and only when it
            // is not empty.
            if (note.length() > 0) {
                updateBillText("[L]<b><font size='" + size + "'>Order Note: </font></b>" + "<font size='" + size + "'>" + note + "</font>");
                updateBillText("[L]");
            }
            updateBillText("[L]");
            // The whole payment section, from its heading to Total Amount, is printed only when
            // IsPrintPaymentEnable is "1".
            if (sharedPreferenceHelper.getSharedValue("IsPrintPaymentEnable").equals("1")) {
                updateBillText("[C]<b><font size='big'>PAYMENT DETAILS</font></b>");
                updateBillText("[C]<b><font size='big'>--------------------</font></b>");

                updateBillText(String.format("[L]<font size='medium'>Order Date</font>[R]<font size='medium'>%s</font>",
                        new CommonUtils().getDateTimeCombFromUTC(orderBean.getOrderDate())));

                updateBillText(String.format("[L]<font size='medium'>Order Id</font>[R]<font size='medium'>%s</font>",
                        orderBean.getOrderId()));


                // The Transaction Id row appears only when the id is not empty.
                if (!orderBean.getTransactionId().isEmpty()) {
                    updateBillText(String.format("[L]<font size='medium'>Transaction Id</font>[R]<font size='medium'>%s</font>",
                            orderBean.getTransactionId()));
                }


                // Item Total prints the server's orderAmount string as it is, not the formatted
                // total built in startPrinting.
                updateBillText(String.format("[L]<font size='medium'>Item Total</font>[R]<font size='medium'>%s</font>",
                        orderBean.getCurrency() + orderBean.getOrderAmount()));

                // This hides the row only when the text is exactly the order's currency and "0.0".
                // A zero amount in any other format is still printed. The coupon check below works
                // the same way.
                if (!rewards.equals(orderBean.getCurrency() + "0.0")) {
                    // For currency "$", a rewards value of "$0.0" hides the row, while "$0.00" or
                    // "$0" is still printed.
                    updateBillText(String.format("[L]<font size='medium'>Rewards Discount</font>[R]<font size='medium'>%s</font>",
                            rewards));
                }


                // Sub Total is hidden only when discountedTotal is exactly "0.0".
                if (!orderBean.getDiscountTotal().equals("0.0")) {
                    updateBillText(String.format("[L]<font size='medium'>Sub Total</font>[R]<font size='medium'>%s</font>",
                            orderBean.getCurrency() + orderBean.getDiscountTotal()));
                }
                // The tip and delivery-charge rows depend on startPrinting, which leaves these
                // strings empty unless their amounts are above zero.
                if (tip.length() > 0) {
                    updateBillText(String.format("[L]<font size='medium'>Tip Amount</font>[R]<font size='medium'>%s</font>",
                            tip));
                }


                if (deliveryCharges.length() > 0) {
                    updateBillText("[L]<font size='medium'>Delivery Charges</font>[R]<font size='medium'>" + deliveryCharges + "</font>");
                }


                if (!discount.equals(orderBean.getCurrency() + "0.0")) {
                    updateBillText(String.format("[L]<font size='medium'>Coupon Discount</font>[R]<font size='medium'>%s</font>",
                            discount));
                }
                // taxtext may hold several lines joined by newlines, all inside one [L] font tag;
                // each line carries its own [R] before the amount.
                updateBillText(String.format("[L]<font size='medium'>%s</font>", taxtext));


                // The final total row has no font tag, so it prints at the printer's default size.
                updateBillText("[L]Total Amount" + "[R]" + payableAmount);
            }
            updateBillText("[L]");
            updateBillText("[C]<font size='big'>*********</font>");
        }
        // The footer is printed even when isDebug skips the body.
        updateBillText("[C]<font size='big'>THANK YOU</font>");
        updateBillText("[C]<font size='big'>" + sharedPreferenceHelper.getSharedValue("name") + "</font>");
        updateBillText("[C]<font size='big'>*********</font>");
        Log.e("--------", newBill);

        try {
            // "N/A" means one copy, and a value that is not a number throws, making the method
            // return 0. Because the loop below is do-while, "0" or a negative count still prints
            // one copy.
            final int noOfPrint = Integer.parseInt(sharedPreferenceHelper.getSharedValue("NoOfCopies").equals("N/A") ? "1" : sharedPreferenceHelper.getSharedValue("NoOfCopies"));
            // The bill is copied into a final local, so the queued job keeps this text even if a
            // later printReceipt call resets newBill first.
            final String bill = newBill;
            // With NoOfCopies "3", printDocument runs three times with a 1.5 s pause after each.
            // The pauses are taken on printQueue, which sends one order's copies after another's,
            // so the screen does not wait for them.
            printQueue.execute(() -> {
                try {
                    int i = 0;
                    do {
                        // The counter is raised before the check, so with noOfPrint 3 the loop
                        // sends copies 1, 2 and 3 and then stops.
                        i++;
                        // If the service is not bound, boundService is null. The call then throws
                        // and ends in the catch below.
                        boundService.printDocument(bill);
                        try {
                            // The pause also follows the last copy, so three copies keep the queue
                            // busy for about 4.5 s plus the sending time.
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (i < noOfPrint);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The job runs on the printQueue thread, so the snackbar is posted to the UI
                    // thread.
                    runOnUiThread(() -> snackerMsg("Reconnect printer from phone setting and restart application."));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            snackerMsg("Reconnect printer from phone setting and restart application.");
            return 0;
        }
        // 1 means the copies were queued, not that they printed; print failures are reported later
        // by snackbar or service messages.
        return 1;
    }

    @Override
    public void messageFromService(String message) {
        Log.e("messageFromService", "--->>>" + message);
        // BtService calls back from its worker threads; dialogs need the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The message is handled again on the main thread, and this call returns so it is
            // handled only once.
            runOnUiThread(() -> messageFromService(message));
            return;
        }
        // "EnableBT" asks the user to switch Bluetooth on only when auto-printing is "1" and
        // "printing" is "N/A", the same condition used in onServiceConnected. The answer arrives
        // in onActivityResult as REQUEST_ENABLE_BT.
        if (message.equals("EnableBT")) {
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("N/A")) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        } else if (message.equals("Connecting")) {
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("N/A")) {
                    // An indeterminate, non-cancelable dialog stays up until a "Connected" or
                    // "NotConnectedError" message dismisses it.
                    mBluetoothConnectProgressDialog = ProgressDialog.show(this,
                            "Connecting Printer........", "Please wait it can take up to 10 sec.....", true, false);
                }
            }
        } else if (message.equals("Connected")) {
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("N/A")) {
                    // This dismiss depends on an earlier "Connecting" message, under the same
                    // settings, having created the dialog.
                    mBluetoothConnectProgressDialog.dismiss();
                    snackerMsg("Printer connected");
                }
            }
        } else if (message.equals("NotConnectedError")) {
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("N/A")) {
                    mBluetoothConnectProgressDialog.dismiss();
                }
            }
            // The snackbar and warning dialog (code 5) are shown whatever the auto-print settings
            // are; only the dismiss of the connecting dialog depends on them.
            snackerMsg("Not able to connect to printer please make sure printer is on");
            try {
                new AlertMessageWarning(this, getString(R.string.print_error_title), getString(R.string.print_error), this, 5).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.equals("PrintingFinished")) {
            // A finished print job only hides the spinner; the snackbar and dialog are reserved
            // for errors.
            hideProgressbarInMainThread();
        } else if (message.equals("PrintingError")) {
            hideProgressbarInMainThread();
            snackerMsg("Not able to connect to printer please make sure printer is on");
            try {
                new AlertMessageWarning(this, getString(R.string.print_error_title), getString(R.string.print_error), this, 5).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.equals("DeviceList")) {
            // "DeviceList" lets the user pick a printer; the chosen address comes back to
            // onActivityResult under REQUEST_CONNECT_DEVICE.
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("N/A")) {
                    Intent serverIntent = new Intent(this,
                            DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                }
            }
        }
    }


    /**
     * Starts a short-lived thread whose only job is to post hideProgress to the UI thread, so the
     * spinner is hidden in a later main-loop turn instead of inside the current call.
     */
    private void hideProgressbarInMainThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        });
        thread.start();

    }
}
