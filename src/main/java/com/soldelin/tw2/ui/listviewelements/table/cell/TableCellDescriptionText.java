/*
 * Table cell for a description that switches between a read-only text view and an edit field.
 * createView inflates the layout, fills the ViewHolder and applies fixed settings: link clicks,
 * gravity, max lines and row height. updateView then shows exactly one of the two views, chosen by
 * editMode. Two values are kept: text is the committed value, and changedText collects edits from
 * textWatcher. setEditMode either commits changedText into text or resets changedText back to
 * text.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class TableCellDescriptionText extends AbstractTableCellEditText<TableCellDescriptionText.ViewHolder> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_description_text;

    private CharSequence text;
    private CharSequence changedText;
    private int gravity;
    private int maxLines;
    private boolean editMode;
    private boolean enableLinks = false;
    /**
     * The default colour is resolved once, when the cell is constructed, and is applied on every
     * non-edit updateView.
     */
    private int textColor = TW2Utilities.getColor(R.color.font_color_black);
    private int textSize;

    public TableCellDescriptionText(int pTextId) {
        // Ids of 0 or below give an empty string instead of a resource lookup. Gravity and
        // maxLines stay 0, so createView leaves the layout defaults in place.
        text = pTextId > 0 ? TW2Utilities.getString(pTextId) : "";
    }

    public TableCellDescriptionText(int pTextId, int pGravity, int pMaxLines) {
        this.text = pTextId > 0 ? TW2Utilities.getString(pTextId) : "";
        this.gravity = pGravity;
        this.maxLines = pMaxLines;
    }

    public TableCellDescriptionText(CharSequence pText) {
        this.text = pText;
    }

    public TableCellDescriptionText(CharSequence pText, int pGravity) {
        this.text = pText;
        this.gravity = pGravity;
    }

    public TableCellDescriptionText(CharSequence pTextId, int pGravity, int pMaxLines) {
        this.text = pTextId.length() > 0 ? pTextId : "";
        this.gravity = pGravity;
        this.maxLines = pMaxLines;
    }

    /**
     * Only this constructor can turn on enableLinks, and nothing changes it afterwards.
     */
    public TableCellDescriptionText(CharSequence pTextId, int pGravity, int pMaxLines, boolean enableLinks) {
        this.text = pTextId.length() > 0 ? pTextId : "";
        this.gravity = pGravity;
        this.maxLines = pMaxLines;
        this.enableLinks = enableLinks;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

        ViewHolder vh = new ViewHolder();

        vh.textView = (UIComponentTextView) v.findViewById(R.id.text);
        vh.editText = (UIComponentEditText) v.findViewById(R.id.edit_text_1);

        // LinkMovementMethod makes links inside the text clickable. It is set only when the view
        // is created, not in updateView.
        if (enableLinks) {
            vh.textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        vh.textView.setText(text);
        // A gravity of 0 counts as unset and keeps the gravity from the layout.
        if (gravity > 0) {
            vh.textView.setGravity(gravity);
        }
        if (maxLines > 0) {
            vh.textView.setMaxLines(maxLines);
            // A limit of one or two lines also fixes the row height to the
            // table_cell_height_with_image dimension. For example, maxLines 2 changes the height,
            // while maxLines 3 keeps the layout's own height.
            if (maxLines <= 2) {
                v.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.table_cell_height_with_image);
            }
        }

        return new Pair<View, ViewHolder>(v, vh);
    }

    @Override
    public void updateView(Context context, ViewHolder vh) {

        if (this.editMode) {
            // The watcher is detached before the field is filled, so loading changedText does not
            // reach onTextChanged. It is attached again right after.
            vh.editText.setTextChangedListener(null);
            vh.editText.setVisibility(View.VISIBLE);
            vh.textView.setVisibility(View.GONE);
            // The edit field shows the pending changedText, not the committed text.
            vh.editText.setText(changedText);
            vh.editText.setTextChangedListener(textWatcher);

            updateEditText(vh.editText);
        } else {
            // A textSize of 0 means not set. Otherwise the value is read as pixels, not sp.
            if (textSize != 0) {
                vh.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            vh.textView.setVisibility(View.VISIBLE);
            vh.textView.setTextColor(textColor);
            vh.editText.setVisibility(View.GONE);
            vh.textView.setText(text);
        }


    }

    /**
     * Both values are set so that a later setEditMode with saveChanges true, without any edits,
     * keeps this text instead of an older pending value.
     */
    public void setText(CharSequence text) {
        this.text = text;
        this.changedText = text;
    }

    public CharSequence getText() {
        return this.text;
    }

    /**
     * For example, with text "A", typing "AB" sets changedText to "AB". setEditMode(false, true)
     * then makes text "AB", while setEditMode(false, false) resets changedText to "A".
     */
    public void setEditMode(boolean editMode, boolean saveChanges) {
        if (saveChanges) {
            text = changedText;
        } else {
            changedText = text;
        }
        this.editMode = editMode;
    }

    /**
     * Every change in the edit field is stored as a String in changedText. Only onTextChanged does
     * any work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changedText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public class ViewHolder {
        UIComponentTextView textView;
        UIComponentEditText editText;
    }

}
