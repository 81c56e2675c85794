/*
 * Runs a per-player teleport window in Rising World. A configured key opens or closes it, and
 * clicks on its buttons and list rows step through modes for adding a teleport point, saving the
 * player's home, deleting an entry, scrolling and teleporting. Every GUI element and all window
 * state live in player attributes under the plugin's sGUI_ keys: the isGUI, isNEW, isDEL and
 * isHOME flags, the loaded list, the scroll offset and the delete selection. guiShow loads the
 * list and resets the modes, click handlers change a flag and then call showListe, which redraws
 * rows and labels from those flags, and guiHide closes the window. Database writes first call
 * sqlVerbinden to choose SQLite or MySQL and close that connection afterwards.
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
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;

public class TeleportationListenerGUI implements Listener {

	private Teleportation plugin;
	private  int debug;
	private TeleportationClassText textDaten;
	private TeleportationConfig sysConfig;
	private TeleportationConfig sysTemplate;
	private Database SQL;
	private World world;
	

    /**
     * Each collaborator is fetched once from the plugin; only SQL is replaced later, by
     * sqlVerbinden.
     */
    public TeleportationListenerGUI(Teleportation plugin)
    {
        this.plugin = plugin;
        this.SQL = plugin.getSQL();
        this.textDaten = plugin.getTextDaten();
        this.sysConfig = plugin.getSysConfig();
        this.sysTemplate = plugin.getSysTemplate();
    	// debug is an int read once here, so a later change of the plugin's level does not reach
    	// this listener. Levels above 1, 2, 3 and 4 print progressively more detail.
    	this.debug = plugin.getDebug();
    	this.world = plugin.getWorld();
    }
    
	/**
	 * Toggles the window on the KEY_GUI key and closes it on KEY_CANCLE. Both config values are
	 * compared against the key code after it passes through tpCRT.getKeyInputValue.
	 */
	@EventMethod
    public void onPlayerKeyEvent (PlayerKeyEvent event)
    {

		Player player = event.getPlayer();
	if (this.debug>3) {
		System.out.println("["+this.plugin.getDescription("name")+"] PlayerKeyEvent "
				+" Press["+event.isPressed()
				+"] KEY["+tpCRT.getKeyInputValue(event.getKeyCode()).equals(this.sysConfig.getValue("KEY_GUI"))
				+"] ");
	}
	// Only the press counts; without isPressed the release of the same key would toggle the window
	// a second time.
	if (event.isPressed() 
			&& tpCRT.getKeyInputValue(event.getKeyCode()).equals(this.sysConfig.getValue("KEY_GUI"))
			) {
		// guiHide stores null rather than false in isGUI, so null is the test for a closed window;
		// a stored true closes it.
		if (player.getAttribute(this.plugin.sGUI_isGUI) == null) {
			player.playGameSound(this.plugin.gameSoundGuiOn);
			guiShow (player);
		} else if ((boolean) player.getAttribute(this.plugin.sGUI_isGUI)) { 
			player.playGameSound(this.plugin.gameSoundGuiOff);
			guiHide (player);
		}
	} else if (
				event.isPressed() 
				&& tpCRT.getKeyInputValue(event.getKeyCode()).equals(this.sysConfig.getValue("KEY_CANCLE"))
				&& player.getAttribute(this.plugin.sGUI_isGUI) != null 
				&& (boolean) player.getAttribute(this.plugin.sGUI_isGUI)
				) {				
		// The cancel key only acts while the window is open, because isGUI is null or true and
		// must be true here.
		player.playGameSound(this.plugin.gameSoundGuiOff);
		guiHide(player);
	}
}
	
	/**
	 * The mode flags are reset to false rather than left null, because the click handler casts
	 * them to boolean and a null would throw NullPointerException on unboxing. showListe also
	 * casts sGUI_lcdListeOffset to int, so that attribute must already hold a number before the
	 * first call.
	 */
	void guiShow (Player player) {
		player.setAttribute(this.plugin.sGUI_isGUI, true); 
		player.setAttribute(this.plugin.sGUI_isNEW, false); 
		player.setAttribute(this.plugin.sGUI_isDEL, false); 
		player.setAttribute(this.plugin.sGUI_isHOME, false);
		
		// Only admins get the NEW and DEL buttons; showListe repeats this through
		// setGuiVisibleAdmin on every redraw.
		if (player.isAdmin()) {
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntNEW)).setVisible(true); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntNEWtext)).setVisible(true); 
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntDEL)).setVisible(true); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setVisible(true);		
		} else {
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntNEW)).setVisible(false); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntNEWtext)).setVisible(false); 
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntDEL)).setVisible(false); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setVisible(false);					
		}
		
		((GuiTextField) player.getAttribute(this.plugin.sGUI_inpName)).setVisible(false);
		
		// The list is reloaded on every opening. Row clicks and showListe both index into this
		// stored list, so an entry added or removed elsewhere appears the next time the window
		// opens.
		player.setAttribute(this.plugin.sGUI_lcdData, this.plugin.getListe(player));
		showListe(player);
		
		((GuiImage) player.getAttribute(this.plugin.sGUI_HG)).setVisible(true);
		player.setMouseCursorVisible(true);
		// Client-side handling of the cancel key is switched off while the window is open. guiHide
		// switches it back on with the same key value, so these two calls must stay paired.
		player.disableClientsideKeys(new int[] {tpCRT.getKeyInputValue(this.sysConfig.getValue("KEY_CANCLE"))});		
	}
	
	/**
	 * Closes the window without touching the mode flags; guiShow resets them on the next opening.
	 */
	private void guiHide (Player player) {
		if (this.debug>2) {
			System.out.println("["+this.plugin.getDescription("name")+"] guiHide "
					+player.getAttribute(this.plugin.sGUI_isNEW)
					+" "+player.getAttribute(this.plugin.sGUI_isGUI)
					+" "
					);
		}

		// Setting null here, not false, is what lets onPlayerKeyEvent reopen the window.
		player.setAttribute(this.plugin.sGUI_isGUI, null);
		((GuiImage) player.getAttribute(this.plugin.sGUI_HG)).setVisible(false);
		player.setMouseCursorVisible(false);
		player.enableClientsideKeys(new int[] {tpCRT.getKeyInputValue(this.sysConfig.getValue("KEY_CANCLE"))});

		if (this.debug>2) {
			System.out.println("["+this.plugin.getDescription("name")+"] guiHide "
					+player.getAttribute(this.plugin.sGUI_isNEW)
					+" "+player.getAttribute(this.plugin.sGUI_isGUI)
					+" "
					);
		}
	}
	
    /**
     * Finds out which element was clicked by comparing it with each stored attribute in turn, and
     * returns after the first match. Only the list rows fall through to the loop at the end.
     */
    @EventMethod
    public void onPlayerGuiElementClickEvent(PlayerGuiElementClickEvent event) {
        
        GuiElement element = event.getGuiElement();
        Player player = event.getPlayer();
        
        // HOME is a two-step button: the first click enters home mode and shows whether a home
        // exists, and the second click saves the current position as the home.
        if (element.equals(player.getAttribute(this.plugin.sGUI_bntHOME)) 
        		|| element.equals(player.getAttribute(this.plugin.sGUI_bntHOMEtext))
        		) {
            if (this.debug>2) {
                System.out.println("["+this.plugin.getDescription("name")+"] GuiClick HOME");
            }

            // Second click: save the home.
            if ((boolean) player.getAttribute(this.plugin.sGUI_isHOME)) {
            	long uID = 0;
            	this.sqlVerbinden();
            	Connection connection = this.SQL.getConnection();
            
            	// Finds the player's existing home row. When MySqlPrefix is non-empty it is joined
            	// to the table name with an underscore, so a prefix of "rw" gives rw_HOME.
            	String query = "SELECT * FROM " + (this.plugin.MySqlPrefix.equals("")?"":this.plugin.MySqlPrefix+"_") +"HOME"
            			+ " WHERE uID = "+player.getUID()
            			+" "; 

            	// When no row matches or the query throws, uID stays 0 and the code below inserts
            	// instead of updating.
            	try (ResultSet result = this.SQL.executeQuery(query)) {
       
            		if (result != null && result.next()) {
            			// next() moves the cursor onto the first row; with none uID stays 0.
            			uID = result.getLong("uID");
            		}
            	} catch (SQLException e) {
            		System.err.println("["+this.plugin.getDescription("name")+"] Click Get HOME: " + e.getMessage());
            	} 

            	if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] GuiClick HOME uID["+uID
            			+"] ");

            	// An existing row is overwritten with the player's position, rotation quaternion
            	// (x, y, z, w) and view direction, ten values in the same order as the INSERT
            	// below.
            	if (uID>0) {
            		this.SQL.execute("UPDATE "+(this.plugin.MySqlPrefix.equals("")?"":this.plugin.MySqlPrefix+"_")+"HOME"
            					+" SET HomeX="+player.getPosition().getX()
            					+", HomeY="+player.getPosition().getY()
            					+", HomeZ="+player.getPosition().getZ()
            					+", HomeRX="+player.getRotation().getX()
            					+", HomeRY="+player.getRotation().getY()
            					+", HomeRZ="+player.getRotation().getZ()
            					+", HomeRW="+player.getRotation().getW()
            					+", HomeVX="+player.getViewDirection().getX()
            					+", HomeVY="+player.getViewDirection().getY()
            					+", HomeVZ="+player.getViewDirection().getZ()
            					+"  WHERE uID=" + player.getUID()			
            					+" ;");		
            	} else {
            		int dbID = -1;
            		// The eleven placeholders match setLong for the UID and ten setFloat calls, in
            		// column order.
            		query = "INSERT INTO "
            				 +(this.plugin.MySqlPrefix.equals("")?"":this.plugin.MySqlPrefix+"_")
            				 +"HOME (uID, HomeX, HomeY, HomeZ, HomeRX, HomeRY, HomeRZ, HomeRW, HomeVX, HomeVY, HomeVZ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            		try (PreparedStatement prep = connection.prepareStatement(query)) {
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
            			// How the new key is read back depends on the database type: SQLite
            			// through the statement's generated keys, MySQL through LAST_INSERT_ID on
            			// the same database object.
            			if (this.SQL.getType() == DatabaseType.SQLite) result = prep.getGeneratedKeys();
            			if (this.SQL.getType() == DatabaseType.MySQL) result = this.SQL.executeQuery("SELECT LAST_INSERT_ID()");

            			if (result != null && result.next()) {
            				dbID = result.getInt(1);
            			}
            		} catch (SQLException e) {
            				System.err.println("["+this.plugin.getDescription("name")+"] UPDATE HOME " + e.getMessage());
            		}
            	} 
            	// Closes the connection used by both the UPDATE path and the INSERT path.
            	this.SQL.close();
            	player.setAttribute(this.plugin.sGUI_isHOME, false);
            	player.playGameSound(this.plugin.gameSoundNeu);
            	// The config value is lower-cased first, so "TRUE" and "True" also close the
            	// window. Otherwise the list is reloaded so the saved home shows up.
            	if (this.sysConfig.getValue("guiCloseNewHome").toLowerCase().equals("true")) {
            		guiHide(player);
            	} else {
            		player.setAttribute(this.plugin.sGUI_lcdData, this.plugin.getListe(player));
            		showListe(player);
            	}
            } else if (!(boolean) player.getAttribute(this.plugin.sGUI_isHOME)) {
            	// First click: enter home mode. NEW is hidden and DEL is shown so that it can
            	// serve as the cancel button, which the DEL handler checks through isHOME.
            	player.setAttribute(this.plugin.sGUI_isHOME, true);
            	player.playGameSound(this.plugin.gameSoundKlick);
            	
            	((GuiImage) player.getAttribute(this.plugin.sGUI_bntNEW)).setVisible(false); 
            	((GuiLabel) player.getAttribute(this.plugin.sGUI_bntNEWtext)).setVisible(false); 
            	((GuiImage) player.getAttribute(this.plugin.sGUI_bntDEL)).setVisible(true); 
            	((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setVisible(true);
            	
            	// Same lookup as in the save branch, but here it only decides the button label:
            	// HOMEset when a home exists, HOMEnew when it does not.
            	long uID = 0;
            	this.sqlVerbinden();

            	String query = "SELECT * FROM " + (this.plugin.MySqlPrefix.equals("")?"":this.plugin.MySqlPrefix+"_")
            			+"HOME WHERE uID = "+player.getUID()+" "; 

            	try (ResultSet result = this.SQL.executeQuery(query)) {
            		if (result != null && result.next()) {
            			uID = result.getLong("uID");
            		}
            	} catch (SQLException e) {
            		System.err.println("["+this.plugin.getDescription("name")+"] Click Get HOME: " + e.getMessage());
            	} finally {
            		this.SQL.close();
            	} 

            	if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] GuiClick HOME uID["+uID
            			+"] ");

            	// Each label is a colour prefix from sysTemplate followed by text for the player
            	// from textDaten.
            	if (uID>0) {
            		((GuiLabel) player.getAttribute(this.plugin.sGUI_bntHOMEtext)).setText(this.sysTemplate.getValue("BNT1Color")+textDaten.getText(player, "HOMEset"));
            	} else {
            		((GuiLabel) player.getAttribute(this.plugin.sGUI_bntHOMEtext)).setText(this.sysTemplate.getValue("BNT1Color")+textDaten.getText(player, "HOMEnew"));
            		}
            	((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setText(this.sysTemplate.getValue("BNT3Color")+textDaten.getText(player, "HOMEabb"));
            	}
            return;
        	}
        
        // NEW has two meanings. In delete mode it confirms the deletion; otherwise its first click
        // opens the name input and its second click stores the new entry.
        if (element.equals(player.getAttribute(this.plugin.sGUI_bntNEW)) 
        		|| element.equals(player.getAttribute(this.plugin.sGUI_bntNEWtext))
        		) {
            if (this.debug>2) {
                System.out.println("["+this.plugin.getDescription("name")+"] GuiClick NEW");
            }
            // Delete confirmation. Nothing happens until a row has been picked, which stores the
            // selection at the row-click code below.
            if ((boolean) player.getAttribute(this.plugin.sGUI_isDEL)) {
                if (this.debug>2) System.out.println("["+this.plugin.getDescription("name")+"] GuiClick Löschen ");
                
                if (player.getAttribute(this.plugin.sGUI_lcdAuswahl) != null) {
                	if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] removeAuswahl  Ausweahl["
                			+player.getAttribute(this.plugin.sGUI_lcdAuswahl).getClass().getTypeName()
                			+"] # "
                			+Object[].class.getTypeName()
                			);
                	// The type name check ensures the selection is the Object[] stored by a row
                	// click before it is cast; obj[0] is the row image and obj[1] the entry.
                	if (player.getAttribute(this.plugin.sGUI_lcdAuswahl).getClass().getTypeName().equals(Object[].class.getTypeName())) {
                		Object[] obj = (Object[]) player.getAttribute(this.plugin.sGUI_lcdAuswahl);
                        if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] removeAuswahl  Ausweahl["
                    			+obj[1].toString()
                    			+"] "
                    			);
                		// The entry decides the target table: isHOME entries are deleted from HOME
                		// by HomeID, all others from Teleport by TpID, both using dbID.
                		classTeleportInput telInp = (classTeleportInput) obj[1];
                        if (this.debug>2) System.out.println("["+this.plugin.getDescription("name")+"] GuiClick Löschen => GO isHOME["+telInp.isHOME+"] ");
	                	this.sqlVerbinden();
	                	Connection connection = this.SQL.getConnection();
                			
                		String query;
                		// Each branch closes the connection in finally, whether the delete
                		// succeeded or threw.
                		if (telInp.isHOME) {
		                	query = "DELETE FROM " + (this.plugin.MySqlPrefix.equals("")?"":this.plugin.MySqlPrefix+"_") +"HOME WHERE HomeID = "+telInp.dbID+" ";
		                	try(PreparedStatement prep = connection.prepareStatement(query)) {
		                		prep.executeUpdate();
		                	} catch (SQLException e) {
		                		System.err.println("["+this.plugin.getDescription("name")+"] Del HOME" + e.getMessage());
		                	} finally {this.SQL.close();}
		            	} else {
		                	query = "DELETE FROM " + (this.plugin.MySqlPrefix.equals("")?"":this.plugin.MySqlPrefix+"_") +"Teleport WHERE TpID = "+telInp.dbID+" ";
		                	try(PreparedStatement prep = connection.prepareStatement(query)) {
		                		prep.executeUpdate();
		                	} catch (SQLException e) {
		                		System.err.println("["+this.plugin.getDescription("name")+"] Del Teleport" + e.getMessage());
		                	} finally {this.SQL.close();}
		            	}
                		// isDEL is cleared before showListe runs, so the redraw restores the
                		// normal labels and clears the selection.
                		player.setAttribute(this.plugin.sGUI_isDEL, false);
            			player.playGameSound(this.plugin.gameSoundDel);	
            			
            			// As with homes, guiCloseDelete decides between closing the window and
            			// reloading the list.
            			if (this.sysConfig.getValue("guiCloseDelete").toLowerCase().equals("true")) {
            				guiHide(player);
            			} else {
            				player.setAttribute(this.plugin.sGUI_lcdData, this.plugin.getListe(player));
                			showListe(player);
            			}
                	}
                }
            } else {
		// First click: hide the list and scroll buttons, reuse row label 3 as the prompt for the
		// name, and show the editable text field filled with a default name. NEW becomes the OK
		// button and DEL the cancel button.
		if (!(boolean) player.getAttribute(this.plugin.sGUI_isNEW)) {
                	player.setAttribute(this.plugin.sGUI_isNEW, true);
            		player.playGameSound(this.plugin.gameSoundKlick);
           		((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).setVisible(player, false, this.plugin.lcdMax);
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntUp)).setVisible(false);
                	((GuiImage) player.getAttribute(this.plugin.sGUI_bntDown)).setVisible(false);

			((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(3).setVisible(true);
                	((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(3).setText(this.sysTemplate.getValue("LCDColor")+textDaten.getText(player, "NEWname"));
                	((GuiTextField) player.getAttribute(this.plugin.sGUI_inpName)).setText(textDaten.getText(player, "DefaultNew"));
                	((GuiTextField) player.getAttribute(this.plugin.sGUI_inpName)).setEditable(true);
                	((GuiTextField) player.getAttribute(this.plugin.sGUI_inpName)).setVisible(true);

			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntNEWtext)).setText(this.sysTemplate.getValue("BNT2Color")+textDaten.getText(player, "NEWok"));
                	((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setText(this.sysTemplate.getValue("BNT3Color")+textDaten.getText(player, "NEWabb"));
                	((GuiImage) player.getAttribute(this.plugin.sGUI_bntHOME)).setVisible(false); 
                	((GuiLabel) player.getAttribute(this.plugin.sGUI_bntHOMEtext)).setVisible(false);
                	
                } else if ((boolean) player.getAttribute(this.plugin.sGUI_isNEW)) {
                	// Second click while the input is open stores the entry under the typed name.
                	neuenEintragErstellen(player);
                }
            }
            return;
        }
        
        // DEL cancels whichever mode is active, in the order NEW, HOME, then toggles delete mode.
        // Each branch clears its flag before showListe, because showListe builds the labels from
        // the flags.
        if (element.equals(player.getAttribute(this.plugin.sGUI_bntDEL)) 
        		|| element.equals(player.getAttribute(this.plugin.sGUI_bntDELtext))
        		) {
            if (this.debug>2) {
                System.out.println("["+this.plugin.getDescription("name")+"] GuiClick DEL");
            }
            
            if ((boolean) player.getAttribute(this.plugin.sGUI_isNEW)) {
            	player.setAttribute(this.plugin.sGUI_isNEW, false);
            	player.playGameSound(this.plugin.gameSoundKlick);
                showListe(player);
            } else if ((boolean) player.getAttribute(this.plugin.sGUI_isHOME)) {
            	player.setAttribute(this.plugin.sGUI_isHOME, false);
            	player.playGameSound(this.plugin.gameSoundKlick);
                showListe(player);
            } else if (!(boolean) player.getAttribute(this.plugin.sGUI_isDEL)) {
            	// Entering delete mode: NEW is relabelled as the confirm button and DEL as the
            	// cancel button, and HOME is hidden so it cannot be used until the delete is done
            	// or cancelled.
            	player.playGameSound(this.plugin.gameSoundKlick);
                player.setAttribute(this.plugin.sGUI_isDEL, true);
                player.playGameSound(this.plugin.gameSoundKlick);

            	((GuiLabel) player.getAttribute(this.plugin.sGUI_bntNEWtext)).setText(this.sysTemplate.getValue("BNT2Color")+textDaten.getText(player, "DELok"));
            	((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setText(this.sysTemplate.getValue("BNT3Color")+textDaten.getText(player, "DELabb"));
            	((GuiImage) player.getAttribute(this.plugin.sGUI_bntHOME)).setVisible(false); 
            	((GuiLabel) player.getAttribute(this.plugin.sGUI_bntHOMEtext)).setVisible(false);

            } else if ((boolean) player.getAttribute(this.plugin.sGUI_isDEL)) {
            	// Leaving delete mode through showListe also drops any row chosen for deletion.
            	player.setAttribute(this.plugin.sGUI_isDEL, false);
            	player.playGameSound(this.plugin.gameSoundKlick);
                showListe(player);
            }
            return;
        }

        if (element.equals(player.getAttribute(this.plugin.sGUI_bntUp))
        		) {
            if (this.debug>2) {
                System.out.println("["+this.plugin.getDescription("name")+"] GuiClick UP");
            }
            // A single click scrolls one row, and a double click scrolls lcdMax-3 rows. With
            // lcdMax 10 that is 7 rows, so from offset 2 the offset becomes -5 and showListe
            // clamps it back to 0.
            int step=1;
            if (event.isDoubleClick()) step = this.plugin.lcdMax-3;
            // The offset is stored unchecked; showListe keeps it within range before it is used.
            player.setAttribute(this.plugin.sGUI_lcdListeOffset,(int) player.getAttribute(this.plugin.sGUI_lcdListeOffset)-step);
            player.playGameSound(this.plugin.gameSoundKlick);
            showListe(player);
        	return;
        }
        // Mirror of UP. Going past the end is clamped by showListe to the last full page.
        if (element.equals(player.getAttribute(this.plugin.sGUI_bntDown))
        		) {
            if (this.debug>2) {
                System.out.println("["+this.plugin.getDescription("name")+"] GuiClick DOWN");
            }
            int step=1;
            if (event.isDoubleClick()) step = this.plugin.lcdMax-3;
            player.setAttribute(this.plugin.sGUI_lcdListeOffset,(int) player.getAttribute(this.plugin.sGUI_lcdListeOffset)+step);
            player.playGameSound(this.plugin.gameSoundKlick);
            showListe(player);
       	return;
        }
        
        // Clicks into the name field are consumed here so they do not reach the row loop.
        if (element.equals(player.getAttribute(this.plugin.sGUI_inpName))) {            
        	if (this.debug>2) {
                System.out.println("["+this.plugin.getDescription("name")+"] GuiClick TextField["
                		+((GuiTextField) element).getDefaultText()+"] "
                		);
            }
        	return;
        }

        if (element.equals(player.getAttribute(this.plugin.sGUI_bntExit))) {
            if (this.debug>2) System.out.println("["+this.plugin.getDescription("name")+"] GuiClick Exit");
         
            player.playGameSound(this.plugin.gameSoundGuiOff);
            guiHide(player);
            return;
        }

        // Each of the lcdMax rows has an image and a label, and a click on either one selects that
        // row.
        for (int n =0;n<this.plugin.lcdMax;n++) {
        	if (this.debug>4) System.out.println("["+this.plugin.getDescription("name")+"] LcdCheck Image["
        			+((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(n).equals(element)
        			+"] Label["
        			+((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(n).equals(element)
        			+"] ");
        	
        	if (((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(n).equals(element) 
        			|| ((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(n).equals(element)
        			) {
        		// The size check keeps a click on a row of an empty list from indexing into it.
        		if (((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size()>0) {
        			
        			// The data index is the row number plus the scroll offset: with offset 6, row
        			// 2 is list entry 8.
        			classTeleportInput tp = ((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).get(n+(int) player.getAttribute(this.plugin.sGUI_lcdListeOffset));
        			if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] LcdCheckfind Name["
        					+tp.Name
        					+"] TP["
        					+tp.toString()+"|"+tp.isHOME
        					+"] dbID["+tp.dbID
        					+"] ");
        			// Outside delete mode a single click does nothing; only a double click
        			// teleports.
        			if (!(boolean) player.getAttribute(this.plugin.sGUI_isDEL)) {
        				if (event.isDoubleClick()) {
        					if (this.debug>1) {
        						System.out.println("["+this.plugin.getDescription("name")+"] "
        								+player.getName() 
        								+" Teleport zu "
        								+tp.Name
        								+"["
        								+tp.toString()
        								+"] ");
        					}
        					// The window is closed first so that cursor and key state are restored
        					// before the player moves.
        					guiHide(player);

        					// The start sound is played at the player's position before
        					// setPosition changes it; the arrival sound is played at the entry.
        					this.plugin.teleportSoundAllPlayerStart(player.getPosition());
        					this.plugin.teleportSoundAllPlayerZiel(tp);

        					// The entry itself is passed as the target position, followed by its
        					// stored rotation and view direction.
        					player.setPosition(tp);

        					player.setRotation(tp.rotation);
        					player.setViewDirection(tp.viewDirection);					
        				}
        			} else { //LÖSCHEN
        				// In delete mode the click only picks the row: the image and entry are
        				// stored for the NEW confirmation, all rows are hidden except the chosen
        				// one, and scrolling is hidden so the chosen row stays put.
        				player.setAttribute(this.plugin.sGUI_lcdAuswahl, new Object[] {
        						((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(n),
        						tp
        				});
        				((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).setVisible(player, false);
        				((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
        				((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
        				
        				player.playSound(this.plugin.soundAuswahl);
        				((GuiImage) player.getAttribute(this.plugin.sGUI_bntUp)).setVisible(false);
        				((GuiImage) player.getAttribute(this.plugin.sGUI_bntDown)).setVisible(false);

        			}
        			// Stops at the first row that matches, since each element belongs to one row.
        			break;
        		}
        	}
        }
        return;
        }

	/**
	 * Redraws the list from sGUI_lcdData and the offset, and resets the button labels unless
	 * delete mode is active. When the list is longer than lcdMax, the last row is given up, so
	 * only lcdMax-1 rows show entries and the up and down buttons appear as needed.
	 */
	private void showListe (Player player) { 

		((GuiTextField) player.getAttribute(this.plugin.sGUI_inpName)).setVisible(false);
		((GuiLabel) player.getAttribute(this.plugin.sGUI_bntHOMEtext)).setText(this.sysTemplate.getValue("BNT1Color")+textDaten.getText(player, "HOME"));
		setGuiVisibleAdmin(player);

		// In delete mode the confirm and cancel labels stay as they are; otherwise the normal
		// labels and the HOME button return and the selection is cleared.
		if (!(boolean) player.getAttribute(this.plugin.sGUI_isDEL)) {
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntNEWtext)).setText(this.sysTemplate.getValue("BNT2Color")+textDaten.getText(player, "NEW"));
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setText(this.sysTemplate.getValue("BNT3Color")+textDaten.getText(player, "DEL"));
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntHOME)).setVisible(true); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntHOMEtext)).setVisible(true);
			player.setAttribute(this.plugin.sGUI_lcdAuswahl, null);
		}
		// Upper clamp: with lcdMax 10 and 15 entries, any offset above 6 becomes 15-10+1 = 6, so
		// the nine visible rows show entries 6 to 14 and end on the last entry.
		if ((int) player.getAttribute(this.plugin.sGUI_lcdListeOffset)+this.plugin.lcdMax > ((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size()+1) {
			player.setAttribute(this.plugin.sGUI_lcdListeOffset, ((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size()-this.plugin.lcdMax+1);
		}
		// Runs after the upper clamp. A list that fits on screen is shown from its first entry,
		// so it starts at offset 0, as the clicks on its rows do.
		if ((int) player.getAttribute(this.plugin.sGUI_lcdListeOffset) < 0 || ((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size() <= this.plugin.lcdMax) {
			player.setAttribute(this.plugin.sGUI_lcdListeOffset, 0);
		}
		// Scroll mode, used when the entries do not all fit into lcdMax rows.
		if (((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size() > this.plugin.lcdMax) {
			((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(this.plugin.lcdMax-1).setVisible(false);
			((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(this.plugin.lcdMax-1).setVisible(false);

			// UP is shown only when entries lie above the first row.
			if ((int) player.getAttribute(this.plugin.sGUI_lcdListeOffset) > 0) {
				((GuiImage) player.getAttribute(this.plugin.sGUI_bntUp)).setVisible(true);
			} else {
				((GuiImage) player.getAttribute(this.plugin.sGUI_bntUp)).setVisible(false);
			}
			// DOWN is shown while entries lie below the last visible row: with lcdMax 10 and 15
			// entries, this holds for offsets 0 to 5 and not at the clamped maximum of 6.
			if ((int) player.getAttribute(this.plugin.sGUI_lcdListeOffset)+this.plugin.lcdMax <= ((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size()) {
				((GuiImage) player.getAttribute(this.plugin.sGUI_bntDown)).setVisible(true);
			} else {
				((GuiImage) player.getAttribute(this.plugin.sGUI_bntDown)).setVisible(false);
			}
			// Fills rows 0 to lcdMax-2 with the entries starting at the offset; the last row stays
			// hidden.
			for (int n = 0;n < this.plugin.lcdMax-1;n++) {
				if (n < ((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size()) {
					((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(n).setText(this.sysTemplate.getValue("LCDColor")+((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).get(n+(int) player.getAttribute(this.plugin.sGUI_lcdListeOffset)).Name);
				}
			}

			if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] showListe "
					+((int) player.getAttribute(this.plugin.sGUI_lcdListeOffset))
					);
		} else {
			((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(this.plugin.lcdMax-1).setVisible(true);
			((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(this.plugin.lcdMax-1).setVisible(true);
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntUp)).setVisible(false);
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntDown)).setVisible(false);

			// Every entry fits, so rows are filled from index 0 without an offset, and rows past
			// the end of the list are hidden.
			for (int n = 0;n<this.plugin.lcdMax;n++) {
				if (n < ((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size()) {
					((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(n).setText(((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).get(n).Name);
				} else {
					((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(false);
					((classLcdListe) player.getAttribute(this.plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(false);
				}
			}
		}
	}

	/**
	 * Shared with guiShow: the NEW and DEL buttons are visible to admins and hidden from everyone
	 * else.
	 */
	private void setGuiVisibleAdmin(Player player) {
		if (player.isAdmin()) {
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntNEW)).setVisible(true); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntNEWtext)).setVisible(true); 
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntDEL)).setVisible(true); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setVisible(true);	
		} else {
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntNEW)).setVisible(false); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntNEWtext)).setVisible(false); 
			((GuiImage) player.getAttribute(this.plugin.sGUI_bntDEL)).setVisible(false); 
			((GuiLabel) player.getAttribute(this.plugin.sGUI_bntDELtext)).setVisible(false);				
		}
	}
	
	/**
	 * Replaces this.SQL with a fresh connection, and callers then use this.SQL. SQLite is chosen
	 * when any MySQL setting is empty or the port is zero or negative; only a complete set of
	 * settings selects MySQL.
	 */
	public void sqlVerbinden () {
		if (this.plugin.MySqlDatabase.equals("") || this.plugin.MySqlIP.equals("") || this.plugin.MySqlPort<=0
				|| this.plugin.MySqlUser.equals("") || this.plugin.MySqlPW.equals("")
				) {
			this.SQL = this.plugin.getSQLiteConnection(this.plugin.sSQLite);
		}
		else {
			this.SQL = this.plugin.getMySQLConnection(this.plugin.MySqlDatabase, this.plugin.MySqlIP, this.plugin.MySqlPort, this.plugin.MySqlUser, this.plugin.MySqlPW);
		}
	}

	/**
	 * Asks the client for the text field's content and stores a new Teleport row in the callback,
	 * using the player's position, rotation and view direction at the moment the callback runs.
	 */
	private void neuenEintragErstellen (Player player) {
		this.sqlVerbinden();
		Connection connection = this.SQL.getConnection();
		Database sql = this.SQL; // the callback closes this one, not one that a later click opened
		((GuiTextField) player.getAttribute(this.plugin.sGUI_inpName)).getCurrentText(player, (text) -> {
			if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] Callback " + text);
			if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] Callback vor Verbinden " + this.SQL.getType());
			if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] Callback nach Verbinden " + this.SQL.getType());
			String query = "INSERT INTO "+(this.plugin.MySqlPrefix.equals("")?"":this.plugin.MySqlPrefix+"_")+"Teleport (TpName, TpX, TpY, TpZ, TpRX, TpRY, TpRZ, TpRW, TpVX, TpVY, TpVZ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			try (PreparedStatement prep = connection.prepareStatement(query)) {
				prep.setString(1, text);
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
				if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] Callback vor exec");
				prep.executeUpdate();
				if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] Callback nach exec");
			} catch (SQLException e) {
				System.err.println("["+this.plugin.getDescription("name")+"] " + e.getMessage());
			} finally {
				// The finally block ends NEW mode and locks the field even if the insert fails, so
				// the window never stays stuck in input mode.
				player.setAttribute(this.plugin.sGUI_isNEW, false);
				((GuiTextField) player.getAttribute(this.plugin.sGUI_inpName)).setEditable(false);
				player.playGameSound(this.plugin.gameSoundNeu);
				
				// guiCloseNewTP works like the other close options. Otherwise the reloaded list is
				// redrawn, and the oversized offset set below is clamped: with lcdMax 10 and a
				// list that grew from 15 to 16 entries, the offset of 25 becomes 16-10+1 = 7,
				// which shows the new last entry.
				if (this.sysConfig.getValue("guiCloseNewTP").toLowerCase().equals("true")) {
					guiHide(player);
				} else {
					player.setAttribute(this.plugin.sGUI_lcdData, this.plugin.getListe(player));
					showListe(player);
				}
			}

			if (this.debug>3) System.out.println("["+this.plugin.getDescription("name")+"] Callback Fertig");
			// Closed only after the insert has run, since the statement was prepared on this
			// connection.
			sql.close();

		});
		
		// scroll to the end of the list; showListe clamps the offset
		player.setAttribute(this.plugin.sGUI_lcdListeOffset, ((ArrayList<classTeleportInput>) player.getAttribute(this.plugin.sGUI_lcdData)).size()+this.plugin.lcdMax);

	}
}
