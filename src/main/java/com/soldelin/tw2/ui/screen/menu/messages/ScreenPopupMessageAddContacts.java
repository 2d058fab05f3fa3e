/*
 * A popup that edits a list of contacts. It copies the parameter's contacts and shows each one,
 * with a delete button unless the parameter is read-only. When the list is not read-only, it also
 * shows a search field whose button asks for character names by their start, and lists found
 * characters not yet chosen with an add button. Every change rebuilds the whole list through
 * updateContent. OK hands a copy of the edited list to notifyContactsChanged and closes; Cancel
 * closes without telling the parameter.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelPairIdName;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteCharacterNames;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterAutocomplete;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVEEditText;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTextWithButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the receivers of a message: the chosen contacts can be removed, and characters found by
 * the start of their name can be added. The changed list goes to the parameter when the popup is
 * confirmed.
 */
@Otto.UIThread
public class ScreenPopupMessageAddContacts extends Screen<AddContactsParameter> {

	private static final int SEARCH_RESULT_COUNT = 10;

	private AddContactsParameter parameter;
	/**
	 * The chosen contacts are a copy, so edits stay here until OK is pressed.
	 */
	private final List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Holds the last search answer, kept so that each rebuild can show it again, minus the
	 * contacts already chosen.
	 */
	private final List<Contact> found = new ArrayList<Contact>();
	private final List<ListViewElement> content = new ArrayList<ListViewElement>();
	private LVEEditText searchField;
	private GroupListManagerView listManager;

	@Override
	public void initParam(AddContactsParameter param) {
		this.parameter = param;
		// initParam must run before the view is built, since updateContent reads
		// parameter.readOnly.
		contacts.addAll(param.contacts);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_list_view_elements;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.add_contacts__title));
		TW2Utilities.addScreenPaperBackground(((ViewGroup) view).getChildAt(0), true);
		searchField = new LVEEditText(R.string.add_contacts__search_hint, "", true);
		listManager = new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), content);
		updateContent();
	}

	private void updateContent() {
		content.clear();
		for (final Contact contact : contacts) {
			content.add(createRow(contact, R.drawable.icon_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal goes by Contact.equals, so it drops the contact with the same id and
					// type.
					contacts.remove(contact);
					updateContent();
				}
			}));
		}
		// A read-only list gets neither the search field nor found names, and createRow hides the
		// row buttons.
		if (!parameter.readOnly) {
			content.add(searchField);
			TableCellTextWithButton search = new TableCellTextWithButton();
			search.setButtonType(UIComponentButton.ButtonType.NORMAL);
			search.setText(TW2Utilities.getString(R.string.add_contacts__search));
			search.setButtonIcon(R.drawable.icon_jump);
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = searchField.getText() == null ? "" : searchField.getText().trim();
					if (text.length() > 0) {
						Otto.getBus().post(new RequestSnapshotCharacterAutocomplete(text, SEARCH_RESULT_COUNT));
					}
				}
			});
			content.add(new LVETableRowCellBased(new TableCell[]{search}));
			for (final Contact contact : found) {
				// Characters already chosen are left out; for example, if id 7 is a contact, a
				// found id 7 of the same type gets no row.
				if (contacts.contains(contact)) {
					continue;
				}
				content.add(createRow(contact, R.drawable.icon_add_contact, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contacts.add(contact);
						updateContent();
					}
				}));
			}
		}
		listManager.notifyDataSetChanged();
	}

	private ListViewElement createRow(Contact contact, int buttonIcon, View.OnClickListener listener) {
		TableCellTextWithButton cell = new TableCellTextWithButton();
		cell.setButtonType(UIComponentButton.ButtonType.NORMAL);
		cell.setText(contact.name);
		cell.setButtonIcon(buttonIcon);
		// In a read-only popup the rows still show, only without their button.
		cell.setButtonVisible(!parameter.readOnly);
		cell.setOnClickListener(listener);
		return new LVETableRowCellBased(new TableCell[]{cell});
	}

	@Subscribe
	public void apply(MessageSnapshotAutocompleteCharacterNames message) {
		found.clear();
		// A missing result list just clears the found names.
		if (message.getModel().result != null) {
			for (ModelPairIdName character : message.getModel().result) {
				found.add(new Contact(character.id, character.name, GameEntityTypes.FriendListEntryType.character));
			}
		}
		// Before the view exists, listManager is not created. The found names wait and are shown
		// when afterOnCreateView calls updateContent.
		if (getView() != null) {
			updateContent();
		}
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		UIComponentButton[] buttons = getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parameter.notifyContactsChanged(new ArrayList<Contact>(contacts));
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__ok));
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
		buttons[1].setButton(UIComponentButton.ButtonType.POSITIVE);
		// In a read-only popup OK is disabled, so only Cancel can be pressed.
		buttons[1].setEnabled(!parameter.readOnly);
	}

	/**
	 * A receiver of a message; two contacts are the same when type and id are.
	 */
	public static class Contact {
		public final int id;
		public final String name;
		public final GameEntityTypes.FriendListEntryType type;

		public Contact(int id, String name, GameEntityTypes.FriendListEntryType type) {
			this.id = id;
			this.name = name;
			this.type = type;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Contact && ((Contact) o).id == id && ((Contact) o).type == type;
		}

		@Override
		public int hashCode() {
			// Uses only id and type, like equals, so equal contacts share a hash; for example, id
			// 3 with no type gives 93.
			return 31 * id + (type == null ? 0 : type.hashCode());
		}
	}
}
