/*
 * Lays out text in lines for canvases. Subclasses such as InfoRenderer override the drawing and
 * measuring hooks; the base versions draw nothing and measure every string as 0 wide. drawWrapped
 * draws a string on one line when it fits; otherwise wrapText cuts it at the break points
 * findBreak picks from measured widths, and drawLines draws the pieces one line height plus one
 * pixel apart. The subclass sets maxWidth, margin and lineHeight before any drawing.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextWrapper {
    /**
     * Shared scratch buffer for wrapText. It allows at most 64 lines per call, and calls on one
     * instance must not overlap.
     */
    public String[] lines = new String[64];
    public int lineHeight = 0;
    public int margin = 0;
    public int maxWidth = 0;

    public void layout(final Graphics graphics, final Canvas canvas) {
    }

    public void setMode(final int mode) {
    }

    public int drawRow(final Image image, final String s, final String s2, final int x,
            final int y, final Graphics graphics) {
        return 0;
    }

    public int measureText(final String s) {
        return 0;
    }

    public int drawLine(final Graphics graphics, final int x, final int y, final String s) {
        return 0;
    }

    /**
     * Draws the first line at firstX and the rest at nextX, clearing each array slot after
     * drawing. It returns the height used: three lines with lineHeight 14 return 45.
     */
    public final int drawLines(final String[] array, final Graphics graphics, final int firstX, final int nextX,
            int y) {
        for (int i = 0; i < array.length; ++i) {
            this.drawLine(graphics, (i == 0) ? firstX : nextX, y, array[i]);
            y += this.lineHeight + 1;
            array[i] = null;
        }
        return array.length * (this.lineHeight + 1);
    }

    /**
     * A string fits when it is no wider than maxWidth minus margin. Otherwise x is passed in as
     * width already used on the first line: with maxWidth 176 and x 18, the first line takes up to
     * 158 pixels, and later lines, drawn at x 3, take up to 173.
     */
    public final int drawWrapped(final String s, final Graphics graphics, final int x, final int y) {
        if (this.measureText(s) <= this.maxWidth - this.margin) {
            this.drawLine(graphics, x, y, s);
            return this.lineHeight + 1;
        }
        return this.drawLines(this.wrapText(s, x, 3), graphics, x, 3, y);
    }

    /**
     * The hour has no leading zero, so 9:05 in the device's default time zone comes out as "9:05".
     */
    public static String currentTime() {
        final Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        final StringBuffer sb = new StringBuffer("");
        sb.append(instance.get(Calendar.HOUR_OF_DAY)).append(":");
        final int minute = instance.get(Calendar.MINUTE);
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    // Finds where the line starting at 'start' should end, preferring a break after
    // punctuation or a space; "|b", "|n" and "|r" markers take no width.
    private int findBreak(final int start, final String s, final int width) {
        // used starts at the width already taken. The loop stops once a character pushes it past
        // maxWidth, and that character, at pos, is left for the next line.
        int used = width;
        final int limit = this.maxWidth;
        int pos = start - 1;
        int breakAt = start;
        while (used <= limit) {
            if (++pos >= s.length()) {
                break;
            }
            final String current = s.substring(pos, pos + 1);
            String pair;
            if (pos + 2 <= s.length()) {
                pair = s.substring(pos, pos + 2);
            } else {
                pair = "";
            }
            // A marker's letter is skipped with its bar.
            if (pair.compareTo("|b") == 0) {
                ++pos;
                continue;
            }
            if (pair.compareTo("|n") == 0) {
                ++pos;
                continue;
            }
            if (pair.compareTo("|r") == 0) {
                ++pos;
                continue;
            }
            used += this.measureText(current);
            if (current.compareTo(" ") == 0) {
                // The break falls before the space, so the space starts the next line.
                breakAt = pos;
                continue;
            }
            // A dash, comma or period ends its line: the break falls after it, or, when it does
            // not fit, stays before the word it ends.
            if (current.compareTo("-") == 0) {
                breakAt = used <= limit ? pos + 1 : breakAt;
                continue;
            }
            if (current.compareTo(",") == 0) {
                breakAt = used <= limit ? pos + 1 : breakAt;
                continue;
            }
            // An opening parenthesis or quote moves the break to before itself, keeping it with
            // the word that follows.
            if (current.compareTo("(") == 0) {
                breakAt = pos;
                continue;
            }
            if (current.compareTo(".") == 0) {
                breakAt = used <= limit ? pos + 1 : breakAt;
                continue;
            }
            if (current.compareTo("\"") == 0) {
                breakAt = pos;
                continue;
            }
            // A newline ends the line at once and stays at the end of that line.
            if (current.compareTo("\n") == 0) {
                return pos + 1;
            }
        }
        // The last break point is used only when one was found and the text did not run out. At
        // the end of the string pos equals its length, so the remainder becomes the final line.
        if (breakAt != start && pos != s.length()) {
            return breakAt;
        }
        return pos;
    }

    public final String[] wrapText(final String s, final int firstWidth, final int nextWidth) {
        int start = 0;
        int count = 0;
        int width = firstWidth;
        final int length = s.length();
        // Each pass takes one line from findBreak, and only the first line starts with firstWidth
        // already used.
        while (start < length) {
            final int end = this.findBreak(start, s, width);
            this.lines[count++] = s.substring(start, end);
            start = end;
            width = nextWidth;
        }
        // The scratch lines are copied into an array of exact size and then cleared, so an empty
        // string yields a zero-length array.
        final String[] array = new String[count];
        int i = 0;
        while (i < array.length) {
            array[i] = this.lines[i];
            this.lines[i] = null;
            ++i;
        }
        return array;
    }
}
