package de.selrador;

import java.util.ArrayList;

/**
 * Text table in two languages; setDatenFunktion fills the language list and the text rows.
 */
public class EasterEggClassText extends SprachAPI {

	@Override
	protected void setDatenFunktion() {
		Sprache = new ArrayList<>();
		// Languages are added in the order of the text columns below: en first, then de.
		Sprache.add("en");
		Sprache.add("de");

		setSprache(Sprache);

		// Each row is a key followed by one text per language, in the order of Sprache.
		Daten = new String[][]{
			{"spoon",       "spoon",            "Löffel"            },
			{"egg",         "egg",              "Ei"                },
			{"recipe",      "easter surprise",  "Osterüberraschung" }
		};
		setDaten(Daten);
	}
}
