package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        final HomeScreen choice = (HomeScreen) Phone.select(0);
        assertEquals(4, choice.size());
        assertEquals("Россия 1", choice.getString(1));
        assertTrue(choice.isSelected(1) && choice.isSelected(2));
        Phone.ui(new Runnable() {
            public void run() {
                choice.setSelectedIndex(1, false);
                choice.setSelectedIndex(2, false);
            }
        });
        assertSame(settings, Phone.command(tv.saveCommand));

        Phone.command(tv.exitCommand);
        Phone.start();
        final AnnouncementCanvas now = (AnnouncementCanvas) Phone.current();
        for (int i = 0; i < now.items.size(); i++) {
            final String channel = ((Entry) now.items.elementAt(i)).channelName;
            assertTrue(channel, channel.equals("Первый канал") || channel.equals("Культура"));
        }
        Phone.command(tv.backCommand);
        final ChannelList day = (ChannelList) Phone.select(4);
        assertEquals(2, day.size());
        assertEquals("Культура", day.getString(1));
        Phone.select(1);
        assertEquals("Культура", Phone.loaded(48).channel.title);
    }

    @Test
    public void theTimeOffsetTakesANumberAndShiftsTheShownTimes() throws Exception {
        Phone.schedule(-1);
        Phone.startToMenu();
        Phone.select(9);
        final Form misc = (Form) Phone.select(1);
        final TextField offset = (TextField) misc.get(0);
        final String[] entries = {"", "три", "+3"};
        for (int i = 0; i < entries.length; i++) {
            offset.setString(entries[i]);
            Phone.command(tv.saveCommand);
            assertEquals(i < 2 ? 0 : 3, tv.instance.timeOffset);
            assertEquals(i < 2, Phone.current() == misc);
        }

        Phone.command(tv.backCommand);
        Phone.command(tv.exitCommand);
        Phone.start();
        assertEquals(3, tv.instance.timeOffset);
        Phone.command(tv.backCommand);
        Phone.select(2);
        Phone.select(0);
        final Program evening = (Program) Phone.loaded(25).channel.programs.elementAt(20);
        assertEquals(20, evening.hour);
        assertEquals("23:00", tv.formatTime(evening.hour, evening.minute));
    }
}
