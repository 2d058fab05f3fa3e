/*
 * A popup that adds one attachment to a message through the AddLinksToMessageListener it is given.
 * Add takes the typed address and shows it under the typed name or, when that is blank, under the
 * address itself. The three search buttons post an autocomplete request for players, villages or
 * tribes. The matching apply method turns the answer into names and ids and redraws the list
 * through showFound, where each found name has a button that hands its type, name and id to the
 * listener. Either way, the popup closes after one attachment is handed over.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelAutocompleteVillageInfo;
import com.soldelin.tw2.model.ModelBasicTribeInfo;
import com.soldelin.tw2.model.ModelPairIdName;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteCharacterNames;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteTribeNames;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteVillageNames;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterAutocomplete;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeAutocomplete;
import com.soldelin.tw2.network.requests.RequestSnapshotVillageAutocomplete;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVEEditText;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTextWithButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.village.rallypoint.TextWatcherPresetNameLength;
import com.soldelin.tw2.ui.screen.menu.messages.UIComponentMessageLinkElement.MessageAttachmentType;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks for a web address and the name it is shown under, and adds it to the message as a link. A
 * link without a name shows its address. A player, a village or a tribe found by the start of its
 * name is added as a link of its type when it is picked.
 */
@Otto.UIThread
public class ScreenPopupAddLink extends Screen<TableCellMessageLinks.AddLinksToMessageListener> {

	/**
	 * The most names asked for in one autocomplete request.
	 */
	private static final int SEARCH_RESULT_COUNT = 10;

	private TableCellMessageLinks.AddLinksToMessageListener listener;
	private LVEEditText nameField;
	private LVEEditText urlField;
	private LVEEditText searchField;
	/**
	 * The list manager shows this list, and showFound rebuilds it in place, so the same list
	 * object must be kept.
	 */
	private final List<ListViewElement> content = new ArrayList<ListViewElement>();
	private GroupListManagerView listManager;

	@Override
	public void initParam(TableCellMessageLinks.AddLinksToMessageListener param) {
		this.listener = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_list_view_elements;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.add_link__title));
		TW2Utilities.addScreenPaperBackground(((ViewGroup) view).getChildAt(0), true);
		// The fields are created before showFound, which puts them at the top of content.
		nameField = new LVEEditText(R.string.add_link__name_hint, "", true, true);
		urlField = new LVEEditText(R.string.add_link__url_hint, "", true);
		searchField = new LVEEditText(R.string.add_link__search_hint, "", true);
		// Draws the fields and search buttons with no results yet. listManager is still null at
		// this point, which showFound checks for.
		showFound(null, Collections.<String>emptyList(), Collections.<String>emptyList());
		// Created after content is filled, so the list starts out with the fields and searches.
		listManager = new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), content);
	}

	private TableCell createSearch(int text, final MessageAttachmentType type) {
		TableCellTextWithButton search = new TableCellTextWithButton();
		search.setButtonType(UIComponentButton.ButtonType.NORMAL);
		search.setText(TW2Utilities.getString(text));
		search.setButtonIcon(R.drawable.icon_jump);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leading and trailing spaces are dropped, and a blank search sends nothing.
				String text = searchField.getText() == null ? "" : searchField.getText().trim();
				if (text.length() == 0) {
					return;
				}
				// Any type other than PLAYER and VILLAGE searches tribes.
				if (type == MessageAttachmentType.PLAYER) {
					Otto.getBus().post(new RequestSnapshotCharacterAutocomplete(text, SEARCH_RESULT_COUNT));
				} else if (type == MessageAttachmentType.VILLAGE) {
					Otto.getBus().post(new RequestSnapshotVillageAutocomplete(text, SEARCH_RESULT_COUNT));
				} else {
					Otto.getBus().post(new RequestSnapshotTribeAutocomplete(text, SEARCH_RESULT_COUNT));
				}
			}
		});
		return search;
	}

	/** Shows the fields, the searches and the found names, each with the id that its link takes. */
	private void showFound(final MessageAttachmentType type, List<String> names, List<String> ids) {
		// Rebuilt from scratch on each result, so earlier results disappear, while the same field
		// elements are added back with their text.
		content.clear();
		content.add(nameField);
		content.add(urlField);
		content.add(searchField);
		content.add(new LVETableRowCellBased(new TableCell[]{createSearch(R.string.add_contacts__search, MessageAttachmentType.PLAYER),
				createSearch(R.string.add_link__search_villages, MessageAttachmentType.VILLAGE),
				createSearch(R.string.add_link__search_tribes, MessageAttachmentType.TRIBE)}));
		for (int i = 0; i < names.size(); i++) {
			final String name = names.get(i);
			final String id = ids.get(i);
			TableCellTextWithButton cell = new TableCellTextWithButton();
			cell.setButtonType(UIComponentButton.ButtonType.NORMAL);
			cell.setText(name);
			cell.setButtonIcon(R.drawable.icon_add_contact);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A found entry is added with its search type, its shown name and its id as
					// text.
					listener.onAddLinksToMessage(Collections.singletonList(type), Collections.singletonList(name), Collections.singletonList(id));
					Otto.getBus().post(new EventCloseScreen());
				}
			});
			content.add(new LVETableRowCellBased(new TableCell[]{cell}));
		}
		if (listManager != null) {
			listManager.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void apply(MessageSnapshotAutocompleteCharacterNames message) {
		List<String> names = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		for (ModelPairIdName character : message.getModel().result) {
			names.add(character.name);
			ids.add(String.valueOf(character.id));
		}
		showFound(MessageAttachmentType.PLAYER, names, ids);
	}

	@Subscribe
	public void apply(MessageSnapshotAutocompleteVillageNames message) {
		List<String> names = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		for (ModelAutocompleteVillageInfo village : message.getModel().result) {
			// A village is shown by name with its coordinates; for example, a village Foo at 500,
			// 501 reads Foo (500|501).
			names.add(village.name + " (" + village.x + "|" + village.y + ")");
			ids.add(String.valueOf(village.id));
		}
		showFound(MessageAttachmentType.VILLAGE, names, ids);
	}

	@Subscribe
	public void apply(MessageSnapshotAutocompleteTribeNames message) {
		List<String> names = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		for (ModelBasicTribeInfo tribe : message.getModel().result) {
			names.add(tribe.name);
			// Tribes use tribe_id as their link id.
			ids.add(String.valueOf(tribe.tribe_id));
		}
		showFound(MessageAttachmentType.TRIBE, names, ids);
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
				String url = urlField.getText().trim();
				String name = nameField.getText().trim();
				// A blank name after trimming falls back to the address, so an empty name with the
				// address abc is shown as abc.
				listener.onAddLinksToMessage(Collections.singletonList(UIComponentMessageLinkElement.MessageAttachmentType.URL),
						Collections.singletonList(name.length() > 0 ? name : url), Collections.singletonList(url));
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.add_link__add));
		// buttons[0] is Cancel and buttons[1] is Add, in the order they were passed.
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
		buttons[1].setButton(UIComponentButton.ButtonType.POSITIVE);
		// Add takes the typed address; a found name is added by its own button.
		buttons[1].setEnabled(false);
		// The address field's watcher decides when Add is enabled. This needs urlField, which
		// afterOnCreateView creates.
		urlField.setTextWatcher(new TextWatcherPresetNameLength(buttons[1]));
	}
}
