/*
 * Chooses and creates a record object for an integer type code.
 */
package com.fentevio.data;

public interface EntityFactory {
	Object create(int type);
}
