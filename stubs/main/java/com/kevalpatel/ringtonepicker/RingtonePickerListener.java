// Stands in for RingtonePickerListener of the ringtone picker library (com.kevalpatel.ringtonepicker),
// which can't be had here.
package com.kevalpatel.ringtonepicker;

import android.net.Uri;

/**
 * Told the chosen sound's name and Uri when the picker's positive button is pressed.
 */
public interface RingtonePickerListener {
    void OnRingtoneSelected(String ringtoneName, Uri ringtoneUri);
}
