/*
 * Shows a camera barcode view that keeps decoding while the screen is in front, passing each
 * decoded result to one QrBarcodeCallback created in onCreate.
 */
package com.lanretro;

import android.os.Bundle;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Scans codes continuously with the camera and hands each result to QrBarcodeCallback.
 */
public class QRCodeActivity extends MasterActivity {
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        barcodeView = findViewById(R.id.barcode_scanner);
        // Continuous decoding keeps reporting results until the view is paused, instead of
        // stopping after the first code.
        barcodeView.decodeContinuous(new QrBarcodeCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only between onResume and onPause, so it stops whenever the
        // screen is hidden.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
