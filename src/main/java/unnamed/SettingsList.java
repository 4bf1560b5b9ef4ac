/*
 * Offers two settings entries, channel choice and the misc form, shown with icons 24 and 25 from
 * the sheet, and returns to the main list on BACK. The first entry opens a HomeScreen given this
 * list. The second shows the shared misc form and builds it on first use.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.midlet.tv;

public final class SettingsList extends List implements CommandListener {
    public SettingsList() {
        super("Настройка", List.IMPLICIT);
        append("Выбор каналов", tv.instance.getIcon(24));
        append("Разное", tv.instance.getIcon(25));
        addCommand(tv.selectCommand);
        addCommand(tv.backCommand);
        setCommandListener(this);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // Command.BACK is backCommand. Everything else, including the implicit list selection,
        // opens the chosen entry.
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(tv.instance.mainList);
            return;
        }
        Displayable next = null;
        switch (getSelectedIndex()) {
            case 0: {
                next = new HomeScreen(this);
                break;
            }
            case 1: {
                // buildMiscForm must not run twice, since it appends the shared items again.
                if (tv.instance.miscForm == null) {
                    tv.instance.buildMiscForm();
                }
                next = tv.instance.miscForm;
                break;
            }
            default: {
                return;
            }
        }
        Display.getDisplay(tv.instance).setCurrent(next);
    }
}
