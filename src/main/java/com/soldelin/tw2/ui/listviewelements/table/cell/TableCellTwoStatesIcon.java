/*
 * Shows a single image that switches between a negative and a positive look. It stores a boolean
 * state and four drawable resource ids, a background and an icon for each state. setState and
 * toggleState change only the field, so the image changes only when updateView runs again.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;

public class TableCellTwoStatesIcon implements TableCell<UIComponentImageView> {

  private static final int LAYOUT_ID = R.layout.screen_component_table_cell_image;

  private boolean state = false;
  /**
   * By default the negative state uses the wrong-style drawables and the positive state uses the
   * correct-style ones. The four-argument constructor replaces all four.
   */
  private int backgroundIdNegative = R.drawable.icon_bg_wrong;
  private int iconIdNegative = R.drawable.icon_wrong;
  private int backgroundIdPositive = R.drawable.icon_bg_correct;
  private int iconIdPositive = R.drawable.icon_correct;

  public TableCellTwoStatesIcon() {
  }

  public TableCellTwoStatesIcon(int backgroundIdNegative, int iconIdNegative, int backgroundIdPositive, int iconIdPositive) {
    this.backgroundIdNegative = backgroundIdNegative;
    this.iconIdNegative = iconIdNegative;
    this.backgroundIdPositive = backgroundIdPositive;
    this.iconIdPositive = iconIdPositive;
  }

  public boolean getState() {
    return this.state;
  }

  public void setState(boolean newState) {
    this.state = newState;
  }

  public void toggleState() {
    this.state = !this.state;
  }

  @Override
  public Pair<View, UIComponentImageView> createView(Context context, ViewGroup parent) {
    View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
    UIComponentImageView imageView = (UIComponentImageView) v.findViewById(R.id.image);

    return new Pair<>(v, imageView);
  }

  @Override
  public void updateView(Context context, UIComponentImageView imageView) {
    // The background changes only when both background ids are positive. If either is 0, the
    // background stays as it was whatever the state.
    if (this.backgroundIdNegative > 0 && this.backgroundIdPositive > 0) {
      imageView.setBackgroundResource((this.state ? this.backgroundIdPositive : this.backgroundIdNegative));
    }

    // If the icon id for the current state is 0 or less, the image shown before is kept.
    if (this.state) {
      if (this.iconIdPositive > 0) imageView.setImageResource(this.iconIdPositive);
    } else {
      if (this.iconIdNegative > 0) imageView.setImageResource(this.iconIdNegative);
    }
  }

}
