/*
 * Holds a message's recipients and lays out as many contact pills as fit in one row, next to a
 * button strip. The strip opens the full attendee popup and, when enabled, the add-contacts popup.
 * createView registers a one-shot global layout listener that records the row's measured width and
 * then renders; before that, updateView returns at once. Every list change is reported through
 * ContactsChangedListener, whether it comes from setContactList, addContact, a pill's delete
 * button or a popup.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Table cell showing a list of contacts
 */
public class TableCellMessageContacts implements TableCell<TableCellMessageContacts.ViewHolder> {
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_message_contacts;
    //list of contacts
    private List<ScreenPopupMessageAddContacts.Contact> checkList = new ArrayList<>();
    //listener to update list items
    private final ContactsChangedListener listener;
    //container width
    private int contactContainerWidth = -1;
    //flag indicating if a '+' to add contacts should be shown or not
    private boolean showAddContactsButton;
    //flag indicating if current player is the owner of the conversation or an attendee
    private boolean isMessageAuthor;

    /**
     * @param contactsChangedListener  listener to update list items
     * @param showAddContactsButton if a '+' to add contacts should be shown
     * @param isMessageAuthor       if current player is the owner of the conversation or an attendee
     */
    public TableCellMessageContacts(ContactsChangedListener contactsChangedListener, boolean showAddContactsButton, boolean isMessageAuthor){
        this.listener = contactsChangedListener;
        this.showAddContactsButton = showAddContactsButton;
        this.isMessageAuthor = isMessageAuthor;
    }

    /**
     * Sets the list
     *
     * @param contactIDs contacts to add
     */
    public void setContactList(List<ScreenPopupMessageAddContacts.Contact> contactIDs) {
        // Refills the existing list instead of swapping the reference, so the object that
        // getContacts returned and that open popups hold stays current.
        checkList.clear();
        checkList.addAll(contactIDs);
        listener.onContactsChanged(checkList);
    }

    /**
     * Add contact to list
     *
     * @param contact contact to add
     */
    public void addContact(ScreenPopupMessageAddContacts.Contact contact) {
        // Duplicates are judged by Contact.equals. A contact that is already present changes
        // nothing and fires no notification.
        if (!checkList.contains(contact)) {
            checkList.add(contact);
            listener.onContactsChanged(checkList);
        }
    }

    @Override
    public Pair createView(final Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.linkContainer = view.findViewById(R.id.links_layout);
        viewHolder.buttonsContainer = view.findViewById(R.id.buttons_container);
        viewHolder.showAllButton = view.findViewById(R.id.open_attendees);
        viewHolder.showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attendee popup works on checkList directly and only forwards its result to
                // the listener. Unlike the add-contacts popup, it does not go through
                // setContactList.
                ScreenConversationAttendees.ScreenConversationAttendeesParameter parameter = new ScreenConversationAttendees.ScreenConversationAttendeesParameter(new AddContactsParameter(checkList, false) {
                    @Override
                    public void notifyContactsChanged(List<ScreenPopupMessageAddContacts.Contact> conversationContacts) {
                        listener.onContactsChanged(conversationContacts);
                    }
                }, isMessageAuthor);
                Otto.getBus().post(new EventOpenPopup(ScreenConversationAttendees.class, parameter));
            }
        });
        viewHolder.addContactsButton = view.findViewById(R.id.open_contacts);
        viewHolder.separator1 = view.findViewById(R.id.separator1);
        viewHolder.separator2 = view.findViewById(R.id.separator2);

        // Measured widths are 0 before the first layout pass, so the width is read inside a layout
        // callback rather than here.
        ViewTreeObserver vto = viewHolder.linkContainer.getViewTreeObserver();
        if (vto != null) {

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    contactContainerWidth = viewHolder.linkContainer.getMeasuredWidth();
                    updateView(context, viewHolder);
                    // The listener is removed after its first run, so the width is captured once
                    // and later resizes of the row are not picked up.
                    viewHolder.linkContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        return new Pair<View, ViewHolder>(view, viewHolder);
    }

    @Override
    public void updateView(final Context context, final ViewHolder viewHolder) {
        if (contactContainerWidth == -1) {
            //contact container has no size
            //-> view was not determined -> skip
            return;
        }
        if (showAddContactsButton) {
            viewHolder.addContactsButton.setVisibility(View.VISIBLE);
            viewHolder.showAllButton.setIcon(R.drawable.icon_add_contact);
            viewHolder.addContactsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add-contacts popup's result goes through setContactList, which replaces
                    // the list contents and notifies the listener.
                    Otto.getBus().post(new EventOpenPopup(ScreenPopupMessageAddContacts.class, new AddContactsParameter(checkList, false) {
                        @Override
                        public void notifyContactsChanged(List<ScreenPopupMessageAddContacts.Contact> conversationContacts) {
                            setContactList(conversationContacts);
                        }
                    }));
                }
            });
            viewHolder.separator1.setVisibility(View.VISIBLE);
            viewHolder.separator2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addContactsButton.setVisibility(View.GONE);
            viewHolder.addContactsButton.setOnClickListener(null);
            viewHolder.separator1.setVisibility(View.GONE);
            viewHolder.separator2.setVisibility(View.GONE);
        }
        // Each call throws away and rebuilds every pill from checkList, so the row always reflects
        // the current list.
        viewHolder.linkContainer.removeAllViews();
        int messageSpace = contactContainerWidth;

        viewHolder.showAllButton.setVisibility(View.VISIBLE);
        viewHolder.showAllButton.setText("");
        viewHolder.showAllButton.setIcon(R.drawable.icon_plus);

        // measure(0, 0) uses an UNSPECIFIED spec in both directions and yields the strip's natural
        // width. That width is reserved on every fit check below.
        viewHolder.buttonsContainer.measure(0, 0);
        int buttonSpace = viewHolder.buttonsContainer.getMeasuredWidth();

        // Example: row width 600, buttons 120, each pill 200. Pill 1: 600-200-120=280 > 0, so it
        // is added and 400 remains. Pill 2: 400-200-120=80 > 0, so it is added and 200 remains.
        // Pill 3: 200-200-120=-120 ≤ 0, so the method returns. The remaining contacts are
        // reachable only through the attendee popup.
        for (int i = 0; i < checkList.size(); i++) {
            final UIComponentContactListElement messageLinkElement = new UIComponentContactListElement(context);
            messageLinkElement.setContact(checkList.get(i));
            messageLinkElement.setDeleteButtonEnabled(isMessageAuthor);
            messageLinkElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.linkContainer.removeView(messageLinkElement);
                    // Removal is by id, not by position, so the right entry goes even if the list
                    // order changed after this pill was drawn. Only the first entry with that id
                    // is removed.
                    for (int i = 0; i < checkList.size(); i++) {
                        if (checkList.get(i).id == messageLinkElement.getContact().id) {
                            checkList.remove(i);
                            break;
                        }
                    }
                    listener.onContactsChanged(checkList);
                }
            });
            messageLinkElement.measure(0, 0);
            int contactElementWidth = messageLinkElement.getMeasuredWidth();
            if (messageSpace - contactElementWidth - buttonSpace <= 0) {
                return;
            } else {
                messageSpace -= contactElementWidth;
                viewHolder.linkContainer.addView(messageLinkElement);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later changes and can change it
     * themselves.
     */
    public List<ScreenPopupMessageAddContacts.Contact> getContacts() {
        return checkList;
    }

    /**
     * @param isMessageAuthor       new
     * @param showAddContactsButton new
     */
    public void setButtonLayout(boolean isMessageAuthor, boolean showAddContactsButton) {
        this.isMessageAuthor = isMessageAuthor;
        this.showAddContactsButton = showAddContactsButton;
    }

    /**
     * View holder
     */
    public static class ViewHolder {
        private LinearLayout linkContainer;
        private LinearLayout buttonsContainer;
        private UIComponentButton addContactsButton;
        private UIComponentButton showAllButton;
        private ImageView separator1;
        private ImageView separator2;
    }

    /**
     * Listener to update the list items
     */
    public interface ContactsChangedListener {
        void onContactsChanged(List<ScreenPopupMessageAddContacts.Contact> contacts);
    }

}
