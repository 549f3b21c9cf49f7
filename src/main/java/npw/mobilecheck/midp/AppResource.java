/*
 * Holds the default English interface strings and date format as public fields that the forms and
 * the app read directly. The app may instead load a class named AppResource_ followed by the
 * locale and cast it to this type, so such a class must extend this one, and it can replace any
 * field.
 */
package npw.mobilecheck.midp;

public class AppResource
{
    public String title = "Mobile Check";
    public String mobileNumberLabel = "Mobile number";
    public String operatorLabel = "Operator";
    public String backLabel = "Back";
    public String helpLabel = "Help";
    public String aboutLabel = "About";
    public String exitLabel = "Exit";


    /**
     * Preloaded into the number field of the lookup form.
     */
    public String defaultNumber = "07";
    public String unknownOperatorText = "???";

    public String helpText =
        "Use Mobile Check to look up mobile phone numbers to " +
        "determine the mobile operator.  This allows you to check " +
        "whether calling another mobile number will be cheap " +
        "(same operator) or expensive (different operator).\n" +
        "Warning: If the owner has transferred their mobile phone " +
        "number to a different operator then Mobile Check will " +
        "indicate the old operator, and this will not accurately " +
        "reflect the call cost.";

    public String versionLabel = "Version: ";
    public String versionSuffix = ".\n";
    public String databaseHeader = "Database:\n  built ";
    public String databaseIndent = "\n  ";
    public String prefixCountLabel = " prefixes\n  ";
    public String operatorCountLabel = " operators\n";
    public String copyrightText =
        "Program copyright Sam Porter 2003.\n" +
        "Data is from www.oftel.gov.uk and is Crown Copyright.\n";

    public String errorTitle = "Error";
    public String databaseCorruptText = "Database corrupt";

    /**
     * AboutForm puts the month first only when this is exactly "MDY"; any other value puts the day
     * first.
     */
    public String dateOrder = "DMY";
    public String dateSeparator = "/";
}
