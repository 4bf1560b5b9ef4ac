package unnamed;

/**
 * A programme with detail text: its heading and body.
 */
public final class ProgramRecord extends Program {
    public String title;
    public String text;

    public ProgramRecord(final int hour, final byte minute, final String name) {
        super(hour, minute, name);
    }
}
