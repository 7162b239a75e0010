/*
 * Opens a phone-app settings screen by explicit class name for each item. The icon in addItem, the
 * label in getItemType and the target in onClick are each chosen from the item's
 * CallSettings.screen with the same three-way switch. The tile keeps no state, so its create,
 * destroy and update hooks do nothing, and handleFlags runs only after a successful start.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;

/**
 * Opens phone call screens chosen by CallSettings.screen: forwarding for 1, additional options for
 * 2, and general call settings for any other value, including 0.
 */
public final class CallSettingsTile extends PageController implements
        ButtonCellListener {
    public CallSettingsTile(Activity a) {
        super(a, 22);
    }

    @Override
    public final void onCreateItems(Context c) {
    }

    @Override
    public final void addItem(ButtonCell item) {
        // Each item's data must be a CallSettings, or this cast and the ones in onClick and
        // getItemType throw.
        switch (((CallSettings) item.data).screen) {
            case 1:
                item.icon.setImageResource(R.drawable.ic_call_forwarding);
                break;
            case 2:
                item.icon.setImageResource(R.drawable.ic_call_caller_id);
                break;
            default:
                item.icon.setImageResource(R.drawable.ic_phone);
        }
    }

    @Override
    public final void onClick(ButtonCell item, View v) {
        // Each target is an explicit component in com.android.phone, resolved only when
        // startActivity runs.
        final Intent settings = new Intent(Intent.ACTION_MAIN);
        // The secondary icon always opens the general call settings, whatever screen is.
        if (v == item.secondaryIcon) {
            settings.setClassName("com.android.phone",
                    "com.android.phone.CallFeaturesSetting");
        } else {
            switch (((CallSettings) item.data).screen) {
                case 1:
                    settings.setClassName("com.android.phone",
                            "com.android.phone.GsmUmtsCallForwardOptions");
                    break;
                case 2:
                    settings.setClassName("com.android.phone",
                            "com.android.phone.GsmUmtsAdditionalCallOptions");
                    break;
                default:
                    settings.setClassName("com.android.phone",
                            "com.android.phone.CallFeaturesSetting");
            }
        }
        // If the component is missing or the start fails, the exception is logged and handleFlags
        // is skipped.
        try {
            activity.startActivity(settings);
            handleFlags();
        } catch (Exception e) {
            Log.e("bwx.quicker", "", e);
        }
    }

    @Override
    public final int getItemType(ScreenItem item) {
        final int resId;
        // Same split as the icon, so 0 and unknown values are labelled as general call settings.
        switch (((CallSettings) item.data).screen) {
            case 1:
                resId = R.string.w_call_forwarding;
                break;
            case 2:
                resId = R.string.w_call_additional;
                break;
            default:
                resId = R.string.w_call_settings;
        }
        return resId;
    }

    @Override
    public final void onDestroyItems(Context c) {
    }

    @Override
    public final void onUpdate(ButtonCell item) {
    }
}
