/*
 * Opens Сейчас over a written schedule and, for each channel, rebuilds from Phone.starts the pair
 * it should show. That pair is the programme whose start and the next one's enclose the current
 * minute, each with its announcement flag. The first test then follows `3` to the announcement
 * list and Просмотр to the details. The other tests cover a schedule whose last programme starts
 * after midnight, and a week that lacks today.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assume.assumeTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.midlet.tv;

/** Сейчас: today's programme on now and the next one, for each enabled channel. */
public class NowTest {
    /**
     * The display names of the four channels in Phone.KEYS, in that order.
     */
    private static final String[] NAMES = {"Первый канал", "Россия 1", "НТВ", "Культура"};

    static int minuteOfDay() {
        final Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    @Test
    public void nowPairsTheProgrammeOnWithTheNextAndOpensTheirAnnouncements() throws Exception {
        Phone.schedule(-1);
        Phone.startToMenu();
        final int minute = minuteOfDay();
        final AnnouncementCanvas now = (AnnouncementCanvas) Phone.select(0);
        // Skips the test if the minute changed while Сейчас was being built, since the expected
        // pairs would then differ.
        assumeTrue(minute == minuteOfDay());

        // The programme on now is the first whose start and the next one's enclose the minute,
        // both ends counted: НТВ's three hours and КУЛ's 20 minutes take the other branches.
        int row = 0;
        int announced = -1;
        for (int c = 0; c < NAMES.length; c++) {
            final int[] starts = Phone.starts(c);
            for (int j = 0; j + 1 < starts.length; j++) {
                // At 1:01, КУЛ's starts 60 and 80 enclose the minute, giving 1:00 and 1:20. After
                // 23:40 no pair of КУЛ's starts, which end at 23:40, encloses it, so КУЛ adds no
                // rows.
                if (starts[j] <= minute && minute <= starts[j + 1]) {
                    for (int k = 0; k < 2; k++) {
                        final Entry entry = (Entry) now.items.elementAt(row++);
                        assertEquals(NAMES[c], entry.channelName);
                        assertEquals(starts[j + k] / 60, entry.hour);
                        assertEquals(starts[j + k] % 60, entry.minute);
                        // This is the rule Phone.schedule uses to give a programme detail text.
                        assertEquals(c == 0 && (j + k) % 2 == 0 || c == 1 && (j + k) % 2 == 1
                                || c == 3 && j + k == 1, entry.hasAnnouncement);
                        if (c == 0 && entry.hasAnnouncement) {
                            announced = j + k;
                        }
                    }
                    break;
                }
            }
        }
        assertEquals(row, now.items.size());

        // ПК and Р1 each announce one of their two: `3` lists them, and Просмотр opens one.
        final AnnouncementsList list = (AnnouncementsList) Phone.key('3');
        assertEquals("Анонсы", list.getTitle());
        assertSame(now, list.returnScreen);
        final int start = Phone.starts(0)[announced];
        assertEquals(String.format("%02d:%02d Анонс %d", start / 60, start % 60, announced), list.getString(0));
        final DetailCanvas details = (DetailCanvas) Phone.command(tv.viewCommand);
        assertEquals("Анонс " + announced, details.info.title);
        assertSame(now, Phone.key(Canvas.LEFT));
    }

    @Test
    public void theLastProgrammeOfTheEveningIsOnUntilTheOneAfterMidnight() throws Exception {
        final int minute = minuteOfDay();
        // Before 1:00, the hour's start would be 0:00 itself.
        assumeTrue(minute >= 60);
        // Every channel gets two programmes, one at the start of the current hour and one at 0:00,
        // so the second starts before the first.
        Phone.schedule(-1, "", new int[] {minute / 60 * 60, 0});
        Phone.startToMenu();
        final AnnouncementCanvas now = (AnnouncementCanvas) Phone.select(0);
        assumeTrue(minute / 60 == minuteOfDay() / 60);
        assertEquals(2 * NAMES.length, now.items.size());
    }

    @Test
    public void nothingIsFoundOnADateTheScheduleLacks() throws Exception {
        // The written week starts ten days ahead, so today is not in it.
        Phone.schedule(10);
        Phone.startToMenu();
        final AnnouncementCanvas now = (AnnouncementCanvas) Phone.select(0);
        assertFalse(now.found);
        assertEquals(0, now.items.size());
    }
}
