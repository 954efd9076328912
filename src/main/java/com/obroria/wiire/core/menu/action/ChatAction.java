package com.obroria.wiire.core.menu.action;

import android.app.Activity;

/**
 * Action that can be performed on one or more selected ChatItems.
 * An action has a title, an icon and the work done when it is executed.
 */
public abstract class ChatAction
{
    protected Activity activity;
    protected ChatActionHost host;

    protected ChatAction(Activity activity, ChatActionHost host)
    {
        this.activity = activity;
        this.host = host;
    }

    public abstract int getTitleResId();

    public abstract int getIconResId();

    public abstract void execute();
}
