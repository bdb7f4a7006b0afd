/*
 * Handles barcode scanner callbacks by logging each decoded result's text at error level and
 * ignoring the reported candidate points.
 */
package com.lanretro

import android.util.Log
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

class QrBarcodeCallback : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult?) {
     Log.e("barcoderesult",result?.text)
    }

    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {

    }

}
