/*
 * Picks a random spawn point for an egg near a player and handles a player hitting an egg. calcPos
 * finds an action point from a position and rotation, then tries up to 100 random offsets around
 * it until one is far enough away and not on terrain ID 100. hitEi advances the egg model each
 * time a matching spoon item strikes it, and on the last step drops the egg item, a random reward
 * item or a timed animal. A drop timer registry and its attribute key are static, so all instances
 * share them, and each constructor resets them.
 */
package de.selrador;

import java.util.HashMap;
import java.util.Random;

import net.risingworld.api.Timer;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.WorldItem;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.utils.Area;
import net.risingworld.api.utils.Definitions;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.api.worldelements.WorldArea;

/**
 * The debug player and the two attribute keys are set by setDebugPlayer and used to move and
 * colour WorldArea markers when those attributes exist.
 */
public class EasterEggClassCRT {
    Random rand = new Random();
    EasterEgg plugin;
    Player debugPlayer = null;

    private String sAttributPoint;
    private String sAttributPoint2;
    static String sAttributItemDropTimer;

    private int Level;
    private float hitTimeGroup;
    private float hitTimePlayer;
    private int Gruppe;
    /**
     * Maps a timer's toString key to the timer that later removes a dropped egg; each entry
     * removes itself when it fires.
     */
    static HashMap<String, Timer> timerListe;

        public EasterEggClassCRT(EasterEgg plugin) {
            this.plugin = plugin;

            hitTimePlayer   = 1.2f;
            hitTimeGroup    = 0.75f;
            sAttributItemDropTimer = plugin.getDescription("name") + "_Item Drop Timer";
            timerListe = new HashMap<>();

        }

    void setDebugPlayer(Player player, String sAttributPoint, String sAttributPoint2)    {
        this.debugPlayer   = player;
        this.sAttributPoint  = sAttributPoint;
        this.sAttributPoint2  = sAttributPoint2;
    }

    /**
     * Also records the player as debugPlayer, so later calls through the position overload keep
     * drawing markers for this player.
     */
    public Vector3f calcPos(Player player, int multie, int randX, int randZ, int randMin) {
        this.debugPlayer   = player;

        return calcPos(player.getPosition(), player.getRotation(), multie,  randX,  randZ,  randMin);
    }
    public Vector3f calcPos(Vector3f position, Quaternion rotation, int multie, int randX, int randZ, int randMin) {

        Vector3f posAktionsPunkt = _3D.getPosDirectMult(position, rotation, multie);
        // The action point keeps the caller's height, so only its horizontal placement comes from
        // _3D.getPosDirectMult.
        posAktionsPunkt.setY(position.y);

        if (debugPlayer != null && debugPlayer.getAttribute(sAttributPoint) != null) {
            ((WorldArea) debugPlayer.getAttribute(sAttributPoint)).setArea(new Area((int) posAktionsPunkt.x, (int) posAktionsPunkt.y, (int) posAktionsPunkt.z, (int) posAktionsPunkt.x, (int) posAktionsPunkt.y, (int) posAktionsPunkt.z));
        }

        Vector3f posZielPunkt = null;

        boolean ok;
        int maxRun = 100;
        do {
            maxRun--;

            // Each axis offset lies in [randMin, randX] or [randMin, randZ], e.g. randX 10 and
            // randMin 3 give nextInt(8)+3, so 3 to 10; randX and randZ must be at least randMin,
            // or nextInt gets a bound below one and throws.
            posZielPunkt = new Vector3f(
                    rand.nextInt(randX - randMin + 1) + randMin,
                    0f,
                    rand.nextInt(randZ - randMin + 1) + randMin);
            // The sign is flipped by a coin toss per axis, so offsets fall in all four quadrants
            // but never inside the randMin band on either axis.
            if (rand.nextInt(2) > 0) posZielPunkt.setX(posZielPunkt.x * (-1f));
            if (rand.nextInt(2) > 0) posZielPunkt.setZ(posZielPunkt.z * (-1f));

            posZielPunkt.addLocal(posAktionsPunkt);
            posZielPunkt.setY(_3D.getSurfaceElevation(plugin, posZielPunkt));

            // terrain of the block below the target point
            Vector3i chunkPositionStore = new Vector3i().zero();
            Vector3i blockPositionStore = new Vector3i().zero();
            Utils.ChunkUtils.getChunkAndBlockPosition(posZielPunkt, chunkPositionStore, blockPositionStore);
            // One block down, so the check looks at the ground under the surface point rather than
            // the air block on it.
            blockPositionStore.addLocal(0, -1, 0);
            int terrainID = plugin.getWorld().getTerrainID(chunkPositionStore, blockPositionStore);

            float distance = posZielPunkt.distance(position);
            // A candidate is accepted only when it is farther than multie from the original
            // position, not from the action point, and the ground is not terrain ID 100.
            ok = (distance > multie && terrainID != 100);

            if (plugin.getDebug() > 3) System.out.println("Terrain ID[" + (100 - maxRun) + "] \tat (" + distance + ") \tposition: " + terrainID);
        } while (!ok && maxRun > 0);

        // The second marker shows the last candidate, with one colour for success and another when
        // all 100 tries failed.
        if (debugPlayer != null){
            if (ok){
                if (debugPlayer.getAttribute(sAttributPoint2) != null) ((WorldArea) debugPlayer.getAttribute(sAttributPoint2)).setColor(0x28FF0028);
            } else {
                if (debugPlayer.getAttribute(sAttributPoint2) != null) ((WorldArea) debugPlayer.getAttribute(sAttributPoint2)).setColor(0xFF280028);
            }
            if (debugPlayer.getAttribute(sAttributPoint2) != null)((WorldArea) debugPlayer.getAttribute(sAttributPoint2)).setArea(new Area((int) posZielPunkt.x, (int) posZielPunkt.y, (int) posZielPunkt.z, (int) posZielPunkt.x, (int) posZielPunkt.y, (int) posZielPunkt.z));

        }

        // Callers get null when no candidate passed within 100 attempts.
        return (ok) ? posZielPunkt : null;
    }

    /**
     * Does nothing unless the egg's model index is below its maximum, so a finished egg ignores
     * further hits.
     */
    void hitEi(final Player player, final Vector3f position,final _3D.World3DMultiModel objEi, EasterEgg plugin) {

        if (player.getEquippedItem() == null) return;
        String eqItem = player.getEquippedItem().getName().toLowerCase();
        int nr = objEi.getModelsNr();
        float physicalImpulse = 2.8f;

        Item fItem = player.getEquippedItem();
        // For custom items the custom definition name replaces the lowercased base name, and that
        // name is compared unchanged with the spoon name.
        if (fItem != null && fItem.getAttribute() instanceof Item.CustomItemAttribute) {
            Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) fItem.getAttribute();
            CustomItem customItemDef = plugin.getServer().getCustomItem(attribute.getUUID());
            eqItem = customItemDef.getName();
        }

        if (plugin.getDebug() > 1)
            System.out.println("[" + plugin.getDescription("name") + "] hitKiste Player[" + player.getName() + "] PlayerItem[" + eqItem + "|" + player.getEquippedItem().getTypeID() + "]  Ei[" + nr + "] |" + objEi.getModelMax() + " ");

        if (nr < objEi.getModelMax()) {
            if (eqItem.equals(plugin.sCustomItemLöffelName)) {
                Vector3f animalPosition = new Vector3f(0.0f, 0.25f, 0.0f);
                Vector3f itemPosition = new Vector3f(0.0f, 0.5f, 0.0f);
                animalPosition.addLocal(objEi.getPosition());
                itemPosition.addLocal(objEi.getPosition());
                Quaternion rotation = new Quaternion().lookAt(player.getViewDirection());

                objEi.setModel(nr + 1);
                if (plugin.getDebug() > 2)
                    System.out.println("[" + plugin.getDescription("name") + "] hitKiste \timg[" + objEi.getSkinNr() + "] ");

                if (plugin.getDebug() > 2)
                    System.out.println("[" + plugin.getDescription("name") + "] hitKiste \timg[" + objEi.getSkinNr() + "|" + objEi.getSkin().get(objEi.getSkinNr()).getFilename() + "] ");

                // The model index is checked again after setModel, so only the hit that reaches
                // the maximum spawns the drop and reward.
                if (objEi.getModelsNr() >= objEi.getModelMax()) {
                    if (plugin.getDebug() > 2)
                        System.out.println("[" + plugin.getDescription("name") + "] hitKiste \tspawnEi[" + objEi.getAttribute(plugin.sAttributEiTextur) + "|" + (int) objEi.getAttribute(plugin.sAttributEiVariation) + "] ");
                    WorldItem wItem=null;
                    int max = 50;
                    int min = 28;
                    // Horizontal impulse is 0.28 to 0.50 on each axis with a random sign, e.g.
                    // nextInt(23)+28 = 40 gives 0.40, while the upward part is 5.6.
                    float fX = (rand.nextInt(max - min + 1) + min) / 100f;
                    float fZ = (rand.nextInt(max - min + 1) + min) / 100f;
                    if (rand.nextInt(2) > 0) fX = fX * (-1f);
                    if (rand.nextInt(2) > 0) fZ = fZ * (-1f);

                    // The texture attribute picks the upright or lying egg item; any other value
                    // spawns no egg, and no timer is set.
                    if ((objEi.getAttribute(plugin.sAttributEiTextur)).equals("hoch")) {
                        wItem = plugin.getWorld().spawnCustomItem(plugin.sCustomItemEiHoch, (int) objEi.getAttribute(plugin.sAttributEiVariation), 1, itemPosition, rotation, true);
                        wItem.applyPhysicalImpulse(new Vector3f(fX, physicalImpulse * 2f, fZ));
                    } else if ((objEi.getAttribute(plugin.sAttributEiTextur)).equals("quer")) {
                        wItem = plugin.getWorld().spawnCustomItem(plugin.sCustomItemEiQuer, (int) objEi.getAttribute(plugin.sAttributEiVariation), 1, itemPosition, rotation, true);
                        wItem.applyPhysicalImpulse(new Vector3f(fX, physicalImpulse * 2f, fZ));
                    }
                    if (wItem != null)       {
                        // The helper holds the item and the timer key so the lambda can reach
                        // them; the key is filled in after the timer is built, before start.
                        CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
                        clh.obj = wItem;
                        // The egg is removed with a firework EiLifeSec minus 5 seconds after the
                        // drop, the subtraction done by the calculator on a string such as "60-5".
                        Timer timWorldRemove = new Timer(0, (float) new CRT.SimpleCalculator().calculate(String.valueOf(plugin.EiLifeSec) + "-5"), 0,
                                () -> {
                                    if (plugin.getDebug() > 2)
                                        System.out.println("[" + plugin.getDescription("name") + "] CustomItem.Action \tTimer\t[" + ((WorldItem)clh.obj).getName() + "] ");

                                    plugin.world.triggerFirework(((WorldItem)clh.obj).getPosition(), 0.125f, 0x0000FFFF, 0x00FFFFFF, 0xFFFFFFFF, false);
                                    ((WorldItem)clh.obj).destroy();
                                    timerListe.remove(clh.str);

                                });
                        clh.str = timWorldRemove.toString();
                        timWorldRemove.start();

                        timerListe.put(timWorldRemove.toString(),timWorldRemove);

                        if (wItem.getAttribute() instanceof Item.CustomItemAttribute) {
                            Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) wItem.getAttribute();
                          // The timer key is stored on the item under the shared attribute name,
                          // linking the item to its entry in timerListe.
                          attribute.setAttribute(sAttributItemDropTimer, timWorldRemove.toString());
                        }

                    }

                    // Chooses one of four rewards evenly: carrot, rubber duck, rabbit or chicken.
                    max = 3; min = 0; nr = rand.nextInt(max - min + 1) + min;
                    short animalDefID = 0;
                    if (nr==0){
                        // Item rewards spawn in one to three separate drops of one item each.
                        ClassItem item = new ClassItem(Definitions.getItemDefinition("carrot"), 1, rand.nextInt(3) + 1);
                        dropItem(item.item, item.amount,  item.step, itemPosition, rotation,  new Vector3f(0.0f, physicalImpulse * 2f, 0.0f));
                    } else if (nr == 1) {
                        ClassItem  item =  new ClassItem(Definitions.getItemDefinition("rubberduck"), 1,rand.nextInt(3) + 1);
                        dropItem(item.item, item.amount,item.step, itemPosition, rotation, new Vector3f(0.0f, physicalImpulse * 2f, 0.0f));
                    } else if (nr == 2) {
                        animalDefID = Definitions.getNpcDefinition("rabbit").getID();
                        Npc animal = plugin.world.spawnNpc(animalDefID, (byte) 0, animalPosition, rotation);
                        animal.setName(player.getName() + "'s Hase");
                        // After AnimalLifeTime the animal is killed and moved 5.5 units down; the
                        // timer is kept on the NPC under sNPCliveTimer.
                        Timer npcTimer = new Timer(0f, plugin.AnimalLifeTime, 0,
                                () -> {
                                    animal.kill();
                                   animal.setPosition(animal.getPosition().add(0.0f, -5.5f, 0.0f));
                                });
                        npcTimer.start();
                        animal.setAttribute(plugin.sNPCliveTimer, npcTimer);
            } else if (nr == 3) {
                        animalDefID = Definitions.getNpcDefinition("chicken").getID();
                        Npc animal = plugin.world.spawnNpc(animalDefID, (byte) 0, animalPosition, rotation);
                        animal.setName(player.getName() + "'s Hünchen");
                        Timer npcTimer = new Timer(0f, plugin.AnimalLifeTime, 0,
                                () -> {
                                    animal.kill();
                                    animal.setPosition(animal.getPosition().add(0.0f, -5.5f, 0.0f));
                                });
                        npcTimer.start();
                        animal.setAttribute(plugin.sNPCliveTimer, npcTimer);
                    }
                    nr = rand.nextInt(max - min + 1) + min;

                }
            } else {
                // Any item other than the spoon ends the egg at once by jumping to the last model,
                // with no drop or reward; a crowbar also sets off a firework.
                switch (eqItem) {
                    case "crowbar":
                        plugin.getWorld().triggerFirework(position, 0.1f, 0x0000FFFF, 0x00FFFFFF, 0xFFFFFFFF, false);
                        break;
                }
                objEi.setModel(objEi.getModelMax());

            }


        }


    }

    /**
     * Spawns step stacks of amount each, always using the definition's last variation; physics is
     * enabled only when an impulse is given.
     */
    private void dropItem(Definitions.ItemDefinition item, int amount, int step, Vector3f position, Quaternion rotation, Vector3f physicalImpulse) {
        for (int i = 0; i < step; i++) {
            if (physicalImpulse != null) {
                plugin.getWorld().spawnItem(item.getID(), item.getVariationCount() - 1, amount, position, rotation, true).applyPhysicalImpulse(physicalImpulse);
            } else {
                plugin.getWorld().spawnItem(item.getID(), item.getVariationCount() - 1, amount, position, rotation, false);
            }
        }
    }
    /**
     * Describes a reward drop: the item definition, the amount per stack and how many stacks
     * dropItem spawns.
     */
    class ClassItem      {
        Definitions.ItemDefinition item = null;
        int amount = 1;
        int step = 1;

        ClassItem(){
        }

        private ClassItem(Definitions.ItemDefinition itemDefinition, int amount, int step) {
            this.item = itemDefinition;
            this.amount = amount;
            this.step = step;
        }
    }
}
