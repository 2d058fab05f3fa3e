/*
 * A general popup that the caller describes with an OpenScreenParameter. initParam stores the
 * parameter. afterOnCreateView fills the image, text and note box from it. createButtonBar decides
 * how many buttons appear and what they do. closeVeto and the margin overrides read the
 * parameter's public flags. Those flags must therefore be set before the screen is created.
 */
package com.soldelin.tw2.ui.screen.popup;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

/**
 * Popup with a title, a text, an optional boxed text and up to two buttons. The confirm button runs
 * its listener, which closes the popup itself where it should; without a listener it only closes
 * the popup. The second button runs its own listener if it has one, else it closes the popup.
 */
public class ScreenPopupConfirmation extends Screen<ScreenPopupConfirmation.OpenScreenParameter> {

	protected OpenScreenParameter param;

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
		TW2Utilities.addScreenPaperBackground(root, true);
		// A null title is passed on as null rather than as text.
		setScreenTitle(param.title == null ? null : param.title.toString());
		// The shared info layout has a list that this popup does not use.
		findViewById(R.id.listview).setVisibility(View.GONE);
		((UIComponentPortraitImage) findViewById(R.id.image)).setImageResource(param.imageId > 0 ? param.imageId : R.drawable.img_attention);
		((TextView) findViewById(R.id.description)).setText(param.text);

		TextView box = (TextView) findViewById(R.id.note);
		// The box is hidden only when both parts are null. With boxText null and suffix "x" it
		// shows "x" with no leading space. With "Note" and "x" it shows "Note x". An empty boxText
		// also gets no space, as its length is 0.
		if (param.boxText == null && param.boxSuffix == null) {
			box.setVisibility(View.GONE);
		} else {
			SpannableStringBuilder boxText = new SpannableStringBuilder();
			if (param.boxText != null) {
				boxText.append(param.boxText);
			}
			if (param.boxSuffix != null) {
				boxText.append(boxText.length() > 0 ? " " : "").append(param.boxSuffix);
			}
			box.setText(boxText);
			// The box may hold links, as the ban notice does.
			box.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// Hiding the close button works together with closeVeto, which blocks closing by other
		// means.
		if (!param.canBeClosed) {
			getControllerScreenContainer().hideCloseButton();
		}
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		// Hides the whole bar, the confirm button included, so such a popup must be closed by
		// other code.
		if (param.hideAllButtons) {
			getControllerScreenButtonBar().hideButtonBar();
			return;
		}
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		};
		View.OnClickListener confirm = param.onClickListenerConfirm != null ? param.onClickListenerConfirm : close;
		// Any id of 0 or below gives the OK text, so unlike the cancel id, 0 does not hide the
		// confirm button.
		String confirmText = TW2Utilities.getString(param.confirmTextId > 0 ? param.confirmTextId : R.string.popup__ok);

		// -1 asks for the default cancel button, which only a question (a confirm listener) gets;
		// 0 means no second button.
		int cancelTextId = param.cancelTextId;
		// Any negative id counts as a default request. Example: the three-argument constructor
		// leaves the confirm listener null and the id at -1, so the id becomes 0 and only a single
		// OK button that closes the popup is shown.
		if (cancelTextId < 0) {
			cancelTextId = param.onClickListenerConfirm != null ? R.string.popup__cancel : 0;
		}
		if (cancelTextId == 0) {
			getControllerScreenButtonBar().injectStandardButtons(confirm, confirmText).setButton(UIComponentButton.ButtonType.POSITIVE);
		} else {
			// Without its own listener the second button just closes the popup.
			View.OnClickListener cancel = param.onClickListenerCancel != null ? param.onClickListenerCancel : close;
			UIComponentButton[] buttons = getControllerScreenButtonBar().injectStandardButtons(cancel,
					TW2Utilities.getString(cancelTextId), confirm, confirmText);
			// The buttons come back in the order they were passed: cancel first, then confirm.
			buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
			buttons[1].setButton(UIComponentButton.ButtonType.POSITIVE);
		}
	}

	/**
	 * For subclasses, such as to block double clicks while a request runs; it disables every
	 * button of the bar.
	 */
	protected void disableButtons() {
		getControllerScreenButtonBar().setButtonsEnabled(false);
	}

	@Override
	public boolean closeVeto() {
		// A popup that cannot be closed vetoes every close request from the container.
		return !param.canBeClosed;
	}

	@Override
	public int getMarginTop(Resources resources) {
		// During login the popup uses no top or bottom margin; otherwise the screen's default
		// margins apply.
		return param.shownDuringLogin ? 0 : super.getMarginTop(resources);
	}

	@Override
	public int getMarginBottom(Resources resources) {
		return param.shownDuringLogin ? 0 : super.getMarginBottom(resources);
	}

	/**
	 * Text ids of 0 hide a button and -1 gives the default text; an image id of 0 or -1 gives the
	 * attention image.
	 */
	public static class OpenScreenParameter {
		public final CharSequence title;
		public final CharSequence text;
		public final CharSequence boxText;
		public final String boxSuffix;
		public final View.OnClickListener onClickListenerConfirm;
		public final View.OnClickListener onClickListenerCancel;
		public final int confirmTextId;
		public final int cancelTextId;
		public final int imageId;
		/**
		 * These flags are public and not final, so callers set them after construction.
		 */
		public boolean canBeClosed = true;
		public boolean shownDuringLogin = false;
		public boolean hideAllButtons = false;

		/**
		 * Example chain: this constructor ends in the private one with suffix null, confirm id -1,
		 * confirm listener null, cancel id -1, cancel listener null and image id -1.
		 */
		public OpenScreenParameter(CharSequence title, CharSequence text, CharSequence boxText) {
			this(title, text, boxText, null);
		}

		public OpenScreenParameter(CharSequence title, CharSequence text, CharSequence boxText, View.OnClickListener onClickListenerConfirm) {
			this(title, text, boxText, -1, onClickListenerConfirm);
		}

		public OpenScreenParameter(CharSequence title, CharSequence text, CharSequence boxText, int confirmTextId,
				View.OnClickListener onClickListenerConfirm) {
			this(title, text, boxText, confirmTextId, onClickListenerConfirm, -1, null);
		}

		public OpenScreenParameter(CharSequence title, CharSequence text, CharSequence boxText, View.OnClickListener onClickListenerConfirm,
				String boxSuffix, int confirmTextId, int cancelTextId) {
			this(title, text, boxText, onClickListenerConfirm, boxSuffix, confirmTextId, cancelTextId, -1);
		}

		public OpenScreenParameter(CharSequence title, CharSequence text, CharSequence boxText, View.OnClickListener onClickListenerConfirm,
				String boxSuffix, int confirmTextId, int cancelTextId, int imageId) {
			this(title, text, boxText, boxSuffix, confirmTextId, onClickListenerConfirm, cancelTextId, null, imageId);
		}

		public OpenScreenParameter(CharSequence title, CharSequence text, CharSequence boxText, int confirmTextId,
				View.OnClickListener onClickListenerConfirm, int cancelTextId, View.OnClickListener onClickListenerCancel) {
			this(title, text, boxText, null, confirmTextId, onClickListenerConfirm, cancelTextId, onClickListenerCancel, -1);
		}

		/**
		 * Every public constructor ends here, and each value not given defaults to null or -1.
		 */
		private OpenScreenParameter(CharSequence title, CharSequence text, CharSequence boxText, String boxSuffix, int confirmTextId,
				View.OnClickListener onClickListenerConfirm, int cancelTextId, View.OnClickListener onClickListenerCancel, int imageId) {
			this.title = title;
			this.text = text;
			this.boxText = boxText;
			this.boxSuffix = boxSuffix;
			this.confirmTextId = confirmTextId;
			this.onClickListenerConfirm = onClickListenerConfirm;
			this.cancelTextId = cancelTextId;
			this.onClickListenerCancel = onClickListenerCancel;
			this.imageId = imageId;
		}
	}
}
