/*
 * Loads one block of programs from the "/r/t" resource for the day, month and slot held in its
 * fields, then repaints the attached ProgramCanvas. run reopens the resource and skips to the
 * offset that dataLoader computes. loadPrograms then parses each entry into a Program or
 * ProgramRecord, shifts its hour by the saved time offset and marks entries found in the main
 * list's marks. day, month and slot must be set before run.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.midlet.tv;

public final class ProgramLoader implements Runnable {
    public String title;
    public Image icon;
    public Vector programs;
    public byte slot;
    public int day;
    public int month;
    public ProgramCanvas view;

    public ProgramLoader(final String title, final int iconIndex) {
        this.programs = null;
        this.view = null;
        this.title = title;
        this.icon = tv.instance.getIcon(iconIndex);
    }

    public final void loadPrograms(final DataInputStream dataInputStream) {
        this.programs = new Vector();
        try {
            final int count = dataInputStream.readUnsignedByte();
            // A four-byte value after the count is read and discarded.
            dataInputStream.readInt();
            byte position = 0;
            for (int i = 0; i < count; ++i) {
                // The hour can fall outside 0..23: an hour of 23 with an offset of 2 gives 25.
                final int hour = dataInputStream.readByte() + tv.instance.timeOffset;
                final byte minute = dataInputStream.readByte();
                final String name = tv.readString(dataInputStream);
                // The detail length is high * 255 + low, so bytes 1 and 10 give 265. Zero in both
                // bytes means the entry has no detail text.
                final int lengthHigh = dataInputStream.readUnsignedByte();
                final int lengthLow = dataInputStream.readUnsignedByte();
                Program record;
                if (lengthHigh == 0 && lengthLow == 0) {
                    record = new Program(hour, minute, name);
                } else {
                    record = new ProgramRecord(hour, minute, name);
                    // Detail text is "heading|body"
                    final String detail = tv.readString(dataInputStream,
                            lengthHigh * 255 + lengthLow);
                    // Without a bar, index is -1 and substring throws. The generic catch then ends
                    // the loop and keeps the programs read so far.
                    final int index = detail.indexOf("|");
                    ((ProgramRecord) record).title = detail.substring(0, index);
                    ((ProgramRecord) record).text = detail.substring(index + 1);
                    record.hasAnnouncement = true;
                }
                // position counts programs within the block. mark is 1 when (day, slot,
                // position) is found among the marks.
                record.mark = (byte) (tv.instance.mainList.marks.lookup((byte) this.day,
                        this.slot, position++) > -1 ? 1 : 0);
                this.programs.addElement(record);
            }
        } catch (IOException ex) {
        } catch (Exception ex) {
        }
    }

    private void refresh() {
        this.loadAt(this.day, this.month, this.slot);
    }

    private void loadAt(final int day, final int month, final int slot) {
        final int offset = tv.instance.dataLoader.offsetOf(day, month, slot);
        // The resource is reopened on every load and skipped to the offset dataLoader gives for
        // day, month and slot.
        final DataInputStream dataInputStream =
                new DataInputStream(this.getClass().getResourceAsStream("/r/t"));
        try {
            dataInputStream.skip(offset);
            this.loadPrograms(dataInputStream);
            dataInputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void run() {
        this.refresh();
        if (this.view != null) {
            this.view.repaint();
        }
    }
}
