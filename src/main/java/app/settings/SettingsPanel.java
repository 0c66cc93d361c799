/*
 * Builds the client's settings sidebar: a scrollable list with one row per SettingsConfig entry,
 * holding a checkbox or spacer icon, a name label and, for entries with a sub-panel, an expand
 * icon that opens it. createPanel assembles the header, search field and list, and must run before
 * placeToggle can do anything, since scrollPane stays null until then. Each edit in the search
 * field stores the text in searchText and calls rebuildOptions, which keeps entries whose names
 * contain the text, ignoring case, and lays the rows out 30 pixels apart. Each entry's Action
 * flips a client flag, while readState maps each entry back to that flag so refreshAll can resync
 * the checkboxes. Checkboxes move between containers: showPanel moves one into its sub-panel and
 * placeToggle moves it back.
 */
package app.settings;

import app.Client;
import app.ClientConfig;
import app.cache.definitions.WidgetDefinition;
import client.cache.textures.TextureCache;
import client.interfaces.settings.panels.SkyboxSettings;
import client.settings.SettingsStore;
import client.ui.ClientFrame;
import client.ui.ResourceAnchor;
import client.ui.WindowSizer;
import client.ui.components.DocumentChangeListener;
import client.ui.layout.ScrollBarSizer;
import client.ui.components.Theme;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.panel.settings.AttackPanel;
import client.ui.panel.settings.ChatFilterPanel;
import client.ui.panel.settings.CloseWarningPanel;
import client.ui.panel.settings.ControlPanel;
import client.ui.panel.settings.GpuPanel;
import client.ui.panel.settings.GroundItemsPanel;
import hd.settings.HdSettingsPanel;
import client.ui.panel.settings.MenuEntryPanel;
import client.ui.panel.settings.NamesPanel;
import client.ui.panel.settings.NpcMarkerPanel;
import client.ui.panel.settings.SkyboxPanel;
import client.ui.panel.settings.StretchedPanel;
import client.ui.panel.settings.TileMarkerPanel;
import client.ui.panel.settings.TooltipPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.plugins.hd.HdPlugin;
import net.runelite.client.ui.FontManager;

/**
 * All state and methods are static, so there is a single sidebar shared by every caller.
 */
public final class SettingsPanel {

    /**
     * Set by createPanel; until then placeToggle returns early without doing anything.
     */
    private static JScrollPane scrollPane;
    /**
     * Uses absolute positioning once createPanel sets its layout to null, so every child needs
     * explicit bounds; its preferred height is the area the scroll pane scrolls over.
     */
    private static JPanel mainPanel = new JPanel();
    /**
     * Reused across rebuilds: rebuildOptions clears and refills this same panel and returns it, so
     * the assignment in createPanel keeps the same object.
     */
    private static JPanel listPanel = new JPanel();
    /**
     * Read by both rebuildOptions and placeToggle so that they compute the same filtered order and
     * therefore the same row offsets; an empty string means no filter.
     */
    private static String searchText = "";

    /**
     * Returns an entry's checkbox to its row in the list, which is needed after showPanel has
     * moved it into the entry's sub-panel, since a Swing component has only one parent and adding
     * it here removes it from the sub-panel.
     */
    public static void placeToggle(SettingsConfig item) {
        if (ClientFrame.instance == null || scrollPane == null)
            return;

        // The list is shown even when item is null or has no checkbox, so a caller can use this
        // just to switch back to the list.
        ClientFrame.showComponent(scrollPane);

        if (item == null || item.toggle == null)
            return;

        // Running top offset of the current row; rows are 30 pixels apart, as in rebuildOptions.
        int y = 0;

        final SettingsConfig[] itemsToRender;
        // Builds the same filtered array as rebuildOptions; if the two filters differed, the
        // checkbox would land on another entry's row.
        if (searchText.length() > 0) {
            final LinkedList<SettingsConfig> filtered = new LinkedList<>();
            final String query = searchText.toLowerCase();

            for (SettingsConfig item2 : SettingsConfig.values) {
                if (item2.name.toLowerCase().contains(query)) {
                    filtered.add(item2);
                }
            }

            itemsToRender = filtered.toArray(new SettingsConfig[0]);
        } else {
            itemsToRender = SettingsConfig.values;
        }

        // Walks the visible rows until the entry is found; if the search hides it, the loop ends
        // without re-adding the checkbox.
        for (SettingsConfig item2 : itemsToRender) {
            if (item2 == item) {
                // Same bounds that rebuildOptions uses: for the fourth visible row y is 90, so the
                // checkbox goes at (8, 140).
                item2.toggle.setBounds(8, y + 50, 23, 11);
                listPanel.add(item2.toggle);

                return;
            }

            y += 30;
        }
    }

    /**
     * Shows the ControlPanel component in the frame when the frame exists and ControlPanel.get
     * returns a panel; the list itself is not rebuilt.
     */
    public static void refresh() {
        if (ClientFrame.instance == null)
            return;

        final JPanel control = ControlPanel.get();
        if (control != null) {
            ClientFrame.showComponent(control);
        }
    }

    /**
     * Builds the sidebar and returns its scroll pane hidden, so it appears only once something
     * shows it through ClientFrame. The header controls sit directly in mainPanel, and the option
     * rows sit in listPanel below them.
     */
    public static JScrollPane createPanel() {
        // The first access to SettingsConfig.values initializes the enum if nothing has yet, which
        // runs every constant's constructor and builds their sub-panels. The height is 50 + 37 +
        // 30 per entry: with the 33 entries here that is 87 + 990 = 1077 pixels.
        mainPanel.setPreferredSize(new Dimension(229, 50 + 37 + SettingsConfig.values.length * 30));
        mainPanel.setBackground(Theme.panelBackground);
        mainPanel.setOpaque(true);
        mainPanel.setLayout(null);

        final JLabel label = new JLabel("Settings tab");
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setForeground(Color.WHITE);
        label.setFont(FontManager.getRunescapeBoldFont());
        label.setBounds(7, 4, 200, 22);
        mainPanel.add(label);

        final JLabel subtitle = new JLabel("Configure your client features");
        subtitle.setHorizontalAlignment(SwingConstants.LEFT);
        subtitle.setVerticalAlignment(SwingConstants.TOP);
        subtitle.setForeground(Color.LIGHT_GRAY);
        subtitle.setFont(FontManager.getRunescapeSmallFont());
        subtitle.setBounds(7, 24, 200, 80);
        mainPanel.add(subtitle);

        // The icon (x 7 to 29) and the text field (from x 29, 180 wide) share the same 22-pixel
        // dark background, forming one search bar.
        final JLabel searchIcon = new JLabel(ResourceAnchor.headerIcon, SwingConstants.CENTER);
        searchIcon.setBackground(new Color(22, 22, 22));
        searchIcon.setBounds(7, 44, 22, 22);
        searchIcon.setOpaque(true);
        mainPanel.add(searchIcon);

        final JTextField searchField = new JTextField();
        searchField.setCaretColor(Color.LIGHT_GRAY);
        searchField.setSelectedTextColor(Color.LIGHT_GRAY);
        searchField.setSelectionColor(Theme.selectionColor);
        searchField.setForeground(Color.LIGHT_GRAY);
        searchField.setBackground(new Color(22, 22, 22));
        searchField.setOpaque(true);
        searchField.setBorder(null);
        searchField.setBounds(29, 44, 180, 22);
        // Each document change stores the text and rebuilds the rows at once: the query orbs keeps
        // both Minimap orbs (HP/Pray/Run etc) and Skilling XP orbs, and clearing the field
        // restores the full list.
        searchField.getDocument().addDocumentListener((DocumentChangeListener) event -> {
            searchText = searchField.getText();
            rebuildOptions();
        });
        mainPanel.add(searchField);

        // The first build runs before the layout is set to null here; later rebuilds keep this
        // null layout, so the bounds set in rebuildOptions are the positions actually used.
        listPanel = rebuildOptions();
        listPanel.setOpaque(false);
        listPanel.setLayout(null);
        // Starts at y 37 and is 50 + 30 per entry tall, so with 33 entries it ends at 37 + 1040 =
        // 1077, the bottom of mainPanel's preferred height.
        listPanel.setBounds(0, 37, 231, 50 + SettingsConfig.values.length * 30);
        mainPanel.add(listPanel);

        scrollPane = new ScrollablePanel(mainPanel);
        // Sets the scroll bar's unit step to 8 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(8);
        scrollPane.setBorder(new LineBorder(new Color(44, 44, 44)));
        // Starts at x 771 (232 + 539); resizeAll later moves it to the caller's x with top 31 and
        // width 231.
        scrollPane.setBounds(232 + 539, 31, 231, 503);
        scrollPane.setVisible(false);
        // Runs after the enum has been initialized at the top of this method, so
        // HdSettingsPanel.getPanel() for the HD entry and every ScrollBarSizer.bind call in the
        // constructors have already happened.
        HdSettingsPanel.buildPanel();
        ScrollBarSizer.apply();
        return scrollPane;
    }

    /**
     * Clears listPanel and adds one row per visible entry: a checkbox if the entry has an Action
     * or a spacer icon if not, then a name label, and an expand icon if it has a sub-panel.
     * Returns the same listPanel so createPanel can configure it.
     */
    private static JPanel rebuildOptions() {
        listPanel.removeAll();
        int y = 0;

        // An empty searchText gives every entry in declaration order; otherwise only entries whose
        // lowercased names contain the lowercased query are kept, in the same order.
        final SettingsConfig[] itemsToRender;
        if (searchText.length() > 0) {
            final LinkedList<SettingsConfig> filtered = new LinkedList<>();
            final String query = searchText.toLowerCase();

            for (SettingsConfig item : SettingsConfig.values) {
                if (item.name.toLowerCase().contains(query)) {
                    filtered.add(item);
                }
            }

            itemsToRender = filtered.toArray(new SettingsConfig[0]);
        } else {
            itemsToRender = SettingsConfig.values;
        }

        for (final SettingsConfig item : itemsToRender) {
            if (item.action != null) {
                // Checkboxes are created once per entry and kept in the enum, so a rebuild after a
                // search reuses them with their selection state and Action intact and only moves
                // them.
                if (item.toggle == null) {
                    item.toggle = new JCheckBox();
                    item.toggle.setIcon(ResourceAnchor.uncheckedIcon);
                    item.toggle.setSelectedIcon(ResourceAnchor.selectedIcon);
                    item.toggle.setBounds(8, y + 50, 23, 11);
                    item.toggle.setOpaque(false);
                    item.toggle.setLayout(null);
                    // setAction makes a click on the box run the entry's Action, which flips the
                    // flag behind it; the two icons replace the default checkbox look.
                    item.toggle.setAction(item.action);
                } else {
                    item.toggle.setBounds(8, y + 50, 23, 11);
                }

                listPanel.add(item.toggle);
            } else {
                // An entry without an Action, such as ATTACK_OPTIONS, gets a spacer icon at x 10
                // instead of a checkbox, so its label lines up with the others.
                final JLabel spacerIcon = new JLabel(ResourceAnchor.spacerIcon, SwingConstants.CENTER);
                spacerIcon.setBounds(10, y + 50, 23, 11);
                listPanel.add(spacerIcon);
            }

            final JLabel label = new JLabel(item.name);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.TOP);
            label.setForeground(Color.LIGHT_GRAY);
            // Row offsets are label at y + 47, checkbox at y + 50 and expand icon at y + 46, so
            // for the third row (y = 60) the label starts at 107 and the checkbox at 110.
            label.setBounds(35, y + 47, 200, 30);
            listPanel.add(label);

            if (item.panel != null) {
                // A fresh expand label and listener are made on each rebuild and are cleared with
                // the rest of the row by the next removeAll. A click opens the entry's sub-panel,
                // and hovering swaps in the highlighted icon.
                final JLabel expandLabel = new JLabel(ResourceAnchor.expandIcon, SwingConstants.CENTER);
                expandLabel.setBounds(204, y + 46, 12, 18);
                expandLabel.addMouseListener(new MouseAdapter() {
                    @Override
                    public final void mouseClicked(MouseEvent event) {
                        item.showPanel();
                    }

                    @Override
                    public final void mouseEntered(MouseEvent event) {
                        expandLabel.setIcon(ResourceAnchor.expandHoverIcon);
                    }

                    @Override
                    public final void mouseExited(MouseEvent event) {
                        expandLabel.setIcon(ResourceAnchor.expandIcon);
                    }
                });
                listPanel.add(expandLabel);
            }

            y += 30;
        }

        // Hiding and reshowing the panel makes JComponent request a revalidate and a repaint, so
        // the replaced children are laid out and drawn.
        listPanel.setVisible(false);
        listPanel.setVisible(true);
        return listPanel;
    }

    /**
     * Each constant is one sidebar row, carrying the Action its checkbox runs and, for some
     * entries, a sub-panel opened from the expand icon. Declaration order is the row order in the
     * list.
     */
    public enum SettingsConfig {
        /**
         * Most Actions follow one pattern: flip one flag, refresh whatever displays it, then
         * persist through SettingsStore. readState must read the same flag, or refreshAll would
         * give the checkbox the wrong state.
         */
        ANIM_CHAT_ICONS("Animate chat icons", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.animateChatIcons = !ClientConfig.animateChatIcons;
                SettingsStore.saveSettings();
            }
        }),
        ANIM_INV_TEXTURE("Animate inventory textures", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.animateInvTextures = !ClientConfig.animateInvTextures;
                // The texture cache is refreshed after the flag flips, so the refresh sees the new
                // value.
                TextureCache.instance.refresh();
                SettingsStore.saveSettings();
            }
        }),
        /**
         * Built with the constructor that takes no Action, so this row shows a spacer icon instead
         * of a checkbox and readState falls through to its default of false.
         */
        ATTACK_OPTIONS(2, "Attack options", AttackPanel.create()),
        BOUNTY_HUNTER("Bounty Hunter (overlay only)", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.bountyHunterInterface = !ClientConfig.bountyHunterInterface;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        CLOSE_WARNING("Close client warning", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.closeWarning = !ClientConfig.closeWarning;
                SettingsStore.saveSettings();
            }
        }, CloseWarningPanel.create()),
        COMBAT_OVERLAY("Combat overlay box", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.combatOverlayBox = !ClientConfig.combatOverlayBox;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        EXP_DROPS("Exp counter (and exp drops)", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Client.GameClientState.expDrops = !Client.GameClientState.expDrops;
                SettingsStore.saveSettings();
            }
        }),
        GAMECHAT_FILTER("Gamechat filter", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Client.gamechatFilter = !Client.gamechatFilter;
            }
        }, ChatFilterPanel.create()),
        GPU("GPU", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                // The switch and readState both go by GpuPlugin's flag; HD goes by HdPlugin's.
                Client.GameClientState.applyPlugin(!GpuPlugin.isGpuEnabled, false);
                // GPU state is persisted by saveGpuSettings rather than by saveSettings.
                SettingsStore.saveGpuSettings();
            }
        }, GpuPanel.create()),
        GROUND_ITEMS("Ground item names", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.enableGroundItemNames = !ClientConfig.enableGroundItemNames;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }, GroundItemsPanel.create()),
        HD("HD", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                // Differs from the GPU entry only in the second argument (true here, false there)
                // and in negating HdPlugin's flag, which readState also reads for HD.
                Client.GameClientState.applyPlugin(!HdPlugin.isGpuEnabled, true);
                SettingsStore.saveHdSettings();
            }
        }, HdSettingsPanel.getPanel()),
        HD_MINIMAP("HD Minimap", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Client.setHdMinimap(!Client.isHdMinimap());
                Client.GameClientState.refreshScene();
                // Like the HD entry, this one saves through saveHdSettings.
                SettingsStore.saveHdSettings();
            }
        }),
        HITMARKS("New Hitmarkers", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.hitmarks554 = !ClientConfig.hitmarks554;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        HIGHSCORE_LOOKUP("Highscore right-click lookup", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.hiscoreLookup = !ClientConfig.hiscoreLookup;
                SettingsStore.saveSettings();
            }
        }),
        HP_HEADS("Hitpoints above heads", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.hpAboveHeads = !ClientConfig.hpAboveHeads;
            }
        }),
        INV_STATUS_BARS("Inventory status bars", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Client.GameClientState.statusBars = !Client.GameClientState.statusBars;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        INV_TAGS("Inventory tags", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.inventoryTags = !ClientConfig.inventoryTags;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        MENU_ENTRY_SWAP("Menu Entry Swapper", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.menuEntrySwapper = !ClientConfig.menuEntrySwapper;
                SettingsStore.saveSettings();
            }
        }, MenuEntryPanel.create()),
        MINIMAP_ORBS("Minimap orbs (HP/Pray/Run etc)", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.enableOrbs = !ClientConfig.enableOrbs;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        MOUSE_TOOLTIPS("Mouse tooltips", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.itemTooltips = !ClientConfig.itemTooltips;
                SettingsStore.saveSettings();
            }
        }, TooltipPanel.create()),
        NAMES_ABOVE_HEADS("Names above heads", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.namesAboveHeads = !ClientConfig.namesAboveHeads;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }, NamesPanel.create()),
        NIGHTMARE_CURSE("Nightmare cursed prayers", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.nightmareCurse = !ClientConfig.nightmareCurse;
                // WidgetDefinition.reset runs after the flag flips, so anything reloaded
                // afterwards sees the new value.
                WidgetDefinition.reset();
                SettingsStore.saveSettings();
            }
        }),
        NPC_MARKER("Npc markers", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.enableMarkedNpcs = !ClientConfig.enableMarkedNpcs;
                // Marker settings are saved through their own store calls, saveMarkedNpcs here and
                // saveMarkedTiles for tiles.
                SettingsStore.saveMarkedNpcs();
            }
        }, NpcMarkerPanel.create()),
        OPAQUE_CHAT("Opaque chat area (resizable)", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Client.changeChatArea = !Client.changeChatArea;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        OPAQUE_TAB("Opaque tab area (resizable)", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Client.transparentTabArea = !Client.transparentTabArea;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        RESIZE_LOCK("Resize lock (locks resolution)", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                // The new state comes from the frame itself rather than from a config flag: a
                // resizable frame becomes fixed and a fixed one becomes resizable.
                boolean unlocked = !ClientFrame.instance.isResizable();
                ClientFrame.instance.setResizable(unlocked);
                // Mirrored into WindowSizer.resizeUnlocked, which readState reads to show locked
                // as checked.
                WindowSizer.resizeUnlocked = unlocked;

                // The chat notice is only sent when Client.resizeMessages is set; its colour tag
                // marks unlocked in green and locked in red.
                if (Client.resizeMessages) {
                    Client.GameClientState.addChatMessage("Your client's resolution is now "
                        + (unlocked ? "<col=00ff00>unlocked" : "<col=ff0000>locked") + "</col>.", 0, "");
                }
            }
        }),
        ROOFTOPS("Rooftops (show/hide)", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.enableRoofs = !ClientConfig.enableRoofs;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        SHIFT_DROP("Shift to drop items", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.enableShiftDrop = !ClientConfig.enableShiftDrop;
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        }),
        SKILL_ORBS("Skilling XP orbs", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Client.GameClientState.skillOrbs = !Client.GameClientState.skillOrbs;
                SettingsStore.saveSettings();
            }
        }),
        SKYBOX("Skybox Color", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                // Goes through SkyboxSettings.setEnabled rather than writing the field, while
                // readState reads SkyboxSettings.enabled directly.
                SkyboxSettings.setEnabled(!SkyboxSettings.enabled);
                SettingsStore.saveSettings();
            }
        }, SkyboxPanel.create()),
        STRETCHED("Stretched mode", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                Client.setStretchedMode(!Client.getStretchedMode());
                // applyStretch runs after the mode has flipped, so it applies the new mode; the
                // frame recomputes its content bounds only when it exists.
                Client.GameClientState.applyStretch(true);
                if (ClientFrame.instance != null) {
                    ClientFrame.instance.updateContentBounds();
                }
                SettingsStore.saveSettings();
            }
        }, StretchedPanel.create()),
        TILE_MARKER("Tile markers", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.enableMarkedTiles = !ClientConfig.enableMarkedTiles;
                SettingsStore.saveMarkedTiles();
            }
        }, TileMarkerPanel.create()),
        WASD_CAM("WASD Camera", new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent event) {
                ClientConfig.enableWASDCam = !ClientConfig.enableWASDCam;
                // Client.wasdCam is copied from the config flag after the flip, so the two match
                // once this Action has run.
                Client.wasdCam = ClientConfig.enableWASDCam;
                Client.GameClientState.addChatMessage("[@dre@CLIENT</col>] WASD Camera: "
                    + (ClientConfig.enableWASDCam ? "@gre@Enabled" : "@red@Disabled"), 0, "");
                Client.GameClientState.refreshScene();
                SettingsStore.saveSettings();
            }
        });

        /**
         * Used both as the row label and as the text the search filter matches against.
         */
        private String name;
        /**
         * Null until rebuildOptions first renders the row, and stays null for an entry without an
         * Action; syncToggle and showPanel skip a null box.
         */
        private JCheckBox toggle;
        /**
         * Null only for entries built with the constructor that takes an id and a panel.
         */
        private javax.swing.Action action;
        /**
         * Null for entries built without one, which hides the expand icon and makes showPanel do
         * nothing.
         */
        private JPanel panel;
        /**
         * Cached copy of values(), since each values() call returns a new array; an enum's static
         * fields are set only after all constants are built, so the constructors cannot use it.
         */
        private static final SettingsConfig[] values = values();

        /**
         * Takes a panel but no Action; like the three-argument form it adds the panel to the
         * frame's root components and binds it to this entry with ScrollBarSizer.
         */
        private SettingsConfig(final int id, final String name, final JPanel panel) {
            this.name = name;
            this.panel = panel;

            ClientFrame.addRootComponent(this.panel);
            ScrollBarSizer.bind(this.panel, this);
        }

        /**
         * Checkbox-only entries: no sub-panel is registered with the frame.
         */
        private SettingsConfig(final String name, final javax.swing.Action action) {
            this.name = name;
            this.action = action;
        }

        private SettingsConfig(final String name, final javax.swing.Action action, final JPanel panel) {
            this.name = name;
            this.action = action;
            this.panel = panel;

            ClientFrame.addRootComponent(this.panel);
            ScrollBarSizer.bind(this.panel, this);
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Syncs every checkbox and settings sub-panel with the current state
         * of whatever it controls. Writes to the settings store are disabled
         * while syncing.
         */
        public static void refreshAll() {
            // Does nothing before the frame exists.
            if (ClientFrame.instance == null) {
                return;
            }

            // The finally block clears the flag even if a sync or refresh throws, so later saves
            // are not left blocked.
            SettingsStore.writeDisabled = true;
            try {
                for (final SettingsConfig item : values) {
                    // syncToggle skips entries whose checkbox has not been created yet.
                    item.syncToggle();
                }

                // After the checkboxes, each sub-panel reloads its own controls; the HD panel uses
                // loadConfigValues instead of refresh.
                AttackPanel.refresh();
                ChatFilterPanel.refresh();
                CloseWarningPanel.refresh();
                GpuPanel.refresh();
                GroundItemsPanel.refresh();
                HdSettingsPanel.loadConfigValues();
                MenuEntryPanel.refresh();
                TooltipPanel.refresh();
                NpcMarkerPanel.refresh();
                StretchedPanel.refresh();
                SkyboxPanel.refresh();
                TileMarkerPanel.refresh();
            } finally {
                SettingsStore.writeDisabled = false;
            }
        }

        /**
         * The list, the ControlPanel and every sub-panel get the same x, top 31, width 231 and the
         * given height, so switching between them keeps the sidebar in one place.
         */
        public static void resizeAll(final int x, final int y, final int width, final int height) {
            scrollPane.setBounds(x, 31, 231, height);
            ControlPanel.get().setBounds(x, 31, 231, height);
            for (final SettingsConfig entry : values) {
                if (entry.panel != null) {
                    entry.panel.setBounds(x, 31, 231, height);
                }
            }
        }

        /**
         * Shows the sub-panel in the frame and moves this entry's checkbox into its header at
         * (197, 14); since a component has one parent, the box leaves the list until placeToggle
         * puts it back.
         */
        public final void showPanel() {
            if (ClientFrame.instance != null && this.panel != null) {
                ClientFrame.showComponent(this.panel);
                if (this.toggle != null) {
                    this.toggle.setBounds(197, 14, 23, 11);
                    this.panel.add(this.toggle);
                }
            }
        }

        /**
         * Sets this setting's checkbox to the setting's current state.
         */
        public final void syncToggle() {
            if (this.toggle != null) {
                this.toggle.setSelected(this.readState());
            }
        }

        /**
         * Maps each entry to the live flag its Action flips, so syncToggle can show the current
         * state; an entry with no case, such as ATTACK_OPTIONS, gets false.
         */
        private boolean readState() {
            switch (this) {
                case OPAQUE_CHAT:
                    return Client.changeChatArea;
                // Inverted because the field records transparency while the row is labelled
                // opaque: a transparent tab area shows as unchecked.
                case OPAQUE_TAB:
                    return !Client.transparentTabArea;
                case COMBAT_OVERLAY:
                    return ClientConfig.combatOverlayBox;
                case INV_STATUS_BARS:
                    return Client.GameClientState.statusBars;
                case SHIFT_DROP:
                    return ClientConfig.enableShiftDrop;
                case HITMARKS:
                    return ClientConfig.hitmarks554;
                case STRETCHED:
                    return Client.getStretchedMode();
                case SKYBOX:
                    return SkyboxSettings.enabled;
                case BOUNTY_HUNTER:
                    return ClientConfig.bountyHunterInterface;
                case INV_TAGS:
                    return ClientConfig.inventoryTags;
                case ROOFTOPS:
                    return ClientConfig.enableRoofs;
                case ANIM_CHAT_ICONS:
                    return ClientConfig.animateChatIcons;
                case ANIM_INV_TEXTURE:
                    return ClientConfig.animateInvTextures;
                case SKILL_ORBS:
                    return Client.GameClientState.skillOrbs;
                case MINIMAP_ORBS:
                    return ClientConfig.enableOrbs;
                case GPU:
                    return GpuPlugin.isGpuEnabled;
                case HD:
                    return HdPlugin.isGpuEnabled;
                case HD_MINIMAP:
                    return Client.isHdMinimap();
                case WASD_CAM:
                    return ClientConfig.enableWASDCam;
                case RESIZE_LOCK:
                    // Checked means locked: resizeUnlocked true gives false, and RESIZE_LOCK's
                    // Action keeps that flag in step with the frame's resizable state.
                    return WindowSizer.resizeUnlocked ? false : true;
                case NPC_MARKER:
                    return ClientConfig.enableMarkedNpcs;
                case TILE_MARKER:
                    return ClientConfig.enableMarkedTiles;
                case CLOSE_WARNING:
                    return ClientConfig.closeWarning;
                case MENU_ENTRY_SWAP:
                    return ClientConfig.menuEntrySwapper;
                case HIGHSCORE_LOOKUP:
                    return ClientConfig.hiscoreLookup;
                case GAMECHAT_FILTER:
                    return Client.gamechatFilter;
                case HP_HEADS:
                    return ClientConfig.hpAboveHeads;
                case EXP_DROPS:
                    return Client.GameClientState.expDrops;
                case MOUSE_TOOLTIPS:
                    return ClientConfig.itemTooltips;
                case GROUND_ITEMS:
                    return ClientConfig.enableGroundItemNames;
                case NAMES_ABOVE_HEADS:
                    return ClientConfig.namesAboveHeads;
                case NIGHTMARE_CURSE:
                    return ClientConfig.nightmareCurse;
                default:
                    return false;
            }
        }
    }
}
