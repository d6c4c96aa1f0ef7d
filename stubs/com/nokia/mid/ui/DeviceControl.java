package com.nokia.mid.ui;

/**
 * Stand-in for the vibra motor behind Nokia's UI API DeviceControl, which no registry serves:
 * it prints one line for each request, saying how long the vibra would run.
 */
public class DeviceControl
{
    public static void startVibra(int freq, long duration)
    {
        System.out.println("vibra: " + duration + " ms at " + freq + " %");
    }
}
