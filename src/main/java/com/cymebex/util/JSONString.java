/*
 * Contract for objects that render themselves as JSON text.
 */
package com.cymebex.util;

public interface JSONString {
	public String toJSONString();
}
