/*
 * Displays the help text as a single read-only item. Back returns to the lookup form, and every
 * other command, such as Exit, goes to the app's handler.
 */
package npw.mobilecheck.midp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class HelpForm
    extends Form
    implements CommandListener
{
    StringItem helpItem;
    MobileCheckApp app;

    public HelpForm(MobileCheckApp app)
    {
        super(app.resources.helpLabel);
        this.app = app;

        helpItem = new StringItem(null, app.resources.helpText);
        append(helpItem);

        setCommandListener(this);

        addCommand(app.backCommand);
        addCommand(app.exitCommand);
    }

    public void commandAction(Command command, Displayable d)
    {
        if (command == app.backCommand)
        {
            // The app's commandAction does not handle Back, so each form routes it itself.
            app.showScreen(app.lookupForm);
        }
        else
            app.commandAction(command, d);
    }
}
