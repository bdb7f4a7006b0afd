package com.kevalpatel.ringtonepicker;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

// PLACEHOLDER
public class RingtonePickerDialog {
    public static class Builder {
        public Builder(Context context, FragmentManager manager) {
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setCurrentRingtoneUri(Uri uri) {
            return this;
        }

        public Builder displayDefaultRingtone(boolean show) {
            return this;
        }

        public Builder displaySilentRingtone(boolean show) {
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            return this;
        }

        public Builder setCancelButtonText(String text) {
            return this;
        }

        public Builder setPlaySampleWhileSelection(boolean play) {
            return this;
        }

        public Builder setListener(RingtonePickerListener listener) {
            return this;
        }

        public Builder addRingtoneType(int type) {
            return this;
        }

        public void show() {
        }
    }
}
