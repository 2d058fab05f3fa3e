package com.soldelin.tw2.ui.screen.menu.crownshop;

/**
 * The special offer above the crown shop's products: a title, a description that formats the
 * hours it is still valid for, and the text of its button.
 */
public class ModelSpecialOffer {

	private String descriptionFormat;
	private String title;
	private int validFor;
	private String buttonText;

	public String getDescriptionFormat() {
		return descriptionFormat;
	}

	public void setDescriptionFormat(String descriptionFormat) {
		this.descriptionFormat = descriptionFormat;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Hours. */
	public int getValidFor() {
		return validFor;
	}

	public void setValidFor(int validFor) {
		this.validFor = validFor;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
}
