package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Prompts for a player name and, once it is accepted, starts a new game in the "Living Room" room.
 */
public final class NameEntryScreen  implements CommandListener {

    /*
     * Fields
     */
    public GameCanvas game;
    
    private BaseScreen settings;

    public Form form;

    public TextField nameField;

    public MIDlet midlet;

    public Command okCommand;

    public Command cancelCommand;

    /**
     * The static labels are read when the constructor runs, so they must be set before an instance
     * is made.
     */
    public static String titleText;

    public static String fieldLabel;

    public static String okLabel;

    public static String cancelLabel;

    public static String errorText;

    private boolean errorShown = false;
    

    /*
     * Constructor
     */
    public NameEntryScreen(final GameCanvas gameScreen, final MIDlet owner, final BaseScreen context) {
        super();
        game = gameScreen;

        settings = context;

        form = new Form(titleText);

        nameField = new TextField(fieldLabel, null, 10, TextField.ANY);

        // The OK command is built with type CANCEL and the cancel command with type OK;
        // commandAction dispatches on these numeric types, so the two must be changed together.
        okCommand = new Command(okLabel, Command.CANCEL, 0);
        cancelCommand = new Command(cancelLabel, Command.OK, 0);

        form.append(nameField);

        form.addCommand(okCommand);
        form.addCommand(cancelCommand);

        form.setCommandListener(this);

        midlet = owner;

        Display.getDisplay(midlet).getCurrent();
        Display.getDisplay(owner).setCurrent(form);
    }

    /*
     * Instance methods
     */
    public final void commandAction(final Command c, final Displayable disp) {
        int commandType = c.getCommandType();

        // Type 3 is Command.CANCEL, which here belongs to the command labelled okLabel; it returns
        // to the game screen without saving a name.
        if (commandType == 3) {
            PuzzleMenuScreen mainMenu = ((BadGirlGameScreen) game).getMainMenu();

            if (mainMenu == null) {
                ((BadGirlGameScreen) game).navigate(Dialogue.create("Main menu"));
            }

            Display.getDisplay(midlet).setCurrent(game);
        }

        else if (commandType == 4) {
            boolean isValid = true;
            // Leading and trailing blanks are removed first, so a name of only spaces counts as
            // empty.
            String playerName = nameField.getString().trim();

            if (playerName.length() == 0) {
                isValid = false;
            }

            // Only printable ASCII characters are accepted
            for (int chIdx = 0; chIdx < playerName.length(); chIdx++) {
                char ch = playerName.charAt(chIdx);

                if (ch < 32 || ch > 126) {
                    isValid = false;

                    break;
                }
            }

            if (!isValid) {
                // The error text is appended at most once, so repeated failed attempts do not
                // stack copies on the form.
                if (!errorShown) {
                    form.append(errorText);
                    errorShown = true;
                }
            }

            else {
                ((BadGirlGameScreen) game).setPlayerName(nameField.getString().trim());
                ((BadGirlGameScreen) game).setNewGame(true);

                ((BadGirlGameScreen) game).navigate(Dialogue.create("Living Room"));

                ((BadGirlGameScreen) game).setScreen(settings.state);

                Display.getDisplay(midlet).setCurrent(game);
            }
        }
    }
}
