package unnamed;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.midlet.tv;

/**
 * Main menu listing the available days
 */

public final class ChannelMenu extends List implements CommandListener {
	
	public byte[] dayNumbers; 				// Day of month of each available channel group
	public ChannelGroup[] days;					// Available channel groups
	public ScheduleTable marks;				// The user's marks on programmes
	// Russian month names in genitive form
	public String[] monthNames = {"", " января"," февраля"," марта"," апреля"," мая"," июня"," июля"," августа"," сентября"," октября"," ноября"," декабря"};
	public String[] dateSuffixes = {"", ".01", ".02", ".03", ".04", ".05", ".06", ".07", ".08", ".09", ".10", ".11", ".12"};

	
	/**
	 * Constructor
	 */
	public ChannelMenu() {
		// In an IMPLICIT list, selecting an item reaches commandAction through the list's select
		// command.
		super("Mobile TVTimes", List.IMPLICIT);
		dayNumbers = new byte[7];
		days = new ChannelGroup[7];
		loadMenu();
		addCommand(tv.exitCommand);
		addCommand(tv.viewCommand);
		setCommandListener(this);		
	}
	
	/**
	 * Load schedule index from the resource file
	 *
	 */
	private void loadMenu() {
		DataInputStream in = null;
		try {
			marks = null;
			in = new DataInputStream(this.getClass().getResourceAsStream("/r/t"));
			for(int i=0; i<7; i++) {
				byte day = in.readByte();
				byte month = in.readByte();
				ChannelGroup temp = new ChannelGroup();
				temp.day = day;
				temp.month = month;
				days[i]= temp;
				dayNumbers[i] = day;
			}
			in.close();
			// Create general menu(always at top)
			append("Сейчас", tv.instance.getIcon(22));
			append("Выбранное", tv.instance.getIcon(22));
			// Marks for Выбранное and the channel pages
			marks = new ScheduleTable(dayNumbers);
			// Create day-by-day menu
			for(int i=0; i<days.length; i++) {
				// For example, day 14 with month index 3 gives "14 марта".
				append(new StringBuffer(Integer.toString(days[i].day)).append(monthNames[days[i].month]).toString(), tv.instance.getIcon(i+15));
			}
			append("Настройки", tv.instance.getIcon(25));
			append("Помощь", tv.instance.getIcon(23));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Find today's day group
	 */
	public final ChannelGroup findTodayEntry() {
		ChannelGroup today = null;
		// For today
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int thisDate = calendar.get(Calendar.DAY_OF_MONTH);
		int thisHour = calendar.get(Calendar.HOUR_OF_DAY);
		int thisMinute = calendar.get(Calendar.MINUTE);
		
		// Early hours (minute below 55) belong to the previous day's group
		if (thisHour >= 0 && thisHour <= 5 && thisMinute < 55) {
			if (thisDate == 1) {
				// First day of month - find correct last day of previous month
				int thisMonth = calendar.get(Calendar.MONTH)+1;
System.out.println(thisDate + "." + thisMonth);
				// thisMonth is the current month, and each case gives the length of the month
				// before it. For example, the 1st of May maps to 30.
				switch(thisMonth) {
				case 3:
					int thisYear = calendar.get(Calendar.YEAR);
					// Gregorian leap rule for February's length.
					thisDate = (thisYear % 4 == 0 && (thisYear % 100 != 0 || thisYear % 400 == 0)) ? 29 : 28;
					break;
				case 5:
				case 7:
				case 10:
				case 12:
					thisDate = 30;
					break;
				case 1:
				case 2:
				case 4:
				case 6:
				case 8:
				case 9:
				case 11:
					thisDate = 31;
					break;
				}
			} else {
				thisDate--;
			}
		}
		// Try to find requested date
		for(int i=0; i<days.length; i++) {
			// Returns null when no group carries this date. AnnouncementCanvas then shows its
			// "nothing found" screen.
			if (days[i].day == thisDate) {
				today = days[i];
				break;
			}
		}
		return today;
	}
	
	
	/**
	 * Load program for specified item.
	 * @param index menu index 
	 */
	private void openItem(int index) {
		if (index == 0) {
			// Show currently running announcements form
			try {
				// A null screen is passed, so the schedule's view is set to null.
				AnnouncementCanvas now = new AnnouncementCanvas(AnnouncementCanvas.MODE_NOW, null);
				Display.getDisplay(tv.instance).setCurrent(now);
			} catch (Exception e) {
				return;
			}
		} else if (index == 1) {
			// Show marked programs
			try {
				AnnouncementCanvas selected = new AnnouncementCanvas(AnnouncementCanvas.MODE_SELECTED, null);
				Display.getDisplay(tv.instance).setCurrent(selected);
			} catch (Exception e) {
				return;
			}
		} else if (index == this.size()-2) {
			// Show settings form
			SettingsList settings = tv.instance.getSettingsList();
			Display.getDisplay(tv.instance).setCurrent(settings);
		} else if (index == this.size()-1) {
			// Show some help
			Announcement temp = new Announcement(0,0,"", getImage(index)); 
			temp.title = "Помощь";
			temp.text = "|rMobile TVTimes\n|nМобильная телепрограмма на неделю\n" +
				"Версия 1.4\n\n(с) Иванов И.И. 2005\n\n" +
				"Обновить телепрограмму можно пока только вместе с мидлетом, " +
				"мидлет выкладывается в субботу-воскресенье на сайте |bhttp://tvtimes.example\n " +
				"developer@mail.example\n\n";
			temp.text = new StringBuffer(temp.text).append(
					"|bУправление:\n|rВ режиме просмотра анонсов и помощи:\n" +
					"|b#|n - сменить шрифт\n" +
					"|bджойстик влево|n - возврат\n" +
					"|bджойстик вверх/вниз|n - перемещение по списку\n\n").toString();
			temp.text = new StringBuffer(temp.text).append(
					"|rВ режиме просмотра канала:\n" +
					"|b1|n - вкл./выкл. режим выбора\n" +
					"|bджойстик влево|n - возврат\n" +
					"|bFire|n - вкл./выкл. отображение шапки канала\n" +
					"|b#|n - сменить шрифт\n\n").toString();
			temp.text = new StringBuffer(temp.text).append(
					"|rРежим выбора:\n" +
					"|bFire|n -  отметить/снять отметку с телепередачи\n\n").toString();
			temp.text = new StringBuffer(temp.text).append(
					"Передачи для которых имеются анонсы отмечаются иконкой с изображением " +
					"желтой лампочки возле времени, " +
					"|b3|n - выбор и просмотр анонса").toString();
			DetailCanvas help = new DetailCanvas(this, temp);
			Display.getDisplay(tv.instance).setCurrent(help);
		} else {
			ChannelList programList;
			try {
				programList = tv.instance.getProgramList();
				// Day items start at menu position 2, so subtracting 2 gives the index into days.
				programList.setGroup(days[index-2]);
				Display.getDisplay(tv.instance).setCurrent(programList);
			} catch (Exception e) {
			}
		}		
	}
	
	
	/**
	 * Reacts when <code>Back</code>,<code>Select</code> or <code>Exit</code> 
	 * event has happened and parses appropriate commands
	 *
	 * @param command the command
	 * @param displayable the displayable
	 */			
	public final void commandAction(Command command, Displayable displayable) {
		// Back exits the application. Every other command, selection included, opens the selected
		// item.
		if (command.getCommandType()==Command.BACK) {
			tv.exitApp();
			return;
		} else {
			openItem(getSelectedIndex());
		}
	}
	
}
