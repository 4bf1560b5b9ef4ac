package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InfoRenderer extends TextWrapper {
    public Font fontHolder = null;
    private Graphics screenGraphics;

    /**
     * Must run before setMode, drawLine or drawRow. setMode keeps its colour on the Graphics
     * captured here, and drawLine draws with that colour and this font on the Graphics it is given.
     * The font is the default one unless a subclass has set fontHolder.
     */
    public final void layout(final Graphics theGraphics, final Canvas canvas) {
        theGraphics.setFont(this.fontHolder == null
                ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)
                : this.fontHolder);
        this.fontHolder = theGraphics.getFont();
        this.screenGraphics = theGraphics;
        // One pixel less than the font height. drawLines adds it back, so lines sit exactly one
        // font height apart.
        this.lineHeight = this.fontHolder.getHeight() - 1;
        this.maxWidth = canvas.getWidth();
        // The width of "00:00" is held back in drawWrapped's one-line fit test.
        this.margin = this.fontHolder.stringWidth("00:00");
    }

    public final void setMode(final int mode) {
        switch (mode) {
            case 0: {
                this.screenGraphics.setColor(0, 0, 0);
                break;
            }
            case 1: {
                this.screenGraphics.setColor(0, 0, 255);
                break;
            }
            case 2: {
                this.screenGraphics.setColor(255, 0, 0);
                break;
            }
            default: {
                this.screenGraphics.setColor(0, 0, 0);
                break;
            }
        }
    }

    /**
     * The icon is drawn at x+1, and text then always starts at 18. The title is red, the subtitle
     * blue and the clock black. Returns 20, the 18-pixel row plus the separator line.
     */
    public final int drawRow(final Image image, final String s, final String s2, int x, int y,
            final Graphics graphics) {
        graphics.drawImage(image, x + 1, y + 1, 0);
        x = 18;
        this.setMode(2);
        final String title = new StringBuffer(" ").append(s).toString();
        final String subtitle = new StringBuffer(" ").append(s2).toString();
        this.drawWrapped(title, graphics, x, y);
        final int subtitleX = x + (this.measureText(title) + 3);
        this.setMode(1);
        this.drawLine(graphics, subtitleX, y, subtitle);
        final int timeX = subtitleX + (this.measureText(subtitle) + 5);
        this.setMode(0);
        this.drawLine(graphics, timeX, y, TextWrapper.currentTime());
        y += 18 + 1;
        graphics.setColor(50, 50, 200);
        graphics.drawLine(0, y, this.maxWidth, y);
        return 18 + 2;
    }

    public final int measureText(final String s) {
        return this.fontHolder.stringWidth(s);
    }

    public final int drawLine(final Graphics graphics, final int x, final int y,
            final String s) {
        // A later paint may pass a new Graphics, so colour and font are set on it at every draw.
        graphics.setColor(this.screenGraphics.getColor());
        graphics.setFont(this.fontHolder);
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        return this.lineHeight;
    }
}
