/*
 * Removes dialog 1 from the tile's activity when the brightness dialog is cancelled, so the next
 * showDialog(1) must create it again.
 */
package com.fentevio.quicker.tiles;

import android.content.DialogInterface;

final class BrightnessDismissListener implements DialogInterface.OnCancelListener {
    final BrightnessTile tile;

    BrightnessDismissListener(BrightnessTile brightnessTile) {
        tile = brightnessTile;
    }

    public final void onCancel(DialogInterface dialog) {
        tile.activity.removeDialog(1);
    }

}
