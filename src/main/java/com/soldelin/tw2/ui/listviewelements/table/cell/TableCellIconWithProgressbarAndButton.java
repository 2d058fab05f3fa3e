/*
 * Table cell combining an image, a progress bar with a maximum, and an icon button. createView
 * only inflates and binds the three views. updateView applies every stored value: button icon, max
 * and progress, texts, image and click listener. Changes made through the setters appear on the
 * next update.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;

public class TableCellIconWithProgressbarAndButton implements TableCell<TableCellIconWithProgressbarAndButton.ViewHolder> {
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_icon_with_progressbar_and_button;

    /**
     * Stays null unless setProgressbarSecondaryText is called, and updateView skips it while null.
     */
    private String progressbarSecondaryText = null;
    private String progressbarText;
    private int imageResourceID;
    private int buttonIconResourceID;
    private View.OnClickListener onClickListener;
    /**
     * Both values are 0 until setProgressAndMaxValue sets them together.
     */
    private int maxValue;
    private int progress;

    public TableCellIconWithProgressbarAndButton(int imageResourceID, int buttonIconResourceID, View.OnClickListener onClickListener) {
        this.imageResourceID = imageResourceID;
        this.buttonIconResourceID = buttonIconResourceID;
        this.onClickListener = onClickListener;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.image = view.findViewById(R.id.image);
        viewHolder.progressBar = view.findViewById(R.id.progressbar);
        viewHolder.button = view.findViewById(R.id.button);
        return new Pair<>(view, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        viewHolder.button.setIcon(buttonIconResourceID);

        // The max and progress stored together by setProgressAndMaxValue are written on every
        // update.
        viewHolder.progressBar.setMax(maxValue);
        viewHolder.progressBar.setProgress(progress);
        viewHolder.progressBar.setText(progressbarText);
        // A null secondary text leaves any earlier secondary text on the bar.
        if (progressbarSecondaryText != null) {
            viewHolder.progressBar.setSecondaryText(progressbarSecondaryText);
        }

        viewHolder.image.setImageResource(imageResourceID);

        // A null listener leaves the button's current listener in place.
        if (onClickListener != null) {
            viewHolder.button.setOnClickListener(onClickListener);
        }
    }

    public void setProgressbarText(String text) {
        this.progressbarText = text;
    }

    public void setProgressbarSecondaryText(String text) {
        this.progressbarSecondaryText = text;
    }

    /**
     * For example, (3, 10) shows 3 out of a maximum of 10 at the next update.
     */
    public void setProgressAndMaxValue(int progress, int maxValue) {
        this.progress = progress;
        this.maxValue = maxValue;
    }

    /**
     * A static holder with private fields, read and written only by the outer class.
     */
    public static class ViewHolder {
        private UIComponentPortraitImage image;
        private UIComponentProgressBar progressBar;
        private UIComponentButton button;
    }


}
