/*
 * Supplies the teleporter plugin's interface texts in English and German to the SprachAPI base
 * class. It fills the inherited language list and text table, then hands each one to the base
 * class through setSprache and setDaten.
 */
package de.selrador;

import java.util.ArrayList;

public class TeleportationClassText extends SprachAPI {

    /**
     * Rebuilds both inherited fields from scratch on each call, so it replaces any earlier list or
     * table rather than adding to it.
     */
    protected void setDatenFunktion() {
        Sprache = new ArrayList<>();
        Sprache.add("en");
        Sprache.add("de");

        // The language codes are registered before the table, and their order, en then de, matches
        // the order of the two text columns in every row below.
        setSprache(Sprache);
        
        // Each row is a key followed by its English and then its German text, and the key itself
        // is not translated. Entries such as command_help carry a %s placeholder for format-style
        // substitution. The Welkomme texts keep their bracketed markers and \n line breaks as part
        // of the string.
        Daten = new String[][]{
            {"Titel",                   "Teleprter list",           "Teleprter Liste"          },
            {"HOMEset",                 "set HOME",                 "ersetze HOME"             },
            {"HOMEnew",                 "create HOME",              "Erstelle HOME"            },
            {"HOMEabb",                 "Abort",                    "Abbrechen"                },
            {"HOME",                    "HOME",                     "HOME"                     },
            {"NEW",                     "New",                      "Neu"                      },
            {"NEWok",                   "Create",                   "Erstelle"                 },
            {"NEWabb",                  "Abort",                    "Abbrechen"                },
            {"NEWname",                 "Enter Name",               "Name Eingeben"            },
            {"DefaultNew",              "Targetpoint",              "Zielpunkt"                 },
            {"DEL",                     "Delete",                   "Löschen"                  },
            {"DELok",                   "Remove",                   "Entfernen"                },
            {"DELabb",                  "Abort",                    "Abbrechen"                },
            {"Welkomme",
                                        "[#000000]Welcome to the server XYZ \n[#00001f]Please note the following rules \n[#880015]!!! Disregard may lead to server ban !!!",
                                                                    "[#000000]Wilkommen auf dem Server XYZ\n[#00001f]Bitte beachte folgende Regeln\n[#880015]!!!Misachtung kann zum Serverbann führen!!!"},
            {"command_author",          "author",                   "Autor"                    },
            {"command_Description",     "Description",              "Beschreibung"             },
            {"command_help",            "If you need help, then '/%s help'",
                                                                    "Wenn du hilfe brauchst, dann schreibe '/%s help'"},
            {"continue",                "Continue",                 "Weiter"                   },
            {"agree",                   "Agree",                    "Zustimmen"                },
            {"disagree",                "Disagree",                 "nicht Zustimmen"          }
        };
        setDaten(Daten);
    }
}
