package unnamed;

import javax.microedition.lcdui.Image;

/**
 * What DetailCanvas shows: a heading, a text with style markers and an icon.
 */
public final class Announcement {
    public String title;
    public String text;
    public Image image;

    public Announcement(final int hour, final int minute, final String name, final Image image) {
        this.image = image;
    }
}
