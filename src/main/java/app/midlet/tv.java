/*
 * Runs the MIDlet and serves as the hub that the other screens reach through the static instance
 * field. It builds the main screens, creates the others lazily, and cuts 16-pixel icons from one
 * sheet and caches them. startApp loads four settings bytes from the "Pref" record store and uses
 * them to pick the first screen, and destroyApp writes them back through saveSettings. The static
 * string helpers turn single-byte text read from the data resource into Strings.
 */
package app.midlet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.SettingsList;
import unnamed.PlaylistRenderer;
import unnamed.HomeScreen;
import unnamed.InfoRenderer;
import unnamed.AnnouncementsList;
import unnamed.TextWrapper;
import unnamed.ChannelList;
import unnamed.ResourceStore;
import unnamed.AnnouncementCanvas;
import unnamed.LoadingCanvas;
import unnamed.ChannelMenu;
import unnamed.NoticeScreen;

public class tv extends MIDlet implements CommandListener, ItemStateListener {
    /**
     * Stays null when openRecordStore fails, and loadSettings and saveSettings then return without
     * doing anything.
     */
    private RecordStore prefStore = null;
    /**
     * mode, startScreen, showIntro and timeOffset are persisted as one byte each, in that order,
     * so a value outside -128..127 does not survive a save unchanged.
     */
    public int mode = 0;
    /**
     * A value of 1 makes startApp show HomeScreen. saveSettings always writes 0 here, so
     * HomeScreen opens only on a run with no saved record or one whose second byte is 1.
     */
    public int startScreen = 1;
    public int showIntro = 1;
    /**
     * ProgramLoader adds this number of hours to each program's hour. It is edited on the misc
     * form.
     */
    public int timeOffset = 0;

    /**
     * Lazy cache of tiles cut from iconSheet, indexed by getIcon's argument. Its length of 26
     * limits valid indexes to 0..25.
     */
    public Image[] icons = null;
    public Image iconSheet = null;
    public TextWrapper listView = null;
    public TextWrapper textView = null;

    public Form miscForm;
    private TextField offsetField;
    private ChoiceGroup introGroup;

    /**
     * Set in the constructor and cleared by exitApp. The other screens reach settings, icons and
     * commands through it.
     */
    public static tv instance = null;

    /**
     * exitCommand and backCommand share the BACK type. AnnouncementsList and SettingsList test the
     * type, not the object, so either command acts as back there.
     */
    public static Command exitCommand = new Command("Выход", Command.BACK, 1);
    public static Command backCommand = new Command("Назад", Command.BACK, 1);
    public static Command selectCommand = new Command("Выбрать", Command.EXIT, 2);
    public static Command saveCommand = new Command("Сохранить", Command.EXIT, 1);
    public static Command viewCommand = new Command("Просмотр", Command.EXIT, 2);

    public ResourceStore dataLoader = new ResourceStore();
    public NoticeScreen channelInfo = null;
    public ChannelMenu mainList = null;
    public SettingsList settingsList = null;
    public ChannelList programList = null;
    public AnnouncementsList announcementsList = null;

    /**
     * instance is assigned and the icon slots are prepared before any screen is built, because
     * screens such as SettingsList call tv.instance.getIcon in their constructors. The store is
     * opened here but read only in startApp.
     */
    public tv() {
        this.miscForm = null;
        this.offsetField = new TextField("Добавить к часу телепередачи", "0", 20, TextField.ANY);
        this.introGroup = new ChoiceGroup("", Choice.MULTIPLE);
        tv.instance = this;
        this.loadIcons();
        this.channelInfo = new NoticeScreen();
        this.mainList = new ChannelMenu();
        this.programList = new ChannelList();
        this.openStore();
        this.dataLoader.load("/r/t");
    }

    public final AnnouncementsList getAnnouncements() {
        if (this.announcementsList == null) {
            return this.announcementsList = new AnnouncementsList();
        }
        return this.announcementsList;
    }

    public final ChannelList getProgramList() {
        if (this.programList == null) {
            return this.programList = new ChannelList();
        }
        return this.programList;
    }

    public final SettingsList getSettingsList() {
        if (this.settingsList == null) {
            return this.settingsList = new SettingsList();
        }
        return this.settingsList;
    }

    /**
     * A target of 0 returns the InfoRenderer and any other value returns the PlaylistRenderer.
     * Each is created on its first request and reused afterwards.
     */
    public final TextWrapper getView(final int target) {
        if (target == 0) {
            if (this.listView == null) {
                return this.listView = new InfoRenderer();
            }
            return this.listView;
        } else {
            if (this.textView == null) {
                return this.textView = new PlaylistRenderer("/f/d");
            }
            return this.textView;
        }
    }

    public final void loadIcons() {
        try {
            this.iconSheet = Image.createImage("/i/res");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Only the slots are allocated here; getIcon fills each one on first use.
        this.icons = new Image[26];
        for (int i = 0; i < this.icons.length; i++) {
            this.icons[i] = null;
        }
    }

    /**
     * Tile index is cut at x = index * 16, so index 3 comes from x 48. The immutable copy is
     * cached, so later calls return the same Image.
     */
    public final Image getIcon(final int index) {
        if (this.icons[index] != null) {
            return this.icons[index];
        }
        // Icons are 16x16 tiles laid out horizontally in the sheet
        final Image image = Image.createImage(Image.createImage(this.iconSheet,
                index * 16, 0, 16, 16, 0));
        this.icons[index] = image;
        return image;
    }

    public final void openStore() {
        try {
            // Passing true creates the store when it does not exist yet.
            this.prefStore = RecordStore.openRecordStore("Pref", true);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every record is applied in turn, so the last one enumerated wins. A record shorter than four
     * bytes throws inside the inner try, which keeps the fields already set and moves on to the
     * next record.
     */
    public final void loadSettings() {
        if (this.prefStore == null) {
            return;
        }
        try {
            final RecordEnumeration enumeration = this.prefStore.enumerateRecords(null, null,
                    false);
            for (int i = 0; i < enumeration.numRecords(); ++i) {
                final byte[] record = enumeration.nextRecord();
                try {
                    this.mode = record[0];
                    this.startScreen = record[1];
                    this.showIntro = record[2];
                    this.timeOffset = record[3];
                } catch (RuntimeException ignored) {
                }
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the delete succeeds, the reopened store holds only the new record. Each byte comes from
     * a narrowing cast, so a timeOffset of 200 is stored as -56.
     */
    public final void saveSettings() {
        if (this.prefStore == null) {
            return;
        }
        final byte[] array = new byte[4];
        array[0] = (byte) this.mode;
        // The start screen flag is always stored as cleared
        array[1] = 0;
        array[2] = (byte) this.showIntro;
        array[3] = (byte) this.timeOffset;
        try {
            this.prefStore.closeRecordStore();
            RecordStore.deleteRecordStore("Pref");
        } catch (RecordStoreNotFoundException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        try {
            this.openStore();
            this.prefStore.addRecord(array, 0, array.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Settings must be loaded first, since startScreen and showIntro choose the screen: HomeScreen
     * on startScreen 1; otherwise, with showIntro 1, the loading canvas followed by the
     * announcements for now; otherwise the main list.
     */
    public void startApp() {
        this.loadSettings();
        try {
            if (this.startScreen == 1) {
                Display.getDisplay(tv.instance).setCurrent(new HomeScreen(this.mainList));
            } else if (this.showIntro == 1) {
                final LoadingCanvas loadingCanvas = new LoadingCanvas();
                Display.getDisplay(tv.instance).setCurrent(loadingCanvas);
                Display.getDisplay(tv.instance).setCurrent(new AnnouncementCanvas(
                        AnnouncementCanvas.MODE_NOW, loadingCanvas));
            } else {
                Display.getDisplay(tv.instance).setCurrent(this.mainList);
            }
        } catch (Exception ex) {
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(final boolean unconditional) {
        this.saveSettings();
    }

    /**
     * destroyApp runs first so the settings are saved before notifyDestroyed. instance is cleared
     * last because the two calls before it go through it.
     */
    public static void exitApp() {
        tv.instance.destroyApp(true);
        tv.instance.notifyDestroyed();
        tv.instance = null;
    }

    // Decodes single-byte Cyrillic (Windows-1251 layout) into a String
    public static String bytesToString(final byte[] array) {
        final char[] chars = new char[array.length];
        for (int i = 0; i < array.length; ++i) {
            // Non-negative bytes are ASCII and pass through unchanged.
            if (array[i] >= 0) {
                chars[i] = (char) array[i];
            } else if (array[i] == -88) {
                chars[i] = '\u0401';
            } else if (array[i] == -72) {
                chars[i] = '\u0451';
            } else {
                // Other negative bytes map into the U+0400 block: byte -64 gives (64 - 48) | 1024
                // = U+0410, and byte -1 gives (127 - 48) | 1024 = U+044F.
                chars[i] = (char) (1024 | ((array[i] & Byte.MAX_VALUE) - 48));
            }
        }
        return new String(chars);
    }

    /**
     * Reads an unsigned length byte, so a string holds 0 to 255 bytes, then reads that many bytes.
     * A stream that ends early throws EOFException to the caller.
     */
    public static String readString(final DataInputStream dataInputStream) throws Exception {
        final byte[] array = new byte[dataInputStream.readUnsignedByte()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = dataInputStream.readByte();
        }
        return bytesToString(array);
    }

    /**
     * Decodes the same way, but the caller supplies the length; ProgramLoader does this for detail
     * text, whose length can exceed 255.
     */
    public static String readString(final DataInputStream dataInputStream, final int length) throws Exception {
        final byte[] array = new byte[length];
        for (int i = 0; i < length; ++i) {
            array[i] = dataInputStream.readByte();
        }
        return bytesToString(array);
    }

    /**
     * Only saveCommand is handled. A leading plus is stripped so "+3" parses as 3. Text that does
     * not parse leaves timeOffset unchanged and keeps the form on screen.
     */
    public void commandAction(final Command command, final Displayable displayable) {
        if (command == tv.saveCommand) {
            try {
                String s = this.offsetField.getString();
                if (s.length() > 0 && s.charAt(0) == '+') {
                    s = s.substring(1);
                }
                this.timeOffset = Integer.valueOf(s);
                Display.getDisplay(this).setCurrent(this.settingsList);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Must run only once, because offsetField and introGroup are reused: a second call would add a
     * second choice to introGroup and append offsetField to a new form while it still belongs to
     * the first. SettingsList calls this only while miscForm is null.
     */
    public final void buildMiscForm() {
        this.miscForm  = new Form("Разное");
        this.miscForm.addCommand(tv.saveCommand);
        this.miscForm.setCommandListener(this);
        this.miscForm.setItemStateListener(this);
        // The field shows the offset in effect at build time; edits come back through
        // commandAction.
        this.offsetField.setString(Integer.toString(this.timeOffset));
        this.miscForm.append(this.offsetField);
        this.introGroup.append("Показывать, что сейчас идет при старте", null);
        this.introGroup.setSelectedIndex(0, this.showIntro == 1);
        this.miscForm.append(this.introGroup);
    }

    /**
     * The checkbox takes effect at once but is persisted only when saveSettings runs.
     */
    public void itemStateChanged(final Item item) {
        if (item == this.introGroup) {
            this.showIntro = (this.introGroup.isSelected(0) ? 1 : 0);
        }
    }

    public static String formatTime(final int hour, final int minute) {
        final StringBuffer sb = new StringBuffer();
        int shifted = hour;
        // Wraps once past either midnight: hour 25 and minute 5 give "01:05", hour -1 "23:05".
        if (shifted > 23) {
            shifted -= 24;
        } else if (shifted < 0) {
            shifted += 24;
        }
        if (shifted < 10) {
            sb.append("0");
        }
        sb.append(shifted).append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }
}
