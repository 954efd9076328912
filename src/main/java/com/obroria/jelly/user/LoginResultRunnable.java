/*
 * Default final step of a status check: it tells the activity that login succeeded when the
 * activity listens for results, and otherwise does nothing.
 */
package com.obroria.jelly.user;

import com.obroria.jelly.user.login.ResultListener;

class LoginResultRunnable implements Runnable
{
    final UserStatusChecker checker;

    LoginResultRunnable(UserStatusChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public void run()
    {
        if(checker.activity instanceof ResultListener)
            ((ResultListener) checker.activity).onSuccess();
    }
}
