/*
 * Supplies the bilingual text table for the server's rules dialog and commands. The
 * setDatenFunktion override first builds a list of language codes and passes it to setSprache,
 * then fills a String table and passes it to setDaten. Each table row is a key followed by one
 * text per language. Texts carry [#rrggbb] color tags, line breaks and %s placeholders.
 */
package de.selrador;

import java.util.ArrayList;

class AGBsClassText extends SprachAPI {
    @Override
    protected void setDatenFunktion() {
        // Sprache and Daten are not declared here, so they come from SprachAPI. Each call assigns
        // them fresh objects, so the language list always starts empty.
        Sprache = new ArrayList<>();  //в этом массиве указываешь какие языки ты намерена использовать
        // Order matters: the first code added lines up with the second column of each Daten row,
        // and the next code with the third.
        Sprache.add("en");
        Sprache.add("de");

        // The languages are registered here, before the table below is built and passed on.
        setSprache(Sprache);//пихаем массив/список языков



        // #000000     Черный
        // #00001f     Темно-синий
        // #000080     Темно-синий 2
        // #00007f     Синий
        // #0000ff     Неоновый-синий

        Daten = new String[][]{
                //номер/метка, на английском,                     на немецком
                {"Titel",     "Conditions",                     "[#000000]AGB's"},
                {"Welkomme",  "[#000000]Welcome to the server XYZ \n[#00001f]Please note the following rules \n[#880015]!!! Disregard may lead to server ban !!!",
                              "[#000000]Wilkommen auf dem Server XYZ\n[#00001f]Bitte beachte folgende Regeln\n[#880015]!!!Misachtung kann zum Serverbann führen!!!"},
                {"please accept", "[#ffa500]Accept [#000000]and get\nthe group rights:[#00ff00]%s", "[#ffa500]Akzeptiere [#000000]und bekomme\ndie Gruppenrechte: [#00ff00]%s"},

                 {"Rule 00", "Have fun!!!",                              "Habe Spaß!!!"},
                {"Rule 01", "",                              ""},
                {"Rule 02", "",                              ""},
                {"Rule 03", "",                              ""},
                {"Rule 04", "",                              ""},
                {"Rule 05", "",                              ""},
                {"Rule 06", "",                              ""},
                {"Rule 07", "",                              ""},
                {"Rule 08", "",                              ""},
                {"Rule 09", "",                              ""},
                {"Rule 10", "",                              ""},
                {"Rule 11", "",                              ""},
                {"Rule 12", "",                              ""},
                {"Rule 13", "",                              ""},
                {"Rule 14", "",                              ""},
                {"Rule 15", "",                              ""},
                {"Rule 16", "",                              ""},
                {"Rule 17", "",                              ""},
                {"Rule 18", "",                              ""},
                {"Rule 19", "",                              ""},
                {"Rule 20", "",                              ""},
                {"command_author", "author",                              "Autor"},
                {"command_Description", "Description",         "Beschreibung"},
                {"command_help", "If you need help, then '/%s help'", "Wenn du hilfe brauchst, dann schreibe '/%s help'"},
                {"continue", "[#001f00]Continue",           "[#001f00]Weiter"},
                {"agree", "[#ffff80]Agree",                  "[#ffff80]Zustimmen"},
                {"disagree", "[#000000]Disagree",               "[#000000]nicht Zustimmen"},
        };

        // Every row has exactly three entries: key, English, German. Rule 01 to Rule 20 hold empty
        // strings in both languages. The %s in "please accept" and "command_help" is left for a
        // caller to fill by formatting.
        setDaten(Daten);
    }
}
