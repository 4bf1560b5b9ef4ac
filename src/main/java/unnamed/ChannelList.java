package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import app.midlet.tv;

/**
 * List of the channels that can be enabled or disabled
 *
 */
public final class ChannelList
extends List
implements CommandListener { 
	/** The full list of available channels. */
    public Vector channels = new Vector();
    /** The selected channel group */
    public ChannelGroup group = null;
    /** Map that maintains the relation between the indices in the full channel list and the ones on the list view. */
    public int[] indexMap = null;
    /** Flags telling which channels are enabled */
    public boolean[] enabled = null;
    /** Record store holding the enabled flags */
    private RecordStore store = null;
    
    public ChannelList() {
    	super("", List.IMPLICIT);
    	loadChannels();
		addCommand(tv.backCommand);
		addCommand(tv.viewCommand);
		setCommandListener(this);    	
    }
    public final void setGroup(ChannelGroup grp) {
    	group = grp;
    	setTitle(group.day + tv.instance.mainList.monthNames[group.month]);
    }
    
    /** Builds the channel list from the packed list */
    private void loadChannels() {
    	try {
    		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/r/t"));
    		// As read here, "/r/t" starts with 14 skipped bytes and an int length followed by that
    		// many skipped bytes; then comes the count and the names.
    		dis.skip(14);
    		final int tableLength = dis.readInt();
    		dis.skip(tableLength);
    		// count is not a number of names: each name uses its length plus one, so names "A1"
    		// and "B22" need a count of 7.
    		final int count = dis.readInt();
    		int j = 0;    		
    		while (j < count) {
    			String str = tv.readString(dis);
    			j += str.length() + 1;    			
    			ProgramLoader pl = new ProgramLoader(str, tv.instance.channelInfo.getIcon(str));
                pl.slot = (byte)tv.instance.channelInfo.getIndex(str);
                channels.addElement(pl);
    		}
    		dis.close();
        } catch (IOException ioe) {
        } catch (Exception ex) {
        }
        
        // A read error keeps the channels read up to that point. Every channel starts enabled
        // until loadState overrides it.
        enabled = new boolean[channels.size()];
        indexMap = new int[channels.size()];
        
        for (int k = 0; k < enabled.length; k++) {
        	enabled[k] = true;
        }
        
        loadState();
        
        populateList();
    }

	private void loadState() {
    	if (store == null) {
    		openStore();
    	}
    	
		try {
	    	RecordEnumeration e = store.enumerateRecords(null, null, false);
	    	if (e.numRecords() > 0) {
		    	// Only the first record is used. A record shorter than the channel list leaves the
		    	// remaining channels enabled.
		    	byte[] d = e.nextRecord();
		    	if (d != null) {
			    	for (int i = 0; i < d.length; i++) {
			    		enabled[i] = d[i] == 1;
			    	}
					return;
		    	}
	    	}
		} catch (RecordStoreException e) {
		}
	}
	
	private void openStore() {
		try {
	    	store = RecordStore.openRecordStore("CTs", true);
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}
	
	/** Populates the List from the full channel list that is actually being used */
	private void populateList() {
		try {
        	for (int i = 0; i < channels.size(); i++) {
        		if (enabled[i]) {
        			ProgramLoader p = (ProgramLoader)channels.elementAt(i);
        			append(tv.instance.channelInfo.getName(p.title), p.icon);
	                // The row just appended is size() - 1. With channel 1 of 0..3 disabled,
	                // indexMap becomes {0, 2, 3}.
	                indexMap[size() - 1] = i;
        		}
        	}
        } catch (RuntimeException rte) {
        	Announcement a = new Announcement(0, 0, "", null);
        	a.title = "Ошибка";
        	a.text = "ChannelList:\n" +
        	      rte.getMessage() +
        	      "\nНе поленитесь сообщить об ошибке: |bfeedback@mail.example";
        	Display.getDisplay(tv.instance).setCurrent(new DetailCanvas(tv.instance.mainList, a));
        }
	}
	
	/** Provides access to any channel in the full channel list by the index provided */
    public final ProgramLoader getChannel(int i) {

    	return (ProgramLoader)channels.elementAt(i);
    }
    
    public final int countEnabled() {
    	int i = 0;
    	for (int j = 0; j < enabled.length; j++) {
    		if (enabled[j])
    			i++;
    	}
    	
    	return i;
    }
    
    public final void saveState() {

		// One byte per channel, 1 for enabled, matching what loadState reads.
		byte[] vals = new byte[channels.size()];
    	
		for (int i = 0; i < channels.size(); i++) {
			vals[i] = (byte)(enabled[i] ? 1 : 0);
		}

		try {
			if (store == null) {
	    		openStore();
	    	}
	    	RecordEnumeration e = store.enumerateRecords(null, null, false);
	    	// Overwrites the existing record, and adds one only when the store is empty, so it
	    	// never holds more than one.
	    	if (e.numRecords() > 0) {
	    		store.setRecord(e.nextRecordId(), vals, 0, vals.length);
	    	} else {
	    		store.addRecord(vals, 0, vals.length);
	    	}
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreException rse) {
		}
    }
    
    public final void reload() {
    	// Rows are cleared first because populateList appends and writes indexMap by row position.
    	deleteAll();
    	loadState();
    	populateList();
    }
    
    /** Sets the enabled flag of each channel */
    public final void setEnabledFlags(boolean[] flags) {
        for (int i = 0; i < flags.length; i++) {
            enabled[i] = flags[i];
        }
    }
    
    /** Tells whether a certain channel no. is enabled; indices beyond the list count as enabled */
    public final boolean isEnabled(int i) {
    	if (i < enabled.length) {
    		return enabled[i];
    	} else {
    		return true;
    	}
    }
    
    public final void commandAction(final Command cmd,
                                    final Displayable d) {
    	// Просмотр on an empty list, with every channel switched off, leaves the list shown.
    	Displayable nextScreen = this;
        if (cmd.getCommandType() == Command.BACK) {
            nextScreen = tv.instance.mainList;
        } else if (size() > 0) {
        	// Rows map through indexMap to full-list indices, which is also what group loaders
        	// store as slot.
        	int sel = indexMap[getSelectedIndex()];
        	ProgramLoader pl = (ProgramLoader)channels.elementAt(sel);
        	// Reuses the group's loader for this channel, or adds a new one so later selections
        	// find it.
        	ProgramLoader pl1 = group.findChannel(sel);
			if (pl1 == null) {
        		pl1 = new ProgramLoader(tv.instance.channelInfo.getName(pl.title), tv.instance.channelInfo.getIcon(pl.title));
				group.channels.addElement(pl1);
			}
        	pl1.day = group.day;
        	pl1.month = group.month;
        	pl1.slot = (byte)sel;
        	ProgramCanvas pc = new ProgramCanvas(pl1, group.day + tv.instance.mainList.dateSuffixes[group.month], this);
        	nextScreen = pc;
        }
        Display.getDisplay(tv.instance).setCurrent(nextScreen);
    }

}
