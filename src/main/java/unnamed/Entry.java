package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One row of AnnouncementCanvas: a channel's programme, with its detail text when it has an
 * announcement.
 */
public final class Entry {
    public String channelName;
    public Image icon;
    public int hour;
    public int minute;
    public String name;
    public boolean hasAnnouncement = false;
    public String title;
    public String text;

    /**
     * which is 0 for the programme on now and 1 for the one after it.
     */
    public Entry(final String channelName, final Image icon, final int hour, final int minute,
            final String name, final int which) {
        this.channelName = channelName;
        this.icon = icon;
        this.hour = hour;
        this.minute = minute;
        this.name = name;
    }
}
