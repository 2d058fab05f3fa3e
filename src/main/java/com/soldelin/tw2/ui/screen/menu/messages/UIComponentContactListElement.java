package com.soldelin.tw2.ui.screen.menu.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelFriend;
import com.soldelin.tw2.network.requests.RequestActionFriendlistAdd;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

/**
 * Used to display a contact pill
 */
public class UIComponentContactListElement extends FrameLayout {
    private UIComponentTextView textView;
    private UIComponentButton deleteButton;
    private UIComponentPortraitImage image;
    private UIComponentButton addContactButton;
    private String text;
    private ScreenPopupMessageAddContacts.Contact contact;

    public UIComponentContactListElement(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.screen_component_table_cell_add_report_to_message, this, true);
        // LinearLayout params, because the pills are added to LinearLayout containers. The 31 dp
        // height and 2 dp right margin give even spacing.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TW2Utilities.convertDpToPixel(31, context));
        layoutParams.rightMargin = TW2Utilities.convertDpToPixel(2, context);
        setLayoutParams(layoutParams);
        textView = findViewById(R.id.text_view);
        // Caps long names so that pill widths, which the cells use for their fit checks, stay
        // bounded.
        textView.setMaxWidth(TW2Utilities.convertDpToPixel(145, context));
        deleteButton = findViewById(R.id.link_delete_button);
        image = findViewById(R.id.link_image);
        addContactButton = findViewById(R.id.add_contact_button);
        // Player icon by default, until setContact picks one based on the contact type.
        setImage(R.drawable.icon_player);
    }

    /**
     * Enables the delete contact button
     *
     * @param isEnabled should be enabled or not
     */
    public void setDeleteButtonEnabled(boolean isEnabled) {
        deleteButton.setEnabled(isEnabled);
    }

    /**
     * Sets the drawable resource for the image ImageView
     *
     * @param drawableID id of drawable
     */
    public void setImage(int drawableID) {
        image.setImageResource(drawableID);
    }

    /**
     * Get the text shown in the text view
     *
     * @return text
     */
    public String getText() {
        return text;
    }

    /**
     * Sets text for element
     *
     * @param text text to set
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    /**
     * Listens for contact removal from the message
     *
     * @param onClickListener listener
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Clicks are routed to the delete button only, so tapping the pill body does nothing. The
        // contacts cell relies on this for removal.
        deleteButton.setOnClickListener(onClickListener);
    }

    /**
     * Sets contact information to view
     *
     * @param contact informations of the contact
     */
    public void setContact(final ScreenPopupMessageAddContacts.Contact contact) {

        this.contact = contact;
        setText(contact.name);
        // Check if person is a friend on the friend list
        boolean showAddContactButton = true;
        for (ModelFriend friend : State.get().getFriendList()) {
            // A friend entry counts only if both the contact type and the id match.
            if (friend.getContactType() == contact.type && friend.contact_id == contact.id) {
                showAddContactButton = false;
                break;
            }
        }
        if (showAddContactButton) {
            addContactButton.setVisibility(View.VISIBLE);
            addContactButton.setButton(UIComponentButton.ButtonType.POSITIVE);
            addContactButton.setIcon(R.drawable.icon_add_contact);
            addContactButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Add friend to friendlist
                    Otto.getBus().post(new RequestActionFriendlistAdd(contact.type, contact.id));

                    // Show added state
                    showDefaultIcon(contact);
                }
            });
            // The portrait and the add button take turns in the same spot, so only one of them is
            // visible at a time.
            image.setVisibility(GONE);
        } else {
            showDefaultIcon(contact);
        }
    }

    /**
     * Show a default icon because the contact was added to the friendlist
     *
     * @param contact informations of the contact
     */
    private void showDefaultIcon(ScreenPopupMessageAddContacts.Contact contact) {
        addContactButton.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        // Every type other than character shows the tribe icon.
        setImage(contact.type == GameEntityTypes.FriendListEntryType.character ? R.drawable.icon_player : R.drawable.icon_tribe);
    }

    /**
     * Get the stored contact
     *
     * @return contact
     */
    public ScreenPopupMessageAddContacts.Contact getContact() {
        return contact;
    }
}
