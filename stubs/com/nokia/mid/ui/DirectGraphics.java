package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for Nokia's UI API DirectGraphics, which no registry serves: images drawn mirrored on
 * request, and 16-bit pixel arrays in the 4444 ARGB format, both through the MIDP Graphics.
 */
public class DirectGraphics
{
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private final Graphics g;

    DirectGraphics(Graphics g)
    {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation)
    {
        if ((manipulation & FLIP_HORIZONTAL) != 0)
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
        else
            g.drawImage(img, x, y, anchor);
    }

    /**
     * Each short holds alpha, red, green and blue in 4 bits each, from the top. Without
     * transparency every pixel is drawn opaque.
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                           int x, int y, int width, int height, int manipulation, int format)
    {
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++)
            for (int col = 0; col < width; col++)
            {
                int p = pixels[offset + row * scanlength + col] & 0xFFFF;
                int argb = 0;
                for (int shift = 0; shift < 16; shift += 4)
                    argb |= ((p >> shift) & 0xF) * 0x11 << (shift * 2);
                if (!transparency) argb |= 0xFF000000;
                int target = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
                rgb[row * width + target] = argb;
            }
        g.drawRGB(rgb, 0, width, x, y, width, height, true);
    }
}
