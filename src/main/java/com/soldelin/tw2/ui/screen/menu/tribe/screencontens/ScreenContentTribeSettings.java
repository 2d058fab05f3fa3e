/*
 * Builds and drives the tribe settings form: one table for name, tag and disband, one for allowing
 * applications and one for opening the tribe, plus save and application-template buttons in the
 * shared button bar. onAttach builds the rows once, then requests the tribe profile; the profile
 * snapshot, delivered on the Otto bus, sets the baseline values that edits and switches are
 * compared with. Text watchers and switch listeners re-run isValidAndChangedInput after each
 * change to toggle the save button. Server messages for changed settings, template snapshots and
 * disbanding refresh the form, open a popup or leave the screen.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelTribeApplicationTemplate;
import com.soldelin.tw2.model.ModelTribeProfile;
import com.soldelin.tw2.model.ModelTribeSettingsChanged;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationTemplate;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.network.messages.MessageUpdateTribeDisbanded;
import com.soldelin.tw2.network.messages.MessageUpdateTribeSettingsChanged;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeApplicationTemplate;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeSettings;
import com.soldelin.tw2.network.requests.RequestActionTribeDisband;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetApplicationTemplate;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetProfile;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellEditText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellEditTextAllCharacters;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithSwitch;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableMiddle;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentSwitch;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.tribe.ScreenTribeNoTribe;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupMessageBox;
import com.squareup.otto.Subscribe;

@Otto.UIThread
public class ScreenContentTribeSettings extends AbstractScreenContent {

    private LVETableRowCellBased rowName;
    private LVETableRowCellBased rowTag;
    private LVETableRowCellBased rowDisband;
    private TableCellEditText cellEditTag;
    private TableCellEditText cellEditName;
    private TableCellEditText cellEditDisband;
    private TableCellIconWithSwitch cellAllowAppSwitch;
    private TableCellIconWithSwitch cellOpenTribeSwitch;
    private TableCellLabeledButton cellDisbandButton;
    /**
     * Baseline switch states from the last profile or settings message; isSwitchChanged compares
     * the live switches against these.
     */
    private boolean initialAllowApp;
    private boolean initialOpenTribe;
    /**
     * Baseline name and tag from the server; until the first profile reply arrives these are null.
     */
    private String tribeName;
    private String tribeTag;
    /**
     * Length limits are read once from integer resources in the constructor; isUserInputValid and
     * the text watchers both use them.
     */
    private final int minTribeNameLength;
    private final int maxTribeNameLength;
    private final int tagLength;
    /**
     * Set only by the application-template button so that a template snapshot not requested
     * through that button opens no popup.
     */
    private boolean userTriggered = false;

    /**
     * Assigned in inflateButtonBar; the watchers and switch listeners dereference it, so the
     * button bar must be inflated before any edit or toggle fires.
     */
    private UIComponentButton saveButton;

    public ScreenContentTribeSettings(Activity pActivity, ExpandableListView pExpandableListView, ControllerScreenButtonBar pControllerScreenButtonBar) {
        super(pActivity, pExpandableListView, 25, pControllerScreenButtonBar);
        Resources resources = activity.getResources();
        this.minTribeNameLength = resources.getInteger(R.integer.min_tribe_name_length);
        this.maxTribeNameLength = resources.getInteger(R.integer.max_tribe_name_length);
        this.tagLength = resources.getInteger(R.integer.tribe_tag_length);
    }

    @Override
    public String getName() {
        return AbstractScreenTribe.NAME_TRIBE_SETTINGS;
    }

    @Override
    protected void onAttach(boolean isFirstTimeAttach) {
        // Rows and cells are created only on the first attach; later attaches reuse them and only
        // redo the button bar, the disband reset and the profile request.
        if (isFirstTimeAttach) {
            cellEditName = new TableCellEditTextAllCharacters("");
            cellEditTag = new TableCellEditTextAllCharacters("");
            cellEditDisband = new TableCellEditTextAllCharacters("", TW2Utilities.getString(R.string.screen_tribe_settings__disband_placeholder));

            // One watcher class serves all three edit fields; the type passed in picks the branch
            // in afterTextChanged.
            class MyTextWatcher implements TextWatcher {
                private TextWatcherType type = TextWatcherType.NAME;

                public MyTextWatcher(TextWatcherType type) {
                    this.type = type;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { /*  no-op  */ }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { /*  no-op  */ }

                @Override
                public void afterTextChanged(Editable s) {
                    // The disband field is neither trimmed nor cut: the button is enabled only
                    // when the typed text equals tribeName exactly, so a trailing space keeps it
                    // disabled. Only rowDisband is refreshed, and the save button is left alone.
                    if (type == TextWatcherType.DISBAND) {
                        cellEditDisband.setText(s.toString());
                        cellDisbandButton.setEnabled(s.toString().equals(tribeName));
                        getListManager().updateListView(content, rowDisband);
                        return;
                    }

                    // remove whitespace in front of string
                    if (s.length() > 0 && Character.isWhitespace(s.charAt(0)))
                        s.delete(0, 1);

                    if (type == TextWatcherType.NAME) {
                        // Over-long input is cut to the limit, for example a limit of 12 with 15
                        // characters pasted deletes indexes 12 to 14; that edit also re-enters the
                        // watcher, which then finds the length in range.
                        if (s.length() > maxTribeNameLength) {
                            s.delete(maxTribeNameLength, s.length());
                        }
                        cellEditName.setText(s.toString());
                    } else if (type == TextWatcherType.TAG) {
                        if (s.length() > tagLength) {
                            s.delete(tagLength, s.length());
                        }
                        cellEditTag.setText(s.toString());
                    }
                    // Re-evaluated after every name or tag edit, so the save button tracks both
                    // validity and difference from the baseline.
                    saveButton.setEnabled(isValidAndChangedInput());
                }
            }

            cellEditName.setTextWatcher(new MyTextWatcher(TextWatcherType.NAME));
            cellEditTag.setTextWatcher(new MyTextWatcher(TextWatcherType.TAG));
            cellEditDisband.setTextWatcher(new MyTextWatcher(TextWatcherType.DISBAND));

            // Label column takes 30 percent and the edit field 70 percent.
            float[] cellWeights1 = new float[]{0.3F, 0.7F};

            rowName = new LVETableRowCellBased(cellWeights1, new TableCell[]{
                    new TableCellSingleLine(TW2Utilities.getString(R.string.screen_tribe_settings__name)),
                    cellEditName});

            // The requirement hint becomes "*(" + text + ")", grey overall with the leading
            // asterisk red, and drawn at 80 percent size.
            SpannableStringBuilder informationText = new SpannableStringBuilder(TW2Utilities.getString(R.string.screen_tribe_settings__tag_requirement));
            informationText.insert(0, "*(");
            informationText.insert(informationText.length(), ")");
            informationText.setSpan(new ForegroundColorSpan(TW2Utilities.getColor(R.color.font_color_grey_dark)), 0, informationText.length(), 0);
            informationText.setSpan(new ForegroundColorSpan(TW2Utilities.getColor(R.color.font_color_red_dark)), 0, 1, 0);
            informationText.setSpan(new RelativeSizeSpan(0.8F), 0, informationText.length(), 0);

            SpannableStringBuilder descriptionText = new SpannableStringBuilder();
            descriptionText.insert(0, TW2Utilities.getString(R.string.screen_tribe_settings__tag));
            // On tablets the hint stays on the label's line; on other devices it moves to a new
            // line.
            descriptionText.append(TW2Utilities.isTablet() ? " " : "\n");
            descriptionText.append(informationText);


            rowTag = new LVETableRowCellBased(cellWeights1, new TableCell[]{
                    new TableCellDescriptionText(descriptionText, 3, 2),
                    cellEditTag});



            cellDisbandButton = new TableCellLabeledButton(R.string.screen_tribe_settings__disband, false, UIComponentButton.ButtonType.NEGATIVE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDisbandConfirmationPopup();
                }
            });
            // Label, confirmation field and disband button share the row at 30, 55 and 15 percent.
            float[] cellWeights2 = new float[]{0.3F, 0.55F, 0.15F};

            rowDisband = new LVETableRowCellBased(cellWeights2, new TableCell[]{
                    new TableCellSingleLine(TW2Utilities.getString(R.string.screen_tribe_settings__disband_tribe)),
                    cellEditDisband,
                    cellDisbandButton});




            cellAllowAppSwitch = new TableCellIconWithSwitch();
            // The listener copies the new switch position into the cell before checking, so
            // isSwitchChanged sees the new value.
            cellAllowAppSwitch.attachSwitchListener(new UIComponentSwitch.SwitchChangeListener() {
                @Override
                public void onSwitchChanged(boolean isUpperSwitch) {
                    cellAllowAppSwitch.setChecked(isUpperSwitch);
                    saveButton.setEnabled(isValidAndChangedInput());
                }
            });
            // The description takes all weighted space; the switch column has weight 0 and the
            // entry 71 in the width array instead.
            float[] cellWeights3 = new float[]{1, 0};
            float[] cellWidth = new float[]{0, 71};

            LVETableRowCellBased rowAllowApplication = new LVETableRowCellBased(cellWeights3, cellWidth, new TableCell[]{
                    new TableCellDescriptionText(R.string.screen_tribe_settings__application_info, 3, 2),
                    cellAllowAppSwitch});



            cellOpenTribeSwitch = new TableCellIconWithSwitch();
            cellOpenTribeSwitch.attachSwitchListener(new UIComponentSwitch.SwitchChangeListener() {
                @Override
                public void onSwitchChanged(boolean isUpperSwitch) {
                    cellOpenTribeSwitch.setChecked(isUpperSwitch);
                    saveButton.setEnabled(isValidAndChangedInput());
                }
            });
            LVETableRowCellBased rowOpenTribe = new LVETableRowCellBased(cellWeights3, cellWidth, new TableCell[]{
                    new TableCellDescriptionText(R.string.screen_tribe_settings__open_tribe_info, 3, 2),
                    cellOpenTribeSwitch});

            // The same header, middle, footer and space instances are added several times to
            // content.
            LVETableHeader header = new LVETableHeader();
            LVETableMiddle middle = new LVETableMiddle();
            LVETableFooter footer = new LVETableFooter();
            LVETableSpace space = new LVETableSpace();


            // First table has no headline: name, tag and disband rows; the next two tables each
            // get a space, header, headline and middle before their single row.
            content.add(header);
            content.add(rowName);
            content.add(rowTag);
            content.add(rowDisband);
            content.add(footer);

            content.add(space);
            content.add(header);
            content.add(new LVETableHeadline(R.string.screen_tribe_settings__allow_application_title));
            content.add(middle);
            content.add(rowAllowApplication);
            content.add(footer);

            content.add(space);
            content.add(header);
            content.add(new LVETableHeadline(R.string.screen_tribe_settings__open_tribe_title));
            content.add(middle);
            content.add(rowOpenTribe);
            content.add(footer);
        }

        // Runs on every attach because the shared button bar container is cleared and refilled
        // each time.
        inflateButtonBar();

        // Starts disabled on each attach; updateElements turns it on again only if the disband
        // text already matches the loaded name.
        cellDisbandButton.setEnabled(false);

        // The reply arrives through apply(MessageSnapshotTribeProfile), which fills the form.
        Otto.getBus().post(new RequestSnapshotTribeGetProfile(State.get().getCharacterInfo().tribe_id));
        getListManager().notifyDataSetChanged();
    }

    private void openDisbandConfirmationPopup() {
        Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, createDisbandConfirmationPopup()));
    }


    /**
     * Confirming posts the disband request and closes the popup screen; the cancel listener is
     * null.
     */
    private ScreenPopupConfirmation.OpenScreenParameter createDisbandConfirmationPopup() {
        return new ScreenPopupConfirmation.OpenScreenParameter(
                TW2Utilities.getString(R.string.screen_tribe_settings__disband_title),
                TW2Utilities.getString(R.string.screen_tribe_settings__disband_text),
                TW2Utilities.getString(R.string.screen_tribe_settings__disband_box_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Otto.getBus().post(new RequestActionTribeDisband());
                        Otto.getBus().post(new EventCloseScreen());
                    }
                }, null,
                R.string.screen_tribe_settings__disband_submit, R.string.screen_tribe_settings__disband_cancel, 0);
    }

    /**
     * Equivalent to valid input together with a changed name, tag or switch. Example: the name is
     * reverted to the baseline but one switch is flipped, so isChangedInput is false,
     * isSwitchChanged is true, and the result is true if the lengths pass.
     */
    private boolean isValidAndChangedInput() {
        return (isChangedInput() && isUserInputValid()) || (isSwitchChanged() && isUserInputValid());
    }

    /**
     * Compares the trimmed field text against the server name and tag; a difference in either
     * counts as a change.
     */
    private boolean isChangedInput() {
        String name = cellEditName.getText().trim();
        String tag = cellEditTag.getText().trim();
        return !name.equals(tribeName) || !tag.equals(tribeTag);
    }

    private boolean isSwitchChanged() {
        return ((initialAllowApp != cellAllowAppSwitch.isChecked() || initialOpenTribe != cellOpenTribeSwitch.isChecked()));
    }

    /**
     * The name length must lie between the min and max limits inclusive, and the tag length must
     * equal tagLength exactly, both after trimming.
     */
    private boolean isUserInputValid() {
        String name = this.cellEditName.getText().trim();
        String tag = this.cellEditTag.getText().trim();
        return name != null && tag != null && name.length() >= minTribeNameLength && (name.length() <= maxTribeNameLength)
                && tag.length() == tagLength;
    }

    /**
     * Inflates the two-button layout into the cleared container: button2 saves the settings and
     * button1 opens the application template.
     */
    protected void inflateButtonBar() {
        ViewGroup buttonBarContainer = controllerScreenButtonBar.getViewGroup();
        buttonBarContainer.removeAllViews();
        ViewGroup buttonBar = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.screen_composition_button_bar_two_buttons, buttonBarContainer, false);
        buttonBarContainer.addView(buttonBar);
        saveButton = (UIComponentButton) buttonBar.findViewById(R.id.button2);
        saveButton.setText(R.string.screen_tribe_settings__save_settings);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchanged name or tag is sent as null, while both switch states are always sent.
                // Example: only the tag changed from "ABC" to "XYZ", so the request carries null,
                // "XYZ" and the two current switch values.
                String name = cellEditName.getText().toString().trim();
                String tag = cellEditTag.getText().toString().trim();
                Otto.getBus().post(new RequestActionTribeChangeSettings(name.equals(tribeName) ? null : name, tag.equals(tribeTag) ? null : tag,
                        cellAllowAppSwitch.isChecked(), cellOpenTribeSwitch.isChecked()));
            }
        });

        UIComponentButton applicationButton = (UIComponentButton) buttonBar.findViewById(R.id.button1);
        applicationButton.setText(R.string.screen_tribe_settings__application_template);
        applicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the request so the matching snapshot opens the popup.
                userTriggered = true;
                Otto.getBus().post(new RequestSnapshotTribeGetApplicationTemplate(State.get().getCharacterInfo().tribe_id));
            }
        });
        controllerScreenButtonBar.showButtonBar();
    }

    @Subscribe
    public void apply(MessageSnapshotTribeProfile message) {
        updateElements(message.getModel().name, message.getModel().tag, message.getModel().allow_applications, message.getModel().open);
    }

    /**
     * Stores the new baseline and copies it into the switches and edit fields, so all fields then
     * match the baseline.
     */
    private void updateElements(String name, String tag, boolean allow_applications, boolean open) {
        tribeName = name;
        tribeTag = tag;
        initialAllowApp = allow_applications;
        cellAllowAppSwitch.setChecked(initialAllowApp);
        initialOpenTribe = open;
        cellOpenTribeSwitch.setChecked(initialOpenTribe);

        cellEditName.setText(tribeName);
        cellEditTag.setText(tribeTag);

        // tribeName must not be null here, because equals is called on it.
        cellDisbandButton.setEnabled(tribeName.equals(cellEditDisband.getText()));
        getListManager().notifyDataSetChanged();
    }

    @Subscribe
    public void apply(MessageSnapshotTribeApplicationTemplate message) {
        // The popup opens only for a button-triggered request, and the flag is cleared by any
        // template snapshot, whether or not it was shown.
        if (userTriggered)
            Otto.getBus().post(new EventOpenPopup(ScreenPopupMessageBox.class, createApplicationTemplatePopup(message)));
        userTriggered = false;
    }

    /**
     * The popup shows the current template text; confirming sends the edited text as the new
     * template and closes the popup.
     */
    private ScreenPopupMessageBox.OpenScreenParameter createApplicationTemplatePopup(MessageSnapshotTribeApplicationTemplate message) {
        return new ScreenPopupMessageBox.OpenScreenParameter(
                TW2Utilities.getString(R.string.screen_tribe_settings__application_title),
                null, message.getModel().template,
                R.string.screen_tribe_settings__application_cancel,
                R.string.screen_tribe_settings__application_submit,
                new ScreenPopupMessageBox.OnConfirmationClickListener() {
                    @Override
                    public void onConfirmButtonClick(String message) {
                        Otto.getBus().post(new RequestActionTribeChangeApplicationTemplate(message));
                        Otto.getBus().post(new EventCloseScreen());
                    }
                });
    }


    @Subscribe
    public void apply(MessageUpdateTribeDisbanded pMessage) {
        Otto.getBus().post(new EventCloseScreen(true, true));
        Otto.getBus().post(new RequestSnapshotCharacterGetInfo());
        Otto.getBus().post(new EventOpenScreen(ScreenTribeNoTribe.class));
    }

    @Subscribe
    public void apply(MessageUpdateTribeSettingsChanged pMessage) {
        // A null name or tag in the update means that field did not change, so the current value
        // is kept; this matches the save button sending null for unchanged fields.
        String messageName = pMessage.getModel().name;
        String messageTag = pMessage.getModel().tag;
        if (messageName != null)
            tribeName = messageName;
        if (messageTag != null)
            tribeTag = messageTag;
        updateElements(tribeName, tribeTag, pMessage.getModel().allow_applications, pMessage.getModel().set_open);
        // The form now equals the new baseline, so this normally disables the save button until
        // the next edit.
        saveButton.setEnabled(isValidAndChangedInput());
    }


    /**
     * Selects which branch MyTextWatcher runs: name, tag or disband confirmation.
     */
    private enum TextWatcherType {
        NAME,
        TAG,
        DISBAND
    }

}
