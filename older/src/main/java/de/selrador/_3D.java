/*
 * Lets players upload or reuse 3D model and texture files, place them in the world, move or
 * replace them, and destroy them by hitting them. Each placed model is stored as a row in an
 * SQLite database in the world folder. StaticModelLoader owns that database and four parallel
 * lists that must stay index-aligned: element, row ID, file-folder UID and owner UID. It runs a
 * per-player upload dialog whose picks flow through finalizeUpload into onUploadCompleted.
 * ClassPlaceWorld3DModel then keeps the model following the player's aim until placeElement saves
 * it with an INSERT or UPDATE, or the placement is aborted. World3DMultiModel separately swaps one
 * world element among several models and optional skins.
 */
package de.selrador;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import net.risingworld.api.Plugin;
import net.risingworld.api.Timer;
import net.risingworld.api.callbacks.Callback;
import net.risingworld.api.database.Database;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerChangeEquippedItemEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerCraftItemEvent;
import net.risingworld.api.events.player.PlayerElementHitEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerSelectFileEvent;
import net.risingworld.api.gui.Font;
import net.risingworld.api.gui.GuiFileBrowser;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.objects.custom.CustomRecipe;
import net.risingworld.api.utils.Animation;
import net.risingworld.api.utils.BoundingInformation;
import net.risingworld.api.utils.ChunkLOD;
import net.risingworld.api.utils.CollisionShape;
import net.risingworld.api.utils.CollisionType;
import net.risingworld.api.utils.Crosshair;
import net.risingworld.api.utils.Definitions;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.KeyInput;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.RayCastResult;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.api.worldelements.World3DModel;
import net.risingworld.api.worldelements.WorldElement;

/**
 * Holds the nested types and static helpers. World3DMultiModel is declared without static, so
 * creating one needs an enclosing _3D instance, while the other nested classes can be created on
 * their own.
 */
public class _3D {

	/**
	 * Turns a world position into chunk and block coordinates and reads the surface height of that
	 * block column from the chunk's level-of-detail data. When no ChunkLOD is returned for the
	 * chunk, the result is 0, so a caller cannot tell a missing chunk from a surface at height 0.
	 */
	static float getSurfaceElevation(Plugin plugin, Vector3f area3fPOS) {
		Vector3i chunkPositionStore = new Vector3i().zero();
		Vector3i blockPositionStore = new Vector3i().zero();
		// Both stores start at zero and are filled in place by the helper. The chunk x/z then pick
		// the ChunkLOD, and the block x/z pick the column within it.
		Utils.ChunkUtils.getChunkAndBlockPosition(area3fPOS, chunkPositionStore, blockPositionStore);
		ChunkLOD chunkLOD = plugin.getWorld().getChunkLOD(chunkPositionStore.x, chunkPositionStore.z);
		if (chunkLOD != null) {
			short elevation = chunkLOD.getSurfaceElevation(blockPositionStore.x, blockPositionStore.z);
			return elevation;
		}
		return 0;
	}

	/**
	 * A single world element that takes on the look and settings of one entry from a list of
	 * World3DModel variants at a time. Calling setModel copies the chosen entry's mesh, texture,
	 * flags, collision shape and scale onto this element. The optional skin list can replace the
	 * texture independently of the chosen model.
	 */
	public final class World3DMultiModel extends World3DModel {
		/**
		 * The variants, indexed by modelsNr. The list must not be empty when constructing, because
		 * super() reads entry 0.
		 */
		private final ArrayList<World3DModel> models;
		private int debug = 3;
		/**
		 * Time in milliseconds of the last setModel call whose requested index was within range,
		 * after raising negatives to 0.
		 */
		private long modelLastTime;
		/**
		 * Optional replacement textures. skinNr -1 means no skin has been chosen, and the model's
		 * own texture is used.
		 */
		private ArrayList<ImageInformation> skin = null;
		private int skinNr = -1;
		private int modelsNr;
		Timer ani;

		long getModelLastTime() {
			return modelLastTime;
		}

		/**
		 * Last valid index, not the count; a list of three variants gives 2.
		 */
		public int getModelMax() {
			return models.size() - 1;
		}

		public int getModelsNr() {
			return modelsNr;
		}

		/**
		 * These are read only when a constructor builds the timer ani, so changing them afterwards
		 * does not affect that timer. No shown code starts ani.
		 */
		float interval = 5f;
		float delay = 0f;
		int repeat = -1;
		
		Runnable timerRun;

		/**
		 * Keeps the caller's list object itself rather than a copy, so later changes to that list
		 * change the available variants. The super() call builds the element from entry 0's mesh
		 * and texture.
		 */
		public World3DMultiModel(ArrayList<World3DModel> models) {
			super(models.get(0).getModel(), models.get(0).getTexture());
			// Each timer tick advances to the next variant and wraps to the first. With three
			// models the index goes 0, 1, 2, 0. The lambda runs only on a tick, so reading models,
			// which is assigned later in the constructor, is fine.
			timerRun = () -> {

				if (modelsNr + 1 >= models.size()) {
					this.setModel(0);
				} else {
					this.setModel(modelsNr + 1);
				}
				if (this.debug > 4) { System.out.println("[] World3DMultiModel run Liste setModel " + this.modelsNr); }

			};
// Field initializers have already run at this point, after super() and before the rest of the
// constructor, so interval, delay and repeat hold 5, 0 and -1 here.
ani = new Timer(interval, delay, repeat, timerRun);
			if (this.debug > 3) { System.out.println("[] Info 0.1 World3DMultiModel"); }
			this.models = models;
			this.modelsNr = 0;
			// handleModels only logs each entry's file names. setModel(0) then applies entry 0's
			// flags, collision shape and scale, which super() did not copy.
			this.handleModels();
			this.setModel(modelsNr);
		}

		/**
		 * Copies the source's variant list and skin list into new ArrayList objects, so adding to
		 * or removing from either copy leaves the source untouched. The copy keeps the source's
		 * chosen skin index but always starts at model 0, not at the source's current model.
		 */
		public World3DMultiModel(World3DMultiModel source) {
			super(source.models.get(0).getModel(), source.models.get(0).getTexture());
			timerRun = () -> {

				if (modelsNr + 1 >= source.models.size()) {
					this.setModel(0);
				} else {
					this.setModel(modelsNr + 1);
				}
				if (this.debug > 4) { System.out.println("[] World3DMultiModel run Model setModel " + this.modelsNr); }

			};
ani = new Timer(interval, delay, repeat, timerRun);
			if (this.debug > 3) { System.out.println("[] Info 0.2 World3DMultiModel"); }
			this.models = new ArrayList<World3DModel>(source.models);
			this.modelsNr = 0;
			if (source.skin != null) {
				this.skin = new ArrayList<ImageInformation>(source.skin);
			}
			this.skinNr = source.skinNr;
			this.handleModels();
			this.setModel(modelsNr);
		}

		/**
		 * Has no effect beyond printing each variant's model and texture file names when debug is
		 * above 3.
		 */
		private void handleModels() {
			models.forEach(model -> {
				if (this.debug > 3) {
					System.out.println("[] Model[" + model.getModel().getFilename() + "]\tTextur[" + model.getTexture().getFilename() + "]");
				}
			});
		}

		/**
		 * Passes -1 as the skin, which the two-argument form treats as "keep the current skinNr",
		 * so a chosen skin survives model switches.
		 */
		public void setModel(int modelNr) {
			this.setModel(modelNr, -1);
		}

		/**
		 * Clamps the index, records the time and new index, then rebuilds this element from the
		 * chosen variant and finally calls refresh. With an empty list it does nothing at all.
		 */
		public void setModel(int modelNr, int skinNr) {
			if (models.size() > 0) {
				// Clamping example with three variants: -2 becomes 0 and updates modelLastTime; 5
				// becomes 2 and leaves modelLastTime unchanged, because only the else branch sets
				// it.
				if (modelNr < 0) {
					modelNr = 0;
				}
				if (modelNr >= models.size()) {
					modelNr = models.size() - 1;
				} else {
					this.modelLastTime = System.currentTimeMillis();
				}
				this.modelsNr = modelNr;
				if (this.debug > 3) { System.out.println("[] World3DMultiModel in setModel " + this.modelsNr + "\t" + this); }
				// A negative skinNr argument leaves the stored skin index unchanged.
				if (skinNr >= 0) {
					this.skinNr = skinNr;
				}
				if (this.debug > 3) {
					System.out.println("[] World3DMultiModel in setModel img[" + this.skin.get(this.skinNr).getFilename() + "] \t" + this);
				}
				// The skin texture is used only when a skin list exists and the stored index lies
				// inside it. For example, skinNr 4 with three skins falls back to the model's own
				// texture.
				if ((this.skin != null) && (this.skinNr >= 0)) {
					if (this.skinNr < this.skin.size()) {
						this.setTexture(skin.get(this.skinNr));
					} else {
						this.setTexture(models.get(modelNr).getTexture());
					}
				} else {
					this.setTexture(models.get(modelNr).getTexture());
				}
				// Each flag is copied from the variant, so a variant's hittable, interactable,
				// lighting, collision-listening, crosshair and collision settings all follow the
				// model switch.
				this.setModel(models.get(modelNr).getModel());
				this.setHittable(models.get(modelNr).isHittable());
				this.setInteractable(models.get(modelNr).isInteractable());
				this.setLightingEnabled(models.get(modelNr).isLightingEnabled());
				this.setListenForCollisions(models.get(modelNr).isListeningForCollisions());
				this.setInteractionCrosshair(models.get(modelNr).getInteractionCrosshair());
				this.setCollisionShape(models.get(modelNr).getCollisionShape());
				// Takes only the y component of the variant's scale and applies it as a single
				// value.
				this.setScale(models.get(modelNr).getScale().y);

				// refresh is called last, after every property has been set.
				this.refresh();
			}

		}

		@Override
		public void setPosition(Vector3f position) {
			super.setPosition(position);
		}

		@Override
		public void setPosition(float x, float y, float z) {
			super.setPosition(x, y, z);
		}

		/**
		 * Sets the skin list only once. Later calls are ignored while a list is present, and the
		 * given list is kept by reference.
		 */
		void iniSkin(ArrayList<ImageInformation> skin) {
			if (this.skin == null) {
				this.skin = skin;
			}
		}

		/**
		 * Returns the number of skins, not the last index as getModelMax does, and 0 when no skin
		 * list is set.
		 */
		int getSkinMax() {
			if (this.skin != null) {
				return this.skin.size();
			}
			return 0;
		}

		int getSkinNr() {
			return this.skinNr;
		}

		/**
		 * Returns a fresh copy, so callers cannot change the stored list through it. It needs
		 * iniSkin to have run first, because new ArrayList(null) throws NullPointerException.
		 */
		ArrayList<ImageInformation> getSkin() {
			return new ArrayList<ImageInformation>(this.skin);
		}
	}

	/**
	 * Event listener that owns the model database, the placed-model lists and the per-player
	 * upload GUI, and delegates interactive positioning to pl. It must be constructed and then
	 * have onEnable called before players connect, because onEnable opens the database and
	 * registers the listener.
	 */
	public static class  StaticModelLoader implements Listener{
		
		private Database database;
		Plugin plugin;
		/**
		 * Four parallel lists where index i of each describes the same placed model: the element,
		 * its database row ID, the UID whose Models folder holds its files, and the owning
		 * player's UID. Every add, set and remove must touch all of them at the same index.
		 */
		private ArrayList<World3DModel> world3DModels = new ArrayList<World3DModel>();
		private ArrayList<Integer> world3DModels_dbID = new ArrayList<Integer>();
		private ArrayList<Long> world3DModels_uidFile = new ArrayList<Long>();
		private ArrayList<Long> world3DModels_uid = new ArrayList<Long>();
		/**
		 * UIDs read from the MASTER file. These players may edit and destroy any model, whoever
		 * owns it.
		 */
		private ArrayList<Long> masterDat = new ArrayList<>();

		/**
		 * Keys for per-player attributes. Most of the upload and placement state lives on the
		 * Player object under these keys rather than in fields of this class.
		 */
		private final String ATTRIBUTE_TIMER = "de.selrador._3D.staticmodelloader.timer";
		private final String ATTRIBUTE_MODELPREVIEW = "de.selrador._3D.staticmodelloader.modelpreview";
		private final String ATTRIBUTE_STRENGTH = "de.selrador._3D.staticmodelloader.strength";

		private final String ATTRIBUTE_FILEBROWSER = "de.selrador._3D.staticmodelloader.player.filebrowser";
		private final String ATTRIBUTE_LISTE = "de.selrador._3D.staticmodelloader.player.Liste";
		private final String ATTRIBUTE_TransCB = "de.selrador._3D.staticmodelloader.player.transparentsChkBox";
		private final String ATTRIBUTE_TransMinMax = "de.selrador._3D.staticmodelloader.player.transparentsMinMax";
		private final String ATTRIBUTE_HittCB = "de.selrador._3D.staticmodelloader.player.hittableChkBox";
		private final String ATTRIBUTE_CollCB = "de.selrador._3D.staticmodelloader.player.collisionChkBox";
		private final String ATTRIBUTE_SELECT_UID = "de.selrador._3D.staticmodelloader.player.Select.UID";

		private final String ATTRIBUTE_FILEBROWSER_BACKGROUND = "de.selrador._3D.staticmodelloader.player.filebrowser.background";
		private final String ATTRIBUTE_FILEBROWSER_HEADLINE = "de.selrador._3D.staticmodelloader.player.filebrowser.header";
		/**
		 * Hold the chosen ModelInformation and ImageInformation between the two dialog steps.
		 * Having both present completes the upload.
		 */
		private final String ATTRIBUTE_PENDING_MODEL = "de.selrador._3D.staticmodelloader.player.upload.pendingmodel";
		private final String ATTRIBUTE_PENDING_TEXTURE = "de.selrador._3D.staticmodelloader.player.upload.pendingtexture";
		/**
		 * Set by the edit menu's change entry to the placed model that the next placed upload
		 * replaces.
		 */
		private final String ATTRIBUTE_CHANGE_MODEL = "de.selrador._3D.staticmodelloader.player.change.model";

		public final String CUSTOMITEM_UUID = "de.selrador._3D.staticmodels.3dmodelblueprint";
		/**
		 * Hit points each placed model starts with. onPlayerHitWorldElement subtracts tool damage
		 * from them.
		 */
		private final int DEFAULT_ELEMENT_STRENGTH = 500;
		private final int COLLISION_BITMASK = CollisionType.getBitmask(new int[]{1, 8, 16, 128});

		private int debug;

		private GUI.Font gFont;
		/**
		 * Rows shown in the list as "model - texture", with daten_id holding the folder UID at the
		 * same index. Both are fields shared by all players, and each showUploadDialog call
		 * replaces them.
		 */
		private ArrayList daten;
		private ArrayList daten_id;
		/**
		 * A single value for all players. It holds the interaction key of whichever player's
		 * option callback answered last.
		 */
		private int keyInputInterAct; 
		/**
		 * prev3DModelAlpha is the alpha of a model while it is being positioned. showPreview true
		 * shows that preview to every player. lockUser true limits edits to the owner and MASTER
		 * UIDs.
		 */
		private float prev3DModelAlpha;
		private boolean showPreview, lockUser;

		/**
		 * Created in both constructors. ClassPlaceWorld3DModel registers itself as a listener when
		 * it is constructed.
		 */
		private final ClassPlaceWorld3DModel pl;

		/**
		 * Same as the two-argument constructor with debug 0, so no debug output is printed.
		 */
		public StaticModelLoader(Plugin plugin) {
			this.plugin = plugin;
			this.debug = 0;
			this.keyInputInterAct = -1;
			this.prev3DModelAlpha = 0.66f;
			this.showPreview = true;
			this.lockUser = true;
			pl = new ClassPlaceWorld3DModel(plugin);
		}

		public StaticModelLoader(Plugin plugin, int debug) {
			this.plugin = plugin;
			this.debug = debug;
			this.keyInputInterAct = -1;
			this.prev3DModelAlpha = 0.66f;
			this.showPreview = true;
			this.lockUser = true;
			pl = new ClassPlaceWorld3DModel(plugin);
		}

		/**
		 * Opens the database, migrates the schema, loads saved models into the lists, registers
		 * the blueprint item and recipe, sets up the list placeholders, registers the listener and
		 * reads the MASTER file. This has to happen before the first player connects, since
		 * onPlayerConnect adds every loaded model to the player.
		 */
		public void onEnable() {

			// Log
			if (this.debug > 0) {
				System.out.println("[" + plugin.getDescription("name") + "] Enabled wFolder[" + plugin.getWorld().getWorldFolder() + "] pFolder[" + plugin.getPath() + "] ");
			}
			// Plugindatenbank Erstellen
			String sDatabase = plugin.getWorld().getWorldFolder() + "/WorldModels.db";
			// Plugindatenbank verbinden
			database = plugin.getSQLiteConnection(sDatabase);
			// The timestamp in the name keeps backups from earlier starts from being overwritten.
			String sDatabaseBackUp = plugin.getWorld().getWorldFolder() + "/WorldModels-BackUp-" + System.currentTimeMillis() + ".db";

			// Erstelle die Statictable
			database.execute("CREATE TABLE IF NOT EXISTS `models` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `model` VARCHAR(255), `texture` VARCHAR(255), `playeruid` BIGINT, `position` VARCHAR(255), `rotation` VARCHAR(255), `size` REAL, `collision` TINYINT, `playeruidfile` BIGINT, `transparenc` TINYINT, `alpha` FLOAT, `hittable` TINYINT)");

			String Prefix = "";
			//Spalte hinzufügen, wenn noch nicht vorhanden
			if (!CRT.isColumnExists(database, Prefix + "models", "playeruidfile")) {
				//BackUp
				try {
					// Only the migration that adds playeruidfile copies the database file first. A
					// copy failure is printed, and the migration goes ahead anyway.
					CRT.copyFile(new File(sDatabase), new File(sDatabaseBackUp));
				} catch (IOException e) {
					e.printStackTrace();
				}
				database.execute("ALTER TABLE " + Prefix + "models ADD playeruidfile BIGINT;");
				// Older rows get their owner's UID as the file folder, so loading keeps finding
				// their files in the owner's Models folder.
				database.execute("UPDATE " + Prefix + "models SET playeruidfile = playeruid ;");
			}
			// Each later column added is filled for existing rows with defaults: no transparency,
			// alpha 1.0, hittable.
			if (!CRT.isColumnExists(database, Prefix + "models", "transparenc")) {
				database.execute("ALTER TABLE " + Prefix + "models ADD transparenc TINYINT;");
				database.execute("UPDATE " + Prefix + "models SET transparenc = 0 ;");
			}
			if (!CRT.isColumnExists(database, Prefix + "models", "alpha")) {
				database.execute("ALTER TABLE " + Prefix + "models ADD alpha FLOAT;");
				database.execute("UPDATE " + Prefix + "models SET alpha = 1.0 ;");
			}
			if (!CRT.isColumnExists(database, Prefix + "models", "hittable")) {
				database.execute("ALTER TABLE " + Prefix + "models ADD hittable TINYINT;");
				database.execute("UPDATE " + Prefix + "models SET hittable = 1 ;");
			}

			// Select all Models and create them in the world
			try {
				// Every row is tried on its own. Any exception while building one model is
				// swallowed, so a single bad row does not stop the rest from loading.
				ResultSet result = database.executeQuery("SELECT * FROM `models`");
				
				try {
				while (result.next()) {

					try {
						// Try to load model and texture
						
						String path = plugin.getPath() + "/Models/" + result.getLong("playeruidfile") + "/";
						// Files live under plugin path /Models/<playeruidfile>/. The folder is
						// chosen by the file-owner column, not by the placing player.
						File modelFile = new File(path + result.getString("model"));
						File imageFile = new File(path + result.getString("texture"));
						
						if (this.debug > 0) { System.out.println("[" + plugin.getDescription("name") + "] Enabled Model[" + modelFile.getAbsolutePath() + "]  Textur[" + imageFile.getAbsolutePath() + "] ");	}

						// Rows whose model or texture file is missing stay in the database but are
						// left out of the lists, so they are neither shown nor editable.
						if (modelFile.exists() && imageFile.exists()) {
							ModelInformation model = new ModelInformation(path + result.getString("model"));
							ImageInformation texture = new ImageInformation(path + result.getString("texture"));

							Vector3f position = new Vector3f().fromString(result.getString("position"));
							Quaternion rotation = new Quaternion().fromString(result.getString("rotation"));

							// The collision flag also sets hittable inside createNewWorld3DModel,
							// but the stored hittable column overrides that straight after.
							World3DModel world3DModel = createNewWorld3DModel(model, texture, result.getFloat("size"), position, rotation, result.getBoolean("collision"));
							world3DModel.setTransparencyEnabled(result.getBoolean("transparenc")); 
							world3DModel.setAlpha(result.getFloat("alpha")); 
							world3DModel.setHittable(result.getBoolean("hittable")); 

							// All four lists are appended together, which keeps their indices
							// aligned.
							world3DModels.add(world3DModel);
							world3DModels_dbID.add(result.getInt("ID"));
							world3DModels_uidFile.add(result.getLong("playeruidfile"));
							world3DModels_uid.add(result.getLong("playeruid"));

						}

					} catch (Exception e) {
					}
				}
				
			} finally { 
				if (result != null) {
					result.close();
				}
			}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// Blueprint Item
			CustomItem item = new CustomItem(CUSTOMITEM_UUID, "modelblueprint");

			// The blueprint item's own look comes from files bundled in the plugin's resources.
			ModelInformation model = new ModelInformation(plugin, "/resources/item.j3o");
			ImageInformation texture = new ImageInformation(plugin, "/resources/item_texture4.dds");
			ImageInformation icon = new ImageInformation(plugin, "/resources/item_icon4.dds");

			item.setModel(model, texture, 0.01f);
			item.setIcon(icon);

			item.setHand(CustomItem.Hand.None);
			item.setMaxStacksize(1);

			item.setPlayerIdleAnimation(Animation.Idle1);
			item.setLocalizedNames(new String[]{"en=3D-Model Blueprint", "de=3D-Modell Bauplan"});
			// The secondary action has two steps. Without a preview it opens the upload dialog;
			// once onUploadCompleted or the edit menu has set MODELPREVIEW, the next use places
			// the model.
			item.setSecondaryAction(net.risingworld.api.utils.Animation.Idle1, 0.0f, (player, cursor) -> {
				if (player.hasAttribute(ATTRIBUTE_MODELPREVIEW)) {
					this.placeElement(player);
				} else {
					this.showUploadDialog(player);
				}
			});
			// Runs when pl aborts a placement and hands over the player and the model, which may
			// be null, so checkAbortPlacement can restore or remove it.
			pl.setOnAbortPlacement( (event) -> {

				_3D.ClassPlaceWorld3DModel.OnAbortPlacement abortArg=(_3D.ClassPlaceWorld3DModel.OnAbortPlacement) event;
				this.checkAbortPlacement( abortArg.getPlayer(), abortArg.getWorld3DModel());
				if (this.debug > 1) { System.out.println("[" + plugin.getDescription("name") + "] onEvent Enter player[" +  abortArg.player.getName() + "] ");}
			});
			pl.setOnPlacementEnter( (event) -> {

				_3D.ClassPlaceWorld3DModel.OnPlacementEnter enterArg=(_3D.ClassPlaceWorld3DModel.OnPlacementEnter) event;
				if (this.debug > 1) { System.out.println("[" + plugin.getDescription("name") + "] onEvent Enter player[" +  enterArg.player.getName() + "] ");				}
			});

			// No primary action is set; selecting an existing model uses the interaction key in
			// onPlayerKeyInput instead.
			item.setPrimaryAction(net.risingworld.api.utils.Animation.Idle1, 0.0f, null);

			plugin.getServer().registerCustomItem(item);

			// Blueprint recipe
			CustomRecipe recipe = new CustomRecipe(CUSTOMITEM_UUID, CustomRecipe.Type.CustomItem, 0, "Miscellaneous", new String[]{"workbench"});
			// The recipe is registered for every player, but onItemCraft cancels crafting by
			// anyone who is not an admin.
			recipe.setPreviewSize(0.0225f);
			recipe.setIngredients(new String[]{"16x goldingot"});
			recipe.setLocalizedNames(item.getLocalizedNames());
			recipe.setLocalizedDescriptions(new String[]{"en=This item allows you to upload \na custom 3D model from your hard drive \nand place it in the world!", "de=ErmÃ¶glicht dir, ein 3D Modell \nvon deiner Festplatte hochzuladen und \nin der Welt zu platzieren!"});
			plugin.getServer().registerCustomRecipe(recipe);

			// gFont's font set is loaded into each player's custom list, checkbox and slider in
			// onPlayerConnect.
			gFont = new GUI.Font(plugin,this.debug );
			// Placeholder rows shown until the first showUploadDialog rebuilds daten from the
			// database. None of them contains " - ", so clicking one does nothing in the list
			// handler.
			daten = new ArrayList();
			daten.add("Zeile 2");
			daten.add("Zeile 1");
			daten.add("Zeile 3");
			daten.add("Zeile 4");
			daten.add("acdefghijklmnopqrstuvwxyz");
			daten.add("abdefghijklmnopqrstuvwxyz");
			daten.add("13xiiiiiiiiiiiii");
			daten.add("13xmmmmmmmmmmmmm");
			daten.add("abcdefghijklmnopqrstuvwxyz");

			// Register event Listener
			plugin.registerEventListener(this);
			
			// UIDs, die alle Modelle bearbeiten dürfen
			File masterDatFile= new File(plugin.getPath()+"/MASTER");
			// Each non-blank line holds one UID, or several separated by ";". Every part is parsed
			// with Long.parseLong, which throws NumberFormatException on non-numeric text; the
			// IOException handler does not catch that exception.
			if (masterDatFile.exists()) {
				BufferedReader in = null;
				try {
					in = new BufferedReader(new FileReader(masterDatFile));
					String zeile = null;
					while ((zeile = in.readLine()) != null) {
						if (zeile.trim().isEmpty()) continue;
						String[] sMasterDat=zeile.split(";");
						      if (sMasterDat.length>1) {
									for (String arr : sMasterDat) {
										masterDat.add (Long.parseLong(arr));
									}
									System.out.println(  );
									continue;
						      }
							masterDat.add (Long.parseLong(zeile));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					   if( in != null ) {
					      try { in.close( ); } catch( IOException e ) { }
					   }
				}
				System.out.print("MASTE File: ");
				masterDat.forEach(uid -> {
					System.out.print(uid+" ");
				});
				System.out.println( );
			}
			

		}// onENABLE;

		/**
		 * Builds a placed model with lighting, the given scale and the strength attribute. The
		 * collision flag drives three settings together: NPC collision, hittable, and a hull
		 * collision shape versus none.
		 */
		private World3DModel createNewWorld3DModel(ModelInformation model, ImageInformation texture, float size, Vector3f position, Quaternion rotation, boolean collision) {
			
			World3DModel world3DModel = new World3DModel(model, texture, position, rotation);
			world3DModel.setScale(size);
			world3DModel.setLightingEnabled(true);
			world3DModel.setNpcCollisionEnabled(collision);
			world3DModel.setHittable(collision);
			world3DModel.setCollisionShape(collision ? CollisionShape.createHullCollisionShape() : null);
			world3DModel.setAttribute(ATTRIBUTE_STRENGTH, DEFAULT_ELEMENT_STRENGTH);
			
			return world3DModel;
		}

		/**
		 * Closes the database if onEnable opened it. Calling this before onEnable does nothing.
		 */
		public void onDisable() {
			if (database != null) {
				database.close();
			}
		}

		/**
		 * Prepares each connecting player. It registers the keys the plugin listens for, adds
		 * every loaded model to the player's world, and builds the hidden upload dialog with its
		 * list, checkboxes and slider, storing each part in a player attribute for the other
		 * handlers.
		 */
		@EventMethod
		public void onPlayerConnect(PlayerConnectEvent event) {

			Player player = event.getPlayer();

			// If player presses any key this fcn is izecuted
			player.setListenForKeyInput(true);
			// Also registers key code 1, which onPlayerKeyInput uses to close the dialog and drop
			// CHANGE_MODEL.
			player.registerKeys(new int[]{200, 208, 203, 205, 201, 209, 78, 74, 1});
			// The interaction key arrives asynchronously from the client option. Until it does,
			// keyInputInterAct stays -1 and no key press can match it.
			player.getOption("input_interaction", value -> {		
				String input = (String) value;
				this.keyInputInterAct = KeyInput.fromString(input);
				player.registerKeys(new int[]{ this.keyInputInterAct});
			});

			for (World3DModel model : world3DModels) {

				player.addWorldElement(model);
			}

			// All dialog parts are children of this panel, so hiding or showing the panel hides or
			// shows the whole dialog.
			GuiPanel background = new GuiPanel(0.5f, 0.5f, true, 1000f, 650f, false);
			background.setPivot(PivotPosition.Center);
			background.setColor(0f, 0f, 0f, 0.5f);
			background.setBorderThickness(10f, false);
			background.setBorderColor(0f, 0f, 0f, 0.7f);
			background.setVisible(false);
			player.addGuiElement(background);
			player.setAttribute(ATTRIBUTE_FILEBROWSER_BACKGROUND, background);

			GuiLabel header = new GuiLabel(0.5f, 1.1f, true);
			header.setPivot(PivotPosition.Center);
			header.setFontSize(48);
			header.setFont(Font.Default_Bold);

			header.setFontColor(1f, 1f, 1f, 1f);
			background.addChild(header);
			player.addGuiElement(header);
			player.setAttribute(ATTRIBUTE_FILEBROWSER_HEADLINE, header);

			// The file browser lets the player pick a file from their own machine; the choice
			// arrives in onPlayerSelectFileForUpload.
			GuiFileBrowser fb = new GuiFileBrowser(14, 0.75f, 0.5f, true, 475f, 600f, false);
			fb.setPivot(PivotPosition.Center);
			fb.setPreviewImageEnabled(false);
			fb.setPreviewImageDimension(256);
			fb.setPreviewImagePosition(640f, 300f, false);

			background.addChild(fb);
			player.addGuiElement(fb);

			player.setAttribute(ATTRIBUTE_FILEBROWSER, fb);

			// The list offers models and textures already on the server, so a player can reuse
			// files without uploading them again.
			GUI.GuiListe liste = new GUI.GuiListe(plugin, 0.25F, 0.6F, true, 475, 360, false, PivotPosition.CenterTop, PivotPosition.CenterTop);
			liste.setDebug(this.debug);
			// The click id indexes both daten and daten_id, which showUploadDialog rebuilds
			// together. Row i therefore names one database row's model, texture and folder.
			liste.onClick = (click) -> {
				GUI.GuiListe.onGuiListe dat = (GUI.GuiListe.onGuiListe) click;
				
				if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] onClik id[" + dat.id+ "] "); }
				String sDat=((String) daten.get( dat.id ));
				String[] aDat=sDat.split(" - ");
				
				if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] onClik dat[" + aDat.length+ "] "); }
				
				// Only real "model - texture" rows split into two parts, and only a double click
				// acts on them. The first pick takes the model part, the second pick takes the
				// texture part of the clicked row.
				if( aDat.length>1) {
					if ((dat.event.isDoubleClick())  ) {
						
						if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] onClik dat[" + aDat[0]+"|"+aDat[1]+ "] "); }
						
						
						// The first pick supplies the model. SELECT_UID records whose folder it
						// came from, so the later save stores that folder in playeruidfile.
						if (!(player.hasAttribute(ATTRIBUTE_PENDING_MODEL))) {
							
							player.setAttribute( this.ATTRIBUTE_SELECT_UID, daten_id.get (dat.id));
							// The model is read from the clicked row's folder, and that folder UID
							// is kept so the saved row points back at it.
							File targetFile = new File(plugin.getPath() + "/Models/" + daten_id.get (dat.id) + "/"+aDat[0]);
							finalizeUpload(player, targetFile);
							
						}else
						if (!(player.hasAttribute(ATTRIBUTE_PENDING_TEXTURE))) {
							
							// For the texture step, the file is copied into the model's folder
							// (SELECT_UID, else the player's own) when missing there. The upload is
							// still finalized with the source file from the list owner's folder.
							File targetFileU = new File(plugin.getPath() + "/Models/" + ( (player.getAttribute(ATTRIBUTE_SELECT_UID) != null)?((Long)player.getAttribute(ATTRIBUTE_SELECT_UID)).longValue():player.getUID())+ "/"+aDat[1]);
							File targetFile = new File(plugin.getPath() + "/Models/" + daten_id.get (dat.id) + "/"+aDat[1]);
							if(!targetFileU.exists()) {
								try {
									CRT.copyFile(targetFile,targetFileU);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							
							// finalizeUpload stores the texture and, with the model already
							// pending, completes the upload.
							finalizeUpload(player, targetFile);
						}
						
						
					}
				}

			};
			liste.loadFonts(gFont.getFontSet());

			liste.setFont(Font.Default);
			liste.setFontSize(23);
			liste.setBorderColor(0xFFC1);
			liste.setBorderThickness(2, false);

			liste.setColor(0xFF1C);
			liste.setListe(event.getPlayer(), daten, PivotPosition.TopLeft, liste.getFontSize()*3);
			liste.addGuiElement(event.getPlayer( ));
			liste.show(true);
			background.addChild(liste);

			player.setAttribute( this.ATTRIBUTE_LISTE, liste);

			// The three checkboxes and the slider hold the settings that onUploadCompleted applies
			// to a new model and that the edit menu fills from an existing one.
			GUI.GuiChekBox transparentsChkBox = new GUI.GuiChekBox( plugin, "Transparenz", 0.015f, 0.925f, true, 190, 20, PivotPosition.CenterLeft, PivotPosition.CenterBottom);
			transparentsChkBox.setColor(0x001C);
			transparentsChkBox.setBorderColor(0xFFC1);
			transparentsChkBox.setCheckBoxColor(0xFFFFFFFF,0x001C);
			transparentsChkBox.setCallback(( result)-> {
				GUI.GuiChekBox.callChekBox onEv= (GUI.GuiChekBox.callChekBox) result;
				if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] callChekBox id[" + onEv.id+ "] isCheckt[" + onEv.isCheckt+ "] "); }
			});
			transparentsChkBox.setBorderThickness(2, false);

			transparentsChkBox.loadFonts(gFont.getFontSet());

			transparentsChkBox.addGuiElement(event.getPlayer( ));
			transparentsChkBox.show();
			background.addChild(transparentsChkBox);
			player.setAttribute( this.ATTRIBUTE_TransCB, transparentsChkBox);

			// The slider runs from 0 to 1 in steps of 0.05 and starts at 1, fully opaque. The
			// value is used only when the transparency checkbox is checked.
			GUI.GuiMinMax transparentsMinMax = new GUI.GuiMinMax( plugin, 0.265f, 0.925f, true, 190, 20, PivotPosition.CenterLeft, PivotPosition.Center);
			transparentsMinMax.setRange(0f,1f,0.05f);				
			transparentsMinMax.setValue(1f);
			transparentsMinMax.setColor(0x001C);
			transparentsMinMax.setBorderColor(0xFFC1);
			transparentsMinMax.setCallback(( result)-> {
				GUI.GuiMinMax.callMinMax onEv = (GUI.GuiMinMax.callMinMax) result;
				if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] callMinMax id[" + onEv.id+ "] value[" + onEv.value + "] "); }
			});
			transparentsMinMax.setBorderThickness(2, false);
			transparentsMinMax.loadFonts(gFont.getFontSet());

				transparentsMinMax.addGuiElement  (event.getPlayer( ));
				transparentsMinMax.show();
				background.addChild(transparentsMinMax);
				player.setAttribute( this.ATTRIBUTE_TransMinMax, transparentsMinMax);

			GUI.GuiChekBox hittableChkBox = new GUI.GuiChekBox( plugin, "Hittable", 0.015f, 0.825f, true, 190, 20, PivotPosition.CenterLeft, PivotPosition.CenterBottom);
			hittableChkBox.setColor(0x001C);
			hittableChkBox.setBorderColor(0xFFC1);
			hittableChkBox.setCheckBoxColor(0xFFFFFFFF,0x001C);
			hittableChkBox.setCallback(( result)-> {
				GUI.GuiChekBox.callChekBox onEv= (GUI.GuiChekBox.callChekBox) result;
				if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] callChekBox id[" + onEv.id+ "] isCheckt[" + onEv.isCheckt+ "] "); }
			});
			hittableChkBox.setBorderThickness(2, false);
			hittableChkBox.loadFonts(gFont.getFontSet());

			hittableChkBox.addGuiElement(event.getPlayer( ));
			// Hittable and collision start checked. placeElement, abortPlacement and
			// finalizeUpload's failure path reset them to these same defaults.
			hittableChkBox.setCheck( true);
			hittableChkBox.show();
			background.addChild(hittableChkBox);
			player.setAttribute( this.ATTRIBUTE_HittCB, hittableChkBox);

			GUI.GuiChekBox collisionChkBox = new GUI.GuiChekBox( plugin, "Collision", 0.265f, 0.825f, true, 190, 20, PivotPosition.CenterLeft, PivotPosition.CenterBottom);
			collisionChkBox.setColor(0x001C);
			collisionChkBox.setBorderColor(0xFFC1);
			collisionChkBox.setCheckBoxColor(0xFFFFFFFF,0x001C);
			collisionChkBox.setCallback(( result)-> {
				GUI.GuiChekBox.callChekBox onEv= (GUI.GuiChekBox.callChekBox) result;
				if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] callChekBox id[" + onEv.id+ "] isCheckt[" + onEv.isCheckt+ "] "); }
			});
			collisionChkBox.setBorderThickness(2, false);
			collisionChkBox.loadFonts(gFont.getFontSet());

			collisionChkBox.addGuiElement(event.getPlayer( ));
			collisionChkBox.setCheck( true);
			collisionChkBox.show();
			background.addChild(collisionChkBox);
			player.setAttribute( this.ATTRIBUTE_CollCB, collisionChkBox);
		}

		/**
		 * Switching the held item while a preview exists cancels the placement, so the blueprint
		 * is always in hand when placeElement runs.
		 */
		@EventMethod
		public void onPlayerChangeItem(PlayerChangeEquippedItemEvent event) {

			Player player = event.getPlayer();
			if (player.hasAttribute(ATTRIBUTE_MODELPREVIEW)) {
				this.abortPlacement(player);

			}
		}

		/**
		 * Handles a file chosen in the file browser. The name is resolved inside the target Models
		 * folder and rejected if it escapes that folder. If the file is not on the server yet, the
		 * client is asked to upload it first; finalizeUpload then treats both cases the same.
		 */
		@EventMethod
		public void onPlayerSelectFileForUpload(PlayerSelectFileEvent event) {

			Player player = event.getPlayer();
			hideUploadDialog(player);
			String filename = event.getFilename();
			// The target folder belongs to the owner picked from the list when SELECT_UID is set,
			// and to the player otherwise.
			File targetFolder = new File(plugin.getPath() + "/Models/" + ( (player.getAttribute(ATTRIBUTE_SELECT_UID) != null)?((Long)player.getAttribute(ATTRIBUTE_SELECT_UID)).longValue():player.getUID()));
			File targetFile = new File(plugin.getPath() + "/Models/" + ( (player.getAttribute(ATTRIBUTE_SELECT_UID) != null)?((Long)player.getAttribute(ATTRIBUTE_SELECT_UID)).longValue():player.getUID()) + "/" + filename);

			// Stops here, with the dialog already hidden, when the name resolves outside the
			// folder, for example "../other/x.obj".
			if (!isInsideFolder(targetFolder, targetFile)) {
				return;
			}

			// An existing file of the same name is reused without uploading again, so a differing
			// file with that name on the client is not transferred.
			if (!targetFile.exists()) {
				event.requestFileUpload(plugin.getPath() + "/Models/" + (player.getAttribute(ATTRIBUTE_SELECT_UID) != null?((Long)player.getAttribute(ATTRIBUTE_SELECT_UID)).longValue():player.getUID()) ,selected -> {
					finalizeUpload(player, (File) selected);
				});
			} else {
				finalizeUpload(player, targetFile);
			}


		}//PlayerSelectFileEvent

		/**
		 * Compares canonical paths element by element with Path.startsWith, so "Models/12" is not
		 * treated as a prefix of "Models/123/a.obj". Any IOException while resolving counts as
		 * outside.
		 */
		private boolean isInsideFolder(File folder, File file) {
			try {
				return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Rebuilds the shared list data from the database, then opens the dialog for whichever
		 * step is still open: the model step if no model is pending, otherwise the texture step.
		 * With both pending, it only refreshes the list.
		 */
		private void showUploadDialog(Player player) {
			daten = new ArrayList();
			daten_id = new ArrayList();

			try {

				
				// DISTINCT folds rows that share model, texture and folder, so a model placed ten
				// times is listed once.
				ResultSet result = database.executeQuery("SELECT DISTINCT models.model, models.texture, models.playeruidfile FROM models ;");
				try {	
					if (this.debug > 1) { System.out.println("[" + plugin.getDescription("name") + "] showUploadDialog res ");}
					while (result.next())  {
						if (this.debug > 1) { System.out.println("[" + plugin.getDescription("name") + "] showUploadDialog res.next ");}
						try { 
							if (this.debug > 1) {  
								System.out.println("[" + plugin.getDescription("name") + "] showUploadDialog id[" + result.getInt("playeruidfile") + "] "); 
							}
							String path = plugin.getPath() + "/Models/" + result.getLong("playeruidfile") + "/";
	
							File modelFile = new File(path + result.getString("model"));
							File imageFile = new File(path + result.getString("texture"));
	
							// Only pairs whose files both still exist are offered. The same check
							// in onEnable decides which rows are loaded.
							if (modelFile.exists() && imageFile.exists()) {
								daten.add(result.getString("model") +" - "+ result.getString("texture"));
								daten_id.add(result.getLong("playeruidfile"));
	
							}
	
						} catch (Exception e) {
						}
					}
				} finally { 
					if (result != null) {
						result.close();
					}
				}
				
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The list was stored on the player in onPlayerConnect. Calling this before that would
			// find no list.
			GUI.GuiListe liste = ( GUI.GuiListe )player.getAttribute(ATTRIBUTE_LISTE);
			liste.setListe(player, daten, PivotPosition.TopLeft, liste.getFontSize()*3);
			liste.addGuiElement(player);
			liste.show(true);
			
			// Each step sets the header text and the file filter, and shows the texture preview
			// only for the texture step. Both steps show the cursor and disable client-side
			// handling of key code 1.
			if (!player.hasAttribute(ATTRIBUTE_PENDING_MODEL)) {
				GuiLabel header = (GuiLabel) player.getAttribute(ATTRIBUTE_FILEBROWSER_HEADLINE);
				header.setText("-MODEL- SELECTION");
				GuiFileBrowser fb = (GuiFileBrowser) player.getAttribute(ATTRIBUTE_FILEBROWSER);
				fb.setFileExtensionFilter(new String[]{"obj", "fbx", "blend", "j3o"});
				fb.setPreviewImageEnabled(false);
				GuiPanel background = (GuiPanel) player.getAttribute(ATTRIBUTE_FILEBROWSER_BACKGROUND);
				background.setVisible(true);
				player.setMouseCursorVisible(true);
				player.disableClientsideKeys(new int[]{1});

			} else if (!player.hasAttribute(ATTRIBUTE_PENDING_TEXTURE)) {
				GuiLabel header = (GuiLabel) player.getAttribute(ATTRIBUTE_FILEBROWSER_HEADLINE);
				header.setText("-TEXTURE- SELECTION");
				GuiFileBrowser fb = (GuiFileBrowser) player.getAttribute(ATTRIBUTE_FILEBROWSER);
				fb.setFileExtensionFilter(new String[]{"jpg", "png", "dds"});
				fb.setPreviewImageEnabled(true);
				GuiPanel background = (GuiPanel) player.getAttribute(ATTRIBUTE_FILEBROWSER_BACKGROUND);
				background.setVisible(true);
				player.setMouseCursorVisible(true);
				player.disableClientsideKeys(new int[]{1});
			}
		}

		/**
		 * Hides the panel and hands the mouse and key code 1 back to the client. It has no effect
		 * on the pending attributes.
		 */
		private void hideUploadDialog(Player player) {
			GuiPanel background = (GuiPanel) player.getAttribute(ATTRIBUTE_FILEBROWSER_BACKGROUND);
			background.setVisible(false);
			player.setMouseCursorVisible(false);
			player.enableClientsideKeys(new int[]{1});
			if (this.debug > 2) { System.out.println("[" + plugin.getDescription("name") + "] hideUploadDialog player[" + player.getName() + "] background[" + background.isVisible() + "] ");	}
		}

		/**
		 * Classifies the file by the end of its lowercased name. A model or texture is loaded into
		 * the matching pending attribute, replacing any earlier one. Other endings store nothing
		 * and reopen the dialog for the same step.
		 */
		private void finalizeUpload(Player player, File file) {

			try {
				String filename = file.getName().toLowerCase();

				// Only the ending is checked, with no dot required, so "Tree.OBJ" and "treeobj"
				// both count as models.
				if (filename.endsWith("obj") || filename.endsWith("fbx") || filename.endsWith("j3o") || filename.endsWith("blend")) {
					ModelInformation model = new ModelInformation(file);
					player.setAttribute(ATTRIBUTE_PENDING_MODEL, model);
		
				} else if (filename.endsWith("jpg") || filename.endsWith("png") || filename.endsWith("dds")) {
					ImageInformation image = new ImageInformation(file);
					player.setAttribute(ATTRIBUTE_PENDING_TEXTURE, image);
				}
				
				// Once both parts are pending, the dialog closes and placement begins; otherwise
				// the dialog reopens for the next step.
				if (player.hasAttribute(ATTRIBUTE_PENDING_MODEL ) && player.hasAttribute(ATTRIBUTE_PENDING_TEXTURE)) {
					hideUploadDialog(player);
					onUploadCompleted(player);
				} else {
					showUploadDialog(player);
				}
			}catch (Exception e) {
				// Any failure while loading the file clears all pending and selection state,
				// resets the controls to their defaults and closes the dialog, so the next
				// blueprint use starts from the model step.
				e.printStackTrace();
				player.deleteAttribute(ATTRIBUTE_PENDING_MODEL);
				player.deleteAttribute(ATTRIBUTE_PENDING_TEXTURE);
				player.deleteAttribute(ATTRIBUTE_SELECT_UID);
				player.deleteAttribute(ATTRIBUTE_CHANGE_MODEL);
				((GUI.GuiMinMax) player.getAttribute(ATTRIBUTE_TransMinMax)).setValue(1f);
				((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_TransCB)).setCheck( false);
				((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_HittCB)).setCheck( true);
				((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_CollCB)).setCheck( true);
				hideUploadDialog(player);
			}
			

		}

		/**
		 * Turns the pending model and texture into a new element in front of the player, applies
		 * the dialog settings, sizes it, and hands it to pl for interactive positioning.
		 * MODELPREVIEW is set last, which arms the blueprint's next secondary action to call
		 * placeElement.
		 */
		private void onUploadCompleted(Player player) {

			ModelInformation  model = (ModelInformation) player.getAttribute(ATTRIBUTE_PENDING_MODEL);
			ImageInformation texture = (ImageInformation) player.getAttribute(ATTRIBUTE_PENDING_TEXTURE);

			// The pending attributes are cleared straight away, so the next upload starts at the
			// model step again.
			player.deleteAttribute(ATTRIBUTE_PENDING_MODEL);
			player.deleteAttribute(ATTRIBUTE_PENDING_TEXTURE);

			// The model starts 2 units in front of the player before the placement timer begins
			// moving it.
			Vector3f position = Utils.VectorUtils.getXYZInFrontOfPlayer(player, 2);
			Quaternion rotation = new Quaternion();

			// Created without collision, then the hittable and collision checkboxes override those
			// defaults.
			World3DModel world3DModel = createNewWorld3DModel(model, texture, 1.0f, position, rotation, false);
			// With transparency unchecked the alpha is forced to 1, ignoring the slider; checked
			// with a slider value of 0.4, the alpha is 0.4.
			world3DModel.setAlpha(((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_TransCB)).isCheckt()?((GUI.GuiMinMax) player.getAttribute(ATTRIBUTE_TransMinMax)).getValue():1f);
			world3DModel.setTransparencyEnabled(((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_TransCB)).isCheckt());
			world3DModel.setHittable(((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_HittCB)).isCheckt());
			world3DModel.setCollisionShape(((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_CollCB)).isCheckt() ? CollisionShape.createHullCollisionShape() : null);

			// Scales so that the largest of the three extents becomes 1. For extents 2, 4 and 1,
			// max is 4 and the scale is 0.25. A zero maximum or missing bounds leave the scale at
			// 1.
			BoundingInformation  boundingInfo = model.getBoundingInformation();
			if (boundingInfo != null) {
				float x = boundingInfo.getXExtent();
				float y = boundingInfo.getYExtent();
				float z = boundingInfo.getZExtent();

				float max;
				if (x > y) {
					max = x > z ? x : z;
				} else {
					max = y > z ? y : z;
				}
				if (max > 0f) {
					world3DModel.setScale(1.0f / max);
				}
			}

			// pl saves the current alpha, transparency, collision shape, position, rotation and
			// scale before switching the model to its preview look, so finalPlacement and
			// abortPlacement can restore them.
			pl.placeWorld3DModel(player, world3DModel, this.showPreview, this.prev3DModelAlpha);

			player.disableClientsideKeys(new int[]{1});

			player.deleteAttribute(ATTRIBUTE_TIMER);
			player.setAttribute(ATTRIBUTE_MODELPREVIEW, world3DModel);
		}
		/**
		 * Ends placement and saves the model. pl.finalPlacement restores its real look. A model
		 * replaced via CHANGE_MODEL is removed from every player and swapped for the new one.
		 * Players are updated, and the row is written with an UPDATE when the element is already
		 * in the list, or with an INSERT otherwise. Finally all placement attributes and controls
		 * are reset.
		 */
		private void placeElement(Player player) {
			
			World3DModel preview = pl.finalPlacement(player);
			// A changed model leaves every player's world, and the new element takes its place in
			// the lists, so the UPDATE path below writes its row.
			World3DModel changed = (World3DModel) player.getAttribute(ATTRIBUTE_CHANGE_MODEL);
			player.deleteAttribute(ATTRIBUTE_CHANGE_MODEL);
			// indexOf of null is -1, so without a pending change this block is skipped.
			if (this.world3DModels.indexOf(changed) >= 0) {
				for (Player p : plugin.getServer().getAllPlayers()) p.removeWorldElement(changed);
				this.world3DModels_uidFile.set(this.world3DModels.indexOf(changed), (Long) player.getAttribute(ATTRIBUTE_SELECT_UID));
				this.world3DModels.set(this.world3DModels.indexOf(changed), preview);
			}
			// When the preview was shown to everyone, all players already have the element and
			// only hear the sound. Otherwise the placing player has it, and everyone else gets it
			// added now.
			if (!this.showPreview) {
			for (Player p : plugin.getServer().getAllPlayers()) {
				if (! ( p.getID() == player.getID() ) )  p.addWorldElement(preview);
				p.playGameSound("place_block", preview.getPosition());
			}
			}else {
			    for (Player p : plugin.getServer().getAllPlayers()) {
			        p.playGameSound("place_block", preview.getPosition());
			    }
			}
			player.showStatusMessage("Model '" + preview.getModel().getFilename() + "' placed!", 2);

			// Names are rebuilt as filename plus extension, which are the column values that
			// onEnable and showUploadDialog join onto the folder path.
			String modelFilename = preview.getModel().getFilename() + "." + preview.getModel().getExtension();
			String textureFilename = preview.getTexture().getFilename() + "." + preview.getTexture().getExtension();

			if (player.getAttribute( this.ATTRIBUTE_SELECT_UID) !=null) if (this.debug>1) { System.out.println("[" + plugin.getDescription("name") + "] placeElement uid[" + player.getAttribute( this.ATTRIBUTE_SELECT_UID)+"|] ");}
			// An element already in the list was moved, edited or swapped in for a changed model,
			// so its existing row ID and original owner UID are kept, and playeruidfile is
			// refreshed.
			if (this.world3DModels.contains(preview)) {
				try {
					// Dateinamen als Parameter, damit Anführungszeichen im Namen die Abfrage nicht brechen
					PreparedStatement update = database.getConnection().prepareStatement("UPDATE `models` SET `model`=?, `texture`=?, `playeruid`='" + world3DModels_uid.get(world3DModels.indexOf( preview)) + "', `position`='" + preview.getPosition().toString() + "', `rotation`='" + preview.getRotation().toString() + "', `size`='" + preview.getScale().x + "', `collision`='" + (byte) (preview.hasCollisionShape() ? 1 : 0) + "', `playeruidfile`='" + ( (player.getAttribute(ATTRIBUTE_SELECT_UID) != null)?((Long)player.getAttribute(ATTRIBUTE_SELECT_UID)).longValue():player.getUID())+"', `transparenc`='" + (byte) (preview.isTransparencyEnabled() ? 1:0)+"', `alpha`='" + (preview.getAlpha())+"', `hittable`='" + (byte) (preview.isHittable() ? 1:0)+"' " + " WHERE ID = " + world3DModels_dbID.get(world3DModels.indexOf( preview)) + " ; ");
					update.setString(1, modelFilename);
					update.setString(2, textureFilename);
					update.executeUpdate();
					update.close();
				} catch (SQLException e) {
					System.err.println("[" + plugin.getDescription("name") + "] saveModel ERR: " + e.getMessage());
				}
			} else {
				Connection connection = database.getConnection();
				try {
					// A new row records the placing player as owner and the SELECT_UID folder, or
					// the player's own folder, as the file location.
					PreparedStatement prep = connection.prepareStatement("INSERT INTO `models` (`model`, `texture`, `playeruid`, `position`, `rotation`, `size`, `collision`, `playeruidfile`, `transparenc`, `alpha`, `hittable`) VALUES (?, ?, '" + player.getUID() + "', '" + preview.getPosition().toString() + "', '" + preview.getRotation().toString() + "', '" + (preview.getScale().y) + "', '" + (byte) (preview.hasCollisionShape() ? 1 : 0) + "', '" + ( (player.getAttribute(ATTRIBUTE_SELECT_UID) != null)?((Long)player.getAttribute(ATTRIBUTE_SELECT_UID)).longValue():player.getUID()) + "', '" + (byte) (preview.isTransparencyEnabled() ? 1:0) + "', '" + (preview.getAlpha()) + "', '" + (byte) (preview.isHittable() ? 1:0) + "')");
					prep.setString(1, modelFilename);
					prep.setString(2, textureFilename);
					prep.executeUpdate();
					ResultSet result = prep.getGeneratedKeys();

					// The generated row ID is appended with both UIDs. The element itself is
					// appended just below, only when its row ID was, so the indices match.
					world3DModels_dbID.add(result.getInt(1));
					world3DModels_uid.add(player.getUID());
					world3DModels_uidFile.add( ((player.getAttribute( this.ATTRIBUTE_SELECT_UID) !=null)?(Long)player.getAttribute( this.ATTRIBUTE_SELECT_UID):player.getUID()));
					prep.close();

				} catch (SQLException e) {
					System.err.println("[" + plugin.getDescription("name") + "] saveModel ERR: " + e.getMessage());
				}

			}
			// The element is appended only when the INSERT added a row ID, so an insert that
			// failed leaves the element in players' worlds but not in the lists.
			if (this.world3DModels_dbID.size() > this.world3DModels.size()) { 
				this.world3DModels.add(preview);
			}

			// Placement attributes are cleared and controls reset, so the next blueprint use opens
			// the upload dialog.
			player.deleteAttribute(ATTRIBUTE_TIMER);
			player.deleteAttribute(ATTRIBUTE_MODELPREVIEW);
			player.deleteAttribute( this.ATTRIBUTE_SELECT_UID);
			((GUI.GuiMinMax) player.getAttribute(ATTRIBUTE_TransMinMax)).setValue(1f);
			((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_TransCB)).setCheck( false);
			((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_HittCB)).setCheck( true);
			((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_CollCB)).setCheck( true);
		}
		
		/**
		 * pl.abortPlacement restores the saved state and calls the onAbortPlacement callback,
		 * which runs checkAbortPlacement. This method then runs it again and resets the dialog
		 * controls.
		 */
		private void abortPlacement(Player player) {
			World3DModel preview = pl.abortPlacement(player);
			if (this.debug>1) { System.out.println("[" + plugin.getDescription("name") + "] abortPlacement [" + this.world3DModels.indexOf( preview)+"|] "); }
			// checkAbortPlacement is idempotent for a model in the list, since it reloads the same
			// row, and for a new preview, since removing it again has no further effect.
			this.checkAbortPlacement(player, preview);
			((GUI.GuiMinMax) player.getAttribute(ATTRIBUTE_TransMinMax)).setValue(1f);
			((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_TransCB)).setCheck( false);
			((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_HittCB)).setCheck( true);
			((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_CollCB)).setCheck( true);
			
			
		}
		
		/**
		 * Handles key presses outside positioning. Key code 1 closes the upload dialog. The
		 * interaction key, with the blueprint equipped, selects the placed model under the
		 * crosshair and opens an edit menu for it when the player may edit it.
		 */
		@EventMethod
		public void onPlayerKeyInput(PlayerKeyEvent event) {

			Player player = event.getPlayer();
			
			// Passes unless the player has both the timer and preview attributes, so presses
			// during an active preview still reach this handler.
			if ((event.isPressed()) && (!(player.hasAttribute(ATTRIBUTE_TIMER)) || !(player.hasAttribute(ATTRIBUTE_MODELPREVIEW)))) {
					
					
					Item.CustomItemAttribute attribute=null;
					// attribute stays null unless the equipped item is a custom item, which keeps
					// the UUID check below from running on other items.
					if (player.getEquippedItem()!=null) if (player.getEquippedItem().getAttribute() instanceof Item.CustomItemAttribute) attribute = (Item.CustomItemAttribute) player.getEquippedItem().getAttribute();
					
					if (event.getKeyCode() == 1 ) {
						if ((	(	GuiPanel ) player.getAttribute(ATTRIBUTE_FILEBROWSER_BACKGROUND)).isVisible()) this.hideUploadDialog(player);
						player.deleteAttribute(ATTRIBUTE_CHANGE_MODEL);
					}
					// Both conditions are needed: the interaction key alone does nothing without
					// the blueprint held.
					if((event.getKeyCode() ==this.keyInputInterAct ) && (attribute!=null)&&(attribute.getUUID().equals(CUSTOMITEM_UUID))) {

							int collisionType =  CollisionType.getBitmask(new int[]{16, 65536});
							if (this.debug>1) { System.out.println("[" + plugin.getDescription("name") + "] onPlayerKeyInput player[" + player.getName()+ "] collisionType["+ collisionType+ "] "); }
							
							// A holder object, because a lambda can only read captured locals that
							// are effectively final, so the matched model is written into clh.obj
							// instead.
							CRT.ClassLambdaHelper clh= new CRT.ClassLambdaHelper();  
							player.raycast( collisionType, (raw)-> {
								RayCastResult result = (RayCastResult) raw;
								if (result != null) {
									
				
									if (this.debug>1) { System.out.println("[" + plugin.getDescription("name") + "] onPlayerKeyInput player[" + player.getName()+ "] elementType["+ result.getElementTypeID()+ "] "); }
									
									
									Vector3f contact = result.getCollisionPoint();
									if (this.debug>1) { System.out.println("[" + plugin.getDescription("name") + "] onPlayerKeyInput player[" + player.getName()+ "] Object["+ result.getCollisionObject()+ "] elementType["+ result.getElementTypeID()+ "] collisionInfo[" + result.getCollisionInfo()+ "] "); }
									// Compares the ray's collision info with each placed model's
									// ID. When several match, the last one in the list is kept.
									this.world3DModels.forEach(wModel -> {
										if (this.debug>1) { System.out.println("[" + plugin.getDescription("name") + "] onPlayerKeyInput player[" + player.getName()+ "] wModel.getID["+wModel.getID()+"] "); }
										if (result.getCollisionInfo() == wModel.getID() ) { 
											clh.obj=wModel;
				                    
				                    
											player.sendTextMessage("Contact at " + contact);
										}
				                    
									});
								
		                    
			                    
									World3DModel world3DModel=(World3DModel) clh.obj;
									// Editing is allowed for the owner recorded in
									// world3DModels_uid, for anyone while lockUser is false, or
									// for a UID from the MASTER file.
									if (this.world3DModels.indexOf( world3DModel)>=0 &&
										(player.getUID() == this.world3DModels_uid.get(this.world3DModels.indexOf( world3DModel)) ||
										 !this.lockUser || this.masterDat.indexOf(player.getUID())>=0 )
									) {
				
				
				                    
										((GUI.GuiMinMax) player.getAttribute(ATTRIBUTE_TransMinMax)).setValue(world3DModel.getAlpha());
										((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_TransCB)).setCheck( world3DModel.isTransparencyEnabled());
										((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_HittCB)).setCheck( world3DModel.isHittable());
										((GUI.GuiChekBox) player.getAttribute(ATTRIBUTE_CollCB)).setCheck( world3DModel.hasCollisionShape());
										
										
				
										// The controls are filled with the model's current
										// settings, and the model becomes the player's preview, so
										// the next blueprint secondary action runs placeElement on
										// it.
										player.deleteAttribute(ATTRIBUTE_TIMER);
										player.setAttribute(ATTRIBUTE_MODELPREVIEW, world3DModel);
										// SELECT_UID takes the model's file folder, so saving
										// keeps pointing at the folder holding its files.
										player.setAttribute( this.ATTRIBUTE_SELECT_UID, this.world3DModels_uidFile.get(this.world3DModels.indexOf( world3DModel)));
										
										// Index 0 aborts, 1 moves, 2 replaces the model with a new
										// upload. The same strings are compared when the choice
										// arrives.
										final String[] entries = {"Abbrechen", "Bewegen", "Ändern"};
										player.setMouseCursorVisible(true);
										// The interaction key is unregistered while the menu is
										// open and registered again in every branch below.
										player.unregisterKeys(new int[]{ this.keyInputInterAct });
										player.disableClientsideKeys(new int[]{1});
										player.showContextMenu(entries, (choice)-> {
											String entry = (String) choice;
											
											// An empty choice is treated like the first entry, so
											// closing the menu without a pick aborts.
											if( entry.equals( entries[0] ) || entry.equals("")) {
												player.setMouseCursorVisible(false);
												player.registerKeys(new int[]{ this.keyInputInterAct });
												this.abortPlacement(player);
											}else if( entry.equals( entries[1] )) {
												player.setMouseCursorVisible(false);
												player.registerKeys(new int[]{ this.keyInputInterAct });
												// Starts interactive positioning of the existing
												// element. Its saved row is updated later by
												// placeElement, since the element is already in the
												// list.
												this.pl.placeWorld3DModel(player, world3DModel, this.showPreview,this.prev3DModelAlpha);
												
												
												
											}else if( entry.equals( entries[2] )) {
												player.setMouseCursorVisible(false);
												player.registerKeys(new int[]{ this.keyInputInterAct });
												// The upload dialog opens with the settings above. The
												// model then picked and placed replaces this one in
												// placeElement.
												player.deleteAttribute(ATTRIBUTE_MODELPREVIEW);
												player.setAttribute(ATTRIBUTE_CHANGE_MODEL, world3DModel);
												this.showUploadDialog(player);
												
											}
				
					
																			
										});
				                    
								}else {
									// Reached when nothing was hit or the player may not edit the
									// model. The message is shown only when a model was found, and
									// the placement state is cleared either way.
									if (world3DModel!=null) player.showStatusMessage("Model '" + world3DModel.getModel().getFilename() + "' not yours!", 2);
									
									this.abortPlacement(player);
								
				                    
								}
								}
								
							}); 
				

					}
			}
		}

		/**
		 * Damages placed models hit with a tool whose object damage is positive. When a model's
		 * strength reaches zero, it is removed from all players, its database row is deleted by
		 * ID, and its entry is dropped from all four lists at the same index.
		 */
		@EventMethod
		public void onPlayerHitWorldElement(PlayerElementHitEvent event) {
			
			Player player = event.getPlayer();
			Item equippedItem = player.getEquippedItem();

			if (equippedItem != null) {

				Definitions.HitDamageDefinition damageDef = Definitions.getHitDamageDefinition(equippedItem.getName());
				if ((damageDef != null) && (damageDef.getObjectDamage() > 0)) {
					WorldElement model = event.getWorldElement();
					
					// Only placed models (strength attribute, in the list; not a preview) are
					// handled, and only for the model's owner, for any player while lockUser is
					// false, or for a UID listed in the MASTER file. This is the same rule the edit
					// menu uses.
					if (model.hasAttribute(ATTRIBUTE_STRENGTH) && this.world3DModels.indexOf( (World3DModel)model)>=0 &&
							(player.getUID() == this.world3DModels_uid.get(this.world3DModels.indexOf( (World3DModel)model)) ||
							 !this.lockUser || this.masterDat.indexOf(player.getUID())>=0 )
							) {

						// Example: strength 500 and damage 120 give 380, 260, 140, 20 and then
						// -100, so the fifth hit removes the model.
						int strength = (int) model.getAttribute(ATTRIBUTE_STRENGTH);
						strength -= damageDef.getObjectDamage();

						model.setAttribute(ATTRIBUTE_STRENGTH, strength);

						// Strength is kept only in the element's attribute and is not saved, so
						// every model starts at 500 again after a restart.
						if (strength <= 0) {
							for (Player p : plugin.getServer().getAllPlayers()) {
								p.removeWorldElement(model);
								p.playGameSound("item_break_stone_medium", model.getPosition());
							}
							// The row is matched by its ID, so another model at the same position
							// keeps its row.
							int index = this.world3DModels.indexOf((World3DModel)model);
							try (PreparedStatement delete = database.getConnection().prepareStatement("DELETE FROM `models` WHERE `ID` = ?")) {
								delete.setInt(1, this.world3DModels_dbID.get(index));
								delete.executeUpdate();
							} catch (SQLException e) {
								System.err.println("[" + plugin.getDescription("name") + "] deleteModel ERR: " + e.getMessage());
							}
							// parallele Listen am selben Index mit entfernen
							this.world3DModels_dbID.remove(index);
							this.world3DModels_uidFile.remove(index);
							this.world3DModels_uid.remove(index);
							this.world3DModels.remove(index) ;
						}
					}
				}
			}
		}

		/**
		 * Cancels crafting of the blueprint for any player who is not an admin, with a status
		 * message; other items and admins are unaffected.
		 */
		@EventMethod
		public void onItemCraft(PlayerCraftItemEvent event) {

			Player player = event.getPlayer();
			Item item = event.getItem();

			if ((item != null) && (item.getAttribute() instanceof Item.CustomItemAttribute)) {

				Item.CustomItemAttribute attribute = (Item.CustomItemAttribute) item.getAttribute();
				if (attribute.getUUID().equals(CUSTOMITEM_UUID) && !player.isAdmin()) {
					event.setCancelled(true);
					player.showStatusMessage("You are not allowed to craft this item!", 4);
				}
			}
		}
		/**
		 * Cleans up after an aborted placement. A new preview that is not in the list is removed
		 * from the players who can see it. A placed model is reset to the position, rotation and
		 * settings stored in its database row. Finally the placement and selection attributes are
		 * cleared.
		 */
		private void checkAbortPlacement(Player player,  World3DModel preview) {
			if (this.world3DModels.indexOf( preview)<0 ) { 
				
				// Mirrors where placeWorld3DModel added the preview: every player when showPreview
				// is true, only this player otherwise.
				if (this.showPreview) {
					for (Player p : plugin.getServer().getAllPlayers()) {
						p.removeWorldElement(preview);
					}
		        }else {
		        	player.removeWorldElement(preview);
		        }

			}else {
				
				try {
					// Reloading from the row undoes moves and property changes made during
					// positioning, which pl.abortPlacement had also restored from its backup.
					ResultSet result = database.executeQuery("SELECT * FROM `models` WHERE `ID` ='"+world3DModels_dbID.get(world3DModels.indexOf( preview))+"' ;");
					try {
					while (result.next()) {

						try {
			
							Vector3f position = new Vector3f().fromString(result.getString("position"));
							Quaternion rotation = new Quaternion().fromString(result.getString("rotation"));

							preview.setPosition(position);
							preview.setRotation(rotation);
							preview.setAlpha(result.getFloat("alpha"));
							preview.setTransparencyEnabled(result.getBoolean("transparenc"));
							preview.setHittable(result.getBoolean("hittable"));
							preview.setCollisionShape(result.getBoolean("collision") ? CollisionShape.createHullCollisionShape() : null);

						} catch (Exception e) {
						}
					}
				} finally { 
					if (result != null) {
						result.close();
					}
				}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
							
			// Clearing CHANGE_MODEL here means a cancelled change leaves the old model in place
			// and untouched.
			player.deleteAttribute(ATTRIBUTE_TIMER);
			player.deleteAttribute(ATTRIBUTE_MODELPREVIEW);
			player.deleteAttribute( this.ATTRIBUTE_SELECT_UID);
			player.deleteAttribute(ATTRIBUTE_CHANGE_MODEL);
		}

	}

	/**
	 * Runs interactive positioning of one model per player, keyed by the player's UID.
	 * placeWorld3DModel saves the model's state and starts a timer that moves it to the player's
	 * aim. Key presses rotate, scale or step it by hand, and finalPlacement or abortPlacement end
	 * the session and restore the registered keys.
	 */
	public static class ClassPlaceWorld3DModel implements Listener {

		private final Plugin plugin;
		/**
		 * One field for all players, overwritten by each placeWorld3DModel call.
		 */
		private boolean previewForAll;
		
		/**
		 * The model each player is positioning. An entry is present only between placeWorld3DModel
		 * and finalPlacement or abortPlacement, and onPlayerKeyInput uses its presence to decide
		 * whether to act.
		 */
		private HashMap<Long, World3DModel> world3DModels;
		private int COLLISION_BITMASK = CollisionType.getBitmask(new int[]{1, 8, 16, 128});
		private int debug = 3;

		private String labTextDefault = "Manuelles Platzieren";
		private ImageInformation imageLocked;

		private Callback onPlacementEnter; 
		private Callback onAbortPlacement;
		private Callback onChange;
		

		/**
		 * Settings saved when positioning starts, and the key registrations the player had before,
		 * both restored when positioning ends.
		 */
		private HashMap<Long,ClassBackUp> backups;
		private HashMap<Long,int[]> KEY_LIST_BACKUPs;
		/**
		 * Keys registered for the duration of positioning and unregistered at its end. Key code
		 * 157 toggles manual mode, and key code 1 aborts.
		 */
		private int[] KEY_LIST = {200, 208, 203, 205, 201, 209, 78, 74, 1, 29, 157};
		private final HashMap<Long,Boolean> manuelMode;
		private final HashMap<Long,GuiLabel> manuelModeGUI;
		private final HashMap<Long,GUI.GuiImage> manuelModeGUIicon;

		/**
		 * Current manual-mode step size per player, set to 0.01 on entering manual mode.
		 */
		private HashMap<Long,Float> POSITION_STEPs;
		
		private HashMap<Long,Timer> timers ;

		public void setCollisionBitmask(int COLLISION_BITMASK) { this.COLLISION_BITMASK = COLLISION_BITMASK ; }
		public int getCollisionBitmask() { return this.COLLISION_BITMASK; }

		public void setOnPlacementEnter(Callback onPlacement) { this.onPlacementEnter=onPlacement; }
		public Callback getOnPlacementEnter() { return this.onPlacementEnter; }
		public void setOnAbortPlacement(Callback onAbortPlacement) { this.onAbortPlacement=onAbortPlacement; }
		public Callback getOnAbortPlacement() { return this.onAbortPlacement; }
		
		public void setOnChange(Callback onChange) { this.onChange=onChange; }
		public Callback getOnChange() { return this.onChange; }

		/**
		 * Reads the stream to its end in 1024-byte chunks and returns all bytes. The stream is not
		 * closed here.
		 */
		private byte[] readByteFromInputStream(InputStream inputStream) throws IOException {
			ByteArrayOutputStream resultByteBuilder = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				resultByteBuilder.write(buffer, 0, len);
			}
			return resultByteBuilder.toByteArray();
		}
		
		/**
		 * Registers itself as an event listener on construction and loads the locked icon shown in
		 * manual mode.
		 */
		public ClassPlaceWorld3DModel(Plugin plugin) {
			world3DModels = new HashMap<Long, World3DModel>();
			KEY_LIST_BACKUPs = new HashMap<Long, int[]>();
			backups = new HashMap<Long, ClassBackUp>();
			timers = new HashMap<Long, Timer>();
			manuelMode = new HashMap<Long, Boolean>();
			manuelModeGUI = new HashMap<Long, GuiLabel>();
			POSITION_STEPs = new HashMap<Long, Float>();
			manuelModeGUIicon = new HashMap<Long, GUI.GuiImage>();
			this.plugin = plugin;
			plugin.registerEventListener(this);
			this.imageLocked = new ImageInformation(plugin, "/resources/construction_icon_locked.png");
		}

		/**
		 * Starts positioning for one player. Any earlier session's timer for that player is
		 * replaced. The model switches to its preview look (given alpha, transparency on, no
		 * collision shape), and the timer moves it toward the player's aim. Enter handling is
		 * added only when onPlacementEnter is set.
		 */
		public void placeWorld3DModel(Player player, World3DModel world3DModel, boolean previewForAll, float prevAlpha) {
			this.previewForAll=previewForAll;
			this.world3DModels.put(player.getUID(), world3DModel);
			
			// Position, rotation and scale are copied into new objects, so moving the model does
			// not change the backup. The collision shape is kept by reference.
			ClassBackUp backup=new ClassBackUp(world3DModel.getAlpha(), world3DModel.isTransparencyEnabled(), world3DModel.getCollisionShape(),
					new Vector3f(world3DModel.getPosition()), 
					new Quaternion(world3DModel.getRotation()), 
					new Vector3f(world3DModel.getScale())
			);
			this.backups.put( player.getUID(), backup);
			


			world3DModel.setAlpha(prevAlpha);
			world3DModel.setTransparencyEnabled(true);
			world3DModel.setCollisionShape(null);
			if (previewForAll) {
				for (Player p : plugin.getServer().getAllPlayers()) {
					p.addWorldElement(world3DModel);
				}
			}else {
				player.addWorldElement(world3DModel);
			}
			
			// Ticks every 0.05 s after a 0.5 s delay and is not stopped until it is paused, killed
			// or replaced.
			Timer timer = new Timer(0.05f, 0.5f, -1, () -> {
				
				player.raycast(COLLISION_BITMASK, (raw)-> {
					
					final RayCastResult result = ( RayCastResult )raw;
					
					Vector3f targetPosition;
					// A hit within 6 units puts the model at the hit point. Otherwise it goes 6
					// units ahead of the player at its current height, so it does not drop when
					// the player looks at the sky.
					if (result != null && result.hasCollision() && result.getDistance() <= 6f) {
						targetPosition = result.getCollisionPoint();
					}else {
						targetPosition = Utils.VectorUtils.getXYZInFrontOfPlayer(player, 6);
						targetPosition.y = world3DModel.getPosition().y;
					}
					// moveTo glides the model at the given speed rather than jumping, which
					// smooths the 0.05 s steps.
					world3DModel.moveTo(targetPosition, 9f);			
					if (onChange != null) {
						onChange.onCall(new OnChange(player ,targetPosition, new Quaternion(world3DModel.getRotation())));
					}
					
				});
			});
			timer.start();
			
			// A timer still running for this UID is killed, and the new timer takes its slot.
			if (timers.getOrDefault(player.getUID(), null) != null ) timers.get(player.getUID()).kill();
			timers.put(player.getUID(), timer);
			
			
			
			
			// Each session starts in aim-following mode.
			this.manuelMode.put(player.getUID(), false);
			
			float icoSize =32;
			
			// The label and icon are created once per player and then reused, only shown or
			// hidden.
			if (this.manuelModeGUI.getOrDefault(player.getUID(), null) == null ) {

				GuiLabel lab= new GuiLabel(labTextDefault, icoSize, player.getScreenResolutionY()/2, false);
				lab.setPivot(PivotPosition.CenterLeft);
				lab.setFontSize(20);
				lab.setVisible(false);
				player.addGuiElement(lab);
				this.manuelModeGUI.put(player.getUID(), lab);
				if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] ClassPlaceWorld3DModel placeWorld3DModel Label NEU "); }
			}
			
			if (this.manuelModeGUIicon.getOrDefault(player.getUID(), null) == null ) {
			
				GUI.GuiImage ico = new GUI.GuiImage(this.imageLocked, 0, player.getScreenResolutionY()/2, false, icoSize, icoSize, false);
				ico.setPivot(PivotPosition.CenterLeft);
				ico.setVisible(false);
				player.addGuiElement(ico);
				this.manuelModeGUIicon.put(player.getUID(), ico);
				if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] ClassPlaceWorld3DModel placeWorld3DModel Label NEU "); }
			}
			
			
			
			if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] ClassPlaceWorld3DModel placeWorld3DModel "); }
			
					// The player's current registrations are saved before KEY_LIST is registered,
					// and re-registered when the session ends.
					this.KEY_LIST_BACKUPs.put(player.getUID(), player.getRegisteredKeys());
					if (this.onPlacementEnter ==null) {
						player.registerKeys(this.KEY_LIST);
					}else {
						
						// Key code 28 is added only when a listener can receive it through
						// onPlacementEnter.
						int[] KEY_LIST_T = CRT.addElement(this.KEY_LIST, 28);
						player.registerKeys(KEY_LIST_T);
					}
					player.disableClientsideKeys(new int[]{1});
					

		}

		/**
		 * Ends positioning and returns the model. The saved alpha, transparency and collision
		 * shape are restored, while the new position, rotation and scale are kept. The player's
		 * own map entry and timer are removed, and keys and the client key are restored. Calling
		 * it without an active session fails on the missing entries.
		 */
		public World3DModel finalPlacement(Player player) {

			System.out.println("[" + plugin.getDescription("name") + "] ClassPlaceWorld3DModel finalPlace ");
			World3DModel world3DModel = this.world3DModels.get(player.getUID());
			this.world3DModels.remove(player.getUID());
			world3DModel.setAlpha(this.backups.get(player.getUID()).alpha);
			
			world3DModel.setTransparencyEnabled(this.backups.get(player.getUID()).isTransparencyEnabled);
			world3DModel.setCollisionShape(this.backups.get(player.getUID()).collisionShape);
			timers.get(player.getUID()).kill();
			timers.remove(player.getUID());
			this.manuelMode.remove(player.getUID());

			// KEY_LIST is unregistered even if the player had some of those keys before. The saved
			// registrations are then re-registered.
			player.unregisterKeys(this.KEY_LIST);
			player.registerKeys(this.KEY_LIST_BACKUPs.get(player.getUID()));
			player.enableClientsideKeys(new int[]{1});
			
			this.manuelModeGUI.get(player.getUID()).setVisible(false);
			this.manuelModeGUIicon.get(player.getUID()).setVisible(false);
			this.manuelMode.put(player.getUID(), false);
			return world3DModel;
		}
		
		/**
		 * Cancels positioning. All six saved values, including position, rotation and scale, are
		 * restored, the timer and manual-mode GUI are cleared, the abort callback gets the model
		 * (null when no session existed), and keys are restored. The model is returned.
		 */
		public World3DModel abortPlacement(Player player) {

			World3DModel world3DModel = this.world3DModels.get(player.getUID());
			this.world3DModels.remove(player.getUID());
			if (world3DModel != null) {
				
				world3DModel.setAlpha(this.backups.get(player.getUID()).alpha);
				world3DModel.setTransparencyEnabled(this.backups.get(player.getUID()).isTransparencyEnabled);
				world3DModel.setCollisionShape(this.backups.get(player.getUID()).collisionShape);
				world3DModel.setPosition(this.backups.get(player.getUID()).position);
				world3DModel.setRotation(this.backups.get(player.getUID()).rotation);
				// Only the x component of the saved scale is applied.
				world3DModel.setScale(this.backups.get(player.getUID()).scale.x);
				
				
			} else if (this.debug > 1) {
				System.err.println("[" + plugin.getDescription("name") + "] ClassPlaceWorld3DModel abortPlacement ERROR Model");
			}
			if (timers.getOrDefault(player.getUID(), null) != null ) {
				timers.get(player.getUID()).kill();
				timers.remove(player.getUID());
			}
			if (this.manuelModeGUI.getOrDefault(player.getUID(), null) != null ) this.manuelModeGUI.get(player.getUID()).setVisible(false);
			if (this.manuelModeGUIicon.getOrDefault(player.getUID(), null) != null ) this.manuelModeGUIicon.get(player.getUID()).setVisible(false);
			if (this.manuelMode.getOrDefault(player.getUID(), null) != null ) this.manuelMode.remove(player.getUID());
			// The callback runs after the model is restored but before keys are re-registered.
			if (onAbortPlacement !=null) {
				onAbortPlacement.onCall(new OnAbortPlacement(player ,world3DModel));
			}
			player.unregisterKeys(this.KEY_LIST);
			player.registerKeys(this.KEY_LIST_BACKUPs.get(player.getUID()));
			player.enableClientsideKeys(new int[]{1});
			return world3DModel;
		}
		

		/**
		 * Handles key presses only while the player has a model in positioning. Normal mode
		 * rotates, scales or enters manual mode. Manual mode, with the timer paused, moves the
		 * model along the world axes by the current step or changes the step. Key code 1 aborts,
		 * key code 28 triggers the enter callback, and afterwards onChange gets the new position
		 * and rotation.
		 */
		@EventMethod
		public void onPlayerKeyInput(PlayerKeyEvent event) {

			Player player = event.getPlayer();
			
			if (event.isPressed()) {
				if ((this.world3DModels.get(player.getUID()) !=null)) {
				
					float POSITION_STEP = 0.01f;
    				String STEP_FORMAT = "%.3f";
					// manuelMode is set false by placeWorld3DModel, so a session is always present
					// in this map when its model is.
					if (!this.manuelMode.get(player.getUID())) { 
						float ROTATION_STEP = 0.19634955f;
    					// left
    					 
    					if (event.getKeyCode() == 203 ) {
    						// Each press multiplies a copy of the current rotation on the right by
    						// a fixed-angle turn about one axis. Left and right turn about Y, up
    						// and down about X, and page up and down about Z.
    						Quaternion rot = new Quaternion(this.world3DModels.get(player.getUID()).getRotation()).multLocal(new Quaternion().fromAngles(0, ROTATION_STEP, 0));
    						this.world3DModels.get(player.getUID()).setRotation(rot);
    					    // right
    					} else if (event.getKeyCode() == 205 ) {
    						Quaternion rot = new Quaternion(this.world3DModels.get(player.getUID()).getRotation()).multLocal(new Quaternion().fromAngles(0, -ROTATION_STEP, 0));
    						this.world3DModels.get(player.getUID()).setRotation(rot);
    					    // up
    						} else if (event.getKeyCode() == 200 ) {
    							Quaternion rot = new Quaternion(this.world3DModels.get(player.getUID()).getRotation()).multLocal(new Quaternion().fromAngles(ROTATION_STEP, 0, 0));
    							this.world3DModels.get(player.getUID()).setRotation(rot);
    					    // down
    						} else if (event.getKeyCode() == 208 ) {
    							Quaternion rot = new Quaternion(this.world3DModels.get(player.getUID()).getRotation()).multLocal(new Quaternion().fromAngles(-ROTATION_STEP, 0, 0));
    							this.world3DModels.get(player.getUID()).setRotation(rot);
    					    // page up
    						} else if (event.getKeyCode() == 201 ) {
    							Quaternion rot = new Quaternion(this.world3DModels.get(player.getUID()).getRotation()).multLocal(new Quaternion().fromAngles(0, 0, ROTATION_STEP));
    							this.world3DModels.get(player.getUID()).setRotation(rot);
    					    // page down
    						} else if (event.getKeyCode() == 209 ) {
    							Quaternion rot = new Quaternion(this.world3DModels.get(player.getUID()).getRotation()).multLocal(new Quaternion().fromAngles(0, 0, -ROTATION_STEP));
    							this.world3DModels.get(player.getUID()).setRotation(rot);
    					    // plus         
    					    
    						} else if (event.getKeyCode() == 78 ) {
    						    // Scaling is multiplicative: 1 becomes 1.05 and then 1.1025 when
    						    // pressed twice, and minus applies 0.95.
    						    this.world3DModels.get(player.getUID()).setScale(this.world3DModels.get(player.getUID()).getScale().x * 1.05f);
    					    // minus
    						} else if (event.getKeyCode() == 74 ) {
    						    this.world3DModels.get(player.getUID()).setScale(this.world3DModels.get(player.getUID()).getScale().x * 0.95f);
    						} else if (event.getKeyCode() == 157 ) {
    							if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] ClassPlaceWorld3DModel PlayerKeyInput L-Control isVisible[" + this.manuelModeGUI.get(player.getUID()).isVisible()+ "] "); }
    						    
    							this.manuelModeGUI.get(player.getUID()).setVisible(true);
    							this.manuelModeGUIicon.get(player.getUID()).setVisible(true);
    							if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] ClassPlaceWorld3DModel PlayerKeyInput           isVisible[" + this.manuelModeGUI.get(player.getUID()).isVisible()+ "] "); }
    							// Entering manual mode pauses the follow timer so key steps are
    							// not overwritten by the aim, and resets the step to 0.01.
    							this.manuelMode.put(player.getUID(), true);
    							this.timers.get(player.getUID()).pause();
    							this.POSITION_STEPs.put(player.getUID(), POSITION_STEP);
    							this.manuelModeGUI.get(player.getUID()).setText(labTextDefault +" Step ["+String.valueOf(POSITION_STEPs.get(player.getUID()))+"]");	
    						}
					}else{    				
						// Moves are along the world x, z and y axes by the current step and do not
						// depend on the model's rotation.
						if (event.getKeyCode() == 203 ) {
							Vector3f pos= new Vector3f(this.world3DModels.get(player.getUID()).getPosition()).addLocal(POSITION_STEPs.get(player.getUID()), 0, 0);
    						this.world3DModels.get(player.getUID()).setPosition(pos);
						}else if (event.getKeyCode() == 205 ) {
							Vector3f pos= new Vector3f(this.world3DModels.get(player.getUID()).getPosition()).addLocal(-POSITION_STEPs.get(player.getUID()), 0, 0);
    						this.world3DModels.get(player.getUID()).setPosition(pos);
						}else if (event.getKeyCode() == 200 ) {
							Vector3f pos= new Vector3f(this.world3DModels.get(player.getUID()).getPosition()).addLocal(0, 0, POSITION_STEPs.get(player.getUID()));
    						this.world3DModels.get(player.getUID()).setPosition(pos);
						}else if (event.getKeyCode() == 208 ) {
							Vector3f pos= new Vector3f(this.world3DModels.get(player.getUID()).getPosition()).addLocal(0, 0,-POSITION_STEPs.get(player.getUID()));
    						this.world3DModels.get(player.getUID()).setPosition(pos);
						}else if (event.getKeyCode() == 201 ) {
							Vector3f pos= new Vector3f(this.world3DModels.get(player.getUID()).getPosition()).addLocal(0,POSITION_STEPs.get(player.getUID()), 0);
							this.world3DModels.get(player.getUID()).setPosition(pos);
						}else if (event.getKeyCode() == 209 ) {
							Vector3f pos= new Vector3f(this.world3DModels.get(player.getUID()).getPosition()).addLocal(0,-POSITION_STEPs.get(player.getUID()), 0);
							this.world3DModels.get(player.getUID()).setPosition(pos);
						}else if (event.getKeyCode() == 78 ) {
							// The step grows by 0.01 while the sum stays at or below 1. Formatting
							// with "%.3f" rounds away float drift, for example 0.02 to "0.020",
							// and replacing a comma handles default locales whose decimal
							// separator is a comma.
							if ( (POSITION_STEPs.get(player.getUID())+POSITION_STEP) <= 1) POSITION_STEPs.put( player.getUID(),Float.valueOf(String.format(STEP_FORMAT, POSITION_STEPs.get(player.getUID())+POSITION_STEP).replace(",", ".")));
						}else if (event.getKeyCode() == 74 ) {
							// The step shrinks by 0.01 only while it stays at least 0.01, so it
							// never goes below 0.01.
							if ( (POSITION_STEPs.get(player.getUID())-POSITION_STEP) >= POSITION_STEP) POSITION_STEPs.put( player.getUID(),Float.valueOf(String.format(STEP_FORMAT, POSITION_STEPs.get(player.getUID())-POSITION_STEP).replace(",", ".")));
						}else if (event.getKeyCode() == 157 ) {
							
							if (this.debug>1) {  System.out.println("[" + plugin.getDescription("name") + "] ClassPlaceWorld3DModel PlayerKeyInput L-Control"); }
							
							this.manuelModeGUI.get(player.getUID()).setVisible(false);
							this.manuelModeGUIicon.get(player.getUID()).setVisible(false);
							this.manuelMode.put(player.getUID(), false);
							// Leaving manual mode restarts the follow timer, so the model goes
							// back to tracking the aim from wherever it was stepped.
							this.timers.get(player.getUID()).start();
						}
						// The label is refreshed after every manual-mode key so it always shows
						// the current step.
						this.manuelModeGUI.get(player.getUID()).setText(labTextDefault+" Step ["+String.valueOf(POSITION_STEPs.get(player.getUID()))+"]");	
					}
					
			        // Key code 1 aborts before the onChange call below. That call reads the model
			        // from the map again.
			        if (event.getKeyCode() == 1 ) {
						abortPlacement(player);
			        }else {
			        	if (event.getKeyCode() == 28 ) {
							if (onPlacementEnter !=null) {
								onPlacementEnter.onCall(new OnPlacementEnter(player ,this.world3DModels.get(player.getUID())));
							}
			        	
			        	}
			        	
			        	
			        }
					
			        if (onChange != null) {
			        	onChange.onCall(new OnChange(player, new Vector3f( this.world3DModels.get(player.getUID()).getPosition()), new Quaternion( this.world3DModels.get(player.getUID()).getRotation())));
					}
			        
			        
				}
			}
		
		}
		
		
		   /**
		     * Callback-Objekt für ClassPlaceWorld3DModel
		     */
		   class OnPlacementEnter  {
			    private final Player player;
			    private final World3DModel world3DModel;
			    public Player getPlayer() {        return player;	    }
			    public World3DModel getWorld3DModel() {        return world3DModel;	    }
		      

		        /**
		         * Passed to onPlacementEnter when key code 28 is pressed, carrying the model
		         * currently under positioning.
		         */
		        public OnPlacementEnter(Player player, World3DModel world3DModel){
		            this.player=player;
		            this.world3DModel=world3DModel;
		        }
		    }
		   /**
		     * Callback-Objekt für ClassPlaceWorld3DModel
		     */
		   class OnAbortPlacement  {
			    private final Player player;
			    private final World3DModel world3DModel;
			    public Player getPlayer() {        return player;	    }
			    public World3DModel getWorld3DModel() {        return world3DModel;	    }
		      

		        /**
		         * Passed to onAbortPlacement. world3DModel is null when abortPlacement ran without
		         * an active session.
		         */
		        public OnAbortPlacement(Player player, World3DModel world3DModel){
		            this.player=player;
		            this.world3DModel=world3DModel;
		        }
		    }
		   /**
		     * Callback-Objekt für ClassPlaceWorld3DModel
		     */
		   class OnChange  {
			    private final Player player;
			    private final Vector3f position;
			    private final Quaternion rotation;
			    public Player getPlayer() {        return player;	    }
			    public Vector3f getPosition() {        return position;	    }
			    public Quaternion getRotation() {        return rotation;	    }
		      
		        /**
		         * Passed to onChange from the timer with the target position, and from key presses
		         * with copies of the current position and rotation.
		         */
		        public OnChange(Player player, Vector3f position, Quaternion rotation){
		            this.player=player;
		            this.position=position;
		            this.rotation=rotation;
		        }
		    }
		
		/**
		 * Immutable snapshot of a model's state taken in placeWorld3DModel. finalPlacement
		 * restores only alpha, transparency and collision shape; abortPlacement restores all six.
		 */
		private static class ClassBackUp {
		    
		    private final float alpha;
		    private final boolean isTransparencyEnabled;
		    private final CollisionShape collisionShape;
		    private final Vector3f position;
		    private final Quaternion rotation;
		    private final Vector3f scale;
		    
		    public ClassBackUp(float Alpha, boolean isTransparencyEnabled, CollisionShape collisionShape, Vector3f position, Quaternion rotation, Vector3f scale){
		        this.alpha=Alpha;
		        this.isTransparencyEnabled=isTransparencyEnabled;
		        this.collisionShape=collisionShape;
		        this.position=position;
		        this.rotation=rotation;
		        this.scale=scale;
		    }			
		}
	}

	/**
	 * A World3DModel built from one model and texture that also keeps the plugin it was created
	 * with.
	 */
	public static class World3DGroupModel extends World3DModel {

		private final Plugin plugin;

		public World3DGroupModel(Plugin plugin, ModelInformation model, ImageInformation texture) {
			super(model, texture);
			this.plugin = plugin;
		}
	}

	/**
	 * Builds a World3DModel at default position and applies lighting, interactability, crosshair,
	 * collision shape, a single scale value and texture scale.
	 */
	public static World3DModel create3DModel(ModelInformation model, ImageInformation texture, Crosshair cross,
			boolean LightingEnabled, boolean Interactable, CollisionShape CollisionShape, float Scale,
			float TextureScale) {
		World3DModel Model = new World3DModel(model, texture);
		Model.setLightingEnabled(LightingEnabled);
		Model.setInteractable(Interactable);
		Model.setInteractionCrosshair(cross);
		Model.setCollisionShape(CollisionShape);
		Model.setScale(Scale);
		Model.setTextureScale(TextureScale);
		return Model;
	}// create3DModel

	/**
	 * Rotates the unit vector (0, 0, 1) by rotation in place, multiplies it by multie and adds
	 * position, giving the point multie units along the rotated z axis. With no rotation, position
	 * (10, 5, 3) and multie 2, the result is (10, 5, 5).
	 */
	public static Vector3f getPosDirectMult(Vector3f position, Quaternion rotation, int multie) {
		Vector3f newPosition = new Vector3f(0, 0, 1);
		rotation.multLocal(newPosition);
		newPosition.multLocal(multie);
		newPosition.addLocal(position);
		return newPosition;
	}
}
