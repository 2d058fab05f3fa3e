/*
 * Popup for entering a new name. It shows an attention image, then a description line, an edit
 * field prefilled with the old name and an info line, with cancel and confirm buttons in a
 * two-button bar. The confirm button starts disabled; a text watcher enables it only while the
 * trimmed input is 3 to 42 characters long, and pressing it hands the field text to the caller's
 * listener. Cancel posts a close-screen event on the Otto bus. The view and button-bar code read
 * every text, the old name and the listener from the stored OpenScreenParameter, so initParam must
 * have stored it before they run.
 */
package com.soldelin.tw2.ui.screen.menu.village;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVEEditText;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

import java.util.ArrayList;
import java.util.List;

public class ScreenPopupRename extends Screen<ScreenPopupRename.OpenScreenParameter> {
    private OpenScreenParameter param;
    private LVEEditText editText;
    private UIComponentButton buttonSetName;

    @Override
    public void initParam(OpenScreenParameter param) {
        this.param = param;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_container_popup_info;
    }

    @Override
    protected void afterOnCreateView(View root) {
        // The paper background goes on the root's first child rather than on the root itself.
        TW2Utilities.addScreenPaperBackground(((ViewGroup)root).getChildAt(0), true);

        UIComponentPortraitImage imageView = (UIComponentPortraitImage) findViewById(R.id.image);
        ViewGroup imageContainer = (ViewGroup) findViewById(R.id.image_container);
        // Only on phones is the gap between the image and the info widened, using a phone-specific
        // dimension resource.
        if (TW2Utilities.isPhone()) {
            ((ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams()).rightMargin = root.getContext().getResources().getDimensionPixelSize(R.dimen.screen_popup_info_space_between_image_and_info_phone);
        }

        imageView.setImageResource(R.drawable.img_attention);
        ((TextView) findViewById(R.id.note)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.description)).setVisibility(View.GONE);
        // The layout's own note and description views are hidden above; the description and info
        // texts appear as list rows built by createContent instead.
        UIContainerListView listView = (UIContainerListView) root.findViewById(R.id.listview);
        new GroupListManagerView(getActivity(), listView, createContent());
    }

    private List<ListViewElement> createContent() {
        List<ListViewElement> returnList = new ArrayList<>();

        // The field starts out holding the old name as a String.
        editText = new LVEEditText(-1, param.oldName.toString(), false);

        //Send only activated for correct input.
        editText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so the confirm button always reflects the field's
                // current text.
                buttonSetName.setEnabled(isCorrectInput());
            }
        });

        // List order on screen is description, edit field, info line.
        returnList.add(new LVETextViewSingleLine(param.descriptionTextId));
        returnList.add(editText);
        returnList.add(new LVETextViewSingleLine(param.infoTextId));

        // The screen title is set here as part of building the content.
        setScreenTitle(param.screenTitle.toString());
        return returnList;
    }

    private boolean isCorrectInput() {
        // Surrounding spaces don't count and both bounds are inclusive: "  ab  " trims to 2 and is
        // rejected, while " abc " trims to 3 and is accepted.
        int nameLength = editText.getText().trim().length();
        return nameLength >= 3 && nameLength <= 42;
    }


    //LAYOUT
    @Override
    protected void createButtonBar(ViewGroup buttonBarContainer) {
        View buttonBar = LayoutInflater.from(getActivity()).inflate(R.layout.screen_composition_button_bar_two_buttons, buttonBarContainer, false);
        buttonBarContainer.addView(buttonBar);

        buttonSetName = (UIComponentButton) buttonBar.findViewById(R.id.button2);
        // Stays disabled until the text watcher finds valid input.
        buttonSetName.setEnabled(false);
        buttonSetName.setText(param.btnOkTextId);
        buttonSetName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the untrimmed field text; this handler posts no close event
                // itself, so closing after confirm is left to the listener.
                param.onClickListener.onClickConfirm(editText.getText());
            }
        });

        UIComponentButton buttonCancel = (UIComponentButton) buttonBar.findViewById(R.id.button1);
        buttonCancel.setButton(UIComponentButton.ButtonType.NEGATIVE);
        buttonCancel.setText(param.btnCancelTextId);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never calls the listener; it only asks for the screen to close.
                Otto.getBus().post(new EventCloseScreen());
            }
        });

        // Shown only after both buttons have their text and click handlers.
        getControllerScreenButtonBar().showButtonBar();
    }


    /**
     * Holds the popup's texts, old name and confirm callback; the two button text IDs are final
     * and private, while the other fields are public and can be reassigned.
     */
    public static class OpenScreenParameter {
        public CharSequence oldName;
        public CharSequence screenTitle;
        public int descriptionTextId;
        public int infoTextId;
        public OnClickConfirmListener onClickListener;
        private final int btnCancelTextId;
        private final int btnOkTextId;

        public OpenScreenParameter(CharSequence oldName, CharSequence screenTitle, int descriptionTextId, int infoTextId, int btnCancelTextId, int btnOkTextId, OnClickConfirmListener onClickListener) {
            this.oldName = oldName;
            this.screenTitle = screenTitle;
            this.descriptionTextId = descriptionTextId;
            this.infoTextId = infoTextId;
            this.onClickListener = onClickListener;
            this.btnCancelTextId = btnCancelTextId;
            this.btnOkTextId = btnOkTextId;
        }
    }

    public interface OnClickConfirmListener {
        /**
         * Receives the name exactly as typed, including any surrounding spaces.
         */
        void onClickConfirm(String newName);
    }
}
