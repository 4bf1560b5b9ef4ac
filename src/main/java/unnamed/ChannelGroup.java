package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import app.midlet.tv;

/**
 * Channel group loader
 */
public final class ChannelGroup {
	/** List of channels included in this group */
    public Vector channels = null;
    public int day;
    public int month;
    /** Progress screen shown while loading */
    public LoadingCanvas view = null;
    
    public ChannelGroup() throws Exception {
        channels = new Vector();
    }
    
    /** Reads the enabled channels of this group from the packed resource */
    public final void loadChannels() {
    	// Serve for mere progress bar purposes
        try {
        	// total and progress count only the enabled channels.
        	if (view != null) {
        		view.total = tv.instance.programList.countEnabled();
        	}
        	channels.removeAllElements();
        	DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/r/t"));
        	final int count = tv.instance.programList.channels.size();
            // From this offset the resource holds one block per channel, in full-list order,
            // whether enabled or not.
            final int off = tv.instance.dataLoader.offsetOf(day, month, 0);
            dis.skip(off);
            for (int i = 0; i < count; i++) {
                if (tv.instance.programList.isEnabled(i)) {
                	if (view != null) {
    	            	view.progress = channels.size();
    	            	view.repaint();
                	}
                    ProgramLoader ci = tv.instance.programList.getChannel(i);
                    ProgramLoader pl = new ProgramLoader(tv.instance.channelInfo.getName(ci.title), tv.instance.channelInfo.getIcon(ci.title));
                    pl.slot = (byte)i;
                    pl.day = day;
                    pl.loadPrograms(dis);
                    channels.addElement(pl);
                } else {
                	// Advance if we can't load these
                	dis.readUnsignedByte();
                	dis.skip(dis.readInt());
                }
            }
            dis.close();
        } catch (Exception ex) {
        	// On error the error screen is shown, and channels keeps the loaders read so far.
        	Announcement a = new Announcement(0, 0, "", null);
        	a.title = "Ошибка";
        	a.text = "readChannels:\n" +
        		  ex.getMessage() + "\n" +
        		  "Не поленитесь сообщить об ошибке: |bfeedback@mail.example";
        	Display.getDisplay(tv.instance).setCurrent(new DetailCanvas(tv.instance.mainList, a));
        }
    }
    
    /**
     * Returns the first loader with this slot, or null if none has it.
     */
    public final ProgramLoader findChannel(int slot) {
    	ProgramLoader pl = null;
    	for (int j = 0; j < channels.size(); j++) {
    		ProgramLoader pl1 = (ProgramLoader)channels.elementAt(j);
    		if (pl1.slot == slot) {
    			pl = pl1;
    			break;
    		}
    	}
    	return pl;
    }
   
}
