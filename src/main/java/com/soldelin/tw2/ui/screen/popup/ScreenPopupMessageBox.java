/*
 * Shows an editable text box in a popup and passes its text to a listener. initParam stores the
 * parameter. afterOnCreateView builds a one-row table holding the box and the optional title.
 * createButtonBar wires a cancel button and a submit button. The submit button reads the box at
 * click time.
 */
package com.soldelin.tw2.ui.screen.popup;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellMessageBox;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * Popup with a text box filled with a template, which the user edits and submits. The listener gets
 * the text of the box.
 */
public class ScreenPopupMessageBox extends Screen<ScreenPopupMessageBox.OpenScreenParameter> {

	private OpenScreenParameter param;
	private TableCellMessageBox messageBox;

	@Override
	public void initParam(OpenScreenParameter param) {
		this.param = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_list_view_elements;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(param.headline);
		// The background goes on the first child of the root, so the root must be a ViewGroup.
		TW2Utilities.addScreenPaperBackground(((ViewGroup) view).getChildAt(0), true);

		// Without a title the box is a table of its own with no headline.
		TableManager tableManager = param.title == null ? new TableManager(false) : new TableManager(new LVETableHeadline(param.title));
		messageBox = new TableCellMessageBox("");
		// Set through setText, so that an unedited template is what gets submitted.
		messageBox.setText(param.template == null ? "" : param.template);
		tableManager.add(new LVETableRowCellBased(new TableCell[]{messageBox}));
		// The list manager is not kept, as the table is built once and never refreshed.
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), tableManager.getElements());
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		// Cancel only closes the popup. Submit passes the box's current text to the listener and
		// does not close the popup, so the listener must close it where it should.
		UIComponentButton[] buttons = getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(param.cancelTextId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				param.listener.onConfirmButtonClick(messageBox.getMessage());
			}
		}, TW2Utilities.getString(param.submitTextId));
		// Only the cancel button is given a type; the submit button keeps the default look.
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
	}

	public static class OpenScreenParameter {
		private final String headline;
		private final String title;
		private final String template;
		/**
		 * These text ids go straight to getString with no fallback, so they must be valid string
		 * resources.
		 */
		private final int cancelTextId;
		private final int submitTextId;
		private final OnConfirmationClickListener listener;

		public OpenScreenParameter(String headline, String title, String template, int cancelTextId, int submitTextId,
				OnConfirmationClickListener listener) {
			this.headline = headline;
			this.title = title;
			this.template = template;
			this.cancelTextId = cancelTextId;
			this.submitTextId = submitTextId;
			this.listener = listener;
		}
	}

	public interface OnConfirmationClickListener {
		void onConfirmButtonClick(String message);
	}
}
