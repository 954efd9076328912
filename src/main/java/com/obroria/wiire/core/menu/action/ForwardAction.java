/*
 * Supplies the title and icon resources for the forward chat action, through the getters that
 * ActionMenuEntry reads when it adds the item to a menu.
 */
package com.obroria.wiire.core.menu.action;

import android.app.Activity;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.StringIds;

public class ForwardAction extends ChatAction
{
    public ForwardAction(Activity activity, ChatActionHost host)
    {
        super(activity, host);
    }

    @Override
    public int getTitleResId()
    {
        return StringIds.w_forward;
    }

    @Override
    public int getIconResId()
    {
        return DrawableIds.ic_action_forward;
    }

    @Override
    public void execute()
    {
    }
}
