package com.cymebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ListTest {

	/** Adds, inserts, removes at head, middle and tail, finds, and walks with the cursor. */
	@Test
	public void addInsertRemoveFindWalk() {
		List<String> l = new List<>();
		l.addElement("b");
		l.addElement("d");
		l.insertAtFront("a");
		l.insert("c", 2);
		l.insert("e", 4);
		l.insert("x", 9);
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), l.toVector());
		assertEquals(2, l.indexOf("c"));
		assertEquals("d", l.getNext());
		assertEquals(-1, l.indexOf("z"));
		assertNull(l.getNext());
		assertTrue(l.removeElement("a"));
		assertTrue(l.removeElement("c"));
		assertTrue(l.removeElement("e"));
		assertFalse(l.removeElement("z"));
		assertEquals("d", l.lastElement());
		l.addElement("f");
		assertEquals(Arrays.asList("b", "d", "f"), l.toVector());
		assertEquals("f", l.delFromBack());
		assertEquals("d", l.lastElement());
		assertEquals("b", l.firstElement());
		assertEquals("d", l.getNext());
		assertNull(l.getNext());
	}

	/** The cursor of a list whose first element came by insertAtFront or insert has no next. */
	@Test
	public void cursorOfAListStartedAtTheFront() {
		List<String> l = new List<>();
		l.insertAtFront("a");
		assertNull(l.getNext());
		l = new List<>();
		l.insert("a", 0);
		assertNull(l.getNext());
	}
}
