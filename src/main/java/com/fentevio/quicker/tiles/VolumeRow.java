package com.fentevio.quicker.tiles;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Associates a view with a stream and range
 */
final class VolumeRow {
    /**
     * streamIndex is a position in STREAM_ORDER. maxVolume is the slider maximum.
     */
    int streamIndex;
    int maxVolume;
    TextView valueView;
    SeekBar slider;
}
