package com.lannoren.honeycomb_donate;

/**
 * Runnable that forwards to OSLWRegister.signup for the held register.
 */
final class RegisterRunnable
  implements Runnable
{

    private OSLWRegister register;
    RegisterRunnable(OSLWRegister register)
    {
        this.register = register;
    }

    @Override
    public final void run()
    {
        OSLWRegister.signup(register);
    }
}
