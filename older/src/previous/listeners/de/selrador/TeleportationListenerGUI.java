/*
 * Runs a per-player teleport menu: a configured key opens or closes a window, clicks on its
 * buttons and list rows switch between list, home, new and delete modes, and a double-click on a
 * row teleports the player. All GUI elements and mode flags are player attributes keyed by names
 * held on the plugin, so the handlers share state through the player rather than through fields.
 * guiShow has to run before any click is handled, because it sets the isNEW, isDEL and isHOME
 * flags that the click handler unboxes as boolean. Every database action first calls sqlVerbinden
 * to choose MySQL or SQLite and closes the connection when done. After a change, the list is
 * reloaded with plugin.getListe and redrawn by showListe.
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
 * Event listener for key presses, GUI clicks and GUI text input. Its fields are filled from the
 * plugin once, at construction.
 */
public class TeleportationListenerGUI implements Listener {

	private Teleportation plugin;
	/**
	 * Verbosity of console output. Messages are printed above thresholds from 1 to 4, so higher
	 * values print more. The value is copied at construction, so later changes on the plugin are
	 * not seen here.
	 */
	private int debug = 0;
	private TeleportationClassText textDaten;
	/**
	 * sysConfig supplies the key bindings and the close-after-action switches; sysTemplate
	 * supplies the colour prefixes put in front of button and row labels.
	 */
	private TeleportationConfig sysConfig, sysTemplate;
	/**
	 * Replaced by sqlVerbinden before each database action, so the value set in the constructor is
	 * only the starting one.
	 */
	private Database SQL;
	private World world;

	public TeleportationListenerGUI(Teleportation parent) {
		plugin = parent;
		SQL = plugin.getSQL();
		textDaten = plugin.getTextDaten();
		sysConfig = plugin.getSysConfig();
		sysTemplate = plugin.getSysTemplate();
		debug = plugin.getDebug();
		world = plugin.getWorld();
	}
	
	/**
	 * Reacts to presses only; releases fail the isPressed test. The key code is converted with
	 * tpCRT.getKeyInputValue and compared with the configured KEY_GUI and KEY_CANCLE strings.
	 */
	@EventMethod
	public void onPlayerKeyEvent(PlayerKeyEvent event) {
		Player player = event.getPlayer();
		if(debug>3)System.out.println("["+this.plugin.getDescription("name")+"] PlayerKeyEvent "
				+" Press["+event.isPressed()
				+"] KEY["+tpCRT.getKeyInputValue(event.getKeyCode()).equals((sysConfig.getValue("KEY_GUI")))+"] "
				);
		if(event.isPressed() && tpCRT.getKeyInputValue(event.getKeyCode()).equals((sysConfig.getValue("KEY_GUI")))){
			// guiHide stores null rather than false, so a null isGUI is the "closed" state and
			// opens the window.
			if (player.getAttribute(plugin.sGUI_isGUI) == null) {
				guiShow(player);
			} else {
				// isGUI is only ever set to true or null in this listener, so a non-null value
				// here means the window is open and gets hidden.
				if ((boolean) player.getAttribute(plugin.sGUI_isGUI))
						guiHide(player);
			}
		}else if(event.isPressed() && tpCRT.getKeyInputValue(event.getKeyCode()).equals((sysConfig.getValue("KEY_CANCLE")))){
			// The null check lets the cancel key do nothing while the window is closed, instead of
			// failing when it unboxes a missing flag.
			if (player.getAttribute(plugin.sGUI_isGUI) != null)
				if ((boolean) player.getAttribute(plugin.sGUI_isGUI))
						guiHide(player);
		}
	}

	/**
	 * Opens the menu in plain list mode by resetting all three mode flags. The NEW and DEL buttons
	 * are shown only to admins, and the name field is hidden. The method then reloads and draws
	 * the list, shows the background, frees the mouse cursor and takes the cancel key away from
	 * client-side handling until guiHide gives it back.
	 */
	void guiShow(Player player) {
		player.setAttribute(plugin.sGUI_isGUI, true);
		player.setAttribute(plugin.sGUI_isNEW, false);
		player.setAttribute(plugin.sGUI_isDEL, false);
		player.setAttribute(plugin.sGUI_isHOME, false);
		if (player.isAdmin()){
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
		// lcdData has to be set before showListe runs, because showListe reads its size and its
		// entries.
		player.setAttribute(plugin.sGUI_lcdData, plugin.getListe(player));		
		showListe(player);
		((GuiImage) player.getAttribute(plugin.sGUI_HG)).setVisible(true);
		player.setMouseCursorVisible(true);
		player.disableClientsideKeys(new int[]{tpCRT.getKeyInputValue(sysConfig.getValue("KEY_CANCLE"))});
	}

	/**
	 * Closes the menu by clearing isGUI and hiding the background image. It re-enables the same
	 * cancel key that guiShow disabled, so the two methods must stay paired.
	 */
	private void guiHide(Player player) {
		player.setAttribute(plugin.sGUI_isGUI, null);
		((GuiImage) player.getAttribute(plugin.sGUI_HG)).setVisible(false);
		player.setMouseCursorVisible(false);
		player.enableClientsideKeys(new int[]{tpCRT.getKeyInputValue(sysConfig.getValue("KEY_CANCLE"))});
	}

	/**
	 * Dispatches on which stored element was clicked; a button image and its label count as the
	 * same button. The NEW and DEL buttons change meaning with the mode: NEW confirms a pending
	 * delete or a new point, and DEL cancels the home or new mode.
	 */
	@EventMethod
	public void onPlayerGuiElementClickEvent(PlayerGuiElementClickEvent event) {
		GuiElement element = event.getGuiElement();
		Player player = event.getPlayer();
		if (element.equals(player.getAttribute(plugin.sGUI_bntHOME))
				|| element.equals(player.getAttribute(plugin.sGUI_bntHOMEtext))) {
			if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"HOME");
			// A second HOME click while in home mode saves the player's current position, rotation
			// and view direction as the home. The first click only enters home mode (see the
			// branch below).
			if ((boolean) player.getAttribute(plugin.sGUI_isHOME)) {
				sqlVerbinden();
				Connection connection = SQL.getConnection();
				// uID keeps 0 unless a HOME row for this player is read, and 0 selects the insert
				// path below.
				long uID = 0;
				try (ResultSet result = SQL.executeQuery("SELECT * FROM "
						+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")
						+"HOME WHERE uID = " + player.getUID() + " ")) {
					if (result != null){
						// On MySQL the cursor is moved to the first row before reading. For the
						// other database type the result is read as returned.
						if(SQL.getType().equals(DatabaseType.MySQL))
							result.next();	
						uID = result.getLong("uID");
					}
				} catch (SQLException e) {
					System.err.println("["+plugin.getDescription("name")+"] Click Get HOME: " + e.getMessage());
				}
				if(debug>3)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"HOME"+" uID["+uID+"] ");
				// A positive uID means the player already has a HOME row, so it is updated in
				// place, matched by uID. Otherwise a new row is inserted.
				if (uID > 0)
					SQL.execute("UPDATE "
							+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")
							+"HOME SET "
							+ "HomeX=" + player.getPosition().getX()
							+ ", HomeY=" + player.getPosition().getY()
							+ ", HomeZ=" + player.getPosition().getZ()
							+ ", HomeRX=" + player.getRotation().getX()
							+ ", HomeRY=" + player.getRotation().getY()
							+ ", HomeRZ=" + player.getRotation().getZ()
							+ ", HomeRW=" + player.getRotation().getW()
							+ ", HomeVX=" + player.getViewDirection().getX()
							+ ", HomeVY=" + player.getViewDirection().getY()
							+ ", HomeVZ=" + player.getViewDirection().getZ()
							+ "  WHERE uID=" + player.getUID() + " ;");
				else {
					int dbID = -1;
					try (PreparedStatement prep = connection.prepareStatement("INSERT INTO "
							+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")
							+"HOME (uID, HomeX, HomeY, HomeZ, HomeRX, HomeRY, HomeRZ, HomeRW, HomeVX, HomeVY, HomeVZ)"
							+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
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
						// The generated key is fetched differently per database type: from the
						// statement's generated keys on SQLite, and through LAST_INSERT_ID on
						// MySQL.
						if (SQL.getType() == DatabaseType.SQLite) {
							result = prep.getGeneratedKeys();
						}
						if (SQL.getType() == DatabaseType.MySQL) {
							result = SQL.executeQuery("SELECT LAST_INSERT_ID()");
						}
						if (result != null && result.next()) {
							dbID = result.getInt(1);
						}
					}catch (SQLException e) {
						System.err.println("["+plugin.getDescription("name")+"] UPDATE HOME "+e.getMessage());
					}
				}
				// Closes the connection for both the update path and the insert path, then leaves
				// home mode.
				SQL.close();
				player.setAttribute(plugin.sGUI_isHOME, false);
				// The setting is lower-cased before the comparison, so "TRUE" also closes the
				// menu. Any other value, such as "yes", keeps the menu open and redraws the list
				// with the new home.
				if (sysConfig.getValue("guiCloseNewHome").toLowerCase().equals("true"))
					guiHide(player);
				else{
					player.setAttribute(plugin.sGUI_lcdData, plugin.getListe(player));		
					showListe(player);					
				}
			} else if (!(boolean) player.getAttribute(plugin.sGUI_isHOME)) {
				// Entering home mode hides NEW and turns DEL into the abort button. A lookup then
				// decides whether the HOME button reads as "set" (a home exists) or "new".
				player.setAttribute(plugin.sGUI_isHOME, true);
				((GuiImage) player.getAttribute(plugin.sGUI_bntNEW)).setVisible(false);
				((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setVisible(false);
				((GuiImage) player.getAttribute(plugin.sGUI_bntDEL)).setVisible(true);
				((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setVisible(true);
				long uID = 0;
				sqlVerbinden();
				try (ResultSet result = SQL.executeQuery(
						"SELECT * FROM "
						+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")
						+"HOME WHERE uID = " + player.getUID() + " ")) {
					if (result != null){
						if(SQL.getType().equals(DatabaseType.MySQL))
							result.next();
						uID = result.getLong("uID");
					}
				} catch (SQLException e) {
					System.err.println("["+plugin.getDescription("name")+"] Click Get HOME: " + e.getMessage());
				} finally {
					// The finally block closes the connection even when the query throws.
					SQL.close();
				}
				if(debug>3)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"HOME"+" uID["+uID+"] ");
				if (uID > 0) {
					((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setText(sysTemplate.getValue("BNT1Color") + textDaten.getText(player, "HOMEset"));					
				} else {
					((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setText(sysTemplate.getValue("BNT1Color") + textDaten.getText(player, "HOMEnew"));
				}
				((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setText(sysTemplate.getValue("BNT3Color") + textDaten.getText(player, "HOMEabb"));

			}
		} else if (element.equals(player.getAttribute(plugin.sGUI_bntNEW))
				|| element.equals(player.getAttribute(plugin.sGUI_bntNEWtext))) {
			if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"NEW");
			// In delete mode the NEW button confirms the deletion. Nothing happens until a row has
			// been picked, which stores lcdAuswahl as {row image, entry}.
			if ((boolean) player.getAttribute(plugin.sGUI_isDEL)) {
				if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"L\u00f6schen ");
				if (player.getAttribute(plugin.sGUI_lcdAuswahl) != null){	
					if(debug>3)System.out.println("["+plugin.getDescription("name")+"] removeAuswahl "
							+" Ausweahl["+ player.getAttribute(plugin.sGUI_lcdAuswahl).getClass().getTypeName()+"] # "+Object[].class.getTypeName());
					// The class-name check makes sure the cast to Object[] is valid; element 1 is
					// the classTeleportInput entry picked in the list.
					if(player.getAttribute(plugin.sGUI_lcdAuswahl).getClass().getTypeName().equals(Object[].class.getTypeName())){
						Object[] obj = (Object[]) player.getAttribute(plugin.sGUI_lcdAuswahl);
						if(debug>3)System.out.println("["+plugin.getDescription("name")+"] removeAuswahl "
								+" Ausweahl["+obj[1].toString()+"] ");
						classTeleportInput telInp = (classTeleportInput)obj[1];
						if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"L\u00f6schen => GO"+" isHOME[" + telInp.isHOME + "] ");
						sqlVerbinden();
						Connection connection = SQL.getConnection();
						// Home entries are deleted from the HOME table by HomeID, and all other
						// entries from the Teleport table by TpID. Both use the entry's dbID.
						if (telInp.isHOME) {
							try (PreparedStatement prep = connection.prepareStatement(
									"DELETE FROM "
									+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")
									+"HOME WHERE HomeID = " + telInp.dbID + " ")) {
								prep.executeUpdate();
							}catch (SQLException e) {
								System.err.println("["+plugin.getDescription("name")+"] Del HOME"+e.getMessage());
							} finally {
								SQL.close();
							}
						}else {
							try (PreparedStatement prep = connection.prepareStatement(
									"DELETE FROM "
									+(!plugin.MySqlPrefix.equals("")?plugin.MySqlPrefix+"_":"")
									+"Teleport WHERE TpID = " + telInp.dbID + " ")) {
								prep.executeUpdate();
							}catch (SQLException e) {
								System.err.println("["+plugin.getDescription("name")+"] Del Teleport"+e.getMessage());
							} finally {
								SQL.close();
							}
						}
						// Leaves delete mode before redrawing, so showListe resets the button
						// labels and clears the picked row.
						player.setAttribute(plugin.sGUI_isDEL, false);
						if (sysConfig.getValue("guiCloseDelete").toLowerCase().equals("true"))
							guiHide(player);
						else{
							player.setAttribute(plugin.sGUI_lcdData, plugin.getListe(player));		
							showListe(player);
						}
					}

				}
			}else if (!(boolean) player.getAttribute(plugin.sGUI_isNEW)) {
				// Entering new mode hides the list rows and the scroll arrows, reuses row 3's
				// label as the caption for the name field, prefills the field with DefaultNew,
				// relabels NEW as OK and DEL as abort, and hides HOME.
				player.setAttribute(plugin.sGUI_isNEW, true);

				((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).setVisible(player, false,plugin.lcdMax);
				((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(false);
				((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(false);

				((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(3).setVisible(true);				
				((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(3).setText(sysTemplate.getValue("LCDColor")+textDaten.getText(player, "NEWname"));				
				((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).setText(textDaten.getText(player, "DefaultNew"));				
				((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).setVisible(true);
				((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setText(sysTemplate.getValue("BNT2Color") + textDaten.getText(player, "NEWok"));
				((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setText(sysTemplate.getValue("BNT3Color") + textDaten.getText(player, "NEWabb"));
				((GuiImage) player.getAttribute(plugin.sGUI_bntHOME)).setVisible(false);
				((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setVisible(false);

			} else if ((boolean) player.getAttribute(plugin.sGUI_isNEW)) {
				// Confirms the new point. The connection is opened here, before the name is
				// requested, so that connection is the one the later callback uses.
				sqlVerbinden();
				Connection connection = SQL.getConnection();					
				Database sql = SQL; // the callback closes this one, not one that a later click opened
				// The entered name arrives asynchronously; the teleport point is stored in the callback
				((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).getCurrentText(player, (String text) -> {

					if (debug > 3) System.out.println("[" + plugin.getDescription("name") + "] Callback " + text);

					if (debug > 3) System.out.println("[" + plugin.getDescription("name") + "] Callback vor Verbinden " + SQL.getType());
					if (debug > 3) System.out.println("[" + plugin.getDescription("name") + "] Callback nach Verbinden " + SQL.getType());
					try (PreparedStatement prep = connection.prepareStatement("INSERT INTO "
							+ (!plugin.MySqlPrefix.equals("") ? plugin.MySqlPrefix + "_" : "")
							+ "Teleport (TpName, TpX, TpY, TpZ, TpRX, TpRY, TpRZ, TpRW, TpVX, TpVY, TpVZ)"
							+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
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
						if (debug > 3) System.out.println("[" + plugin.getDescription("name") + "] Callback vor exec");
						prep.executeUpdate();
						if (debug > 3) System.out.println("[" + plugin.getDescription("name") + "] Callback nach exec");
					} catch (SQLException e) {
						System.err.println("["+plugin.getDescription("name")+"] " + e.getMessage());
					} finally {
						// The finally block leaves new mode and updates the GUI even when the
						// insert fails, so the menu cannot stay stuck in new mode.
						player.setAttribute(plugin.sGUI_isNEW, false);
						if (sysConfig.getValue("guiCloseNewTP").toLowerCase().equals("true")){
							guiHide(player);							
						}else{
							player.setAttribute(plugin.sGUI_lcdData, plugin.getListe(player));		
							showListe(player);
						}
					}
					if (debug > 3) System.out.println("[" + plugin.getDescription("name") + "] Callback Fertig");
					sql.close();
				});

				// Sets the offset past the end on purpose; showListe's cap turns it into the last
				// page. For example, with 10 entries and lcdMax 8 the offset of 18 is cut to 10 -
				// 8 + 1 = 3.
				player.setAttribute(plugin.sGUI_lcdListeOffset, ((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size()+plugin.lcdMax);				

			}
		} else if (element.equals(player.getAttribute(plugin.sGUI_bntDEL))
				|| element.equals(player.getAttribute(plugin.sGUI_bntDELtext))) {
			if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"DEL");
			// In new or home mode DEL acts as cancel. Clearing the flag and redrawing puts back
			// the normal labels and buttons.
			if ((boolean) player.getAttribute(plugin.sGUI_isNEW)){
				player.setAttribute(plugin.sGUI_isNEW, false);				
				showListe(player);
			}else if ((boolean) player.getAttribute(plugin.sGUI_isHOME)){
				player.setAttribute(plugin.sGUI_isHOME, false);
				showListe(player);
			}else if (!(boolean) player.getAttribute(plugin.sGUI_isDEL)){
				// Entering delete mode relabels NEW as the confirm button and DEL as abort, and
				// hides HOME. A row then has to be clicked to choose what to delete.
				player.setAttribute(plugin.sGUI_isDEL, true);

				((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setText(sysTemplate.getValue("BNT2Color") + textDaten.getText(player, "DELok"));
				((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setText(sysTemplate.getValue("BNT3Color") + textDaten.getText(player, "DELabb"));				
				((GuiImage) player.getAttribute(plugin.sGUI_bntHOME)).setVisible(false);
				((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setVisible(false);

			} else if ((boolean) player.getAttribute(plugin.sGUI_isDEL)) {	
				// A second DEL press in delete mode cancels. showListe then restores the labels
				// and clears the picked row.
				player.setAttribute(plugin.sGUI_isDEL, false);
				showListe(player);
			}
		}else if (element.equals(player.getAttribute(plugin.sGUI_bntUp))) {
			if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"UP");
			// Moves the window by one entry without a bounds check here; showListe clamps the
			// result. For example, an offset of 0 minus 1 gives -1, which is reset to 0.
			player.setAttribute(plugin.sGUI_lcdListeOffset, (int)player.getAttribute(plugin.sGUI_lcdListeOffset)-1);
			showListe(player);
		}else if (element.equals(player.getAttribute(plugin.sGUI_bntDown))) {
			if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"DOWN");
			player.setAttribute(plugin.sGUI_lcdListeOffset, (int)player.getAttribute(plugin.sGUI_lcdListeOffset)+1);
			showListe(player);
		}else if (element.equals(player.getAttribute(plugin.sGUI_inpName))) {
			if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"TextField["+((GuiTextField)element).getDefaultText()+"] ");
		}else if (element.equals(player.getAttribute(plugin.sGUI_bntExit))) {
			if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+"Exit");
			// Exit button closes the menu the same way the cancel key does.
			guiHide(player);
		}else {
			if(debug>2)System.out.println("["+plugin.getDescription("name")+"] GuiClick "+element.getID());
			// Find the clicked list entry
			for (int n = 0; n < plugin.lcdMax; n++) {
				if(debug>4)System.out.println("["+plugin.getDescription("name")+"] LcdCheck "
			+"Image["+((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).equals(element)+"] "
			+"Label["+((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).equals(element)+"] "
						);
				if (((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).equals(element)
						|| ((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).equals(element)) {
					// The empty-list guard keeps get() from being called on an empty list when an
					// unused row is clicked.
					if (((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size()>0) {
						classTeleportInput tp = ((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).get(n+(int)player.getAttribute(plugin.sGUI_lcdListeOffset));
						if(debug>3)System.out.println("["+plugin.getDescription("name")+"] LcdCheckfind "
								+"Name["+tp.Name+"] "
								+"TP["+tp.toString()+"|"+tp.isHOME+"] "
								+"dbID["+tp.dbID+"] "
								);
						// In delete mode a click only picks the row. The row's image and entry are
						// stored for the confirm step, every other row and both scroll arrows are
						// hidden, and only the picked row stays shown.
						if ((boolean) player.getAttribute(plugin.sGUI_isDEL)) {
							player.setAttribute(plugin.sGUI_lcdAuswahl, new Object[] {((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n), tp});
							((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).setVisible(player, false);
							((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
							((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
							((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(false);
							((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(false);
							break;
						} else {
							// Outside delete mode only a double-click teleports. The menu is
							// closed first, then the player is moved to the entry and turned to
							// its stored view direction. The break stops at the first matching
							// row.
							if (event.isDoubleClick()) {
								if (debug > 1) System.out.println("[" + plugin.getDescription("name") + "] " + player.getName() + " Teleport zu " + tp.Name + "[" + tp.toString() + "] ");
								guiHide(player);
								player.moveTo(tp, 0);	
								player.setViewDirection(tp.viewDirection);
							}
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Redraws the list for the current lcdData and offset. When there are more entries than lcdMax
	 * rows, the last row slot is kept hidden, only lcdMax - 1 rows show entries, and the scroll
	 * arrows appear as needed.
	 */
	private void showListe(Player player){
		((GuiTextField) player.getAttribute(plugin.sGUI_inpName)).setVisible(false);
		((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setText(sysTemplate.getValue("BNT1Color") + textDaten.getText(player, "HOME"));		
		// Admin visibility is set again on every redraw, because the home, new and delete modes
		// hide or relabel those buttons.
		setGuiVisibleAdmin(player);		
		// Button labels are reset and the picked row is cleared only outside delete mode, so a
		// delete in progress keeps its confirm and abort labels.
		if (!(boolean) player.getAttribute(plugin.sGUI_isDEL)){
			((GuiLabel) player.getAttribute(plugin.sGUI_bntNEWtext)).setText(sysTemplate.getValue("BNT2Color") + textDaten.getText(player, "NEW"));
			((GuiLabel) player.getAttribute(plugin.sGUI_bntDELtext)).setText(sysTemplate.getValue("BNT2Color") + textDaten.getText(player, "DEL"));
			((GuiImage) player.getAttribute(plugin.sGUI_bntHOME)).setVisible(true);
			((GuiLabel) player.getAttribute(plugin.sGUI_bntHOMEtext)).setVisible(true);
			player.setAttribute(plugin.sGUI_lcdAuswahl, null);
		}
		// Caps the offset so the last page ends at the last entry. For example, with 20 entries,
		// lcdMax 8 and offset 15: 15 + 8 = 23 > 21, so the offset becomes 20 - 8 + 1 = 13, and the
		// seven rows show entries 13 to 19.
		if((int)player.getAttribute(plugin.sGUI_lcdListeOffset)+plugin.lcdMax>((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size()+1){
			player.setAttribute(plugin.sGUI_lcdListeOffset, ((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size()-plugin.lcdMax+1);
		}
		// A list shorter than lcdMax-1 makes the cap above negative. Clamping to 0 keeps get(n +
		// offset) in range. A list that fits on screen is shown from its first entry, so it starts
		// at offset 0, as the clicks on its rows do.
		if((int)player.getAttribute(plugin.sGUI_lcdListeOffset)<0 || ((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size() <= plugin.lcdMax){
			player.setAttribute(plugin.sGUI_lcdListeOffset, 0);
		}
		// Scrolling layout: the list does not fit into lcdMax rows.
		if (((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size() > plugin.lcdMax) {
			((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(plugin.lcdMax-1).setVisible(false);
			((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(plugin.lcdMax-1).setVisible(false);
			
			// Up is shown only when there are entries above the first visible one.
			if((int)player.getAttribute(plugin.sGUI_lcdListeOffset)>0)
				((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(true);
			else
				((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(false);
			// Down is shown while another step fits. With 20 entries and lcdMax 8, offset 12 gives
			// 20 <= 20, so Down is shown; offset 13 gives 21 > 20, so it is hidden.
			if((int)player.getAttribute(plugin.sGUI_lcdListeOffset)+plugin.lcdMax<=((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size())
				((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(true);
			else
				((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(false);
			// Fills lcdMax - 1 rows. Each row label gets the LCDColor prefix and the name of entry
			// n + offset.
			for (int n = 0; n < plugin.lcdMax-1; n++) {
				if (n < ((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size()) {
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setText(sysTemplate.getValue("LCDColor")+((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).get(n+(int)player.getAttribute(plugin.sGUI_lcdListeOffset)).Name);					
				}
			}
			if(debug>3)System.out.println("["+plugin.getDescription("name")+"] showListe "+(int)player.getAttribute(plugin.sGUI_lcdListeOffset));
		}else{
			((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(plugin.lcdMax-1).setVisible(true);
			((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(plugin.lcdMax-1).setVisible(true);
			((GuiImage) player.getAttribute(plugin.sGUI_bntUp)).setVisible(false);
			((GuiImage) player.getAttribute(plugin.sGUI_bntDown)).setVisible(false);
			// Short-list layout: rows start at entry 0 and unused rows are hidden. For example, 3
			// entries with lcdMax 8 show rows 0 to 2 and hide rows 3 to 7.
			for (int n = 0; n < plugin.lcdMax; n++) {
				if (n < ((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).size()){
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(true);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setText(((ArrayList<classTeleportInput>) player.getAttribute(plugin.sGUI_lcdData)).get(n).Name);
				} else {
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiImage.get(n).setVisible(false);
					((classLcdListe) player.getAttribute(plugin.sGUI_lcdListe)).guiLabel.get(n).setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Stores the typed text under NEWname, but only while new mode is active. The isNEW flag must
	 * already be set by guiShow, or unboxing it fails.
	 */
	@EventMethod
	public void onPlayerGuiInputEvent(PlayerGuiInputEvent event) {
		Player player = event.getPlayer();
		GuiElement element = event.getGuiElement();
		if(debug>3)System.out.println("["+this.plugin.getDescription("name")+"] PlayerGuiInput "  
				+ " Input["+event.getInput()+"] "                                                     
				+ " Element["+element.toString()+"] "                                                     
				);
		if ((boolean) player.getAttribute(plugin.sGUI_isNEW)){
			player.setAttribute(plugin.sGUI_NEWname, event.getInput());
		}
	}	
	/**
	 * Shows the NEW and DEL buttons and their labels to admins and hides them from everyone else,
	 * using the same rule as guiShow.
	 */
	private void setGuiVisibleAdmin(Player player) {
		if (player.isAdmin()){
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
	}	
	/**
	 * Replaces the SQL field with a new database handle. MySQL is used only when the database
	 * name, IP, user and password are all non-empty and the port is above 0. Otherwise the SQLite
	 * file named by plugin.sSQLite is used, so a port of 0 falls back to SQLite even when every
	 * other MySQL setting is filled in.
	 */
	public void sqlVerbinden() {
		if (!plugin.MySqlDatabase.equals("") 
				&& !plugin.MySqlIP.equals("") 
				&& plugin.MySqlPort > 0 
				&& !plugin.MySqlUser.equals("") 
				&& !plugin.MySqlPW.equals("")) {
			SQL = plugin.getMySQLConnection(plugin.MySqlDatabase, plugin.MySqlIP, plugin.MySqlPort, plugin.MySqlUser, plugin.MySqlPW);
		} else
			SQL = plugin.getSQLiteConnection(plugin.sSQLite);
	}
}
