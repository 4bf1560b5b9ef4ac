/*
 * Paged, full-screen listing of one channel's programs, where each row shows the start time, an
 * icon when the program has an announcement, and the wrapped name. While channel.programs is null,
 * paint draws a loading box, points channel.view at this canvas and starts a thread running the
 * channel loader. paint also finds page boundaries: when a row reaches the bottom, it records
 * where the next page starts in pageStarts. keyReleased reads those entries either to turn pages
 * or, in mark mode, to move a cursor across them. In mark mode FIRE toggles a program's mark and
 * mirrors it in tv.instance.mainList.marks, '3' opens the announcements of the drawn page, and '#'
 * flips the shared font mode.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.midlet.tv;

/**
 * Builds the program canvas
 *
 */
public final class ProgramCanvas
extends Canvas
implements CommandListener {
    /** Screen to return to */
    public Displayable backScreen;
    /** Title */
    public String title;
    /** Channel */
    public ProgramLoader channel;
    /** Flag that indicates whether to show the header */
    public boolean showHeader = true;
    /** Array of start indices for each page */
    public int[] pageStarts;
    /**
     * Current page, kept between 0 and 59 by every key handler.
     */
    public int pageIndex;
    
    /** Indices of the first and last program shown on the current page */
    public int firstIndex = 0;
    /**
     * lastIndex starts at the last program and is lowered when a page fills; '3' reads
     * firstIndex..lastIndex as the rows the last paint drew.
     */
    public int lastIndex = 0;
    
    /** Select (1) or scroll (0) */
    public int markMode = 0;
    
    /** Selected index within page */
    public int cursor = 0;
    /** Canvas' width */
    public int canvasWidth = 0;
    /** Canvas' height */
    public int canvasHeight = 0;
    /** Icon drawn next to detailed programs */
    public Image icon = null;

    /**
     * Chosen anew on every paint; normalFont and boldFont cache one wrapper per mode.
     */
    public TextWrapper currentFont = null;
    public TextWrapper normalFont = null;
    public TextWrapper boldFont = null;
    
    /** Builds the screen 
     * 
     * @param chan channel to load & display
     * @param s title
     * @param parent parent screen
     */
    public ProgramCanvas(ProgramLoader chan, 
    		      String s, 
    		      Displayable parent) {
        super();
        setFullScreenMode(true);
        backScreen = parent;
        channel = chan;
        title = s;

        // Room for 60 page starts and one more slot after the last page, which stays 0. Page 0
        // always starts at program 0, so a 0 in any later slot means that page's start is not
        // known yet.
        pageStarts = new int[61];
        pageIndex = 0;
        pageStarts[pageIndex] = 0;
        
        // Retrieve the icon depicting details
        
        try {
            // If loading fails, the exception is ignored.
            icon = Image.createImage("/i/a");
        } catch (IOException ioe) { }        
        
        setCommandListener(this);
        addCommand(tv.backCommand);
    }
    
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    public final void paint(final Graphics g) {
    	switch (tv.instance.mode) {
    	case 0:
    		if (normalFont == null) {
                normalFont = tv.instance.getView(0);
                normalFont.layout(g, this);
    		}
    		currentFont = normalFont;
    		break;
    	case 1:
    		if (boldFont == null) {
    			boldFont = tv.instance.getView(1);
    			boldFont.layout(g, this);
    		}
    		currentFont = boldFont;
    		break;
    	}
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        
        // Initial fill
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        String msg;
        int iconX;
        int y = 0;
        int msgW;
        if (channel.programs == null) {
        	channel.view = this;
        	msg = "Загрузка данных";
            msgW = currentFont.measureText(msg);
            // The box is centred on the message plus the channel icon and a 5-pixel gap. With a
            // 128-pixel width, an 80-pixel message and a 16-pixel icon, iconX = (128 - 101) / 2 =
            // 13.
            iconX = (canvasWidth - (msgW + channel.icon.getWidth() + 5)) / 2;
            y = (canvasHeight - currentFont.lineHeight) / 2;
            g.setColor(255, 0, 0);
            
            // Draw a border
            g.drawRect(iconX - 5, 
            		   y - 5, 
            		   msgW + channel.icon.getWidth() + 15, 
            		   currentFont.lineHeight + 10);
            // Offsets the icon so its centre lines up with the text line.
            int iconY = (channel.icon.getHeight() - currentFont.lineHeight) / 2;
            g.drawImage(channel.icon, iconX, y - iconY, 0);
            
            currentFont.setMode(1);
            currentFont.drawWrapped(msg, g, iconX + channel.icon.getWidth() + 5, y);

            // Load in thread
			(new Thread(channel)).start();
            return;
        }
        y = 0;
        final int count = channel.programs.size();
        if (showHeader) {
            // drawRow returns the height it used, and program rows start below it.
            y += currentFont.drawRow(channel.icon, channel.title, title, 0, y, g);
        }
        firstIndex = pageStarts[pageIndex];
        lastIndex = count - 1;
        int msgX = 0;
        
        // Align time string and image vertically
        final int overlap = (currentFont.lineHeight - icon.getHeight()) / 2;
        
        // j is advanced inside the body after the time is drawn, so when a row ends j already
        // points at the next program.
        for (int j = pageStarts[pageIndex]; j < count && y < getHeight(); ) {
        	final Program p = (Program)channel.programs.elementAt(j);
            msgX = 1;

            // Draw time string
            final String str = tv.formatTime(p.hour, p.minute);
            
            // Marked programs show their time in style 2, others in style 1.
            currentFont.setMode(p.mark == 1 ? 2 : 1);
            currentFont.drawWrapped(str, g, 1, y + 1);
            iconX = msgX + currentFont.measureText(str);
            // cursor is an offset from the page start; the selected row gets a line under its
            // time.
            if (markMode == 1 && j == pageStarts[pageIndex] + cursor) {
            	g.drawLine(msgX, y + currentFont.lineHeight - 1, iconX, y + currentFont.lineHeight - 1);
            }
            msgX = iconX;
            
            currentFont.setMode(0);           
            
            // Draw description, wordwrapped
            if (p.hasAnnouncement) {
                g.drawImage(icon, msgX + 1, y + overlap, 0);
                msgX += icon.getWidth() + 4;
            }
            j++;
            y += currentFont.drawWrapped(p.name, g, msgX, y + 1);
            // The row that crossed the bottom is the last one drawn. The next page normally starts
            // at that partly shown row, so it is repeated in full. If it was the only row on the
            // page, the next page starts after it so paging still advances. For example, a page
            // starting at 10 whose row 14 overflows gives a next start of 14. When every program
            // fits, no next start is written and that slot stays 0.
            if (y >= getHeight()) {
                lastIndex = j - 1;                    
                // Writes stop at slot 59, so slot 60 stays 0 and marks the end for DOWN.
                if (pageIndex < 59) {
                    if (pageStarts[pageIndex] == j - 1) {
                        pageStarts[pageIndex + 1] = j;
                    } else {
                        pageStarts[pageIndex + 1] = j - 1;
                    }
                }
                
                
                return;
            }
        }
    }
    
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(final Command cmd, final Displayable d) {
        if (cmd.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(backScreen);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#keyReleased(int)
     */
    public final void keyReleased(final int keyCode) {
        switch (getGameAction(keyCode)) {
        case UP:
            if (markMode == 0) {
                pageIndex--;
                if (pageIndex < 0) {
                    pageIndex = 0;
                }
            } else {
                // Moving above the first row goes to the previous page, with cursor set to that
                // page's length as measured by the next start. With starts 0 and 8, the cursor
                // lands on offset 8, the row shared with page 1.
                cursor--;
                if (cursor < 0) {
                    pageIndex--;
                    if (pageIndex < 0) {
                        pageIndex = 0;
                        cursor = 0;
                    } else {
                        cursor = pageStarts[pageIndex + 1] - pageStarts[pageIndex];
                    }
                }
            }
            
            break;
        case DOWN:

            if (markMode == 0) {
            // Only increase pg when there's something below
                if (pageStarts[pageIndex + 1] != 0) {
                    pageIndex++;
                    if (pageIndex > 59) {
                        pageIndex = 59;
                    }
                }   
            } else {
                // The step is undone when it would pass the last program. Past the page end (the
                // next start, or the last program if none is known) the cursor moves to row 0 of
                // the next page. With starts 0 and 8, cursor 9 exceeds 8 and moves to page 1,
                // cursor 0.
                cursor++;
                if (pageStarts[pageIndex] + cursor < channel.programs.size()) {
                    int pageEnd = channel.programs.size() - 1;
                    if (pageStarts[pageIndex + 1] != 0) {
                        pageEnd = pageStarts[pageIndex + 1];
                    } 
                    if (pageStarts[pageIndex] + cursor > pageEnd) {
                        pageIndex++;
                        cursor = 0;
                        if (pageIndex > 59) {
                            pageIndex = 59;
                        }
                    }
                } else {
                    cursor--;
                }
            }
            break;
        case FIRE:
        	if (markMode == 0) {
                // Toggling the header changes how many rows fit on a page, while the pageStarts
                // already recorded stay as they were.
                showHeader = !showHeader;
            } else {
            	// Marks are stored by day, channel slot and absolute program index, each cast to a
            	// byte. Exceptions from the marks store are swallowed, so p.mark flips regardless.
            	final Program p = (Program)channel.programs.elementAt(pageStarts[pageIndex] + cursor); 
            	if (p.mark == 0) {
            		p.mark = 1;
            		try {
            			tv.instance.mainList.marks.addMark((byte)channel.day, channel.slot, (byte)(pageStarts[pageIndex] + cursor));
                    } catch (Exception ex) {
                    }
            	} else {
            		p.mark = 0;
            		try {
                        tv.instance.mainList.marks.removeMark((byte)channel.day, channel.slot, (byte)(pageStarts[pageIndex] + cursor));
                    } catch (Exception ex) {
                    }
            	}
            }
            break;
        case LEFT:
            Display.getDisplay(tv.instance).setCurrent(backScreen);
            break;
        }
        if (keyCode == '1') {
            markMode = markMode == 0 ? 1 : 0;
        }
        // Only announced programs among those the last paint drew are collected. Two or more open
        // the list screen, exactly one opens its details directly, and none leaves this screen
        // shown.
        if (keyCode == '3') {
            AnnouncementsList anc = tv.instance.getAnnouncements();            
            anc.returnScreen = this;
            anc.clearItems();
            int j = 0;
            Announcement a = null;
            for (int i = firstIndex; i <= lastIndex; i++) {
            	Program p = (Program)channel.programs.elementAt(i);
                if (p.hasAnnouncement) {                 
                    StringBuffer buf = new StringBuffer();
                    // Times are shown as on the page, so 9:05 becomes "09:05".
                    buf.append(tv.formatTime(p.hour, p.minute));
                    // hasAnnouncement is relied on to mean p is a ProgramRecord.
                    buf.append(" ").append(((ProgramRecord)p).title);
                    
                    // The announcement is built from time, name and icon, and then gets the
                    // record's own text and title.
                    a = new Announcement(p.hour, p.minute, p.name, channel.icon);

                    a.text = ((ProgramRecord)p).text;
                    a.title = ((ProgramRecord)p).title;
                    
                    anc.addItem(buf.toString(), 
                    			channel.icon, 
                    			a);
                    j++;
                }
            }
            if (j > 1) {
                Display.getDisplay(tv.instance).setCurrent(anc);
            }
            if (j == 1) {
            	if (a != null) {
            		DetailCanvas details = new DetailCanvas(this, a);
            		Display.getDisplay(tv.instance).setCurrent(details);
            	}
            }
        }
        if (keyCode == '#') {
            tv.instance.mode = (tv.instance.mode == 0 ? 1 : 0);
        }
        
        // Repainting after every key also re-records the next page start for the page now shown.
        repaint();
    }
}
