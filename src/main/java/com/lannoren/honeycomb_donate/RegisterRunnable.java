package com.lannoren.honeycomb_donate;

/**
 * Runnable that forwards to OSLWRegister.access$100 for the held register.
 */
final class RegisterRunnable
  implements Runnable
{

    private OSLWRegister register;
    RegisterRunnable(OSLWRegister oslwregister)
    {
        register = oslwregister;
    }

    @Override
    public final void run()
    {
        OSLWRegister.access$100(register);
    }
}
