/*
 * Button click listener that shows a cancelable, indeterminate progress dialog, then runs the
 * register's signupTask on a new background thread.
 */
package com.lannoren.honeycomb_donate;

import android.app.ProgressDialog;
import android.view.View;

final class RegisterClickListener
  implements View.OnClickListener
{

    private OSLWRegister register;

    RegisterClickListener(OSLWRegister register)
    {
        this.register = register;
    }

    @Override
    public final void onClick(View view)
    {
//打开一个进度条对话框
        register.progressDialog = ProgressDialog.show(register, null, register.getString(R.string.accessos), true, true);
        (new Thread(null, register.signupTask, "MagnetoBackground")).start();
    }
}
