/*
 * Walks the shipped week from the menu to a day's channel list and then to a channel's paged
 * programmes, checking titles, counts and paging. A second test writes a schedule of very long
 * names and checks that paging down stops after sixty pages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.midlet.tv;

/** A day of the shipped week, its channels and a channel's programmes. */
public class DayTest {
    @Test
    public void aDayListsItsChannelsAndAChannelPagesItsProgrammes() throws Exception {
        // Removes any written test schedule, so the MIDlet reads the shipped one.
        Phone.shippedSchedule();
        final ChannelMenu menu = Phone.startToMenu();
        final ChannelList day = (ChannelList) Phone.select(3);
        assertEquals("15 декабря", day.getTitle());
        assertEquals(7, day.size());
        assertEquals("Первый канал", day.getString(0));
        assertEquals("РЕН ТВ", day.getString(6));

        Phone.select(2);
        // Waits until НТВ's 19 programmes are read, before the page indices are checked.
        final ProgramCanvas channel = Phone.loaded(19);
        assertEquals("НТВ", channel.channel.title);
        assertEquals("15.12", channel.title);
        assertEquals(19, channel.channel.programs.size());
        assertEquals("Сегодня. Утро", ((Program) channel.channel.programs.elementAt(0)).name);
        assertEquals(0, channel.firstIndex);
        // Below 18 means the first page does not reach the last programme, so there is a page to
        // go down to.
        assertTrue(channel.lastIndex < 18);

        // DOWN shows the next page, which starts with the last programme of this one.
        final int lastOnFirstPage = channel.lastIndex;
        Phone.key(Canvas.DOWN);
        assertEquals(1, channel.pageIndex);
        assertEquals(lastOnFirstPage, channel.firstIndex);
        Phone.key(Canvas.UP);
        assertEquals(0, channel.firstIndex);

        // FIRE toggles the header, so the second press brings it back.
        Phone.key(Canvas.FIRE);
        assertFalse(channel.showHeader);
        Phone.key(Canvas.FIRE);
        assertTrue(channel.showHeader);

        assertSame(day, Phone.key(Canvas.LEFT));
        Phone.select(0);
        assertEquals("Первый канал", Phone.loaded(18).channel.title);
        // Back leaves the channel's page for the day, as LEFT does, and back again leaves the day
        // for the menu.
        assertSame(day, Phone.command(tv.backCommand));
        assertSame(menu, Phone.command(tv.backCommand));
    }

    @Test
    public void downStopsAtTheSixtiethPage() throws Exception {
        // Each name fills a page by itself, so КУЛ's 72 programmes would take 72 pages.
        String tail = "";
        for (int i = 0; i < 15; i++) {
            tail += " Очень длинное";
        }
        Phone.schedule(-1, tail, null);
        Phone.startToMenu();
        // Row 2 is the written week's first day, and row 3 of that day is КУЛ, the fourth channel.
        Phone.select(2);
        Phone.select(3);
        final ProgramCanvas culture = Phone.loaded(72);
        for (int i = 0; i < 60; i++) {
            Phone.key(Canvas.DOWN);
        }
        // Sixty presses leave page index 59 with programme 59 first, so the last press changes
        // nothing.
        assertEquals(59, culture.pageIndex);
        assertEquals(59, culture.firstIndex);
    }
}
