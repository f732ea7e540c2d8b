package com.cymebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

	/** Page names drop path, extension, query and fragment; upper case needs a letter and no lower case one. */
	@Test
	public void pageNameAndUpperCase() {
		assertEquals("LOGIN", Util.getUrlPageName("http://h/a/LOGIN.jsp?next=/b/c.html"));
		assertEquals("page", Util.getUrlPageName("http://h/page.html#x/y"));
		assertEquals("", Util.getUrlPageName("http://h/a/"));
		assertEquals("", Util.getUrlPageName(null));
		assertTrue(Util.isUpperCase("PARK_2"));
		assertFalse(Util.isUpperCase("Park"));
		assertFalse(Util.isUpperCase("123"));
		assertFalse(Util.isUpperCase(null));
	}
}
