/*
 * Table cell that edits one integer through a seek bar, a numeric text field and optional min/max
 * buttons. The value is kept in the cell, not in the views. minProgress, maxProgress and
 * currentProgress are the shared state. The setters clamp that state and notify the attached
 * OnValueChanged, and updateView pushes it into whichever ViewHolder is being bound. The seek bar,
 * text watcher and button listeners all send user edits back through setCurrentProgress and then
 * refresh the bound views.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentSeekBar;

public class TableCellSeekbarConfigurable extends AbstractTableCellEditText<TableCellSeekbarConfigurable.ViewHolder> {
	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_seekbar_configurable;

	/**
	 * One click listener per button is shared by every holder this cell binds. The listener finds
	 * its holder through the view tag set in updateView.
	 */
	private final ListenerMaxButton listenerMaxButton = new ListenerMaxButton();
	private final ListenerMinButton listenerMinButton = new ListenerMinButton();
	private final ListenerSeekBar standardBehaviourSeekBarListener = new ListenerSeekBar();
	/**
	 * A value above zero makes createView show the image view and hide the max button.
	 */
	protected int imageResourceId = 0;
	/**
	 * buttonCount 0 hides both buttons, 1 hides only the min button, and any other value leaves
	 * both visible. maxProgress starts at 0, so a cell whose maximum is never set clamps every
	 * positive value to 0.
	 */
	private int minProgress, maxProgress, currentProgress, buttonCount;
	private OnValueChanged listener;
	private boolean arrowButton;
	private String maxButtonText, minButtonText, seekBarText;
	private boolean hasBiggerEditText = false;

	/**
	 * This watcher is replaced on every updateView so that it points at the holder being bound.
	 */
	private ListenerTextField listenerTextField = new ListenerTextField();

	/**
	 * Every other constructor chains here and then overrides arrowButton, and in some cases
	 * buttonCount, after this body has run.
	 */
	public TableCellSeekbarConfigurable(CharSequence pText, int pButtonCount, int imageResourceId) {
		minProgress = 0;

        seekBarText = pText.toString();

		this.imageResourceId = imageResourceId;
		arrowButton = true;
		buttonCount = pButtonCount;
	}

	/**
	 * The chain runs this(pText, 0) and then this(pText, 0, 0). The end state is no image, no
	 * arrow styling and both buttons shown, because buttonCount is reset from 0 to 2.
	 */
	public TableCellSeekbarConfigurable(CharSequence pText) {
		this(pText, 0);

		arrowButton = false;
		buttonCount = 2;
	}

	/**
	 * Keeps pButtonCount as given and only turns off the arrow styling set by the three-argument
	 * constructor.
	 */
	public TableCellSeekbarConfigurable(CharSequence pText, int pButtonCount) {
		this(pText, pButtonCount, 0);

		arrowButton = false;
	}

	/**
	 * Gives the same result as the text-only constructor, plus the wider text field that
	 * createView applies.
	 */
	public TableCellSeekbarConfigurable(CharSequence pText, boolean pHasBiggerEditText) {
		this(pText, 0);

		arrowButton = false;
		buttonCount = 2;
		hasBiggerEditText = pHasBiggerEditText;
	}

    /**
     * setCurrentProgress only clamps against the maximum, so the lower bound is applied here. With
     * current 0 and min set to 5, current becomes 5 and the listener receives 5. Bound views are
     * not touched until the next updateView.
     */
    public void setMinProgress(int pMinProgress) {
        minProgress = pMinProgress;
        if (currentProgress < pMinProgress) {
            setCurrentProgress(pMinProgress);
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Lowering the maximum pulls the value down. For example, current 50 with max set to 30 gives
     * current 30 and one listener call.
     */
    public void setMaxProgress(int pMaxProgress) {
        maxProgress = pMaxProgress;
        if (currentProgress > pMaxProgress) {
            setCurrentProgress(pMaxProgress);
        }
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Does nothing, and notifies nobody, when the value is unchanged. A larger value is cut to
     * maxProgress before it is stored, so with max 100 a request of 150 becomes 100. The
     * comparison runs before the cut, so at current 100 a request of 150 still fires the listener
     * with 100.
     */
    public void setCurrentProgress(int pCurrentProgress) {
        if (pCurrentProgress != currentProgress) {
            if (maxProgress < pCurrentProgress) {
                pCurrentProgress = maxProgress;
            }

            currentProgress = pCurrentProgress;
            if (listener != null) {
                listener.onValueChanged(currentProgress);
            }
        }
    }

    @Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

		viewHolder.image = v.findViewById(R.id.image);
		viewHolder.seekBar = v.findViewById(R.id.seek_bar);
		viewHolder.text = v.findViewById(R.id.edit_text);
		viewHolder.buttonMax = v.findViewById(R.id.button_max);
		viewHolder.buttonMin = v.findViewById(R.id.button_min);

		if (buttonCount == 0) { // hide all buttons
			viewHolder.buttonMax.setVisibility(View.GONE);
			viewHolder.buttonMin.setVisibility(View.GONE);
		} else if (buttonCount == 1) { // hide just one button
			viewHolder.buttonMin.setVisibility(View.GONE);
		}

		// The image takes the max button's place. This runs before the arrow branch, which still
		// styles the max button even though it is hidden here.
		if (imageResourceId > 0) {
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.buttonMax.setVisibility(View.GONE);
		}

		// In arrow style only the max button remains, and it is shown as an icon without text.
		if (arrowButton) {
			viewHolder.buttonMin.setVisibility(View.GONE);
			viewHolder.buttonMax.setIcon(R.drawable.icon_arrow_max);
			viewHolder.buttonMax.setIconOnly(true);
		}

		if (hasBiggerEditText) {
			// The width is changed on the view's existing layout params, with 68dp converted to
			// pixels for this context.
			viewHolder.text.getLayoutParams().width = TW2Utilities.convertDpToPixel(68f, context);
		}

		return new Pair<>(v, viewHolder);
	}

	@Override
	public void updateView(Context context, final ViewHolder viewHolder) {
		// Each bind gets its own text watcher, tied to the holder whose field it listens on. Both
		// listeners are detached first so the setText and setProgress calls below don't feed back
		// into setCurrentProgress.
		listenerTextField = new ListenerTextField();
		listenerTextField.viewHolder = viewHolder;
		viewHolder.text.setTextChangedListener(null);
		viewHolder.seekBar.setOnSeekBarChangeListener(null);
		// The tags let the shared listeners recover this holder from the view that was clicked or
		// dragged.
		viewHolder.buttonMax.setOnClickListener(listenerMaxButton);
		viewHolder.buttonMax.setTag(viewHolder);
		viewHolder.buttonMin.setOnClickListener(listenerMinButton);
		viewHolder.buttonMin.setTag(viewHolder);
		viewHolder.seekBar.setTag(viewHolder);

        if (seekBarText != null) {
            viewHolder.seekBar.setText(seekBarText);
        }

		// The range and progress are rewritten only when the bar's with-min values differ from the
		// cell's.
		if (viewHolder.seekBar.getMin() != minProgress || viewHolder.seekBar.getMaxWithMin() != maxProgress) {
			viewHolder.seekBar.setMinAndMax(minProgress, maxProgress);
		}
		if (viewHolder.seekBar.getProgressWithMin() != currentProgress) {
			viewHolder.seekBar.setProgressWithMin(currentProgress);
		}
		updateButtons(viewHolder);
		String newTextFieldValue = "" + currentProgress;

		// Skipping an equal string avoids resetting the text and cursor while the user types.
		// After a real change, the cursor is moved to the end.
		if (!viewHolder.text.getText().toString().equals(newTextFieldValue)) {
			viewHolder.text.setText(newTextFieldValue);
			viewHolder.text.setSelection(viewHolder.text.length());
		}

		if (maxButtonText != null) {
			viewHolder.buttonMax.setText(maxButtonText);
		}

		if (minButtonText != null) {
			viewHolder.buttonMin.setText(minButtonText);
		}

		if (imageResourceId > 0) {
			viewHolder.image.setImageResource(imageResourceId);
		}

		super.updateEditText(viewHolder.text);
		viewHolder.text.setTextChangedListener(listenerTextField);
		viewHolder.seekBar.setOnSeekBarChangeListener(standardBehaviourSeekBarListener);
	}

	/**
	 * Max is enabled only below maxProgress, and min only above minProgress. With min 0, max 10
	 * and current 10, the max button is disabled and the min button enabled.
	 */
	protected void updateButtons(ViewHolder viewHolder) {
		if (currentProgress < maxProgress) {
			viewHolder.buttonMax.setEnabled(true);
		} else {
			viewHolder.buttonMax.setEnabled(false);
		}

		if (currentProgress > minProgress) {
			viewHolder.buttonMin.setEnabled(true);
		} else {
			viewHolder.buttonMin.setEnabled(false);
		}
	}

	public void setMaxButtonText(String pMaxButtonText) {
		maxButtonText = pMaxButtonText;
	}

	public void attachListener(OnValueChanged pListener) {
		listener = pListener;
	}

	public void setMinButtonText(String minButtonText) {
		this.minButtonText = minButtonText;
	}


	public interface OnValueChanged {
		void onValueChanged(int pProgress);
	}

	/**
	 * Views of one inflated row. createView fills them in, and updateView tags the holder onto the
	 * buttons and seek bar.
	 */
	public final class ViewHolder {
		public UIComponentButton buttonMin;
		public UIComponentButton buttonMax;
		public UIComponentSeekBar seekBar;
		public UIComponentEditText text;
		public UIComponentPortraitImage image;
	}

	private class ListenerSeekBar implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int pProgress, boolean pFromUser) {
			// Only user drags change the value. Progress set by updateView or the button listeners
			// arrives with pFromUser false and is ignored.
			if (pFromUser) {
				setCurrentProgress(pProgress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	private class ListenerTextField implements TextWatcher {
		private ViewHolder viewHolder;

		@Override
		public void beforeTextChanged(CharSequence pS, int pStart, int pCount, int pAfter) {
		}

		@Override
		public void onTextChanged(CharSequence pS, int pStart, int pBefore, int pCount) {
		}

		@Override
		public void afterTextChanged(Editable pS) {
			// Text that does not parse, including an empty field, counts as 0, so clearing the
			// field sets the value to 0 when it differs.
			int newValue = 0;

			try {
				newValue = Integer.parseInt(pS.toString());
			} catch (NumberFormatException e) {
				// nothing needs to happen in this case, value is defaulted
			}

			// A value above the maximum is not stored here; instead the field is rewritten to the
			// maximum, so with max 50 a typed 75 puts 50 in the field. Other values go through
			// setCurrentProgress. In both cases the bar and buttons then follow currentProgress.
			if (newValue != currentProgress) {
				if (newValue > maxProgress) {
					newValue = maxProgress;
					viewHolder.text.setNewText("" + newValue);
				} else {
					setCurrentProgress(newValue);
				}

				viewHolder.seekBar.setProgress(currentProgress);
				updateButtons(viewHolder);
			}
		}
	}

	private class ListenerMinButton implements View.OnClickListener {
		@Override
		public void onClick(View pButton) {
			// The seek bar moves to raw progress 0 and the value to minProgress. The setText that
			// follows fires the text watcher, which finds the field equal to currentProgress and
			// does nothing more.
			ViewHolder viewHolder = (ViewHolder) pButton.getTag();
			viewHolder.seekBar.setProgress(0);
			setCurrentProgress(minProgress);
			viewHolder.text.setText("" + currentProgress);
			updateButtons(viewHolder);
		}
	}

	private class ListenerMaxButton implements View.OnClickListener {
		@Override
		public void onClick(View pButton) {
			// Mirrors the min button for the maximum. The seek bar change is not from the user, so
			// the seek bar listener ignores it.
			ViewHolder viewHolder = (ViewHolder) pButton.getTag();
			viewHolder.seekBar.setProgress(maxProgress);
			setCurrentProgress(maxProgress);
			viewHolder.text.setText("" + currentProgress);
			updateButtons(viewHolder);
		}
	}
}
