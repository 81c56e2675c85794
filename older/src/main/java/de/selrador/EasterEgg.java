/*
 * Spawns collectible egg models near moving players who carry the spoon item, and registers the
 * spoon plus two egg items that can be thrown or eaten. onEnable checks the SprachAPI plugin
 * version and then loads the config through TeleportationConfig. It also builds two multi-model
 * egg templates, registers the items and the spoon recipe, and loads the list of players who
 * already received a first spoon before registering this instance for events. The block-position
 * handler adds eggs to the shared Eier list, and the chunk-enter handler removes them and records
 * their positions in EiLastPos, which keeps new eggs away for a while. The inventory, chest and
 * drop handlers keep a per-player has-spoon attribute current, and that attribute gates spawning.
 */
package de.selrador;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.risingworld.api.Plugin;
import net.risingworld.api.Server;
import net.risingworld.api.Timer;
import net.risingworld.api.World;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.Threading;
import net.risingworld.api.events.player.PlayerChangeBlockPositionEvent;
import net.risingworld.api.events.player.PlayerDisconnectEvent;
import net.risingworld.api.events.player.PlayerDropItemEvent;
import net.risingworld.api.events.player.PlayerElementHitEvent;
import net.risingworld.api.events.player.PlayerEnterChunkEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.events.player.inventory.PlayerChestToInventoryEvent;
import net.risingworld.api.events.player.inventory.PlayerInventoryAddEvent;
import net.risingworld.api.events.player.inventory.PlayerInventoryToChestEvent;
import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.WorldItem;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.objects.custom.CustomRecipe;
import net.risingworld.api.utils.Animation;
import net.risingworld.api.utils.Area;
import net.risingworld.api.utils.CollisionShape;
import net.risingworld.api.utils.Crosshair;
import net.risingworld.api.utils.Definitions;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DModel;
import net.risingworld.api.worldelements.WorldArea;

/**
 * Serves as both plugin entry point and event listener; onEnable registers this same instance for
 * events only when the SprachAPI version check passes, so none of the handlers below run
 * otherwise.
 */
public class EasterEgg extends Plugin implements Listener {
	
	/**
	 * Set to this at the start of onEnable; lambdas and description lookups go through it.
	 */
	private EasterEgg plugin;
	private Server server;
	World world;
	private CRT crt;
	
	private String conf;
	/**
	 * Verbosity level checked as >0, >1, >2, >3 and >5 throughout; onEnable sets it to 1 and then
	 * replaces it with the config key "Debug".
	 */
	int debug;
	int getDebug() { return this.debug; }

	/**
	 * Shared source for egg shape, skin variation, firework colours and the debug marker offsets.
	 */
	Random rand = new Random();
	
	/**
	 * Defaults for the boolean switches; onEnable writes each into the config array as its default
	 * and then overwrites it with the value read back from the config.
	 */
	private boolean bEiAktivLöffelImInventar = true;
	private boolean bEiAktivImmer = false;
	private boolean bEiAktiv = true;
	private boolean bSichelPimp = true;
	private boolean bSpawnFirstLöffel = true;
	private boolean bNoDropLöffel = false;
	private boolean bRemoveItemInCreativ = false;
    /**
     * Maps a player UID, as text, to the milliseconds at which that player got a first spoon; it
     * is loaded from and stored to pfile.
     */
    private SprachAPI.SortedProperties spielerHaben;	
	private String sFile;
    private File pfile;
	
	/**
	 * Attribute key on a spawned egg that holds its chosen skin index.
	 */
	String sAttributEiVariation = "modelTexturVarr";
		
	/**
	 * Required SprachAPI version, compared by crt.isSameVersion against the installed plugin's
	 * version.
	 */
	String recSprachApiVersion;
	private DateTimeFormatter dtf;
	
	private SprachAPI sprachApiPlugin;
	private EasterEggClassText sprachApiDaten; 
	private TeleportationConfig sysConfig;
	
	/**
	 * Second argument of the spoon CustomItem; every inventory handler detects the spoon by
	 * comparing customItemDef.getName() with this value, while sCustomItemLöffel is the key used
	 * to register and insert it.
	 */
	String sCustomItemLöffelName = "eggSpoon";
	String sNPCliveTimer;
	String sCustomItemEiQuer;
	String sCustomItemEiQuerName = "egg2";
	String sCustomItemEiHoch;
	String sCustomItemEiHochName = "egg1";
    private String sAttributEi = "modelEi";
	String sAttributEiTextur = "modelTexturAtrr";
    private String sAttributPoint;
    private String sAttributPoint2;
    private String sAttributHatLöffel;
	private String sCustomItemLöffel;
    private String sAttributEiKlein = "modelKlein";

	private _3D.World3DMultiModel Ei_quer = null;
	private _3D.World3DMultiModel Ei_hoch;
	/**
	 * Eggs currently in the world; each new egg is added as a world element for every online
	 * player and is removed from every player before it leaves this list.
	 */
	private final List<_3D.World3DMultiModel> Eier = new ArrayList<>();
    /**
     * Key is the millisecond an egg was removed and value its position; while an entry is younger
     * than EiLastPosLifeSec no new egg spawns within EiDistanceNeu of it.
     */
    private final HashMap<Long, Vector3f> EiLastPos = new HashMap<>();

    /**
     * Seconds after a model's last time after which a fully grown egg is removed on the next
     * chunk-enter sweep.
     */
    float EiLifeSec;
    /**
     * Minimum distance from any existing egg or remembered egg position for a new egg to spawn.
     */
    private float EiDistanceNeu;
    /**
     * An egg survives a sweep while at least one player is closer than this.
     */
    private float EiDistanceLife;
    private float EiLastPosLifeSec;
    /**
     * Compared with the player's current play time; no egg spawns for a player before that time
     * passes.
     */
    private int EiPlayerSpawnSec;
    /**
     * Cap on how many eggs exist at once; it stays 0 until the first player spawns, so no egg can
     * appear before that.
     */
    private int EiMaxCount = 0;
	/**
	 * Read from config key EggPosMinDist and passed to crtEe.calcPos with EiRandX, EiRandZ and
	 * EiRandMin.
	 */
	private int EiMultie;
	private int EiRandX;
	private int EiRandZ;
	private int EiRandMin = 3;

	float AnimalLifeTime;
    
    private EasterEggClassCRT crtEe;
    
    /**
     * Defaults that feed the config array. EiDistanceNeu = 10*5 = 50, EiDistanceLife = 10*3 = 30,
     * EiLastPosLifeSec = 28.01*2.5 ≈ 70.03 s and AnimalLifeTime = 15*60 = 900 s. The derived
     * values are read from config on their own and are not recomputed when EggPosMinDist changes.
     */
    public EasterEgg() {
    	EiMultie = 10;
    	EiLifeSec = 28.01f;
    	EiDistanceNeu = EiMultie *5;
    	EiDistanceLife = EiMultie *3;
    	EiLastPosLifeSec = EiLifeSec *2.5f;
    	EiPlayerSpawnSec = 28;
    	EiRandX = 8;
    	EiRandZ = 8;
    	EiRandMin  = 3;
		AnimalLifeTime = 15*60;
	}
	
	/**
	 * The order is fixed: fields and attribute keys first, then the version check, then the
	 * config, models, items, the spoon list and finally event registration. A failure partway
	 * leaves the later steps undone.
	 */
	public void onEnable() {
		this.plugin = this;
		this.server = getServer();
		this.world = getWorld();
		this.crt  = new CRT();
		this.crtEe = new EasterEggClassCRT(this);
		
		// Directory prefix for the text data, built from CRT.getSpec().
		this.conf = CRT.getSpec()+"config";
		this.debug = 1;
		this.recSprachApiVersion = "1.1.7";
		
		this.dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		
		// Attribute keys and item keys are prefixed with the plugin's description name; a plugin
		// named X uses "X_SpielerHatEi" for the has-spoon flag.
		this.sAttributEi = plugin.getDescription("name")+"_Kiste";
    	this.sAttributPoint = plugin.getDescription("name")+"_Point";
    	this.sAttributPoint2 = plugin.getDescription("name")+"_Point2";
    	this.sAttributHatLöffel = plugin.getDescription("name")+"_SpielerHatEi";
		this.sCustomItemLöffel = plugin.getDescription("name")+"_Spoon";
		this.sCustomItemEiHoch = plugin.getDescription("name")+"_EiHoch";
		this.sCustomItemEiQuer = plugin.getDescription("name")+"_EiQuer";
		this.sNPCliveTimer = plugin.getDescription("name")+"_NPC Timer";
		
		if (this.getDebug() > 0) {
			System.out.println("["+plugin.getDescription("name")+"] Enabled ");
		}

		if(plugin.getPluginByName("SprachAPI") != null) {
			//Plugin exists and is enabled.
			this.sprachApiPlugin = ((SprachAPI) plugin.getPluginByName("SprachAPI"));
			
			// When the versions do not match, only the error listener in the else branch is
			// registered, so no items, recipe or handlers of this class exist.
			if(crt.isSameVersion (recSprachApiVersion, sprachApiPlugin.getDescription("version"), new CRT.ClassDebug(plugin, getDebug())  ) ) {
				this.sprachApiDaten = new EasterEggClassText();
				this.sprachApiDaten.setDebug(getDebug());
				// setDir runs before INI so INI works with the directory prefixed by conf.
				this.sprachApiDaten.setDir(conf+this.sprachApiDaten.getDir());
				
				this.sprachApiDaten.INI(plugin);
				
				//Config lesen
		    	System.out.println("["+plugin.getDescription("name")+"] Load config...");
		    	
		    	// Each row pairs a config key with the current field value as its default text;
		    	// the values are read back below through sysConfig.getValue.
		    	String[][] sysConfigArray = {		    			
		    			{"EggLifeSec", String.valueOf(this.EiLifeSec)},
		    			{"EggDistanceNew", String.valueOf(this.EiDistanceNeu)},
		    			{"EggDistanceLife", String.valueOf(this.EiDistanceLife)},
		    			{"EggLastPosLifeSec", String.valueOf(this.EiLastPosLifeSec)},
		    			{"EggPlayerSpawnSec", String.valueOf(this.EiPlayerSpawnSec)},
		    			{"EggPosMinDist", String.valueOf(this.EiMultie)},
		    			{"EggPosWidth", String.valueOf(this.EiRandX)},
		    			{"EggPosDepth", String.valueOf(this.EiRandZ)},
		    			{"EggPosNoSpawnArea", String.valueOf(this.EiRandMin)},
		    			{"AnimalLifeTime", String.valueOf(this.AnimalLifeTime)},

		    			{"SpawnEggAlways", String.valueOf(this.bEiAktivImmer) },
		    			{"SpoonInInventory", String.valueOf(this.bEiAktivLöffelImInventar) },
		    			{"SpawnFirstSpoon", String.valueOf(this.bSpawnFirstLöffel) },
		    			{"AKTIV", String.valueOf(this.bEiAktiv) },
		    			{"SicklePimp", String.valueOf(this.bSichelPimp) },
		    			{"SpoonNotDrop", String.valueOf(this.bNoDropLöffel) },
		    			{"RemoveItemInCreative", String.valueOf(this.bRemoveItemInCreativ) },
 		    			{"Debug", String.valueOf(this.debug)},
	    		};		    	
		    	
		    	// These lists let EggLastPosLifeSec be expressed with the name "despawntime",
		    	// which stands for the server option settings_item_despawntime. CRT.calcParam gets
		    	// the config text, the names, their values and the current field as a fallback.
		    	ArrayList<Float> dataList = new ArrayList<Float>();
		    	dataList.add( Float.parseFloat(this.server.getOption ("settings_item_despawntime")) );
		    	
		    	ArrayList<String> parmList = new ArrayList<String>();
		    	parmList.add("despawntime");
		    	
		        this.sysConfig = new TeleportationConfig("Plugin", sysConfigArray, this, this.debug, crt.getSpecP());
		        // Float.parseFloat and Integer.parseInt throw NumberFormatException on non-numeric
		        // config text, which aborts onEnable before any item is registered.
		        this.EiLifeSec = Float.parseFloat(this.sysConfig.getValue("EggLifeSec"));
		        this.EiDistanceNeu = Float.parseFloat(this.sysConfig.getValue("EggDistanceNew"));
		        this.EiDistanceLife = Float.parseFloat(this.sysConfig.getValue("EggDistanceLife"));
		        this.EiLastPosLifeSec = CRT.calcParam(this.sysConfig.getValue("EggLastPosLifeSec"), parmList, dataList, this.EiLastPosLifeSec );
		    	if (this.getDebug() > 0) {
		    		System.out.println("["+plugin.getDescription("name")+"] Enabled EggLastPosLifeSec: "+this.EiLastPosLifeSec);
		    	}
		        this.EiPlayerSpawnSec = Integer.parseInt(this.sysConfig.getValue("EggPlayerSpawnSec"));
		        this.EiMultie = Integer.parseInt(this.sysConfig.getValue("EggPosMinDist"));
		        this.EiRandX = Integer.parseInt(this.sysConfig.getValue("EggPosWidth"));
		        this.EiRandZ = Integer.parseInt(this.sysConfig.getValue("EggPosDepth"));
		        this.EiRandMin = Integer.parseInt(this.sysConfig.getValue("EggPosNoSpawnArea"));		        
		        this.AnimalLifeTime = Float.parseFloat(sysConfig.getValue("AnimalLifeTime"));
		        
		        // Any stored text other than "true", in any letter case, turns the switch off.
		        this.bEiAktivImmer = this.sysConfig.getValue("SpawnEggAlways").toLowerCase().equals("true");
		        this.bEiAktivLöffelImInventar = this.sysConfig.getValue("SpoonInInventory").toLowerCase().equals("true");
		        this.bSpawnFirstLöffel = this.sysConfig.getValue("SpawnFirstSpoon").toLowerCase().equals("true");
		        this.bEiAktiv = this.sysConfig.getValue("AKTIV").toLowerCase().equals("true");
		        this.bSichelPimp = this.sysConfig.getValue("SicklePimp").toLowerCase().equals("true");
		        this.bNoDropLöffel = this.sysConfig.getValue("SpoonNotDrop").toLowerCase().equals("true");
		        this.bRemoveItemInCreativ = this.sysConfig.getValue("RemoveItemInCreative").toLowerCase().equals("true");
		        this.debug = Integer.parseInt(this.sysConfig.getValue("Debug"));

                Crosshair eggCrosshair = Crosshair.Crafting;
		
				float scale = 1f;		

		        ArrayList<World3DModel> models = new ArrayList<>();
				
		        final ImageInformation texture = new ImageInformation(plugin, "/resources/eibunt.binemaja.dds");
		        
				try {
					// Loads four growth stages, n = 0..3; the two-digit padding turns n = 2 into
					// "ei.quer.02.obj".
					for(int n=0;n<=3;n++) {
				        ModelInformation model = new ModelInformation(plugin, "/resources/ei.quer."+(n<10?"0"+String.valueOf(n):String.valueOf(n))+".obj");
						
				        final World3DModel EiModel = _3D.create3DModel(model, texture, Crosshair.Pickup , true, true, null, 1f, 1f);
				        EiModel.setRotation(0f, 0f, 0f);
				        EiModel.setHittable(true);
				        EiModel.setInteractable(true);
				        EiModel.setLightingEnabled(true);
				        EiModel.setListenForCollisions(true);
				        EiModel.setInteractionCrosshair(eggCrosshair);
				        // A hull shape gives each stage a collision volume that follows the model
				        // outline for hits and physics.
				        EiModel.setCollisionShape(CollisionShape.createHullCollisionShape());
				        EiModel.setScale(1f);
				        EiModel.setNpcCollisionEnabled(false);
				        EiModel.setMass(1f);
				        
				        models.add(EiModel);
					}
				} catch(Exception e) { 
                    System.err.println("["+this.getDescription("name")+"-Error-iniModel] " + e.getMessage());          						
				}
			
				if (this.getDebug() > 0) {
					System.out.println("["+plugin.getDescription("name")+"] initializeModel \t"+models.toString());
				}
		        // The five skins are indexed 0..4; the same index is used as the item variation
		        // and as the egg's sAttributEiVariation.
		        ArrayList<ImageInformation> skin = new ArrayList<>();
				skin.add(new ImageInformation(plugin, "/resources/eibunt.binemaja.dds"));
				skin.add(new ImageInformation(plugin, "/resources/eibunt.og.dds"));
				skin.add(new ImageInformation(plugin, "/resources/eibunt.dds"));
				skin.add(new ImageInformation(plugin, "/resources/eibunt.rot.dds"));
				skin.add(new ImageInformation(plugin, "/resources/eibunt.sl.dds"));
				skin.forEach(	img -> {
					if (this.getDebug() > 1) {
						System.out.println("["+plugin.getDescription("name")+"] Enabled \timg["+img.getFilename()+"] ");
					}
				});
				if (this.getDebug() > 2) {
					System.out.println("["+plugin.getDescription("name")+"] Enabled \timg["+skin.get(0).getFilename()+"] ");
				}
		
		        // Icons 0..4 belong to the lying egg and 5..9 to the standing egg, both in the
		        // same colour order as the skins.
		        ArrayList<ImageInformation> icon = new ArrayList<>();
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.quer.binemaja.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.quer.og.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.quer.bunt.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.quer.rot.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.quer.sl.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.hoch.binemaja.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.hoch.og.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.hoch.bunt.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.hoch.rot.01.png"));
				icon.add(new ImageInformation(plugin, "/resources/icon.ei.hoch.sl.01.png"));
		
		        // Ei_quer and Ei_hoch are templates; each spawned egg is a copy of one of them.
		        Ei_quer = new _3D().new World3DMultiModel(models);
		        Ei_quer.iniSkin(skin);
		
		        
				// A new list is made instead of clearing the old one, so the list handed to
				// Ei_quer is left untouched by the second loop.
				models = new ArrayList<>();

				try {
					for(int n=0;n<=3;n++) {
			            ModelInformation model = new ModelInformation(plugin, "/resources/ei.hoch."+(n<10?"0"+String.valueOf(n):String.valueOf(n))+".obj");
						
			            final World3DModel EiModel = _3D.create3DModel(model, texture, Crosshair.Pickup , true, true, null, 1f, 1f);
			            EiModel.setRotation(0f, 0f, 0f);
			            EiModel.setHittable(true);
			            EiModel.setInteractable(true);
			            EiModel.setLightingEnabled(true);
			            EiModel.setListenForCollisions(true);
			            EiModel.setInteractionCrosshair(eggCrosshair);
			            EiModel.setCollisionShape(CollisionShape.createHullCollisionShape());
			            EiModel.setScale(1f);
			            EiModel.setNpcCollisionEnabled(false);
			            EiModel.setMass(1f);
			            
			            models.add(EiModel);				
					}
				} catch(Exception e) { 
                    System.err.println("["+this.getDescription("name")+"-Error-iniModel] " + e.getMessage());          		
				}

		        Ei_hoch = new _3D().new World3DMultiModel(models);
		        Ei_hoch.iniSkin(skin);
				
		        
		        // The spoon is registered under sCustomItemLöffel and stacks up to 5.
		        CustomItem item = new CustomItem(sCustomItemLöffel, sCustomItemLöffelName);
		        item.setModel(new ModelInformation(plugin, "/resources/Loffelgros.obj"), new ImageInformation(plugin, "/Loffel.01.Text.Final.dds"), 0.325f);
		        item.setIcon(new ImageInformation(plugin, "/resources/Loffel.icon.png"));
		        item.setMaxStacksize(5);
		        item.setPlayerIdleAnimation(Animation.KnifeIdle);
		        item.setHitDamageDefinition(Definitions.getHitDamageDefinition("crowbar"));
		        item.setHitDamageFactor(0.005f);
		        item.setLocalizedNames(new String[] { "en=spoon","de=Löffel" });
		        // The primary spoon swing only logs the collision type at debug level above 0.
		        item.setPrimaryAction(Animation.CrowbarHit, 0.5f, (player, collision) -> {
		        	if (collision != null && collision.hasCollision()) {
		        		if (this.getDebug() > 0) {
		        			System.out.println("["+plugin.getDescription("name")+"] PrimaryAction \tcollision["+collision.getCollisionType()+"] ");		
		        		}
		        	}
		        });
		        // The secondary spoon swing sets off a small firework at the hit point whenever it
		        // collides with something.
		        item.setSecondaryAction(Animation.KnifeHit1, 0.425f, (player, collision) -> {
		        	if (collision != null && collision.hasCollision()) {
		                this.getWorld().triggerFirework(collision.getCollisionPoint(),  0.1f,  0xFFFF, 0xFFFFFF, -1, false);
		        	}
		        });
		        item.setItemPosition(  -0.12912515f, 0.07495786f, 0.30261716f);
		        item.setItemRotation(  0.6060614f, 0.13159671f, -0.36210805f, 0.69594765f);
		        
		        item.setFPBodyPosition(  0.0f, 0f, -0.146f);
		        item.setFPBodyRotation(  0.0f, 0f, 0f, 1f);
	
				if (this.getDebug() > 0) {
					System.out.println("["+plugin.getDescription("name")+"] onEnable \tItemName["+item.getName()+"] ");
				}
		        getServer().registerCustomItem(item);
		        
		        // Crafts one spoon at a workbench from one silverrod.
		        CustomRecipe recipe = new CustomRecipe(sCustomItemLöffel, CustomRecipe.Type.CustomItem, 0, "Miscellaneous", new String[] { "workbench" });
		        recipe.setIngredients(new String[] { "1x silverrod" });
		        recipe.setLocalizedNames(new String[] { "en=spoon","de=Löffel" });
		        recipe.setLocalizedDescriptions(new String[] { "en=easter surprise", "de=Osterüberraschung"});
		        recipe.setTargetCount(1);
		        getServer().registerCustomRecipe(recipe);
		        
		        //Egg
		        CustomItem.Action werfen = (player, collision) -> {
					// The action relies on the focused quickslot holding the egg that was used,
					// since the item and its attribute are read from there.
					Item itemQuick = player.getInventory().getItems(Inventory.SlotType.Quickslot)[player.getInventory().getQuickslotFocus()];
					Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) itemQuick.getAttribute();
					getServer().getCustomItem(attribute.getUUID());

					if (!player.isCreativeModeEnabled() || this.bRemoveItemInCreativ) {
						// Removal runs 0.35 s later, from the slot focused at the throw.
						int focus = player.getInventory().getQuickslotFocus();
						Timer tim = new Timer(0, 0.35f, 0, () ->{ 
							player.getInventory().removeItem(focus, Inventory.SlotType.Quickslot, 1);
						} );
						tim.start();
					}
					
					WorldItem wItem = plugin.getWorld().spawnCustomItem( attribute.getUUID(), 
							itemQuick.getVariation(), 
							1, 
							player.getPosition().add(0f, 1.5f, 0f), 
							player.getRotation(), 
							true);

					wItem.applyPhysicalImpulse(player.getViewDirection().mult(15));
				
					// The start point is offset by (1,1,1), about 1.73 away, so the first tick
					// does not count as resting unless the egg really moved back to it.
					CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper(); clh.obj = wItem.getPosition().add(1.0f, 1.0f, 1.0f) ; clh.b = false;
					
					// Ticks every 0.125 s with -1 repetitions; the task is attached afterwards
					// because it refers to the timer itself.
					Timer timWorldSpawn = new Timer(0.125f, 0.125f, -1, null);
					Runnable task = () -> {
						if (this.getDebug() > 2) {
							System.out.println("["+plugin.getDescription("name")+"] CustomItem.Action \tTimer\t["+wItem.getName()+"] dist["+((Vector3f)clh.obj).distance(wItem.getPosition())+"] ");
						}
						//Test auf Auflpreller
						if ( 0.85f >= ( ((Vector3f)clh.obj).distance(wItem.getPosition())  ) || clh.b) {
							this.getWorld().triggerFirework((Vector3f)clh.obj,  0.125f,  
									Utils.GeneralUtils.colorRGBAToInt(this.rand.nextFloat(), this.rand.nextFloat(), this.rand.nextFloat(), 1f), 
									Utils.GeneralUtils.colorRGBAToInt(this.rand.nextFloat(), this.rand.nextFloat(), this.rand.nextFloat(), 1f),
									Utils.GeneralUtils.colorRGBAToInt(this.rand.nextFloat(), this.rand.nextFloat(), this.rand.nextFloat(), 1f),
									false);
							if (!clh.b) {
								// On the first landing tick the remaining repetitions are cut to
								// three. When getRepetitions reports 1 or less, the egg is
								// destroyed and the timer killed, so a landed egg gives a short
								// burst.
								timWorldSpawn.setRepetitions(3);
								clh.b = true;
							}
							if (timWorldSpawn.getRepetitions()<=1 && clh.b) {
								wItem.destroy();
								timWorldSpawn.kill();
							}
						}
						// Stores the current position for the next tick's distance check.
						clh.obj = new Vector3f(wItem.getPosition());
					};
					timWorldSpawn.setTask(task);						
					timWorldSpawn.start();
					
				};			
				// Eating removes one egg from the focused slot at once, unlike the delayed removal
				// when throwing. It adds 15 to hunger, health and thirst.
				CustomItem.Action essen = (player, collision) -> {
					Item itemQuick = player.getInventory().getItems(Inventory.SlotType.Quickslot)[player.getInventory().getQuickslotFocus()];
					Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) itemQuick.getAttribute();
					getServer().getCustomItem(attribute.getUUID());

					if (!player.isCreativeModeEnabled() || this.bRemoveItemInCreativ) {
						player.getInventory().removeItem(player.getInventory().getQuickslotFocus(), Inventory.SlotType.Quickslot, 1);
					}
					
					player.setHunger(player.getHunger() + 15);
					player.setHealth(player.getHealth() + 15);
					player.setThirst(player.getThirst() + 15);
				};
		        
		        
				// Variation 0 uses skin 0 with icon 0. Variations 1..4 pair skin i with icon i for
				// this lying egg and with icon i+5 for the standing egg below.
				scale = 1f;
		        item = new CustomItem(sCustomItemEiQuer, sCustomItemEiQuerName);
		        item.setModel(new ModelInformation(plugin, "/resources/ei.quer.klein.05.obj"), skin.get(0), scale);
		        item.setIcon(icon.get(0));
		        item.setMaxStacksize(12);
		        item.setPlayerIdleAnimation(Animation.EatIdle);
		        item.setHitDamageDefinition(Definitions.getHitDamageDefinition("potato"));
		        item.setHitDamageFactor(1.25f);
		        item.setLocalizedNames(new String[] { "en=egg" , "de=ei"});
		        
		        item.setPrimaryAction( Animation.DynamiteThrow, 0.5f, werfen );			
		        item.setSecondaryAction(Animation.Eat, 0.5f, essen);
		        
		        item.setItemPosition(  -0.075847134f, 0.03506836f, 0.15666969f);
		        item.setItemRotation(  0.80281854f, -0.38613176f, -0.10200379f, 0.44276255f);
		        item.setFPBodyPosition(  0.04f, -0.2f, 1.248f);
		        item.setFPBodyRotation(  -0.27564657f, -0.02002719f, 0.0070196167f, 0.96103144f);
		        
		        if (this.getDebug() > 0) {
		        	System.out.println("["+plugin.getDescription("name")+"] onEnable \tItemName["+item.getName()+"] ");
		        }
		        
		        item.setVariation(1, skin.get(1), icon.get(1));
		        item.setVariation(2, skin.get(2), icon.get(2));
		        item.setVariation(3, skin.get(3), icon.get(3));
		        item.setVariation(4, skin.get(4), icon.get(4));
		        
		        getServer().registerCustomItem(item);

				scale = 1f;
		        item = new CustomItem(sCustomItemEiHoch, sCustomItemEiHochName);
		        item.setModel(new ModelInformation(plugin, "/resources/ei.hoch.klein.05.obj"), skin.get(0), scale);
		        item.setIcon(icon.get(5));
		        item.setMaxStacksize(12);
		        item.setPlayerIdleAnimation(Animation.EatIdle);
		        item.setHitDamageDefinition(Definitions.getHitDamageDefinition("potato"));
		        item.setHitDamageFactor(1.25f);
		        item.setLocalizedNames(new String[] { "en=egg" , "de=ei"});
		        
		        item.setPrimaryAction( Animation.DynamiteThrow, 0.5f, werfen);			
		        item.setSecondaryAction( Animation.Eat, 0.5f, essen );
		        
		        item.setItemPosition(  -0.075847134f, 0.03506836f, 0.15666969f);
		        item.setItemRotation(  0.80281854f, -0.38613176f, -0.10200379f, 0.44276255f);
		        item.setFPBodyPosition(  0.04f, -0.2f, 1.248f);
		        item.setFPBodyRotation(  -0.27564657f, -0.02002719f, 0.0070196167f, 0.96103144f);
		        
		        if (this.getDebug() > 0) {
		        	System.out.println("["+plugin.getDescription("name")+"] onEnable \tItemName["+item.getName()+"] ");
		        }
		        
		        item.setVariation(1, skin.get(1), icon.get(6));
		        item.setVariation(2, skin.get(2), icon.get(7));
		        item.setVariation(3, skin.get(3), icon.get(8));
		        item.setVariation(4, skin.get(4), icon.get(9));
		        
		        getServer().registerCustomItem(item);
		        
		        this.spielerHaben = new SprachAPI.SortedProperties();
		        String sDir = "/", confName = "Spoon";
		        final String sFileRest = ".list"; 
		        // The spoon list file is "/" + CRT.getSpec() + "Spoon.list" under the plugin path.
		        this.sFile = sDir +CRT.getSpec()+confName+ sFileRest;
		        
		        // Opening a FileWriter to append creates the list file sFile when it is missing.
		        this.pfile = new File(plugin.getPath() + sFile);
		        this.pfile.setWritable(true);
		        
		        try (PrintWriter pWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.pfile.toString(), true)))) {
		            pWriter.close();
		        } catch (IOException ioErr) {
	                System.err.println("["+plugin.getDescription("name")+"] " + ioErr.getMessage());          		
		        } finally {
		        	// The finally block loads the list even when creating the file failed. On any
		        	// read error the map stays empty, so every player counts as never having
		        	// received a spoon.
		        	try (InputStreamReader reader = new InputStreamReader(new FileInputStream(plugin.getPath() + sFile),"UTF8")) {
		        		this.spielerHaben.load(reader);
			        } catch (FileNotFoundException e) {
		                System.err.println("["+plugin.getDescription("name")+"] " + e.getMessage());          		
			        } catch (UnsupportedEncodingException e) {
		                System.err.println("["+plugin.getDescription("name")+"] " + e.getMessage());          		
			        } catch (IOException e) {
		                System.err.println("["+plugin.getDescription("name")+"] " + e.getMessage());          		
			        }			
		        }
		      
		        //Aktivier alle Events auf dieser Klasse
		        registerEventListener(this);
			} else {
                // Reached only when SprachAPI is installed but its version does not match; the
                // error listener replaces all handlers of this class.
                System.err.println("["+plugin.getDescription("name")+"-ERR] Die Version von Plugin 'SprachAPI("+sprachApiPlugin.getDescription("version")+")' ist zu klein! Bitte Aktualisieren auf Version("+recSprachApiVersion+")!");
                
                //Fehler auf SprachAPI
                registerEventListener(new EasterEggErrorSprachAPI(this));
			}
		} else {
			if(plugin.getPluginByName("SprachAPI") == null) {
				// SprachAPI is missing, so again only the error listener is registered.
				System.err.println("["+plugin.getDescription("name")+"-ERR] Das Plugin 'SprachAPI' ist nicht installiert! Bitte installieren!");				
				//Fehler auf SprachAPI
		        registerEventListener(new EasterEggErrorSprachAPI(this));
			}
		} 
	}
	
	/**
	 * Only logs; eggs and timers are not touched here.
	 */
	public void onDisable() {
		System.out.println("["+plugin.getDescription("name")+"] Disabled");		
	}

	/**
	 * Shows all current eggs to the joining player, resets the egg cap and sets the has-spoon
	 * attribute from the inventory. Each UID gets a first spoon at most once.
	 */
	@EventMethod(Threading.Sync)
	public void onPlayerSpawn(PlayerSpawnEvent event) throws FileNotFoundException, IOException {
		if (this.getDebug() > 0) {
			System.out.println("["+plugin.getDescription("name")+"] Spawn ");		
		}

		Player player = event.getPlayer();
		player.getAllWorldElements().forEach(	we -> {
			if (this.getDebug() > 0) {
		    	System.out.println("["+plugin.getDescription("name")+"]  "+we.getClass().getSimpleName()+" "+we.toString());			
			}
		});
    	// && binds tighter than ||, so the markers appear for that one UID at debug above 2, or
    	// for everyone at debug above 5.
    	if (player.getUID() == 76561198086208294L && this.getDebug() > 2 || this.getDebug() > 5   ) {

        	// The first debug marker sits one unit ahead of the player at the player's height. It
        	// is stored under sAttributPoint and later handed to crtEe.setDebugPlayer.
        	Vector3f area3fPOS = _3D.getPosDirectMult(player.getPosition(), player.getRotation(), 1);
            area3fPOS.setY( player.getPosition().y);
            
            Area area = new Area( (int)area3fPOS.x, (int)area3fPOS.y, (int)area3fPOS.z, (int)area3fPOS.x, (int)area3fPOS.y, (int)area3fPOS.z);
            WorldArea WFA = new WorldArea(area);
            WFA.setColor(  0xFFFF0028 );
            WFA.setAlwaysVisible(true);
            player.setAttribute(sAttributPoint, WFA);
            player.addWorldElement( (WorldArea)player.getAttribute(sAttributPoint) );

        	// nextInt(2) gives 0 or 1, and a random sign follows, so each axis is offset by -1, 0
        	// or 1 before the marker drops to the surface height.
        	Vector3f area3fPOS2 = new Vector3f( rand.nextInt(2), 0f, rand.nextInt(2));
        	if (rand.nextInt(2) > 0) area3fPOS2.setX(area3fPOS2.x *-1f);
        	if (rand.nextInt(2) > 0) area3fPOS2.setZ(area3fPOS2.z *-1f);
        	
        	area3fPOS2.addLocal( area3fPOS ); 
        	area3fPOS2.setY( _3D.getSurfaceElevation(plugin, area3fPOS2) );
            
            Area area2 = new Area( (int)area3fPOS2.x, (int)area3fPOS2.y, (int)area3fPOS2.z, (int)area3fPOS2.x, (int)area3fPOS2.y, (int)area3fPOS2.z);
            WorldArea WFA2 = new WorldArea(area2);
            WFA2.setColor( 0xFF280028 );
            WFA2.setAlwaysVisible(true);
            player.setAttribute(sAttributPoint2, WFA2);
            player.addWorldElement( (WorldArea)player.getAttribute(sAttributPoint2) );       
    	}
    	
    	// A joining player would not see eggs that already exist without this.
    	Eier.forEach(player::addWorldElement);
    	// The cap equals the number of players online; with three players, at most three eggs
    	// exist at once.
    	this.EiMaxCount = server.getPlayerCount();

    	//Prüft ob Save Item
		boolean hatLöffel = false;
		// Finds the spoon by the definition name of each custom item; null slots and plain items
		// are skipped.
		for (Item item : player.getInventory().getAllItems()) {
			if ( this.getDebug() > 3) {
				System.out.println("["+plugin.getDescription("name")+"] onPlayerSpawn \tItem["+item+"] "+(item != null? item.getName():"")+"");
			}
			if(item != null) {
				if (item.getAttribute() instanceof Item.CustomItemAttribute) {
					Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) item.getAttribute();
					CustomItem customItemDef = getServer().getCustomItem( attribute.getUUID() );	
					
					if (customItemDef != null) {
					    if(this.sCustomItemLöffelName.equals( customItemDef.getName() ) ) {
					    	hatLöffel = true;
					    }
					}				
				}
			}
		}
    	// Stored as a Boolean and read back in onPlayerChangeBlockPosition.
    	event.getPlayer().setAttribute(sAttributHatLöffel, hatLöffel);
	    
		//Prüft ob Save Spoon
    	if (this.bSpawnFirstLöffel && !hatLöffel) {
    		if (this.getDebug() > 1) {
    			System.out.println("["+plugin.getDescription("name")+"] onPlayerSpawn "+ spielerHaben.getProperty( String.valueOf(player.getUID() ))+" ");
    		}
    		
    		// Only a UID missing from the list gets a spoon. The timestamp is written and the
    		// whole file stored before the spoon is inserted, so an IOException from store leaves
    		// the player without it.
    		if (spielerHaben.getProperty( String.valueOf(player.getUID() )) == null) {
        		spielerHaben.setProperty( String.valueOf(player.getUID() ), String.valueOf(System.currentTimeMillis()));
        		//Save			
        		try (FileOutputStream fOut = new FileOutputStream ( plugin.getPath() + sFile )) {
        			spielerHaben.store( fOut, null);
        		}

        		// Inserts one spoon with variation 0 and marks the player as a spoon holder right
        		// away.
        		player.getInventory().insertNewCustomItem( sCustomItemLöffel, 0 , 1);
        		player.setAttribute(sAttributHatLöffel, true);
    		}  		
    	}

	}

	@EventMethod
	public void onPlayerDisconnect(PlayerDisconnectEvent event) {
    	// Lowering the cap does not remove eggs; it only stops new ones from spawning until the
    	// count drops below it.
    	this.EiMaxCount = server.getPlayerCount();
    }
	
	/**
	 * Decides on each block step whether a new egg spawns near this player.
	 */
	@EventMethod(Threading.Sync)
	public void onPlayerChangeBlockPosition(PlayerChangeBlockPositionEvent event) {
        Player player = event.getPlayer();
        
    	// The equipped item counts as the spoon when its custom definition name matches.
    	Item item = player.getEquippedItem();
    	boolean bLöffelInHand = false;
    	if (item != null) {
    		if (item.getAttribute() instanceof Item.CustomItemAttribute) {
    			Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) item.getAttribute();
    			CustomItem customItemDef = getServer().getCustomItem( attribute.getUUID() );	
    			
    			if (customItemDef != null) {
        		    if(this.sCustomItemLöffelName.equals( customItemDef.getName() ) ) {
        		    	bLöffelInHand = true;
        		    }
    			}    		
    		}
    	}
        
		if (this.getDebug() > 2) {
			System.out.println("["+plugin.getDescription("name")+"] onPlayerChangeBlockPosition \tplayer["+player+"] ");
		}
		if (this.getDebug() > 2) {
			System.out.println("["+plugin.getDescription("name")+"] onPlayerChangeBlockPosition \tplayer["+ player.getAttribute(sAttributHatLöffel)+"] ");
		}

    	// Players whose spawn handler never set the attribute are treated as having no spoon.
    	Boolean hatLöffel = (Boolean) player.getAttribute(sAttributHatLöffel);
    	if (hatLöffel == null) hatLöffel = false;

        // With the default of 28 s the player must have played longer than 28 s, and the plugin
        // must be active. One of these must also hold: a spoon in the inventory with
        // SpoonInInventory on, a spoon in hand, or SpawnEggAlways.
        if (player.getCurrentPlayTime() > this.EiPlayerSpawnSec && this.bEiAktiv && ( (hatLöffel && this.bEiAktivLöffelImInventar) || bLöffelInHand || this.bEiAktivImmer )) {

            //Kill alte LastPos
            ArrayList<Long> findDelTimes = new ArrayList<>();

            CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper(); clh.b = false;
            // One pass both checks nearness and collects expired keys. They are removed after the
            // loop because removing during forEach would throw ConcurrentModificationException.
            // The age uses integer seconds, so 70.9 s reads as 70, which is not above 70.03, and
            // the entry goes at 71 s.
            EiLastPos.forEach( (time,position) -> {
        		if (player.getPosition().distance(position) < this.EiDistanceNeu) {
        			clh.b = true;
        		}
        		
                if ( ((System.currentTimeMillis()-time)/1000) > this.EiLastPosLifeSec) {
                	findDelTimes.add(time);
                }
    			if (this.getDebug() > 2) {
    				System.out.println("["+plugin.getDescription("name")+"] onPlayerChangeBlockPosition \tPos["+position+"] "
    						+"time["+time+"="+((System.currentTimeMillis()-time)/1000.0f)+">"+this.EiLastPosLifeSec+"] "
    						+ "distPlayer["+player.getPosition().distance(position)+"/"+this.EiDistanceNeu+"] ");
    			}
   
            });
            
            findDelTimes.forEach(EiLastPos::remove);
        	
    		//Prüfen ob Eier in der nähe sind.
        	Eier.forEach(aEi-> {
        		if (player.getPosition().distance(aEi.getPosition()) < this.EiDistanceNeu) {
        			clh.b = true;
        		}
    		});
    		
        	boolean isPosLocked = clh.b;
            
            // Players who are flying never cause a spawn.
            if ( !isPosLocked  && Eier.size() < this.EiMaxCount && !player.isFlying() ) {
        		if (this.getDebug() > 2) {
        			System.out.println("["+plugin.getDescription("name")+"] onPlayerChangeBlockPosition \tNeuesEi");
        		}
            	
                // The shape is chosen 50/50; the egg is a copy of the template, tagged "quer" or
                // "hoch" under sAttributEiTextur.
                if(rand.nextInt(2)== 0) {
                	Eier.add (new _3D().new World3DMultiModel(Ei_quer));
                	Eier.get(Eier.size()-1).setAttribute( sAttributEiTextur, "quer" );
                } else {
                	Eier.add (new _3D().new World3DMultiModel(Ei_hoch));
                	Eier.get(Eier.size()-1).setAttribute( sAttributEiTextur, "hoch" );
                }
    	        
    	        // Picks a variation evenly from 0 to getSkinMax()-1; with five skins that is
    	        // rand.nextInt(5), giving 0..4.
    	        int max = Eier.get(Eier.size()-1).getSkinMax() -1, min=0;
    	        int variation = rand.nextInt((max - min) + 1) + min;
                
                Eier.get(Eier.size()-1).setAttribute(sAttributEiVariation, variation);
    		    if (plugin.getDebug() > 2) {  
                    System.out.println("["+plugin.getDescription("name")+"] onPlayerChangeBlockPosition \t"+(variation>=0?"img["+variation+"] ":"") );            	            	
                }
                
                Eier.get(Eier.size()-1).setModel(0, variation);
                
                // The egg is shown to every player before its position is set.
                server.getAllPlayers().forEach( fPlayer -> {
                	fPlayer.addWorldElement(Eier.get(Eier.size()-1));
                });
    			
				// Hands over the debug markers before calcPos runs.
				crtEe.setDebugPlayer(player, sAttributPoint, sAttributPoint2);
    			
    			// calcPos derives the target from the player's position and rotation, the minimum
    			// distance, the width, the depth and the no-spawn area. When it returns null, the
    			// egg stays in the list without a new position.
    			Vector3f posZielPunkt = crtEe.calcPos ( player.getPosition(), player.getRotation(), this.EiMultie, this.EiRandX, this.EiRandZ, this.EiRandMin);

    			if (posZielPunkt != null) {
    				Eier.get(Eier.size()-1).setPosition( posZielPunkt );                    
                }   			
            } 
        }
	}
	
	/**
	 * Any player entering a chunk sweeps every egg, not only eggs near that player.
	 */
	@EventMethod
	public void onPlayerEnterChunkEvent(PlayerEnterChunkEvent event) {
    	Player player = event.getPlayer();
		if (this.getDebug() > 1) {
			System.out.println("["+plugin.getDescription("name")+"] PlayerEnterChunkEvent \tPlayer["+player.getName()+"] "
					+ "PlayerItem["+(player.getEquippedItem() != null ? (player.getEquippedItem().getName()+"|"+player.getEquippedItem().getTypeID()) : "NULL") +"] "
					+ " [] ");
		}
		
        ArrayList<_3D.World3DMultiModel> findDelEier = new ArrayList<>();
        CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
        Eier.forEach(aEi-> {
        	// Each egg starts as "no player near"; any player within EiDistanceLife clears the
        	// flag.
        	clh.b = true;
    		if (this.getDebug() > 1) {
    			System.out.println("["+plugin.getDescription("name")+"] PlayerEnterChunkEvent \tKisteID["+aEi.getID()+"] "
        		+ "time["+(System.currentTimeMillis()-aEi.getModelLastTime())/1000+"/"+this.EiLifeSec+"] ");
    		}
        	
        	server.getAllPlayers().forEach( aPlayer ->{
        		if (this.getDebug() > 2) {
        			System.out.println("["+plugin.getDescription("name")+"] PlayerEnterChunkEvent \t\tDistance["+aEi.getPosition().distance(aPlayer.getPosition())+"/"+this.EiDistanceLife+"]->Player["+aPlayer.getName()+"] ");
        		}
        		
        		if ( aEi.getPosition().distance(aPlayer.getPosition()) < this.EiDistanceLife) {
        			clh.b = false;
        		}
        	});
        	
        	// Remove eggs with no player nearby, or fully grown eggs whose lifetime has expired
        	if ( clh.b || ( aEi.getModelLastTime()+ (long) (1000*this.EiLifeSec) < System.currentTimeMillis() && aEi.getModelsNr() >= aEi.getModelMax() ) ) {
        		findDelEier.add(aEi);
        	} 
        });

        // Removal runs as a second pass so that Eier is not changed while forEach walks it.
        findDelEier.forEach (aEi -> {
    		if (this.getDebug() > 1) {
    			System.out.println("["+plugin.getDescription("name")+"] PlayerEnterChunkEvent \tRemove KisteID["+aEi.getID()+"] ");                			
    		}
        	server.getAllPlayers().forEach( aPlayer -> {
        		// Eier.get(Eier.indexOf(aEi)) returns aEi itself while it is still in the list.
        		aPlayer.removeWorldElement(Eier.get(Eier.indexOf(aEi)));
        	});
            
        	// Keyed by the current millisecond, moved on to the next free one so that eggs removed
        	// in the same millisecond each keep their position.
        	long time = System.currentTimeMillis();
        	while (EiLastPos.containsKey(time)) time++;
        	// The remembered position keeps new eggs away from this spot for EiLastPosLifeSec.
        	EiLastPos.put(time, aEi.getPosition());
        	Eier.remove (aEi);
        });
        
	}
	
	/**
	 * Only hits on elements in Eier are handled; crtEe.hitEi gets a point 1.85 above the egg.
	 */
	@EventMethod(Threading.Sync)
    public void onPlayerElementHitEvent(PlayerElementHitEvent event) {
		Player player = event.getPlayer();

	    int index = Eier.indexOf (event.getWorldElement());
	    _3D.World3DMultiModel objEi = null;
        if (index >= 0) {
            objEi = Eier.get(index);
        }
        
        if(objEi!= null) {
        	Vector3f position = new Vector3f( 0, 1.85f, 0);
            position.addLocal( objEi.getPosition() );
            crtEe.hitEi(player, position, objEi, this);        	
        }
    }

	/**
	 * Marks spoon pickups and stops the drop timer of a picked-up egg. Holding a sickle near a
	 * ripe egg also blocks grass from entering the inventory.
	 */
	@EventMethod(Threading.Sync)
    public void onPlayerInventoryAdd(PlayerInventoryAddEvent event) {
		Player player = event.getPlayer();
		Item item = event.getItem();
		Item eqItem = player.getEquippedItem();

		if (item != null) {
			if (item.getAttribute() instanceof Item.CustomItemAttribute) {
				Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) item.getAttribute();
				CustomItem customItemDef = getServer().getCustomItem( attribute.getUUID() );	
				
				if (customItemDef != null) {
					if(this.sCustomItemLöffelName.equals( customItemDef.getName() ) ) {
						player.setAttribute(sAttributHatLöffel, true);
					}
					if (this.sCustomItemEiHochName.equals(customItemDef.getName() ) || this.sCustomItemEiQuerName.equals( customItemDef.getName())  ) {
				    	//Timer
				    	String att = attribute.getAttribute(EasterEggClassCRT.sAttributItemDropTimer);
				    	if (att != null) {
							Timer tim = EasterEggClassCRT.timerListe.remove( att );
							if (tim != null) {
								tim.kill();
							}
				    	}
					}			
				}
			} 
		}
		
		// Applies only when the plugin is active, SicklePimp is on and the equipped item is named
		// "sickle".
		if (this.bEiAktiv && this.bSichelPimp && ( eqItem != null && eqItem.getName().equals("sickle") )) {
			
			if ( item!= null && item.getDefinition().equals( Definitions.getItemDefinition("grass") ) ) {
				//Distanz zu Ei
	            CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper(); clh.b = false;
	            Eier.forEach(aEi-> {
	        		if (this.getDebug() > 2) {
	        			System.out.println("["+plugin.getDescription("name")+"] PlayerEnterChunkEvent \tEiID["+aEi.getID()+"] "
	        					+ "Dist["+player.getPosition().distance( aEi.getPosition() )+"] LV["+aEi.getModelsNr()+"|"+aEi.getModelMax()+"] ");                			
	        		}
	        		// A ripe egg here means getModelsNr() equals getModelMax() exactly, and it
	        		// must be within EiDistanceLife. One such egg is enough to cancel the grass
	        		// pickup.
	        		if (player.getPosition().distance( aEi.getPosition() ) <= this.EiDistanceLife  && aEi.getModelsNr() == aEi.getModelMax() ) {
	        			clh.b = true;
	        		}
	            });
	            event.setCancelled(clh.b);
			}
		}
	}
	
	/**
	 * Taking a spoon out of a chest only ever sets the flag to true.
	 */
	@EventMethod(Threading.Sync)
	public void onPlayerChestToInventory(PlayerChestToInventoryEvent event)
	{
		Player player = event.getPlayer();
		Item item = event.getItem();

		if (item != null) {
			if (item.getAttribute() instanceof Item.CustomItemAttribute) {
				Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) item.getAttribute();
				CustomItem customItemDef = getServer().getCustomItem( attribute.getUUID() );	
				
				if (customItemDef != null) {
				    if(this.sCustomItemLöffelName.equals( customItemDef.getName() ) ) {
				    	player.setAttribute(sAttributHatLöffel, true);
				    }			
				}
			}			
		}
	}

	/**
	 * When SpoonNotDrop is on, the drop is cancelled and the flag stays. Otherwise the flag
	 * becomes false, and only a later add, chest pickup or spawn scan sets it true again.
	 */
	@EventMethod(Threading.Sync)
	public void onPlayerDropItem(PlayerDropItemEvent event)
	{
		Player player = event.getPlayer();
		Item item = event.getItem();
		
		if (item != null) {
			if (item.getAttribute() instanceof Item.CustomItemAttribute) {
	    		Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) item.getAttribute();
	    		CustomItem customItemDef = getServer().getCustomItem( attribute.getUUID() );	
				
				if (customItemDef != null) {
		    		if(this.sCustomItemLöffelName.equals( customItemDef.getName() ) ) {
		    			if (!this.bNoDropLöffel ) {
		    				player.setAttribute(sAttributHatLöffel, false);
		    			}
	    				event.setCancelled(this.bNoDropLöffel);
		    		}
				}
    		}
		}
	}

	/**
	 * Same rule as dropping: storing the spoon in a chest is cancelled when SpoonNotDrop is on,
	 * and otherwise clears the has-spoon flag.
	 */
	@EventMethod(Threading.Sync)
	public void onPlayerInventoryToChest(PlayerInventoryToChestEvent event)
	{
		Player player = event.getPlayer();
		Item item = event.getItem();
		
		if (item != null) {
			if (item.getAttribute() instanceof Item.CustomItemAttribute) {
	    		Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) item.getAttribute();
	    		CustomItem customItemDef = getServer().getCustomItem( attribute.getUUID() );	
				
				if (customItemDef != null) {
		    		if(this.sCustomItemLöffelName.equals( customItemDef.getName() ) ) {
		    			if (!this.bNoDropLöffel ) {
		    				player.setAttribute(sAttributHatLöffel, false);
		    			}
	    				event.setCancelled(this.bNoDropLöffel);
		    		}				
				}
    		}

		}
	}

	
}
