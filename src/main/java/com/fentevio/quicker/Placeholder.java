/*
 * Declares an empty final class with no fields or methods.
 */
package com.fentevio.quicker;

public final class Placeholder {

}
