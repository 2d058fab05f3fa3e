/*
 * Shows a popup list with two editable rows, player name and password, and a login button below
 * them. afterOnCreateView builds both cells and hands their rows to GroupListManagerView, and
 * createRow makes each cell copy typed text back into itself so the button handler can read it. On
 * a tap the handler first calls the listener from initParam, then stores the trimmed name as the
 * chosen player, prepares the tracking event and posts the login request on the bus. initParam
 * must have set the listener before any tap, because the handler calls it without a null check.
 */
package com.soldelin.tw2.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLogin;
import com.soldelin.tw2.tracking.TW2Tracking;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellEditText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellEditTextPassword;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Login with player name and password. The name is kept as the player of later logins and
 * reconnects; the listener hears of every attempt.
 */
public class ScreenLoginCredentials extends Screen<View.OnClickListener> {

	private View.OnClickListener onLoginListener;
	/**
	 * Both cells are read only by the login handler, through getText, after createRow has wired
	 * them to follow the typing.
	 */
	private TableCellEditText nameField;
	private TableCellEditText passwordField;

	@Override
	public void initParam(View.OnClickListener param) {
		this.onLoginListener = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_list_view_elements;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.login_screens__title_credentials));
		TW2Utilities.addScreenPaperBackground(((ViewGroup) view).getChildAt(0), true);
		// A guest's generated name is not offered.
		nameField = new TableCellEditText(PreferencesLogin.hasChosenName() ? PreferencesLogin.getPlayer() : "",
				TW2Utilities.getString(R.string.login_screens__name_hint));
		passwordField = new TableCellEditTextPassword("", R.string.login_screens__password_hint);
		List<ListViewElement> content = new ArrayList<ListViewElement>();
		content.add(createRow(nameField));
		content.add(createRow(passwordField));
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), content);
	}

	/**
	 * The cell keeps what is typed, so that its text can be read.
	 */
	private static ListViewElement createRow(final TableCellEditText field) {
		field.setTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writing every change back into the cell makes getText in the login handler
				// return what is on screen; without it the cell would keep its initial text.
				field.setText(s.toString());
			}
		});
		return new LVETableRowCellBased(new TableCell[]{field});
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cell that was never filled may give null, which becomes an empty name;
				// surrounding spaces are dropped, so "  Ann " is stored and sent as "Ann".
				String name = nameField.getText() == null ? "" : nameField.getText().trim();
				// The listener hears of the attempt before the name is stored and the request
				// posted.
				onLoginListener.onClick(v);
				PreferencesLogin.setPlayer(name);
				// Marking the name as chosen makes afterOnCreateView prefill the name field with
				// it the next time this screen opens.
				PreferencesLogin.setHasChosenName(true);
				TW2Tracking.prepareLoginEvent();
				// Only the name is trimmed; the password is sent exactly as typed.
				Otto.getBus().post(new RequestActionAuthenticationLogin(name, passwordField.getText(), null));
			}
		}, TW2Utilities.getString(R.string.login_screens__login)).setButton(UIComponentButton.ButtonType.POSITIVE);
	}
}
