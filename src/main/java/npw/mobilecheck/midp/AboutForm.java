package npw.mobilecheck.midp;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class AboutForm
    extends Form
    implements CommandListener
{
    StringItem aboutItem;
    MobileCheckApp app;

    public AboutForm(MobileCheckApp app)
    {
        super(app.resources.title);
        this.app = app;

        // The pieces are joined in a fixed order, and the newlines and leading spaces inside the
        // resource strings lay out the separate lines.
        String text = app.resources.versionLabel +
            app.getAppProperty("MIDlet-Version") +
            app.resources.versionSuffix;

        text += app.resources.databaseHeader +
            formatDate(app.database.getTimestamp()) +
            app.resources.databaseIndent + app.database.getPrefixCount() +
            app.resources.prefixCountLabel + app.database.getOperatorCount() +
            app.resources.operatorCountLabel;

        text += app.resources.copyrightText;

        aboutItem = new StringItem(null, text);
        append(aboutItem);

        setCommandListener(this);

        addCommand(app.backCommand);
        addCommand(app.exitCommand);
    }

    String formatDate(long d)
    {
        // Uses the default time zone, and no field is zero-padded, so day 5 prints as "5".
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(d));
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, hence the +1.
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        String text;
        if (app.resources.dateOrder.equals("MDY"))
        {
            text = month +app.resources.dateSeparator +
                day +app.resources.dateSeparator + year;
        }
        else
        {
            text = day +app.resources.dateSeparator +
                month +app.resources.dateSeparator +year;
        }
        return text;
    }

    public void commandAction(Command command, Displayable d)
    {
        if (command == app.backCommand)
        {
            app.showScreen(app.lookupForm);
        }
        else
            app.commandAction(command, d);
    }
}
