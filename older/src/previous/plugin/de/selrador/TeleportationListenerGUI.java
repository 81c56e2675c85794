/*
 * Runs a per-player teleport menu: a configured key opens or closes it, its buttons save a home
 * point, add or delete teleport entries and scroll the list, and a double click on a row teleports
 * the player. guiShow and guiHide switch the menu on and off and share one database connection
 * among all players whose menu is open; the first to open makes it and the last to close closes
 * it. All per-player state lives in player attributes under the plugin's sGUI_ keys: the open
 * flag, the new and delete modes, the loaded entry list, the scroll offset and the row picked for
 * deletion. Each click handler changes that state and then either closes the menu or reloads the
 * list through plugin.getListe and redraws it with showListe, which clamps the offset and sets
 * which rows and scroll buttons are visible. A new entry's name arrives through a text-field
 * callback.
 */
package de.selrador;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import net.risingworld.api.World;
import net.risingworld.api.database.Database;
import net.risingworld.api.database.DatabaseType;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.events.player.gui.PlayerGuiInputEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;

/**
 * Every handler casts the player's GUI attributes directly, so the plugin must have built these
 * elements and stored them on the player before the menu key is first pressed.
 */
public class TeleportationListenerGUI implements Listener {
	
	private Teleportation plugin;
	/**
	 * Log verbosity: messages print only when it exceeds a threshold, from above 1 for teleports
	 * up to above 4 for the per-row click checks.
	 */
	private int debug;		
	/**
	 * Supplies per-player texts by key, such as button captions and the default name for a new
	 * entry.
	 */
	private TeleportationClassText textDaten;
	/**
	 * Holds the key bindings KEY_GUI and KEY_CANCLE and the flags guiCloseNewHome, guiCloseDelete
	 * and guiCloseNewTP; a flag reading true in any letter case closes the menu after that action
	 * instead of redrawing the list.
	 */
	private TeleportationConfig sysConfig;
	/**
	 * Holds the color prefixes put in front of label texts.
	 */
	private TeleportationConfig sysTemplate;
	/**
	 * Opened in guiShow when no other player's GUI is open, shared by all open GUIs and closed in
	 * guiHide with the last one, so it is only usable while a player's GUI is open.
	 */
	private Database SQL;
	private World world;
	
	/**
	 * References are copied from the plugin once; SQL is replaced later, when guiShow opens the
	 * first menu.
	 */
	public TeleportationListenerGUI(Teleportation plugin) {
		this.plugin = plugin;
		this.SQL = plugin.getSQL();
		this.textDaten = plugin.getTextDaten();
		this.sysConfig = plugin.getSysConfig();		
		this.sysTemplate = plugin.getSysTemplate();
		this.debug = plugin.getDebug();
		this.world = plugin.getWorld();
	}
	/*
	 * Listener für GUI Anzeige
	 */
	@EventMethod
	public void onPlayerKeyEvent(PlayerKeyEvent event) {
		Player player = event.getPlayer();
		if(debug>3) System.out.println("["+plugin.getDescription("name")+"] PlayerKeyEvent "
								+" Press["+event.isPressed()+"] "
								+"KEY["+  tpCRT.getKeyInputValue(event.getKeyCode()).equals(sysConfig.getValue("KEY_GUI")) +"] "
								);
		// Only presses count; the toggle key opens the menu while the open flag is unset and
		// closes it while the flag is true.
		if (event.isPressed() && tpCRT.getKeyInputValue(event.getKeyCode()).equals(sysConfig.getValue("KEY_GUI"))) {
			if(player.getAttribute(plugin.sGUI_isGUI) == null){
				guiShow(player);
			}else if((boolean) player.getAttribute(plugin.sGUI_isGUI)){
				guiHide(player);
			}
		}else if (event.isPressed() && tpCRT.getKeyInputValue(event.getKeyCode()).equals(sysConfig.getValue("KEY_CANCLE")) ){
			// The cancel key only closes a menu that is open; it never opens one.
			if(player.getAttribute(plugin.sGUI_isGUI) != null) if((boolean) player.getAttribute(plugin.sGUI_isGUI)) guiHide(player);
		}
	}
	
	/**
	 * Opens the menu: gets the database connection if needed, resets both modes, shows the NEW and
	 * DEL buttons only to admins, then loads and draws the entry list. The open flag is set after
	 * the connection check, so that check counts only other players.
	 */
	void guiShow(Player player){
		// SQL Connection neu aktivieren, unless another player's open GUI already holds it
		if(plugin.getServer().getAllPlayers().stream().noneMatch(p -> p.getAttribute(plugin.sGUI_isGUI) != null)) {
			// MySQL is used only when database, address, user and password are all non-empty and
			// the port is positive; otherwise the plugin's SQLite connection is used.
			if(!plugin.MySqlDatabase.equals("") && !plugin.MySqlIP.equals("") && plugin.MySqlPort > 0 && !plugin.MySqlUser.equals("") && !plugin.MySqlPW.equals("")) {
				SQL = plugin.getMySQLConnection(plugin.MySqlDatabase, plugin.MySqlIP, plugin.MySqlPort, plugin.MySqlUser, plugin.MySqlPW);
			}else {
				SQL = plugin.getSQLiteConnection(plugin.sSQLite);
			}
		}
		player.setAttribute(plugin.sGUI_isGUI, true);
		player.setAttribute(plugin.sGUI_isNEW, false);	
		player.setAttribute(plugin.sGUI_isDEL,false);		
		if(player.isAdmin()) {
			((GuiImage) player.getAttribute(plugin.sGUI_bntNEW)).setVisible(true);
			((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setVisible(true);
			((GuiImage) player.getAttribute(plugin.sGUI_bntDEL)).setVisible(true);
			((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setVisible(true);
		}else {
			((GuiImage) player.getAttribute(plugin.sGUI_bntNEW)).setVisible(false);
			((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setVisible(false);
			((GuiImage) player.getAttribute(plugin.sGUI_bntDEL)).setVisible(false);
			((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setVisible(false);
		}
		((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).setVisible(false);
		// showListe reads this list, so it has to be loaded before the call.
		player.setAttribute(plugin.sGUI_lcdData,plugin.getListe(player));
		showListe(player,plugin);
		((GuiImage) player.getAttribute(plugin.sGUI_HG)).setVisible(true);
		player.setMouseCursorVisible(true);
		// The cancel key's client-side action stays disabled while the menu is open and is enabled
		// again in guiHide.
		player.disableClientsideKeys(new int[] {tpCRT.getKeyInputValue(sysConfig.getValue("KEY_CANCLE"))});
	}
	
	/**
	 * Closes the menu. The flag is cleared first, so the check below counts only other players; if
	 * none still has the menu open, the shared connection is closed and stays closed until the
	 * next guiShow.
	 */
	private void guiHide(Player player){
		player.setAttribute(plugin.sGUI_isGUI, null);
		((GuiImage) player.getAttribute(plugin.sGUI_HG)).setVisible(false);
		player.setMouseCursorVisible(false);
    	player.enableClientsideKeys(new int[] {tpCRT.getKeyInputValue(sysConfig.getValue("KEY_CANCLE"))});
    	// Other players' open GUIs still use the shared connection; the last one closes it.
    	if(plugin.getServer().getAllPlayers().stream().noneMatch(p -> p.getAttribute(plugin.sGUI_isGUI) != null)) SQL.close();
	}
	/*
	 * GUI Elemnte Auswahl
	 */
	@EventMethod
	public void onPlayerGuiElementClickEvent(PlayerGuiElementClickEvent event){
		GuiElement element = event.getGuiElement();
		Player player = event.getPlayer();
		/*
		 * Button HomePunkt setzen
		 */
		if(element.equals(player.getAttribute(plugin.sGUI_bntHOME)) || element.equals(player.getAttribute(plugin.sGUI_bntHOMEtext))){
			if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick HOME");			
			/*
			 * Home Speichern 
			 */			
			final Connection connection = SQL.getConnection();
			long uID=0;
			// Table names get the prefix plus an underscore when one is set, so prefix tp gives
			// tp_HOME, while an empty prefix leaves plain HOME.
			try (ResultSet result = SQL.executeQuery("SELECT * FROM "+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")+"HOME WHERE uID = "+player.getUID()+" ")) {
				if(result != null){
					// On MySQL the cursor is moved onto the first row before reading. If the read
					// fails with SQLException, the error is logged and uID stays 0, so the insert
					// branch below runs.
					if(SQL.getType().equals(DatabaseType.MySQL)) {
						result.next();
					}
					uID = result.getLong("uID");
				}			
			}catch (SQLException e) {
				System.err.println("["+plugin.getDescription("name")+"] Click Get HOME: " + e.getMessage());			
			} 
			if(debug>3) System.out.println("["+plugin.getDescription("name")+"] GuiClick HOME uID["+uID+"] ");
			// A stored home is overwritten in place with position, rotation quaternion and view
			// direction; otherwise a new row is inserted with the same ten values plus uID.
			if(uID > 0){
				SQL.execute("UPDATE "+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")+"HOME SET "
						+"HomeX="+player.getPosition().getX()+", "
						+"HomeY="+player.getPosition().getY()+", "
						+"HomeZ="+player.getPosition().getZ()+", "
						+"HomeRX="+player.getRotation().getX()+", "
						+"HomeRY="+player.getRotation().getY()+", "
						+"HomeRZ="+player.getRotation().getZ()+", "
						+"HomeRW="+player.getRotation().getW()+", "
						+"HomeVX="+player.getViewDirection().getX()+", "
						+"HomeVY="+player.getViewDirection().getY()+", "
						+"HomeVZ="+player.getViewDirection().getZ()+" "
						+" WHERE uID="+player.getUID()+" ;"
						);
			} else {
				int dbID=-1;
				try (PreparedStatement prep = connection.prepareStatement("INSERT INTO "+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")+"HOME (uID, HomeX, HomeY, HomeZ, HomeRX, HomeRY, HomeRZ, HomeRW, HomeVX, HomeVY, HomeVZ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");) {										
					prep.setLong(1, player.getUID());
					
					prep.setFloat(2, player.getPosition().getX());
					prep.setFloat(3, player.getPosition().getY());
					prep.setFloat(4, player.getPosition().getZ());
					
					prep.setFloat(5, player.getRotation().getX());
					prep.setFloat(6, player.getRotation().getY());
					prep.setFloat(7, player.getRotation().getZ());
					prep.setFloat(8, player.getRotation().getW());
					
					prep.setFloat(9, player.getViewDirection().getX());
					prep.setFloat(10, player.getViewDirection().getY());
					prep.setFloat(11, player.getViewDirection().getZ());
					prep.executeUpdate();
					
					ResultSet result = null;
					
					if (SQL.getType() == DatabaseType.SQLite) result = prep.getGeneratedKeys();
					if (SQL.getType() == DatabaseType.MySQL) result = SQL.executeQuery("SELECT LAST_INSERT_ID()");
					
					if (result != null && result.next()) dbID = result.getInt(1);					 
		            
				} catch (SQLException e) {
					System.err.println("["+plugin.getDescription("name")+"] UPDATE HOME " + e.getMessage());
				} 
			}			
			// After saving, the menu either closes or reloads the list so the new home shows at
			// once.
			if(sysConfig.getValue("guiCloseNewHome").toLowerCase().equals("true")){
				guiHide(player);
			}else{
				player.setAttribute(plugin.sGUI_lcdData,plugin.getListe(player));
				showListe(player, plugin);
			}			
		/*
		 * Button neues Teleport Hinzufügen
		 */
		}else if(element.equals(player.getAttribute(plugin.sGUI_bntNEW)) || element.equals(player.getAttribute(plugin.sGUI_bntNEWtext))){
			if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick NEW");
			// In delete mode this button confirms the deletion; in normal mode the first click
			// enters new-entry mode and the second saves the entry.
			if((boolean) player.getAttribute(plugin.sGUI_isDEL)){
				if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick Löschen ");
				// Nothing is deleted until a row has been picked by the row-click branch at the
				// end of this handler.
				if(player.getAttribute(plugin.sGUI_lcdAuswahl) != null) {
					if(debug>3) System.out.println("["+plugin.getDescription("name")+"] removeAuswahl  Ausweahl["+player.getAttribute(plugin.sGUI_lcdAuswahl).getClass().getTypeName()+"] # "+Object[].class.getTypeName());
					// Only an Object[] selection, as stored by that row-click branch, is accepted;
					// its element 1 is the picked entry.
					if(player.getAttribute(plugin.sGUI_lcdAuswahl).getClass().getTypeName().equals(Object[].class.getTypeName())) {
						Object[] obj = ((Object[]) player.getAttribute(plugin.sGUI_lcdAuswahl));
						if(debug>3) System.out.println("["+plugin.getDescription("name")+"] removeAuswahl  Ausweahl["+obj[1].toString()+"] ");
						classTeleportInput telInp = (classTeleportInput) obj[1];	
						if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick Löschen => GO isHOME["+telInp.isHOME+"] ");
						final Connection connection = SQL.getConnection();
						// A home entry is deleted from HOME by HomeID, any other from Teleport by
						// TpID, both keyed by the entry's dbID.
						if(telInp.isHOME) {
							try (PreparedStatement prep = connection.prepareStatement("DELETE FROM "+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")+"HOME WHERE HomeID = "+telInp.dbID+" ");) {										
								prep.executeUpdate();
	                 
							} catch (SQLException e) {
								System.err.println("["+plugin.getDescription("name")+"] Del HOME"+e.getMessage());
							} 
						}else {
							try (PreparedStatement prep = connection.prepareStatement("DELETE FROM "+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")+"Teleport WHERE TpID = "+telInp.dbID+" ");) {										
								prep.executeUpdate();
	                 
							} catch (SQLException e) {
								System.err.println("["+plugin.getDescription("name")+"] Del Teleport"+e.getMessage());
							} 								
						}
						// Delete mode ends whether or not the statement succeeded, so the next
						// redraw restores the normal captions.
						player.setAttribute(plugin.sGUI_isDEL,false);
						if(sysConfig.getValue("guiCloseDelete").toLowerCase().equals("true")){
							guiHide(player);
						}else{							
							player.setAttribute(plugin.sGUI_lcdData,plugin.getListe(player));
							showListe(player,plugin);	
						}
					}
				}
			}else {
				if(!(boolean) player.getAttribute(plugin.sGUI_isNEW)){
					// Hides the list rows and scroll buttons, reuses row label 3 as the name
					// prompt, shows the name field with its default text, turns the NEW and DEL
					// captions into confirm and cancel, and hides the home button.
					player.setAttribute(plugin.sGUI_isNEW, true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).setVisible(player, false,plugin.lcdMax );
					((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(false);
					((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(false);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(3).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(3).setText(sysTemplate.getValue("LCDColor")+textDaten.getText(player,"NEWname"));
					((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).setText(textDaten.getText(player,"DefaultNew"));
					((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).setVisible(true);
					((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setText(sysTemplate.getValue("BNT2Color")+textDaten.getText(player,"NEWok"));
					((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setText(sysTemplate.getValue("BNT3Color")+textDaten.getText(player,"NEWabb"));
					((GuiImage) player.getAttribute(plugin.sGUI_bntHOME)).setVisible(false);
					((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setVisible(false);						
				}else if((boolean) player.getAttribute(plugin.sGUI_isNEW)){
					
					// The connection is fetched now and used inside the callback that receives the
					// typed name.
					final Connection connection = SQL.getConnection();
					((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).getCurrentText(player, (String value) -> {
						if(debug>3) System.out.println("["+plugin.getDescription("name")+"] Callback "+value);
						try (PreparedStatement prep = connection.prepareStatement("INSERT INTO "+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")+"Teleport (TpName, TpX, TpY, TpZ, TpRX, TpRY, TpRZ, TpRW, TpVX, TpVY, TpVZ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");) {										
							prep.setString(1, value);
							
							prep.setFloat(2, player.getPosition().getX());
							prep.setFloat(3, player.getPosition().getY());
							prep.setFloat(4, player.getPosition().getZ());
							
							prep.setFloat(5, player.getRotation().getX());
							prep.setFloat(6, player.getRotation().getY());
							prep.setFloat(7, player.getRotation().getZ());
							prep.setFloat(8, player.getRotation().getW());
							
							prep.setFloat(9, player.getViewDirection().getX());
							prep.setFloat(10, player.getViewDirection().getY());
							prep.setFloat(11, player.getViewDirection().getZ());
							prep.executeUpdate();
                 
						} catch (SQLException e) {
							System.err.println("["+plugin.getDescription("name")+"] "+e.getMessage());
						}finally {
							// Runs even when the insert fails, so new-entry mode always ends and
							// the menu is redrawn or closed.
							player.setAttribute(plugin.sGUI_isNEW, false);
							if(sysConfig.getValue("guiCloseNewTP").toLowerCase().equals("true")){
								guiHide(player);
							}else{							
								player.setAttribute(plugin.sGUI_lcdData,plugin.getListe(player));
								showListe(player, plugin);
							}
						}
			        });
					// Pushes the offset past the end so the next showListe clamps it to the last
					// page. Example: 10 entries and lcdMax 8 give 18, and showListe turns that
					// into 10 - 8 + 1 = 3; if the reloaded list already holds 11 entries it
					// becomes 4.
					player.setAttribute(plugin.sGUI_lcdListeOffset,((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size()+plugin.lcdMax);
				}
			}
		/*
		 * Button Löschen Taste
		 */	
		}else if(element.equals(player.getAttribute(plugin.sGUI_bntDEL)) || element.equals(player.getAttribute(plugin.sGUI_bntDELtext))){
			if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick DEL");
			// DEL cancels either mode: clearing the flag and redrawing restores the normal
			// captions and home button, since showListe sets them whenever delete mode is off.
			if((boolean) player.getAttribute(plugin.sGUI_isNEW)){
				player.setAttribute(plugin.sGUI_isNEW, false);
				showListe(player, plugin);
			}else if((boolean) player.getAttribute(plugin.sGUI_isDEL)){
				player.setAttribute(plugin.sGUI_isDEL,false);
				showListe(player, plugin);					
			}else if(!(boolean) player.getAttribute(plugin.sGUI_isDEL)){
				// Entering delete mode only relabels the buttons and hides home; a row click then
				// picks the entry to delete.
				player.setAttribute(plugin.sGUI_isDEL,true);
				((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setText(sysTemplate.getValue("BNT2Color")+textDaten.getText(player,"DELok"));
				((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setText(sysTemplate.getValue("BNT3Color")+textDaten.getText(player,"DELabb"));
				((GuiImage) player.getAttribute(plugin.sGUI_bntHOME)).setVisible(false);
				((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setVisible(false);
			}
		/*
		 * Button UP Taste
		 */			
		}else if(element.equals(player.getAttribute(plugin.sGUI_bntUp))){
			if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick UP");
			// The offset steps by one and showListe clamps it back into range, so UP at offset 0
			// gives -1, which becomes 0.
			player.setAttribute(plugin.sGUI_lcdListeOffset,(int) player.getAttribute(plugin.sGUI_lcdListeOffset)-1);
			showListe(player, plugin);
		/*
		 * Button Down Taste
		 */	
		}else if(element.equals(player.getAttribute(plugin.sGUI_bntDown))){
			if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick DOWN");
			player.setAttribute(plugin.sGUI_lcdListeOffset,(int) player.getAttribute(plugin.sGUI_lcdListeOffset)+1);
			showListe(player, plugin);

		/*
		 * InputText LCD Text Auswahl
		 */			
		} else if(element.equals(player.getAttribute(plugin.sGUI_inpName)) ) {
			// Clicking the name field only logs; its text is read when NEW is pressed again.
			if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick TextField["+((GuiTextField) element).getDefaultText()+"] ");
		/*
		 * Button Exit
		 */	
		}else if(element.equals(player.getAttribute(plugin.sGUI_bntExit))) {
			if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick Exit");
			guiHide(player);
		}else{
			/*
			 * Tepelport Zeile Ansteuern
			 */	
			if(debug>2) System.out.println("["+plugin.getDescription("name")+"] GuiClick "+element.getID());
			
			
			// Finds which of the lcdMax rows was clicked by matching either its image or its
			// label.
			for(int n=0; n<plugin.lcdMax; n++) {				
				if(debug>4) System.out.println("["+plugin.getDescription("name")+"] LcdCheck "
										+"Image["+((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).equals(element)+"] "
										+"Label["+((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).equals(element)+"] "
										);
				if((((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).equals(element) || ((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).equals(element) ) && ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size() > 0) {
					
					// The row index is shifted by the scroll offset, so row 2 at offset 3 picks
					// entry 5.
					classTeleportInput tp = (classTeleportInput) ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).get(n+(int) player.getAttribute(plugin.sGUI_lcdListeOffset));
					
					if(debug>3) System.out.println("["+plugin.getDescription("name")+"] LcdCheckfind Name["+tp.Name+"] TP["+tp.toString()+"|"+tp.isHOME+"] dbID["+tp.dbID+"] ");
					if((boolean) player.getAttribute(plugin.sGUI_isDEL)) {
						// The stored pair holds the row image and its entry; the NEW handler reads
						// the entry back from index 1. All other rows and the scroll buttons are
						// hidden so only the picked row stays visible.
						player.setAttribute(plugin.sGUI_lcdAuswahl, new Object[]{((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n),tp});
						((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).setVisible(player, false);
						
						((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
						((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
						
						((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(false);
						((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(false);
					}else if (event.isDoubleClick()){
						// Outside delete mode a single click does nothing; only a double click
						// teleports.
						if(debug>1) System.out.println("["+plugin.getDescription("name")+"] "+player.getName()+" Teleport zu "+tp.Name+"["+tp.toString()+"] ");
						// The menu is closed before the move, which restores the cursor and the
						// cancel key and may close the shared connection.
						guiHide(player);
						player.moveTo(tp,0f);
						player.setRotation(tp.rotation);
						player.setViewDirection(tp.viewDirection);
							
					}
					// Stops at the first matching row.
					break;
				}
			}
		}
	}
	/*
	 * Anzeige der LCD Zeilen mit offset
	 */
	private void showListe(Player player,Teleportation plugin) {
		((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).setVisible(false);
		// Outside delete mode the captions, home button and selection are reset; in delete mode
		// they are left untouched, so a picked row stays picked across redraws.
		if(!(boolean) player.getAttribute(plugin.sGUI_isDEL)){
			((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setText(sysTemplate.getValue("BNT2Color")+textDaten.getText(player,"NEW"));
			((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setText(sysTemplate.getValue("BNT2Color")+textDaten.getText(player,"DEL"));
			((GuiImage) player.getAttribute(plugin.sGUI_bntHOME)).setVisible(true);
			((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setVisible(true);
			player.setAttribute(plugin.sGUI_lcdAuswahl,null);
		}
		
		// Caps the offset so the last page ends on the last entry: with 10 entries and lcdMax 8,
		// any offset above 3 becomes 10 - 8 + 1 = 3.
		if( ( ((int) player.getAttribute(plugin.sGUI_lcdListeOffset))+plugin.lcdMax ) > ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size()+1) {
			player.setAttribute(plugin.sGUI_lcdListeOffset, ( ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size() - plugin.lcdMax)+1 );
		}
		
		// A short list makes the upper bound negative, so clamp at 0. Example: 5 entries with
		// lcdMax 8 gives -2, which becomes 0. A list that fits on screen is shown from its first
		// entry, so it starts at offset 0, as the clicks on its rows do.
		if(((int) player.getAttribute(plugin.sGUI_lcdListeOffset)) < 0 || ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size() <= plugin.lcdMax) {
			player.setAttribute(plugin.sGUI_lcdListeOffset, 0 );
		}
			
		
		// A list longer than lcdMax scrolls: the last row slot is hidden and lcdMax - 1 rows show
		// entries from the offset on, so offsets run from 0 to size - lcdMax + 1.
		if(((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size() > plugin.lcdMax) {			
			
			((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(plugin.lcdMax-1).setVisible(false);
			((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(plugin.lcdMax-1).setVisible(false);
			
			// Up shows whenever the page does not start at the first entry.
			if(((int) player.getAttribute(plugin.sGUI_lcdListeOffset)) > 0 ) {
				((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(true);
			}else ((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(false);
			
			// Down shows while entries remain below the page: with 10 entries and lcdMax 8 it
			// shows at offset 2, since 2 + 8 <= 10, and hides at 3, where entry 9 already fills
			// the last visible row.
			if(((int) player.getAttribute(plugin.sGUI_lcdListeOffset))+plugin.lcdMax <= ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size()) {
				((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(true);
			}else ((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(false);
			
			for(int n=0; n<plugin.lcdMax-1; n++) {
				if(n < ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size()) {
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setText(sysTemplate.getValue("LCDColor")+((classTeleportInput) ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).get(n+(int) player.getAttribute(plugin.sGUI_lcdListeOffset))).Name);
				}
			}
			
			if(debug>3) System.out.println("["+plugin.getDescription("name")+"] showListe "+(int) player.getAttribute(plugin.sGUI_lcdListeOffset));
		}else {
			((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(plugin.lcdMax-1).setVisible(true);
			((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(plugin.lcdMax-1).setVisible(true);
			((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(false);
			((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(false);
			
			// A list that fits shows each entry in the row with its own index and hides the unused
			// rows; these labels get no color prefix.
			for(int n=0; n<plugin.lcdMax; n++) {
				if(n < ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).size()) {
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setText(((classTeleportInput) ((ArrayList) player.getAttribute(plugin.sGUI_lcdData)).get(n)).Name);
				}else {
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(false);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(false);
				}
			}
		}
	}
	/*
	 * Texteingabe im GUI merken
	 */
	@EventMethod
    public void onPlayerGuiInputEvent(final PlayerGuiInputEvent event){
		Player player = event.getPlayer();
		GuiElement element = event.getGuiElement();
		if(debug>3) System.out.println("["+plugin.getDescription("name")+"] PlayerGuiInput "
				+" Input["+event.getInput()+"] "
				+" Element["+element.toString()+"] ");
		// Typed text is kept as the NEWname attribute only while new-entry mode is on; the cast
		// expects isNEW to be set, which guiShow does.
		if((boolean) player.getAttribute(plugin.sGUI_isNEW) ){
			player.setAttribute(plugin.sGUI_NEWname,event.getInput());
		}
    }
	
}
