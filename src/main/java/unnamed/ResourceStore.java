package unnamed;

import java.io.DataInputStream;

/**
 * The offset table of the schedule resource: where each channel's block of each day starts.
 */
public final class ResourceStore {
    /** Day of month and month of each day, in the order of the resource's header */
    private byte[] dates = new byte[14];
    /** Offsets from the start of the resource, day by day and, within a day, channel by channel */
    private int[] offsets = new int[0];

    public final void load(final String path) {
        try {
            final DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            in.readFully(this.dates);
            this.offsets = new int[in.readInt() / 4];
            for (int i = 0; i < this.offsets.length; i++) {
                this.offsets[i] = in.readInt();
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The offset of channel slot's block on the given day. A date the header lacks throws.
     */
    public final int offsetOf(final int day, final int month, final int slot) {
        int i = 0;
        while (this.dates[2 * i] != day || this.dates[2 * i + 1] != month) {
            i++;
        }
        return this.offsets[i * (this.offsets.length / 7) + slot];
    }
}
