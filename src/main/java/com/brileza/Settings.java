/*
 * Builds the settings screen, restores each control from string values kept by
 * SharedPreferenceHelper, and writes a new value back whenever the user changes a control.
 * onCreateView creates the helpers, binds the views, attaches the listeners and then restores the
 * switch states, so every later step can rely on the fields set before it. The restaurant
 * open/closed switch sends a POST to the server and only stores the new status once the server
 * accepts it. Printer setup passes through the Bluetooth-enable and device-list activity results
 * in onActivityResult. Logout and the retry prompts come back through the two confirmation
 * callback interfaces.
 */
package com.brileza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AppConstants;
import com.common.AlertMessage;
import com.common.AlertMessageSuccess;
import com.common.AlertMessageWarning;
import com.common.CommonUtils;
import com.common.ConfirmationAlert;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.google.android.material.snackbar.Snackbar;
import com.kevalpatel.ringtonepicker.RingtonePickerDialog;
import com.kevalpatel.ringtonepicker.RingtonePickerListener;
import com.lanretro.DeviceListActivity;
import com.lanretro.MainActivity;
import com.lanretro.R;
import com.lanretro.SplashScreen;
import com.volleyRequest.CustomStringRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The fragment acts as the callback target for the logout confirmation, for the retry dialogs
 * shown after a failed or offline status request, and, through run, as a Runnable that reports the
 * printer connection result to the two handlers.
 */
public class Settings extends Fragment implements ConfirmationAlert.ConfirmationInterface, Runnable, ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    AppCompatTextView btnLogout, r_reset, btnChangePass, btnConfigurePrinter, tv_no_of_copies, tv_ringtone;
    private SwitchCompat swRestService, swVibration, swCall, swPrinting, tv_adontitle;
    private SwitchCompat tv_auto_print_enable, tv_payment_details;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;
    private LinearLayout ll_autoprint, ll_print, ll_parent;
    private Spinner simpleSpinner, sizeSpinner;

    /**
     * These request codes are the case labels that onActivityResult switches on, so they must stay
     * distinct.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int PICK_AUDIO_REQUEST = 1025;

    private ProgressDialog mBluetoothConnectProgressDialog;
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Set by scanFortheDevice; ListPairedDevices and run read it and assume it has already been
     * set.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The helpers must exist before findViewById and setOnClick run, because the listeners and
        // the restore code call sharedPreferenceHelper directly, and setSwitchStatus must come
        // after findViewById for the same reason.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        findViewById(view);
        setOnClick();
        setSwitchStatus();
        return view;
    }

    /**
     * Wires every control to its stored key and restores the auto-print, payment-details,
     * add-on-title and spinner states; the four main switches are restored separately in
     * setSwitchStatus.
     */
    private void setOnClick() {

        // The click listener runs after the switch has already toggled, so hitServiceStartandStop
        // reads isChecked as the state the user is asking for.
        swRestService.setOnClickListener(v -> hitServiceStartandStop());
        swCall.setOnClickListener(v -> {
            if (swCall.isChecked()) {
                sharedPreferenceHelper.saveSharedValue("call", "1");
            } else {
                sharedPreferenceHelper.saveSharedValue("call", "N/A");
            }
        });
        // Printing uses inverted values: checked stores "N/A" and shows the printer options,
        // unchecked stores "1" and hides them; setSwitchStatus reads them back the same way.
        swPrinting.setOnClickListener(v -> {
            if (swPrinting.isChecked()) {
                sharedPreferenceHelper.saveSharedValue("printing", "N/A");
                showPrinterSetting();
            } else {
                sharedPreferenceHelper.saveSharedValue("printing", "1");
                hidePrinterSetting();
            }
        });
        btnConfigurePrinter.setOnClickListener(v -> {
            scanFortheDevice();
        });

        ll_autoprint.setOnClickListener(v -> {
            openPrinterSettingPopup();
        });
        swVibration.setOnClickListener(v -> {
            if (swVibration.isChecked()) {
                sharedPreferenceHelper.saveSharedValue("vib", "1");
            } else {
                sharedPreferenceHelper.saveSharedValue("vib", "N/A");
            }
        });
        btnLogout.setOnClickListener(v -> {
            new ConfirmationAlert(getActivity(), getString(R.string.logout), getString(R.string.logout_msg), getActivity(), this, 1).show();
        });
        btnChangePass.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ChangePassword.class);
            startActivity(intent);
        });

        // The spinner position is the copy count minus one, so position 0 means 1 copy and
        // position 5 means 6 copies.
        List<String> copies = new ArrayList<String>();
        copies.add("1");
        copies.add("2");
        copies.add("3");
        copies.add("4");
        copies.add("5");
        copies.add("6");

        ArrayAdapter<String> copiesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, copies);
        copiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        simpleSpinner.setAdapter(copiesAdapter);

        // Turns the stored count back into a position, for example "3" becomes index 2. The stored
        // value must be a number string, because Integer.parseInt throws NumberFormatException on
        // anything else.
        simpleSpinner.setSelection(Integer.parseInt(sharedPreferenceHelper.getSharedValue("NoOfCopies")) - 1);


        // Auto print
        String autoPrint = sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable");
        // Only an exact "1" turns auto-print on, so a missing or any other value shows it off.
        if (autoPrint.equals("1")) {
            tv_auto_print_enable.setChecked(true);
        } else {
            tv_auto_print_enable.setChecked(false);
        }
        // The listener is attached after setChecked, so restoring the stored state does not save
        // the value again or start a printer connection. Only a real user change does that.
        tv_auto_print_enable.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                sharedPreferenceHelper.saveSharedValue("IsAutoPrintingEnable", "1");
                ((MainActivity) getActivity()).boundService.connectToPrinter();
            } else {
                sharedPreferenceHelper.saveSharedValue("IsAutoPrintingEnable", "0");
            }
        });

        // Payment Details
        String payment_details = sharedPreferenceHelper.getSharedValue("IsPrintPaymentEnable");
        // Only an exact "0" shows payment details off; any other stored value, including a missing
        // one, shows it on.
        if (payment_details.equals("0")) {
            tv_payment_details.setChecked(false);
        } else {
            tv_payment_details.setChecked(true);
        }
        tv_payment_details.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                sharedPreferenceHelper.saveSharedValue("IsPrintPaymentEnable", "1");
            } else {
                sharedPreferenceHelper.saveSharedValue("IsPrintPaymentEnable", "0");
            }
        });

        // AD On Title
        String adOnEnable = sharedPreferenceHelper.getSharedValue("IsAdOnEnable");
        // Same rule as payment details: only "0" is off, and any other value leaves the add-on
        // title switch on.
        if (adOnEnable.equals("0")) {
            tv_adontitle.setChecked(false);
        } else {
            tv_adontitle.setChecked(true);
        }
        tv_adontitle.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                sharedPreferenceHelper.saveSharedValue("IsAdOnEnable", "1");
            } else {
                sharedPreferenceHelper.saveSharedValue("IsAdOnEnable", "0");
            }
        });

        // Stores the item text itself ("1" to "6"), which is the same form that the restore on the
        // line above parses.
        simpleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                // Save the selected value to SharedPreferenceHelper
                sharedPreferenceHelper.saveSharedValue("NoOfCopies", selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<String> sizes = new ArrayList<String>();
        sizes.add("Regular");
        sizes.add("Big");


        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sizes);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sizeSpinner.setAdapter(sizeAdapter);

        // The size is kept as "1" for Big and "0" for Regular, and maps to spinner positions 1 and
        // 0.
        String printSizeIsBig = sharedPreferenceHelper.getSharedValue("PrintSizeIsBig");
        if (printSizeIsBig.equals("1")) {
            sizeSpinner.setSelection(1);
        } else {
            sizeSpinner.setSelection(0);
        }

        // Position 0 ("Regular") stores "0"; any other position, which here can only be 1 ("Big"),
        // stores "1".
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sharedPreferenceHelper.saveSharedValue("PrintSizeIsBig", "0");
                } else {
                    sharedPreferenceHelper.saveSharedValue("PrintSizeIsBig", "1");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Reset writes "N/A" under the ringtone key and then confirms with a snackbar on
        // ll_parent.
        r_reset.setOnClickListener(v -> {
            sharedPreferenceHelper.saveSharedValue("ringtone", "N/A");
            Snackbar.make(ll_parent, getContext().getString(R.string.ringtone_reset), Snackbar.LENGTH_LONG)
                    .show();
        });
        tv_ringtone.setOnClickListener(v -> {

            openRingtonePicker();

        });
    }

    private void openRingtonePicker() {
        // A null current URI means the picker opens with no item selected. The dialog is shown
        // through the activity's fragment manager, so the result comes back through the listener
        // below rather than through onActivityResult.
        RingtonePickerDialog.Builder ringtoneDialogBuilder = new RingtonePickerDialog.Builder(getActivity(), getActivity().getSupportFragmentManager())
                //Set the title of the dialog.
                .setTitle("Select ringtone")

                .setCurrentRingtoneUri(null)

                //Show the system default ringtone item.
                .displayDefaultRingtone(true)

                //Show the silent ringtone item.
                .displaySilentRingtone(true)

                //Set the positive button text.
                .setPositiveButtonText("SET RINGTONE")

                //Set the negative/cancel button text.
                .setCancelButtonText("CANCEL")

                //Enables playing ringtone preview when selected from the list.
                .setPlaySampleWhileSelection(true)

                //Add the listener to listen the selection events.
                .setListener(new RingtonePickerListener() {
                    @Override
                    public void OnRingtoneSelected(@NonNull String ringtoneName, @Nullable Uri ringtoneUri) {
                        Log.e("OnRingtoneSelected", ringtoneName);
                        Log.e("OnRingtoneSelected", String.valueOf(ringtoneUri));
                        // The selection is kept as the URI string, and "Silent", which comes with
                        // no URI, as "". "Reset" stores "N/A" under the same key instead.
                        sharedPreferenceHelper.saveSharedValue("ringtone", ringtoneUri == null ? "" : ringtoneUri.toString());
                        Snackbar.make(ll_parent, getContext().getString(R.string.ringtone_changed), Snackbar.LENGTH_LONG)
                                .show();

                    }
                });

        //Add the ringtone types that user can select from.
        ringtoneDialogBuilder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        // Notification, ringtone and alarm sounds are all offered together in one list.
        ringtoneDialogBuilder.addRingtoneType(RingtoneManager.TYPE_RINGTONE);
        ringtoneDialogBuilder.addRingtoneType(RingtoneManager.TYPE_ALARM);

        //Launch the built ringtone picker.
        ringtoneDialogBuilder.show();
    }

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column.
     * loadInBackground runs the query on the calling thread, and the result is read from the first
     * row.
     */
    private String getRealPathFromURI(Uri uri) {
        String[] projection = {MediaStore.Audio.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(
                getContext(), uri, projection, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        // Selects the first row of the result, which the next line then reads.
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Shows popup_input_dialog in a dialog that cannot be closed by tapping outside or by back.
     * The OK button has no listener, so pressing it only dismisses the dialog and nothing from the
     * layout is read.
     */
    private void openPrinterSettingPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set the dialog title and other options
        builder.setTitle("User Data Collection Dialog.");

        // Set the icon for the dialog
        builder.setIcon(R.drawable.ic_launcher_background);

        // Prevent the dialog from being canceled by tapping outside of it
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, null);

        // The layout is inflated with no parent, because the dialog attaches it through setView.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_input_dialog, null);

        // Set the custom layout as the dialog content
        builder.setView(dialogView);

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showPrinterSetting() {
        ll_print.setVisibility(View.VISIBLE);
    }

    private void hidePrinterSetting() {
        ll_print.setVisibility(View.GONE);
    }

    /**
     * Restores the four main switches from stored values. The printing switch also shows or hides
     * the printer options so that ll_print matches the switch.
     */
    private void setSwitchStatus() {

        // "yes" means open and "no" means closed; any other value, including a missing one, shows
        // the restaurant as open.
        if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {
            swRestService.setChecked(true);
        } else if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("no")) {
            swRestService.setChecked(false);
        } else {
            swRestService.setChecked(true);
        }

        if (sharedPreferenceHelper.getSharedValue("vib").equals("1")) {
            swVibration.setChecked(true);
        } else {
            swVibration.setChecked(false);
        }
        if (sharedPreferenceHelper.getSharedValue("call").equals("1")) {
            swCall.setChecked(true);
        } else {
            swCall.setChecked(false);
        }
        // "N/A" is the value the printing switch stores when it is turned on, so it maps back to
        // checked.
        if (sharedPreferenceHelper.getSharedValue("printing").equals("N/A")) {
            swPrinting.setChecked(true);
            showPrinterSetting();
        } else {
            swPrinting.setChecked(false);
            hidePrinterSetting();
        }
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Binds every view the other methods use. It must run before setOnClick or setSwitchStatus,
     * which use these fields without null checks.
     */
    private void findViewById(View view) {

        btnLogout = view.findViewById(R.id.btnLogout);
        btnChangePass = view.findViewById(R.id.btnChangePass);
        btnConfigurePrinter = view.findViewById(R.id.btnConfigurePrinter);
        swRestService = view.findViewById(R.id.swRestService);
        swVibration = view.findViewById(R.id.swVibration);
        swCall = view.findViewById(R.id.swCall);
        swPrinting = view.findViewById(R.id.swPrinting);
        ll_autoprint = view.findViewById(R.id.ll_autoprint);
        ll_print = view.findViewById(R.id.ll_print);
        tv_auto_print_enable = view.findViewById(R.id.tv_auto_print_enable);
        tv_no_of_copies = view.findViewById(R.id.tv_no_of_copies);
        simpleSpinner = view.findViewById(R.id.simpleSpinner);
        sizeSpinner = view.findViewById(R.id.sizeSpinner);
        tv_adontitle = view.findViewById(R.id.tv_adontitle);
        tv_payment_details = view.findViewById(R.id.tv_payment_details);
        tv_ringtone = view.findViewById(R.id.tv_ringtone);
        r_reset = view.findViewById(R.id.r_reset);
        ll_parent = view.findViewById(R.id.ll_parent);

    }

    /**
     * Sends the requested open or closed state to the server. The stored status and MainActivity
     * are updated only after success, and on failure the switch is put back to where it was.
     */
    private void hitServiceStartandStop() {
        CommonUtils commonUtils = new CommonUtils();
        // When offline, no request is sent and a retry dialog is shown instead.
        if (commonUtils.isNetworkConnected(getActivity())) {

            showProgress();


            String url = "";

            // The switch has already toggled by now, so checked sends API_START and unchecked
            // sends API_STOP. The request body is an empty string.
            if (swRestService.isChecked()) {
                url = AppConstants.API_START;
            } else {
                url = AppConstants.API_STOP;
            }

            // On success the progress dialog is hidden before any other work, then the status is
            // saved as "yes" or "no" to match the switch, then a matching alert is shown, and
            // finally MainActivity is told to update its service.
            CustomStringRequest customRequest = new CustomStringRequest(Request.Method.POST, url, "", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideProgress();
                    if (swRestService.isChecked()) {
                        sharedPreferenceHelper.saveSharedValue("restaurant_status", "yes");
                        new AlertMessageSuccess(getActivity(), getString(R.string.open_res), getString(R.string.open_rest), getActivity()).show();
                    } else {
                        sharedPreferenceHelper.saveSharedValue("restaurant_status", "no");
                        new AlertMessageWarning(getActivity(), getString(R.string.close_restaurant), getString(R.string.close_rest), getActivity()).show();
                    }
                    ((MainActivity) getActivity()).manageRestaurantService();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Revert the switch, the server did not apply the change
                    if (swRestService.isChecked()) {
                        // Flipping the switch back to its old state undoes the user's toggle, so
                        // the switch again matches the last status that was stored.
                        swRestService.setChecked(false);
                    } else {
                        swRestService.setChecked(true);
                    }
                    hideProgress();
                    // A timeout gets its own slow-connection message; every other failure is
                    // sorted by HTTP status code below.
                    if (error instanceof TimeoutError) {
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), Settings.this, -100).show();
                    } else {
                        // networkResponse is null when no HTTP response arrived, so both status
                        // checks test for null before reading statusCode.
                        NetworkResponse response = error.networkResponse;
                        // For 401 the "message" field from the JSON body is shown. If the body
                        // cannot be parsed, the generic server-error dialog appears instead.
                        if (response != null && response.statusCode == 401) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(response.data));
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.error), jsonObject.getString("message"), getActivity(), Settings.this, -100).show();
                                // Stores the login flag as "false" after a 401, once the dialog
                                // has been shown.
                                sharedPreferenceHelper.saveSharedValue("login", "false");

                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Settings.this, -100).show();

                            }

                        } else if (response != null && response.statusCode == 500) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(response.data));
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.error), jsonObject.getString("message"), getActivity(), Settings.this, -100).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Settings.this, -100).show();

                            }
                        } else {
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Settings.this, -100).show();

                        }
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                    params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                    return params;
                }
            };
            // Volley's DefaultRetryPolicy arguments here are a 33000 ms timeout, zero retries and
            // no backoff, so a slow server gives exactly one TimeoutError after about 33 seconds.
            customRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
            requestQueue.addToRequestQueue(customRequest, "getUpdateOnOFF");
        } else {
            // Passes the same -100 code as the error paths, so this offline prompt is handled by
            // the same retry callback.
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(), this, -100).show();
        }
    }

    /**
     * Handles the result of the logout confirmation, which setOnClick creates with code 1.
     */
    @Override
    public void onConfirmationComplete(int dialogResource, int resultcode) {
        // Logs out only when dialog 1 reports result 1. In that case the beep is stopped, all
        // shared data is cleared, the host activity is finished and SplashScreen is started.
        if (dialogResource == 1 && resultcode == 1) {
            CommonUtils.stopBeep();
            sharedPreferenceHelper.clearAllCommonSharedData();
            getActivity().finish();
            startActivity(new Intent(getActivity(), SplashScreen.class));
        }
    }

    /**
     * Besides showing the toast, this also hides the progress circle, so callers that show an
     * error do not need to hide it themselves.
     */
    public void toastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        hideProgress();
    }


    /**
     * Takes one of three paths: no adapter means no Bluetooth support; an adapter that is off
     * triggers a system request to turn it on, which onActivityResult continues; an adapter that
     * is on opens DeviceListActivity straight away.
     */
    private void scanFortheDevice() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            toastMsg("Device Not Support Bluetooth");
        } else {
            // Code when the device has bluetooth
            if (!mBluetoothAdapter.isEnabled()) {
                // The result of this request comes back as REQUEST_ENABLE_BT, and that case opens
                // the device list, so both paths end in the same place.
                Intent enableBTIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
            } else {
                ListPairedDevices();
                Intent connectIntent = new Intent(getActivity(),
                        DeviceListActivity.class);
                startActivityForResult(connectIntent,
                        REQUEST_CONNECT_DEVICE);
            }
        }
    }

    /**
     * Continues the three flows started in this fragment: printer choice, Bluetooth enable, and
     * audio pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // Save the chosen printer address and connect to it
                if (resultCode == Activity.RESULT_OK) {

                    // DeviceListActivity returns the chosen printer in the "DeviceAddress" extra.
                    // It is saved under the same key before MainActivity's bound service is asked
                    // to connect.
                    String address = data.getExtras().getString(
                            "DeviceAddress");
                    sharedPreferenceHelper.saveSharedValue("DeviceAddress", address);
                    ((MainActivity) getActivity()).boundService.connectToPrinter();

                } else {
                    toastMsg(getString(R.string.no_connected_device));
                }
                break;
            case REQUEST_ENABLE_BT:
                //If bluetooth is enabled then display paired devices list and scanning devices
                if (resultCode == Activity.RESULT_OK) {
                    ListPairedDevices();
                    Intent connectIntent = new Intent(getActivity(),
                            DeviceListActivity.class);
                    startActivityForResult(connectIntent,
                            REQUEST_CONNECT_DEVICE);
                } else {
                    //If bluetooth is not enabled then display "Bluetooth activate denied"
                    toastMsg("Bluetooth activate denied");
                }
                break;
            // Plays the picked audio file once: the content URI is turned into a file path, then
            // MediaPlayer loads it synchronously with prepare and starts it.
            case PICK_AUDIO_REQUEST: {
                // All three checks are needed because data or its URI may be missing even when the
                // result is OK; any failure while resolving or playing is caught and only printed.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            String audioFilePath = getRealPathFromURI(data.getData());
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(audioFilePath);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Reads the bonded devices from mBluetoothAdapter, so it must only be called after
     * scanFortheDevice has set that field.
     */
    private void ListPairedDevices() {
        Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter
                .getBondedDevices();

        if (mPairedDevices.size() > 0) {

            for (BluetoothDevice mDevice : mPairedDevices) {

            }
        }
    }

    /**
     * Cancels any running discovery and reports the outcome through the two handlers, so the UI
     * work happens in handleMessage and not on the thread that calls run.
     */
    @Override
    public void run() {
        try {
            mBluetoothAdapter.cancelDiscovery();
            mHandler.sendEmptyMessage(0);
            return;
        } catch (Exception e) {
            // On failure the progress dialog is cancelled here before the failure handler shows
            // its toast.
            mBluetoothConnectProgressDialog.cancel();
            mHandlerFailed.sendEmptyMessage(0);
            return;
        }
    }

    /**
     * An IOException while closing is logged and not rethrown, so callers can close a socket
     * without their own try block.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            nOpenSocket.close();

        } catch (IOException ex) {
            Log.d("e", "CouldNotCloseSocket");
        }
    }

    /**
     * A Handler created with no Looper argument uses the Looper of the thread that creates it.
     * These field initialisers run when the fragment is constructed, so handleMessage runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Printer connected: tell the user and hide the configure button
            mBluetoothConnectProgressDialog.dismiss();
            new AlertMessage(getActivity(), getString(R.string.printer), getString(R.string.printer_configure_successfully), getActivity()).show();
            // Hiding the configure button after success means the printer cannot be reconfigured
            // from this screen until the view is built again.
            btnConfigurePrinter.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the connection-failed toast, and through toastMsg also hides any progress circle.
     */
    private Handler mHandlerFailed = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toastMsg(getString(R.string.connection_failed));
        }
    };

    /**
     * Repeats the status request when the retry dialog reports dialog 1 with result -100. The
     * request then reads the switch as it currently stands.
     */
    @Override
    public void onConfirmationCompleteRetry(int dialogResource, int resultcode) {

        if (dialogResource == 1 && resultcode == -100) {
            hitServiceStartandStop();
        }
    }


    /**
     * Sets the switch from the stored status using the same mapping as setSwitchStatus: "yes" or
     * any unknown value ends checked, and "no" ends unchecked. The first assignment in each branch
     * only runs when the switch is already in the final state, so the last setChecked always
     * changes it.
     */
    public void manageRestaurantService() {
        if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {
            if (swRestService.isChecked()) {
                swRestService.setChecked(false);
            }
            swRestService.setChecked(true);
        } else if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("no")) {
            if (!swRestService.isChecked()) {
                swRestService.setChecked(true);
            }
            swRestService.setChecked(false);
        } else {
            if (swRestService.isChecked()) {
                swRestService.setChecked(false);
            }
            swRestService.setChecked(true);
        }
    }
}
