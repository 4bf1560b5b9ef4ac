/*
 * Lists every channel of the channel list as a row in a multiple-choice list, ticked where the
 * list has it enabled. On Сохранить the ticks go back to the channel list, which then saves its
 * state and reloads. Either command then puts next on the display.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.midlet.tv;

/**
 * The channel choice: one row per channel of the full channel list, ticked where enabled.
 * Сохранить applies and keeps the choice, and either command then shows next.
 */
public final class HomeScreen extends List implements CommandListener {
    public Displayable next;

    public HomeScreen(final Displayable next) {
        super("Выбор каналов", List.MULTIPLE);
        this.next = next;
        final ChannelList channels = tv.instance.programList;
        // Rows are appended in channel order, so row i stands for channel i both when it is ticked
        // here and when the flags are read back.
        for (int i = 0; i < channels.channels.size(); i++) {
            final ProgramLoader channel = channels.getChannel(i);
            append(tv.instance.channelInfo.getName(channel.title), channel.icon);
            setSelectedIndex(i, channels.isEnabled(i));
        }
        addCommand(tv.saveCommand);
        addCommand(tv.backCommand);
        setCommandListener(this);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == tv.saveCommand) {
            final ChannelList channels = tv.instance.programList;
            // Sized by the row count, which is the channel count read in the constructor, so
            // flags[i] is channel i's choice.
            final boolean[] flags = new boolean[size()];
            getSelectedFlags(flags);
            channels.setEnabledFlags(flags);
            channels.saveState();
            channels.reload();
        }
        Display.getDisplay(tv.instance).setCurrent(this.next);
    }
}
