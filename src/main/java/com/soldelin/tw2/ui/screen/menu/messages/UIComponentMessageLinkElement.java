/*
 * Builds one attachment chip for a message: an inflated row with a text label, a delete button and
 * a portrait image. The full constructor stores the attachment type and then lays the row out in
 * one of two modes, a full-width table cell or a compact inline chip. In inline mode the icon is
 * chosen from the type through setImage and getIconID, so the type must be set before init runs.
 * Text is kept both in a field and in the label, and click listeners are passed on to the delete
 * button.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class UIComponentMessageLinkElement extends FrameLayout {

	/**
	 * Enum to differentiate how the link view should look like, including the icon
	 * 
	 */
	public static enum MessageAttachmentType {
		URL,
		PLAYER,
		VILLAGE,
		REPORT,
		TRIBE,
		IMAGE,
		MESSAGE
	}

	private UIComponentTextView textView;
	private UIComponentButton deleteButton;
	private UIComponentPortraitImage image;
	private MessageAttachmentType type;
	private String text;

	/**
	 * The type is assigned before init because the inline branch of init reads it to choose the
	 * icon.
	 */
	public UIComponentMessageLinkElement(Context context, boolean table, MessageAttachmentType type) {
		super(context);
		this.type = type;
		init(context, table);
	}

	public UIComponentMessageLinkElement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIComponentMessageLinkElement(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Initializes the layout of this component
	 * 
	 * @param context
	 */
	private void init(Context context, boolean table) {
		// Attaching to this layout makes the inflated views its children, so the findViewById
		// lookups below can find them.
		LayoutInflater.from(context).inflate(R.layout.screen_component_table_cell_add_report_to_message, this, true);
		textView = (UIComponentTextView) findViewById(R.id.text_view);
		deleteButton = (UIComponentButton) findViewById(R.id.link_delete_button);
		image = (UIComponentPortraitImage) findViewById(R.id.link_image);
		// Table mode gives a 35dp-high row whose text view takes the leftover width through weight
		// 1; no icon is set in this branch.
		if (table) {
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TW2Utilities.convertDpToPixel(35, context)));
			((LinearLayout) findViewById(R.id.message_link_layout)).getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			params.weight = 1;
			textView.setLayoutParams(params);
		} else {
			// Inline mode sizes the width to its content, with a height of 31dp and a 2dp right
			// gap, and caps the label at 145dp so long text does not widen the chip.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TW2Utilities.convertDpToPixel(31, context));
			params.rightMargin = TW2Utilities.convertDpToPixel(2, context);
			setLayoutParams(params);
			textView.setMaxWidth(TW2Utilities.convertDpToPixel(145, context));
			setImage();
		}
	}

	/**
	 * Sets the view's icon according to the attachment type
	 */
	public void setImage() {
		int imageResourceID = getIconID();
		image.setImageResource(imageResourceID);
	}
	
	public int getIconID() {
		int imageResourceID;
		// Any type not matched below, IMAGE or null, falls through to icon_image.
		if (type == MessageAttachmentType.URL) {
			imageResourceID = R.drawable.icon_link;
		} else if (type == MessageAttachmentType.PLAYER) {
			imageResourceID = R.drawable.icon_player;
		} else if (type == MessageAttachmentType.VILLAGE) {
			imageResourceID = R.drawable.icon_village;
		} else if (type == MessageAttachmentType.REPORT) {
			imageResourceID = R.drawable.icon_report;
		} else if (type == MessageAttachmentType.TRIBE) {
			imageResourceID = R.drawable.icon_tribe;
		} else if (type == MessageAttachmentType.MESSAGE) {
			imageResourceID = R.drawable.icon_bigger_interface_bottom_3_message;
		} else {
			imageResourceID = R.drawable.icon_image;
		}
		return imageResourceID;
	}

	public String getText() {
		return text;
	}

	/**
	 * Sets the view's text field
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		textView.setText(text);
	}

	public MessageAttachmentType getType() {
		return type;
	}
	
	/**
	 * Only the field changes here; call setImage afterwards to update the icon.
	 */
	public void setType(MessageAttachmentType type) {
		this.type = type;
	}

	/**
	 * The listener is placed on the delete button, not on this layout, so it fires only on taps of
	 * that button.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		deleteButton.setOnClickListener(onClickListener);
	}
}
