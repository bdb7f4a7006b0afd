package com.lanretro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.common.SharedPreferenceHelper;
import com.db.DBHelper;

public class SplashScreen extends MasterActivity {

    private SharedPreferenceHelper sharedPreferenceHelper;
    private final Handler handler = new Handler();
    private Runnable next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        sharedPreferenceHelper=new SharedPreferenceHelper(this);


        // The login flag is read inside the delayed task, so the screen chosen uses its
        // value 1000 ms after creation.
        handler.postDelayed(next = new Runnable() {

            @Override
            public void run() {
                Intent loginIntent = new Intent(SplashScreen.this, Login.class);
                Intent homeIntent = new Intent(SplashScreen.this, MainActivity.class);
                // Flags that the next screen was opened from the splash and clears both saved
                // order lists before either screen starts.
                sharedPreferenceHelper.saveSharedValue("isFromSplash","1");
                sharedPreferenceHelper.saveSetShared("delivery_list",null);
                sharedPreferenceHelper.saveSetShared("pickup_list",null);

                if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {
                    new DBHelper(SplashScreen.this).manageOrder();
                    // The splash is finished before the next screen starts, so back navigation
                    // from there does not return to it.
                    finish();
                    startActivity(homeIntent);

                } else {
                    finish();
                    startActivity(loginIntent);
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is gone opens nothing; a recreated one posts its own task.
        handler.removeCallbacks(next);
    }


}
