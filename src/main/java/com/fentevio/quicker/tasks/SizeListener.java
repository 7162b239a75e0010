/*
 * Receives the final cache-size results; totalSize is 0 when the data partition size could not be
 * read.
 */
package com.fentevio.quicker.tasks;

import java.util.ArrayList;

public interface SizeListener {
   void onSizesReady(ArrayList packageSizes, long totalCacheSize, long totalSize);
}
