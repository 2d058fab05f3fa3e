/*
 * Shows one message attachment entry. createView builds a UIComponentMessageLinkElement in code
 * and returns it as both the row view and its holder. updateView copies the stored text and
 * attachment type onto it and refreshes its image.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.screen.menu.messages.UIComponentMessageLinkElement;

public class TableCellAddLinkToMessage implements TableCell<UIComponentMessageLinkElement> {

	private String text;
	private UIComponentMessageLinkElement.MessageAttachmentType type;
	private View.OnClickListener onClickListener;
	/**
	 * Kept for callers to read back later; this class itself never reads it. It starts at 0.
	 */
	private int removeIndex = 0;

	public TableCellAddLinkToMessage(final String pText, final UIComponentMessageLinkElement.MessageAttachmentType pType){
		this.text = pText;
		this.type = pType;
	}

	@Override
	public Pair<View, UIComponentMessageLinkElement> createView(Context pContext, ViewGroup pParent) {
		final UIComponentMessageLinkElement messageLinkElement = new UIComponentMessageLinkElement(pContext, true, null);
		return new Pair<View, UIComponentMessageLinkElement>(messageLinkElement, messageLinkElement);
	}

	@Override
	public void updateView(Context pContext, UIComponentMessageLinkElement pViewHolder) {
		pViewHolder.setText(this.text);
		pViewHolder.setType(this.type);
		pViewHolder.setImage();
		// A null listener is skipped rather than applied, so a recycled element keeps the click
		// listener from a previous cell.
		if(this.onClickListener != null){
			pViewHolder.setOnClickListener(onClickListener);
		}
	}

	public void setOnClickListener(final View.OnClickListener pOnClickListener){
		this.onClickListener = pOnClickListener;
	}

	public int getRemoveIndex(){
		return this.removeIndex;
	}

	public void setRemoveIndex(final int pRemoveIndex) {
		this.removeIndex = pRemoveIndex;
	}

	public static class ViewHolder{
		UIComponentButton button;
		UIComponentTextView textView;
	}
}
