/*
 * Keeps an ordered list of distinct byte values together with two byte tags, id and type. add
 * appends only values that indexOf does not find, and remove drops one by building a shorter copy.
 * Every change therefore replaces values with a new array of exactly the needed length, and values
 * stays null until the first add.
 */
package unnamed;

/**
 * Growable set of byte values tagged with two byte keys.
 *
 */
public final class ByteSet {
    public byte id, type;
    
    /**
     * Null stands for the empty set; indexOf then returns -1 and remove does nothing.
     */
    public byte[] values = null;
    
    public ByteSet(byte id, byte type) {
        this.id = id;
        this.type = type;
    }
    
    public final int indexOf(byte x) {
        if (values != null) {
            for (int j = 0; j < values.length; j++) {
                if (x == values[j]) {
                    return j;
                }
            }
        }
        return -1;
    }
    
    /**
     * sz stays -1 when x is already present, so duplicates leave the array untouched. On the first
     * add a one-byte array is made, so the arraycopy of sz - 1 = 0 bytes copies nothing and x
     * lands at index 0. Adding 9 to {4, 7} gives sz 3, copies two bytes and yields {4, 7, 9}.
     */
    public final void add(byte x) {
        int sz = -1;
        if (values == null) {
            values = new byte[1];
            sz = values.length;
        } else {
            int idx = indexOf(x);
            if (idx == -1) {
                sz = values.length + 1;
            }
        }
        if (sz != -1) {
            byte[] newValues = new byte[sz];
            System.arraycopy(values, 0, newValues, 0, sz - 1);
            newValues[sz - 1] = x;
            values = newValues;
        }
    }
    
    public final void remove(byte x) {
        int idx = indexOf(x);
        // Keeps the order of the remaining values; an absent value leaves the set unchanged.
        if (idx > -1) {
            byte[] newValues = new byte[values.length - 1];
            for (int i = 0; i < idx; i++) {
                newValues[i] = values[i];
            }
            for (int j = idx + 1; j < values.length; j++) {
                newValues[j - 1] = values[j];
            }
            values = newValues;
        }
    }
}
