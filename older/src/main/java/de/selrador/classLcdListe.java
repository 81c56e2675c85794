package de.selrador;

import java.util.ArrayList;

import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;

/**
 * Keeps a player's images and labels together. The lists are stored as given, not copied.
 */
public class classLcdListe {

    ArrayList<GuiImage> guiImage;
    ArrayList<GuiLabel> guiLabel;
    /**
     * A lambda cannot change a local int, so the running index lives in this holder.
     */
    classLambad holder = new classLambad();

    public classLcdListe(ArrayList<GuiImage> gi, ArrayList<GuiLabel> gl) {
        this.guiImage = gi;
        this.guiLabel = gl;
    }

    void addGuiElement(Player player) {
        this.guiImage.forEach(image -> {
            player.addGuiElement(image);
        });
        this.guiLabel.forEach(label -> {
            player.addGuiElement(label);
        });
    }

    void removeGuiElement(Player player) {
        this.guiImage.forEach(image -> {
            player.removeGuiElement(image);
        });
        this.guiLabel.forEach(label -> {
            player.removeGuiElement(label);
        });
    }

    /**
     * Shows at most nine images and nine labels.
     */
    void setVisible(Player player, boolean flag) {
        setVisible(player, flag, 9);
    }

    /**
     * Only the first cound images and the first cound labels get flag. The rest are always hidden.
     * For example, with cound 3 and 5 labels, labels 0 to 2 get flag and 3 to 4 are hidden. A
     * cound of 0 hides everything.
     */
    void setVisible(Player player, boolean flag, int cound) {
        holder.index = 0;
        this.guiImage.forEach((GuiImage image) -> {
            if (holder.index < cound) {
                image.setVisible(flag);
            } else {
                image.setVisible(false);
            }
            holder.index++;
        });
        // The index is reset so labels are counted apart from images.
        holder.index = 0;
        this.guiLabel.forEach((GuiLabel image) -> {
            if (holder.index < cound) {
                image.setVisible(flag);
            } else {
                image.setVisible(false);
            }
            holder.index++;
        });
    }

    static class classLcdInput {

        public String Name;
        public int X;
        public int Y;
        public int Z;
        public int dbID;

        public classLcdInput(String Name, int X, int Y, int Z, int dbID) {
            this.Name = Name;
            this.X = X;
            this.Y = Y;
            this.Z = Z;
            this.dbID = dbID;
        }
    }

    static class classLambad {

        int index;
        String text;

        public classLambad() {
        }
    }
}
