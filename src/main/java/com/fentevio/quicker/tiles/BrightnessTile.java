/*
 * Drives screen brightness from a button tile and a slider dialog. onCreateItems reads mode and
 * brightness and maps brightness to a 0–20 level; the button shows dialog 1, which createDialog
 * fills with a BrightnessDialog cell. Slider drags and the end buttons go through applyLevel,
 * which may start or toggle the screen dimmer, leaves mode 1 and writes level * 5 as brightness,
 * while the middle button only flips the mode. mode and level are shared with the cells, and
 * bindItems runs after each change.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.cell.SliderCell;
import com.fentevio.quicker.cell.SliderCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.ScreenBrightness;
import com.fentevio.quicker.ui.ScreenDimmerActivity;
import com.fentevio.quicker.ui.SwitchesActivity;

public final class BrightnessTile extends PageController implements
        ButtonCellListener, SliderCellListener {
    /**
     * Read from ScreenBrightness; 1 uses the auto icon and is left whenever a level is applied,
     * toggleMode flips between 0 and 1, and -1 hides the center button.
     */
    int mode;
    private int level;

    public BrightnessTile(Activity a) {
        super(a, 1);
    }

    @Override
    public final void onCreateItems(Context c) {
        mode = ScreenBrightness.getBrightnessMode(c);
        final int brightness = ScreenBrightness.getBrightness(c);
        final int min = ScreenBrightness.getMinBrightness();
        // Integer division truncates: with min 0, max 100 and brightness 57, level is 57 * 20 /
        // 100 = 11.
        final int max = ScreenBrightness.getMaxBrightness();
        // The slider works in 20 steps
        level = (brightness - min) * 20 / max;
    }

    @Override
    public final void addItem(ButtonCell item) {
    }

    /**
     * The secondary icon opens the display settings; any other view of the cell shows dialog 1.
     */
    @Override
    public final void onClick(ButtonCell item, View v) {
        if (v == item.secondaryIcon) {
            DeviceSettings.openDisplaySettings(activity);
            handleFlags();
        } else {
            activity.showDialog(1);
        }
    }

    @Override
    public final void onSetup(SliderCell item) {
        item.leftButton.setImageResource(R.drawable.ic_brightness_low);
        item.centerButton.setImageResource(R.drawable.ic_brightness_auto);
        item.rightButton.setImageResource(R.drawable.ic_brightness_high);
        item.slider.setMax(20);
    }

    /**
     * item is null for drags, so only button presses request the next-bind animation. The dimmer
     * check reads the old level, so it must run before level is overwritten.
     */
    private void applyLevel(final int value, final SliderCell item) {
        // A level above 0 while the dimmer is on calls startIfEnabled; choosing 0 when the level
        // is already 0 outside mode 1 toggles the dimmer, e.g. a second low press at the bottom.
        if (ScreenDimmerActivity.dimmerOn && value > 0)
            ScreenDimmerActivity.startIfEnabled(activity);
        else if (Quicker.dimmerEnabled && (level == 0) && (value == 0)
                && (mode != 1))
            ScreenDimmerActivity.toggle(activity);
        level = value;
        // From mode 1, toggleMode moves to 0 and writes the new level, so the manual value takes
        // effect.
        if (mode == 1) {
            if (item != null)
                item.animateNext = true;
            toggleMode();
        }
        bindItems();
        // Each slider step is worth 5 brightness units
        ScreenBrightness.setBrightness(activity, level * 5,
                activity.getWindow());
    }

    /**
     * Any mode other than 0, including -1, becomes 0. Entering 0 reapplies level * 5 so the stored
     * level takes effect; the new mode is then written through ScreenBrightness.
     */
    private void toggleMode() {
        if (mode == 0) {
            mode = 1;
            ScreenDimmerActivity.startIfEnabled(activity);
        } else {
            mode = 0;
            ScreenBrightness.setBrightness(activity, level * 5,
                    activity.getWindow());
        }
        ScreenBrightness.setBrightnessMode(activity, mode,
                activity.getWindow());
    }

    @Override
    public final void onProgressChange(SliderCell item, int progress) {
        applyLevel(progress, null);
    }

    @Override
    public final void onButtonClick(SliderCell item, View v) {
        final int id = v.getId();
        // button1 sets level 0 and button3 level 20, brightness 100; button2 only flips the mode
        // and runs handleFlags just when it ends on 1.
        switch (id) {
            case R.id.button1:
                applyLevel(0, item);
                handleFlags();
                return;
            case R.id.button2:
                item.animateNext = true;
                toggleMode();
                bindItems();
                if (mode == 1)
                    handleFlags();
                return;
            case R.id.button3:
                applyLevel(20, item);
                handleFlags();
                return;
            default:
                return;
        }
    }

    @Override
    public final int getItemType(ScreenItem data) {
        return R.string.w_brightness;
    }

    @Override
    public final Dialog createDialog() {
        final Dialog dialog = new Dialog(activity, R.style.GrayTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.activity_w_brightness);
        dialog.setOnCancelListener(new BrightnessDismissListener(this));
        // The cast needs activity to be a SwitchesActivity; the width is set to max_dialog_width
        // only when portrait is allowed.
        if (((SwitchesActivity) activity).isPortraitAllowed()) {
            final Window w = dialog.getWindow();
            final WindowManager.LayoutParams attrs = w.getAttributes();
            attrs.width = (int) activity.getResources().getDimension(
                    R.dimen.max_dialog_width);
            w.setAttributes(attrs);
        }
        final SliderCell cell = new BrightnessDialog(this, new Widget(1));
        cell.setController(this);
        cell.bindDialog(dialog);
        addItem(cell);
        bindItems();
        return dialog;
    }

    @Override
    public final void onDestroyItems(Context c) {
    }

    @Override
    public final void onUpdate(ButtonCell item) {
        // Priority is mode 1, then an active dimmer, then level above 10 (brightness over 50) for
        // the high icon, else low.
        final int icon;
        if (mode == 1)
            icon = R.drawable.ic_brightness_auto;
        else if (ScreenDimmerActivity.dimmerOn)
            icon = R.drawable.ic_brightness_dim;
        else if (level > 10)
            icon = R.drawable.ic_brightness_high;
        else
            icon = R.drawable.ic_brightness_low;
        item.icon.setImageResource(icon);
    }

    @Override
    public final void onUpdate(SliderCell item) {
        item.slider.setProgress(level);
        // Mode 0 keeps the center button lit and dims the end buttons, mode 1 does the reverse and
        // passes false to setShown, and -1 only hides the center button.
        switch (mode) {
            case -1:
                item.centerButton.setVisibility(View.INVISIBLE);
                break;
            case 0:
                ScreenItem.setDimmed(false, item.centerButton);
                ScreenItem.setDimmed(true, item.leftButton);
                ScreenItem.setDimmed(true, item.rightButton);
                item.setShown(activity, true);
                break;
            case 1:
                ScreenItem.setDimmed(true, item.centerButton);
                ScreenItem.setDimmed(false, item.leftButton);
                ScreenItem.setDimmed(false, item.rightButton);
                item.setShown(activity, false);
                break;
        }
        // With the dimmer feature on, level 0 outside mode 1 turns the low button into the dim
        // icon, drawn dimmed while the dimmer runs.
        if (Quicker.dimmerEnabled) {
            if ((level != 0) || (mode == 1))
                item.leftButton.setImageResource(R.drawable.ic_brightness_low);
            else {
                item.leftButton.setImageResource(R.drawable.ic_brightness_dim);
                ScreenItem.setDimmed(ScreenDimmerActivity.dimmerOn,
                        item.leftButton);
            }
        } else
            item.leftButton.setImageResource(R.drawable.ic_brightness_low);
    }

    @Override
    public final void onSeekComplete() {
        handleFlags();
    }

}
