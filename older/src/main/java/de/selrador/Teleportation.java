/*
 * Runs a teleport plugin for a game server. On enable it reads the system settings, opens a SQLite
 * or MySQL database with a per-player HOME table and a shared Teleport table, loads a GUI
 * template's images and text data, and registers the event listeners. When a player connects,
 * onPlayerConnectEvent builds that player's menu hidden and stores each element in player
 * attributes under plugin-prefixed keys, so it can be looked up later by key. getListe turns the
 * database rows into the menu list and fills NameToId, and teleport moves a player with sounds at
 * both ends. Almost all of this setup happens only when the SprachAPI plugin is found at enable
 * time.
 */
package de.selrador;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.risingworld.api.Plugin;
import net.risingworld.api.Server;
import net.risingworld.api.World;
import net.risingworld.api.database.Database;
import net.risingworld.api.database.DatabaseType;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.ChunkLOD;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.SoundInformation;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;

/**
 * Is the plugin and also its own listener. onEnable fills the shared fields (config, database
 * handle, images, text data, sounds), and onPlayerConnectEvent, getListe and teleport read them
 * afterwards.
 */
public class Teleportation extends Plugin implements Listener {
	
    private Teleportation plugin;
    private Server server;
    private World world;
    /**
     * Sets the logging level. Above 0 gives basic logs, above 2 database details, above 3 the uID
     * in getListe, and above 4 one line per step in getGround. onEnable replaces it with the
     * config value "Debug".
     */
    private Integer	debug = 1;
    /**
     * Holds the template settings (image file names, colours, sizes) chosen by the "Template"
     * system value; it is set only in onEnable's SprachAPI branch.
     */
    private TeleportationConfig sysTemplate;
    /**
     * Holds the title's top offset, scaled to the actual font size. It is derived in onEnable from
     * TiteOffToplRaw.
     */
    private float TiteOffTopl;
    /**
     * Holds the title font size, scaled by the background width B. Button and list labels use half
     * of it.
     */
    private int TiteFontSize;
    private int TiteFontSizeRaw;
    private float TiteOffToplRaw;
    /**
     * Sets the number of list rows onPlayerConnectEvent builds for each player.
     */
    int lcdMax = 9;
    /**
     * When true, getListe orders teleport entries by TpName ascending; when false, they come in
     * database order.
     */
    boolean lcdListSort = true;
    SoundInformation soundAuswahl;
    /**
     * The gameSound* names are set only in onEnable's SprachAPI branch and stay null otherwise.
     */
    String gameSoundKlick;
    String gameSoundGuiOff;
    String gameSoundGuiOn;
    String gameSoundDel;
    String gameSoundAdd;
    String gameSoundNeu;
    String gameSoundOK;
    /**
     * Holds the sound that teleportSoundAllPlayerZiel plays at the destination. soundTeleStart is
     * played at the departure point.
     */
    private SoundInformation soundTeleZiel;
    private SoundInformation soundTeleStart;
	/**
	 * These are defaults for the four sound settings. onEnable writes them into the config
	 * defaults as strings and then reads the configured values back.
	 */
	private float soundVolumeZiel = 1f;
	private float soundVolumeStart = 0.5f;
	private float soundRadiusStart = 75f;
	private float soundRadiusZiel = 75f;

    public int getDebug() { return this.debug; }
    
    private TeleportationConfig sysConfig;
    public TeleportationConfig getSysConfig() { return this.sysConfig; }

	private TeleportationClassText textDaten;
	public TeleportationClassText getTextDaten() { return this.textDaten; }
	
	public TeleportationConfig getSysTemplate() { return this.sysTemplate; }

	
    /**
     * Holds the current database handle. getListe closes it and opens a new one on each call, so
     * it is replaced over the plugin's lifetime.
     */
    private Database SQL;
    public Database getSQL() { return this.SQL; } 

    private ImageInformation HG0Image;
	private ImageInformation SiegelImage;
	private ImageInformation bntHomeImage;
	private ImageInformation bntNewImage;
	private ImageInformation bntDelImage;
	/**
	 * This image is shared by all nine list rows of every player.
	 */
	ImageInformation bntLcdImage;
	private ImageInformation bntUpImage;
	private ImageInformation bntDownImage;
	ImageInformation bntExitImage;


	boolean MipMapping = false;
	/**
	 * The background height is its width times this ratio, so the panel keeps a fixed aspect.
	 */
	final float PHI = 1.618034f;
	/**
	 * Sets the background width as a screen fraction. This initial value gives H 0.566, X 0.325
	 * and Y 0.217, but onEnable overwrites all four from the template's HG-rSize.
	 */
	private float B = 0.35f;
	private float H = B * PHI;
	/**
	 * X and Y place the background centred on screen: X is half the width left of 0.5, and Y is
	 * half the height below it.
	 */
	private float X = 0.5f - (B / 2);
	private float Y = 0.5f - (H / 2);
	private float sB;
	private float sH;
	private float sX;
	private float sY;
	
    /**
     * Each sGUI_* string is a player-attribute key. It is prefixed with the plugin name so its
     * entries do not collide with other plugins' attributes on the same player.
     */
    String sGUI_HG = getDescription("name")+"-GUI HG";
	String sGUI_titel = getDescription("name")+"-GUI Titel";
	String sGUI_bntHOME = getDescription("name")+"-GUI bntHOME";
	String sGUI_bntNEW = getDescription("name")+"-GUI bntNEW";
	String sGUI_bntDEL = getDescription("name")+"-GUI bntDEL";
	String sGUI_bntLCD = getDescription("name")+"-GUI bntLCD";
	String sGUI_bntUp = getDescription("name")+"-GUI bntUp";
	String sGUI_bntDown = getDescription("name")+"-GUI bntDown";
	String sGUI_bntHOMEtext = getDescription("name")+"-GUI bntHOMEtext";
	String sGUI_bntNEWtext = getDescription("name")+"-GUI bntNEWtext";
	String sGUI_bntDELtext = getDescription("name")+"-GUI bntDELtext";
	String sGUI_bntLCDtext = getDescription("name")+"-GUI bntLCDtext";
	String sGUI_lcdListe = getDescription("name")+"-GUI lcdListe";
	String sGUI_lcdListeOffset = getDescription("name")+"-GUI lcdListeOff";
	String sGUI_lcdAuswahl = getDescription("name")+"-GUI sGUI_lcdAuswahl";
	String sGUI_inpName = getDescription("name")+"-GUI sGUI_inpName";
	String sGUI_lcdData = getDescription("name")+"-GUI lcdDate";
	String sGUI_isNEW = getDescription("name")+"-GUI sGUI_isNEW";
	String sGUI_isDEL = getDescription("name")+"-GUI sGUI_isDEL";
	String sGUI_isHOME = getDescription("name")+"-GUI sGUI_isHOME";
	String sGUI_NEWname = getDescription("name")+"-GUI sGUI_NEWname";
	String sGUI_isGUI = getDescription("name")+"-GUI sGUI_isGUI";
	String sGUI_bntExit = getDescription("name")+"-GUI bntExit";

    /**
     * tmpl and conf are fixed path pieces set in onEnable. spec is placed between path segments
     * when template paths are built.
     */
    String tmpl;
    String conf;
    String spec;
    
    String sGUI_welkomm;
    String sGUI_label;
    String sGUI_agree;
    String sGUI_disagree;
    String sGUI_go;

    /**
     * These MySQL settings are read in onEnable and read again by getListe to decide which
     * database to reopen.
     */
    String MySqlPrefix;
    int MySqlPort;
    String MySqlDatabase;
    String MySqlIP;
    String MySqlUser;
    String MySqlPW;
    /**
     * Holds the SQLite file path, which is used whenever any MySQL setting is missing.
     */
    String sSQLite;

    public Teleportation(){}

 
    /**
     * Sets up everything in order: config first, because the database and template choices read
     * it; then the database; then the template, with its sizes derived from it; then the text data
     * and listeners; then the images and sounds. Without SprachAPI, only an error listener is
     * registered. In that case this class is not registered, so onPlayerConnectEvent never runs.
     */
    @Override
    public void onEnable() {
        // plugin is assigned first because the debug output and getBild read it.
        this.plugin = this;
        this.spec = tpCRT.getSpec();
        this.tmpl = "template";
        this.conf = "/config";
        
    	System.out.println("[" + plugin.getDescription("name") + "] Enabled");
    	/*
    	 * BASIS Konfiguration
    	 */
        this.server = this.getServer();
        this.world = this.getWorld();

		// These are default system settings as key/value pairs. They are handed to
		// TeleportationConfig, and the values below are then read from it.
		String[][] sysConfigArray = new String[][]{
					{"command", "tp"},
					{"KEY_GUI", "KEY_P"}, {"KEY_OK", "KEY_RETURN" }, {"KEY_CANCLE", "KEY_ESCAPE" },
					{"Template", "PDA" },
					{"MySqlDatabase", "" }, {"MySqlPrefix", ""}, { "MySqlIP", "" }, { "MySqlPort", "" }, { "MySqlUser", "" }, {"MySqlPW","" },
					{ "guiCloseNewHome", "true" }, { "guiCloseNewTP", "true" }, { "guiCloseDelete", "false" }, 
					{ "VolumeZiel", String.valueOf(soundVolumeZiel) },
					{ "VolumeStart", String.valueOf(soundVolumeStart) },
					{ "VolumeRadiusZiel", String.valueOf(soundRadiusZiel) },
					{ "VolumeRadiusStart", String.valueOf(soundRadiusStart) },
					{"Debug", "1" }
		};
				
        this.sysConfig = new TeleportationConfig( "System", sysConfigArray, this, this.debug, this.conf);			
        // A non-numeric value for Debug or for the four sound values raises NumberFormatException
        // out of onEnable. Only the MySQL port and the template numbers further down fall back to
        // defaults.
        this.debug = Integer.parseInt(this.sysConfig.getValue("Debug"));
		// The comma is swapped for a dot so a decimal comma still parses; for example, "0,5"
		// becomes 0.5.
		soundVolumeZiel = Float.parseFloat(sysConfig.getValue("VolumeZiel").replace(",", "."));
		soundVolumeStart = Float.parseFloat(sysConfig.getValue("VolumeStart").replace(",", "."));
		soundRadiusZiel = Float.parseFloat(sysConfig.getValue("VolumeRadiusZiel").replace(",", "."));
		soundRadiusStart = Float.parseFloat(sysConfig.getValue("VolumeRadiusStart").replace(",", "."));

        if (plugin.getPluginByName("SprachAPI") != null ) {
		
	    	/*
	    	 * Datenbank Zugangsdaten, sonst SQLite Datei
	    	 */
    		this.MySqlDatabase = this.sysConfig.getValue("MySqlDatabase");
    		this.MySqlPrefix = this.sysConfig.getValue("MySqlPrefix");
    		this.MySqlIP = this.sysConfig.getValue("MySqlIP");
    		try {
    			// A port that is not a number becomes 0. Because of the check below, that forces
    			// SQLite.
    			this.MySqlPort = Integer.parseInt(this.sysConfig.getValue("MySqlPort"));
    		} catch (NumberFormatException e) { this.MySqlPort = 0; }
    		this.MySqlUser = this.sysConfig.getValue("MySqlUser");
    		this.MySqlPW = this.sysConfig.getValue("MySqlPW");
    		// The SQLite file is named after the plugin and the world, so each world keeps its own
    		// database file.
    		this.sSQLite = this.getPath() + "/database/"+ this.getDescription("name") +"-" + this.world.getName()+".db";
    		if (debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] Datenbank Auswahl "); }
    		// The password is masked even at this debug level.
    		if (debug > 2) { System.out.println("[" + plugin.getDescription("name") + "] Datenbank Auswahl "
                    +"MySqlDatabase[" + this.MySqlDatabase + "] "
                    +"MySqlIP[" + this.MySqlIP + "] "
                    +"MySqlPort[" + this.MySqlPort + "] "
                    +"MySqlUser[" + this.MySqlUser + "] "
                    +"MySqlPW[***] ");
    		}
    
    		// If any of the five MySQL values is blank, or the port is 0 or less, the SQLite file
    		// is used instead. getListe applies the same rule again.
    		if (this.MySqlDatabase.equals("") || this.MySqlIP.equals("") || this.MySqlPort <= 0 || this.MySqlUser.equals("") || this.MySqlPW.equals("")
    			) {
    			SQL = getSQLiteConnection(this.sSQLite);
    		} else {
    			SQL = getMySQLConnection( this.MySqlDatabase, this.MySqlIP, this.MySqlPort, this.MySqlUser, this.MySqlPW );
    		}
    
    		if (debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] Lade DB"); }
    	    // The table name gets the prefix and an underscore only when a prefix is set; for
    	    // example, "rw" gives "rw_HOME" and an empty prefix gives "HOME". On SQLite, an
    	    // INTEGER PRIMARY KEY column numbers rows on its own. MySQL needs AUTO_INCREMENT and a
    	    // separate PRIMARY KEY clause. uID holds the player UID that getListe filters on.
    	    SQL.execute("CREATE TABLE IF NOT EXISTS "
    		    +( !MySqlPrefix.equals("") ? MySqlPrefix + "_" : "" ) +"HOME ("
    	        + "HomeID INTEGER " + (SQL.getType() == DatabaseType.MySQL ? "AUTO_INCREMENT " : "PRIMARY KEY ") 
    			+ "NOT NULL, "
    	        + "HomeName VARCHAR(64), "
    	        + "HomeX FLOAT, "
    	        + "HomeY FLOAT, "
    	        + "HomeZ FLOAT, "
    	        + "HomeRW FLOAT, "
    	        + "HomeRX FLOAT, "
    	        + "HomeRY FLOAT, "
    	        + "HomeRZ FLOAT, "
    	        + "HomeVX FLOAT, "
    	        + "HomeVY FLOAT, "
    	        + "HomeVZ FLOAT, "
    	        + "uID BIGINT "
    	        + (SQL.getType() == DatabaseType.MySQL ? ",PRIMARY KEY (HomeID) " : "") + "); ");		
    
    	    // Teleport rows carry no uID, so every player sees the same teleport entries.
    	    SQL.execute("CREATE TABLE IF NOT EXISTS "
    	    	    +( !MySqlPrefix.equals("") ? MySqlPrefix + "_" : "" ) +"Teleport ("
    		    + "TpID INTEGER "	+ (SQL.getType() == DatabaseType.MySQL ? "AUTO_INCREMENT " : "PRIMARY KEY ") 
    			+ "NOT NULL, "
    	        + "TpName VARCHAR(64), "
    	        + "TpX FLOAT, "
    	        + "TpY FLOAT, "
    	        + "TpZ FLOAT, "
    	        + "TpRW FLOAT, "
    	        + "TpRX FLOAT, "
    	        + "TpRY FLOAT, "
    	        + "TpRZ FLOAT, "
    	        + "TpVX FLOAT, "
    	        + "TpVY FLOAT, "
    	        + "TpVZ FLOAT "
    	        + (SQL.getType() == DatabaseType.MySQL ? ",PRIMARY KEY (TpID) " : "" ) + "); ");		
	   
    		if (debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] DB geladen"); }
    
    	
			// The template name is compared in upper case, so "pda" and "PDA" pick the same
			// defaults. Any other name falls through to the last branch.
			if (this.sysConfig.getValue("Template").toUpperCase().equals("PDA")) {
				String[][] sysTemplateArray = new String[][]{
							{"HG", "HG.png" }, 
							{"BNT1", "bnt1.png" }, {"BNT1Color", "[#ffFFff]"}, 
							{"BNT2", "bnt2.png" }, {"BNT2Color", "[#FFffFF]"}, 
							{"BNT3", "bnt3.png" }, {"BNT3Color", "[#fFfFFf]"}, 
							{"BNTup", "bntUp.png" }, 
							{"BNTdown", "bntDown.png" }, 
							{"LCD", "lcd.png" }, 
							{"EXIT", "bntExit.png" }, 
							{"LCDselect", "lcdSelect.png" }, 
							{"LCDColor", "[#fFfFfF]" }, 
							{"HG-rSize","0.5"},	{"TiteOffTopl", "0.025"}, 	{"TiteFontSize","64"}, {"TiteColor","[#000000]"},
							{"NULL", ""}
				};
		
				File pdir = new File(this.plugin.getPath() + this.spec + this.tmpl);
				// mkdir returns false when the directory already exists, so the message appears
				// only on first creation.
				if (pdir.mkdir()) {
					if (debug > 0) {System.out.println("[" + plugin.getDescription("name") + "] Verzeichnis erstellt. " + pdir.getName() + "|"); }
				}			    
	
				// The template settings path is spec, "template", spec and then the template name
				// exactly as configured; for example, a template set to "PDA" gives a path ending
				// in template, then PDA.
				this.sysTemplate = new TeleportationConfig( "config", sysTemplateArray, this, this.debug, this.spec + this.tmpl + this.spec + this.sysConfig.getValue("Template"));			
			} else if (sysConfig.getValue("Template").toUpperCase().equals("PAPYRUS")) {
				// These are the same keys as PDA, but every colour is black.
				String[][] sysTemplateArray = { { "HG", "HG.png" }, { "BNT1", "bnt1.png" }, { "BNT1Color", "[#000000]" },
						{ "BNT2", "bnt2.png" }, { "BNT2Color", "[#000000]" }, { "BNT3", "bnt3.png" },
						{ "BNT3Color", "[#000000]" }, { "BNTup", "bntUp.png" }, { "BNTdown", "bntDown.png" },
						{ "LCD", "lcd.png" }, { "EXIT", "bntExit.png" }, { "LCDselect", "lcdSelect.png" },
						{ "LCDColor", "[#000000]" }, { "HG-rSize", "0.5" }, { "TiteOffTopl", "0.025" },
						{ "TiteFontSize", "64" }, { "TiteColor", "[#000000]" }, { "NULL", "" } };
				File pdir = new File(plugin.getPath() + this.spec + this.tmpl);
				if (pdir.mkdir() && debug > 0)
					System.out.println("[" + plugin.getDescription("name") + "] Verzeichnis erstellt. " + pdir.getName()
							+ "|");
				sysTemplate = new TeleportationConfig("config", sysTemplateArray, this, debug,
						this.spec + this.tmpl + this.spec + sysConfig.getValue("Template"));
			} else {
				// These default-template values differ from PDA: there is no LCDselect key, and
				// LCD points to bntLcd.png.
				String[][] sysTemplateArray = new String[][]{
						{"HG", "HG.png" }, 
						{"BNT1", "bnt1.png" }, {"BNT1Color", "[#ffFFff]"}, 
						{"BNT2", "bnt2.png" }, {"BNT2Color", "[#FFffFF]"}, 
						{"BNT3", "bnt3.png" }, {"BNT3Color", "[#fFfFFf]"}, 
						{"BNTup", "bntUp.png" }, 
						{"BNTdown", "bntDown.png" }, 
						{"LCD", "bntLcd.png" }, 
						{"EXIT", "bntExit.png" }, 
						{"LCDColor", "[#fFfFfF]" }, 
						{"HG-rSize","0.5"},	{"TiteOffTopl", "0.025"}, 	{"TiteFontSize","64"}, {"TiteColor","[#000000]"},
						{"NULL", ""}
				};

				File pdir = new File(this.plugin.getPath() + this.spec + this.tmpl);
				if (pdir.mkdir()) {
					if (debug > 0) {System.out.println("[" + plugin.getDescription("name") + "] Verzeichnis erstellt. " + pdir.getName() + "|"); }
				}			    

				this.sysTemplate = new TeleportationConfig( "config", sysTemplateArray, this, this.debug, this.spec + this.tmpl + this.spec + this.sysConfig.getValue("Template"));			
			}
			
			try {
				// A non-numeric HG-rSize falls back to 0.5. For that value, H = 0.5 × 1.618034 =
				// 0.809, X = 0.25 and Y = 0.5 − 0.4045 = 0.0955.
				this.B = Float.parseFloat(this.sysTemplate.getValue("HG-rSize")) ; 
			} catch (NumberFormatException e) { this.B = 0.5f; }
			this.H = this.B * PHI;
			this.X = 0.5f - (this.B / 2); 
			this.Y = 0.5f - (this.H / 2);
			
	
			try {
				this.TiteFontSizeRaw = Integer.parseInt(this.sysTemplate.getValue("TiteFontSize")) ; 
			} catch (NumberFormatException e) { this.TiteFontSizeRaw = 64; }		
	    		
			try {
				this.TiteOffToplRaw = Float.parseFloat(this.sysTemplate.getValue("TiteOffTopl")) ; 
			} catch (NumberFormatException e) { this.TiteOffToplRaw = 0.025f; }
						
			// The font size scales with the panel width relative to 0.5. B 0.5 with raw 64 gives
			// 64, while B 0.35 gives (int) 44.8 = 44.
			this.TiteFontSize = (int) (this.B * this.TiteFontSizeRaw / 0.5f);
			// The offset scales by the same factor as the font; for example, 44 × 0.025 / 64 =
			// 0.0172, while at 64 it stays 0.025.
			this.TiteOffTopl = this.TiteFontSize * this.TiteOffToplRaw / this.TiteFontSizeRaw;
			
			// The text data is set up before the listeners are registered, and
			// onPlayerConnectEvent uses it for every label.
			this.textDaten = new TeleportationClassText();
			this.textDaten.setDebug(debug);
			textDaten.sDir = this.conf+"/locale";
			textDaten.INI(this);
		
			this.registerEventListener(this);
        	this.registerEventListener(new TeleportationListenerMap(this));
        	this.registerEventListener(new TeleportationListenerGUI(this));
        	this.registerEventListener(new TeleportationListenerKonsole(this));
    		
    		String tmplRoot = this.plugin.getPath() + this.spec + this.tmpl;
    
    		if (this.sysConfig.getValue("Template").toUpperCase().equals("PDA") || this.sysConfig.getValue("Template").toUpperCase().equals("PAPYRUS")) {
	    		/*
	    		 * Bilder der mitgelieferten Vorlage
	    		 */
	    		String DIR = this.sysConfig.getValue("Template").toUpperCase();
	    		// For the bundled templates, the resource folder is the upper-cased name, but the
	    		// disk path uses the name as configured. The resource bntLcd.png is copied to
	    		// whatever the template's LCD key names, which is lcd.png for PDA and PAPYRUS.
	    		this.HG0Image = getBild("/resources/" + DIR + "/HG.png", 		tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("HG"));
	    		this.bntHomeImage = getBild("/resources/" + DIR + "/bnt1.png", 	tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNT1"));
	    		this.bntNewImage = getBild("/resources/" + DIR + "/bnt2.png", 	tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNT2"));
	    		this.bntDelImage = getBild("/resources/" + DIR + "/bnt3.png", 	tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNT3"));
	    		this.bntLcdImage = getBild("/resources/" + DIR + "/bntLcd.png", tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("LCD"));
	    		this.bntUpImage = getBild("/resources/" + DIR + "/bntUp.png", 	tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNTup"));
	    		this.bntDownImage = getBild("/resources/" + DIR + "/bntDown.png", tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNTdown"));
	    		this.bntExitImage = getBild("/resources/" + DIR + "/bntExit.png", tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("EXIT"));
    		} else {
	    		// Any other template name takes its built-in images from the "default" resource
	    		// folder.
	    		String DIR = "default";
	    		this.HG0Image = getBild("/resources/" + DIR + "/HG.png", 
	    				tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("HG"));
	    		this.bntHomeImage = getBild("/resources/" + DIR + "/bnt1.png", 
	    				tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNT1"));
	    		this.bntNewImage = getBild("/resources/" + DIR + "/bnt2.png", 
	    				tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNT2"));
	    		this.bntDelImage = getBild("/resources/" + DIR + "/bnt3.png", 
	    				tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNT3"));
	    		this.bntLcdImage = getBild("/resources/" + DIR + "/bntLcd.png", tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("LCD"));
	    		this.bntUpImage = getBild("/resources/" + DIR + "/bntUp.png", tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNTup"));
	    		this.bntDownImage = getBild("/resources/" + DIR + "/bntDown.png", tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("BNTdown"));
	    		this.bntExitImage = getBild("/resources/" + DIR + "/bntExit.png", tmplRoot + this.spec + this.sysConfig.getValue("Template") + this.spec + this.sysTemplate.getValue("EXIT"));
    		}

    		/*
    		 * Sounds
    		 */
    		soundAuswahl = new SoundInformation(this, "/resources/OK.mp3");
    		// Each teleport sound is loaded once here and shared by every playback in
    		// teleportSoundAllPlayerStart and teleportSoundAllPlayerZiel.
    		soundTeleZiel = new SoundInformation(this, "/resources/teleport.01.s.mp3");
    		soundTeleStart = new SoundInformation(this, "/resources/teleport.02.s.mp3");
    		
    		gameSoundKlick = "gui_click";
    		gameSoundGuiOff = "gui_journal_hide";
    		gameSoundGuiOn = "gui_journal_show";
    		gameSoundDel = "gui_map_hide";
    		gameSoundAdd = "gui_map_show";
    		gameSoundNeu = "message";
    		gameSoundOK = "trade_success";
    		
        } else if (plugin.getPluginByName("SprachAPI") == null ) {
        	System.err.println("[" + plugin.getDescription("name") + "-ERR]"
    				+ " Das Plugin 'SprachAPI' ist nicht installiert!"
    				+ " Bitte installieren!");
            // This is the only listener registered when SprachAPI is missing.
            this.registerEventListener(new TeleportationErrorSprachAPI(this));
    	}
    }
 
 
    @Override
    public void onDisable() {
        System.out.println("[" + plugin.getDescription("name") + "] Disabled");
    }    

    /**
     * Builds the whole menu once per connection, hidden. Every element is stored under its sGUI_*
     * key, so that showing, hiding and filling it later is a matter of attribute lookups. It reads
     * images, sysTemplate, textDaten and the size fields that onEnable set.
     */
    @EventMethod
    public void onPlayerConnectEvent(PlayerConnectEvent event) {
    	if (this.debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] Connect "); }
    	Player player = event.getPlayer();
    	// The three key names come from the config, so rebinding the menu, confirm and cancel keys
    	// needs only the config values. Key input must be switched on after registration for
    	// presses to arrive.
    	player.registerKeys(new int[] { 
    			tpCRT.getKeyInputValue( this.sysConfig.getValue("KEY_GUI")), 
    			tpCRT.getKeyInputValue( this.sysConfig.getValue("KEY_OK")),
    			tpCRT.getKeyInputValue( this.sysConfig.getValue("KEY_CANCLE"))
    	});
    	player.setListenForKeyInput(true);
    	
    	

    	GuiImage HG0 = new GuiImage(HG0Image, X, Y, true, B, H, true );
    	// Sets the title row height, scaled like the font: 64 / 64 × 0.070 = 0.07, so pH starts at
    	// 0.93 and the title sits there.
    	float tH = this.TiteFontSize * 0.070f / this.TiteFontSizeRaw; 
    	float pH = 1f - tH;
    	    	
    	// The bnt* values are the size and step of the three action buttons; lcd* are the same for
    	// the list rows. They are given as fractions, and with the final true they are passed as
    	// relative values.
    	float bntB = 0.417f;
    	float bntH = 0.064f;
    	float bntX = 0.0335f;
    	float bntY = 0.084f;
    	float bntLX = 0.750f;
    	float bntLY = 0.031f;

    	float lcdB = 0.417f;
    	float lcdH = 0.064f;
    	float lcdX = 0.048f;
    	float lcdY = 0.084f;
    	float lcdLX = 0.250f;
    	float lcdLY = 0.031f;
    	    			    	
		GuiLabel titel = new GuiLabel(0.5f, pH, true);
		pH -= tH + this.TiteOffTopl;		
		this.sB = 0.5f;
		titel.setText(this.sysTemplate.getValue("TiteColor") + this.textDaten.getText(player, "Titel"));
		titel.setFontSize(this.TiteFontSize);
		titel.setPivot(PivotPosition.Center);
		HG0.addChild(titel);		

		// The three action buttons are stacked by multiples of bntY: HOME at 0.252, NEW at 0.168
		// and DEL at 0.084. With B 0.5 their x is 0.25 + 0.25 + 0.0335 = 0.5335.
		GuiImage bntHOME = new GuiImage(bntHomeImage, X+(B/2)+bntX, bntY * 3, true, bntB, bntH, true);
		bntHOME.setClickable(true);
		bntHOME.setMipMappingEnabled(this.MipMapping);			
		HG0.addChild(bntHOME);
			
		GuiImage bntNEW = new GuiImage(bntNewImage, X+(B/2)+bntX, bntY * 2, true, bntB, bntH, true);
		bntNEW.setClickable(true);
		bntNEW.setMipMappingEnabled(this.MipMapping);			
		HG0.addChild(bntNEW);

		GuiImage bntDEL = new GuiImage(bntDelImage, X+(B/2)+bntX, bntY * 1, true, bntB, bntH, true);
		bntDEL.setClickable(true);
		bntDEL.setMipMappingEnabled(this.MipMapping);			
		HG0.addChild(bntDEL);

		// Each label sits bntLY above its button's y; for example, 0.031 + 0.252 = 0.283 for HOME.
		// It is clickable, like the image under it.
		GuiLabel bntHOMEtext = new GuiLabel(bntLX, bntLY + bntY * 3, true);
		bntHOMEtext.setText(this.sysTemplate.getValue("BNT1Color")+ this.textDaten.getText(player, "HOME"));
		bntHOMEtext.setFontSize(this.TiteFontSize/2);
		bntHOMEtext.setPivot(PivotPosition.Center);
		bntHOMEtext.setClickable(true);
		HG0.addChild(bntHOMEtext);		
		
		GuiLabel bntNEWtext = new GuiLabel(bntLX, bntLY + bntY * 2, true);
		bntNEWtext.setText(this.sysTemplate.getValue("BNT2Color")+ this.textDaten.getText(player, "NEW"));
		bntNEWtext.setFontSize(this.TiteFontSize/2);
		bntNEWtext.setPivot(PivotPosition.Center);
		bntNEWtext.setClickable(true);
		HG0.addChild(bntNEWtext);		
		
		GuiLabel bntDELtext = new GuiLabel(bntLX, bntLY + bntY * 1, true);
		bntDELtext.setText(this.sysTemplate.getValue("BNT3Color")+ this.textDaten.getText(player, "DEL"));
		bntDELtext.setFontSize(this.TiteFontSize/2);
		bntDELtext.setPivot(PivotPosition.Center);
		bntDELtext.setClickable(true);
		HG0.addChild(bntDELtext);
		
		ArrayList<GuiImage> imgList = new ArrayList<GuiImage>();
		ArrayList<GuiLabel> txtList = new ArrayList<GuiLabel>();
		// Rows are created from the top down: n 9 gives y 0.756 and n 1 gives 0.084. Index 0 of
		// both lists is therefore the top row, and each image and label pair share an index.
		for(int n = this.lcdMax; n > 0; n-- ) {
			GuiImage bntLCD = new GuiImage(bntLcdImage, lcdX, lcdY * n, true, lcdB, lcdH, true);	
			bntLCD.setClickable(true);
			bntLCD.setMipMappingEnabled(this.MipMapping);			
			imgList.add(bntLCD);
			
			GuiLabel bntLCDtext = new GuiLabel(lcdLX, lcdLY + lcdY * n, true);
			bntLCDtext.setFontSize(this.TiteFontSize/2);
			bntLCDtext.setPivot(PivotPosition.Center);
			bntLCDtext.setClickable(true);
			txtList.add(bntLCDtext);
		}
		
		classLcdListe lcdListe = new classLcdListe( imgList,txtList );
		for(int n = 0; n < 9; n++ ) {
			HG0.addChild(lcdListe.guiImage.get(n));
			HG0.addChild(lcdListe.guiLabel.get(n));
		}
		
		// The up and down arrows share the bottom row height 0.084, each 0.417 / 2.2 = 0.19 wide.
		// Up is shifted right of down by 0.227.
		GuiImage bntUp = new GuiImage(bntUpImage, lcdX + 0.22727272f, lcdY * 1, true, lcdB/2.2f, lcdH, true);
		bntUp.setClickable(true);
		HG0.addChild(bntUp);
		GuiImage bntDown = new GuiImage(bntDownImage, lcdX, lcdY * 1, true, lcdB/2.2f, lcdH, true);
		bntDown.setClickable(true);
		HG0.addChild(bntDown);		
		
		float eB = 0.05f;
		float eH = 0.05f;
		
		// Input is limited to 16 characters, well under the VARCHAR(64) name columns.
		GuiTextField inpName = new GuiTextField(0.2625f, 0.475f, true, lcdB, lcdH, true);	
		inpName.setColor(0xFFFFFF80);
		inpName.setPivot(PivotPosition.Center);
		inpName.setFontColor(0x000000FF);
		inpName.setMaxCharacters(16);
		inpName.setBackgroundPreset(0);
		HG0.addChild(inpName);
					
		// The exit button fills the top-right corner: 0.05 in size at 0.95, 0.95.
		GuiImage bntExit = new GuiImage(bntExitImage, 1f-eB, 1f-eH, true, eB, eH, true);
		bntExit.setClickable(true);
		HG0.addChild(bntExit);
		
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
		// The list scroll offset starts at 0 for each new connection.
		player.setAttribute(sGUI_lcdListeOffset, 0);
		player.setAttribute(sGUI_inpName, inpName);
		player.setAttribute(sGUI_bntExit, bntExit);

		// Elements are read back from the attributes just set, so what the player receives is
		// exactly what later lookups by key will return.
		player.addGuiElement((GuiImage)player.getAttribute(sGUI_HG));
		player.addGuiElement((GuiLabel)player.getAttribute(sGUI_titel));
		player.addGuiElement((GuiImage)player.getAttribute(sGUI_bntHOME));
		player.addGuiElement((GuiImage)player.getAttribute(sGUI_bntNEW));
		player.addGuiElement((GuiImage)player.getAttribute(sGUI_bntDEL));
		player.addGuiElement((GuiImage)player.getAttribute(sGUI_bntUp));
		player.addGuiElement((GuiImage)player.getAttribute(sGUI_bntDown));
		player.addGuiElement((GuiLabel)player.getAttribute(sGUI_bntHOMEtext));
		player.addGuiElement((GuiLabel)player.getAttribute(sGUI_bntNEWtext));
		player.addGuiElement((GuiLabel)player.getAttribute(sGUI_bntDELtext));
		((classLcdListe)player.getAttribute(sGUI_lcdListe)).addGuiElement(player);
		player.addGuiElement((GuiTextField)player.getAttribute(sGUI_inpName));
		player.addGuiElement((GuiImage)player.getAttribute(sGUI_bntExit));

		((GuiImage)player.getAttribute(sGUI_HG)).setVisible(false);
		((GuiImage)player.getAttribute(sGUI_bntUp)).setVisible(false);
		((GuiImage)player.getAttribute(sGUI_bntDown)).setVisible(false);
		((GuiTextField)player.getAttribute(sGUI_inpName)).setVisible(false);
    }
		
    
    /**
     * Walks down from posP.y in 1-unit steps until a block or terrain ID is non-zero, and returns
     * a point 2 units above that step. For example, a start at 120.5 with solid ground first found
     * at 117.5 returns y 119.5. It returns null if nothing is hit above −10000.
     */
    public Vector3f getGround( Vector3f posP )  {
		Vector3i BlockPos = new Vector3i();
		Vector3i ChunkPos = new Vector3i();
		float posY;
		
		
		for( posY = posP.y; posY > -10000f; posY -= 1f) {
			Vector3f pos = new Vector3f(posP.x,posY,posP.z);
			// ChunkPos and BlockPos are output arguments, overwritten on each step and then used
			// for both ID lookups.
			Utils.ChunkUtils.getChunkAndBlockPosition( pos, ChunkPos, BlockPos);
	    	if (this.debug > 4) { System.out.println("[" + plugin.getDescription("name") + "] getPlayerToGroundN"
					+" BlockID[" + this.world.getBlockID(ChunkPos,BlockPos) +"]"
					+" TerrainID[" + this.world.getTerrainID(ChunkPos,BlockPos) +"]"
					+" POS: "+ pos.toString());
	    	}
			if( this.world.getBlockID(ChunkPos, BlockPos) !=  0 || this.world.getTerrainID(ChunkPos, BlockPos) !=  0 ) {
				return new Vector3f(posP.x, posY + 2f, posP.z);
			}
		}
		
		return null;
    }

	/**
	 * Uses the chunk's LOD surface height instead of probing blocks. It returns null when no LOD
	 * exists for the chunk, and otherwise keeps x and z and sets y to the elevation plus posP.y.
	 */
	public Vector3f getPlayerToGroundByMap(Player player, Vector3f posP) {
						
		Vector3f res = null;
		
		Vector3i ChunkPos = Utils.ChunkUtils.getChunkPosition(posP);
		ChunkLOD chunkLOD = world.getChunkLOD(ChunkPos.x, ChunkPos.z);
		if (chunkLOD != null) {
			Vector3i BlockMapPos = new Vector3i(
				Utils.ChunkUtils.getBlockPositionX(posP.getX(), ChunkPos.x), 
				Utils.ChunkUtils.getBlockPositionY(posP.getY(), ChunkPos.y),
				Utils.ChunkUtils.getBlockPositionZ(posP.getZ(), ChunkPos.z)
			);
			
			// Only the in-chunk x and z are used to read the surface elevation.
			short elevation = chunkLOD.getSurfaceElevation(BlockMapPos.x, BlockMapPos.z);
			res = new Vector3f(posP.x,elevation+posP.y,posP.z);
		}
		return res;
	}


    /**
     * Returns the bundled resource image unless a file already exists at filePNG, in which case
     * that file is used instead, so an image placed on disk replaces the bundled one. When the
     * file is missing, the resource bytes are written there and read back. If writing fails, the
     * resource image is returned.
     */
    private ImageInformation getBild(String resourcesPNG, String filePNG) {
    	/*
    	 * Übernehme PNG aus resources
    	 */
    	ImageInformation image = new ImageInformation(plugin,resourcesPNG);

    	if (image != null) {
    		File f = new File(filePNG);
        	if (f.exists() && !f.isDirectory()) {
        		if (this.debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] onEnable"
        				+ " Image"
        				+" existiert"
        				+" FILE:"+filePNG); 
            	}
        		/*
        		 * Bild einlesen
        		 */
        		image = new ImageInformation(filePNG);
        		if (this.debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] onEnable"
        				+ " Image"
        				+" geladen"
        				+" \nIMAGE:"+image.getFilename());
            	}
        	} else {
        		if (this.debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] onEnable"
        				+ " Image"
        				+" existiert noch nicht"
        				+" \nFILE:"+filePNG);
            	}
        		
        		// The disk copy is read back only when writing reports success.
        		if(tpCRT.writeData( image.getData(), filePNG )) {
        			/*
            		 * Bild einlesen
            		 */
            		image = new ImageInformation(filePNG);
    				if (this.debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] onEnable"
    						+ " Image"
    						+" erstellt & geladen"
    						+" \nIMAGE:"+image.getFilename());
    	        	}        			
        			
        		} else {
    				if (this.debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] onEnable"
        	        		+ " Image"
        	        		+" erstellen Fehlgeschlagen");
    				}
        		}
        		
        	}
    	}
    	return image;
    }
    
    
    /**
     * Builds the menu list for one player: their HOME row first, if they have one, then every
     * teleport row. NameToId is rebuilt so that each teleport name maps to its position in the
     * returned list.
     */
    public ArrayList<classTeleportInput> getListe(Player player) {
       	ArrayList<classTeleportInput> lcdData = new ArrayList<classTeleportInput>();
    	
       	// The connection is opened again on every call with the same rule as onEnable, and the
       	// finally block below closes it after both queries. Whatever is stored in SQL is therefore
       	// closed when this method returns; the one onEnable opened is closed before it is replaced.
       	SQL.close();
       	if (this.MySqlDatabase.equals("") || this.MySqlIP.equals("") || this.MySqlPort <= 0 || this.MySqlUser.equals("") || this.MySqlPW.equals("")
       		) {
       		SQL = plugin.getSQLiteConnection(this.sSQLite);
       	} else {
       		SQL = plugin.getMySQLConnection( this.MySqlDatabase, this.MySqlIP, this.MySqlPort, this.MySqlUser, this.MySqlPW );
       	}

    	// n counts entries already added. Each teleport's index therefore starts at 1 when a HOME
    	// entry exists and at 0 when it does not.
    	long uID = 0;
		int n = 0;
     	// The uID is taken straight from the player object, so only that player's home is
     	// selected.
     	try ( ResultSet result = SQL.executeQuery("SELECT *"
    			+" FROM "+( !MySqlPrefix.equals("") ? MySqlPrefix + "_" : "" ) +"HOME"
    			+" WHERE uID = " + player.getUID() +" ") ) {
         	if (result != null && result.next()) {
           		// next() moves the cursor onto the first row; a player with no HOME row gets no HOME
           		// entry. Only one HOME row per player is used.

     			uID = result.getLong("uID");
    	    	Quaternion homeRot = new Quaternion(
    	    			result.getFloat("HomeRX"), 
    	    			result.getFloat("HomeRY"), 
    	    			result.getFloat("HomeRZ"),
    	    			result.getFloat("HomeRW") );
   	    		// The HOME entry is always named "HOME" and passes true where teleport entries
   	    		// pass false.
   	    		lcdData.add(
   	    				new classTeleportInput("HOME",
   	    						new Vector3f(result.getFloat("HomeX"), result.getFloat("HomeY"), result.getFloat("HomeZ")),
   	    						result.getInt("HomeID"),
   	    						true,
   	    						homeRot,
   	    						new Vector3f(
   	    								result.getFloat("HomeVX"),
   	    								result.getFloat("HomeVY"),
   	    								result.getFloat("HomeVZ")))
   	    				);
				n++;
            }
    	} catch (SQLException e) {
    		// A failed HOME query is only logged; the teleport query still runs on the same
    		// connection.
    		System.err.println("[" + plugin.getDescription("name") + "] Get HOME:"
    				+ " Prefix["+( !MySqlPrefix.equals("") ? MySqlPrefix + "_" : "" )+"]"
    				+ " "+e.getMessage());
    	}
     	if (this.debug > 3) { System.out.println("[" + plugin.getDescription("name") + "] getListe HOME uID[" + uID + "] ");}
		// NameToId is a single map for the whole plugin, so after each call it holds the indexes
		// from the most recent caller's list. A name that appears twice keeps the index of its
		// last row.
		NameToId.clear(); // Map löschen
     	try ( ResultSet result = SQL.executeQuery("SELECT *"
    			+" FROM "+( !MySqlPrefix.equals("") ? MySqlPrefix + "_" : "" )+"Teleport"
    			+" "+( lcdListSort ? "ORDER BY TpName ASC" : "" )) ) {
         	if (result != null) {
         		while (result.next()) {
	    	    	Quaternion tpRot = new Quaternion(
	    	    			result.getFloat("TpRX"), 
	    	    			result.getFloat("TpRY"), 
	    	    			result.getFloat("TpRZ"),
	    	    			result.getFloat("TpRW") );
	    	    	lcdData.add(
	    	    			new classTeleportInput(
	    	    					result.getString("TpName"),
	    	    					new Vector3f(result.getFloat("TpX"), result.getFloat("TpY"), result.getFloat("TpZ")), 
	    	    					result.getInt("TpID"), 
	    	    					false,
	    	    					tpRot,
	    	    					new Vector3f(
			    	    					result.getFloat("TpVX"),
			    	    					result.getFloat("TpVY"),
			    	    					result.getFloat("TpVZ")))
	    	    			);
					// For example, with a HOME and teleports Alpha and Beta, the list is HOME,
					// Alpha, Beta, and the map holds Alpha→1 and Beta→2.
					NameToId.put(result.getString("TpName"), n);
					n++;
    	    	}
            }
    	} catch (SQLException e) {
    		System.err.println("[" + plugin.getDescription("name") + "] Get TELEPORT: "+e.getMessage());
    	} finally {
    		// The connection is closed whether or not the query succeeded.
    		SQL.close();
    	}

     	lcdData.forEach((eintrag) -> {
        	if (this.debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] Liste " + eintrag.Name); }
    	});
    	return lcdData;
    }

	// ######### Map für Teleporter-Name und LCD ID
	Map<String, Integer> NameToId = new HashMap<String, Integer>();

	/**
	 * Returns null for a name not seen in the latest getListe call.
	 */
	public Integer getIdFromName(String name) {
		return NameToId.get(name);
	}
    
    /**
     * Plays the destination sound at pos for every online player; the radius limits how far away
     * it is heard.
     */
    void teleportSoundAllPlayerZiel(Vector3f pos){
    	plugin.getServer().getAllPlayers().forEach( (player) -> {
    		player.playSound(this.soundTeleZiel, false, this.soundVolumeZiel, 1f, 0f, this.soundRadiusZiel, pos);
       });
    }
    
    /**
     * Plays the start sound at the departure point, with its own volume and radius from the
     * config.
     */
    void teleportSoundAllPlayerStart(Vector3f pos){
    	plugin.getServer().getAllPlayers().forEach( (player) -> {
    		player.playSound(this.soundTeleStart, false, this.soundVolumeStart, 1f, 0f, this.soundRadiusStart, pos);
       });
    }

	/**
	 * Uses the player's position at the moment of the call as the start, before any move happens.
	 */
	public void teleport(Player player, classTeleportInput zielPos) {
		teleport(player, player.getPosition(), zielPos); // Teleport ab aktueller Position
	}

	/**
	 * Both sounds are triggered before the move. The target entry is passed directly as the new
	 * position, so its own coordinates are used, and the view is then turned to the direction
	 * stored with it.
	 */
	void teleport(Player player, Vector3f startPos, classTeleportInput zielPos) {
		teleportSoundAllPlayerStart(startPos);
		teleportSoundAllPlayerZiel(zielPos);
		player.setPosition(zielPos); // Teleport
		player.setViewDirection(zielPos.viewDirection);
	}
    
}
