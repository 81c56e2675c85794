/*
 * Shows server rules as a paged in-game dialog and assigns a permission group depending on the
 * player's answer. onEnable reads layout values from a "System" config, sizes the background with
 * the golden ratio, and loads the background and seal images. On connect, one set of GUI elements
 * is built per player, stored as player attributes, attached to the background image and hidden;
 * new players see it at once when runNewPlayer is true. Continue clicks step a per-player counter
 * through "Rule NN" texts until an empty text shows the agree button. The command and agb() reopen
 * the dialog and need the attributes the connect handler stored.
 */
package de.selrador;

import java.io.File;
import java.io.IOException;

import net.risingworld.api.Plugin;
import net.risingworld.api.Server;
import net.risingworld.api.World;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerPermissionGroupChangeEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.ImageInformation;

/**
 * Zeigt die AGB als GUI an, die Texte kommen über "AGBsClassText" für die Sprachunterstützung
 *
 */
public class AGBs extends Plugin implements Listener {

    // Zeiger des Plugins, im normalfall "this" (wird aber noch benötigt für andere
    // Plugin-Funktionen)
    private AGBs plugin;
    private Server server;
    private World world;

    /**
     * Starts at 1 so the config object below is built with logging, then is replaced by the
     * "Debug" value. Checks here use >0 for general messages, >2 for group-change logging and >4
     * for per-click logging.
     */
    private Integer debug = 1;              // wie Ausführlich soll ins Debug-Log geschrieben werden

    /**
     * Every later getValue call uses a key defined in sysConfigArray in onEnable, so a new setting
     * needs a default entry there too.
     */
    private TeleportationConfig sysConfig;   //die Variablen Einträge für die INI-Datei

    private AGBsClassText textDaten;        //Text-Tabelle für die Sprachunterstützung

    /**
     * Both images start as the bundled resource and are replaced by the copy in the plugin's data
     * folder when that file exists or can be written.
     */
    private ImageInformation HG0Image;      // Das Hintergrundbild für die 1.Seite
    private ImageInformation SiegelImage;   // Das Bild des Siegels
    private String spec;                   //Pfad zum Data-Ordner

    /**
     * B is the background width as a relative value, H its height as B * PHI, and X/Y place it
     * centred. With B = 0.35, H ≈ 0.566, X = 0.325 and Y ≈ 0.217.
     */
    final float PHI = 1.61803398875f; // golden Ratio
    private float B = 0.35f;                            // Breite der AGB mit B * PHI = H
    private float H = B * PHI;
    private float X = 0.5f - B / 2;
    private float Y = 0.5f - H / 2;

    /**
     * The seal is square: sB and sH both come from the "Sigel Width" setting in onEnable.
     */
    private float sB;       //Größe des Siegels Breite
    private float sH;       //Größe des Siegels Höhe
    private float sX;       //Postion des Siegels links
    private float sY;       //Position des Siegels von unten

    // Das spiel Braucht für jede UI Feste namen da die "Register String" sind und
    // nur 1x Vergeben werden können.
    private String sGUI_N = getDescription("name") + "-AGB GUI N";
    /**
     * Each key is the plugin name plus a fixed suffix. sGUI_N stores the player's Integer page
     * counter; the other keys store that player's own GUI element objects.
     */
    private String sGUI_HG = getDescription("name") + "-AGB GUI HG";
    private String sGUI_titel = getDescription("name") + "-AGB GUI Titel";
    private String sGUI_welkomm = getDescription("name") + "-AGB GUI Welkomm";
    private String sGUI_label = getDescription("name") + "-AGB GUI Label";
    private String sGUI_agree = getDescription("name") + "-AGB GUI Agree";
    private String sGUI_disagree;
    private String sGUI_go = getDescription("name") + "-AGB GUI Go";
    /**
     * Relative positions of the bottom buttons and the rule text; offRight is subtracted from 1,
     * so it counts from the right edge.
     */
    private float offLeft;      // Abstand des roten Buttons von links
    private float offRight;     // Abstand vom blauen Button von Rechts
    private float offRule;      // der Rechtstext links oben mit Abstand nach links
    private float pWidth;       // Breite des Hintergrund Bildes
    private float offLeftButtom; // Abstand vom Rand mit dem roten Button
    private float offRightButtom;// Abstand des blauen Button vom Rand
    private float offTop;       // abstand des Titels vom oberen Rand

    private boolean bBorder;    //soll die Buttom einen Rahmen haben
    /**
     * Affects only the pivot of the agree button: Center when true, BottomRight otherwise.
     */
    private boolean bConfirmCenter;  // soll der "Jetzt beitreten" button in der mitte sein (rechts unten)

    private float offConfirm;   //Abstand der "Jetzt beitreten" buttom von Links
    private float offConfirmButtom; //Abstand der "Jetzt beitreten" button von Unten
    private float sWidth;       // Größe des Siegels

    private String sGUI_signal;
    private float SigelOff;     //Abstand des Siegels von links
    private float SigelOffButtom;//Abstand des Siegels von unten

    /**
     * Selects the bundled background "/resources/HG.0" + hgNr + ".png", e.g. 1 gives HG.01.png.
     */
    private int hgNr;           // Welches Hintergrundbild wird benutzt

    /**
     * Keys under which agb(player, gruppeCancle, gruppeOk) stores the group names for that player.
     */
    final private String sGUI_grupeCancle;
    final private String sGUI_grupeOk;

    /**
     * Builds the remaining attribute keys from the plugin name, in the same way as the field
     * initializers above.
     */
    public AGBs() {
        sGUI_disagree = getDescription("name") + "-AGB GUI Disagree";
        sGUI_signal = getDescription("name") + "-AGB GUI Signal";

        sGUI_grupeCancle = getDescription("name") + "-AGB GUI grupeCancle";
        sGUI_grupeOk = getDescription("name") + "-AGB GUI grupeOk";
    }

    /*
     * This method contains all stuff that need to be loaded initially for the
     * plugin. This means when ever the server loads a new world the plugin will be
     * reloaded too. A plugin starts ALWAYS with this method, even it was previously
     * loaded and than was unloaded. After the plugin is loaded the method
     * "onPlayerConnectEvent" is called when a player is logging in
     */
    @Override
    public void onEnable() {

        // All later calls to getDescription, getPath and getPluginByName go through this
        // reference.
        this.plugin = this;

        // Subfolder inside the plugin path for the copied images; it is joined directly between
        // getPath() and the file name.
        this.spec = agbCRT.getSpec();

        System.out.println("[" + this.plugin.getDescription("name") + "] Enabled");

        // Hier wird geschaut ob das Basis-Plugin "SprachAPI" vorhanden ist
        if (this.plugin.getPluginByName("SprachAPI") == null) {
            System.err.println("[" + this.plugin.getDescription("name")
                    + "-ERR] Das Plugin 'SprachAPI' ist nicht installiert! Bitte installieren!");
            // Without SprachAPI only the disable message is printed: config, texts and images stay
            // unset, and the listener is never registered, so no event method of this class runs.
            plugin.onDisable();
        }
        // Falls nicht Installiert ist wird diese plugin Wieder Abgeschaltet

        else {
            // hier die Config Klasse erstellen
            // das ist eine einheitliche Klasse um Daten mit der Ini datei abzulegen und zu
            // verwenden
            server = getServer();
            world = getWorld();

            // **** Die Definition und Standardwerte für System Config
            // **********************************

            // 0 = wird nichts angezeigt
            // 1 = Wird nur gespeichert und angezeigt
            // 2 = nur Error Messages
            // 3 = alle Systemmeldungen
            float offTopLocal = 0.05f;
            // These local values are both the defaults written into the config array and the
            // fallbacks used when a stored entry is not a number.
            float offRuleLocal = 0.075f;
            float offLeftLocal = 0.13f;
            float offLeftButtomLocal = 0.08f;
            float offRightLocal = 0.16f;
            float offRightButtomLocal = 0.105f;

            float offConfirmLocal = 0.768f;
            float offConfirmButtomLocal = 0.24f;
            float sWidthLocal = 0.18f;
            float SigelOffLocal = 0.6775f;
            float SigelOffButtomLocal = 0.155f;
            float pWidthLocal = 0.45f;

            int hgNrLocal = 1;

            // Key/value defaults of the "System" section. "command" is the chat command without
            // slash. Empty GROUP_OK or GROUP_Cancle means no group change on agree or disagree.
            // runNewPlayer controls whether new players get the dialog on connect.
            String[][] sysConfigArray = new String[][] { { "command", "AGB" },
                    { "offTop", String.valueOf(offTopLocal) }, { "offLeft", String.valueOf(offLeftLocal) },
                    { "offLeftButtom", String.valueOf(offLeftButtomLocal) },
                    { "offRight", String.valueOf(offRightLocal) },
                    { "offRightButtom", String.valueOf(offRightButtomLocal) },
                    { "offRule", String.valueOf(offRuleLocal) }, { "posRule", "Left" }, { "posConfirm", "Center" },
                    { "offConfirm", String.valueOf(offConfirmLocal) },
                    { "offConfirmButtom", String.valueOf(offConfirmButtomLocal) },
                    { "Sigel Width", String.valueOf(sWidthLocal) }, { "SigelOff", String.valueOf(SigelOffLocal) },
                    { "SigelOffButtom", String.valueOf(SigelOffButtomLocal) }, { "border", "false" },
                    { "Picture Width", String.valueOf(pWidthLocal) }, { "GROUP_OK", "" }, { "GROUP_Cancle", "" },

                    { "HG_NR", String.valueOf(hgNrLocal) }, { "runNewPlayer", "true" }, { "Debug", "1" } };

            sysConfig = new TeleportationConfig("System", sysConfigArray, this, debug);

            // **** Debug Startet
            // *****************************************************************************************
            debug = Integer.parseInt(sysConfig.getValue("Debug"));

            // ********************* Postion mit Standard wert init
            // **********************************************

            try {
                // Each float setting is parsed separately, so a malformed entry falls back to its
                // own default and does not stop the rest from loading.
                this.offTop = Float.parseFloat(sysConfig.getValue("offTop"));
            } catch (NumberFormatException e) {
                this.offTop = offTopLocal;
            }
            try {
                this.offLeft = Float.parseFloat(sysConfig.getValue("offLeft"));
            } catch (NumberFormatException e) {
                this.offLeft = offLeftLocal;
            }
            try {
                this.offLeftButtom = Float.parseFloat(sysConfig.getValue("offLeftButtom"));
            } catch (NumberFormatException e) {
                this.offLeftButtom = offLeftButtomLocal;
            }
            try {
                this.offRight = Float.parseFloat(sysConfig.getValue("offRight"));
            } catch (NumberFormatException e) {
                this.offRight = offRightLocal;
            }
            try {
                this.offRightButtom = Float.parseFloat(sysConfig.getValue("offRightButtom"));
            } catch (NumberFormatException e) {
                this.offRightButtom = offRightButtomLocal;
            }
            try {
                this.offRule = Float.parseFloat(sysConfig.getValue("offRule"));
            } catch (NumberFormatException e) {
                this.offRule = offRuleLocal;
            }

            // Compared in lower case, so "Center", "CENTER" and "center" all select the centred
            // agree button.
            this.bConfirmCenter = sysConfig.getValue("posConfirm").toLowerCase().equals("center");
            try {
                this.offConfirm = Float.parseFloat(sysConfig.getValue("offConfirm"));
            } catch (NumberFormatException e) {
                this.offConfirm = offConfirmLocal;
            }
            try {
                this.offConfirmButtom = Float.parseFloat(sysConfig.getValue("offConfirmButtom"));
            } catch (NumberFormatException e) {
                this.offConfirmButtom = offConfirmButtomLocal;
            }
            try {
                this.sWidth = Float.parseFloat(sysConfig.getValue("Sigel Width"));
            } catch (NumberFormatException e) {
                this.sWidth = sWidthLocal;
            }
            // Seal height equals width, giving a square.
            this.sB = this.sWidth;
            this.sH = this.sB;
            this.sX = 0.5f - this.sB / 2;
            this.sY = 0.5f - this.sH / 2;
            try {
                this.SigelOff = Float.parseFloat(sysConfig.getValue("SigelOff"));
            } catch (NumberFormatException e) {
                this.SigelOff = SigelOffLocal;
            }
            try {
                this.SigelOffButtom = Float.parseFloat(sysConfig.getValue("SigelOffButtom"));
            } catch (NumberFormatException e) {
                this.SigelOffButtom = SigelOffButtomLocal;
            }
            // Only the exact text "true", in any case, turns on button borders.
            this.bBorder = sysConfig.getValue("border").toLowerCase().equals("true");
            try {
                this.pWidth = Float.parseFloat(sysConfig.getValue("Picture Width"));
            } catch (NumberFormatException e) {
                this.pWidth = pWidthLocal;
            }
            // Background size is recomputed from "Picture Width". With the default 0.45: H ≈
            // 0.728, X = 0.275, Y ≈ 0.136.
            this.B = this.pWidth;
            this.H = B * PHI;
            this.X = 0.5f - this.B / 2;
            this.Y = 0.5f - this.H / 2;

            try {
                // Parsed as float and then truncated, so "2", "2.0" and "2.7" all select
                // background 2.
                this.hgNr = (int) Float.parseFloat(sysConfig.getValue("HG_NR"));
            } catch (NumberFormatException e) {
                this.hgNr = hgNrLocal;
            }

            // The text table must be initialised with this plugin before any getText call in the
            // event methods.
            textDaten = new AGBsClassText();
            textDaten.setDebug(debug);
            textDaten.INI(this);

            // Registered only in this branch, so events arrive only when SprachAPI exists and the
            // config and texts are set up.
            registerEventListener(this);

            this.HG0Image = new ImageInformation(plugin, "/resources/HG.0" + hgNr + ".png");

            // A file already in the data folder is loaded instead of the bundled image, so it can
            // be replaced there. Otherwise the bundled bytes are written out first.
            String localHGfile = this.plugin.getPath() + this.spec + "HG.png";
            File f = new File(localHGfile);

            if (f.exists() && !f.isDirectory()) {
                // da ist schon ein Image .. hohl dir das
                if (debug > 0)
                    System.out.println(
                            "[" + this.plugin.getDescription("name") + "] onEnable Image existiert FILE:" + localHGfile);
                this.HG0Image = new ImageInformation(localHGfile);
                if (debug > 0)
                    System.out.println(
                            "[" + this.plugin.getDescription("name") + "] onEnable Image geladen \nIMAGE:" + this.HG0Image.getFilename());
            } else {
                // Es ist noch keins da ... also schreiben
                if (debug > 0)
                    System.out.println("[" + this.plugin.getDescription("name")
                            + "] onEnable Image existiert noch nicht \nFILE:" + localHGfile);

                // Loads from disk only if writing succeeded; on failure HG0Image stays the bundled
                // resource from above.
                if (agbCRT.writeData(this.HG0Image.getData(), localHGfile)) {
                    this.HG0Image = new ImageInformation(localHGfile);
                    if (debug > 0)
                        System.out.println(
                                "[" + this.plugin.getDescription("name") + "] onEnable Image erstellt & geladen \nIMAGE:" + this.HG0Image.getFilename());
                } else if (debug > 0)
                    System.out.println("[" + this.plugin.getDescription("name")
                            + "] onEnable Image erstellen Fehlgeschlagen");

            }

            // Same load-or-copy sequence as the background, for the seal image.
            this.SiegelImage = new ImageInformation(plugin, "/resources/Siegel.png");

            String localSIEGELfile = this.plugin.getPath() + this.spec + "Siegel.png";

            f = new File(localSIEGELfile);

            if (f.exists() && !f.isDirectory()) {
                // da ist schon ein Image .. hohl dir das
                if (debug > 0)
                    System.out.println(
                            "[" + this.plugin.getDescription("name") + "] onEnable Image existiert FILE:" + localSIEGELfile);
                this.SiegelImage = new ImageInformation(localSIEGELfile);
                if (debug > 0)
                    System.out.println(
                            "[" + this.plugin.getDescription("name") + "] onEnable Image geladen \nIMAGE:" + this.SiegelImage.getFilename());
            } else {
                // Es ist noch keins da ... also schreiben
                if (debug > 0)
                    System.out.println("[" + this.plugin.getDescription("name")
                            + "] onEnable Image existiert noch nicht \nFILE:" + localSIEGELfile);

                if (agbCRT.writeData(this.SiegelImage.getData(), localSIEGELfile)) {
                    this.SiegelImage = new ImageInformation(localSIEGELfile);
                    if (debug > 0)
                        System.out.println(
                                "[" + this.plugin.getDescription("name") + "] onEnable Image erstellt & geladen \nIMAGE:" + this.SiegelImage.getFilename());
                } else if (debug > 0)
                    System.out.println("[" + this.plugin.getDescription("name")
                            + "] onEnable Image erstellen Fehlgeschlagen");

            }

        }
    }

    /*
     * This method contains stuff that will be done when the script is getting
     * unloaded. This happens when the server shuts down or loads another world
     * (because the existing scripts will be unloaded and then load again for the
     * new world)
     */
    @Override
    public void onDisable() {

        System.out.println("[" + this.plugin.getDescription("name") + "] Desabled");
    }

    @EventMethod
    public void onPlayerConnectEvent(PlayerConnectEvent event) {
        if (debug > 0)
            System.out.println("[" + this.plugin.getDescription("name") + "] Connect ");

        Player player = event.getPlayer();

        // Each connect starts the counter at 0, so the first text shown is "Rule 00".
        player.setAttribute(sGUI_N, 0);

        GuiImage HG0 = new GuiImage(HG0Image, X, Y, true, B, H, true);

        // The seal is placed by its own offsets, not relative to X/Y, with the square size sB ×
        // sH.
        GuiImage SIG = new GuiImage(SiegelImage, SigelOff, SigelOffButtom, true, sB, sH, true);

        float pH = Y + H - this.offTop; //auf position gehen

        pH -= 0.05f;

        GuiLabel titel = new GuiLabel(X + B / 2, pH, true);

        pH -= 0.13f;

        GuiLabel welkomm = new GuiLabel(X + B / 2, pH, true);

        pH -= 0.13f;

        GuiLabel label = null;

        // "right" anchors the rule text's top-right corner offRule inside the right edge, and
        // "center" centres it. Any other value, including the default "Left", anchors top-left
        // offRule from the left edge.
        if (sysConfig.getValue("posRule").toLowerCase().equals("right")) {
            label = new GuiLabel(X + B - this.offRule, pH, true);
            label.setPivot(PivotPosition.TopRight);
        } else if (sysConfig.getValue("posRule").toLowerCase().equals("center")) {
            label = new GuiLabel(X + B / 2, pH, true);
            label.setPivot(PivotPosition.Center);
        } else {
            label = new GuiLabel(X + this.offRule, pH, true);
            label.setPivot(PivotPosition.TopLeft);
        }

        GuiLabel disagree = new GuiLabel(this.offLeft, this.offLeftButtom, true);
        // With the BottomRight pivot, the continue button's right edge sits offRight away from the
        // right side.
        GuiLabel goon = new GuiLabel(1 - this.offRight, this.offRightButtom, true);
        GuiLabel agree = new GuiLabel(this.offConfirm, this.offConfirmButtom, true);

        // Texts are fetched per player, so each player's dialog is filled in that player's
        // language.
        titel.setText(textDaten.getText(player, "Titel"));
        titel.setFontSize(64);
        titel.setPivot(PivotPosition.Center);

        welkomm.setText(textDaten.getText(player, "Welkomme"));
        welkomm.setFontSize(32);
        welkomm.setPivot(PivotPosition.Center);

        if (debug > 0)
            System.out.println("[" + this.plugin.getDescription("name") + "] Connect Rule "
                    + String.format("%02d", (int) player.getAttribute(sGUI_N)));

        // The counter is formatted to two digits: 0 gives "Rule 00", 7 gives "Rule 07", 12 gives
        // "Rule 12".
        label.setText(textDaten
                .getText(player, "Rule " + String.format("%02d", (int) player.getAttribute(sGUI_N))));
        label.setFontSize(28);

        // The blank lines before and after the text make the button taller, which enlarges its
        // bordered and clickable area.
        disagree.setText(" \n " + textDaten.getText(player, "disagree") + " \n ");
        disagree.setFontSize(24);
        disagree.setPivot(PivotPosition.BottomLeft);

        if (bBorder) {
            disagree.setBorderColor(0xff0000ff);
            disagree.setBorderThickness(2.0f, false);
        }

        // Only clickable elements produce the PlayerGuiElementClickEvent handled in
        // onPlayerGuiClick.
        disagree.setClickable(true);

        goon.setText(" \n " + textDaten.getText(player, "continue") + " \n ");
        goon.setFontSize(24);
        goon.setPivot(PivotPosition.BottomRight);

        if (bBorder) {
            goon.setBorderColor(0xff0000ff);
            goon.setBorderThickness(2.0f, false);
        }

        goon.setClickable(true);

        agree.setText(" \n " + textDaten.getText(player, "agree") + " \n ");
        agree.setFontSize(24);

        if (bConfirmCenter)
            agree.setPivot(PivotPosition.Center);
        else
            agree.setPivot(PivotPosition.BottomRight);

        if (bBorder) {
            agree.setBorderColor(0x00ff00ff);
            agree.setBorderThickness(2.0f, false);
        }

        agree.setClickable(true);

        // Storing the objects per player lets the click handler and agb() find this player's own
        // instances; the click handler matches them by reference.
        player.setAttribute(sGUI_HG, HG0);
        player.setAttribute(sGUI_signal, SIG);

        player.setAttribute(sGUI_titel, titel);
        player.setAttribute(sGUI_welkomm, welkomm);
        player.setAttribute(sGUI_label, label);
        player.setAttribute(sGUI_disagree, disagree);
        player.setAttribute(sGUI_go, goon);
        player.setAttribute(sGUI_agree, agree);

        // Everything is added to the player and then made a child of the background. The dialog as
        // a whole is shown and hidden only through the background's visibility.
        player.addGuiElement((GuiImage) player.getAttribute(sGUI_HG));
        player.addGuiElement((GuiImage) player.getAttribute(sGUI_signal));
        player.addGuiElement((GuiLabel) player.getAttribute(sGUI_titel));
        player.addGuiElement((GuiLabel) player.getAttribute(sGUI_welkomm));
        player.addGuiElement((GuiLabel) player.getAttribute(sGUI_label));
        player.addGuiElement((GuiLabel) player.getAttribute(sGUI_disagree));
        player.addGuiElement((GuiLabel) player.getAttribute(sGUI_go));
        player.addGuiElement((GuiLabel) player.getAttribute(sGUI_agree));

        ((GuiImage) player.getAttribute(sGUI_HG)).addChild((GuiImage) player.getAttribute(sGUI_signal));
        ((GuiImage) player.getAttribute(sGUI_HG))
                .addChild((GuiLabel) player.getAttribute(sGUI_titel));
        ((GuiImage) player.getAttribute(sGUI_HG))
                .addChild((GuiLabel) player.getAttribute(sGUI_welkomm));
        ((GuiImage) player.getAttribute(sGUI_HG)).addChild((GuiLabel) player.getAttribute(sGUI_label));
        ((GuiImage) player.getAttribute(sGUI_HG))
                .addChild((GuiLabel) player.getAttribute(sGUI_disagree));
        ((GuiImage) player.getAttribute(sGUI_HG)).addChild((GuiLabel) player.getAttribute(sGUI_go));
        ((GuiImage) player.getAttribute(sGUI_HG)).addChild((GuiLabel) player.getAttribute(sGUI_agree));

        ((GuiImage) player.getAttribute(sGUI_HG)).setVisible(false);


        // Returning players get the dialog only through the command. New players see it at once,
        // without the seal and the agree button until the last rule is reached.
        if (event.isNewPlayer()) {
            if (sysConfig.getValue("runNewPlayer").toLowerCase().equals("true")) {
                player.playGameSound("gui_journal_show");

                // The cursor is shown so the player can click the buttons; each closing path hides
                // it again.
                player.setMouseCursorVisible(true);

                ((GuiImage) player.getAttribute(sGUI_signal)).setVisible(false);
                ((GuiLabel) player.getAttribute(sGUI_agree)).setVisible(false);

                ((GuiImage) player.getAttribute(sGUI_HG)).setVisible(true);
            }
        }
    }

    @EventMethod
    public void onPlayerGuiClick(PlayerGuiElementClickEvent evt) {
        Player player = evt.getPlayer();
        GuiElement element = evt.getGuiElement();

        if (debug > 4)
            System.out.println("[" + plugin.getDescription("name") + "] GuiClick " + element.getID());

        if (debug > 4)
            System.out.println("[" + plugin.getDescription("name") + "] GuiClick |Rule "
                    + String.format("%02d", (int) player.getAttribute(sGUI_N)));

        // Clicks are told apart by comparing the clicked element's identity with this player's
        // stored elements. Clicks on other elements fall through every branch.
        if (element == player.getAttribute(sGUI_disagree)) {
            if (debug > 0)
                System.out.println(
                        "[" + plugin.getDescription("name") + "] GuiClick sGUI disagree |" + player.getPermissionGroup().toLowerCase()
                                + "|?|" + sysConfig.getValue("GROUP_Cancle").toLowerCase() + "|");

            // The group is set only when one is configured and differs when compared without case,
            // so a player already in that group gets no group change.
            String gp = sysConfig.getValue("GROUP_Cancle");

            // The group is set only when one is configured and it differs, compared without case, so
            // no group change is triggered for a player already in that group.
            if (!gp.isEmpty() && !player.getPermissionGroup().toLowerCase().equals(gp.toLowerCase())) {
                player.setPermissionGroup(gp);
            }

            // Disagree only closes the dialog; the counter is left as is until the dialog is
            // opened again.
            player.playGameSound("gui_journal_hide");
            ((GuiImage) player.getAttribute(sGUI_HG)).setVisible(false);

            player.setMouseCursorVisible(false);

        } else if (element == player.getAttribute(sGUI_go)) {

            // The counter is advanced before fetching, so the first continue click shows "Rule
            // 01". A null text only logs, with the counter already advanced. A non-empty text
            // replaces the rule label. An empty text ends the list: with Rule 00 to Rule 03
            // defined and "Rule 04" empty, the fourth click shows the final page.
            player.setAttribute(sGUI_N, (int) (player.getAttribute(sGUI_N)) + 1);
            String rules = textDaten.getText(player, "Rule " + String.format("%02d", (int) player.getAttribute(sGUI_N)));

            if (rules != null) {
                player.playGameSound("gui_journal_changepage");
                // The "please accept" text is used as a format string with GROUP_OK as its
                // argument. The counter is set to 999 and continue is hidden so no further pages
                // are requested, while the seal and agree button appear.
                if (!rules.equals("")) {
                    ((GuiLabel) player.getAttribute(sGUI_label)).setText(rules);
                } else { // last Text
                    if (debug > 0)
                        System.out.println("[" + plugin.getDescription("name") + "] GuiClick Rule LEER");
                    ((GuiLabel) player.getAttribute(sGUI_label))
                            .setText(String.format(textDaten.getText(player, "please accept"), sysConfig.getValue("GROUP_OK")));
                    // Wer neue Spieler beitreten lassen will kann dies in die Config eintragen

                    player.setAttribute(sGUI_N, 999);
                    ((GuiLabel) player.getAttribute(sGUI_go)).setVisible(false);
                    ((GuiImage) player.getAttribute(sGUI_signal)).setVisible(true);
                    ((GuiLabel) player.getAttribute(sGUI_agree)).setVisible(true);
                }
            } else {
                if (debug > 0)
                    System.out.println("[" + plugin.getDescription("name") + "] GuiClick Rule NULL");
            }
        } else if (element == player.getAttribute(sGUI_agree)) {

            ((GuiLabel) player.getAttribute(sGUI_label)).setText("");
            // Agree clears the rule text and sets GROUP_OK under the same condition as disagree
            // uses for its group.
            String gp = sysConfig.getValue("GROUP_OK");

            if (!gp.isEmpty() && !player.getPermissionGroup().toLowerCase().equals(gp.toLowerCase())) {
                player.setPermissionGroup(gp);
            }

            player.playGameSound("trade_success");
            ((GuiImage) player.getAttribute(sGUI_HG)).setVisible(false);

            player.setMouseCursorVisible(false);
        }
    }

    // Wird vor allem für den Commando-Befehl gebraucht
    @EventMethod
    public void onPlayerCommand(PlayerCommandEvent event) throws IOException {

        // The command is split on single spaces, so cmd[0] is the slash plus the command word.
        // Trailing spaces produce no extra elements, so "/agb " still counts as one token.
        Player player = event.getPlayer();
        String command = event.getCommand();
        String[] cmd = command.split(" ");

        // **** Scripte starten
        // *******************************************************************************************

        if (cmd[0].toLowerCase().equals("/" + sysConfig.getValue("command"))
                || cmd[0].toLowerCase().equals("/" + sysConfig.getValue("command").toLowerCase())) {

            // The match ignores case: with command "AGB", typing "/Agb" lowercases to "/agb" and
            // equals the lowercased setting. With arguments, the input is only echoed, e.g. "/agb
            // a b" gives "#> agb a b", and the dialog does not open.
            if (cmd.length > 1) {
                player.sendTextMessage("");
                player.sendTextMessage("#> " + cmd[0].substring(1) + " "
                        + command.substring(1 + cmd[0].length()));
            }

            // A bare command prints name, version, author and description, then reopens the dialog
            // from its first page.
            if (cmd.length == 1) {
                player.sendTextMessage(
                        this.plugin.getDescription("name") + " " + this.plugin.getDescription("version"));
                player.sendTextMessage(""
                        + textDaten.getText(player, "command_author") + ": " + this.plugin.getDescription("author"));
                player.sendTextMessage(""
                        + textDaten.getText(player, "command_Description") + ": " + this.plugin.getDescription("description"));

                agb(player);
            }
        }

        // **** Standard der Befehle
        // **************************************************************************************

        else if (cmd[0].toLowerCase().equals("/")) {
            // A lone "/" answers with this plugin's command name as a hint.
            player.sendTextMessage("/" + sysConfig.getValue("command"));
        }
    }

    @EventMethod
    public void onPlayerPermissionGroupChange(PlayerPermissionGroupChangeEvent event) {

        // Only logs group changes, including those made by this plugin, when debug is above 2.
        if (debug > 2)
            System.out.println("[" + this.plugin.getDescription("name") + "] GroupChange Old["
                + event.getPreviousPermissionGroup() + "] New[" + event.getNewPermissionGroup() + "] ");
    }


    /**
     * Returns the configured value as stored; with the defaults this is empty, meaning no group is
     * assigned.
     */
    public String getOkGroup() {
        return sysConfig.getValue("GROUP_OK");
    }

    public String getCancleGroup(){
        return sysConfig.getValue("GROUP_Cancle");
    }



    /**
     * Opens the dialog with the groups from the config; needs the attributes stored by
     * onPlayerConnectEvent for this player.
     */
    final public void agb(Player player) {
        agb(player, sysConfig.getValue("GROUP_Cancle"), sysConfig.getValue("GROUP_OK"));
    }


    /**
     * A fresh text table replaces the one from onEnable before any text is read. The counter is
     * reset to 0 and the two groups are stored under the player's group keys. Continue is reset
     * because the final page hid it, and agree and seal are hidden again before the background is
     * shown.
     */
    final void agb(Player player, String gruppeCancle, String gruppeOk) {

        textDaten = new AGBsClassText();
        textDaten.setDebug(debug);
        textDaten.INI(this);

        player.playGameSound("gui_journal_show");

        player.setAttribute(sGUI_N, 0);
        player.setAttribute(sGUI_grupeCancle,gruppeCancle);
        player.setAttribute(sGUI_grupeOk,gruppeOk);


        ((GuiLabel) player.getAttribute(sGUI_go)).setText(" \n " + textDaten.getText(player,
                "continue") + " \n ");
        ((GuiLabel) player.getAttribute(sGUI_go)).setVisible(true);

        ((GuiLabel) player.getAttribute(sGUI_label))
                .setText(
                        textDaten.getText(player,
                                "Rule " + String.format("%02d", (int) player.getAttribute(sGUI_N))));
        ((GuiLabel) player.getAttribute(sGUI_agree)).setVisible(false);
        ((GuiImage) player.getAttribute(sGUI_signal)).setVisible(false);

        ((GuiImage) player.getAttribute(sGUI_HG)).setVisible(true);

        // The cursor is made visible so the reopened dialog can be clicked.
        player.setMouseCursorVisible(true);
    }

    }
