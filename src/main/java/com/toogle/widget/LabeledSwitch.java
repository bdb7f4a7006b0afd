/*
 * Draws the switch from isOn on every pass. When on, the track is white, the thumb uses the
 * primary colour and sits on the right, and the label is on the left; when off, the track is grey,
 * the thumb uses the disabled colour and sits on the left, and the label is on the right.
 */
package com.toogle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lanretro.R;
import com.toogle.model.ToggleableView;

/**
 * On/off switch drawn as a rounded track with a round thumb and the label of its state.
 */
public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is 12 scaled pixels converted to pixels, so it follows the user's font
        // scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public String getLabel() {
        return getContext().getString(isOn ? R.string.label_on : R.string.label_off);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the height, which makes the track ends and the thumb fully round; for
        // example, a height of 40 gives a radius of 20.
        float height = getHeight(), width = getWidth(), radius = height / 2;
        bounds.set(0, 0, width, height);
        paint.setColor(isOn ? Color.WHITE : Color.LTGRAY);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setColor(getResources().getColor(isOn ? R.color.colorPrimary : R.color.colorPrimaryDisable));
        float thumbX = isOn ? width - radius : radius;
        // The thumb is drawn 4 pixels inside the track's radius. With a width of 100 and a height
        // of 40, its centre is at x 80 when on and x 20 when off.
        canvas.drawCircle(thumbX, radius, radius - 4, paint);
        paint.setColor(Color.BLACK);
        // The label is centred in the track space not covered by the thumb. With a width of 100
        // and a radius of 20 that space is 60 wide, so textX is 30 when on and 70 when off.
        float textX = isOn ? (width - 2 * radius) / 2 : radius * 2 + (width - 2 * radius) / 2;
        // The ascent is negative, so subtracting half of descent plus ascent moves the baseline
        // enough to centre the text vertically on the thumb's centre line.
        canvas.drawText(getLabel(), textX, radius - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
