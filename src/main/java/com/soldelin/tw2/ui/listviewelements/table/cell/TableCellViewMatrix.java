package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listview.AbstractGroupListManager;

/**
 * Lays out matrixItemCount items in rows of matrixItemsPerRowCount. Subclasses supply item content
 * through the createMatrixItem and applyMatrixItemProperties hooks.
 */
public abstract class TableCellViewMatrix implements TableCell<TableCellViewMatrix.ViewHolder> {
  public class ViewHolder {
    public View[] views;
  }

  protected AbstractGroupListManager listManager;

  /**
   * Must be greater than 0 before createView. getDummyCount uses it as an int modulo divisor,
   * which throws on 0.
   */
  private int matrixItemsPerRowCount = 0;
  private int matrixItemCount = 0;
  private int matrixItemLayoutID = 0;

  public TableCellViewMatrix(int pMatrixItemLayoutID, int pMatrixItemsPerRowCount) {
    this.matrixItemLayoutID = pMatrixItemLayoutID;
    this.matrixItemsPerRowCount = pMatrixItemsPerRowCount;
  }

  public TableCellViewMatrix(int pMatrixItemLayoutID, int pMatrixItemCount, int pMatrixItemsPerRowCount) {
    this.matrixItemCount = pMatrixItemCount;
    this.matrixItemLayoutID = pMatrixItemLayoutID;
    this.matrixItemsPerRowCount = pMatrixItemsPerRowCount;
  }

  public void setListManager(AbstractGroupListManager listManager) {
    this.listManager = listManager;
  }

  /**
   * Only views created afterwards are affected. The holder array is sized once in createView.
   */
  public void setMatrixItemCount(int matrixItemCount) {
    this.matrixItemCount = matrixItemCount;
  }

  /**
   * Creates the view of this table cell.
   * To add children you should call the <code>createMatrixItem</code> methods.
   */
  @Override
  public Pair createView(final Context context, final ViewGroup parent) {
    // create the wrapper for most outer level
    LinearLayout matrixContainer = new LinearLayout(context);
    matrixContainer.setOrientation(LinearLayout.VERTICAL);
    // Width 0 with weight 1 takes effect only inside a LinearLayout parent, where the container
    // receives the remaining width.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        1f);
    matrixContainer.setLayoutParams(params);

    // create the view holder and init its inner views
    ViewHolder viewHolder = new ViewHolder();
    // One slot per real item. Dummy views are not stored, so indices match item indices.
    viewHolder.views = new View[this.matrixItemCount];

    // create horizontal linear layout rows
    int rowCount = this.getRowCount();
    LinearLayout rowLayouts[] = new LinearLayout[rowCount];
    for (int i = 0; i < rowCount; i++) {
      rowLayouts[i] = new LinearLayout(context);
      rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout.LayoutParams rowParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      rowLayouts[i].setLayoutParams(rowParams);
    }

    // add items to rows and store them in the view holder
    for (int i = 0; i < this.matrixItemCount; i++) {
      // Example: with 3 items per row, item 4 lands in row 1.
      int currentRowIndex = this.getRowIndex(i);
      // at this point the view is used as view and also as layout
      // to keep the inheritance, also to keep it simple for inheriting
      // class to set and create items
      View matrixItem = this.createMatrixItem(context, matrixContainer, i);
      // Subclasses may return a different view, so the returned one is what gets added and stored.
      matrixItem = this.applyMatrixItemProperties(matrixItem, context, i);
      rowLayouts[currentRowIndex].addView(matrixItem);
      viewHolder.views[i] = matrixItem; // buffer item in view holder
    }

    // fill up the last row with invisible dummy views so all items keep the same width
    int dummyCount = this.getDummyCount();
    for (int i = 0; i < dummyCount; i++) {
      // Index -1 tells the hooks that this is a dummy, not a real item.
      View matrixDummy = this.createMatrixItem(context, matrixContainer, -1);
      matrixDummy = this.applyMatrixItemProperties(matrixDummy, context, -1);
      matrixDummy.setVisibility(View.INVISIBLE);
      // empty views are added on the last line;
      rowLayouts[rowCount - 1].addView(matrixDummy);
    }

    // Rows are attached only after they are filled, in top-to-bottom order.
    for (int i = 0; i < rowCount; i++) {
      matrixContainer.addView(rowLayouts[i]);
    }

    return new Pair<View, ViewHolder>(matrixContainer, viewHolder);
  }

  /**
   * by default creates an item with the setup layout id
   * The new view will not be added!!! to its parent as its left to decide
   * how to place this item.
   */
  protected View createMatrixItem(final Context context, final ViewGroup parent, int itemIndex) {
    // The cast requires the item layout's root to be a ViewGroup, or it throws ClassCastException.
    return (ViewGroup) LayoutInflater.from(context).inflate(this.matrixItemLayoutID, parent, false);
  }

  /**
   * Equal weight and 1dp margins on every item, dummies included, keep all columns the same width.
   */
  protected View applyMatrixItemProperties(View matrixItem, final Context context, int itemIndex) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    params.weight = 1f;
    int margin = TW2Utilities.convertDpToPixel(1f, context);
    params.leftMargin = margin;
    params.topMargin = margin;
    params.rightMargin = margin;
    params.bottomMargin = margin;
    matrixItem.setLayoutParams(params);
    return matrixItem;
  }

  public int getRowCount() {
    // Example: 7 items with 3 per row gives ceil(2.33) = 3 rows. 0 items gives 0 rows.
    return (int) Math.ceil((float) this.matrixItemCount / (float) this.matrixItemsPerRowCount);
  }

  public int getRowIndex(int matrixItemIndex) {
    return (int) Math.floor((float) matrixItemIndex / (float) this.matrixItemsPerRowCount);
  }

  /**
   * Example: 7 items with 3 per row gives 3 - 1 = 2 dummies. 6 items gives 3, which is reset to 0
   * because the last row is already full.
   */
  public int getDummyCount() {
    int dummyCount =
        this.matrixItemsPerRowCount - (this.matrixItemCount % this.matrixItemsPerRowCount);
    if (dummyCount == this.matrixItemsPerRowCount) dummyCount = 0;
    return dummyCount;
  }

}
