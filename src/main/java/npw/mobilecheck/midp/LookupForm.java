/*
 * Main screen: a phone-number field and an operator line that is refilled after each edit of the
 * field. Each change sends the typed number to the database lookup and shows the operator name, or
 * the unknown-operator text when no prefix matches. A corrupt database raises an error alert and
 * leaves the last result on screen. Commands go straight to the app's handler.
 */
package npw.mobilecheck.midp;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import npw.mobiledb.MobileDbException;

class LookupForm
    extends Form
    implements CommandListener, ItemStateListener
{
    TextField mobileNumberField;
    StringItem operatorItem;
    MobileCheckApp app;

    public LookupForm(MobileCheckApp app)
    {
        super(app.resources.title);
        this.app = app;

        // Holds at most 11 characters and starts with the default prefix.
        mobileNumberField = new TextField(
            app.resources.mobileNumberLabel,
            app.resources.defaultNumber, 11, TextField.PHONENUMBER);
        // Starts with no text, so nothing shows until the first edit.
        operatorItem = new StringItem(
            app.resources.operatorLabel, null);
        append(mobileNumberField);
        append(operatorItem);

        setCommandListener(this);

        addCommand(app.helpCommand);
        addCommand(app.aboutCommand);
        addCommand(app.exitCommand);

        setItemStateListener(this);
    }

    void lookupOperator()
    {
        try
        {
            String number = mobileNumberField.getString();
            String operator = app.database.lookup(number);
            if (operator == null)
            {
                operator = app.resources.unknownOperatorText;
            }
            operatorItem.setText(operator);
        }
        catch (MobileDbException ex)
        {
            app.showAlert(app.resources.errorTitle,
                app.resources.databaseCorruptText, AlertType.ERROR);
        }
    }

    public void commandAction(Command command, Displayable d)
    {
        app.commandAction(command, d);
    }

    /**
     * The number field is the only editable item, so any change means a new number to look up.
     */
    public void itemStateChanged(Item item)
    {
        lookupOperator();
    }
}
