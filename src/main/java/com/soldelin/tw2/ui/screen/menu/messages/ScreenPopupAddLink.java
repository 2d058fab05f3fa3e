package com.soldelin.tw2.ui.screen.menu.messages;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVEEditText;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.village.rallypoint.TextWatcherPresetNameLength;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks for a web address and the name it is shown under, and adds it to the message as a link. A
 * link without a name shows its address.
 */
public class ScreenPopupAddLink extends Screen<TableCellMessageLinks.AddLinksToMessageListener> {

	private TableCellMessageLinks.AddLinksToMessageListener listener;
	private LVEEditText nameField;
	private LVEEditText urlField;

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
		nameField = new LVEEditText(R.string.add_link__name_hint, "", true, true);
		urlField = new LVEEditText(R.string.add_link__url_hint, "", true);
		List<ListViewElement> content = new ArrayList<ListViewElement>();
		content.add(nameField);
		content.add(urlField);
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), content);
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
				listener.onAddLinksToMessage(Collections.singletonList(UIComponentMessageLinkElement.MessageAttachmentType.URL),
						Collections.singletonList(name.length() > 0 ? name : url), Collections.singletonList(url));
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.add_link__add));
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
		buttons[1].setButton(UIComponentButton.ButtonType.POSITIVE);
		// Only an address can be added.
		buttons[1].setEnabled(false);
		urlField.setTextWatcher(new TextWatcherPresetNameLength(buttons[1]));
	}
}
