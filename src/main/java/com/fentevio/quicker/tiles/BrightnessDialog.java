/*
 * Slider cell for the brightness dialog that, after the base SliderCell handling, removes dialog 1
 * from the tile's activity on some button clicks and whenever a slider drag ends.
 */
package com.fentevio.quicker.tiles;

import android.view.View;
import android.widget.SeekBar;

import com.fentevio.quicker.cell.SliderCell;
import com.fentevio.quicker.database.Widget;

final class BrightnessDialog extends SliderCell {
    final BrightnessTile tile;

    BrightnessDialog(BrightnessTile brightnessTile, Widget data) {
        super(data);
        tile = brightnessTile;
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        // tile.mode is read after super.onClick has run, so it is the mode as that handling left
        // it.
        if ((v == leftButton) || (v == rightButton)
                || ((v == centerButton) && (tile.mode == 1)))
            tile.activity.removeDialog(1);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        tile.activity.removeDialog(1);
        tile.handleFlags();
    }
}
