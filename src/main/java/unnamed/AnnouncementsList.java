/*
 * Lists announcements, each with an image, and opens the selected one in a DetailCanvas. items
 * runs parallel to the visible entries, so addItem and clearItems change both together and an
 * entry's index finds its Announcement.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import app.midlet.tv;

public final class AnnouncementsList extends List implements CommandListener {
    public Displayable returnScreen;
    public Vector items;

    public AnnouncementsList() {
        super("Анонсы", List.IMPLICIT);
        this.items = new Vector();
        this.addCommand(tv.viewCommand);
        this.addCommand(tv.backCommand);
        this.setCommandListener(this);
    }

    public final void addItem(final String s, final Image image, final Announcement announcement) {
        this.append(s, image);
        this.items.addElement(announcement);
    }

    public final void clearItems() {
        this.deleteAll();
        this.items.removeAllElements();
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(this.returnScreen);
            return;
        }
        // Any command other than BACK, including the implicit select, opens the selection. With an
        // empty list, getSelectedIndex is -1 and elementAt throws.
        final Announcement current = (Announcement) this.items.elementAt(this.getSelectedIndex());
        final DetailCanvas canvas = new DetailCanvas(this.returnScreen, current);
        Display.getDisplay(tv.instance).setCurrent(canvas);
    }
}
