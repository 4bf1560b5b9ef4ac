package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.midlet.tv;

/** `3` on a channel's page: the one announced programme's details, or the list of several. */
public class AnnouncementsTest {
    @Test
    public void threeOpensTheOneAnnouncementOrTheListAndTheDetailsScroll() throws Exception {
        Phone.schedule(-1);
        Phone.startToMenu();
        final ChannelList day = (ChannelList) Phone.select(2);

        // КУЛ announces its 0:30 programme alone: its details open directly.
        Phone.select(3);
        final ProgramCanvas culture = Phone.loaded(48);
        final DetailCanvas one = (DetailCanvas) Phone.key('3');
        assertEquals("Анонс 1", one.info.title);
        assertEquals("Текст |b1", one.info.text);
        assertSame(culture, Phone.key(Canvas.LEFT));
        Phone.key(Canvas.LEFT);

        // ПК announces every other programme: the list holds those of the page.
        Phone.select(0);
        final ProgramCanvas first = Phone.loaded(25);
        final AnnouncementsList list = (AnnouncementsList) Phone.key('3');
        assertEquals((first.lastIndex - first.firstIndex) / 2 + 1, list.size());
        assertEquals("00:00 Анонс 0", list.getString(0));
        assertEquals("02:00 Анонс 2", list.getString(1));

        final DetailCanvas details = (DetailCanvas) Phone.select(0);
        assertEquals("Анонс 0", details.info.title);
        assertTrue(details.lines.length > details.linesPerPage);
        Phone.key(Canvas.DOWN);
        assertEquals(details.linesPerPage - 1, details.scrollTop);
        Phone.key(Canvas.UP);
        assertEquals(0, details.scrollTop);
        assertSame(first, Phone.key(Canvas.LEFT));
        Phone.key('3');
        assertSame(first, Phone.command(tv.backCommand));
    }
}
