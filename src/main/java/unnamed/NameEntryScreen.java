/*
 * Shows a form asking for the player's name as soon as it is constructed, and handles its two
 * commands. Back returns to the game canvas, first navigating to "Main menu" when the game has no
 * main menu yet. Enter accepts only a non-empty, trimmed name of printable ASCII; on failure it
 * appends the error text once, otherwise it stores the name, flags a new game, navigates to
 * "Living Room", restores the context's state and shows the canvas again. The static label strings
 * must be set before construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class NameEntryScreen  implements CommandListener {

    /*
     * Fields
     */
    public GameCanvas game;
    
    private BaseScreen context;

    public Form form;

    public TextField nameField;

    public MIDlet midlet;

    public Command backCommand;

    public Command enterCommand;

    /**
     * These static texts are read by the constructor when it builds the form, field and commands,
     * so they must be assigned first.
     */
    public static String titleText;

    public static String fieldLabel;

    public static String backLabel;

    public static String enterLabel;

    public static String errorText;

    /**
     * Keeps the error text from being appended more than once.
     */
    private boolean errorShown = false;
    

    /*
     * Constructor
     */
    public NameEntryScreen(final GameCanvas gameScreen, final MIDlet owner, final BaseScreen context) {
        super();
        game = gameScreen;

        this.context = context;

        form = new Form(titleText);

        // The field holds at most 10 characters of any kind.
        nameField = new TextField(fieldLabel, null, 10, TextField.ANY);

        backCommand = new Command(backLabel, Command.CANCEL, 0);
        enterCommand = new Command(enterLabel, Command.OK, 0);

        form.append(nameField);

        form.addCommand(backCommand);
        form.addCommand(enterCommand);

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

        // The back command returns to the game screen without saving a name.
        if (commandType == Command.CANCEL) {
            // The game canvas is assumed to be a BadGirlGameScreen; any other type fails this
            // cast.
            PuzzleMenuScreen mainMenu = ((BadGirlGameScreen) game).getMainMenu();

            if (mainMenu == null) {
                ((BadGirlGameScreen) game).navigate(Dialogue.create("Main menu"));
            }

            Display.getDisplay(midlet).setCurrent(game);
        }

        else if (commandType == Command.OK) {
            boolean isValid = true;
            // Leading and trailing spaces are dropped, e.g. "  abc " becomes "abc"; a blank entry
            // is then empty and rejected.
            String playerName = nameField.getString().trim();

            if (playerName.length() == 0) {
                isValid = false;
            }

            // Only printable ASCII characters are accepted
            for (int chIdx = 0; chIdx < playerName.length(); chIdx++) {
                char ch = playerName.charAt(chIdx);

                // Accepts codes 32 to 126, so a tab (9) or 'é' (233) rejects the name.
                if (ch < 32 || ch > 126) {
                    isValid = false;

                    break;
                }
            }

            if (!isValid) {
                if (!errorShown) {
                    // Form.append(String) adds the text as a new item below the field.
                    form.append(errorText);
                    errorShown = true;
                }
            }

            else {
                ((BadGirlGameScreen) game).setPlayerName(nameField.getString().trim());
                ((BadGirlGameScreen) game).setNewGame(true);

                ((BadGirlGameScreen) game).navigate(Dialogue.create("Living Room"));

                // The canvas returns to the screen state held by the calling screen.
                game.setScreen(context.state);

                Display.getDisplay(midlet).setCurrent(game);
            }
        }
    }
}
