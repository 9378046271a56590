/*
 * Runnable that asks OSLWDetail to fetch again, reading the detail from the held listener only
 * when it runs.
 */
package com.lannoren.honeycomb_donate;

final class DetailRefreshRunnable
  implements Runnable
{

    private DetailMagnetListener holder;

    DetailRefreshRunnable(DetailMagnetListener holder)
    {
        this.holder = holder;
    }

    @Override
    public final void run()
    {
        OSLWDetail.fetchAgain(holder.detail);
    }
}
