/*
 * Builds a popup that asks for a name. Its list shows a description, an edit text supplied by the
 * caller, and an optional second description, with one or two buttons underneath. initParam has to
 * run before the view is built, because both view callbacks read the parameter. createButtonBar
 * also uses the list manager that afterOnCreateView creates, so it depends on that callback having
 * run first. The last visible button is enabled from the initial name and afterwards by a watcher
 * on the edit text.
 */
package com.soldelin.tw2.ui.screen.village.statue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVEEditText;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.village.rallypoint.TextWatcherPresetNameLength;

import java.util.ArrayList;
import java.util.List;

public class ScreenPopupSaveName extends Screen<ScreenPopupSaveName.ScreenPopupSaveNameParameter> {

    private static final int LAYOUT_ID = R.layout.screen_container_popup_save_name;

    private ScreenPopupSaveNameParameter parameter;
    private GroupListManagerView listManagerView;

    @Override
    public void initParam(ScreenPopupSaveNameParameter param) {
        this.parameter = param;
    }

    @Override
    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    @Override
    protected void afterOnCreateView(View pContainer) {
        this.setScreenTitle(TW2Utilities.getString(this.parameter.screenTitleResourceID));

        // The paper background is applied to the container's first child, not to the container
        // itself.
        TW2Utilities.addScreenPaperBackground(((ViewGroup) pContainer).getChildAt(0), true);

        UIContainerListView listViewContainer = (UIContainerListView) pContainer.findViewById(R.id.statue_screen_popup_container_listview);
        List<ListViewElement> elements = new ArrayList<>();
        elements.add(new LVETextViewMultiLine(this.parameter.popupDescriptionID));
        elements.add(new LVETableSpace());
        elements.add(this.parameter.editText);
        // An id of 0 means there is no second description, so the list has three elements. Any
        // other id adds a spacer and the text, for five elements.
        if (this.parameter.secondDescriptionID != 0) {
            elements.add(new LVETableSpace());
            elements.add(new LVETextViewMultiLine(this.parameter.secondDescriptionID));
        }

        this.listManagerView = new GroupListManagerView(getActivity(), listViewContainer, elements);
    }

    @Override
    protected void createButtonBar(ViewGroup pContainer) {
        View layout = LayoutInflater.from(this.getActivity()).inflate(R.layout.screen_composition_button_bar_two_buttons, pContainer, true);
        UIComponentButton button1 = (UIComponentButton) layout.findViewById(R.id.button1);
        UIComponentButton button2 = (UIComponentButton) layout.findViewById(R.id.button2);

        // The button arrays are read in parallel, and index 0 always goes to button1, so each
        // array needs at least one entry.
        button1.setText(this.parameter.buttonTextID[0]);
        button1.setOnClickListener(this.parameter.onClickListener[0]);
        button1.setButton(this.parameter.buttonType[0]);

        // the confirm button is only enabled while a name is entered
        UIComponentButton buttonToDisable;
        // The number of listeners decides between one and two buttons. With two or more,
        // buttonTextID and buttonType must also hold at least two entries.
        if (this.parameter.onClickListener.length > 1) {
            button2.setText(this.parameter.buttonTextID[1]);
            button2.setOnClickListener(this.parameter.onClickListener[1]);
            button2.setButton(this.parameter.buttonType[1]);
            buttonToDisable = button2;
        } else {
            button2.setVisibility(View.GONE);
            buttonToDisable = button1;
        }
        // name only sets the starting state and is not written into the edit text here. For
        // example, null or "" starts the button disabled, while "abc" starts it enabled. After
        // that, the watcher updates the state as the text changes.
        buttonToDisable.setEnabled(this.parameter.name != null && this.parameter.name.length() > 0);
        this.parameter.editText.setTextWatcher(new TextWatcherPresetNameLength(buttonToDisable));

        this.getControllerScreenButtonBar().showButtonBar();
        // listManagerView is created in afterOnCreateView, so the list can only be refreshed here
        // once that has run.
        this.listManagerView.updateListView();
    }

    /**
     * Holds the inputs for the popup. The outer screen reads these private fields directly, which
     * Java allows for nested classes.
     */
    public static class ScreenPopupSaveNameParameter {

        private int screenTitleResourceID;
        private int popupDescriptionID;
        private int[] buttonTextID;
        private UIComponentButton.ButtonType[] buttonType;
        private View.OnClickListener[] onClickListener;
        private LVEEditText editText;
        private String name;
        private int secondDescriptionID;

        public ScreenPopupSaveNameParameter(int pScreenTitleResourceID, int pPopupDescriptionID, int[] pButtonTextID,
                                            UIComponentButton.ButtonType[] pButtonType, View.OnClickListener[] pOnClickListener, LVEEditText pEditText, String pName) {
            this.screenTitleResourceID = pScreenTitleResourceID;
            this.popupDescriptionID = pPopupDescriptionID;
            this.buttonTextID = pButtonTextID;
            this.buttonType = pButtonType;
            this.onClickListener = pOnClickListener;
            this.editText = pEditText;
            this.name = pName;
            // This constructor has no second description, so it stores 0 and the screen skips that
            // text.
            this.secondDescriptionID = 0;
        }

        /**
         * Same as the first constructor, except that the second description id comes third and a
         * nonzero value makes the screen show it.
         */
        public ScreenPopupSaveNameParameter(int pScreenTitleResourceID, int pPopupDescriptionID, int pSecondPopupDescriptionID, int[] pButtonTextID,
                                            UIComponentButton.ButtonType[] pButtonType, View.OnClickListener[] pOnClickListener, LVEEditText pEditText, String pName) {
            this.screenTitleResourceID = pScreenTitleResourceID;
            this.popupDescriptionID = pPopupDescriptionID;
            this.buttonTextID = pButtonTextID;
            this.buttonType = pButtonType;
            this.onClickListener = pOnClickListener;
            this.editText = pEditText;
            this.name = pName;
            this.secondDescriptionID = pSecondPopupDescriptionID;
        }

    }
}
