// Stand-in for the older game API's GUI fonts.
package net.risingworld.api.gui;

public enum Font {
    Console, Default, Default_Bold, Default_Bold_Italic, Default_Italic, DefaultMono, DefaultMono_Bold,
    DefaultMono_Bold_Italic, DefaultMono_Italic, Handdrawn
}
