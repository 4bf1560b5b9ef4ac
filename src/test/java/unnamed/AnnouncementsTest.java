package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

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

        // КУЛ announces its 0:20 programme alone: its details open directly.
        Phone.select(3);
        final ProgramCanvas culture = Phone.loaded(72);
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
        // "|bЧасть|n и|r" takes the first row, the text after "|n" on it too, and the next line
        // starts below it: nothing is drawn on that row right of " и".
        assertEquals("|bЧасть|n и|r", details.lines[0]);
        final BufferedImage screen = Phone.screen();
        final int word = 2 + details.font.measureText("Часть ");
        final int end = 2 + details.font.measureText("Часть и");
        final int top = details.font.lineHeight + 3;
        int ink = 0;
        for (int y = top + 1; y < top + details.font.lineHeight - 1; y++) {
            for (int x = 2; x < screen.getWidth() - 4; x++) {
                if ((screen.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    assertTrue(x < end + 2);
                    ink = Math.max(ink, x);
                }
            }
        }
        assertTrue(ink >= word);
        // The words parted by commas alone break after a comma, never before one.
        int commaEnds = 0;
        for (int i = 0; i < details.lines.length; i++) {
            assertFalse(details.lines[i], details.lines[i].startsWith(","));
            commaEnds += details.lines[i].endsWith(",") ? 1 : 0;
        }
        assertTrue(commaEnds > 0);
        Phone.key(Canvas.DOWN);
        assertEquals(details.linesPerPage - 1, details.scrollTop);
        Phone.key(Canvas.UP);
        assertEquals(0, details.scrollTop);
        assertSame(first, Phone.key(Canvas.LEFT));
        Phone.key('3');
        assertSame(first, Phone.command(tv.backCommand));
    }
}
