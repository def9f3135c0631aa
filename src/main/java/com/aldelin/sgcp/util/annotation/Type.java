/*
 * Runtime-retained annotation whose single element holds an array of type strings.
 */
package com.aldelin.sgcp.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Type {

	public String[] type();
}
