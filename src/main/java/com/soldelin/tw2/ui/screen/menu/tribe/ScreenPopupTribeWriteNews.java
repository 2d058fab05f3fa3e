/*
 * Shows a popup where the player types a subject and a message for tribe news, and publishes them
 * through the event bus. afterOnCreateView builds two table sections, each with a headline and one
 * message box, and attaches text watchers that record whether each box is non-empty.
 * createButtonBar adds cancel and publish buttons. The publish button starts disabled, and the
 * watchers enable it only while both flags are true. Publishing posts a news-create request with
 * both texts and then closes the popup.
 */
package com.soldelin.tw2.ui.screen.menu.tribe;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.network.requests.RequestActionTribeNewsCreate;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellMessageBox;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

@Otto.UIThread
public class ScreenPopupTribeWriteNews extends Screen
{
	private static final int LAYOUT_ID = R.layout.screen_container_popup_list_view_elements;

	private GroupListManagerView listManager;

	private UIComponentButton buttonPublish;

	private TableCellMessageBox editTextMessage;

	private TableCellMessageBox editTextSubject;

	/**
	 * hasSubjectText and hasMessageText are changed only by the text watchers, and together they
	 * decide whether publishing is allowed.
	 */
	boolean hasSubjectText = false;

	boolean hasMessageText = false;

	@Override
	protected int getLayoutId()
	{
		return LAYOUT_ID;
	}

	@Override
	protected void afterOnCreateView(View view)
	{
		setScreenTitle(TW2Utilities.getString(R.string.screen_tribe_news__write_news));

		final ViewGroup viewGroup = (ViewGroup) view;
		// The first child of the inflated root is treated as the content area and gets the paper
		// background.
		final View content = viewGroup.getChildAt(0);

		TW2Utilities.addScreenPaperBackground(content, true);

		final UIContainerListView listView = (UIContainerListView) findViewById(R.id.group_list_manager_view);

		final TableManager tableManagerSubject = new TableManager(new LVETableHeadline(R.string.modal_write_news__subject));
		final TableManager tableManagerMessage = new TableManager(new LVETableHeadline(R.string.modal_write_news__message));

		// Each box is wrapped in a one-cell row and added to its own table manager, so subject and
		// message appear as separate headed sections.
		this.editTextSubject = new TableCellMessageBox("", 1);
		final LVETableRowCellBased tableRowSubject = new LVETableRowCellBased(new TableCell[]{this.editTextSubject});

		tableManagerSubject.add(tableRowSubject);
		this.editTextSubject.setTextWatcher(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3)
			{
			}

			@Override
			public void onTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3)
			{
				ScreenPopupTribeWriteNews.this.hasSubjectText = charSequence.length() > 0;
				// For example, a subject of "Hi" with an empty message sets hasSubjectText to true
				// while hasMessageText stays false, so the button stays disabled. The watchers
				// rely on createButtonBar having set buttonPublish before any text change arrives.
				ScreenPopupTribeWriteNews.this.buttonPublish.setEnabled(ScreenPopupTribeWriteNews.this.hasMessageText && ScreenPopupTribeWriteNews.this.hasSubjectText);
			}

			@Override
			public void afterTextChanged(final Editable editable)
			{
			}
		});

		this.editTextMessage = new TableCellMessageBox("");
		final LVETableRowCellBased tableRowMessage = new LVETableRowCellBased(new TableCell[]{this.editTextMessage});

		tableManagerMessage.add(tableRowMessage);
		this.editTextMessage.setTextWatcher(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3)
			{
			}

			@Override
			public void onTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3)
			{
				ScreenPopupTribeWriteNews.this.hasMessageText = charSequence.length() > 0;
				ScreenPopupTribeWriteNews.this.buttonPublish.setEnabled(ScreenPopupTribeWriteNews.this.hasMessageText && ScreenPopupTribeWriteNews.this.hasSubjectText);
			}

			@Override
			public void afterTextChanged(final Editable editable)
			{
			}
		});

		// The element lists of the two managers are handed over in order, with the subject section
		// first.
		this.listManager = new GroupListManagerView(this.getActivity(),
		                                            listView,
		                                            tableManagerSubject.getElements(),
		                                            tableManagerMessage.getElements());
	}

	@Override
	public int getScreenWidth(final FragmentScreenContainer.DialogType dialogType, final Resources resources)
	{
		// The popup width comes from a fixed dimension resource, whatever the dialog type.
		return resources.getDimensionPixelSize(R.dimen.screen_container_width_popup_icon_generator);
	}

	@Override
	protected void createButtonBar(final ViewGroup buttonBarContainer)
	{
		final View.OnClickListener buttonAbortCLickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				Otto.getBus().post(new EventCloseScreen());
			}
		};
		final View.OnClickListener buttonPublishClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// Each text is sent with a single space appended. The request is posted on the bus
				// first, and the close event follows it.
				final RequestActionTribeNewsCreate createNewsRequest = new RequestActionTribeNewsCreate(ScreenPopupTribeWriteNews.this.editTextSubject.getMessage() + " ",
				                                                                                        ScreenPopupTribeWriteNews.this.editTextMessage.getMessage() + " ");

				Otto.getBus().post(createNewsRequest);
				Otto.getBus().post(new EventCloseScreen());
			}
		};

		final UIComponentButton[] buttons = this.getControllerScreenButtonBar().injectStandardButtons(buttonAbortCLickListener,
		                                                                                              TW2Utilities.getString(R.string.modal_write_news__cancel),
		                                                                                              buttonPublishClickListener,
		                                                                                              TW2Utilities.getString(R.string.modal_write_news__submit));

		// Index 0 is treated as the cancel button and index 1 as publish, matching the order in
		// which the listeners are passed to injectStandardButtons.
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
		this.buttonPublish = buttons[1];
		// The button stays disabled until both boxes hold text, because the boxes start empty and
		// the watchers fire only on changes.
		this.buttonPublish.setEnabled(false);
	}
}
