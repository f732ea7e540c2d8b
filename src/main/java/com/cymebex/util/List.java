/*
 * Singly linked list of objects with head and tail pointers plus a cursor node. Appending, front
 * or back removal, indexOf and the first/last getters move the cursor, and getNext walks forward
 * from it, so a traversal starts with firstElement and then calls getNext until null.
 */
package com.cymebex.util;

import java.util.Vector;

public class List<E> {
	private int elementCount = 0; 
	private ListNode currNode = null;
	private ListNode lastNode = null;
	private ListNode firstNode = null;

	/**
	 * Leaves the cursor unchanged; on an empty list it stays null, so getNext returns null until
	 * firstElement is called.
	 */
	public void insertAtFront(Object insertItem) {
		if (firstNode == null) {
			firstNode = lastNode = new ListNode(insertItem);
		} else {
			firstNode = new ListNode(insertItem, firstNode);
		}
		elementCount++;
	}
	
	/**
	 * Points the cursor at the new tail, so a following getNext returns null.
	 */
	public void addElement(Object insertItem) {
		if (firstNode == null) {
			firstNode = lastNode = currNode = new ListNode(insertItem);
		} else {
			lastNode = lastNode.next = currNode = new ListNode(insertItem);
		}
		elementCount++;
	}
	
	public Object delFromFront() {
		Object removeItem = null;
		if (firstNode != null) {
			removeItem = firstNode.data;
			if (firstNode.equals(lastNode)) {
				firstNode = lastNode = null;
			} else {
				firstNode = firstNode.next;
			}
			elementCount--;
			currNode = firstNode;
		}
		return removeItem;
	}
	
	public Object delFromBack() {
		Object removeItem = null;
		if (firstNode != null) {
			removeItem = lastNode.data;
			if (firstNode.equals(lastNode)) {
				firstNode = lastNode = currNode = null;
			} else {
				// With no back links, the tail's predecessor is found by walking from the head, so
				// this costs time linear in the length.
				ListNode movePoObject = firstNode;
				while (movePoObject.next != lastNode) {
					movePoObject = movePoObject.next;
				}
				lastNode = movePoObject;
				movePoObject.next = null;
				currNode = lastNode;
			}
			elementCount--;
		}
		return removeItem;
	}

	public boolean isEmpty() {
		return firstNode == null;
	}
	
	public void removeAllElements() {
		while (firstNode != null) {
			delFromFront();
		}
		elementCount = 0; 
	}
	
	/**
	 * 获取最后一个元素 
	 */
	public Object lastElement() {
		if (lastNode == null) {
			return null;
		}
		currNode = lastNode;
		return currNode.data;
	}
	
	/**
	 * 获取第一个元素 
	 */
	public Object firstElement() {
		if (firstNode == null) {
			return null;
		}
		currNode = firstNode;
		return currNode.data;
	}
	
	/**
	 * 通过遍历操作获取下一个元素 
	 */
	public Object getNext() {
		Object obj = null;
		if (firstNode != null) {
			// Returns null both at the end and when no cursor is set, so a stored null looks like
			// the end.
			if (currNode != null && currNode.next != null) {
				currNode = currNode.next;
				obj = currNode.data;
			}
		}
		return obj;
	}
	
	/**
	 * 特征值移除 
	 */
	public boolean removeElement(Object obj) {
		boolean ret = false;
		if (firstNode == null) {
			return false;
		}
		
		// Remembers the cursor so a failed search leaves it where it was; the argument must be
		// non-null because equals is called on it.
		ListNode tmpListNode = currNode;
		ListNode pNode = firstNode;
		if (obj.equals(pNode.data)) {
			if (firstNode.equals(lastNode)) {
				firstNode = lastNode = null;
			} else {
				firstNode = firstNode.next;
			}
			currNode = firstNode;
			ret = true;
		} else {
			while (pNode != null && pNode.next != null) {
				if (obj.equals(pNode.next.data)) {
					pNode.next = pNode.next.next;
					// 移除的是尾结点时更新尾指针
					if (pNode.next == null) {
						lastNode = pNode;
					}
					ret = true;
					break;
				}
				pNode = pNode.next;
			}
			
			if (ret) {
				currNode = pNode;
			} else {
				currNode = tmpListNode;
			}
		}
		
		if (ret) {
			elementCount--;
		}
		
		return ret;
	}
	
	/**
	 * 顺序查找。元素必须实现equals
	 */
	public int indexOf(Object data) {
		int index = -1;
		if (firstNode == null) {
			return index;
		}
		
		currNode = firstNode;
		while (currNode != null) {
			index++;
			// Stored elements must be non-null here. For [a, b, c] and c the index runs 0, 1, 2
			// and 2 is returned; a miss leaves the cursor null and returns -1.
			if (currNode.data.equals(data)) {
				break;
			}
			currNode = currNode.next;
		}
		
		return (currNode == null) ? -1 : index;
	}
	
	/**
	 * 指定位置处进行插入操作 
	 */
	public void insert(Object data, int index) {
		ListNode tmp = firstNode;
		int k = 0;
		// Walks to the node before the target. With two elements, index 2 stops on the second node
		// and appends; index 3 runs past the end and the insert is dropped. On an empty list any
		// index inserts at the head.
		while (tmp != null && k < index - 1) {
			tmp = tmp.next;
			k++;
		}
		
		if ((tmp == null) && (firstNode != null)) {
			return ;
		}
		
		ListNode newNode = new ListNode(data);
		if (firstNode == null || index == 0) {
			newNode.next = firstNode;
			if(firstNode == null) {
				lastNode = newNode;
			}
			firstNode = newNode;
		} else {
			newNode.next = tmp.next;
			if(tmp.next == null) {
				lastNode = newNode;
			}
			tmp.next = newNode;
		}
		elementCount++;
	}
	
	public Vector<Object> toVector() {
		Vector<Object> items = new Vector<Object>(5, 5);
		ListNode temp = firstNode;
		while (temp != null) {
			items.add(temp.data);
			temp = temp.next;
		}
		return items;
	}

	class ListNode {
		ListNode next;
		Object data;

		ListNode(Object o) {
			this(o, null);
		}

		ListNode(Object o, ListNode nextNode) {
			data = o;
			next = nextNode;
		}
	}
}
