/*
 * ToggleableView.setOn calls this on every state set, from a tap or from code, passing the new
 * state.
 */
package com.toogle.interfaces;

import com.toogle.model.ToggleableView;

/**
 * Told when a tap has flipped a switch.
 */
public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
