/*
 * Event describing a reward animation: the drawable to show, a column index out of a column count,
 * and the ID of the layout component it targets.
 */
package com.soldelin.tw2.events.ui;

public class EventShowRewardAnimation {
	
	public final int drawableID;
	public int columnIndex;
	public int columns;
	public final int targetLayoutComponentID;
	
	public EventShowRewardAnimation(int spriteID, int column, int columns, int targetLayoutComponentID) {
		this.drawableID = spriteID;
		this.columnIndex = column;
		this.columns = columns;
		this.targetLayoutComponentID = targetLayoutComponentID;		
	}
	
	
}
