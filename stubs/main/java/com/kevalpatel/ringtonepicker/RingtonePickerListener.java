package com.kevalpatel.ringtonepicker;

import android.net.Uri;

// PLACEHOLDER
public interface RingtonePickerListener {
    void OnRingtoneSelected(String ringtoneName, Uri ringtoneUri);
}
