package com.soldelin.tw2.ui.screen.menu.messages;

import java.util.List;

/**
 * The contacts a contacts popup starts with; the popup hands the changed list to
 * notifyContactsChanged. A read-only list can only be looked at.
 */
public abstract class AddContactsParameter {

	public final List<ScreenPopupMessageAddContacts.Contact> contacts;
	public final boolean readOnly;

	public AddContactsParameter(List<ScreenPopupMessageAddContacts.Contact> contacts, boolean readOnly) {
		this.contacts = contacts;
		this.readOnly = readOnly;
	}

	public abstract void notifyContactsChanged(List<ScreenPopupMessageAddContacts.Contact> contacts);
}
