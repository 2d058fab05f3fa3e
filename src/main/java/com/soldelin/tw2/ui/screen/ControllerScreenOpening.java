package com.soldelin.tw2.ui.screen;

import android.graphics.Rect;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.events.ui.screens.EventAllScreensClosed;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.ui.main.interfacetop.ControllerInterfaceTop;
import com.soldelin.tw2.ui.screen.composition.NoFocusRelativeLayout;
import com.soldelin.tw2.ui.screen.village.level0.ScreenBuildingLevel0;
import com.koushikdutta.async.http.libcore.Objects;
import com.squareup.otto.Subscribe;

import java.util.Stack;

/**
 * Keeps the open screens on a stack whose top is the active one. Every screen below the top has
 * its alpha cover shown.
 */
@Otto.UIThread
public class ControllerScreenOpening {
  private static final String                TAG = ControllerScreenOpening.class.getSimpleName();

  private final TW2Activity                  activity;

  private final NoFocusRelativeLayout        rootActivityView;
  private View                               screenAlphaCover;
  /**
   * Starts at the full screen height and is updated only after a layout pass. showScreen uses it
   * to size a new screen.
   */
  private int                                usableHeightPrevious;
  private ControllerInterfaceTop             controllerInterfaceTop;
  private Stack<FragmentScreenContainer>     dialogStackVisible;
  private int                                villageDataToWaitForId;

  public ControllerScreenOpening(TW2Activity activity, ControllerInterfaceTop controllerInterfaceTop) {
    this.usableHeightPrevious = TW2Utilities.getScreenHeightPixels();
    this.activity = activity;
    this.controllerInterfaceTop = controllerInterfaceTop;
    this.rootActivityView = (NoFocusRelativeLayout) activity.findViewById(R.id.main_activity);
    this.screenAlphaCover = activity.findViewById(R.id.main_alpha_background);
    this.dialogStackVisible = new Stack<FragmentScreenContainer>();

    // when keyboard is shown the layout needs to be resized
    rootActivityView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        resizeScreenToVisibleArea();
      }
    });
  }

  /**
   * Shows a screen (either as fullscreen or a dialog in the middle of the
   * screen). A screen is a new fragment container.
   */
  private void showScreen(final Screen newScreen, Object screenParameter,
      final FragmentScreenContainer.DialogType dialogType) {
    // With a non-empty stack this repositions the current top screen, the one about to be covered,
    // to full height.
    hideSoftKeyboard();

    if (TW2Utilities.isPhone()) {
      controllerInterfaceTop.showScreenTitle(true);
    }

    // Create new fragment
    FragmentScreenContainer screenDialog =
        new FragmentScreenContainer(newScreen, screenParameter, dialogType);
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.content_fragment_screens, screenDialog, dialogType.name());
    transaction.commit();

    // Covers every existing screen before the push, so only the new one stays interactive.
    for (FragmentScreenContainer container : dialogStackVisible) {
      container.showAlphaCover(true);
    }

    // Newest window on stack
    dialogStackVisible.push(screenDialog);

    // Reset alpha cover to show, windows can set it to hide
    showAlphaCover(true);

    // commit() is asynchronous. The fragment's views must exist before positionScreenFullscreen
    // reads getMainView and getBackground.
    activity.getSupportFragmentManager().executePendingTransactions();

    // since there was no layout before, re-layout the window here
    positionScreenFullscreen(usableHeightPrevious);
  }

  private void showAlphaCover(boolean show) {
    if (screenAlphaCover != null) {
      screenAlphaCover.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  @Subscribe
  public void apply(EventCloseScreen event) {
    if (event.isCloseAll()) {
      // close all screens
      closeAllScreens(0);
    } else {
      closeScreen(event.isForce(), event.getScreen());
    }
    // Posted whenever the stack ends up empty, including when it was already empty or the close
    // was refused.
    if (dialogStackVisible.isEmpty()) {
      Otto.getBus().post(new EventAllScreensClosed());
    }
  }

  @Subscribe
  public void apply(FragmentScreenContainer.EventWindowShowProgress event) {
    // Progress is shown, so show the alpha cover of the top screen
    if (!dialogStackVisible.isEmpty()) {
      dialogStackVisible.peek().showAlphaCover(true);
    }
  }

  @Subscribe
  public void apply(FragmentScreenContainer.EventWindowHideProgress event) {
    // Progress is hidden, so hide the alpha cover of the top screen
    if (!dialogStackVisible.isEmpty()) {
      dialogStackVisible.peek().showAlphaCover(false);
    }
  }

  @Subscribe
  public void apply(final EventVillageSelectionChanged event) {
    // when changing villages the alpha cover is shown so the user cannot
    // interact with an old screen
    villageDataToWaitForId = event.getVillageId();
    if (!dialogStackVisible.isEmpty()) {
      dialogStackVisible.peek().showAlphaCover(true);
    }
  }

  @Subscribe
  public void apply(final EventSelectedVillageDataChangedFromBackend event) {
    // Data for any other village is ignored and the cover stays.
    if (villageDataToWaitForId == event.getSelectedVillage().villageId && !dialogStackVisible.isEmpty()) {
      // the new data now arrived, so remove the alpha cover again
      dialogStackVisible.peek().showAlphaCover(false);

      // if the current screen is a building, redirect to another screen if
      // needed
      Screen currentScreen = dialogStackVisible.peek().getActualScreen();
      if (currentScreen != null) {
        GameEntityTypes.Building building =
            ScreenPickerUtil.getBuildingTypeByScreen(currentScreen);
        // The building does not exist in the new village, so every screen is closed and the
        // level-0 screen for that building opens.
        if (building != null
            && event.getSelectedVillage().getBuilding(building).level == 0) {
          // the current village does not have the
          // selected building, so show the level 0
          // dialog
          closeAllScreens(0);
          Otto.getBus().post(new EventOpenScreen(ScreenBuildingLevel0.class, building));
        } else if (currentScreen instanceof ScreenBuildingLevel0
            && event.getSelectedVillage().getBuilding(((ScreenBuildingLevel0) currentScreen).getBuilding()).level > 0) {
          // the building stands in this village, so show its screen
          closeScreen(true, null);
          Otto.getBus().post(new EventOpenScreen(
              ScreenPickerUtil.getScreenClassByBuildingType(((ScreenBuildingLevel0) currentScreen).getBuilding())));
        }
      }
    }
  }

  /**
   * Force-closes from the top until remainOpenCount screens are left; 0 closes all. The loop ends
   * because a forced close with no type always pops.
   */
  private void closeAllScreens(int remainOpenCount) {
    while (!dialogStackVisible.isEmpty()) {
      if (dialogStackVisible.size() > remainOpenCount) {
        closeScreen(true, null);
      } else {
        return;
      }
    }
  }

  /**
   * Returns false only on a type mismatch or a veto; an empty stack returns true. Only the top
   * screen is checked, never the ones below.
   */
  protected boolean closeScreen(boolean pForce, Class<? extends Screen> screenType) {
    if (dialogStackVisible.size() > 0) {
      // Verify if screen may be closed
      Screen actualScreen = dialogStackVisible.peek().getActualScreen();
      if ((screenType != null) && (!screenType.isInstance(actualScreen))) {
        return false;
      }

      if (!pForce && actualScreen.closeVeto()) {
        return false;
      }

      // Close
      final FragmentScreenContainer lastEntry = dialogStackVisible.pop();

      // Runs after the pop, so the repositioning applies to the screen now on top.
      hideSoftKeyboard();

      lastEntry.dismiss();

      if (dialogStackVisible.isEmpty()) {
        showAlphaCover(false);

        if (TW2Utilities.isPhone()) {
          controllerInterfaceTop.showScreenTitle(false);
        }

      } else {
        FragmentScreenContainer screenBelow = dialogStackVisible.peek();
        screenBelow.showAlphaCover(false);
        if (TW2Utilities.isPhone()) {
          controllerInterfaceTop.showScreenTitle(true);
          // Restores the revealed screen's title in the title view, which may be shared with the
          // activity root.
          screenBelow.getActualScreen().getControllerScreenContainer().resetTitle();
        }
      }
    }
    return true;
  }

  private void hideSoftKeyboard() {
    TW2Utilities.hideSoftKeyboard(activity);
    if (!dialogStackVisible.isEmpty()) {
      // The root view height is the full height without the keyboard.
      positionScreenFullscreen(rootActivityView.getRootView().getHeight());
    }
  }

  @Subscribe
  public void apply(EventOpenScreen event) {
    // A screen instance is created even if it is then discarded as a duplicate.
    Screen newScreen =
        ScreenPickerUtil.getScreenByClass(event.getScreenClass(), event.getScreenParameter());

    if (isScreenAlreadyShown(newScreen, event.getScreenParameter())) {
      return;
    }

    // All but the bottom screen are force-closed. The last one is closed without force, so its
    // veto cancels the open and that screen stays.
    if (event.isCloseExistingScreens() && !dialogStackVisible.isEmpty()) {
      closeAllScreens(1);

      if (!closeScreen(false, null)) {
        return;
      }
    }

    showScreen(newScreen, event.getScreenParameter(), FragmentScreenContainer.DialogType.SCREEN);
  }

  @Subscribe
  public void apply(EventOpenPopup event) {
    Screen newScreen =
        ScreenPickerUtil.getScreenByClass(event.getScreenClass(), event.getScreenParameter());

    if (isScreenAlreadyShown(newScreen, event.getScreenParameter())) {
      return;
    }

    showScreen(newScreen, event.getScreenParameter(), FragmentScreenContainer.DialogType.POPUP);
  }

  private boolean isScreenAlreadyShown(Screen newScreen, Object screenParameter) {
    if (!dialogStackVisible.isEmpty()) {
      // only open the screen when it is not already shown
      Screen topScreen = dialogStackVisible.peek().getActualScreen();
      // Same class and equal parameter: the top screen is re-announced instead of opening a
      // duplicate.
      if (topScreen.getClass() == newScreen.getClass()) {
        if (objectEquals(screenParameter, dialogStackVisible.peek().getActualScreenParameter())) {
          Otto.getBus().post(new Screen.EventScreenCreated(topScreen));
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Pairs are compared member by member with null-safe equality. Otherwise null equals only null.
   */
  private static boolean objectEquals(Object a, Object b) {
    if ((a instanceof Pair) && (b instanceof Pair)) {
      Pair<?, ?> pairA = (Pair<?, ?>) a;
      Pair<?, ?> pairB = (Pair<?, ?>) b;
      return Objects.equal(pairA.first, pairB.first)
          && Objects.equal(pairA.second, pairB.second);
    } else if (a == null) {
      return b == null;
    }
    return a.equals(b);
  }

  /**
   * Runs on every global layout and does nothing unless the visible height has changed since the
   * last handled pass.
   */
  private void resizeScreenToVisibleArea() {
    int usableHeightNow = computeUsableHeight();
    if (usableHeightNow == usableHeightPrevious) {
      // nothing has changed since, nothing needs to be done
      return;
    }
    // full height of the root view
    int usableHeightWithoutKeyboard = rootActivityView.getRootView().getHeight();
    // pixels taken up by the keyboard
    int heightDifference = usableHeightWithoutKeyboard - usableHeightNow;

    // keyboard is pretty big -> must be visible
    boolean keyboardVisible = heightDifference > (usableHeightWithoutKeyboard / 4);

    if (!dialogStackVisible.isEmpty()) {
      View screenPositioningView = dialogStackVisible.peek().getMainView();

      if (keyboardVisible) {
        // This equals usableHeightNow, the area above the keyboard.
        positionScreenAboveKeyboard(usableHeightWithoutKeyboard - heightDifference);

        final Screen screen = dialogStackVisible.peek().getActualScreen();
        screenPositioningView.requestLayout();

        // Make screen scroll to focused element -> post to Handler, since
        // screen will probably not have been re-layouted yet
        screenPositioningView.post(new Runnable() {
          @Override
          public void run() {
            screen.scrollToFocusedLVE();
          }
        });
      } else {
        positionScreenFullscreen(usableHeightWithoutKeyboard);
        screenPositioningView.requestLayout();
      }
    }

    // Also runs with no screens open.
    if (!keyboardVisible) {
      activity.hideSystemUI();
    }

    // Stored only after handling, so the next pass with the same height is skipped.
    usableHeightPrevious = usableHeightNow;
  }

  /**
   * Needs a non-empty stack, because peek throws on an empty one. Every caller checks or has just
   * pushed.
   */
  private void positionScreenFullscreen(int height) {
    // during login the main container's position should be dependant on
    // where the login screen layout is currently located since the login layout's
    // height changes when the screen keyboard pops up
    final View positionDuringLogin = rootActivityView.findViewById(R.id.screen_positioning_login);

    FragmentScreenContainer screenContainer = dialogStackVisible.peek();
    Screen screen = screenContainer.getActualScreen();

    ViewGroup container = (ViewGroup) screenContainer.getMainView().getParent();
    FrameLayout.LayoutParams lpGravity =
        (FrameLayout.LayoutParams) screenContainer.getBackground().getLayoutParams();

    int paddingLeft;
    int paddingTop;
    int paddingRight;
    // During login a SCREEN follows the login placeholder's window position; popups and other
    // times use the screen's own margins.
    if (positionDuringLogin != null
        && screenContainer.getDialogType() == FragmentScreenContainer.DialogType.SCREEN) {
      int[] location = new int[2];
      positionDuringLogin.getLocationInWindow(location);
      paddingLeft = location[0];
      paddingTop = location[1];
      paddingRight = ((LinearLayout.LayoutParams) positionDuringLogin.getLayoutParams()).rightMargin;
    } else {
      paddingLeft = paddingRight = 0;
      paddingTop = screen.getMarginTop(rootActivityView.getResources());
    }
    int paddingBottom = screen.getMarginBottom(rootActivityView.getResources());

    container.getLayoutParams().height = height;
    container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    // Because screen layout for tablet has no width assigned, the width must be
    // set on phones
    if (screen.getContainerLayoutId(screenContainer.getDialogType()) == R.layout.main_container_fullscreen_phone) {
      container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    lpGravity.gravity = screen.getVerticalScreenGravity();

    screen
        .onKeyboardVisibilityChanged(false);
  }

  /**
   * Needs a non-empty stack. Keeps the side padding but drops the top and bottom margins.
   */
  private void positionScreenAboveKeyboard(int height) {
    FragmentScreenContainer screenContainer = dialogStackVisible.peek();
    Screen screen = screenContainer.getActualScreen();

    ViewGroup container = (ViewGroup) screenContainer.getMainView().getParent();
    FrameLayout.LayoutParams lpGravity =
        (FrameLayout.LayoutParams) screenContainer.getBackground().getLayoutParams();

    // Disable margins
    container.setPadding(container.getPaddingLeft(), 0, container.getPaddingRight(), 0);

    // Set height to usable size
    container.getLayoutParams().height = height;

    // Because screen layout for tablet has no width assigned, the width must be
    // set on phones
    if (screen.getContainerLayoutId(screenContainer.getDialogType()) == R.layout.main_container_fullscreen_phone) {
      // Phone fullscreen screens are pinned left at the visible frame width.
      container.getLayoutParams().width =
          computeUsableWidth();
      ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.LEFT;
    }

    // Align to bottom
    lpGravity.gravity = Gravity.BOTTOM;

    screen.onKeyboardVisibilityChanged(true);
  }

  /**
   * The visible display frame excludes the area the keyboard covers.
   */
  private int computeUsableHeight() {
    // tells us how much of the window that is not covered by the keyboard
    Rect r = new Rect();
    rootActivityView.getWindowVisibleDisplayFrame(r);
    return (r.height());
  }

  private int computeUsableWidth() {
    // tells us how much of the window that is not covered by the keyboard
    Rect r = new Rect();
    rootActivityView.getWindowVisibleDisplayFrame(r);
    return (r.width());
  }

  public int getScreenStackSize() {
    return dialogStackVisible.size();
  }

}
