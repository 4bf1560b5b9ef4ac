package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The user's marks on the programmes of the schedule's days, kept in a record store. One ByteSet
 * per day and channel slot holds the positions of the marked programmes in that block.
 */
public final class ScheduleTable {
    private Vector sets = new Vector();
    private RecordStore store = null;
    /** Id of the single record holding the marks, 0 until there is one */
    private int recordId = 0;

    /**
     * Reads the kept marks. Marks of a day that is not among days belong to an earlier schedule
     * and are dropped.
     */
    public ScheduleTable(final byte[] days) {
        try {
            this.store = RecordStore.openRecordStore("Marks", true);
            final RecordEnumeration e = this.store.enumerateRecords(null, null, false);
            if (e.numRecords() > 0) {
                this.recordId = e.nextRecordId();
                // Each set is stored as day, slot, count and count positions.
                final byte[] data = this.store.getRecord(this.recordId);
                int i = 0;
                while (data != null && i < data.length) {
                    final ByteSet set = new ByteSet(data[i], data[i + 1]);
                    final int count = data[i + 2];
                    for (int k = 0; k < count; k++) {
                        set.add(data[i + 3 + k]);
                    }
                    for (int d = 0; d < days.length; d++) {
                        if (days[d] == set.id && count > 0) {
                            this.sets.addElement(set);
                            break;
                        }
                    }
                    i += 3 + count;
                }
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    private ByteSet find(final byte day, final byte slot) {
        for (int i = 0; i < this.sets.size(); i++) {
            final ByteSet set = (ByteSet) this.sets.elementAt(i);
            if (set.id == day && set.type == slot) {
                return set;
            }
        }
        return null;
    }

    /** Above -1 when the programme at position in the day's block of slot is marked */
    public final int lookup(final byte day, final byte slot, final byte position) {
        final ByteSet set = find(day, slot);
        return set == null ? -1 : set.indexOf(position);
    }

    public final void addMark(final byte day, final byte slot, final byte position) {
        ByteSet set = find(day, slot);
        if (set == null) {
            set = new ByteSet(day, slot);
            this.sets.addElement(set);
        }
        set.add(position);
        save();
    }

    public final void removeMark(final byte day, final byte slot, final byte position) {
        final ByteSet set = find(day, slot);
        if (set != null) {
            set.remove(position);
            save();
        }
    }

    private void save() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < this.sets.size(); i++) {
            final ByteSet set = (ByteSet) this.sets.elementAt(i);
            out.write(set.id);
            out.write(set.type);
            out.write(set.values.length);
            out.write(set.values, 0, set.values.length);
        }
        final byte[] data = out.toByteArray();
        try {
            if (this.recordId == 0) {
                this.recordId = this.store.addRecord(data, 0, data.length);
            } else {
                this.store.setRecord(this.recordId, data, 0, data.length);
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}
