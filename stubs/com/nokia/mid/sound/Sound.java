package com.nokia.mid.sound;

/**
 * Stand-in for the speaker behind Nokia's sound API Sound, which no registry serves: it prints
 * one line for each tone it is asked to play, naming the tune's length in bytes.
 */
public class Sound
{
    public static final int FORMAT_TONE = 1;

    private final byte[] data;

    public Sound(byte[] data, int type)
    {
        this.data = data;
    }

    public void play(int loop)
    {
        System.out.println("sound: tone of " + data.length + " bytes, " + loop + " time(s)");
    }
}
