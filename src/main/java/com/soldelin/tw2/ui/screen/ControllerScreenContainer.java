/*
 * Looks up the parts of a screen's window frame once, by id, and updates its title, subtitle,
 * close and back controls. The title views are searched in the screen container first and, if the
 * title is missing there, in the activity root, so frames without their own title reuse the shared
 * one. setTitle and setSubTitle store the text and call resetTitle, which shows each view only for
 * non-empty text. The close button, hidden-corner and subtitle views are null-checked because a
 * layout may lack them.
 */
package com.soldelin.tw2.ui.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class ControllerScreenContainer {

  private ViewGroup                 viewScreenContainer;
  private ViewGroup                 viewButtonBar;
  private UIComponentButton         viewCloseButton;
  private View                      viewBackButton;
  private View                      viewCloseButtonHiddenCorner;
  private TextView                  viewTitleTextView;
  private TextView                  viewSubTitleTextView;

  private String                           title;
  private String                           subTitle;

  public ControllerScreenContainer(final ViewGroup viewActivityRoot, final ViewGroup viewScreenContainer) {
    this.viewScreenContainer = viewScreenContainer;
    // This is the view that ControllerScreenButtonBar fills and shows or hides.
    this.viewButtonBar = (ViewGroup) viewScreenContainer.findViewById(R.id.button_window_bar);
    this.viewCloseButton =
        (UIComponentButton) viewScreenContainer.findViewById(R.id.window_button_close);
    this.viewBackButton = viewScreenContainer.findViewById(R.id.window_button_back);

    this.viewCloseButtonHiddenCorner =
        viewScreenContainer.findViewById(R.id.window_bg_corner_no_close);

    this.viewTitleTextView =
        (TextView) viewScreenContainer.findViewById(R.id.screen_title);
    this.viewSubTitleTextView =
        (TextView) viewScreenContainer.findViewById(R.id.screen_sub_title);
    // When the title is missing, both title and subtitle come from the root together, even if the
    // container has its own subtitle.
    if(this.viewTitleTextView == null) {
      this.viewTitleTextView =
          (TextView) viewActivityRoot.findViewById(R.id.screen_title);
      this.viewSubTitleTextView =
          (TextView) viewActivityRoot.findViewById(R.id.screen_sub_title);
    }

    if (this.viewCloseButton != null) {
      this.viewCloseButton.setSoundResourceId(R.raw.tw2_cancel_action_01);
    }

  }

  public ViewGroup getViewScreenContainer() {
    return viewScreenContainer;
  }

  public ViewGroup getViewButtonBar() {
    return viewButtonBar;
  }

  public void setTitle(final String title) {
    this.title = title;
    resetTitle();
  }

  public void setSubTitle(final String subTitle) {
    this.subTitle = subTitle;
    resetTitle();
  }

  public void resetTitle() {
    // Both null and "" hide the view instead of showing an empty line.
    if (title != null && !"".equals(title)) {
      viewTitleTextView.setText(title);
      viewTitleTextView.setVisibility(View.VISIBLE);
    } else {
      viewTitleTextView.setVisibility(View.GONE);
    }
    if (viewSubTitleTextView != null) {
      if (subTitle != null && !"".equals(subTitle)) {
        // On tablets the subtitle is wrapped in parentheses, so "Farm" is shown as "(Farm)".
        if (TW2Utilities.isTablet()) {
          viewSubTitleTextView.setText("(" + this.subTitle + ")");
        } else {
          viewSubTitleTextView.setText(this.subTitle);
        }
        viewSubTitleTextView.setVisibility(View.VISIBLE);
      } else {
        viewSubTitleTextView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Hiding the close button swaps in the corner view that fills its place.
   */
  public void hideCloseButton() {
    if (viewCloseButton != null) {
      viewCloseButton.setVisibility(View.GONE);
    }
    if (viewCloseButtonHiddenCorner != null) {
      viewCloseButtonHiddenCorner.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A null listener both clears the click handler and hides the button; any non-null listener
   * shows it.
   */
  public void setBackListener(View.OnClickListener listener) {
    viewBackButton.setOnClickListener(listener);
    viewBackButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
  }

}
