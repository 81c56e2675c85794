package de.selrador;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import net.risingworld.api.Plugin;
import net.risingworld.api.Server;
import net.risingworld.api.World;
import net.risingworld.api.database.Database;
import net.risingworld.api.database.DatabaseType;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.SoundInformation;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;

/**
 * Plugin entry point. Without the SprachAPI plugin it registers only an error listener and sets up
 * nothing else. Otherwise it sets up config, database, template, texts, images, sounds and the
 * per-player teleporter window.
 */
public class Teleportation extends Plugin implements Listener {

	private Teleportation plugin; // Definition for the Plugin itself
	private Server server;
	private World world;

	/**
	 * Starts at 1 so the System config is built with a debug level before the Debug value itself
	 * has been read.
	 */
	private Integer debug = 1; // Debug Stufe

	private TeleportationConfig sysTemplate; // Defition TeleportationConfig for Configurationfile
																						// for Template

	private float TiteOffTopl;
	private int TiteFontSize;
	private int TiteFontSizeRaw;
	private float TiteOffToplRaw;
	int lcdMax = 9;
	boolean lcdListSort = true;

	SoundInformation soundAuswahl;

	String gameSoundKlick;
	String gameSoundGuiOff;
	String gameSoundGuiOn;
	String gameSoundDel;
	String gameSoundAdd;
	String gameSoundNeu;
	String gameSoundOK;

	private SoundInformation soundTeleZiel;
	private SoundInformation soundTeleStart;

	private TeleportationConfig sysConfig; // Defition TeleportationConfig for Configurationfile for System
	private TeleportationClassText textDaten;

	private Database SQL;

	private ImageInformation HG0Image;
	private ImageInformation SiegelImage;
	private ImageInformation bntHomeImage;
	private ImageInformation bntNewImage;
	private ImageInformation bntDelImage;
	ImageInformation bntLcdImage;
	private ImageInformation bntUpImage;
	private ImageInformation bntDownImage;
	ImageInformation bntExitImage;

	/**
	 * Every attribute key is prefixed with the plugin name, so these keys stay distinct from
	 * attributes other plugins set on the same player.
	 */
	String sGUI_HG = getDescription("name") + "-Teleporter GUI HG";
	String sGUI_bntHOME = getDescription("name") + "-Teleporter GUI bntHOME";
	String sGUI_bntNEW = getDescription("name") + "-Teleporter GUI bntNEW";
	String sGUI_bntDEL = getDescription("name") + "-Teleporter GUI bntDEL";
	String sGUI_bntLCD = getDescription("name") + "-Teleporter GUI bntLCD";
	String sGUI_bntUp = getDescription("name") + "-Teleporter GUI bntUp";
	String sGUI_bntDown = getDescription("name") + "-Teleporter GUI bntDown";
	String sGUI_bntHOMEtext = getDescription("name") + "-Teleporter GUI bntHOMEtext";
	String sGUI_bntNEWtext = getDescription("name") + "-Teleporter GUI bntNEWtext";
	String sGUI_bntDELtext = getDescription("name") + "-Teleporter GUI bntDELtext";
	String sGUI_bntLCDtext = getDescription("name") + "-Teleporter GUI bntLCDtext";
	String sGUI_bntExit = getDescription("name") + "-Teleporter GUI bntExit";
	String sGUI_lcdListe = getDescription("name") + "-Teleporter GUI lcdListe";
	String sGUI_lcdListeOffset = getDescription("name") + "-Teleporter GUI lcdListeOff";
	String sGUI_lcdAuswahl = getDescription("name") + "-Teleporter GUI sGUI_lcdAuswahl";
	String sGUI_inpName = getDescription("name") + "-Teleporter GUI sGUI_inpName";
	String sGUI_lcdData = getDescription("name") + "-Teleporter GUI lcdDate";
	String sGUI_isNEW = getDescription("name") + "-Teleporter GUI sGUI_isNEW";
	String sGUI_isDEL = getDescription("name") + "-Teleporter GUI sGUI_isDEL";
	String sGUI_isHOME = getDescription("name") + "-Teleporter GUI sGUI_isHOME";
	String sGUI_NEWname = getDescription("name") + "-Teleporter GUI sGUI_NEWname";
	String sGUI_titel = getDescription("name") + "-Teleporter GUI Titel";

	String tmpl;
	String conf;
	String spec;

	String sGUI_isGUI = getDescription("name") + "-Teleporter GUI sGUI_isGUI";

	String MySqlPrefix;
	int MySqlPort;
	String MySqlDatabase;
	String MySqlIP;
	String MySqlUser;
	String MySqlPW;
	String sSQLite;

	public int getDebug() {
		return debug;
	}

	TeleportationConfig getSysConfig() {
		return sysConfig;
	}

	TeleportationClassText getTextDaten() {
		return textDaten;
	}

	TeleportationConfig getSysTemplate() {
		return sysTemplate;
	}

	Database getSQL() {
		return SQL;
	}

	boolean MipMapping = false;

	@Override
	public void onEnable() { // Plugin onEnable

		this.plugin = this;
		this.spec = tpCRT.getSpec();
		this.tmpl = "template";
		this.conf = "/config";
		System.out.println("[" + plugin.getDescription("name") + "] Enabled");
		this.server = this.getServer();
		this.world = this.getWorld();

		// ################ Stanzdard Config einlesen ##################
		String[][] sysConfigArray = { { "command", "tp" }, { "KEY_GUI", "KEY_P" }, { "KEY_OK", "KEY_RETURN" },
				{ "KEY_CANCLE", "KEY_ESCAPE" }, { "Template", "PDA" }, { "MySqlDatabase", "" }, { "MySqlPrefix", "" },
				{ "MySqlIP", "" }, { "MySqlPort", "" }, { "MySqlUser", "" }, { "MySqlPW", "" },
				{ "guiCloseNewHome", "true" }, { "guiCloseNewTP", "true" }, { "guiCloseDelete", "false" },
				{ "Debug", "1" } };

		// debug is passed before it is reassigned from the file, so the config loader logs at the
		// default level 1.
		sysConfig = new TeleportationConfig("System", sysConfigArray, this, debug, this.conf);
		// A Debug value that is not a number throws here and aborts onEnable; only MySqlPort and
		// the template values below fall back to defaults.
		this.debug = Integer.parseInt(sysConfig.getValue("Debug"));

		if (this.getPluginByName("SprachAPI") != null) {

			this.MySqlDatabase = sysConfig.getValue("MySqlDatabase");
			this.MySqlPrefix = sysConfig.getValue("MySqlPrefix");
			this.MySqlIP = sysConfig.getValue("MySqlIP");
			try {
				// The default "" throws, which sets the port to 0 and so selects SQLite below.
				this.MySqlPort = Integer.parseInt(sysConfig.getValue("MySqlPort"));
			} catch (NumberFormatException e) {
				this.MySqlPort = 0;
			}
			this.MySqlUser = sysConfig.getValue("MySqlUser");
			this.MySqlPW = sysConfig.getValue("MySqlPW");
			// One SQLite file per world, named "<plugin name>-<world name>.db" under database/.
			this.sSQLite = (this.getPath() + "/database/" + this.getDescription("name") + "-" + world.getName()
					+ ".db");
			if (debug > 0)
				System.out.println("[" + plugin.getDescription("name") + "] Datenbank Auswahl ");
			if (debug > 2)
				System.out.println("[" + plugin.getDescription("name") + "] Datenbank Auswahl" + " MySqlDatabase["
						+ this.MySqlDatabase + "] MySqlIP[" + this.MySqlIP + "] MySqlPort[" + this.MySqlPort
						+ "] MySqlUser[" + this.MySqlUser + "] MySqlPW[***] ");
			// All five MySQL settings must be non-empty, with a port above 0, for MySQL to be
			// used; otherwise SQLite is used. getListe repeats this same choice.
			if (MySqlDatabase.equals("") || MySqlIP.equals("") || MySqlPort <= 0 || MySqlUser.equals("")
					|| MySqlPW.equals("")) {
				this.SQL = this.getSQLiteConnection(sSQLite);
			} else {
				SQL = this.getMySQLConnection(MySqlDatabase, MySqlIP, MySqlPort, MySqlUser, MySqlPW);
			}
			if (debug > 0)
				System.out.println("[" + plugin.getDescription("name") + "] Lade DB");
			// A non-empty prefix is joined with "_", e.g. prefix "rw" gives table rw_HOME. SQLite
			// gets "INTEGER PRIMARY KEY", which makes HomeID an auto-assigned rowid. MySQL needs
			// AUTO_INCREMENT plus a separate PRIMARY KEY clause.
			SQL.execute("CREATE TABLE IF NOT EXISTS " + (MySqlPrefix.equals("") ? "" : (MySqlPrefix + "_") )
					+ "HOME (HomeID INTEGER " + (SQL.getType() == DatabaseType.MySQL ? "AUTO_INCREMENT " : "PRIMARY KEY ")
					+ "NOT NULL, " + "HomeName VARCHAR(64), HomeX FLOAT, HomeY FLOAT, HomeZ FLOAT, HomeRW FLOAT, HomeRX FLOAT, HomeRY FLOAT, HomeRZ FLOAT, HomeVX FLOAT, HomeVY FLOAT, HomeVZ FLOAT, "
					+ "uID BIGINT "
					+ (SQL.getType() == DatabaseType.MySQL ? ",PRIMARY KEY (HomeID) " : "") + "); ");
			// Same scheme as HOME, but with no uID column, so teleport targets are shared by all
			// players.
			SQL.execute("CREATE TABLE IF NOT EXISTS " + (MySqlPrefix.equals("") ? "" : (MySqlPrefix + "_") )
					+ "Teleport (TpID INTEGER " + (SQL.getType() == DatabaseType.MySQL ? "AUTO_INCREMENT " : "PRIMARY KEY ")
					+ "NOT NULL, " + "TpName VARCHAR(64), TpX FLOAT, TpY FLOAT, TpZ FLOAT, TpRW FLOAT, TpRX FLOAT, TpRY FLOAT, TpRZ FLOAT, TpVX FLOAT, TpVY FLOAT, TpVZ FLOAT "
					+ (SQL.getType() == DatabaseType.MySQL ? ",PRIMARY KEY (TpID) " : "") + "); ");

			if (debug > 0)
				System.out.println("[" + plugin.getDescription("name") + "] DB geladen");

			if (sysConfig.getValue("Template").toUpperCase().equals("PDA")) {
				// ############# Template für Teleportation ausgewählt wird geladen
				// ########################
				String[][] sysTemplateArray = { { "HG", "HG.png" }, { "BNT1", "bnt1.png" }, { "BNT1Color", "[#ffFFff]" },
						{ "BNT2", "bnt2.png" }, { "BNT2Color", "[#FFffFF]" }, { "BNT3", "bnt3.png" },
						{ "BNT3Color", "[#fFfFFf]" }, { "BNTup", "bntUp.png" }, { "BNTdown", "bntDown.png" },
						{ "LCD", "lcd.png" }, { "EXIT", "bntExit.png" }, { "LCDselect", "lcdSelect.png" },
						{ "LCDColor", "[#fFfFfF]" }, { "HG-rSize", "0.5" }, { "TiteOffTopl", "0.025" },
						{ "TiteFontSize", "64" }, { "TiteColor", "[#000000]" }, { "NULL", "" } };
				File pdir = new File(plugin.getPath() + this.spec + this.tmpl);
				// mkdir returns false when the directory already exists, so the message appears
				// only on first creation. Parent directories are not created.
				if (pdir.mkdir() && debug > 0)
					System.out.println("[" + plugin.getDescription("name") + "] Verzeichnis erstellt. " + pdir.getName()
							+ "|");
				sysTemplate = new TeleportationConfig("config", sysTemplateArray, this, debug,
						this.spec + this.tmpl + this.spec + sysConfig.getValue("Template"));
			} else {
				String[][] sysTemplateArray = { { "HG", "HG.png" }, { "BNT1", "bnt1.png" }, { "BNT1Color", "[#ffFFff]" },
						{ "BNT2", "bnt2.png" }, { "BNT2Color", "[#FFffFF]" }, { "BNT3", "bnt3.png" },
						{ "BNT3Color", "[#fFfFFf]" }, { "BNTup", "bntUp.png" }, { "BNTdown", "bntDown.png" },
						{ "LCD", "bntLcd.png" }, { "EXIT", "bntExit.png" }, { "LCDColor", "[#fFfFfF]" },
						{ "HG-rSize", "0.5" }, { "TiteOffTopl", "0.025" }, { "TiteFontSize", "64" },
						{ "TiteColor", "[#000000]" }, { "NULL", "" } };
				File pdir = new File(plugin.getPath() + this.spec + this.tmpl);
				if (pdir.mkdir() && debug > 0)
					System.out.println("[" + plugin.getDescription("name") + "] Verzeichnis erstellt. " + pdir.getName()
							+ "|");
				sysTemplate = new TeleportationConfig("config", sysTemplateArray, this, debug,
						this.spec + this.tmpl + this.spec + sysConfig.getValue("Template"));
			}

			try {
				// HG-rSize is the window width as a fraction of the screen.
				this.B = Float.parseFloat(sysTemplate.getValue("HG-rSize")); // Breite ausgeben
			} catch (NumberFormatException e) {
				this.B = 0.5f; // Breite des HG in 50% nach RisingWorld-Vorgabe
			}
			// Example: B 0.5 gives H 0.809, X 0.25 and Y about 0.0955. A B above about 0.618 makes
			// H exceed 1 and Y negative.
			this.H = this.B * this.PHI; // Höhe ist PHI mal Breite nach Goldener Schnitt Regel
			this.X = 0.5f - this.B / 2; // Zentriert zur X-Achse
			this.Y = 0.5f - this.H / 2; // Zentriert zur Y-Achse
			try {
				TiteFontSizeRaw = Integer.parseInt(sysTemplate.getValue("TiteFontSize")); // Font Size für Titelleiste
			} catch (NumberFormatException e) {
				TiteFontSizeRaw = 64;
			}
			try {
				TiteOffToplRaw = Float.parseFloat(sysTemplate.getValue("TiteOffTopl")); // Titelleiste Offset Top
			} catch (NumberFormatException e) {
				TiteOffToplRaw = 0.025f;
			}
			// The font size scales with the width relative to 0.5. Example: B 0.35 with size 64
			// gives 44, because the cast truncates 44.8.
			TiteFontSize = (int)((this.B*TiteFontSizeRaw)/0.5f);
			// The offset scales by the same factor as the font. Example: 44 * 0.025 / 64 =
			// 0.0171875; with B 0.5 it stays at 0.025.
			TiteOffTopl = (TiteFontSize*TiteOffToplRaw)/TiteFontSizeRaw;
			
			// ################# Text aus Sprach Config laden ###############
			this.textDaten = new TeleportationClassText();
			// Texts are loaded before the listeners are registered. onPlayerSpawnEvent reads
			// textDaten, sysTemplate and the images, so all of them must be set by the time a
			// player spawns.
			this.textDaten.setDebug(debug);
			textDaten.sDir = this.conf + "/locale";
			this.textDaten.INI(this);

			
			registerEventListener(this);
			registerEventListener(new TeleportationListenerMap(this));
			registerEventListener(new TeleportationListenerGUI(this));

			final String tmplRoot = plugin.getPath() + this.spec + this.tmpl;

			
			if (sysConfig.getValue("Template").toUpperCase().equals("PDA")
				||sysConfig.getValue("Template").toUpperCase().equals("PAPYRUS") ) {
				// The resource folder is the upper-cased template name, while the file on disk
				// uses the configured spelling and the file name from the template config.
				HG0Image = getBild("/resources/"+sysConfig.getValue("Template").toUpperCase()+"/HG.png", tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("HG"));
				bntHomeImage = getBild("/resources/"+sysConfig.getValue("Template").toUpperCase()+"/bnt1.png", tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("BNT1"));
				bntNewImage = getBild("/resources/"+sysConfig.getValue("Template").toUpperCase()+"/bnt2.png", tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("BNT2"));
				bntDelImage = getBild("/resources/"+sysConfig.getValue("Template").toUpperCase()+"/bnt3.png", tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("BNT3"));
				bntLcdImage = getBild("/resources/"+sysConfig.getValue("Template").toUpperCase()+"/bntLcd.png", tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("LCD"));
				bntUpImage  = getBild("/resources/"+sysConfig.getValue("Template").toUpperCase()+"/bntUp.png", tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("BNTup"));
				bntDownImage = getBild("/resources/"+sysConfig.getValue("Template").toUpperCase()+"/bntDown.png", tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("BNTdown"));
				bntExitImage = getBild("/resources/"+sysConfig.getValue("Template").toUpperCase()+"/bntExit.png", tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("EXIT"));

			} else {
				final String DIR = "default";
				HG0Image = getBild("/resources/"+DIR+"/HG.png",
						tmplRoot + this.spec + sysConfig.getValue("Template") + this.spec + sysTemplate.getValue("HG"));
									
				bntHomeImage = getBild("/resources/"+DIR+"/bnt1.png", tmplRoot + this.spec + sysConfig.getValue("Template")
						+ this.spec + sysTemplate.getValue("BNT1"));
								
				bntNewImage = getBild("/resources/"+DIR+"/bnt2.png", tmplRoot + this.spec + sysConfig.getValue("Template")
						+ this.spec + sysTemplate.getValue("BNT2"));
				bntDelImage = getBild("/resources/"+DIR+"/bnt3.png", tmplRoot + this.spec + sysConfig.getValue("Template")
						+ this.spec + sysTemplate.getValue("BNT3"));
				bntLcdImage = getBild("/resources/"+DIR+"/bntLcd.png", tmplRoot + this.spec + sysConfig.getValue("Template")
						+ this.spec + sysTemplate.getValue("LCD"));
				bntUpImage = getBild("/resources/"+DIR+"/bntUp.png", tmplRoot + this.spec + sysConfig.getValue("Template")
						+ this.spec + sysTemplate.getValue("BNTup"));
				bntDownImage = getBild("/resources/"+DIR+"/bntDown.png", tmplRoot + this.spec + sysConfig.getValue("Template")
						+ this.spec + sysTemplate.getValue("BNTdown"));
				bntExitImage = getBild("/resources/"+DIR+"/bntExit.png", tmplRoot + this.spec + sysConfig.getValue("Template")
						+ this.spec + sysTemplate.getValue("EXIT"));
			}

			soundAuswahl = new SoundInformation(this, "/resources/OK.mp3");
			soundTeleZiel = new SoundInformation(this, "/resources/teleport.01.s.mp3");
			soundTeleStart = new SoundInformation(this, "/resources/teleport.02.s.mp3");

			gameSoundKlick = "gui_click";
			gameSoundGuiOff = "gui_journal_hide";
			gameSoundGuiOn = "gui_journal_show";
			gameSoundDel = "gui_map_hide";
			gameSoundAdd = "gui_map_show";
			gameSoundNeu = "message";
			gameSoundOK = "trade_success";
		} else if (this.getPluginByName("SprachAPI") == null) {
			System.err.println(
					"[" + plugin.getDescription("name") + "-ERR] Das Plugin 'SprachAPI' ist nicht installiert! Bitte installieren!");
			registerEventListener(new TeleportationErrorSprachAPI(this));
		}
	} // End Plugin onEnable

	@Override
	public void onDisable() {
		System.out.println("[" + plugin.getDescription("name") + "] Disabled");
	}

	/**
	 * Builds the whole teleporter window once per spawning player and stores every element as a
	 * player attribute, so the listeners can find them. The window starts hidden.
	 */
	@EventMethod
	public void onPlayerSpawnEvent(PlayerSpawnEvent event) { // Wird ausgelößt wenn ein Player spawnt

		if (debug > 0)
			System.out.println("[" + plugin.getDescription("name") + "] Connect ");
		Player player = event.getPlayer();

		int keyInputOpenGUI = tpCRT.getKeyInputValue(sysConfig.getValue("KEY_GUI"));
		int keyInputOK = tpCRT.getKeyInputValue(sysConfig.getValue("KEY_OK"));
		int keyInputCLOSE = tpCRT.getKeyInputValue(sysConfig.getValue("KEY_CANCLE"));

		// Only these three configured keys are delivered as key input for this player.
		player.registerKeys(new int[] { keyInputOpenGUI, keyInputOK, keyInputCLOSE });
		player.setListenForKeyInput(true);

		// ###################### Fenster erstellen und füllen ##########################
		GuiImage HG0 = new GuiImage(HG0Image, this.X, this.Y, true, this.B, this.H, true); // HG GUI

		// With TiteFontSize equal to TiteFontSizeRaw this is 0.07, so the title sits at pH 0.93 of
		// the window height.
		final float tH  = ((TiteFontSize*0.07f)/TiteFontSizeRaw); // Hight for Titel for GoldenRatio 
		float pH = 1f-tH;                // Position for GoldenRatio
		final float bntB = 0.417f;          // Button Breite
		final float bntH = 0.064f;          // Button Höhe
		final float bntX = 0.0335f;         // Button X
		final float bntY = 0.084f;          // Button Y
		final float bntLX = 0.750f;         // Button Text X
		final float bntLY = 0.031f;         // Button Text Y
		final float lcdB = 0.417f;          // LCD Breite
		final float lcdH = 0.064f;          // LCD Höhe
		final float lcdX = 0.048f;          // LCD X
		final float lcdY = 0.084f;          // LCD Y
		final float lcdLX = 0.25f;          // LCD Text X
		final float lcdLY = 0.031f;         // LCD Text Y

		GuiLabel titel = new GuiLabel(0.5f,pH, true);  // Titel
		pH -= tH+TiteOffTopl;
		this.sB=0.5f;
		titel.setText(sysTemplate.getValue("TiteColor")+textDaten.getText(player, "Titel"));
		titel.setFontSize(TiteFontSize);
		titel.setPivot(PivotPosition.Center);
		HG0.addChild(titel);

		/*        HG0
		 *     +---------+
		 *     |  Titel  |
		 *     | Button  |
		 *     | Button  | 
		 * 	   | Button  |
		 * 	   |         |	
		 */
		// HG Button 3
		// ####### erstellen Button HOME & einbinden ###################
		GuiImage bntHOME = new GuiImage(bntHomeImage, this.X + this.B / 2 + bntX, bntY * 3, true, bntB, bntH, true);
		bntHOME.setClickable(true);
		bntHOME.setMipMappingEnabled(this.MipMapping);
		HG0.addChild(bntHOME); // bntHOME in HG bntHOME
		// ####### erstellen Button NEW & einbinden ###################
		GuiImage bntNEW = new GuiImage(bntNewImage, this.X + this.B / 2 + bntX, bntY * 2, true, bntB, bntH, true);
		bntNEW.setClickable(true);
		bntNEW.setMipMappingEnabled(this.MipMapping);
		HG0.addChild(bntNEW); // bntNEW in HG bntNEW
		// ####### erstellen Button DEL & einbinden ###################
		GuiImage bntDEL = new GuiImage(bntDelImage, this.X + this.B / 2 + bntX, bntY * 1, true, bntB, bntH, true);
		bntDEL.setClickable(true);
		bntDEL.setMipMappingEnabled(this.MipMapping);
		HG0.addChild(bntDEL); // bntDEL in HG bntDEL
		// ####### erstellen TEXT bntHOME & einbinden ###################
		GuiLabel bntHOMEtext = new GuiLabel(bntLX, bntLY + bntY * 3, true);
		bntHOMEtext.setText(sysTemplate.getValue("BNT1Color")+textDaten.getText(player, "HOME"));
		bntHOMEtext.setFontSize(TiteFontSize / 2);
		bntHOMEtext.setPivot(PivotPosition.Center);
		bntHOMEtext.setClickable(true);
		HG0.addChild(bntHOMEtext);
		// ####### erstellen TEXT bntNEW & einbinden ###################
		GuiLabel bntNEWtext = new GuiLabel(bntLX, bntLY + bntY * 2, true);
		bntNEWtext.setText(sysTemplate.getValue("BNT2Color")+textDaten.getText(player, "NEW"));
		bntNEWtext.setFontSize(TiteFontSize / 2);
		bntNEWtext.setPivot(PivotPosition.Center);
		bntNEWtext.setClickable(true);
		HG0.addChild(bntNEWtext);
		// ####### erstellen TEXT bntDEL & einbinden ###################
		GuiLabel bntDELtext = new GuiLabel(bntLX, bntLY + bntY * 1, true);
		bntDELtext.setText(sysTemplate.getValue("BNT3Color")+textDaten.getText(player, "DEL"));
		bntDELtext.setFontSize(TiteFontSize / 2);
		bntDELtext.setPivot(PivotPosition.Center);
		bntDELtext.setClickable(true);
		HG0.addChild(bntDELtext);

		// ####### erstellen LCD-Button für max LCD-Liste in classLcdListe (lcdListe)
		// ###################
		ArrayList<GuiImage> imgList = new ArrayList<>(); // GUI-Image List
		ArrayList<GuiLabel> txtList = new ArrayList<>(); // GUI-Text List
		// Counts down so that list index 0 is the top row (y = lcdY * 9 = 0.756) and the last
		// index is the bottom row (0.084).
		for (int n = lcdMax; 0 < n; n--) {
			GuiImage bntLCD = new GuiImage(bntLcdImage, lcdX, lcdY * n, true, lcdB, lcdH, true);
			bntLCD.setClickable(true);
			bntLCD.setMipMappingEnabled(this.MipMapping);
			imgList.add(bntLCD);
			GuiLabel bntLCDtext = new GuiLabel(lcdLX, lcdLY + lcdY * n, true);
			bntLCDtext.setFontSize(TiteFontSize / 2);
			bntLCDtext.setPivot(PivotPosition.Center);
			bntLCDtext.setClickable(true);
			txtList.add(bntLCDtext);
		}
		
		classLcdListe lcdListe = new classLcdListe(imgList, txtList); // erstellen einer classLcdListe für alle LCD-Button
		// ################### einbinden der GUI-Button LCD1 - LCD9 in HG0
		for (int n = 0; n < 9; n++) {
			HG0.addChild(lcdListe.guiImage.get(n));
			HG0.addChild(lcdListe.guiLabel.get(n));
		}

		// ################### einbinden der GUI-Button bntUP in HG
		GuiImage bntUp = new GuiImage(bntUpImage, lcdX + 0.22727272f, lcdY * 1, true, lcdB / 2.2f, lcdH, true);
		bntUp.setClickable(true);
		HG0.addChild(bntUp);
		// ################### einbinden der GUI-Button bntDown in HG
		GuiImage bntDown = new GuiImage(bntDownImage, lcdX, lcdY * 1, true, lcdB / 2.2f, lcdH, true);
		bntDown.setClickable(true);
		HG0.addChild(bntDown);
		// ################## einbinden der GUI-Textbox inpName in HG
		GuiTextField inpName = new GuiTextField(0.2625f, 0.475f, true, lcdB, lcdH, true);
		inpName.setColor(0xFFFFFF80); // Farbe
		inpName.setPivot(PivotPosition.Center); // Zentriert
		inpName.setFontColor(0xFF);
		inpName.setMaxCharacters(32); // Maximale länge für Teleporterzeicheneingabe
		inpName.setBackgroundPreset(0);
		HG0.addChild(inpName);

		float eB = 0.05f;
		float eH = 0.05f;
		// Placed 0.05 in from the right and top edges of HG0.
		GuiImage bntExit = new GuiImage(bntExitImage, 1f - eB, 1f - eH, true, eB, eH, true);
		bntExit.setClickable(true);
		HG0.addChild(bntExit);
		// ###################### Fenster erstellen und füllen ########################## END

		// ################# Player Atribute setzen ###########################
		player.setAttribute(sGUI_HG, HG0);
		player.setAttribute(sGUI_titel, titel);
		player.setAttribute(sGUI_bntHOME, bntHOME);
		player.setAttribute(sGUI_bntNEW, bntNEW);
		player.setAttribute(sGUI_bntDEL, bntDEL);
		player.setAttribute(sGUI_bntHOMEtext, bntHOMEtext);
		player.setAttribute(sGUI_bntNEWtext, bntNEWtext);
		player.setAttribute(sGUI_bntDELtext, bntDELtext);
		player.setAttribute(sGUI_bntUp, bntUp);
		player.setAttribute(sGUI_bntDown, bntDown);
		player.setAttribute(sGUI_lcdListe, lcdListe);
		// The list scroll offset starts at 0 for each new spawn.
		player.setAttribute(sGUI_lcdListeOffset, 0);
		player.setAttribute(sGUI_inpName, inpName);
		player.setAttribute(sGUI_bntExit, bntExit);

		// ################# Player GUI Atribute hinzufügen ###########################
		player.addGuiElement(((GuiImage) player.getAttribute(sGUI_HG)));
		player.addGuiElement(((GuiLabel) player.getAttribute(sGUI_titel)));
		player.addGuiElement(((GuiImage) player.getAttribute(sGUI_bntHOME)));
		player.addGuiElement(((GuiImage) player.getAttribute(sGUI_bntNEW)));
		player.addGuiElement(((GuiImage) player.getAttribute(sGUI_bntDEL)));
		player.addGuiElement(((GuiImage) player.getAttribute(sGUI_bntUp)));
		player.addGuiElement(((GuiImage) player.getAttribute(sGUI_bntDown)));
		player.addGuiElement(((GuiLabel) player.getAttribute(sGUI_bntHOMEtext)));
		player.addGuiElement(((GuiLabel) player.getAttribute(sGUI_bntNEWtext)));
		player.addGuiElement(((GuiLabel) player.getAttribute(sGUI_bntDELtext)));
		((classLcdListe) player.getAttribute(sGUI_lcdListe)).addGuiElement(player);
		player.addGuiElement(((GuiTextField) player.getAttribute(sGUI_inpName)));
		player.addGuiElement(((GuiImage) player.getAttribute(sGUI_bntExit)));

		// ###################### Fenster deaktivieren #################
		((GuiImage) player.getAttribute(sGUI_HG)).setVisible(false);
		((GuiImage) player.getAttribute(sGUI_bntUp)).setVisible(false);
		((GuiImage) player.getAttribute(sGUI_bntDown)).setVisible(false);
		((GuiTextField) player.getAttribute(sGUI_inpName)).setVisible(false);

	} // End onPlayerSpawnEvent Event

	/**
	 * Steps down 1 unit at a time from posP.y until a non-zero block or terrain ID is found, and
	 * returns a point 2 units above it. Example: start at 50 with ground at 12 gives y 14. Returns
	 * null if nothing is found above -10000.
	 */
	public Vector3f getGround(Vector3f posP) {
		Vector3i BlockPos = new Vector3i();
		Vector3i ChunkPos = new Vector3i();
		float posY = posP.y;
		for (; posY > -10000; posY -= 1) {
			Vector3f pos = new Vector3f(posP.x, posY, posP.z);
			// ChunkPos and BlockPos are reused as output parameters on every step.
			Utils.ChunkUtils.getChunkAndBlockPosition(pos, ChunkPos, BlockPos);

			if (debug > 4)
				System.out.println("[" + plugin.getDescription("name") + "] getPlayerToGroundN BlockID["
						+ world.getBlockID(ChunkPos, BlockPos) + "] TerrainID["
						+ world.getTerrainID(ChunkPos, BlockPos) + "] POS: " + pos.toString());
			if (world.getBlockID(ChunkPos, BlockPos) != 0 || world.getTerrainID(ChunkPos, BlockPos) != 0) {
				return new Vector3f(posP.x, posY + 2, posP.z);
			}

		}
		return null;
	}

	private static class classLamberd {
		private Vector3f view;
		public classLamberd() {
			
		}
	}
	

	/**
	 * The image is first loaded from the plugin resource. If a file exists at filePNG it is used
	 * instead, so templates can be replaced on disk. Otherwise the resource is written there and
	 * loaded from the file. If writing fails, the resource image is kept.
	 */
	private ImageInformation getBild(final String resourcesPNG, final String filePNG) {
		ImageInformation image = new ImageInformation(plugin, resourcesPNG);
		if (image != null) {
			File f = new File(filePNG);
			if (f.exists() && !f.isDirectory()) {
				if(debug > 0) System.out.println(
						"[" + plugin.getDescription("name") + "] onEnable Image existiert FILE:" + filePNG);
				image = new ImageInformation(filePNG);
				if(debug > 0) System.out.println(
						"[" + plugin.getDescription("name") + "] onEnable Image geladen " + "\nIMAGE:"
								+ image.getFilename());
			} else {
				if(debug > 0) System.out.println("[" + plugin.getDescription("name")
						+ "] onEnable Image existiert noch nicht " + "\nFILE:" + filePNG);
				if (tpCRT.writeData(image.getData(),filePNG)) {
					image = new ImageInformation(filePNG);
					if(debug > 0) System.out.println("[" + plugin.getDescription("name")
							+ "] onEnable Image erstellt & geladen " + "\nIMAGE:" + image.getFilename());
				} else {
					if(debug > 0) System.out.println(
							"[" + plugin.getDescription("name") + "] onEnable Image erstellen Fehlgeschlagen");
				}
			}
		}
		return image;
	}

	// ####### LCD Liste erstellen ###################
		ArrayList<classTeleportInput> lcdData = new ArrayList<classTeleportInput>();

		// The connection is reopened on every call and closed in the finally block below. After
		// this method returns, SQL must not be used until it is opened again. The one onEnable
		// opened is closed before it is replaced.
		SQL.close();
		if (MySqlDatabase.equals("") || MySqlIP.equals("") || MySqlPort <= 0 || MySqlUser.equals("")
				|| MySqlPW.equals("")) {
			this.SQL = plugin.getSQLiteConnection(sSQLite);
		} else {
			SQL = plugin.getMySQLConnection(MySqlDatabase, MySqlIP, MySqlPort, MySqlUser, MySqlPW);
		}
		long uID = 0;
		try (ResultSet result = SQL.executeQuery("SELECT * FROM " + (MySqlPrefix.equals("") ? "" : (MySqlPrefix + "_") )+ "HOME " + "WHERE uID = "
				+ player.getUID() + " ")) {
			if (result != null && result.next()) {
				// A JDBC result set starts before the first row, so next() is needed before
				// reading; a player with no HOME row gets no HOME entry.
				uID = result.getLong("uID");
				lcdData.add(new classTeleportInput("HOME", new Vector3f(result.getFloat("HomeX"), result.getFloat("HomeY"), result.getFloat("HomeZ")), result.getInt("HomeID"), true, new Vector3f(result.getFloat("HomeVX"), result.getFloat("HomeVY"), result.getFloat("HomeVZ")) ));
			}
		} catch (SQLException e) {
			System.err.println("[" + plugin.getDescription("name") + "] Get HOME: "
					+ "Prefix[" + (MySqlPrefix.equals("") ? "" : (MySqlPrefix + "_") ) + "] " 
					+ e.getMessage());
		}
		if (debug > 3)
			System.out.println("[" + plugin.getDescription("name") + "] getListe " + "HOME " + "uID[" + uID + "] ");
		try (ResultSet result = SQL.executeQuery("SELECT * " + "FROM "+ (MySqlPrefix.equals("") ? "" : (MySqlPrefix + "_") ) + "Teleport " + (lcdListSort?"ORDER BY TpName ASC":""))) {
			if (result != null)
				while (result.next()) {
					lcdData.add(new classTeleportInput(result.getString("TpName"), new Vector3f(result.getFloat("TpX"), result.getFloat("TpY"), result.getFloat("TpZ")), result.getInt("TpID"), false, new Vector3f(result.getFloat("TpVX"), result.getFloat("TpVY"), result.getFloat("TpVZ")) ));
				}
		} catch (SQLException e) {
			System.err.println("[" + plugin.getDescription("name") + "] Get TELEPORT: " + e.getMessage());
		} finally {
			SQL.close();
		}
		lcdData.forEach(eintrag -> { // Liste ausgeben
			if (debug > 1)
				System.out.println("[" + plugin.getDescription("name") + "] Liste " + eintrag.Name);
		});
		return lcdData;
	}


	// ############## Sound für Ziel Ankunft
	void teleportSoundAllPlayerZiel(Vector3f pos) {
		// Played for every player at pos; the radius limits who hears it.
		plugin.getServer().getAllPlayers().forEach(
				(player) -> {
				});
	}

	void teleportSoundAllPlayerStart(Vector3f pos) {
		plugin.getServer().getAllPlayers().forEach(
				(player) -> {
				});
	}


	// ######### Goldener Schnitt Variablen
	final float PHI = 1.618034f; // GoldenRatio
	private float B = 0.35f;    // Breite
	private float H = B * PHI;  // Höhe
	private float X = 0.5f - B / 2;
	private float Y = 0.5f - H / 2;
	private float sB; // Breite Save
	private float sH; // Höhe Save
	private float sX; // X save
	private float sY; // Y save
	// ######### Goldener Schnitt Variablen END

}
