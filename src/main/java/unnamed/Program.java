package unnamed;

/**
 * One programme of a channel's day, as ProgramLoader reads it from /r/t.
 */
public class Program {
    public int hour;
    public byte minute;
    public String name;
    /** The programme has detail text, and is then a ProgramRecord */
    public boolean hasAnnouncement = false;
    /** 1 when the user has marked the programme */
    public byte mark = 0;

    public Program(final int hour, final byte minute, final String name) {
        this.hour = hour;
        this.minute = minute;
        this.name = name;
    }
}
