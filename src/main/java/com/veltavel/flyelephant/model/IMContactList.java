/*
 * Wraps the contact list, reusing the Contact type shared across the model package.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * 联系人列表
 */
public class IMContactList {
	public LinkedList<Contact> clientItems;
}
