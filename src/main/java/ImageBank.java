/*
 * Loads named images from a single binary resource that starts with an index and continues with
 * pixel data. The index holds a short entry count, then for each entry a one-byte name length, the
 * name bytes, an int offset, width, height and a compression byte, plus a short packed size when
 * compression is 1. getImage finds an entry by name and reads its bytes either straight from the
 * resource or, once initCache has been called, from a byte window that fillCache reloads when
 * needed. It then expands run-length data into pixels and builds the image. A trailing "r" in the
 * name gives a horizontally mirrored image. pixels, width, height and currentName hold the last
 * decoded image between calls.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageBank
{
    /**
     * Starts empty, so if the index cannot be read every lookup fails and getImage returns null.
     */
    public SheetEntry[] entries = new SheetEntry[0];
    public byte[] pixels;
    private String resourcePath;
    private String currentName;
    /**
     * When cached is true, cache[i] holds byte cacheOffset + i of the resource.
     */
    public byte[] cache;
    private int firstOffset;
    private int cacheSize;
    private int cacheOffset;
    private boolean cached;
    public int width;
    public int height;
    static int sheetIndex;
    
    public ImageBank(final String s) {
        this.currentName = "";
        this.loadIndex(s);
    }
    
    public Image getImage(String name){
        Image image = null;
        int n = -1;
        boolean mirrored = false;
        // same image as last time, only mirrored
        if (name.equals(this.currentName + "r")) {
            // Rebuilds the image from the previous call's pixels and size without reading again.
            // currentName is not updated, so asking for the same mirrored name again keeps taking
            // this path.
            try {
                image = com.siemens.mp.ui.Image.createRGBImage(this.pixels, this.width, this.height, 5);
                com.siemens.mp.ui.Image.mirrorImageHorizontally(image);
            }
            catch (Exception ex) {
            }
            return image;
        }
        // Stored before the "r" is stripped, so after a request for "walk", a request for "walkr"
        // takes the shortcut above.
        this.currentName = name;
        if (name.endsWith("r")) {
            mirrored = true;
            name = name.substring(0, name.length() - 1);
        }
        for (int i = 0; i < this.entries.length; ++i) {
            if (this.entries[i].name.equals(name)) {
                n = i;
                break;
            }
        }
        // Cleared before the lookup, so an unknown name leaves pixels null rather than holding the
        // previous image.
        this.pixels = null;
        if (n == -1) {
            return null;
        }
        this.width = this.entries[n].width;
        this.height = this.entries[n].height;
        // For compression 1, size becomes packedSize, the number of bytes to read, while pixels
        // keeps the unpacked width * height length.
        int size = this.height * this.width;
        try {
            byte[] data = new byte[1];
            if (this.cached) {
                if (this.entries[n].compression == 1) {
                    this.pixels = new byte[size];
                    size = this.entries[n].packedSize;
                }
                // Reloads the window starting at this entry when the entry starts at or before
                // cacheOffset, or when its end reaches the end of the window.
                if (this.entries[n].offset <= this.cacheOffset || this.entries[n].offset + size >= this.cacheOffset + this.cacheSize) {
                    this.fillCache(this.entries[n].offset);
                }
                data = new byte[size];
                System.arraycopy(this.cache, this.entries[n].offset - this.cacheOffset, data, 0, size);
            }
            else {
                final InputStream resourceAsStream = this.getClass().getResourceAsStream(this.resourcePath);
                if (resourceAsStream != null) {
                    // Each DataInputStream wraps the same stream, so readFully below continues
                    // from the skipped position.
                    new DataInputStream(resourceAsStream).skipBytes(this.entries[n].offset);
                    if (this.entries[n].compression == 1) {
                        this.pixels = new byte[size];
                        size = this.entries[n].packedSize;
                    }
                    data = new byte[size];
                    new DataInputStream(resourceAsStream).readFully(data, 0, size);
                    resourceAsStream.close();
                }
            }
            if (this.entries[n].compression == 1) {
                // run-length data: pairs of count and value
                int out = 0;
                int pos = 0;
                // Each pair writes one value count times. For example, bytes 3, 7 write three
                // pixels of value 7. count is a signed byte, so a pair writes at most 127 copies.
                while (pos < data.length) {
                    byte count = data[pos++];
                    final byte value = data[pos++];
                    for (; count > 0; count--) {
                        this.pixels[out++] = value;
                    }
                }
            }
            else {
                this.pixels = new byte[data.length];
                System.arraycopy(data, 0, this.pixels, 0, size);
            }
            // Any exception on the way is swallowed, and the method then returns null.
            image = com.siemens.mp.ui.Image.createRGBImage(this.pixels, this.width, this.height, 5);
            if (mirrored) {
                com.siemens.mp.ui.Image.mirrorImageHorizontally(image);
            }
        }
        catch (Exception ex2) {
        }
        return image;
    }
    
    /**
     * Must be called before getImage for reads to go through the window. After this call, each
     * resource read is at most cacheSize bytes.
     */
    public void initCache(final int cacheSize) {
        this.cached = true;
        this.cache = new byte[this.cacheSize = cacheSize];
        this.cacheOffset = -16000;
    }
    
    /**
     * Opens the resource again and moves the window to start at offset n.
     */
    private void fillCache(int n) {
        try {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(this.resourcePath);
            this.cacheOffset = n;
            new DataInputStream(resourceAsStream).skipBytes(n);
            n = this.cacheSize;
            // Near the end of the resource fewer than cacheSize bytes remain, so only the first
            // part of cache is refilled.
            if (n > resourceAsStream.available()) {
                n = resourceAsStream.available();
            }
            new DataInputStream(resourceAsStream).readFully(this.cache, 0, n);
            resourceAsStream.close();
        }
        catch (Exception ex) {}
    }
    
    public byte[] getPixels() {
        return this.pixels;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    private void loadIndex(final String s) {
        this.resourcePath = s;
        try {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(s);
            final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            if (resourceAsStream != null) {
                final short n = dataInputStream.readShort();
                this.entries = new SheetEntry[n];
                for (int i = 0; i < n; ++i) {
                    // The name length is a single byte that comes before the name bytes.
                    final byte[] array = new byte[dataInputStream.readByte()];
                    dataInputStream.readFully(array);
                    this.entries[i] = new SheetEntry();
                    this.entries[i].name = new String(array);
                    this.entries[i].offset = dataInputStream.readInt();
                    this.entries[i].width = dataInputStream.readByte();
                    this.entries[i].height = dataInputStream.readByte();
                    this.entries[i].compression = dataInputStream.readByte();
                    if (this.entries[i].compression == 1) {
                        // Only compressed entries carry this field. Other entries go straight on
                        // to the next name length.
                        this.entries[i].packedSize = dataInputStream.readShort();
                    }
                }
                this.firstOffset = this.entries[0].offset;
                dataInputStream.close();
            }
        }
        catch (Exception ex) {}
    }
}
