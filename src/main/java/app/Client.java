package app;

import app.bank.smelting.BankTabs;
import app.bank.smelting.SmeltDialog;
import app.cache.CacheIndex;
import app.cache.CacheIndexes.CacheIndexInfo;
import app.cache.ResourceProvider;
import app.cache.definitions.WidgetDefinition;
import app.client.CacheStore;
import app.canvas.GameEngine;
import app.cache.config.GraphicDefinition;
import app.cache.definitions.ObjectDefinition;
import app.client.SampleThread;
import app.client.SequenceDefinition;
import app.client.Skills;
import app.engine.cache.ItemDefinition;
import app.engine.ui.Font;
import app.engine.ui.ImageSprite;
import app.input.KeyboardInput;
import app.input.MouseInput;
import app.net.ServerConnection;
import app.skills.overlay.SkillOverlayManager;
import app.scene2.AnimatedObject;
import app.render.texture.TextureManager;
import app.update.CacheUpdater;
import app.update.ClientUpdater;
import app.update.ItemStatsUpdater;

import client.cache.CacheDirectory;
import client.render.Brightness;
import client.graphics.ShapeUtils;

import app.settings.PlayerPanel;
import app.settings.SettingsPanel;

import client.raster.RasterProvider;
import client.scene.overlay.tile.MarkedTile;
import client.settings.SettingsStore;
import client.ui.ClientFrame;
import client.ui.Icons;
import client.ui.settings.ChatPanel;

import com.google.a.b.Varbit;
import com.google.a.b.Archive;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.arikia.dev.drpc.DiscordRichPresence;

import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.plugins.hd.HdPlugin;

import scene.model.Model;

/**
 * The game client: the engine's canvas, its loop callbacks and the state the rest of the program
 * reads. The running client is the one static field GameClientState, set when it is created.
 */
public class Client extends GameEngine {

    public static Client GameClientState;

    /**
     * Started by the launcher (start option launcher), which keeps the client jar up to date.
     */
    public static boolean launcherMode;

    /**
     * The raster the client draws into; the engine rebuilds it when the canvas changes size.
     */
    public static RasterProvider rasterProvider;

    /**
     * Size of the game view in the fixed layout.
     */
    private static final Dimension GAME_SIZE = new Dimension(765, 503);

    private volatile boolean ready;
    private boolean resizeEnabled;
    private boolean resizable;
    public DrawCallbacks drawCallbacks;

    /**
     * Frame pacing: the paced throttle is used when the limit is 25 or more.
     */
    public static boolean frameLimiterEnabled;
    public int frameLimit = 50;
    public long frameIntervalNanos;

    /**
     * The cache's indexes, a file per id: 1 holds models, 2 animation frames. A request for
     * resource type t reads index t + 1.
     */
    public final CacheIndex[] indexes = { new CacheIndex(), new CacheIndex(), new CacheIndex(), new CacheIndex(), new CacheIndex() };
    public final ResourceProvider resourceProvider = new ResourceProvider();
    public final ServerConnection frameReporter = new ServerConnection();

    // Input state (keyboard, mouse and wheel)
    public static boolean altDown;
    public static boolean ctrlDown;
    public static boolean shiftDown;
    public static boolean chatEnabled = true;
    public static boolean chatOpen;
    public static boolean dirty;
    public static int openWidget = -1;
    public static int widgetSlot = 3;
    public static int[] widgetIds = new int[15];
    public static boolean widgetsDirty;
    public static boolean hasWidgetScroll = true;
    public static boolean sidebarOpen = true;
    public static int scrollOffset;
    public static int scrollLimit;
    public static int zoom = 600;
    /**
     * Stretched mode: the game view is drawn scaled to the canvas.
     */
    private static boolean stretchedMode;
    public String chatText = "";
    public final ServerConnection interfaceActions = frameReporter;
    public int activeInterface = -1;
    public boolean modalOpen;
    public int pendingAction;
    public boolean menuOpen;
    public boolean dragLocked;
    public int[] varps = new int[2000];
    /**
     * Interface scrollbar being dragged: its height (0 when none) and the drag offset, which
     * follows the wheel.
     */
    public int scrollBarHeight;
    private int scrollBarOffset;
    /**
     * Camera angles in 2048ths of a turn: yaw wraps, pitch runs from level (0) to straight down
     * (512).
     */
    public int cameraYaw;
    public int cameraPitch = 256;

    static {
        Arrays.fill(widgetIds, -1);
    }

    /**
     * Creating the client starts its loop on the engine's worker thread.
     */
    public Client() {
        GameClientState = this;
        AnimatedObject.gameData = this;
        setClientSize(GAME_SIZE.width, GAME_SIZE.height);
        if (plainFrame) {
            createFrame(GAME_SIZE.width, GAME_SIZE.height);
        }
        launch(GAME_SIZE.width, GAME_SIZE.height);
    }

    @Override
    protected void initGame() {
        drawProgress(0, "Starting up", true);
        startThread(new SampleThread(this), 1);
        Model.initHeaders();
        CacheStore.entries = new CacheStore[32768][];
        loadStartUp();
        Archive config = new Archive(CacheDirectory.getPath() + "config");
        loadScene(config);
        loadTextures();
        ItemDefinition.load(config);
        WidgetDefinition.load(config);
        if (ClientFrame.instance != null) {
            EventQueue.invokeLater(() -> PlayerPanel.refreshLines());
        }
        loadSprites();
        if (ClientConfig.localMode) {
            frameReporter.connect();
        }
        SettingsStore.loadSettings();
        SettingsPanel.SettingsConfig.refreshAll();
        applyStretch(true);
        initTray();
        try {
            showTrayIcon(Icons.iconImage);
        } catch (AWTException e) {
            e.printStackTrace();
        }
        ready = true;
    }

    @Override
    protected void tick() {
        gameCycle++;
        readKeys();
        frameReporter.process(this);
        if (textures != null) {
            textures.advanceFrames(1);
        }
        clickSmeltDialog();
    }

    @Override
    protected void render(boolean redraw) {
        Model.updateHover();
        if (rasterProvider != null) {
            drawInterfaces();
            rasterProvider.draw();
        }
    }

    @Override
    protected void cleanup() {
        frameReporter.close();
    }

    @Override
    protected void onClientSizeChanged() {
        dirty = true;
    }

    /**
     * Shows start-up progress on the loading bar, once the canvas is on screen.
     */
    public void updateProgress(int percent, String message) {
        if (canvas != null && canvas.isDisplayable()) {
            canvas.drawProgress(percent, message);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isResizeEnabled() {
        return resizeEnabled;
    }

    public void setResizeEnabled(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
    }

    public Dimension getTargetSize() {
        return getGameSize();
    }

    public Dimension getGameSize() {
        return GAME_SIZE;
    }

    /**
     * True in the resizable layout, where positions are anchored to the canvas size; false in
     * the fixed 765x503 layout.
     */
    public boolean isResizable() {
        return resizable;
    }

    /**
     * The fixed layout: the client fills the window's content area and positions are fixed.
     */
    public static boolean isFixedLayout() {
        return GameClientState != null && !GameClientState.isResizable();
    }

    /**
     * In the fixed layout the canvas keeps the game size, centred at the top of its container,
     * unless stretched mode spreads it over the container.
     */
    public static boolean isFixedSizeMode() {
        return isFixedLayout() && !stretchedMode;
    }

    /**
     * True while draw callbacks (a GPU renderer) present the frames instead of the canvas.
     */
    public static boolean isDrawing() {
        return GameClientState != null && GameClientState.drawCallbacks != null;
    }

    public static boolean isFrameLimiterEnabled() {
        return frameLimiterEnabled;
    }

    // Input

    /**
     * Enter, / and ; toggle the chat once the client has started.
     */
    public static boolean chatReady() {
        return GameClientState != null && GameClientState.isReady();
    }

    public static boolean wasdEnabled() {
        return ClientConfig.enableWASDCam;
    }

    public static boolean usesScaledCanvas() {
        return stretchedMode;
    }

    public static boolean getStretchedMode() {
        return stretchedMode;
    }

    public static void setStretchedMode(boolean stretched) {
        stretchedMode = stretched;
    }

    /**
     * A press made while Alt is held is dropped.
     */
    public boolean isAltClickBlocked() {
        return true;
    }

    public void closeInterface() {
        openWidget = -1;
        frameReporter.closeInterface();
    }

    public void dragCamera(int dx, int dy) {
        cameraYaw = cameraYaw + dx & 2047;
        cameraPitch = Math.max(0, Math.min(512, cameraPitch + dy));
    }

    public int scrollBarHeight() {
        return scrollBarHeight;
    }

    public int getScrollOffset() {
        return scrollBarOffset;
    }

    public void setScrollOffset(int offset) {
        scrollBarOffset = offset;
    }

    /**
     * Feeds the keys typed since the last tick to the chat line (80 characters; Backspace removes
     * one, Enter sends the line to the server and clears it) and turns the camera while the arrow
     * keys, or WASD, are held.
     */
    private void readKeys() {
        int key = KeyboardInput.INSTANCE.readKey();
        while (key != -1) {
            if (smeltPromptOpen) {
                typeAmount(key);
            } else if (key == 8 && !chatText.isEmpty()) {
                chatText = chatText.substring(0, chatText.length() - 1);
            } else if (key == 10 && !chatText.isEmpty()) {
                interfaceActions.triggerAction(chatText);
                chatText = "";
            } else if (key >= 32 && key < 127 && chatText.length() < 80) {
                chatText += (char) key;
            }
            key = KeyboardInput.INSTANCE.readKey();
        }
        int[] held = KeyboardInput.INSTANCE.keyDown;
        dragCamera((held[1] - held[2]) * 16, (held[4] - held[3]) * 8);
    }

    // Models

    /**
     * The 3D view in the canvas: the fixed layout's 512x334 at the top left.
     */
    public int viewportX() {
        return 0;
    }

    public int viewportY() {
        return 0;
    }

    public int viewportWidth() {
        return 512;
    }

    public int viewportHeight() {
        return 334;
    }

    // Game server

    /**
     * Connected to the game server (ServerConnection.connect): no sign-in is rebuilt.
     */
    public static boolean loggedIn;
    public final ServerConnection actionHandler = frameReporter;
    public final ServerConnection smeltRequester = frameReporter;
    public final int[] skillLevels = new int[Skills.SKILL_NAMES.length];
    public final int[] skillExperience = new int[Skills.SKILL_NAMES.length];

    /**
     * Runs after varps[index] has changed: the player-panel tab whose button sets this variable
     * to the value it now holds is shown selected.
     */
    public void applyVariable(int index) {
        WidgetDefinition[] definitions = WidgetDefinition.definitions;
        for (int slot = 1; definitions != null && slot <= 4; slot++) {
            WidgetDefinition tab = definitions[29401 + slot];
            if (tab != null && tab.scripts != null && tab.scripts[0][0] == 5 && tab.scripts[0][1] == index
                    && varps[index] == tab.requiredValues[0]) {
                int selected = slot;
                EventQueue.invokeLater(() -> PlayerPanel.highlightSlot(selected));
            }
        }
    }

    /**
     * The connection to the game server was lost: the player panel's lines go.
     */
    public void logout() {
        loggedIn = false;
        EventQueue.invokeLater(() -> PlayerPanel.clearLines());
    }

    // Start-up loading

    /**
     * Brings the client, the cache and the item stats up to date from the download server, then
     * loads the animations and the loose index files, each step shown on the loading bar.
     */
    private void loadStartUp() {
        if (!launcherMode) {
            new ClientUpdater(this).run();
        }
        updateProgress(10, "Checking for cache updates");
        CacheUpdater.update(false);
        updateProgress(20, "Checking for item stats updates");
        ItemStatsUpdater.update(false);
        updateProgress(40, "Loading animations");
        SequenceDefinition.loadSequences(new Archive(CacheDirectory.getPath() + "config"));
        updateProgress(60, "Unpacking models");
        SequenceDefinition.repackCacheIndex(this, CacheIndexInfo.MODELS);
        updateProgress(80, "Unpacking animation frames");
        SequenceDefinition.repackCacheIndex(this, CacheIndexInfo.FRAMES);
    }

    // Main window and settings

    /**
     * The operating system's name in lower case; Discord presence runs on Windows only.
     */
    public static String osName = System.getProperty("os.name").toLowerCase();
    public static boolean discordEnabled;
    public static DiscordRichPresence richPresence;
    /**
     * Set by the noframe start option: the client runs in the engine's own plain frame.
     */
    private static boolean plainFrame;
    public boolean inputEnabled;

    public static boolean gamechatFilter;
    public static boolean changeChatArea;
    public static boolean transparentTabArea;
    public static boolean resizeMessages = true;
    public static boolean wasdCam;
    public static double brightnessState = 0.8;
    private static boolean hdMinimap;
    private static boolean stretchedFast;
    private static boolean stretchedKeepAspectRatio;
    /**
     * Stretched mode's scale, in percent.
     */
    private static int scalingFactor = 100;
    public static Map<String, Integer> npcOptions = new HashMap<>();
    public static Collection<MarkedTile> markedTiles = new ArrayList<>();
    public static Collection<Integer> markedNpcs = new ArrayList<>();
    public static Collection<String> markedNpcNames = new ArrayList<>();

    public boolean rememberMe;
    public String myUsername = "";
    public int loginInputFocus;
    public boolean skillOrbs;
    public boolean expDrops;
    public int splitPrivateChat;
    public boolean enableSound;
    public boolean statusBars;
    /**
     * The item ids of the six inventory tag groups.
     */
    public Collection<Integer> group1Items = new ArrayList<>();
    public Collection<Integer> group2Items = new ArrayList<>();
    public Collection<Integer> group3Items = new ArrayList<>();
    public Collection<Integer> group4Items = new ArrayList<>();
    public Collection<Integer> group5Items = new ArrayList<>();
    public Collection<Integer> group6Items = new ArrayList<>();

    /**
     * Starts the client in the engine's plain frame instead of the main window.
     */
    public static void disableDecorations() {
        plainFrame = true;
        EventQueue.invokeLater(() -> new Client());
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Game text without the control characters a label can't show.
     */
    public static String sanitize(String text) {
        return text == null ? "" : text.replaceAll("\\p{Cntrl}", "");
    }

    /**
     * Shows a game message in the chat tab, after the sender's name when there is one.
     */
    public void addChatMessage(String message, int type, String name) {
        ChatPanel.add(name == null || name.isEmpty() ? message : name + ": " + message);
    }

    /**
     * Switches the GPU renderer, or the HD one, on or off.
     */
    public void applyPlugin(boolean enable, boolean hd) {
        if (hd) {
            HdPlugin.isGpuEnabled = enable;
        } else {
            GpuPlugin.isGpuEnabled = enable;
        }
    }

    /**
     * A setting changed what the game view shows: it is drawn again.
     */
    public void refreshScene() {
        dirty = true;
    }

    /**
     * Applies a change of stretched mode: a stretched canvas takes all the room its container
     * gives; resize rebuilds the canvas at its new size.
     */
    public void applyStretch(boolean resize) {
        dirty = true;
        setClientSize(stretchedMode ? Short.MAX_VALUE : GAME_SIZE.width, stretchedMode ? Short.MAX_VALUE : GAME_SIZE.height);
        if (resize) {
            requestResize(true);
        }
    }

    public static boolean isHdMinimap() {
        return hdMinimap;
    }

    public static void setHdMinimap(boolean enabled) {
        hdMinimap = enabled;
    }

    public static boolean isStretchedFast() {
        return stretchedFast;
    }

    public static void setStretchedFast(boolean fast) {
        stretchedFast = fast;
    }

    public static boolean isStretchedKeepAspectRatio() {
        return stretchedKeepAspectRatio;
    }

    public static void setStretchedKeepAspectRatio(boolean keep) {
        stretchedKeepAspectRatio = keep;
    }

    public static int getScalingFactor() {
        return scalingFactor;
    }

    public static void setScalingFactor(int factor) {
        scalingFactor = factor;
    }

    // Textures

    /**
     * The game view's textures, read at start-up from the archive textures/ (textures.dat and a
     * "<frame id>.dat" file per frame), at the settings' brightness (Brightness.apply).
     */
    public static TextureManager textures;

    void loadTextures() {
        updateProgress(90, "Loading textures");
        Archive archive = new Archive(CacheDirectory.getPath() + "textures");
        textures = new TextureManager(archive, archive, 0, 64);
        textures.setBrightness(Brightness.current);
    }

    // Scene

    /**
     * Advanced once a tick: actors and animated objects time their moves and frames by it.
     */
    public static int gameCycle;
    /**
     * bitMasks[n] keeps the low n + 1 bits.
     */
    public static final int[] bitMasks = new int[32];

    static {
        for (int n = 0; n < 32; n++) {
            bitMasks[n] = (int) ((2L << n) - 1);
        }
    }

    /**
     * The camera's position in local scene units (x east, y north, z the height, negative above
     * the ground), the plane shown, and the world tile at the scene's south-west corner.
     */
    public int cameraX;
    public int cameraY;
    public int cameraZ;
    public int plane;
    public int baseX;
    public int baseY;

    /**
     * Reads the varbits, the objects and the graphics from the config archive; graphics name
     * sequences, so the sequences are loaded first.
     */
    public static void loadScene(Archive config) {
        Varbit.load(config);
        ObjectDefinition.load(config);
        GraphicDefinition.load(config);
    }

    // Drawing in the canvas

    /**
     * The sprites the interfaces draw, by id. The cache holds no sprite art: each one the layout
     * uses is a blank placeholder of the size it is drawn at, by rows of first id, last id, width
     * and height (bank tab buttons and icons, the skill orb and skill icons, the smelting dialog's
     * quantity buttons and item slots).
     */
    public static ImageSprite[] sprites;
    private static final int[][] SPRITE_SIZES = { { 123, 228, 36, 32 }, { 359, 359, 57, 57 }, { 361, 382, 20, 20 }, { 729, 730, 36, 31 },
            { 751, 752, 59, 73 } };
    public final Font font = new Font(false, 12);
    public final Font smallFont = new Font(false, 11);
    public final Font numberFont = new Font(false, 10);
    public final Font titleFont = new Font(true, 10);
    public final Font largeFont = new Font(true, 13);
    /**
     * The XP of each skill's last change, the step the orbs count the actions left by.
     */
    public final int[] expPerAction = new int[Skills.SKILL_NAMES.length];
    /**
     * The amount prompt of the smelting dialog's X button: its header and the digits typed.
     */
    public static boolean smeltPromptOpen;
    public int dialogState;
    public String promptHeader = "";
    public String promptInput = "";

    /**
     * Makes the sprites, then the skill orbs with their icons.
     */
    public static void loadSprites() {
        sprites = new ImageSprite[753];
        for (int[] size : SPRITE_SIZES) {
            for (int id = size[0]; id <= size[1]; id++) {
                sprites[id] = new ImageSprite(size[2], size[3]);
            }
        }
        SkillOverlayManager.init();
    }

    /**
     * A skill's XP as the game server sends it. A change shows the skill's orb again (skills
     * 0 to 21 have one) and is taken as the XP of one action.
     */
    public void setExperience(int skill, int experience) {
        if (experience != skillExperience[skill] && skill < SkillOverlayManager.overlays.length) {
            expPerAction[skill] = experience - skillExperience[skill];
            SkillOverlayManager.overlays[skill].reset();
        }
        skillExperience[skill] = experience;
    }

    /**
     * The interface definition of id, or null while the table holds none.
     */
    public static WidgetDefinition widget(int id) {
        WidgetDefinition[] table = WidgetDefinition.definitions;
        return table == null || id < 0 || id >= table.length ? null : table[id];
    }

    /**
     * The bank is open while the open interface holds the bank's item container (5385).
     */
    private boolean bankOpen() {
        WidgetDefinition open = widget(openWidget);
        if (open == null || open.childIds == null) {
            return false;
        }
        for (int id : open.childIds) {
            if (id == 5385) {
                return true;
            }
        }
        return false;
    }

    private boolean smeltDialogOpen() {
        return activeInterface == 31104 && widget(31104) != null;
    }

    /**
     * While logged in each frame is drawn afresh: the bank's tab row at the open interface's
     * corner, the smelting dialog (or its amount prompt) in the chat area on a plain background
     * with the hover text at the top left, and the skill orbs while their setting is on.
     */
    private void drawInterfaces() {
        if (!loggedIn) {
            return;
        }
        Arrays.fill(rasterProvider.pixels, 0);
        if (bankOpen()) {
            BankTabs.layoutTabs(20, 4);
        }
        int chatY = isResizable() ? canvasHeight - 165 : 338;
        if (smeltPromptOpen || smeltDialogOpen()) {
            ShapeUtils.fillRect(0, chatY, 519, 142, 0xC8B898);
            if (smeltPromptOpen) {
                largeFont.draw(promptHeader, 259, chatY + 60, 0, false);
                largeFont.draw(promptInput + "*", 259, chatY + 80, 0x000080, false);
            } else {
                SmeltDialog.drawQuantityDialog(0, chatY);
                smallFont.drawLeft(SmeltDialog.getHoverLabel(), 4, 15, 0xFFFFFF, 0);
            }
        }
        if (skillOrbs) {
            SkillOverlayManager.update();
        }
    }

    /**
     * The pointer's hover over the smelting dialog follows it each tick, and a left click there
     * picks the hovered quantity or smelts the hovered item.
     */
    private void clickSmeltDialog() {
        if (!smeltPromptOpen && smeltDialogOpen() && SmeltDialog.updateHover() && MouseInput.pendingState == 1) {
            SmeltDialog.handleClick();
        }
    }

    /**
     * A key typed into the amount prompt: digits add to it, Backspace removes one, and Enter makes
     * the typed amount the dialog's quantity and closes the prompt.
     */
    private void typeAmount(int key) {
        if (key == 8 && !promptInput.isEmpty()) {
            promptInput = promptInput.substring(0, promptInput.length() - 1);
        } else if (key == 10) {
            SmeltDialog.selectedQuantity = promptInput;
            endSmeltPrompt();
        } else if (key >= '0' && key <= '9') {
            promptInput += (char) key;
        }
    }

    /**
     * Ends the amount prompt: on Enter, and when the game server closes the interfaces.
     */
    public void endSmeltPrompt() {
        SmeltDialog.xQuantityActive = false;
        smeltPromptOpen = false;
        dialogState = 0;
    }

    /**
     * An interface is open over the game view; the orbs keep to its right.
     */
    public boolean isSmallInterface() {
        return openWidget != -1;
    }

    /**
     * The XP that a level starts at: level 2 at 83, level 99 at 13,034,431.
     */
    public static int getExpForLevel(int level) {
        int points = 0;
        for (int l = 1; l < level; l++) {
            points += (int) (l + 300 * Math.pow(2, l / 7.0));
        }
        return points / 4;
    }

    /**
     * Red at 0 %, yellow at 50 %, green at 100 %.
     */
    public static int getProgressColor(int percent) {
        int red = percent <= 50 ? 255 : 255 * (100 - percent) / 50;
        int green = percent >= 50 ? 255 : 255 * percent / 50;
        return red << 16 | green << 8;
    }

    public static boolean isMouseOver(int x, int y, ImageSprite sprite) {
        return MouseInput.mouseX >= x && MouseInput.mouseX < x + sprite.width && MouseInput.mouseY >= y && MouseInput.mouseY < y + sprite.height;
    }
}
