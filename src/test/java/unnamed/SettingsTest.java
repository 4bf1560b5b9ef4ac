/*
 * Tests the settings screens and that their effects persist across a relaunch. The first test
 * unticks two channels in the channel choice, saves, exits and restarts, then checks the intro, a
 * day's channel list and a loaded channel. The second test checks how the time offset field
 * accepts input, how a +3 offset shapes the intro after a restart, and how a later -1 offset
 * changes the shown times on a day page and in Анонсы. Both tests start from Phone.schedule(-1)
 * and the menu, so each builds its own state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import app.midlet.tv;

/** Настройки: the channel choice and Разное, both kept across launches. */
public class SettingsTest {
    @Test
    public void theChannelChoiceLeavesChannelsOutOfTheDaysAndNow() throws Exception {
        Phone.schedule(-1);
        Phone.startToMenu();
        final SettingsList settings = (SettingsList) Phone.select(9);
        // The choice opens with four channels, and rows 1 and 2 are ticked.
        final HomeScreen choice = (HomeScreen) Phone.select(0);
        assertEquals(4, choice.size());
        assertEquals("Россия 1", choice.getString(1));
        assertTrue(choice.isSelected(1) && choice.isSelected(2));
        // The boxes are unticked inside Phone.ui rather than directly from the test thread.
        Phone.ui(new Runnable() {
            public void run() {
                choice.setSelectedIndex(1, false);
                choice.setSelectedIndex(2, false);
            }
        });
        // Saving returns to the same settings list instance rather than a new screen.
        assertSame(settings, Phone.command(tv.saveCommand));

        // Exiting saves the settings, so the restart opens on the intro and reads the reduced
        // channel choice.
        Phone.command(tv.exitCommand);
        Phone.start();
        final AnnouncementCanvas now = (AnnouncementCanvas) Phone.current();
        for (int i = 0; i < now.items.size(); i++) {
            final String channel = ((Entry) now.items.elementAt(i)).channelName;
            // Every intro row must belong to one of the two channels still ticked.
            assertTrue(channel, channel.equals("Первый канал") || channel.equals("Культура"));
        }
        Phone.command(tv.backCommand);
        final ChannelList day = (ChannelList) Phone.select(4);
        // Only the two ticked channels remain in the day list, in their original order.
        assertEquals(2, day.size());
        assertEquals("Культура", day.getString(1));
        Phone.select(1);
        assertEquals("Культура", Phone.loaded(72).channel.title);
    }

    @Test
    public void theTimeOffsetTakesANumberAndShiftsTheShownTimes() throws Exception {
        Phone.schedule(-1);
        Phone.startToMenu();
        Phone.select(9);
        final Form misc = (Form) Phone.select(1);
        final TextField offset = (TextField) misc.get(0);
        // The empty string and the word are not numbers, so the offset stays 0 and the form stays
        // open; only "+3" is stored as 3 and leaves the form.
        final String[] entries = {"", "три", "+3"};
        for (int i = 0; i < entries.length; i++) {
            offset.setString(entries[i]);
            Phone.command(tv.saveCommand);
            assertEquals(i < 2 ? 0 : 3, tv.instance.timeOffset);
            assertEquals(i < 2, Phone.current() == misc);
        }

        Phone.command(tv.backCommand);
        Phone.command(tv.exitCommand);
        // The minute is read before the restart so the intro can be checked against it.
        final int minute = NowTest.minuteOfDay();
        Phone.start();
        assertEquals(3, tv.instance.timeOffset);

        // The intro pairs, by the shifted times the pages show, the programme on at the clock with
        // the next one. The shifted day starts at 03:00.
        final AnnouncementCanvas now = (AnnouncementCanvas) Phone.current();
        // If the clock moved to another minute during the restart, the expected rows may differ,
        // so the test is skipped rather than failed.
        assumeTrue(minute == NowTest.minuteOfDay());
        // Before 03:00 (minute < 180) the shifted day has not begun and the intro is empty;
        // otherwise it holds four on/next pairs.
        assertEquals(minute < 180 ? 0 : 8, now.items.size());
        for (int i = 0; i < now.items.size(); i += 2) {
            final int on = shown((Entry) now.items.elementAt(i));
            final int next = shown((Entry) now.items.elementAt(i + 1));
            // A next time earlier than the current one has wrapped past midnight, so a day is
            // added: on 23:30 (1410) and next 00:15 (15) compares against 1455.
            assertTrue(on <= minute && minute <= (next < on ? next + 1440 : next));
        }

        Phone.command(tv.backCommand);
        Phone.select(2);
        Phone.select(0);
        // With the +3 offset, programme 20 of this channel reads 23 in both its hour field and the
        // formatted time.
        final Program evening = (Program) Phone.loaded(25).channel.programs.elementAt(20);
        assertEquals(23, evening.hour);
        assertEquals("23:00", tv.formatTime(evening.hour, evening.minute));

        // -1 takes a day's 0:00 programme back to 23:00, on the page and in Анонсы.
        Phone.key(Canvas.LEFT);
        Phone.command(tv.backCommand);
        Phone.select(9);
        ((TextField) ((Form) Phone.select(1)).get(0)).setString("-1");
        Phone.command(tv.saveCommand);
        Phone.command(tv.backCommand);
        Phone.select(4);
        Phone.select(0);
        final Program midnight = (Program) Phone.loaded(25).channel.programs.elementAt(0);
        assertEquals("23:00", tv.formatTime(midnight.hour, midnight.minute));
        // Key '3' opens Анонсы, whose first row uses the same shifted time as the day page.
        assertEquals("23:00 Анонс 0", ((AnnouncementsList) Phone.key('3')).getString(0));
    }

    /** The minute of the day at which a row's time is shown */
    private static int shown(final Entry entry) {
        // The formatted "HH:MM" text is parsed back to minutes, so "23:00" gives 23 * 60 + 0 =
        // 1380.
        final String time = tv.formatTime(entry.hour, entry.minute);
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }
}
