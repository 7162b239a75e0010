/*
 * Gathers three custom attribute resource ids into one array in a fixed order.
 */
package com.fentevio.quicker;

public final class Attrs {

	public final static int[] attrIds = new int[] {
		R.attr.quicker_minSize,
		R.attr.quicker_maxSize,
		R.attr.quicker_resizeSteps
	};

}
