package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.midlet.tv;

/**
 * Full-screen list of today's programs, either the current and following program per channel or
 * all marked ones, split into pages whose start indices are found while painting.
 */
public final class AnnouncementCanvas extends Canvas implements CommandListener {

	public Vector items;
	public TextWrapper font;				// Active renderer
	public TextWrapper altRenderer;		// Renderer for font mode 1
	public TextWrapper renderer;			// Renderer for font mode 0
	public LoadingCanvas loadingCanvas;	// Progress screen while loading
	public int firstVisible; 				// First program shown
	public int lastVisible; 				// Last program shown
	public int[] pageStarts; 				// First item index of every page
	public int pageIndex; 				// Page up/down screen index 
	public boolean found; 				// Whether any program was found
	public ChannelGroup schedule; 		// Schedule table
	public boolean showHeaders; 			// Show headers
	public Image announcementIcon; 	// Announcement icon

	public static int MODE_NOW = 0; 			// What to show
	public static int MODE_SELECTED = 1;	
	

	public AnnouncementCanvas(int mode, LoadingCanvas loadingCanvas) {
		showHeaders = true;
		schedule = null;
		items = null;
		found = false;
		font = null;
		renderer = null;
		altRenderer = null;
		this.loadingCanvas = loadingCanvas;
		setFullScreenMode(true);
		items = new Vector();		
		pageStarts = new int[61];	// 60 pages and a slot after the last that stays 0
		pageIndex = 0;
		pageStarts[pageIndex] = 0; 
		// Create icons
		announcementIcon = null;		
		try {
			announcementIcon = Image.createImage("/i/a");
		} catch (IOException e) {
			// Icon stays null
		} 
		// Load schedule
		loadSchedule();
		// Load the programs requested by the mode
		if (schedule != null) {
			if (mode == MODE_NOW) {
				loadNowPrograms();
			} else if (mode == MODE_SELECTED) {
				loadSelectedPrograms();
			}
		} else {
			found = false;
		}
		
		
		setCommandListener(this);
		addCommand(tv.backCommand);
	}
	
	/**
	 * Loads the programs running now and the programs following them
	 *
	 */
	private void loadNowPrograms() {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			int thisHour = calendar.get(Calendar.HOUR_OF_DAY);
			int thisMinute = calendar.get(Calendar.MINUTE);
			for(int i=0; i<schedule.channels.size(); i++) {
				boolean proceed = false;
				ProgramLoader channel = (ProgramLoader)schedule.channels.elementAt(i);
				// Get this and next program for this channel
				Program thisProgram = null;
				Program nextProgram = null;
				// The first program is taken before the loop, so a channel with no programs throws
				// here; the catch below then shows the error screen.
				Program program = (Program)channel.programs.elementAt(0);
				for(int j=1; j<channel.programs.size(); j++) {
					Program next = (Program)channel.programs.elementAt(j);
					// A next program after midnight counts on from the day's hours: 00:15 after
					// 23:30 is hour 24.
					int nextHour = next.hour < program.hour ? next.hour + 24 : next.hour;
					// The four cases match the clock against a consecutive pair of programs: both
					// in the same hour, now in the first program's hour, now in the next program's
					// hour, or now in an hour strictly between. For example, 20:30 and 21:15 with
					// the time 21:10 match the third case.
					if (program.hour == nextHour && thisHour == program.hour && 
							program.minute <= thisMinute && next.minute >= thisMinute) {
						thisProgram = program;
						nextProgram = next; proceed = true;
						found = true;
						break;
					} else if (program.hour < nextHour && thisHour == program.hour && 
									program.minute <= thisMinute) {
						thisProgram = program;
						nextProgram = next; proceed = true;
						found = true;
						break;					
					} else if (program.hour < nextHour && thisHour == nextHour && 
									next.minute >= thisMinute) {
						thisProgram = program;
						nextProgram = next; proceed = true;
						found = true;
						break;					
					} 
					// Current hour lies strictly between the two programs
					else if (program.hour < nextHour && thisHour > program.hour && 
							thisHour < nextHour) {
						thisProgram = program;
						nextProgram = next; proceed = true;
						found = true;
						break;					
					}
					program = next;
				}
				// thisProgram is non-null only when proceed is set, so this test must come first.
				if (proceed && thisProgram.hour <= thisHour) {
					// Add this program
					Entry entry = new Entry(channel.title, channel.icon, thisProgram.hour, 
							thisProgram.minute, thisProgram.name, 0);
					entry.hasAnnouncement = thisProgram.hasAnnouncement;
					if (thisProgram.hasAnnouncement) {
						// Announced programs are expected to be ProgramRecord instances; any
						// other type throws and is caught below.
						entry.text = ((ProgramRecord)thisProgram).text;
						entry.title = ((ProgramRecord)thisProgram).title;
					}
					items.addElement(entry);
					// Add next program
					Entry anotherEntry = new Entry(channel.title, channel.icon, nextProgram.hour, 
							nextProgram.minute, nextProgram.name, 1);
					anotherEntry.hasAnnouncement = nextProgram.hasAnnouncement;
					if (nextProgram.hasAnnouncement) {
						anotherEntry.text = ((ProgramRecord)nextProgram).text;
						anotherEntry.title = ((ProgramRecord)nextProgram).title;
					}
					items.addElement(anotherEntry);
				}
			}
		} catch (Exception e) {
			// Any failure replaces this screen with an error announcement, and the entries added
			// so far stay in items.
			Announcement temp = new Announcement(0,0,"",null); 
			temp.title = "Ошибка";
			temp.text = e.getMessage() + "\nНе поленитесь сообщить об ошибке: " + "|bdeveloper@mail.example";
			Display.getDisplay(tv.instance).setCurrent(new DetailCanvas(tv.instance.mainList, temp));
		}
	}
	
	
	/**
	 * Loads all marked programs
	 *
	 */
	private void loadSelectedPrograms() {
		try {
			for(int i=0; i<schedule.channels.size(); i++) {
				ProgramLoader channel = (ProgramLoader)schedule.channels.elementAt(i);
				for(int j=0; j<channel.programs.size(); j++) {
				Program temp = (Program)channel.programs.elementAt(j);
				// A lookup result above -1 means this program is marked. Group, slot and position
				// are all narrowed to bytes.
				if (tv.instance.mainList.marks.lookup((byte)schedule.day, 
						channel.slot, (byte)j) > -1) {
						Entry entry = new Entry(channel.title, channel.icon, temp.hour, 
								temp.minute, temp.name, 0);
						entry.hasAnnouncement = temp.hasAnnouncement;
						if (temp.hasAnnouncement) {
							entry.text = ((ProgramRecord)temp).text;
							entry.title = ((ProgramRecord)temp).title;
						}
						items.addElement(entry);
						found = true;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Loads today's schedule
	 *
	 */
	private void loadSchedule() {
		schedule = tv.instance.mainList.findTodayEntry();
		if (schedule != null) {
			schedule.view = loadingCanvas;
			schedule.loadChannels();
		}
	}

	
	public final void paint(Graphics g) {
		 // Get renderers for this mode
		if (tv.instance.mode == 0) {
			// Each renderer is created and laid out once, with the first Graphics it is painted
			// with, and then reused.
			if (renderer == null) {
				renderer = tv.instance.getView(0);
				renderer.layout(g, this);
			}
			font = renderer;
		} else if (tv.instance.mode == 1) {
			if (altRenderer == null) {
				altRenderer = tv.instance.getView(1);
				altRenderer.layout(g, this);
			}		
			font = altRenderer;
		}
		// Draw background
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0, 0, 0);
		// Nothing found?
		if (!found) {
			String nothing = "Ничего не найдено";
			font.setMode(2);
			font.drawWrapped(nothing, g, (getWidth() - font.measureText(nothing))/2, 
					getHeight()/2 - font.lineHeight);
			String hint = "Меню - джойстик влево";
			font.setMode(1);
			font.drawWrapped(hint, g, (getWidth() - font.measureText(hint))/2, 
					getHeight()/2 + font.lineHeight);			
			return;
		}
		int itemsCount = items.size();
		int y = 0;
		String lastTitle = "";
		// The start of the next page is written only when an item runs past the bottom of the
		// screen. A zero there means no next page, and the DOWN key relies on this.
		firstVisible = pageStarts[pageIndex];
		lastVisible = itemsCount-1;
		// Vertical offset centering the announcement icon in a line
		int iconVert = (font.lineHeight-announcementIcon.getHeight())/2;
		for(int i=pageStarts[pageIndex]; i<itemsCount; i++) {
			Entry entry = (Entry)items.elementAt(i);
			if (showHeaders) {
				// If new channel - paint channel header
				if (!entry.channelName.equals(lastTitle)) {
					// Items are added channel by channel, so a change of name marks the first item
					// of a new channel.
					y = y + font.drawRow(entry.icon, tv.instance.channelInfo.getName(entry.channelName),
						"", 1, y, g);
					lastTitle = entry.channelName;
				}
			}
			// Paint program time
			String time = tv.formatTime(entry.hour, entry.minute);
			font.setMode(1);
			font.drawWrapped(time, g, 1, y + 1);
			int offsetX = 1+font.margin;
			// Draw announcement icon
			if (entry.hasAnnouncement) {
				g.drawImage(announcementIcon, offsetX+1, y+iconVert, 0);
				offsetX = (offsetX+announcementIcon.getWidth()+4);
			}
				// Paint program name
				font.setMode(0);
				y = y + font.drawWrapped(entry.name, g, offsetX, y + 1);
				// Out of screen?
				if (y >= getHeight()) {
					lastVisible = i;
					if (pageIndex < 59) {
						// If the item that began this page does not fit by itself, the next page
						// starts after it so paging still moves forward. Otherwise the cut-off
						// item is repeated at the top of the next page.
						if (pageStarts[pageIndex] == i) {
							pageStarts[pageIndex+1] = i + 1;
						} else {
							pageStarts[pageIndex+1] = i;
						}
					}
					break;
				}
		}
	}
	
	
	/**
	 * Command handler
	 */
	public final void commandAction(Command cmd, Displayable display) {
		if (cmd.getCommandType()==Command.BACK) {
			// Return to the main menu
			Display.getDisplay(tv.instance).setCurrent(tv.instance.mainList);
		}
	}

	
	/**
	* Control UP and DOWN keys.
	* <p>
	* Use Canvas getGameAction() method to map key to appropirate game action
	* and also handle <b>KEY_POUND</b> & <b>KEY_NUM3</b> specifically
	* </p>
	*/
	public final void keyReleased(int keyCode) {
		switch (getGameAction(keyCode)) {
		// Page -
		case Canvas.UP:
			pageIndex--;
			if(pageIndex < 0) {
				pageIndex = 0;
			}
			break;
		// Page +
		case Canvas.DOWN:
			// Moves down only when painting has recorded a start for the next page.
			if (pageStarts[pageIndex+1] != 0) {
				pageIndex++;
				if (pageIndex > 59) pageIndex = 59;
			}
			break;
		// Hide/show headers
		case Canvas.FIRE:
			showHeaders = !showHeaders;
			break;			
		case Canvas.LEFT:
			// Return to the main menu
			Display.getDisplay(tv.instance).setCurrent(tv.instance.mainList);				
			break;
		} 
		// Switch font
		if(keyCode == Canvas.KEY_POUND) {
			// Only toggles the mode value. paint picks the matching renderer on the repaint below.
			tv.instance.mode = tv.instance.mode == 0 ? 1 : 0;
		}
        // Show announcements of the visible programs
        if (keyCode == Canvas.KEY_NUM3) {
       	 	AnnouncementsList announcements = tv.instance.getAnnouncements();
        	announcements.returnScreen = this;
			announcements.clearItems();
			Announcement item = null; int found= 0;
			// Only the announced entries in the range painted last time are collected. Two or
			// more open the list, exactly one opens its details directly, and none leaves this
			// screen shown.
			for (int i = firstVisible; i <= lastVisible && i < items.size(); i++) {
				Entry entry = (Entry)items.elementAt(i);
				if (entry.hasAnnouncement)  {
					StringBuffer buffer = new StringBuffer();
					// Times are shown as on the page, so 9 and 5 become "09:05".
					buffer.append(tv.formatTime(entry.hour, entry.minute));
					buffer.append(" ").append(entry.title);
					item = new Announcement(entry.hour, entry.minute, entry.name, entry.icon);
					item.text = entry.text;
					item.title = entry.title;
					announcements.addItem(buffer.toString(), entry.icon, item);
					found++;
				}
			}
			if (found > 1) Display.getDisplay(tv.instance).setCurrent(announcements);
			if (found == 1 && item != null) {
				// Go directly to the details form
				DetailCanvas detail = new DetailCanvas(this, item);
				Display.getDisplay(tv.instance).setCurrent(detail);
			}
        } 
		// Repaints after every key so that page, header and font changes show.
		repaint();
	} 



	
}
