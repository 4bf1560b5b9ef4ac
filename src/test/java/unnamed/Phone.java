package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

import app.midlet.tv;

/**
 * Runs app.midlet.tv in MicroEmulator's Headless host inside the test's JVM, and works its screens
 * from the event thread as the phone's keys and commands would. Surefire gives each test class a
 * JVM of its own.
 */
public final class Phone {
    /** The channel keys that the test schedule names, in its order */
    public static final String[] KEYS = {"ПК", "Р1", "НТВ", "КУЛ"};
    private static boolean started = false;

    /** Lets the MIDlet started next read the shipped /r/t. */
    public static void shippedSchedule() throws Exception {
        scheduleFile().delete();
    }

    /**
     * Writes a week's /r/t that starts firstDay days from today into target/test-classes, which
     * comes before the shipped one on the class path, so that the MIDlet started next reads it.
     * Each block holds the programmes that starts gives, named after channel, day of month and
     * time. ПК's even programmes and Р1's odd ones carry detail text, ПК's first a long one with
     * style markers; КУЛ's second alone has some.
     */
    public static void schedule(final int firstDay) throws Exception {
        schedule(firstDay, "", null);
    }

    /**
     * As schedule(firstDay), with tail added to every programme's name and, unless it is null,
     * every channel's programmes starting at the minutes from midnight that only gives.
     */
    public static void schedule(final int firstDay, final String tail, final int[] only) throws Exception {
        final Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, firstDay);
        final ByteArrayOutputStream names = new ByteArrayOutputStream();
        for (int c = 0; c < KEYS.length; c++) {
            writeString(new DataOutputStream(names), KEYS[c]);
        }
        final ByteArrayOutputStream file = new ByteArrayOutputStream();
        final ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        final int[] offsets = new int[7 * KEYS.length];
        final int start = 14 + 4 + offsets.length * 4 + 4 + names.size();
        for (int d = 0; d < 7; d++) {
            file.write(day.get(Calendar.DAY_OF_MONTH));
            file.write(day.get(Calendar.MONTH) + 1);
            for (int c = 0; c < KEYS.length; c++) {
                offsets[d * KEYS.length + c] = start + blocks.size();
                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                final DataOutputStream out = new DataOutputStream(body);
                final int[] starts = only != null ? only : starts(c);
                for (int i = 0; i < starts.length; i++) {
                    out.writeByte(starts[i] / 60);
                    out.writeByte(starts[i] % 60);
                    writeString(out, KEYS[c] + " " + day.get(Calendar.DAY_OF_MONTH) + " " + starts[i] / 60 + ":" + starts[i] % 60 + tail);
                    String detail = "";
                    if (c == 0 && i == 0) {
                        // The first line ends at a marker: the run of Ж after it fits no line.
                        detail = "Анонс 0||bЧасть|n и|r ЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖЖ|n";
                        for (int k = 1; k <= 12; k++) {
                            detail += "|bЧасть " + k + ".|n Длинный анонс для прокрутки.\n";
                        }
                        // Commas alone part these words, so every line of them ends at one.
                        detail += "раз,два,три,четыре,пять,шесть,семь,восемь,девять,десять,одиннадцать";
                    } else if (c == 0 && i % 2 == 0 || c == 1 && i % 2 == 1 || c == 3 && i == 1) {
                        detail = "Анонс " + i + "|Текст |b" + i;
                    }
                    final byte[] text = detail.getBytes("windows-1251");
                    out.writeByte(text.length / 255);
                    out.writeByte(text.length % 255);
                    out.write(text);
                }
                final DataOutputStream block = new DataOutputStream(blocks);
                block.writeByte(starts.length);
                block.writeInt(body.size());
                body.writeTo(blocks);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        final DataOutputStream out = new DataOutputStream(file);
        out.writeInt(offsets.length * 4);
        for (int i = 0; i < offsets.length; i++) {
            out.writeInt(offsets[i]);
        }
        out.writeInt(names.size());
        names.writeTo(file);
        blocks.writeTo(file);
        scheduleFile().getParentFile().mkdirs();
        final FileOutputStream stream = new FileOutputStream(scheduleFile());
        file.writeTo(stream);
        stream.close();
    }

    /**
     * Start times, in minutes from midnight, of channel c's programmes in the test schedule: ПК
     * and Р1 every full hour and 23:59, НТВ every three hours and 23:59, КУЛ every 20 minutes.
     */
    public static int[] starts(final int c) {
        final int step = c < 2 ? 60 : c == 2 ? 180 : 20;
        final int[] starts = new int[1440 / step + (c < 3 ? 1 : 0)];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = Math.min(i * step, 1439);
        }
        return starts;
    }

    private static void writeString(final DataOutputStream out, final String s) throws Exception {
        final byte[] bytes = s.getBytes("windows-1251");
        out.writeByte(bytes.length);
        out.write(bytes);
    }

    private static File scheduleFile() throws Exception {
        return new File(new File(Phone.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "r/t");
    }

    /** Starts the MIDlet, or starts it anew with the record stores it left. */
    public static void start() throws Exception {
        if (started) {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        } else {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.midlet.tv"});
        }
        current();
    }

    /** Starts the MIDlet as on its first launch, with no record stores left. */
    public static void firstLaunch() throws Exception {
        if (started) {
            // Ended first, as Выход ends it, since ending saves the settings.
            ui(new Runnable() {
                public void run() {
                    tv.exitApp();
                }
            });
            MIDletBridge.getRecordStoreManager().deleteStores();
        }
        start();
    }

    /** Launches the MIDlet the first time and goes past the channel choice to the main menu. */
    public static ChannelMenu startToMenu() throws Exception {
        firstLaunch();
        command(tv.backCommand);
        return (ChannelMenu) current();
    }

    /** Runs r on the event thread, after all that is queued there, and waits for it a while. */
    public static void ui(final Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (RuntimeException ex) {
                    failure[0] = ex;
                }
                done.countDown();
            }
        });
        if (!done.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the event thread has stopped");
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** What the display shows once the event thread has run what was queued. */
    public static Displayable current() throws Exception {
        for (int i = 0; i < 3; i++) {
            ui(new Runnable() {
                public void run() {
                }
            });
        }
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    public static Displayable command(final Command command) throws Exception {
        final Displayable d = current();
        ui(new Runnable() {
            public void run() {
                ((CommandListener) (d instanceof CommandListener ? d : tv.instance)).commandAction(command, d);
            }
        });
        return current();
    }

    /** Selects row index of the list shown, as the joystick's select would. */
    public static Displayable select(final int index) throws Exception {
        final List list = (List) current();
        ui(new Runnable() {
            public void run() {
                list.setSelectedIndex(index, true);
                ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
            }
        });
        return current();
    }

    /** Presses and releases a key: a game action such as Canvas.UP, or a key such as '#'. */
    public static Displayable key(final int actionOrKey) throws Exception {
        final Canvas canvas = (Canvas) current();
        final int code = actionOrKey < 10 ? canvas.getKeyCode(actionOrKey) : actionOrKey;
        final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        return current();
    }

    /**
     * Waits until the programme canvas shown has read its count programmes on the loader's
     * thread, and has painted them.
     */
    public static ProgramCanvas loaded(final int count) throws Exception {
        final ProgramCanvas canvas = (ProgramCanvas) current();
        for (int i = 0; i < 500 && (canvas.channel.programs == null || canvas.channel.programs.size() < count); i++) {
            Thread.sleep(10);
        }
        canvas.repaint();
        current();
        return canvas;
    }

    /** A copy of what the phone's screen shows now. */
    public static BufferedImage screen() throws Exception {
        current();
        final java.awt.Image shown = ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
                .getDisplayImage()).getImage();
        final BufferedImage copy = new BufferedImage(shown.getWidth(null), shown.getHeight(null), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(shown, 0, 0, null);
        return copy;
    }
}
