/*
 * Groups a set of GUI images and labels so they can be attached to a player, detached from a
 * player, or shown and hidden together. Visibility can be capped so that only the first elements
 * of each list are shown. Two small nested classes hold a named position record and a mutable
 * counter used by the visibility lambdas.
 */
package de.selrador;

import java.util.ArrayList;

import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;

public class classLcdListe {

    ArrayList<GuiImage> guiImage;
    ArrayList<GuiLabel> guiLabel;
    /**
     * Shared counter for the forEach lambdas, which cannot change a local variable. Because it is
     * a field, setVisible resets it before each of its loops.
     */
    classIndexHolder holder = new classIndexHolder();

    /**
     * Keeps the caller's list objects themselves, so later changes the caller makes to those lists
     * show up here.
     */
    public classLcdListe(ArrayList<GuiImage> guiImage, ArrayList<GuiLabel> guiLabel) {
        this.guiImage = guiImage;
        this.guiLabel = guiLabel;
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

    void setVisible(Player player, boolean visible) {
        // Applies a default cap of nine, so any images or labels beyond the ninth in each list are
        // hidden.
        setVisible(player, visible, 9);
    }

    /**
     * Only the first count images and the first count labels get visible. The rest are always
     * hidden. For example, with count 3 and 5 labels, labels 0 to 2 get visible and 3 to 4 are
     * hidden. A count of 0 hides everything.
     */
    void setVisible(Player player, boolean visible, int count) {
        // The reset is needed because holder keeps its value between calls and between the image
        // loop and the label loop.
        holder.index = 0;
        this.guiImage.forEach((GuiImage image) -> {
            if (holder.index < count) {
                image.setVisible(visible);
            } else {
                image.setVisible(false);
            }
            holder.index++;
        });
        holder.index = 0;
        this.guiLabel.forEach((GuiLabel label) -> {
            if (holder.index < count) {
                label.setVisible(visible);
            } else {
                label.setVisible(false);
            }
            holder.index++;
        });
    }

    /**
     * Record of one named entry with integer X, Y and Z coordinates and a database id.
     */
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

    static class classIndexHolder {

        int index;
        String text;

        public classIndexHolder() {
        }
    }
}
