/*
 * Declares how to map a parent screen class plus some data to the concrete Screen subclass to
 * open.
 */
package com.soldelin.tw2.ui.screen;

public abstract class AbstractScreenPicker<T> {

  public abstract Class<? extends Screen> pickScreenForAbstractClass(
      Class<? extends Screen> parent, T abstractData);

}
