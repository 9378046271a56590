/*
 * Sensor listener that hands each reading array straight to the compass screenlet's heading field
 * and ignores accuracy changes.
 */
package com.lannoren.honeycomb_donate;

import android.hardware.SensorListener;

//传感器接收动作
final class SensorValueListener
  implements SensorListener
{

    private CompassScreenlet target;

    SensorValueListener(CompassScreenlet compass)
    {
        target = compass;
    }

    @Override
    public final void onAccuracyChanged(int sensor, int accuracy)
    {
    }

    @Override
    public final void onSensorChanged(int sensor, float values[])
    {
        //主要作用是不断为这个变量赋值
        target.heading = values;
    }
}
