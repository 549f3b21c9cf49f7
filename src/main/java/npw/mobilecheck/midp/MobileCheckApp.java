/*
 * MIDlet that owns the state all screens share: string resources, the prefix database, four
 * commands and three forms. startApp builds each piece only while it is still null, so a restart
 * after a pause reuses them, and destroyApp drops them all. Creation order matters: the commands
 * come from loadResources, every form constructor reads them, and the about form also reads the
 * loaded database. The app handles Help, About and Exit itself, while each form handles its own
 * Back.
 */
package npw.mobilecheck.midp;

import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import npw.mobiledb.PrefixDatabase;

public class MobileCheckApp extends MIDlet implements CommandListener
{
    AppResource resources = null;
    PrefixDatabase database = null;

    Command backCommand = null;
    Command helpCommand = null;
    Command aboutCommand = null;
    Command exitCommand = null;

    /**
     * Remembered so that an alert can return to the screen that was showing.
     */
    Displayable currentScreen = null;
    LookupForm lookupForm = null;
    HelpForm helpForm = null;
    AboutForm aboutForm = null;


    public MobileCheckApp()
    {
    }

    public void startApp() throws MIDletStateChangeException
    {
        try
        {
            if (resources == null)
            {
                loadResources();
            }

            if (database == null)
            {
                database = new PrefixDatabase();

                // The data file is read from the application's own resources, and the app cannot
                // start without it.
                InputStream dbIn =
                    getClass().getResourceAsStream("/data/s7_code.dat");
                if (dbIn != null)
                {
                    database.load(dbIn);
                    dbIn.close();
                }
                else
                    throw new MIDletStateChangeException("Database missing");
            }

            if (lookupForm == null)
            {
                lookupForm = new LookupForm(this);
            }

            if (helpForm == null)
            {
                helpForm = new HelpForm(this);
            }

            if (aboutForm == null)
            {
                aboutForm = new AboutForm(this);
            }

            showScreen(lookupForm);
        }
        catch (Exception ex)
        {
            // Any failure, including the missing-database exception just above, is rethrown as a
            // MIDletStateChangeException that carries only the original message.
            throw new MIDletStateChangeException(ex.getMessage());
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        resources = null;
        database = null;

        backCommand = null;
        helpCommand = null;
        aboutCommand = null;
        exitCommand = null;

        currentScreen = null;
        lookupForm = null;
        helpForm = null;
        aboutForm = null;
    }

    void exitApp()
    {
        // Releases the shared objects before telling the platform that the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }

    /* Load the locale-specific string resources, falling back to the
     * default resources if they cannot be loaded, and create the
     * commands. */
    void loadResources() throws Exception
    {
        try
        {
            // The platform locale (a system property) is tried before the app-default-locale
            // property. A missing class or failed cast falls through to the default resources, as
            // does having neither property.
            String localeName = System.getProperty("microedition.locale");
            if (localeName == null)
                localeName = getAppProperty("app-default-locale");
            // With a locale of "fr", the class looked up is npw.mobilecheck.midp.AppResource_fr.
            if (localeName != null)
                resources = (AppResource)
                    Class.forName("npw.mobilecheck.midp.AppResource_"+localeName)
                        .newInstance();
        }
        catch (Exception e)
        {
            // resources is still null: the default resources are loaded below.
        }
        if (resources == null)
            resources = new AppResource();

        // Commands use the labels of the chosen resources, so they must be created after the
        // resources are picked. Back has the highest priority of the four and Exit the lowest.
        backCommand = new Command(resources.backLabel, Command.BACK, 1);
        helpCommand = new Command(resources.helpLabel, Command.HELP, 2);
        aboutCommand = new Command(resources.aboutLabel, Command.SCREEN, 2);
        exitCommand = new Command(resources.exitLabel, Command.EXIT, 3);
    }

    void showScreen(Displayable screen)
    {
        currentScreen = screen;
        Display.getDisplay(this).setCurrent(screen);
    }

    void showAlert(String title, String text, AlertType type)
    {
        Alert alert =
            new Alert(title, text, null, type);
        // When the alert is dismissed, the display returns to the last screen shown through
        // showScreen.
        Display.getDisplay(this).setCurrent(alert, currentScreen);
    }

    public void commandAction(Command command, Displayable d)
    {
        // Commands are compared by identity with the instances made in loadResources. Back and any
        // other command fall through unhandled here.
        if (command == helpCommand)
        {
            showScreen(helpForm);
        }
        else if (command == aboutCommand)
        {
            showScreen(aboutForm);
        }
        else if (command == exitCommand)
        {
            exitApp();
        }
    }
}
