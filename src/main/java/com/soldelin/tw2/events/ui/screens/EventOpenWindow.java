/*
 * Abstract base for events that ask to open a screen class with a parameter. The constructor ties
 * the parameter type to the screen's generic type. The stored class is kept as a raw Screen class,
 * so getScreenClass no longer carries that link.
 */
package com.soldelin.tw2.events.ui.screens;

import com.soldelin.tw2.ui.screen.Screen;

public abstract class EventOpenWindow<ParameterType> {

    private Class<? extends Screen> targetScreen;
    private ParameterType screenParameter;

    protected EventOpenWindow(Class<? extends Screen<ParameterType>> screenClass, ParameterType screenParameter){
        this.targetScreen = screenClass;
        this.screenParameter = screenParameter;
    }

    public Class<? extends Screen> getScreenClass() {
        return targetScreen;
    }

    public ParameterType getScreenParameter() {
        return screenParameter;
    }

}
