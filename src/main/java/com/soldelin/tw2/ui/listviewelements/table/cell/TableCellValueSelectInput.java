/*
 * Wraps a UICompositionValueSelectInput in a table cell. Setters store the value, the maximum and
 * a change listener. updateView passes all three to the composition, then gives the composition's
 * inner edit text to the inherited updateEditText.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;
import com.soldelin.tw2.ui.screen.composition.UICompositionValueSelectInput;

public class TableCellValueSelectInput extends AbstractTableCellEditText<UICompositionValueSelectInput> {

  private static final int LAYOUT_ID = R.layout.screen_component_table_cell_value_select_input;

  /**
   * Both values stay 0 until their setters are called, and updateView passes them on regardless.
   */
  private int value;
  private int maxValue;
  private UICompositionValueSelectInput.ValueChangedListener listener;

  @Override
  public Pair<View, UICompositionValueSelectInput> createView(Context context, ViewGroup parent) {
    View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

    UICompositionValueSelectInput valueSelectInput = (UICompositionValueSelectInput) v.findViewById(R.id.value_select_input);

    return new Pair<View, UICompositionValueSelectInput>(v, valueSelectInput);
  }

  public void setValue(int value) {
    this.value = value;
  }

  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
  }

  public void setListener(UICompositionValueSelectInput.ValueChangedListener listener) {
    this.listener = listener;
  }

  @Override
  public void updateView(Context context, UICompositionValueSelectInput valueSelectInput) {
    valueSelectInput.setValue(value);
    valueSelectInput.setMaxValue(maxValue);
    // The listener is passed on every update, including when it is null.
    valueSelectInput.setValueChangedListener(listener);

    // The edit text is looked up by id inside the composition on each update, not stored in a
    // holder.
    updateEditText((UIComponentEditText) valueSelectInput.findViewById(R.id.text_amount));
  }

}
