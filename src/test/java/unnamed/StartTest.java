/*
 * Tests the screens a launch opens and the help page. The first test checks that a first launch
 * shows the channel choice, then that once Выход has saved the settings, a relaunch opens the
 * intro while today's channels load, and that turning the intro off in Разное makes a launch go
 * straight to the menu. The second test checks that help holds more lines than one page and that
 * the arrow keys scroll it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import app.midlet.tv;

public class StartTest {
    @Test
    public void launchesOpenTheChannelChoiceThenTheIntroThenTheMenu() throws Exception {
        Phone.shippedSchedule();
        Phone.firstLaunch();
        assertTrue(Phone.current() instanceof HomeScreen);
        // Back from the first-launch channel choice leads to the menu.
        final ChannelMenu menu = (ChannelMenu) Phone.command(tv.backCommand);
        final String[] rows = {"Сейчас", "Выбранное", "14 декабря", "15 декабря", "16 декабря",
                "17 декабря", "18 декабря", "19 декабря", "20 декабря", "Настройки", "Помощь"};
        // The shipped schedule gives eleven rows: two fixed lists, seven dated days, then
        // Настройки and Помощь.
        assertEquals(rows.length, menu.size());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], menu.getString(i));
        }

        // Выход saves the settings: the next launch skips the channel choice for the intro, which
        // loads today's channels behind the loading screen.
        Phone.command(tv.exitCommand);
        Phone.schedule(-1);
        Phone.start();
        final AnnouncementCanvas intro = (AnnouncementCanvas) Phone.current();
        assertTrue(intro.loadingCanvas instanceof LoadingCanvas);
        // The intro is already shown while the loading canvas stands at 3 of its 4 steps.
        assertEquals(4, intro.loadingCanvas.total);
        assertEquals(3, intro.loadingCanvas.progress);

        Phone.command(tv.backCommand);
        Phone.select(9);
        final Form misc = (Form) Phone.select(1);
        final ChoiceGroup introChoice = (ChoiceGroup) misc.get(1);
        // Setting the selection from code does not notify the form's listener, so itemStateChanged
        // is called by hand, as a user's change would trigger it.
        Phone.ui(new Runnable() {
            public void run() {
                introChoice.setSelectedIndex(0, false);
                tv.instance.itemStateChanged(introChoice);
            }
        });
        Phone.command(tv.saveCommand);
        Phone.command(tv.backCommand);
        Phone.command(tv.exitCommand);
        Phone.start();
        assertTrue(Phone.current() instanceof ChannelMenu);
    }

    @Test
    public void helpShowsTheWholeTextAndScrolls() throws Exception {
        final ChannelMenu menu = Phone.startToMenu();
        // Помощь is the menu's last row.
        final DetailCanvas help = (DetailCanvas) Phone.select(menu.size() - 1);
        assertEquals("Помощь", help.info.title);
        assertTrue(help.lines.length > help.linesPerPage);
        assertTrue(help.lines[help.lines.length - 1].endsWith("анонса"));
        Phone.key(Canvas.DOWN);
        // One press of DOWN scrolls a page less one line, so the last line of the previous page
        // stays visible.
        assertEquals(help.linesPerPage - 1, help.scrollTop);
        Phone.key(Canvas.UP);
        assertEquals(0, help.scrollTop);
        // LEFT leaves help and returns to the same menu instance.
        assertSame(menu, Phone.key(Canvas.LEFT));
    }
}
