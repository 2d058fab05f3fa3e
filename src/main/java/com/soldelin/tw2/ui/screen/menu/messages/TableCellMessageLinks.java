/*
 * Keeps a message's attachments (URL, player, village, report, tribe or image) as a row of
 * removable pills and turns them into markup tags for the message text. Two parallel lists are
 * kept: linkElementContent holds each type with a {name, url or id} pair, and checkList holds
 * name+url keys for duplicate checks. Every add or remove path updates both lists. As in the
 * contacts cell, drawing waits for a one-shot layout callback that supplies the row width. Changes
 * call updateListener.updateListView rather than redrawing directly.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Table cell containing a list of attachments for a message with URL string, name and type
 */
public class TableCellMessageLinks implements TableCell<TableCellMessageLinks.ViewHolder> {
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_message_links;
    //list of attachment tags
    private List<String> checkList = new ArrayList<>();
    //list of atachments (name, url/id, type)
    private List<Pair<UIComponentMessageLinkElement.MessageAttachmentType, String[]>> linkElementContent = new ArrayList<>();
    //link element updater
    private TableManagerMessageTextInput.TextInputUpdateListener updateListener;
    //flag indicating whether attachments can be added to the message or not
    private final boolean addLinksToMessage;
    //size of message text as user input
    private int counter = 0;
    //width of the whole container
    private int contactContainerWidth = -1;

    /**
     * @param updateListener    listener to notify change
     * @param addLinksToMessage   flag indicating whether attachments can be added to the message or not
     */
    public TableCellMessageLinks(TableManagerMessageTextInput.TextInputUpdateListener updateListener, boolean addLinksToMessage) {
        this.updateListener = updateListener;
        this.addLinksToMessage = addLinksToMessage;
    }

    @Override
    public Pair createView(final Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.linkContainer = view.findViewById(R.id.links_layout);
        viewHolder.buttonsContainer = view.findViewById(R.id.buttons_container);
        viewHolder.showAllButton = view.findViewById(R.id.show_all_links_button);
        viewHolder.showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets linkElementContent itself. When it reports a removal, both lists
                // are cleared and rebuilt from what it returns.
                Otto.getBus().post(new EventOpenPopup(ScreenAllMessageAttachments.class,
                        new ScreenAllMessageAttachments.Param(linkElementContent, new ScreenAllMessageAttachments.AttachmentRemovedListener() {
                            @Override
                            public void onAttachmentRemoved(List<Pair<UIComponentMessageLinkElement.MessageAttachmentType, String[]>> linkedElements) {
                                checkList.clear();
                                linkElementContent.clear();
                                for (int i = 0; i < linkedElements.size(); i++) {
                                    // Rebuilds each key as name+url, the same form used when
                                    // adding, so duplicate checks keep working after the popup's
                                    // edits.
                                    checkList.add(linkedElements.get(i).second[0] + linkedElements.get(i).second[1]);
                                }
                                linkElementContent.addAll(linkedElements);
                                updateListener.updateListView();
                            }
                        })));
            }
        });
        viewHolder.addContactsButton = view.findViewById(R.id.open_links_button);
        // When adding is turned off, the add button is hidden and never gets a click listener.
        if (addLinksToMessage) {
            final AddLinksToMessageListener addLinksToMessageListener = new AddLinksToMessageListener() {
                @Override
                public void onAddLinksToMessage(List<UIComponentMessageLinkElement.MessageAttachmentType> types, List<String> texts, List<String> tags) {
                    // The three lists are read by the same index, so they must be of equal length.
                    // An entry is skipped if its name+url key already exists, or if its tag is not
                    // shorter than 8000 - counter. For example, with counter 7990, the tag
                    // "[player=12]Bob[/player]" is 23 characters and 23 < 10 fails, so it is
                    // dropped without notice. Each tag is checked alone; tags accepted earlier in
                    // this loop do not lower the limit.
                    for (int i = 0; i < texts.size(); i++) {
                        if (!checkList.contains(texts.get(i) + tags.get(i))) {
                            if (checkTag(texts.get(i), tags.get(i), types.get(i)).length() < (8000 - counter)) {
                                linkElementContent.add(new Pair<>(types.get(i), new String[]{texts.get(i), tags.get(i)}));
                                checkList.add(texts.get(i) + tags.get(i));
                            }
                        }
                    }
                    // Called even when every entry was rejected.
                    updateListener.updateListView();
                }
            };
            viewHolder.addContactsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Otto.getBus().post(new EventOpenPopup(ScreenPopupAddLink.class, addLinksToMessageListener));
                }
            });
        } else {
            viewHolder.addContactsButton.setVisibility(View.GONE);
        }

        ViewTreeObserver vto = viewHolder.linkContainer.getViewTreeObserver();
        if (vto != null) {

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    contactContainerWidth = viewHolder.linkContainer.getMeasuredWidth();
                    updateView(context, viewHolder);
                    viewHolder.linkContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        return new Pair<View, ViewHolder>(view, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // -1 means not measured yet; nothing is drawn until the layout callback supplies the
        // width.
        if (contactContainerWidth == -1) return;

        boolean showShowAllButton = false;

        viewHolder.linkContainer.removeAllViews();
        int messageSpace = contactContainerWidth;

        viewHolder.showAllButton.setVisibility(View.VISIBLE);

        viewHolder.buttonsContainer.measure(0, 0);
        // The button strip's natural width from an unspecified measure, plus 10 px of slack.
        int buttonSpace = viewHolder.buttonsContainer.getMeasuredWidth() + 10;//TODO: use proper margin

        for (int i = 0; i < linkElementContent.size(); i++) {
            // The index is fixed at render time, and the click handler removes the entry at that
            // position.
            final int index = i;
            final String[] linkContent = linkElementContent.get(i).second;
            final UIComponentMessageLinkElement messageLinkElement = new UIComponentMessageLinkElement(context, false, linkElementContent.get(i).first);
            messageLinkElement.setText(linkContent[0]);
            messageLinkElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.linkContainer.removeView(messageLinkElement);
                    checkList.remove(linkContent[0] + linkContent[1]);
                    linkElementContent.remove(index);
                    updateListener.updateListView();
                }
            });
            messageLinkElement.measure(0, 0);
            int contactElementWidth = messageLinkElement.getMeasuredWidth() + 4;//TODO: use proper margin
            // Example: row 500, buttonSpace 110, each pill 150+4=154. Pill 1: 500-154-110=236 > 0,
            // so 346 remains. Pill 2: 346-154-110=82 > 0, so 192 remains. Pill 3 fails the full
            // check (192-154-110 < 0). If it is the last pill, it still gets in when 192-154-55 >
            // 0, which is -17 here, so the show-all button appears instead. A last pill of 104
            // would pass: 192-104-55=33.
            if (messageSpace - contactElementWidth - buttonSpace > 0) {
                messageSpace -= contactElementWidth;
                viewHolder.linkContainer.addView(messageLinkElement);
            } else {
                // Only the final attachment gets this looser check, which reserves half the button
                // width (integer division).
                if (i == linkElementContent.size() - 1 && messageSpace - contactElementWidth - buttonSpace / 2 > 0) {
                    messageSpace -= contactElementWidth;
                    viewHolder.linkContainer.addView(messageLinkElement);
                    continue;
                }
                showShowAllButton = true;
                break;
            }
        }
        // The show-all button stays visible only when at least one attachment did not fit; if all
        // fit, it is hidden.
        if (showShowAllButton) {
            viewHolder.showAllButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.showAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Gets all the tags for the message
     *
     * @return string of tags
     */
    public String getTags() {
        // Tags follow the list order with no separator. An empty list yields an empty string.
        String tag = "";
        for (int i = 0; i < linkElementContent.size(); i++) {
            tag = tag + checkTag(linkElementContent.get(i).second[0], linkElementContent.get(i).second[1], linkElementContent.get(i).first);
        }
        return tag;
    }

    /**
     * Clear the list
     */
    public void clearTableCell() {
        // Clears both parallel lists together so keys and content stay matched, then asks the
        // owner to refresh.
        checkList.clear();
        linkElementContent.clear();
        updateListener.updateListView();
    }

    /**
     * Get the tag for the url name and type
     *
     * @param urlName Name
     * @param url     URL
     * @param type    Type
     * @return Tag
     */
    private String checkTag(String urlName, String url, UIComponentMessageLinkElement.MessageAttachmentType type) {
        String tag;
        if (type == UIComponentMessageLinkElement.MessageAttachmentType.URL) {
            String newUrl;
            if (url.startsWith("http")) {
                newUrl = url;
            } else {
                newUrl = "http://" + url;
            }
            tag = "[url=" + newUrl + "/]" + urlName + "[/url]";
        } else if (type == UIComponentMessageLinkElement.MessageAttachmentType.PLAYER) {
            tag = "[player=" + url + "]" + urlName + "[/player]";
        } else if (type == UIComponentMessageLinkElement.MessageAttachmentType.VILLAGE) {
            tag = "[village=" + url + "]" + urlName + "[/village]";
        } else if (type == UIComponentMessageLinkElement.MessageAttachmentType.REPORT) {
            url = url.replace(".", "_");
            tag = "[report]" + url + "[/report]";
        } else if (type == UIComponentMessageLinkElement.MessageAttachmentType.TRIBE) {
            tag = "[tribe=" + url + "]" + urlName + "[/tribe]";
        } else {
            String newUrl;
            if (url.startsWith("http")) {
                newUrl = url;
            } else {
                newUrl = "http://" + url;
            }
            tag = "[image=" + newUrl + "]" + urlName + "[/image]";
        }
        return tag;
    }

    /**
     * Listener to be notified, when new attachments should be added to the message
     * After calling this, the UI needs to be updated!!
     */
    public interface AddLinksToMessageListener {
        /**
         * The three lists are read by the same index, so each position describes one attachment.
         */
        void onAddLinksToMessage(List<UIComponentMessageLinkElement.MessageAttachmentType> types, List<String> texts, List<String> tags);
    }

    /**
     * View Holder
     */
    public static class ViewHolder {
        private LinearLayout linkContainer;
        private LinearLayout buttonsContainer;
        private UIComponentButton addContactsButton;
        private UIComponentButton showAllButton;
    }


    /**
     * Sets counter link tag length
     *
     * @param counter length of link tags
     */
    public void setCounter(int counter) {
        // Sets the value subtracted from the 8000 limit when new attachments are added. It does
        // not re-check attachments that were already accepted.
        this.counter = counter;
    }
}
