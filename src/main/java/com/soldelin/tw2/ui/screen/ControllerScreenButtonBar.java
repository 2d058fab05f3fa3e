/*
 * Fills and toggles the button bar view owned by a ControllerScreenContainer. The inject methods
 * clear the bar, inflate a one- or two-button layout into it, wire each button's text and click
 * listener, and then show the bar. A local visible flag tracks the shown state, so showButtonBar
 * and hideButtonBar touch the view only when that state changes. getAllButtons walks the bar's
 * view tree depth first to collect every UIComponentButton, and setButtonsEnabled uses that list
 * to toggle all of them together.
 */
package com.soldelin.tw2.ui.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

public class ControllerScreenButtonBar {

  private final ControllerScreenContainer controllerScreenContainer;

  /**
   * Starts false, so the first showButtonBar always sets VISIBLE; a hideButtonBar before any show
   * leaves the view as its layout made it.
   */
  private boolean                         visible = false;

  public ControllerScreenButtonBar(final ControllerScreenContainer pControllerScreenContainer) {
    controllerScreenContainer = pControllerScreenContainer;
  }

  public ViewGroup getViewGroup() {
    return controllerScreenContainer.getViewButtonBar();
  }

  public void showButtonBar() {
    if (!visible) {
      visible = true;
      setLayoutVisibility(true);
    }
  }

  public boolean isVisible() {
    return visible;
  }

  public void hideButtonBar() {
    if (visible) {
      visible = false;
      setLayoutVisibility(false);
    }
  }

  /**
   * GONE rather than INVISIBLE, so the hidden bar takes no layout space.
   */
  private void setLayoutVisibility(boolean pVisible) {
    visible = pVisible;
    if (!pVisible) {
      controllerScreenContainer.getViewButtonBar().setVisibility(View.GONE);
    } else {
      controllerScreenContainer.getViewButtonBar().setVisibility(View.VISIBLE);
    }
  }

  public UIComponentButton injectStandardButtons(final View.OnClickListener pButtonClickListener,
      final String pButtonText) {
    // replaceLayout drops whatever was in the bar, so calling an inject method again replaces the
    // buttons rather than adding to them.
    final ViewGroup buttonBar = replaceLayout(R.layout.screen_composition_button_bar_one_button);

    final UIComponentButton button = (UIComponentButton) buttonBar.findViewById(R.id.button1);
    button.setText(pButtonText);
    button.setOnClickListener(pButtonClickListener);
    showButtonBar();
    return button;
  }

  public UIComponentButton[] injectStandardButtons(
      final View.OnClickListener pButtonClickListener1, final String pButtonText1,
      final View.OnClickListener pButtonClickListener2, final String pButtonText2) {
    final ViewGroup buttonBar = replaceLayout(R.layout.screen_composition_button_bar_two_buttons);

    final UIComponentButton button1 = (UIComponentButton) buttonBar.findViewById(R.id.button1);
    final UIComponentButton button2 = (UIComponentButton) buttonBar.findViewById(R.id.button2);
    button1.setText(pButtonText1);
    button1.setOnClickListener(pButtonClickListener1);
    button2.setText(pButtonText2);
    button2.setOnClickListener(pButtonClickListener2);
    showButtonBar();
    return new UIComponentButton[]{button1, button2};
  }

  private ViewGroup replaceLayout(int pLayoutId) {
    controllerScreenContainer.getViewButtonBar().removeAllViews();
    // Inflating against the bar with attachToRoot false gives the new view the bar's layout
    // params; the view is then added by hand below.
    final ViewGroup buttonBar = (ViewGroup) LayoutInflater
        .from(controllerScreenContainer.getViewButtonBar().getContext()).inflate(pLayoutId,
            controllerScreenContainer.getViewButtonBar(), false);
    controllerScreenContainer.getViewButtonBar().addView(buttonBar);
    return buttonBar;
  }

  public List<UIComponentButton> getAllButtons() {
    final List<UIComponentButton> allButtons = new ArrayList<UIComponentButton>();
    final ViewGroup buttonBar = controllerScreenContainer.getViewButtonBar();
    // Collects direct buttons here and nested ones through checkForLayout, keeping view order, so
    // button1 comes before button2.
    for (int i = 0; i < buttonBar.getChildCount(); i++) {
      if (buttonBar.getChildAt(i) instanceof ViewGroup) {
        final ViewGroup childViewGroup = (ViewGroup) buttonBar.getChildAt(i);
        checkForLayout(childViewGroup, allButtons);
      } else if (buttonBar.getChildAt(i) instanceof UIComponentButton) {
        allButtons.add((UIComponentButton) buttonBar.getChildAt(i));
      }
    }
    return allButtons;
  }

  private void checkForLayout(final ViewGroup childViewGroup,
      final List<UIComponentButton> allButtons) {
    for (int i = 0; i < childViewGroup.getChildCount(); i++) {
      if (childViewGroup.getChildAt(i) instanceof ViewGroup) {
        checkForLayout((ViewGroup) childViewGroup.getChildAt(i), allButtons);
      } else if (childViewGroup.getChildAt(i) instanceof UIComponentButton) {
        allButtons.add((UIComponentButton) childViewGroup.getChildAt(i));
      }
    }
  }

  /**
   * Acts only on the buttons in the bar at this moment; buttons injected later keep their layout's
   * default state.
   */
  public void setButtonsEnabled(final boolean isEnabled) {
    for (final UIComponentButton button : getAllButtons()) {
      button.setEnabled(isEnabled);
    }
  }

}
