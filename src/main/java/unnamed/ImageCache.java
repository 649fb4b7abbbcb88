/*
 * Loads images from the "/res/" resource folder and keeps each one in a static Hashtable keyed by
 * the path it was asked for. Later loads of the same path return the stored Image until
 * unloadImage drops the entry. The class also gives an overlap test for rectangles whose edges
 * count as inside.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    /**
     * Shared by every caller for the life of the class; keys are paths without the "/res/" prefix.
     */
    public static Hashtable imageCache;

    static {
        // Sine of 0..90 degrees, scaled to 32767
        short[] sineTable = {
                0, 572, 1144, 1715, 2286, 2856, 3425, 3993, 4560, 5126,
                5690, 6252, 6813, 7371, 7927, 8481, 9032, 9580, 10126, 10668,
                11207, 11743, 12275, 12803, 13328, 13848, 14365, 14876, 15384, 15886,
                16384, 16877, 17364, 17847, 18324, 18795, 19261, 19720, 20174, 20622,
                21063, 21498, 21926, 22348, 22763, 23170, 23571, 23965, 24351, 24730,
                25102, 25466, 25822, 26170, 26510, 26842, 27166, 27482, 27789, 28088,
                28378, 28660, 28932, 29197, 29452, 29698, 29935, 30163, 30382, 30592,
                30792, 30983, 31164, 31336, 31499, 31651, 31795, 31928, 32052, 32166,
                32270, 32365, 32449, 32524, 32588, 32643, 32688, 32723, 32748, 32763,
                32767};
        // Tangent of 0..89 degrees, scaled by 256
        short[] tangentTable = {
                0, 4, 9, 13, 18, 22, 27, 31, 36, 41,
                45, 50, 54, 59, 64, 69, 73, 78, 83, 88,
                93, 98, 103, 109, 114, 119, 125, 130, 136, 142,
                148, 154, 160, 166, 173, 179, 186, 193, 200, 207,
                215, 223, 231, 239, 247, 256, 265, 275, 284, 294,
                305, 316, 328, 340, 352, 366, 380, 394, 410, 426,
                443, 462, 481, 502, 525, 549, 575, 603, 634, 667,
                703, 743, 788, 837, 893, 955, 1027, 1109, 1204, 1317,
                1452, 1616, 1822, 2085, 2436, 2926, 3661, 4885, 7331, 14666};
        imageCache = new Hashtable();
    }

    /**
     * Tries the cache first and reads the resource only on a miss. If reading throws IOException,
     * nothing is stored and null is returned, so the next call for that path tries again.
     */
    public static final Image loadImage(String path) {
        Image img;
        if ((img = (Image)ImageCache.imageCache.get(path)) == null) {
            try {
                img = Image.createImage("/res/" + path);
                ImageCache.imageCache.put(path, img);
            }
            catch (IOException ex) {
            }
        }
        return img;
    }

    /**
     * Only removes the map entry; objects that still hold the Image keep it alive.
     */
    public static final void unloadImage(String path) {
        ImageCache.imageCache.remove(path);
        
    }

    /**
     * Right and bottom edges are x+w-1 and y+h-1, so touching counts: (0,0,10,10) against
     * x2=9,w2=5 gives 13>=0 and 9<=9, true; with x2=10, 10<=9 fails.
     */
    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x2 + w2 - 1 >= x1 && x2 <= x1 + w1 - 1 && y2 + h2 - 1 >= y1 && y2 <= y1 + h1 - 1;
    }
}
