// Stands in for RingtonePickerDialog of the ringtone picker library (com.kevalpatel.ringtonepicker),
// which can't be had here: a list dialog of the system's sounds, built from the same Builder calls.
package com.kevalpatel.ringtonepicker;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class RingtonePickerDialog {

    /**
     * Lists "Default" (the default sound of the first type added) and "Silent" (no Uri: the
     * listener gets null) when asked, then the system's sounds of every type added. The positive
     * button tells the listener the checked item; nothing checked tells it nothing.
     */
    public static class Builder {
        private final Context context;
        private String title, positiveText, cancelText;
        private Uri currentUri;
        private boolean showDefault, showSilent, playSample;
        private RingtonePickerListener listener;
        private int types, firstType;

        // The dialog is a plain AlertDialog, so the fragment manager is not needed.
        public Builder(Context context, FragmentManager manager) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCurrentRingtoneUri(Uri uri) {
            currentUri = uri;
            return this;
        }

        public Builder displayDefaultRingtone(boolean show) {
            showDefault = show;
            return this;
        }

        public Builder displaySilentRingtone(boolean show) {
            showSilent = show;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setCancelButtonText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setPlaySampleWhileSelection(boolean play) {
            playSample = play;
            return this;
        }

        public Builder setListener(RingtonePickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addRingtoneType(int type) {
            if (firstType == 0) {
                firstType = type;
            }
            types |= type;
            return this;
        }

        public void show() {
            final List<String> names = new ArrayList<>();
            final List<Uri> uris = new ArrayList<>();
            if (showDefault) {
                names.add("Default");
                uris.add(RingtoneManager.getDefaultUri(firstType == 0 ? RingtoneManager.TYPE_RINGTONE : firstType));
            }
            if (showSilent) {
                names.add("Silent");
                uris.add(null);
            }
            if (types != 0) {
                RingtoneManager manager = new RingtoneManager(context);
                manager.setType(types);
                Cursor cursor = manager.getCursor();
                for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
                    String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    names.add(name);
                    uris.add(manager.getRingtoneUri(i));
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            final int[] checked = {currentUri == null ? -1 : uris.indexOf(currentUri)};
            final Ringtone[] sample = new Ringtone[1];
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setSingleChoiceItems(names.toArray(new String[0]), checked[0], (dialog, which) -> {
                        checked[0] = which;
                        stop(sample[0]);
                        sample[0] = playSample && uris.get(which) != null
                                ? RingtoneManager.getRingtone(context, uris.get(which)) : null;
                        if (sample[0] != null) {
                            sample[0].play();
                        }
                    })
                    .setPositiveButton(positiveText, (dialog, which) -> {
                        if (checked[0] >= 0 && listener != null) {
                            listener.OnRingtoneSelected(names.get(checked[0]), uris.get(checked[0]));
                        }
                    })
                    .setNegativeButton(cancelText, null)
                    .setOnDismissListener(dialog -> stop(sample[0]))
                    .show();
        }

        private static void stop(Ringtone ringtone) {
            if (ringtone != null) {
                ringtone.stop();
            }
        }
    }
}
