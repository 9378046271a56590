/*
 * View click listener that closes the held OSLWRegister activity by calling finish on it.
 */
package com.lannoren.honeycomb_donate;

import android.view.View;

final class FinishClickListener
  implements View.OnClickListener
{

private OSLWRegister register;

    FinishClickListener(OSLWRegister register)
    {
        this.register = register;
    }

    @Override
    public final void onClick(View view)
    {
        register.finish();
    }
}
