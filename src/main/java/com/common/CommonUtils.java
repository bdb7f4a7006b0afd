/*
 * Groups stateless helpers around one piece of shared state, the static ringtone. playRingtone
 * replaces it and stopBeep stops it, so a new alert always silences the previous one first. Server
 * date times are read as UTC in parseUTC and printed in the device's zone in format. Every
 * formatter uses Locale.US, so month names and AM/PM are always English.
 */
package com.common;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Network check, date formatting of the server's UTC times, amounts, sound, vibration and the
 * screen wake lock.
 */
public class CommonUtils {
    /**
     * parse(String) ignores text after the seconds, so a trailing fraction or Z still parses.
     */
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static Ringtone ringtone;

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private Date parseUTC(String utc) {
        if (utc == null) {
            return null;
        }
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        // The text carries no zone of its own, so it is read as UTC. For example, a time of
        // 18:00:00 on a device at UTC+2 later prints as 08:00 PM.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utc);
        } catch (ParseException e) {
            return null;
        }
    }

    private String format(Date date, String pattern) {
        // No zone is set, so output is in the device's default zone. A null date gives "".
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * "hh:mm a" in local time, or "" when the text is not a UTC date time.
     */
    public String getTimeFromUTC(String utc) {
        return format(parseUTC(utc), "hh:mm a");
    }

    public String getDateTimeCombFromUTC(String utc) {
        // The same local-time conversion as getTimeFromUTC, with the date in front.
        return format(parseUTC(utc), "dd MMM yyyy, hh:mm a");
    }

    /**
     * Splits "yyyy-MM-dd" + "T" + time or time slot into day, month, year, the date as "dd MMM
     * yyyy" (index 3) and the time (index 4): a local "hh:mm a" for a UTC time, the text as given
     * for a time slot, null when there is none. For null or unreadable input the date is "" and
     * the rest null.
     */
    public String[] getFormatDateTimeFromUTC(String dateTime) {
        String[] result = new String[5];
        result[3] = "";
        // Fewer than 10 characters cannot hold yyyy-MM-dd, so only index 3 is set, as "".
        if (dateTime == null || dateTime.length() < 10) {
            return result;
        }
        // A limit of 2 splits at the first T only, so a slot containing a T stays whole.
        String[] parts = dateTime.split("T", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        // First the whole text is tried as a UTC date time. If that fails, the part before the T
        // is read as a plain date and the rest is kept as the slot.
        Date date = parseUTC(dateTime);
        if (date == null) {
            try {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // This day is parsed and later printed in the same device zone, so the printed day
                // is the day in the text.
                date = dayFormat.parse(parts[0]);
            } catch (ParseException e) {
                return result;
            }
            // A slot such as 10:00-11:00 fails the seconds pattern and is returned as written. A
            // blank slot or the literal text null becomes null, so no time is shown.
            result[4] = rest.isEmpty() || rest.equals("null") ? null : rest;
        } else {
            result[4] = format(date, "hh:mm a");
        }
        result[0] = format(date, "dd");
        result[1] = format(date, "MMM");
        result[2] = format(date, "yyyy");
        result[3] = format(date, "dd MMM yyyy");
        return result;
    }

    /**
     * Today's date in the device zone, in the same dd MMM yyyy form as index 3 of
     * getFormatDateTimeFromUTC.
     */
    public String getCurrentDate() {
        return format(new Date(), "dd MMM yyyy");
    }

    /**
     * The order number as the cards show it.
     */
    public static String getOrderId(String orderId) {
        return "#" + orderId;
    }

    /**
     * Two decimals, or the text as given when it is not a number.
     */
    public static String manageAmount(String amount) {
        try {
            // Locale.US always gives a dot as the separator, so 12.5 gives 12.50 and 3 gives 3.00.
            // Null or non-numeric text makes parseDouble throw, and the text is returned as given.
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * Plays the sound stored under "ringtone"; "N/A" plays the default notification sound, "" (the
     * picker's "Silent") plays nothing.
     */
    public static void playRingtone(Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        String saved = helper.getSharedValue("ringtone");
        // Any other stored value is taken as a sound URI.
        Uri uri = saved.equals("N/A") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(saved);
        // The previous sound is stopped before the field is overwritten, because once replaced it
        // could no longer be reached to stop it.
        stopBeep();
        ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        // For an empty value the Ringtone is still created, but play is skipped, which is how the
        // Silent choice stays quiet.
        if (ringtone != null && !saved.isEmpty()) {
            ringtone.play();
        }
    }

    public static void stopBeep() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    public static void vibratePhone(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // One vibration of 1000 milliseconds; with no vibrator service nothing happens.
            vibrator.vibrate(1000);
        }
    }

    /**
     * Turns the screen on and keeps it on until releaseWakeUp.
     */
    public static PowerManager.WakeLock screenWakeUp(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, not only keeps it
        // on.
        PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lanretro:screen");
        // Acquired with no timeout, so it stays held until releaseWakeUp is called with the
        // returned lock.
        lock.acquire();
        return lock;
    }

    public static void releaseWakeUp(PowerManager.WakeLock lock) {
        // isHeld prevents releasing a lock that is not held, which throws for a reference-counted
        // wake lock.
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}
