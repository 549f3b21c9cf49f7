/*
 * Starts the MIDlet in a headless emulator host before each test and checks its screens, lookups,
 * commands and locale choice through the running instance's fields. Tests call the form's listener
 * methods directly and then wait in awaitScreen, because screen changes arrive asynchronously.
 * Lookups and the about text depend on the bundled database, and one test swaps in a damaged copy
 * of it.
 */
package npw.mobilecheck.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import npw.mobiledb.PrefixDatabase;

/**
 * Drives the MIDlet in MicroEmulator's headless host, with the shipped database.
 */
public class MobileCheckAppTest
{
    MobileCheckApp app;

    @Before
    public void startInHost() throws Exception
    {
        // The last argument names the MIDlet class to run; getCurrentMIDlet then returns the
        // instance the host created.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            MobileCheckApp.class.getName()});
        app = (MobileCheckApp) MIDletBridge.getCurrentMIDlet();
    }

    /** Display.setCurrent takes effect asynchronously: waits until a screen of the type is shown. */
    Displayable awaitScreen(Class type) throws InterruptedException
    {
        Display display = Display.getDisplay(app);
        // Polls up to 600 times at 100 ms, about a minute; after a timeout the assert below fails
        // instead of returning a screen of the wrong type.
        for (int i = 0; i < 600 && !type.isInstance(display.getCurrent()); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(type.isInstance(display.getCurrent()));
        return display.getCurrent();
    }

    String lookup(String number)
    {
        app.lookupForm.mobileNumberField.setString(number);
        // MIDP does not call an item state listener for changes the application makes, so the test
        // calls it to run the lookup.
        app.lookupForm.itemStateChanged(app.lookupForm.mobileNumberField);
        return app.lookupForm.operatorItem.getText();
    }

    @Test
    public void startShowsLookupScreenWithDefaultNumber() throws Exception
    {
        // The headless host has neither locale property, so the default strings are used.
        assertSame(app.lookupForm, awaitScreen(LookupForm.class));
        assertEquals("07", app.lookupForm.mobileNumberField.getString());
    }

    @Test
    public void startChoosesStringsOfThePlatformLocale() throws Exception
    {
        // Set before the host restarts, so the new instance sees it at startup.
        System.setProperty("microedition.locale", "xx");
        try
        {
            startInHost();
            assertTrue(app.resources instanceof AppResource_xx);
        }
        finally
        {
            // Cleared even on failure, so the other tests keep the default strings.
            System.clearProperty("microedition.locale");
        }
    }

    @Test
    public void lookupShowsOperatorOfEachTableOrUnknown() throws Exception
    {
        assertEquals("Orange", lookup("07790312345"));
        assertEquals("3", lookup("07956123456"));
        assertEquals("???", lookup("07700900123"));
    }

    @Test
    public void corruptDatabaseShowsAlertAndKeepsOperatorText() throws Exception
    {
        awaitScreen(LookupForm.class);
        // This first lookup fills the operator text, so the later check can show that a failed
        // lookup leaves it unchanged.
        assertEquals("T-Mobile", lookup("07771234567"));

        InputStream in = getClass().getResourceAsStream("/data/s7_code.dat");
        byte[] bytes = new byte[in.available()];
        new DataInputStream(in).readFully(bytes);
        bytes[27] = 0; // operator count 0: every operator index is out of range
        // The app's next lookup uses this replacement without a restart.
        app.database = new PrefixDatabase();
        app.database.load(new ByteArrayInputStream(bytes));

        // The index lies beyond the zeroed operator count, so the lookup raises the error alert
        // and keeps the earlier text.
        assertEquals("T-Mobile", lookup("07790312345"));
        Alert alert = (Alert) awaitScreen(Alert.class);
        assertEquals("Error", alert.getTitle());
        assertEquals("Database corrupt", alert.getString());
    }

    @Test
    public void helpAndBack() throws Exception
    {
        awaitScreen(LookupForm.class);
        app.lookupForm.commandAction(app.helpCommand, app.lookupForm);
        HelpForm help = (HelpForm) awaitScreen(HelpForm.class);
        assertEquals("Help", help.getTitle());
        assertTrue(help.helpItem.getText().startsWith("Use Mobile Check to look up"));

        help.commandAction(app.backCommand, help);
        assertSame(app.lookupForm, awaitScreen(LookupForm.class));
    }

    @Test
    public void aboutShowsDatabaseDateAndCountsAndBack() throws Exception
    {
        awaitScreen(LookupForm.class);
        app.lookupForm.commandAction(app.aboutCommand, app.lookupForm);
        AboutForm about = (AboutForm) awaitScreen(AboutForm.class);
        // The figures come from the bundled file; contains lets other text surround them.
        assertTrue(about.aboutItem.getText(), about.aboutItem.getText().contains(
            "Database:\n  built 15/6/2003\n  7 prefixes\n  5 operators\n"));

        about.commandAction(app.backCommand, about);
        assertSame(app.lookupForm, awaitScreen(LookupForm.class));
    }

    @Test
    public void exitDestroysTheMidlet() throws Exception
    {
        awaitScreen(LookupForm.class);
        app.lookupForm.commandAction(app.exitCommand, app.lookupForm);
        // Exit clears the resources, database and form.
        assertNull(app.resources);
        assertNull(app.database);
        assertNull(app.lookupForm);
    }
}

/** Strings of the made-up locale "xx". */
class AppResource_xx extends AppResource
{
}
