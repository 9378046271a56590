/*
 * Callback interface that receives a single int value when one is selected.
 */
package com.lannoren.honeycomb_donate;

public interface ValueSelectCallback
{
    public abstract void onValueSelected(int value);
}
