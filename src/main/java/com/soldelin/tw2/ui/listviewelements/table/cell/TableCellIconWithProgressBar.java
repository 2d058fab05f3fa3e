/*
 * Table cell with an icon and a progress bar carrying a main and an optional secondary text.
 * createView only inflates and binds the views. updateView writes the stored icon, text, progress
 * and secondary text, so the setters take effect on the next update.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;

public class TableCellIconWithProgressBar implements TableCell<TableCellIconWithProgressBar.ViewHolder> {


    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_icon_with_progress_bar;

    private int iconImageResourceId;
    private String progressBarText;
    private String progressBarSecondaryText;
    /**
     * Defaults to 0 until setProgressBarProgress is called.
     */
    private int progressBarProgress;


    public TableCellIconWithProgressBar(int pIconImageResourceId) {
        iconImageResourceId = pIconImageResourceId;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

        viewHolder.imageView = v.findViewById(R.id.icon);
        viewHolder.progressBar = v.findViewById(R.id.progress_bar);

        return new Pair<>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {

        // Icon, main text and progress are written on every update, even when null or 0.
        viewHolder.imageView.setImageResource(iconImageResourceId);
        viewHolder.progressBar.setText(progressBarText);
        viewHolder.progressBar.setProgress(progressBarProgress);

        // The secondary text is written only when it is non-null, so setting it back to null keeps
        // the previous secondary text on the view.
        if (progressBarSecondaryText != null) {
            viewHolder.progressBar.setSecondaryText(progressBarSecondaryText);
        }
    }

    public void setProgressBarText(String text) {
        progressBarText = text;
    }

    public void setProgressBarSecondaryText(String text) {
        progressBarSecondaryText = text;
    }

    public void setProgressBarProgress(int progress) {
        progressBarProgress = progress;
    }

    public void setIconResourceId(int resourceId) {
        iconImageResourceId = resourceId;
    }

    public final class ViewHolder {
        public UIComponentPortraitImage imageView;
        public UIComponentProgressBar progressBar;
    }

}
