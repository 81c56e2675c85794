package de.selrador;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import net.risingworld.api.Plugin;
import net.risingworld.api.objects.Player;

/**
 * Erzeugt spezielle Nachrichten mit unterschiedlichen Focus
 */
class MSG {
	
	// Verweis auf den logischen Plugin-Rahmen
	private final Plugin plugin;
	
	private final String memo;
	
	// Debug level
	private int debug;

	// Spezielles Verzeichnis
	private File memoDir;
	
	// Dateifilter
	private FilenameFilter filter;
	
	/**
	 * Erstellen logischen Plugin Rahmens
	 * 
	 * @param plugin Logisches Plugin welches in diesem Interface verwendet werden soll
	 */	
	MSG( Plugin plugin ) {
		
		this.plugin = plugin;
		
		// Name des speziellen Verzeichnisses
		memo = CRT.getSpec()+"memo";


	}

	/**
	 * Das Plugin wird gestartet
	 * 
	 * @param debug Debug Level
	 */
	public void onEnable( final int debug ) {
		
		// Interface initialisieren!
		this.debug = debug;
		
		// Erstelle alle Verzeichnisse, welche noch nicht vorhanden sind!
		memoDir  = new File( plugin.getPath() + memo );
		
		// mkdirs() is false when the directory already exists, so the message appears only when it
		// was actually created.
		if( memoDir.mkdirs() ) {
			// Im Debug Modus ?
			if( debug > 0 ) {
				System.out.println( "["+plugin.getDescription("name")+"] Verzeichnis ["+memoDir.getName()+"] erstellt." );
			}
		}

		// Filter nur auf .memo Dateien
		filter = (dir, name) -> { return name.toLowerCase().endsWith(".memo");};
	    // A single property set collects every memo file, so a key repeated in a later file
	    // overwrites the earlier value, and the debug output lists all keys loaded so far.
	    SprachAPI.SortedProperties textConfig = new SprachAPI.SortedProperties();
		for ( File file : memoDir.listFiles( filter ) ) {

            // Im Debug Modus ?
            if( debug > 2 ) {
            	System.out.println( "["+plugin.getDescription("name")+"] Memo File "+file.getName() );
            }
            
            // The stream closes after each file; a read error is only logged and the loop moves on
            // to the next file.
            try ( FileInputStream in = new FileInputStream( file.getAbsolutePath() ) ) {
            	
            	textConfig.load( in );

                textConfig.stringPropertyNames().forEach((t) -> {
                    if (debug > 2) {
                        System.out.println("[" + plugin.getDescription("name") + "] Memo File prop " + t + " = " + textConfig.getProperty(t));
                    }
                });
                
            } catch ( IOException e ) {
            	System.err.println( "["+plugin.getDescription("name")+"] Fehler "+e.getMessage() );
            }            
		}

	}

	/**
	 * @param player Der Spieler
	 */
	public void onPlayerConnect( Player player ) {

		return;
	}
	
	/**
	 * Defaults to no chat and no yell message.
	 */
	public void show( Player player, String text, BildSet bildSet, float time ) {
		this.show( player, text, bildSet, time, false );
	}

	public void show( Player player, String text, BildSet bildSet, float time, boolean chatmsg ) {
		this.show( player, text, bildSet, time, chatmsg, false );
	}

	/**
	 * Yell wins over chat; with both flags false nothing is sent. For yell messages
	 * "[#ff0000]Hallo" becomes "Hallo".
	 */
	public void show( Player player, String text, BildSet bildSet, float time, boolean chatmsg, boolean yellmsg ) {

		// direkte Spielernachricht
		if( yellmsg ) {
			// Alle [#360000] Farbcodierung herausfiltern!
			player.sendYellMessage( text.replaceAll( "\\[#[0-9a-fA-F]{6}\\]", "" ) );
		} else if( chatmsg ) {
			// Als Chat ausgeben
			player.sendTextMessage( text );
		}
		
	}

	
	// ***************************** Bildchen ******************************* //
	
	// Bildchenverwaltung
	static public class BildSet {
		
		
	}
	
}
