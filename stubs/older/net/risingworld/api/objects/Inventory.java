// Stand-in for the older game API's player inventory: the quickslots (plain state); the focused
// one holds the equipped item. The player's screen lists the filled slots. The world's Player.db
// keeps them by UID (table Inventory) while the player is away, as the game server does.
package net.risingworld.api.objects;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.risingworld.api.Server;
import net.risingworld.api.database.Database;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.utils.Definitions;
import net.risingworld.server.Host;

public class Inventory {
    public static final int QUICKSLOTS = 10;

    public enum SlotType {
        Quickslot
    }

    private final Item[] quickslots = new Item[QUICKSLOTS];
    private int focus;

    public Item[] getItems(SlotType type) {
        return quickslots.clone();
    }

    public Item[] getAllItems() {
        return quickslots.clone();
    }

    public int getQuickslotFocus() {
        return focus;
    }

    public void setQuickslotFocus(int focus) {
        this.focus = focus;
    }

    public void removeItem(int slot, SlotType type, int amount) {
        Item item = quickslots[slot];
        if (item != null && item.getStack() <= amount) {
            // The whole stack leaves as it is (into the world or a chest).
            quickslots[slot] = null;
        } else if (item != null) {
            item.setStack(item.getStack() - amount);
        }
    }

    /** Puts the item onto a stack of its kind, else into the first free slot; false when full. */
    public boolean insert(Item item) {
        for (Item slot : quickslots) {
            if (slot != null && slot.stacksWith(item)) {
                slot.setStack(slot.getStack() + item.getStack());
                return true;
            }
        }
        for (int n = 0; n < QUICKSLOTS; n++) {
            if (quickslots[n] == null) {
                quickslots[n] = item;
                return true;
            }
        }
        return false;
    }

    public boolean insertNewCustomItem(String uuid, int variation, int amount) {
        return insert(newItem(uuid, variation, amount));
    }

    /** A new stack of the registered custom item with this UUID or name, else of the item
     *  definition of that name. */
    public static Item newItem(String name, int variation, int amount) {
        Server server = Host.get().server();
        CustomItem custom = server.getCustomItem(name) != null ? server.getCustomItem(name) : server.getCustomItemByName(name);
        return custom == null ? new Item(Definitions.getItemDefinition(name), variation, amount, null)
                : new Item(Definitions.getItemDefinition(custom.getName()), variation, amount,
                        new Item.CustomItemAttribute(custom.getUUID()));
    }

    /** Fills the slots with what the world's Player.db keeps for the UID. */
    public void load(String uid) {
        Database db = database();
        try (PreparedStatement select = db.getConnection()
                .prepareStatement("SELECT Slot, Item, Variation, Amount FROM Inventory WHERE UID = ?")) {
            select.setString(1, uid);
            try (ResultSet result = select.executeQuery()) {
                while (result.next()) {
                    quickslots[result.getInt(1)] = newItem(result.getString(2), result.getInt(3), result.getInt(4));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            db.close();
        }
    }

    /** Keeps the filled slots in the world's Player.db under the UID: item name (a custom item's
     *  UUID), variation, amount. */
    public void store(String uid) {
        Database db = database();
        try (PreparedStatement delete = db.getConnection().prepareStatement("DELETE FROM Inventory WHERE UID = ?");
                PreparedStatement insert = db.getConnection().prepareStatement(
                        "INSERT INTO Inventory (UID, Slot, Item, Variation, Amount) VALUES (?, ?, ?, ?, ?)")) {
            delete.setString(1, uid);
            delete.executeUpdate();
            for (int n = 0; n < QUICKSLOTS; n++) {
                Item item = quickslots[n];
                if (item != null) {
                    insert.setString(1, uid);
                    insert.setInt(2, n);
                    insert.setString(3, item.getAttribute() instanceof Item.CustomItemAttribute
                            ? ((Item.CustomItemAttribute) item.getAttribute()).getUUID() : item.getName());
                    insert.setInt(4, item.getVariation());
                    insert.setInt(5, item.getStack());
                    insert.executeUpdate();
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            db.close();
        }
    }

    private static Database database() {
        Database db = Host.get().playerDatabase();
        db.execute("CREATE TABLE IF NOT EXISTS Inventory (UID INTEGER, Slot INTEGER, Item TEXT, Variation INTEGER, Amount INTEGER)");
        return db;
    }

    /** The filled slots, as the player's screen lists them. */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (int n = 0; n < QUICKSLOTS; n++) {
            if (quickslots[n] != null) {
                lines.add("quickslot " + n + ": " + quickslots[n] + (n == focus ? " (equipped)" : ""));
            }
        }
        return lines;
    }
}
