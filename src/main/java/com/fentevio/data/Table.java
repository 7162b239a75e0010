/*
 * Runtime-visible class annotation naming a record's table and the columns its queries read.
 */
package com.fentevio.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {
	String name();

	String[] columns();
}
