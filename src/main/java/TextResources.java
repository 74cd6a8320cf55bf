/*
 * Looks up text strings by name from one resource stream that holds an int entry count followed by
 * that many UTF name and text pairs. loadText reopens and scans the stream from the start on each
 * call, and getText puts a cache in front of it. textPath is built once when the class
 * initializes, so setting languageCode later does not change it.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

final class TextResources {
	public static String languageCode;
	public static String textPath = "/lang" + languageCode + "text.cs";
	
	private Hashtable cache = new Hashtable();
	 
	TextResources () {
	}
	
	private String loadText(String name) {
		String result = null;
        DataInputStream is = null;
        InputStream baseis = null;
	    try {           
	       baseis = getClass().getResourceAsStream(textPath);
           System.out.println("REStexts " + textPath);
           is = new DataInputStream(baseis);
           int entryCount;

           entryCount = is.readInt();
           String entryName, entryText;
           // The scan stops at the first matching name, and a count of zero or less returns null
           // without reading any pairs.
           while (entryCount > 0) {
               entryName = is.readUTF();
               entryText = is.readUTF();
               if (entryName.equals(name)) {
                   result = entryText.trim();
                   break;
               }
               entryCount--;
           } 
	
	    } catch (Throwable e) {
	        // Any failure here, such as a missing resource or a truncated stream, leaves result
	        // null.
	        System.out.println("ERROR executing getString: " + e.toString());
	    } finally {
	        // Clean up.
	        try {
	           if (baseis != null) baseis.close();
                } catch (Throwable e) {
	        }
	    }
      if (result == null) System.out.println("WARNING getString(" + name + ") returns null!");
      return result;
     }
	
	final String getText( String name ) {
		if( cache.containsKey( name ) )
			return (String)cache.get( name );
		
		String text = loadText( name );
		// Null results are never cached, so every lookup of a missing name rescans the whole file.
		if( text != null )
			cache.put( name, text );
		return text;
	}
}
