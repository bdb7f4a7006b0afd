/*
 * Base for drawn switches. Subclasses read isOn while drawing, and setOn invalidates so that the
 * next draw shows the new state.
 */
package com.toogle.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.toogle.interfaces.OnToggledListener;

/**
 * A view with an on/off state. setOn changes the state and tells the toggled listener, when one
 * is set. A tap runs the click listener first, with the old state, then flips the state through
 * setOn.
 */
public class ToggleableView extends View {
    protected boolean isOn;
    protected OnToggledListener onToggledListener;

    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets a tap reach performClick even when no click listener is set.
        setClickable(true);
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        // The old value is not compared, so setting the same state still redraws and notifies the
        // listener.
        isOn = on;
        invalidate();
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, isOn);
        }
    }

    public void setOnToggledListener(OnToggledListener onToggledListener) {
        this.onToggledListener = onToggledListener;
    }

    @Override
    public boolean performClick() {
        // handled reports whether a click listener ran; the state flips either way.
        boolean handled = super.performClick();
        setOn(!isOn);
        return handled;
    }
}
