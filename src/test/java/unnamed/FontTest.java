/*
 * Checks that `#` toggles the font mode on the help screen, the Сейчас screen and a channel's
 * page. It also checks that the chosen mode carries over to the next screen opened, and that
 * toggling back repaints exactly the same pixels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.midlet.tv;

/** `#` switches every text screen between InfoRenderer and PlaylistRenderer's font. */
public class FontTest {
    /**
     * Returns the whole screen as one RGB array, row by row, so two screens can be compared with
     * Arrays.equals.
     */
    private static int[] pixels() throws Exception {
        final BufferedImage screen = Phone.screen();
        return screen.getRGB(0, 0, screen.getWidth(), screen.getHeight(), null, 0, screen.getWidth());
    }

    @Test
    public void poundSwitchesTheFontOnEveryTextScreen() throws Exception {
        Phone.schedule(-1);
        final ChannelMenu menu = Phone.startToMenu();
        // The menu's last row opens the help text.
        final DetailCanvas help = (DetailCanvas) Phone.select(menu.size() - 1);
        final int[] plain = pixels();
        Phone.key('#');
        assertEquals(1, tv.instance.mode);
        assertTrue(help.font instanceof PlaylistRenderer);
        assertFalse(Arrays.equals(plain, pixels()));
        Phone.key('#');
        assertArrayEquals(plain, pixels());

        // The choice holds on the other screens, and `#` there switches back.
        Phone.key('#');
        Phone.key(Canvas.LEFT);
        final AnnouncementCanvas now = (AnnouncementCanvas) Phone.select(0);
        assertTrue(now.font instanceof PlaylistRenderer);
        Phone.key('#');
        assertTrue(now.font instanceof InfoRenderer && !(now.font instanceof PlaylistRenderer));
        Phone.key('#');
        Phone.key(Canvas.LEFT);
        Phone.select(2);
        Phone.select(0);
        final ProgramCanvas channel = Phone.loaded(25);
        assertTrue(channel.currentFont instanceof PlaylistRenderer);
        Phone.key('#');
        assertEquals(0, tv.instance.mode);
        // This is the same object as the view for mode 0, so switching back reuses that renderer.
        assertTrue(channel.currentFont == tv.instance.getView(0));
    }
}
