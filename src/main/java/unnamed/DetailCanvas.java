/*
 * Shows an Announcement full screen: a header with its image and title, then its text wrapped into
 * lines that scroll by pages. paint picks the TextWrapper for the shared tv.instance.mode, wraps
 * the text, and draws the header and a scrollbar when the lines overflow a page. It then draws the
 * lines from scrollTop downward, switching style at "|" markers. keyReleased moves scrollTop,
 * returns to returnScreen on LEFT, and toggles the shared mode on '#'.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.midlet.tv;

public final class DetailCanvas
extends Canvas
implements CommandListener {
    public Displayable returnScreen;
    /**
     * Holds one null entry until the first paint wraps info.text; needsLayout is set in the
     * constructor so that wrap always happens before any line is drawn.
     */
    public String[] lines = new String[1];
    public Announcement info;
    
    /**
     * Index of the first wrapped line drawn below the header.
     */
    public int scrollTop;
    
    public TextWrapper font = null;
    public TextWrapper fontPlain = null;
    public TextWrapper fontBold = null;
    
    public Image image = null;
    
    public boolean needsLayout = false;
    
    /**
     * Default until the first layout recomputes it from the real canvas height.
     */
    public int linesPerPage = 5;
    public int canvasWidth = 128;
    public int canvasHeight = 128;
    
    public DetailCanvas(Displayable dp, Announcement a) {
        super();
        setFullScreenMode(true);
        returnScreen = dp;
        info = a;
        
        needsLayout = true;
        image = a.image;
        setCommandListener(this);
        addCommand(tv.backCommand);
    }
    
    /**
     * The track runs from y to the bottom of the screen. The thumb height is the track divided by
     * the number of started pages, and its offset scales with scrollTop. For example, a 100-pixel
     * track with 12 lines at 5 per page gives h = 100 / 3 = 33, and scrollTop 4 gives k = 33 * 4 /
     * 5 = 26.
     */
    private void drawScrollbar(final Graphics g, final int x, final int y) {
    	final int dy = getHeight() - y;
    	g.setColor(0, 0, 80);
    	g.drawLine(x + 1, y, x + 1, y + dy);
    	final int h = dy / (1 + (lines.length / linesPerPage));
    	final int k = h * scrollTop / linesPerPage;
        g.setColor(0, 0, 255);
        g.fillRect(x, y + k, 3, h);
    }

    /**
     * Draws a rule under the title that starts just right of the icon, and returns the height
     * used, one line plus two pixels, so paint can start the text below it.
     */
    private int drawHeader(Image icon, String title, int x, int y, Graphics g) {
        
        g.setColor(0, 0, 80);
        g.drawLine(icon == null ? 0 : icon.getWidth() + 2, 
                   y + font.lineHeight + 1, 
                   getWidth(), 
                   y + font.lineHeight + 1);
    
        int msgX = x;
        if (icon != null) {
            g.drawImage(icon, msgX, y, 0);
            msgX += icon.getWidth() + 3;
        }
        if (title != null) {
        	font.setMode(1);
            font.drawLine(g, msgX, y + 1, title);
        } 
        return font.lineHeight + 2;
    }
    
    public final void paint(final Graphics g) {

	    
		// Each font is created and laid out against this canvas only on first use for its mode.
		// Both cases set needsLayout, so the text is rewrapped on every paint in modes 0 and 1.
		switch (tv.instance.mode) {
		case 0:
			if (fontPlain == null) {
		        fontPlain = tv.instance.getView(0);
		        fontPlain.layout(g, this);
		    }
			font = fontPlain;
			needsLayout = true;
			break;
		case 1:
			if (fontBold == null) {
				fontBold = tv.instance.getView(1);
				fontBold.layout(g, this);
			}
			font = fontBold;
			needsLayout = true;
			break;
		}
            



        if (needsLayout) {
            canvasWidth = getWidth();
            canvasHeight = getHeight();
            lines = font.wrapText(info.text, 3, 3);
            // The header takes lineHeight + 6 pixels; the rest holds whole lines. A 128-pixel
            // canvas with 12-pixel lines gives (128 - 18) / 12 = 9.
            linesPerPage = (canvasHeight - (font.lineHeight + 6)) / font.lineHeight;
            needsLayout = false;
        }
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        int w = 0;
        
        int y = 0;
        y += drawHeader(image, 
        		        info.title, 
        		        1, 
        		        y, 
        		        g);
        
        // The clip keeps text out of the 3-pixel scrollbar strip on the right.
        if (lines.length > linesPerPage) {
            w = canvasWidth - 3;
            drawScrollbar(g, w, y);
            g.setClip(0, 0, w, canvasHeight + 2);
        }
        int style = 0;
        for (int i = scrollTop; i < lines.length; i++) {  
            font.setMode(style);
            
            String str = lines[i].replace('\n', ' ');
            int x = 2;
            while (str.length() > 0) {
                font.setMode(style);
                final int status = str.indexOf("|");
                // "|" followed by a style code switches the text style
                if (status >= 0) {
                    if (status > 0) {
                    	int h = font.drawLine(g, x, y + 1, str.substring(0, status));
                        x += font.measureText(str.substring(0, status));
                        // Text after a marker continues on the same line. y advances only when the
                        // line is full, its last segment is drawn, or a marker ends the line.
                        if (x >= canvasWidth - 3 || str.length() == status + 2) {
                            y += h;
                        }
                    }
                    // The character after "|" picks the style: 'n' is 0, 'b' is 1, 'r' is 2, and
                    // anything else is 0. For "ab|bcd", "ab" is drawn, style becomes 1 and "cd"
                    // follows on the same row.
                    char code = str.charAt(status + 1);
                    str = str.substring(status + 2);
                    switch (code) {
                    case 'n':
                        style = 0;
                        break;
                    case 'b':
                        style = 1;
                        break;
                    case 'r':
                        style = 2;
                        break;
                    default:
                        style = 0;
                        break;
                    }
                } else {
                    y += font.drawLine(g, x, y + 1, str);
                    str = "";
                }
            }            
            // Drawing stops once y passes the bottom, so lines below the screen cost nothing.
            if (y > canvasHeight) {
                return;
            }
        }
    }
    
    /**
     * UP and DOWN move by linesPerPage - 1 lines, so one line of the old page stays visible; with
     * 9 lines per page the step is 8. UP clamps at 0, and DOWN moves only while lines remain below
     * the page. '#' flips the mode shared with other screens, and needsLayout forces a rewrap with
     * the other font.
     */
    public final void keyReleased(final int keyCode) {
        switch (getGameAction(keyCode)) {
        case UP:
            if (scrollTop > 0) {
                scrollTop -= (linesPerPage - 1);
            }
            if (scrollTop < 0) {
                scrollTop = 0;
            }
            break;
        case DOWN:
            if (scrollTop + linesPerPage < lines.length) {
                scrollTop += (linesPerPage - 1);
            }
            break;
        case LEFT:
            Display.getDisplay(tv.instance).setCurrent(returnScreen);
            break;
        }
        if (keyCode == '#') {
            tv.instance.mode = tv.instance.mode == 0 ? 1 : 0;
            needsLayout = true;
        }
        repaint();
    }

    
    public final void commandAction(final Command cmd,
                                    final Displayable scr) {
        if (cmd.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(returnScreen);
        } else if (cmd.getCommandType() == Command.EXIT) {
            Display.getDisplay(tv.instance).setCurrent(tv.instance.mainList);
        }           
    }
}
