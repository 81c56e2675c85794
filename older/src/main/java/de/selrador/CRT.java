/*
 * Static and instance helpers for a plugin built on the Rising World plugin API, gathered in one
 * class with nested types. They read KeyInput key codes by reflection, write plugin resources and
 * byte arrays to disk, load zip archives into memory and compare dotted version strings. They also
 * open MySQL or SQLite connections, check whether a table has a column, and look up players online
 * first and in the world database second. Finally, they pick a language variant out of marked text
 * and evaluate small arithmetic expressions. Many overloads only fill in a debug level of 1 or
 * default arguments and delegate to the fuller variant.
 */
package de.selrador;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.risingworld.api.Plugin;
import net.risingworld.api.database.Database;
import net.risingworld.api.database.DatabaseType;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.KeyInput;
import net.risingworld.api.utils.Utils;

public class CRT {

	private static CRT SELF;

//  CRT.getKeyInputValue(String KEY_TEXT)
	public static int getKeyInputValue(String key) {
			
			// Returns -255 when the upper-cased key names no public field of KeyInput, or when
			// that field is not an int. Reflection errors are swallowed, so "key_a" looks up KEY_A
			// or quietly gives -255. A null key throws NullPointerException, which is not caught.
			int result =-255;
			try {
				
					Field f = KeyInput.class.getField(key.toUpperCase());
					Class<?> t= f.getType();
					// The value is read with no instance, as a static field.
					if (t==int.class)
						result=f.getInt(null);
						
			  } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			  } 
			 finally 
			 {
				
			}

			return result;
	}//public
// CRT.getKeyInputValue(int keyCode)
	public static String getKeyInputValue(int value) {
		
			  // Reverse lookup that scans KeyInput's declared int fields and returns the name of
			  // the first whose value equals value, or "" when none does. When several constants
			  // share a value, the one listed first by getDeclaredFields wins, and the reflection
			  // API does not specify that order.
			  String result ="";
			  
			  Field[] KeyInputFields = KeyInput.class.getDeclaredFields();
			  
			  for (Field field : KeyInputFields) { 
		          if (field.getType().toString().equals("int")) {
					
					try {
							// For a static field the object passed to getInt is ignored. Fields
							// that cannot be read are skipped by the empty catches, and the loop
							// moves on.
							if ( field.getInt(value)==value) {
								  result=field.getName();
								  break;
							  }
					  } catch (IllegalArgumentException e) {
					  } catch (IllegalAccessException e) {
					  } 
		        }  
		          
		      }  
			  
			  return result;
	}//public
	
//  CRT.writeData[]
	public static boolean writeData(byte[] data, String fileName) {
		// Replaces any existing content of fileName with the whole array and returns true only
		// after both write and flush succeed. Failures are printed to standard error rather than
		// thrown. A missing parent directory shows up as FileNotFoundException, because the stream
		// cannot be opened.
		boolean ok=false;
		
		File file = new File(fileName);
		
		
		FileOutputStream fos = null;
		try {
			
			  fos = new FileOutputStream(file);
			  fos.write(data);
	          fos.flush();
	          ok=true;

		} 
		catch (FileNotFoundException e) 
		{ System.err.println("CRT.writeData[] "+file+" doesn't exist!");} 
		catch (IOException e) 
		{ System.err.println("CRT.writeData[] Problems writing data to "+file);} 
		finally
		{ 
			// Closing in finally releases the file handle on success and on failure alike. An
			// error on close is ignored and does not change the result.
			try { if (fos != null) { fos.close();} } 
			catch (IOException e) { }
		}
		
		return ok;
	}//public

	
//  CRT.getSpecP[]
	public String getSpecP() { 
		// Picks the path separator from the game's reported OS name: a backslash when it contains
		// "win" in any case, otherwise a forward slash.
		if(Utils.SystemUtils.getOperatingSystem().toLowerCase().contains("win")) { 
			return "\\"; 
			} 
		else { 
			return "/"; 
			} 
		}
	
	//getSpec[]
	static String getSpec() { 
		// Static form of getSpecP with the same rule, for callers that have no instance.
		if(Utils.SystemUtils.getOperatingSystem().toLowerCase().contains("win")) { 
			return "\\"; 
			} 
		else { 
			return "/"; 
		} 
	
	}//static
	
//--------------------------------------	
	
//  CRT.getBild[] - mit RessorucePfad
	public static ImageInformation getBild(Plugin plugin, String resourcesPNG, String filePNG) { return getBild(plugin, resourcesPNG, filePNG, 1); }

//  CRT.getBild[] - mit RessorucePfad
	public static ImageInformation getBild(Plugin plugin, String resourcesPNG, String filePNG, int debug) {

		// The image is loaded from the plugin resource first. If filePNG is missing, the resource
		// bytes are written there and the image is reloaded from that file, so later calls find it
		// on disk; if writing fails, the resource image is returned. An existing file is loaded
		// from disk instead of the resource, so a changed copy there wins. When filePNG is a
		// directory, writeData cannot open it and the resource image is kept.
		ImageInformation image = new ImageInformation(plugin, resourcesPNG);
		if (image!=null)
		{
			File file = new File(filePNG);
			
			if(!file.exists() || file.isDirectory()) {
				if (debug>0) System.out.println("["+plugin.getDescription("name")+"] CRT.getBild[] Image existiert noch nicht \nFILE:"+filePNG);
				if (writeData(image.getData(), filePNG)) {
					image = new ImageInformation(filePNG);
					if (debug>0) System.out.println("["+plugin.getDescription("name")+"] CRT.getBild[] Image erstellt & geladen \nIMAGE:"+image.getFilename());
				}
				else
				{	// Fehler
					if (debug>0) System.out.println("["+plugin.getDescription("name")+"] CRT.getBild[] Image erstellen Fehlgeschlagen");
				}
			}
			else
			{ //exist
				
				if (debug>0) System.out.println("["+plugin.getDescription("name")+"] CRT.getBild[] Image existiert FILE:"+filePNG);
				image = new ImageInformation(filePNG);
				if (debug>0) System.out.println("["+plugin.getDescription("name")+"] CRT.getBild[] Image geladen \nIMAGE:"+image.getFilename());
			}
			
		}//if
		
		return image;    	
    }//getBild

	/**
	 * Mutable holder with public fields, so that a lambda can set values which the enclosing
	 * method reads afterwards; plain local variables cannot be assigned inside a lambda.
	 * replaceLang uses str and obj this way.
	 */
	public static class ClassLambdaHelper {
		public Object obj=null;
		public Boolean b=null;
		public String str="";
		public int n=0;
		public float f=0;
		public long l=0;
    }//public class
//--------------------------------------	
	public boolean copyFile(String target, String resource) {	return copyFile(target, resource, false, null); }
	/**
	 * Writes the class-path resource named by resource into the disk file named by target. It only
	 * does so when that file is absent or override is set, and never onto a directory.
	 */
	public boolean copyFile(String target, String resource, boolean override, Plugin plugin) {
		boolean ok = false;
		
		File file = new File(target);
		if(((!file.exists() ) || (override && file.exists())) && !file.isDirectory() ) {
			
			FileOutputStream outputFile = null;
			
			// getResourceAsStream resolves the name against this class, so a name without a
			// leading slash is relative to this package. A missing resource yields null, which is
			// turned into FileNotFoundException so that it is logged like an open failure.
			try (InputStream inputFile = getClass().getResourceAsStream(resource)) {

				if (inputFile == null) throw new FileNotFoundException(resource);

				outputFile = new FileOutputStream(file);
					  
				int value;
				
				// Copies one byte per read call. ok becomes true only after the end of input is
				// reached and every byte has been written.
				while ((value = inputFile.read()) != -1)
				{
				   outputFile.write(value);
				}
				ok=true;
			
			} 
			catch (FileNotFoundException e) 
			{ System.err.println((plugin!=null?"["+plugin.getDescription("name")+"] ":"")+"CRT.copyFile[] "+e.getMessage());} 
			catch (IOException e) 
			{ System.err.println((plugin!=null?"["+plugin.getDescription("name")+"] ":"")+"CRT.copyFile[] "+e.getMessage());} 
			finally
			{ 
				try { if (outputFile != null) { outputFile.close();} } 
				catch (IOException e) { }			
			}
			
		}
			
		return ok;
	}
//-------------------------------------
public static void copyFile(File in, File out) throws IOException {
	FileChannel inChannel = null;
	FileChannel outChannel = null;

	try {
	    // Replaces the content of out with the whole of in through FileChannel.transferTo. An
	    // IOException reaches the caller only after the finally block has tried to close both
	    // channels; an error while closing is dropped.
	    inChannel = new FileInputStream(in).getChannel();
	    outChannel = new FileOutputStream(out).getChannel();
	    inChannel.transferTo(0, inChannel.size(), outChannel);
	} catch (IOException e) {
	    throw e;
	} finally {
	    try {
	        if (inChannel != null)
	            inChannel.close();
	        if (outChannel != null)
	            outChannel.close();
	    } catch (IOException e) {}
	}
}
//--------------------------------------	
public static String getFileSuffix(String Dateipfad) {
		// null gives null, a path without a dot gives "", and anything else gives the text after
		// the last dot. "shot.tar.gz" gives "gz", "README" gives "" and "name." gives "".
		String Ausgabe = null;
		
		if (Dateipfad != null) {
			
			Ausgabe = "";
			if (Dateipfad.lastIndexOf('.')!=-1) {
				Ausgabe = Dateipfad.substring( Dateipfad.lastIndexOf('.'));
				if (Ausgabe.startsWith("."))
					Ausgabe = Ausgabe.substring(1);
			}
		}	
       
		return Ausgabe;
	}
//--------------------------------------	

	public boolean isSameVersion(String verNeed, String verIs) { return isSameVersion(verNeed, verIs,new ClassDebug(1)); } 
	public boolean isSameVersion(String verNeed, String verIs, ClassDebug debug) { 
		
		// Sizes the comparison to the longer version. "1.2" against "1.2.3" has one and two dots,
		// so maxSub is max(2, 3) = 3 and the shorter version is padded with 0. The overload
		// without a ClassDebug passes level 1, which prints only the final verdict.
		int  findVerNeed=0;
		for (int n=0;n<verNeed.length();n++) {
	        if (verNeed.charAt(n) == '.') {findVerNeed++;}
	    }
		
		int  findVerIs=0;
		for (int n=0;n<verIs.length();n++) {
	        if (verIs.charAt(n) == '.') {findVerIs++;}
	    }
		
		return isSameVersion(verNeed, verIs, Math.max(findVerNeed+1,findVerIs+1),debug);
	}
    /**
     * Logging settings for isSameVersion. plugin supplies the name in the log prefix, with "CRT"
     * used when it is null. debug sets the verbosity: 1 prints the verdict, 2 adds each compared
     * part, 3 adds the search-back result and 4 adds each search-back step.
     */
    public static class ClassDebug {
    	Plugin plugin;
    	String text;
    	int debug; 
    	
    	public ClassDebug(Plugin plugin, int debug ) {
    		this.plugin=plugin;
    		this.text=null;
    		this.debug=debug;
    	}
    	public ClassDebug(String text, int debug ) {
    		
    		this.plugin=null;
    		this.text=text;
    		this.debug=debug;
    	}
    	public ClassDebug(int debug) {
    		this.plugin=null;
    		this.text=null;
    		this.debug=debug;
    	}
	}; 
	
	public boolean isSameVersion(String verNeed, String verIs, Integer maxSub, ClassDebug debug) {
		// A null debug counts as level 1, which reaches only the final print, where the null is
		// guarded.
		int deb=(debug!=null?debug.debug:1);
		// (ist >= Soll)
		boolean ok = false; 
		int [] iVerNeed = new int[maxSub ];
		// Because maxSub is at least the part count, the limit keeps every part separate. Each
		// part must be a decimal integer, or Integer.valueOf throws NumberFormatException, which
		// is not caught.
		String[] sVerNeed = verNeed.split("\\.",maxSub);
		int [] iVerIs = new int[maxSub ];
		String[] sVerIs = verIs.split("\\.",maxSub);

		for(int n=0; n<maxSub; n++) {
			if (n<sVerNeed.length)  	iVerNeed[n] = Integer.valueOf(sVerNeed[n]);
			else  						iVerNeed[n] = 0;
			if (n<sVerIs.length)  		iVerIs[n] =Integer.valueOf(sVerIs[n]); 
			else  						iVerIs[n] = 0; 
		}
		
		boolean isGleich=false;
		boolean isGrößer=false;
		if(deb>1) System.out.println( "["+(debug.plugin!=null?debug.plugin.getDescription("name"):"CRT")+"] isSameVersion ? ("+verIs+") >= ("+verNeed+") ");
		// Walks the parts from left to right, and a part not lower than required sets ok. A lower
		// part in position 0 fails at once, while in a later position the search back below
		// decides. For need "1.2.3" and is "1.3.0", parts 0 and 1 pass and part 2 has 0 < 3. The
		// search back then finds 3 > 2 at position 1, so the result is true.
		for(int n=0; n<maxSub; n++) {
			if(deb>1) System.out.println( "["+(debug.plugin!=null?debug.plugin.getDescription("name"):"CRT")+"] isSameVersion n["+n+"|i"+iVerIs[n]+"-n"+iVerNeed[n]+"] ");
			
			if (iVerIs[n]<iVerNeed[n]) {
				// Searches back from n; if any part up to n is higher than required, the version
				// is already newer and the lower part is ignored. For need "1.2.0" and is "1.1.5",
				// at n = 1 there is 1 < 2. Positions 1 and 0 are not higher, so the result is
				// false.
				if(n>0) {
						// search back for a higher earlier part
						int f =n;
						while (f>=0) {							
							if(deb>3) System.out.println( "["+(debug.plugin!=null?debug.plugin.getDescription("name"):"CRT")+"] isSameVersion f["+n+"|i"+iVerIs[n]+"-n"+iVerNeed[n]+"] ");
							
							if (iVerIs[f]<=iVerNeed[f]) {
								f--;
							}
							else {
								ok=true;
								isGrößer=true;
								if(deb>1) System.out.println( "["+(debug.plugin!=null?debug.plugin.getDescription("name"):"CRT")+"] isSameVersion break[n"+(n)+"-f"+f+"] ");
								break;
							}//Bedingung 
						}//while

						if(deb>2) System.out.println( "["+(debug.plugin!=null?debug.plugin.getDescription("name"):"CRT")+"] isSameVersion find["+isGrößer+"] ");
						
						
						// Once a search has set isGrößer it stays true for the rest of the loop,
						// so no later lower part can make the result false. Equal versions, such
						// as "1.2" against "1.2", end with ok true.
						if (!isGrößer) {
							ok=false; 
							if(deb>3) System.out.println( "["+(debug.plugin!=null?debug.plugin.getDescription("name"):"CRT")+"] isSameVersion break["+(n)+"] ");
							break; //for
						}//isGreater=false
					
				}//n>0
				else if(!isGrößer) {
					ok=false; 
					if(deb>1) System.out.println( "["+(debug.plugin!=null?debug.plugin.getDescription("name"):"CRT")+"] isSameVersion break["+(n)+"] <0");
					break;
				}//else
				
			}
			else {  
				ok=true; 
			}//else

		}//for
		
		

		if(deb>0) System.out.println( "["+(debug!=null&&debug.plugin!=null?debug.plugin.getDescription("name"):"CRT")+"] isSameVersion = ("+verIs+") "+(ok?"OK":"need Update")+" ");

		return ok; 
	}
 //CRT.getDatabase[]
	public Database getDatabase(Plugin plugin, Object dbConfig) { return getDatabase(plugin, dbConfig,1); }
 //CRT.getDatabase[]
	public static Database getDatabase(Plugin plugin, Object dbConfig, int debug){
		Database db = null;
		
		if (debug>0) System.out.println("["+plugin.getDescription("name")+"] CRT.getDatabase[] getDatabase "+dbConfig.getClass().toString());
		
		// Dispatch is on the exact class name, so a subclass of classMySqlLogIn is not
		// recognised. Any type other than that or String yields null. Prefix is not used for the
		// connection.
		if 			(dbConfig.getClass().getName().equals(CRT.classMySqlLogIn.class.getName())) {
			if (debug>0) System.out.println("["+plugin.getDescription("name")+"] CRT.getDatabase[] mySQL Pugin["+plugin.toString()+"] ");
			db=plugin.getMySQLConnection(((CRT.classMySqlLogIn) dbConfig).Datenbank, ((CRT.classMySqlLogIn) dbConfig).IP, ((CRT.classMySqlLogIn) dbConfig).Port, ((CRT.classMySqlLogIn) dbConfig).User, ((CRT.classMySqlLogIn) dbConfig).PW);
		}else if 	(dbConfig.getClass().getName().equals(String.class.getName())) {
			if (debug>0) System.out.println("["+plugin.getDescription("name")+"] CRT.getDatabase[] SQLilt Pugin["+plugin.toString()+"] ");
			db=plugin.getSQLiteConnection((String) dbConfig);
		}
		
		return db;
	}
	/**
	 * Connection settings recognised by getDatabase. Datenbank, IP, Port, User and PW are passed
	 * to getMySQLConnection as the database, host, port, user and password.
	 */
	public static class classMySqlLogIn {
		 public  String Prefix;
		 public  String Datenbank;
		 public  String IP;
		 public  String User;
		 public  String PW;
		 public  Integer Port;
		 
		 public classMySqlLogIn(String Prefix, String Datenbank, String IP, Integer Port, String User, String PW) { 
			 this.Prefix=Prefix;
			 this.Datenbank=Datenbank;
			 this.Port=Port;
			 this.IP=IP;
			 this.User=User;
			 this.PW=PW;
		 }
		
	}
//CRT.isColumnExists[]
public static boolean isColumnExists(Database sqlite, String table, String column) {
	
	try {
		
		if (sqlite.getType()==DatabaseType.SQLite) {
			try (ResultSet result = sqlite.executeQuery("PRAGMA table_info("+table+")")) {
			if (result!=null) {
				while (result.next()) {
					String name = result.getString("name");
					if (name.toLowerCase().equals(column.toLowerCase()))
						return true; 
				}
			}
			}
		}
		if (sqlite.getType()==DatabaseType.MySQL) {
			try (ResultSet result = sqlite.executeQuery("show fields from "+table+" ")) {
			if (result!=null) {
				while (result.next()) {
					String name = result.getString("Field");
					if (name.toLowerCase().equals(column.toLowerCase()))
						return true; 
				}
			}
			}
		}
	} catch (SQLException e) {
		System.err.println("CRT.isColumnExists[] srvID[ERR]\n"+e.getMessage());
		return false;
	}
	return false; 

}//public
//--------------------------------------
	public static int[] addElement(int[] a, int e) {
	    // Returns a new array one longer with e appended, and the passed array keeps its length,
	    // so callers must keep the returned reference. An empty array gives {e}.
	    a  = Arrays.copyOf(a, a.length + 1);
	    a[a.length - 1] = e;
	    return a;
	}
	public static int[] remElement(int[] a, int e) {
	    // Here e is the index to remove, not a value. The shift happens inside the caller's array
	    // before the shorter copy is made, so removing index 0 from {1, 2, 3} leaves the passed
	    // array as {2, 3, 3} and returns {2, 3}. An index outside 0 to length-1 throws an index
	    // exception.
	    System.arraycopy(a, e+1, a, e, a.length-1-e);
	    a=  Arrays.copyOf(a, a.length - 1);
	    return a;
	}
//--------------------------------------
	public static String[] addElement(String[] a, String e) {
	    // Same append rule as the int version.
	    a  = Arrays.copyOf(a, a.length + 1);
	    a[a.length - 1] = e;
	    return a;
	}
	public static String[]  remElement(String[] a, int index) {
	    // Same in-place shift and shorter copy as the int version, with index as the position to
	    // remove.
	    System.arraycopy(a, index + 1, a, index, a.length - 1 - index);
	    a = Arrays.copyOf(a, a.length - 1);
	    return a;
	    
	}	    
//--------------------------------------
public static boolean[] addElement(boolean[] a, boolean e) {
    // Same append rule as the int version.
    a  = Arrays.copyOf(a, a.length + 1);
    a[a.length - 1] = e;
    return a;
}
public static boolean[]  remElement(boolean[] a, int index) {
    // Same in-place shift and shorter copy as the int version.
    System.arraycopy(a, index + 1, a, index, a.length - 1 - index);
    a = Arrays.copyOf(a, a.length - 1);
    return a;
    
}	    	
//--------------------------------------
public static Object[][] addElement(Object[][] a, Object[] e) {
    // The row e is stored by reference, because Arrays.copyOf copies only the outer array.
    a  = Arrays.copyOf(a, a.length + 1);
    a[a.length - 1] = e;
    return a;
}
public static Object[][] remElement(Object[][] a, int index) {
    // Same in-place shift and shorter copy as the int version, and the remaining rows stay shared.
    System.arraycopy(a, index + 1, a, index, a.length - 1 - index);
    a = Arrays.copyOf(a, a.length - 1);
    return a;
    
}	    	
//--------------------------------------
	@Deprecated
	public static class ShortcutClass {
		void setSeperate(char ch)	{ this.seperate=ch; }
		char getSeperate()	{ return this.seperate; }
		private char seperate='&';
		
		String strColor;
		int keyCode;
		
		ShortcutClass convert(String formString, String colorON, String colorOFF) {
			
			// Marks the character after the separator as the shortcut. With '&', "Sa&ve" gives
			// colorOFF+"Sa"+colorON+"v"+colorOFF+"e", and keyCode is the KeyInput value of KEY_V,
			// or -255 if there is no such field. Only the first separator counts. A string without
			// one, or ending in it, throws StringIndexOutOfBoundsException.
			this.strColor=colorOFF+formString.substring(0,formString.indexOf(seperate))+colorON+formString.substring(formString.indexOf(seperate)+1,formString.indexOf(seperate)+2)+colorOFF+formString.substring(formString.indexOf(seperate)+2);
			this.keyCode=CRT.getKeyInputValue( "KEY_"+formString.substring(formString.indexOf(seperate)+1,formString.indexOf(seperate)+2).toUpperCase());
			
			return this;
		}
	}
				
	
	/**
	 * Golden ratio to six decimals, held once per instance and once as a static constant.
	 */
	public final float PHI=1.618034f;
	public static final float PHIs=1.618034f;
	
//CRT.getZipData
	static HashMap<String, byte[]> getZipData(String archPath, Plugin plugin) {
			
			return getZipData(archPath, plugin, 1);
		
	}//public	
//CRT.getZipData
	static HashMap<String, byte[]> getZipData(String archPath, Plugin plugin, int debug) {
			
			ZipFile zipFile = null;

			// Every file entry is read into memory, keyed by its path inside the archive, while
			// directory entries are only logged. On IOException the error is printed and the
			// entries read so far are returned, so an unreadable archive gives an empty map, not
			// null.
			HashMap<String, byte[]> outputData=new HashMap<String, byte[]>();
			if (debug>0) System.out.println( "["+plugin.getDescription("name")+"] CRT.getZipData[] Enabled ");
			
			try {
				
				zipFile = new ZipFile(archPath);
				
		        final Enumeration<? extends ZipEntry> entries = zipFile.entries();
		        while (entries.hasMoreElements()) {
		        	
		        	ZipEntry zipEntry = entries.nextElement(); 
		        	DecimalFormat myFormatter = new DecimalFormat("###,###,###,###,##0.000");
					String output = myFormatter.format(zipEntry.getSize()/8f);
		        	
		        	if (debug>0) System.out.println( "["+plugin.getDescription("name")+"] CRT.getZipData[] ["+(zipEntry.isDirectory()?"d":"f")+"] "+String.format("%14s",output)+" Byte - "+zipEntry.getName() );
		        	
		        	if (!zipEntry.isDirectory()) {
		        		BufferedInputStream bis1 =new BufferedInputStream(zipFile.getInputStream(zipEntry));
		        		byte[] buf=new byte[bis1.available()];
		        		bis1.read(buf);
		        			outputData.put(zipEntry.getName(), buf);
		        			if (debug>0) System.out.println( "["+plugin.getDescription("name")+"] CRT.getZipData[] \t\tsize["+bis1.available()+"|"+buf.length+"] ");
		        	}
		        }
		        
			} catch (IOException e) { System.err.println("["+plugin.getDescription("name")+"] ERR CRT.getZipData[] "+e.getMessage());} 
			finally {
				// Every entry stream comes from this one ZipFile, and closing it here ends access
				// to all of them.
				if( zipFile != null ) {try { zipFile.close(); } catch (IOException e) { }}
			}
			
			return outputData;
		
	}//public	
//--------------------------------------
public String rwLabelText(String text, String anfügen) { return rwLabelText(text,anfügen,anfügen);  }	
public String rwLabelText(String text, String anfBegin, String anfEnde) {
	String ausgabe=null;
	
	// Makes every line start with anfBegin and end with anfEnde without doubling markers already
	// present, then joins the lines again with "\n". With "*", "a\n*b*" gives "*a*\n*b*", and an
	// empty text gives a single "*", because the added prefix already meets the suffix check. Text
	// made only of line breaks splits into no parts and returns null.
	String[] data=text.split("\n");
		
		if (data.length>0) {
		
			for (int n=0; n<data.length;n++) { 
				if (!data[n].startsWith(anfBegin)) {
					data[n]=anfBegin+data[n];
				}
				if (!data[n].endsWith(anfEnde)) {
					data[n]=data[n]+anfEnde;
				}   
			}//for
			ausgabe="";
			for (int n=0; n<data.length;n++) { 
				
				if (n>0) {ausgabe+="\n";}
				ausgabe+=data[n];
				 
			}//for
			
		}//if
	
	return ausgabe;
}//public
//--------------------------------------
public static  String getPlayer(Plugin plugin, long UID) {
	String ausgabe=null;
	try {
		// Resolves a UID to a name, first among players on the server and otherwise from the world
		// database's Player table. When no online player matches, get(0) throws and the catch
		// switches to the database; any other exception from the server lookup takes the same
		// path. Returns null when neither finds the UID.
		Player findPlayerServer = plugin.getServer().getAllPlayers().stream().filter(player -> player.getUID()==UID).collect(Collectors.toList()).get(0);
		ausgabe = findPlayerServer.getName();
	
	} catch (Exception e) {
		
		try	{
			try (ResultSet result = plugin.getWorldDatabase().executeQuery("SELECT * FROM `Player` WHERE `UID` ="+UID+" ;" )) {
				if (result.next()) {
					ausgabe = result.getString("Name");
				}
				
			} 	
		} catch (SQLException en) {
			System.err.println("["+plugin.getDescription("name")+"] ERR CRT.getPlayerName[] "+en.getMessage());
		}	
		
	}
	return ausgabe;
}//public
//--------------------------------------
public static long getPlayer(Plugin plugin, String name) {
	// Name-to-UID lookup that follows the same online-then-database order. -255 means that neither
	// an online player with exactly that name nor a database row was found.
	long ausgabe=-255;
	try {
		Player findPlayerServer = plugin.getServer().getAllPlayers().stream().filter(player -> player.getName().equals(name)).collect(Collectors.toList()).get(0);
		ausgabe = findPlayerServer.getUID();
	
	} catch (Exception e) {
		
		try	{
			// quotes doubled so the name stays a string literal
			try (ResultSet result = plugin.getWorldDatabase().executeQuery("SELECT * FROM `Player` WHERE `Name` ='"+(name!=null?name.replace("'", "''"):name)+"' ;" )) {
				if (result.next()) {
					ausgabe = result.getLong("UID");
				}
				
			} 	
		} catch (SQLException en) {
			System.err.println("["+plugin.getDescription("name")+"] ERR CRT.getPlayerName[] "+en.getMessage());
		}	
		
	}
	return ausgabe;
}//	public
//--------------------------------------
public static class ClassWdbPlayer{ 
	
	
	/**
	 * Holds the online player the server returned for the name at construction, or null if there
	 * was none. isOnline reports that snapshot and changes only through setPlayer.
	 */
	private Player player;
	public boolean isOnline() { return player!=null;}
	public Player getPlayer() {return player;}
	public void setPlayer(Player player) {this.player = player;}
	
	private String Name;
	public String getName() {return Name;}
	public void setName(String name) {Name = name;}
	
	private Long UID;
	public Long getUID() {return UID;}
	public void setUID(Long uID) {UID = uID;}
	
	public ClassWdbPlayer() {
		// UID starts at -1 and the name at null until the setters fill them.
		this.player=null;
		this.Name=null;
		this.UID=-1L;
	}
    public ClassWdbPlayer( Plugin plugin, long UID, String Name) {  
    	
    	this.UID=UID;
    	this.Name=Name;
    	// The online player is found by name, not by UID.
    	this.player=plugin.getServer().getPlayer(Name);
	}

    public String toString() {
    	// Formats as "UID Name dbID", with the database ID only when a player is held.
    	return String.valueOf(this.UID)+" "+this.Name+" "+(player!=null?player.getDbID():"");
       
    }   	
	
	
}//class
//--------------------------------------

public static List<CRT.ClassWdbPlayer> getPlayerList(Plugin plugin) {return getPlayerList(plugin, "Name"); }
public static List<CRT.ClassWdbPlayer> getPlayerList(Plugin plugin, String orderBy) {    return getPlayerList( plugin,  orderBy, true); }
public static List<CRT.ClassWdbPlayer> getPlayerList(Plugin plugin, String orderBy, boolean sortAufsteigend){
	// Builds one ClassWdbPlayer per row of the Player table, and each one checks the server for an
	// online player with that name. orderBy goes into the statement as given, null skips ordering,
	// and sortAufsteigend picks ASC or DESC. A SQLException is printed and the players collected
	// so far are returned.
	List<CRT.ClassWdbPlayer> ausgabe= new ArrayList<CRT.ClassWdbPlayer>();
	
	try	{
		try (
				ResultSet result = (plugin.getWorldDatabase().executeQuery("SELECT * FROM `Player` "+(orderBy!=null?"ORDER BY "+orderBy+" "+(sortAufsteigend?"ASC":"DESC"):"")+" ;" ))) {
			if (result!=null)
				while(result.next()) {
					ausgabe.add(new CRT.ClassWdbPlayer( plugin, result.getLong("UID"), result.getString("Name")));			
			}//while
			
		} 	
	} catch (SQLException e) {
		System.err.println("["+plugin.getDescription("name")+"] ERR CRT.getPlayerName[] "+e.getMessage());
	}	
	
	return ausgabe; 

}//public
//--------------------------------------
public static String replaceLang(Player player, String text) { return CRT.replaceLang(player, text, '{', '#', '|', '}'); }
public static String replaceLang(Player player, String text, char datBegin, char datenTrenner, char wertTrenner, char datEnd){
	String result= text;
	
	
	// Only the first datBegin and the first datEnd are used, and datEnd must come after datBegin.
	// The block holds entries split by datenTrenner, each a language code, wertTrenner and the
	// text. With the defaults, "Hi {de|Hallo#en|Hello}!" becomes "Hi Hallo!" when
	// getSystemLanguage() returns "de", and "Hi Hello!" for a language without an entry. The text
	// stays unchanged when there is no "en" entry either.
	int dPosS = text.indexOf(datBegin);
	int dPosE = text.indexOf(datEnd);
	CRT.ClassLambdaHelper rpl= new CRT.ClassLambdaHelper();
	rpl.str =null;
	rpl.obj =null;
	
	if (dPosS>=0 && dPosE>=0 ) {
					
		String langDataString= text.substring(dPosS+1, dPosE);
		List<String> langData = new ArrayList<>(	Arrays.asList(langDataString.split(String.valueOf(datenTrenner))));
		
		langData.forEach(lang -> {
			
			// Entries are tested in order, so a later match overwrites an earlier one. str takes
			// the player's language and obj the English fallback.
			if (lang.startsWith(player.getSystemLanguage())) {
				rpl.str = lang.substring(lang.indexOf(wertTrenner)+1);
			}
			if (lang.startsWith("en")) {
				rpl.obj = lang.substring(lang.indexOf(wertTrenner)+1);
			}
			
		});
		
		// Both candidates are spliced into the full text, so either can be returned as it is.
		if (rpl.str!=null) rpl.str= text.substring(0, dPosS)+rpl.str+text.substring(dPosE+1);					
		if (rpl.obj!=null) rpl.obj= text.substring(0, dPosS)+rpl.obj+text.substring(dPosE+1);					
		System.out.println("replaceLang \t"+rpl.str );
		System.out.println("replaceLang \t"+rpl.obj );
		
	}
	
	
	if (rpl.str!=null) {result=rpl.str;}  
	else if (rpl.obj!=null) {result=(String)rpl.obj;} 
				
	
	return result; 

}//public
//--------------------------------------
	public static float calcParam(String value, ArrayList<String> parmList, ArrayList<Float> dataList, float defaultValue) {
		
		// Names are substituted in list order, so a name that prefixes a later one, such as "a"
		// before "ab", is replaced first. x=3 turns "x*2" into "3.0*2", which gives 6.0. A
		// negative value inserts a '-' that the calculator then treats as an operator. An
		// expression that cannot be worked out gives defaultValue.
		for (int n=0;n<parmList.size();n++) {
			value=value.replace(parmList.get(n), String.valueOf(dataList.get(n)));
		}//for n
		
    	double result= new SimpleCalculator().calculate(value);  
    	        
		return (result==Double.MIN_VALUE?defaultValue:(float) result);
	}
//--------------------------------------
	public static class SimpleCalculator {
	    /**
	     * Evaluates +, -, *, /, ^ and a prefix square root '%' on plain numbers, without
	     * parentheses, and keeps intermediate results as strings in the token list.
	     * Double.MIN_VALUE signals failure: null or blank input, tokens that do not reduce to one,
	     * or a final token that is not a number.
	     */
	    public double calculate(String expression) {
	        if (expression == null) {
	            return Double.MIN_VALUE;
	        }
	         
	        // Strip whitespace
	        expression = expression.trim();
	        if (expression.equals("")) {
	            return Double.MIN_VALUE;
	        }
	         
	        // Tokenize the expression into operators and operands (numbers)
	        StringTokenizer tokenizer = new StringTokenizer(expression, "+-*/^%", true);
	        List tokens = new ArrayList(tokenizer.countTokens());
	        while (tokenizer.hasMoreTokens()) {
	            tokens.add(tokenizer.nextToken().trim());
	        }
	 
	        // Calculate
	        while (tokens.indexOf("%") > -1) {
	            for (int n = 0; n < tokens.size(); n++) {
	                calculate("%", tokens, n);
	            }
	        }
	        while (tokens.indexOf("^") > -1) {
	            for (int n = 0; n < tokens.size(); n++) {
	                calculate("^", tokens, n);
	            }
	        }
	        // '*' and '/' share one rank: each pass works out the leftmost of them, so
	        // "8/2*4" gives 16.0.
	        while (tokens.indexOf("*") > -1 || tokens.indexOf("/") > -1) {
	            for (int n = 0; n < tokens.size(); n++) {
	                if (calculate("*", tokens, n) || calculate("/", tokens, n)) break;
	            }
	        }
	        // The same for '-' and '+': "5-2+1" gives 4.0.
	        while (tokens.indexOf("-") > -1 || tokens.indexOf("+") > -1) {
	            for (int n = 0; n < tokens.size(); n++) {
	                if (calculate("-", tokens, n) || calculate("+", tokens, n)) break;
	            }
	        }
	        // Leftover tokens mean that some operand or operator could not be reduced.
	        if (tokens.size() != 1) {
	            return Double.MIN_VALUE;
	        }
	        return toDouble((String)tokens.get(0), Double.MIN_VALUE);
	    }
	 
	    /**
	     * Replaces one operator and its two neighbours with the result. Only tokens exactly equal
	     * to calcType are reduced, so an earlier result such as "-4.0" is not taken for an
	     * operator. Returns whether it reduced one.
	     */
	    private boolean calculate(String calcType, List tokens, int n) {
	        String token = (String)tokens.get(n);
	        if (!token.equals(calcType)) {
	            return false;
	        }
	        int s;
	        double l;
	        // A missing neighbour, or one that does not parse, is read as 1. At either end of the
	        // list, s or e falls back to the operator's own position, so only existing tokens are
	        // removed.
	        if (n - 1 == -1) {
	            s = 0;
	            l = 1;
	        }
	        else {
	            s = n - 1;
	            l = toDouble((String)tokens.get(n - 1), 1);
	        }
	        int e;
	        double r;
	        if (n + 1 == tokens.size()) {
	            e = tokens.size() - 1;
	            r = 1;
	        }
	        else {
	            e = n + 1;
	            r = toDouble((String)tokens.get(n + 1), 1);
	        }
	        double res;
	        if (calcType.equals("%")) {
	            res = Math.sqrt(r);
	        }
	        else if (calcType.equals("^")) {
	            res = Math.pow(l, r);
	        }
	        else if (calcType.equals("*")) {
	            res = l * r;
	        }
	        else if (calcType.equals("/")) {
	            res = l / r;
	        }
	        else if (calcType.equals("-")) {
	            res = l - r;
	        }
	        else if (calcType.equals("+")) {
	            res = l + r;
	        }
	        else {
	            res = 0;
	        }
	        // The result is inserted after the right operand, then tokens are removed from e down
	        // to s, the highest index first, so the indices stay valid. 2, *, 3 becomes 2, *, 3,
	        // 6.0 and then 6.0.
	        tokens.add(e + 1, String.valueOf(res));
	        for (int i = e; i >= s; i--) {
	            tokens.remove(i);
	        }
	        n += e - s; 
	        return true;
	    }
	 
	    /**
	     * Returns defaultNumber for any text that Double.parseDouble rejects, including an empty
	     * token.
	     */
	    private double toDouble(String number, double defaultNumber) {
	        try {
	            return Double.parseDouble(number); 
	        } 
	        catch (NumberFormatException e) {
	            return defaultNumber; 
	        }
	    }

	}
		
	public static  String phastUmlaut(String input) {
	    
	    input = input.replace("\u00c4", "\u00c4");
	    input = input.replace("\u00e4", "\u00e4");
	    input = input.replace("\u00d6", "\u00d6");
	    input = input.replace("\u00f6", "\u00f6");
	    input = input.replace("\u00dc", "\u00dc");
	    input = input.replace("\u00fc", "\u00fc");
	    input = input.replace("\u00df", "\u00df");

	    return input;
	}//public


}//public class
