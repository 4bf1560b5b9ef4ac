/*
 * Paints a white screen with a caption and an outlined bar, and fills the bar in proportion to
 * progress over total.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shown while today's channels load: a bar that fills as progress nears total.
 */
public final class LoadingCanvas extends Canvas {
    public int total = 0;
    public int progress = 0;

    public LoadingCanvas() {
        setFullScreenMode(true);
    }

    public final void paint(final Graphics g) {
        final int width = getWidth() - 20;
        final int y = getHeight() / 2;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0, 0, 255);
        g.drawString("Загрузка данных", getWidth() / 2, y - 4, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawRect(10, y, width, 8);
        if (this.total > 0) {
            // The +1 counts the current item. With total 7 and a width of 220, progress 0 fills 31
            // pixels and progress 6 fills all 220.
            g.fillRect(10, y, width * (this.progress + 1) / this.total, 8);
        }
    }
}
