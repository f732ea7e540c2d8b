/*
 * Saves, edits and removes one SysConf row through a PersistProxy built on the started Main
 * activity, then reads it with SysConfProcessor.getValue on the same activity. The test passes
 * only if both sides reach the same store.
 */
package com.cymebex.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cymebex.service.baseData.SysConfProcessor;
import com.cymebex.service.persistence.impl.PersistProxy;
import com.ralrevik.AppTest;

import org.junit.Test;

public class SysConfTest extends AppTest {

	/** A setting saved, edited and removed reads back as saved, as edited, then null. */
	@Test
	public void saveEditRemove() {
		PersistProxy p = new PersistProxy(main);
		SysConfProcessor conf = new SysConfProcessor();
		SysConf c = new SysConf();
		c.setKey("city");
		c.setValue("苏州");
		c.save(p);
		assertEquals("苏州", conf.getValue("city", main));
		c.setValue("无锡");
		// edit and remove are each expected to report 1 for the single key saved above.
		assertEquals(1, c.edit(p));
		assertEquals("无锡", conf.getValue("city", main));
		assertEquals(1, c.remove(p));
		assertNull(conf.getValue("city", main));
	}
}
