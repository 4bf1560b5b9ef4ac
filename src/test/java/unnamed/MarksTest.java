/*
 * Marks programmes in select mode on two of today's channels and unmarks one of them. It then
 * checks that Выбранное lists what stays marked, both before and after a relaunch that keeps the
 * record stores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.midlet.tv;

/** Marks set in a channel's select mode, listed by Выбранное for today, kept across launches. */
public class MarksTest {
    /**
     * Day rows follow the menu's first two rows, so today's row is its position in days plus 2.
     */
    private static int todayRow(final ChannelMenu menu) {
        final ChannelGroup today = menu.findTodayEntry();
        int i = 0;
        while (menu.days[i] != today) {
            i++;
        }
        return i + 2;
    }

    /**
     * Opens Выбранное from row 1 of the menu, checks its entries' names in order, and goes back.
     */
    private static void assertSelected(final String... names) throws Exception {
        final AnnouncementCanvas selected = (AnnouncementCanvas) Phone.select(1);
        assertEquals(names.length, selected.items.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((Entry) selected.items.elementAt(i)).name);
        }
        Phone.command(tv.backCommand);
    }

    @Test
    public void markedProgrammesAreSelectedAndKept() throws Exception {
        Phone.schedule(-1);
        ChannelMenu menu = Phone.startToMenu();
        assertFalse(((AnnouncementCanvas) Phone.select(1)).found);
        Phone.command(tv.backCommand);

        final int row = todayRow(menu);
        // This is the middle of each expected name, which Phone.schedule builds from the channel
        // key, the day and the start time.
        final String day = menu.days[row - 2].day + " ";
        Phone.select(row);
        Phone.select(0);
        final ProgramCanvas first = Phone.loaded(25);
        // With the header hidden the cursor's underline is the first row's, in its time's blue.
        Phone.key(Canvas.FIRE);
        Phone.key('1');
        final BufferedImage screen = Phone.screen();
        for (int x = 1; x < first.currentFont.measureText("00:00"); x++) {
            assertEquals(0x0000ff, screen.getRGB(x, first.currentFont.lineHeight - 1) & 0xffffff);
        }
        // FIRE marks 0:00, and after each DOWN it marks 1:00 and then 2:00; the last FIRE unmarks
        // 2:00 again.
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.LEFT);
        Phone.select(1);
        Phone.loaded(25);
        // On Р1 only the second programme, 1:00, gets marked.
        Phone.key('1');
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.LEFT);
        Phone.command(tv.backCommand);
        assertSelected("ПК " + day + "0:0", "ПК " + day + "1:0", "Р1 " + day + "1:0");

        Phone.command(tv.exitCommand);
        // The MIDlet starts anew with the record stores left, and back passes the channel choice
        // to reach the menu.
        Phone.start();
        menu = (ChannelMenu) Phone.command(tv.backCommand);
        assertSelected("ПК " + day + "0:0", "ПК " + day + "1:0", "Р1 " + day + "1:0");
        Phone.select(row);
        Phone.select(0);
        final ProgramCanvas channel = Phone.loaded(25);
        for (int i = 0; i < 3; i++) {
            // After the relaunch, programmes 0 and 1 carry mark 1, and programme 2, marked and
            // then unmarked, carries 0.
            assertEquals(i < 2 ? 1 : 0, ((Program) channel.channel.programs.elementAt(i)).mark);
        }
    }
}
