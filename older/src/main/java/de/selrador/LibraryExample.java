/*
 * Splits each chat command into its first word and the trimmed rest, and on a known word builds
 * one library widget for the issuing player only. Each widget reports clicks or values back to
 * that player as a chat message. The model loader, message helper and font set created in onEnable
 * are shared by all commands, and the listener is registered only after they exist.
 */
package de.selrador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.risingworld.api.Plugin;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.gui.Font;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;

/**
 * Example plug-in of the library: starts the model loader (_3D.StaticModelLoader) and the memo
 * messages (MSG), and opens each widget on a chat command: /liste, /suche, /check, /minmax, /info,
 * /msg TEXT.
 */
public class LibraryExample extends Plugin implements Listener {

	/**
	 * Click ids from the list widgets index into this list, so its fixed order decides which text
	 * a click reports.
	 */
	private final ArrayList<String> daten = new ArrayList<>(Arrays.asList("Zeile 2", "Zeile 1", "Zeile 3", "Zeile 4",
			"acdefghijklmnopqrstuvwxyz", "abdefghijklmnopqrstuvwxyz", "13xiiiiiiiiiiiii", "13xmmmmmmmmmmmmm",
			"abcdefghijklmnopqrstuvwxyz"));
	private _3D.StaticModelLoader models;
	private MSG msg;
	private GUI.Font font;

	@Override
	public void onEnable() {
		models = new _3D.StaticModelLoader(this);
		models.onEnable();
		msg = new MSG(this);
		msg.onEnable(3);
		font = new GUI.Font(this, 0);
		// Registered last, so no command arrives before the model loader, message helper and font
		// set exist.
		registerEventListener(this);
	}

	@Override
	public void onDisable() {
		models.onDisable();
	}

	@EventMethod
	public void onPlayerCommand(PlayerCommandEvent event) {
		Player player = event.getPlayer();
		// For "/msg hello world" the command is "/msg" and the text is "hello world". Matching
		// uses equals on the first word only, so extra words still open a widget and the case must
		// match.
		String command = event.getCommand().split(" ")[0];
		String text = event.getCommand().substring(command.length()).trim();
		if (command.equals("/liste")) {
			GUI.GuiListe liste = new GUI.GuiListe(this, 0.5f, 0.5f, true, 300, 150, false, PivotPosition.Center, PivotPosition.CenterTop);
			// The click id is used directly as an index into daten.
			liste.onClick = (click) -> player.sendTextMessage("Liste: " + daten.get(click.id));
			liste.loadFonts(font.getFontSet());
			liste.setListe(player, daten, PivotPosition.TopLeft);
			liste.addGuiElement(player);
			liste.show(false);
			player.setMouseCursorVisible(true);
		} else if (command.equals("/suche")) {
			GUI.GuiListeSuche suche = new GUI.GuiListeSuche(this, 0.5f, 0.5f, true, 300, 182, false);
			// A row left empty by the search reports -1.
			suche.setOnClick((click) -> { if (click.id >= 0) player.sendTextMessage("Suche: " + daten.get(click.id)); });
			suche.loadFonts(font.getFontSet());
			suche.setFont(Font.Default);
			suche.setFontSize(player, 24);
			suche.addGuiElement(player);
			suche.setListe(player, daten, PivotPosition.TopLeft, -1, false);
			player.setMouseCursorVisible(true);
		} else if (command.equals("/check")) {
			GUI.GuiChekBox box = new GUI.GuiChekBox(this, "Transparenz", 0.5f, 0.5f, true, 190, 20, PivotPosition.CenterLeft, PivotPosition.CenterBottom);
			// The callback gets a general result and reads the checkbox state after casting it to
			// the checkbox result type.
			box.setCallback((result) -> player.sendTextMessage("Check: " + ((GUI.GuiChekBox.callChekBox) result).isCheckt));
			box.loadFonts(font.getFontSet());
			box.addGuiElement(player);
			box.show();
			player.setMouseCursorVisible(true);
		} else if (command.equals("/minmax")) {
			GUI.GuiMinMax minMax = new GUI.GuiMinMax(this, 0.5f, 0.5f, true, 190, 20, PivotPosition.CenterLeft, PivotPosition.Center);
			// The slider runs from 0 to 1 in steps of 0.05 and is set to the top value after it is
			// added.
			minMax.setRange(0f, 1f, 0.05f);
			minMax.setCallback((result) -> player.sendTextMessage("MinMax: " + ((GUI.GuiMinMax.callMinMax) result).value));
			minMax.loadFonts(font.getFontSet());
			minMax.addGuiElement(player);
			minMax.setValue(1f);
			minMax.show();
			player.setMouseCursorVisible(true);
		} else if (command.equals("/info")) {
			HashMap<String, GUI.GuiLabelSrvInfo.ClassText> texte = new HashMap<>();
			// The keys must match the names in the order string passed to setLabels. The player
			// count is taken when the command runs and does not update afterwards.
			texte.put("NAME", new GUI.GuiLabelSrvInfo.ClassText(20, getServer().getOption("server_name"), Font.Default_Bold, 0xfff000ff, 0xffc000ff));
			texte.put("Spieler", new GUI.GuiLabelSrvInfo.ClassText(18, String.valueOf(getServer().getPlayerCount()), Font.Default, 0xffffffff, 0xffc000ff));
			texte.put("Version", new GUI.GuiLabelSrvInfo.ClassText(18, getDescription("version"), Font.Default, 0xc0c0c0ff, 0xffc000ff));
			GUI.GuiLabelSrvInfo info = new GUI.GuiLabelSrvInfo("", 0f, 0f, true);
			info.setLabels(player, texte, "NAME, Spieler, Version");
			info.setPivot(PivotPosition.TopRight);
		} else if (command.equals("/msg")) {
			// The same text is sent twice for five seconds, the second call with one more flag.
			msg.show(player, text, null, 5f, true);
			msg.show(player, text, null, 5f, false, true);
		}
	}
}
