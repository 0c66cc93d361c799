/*
 * Builds and runs a borderless Swing window that holds the game canvas, a custom title bar and a
 * collapsible sidebar of seven tab panels. main turns command-line words into static flags,
 * schedules the frame's construction on the event dispatch thread and, unless turned off, starts
 * Discord rich presence on the calling thread. The constructor places every child with absolute
 * bounds inside null layouts, using pixel positions worked out for the expanded 1037x539 size. A
 * repeating Swing timer creates the Client canvas a few ticks later. Each resize then calls
 * updateLayout, which re-anchors the controls to the right edge and sizes the tab views and the
 * game area. All widgets live in static fields, so static helpers such as switchTab and
 * setTitleText can reach them.
 */
package client.ui;

import app.ui.FrameHolder;

import client.ui.common.Dialogs;
import client.ui.layout.ScrollBarSizer;
import client.ui.settings.ChatPanel;
import client.ui.settings.ClanPanel;
import client.ui.settings.NotesPanel;
import client.ui.settings.PanelFactory;
import app.settings.PlayerPanel;
import app.settings.SettingsPanel;
import client.ui.settings.WorldPanel;
import app.client.SequenceDefinition;
import app.Client;
import app.ClientConfig;
import client.cache.CacheDirectory;
import client.ui.components.Theme;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

import net.arikia.dev.drpc.DiscordEventHandlers;
import net.arikia.dev.drpc.DiscordRPC;
import net.arikia.dev.drpc.DiscordRichPresence;
import net.runelite.client.ui.FontManager;
import net.runelite.client.util.SwingUtil;

/**
 * The main undecorated client frame.
 */
public final class ClientFrame extends JFrame {

	/** The frame instance. */
	public static ClientFrame instance = null;

	/**
	 * Sets the current window's title text.
	 *
	 * @param title The new title to set
	 */
	public static void setTitleText(String title) {
		// skip if not yet set
		if (instance == null) {
			// The title label is static and exists before any frame does, but the window title
			// needs a frame, so nothing changes until main has built one.
			return;
		}

		// Both the custom title bar label and the native frame title are updated, so the taskbar
		// text and the drawn bar stay the same.
		titleLabel.setText(title);
		instance.setTitle(title);
	}

	/** The game client instance. */
	private static Client gameClient;

	/**
	 * Application entry point. Initializes and displays the main client window.
	 * <p>
	 * Command-line options:
	 * <ul>
	 * <li>{@code local} - Run in local mode</li>
	 * <li>{@code launcher} - Launched via launcher</li>
	 * <li>{@code staff} - Enable staff mode</li>
	 * <li>{@code nodiscord} - Disable Discord rich presence</li>
	 * <li>{@code noframe} - Start without the frame</li>
	 * </ul>
	 *
	 * @param args Command-line arguments
	 */
	public static void main(String[] args) {

		// Discord rich presence is only enabled on Windows
		try {
			// This check runs before the arguments are read, so a later "nodiscord" can still turn
			// presence off. If the check throws, the stack trace is printed and discordEnabled
			// keeps its default.
			if (Client.osName.contains("windows")) {
				Client.discordEnabled = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Arguments are applied in order and unknown words are ignored. "noframe" returns from
		// main at once, so no frame is built, no later argument is read and Discord is never
		// started.
		if (args != null && args.length > 0) {
			for (String arg : args) {
				switch (arg) {
					case "local":
						ClientConfig.localMode = true;
						break;
					case "launcher":
						Client.launcherMode = true;
						break;
					case "nodiscord":
						System.out.println("[DISCORD] RPC Disabled");
						Client.discordEnabled = false;
						break;
					case "noframe":
						Client.disableDecorations();
						return;
					case "staff":
						ClientConfig.staffIdentifier = 43595;
						break;
				}
			}
		}

		// set up the look and feel and create the frame
		EventQueue.invokeLater(new Runnable() {
			// Runs on the event dispatch thread. If setup throws, the trace is printed and
			// instance may stay null, which leaves setTitleText doing nothing.
			public void run() {
				try {
					SwingUtil.setupDefaults();
					SwingUtil.setFont(FontManager.getRunescapeFont());
					// instance is set only after the constructor returns, so nothing called during
					// construction can reach the frame through it.
					instance = new ClientFrame();
					instance.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// start Discord rich presence
		if (!ClientConfig.localMode && Client.discordEnabled) {
			try {
				DiscordEventHandlers handlers = new DiscordEventHandlers();

				// The two branches differ only in the application id passed to the library and in
				// the text and image keys shown in the presence card.
				if (ClientConfig.isSecondaryServer) {
					DiscordRPC.discordInitialize("YOUR_SECONDARY_DISCORD_APP_ID", handlers, true);
					Client.richPresence = new DiscordRichPresence();
					Client.richPresence.largeImageText = ClientConfig.serverName;
					Client.richPresence.smallImageText = "Best Semi-Custom OSRS";
					Client.richPresence.largeImageKey = "abyssal";
					Client.richPresence.smallImageKey = "logo";
					Client.richPresence.details = "Best Semi-Custom OSRS";
				} else {
					DiscordRPC.discordInitialize("YOUR_DISCORD_APP_ID", handlers, true);
					Client.richPresence = new DiscordRichPresence();
					Client.richPresence.largeImageText = ClientConfig.serverName;
					Client.richPresence.smallImageText = "#1 RSPS Community";
					Client.richPresence.largeImageKey = "home";
					Client.richPresence.smallImageKey = "logo";
					Client.richPresence.details = "#1 RSPS Community";
				}

				// updates presence
				DiscordRPC.discordUpdatePresence(Client.richPresence);

				// release Discord RPC when the client exits
				Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

					// The hook runs on any normal JVM exit, including the System.exit calls made
					// by the exit listeners below.
					@Override
					public void run() {
						DiscordRPC.discordShutdown();
					}
				}));

			} catch (Exception ex) {
				// Only the exception's class is printed; the client keeps running without
				// presence.
				System.out.println("Failed connecting to discord: " + ex.getClass());
			}
		}
	}

	/** The current mouse drag offset for window movement. */
	private Point dragOffset;
	/** Handles window resizing and layout management. */
	private WindowSizer layoutHelper = new WindowSizer();

	/** The title bar panel containing window controls. */
	private static JPanel titleBar = new JPanel();

	/** Button to take a screenshot of the client. */
	private static JButton screenshotButton = new JButton("");

	/** Button linking to client's social discord. */
	private static JButton discordButton = new JButton("");

	/** Button toggling the links menu. */
	private static JButton homeMenuButton = new JButton("");

	/** Button to exit the client window. */
	private static JButton closeButton = new JButton("");

	/** Button to maximize or restore the client window. */
	private static JButton maximizeButton = new JButton("");

	/** Button to minimize the client window. */
	private static JButton minimizeButton = new JButton("");

	/** Button to expand or collapse the client window side panel. */
	private static JButton sidebarToggleButton = new JButton("");

	/** If the side panel is expanded (when {@code true}) or collapsed (when {@code false}). */
	private boolean expanded = true;

	/** Panel containing tab navigation buttons. */
	private static JPanel sideNavPanel = new JPanel();

	/**
	 * The seven sidebar buttons are stacked 30 px apart (y = 0, 30, ... 180) in sideNavPanel. Each
	 * one calls switchTab with its matching view.
	 */
	private static JButton firstTabButton;
	private static JButton secondTabButton;
	private static JButton thirdTabButton;
	private static JButton fourthTabButton;
	private static JButton fifthTabButton;
	private static JButton sixthTabButton;
	private static JButton seventhTabButton;

	/** Currently active tab component. */
	private static JComponent activeComponent = null;
	/**
	 * The seven views are added straight to rootPanel and share one rectangle. switchTab keeps
	 * only activeComponent visible. showComponent can replace secondTabView.
	 */
	private static JScrollPane firstTabPane;
	private static JComponent secondTabView;
	private static JPanel thirdTabView;
	private static JPanel fourthTabView;
	private static JScrollPane fifthTabView;
	private static JPanel sixthTabView;
	private static JPanel seventhTabView;

	/** Panel containing the menu that appears on clicking the home button. */
	public static JPanel menuPanel = new JPanel();

	/** Label displaying client title text. */
	private static JLabel titleLabel = new JLabel(ClientConfig.serverName + " - v" + ClientConfig.clientVersion);

	/** Panel containing the game client/canvas. */
	private static JPanel contentPanel = new JPanel();

	/** Root content pane of the frame. */
	private static JPanel rootPanel = new JPanel();

	/** State of the frame before minimizing. */
	private int stateBeforeMinimize = -1;

	/** Window exit listener instance. */
	private static ExitListener closeListener = new ExitListener();

	/** Action listener for managed exit flow. */
	private static ActionListener exitListener = new ActionListener() {
		// Passed to the exit-warning dialog by ExitListener as the action to run when the user
		// confirms.
		public void actionPerformed(ActionEvent e) {
			System.exit(0);
		}
	};

	/**
	 * Creates and initializes the client frame with:
	 * <ul>
	 * <li>Title bar with branding and window controls</li>
	 * <li>Content panel for the game canvas</li>
	 * <li>Side navigation panel with tab buttons</li>
	 * <li>Collapsible side panel</li>
	 * </ul>
	 */
	public ClientFrame() {

		// The native border and title bar are removed; the titleBar panel built below replaces
		// them. This must be set before the frame is first shown.
		setUndecorated(true);

		setIconImage(Icons.iconImage);
		// FrameHolder.frame points at this frame before the constructor has finished building it.
		FrameHolder.frame = this;
		setTitle(titleLabel.getText());
		setResizable(true);

		// These UIManager defaults apply to the whole application and only to components created
		// after this point. Because the tab panels are built later in this constructor, they pick
		// up the dark colors.
		ColorUIResource bg = new ColorUIResource(new Color(34, 34, 34));
		UIManager.put("ScrollBar.thumb", bg);
		UIManager.put("ScrollBar.track", bg);
		UIManager.put("scrollbar", bg);
		UIManager.put("ScrollBar.border", BorderFactory.createEmptyBorder());
		UIManager.put("ComboBox.background", new ColorUIResource(Color.DARK_GRAY));
		UIManager.put("ComboBox.foreground", new ColorUIResource(Color.LIGHT_GRAY));
		UIManager.put("ComboBox.selectionBackground", new ColorUIResource(new Color(35, 35, 35)));
		UIManager.put("ComboBox.selectionForeground", new ColorUIResource(Color.LIGHT_GRAY));
		UIManager.put("Spinner.background", new ColorUIResource(Color.DARK_GRAY));
		UIManager.put("Spinner.foreground", new ColorUIResource(Color.LIGHT_GRAY));
		UIManager.put("FormattedTextField.background", new ColorUIResource(Color.DARK_GRAY));
		UIManager.put("FormattedTextField.foreground", new ColorUIResource(Color.LIGHT_GRAY));
		UIManager.put("ToolTip.background", new ColorUIResource(Color.LIGHT_GRAY));
		UIManager.put("ToolTip.border", new BorderUIResource.LineBorderUIResource(Color.DARK_GRAY));
		UIManager.put("Separator.foreground", new ColorUIResource(Color.DARK_GRAY));
		UIManager.put("OptionPane.background", new ColorUIResource(Theme.panelBackground));
		UIManager.put("OptionPane.messageForeground", new ColorUIResource(Color.LIGHT_GRAY));
		UIManager.put("Panel.background", new ColorUIResource(Theme.panelBackground));
		UIManager.put("Button.background", new ColorUIResource(Color.LIGHT_GRAY));

		// The default close operation exits directly and skips ExitListener; only the title bar's
		// close button shows the warning.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// 1037 is the 765 px game width plus 272 px for the sidebar, and 539 is 31 px of title
		// area plus the 503 px canvas plus a 5 px bottom margin.
		setBounds(100, 100, 1037, 539);
		if (!expanded) {
			setSize(773, 539);// collapsed
		} else {
			setSize(1037, 539);// expanded
		}
		// A null argument centers the frame on the screen.
		setLocationRelativeTo(null);
		rootPanel.setBackground(new Color(34, 34, 34));
		rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(rootPanel);
		// With a null layout, nothing repositions the children on its own, so updateLayout must
		// move every one after each resize.
		rootPanel.setLayout(null);

		// When expanded, x = 893 - 19 = 874, just left of the home button at 893. The height is 60
		// or 80 so that it fits three or four 20 px link rows, since the wiki row is added only on
		// the main server.
		menuPanel.setBounds(893 + (expanded ? 0 : -263) - 19, 30, 60,
				ClientConfig.isSecondaryServer ? 60 : 80);
		menuPanel.setBorder(new LineBorder(new Color(44, 44, 44)));
		menuPanel.setBackground(new Color(1447446));
		menuPanel.setOpaque(true);
		menuPanel.setLayout(null);
		menuPanel.setVisible(false);
		// menuPanel is added to rootPanel before the content and the tab views. Swing paints
		// earlier-added children on top, so the open menu overlays the game canvas and the panels.
		rootPanel.add(menuPanel);

		contentPanel.setOpaque(true);
		contentPanel.setBackground(Color.BLACK);
		// This matches the 765x503 canvas placed below the 31 px title area and inside the 5 px
		// left border.
		contentPanel.setBounds(5, 31, 765, 503);
		contentPanel.setLayout(null);
		rootPanel.add(contentPanel);

		titleBar.setOpaque(false);
		titleBar.setBounds(0, 0, 1037, 27);
		rootPanel.add(titleBar);
		titleBar.setLayout(null);
		// A double click toggles maximize. Checking isConsumed stops a click that another listener
		// has already handled from toggling the state again.
		titleBar.addMouseListener(new MouseListener() {
			public void mouseClicked(final MouseEvent event) {
				// double click toggles maximized state
				if (event.getClickCount() == 2 && !event.isConsumed()) {
					event.consume();

					if (getExtendedState() == MAXIMIZED_BOTH) {
						setExtendedState(NORMAL);

						// When restoring, resizable or fixed-layout modes keep whatever size the
						// window system restores. Otherwise the frame is forced back to the canvas
						// width plus the sidebar: 765 + 272 = 1037 when expanded, 765 + 10 = 775
						// when collapsed.
						if (Client.GameClientState.isResizable() || Client.isFixedLayout()) {
							return;
						}

						setSize(765 + (expanded ? 272 : 10), 539);
					} else {
						setExtendedState(MAXIMIZED_BOTH);
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

		screenshotButton.setRolloverIcon(Icons.screenshotHoverIcon);
		screenshotButton.setIcon(Icons.screenshotIcon);
		screenshotButton.setFocusPainted(false);
		screenshotButton.setContentAreaFilled(false);
		screenshotButton.setBorderPainted(false);
		screenshotButton.setBorder(null);
		screenshotButton.setBounds(841 + (expanded ? 0 : -263), 6, 25, 24);
		screenshotButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionevent) {
				try {
					// Robot captures the screen area under the frame's current bounds, so any
					// window overlapping the client also appears in the image.
					BufferedImage bufferedimage = new Robot()
							.createScreenCapture(new Rectangle(instance.getX(), instance.getY(), instance.getWidth(),
									instance.getHeight()));
					// The pattern uses only dashes and an underscore, so the name has no colons
					// and sorts in time order.
					String dateTime = ZonedDateTime.now(ZoneId.systemDefault())
							.format(DateTimeFormatter.ofPattern("uuuu-MM-dd_HH-mm-ss"));
					String dir = CacheDirectory.getPath() + "Screenshots" + File.separator;

					// When logged in, screenshots go into a subfolder named after the player;
					// otherwise they go straight into the Screenshots folder.
					if (Client.loggedIn) {
						dir = dir + Client.GameClientState.myUsername + File.separator;
					}

					File screendir = new File(dir);

					// createDirectories also creates any missing parent folders, such as
					// Screenshots itself on the first capture.
					if (!screendir.exists()) {
						Files.createDirectories(Paths.get(dir));
					}

					final String f = dir + "Screenshot-" + dateTime + ".png";
					ImageIO.write(bufferedimage, "png", new File(f));

					// The chat confirmation needs game state, so logged-out captures are saved
					// without any message.
					if (!Client.loggedIn) {
						return;
					}

					Client.GameClientState.addChatMessage("Saved screenshot to: " + f, 0, "");
				} catch (IOException | AWTException e) {
					e.printStackTrace();
				}
			}
		});
		titleBar.add(screenshotButton);

		discordButton.setRolloverIcon(Icons.discordHoverIcon);
		discordButton.setIcon(Icons.discordIcon);
		discordButton.setFocusPainted(false);
		discordButton.setContentAreaFilled(false);
		discordButton.setBorderPainted(false);
		discordButton.setBorder(null);
		discordButton.setBounds(869 + (expanded ? 0 : -263), 4, 21, 26);
		discordButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ee) {
				SequenceDefinition.openInBrowser(ClientConfig.isSecondaryServer ? "https://secondary-server.example/discord" : "https://main-server.example/discord");
			}
		});
		titleBar.add(discordButton);

		homeMenuButton.setRolloverIcon(Icons.homeHoverIcon);
		homeMenuButton.setIcon(Icons.homeIcon);
		homeMenuButton.setFocusPainted(false);
		homeMenuButton.setContentAreaFilled(false);
		homeMenuButton.setBorderPainted(false);
		homeMenuButton.setBorder(null);
		homeMenuButton.setBounds(893 + (expanded ? 0 : -263), 4, 21, 26);
		// A mouse click shows or hides the link menu. Each menu entry below hides it again after
		// opening its link.
		homeMenuButton.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				menuPanel.setVisible(!menuPanel.isVisible());
			}
		});
		titleBar.add(homeMenuButton);

		// The menu entries are 20 px rows stacked at y = 0, 20, 40 and 60 inside menuPanel.
		JLabel home = new JLabel("  Home");
		home.setHorizontalAlignment(JLabel.LEFT);
		home.setFont(new Font("Arial", Font.PLAIN, 12));
		home.setBorder(new LineBorder(new Color(44, 44, 44)));
		home.setForeground(Color.LIGHT_GRAY);
		home.setBounds(0, 0, 80, 20);
		home.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				SequenceDefinition.openInBrowser(ClientConfig.isSecondaryServer ? "https://secondary-server.example/" : "https://main-server.example");
				menuPanel.setVisible(false);
			}
		});
		menuPanel.add(home);

		JLabel vote = new JLabel("  Vote");
		vote.setHorizontalAlignment(JLabel.LEFT);
		vote.setFont(new Font("Arial", Font.PLAIN, 12));
		vote.setBorder(new LineBorder(new Color(44, 44, 44)));
		vote.setForeground(Color.LIGHT_GRAY);
		vote.setBounds(0, 20, 80, 20);
		vote.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				SequenceDefinition.openInBrowser(ClientConfig.isSecondaryServer ? "https://secondary-server.example/vote" : "https://vote.main-server.example");
				menuPanel.setVisible(false);
			}
		});
		menuPanel.add(vote);

		JLabel store = new JLabel("  Store");
		store.setHorizontalAlignment(JLabel.LEFT);
		store.setFont(new Font("Arial", Font.PLAIN, 12));
		store.setBorder(new LineBorder(new Color(44, 44, 44)));
		store.setForeground(Color.LIGHT_GRAY);
		store.setBounds(0, 40, 80, 20);
		store.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				SequenceDefinition.openInBrowser(ClientConfig.isSecondaryServer ? "https://secondary-server.example/store" : "https://main-server.example/store");
				menuPanel.setVisible(false);
			}
		});
		menuPanel.add(store);

		JLabel wiki = new JLabel("  Wiki");
		wiki.setHorizontalAlignment(JLabel.LEFT);
		wiki.setFont(new Font("Arial", Font.PLAIN, 12));
		wiki.setBorder(new LineBorder(new Color(44, 44, 44)));
		wiki.setForeground(Color.LIGHT_GRAY);
		wiki.setBounds(0, 60, 80, 20);
		wiki.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				SequenceDefinition.openInBrowser(ClientConfig.isSecondaryServer ? "https://secondary-server.example/wiki" : "https://wiki.main-server.example");
				menuPanel.setVisible(false);
			}
		});
		// The wiki row is added only on the main server, which is why menuPanel is 80 px tall
		// there and 60 px otherwise.
		if (!ClientConfig.isSecondaryServer) {
			menuPanel.add(wiki);
		}

		closeButton.setRolloverIcon(Icons.closeHoverIcon);
		closeButton.setIcon(Icons.closeIcon);
		closeButton.setFocusPainted(false);
		closeButton.setContentAreaFilled(false);
		closeButton.setBorderPainted(false);
		closeButton.setBorder(null);
		// The starting x positions assume a 1037 px wide frame. updateLayout later anchors every
		// title bar button to the right edge, so these numbers matter only until the first resize.
		closeButton.setBounds(1000, 3, 33, 26);
		if (!expanded) {
			closeButton.setBounds(closeButton.getX() - 263, closeButton.getY(), closeButton.getWidth(),
					closeButton.getHeight());
		} // collapsed
		// The title bar's close button goes through ExitListener, which may ask for confirmation
		// before exiting.
		closeButton.addActionListener(closeListener);
		titleBar.add(closeButton);

		maximizeButton.setRolloverIcon(Icons.maximizeHoverIcon);
		maximizeButton.setIcon(Icons.maximizeIcon);
		maximizeButton.setFocusPainted(false);
		maximizeButton.setContentAreaFilled(false);
		maximizeButton.setBorderPainted(false);
		maximizeButton.setBorder(null);
		maximizeButton.setBounds(968, 3, 33, 26);
		if (!expanded) {
			maximizeButton.setBounds(maximizeButton.getX() - 263, maximizeButton.getY(), maximizeButton.getWidth(),
					maximizeButton.getHeight());
		} // collapsed
		// Both branches go through the overridden setExtendedState, so maximizing respects the
		// screen insets.
		maximizeButton.addActionListener(e -> {
			if (getExtendedState() == MAXIMIZED_BOTH) {
				setExtendedState(NORMAL);
			} else {
				setExtendedState(MAXIMIZED_BOTH);
			}
		});
		titleBar.add(maximizeButton);

		minimizeButton.setRolloverIcon(Icons.minimizeHoverIcon);
		minimizeButton.setIcon(Icons.minimizeIcon);
		minimizeButton.setFocusPainted(false);
		minimizeButton.setContentAreaFilled(false);
		minimizeButton.setBorderPainted(false);
		minimizeButton.setBorder(null);
		minimizeButton.setBounds(940, 3, 33, 26);
		if (!expanded) {
			minimizeButton.setBounds(minimizeButton.getX() - 263, minimizeButton.getY(), minimizeButton.getWidth(),
					minimizeButton.getHeight());
		} // collapsed
		minimizeButton.addActionListener(e -> {
			// The state before minimizing is saved here. The next updateLayout call reapplies it
			// and sets the field back to -1.
			stateBeforeMinimize = getExtendedState();
			setExtendedState(ICONIFIED);
		});
		titleBar.add(minimizeButton);

		layoutHelper.attach(this);
		// The target size handed to the sizer matches the frame size chosen above.
		layoutHelper.setTargetSize(expanded ? new Dimension(1037, 539) : new Dimension(773, 539));

		// Toggles the sidebar. The target width is 765 plus 272 when expanded or plus 10 when
		// collapsed; in resizable mode it grows by 1 in width and 26 in height, for example
		// 1038x565.
		sidebarToggleButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				expanded = !expanded;
				// The active tab view and the nav strip are shown or hidden together with the
				// sidebar.
				activeComponent.setVisible(expanded);
				sideNavPanel.setVisible(expanded);

				int newWidth = 765 + (expanded ? 272 : 10);
				int newHeight = 539;
				if (Client.GameClientState.isResizable()) {
					newWidth++;
					newHeight += 26;
				}

				layoutHelper.setTargetSize(new Dimension(newWidth, newHeight));

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				int maxX = screenSize.width;

				// When maximized, the width stays at the full screen width and updateLayout
				// re-anchors the controls directly, because the frame size may not change.
				if ((getExtendedState() & MAXIMIZED_BOTH) == MAXIMIZED_BOTH) {
					setSize(maxX, getHeight());
					updateLayout();
				} else {
					int targetWidth;

					if (!expanded) { // collapsed
						// Otherwise the current width changes by 263 and is clamped to 773 through
						// the screen width. For example, collapsing from 1037 gives 774; expanding
						// from 774 gives 1037.
						targetWidth = getWidth() - 263;
					} else { // expanded
						targetWidth = getWidth() + 263;
					}

					if (targetWidth < 773) {
						targetWidth = 773;
					} else if (targetWidth > maxX) {
						targetWidth = maxX;
					}

					setSize(targetWidth, getHeight());
				}

				// The icon shows what the next click will do: expand when collapsed, collapse when
				// expanded.
				if (!expanded) {
					sidebarToggleButton.setIcon(Icons.sidebarExpandIcon);
					sidebarToggleButton.setRolloverIcon(Icons.sidebarExpandHoverIcon);
				} else {
					sidebarToggleButton.setIcon(Icons.sidebarCollapseIcon);
					sidebarToggleButton.setRolloverIcon(Icons.sidebarCollapseHoverIcon);
				}
			}
		});

		// Sets the starting icon to match the initial expanded state, the same way the listener
		// does after each toggle.
		if (!expanded) {
			sidebarToggleButton.setIcon(Icons.sidebarExpandIcon);
			sidebarToggleButton.setRolloverIcon(Icons.sidebarExpandHoverIcon);
		} else {
			sidebarToggleButton.setIcon(Icons.sidebarCollapseIcon);
			sidebarToggleButton.setRolloverIcon(Icons.sidebarCollapseHoverIcon);
		}

		sidebarToggleButton.setFocusPainted(false);
		sidebarToggleButton.setContentAreaFilled(false);
		sidebarToggleButton.setBorderPainted(false);
		sidebarToggleButton.setBorder(null);
		sidebarToggleButton.setBounds(917 + (expanded ? 0 : -263), 8, 16, 16);
		titleBar.add(sidebarToggleButton);

		JLabel logoiconlabel = new JLabel("");
		logoiconlabel.setIcon(Icons.logoIcon);
		logoiconlabel.setBounds(7, 2, 36, 24);
		titleBar.add(logoiconlabel);

		titleLabel.setForeground(Color.LIGHT_GRAY);
		titleLabel.setFont(new Font("Arial", Font.BOLD, 12));
		titleLabel.setBounds(32, 8, 200, 14);
		titleLabel.setPreferredSize(new Dimension(200, 14));
		titleBar.add(titleLabel);

		// Tab Navigation Panel
		sideNavPanel.setOpaque(false);
		// The nav strip starts at x 1002 for a 1037 px frame; updateLayout moves it to width - 35.
		sideNavPanel.setBounds(1002, 31, 46, 512);
		rootPanel.add(sideNavPanel);
		sideNavPanel.setLayout(null);

		firstTabButton = new JButton("");
		firstTabButton.setRolloverIcon(Icons.firstTabHoverIcon);
		firstTabButton.setIcon(Icons.firstTabIcon);
		firstTabButton.setFocusPainted(false);
		firstTabButton.setContentAreaFilled(false);
		firstTabButton.setBorderPainted(false);
		firstTabButton.setBorder(null);
		firstTabButton.setBounds(0, 0, 31, 30);
		firstTabButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Each tab button passes the view field as it stands when clicked, so a view
				// replaced later through showComponent is the one shown.
				switchTab(firstTabPane);
			}
		});
		sideNavPanel.add(firstTabButton);

		secondTabButton = new JButton("");
		secondTabButton.setRolloverIcon(Icons.secondTabHoverIcon);
		secondTabButton.setIcon(Icons.secondTabIcon);
		secondTabButton.setFocusPainted(false);
		secondTabButton.setContentAreaFilled(false);
		secondTabButton.setBorderPainted(false);
		secondTabButton.setBorder(null);
		secondTabButton.setBounds(0, 30, 31, 30);
		secondTabButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				switchTab(secondTabView);
			}
		});
		sideNavPanel.add(secondTabButton);

		thirdTabButton = new JButton("");
		thirdTabButton.setRolloverIcon(Icons.thirdTabHoverIcon);
		thirdTabButton.setIcon(Icons.thirdTabIcon);
		thirdTabButton.setFocusPainted(false);
		thirdTabButton.setContentAreaFilled(false);
		thirdTabButton.setBorderPainted(false);
		thirdTabButton.setBorder(null);
		thirdTabButton.setBounds(0, 60, 31, 30);
		thirdTabButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				switchTab(thirdTabView);
			}
		});
		sideNavPanel.add(thirdTabButton);

		fourthTabButton = new JButton("");
		fourthTabButton.setRolloverIcon(Icons.fourthTabHoverIcon);
		fourthTabButton.setIcon(Icons.fourthTabIcon);
		fourthTabButton.setFocusPainted(false);
		fourthTabButton.setContentAreaFilled(false);
		fourthTabButton.setBorderPainted(false);
		fourthTabButton.setBorder(null);
		fourthTabButton.setBounds(0, 90, 31, 30);
		fourthTabButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				switchTab(fourthTabView);
			}
		});
		sideNavPanel.add(fourthTabButton);

		fifthTabButton = new JButton("");
		fifthTabButton.setRolloverIcon(Icons.fifthTabHoverIcon);
		fifthTabButton.setIcon(Icons.fifthTabIcon);
		fifthTabButton.setFocusPainted(false);
		fifthTabButton.setContentAreaFilled(false);
		fifthTabButton.setBorderPainted(false);
		fifthTabButton.setBorder(null);
		fifthTabButton.setBounds(0, 120, 31, 30);
		fifthTabButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				switchTab(fifthTabView);
			}
		});
		sideNavPanel.add(fifthTabButton);

		sixthTabButton = new JButton("");
		sixthTabButton.setRolloverIcon(Icons.sixthTabHoverIcon);
		sixthTabButton.setIcon(Icons.sixthTabIcon);
		sixthTabButton.setFocusPainted(false);
		sixthTabButton.setContentAreaFilled(false);
		sixthTabButton.setBorderPainted(false);
		sixthTabButton.setBorder(null);
		sixthTabButton.setBounds(0, 150, 31, 30);
		sixthTabButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				switchTab(sixthTabView);
			}
		});
		sideNavPanel.add(sixthTabButton);

		seventhTabButton = new JButton("");
		seventhTabButton.setRolloverIcon(Icons.seventhTabHoverIcon);
		seventhTabButton.setIcon(Icons.seventhTabIcon);
		seventhTabButton.setFocusPainted(false);
		seventhTabButton.setContentAreaFilled(false);
		seventhTabButton.setBorderPainted(false);
		seventhTabButton.setBorder(null);
		seventhTabButton.setBounds(0, 180, 31, 30);
		seventhTabButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				switchTab(seventhTabView);
			}
		});
		sideNavPanel.add(seventhTabButton);

		// Panel Instances Initialization
		firstTabPane = ChatPanel.build();
		// Each view comes from its own factory and is added to rootPanel after the menu, so the
		// open link menu draws above it.
		rootPanel.add(firstTabPane);

		secondTabView = SettingsPanel.createPanel();
		rootPanel.add(secondTabView);

		thirdTabView = PlayerPanel.buildPanel();
		rootPanel.add(thirdTabView);

		fourthTabView = NotesPanel.build();
		rootPanel.add(fourthTabView);

		fifthTabView = PanelFactory.createScrollPane();
		rootPanel.add(fifthTabView);

		sixthTabView = ClanPanel.build();
		rootPanel.add(sixthTabView);

		seventhTabView = WorldPanel.build();
		rootPanel.add(seventhTabView);

		// Default Panel
		switchTab(firstTabPane);

		// Panel Config
		activeComponent.setVisible(expanded);
		// switchTab has just made the first view active. Its visibility and the nav strip's now
		// follow the expanded flag, so a collapsed start hides both.
		sideNavPanel.setVisible(expanded);

		// A Swing Timer fires on the event dispatch thread, so the Client is created there. It is
		// created on the third tick, after the frame has been shown and laid out.
		ActionListener taskPerformer = new ActionListener() {

			private int i;
			private boolean started;

			public void actionPerformed(ActionEvent e) {
				// wait for three timer ticks
				if (++i < 3) {
					return;
				}

				// The timer is never stopped, so later ticks reach this check and return without
				// doing anything.
				if (!started) { // prevent from running multiple times
					gameClient = new Client();
					// The canvas starts at 765x503 at the content panel's origin; updateLayout and
					// setExtendedState resize it later.
					gameClient.setBounds(0, 0, 765, 503);
					contentPanel.add(gameClient);
					gameClient.setBackground(new Color(0, 0, 0));
					gameClient.setInputEnabled(false);
					// With focus traversal keys turned off, Tab and Shift+Tab reach the game
					// client instead of moving focus to another component.
					gameClient.setFocusTraversalKeysEnabled(false);
					gameClient.setLayout(null);

					contentPanel.setVisible(true);
					started = true;
				}
			}
		};

		Timer clock = new Timer(1, taskPerformer);
		clock.setRepeats(true);
		clock.start();

		dragOffset = null;
		titleBar.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				dragOffset = null;
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// The press point is recorded in title bar coordinates. The title bar sits at the
				// frame's origin, so this is also the offset inside the frame.
				dragOffset = e.getPoint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		titleBar.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseMoved(MouseEvent e) {
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				Point currCoords = e.getLocationOnScreen();
				// Moves the frame so the grabbed point stays under the cursor. For example, a
				// press at (100, 10) dragged to screen (600, 300) puts the frame at (500, 290).
				setLocation(currCoords.x - dragOffset.x, currCoords.y - dragOffset.y);
			}
		});

		addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
				// Every size change, including maximize, restore and the sidebar toggle's setSize,
				// goes through updateLayout.
				updateLayout();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
	}

	/**
	 * Updates the layout of all components based on current window size and
	 * sidebar state.
	 * <p>
	 * This method is called after window resize events and after the sidebar
	 * toggle while maximized.
	 */
	public void updateLayout() {

		// A leftover state from minimizing is reapplied on the next resize and then cleared, so
		// later resizes do not restore it again.
		if (stateBeforeMinimize != -1) {
			// restore the state saved before minimizing
			setExtendedState(stateBeforeMinimize);
			stateBeforeMinimize = -1;
		}

		titleBar.setBounds(titleBar.getX(), titleBar.getY(), getWidth(), titleBar.getHeight());
		// Controls are placed at fixed distances from the right edge. At width 1037: close at
		// 1001, maximize at 968, minimize at 940, sidebar toggle at 918, home at 894, discord at
		// 870 and screenshot at 842.
		closeButton.setBounds(getWidth() - 36, closeButton.getY(), closeButton.getWidth(), closeButton.getHeight());
		maximizeButton.setBounds(getWidth() - 69, maximizeButton.getY(), maximizeButton.getWidth(),
				maximizeButton.getHeight());
		minimizeButton.setBounds(getWidth() - 97, minimizeButton.getY(), minimizeButton.getWidth(),
				minimizeButton.getHeight());
		screenshotButton.setBounds(getWidth() - 195, screenshotButton.getY(), screenshotButton.getWidth(),
				screenshotButton.getHeight());
		discordButton.setBounds(getWidth() - 167, discordButton.getY(), discordButton.getWidth(),
				discordButton.getHeight());
		homeMenuButton.setBounds(getWidth() - 143, homeMenuButton.getY(), homeMenuButton.getWidth(),
				homeMenuButton.getHeight());
		sidebarToggleButton.setBounds(getWidth() - 119, sidebarToggleButton.getY(), sidebarToggleButton.getWidth(),
				sidebarToggleButton.getHeight());
		// The menu stays 19 px left of the home button, so at width 1037 it sits at 875.
		menuPanel.setBounds(getWidth() - 143 - 19, menuPanel.getY(), menuPanel.getWidth(), menuPanel.getHeight());

		// A hidden nav strip keeps its old bounds. It is moved on the first resize after it
		// becomes visible again.
		if (sideNavPanel.isVisible()) {
			sideNavPanel.setBounds(getWidth() - 35, 31, 46, 512);
		}

		// Tab views sit at x = width - 266, 231 px wide, and run to 5 px above the bottom: at
		// 1037x539 that is (771, 31, 231, 503).
		firstTabPane.setBounds(getWidth() - 266, 31, 231, getHeight() - 36);
		thirdTabView.setBounds(getWidth() - 266, 31, 231, getHeight() - 36);
		PlayerPanel.resizeScroll();
		fourthTabView.setBounds(getWidth() - 266, 31, 231, getHeight() - 36);
		fifthTabView.setBounds(getWidth() - 266, 31, 231, getHeight() - 36);
		sixthTabView.setBounds(getWidth() - 266, 31, 231, getHeight() - 36);
		seventhTabView.setBounds(getWidth() - 266, 31, 231, getHeight() - 36);

		ScrollBarSizer.resize(getHeight() - 36);
		// The second tab's view is not given bounds directly here;
		// SettingsPanel.SettingsConfig.resizeAll receives the same rectangle instead.
		SettingsPanel.SettingsConfig.resizeAll(getWidth() - 266, 31, 231, getHeight() - 36);

		// Hiding and showing the active view again makes Swing lay it out and repaint it at its
		// new bounds.
		if (activeComponent != null && activeComponent.isVisible()) {
			// refresh the active panel
			activeComponent.setVisible(false);
			activeComponent.setVisible(true);
		}

		// The content area fills the width left of the sidebar: 1037 - 272 = 765 when expanded,
		// and the height is 539 - 36 = 503.
		contentPanel.setBounds(5, 31, getWidth() - (expanded ? 272 : 10), getHeight() - 31 - 5);

		if (gameClient != null) {
			// Resizable and fixed-layout modes stretch the canvas over the whole content area.
			// Otherwise the 765x503 canvas is centered: a content width of 1165 gives x = (1165 -
			// 765) / 2 = 200.
			if (Client.GameClientState.isResizable() || Client.isFixedLayout()) {
				gameClient.setBounds(0, 0, getWidth() - (expanded ? 272 : 10), getHeight() - 31 - 5);
			} else {
				gameClient.setBounds((contentPanel.getWidth() - 765) / 2, 0, 765, 503);
			}
		}
	}

	/**
	 * Adds a component to the root panel.
	 * 
	 * @param comp Component to add
	 */
	public static void addRootComponent(JComponent comp) {
		// rootPanel has a null layout, so the caller must set the component's bounds. Because it
		// is added last, it is painted beneath every earlier child.
		rootPanel.add(comp);
	}

	/**
	 * Updates the content panel's bounds based on current window size and state.
	 * <p>
	 * The content panel is the area where the game client is displayed.
	 */
	public void updateContentBounds() {
		// Uses the same content and canvas sizing as the end of updateLayout, but leaves the title
		// bar controls and tab views where they are.
		contentPanel.setBounds(5, 31, getWidth() - (expanded ? 272 : 10), getHeight() - 31 - 5);

		if (gameClient != null) {
			if (Client.GameClientState.isResizable() || Client.isFixedLayout()) {
				gameClient.setBounds(0, 0, getWidth() - (expanded ? 272 : 10), getHeight() - 31 - 5);
			} else {
				gameClient.setBounds((contentPanel.getWidth() - 765) / 2, 0, 765, 503);
			}
		}
	}

	/**
	 * Shows a panel in the main tab area.
	 * 
	 * @param obj JComponent to show
	 */
	public static void showComponent(JComponent obj) {
		// The given component becomes the second tab's view, so the second tab button shows it
		// from now on. Unlike switchTab, this leaves the tab icons unchanged and does not call
		// PanelFactory.reset.
		if (activeComponent != null) {
			activeComponent.setVisible(false);
		}

		secondTabView = obj;
		activeComponent = obj;
		obj.setVisible(true);
	}

	/**
	 * Switches to the fourth tab.
	 */
	public void showDefaultPanel() {
		// Shows the fourth view through switchTab, so the fourth tab's icon is updated the same
		// way a click would update it.
		switchTab(fourthTabView);
	}

	/**
	 * Switches between different sidebar tabs.
	 * 
	 * @param comp Component to show
	 */
	private static void switchTab(JComponent comp) {
		// Choosing the view that is already active does nothing, and PanelFactory.reset is not
		// called in that case.
		if (activeComponent != comp) {
			if (activeComponent != null) {
				activeComponent.setVisible(false);
			}

			comp.setVisible(true);
			// PanelFactory.reset runs on every real change of tab, before the icons are updated.
			PanelFactory.reset();

			// toggle button icons
			if (comp == firstTabPane) {
				// The chosen tab gets its hover icon as a selected marker, and the tab that was
				// active gets its normal icon back. These checks read activeComponent before it
				// changes, so the assignment below must stay last. For example, going from the
				// first tab to the third resets the first icon and highlights the third.
				firstTabButton.setIcon(Icons.firstTabHoverIcon);
			} else if (activeComponent == firstTabPane) {
				firstTabButton.setIcon(Icons.firstTabIcon);
			}

			if (comp == secondTabView) {
				secondTabButton.setIcon(Icons.secondTabHoverIcon);
			} else if (activeComponent == secondTabView) {
				secondTabButton.setIcon(Icons.secondTabIcon);
			}

			if (comp == thirdTabView) {
				thirdTabButton.setIcon(Icons.thirdTabHoverIcon);
			} else if (activeComponent == thirdTabView) {
				thirdTabButton.setIcon(Icons.thirdTabIcon);
			}

			if (comp == fourthTabView) {
				fourthTabButton.setIcon(Icons.fourthTabHoverIcon);
			} else if (activeComponent == fourthTabView) {
				fourthTabButton.setIcon(Icons.fourthTabIcon);
			}

			if (comp == fifthTabView) {
				fifthTabButton.setIcon(Icons.fifthTabHoverIcon);
			} else if (activeComponent == fifthTabView) {
				fifthTabButton.setIcon(Icons.fifthTabIcon);
			}

			if (comp == sixthTabView) {
				sixthTabButton.setIcon(Icons.sixthTabHoverIcon);
			} else if (activeComponent == sixthTabView) {
				sixthTabButton.setIcon(Icons.sixthTabIcon);
			}

			if (comp == seventhTabView) {
				seventhTabButton.setIcon(Icons.seventhTabHoverIcon);
			} else if (activeComponent == seventhTabView) {
				seventhTabButton.setIcon(Icons.seventhTabIcon);
			}

			activeComponent = comp;
		}
	}

	@Override
	public synchronized void setExtendedState(int state) {
		// Maximizing is limited to the screen minus its insets, so the borderless frame does not
		// cover the taskbar. For example, a 1920x1080 screen with a 40 px bottom inset gives (0,
		// 0, 1920, 1040).
		if ((state & MAXIMIZED_BOTH) == MAXIMIZED_BOTH) {
			GraphicsConfiguration gc = getGraphicsConfiguration();
			Insets si = getToolkit().getScreenInsets(gc);
			Rectangle gcBounds = gc.getBounds();

			int maxX = si.left;
			int maxY = si.top;
			int maxWidth = gcBounds.width - (si.left + si.right);
			int maxHeight = gcBounds.height - (si.top + si.bottom);

			super.setMaximizedBounds(new Rectangle(maxX, maxY, maxWidth, maxHeight));
		}

		super.setExtendedState(state);

		// After any state change, the content panel is resized to the area left of the sidebar.
		// The canvas is then stretched in resizable mode or centered at 765x503 otherwise, keeping
		// its current y.
		contentPanel.setBounds(5, 31, getWidth() - (expanded ? 272 : 10), getHeight() - 31);

		if (Client.GameClientState.isResizable()) {
			gameClient.setBounds(0, 0, getWidth() - (expanded ? 272 : 10), getHeight() - 31 - 5);
		} else {
			gameClient.setBounds((contentPanel.getWidth() - 765) / 2, gameClient.getY(), 765, 503);
		}
	}

	/**
	 * Only the title bar's close button uses this listener; the frame's default close operation
	 * exits without asking.
	 */
	static final class ExitListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Asks first only when closeWarning is set and the mode is 0, or the mode is 1 while
			// logged in. Any other mode exits at once. The dialog gets exitListener, which
			// exits.
			if (ClientConfig.closeWarning &&
					(ClientConfig.closeMode == 0 ||
							(ClientConfig.closeMode == 1 && Client.loggedIn))) {
				Dialogs.showDialog("Exit client warning", "Are you sure you want to close the client?",
						ClientFrame.exitListener);
			} else {
				System.exit(0);
			}
		}
	}
}
