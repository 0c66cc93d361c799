/*
 * Turns AWT key events into the game's own key codes: keyPressed and keyReleased map arrows (and
 * WASD when enabled), Control, Backspace/Delete, Tab, Enter, function and navigation keys to small
 * integers, update the shared modifier flags on Client and set or clear the matching keyDown slot.
 * Pressed keys whose code is above 4 are also queued in a 128-slot ring buffer that readKey drains
 * oldest first, returning -1 when empty. Before that mapping, keyPressed handles chat toggles,
 * Ctrl shortcuts, number-key options for some interfaces, the hotkey handler and Escape, and
 * several of these return early, so the key is neither marked held nor queued. focusLost clears
 * all held keys and modifiers.
 */
package app.input;

import app.Client;
import app.ClientConfig;
import app.dialogue.Dialogue;
import app.hotkeys.core.HotkeyHandler;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

public final class KeyboardInput implements FocusListener, KeyListener {

   public static KeyboardInput INSTANCE = new KeyboardInput();

   /**
    * Indexed by internal key code 1–127 and set to 1 while held, 0 after release or focus loss;
    * codes 1–4 are the arrow directions and 5 is Control.
    */
   public final int[] keyDown = new int[128];

   /**
    * Ring buffer of queued codes; both positions wrap with & 127, so the length must stay 128 (a
    * power of two), and equal positions mean the queue is empty.
    */
   private final int[] keyBuffer = new int[128];
   private int bufferReadPos;
   private int bufferWritePos;
   
   /**
    * Zeroed by every key press and release.
    */
   public static volatile int keyActivity = 0;

   public final void focusGained(FocusEvent evt) {
   }

   public final void focusLost(FocusEvent evt) {
      // Release events for keys held while focus moves away may never reach this listener, so
      // every held key and modifier is cleared here.
      for(int i = 0; i < 128; ++i) {
         this.keyDown[i] = 0;
      }
      Client.altDown = Client.ctrlDown = Client.shiftDown = false;

   }

   public final void keyTyped(KeyEvent evt) {
   }

   public final void keyPressed(KeyEvent evt) {
	  keyActivity = 0;
      int keyCode = evt.getKeyCode();
      // Held as an int so the internal codes assigned below, up to 1019 for F12, fit without
      // casts.
      int keyChar = evt.getKeyChar();
      // Dead acute key without a character is reported as a quote
      if(keyCode == KeyEvent.VK_DEAD_ACUTE && keyChar == '\uffff') {
         keyChar = evt.isShiftDown() ? '\"' : '\'';
      }

      if(evt.isAltDown()) {
         Client.altDown = true;
         // Consuming Alt presses stops default handling and later listeners from acting on them.
         evt.consume();
      }

      if(evt.isControlDown()) {
         Client.ctrlDown = true;
      }

      if(evt.isShiftDown()) {
         Client.shiftDown = true;
      }
      
      if(keyCode == KeyEvent.VK_F10) {
    	  evt.consume();
      }

      /* CHAT + CTRL HANDLING */
      if(Client.chatEnabled) {
	      if(ClientConfig.chatEnabledConfig) {
		      // Enter toggles chatOpen and marks the client dirty; it does not return, so Enter
		      // still reaches the mapping below and is queued as code 10.
		      if (keyCode == KeyEvent.VK_ENTER && Client.chatReady()) {
					Client.chatOpen = !Client.chatOpen;
					Client.dirty = true;
				}
				// Slash and semicolon only close an open chat; they never open it.
				if(keyCode == KeyEvent.VK_SLASH && Client.chatReady() && Client.chatOpen) {
					Client.chatOpen = false;
					Client.dirty = true;
				}
				if(keyCode == KeyEvent.VK_SEMICOLON && Client.chatReady() && Client.chatOpen) {
					Client.chatOpen = false;
					Client.dirty = true;
				}
	      }
		// Ctrl shortcuts run whenever chatEnabled is set, regardless of chatEnabledConfig; each
		// handled letter returns, so it is not marked held or queued, while other Ctrl letters
		// fall through.
		if(Client.ctrlDown) {
			Client g = Client.GameClientState;
			if(keyCode == KeyEvent.VK_Y) {
				// Y and G replace any chat text with a command prefix rather than appending to it.
				g.chatText = "::yell ";
				Client.chatOpen = false;
				Client.dirty = true;
				return;
			}
			if(keyCode == KeyEvent.VK_G) {
				g.chatText = "::gyell ";
				Client.chatOpen = false;
				Client.dirty = true;
				return;
			}
			if(keyCode == KeyEvent.VK_T) {
				g.interfaceActions.triggerAction("ctrlt");
				return;
			}
			if (keyCode == KeyEvent.VK_C) {
				// C copies the whole current chat text to the system clipboard.
				StringSelection text = new StringSelection(g.chatText);
				Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
				clip.setContents(text, null);
				Client.chatOpen = false;
				Client.dirty = true;
				return;
			}
			if (keyCode == KeyEvent.VK_V) {
				try {
					String val = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
					// The paste is cut to 80 characters, then the combined text is cut again: 70
					// existing plus 30 pasted characters keeps the first 80. A clipboard failure
					// prints a message and still returns.
					if(val.length() > 80) {
						val = val.substring(0, 80);
					}
					g.chatText += val;
					if(g.chatText.length() > 80) {
						g.chatText = g.chatText.substring(0, 80);
					}
					Client.chatOpen = false;
					Client.dirty = true;
					return;
				} catch (HeadlessException | UnsupportedFlavorException | IOException e) {
					System.out.println("Failed Ctrl+V");
					return;
				}
			}
		}
      }
      
      /* Client Specific Hotkeys */
      if(Client.chatEnabled && Client.GameClientState.activeInterface != -1 && !Client.GameClientState.modalOpen && Client.GameClientState.pendingAction == 0 && !Client.GameClientState.menuOpen && !Dialogue.open) {
			boolean consumed = false;
			if (keyCode >= KeyEvent.VK_1 && keyCode <= KeyEvent.VK_5) {
				int mappedAction = -1;
				switch (Client.GameClientState.activeInterface) {
				case 2459:
					// Each listed interface maps keys 1–5 to five consecutive ids starting two
					// above its own id; for 2459, key 3 gives 2461 + 2 = 2463. An unlisted
					// interface leaves -1, and the key falls through.
					mappedAction = 2461 + keyCode - KeyEvent.VK_1;
					break;
				case 2469:
					mappedAction = 2471 + keyCode - KeyEvent.VK_1;
					break;
				case 2480:
					mappedAction = 2482 + keyCode - KeyEvent.VK_1;
					break;
				case 2492:
					mappedAction = 2494 + keyCode - KeyEvent.VK_1;
					break;
				}
				if (mappedAction != -1) {
					Client.GameClientState.interfaceActions.selectOption(mappedAction);
					consumed = true;
				}

			}
			if (consumed) {
				return;
			} 
		}
		/* HOTKEY HANDLER, ESCAPE CLOSES INTERFACES */
		if(Client.chatEnabled) {
			// A key the hotkey handler accepts stops here.
			if(HotkeyHandler.handle(keyCode)) {
				return;
			}

			// Escape closes the open widget unless it is one of the three excluded ids, and
			// returns either way, so Escape is never queued while a widget is open.
			if (Client.openWidget != -1 && keyCode == KeyEvent.VK_ESCAPE && ClientConfig.escClose) {
				if (Client.openWidget != 51750 && Client.openWidget != 6976 && Client.openWidget != 45000) {
					Client.GameClientState.closeInterface();
				}
				return;
			}

			if (Client.openWidget == -1 && Client.widgetSlot == 3 && Client.widgetIds[3] == 26700
					&& keyCode == KeyEvent.VK_ESCAPE && ClientConfig.escClose) {
				// With no widget open, Escape while slot 3 shows 26700 swaps that slot to 3213 and
				// flags the widgets for redraw.
				Client.widgetIds[3] = 3213;
				Client.widgetsDirty = true;
				return;
			}
		}

		/* ARROWS/WASD, ctrl, backspace, tab, enter, function keys */
		if(keyChar < 30) {
			keyChar = 0;
		}

		// WASD act as arrows only when chatEnabled and wasdEnabled() both hold, in which case
		// those letters become direction codes instead of text.
		if(keyCode == KeyEvent.VK_LEFT || Client.chatEnabled && Client.wasdEnabled() && keyCode == KeyEvent.VK_A) {
			keyChar = 1;
		}

		if(keyCode == KeyEvent.VK_RIGHT || Client.chatEnabled && Client.wasdEnabled() && keyCode == KeyEvent.VK_D) {
			keyChar = 2;
		}

		if(keyCode == KeyEvent.VK_UP || Client.chatEnabled && Client.wasdEnabled() && keyCode == KeyEvent.VK_W) {
			keyChar = 3;
		}

		if(keyCode == KeyEvent.VK_DOWN || Client.chatEnabled && Client.wasdEnabled() && keyCode == KeyEvent.VK_S) {
			keyChar = 4;
		}

		if(keyCode == KeyEvent.VK_CONTROL) {
			keyChar = 5;
		}

		// Backspace and Delete both become code 8.
		if(keyCode == KeyEvent.VK_BACK_SPACE) {
			keyChar = 8;
		}

		if(keyCode == KeyEvent.VK_DELETE) {
			keyChar = 8;
		}

		if(keyCode == KeyEvent.VK_TAB) {
			keyChar = 9;
		}

		if(keyCode == KeyEvent.VK_ENTER) {
			keyChar = 10;
		}

		if(keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
			// F1–F12 become 1008–1019; F3 gives 1008 + 2 = 1010.
			keyChar = (char)(keyCode + 1008 - KeyEvent.VK_F1);
		}

		if(keyCode == KeyEvent.VK_HOME) {
			keyChar = 1000;
		}

		if(keyCode == KeyEvent.VK_END) {
			keyChar = 1001;
		}

		if(keyCode == KeyEvent.VK_PAGE_UP) {
			keyChar = 1002;
		}

		if(keyCode == KeyEvent.VK_PAGE_DOWN) {
			keyChar = 1003;
		}

		// Codes of 128 and above, such as the function and navigation keys, are queued but never
		// marked held.
		if(keyChar > 0 && keyChar < 128) {
			this.keyDown[keyChar] = 1;
		}
		// Directions 1–4 are marked held but not queued, while Control's 5 and every higher code
		// are queued.
		if(keyChar > 4) {
			this.keyBuffer[this.bufferWritePos] = keyChar;
			this.bufferWritePos = this.bufferWritePos + 1 & 127;
		}

	}

   /**
    * Returns the oldest queued code and advances the read position, or -1 when the read and write
    * positions match.
    */
   public final int readKey() {
      int key = -1;
      if(this.bufferWritePos != this.bufferReadPos) {
         key = this.keyBuffer[this.bufferReadPos];
         this.bufferReadPos = this.bufferReadPos + 1 & 127;
      }

      return key;
   }

   /**
    * Applies the press mapping for codes 1–10 so that the same keyDown slot is cleared; each
    * modifier flag clears only when that modifier key itself is released.
    */
   public final void keyReleased(KeyEvent evt) {
      keyActivity = 0;
      int keyCode = evt.getKeyCode();
      char keyChar = evt.getKeyChar();
      if(keyCode == KeyEvent.VK_ALT) {
         Client.altDown = false;
      }

      if(keyCode == KeyEvent.VK_CONTROL) {
         Client.ctrlDown = false;
      }

      if(keyCode == KeyEvent.VK_SHIFT) {
         Client.shiftDown = false;
      }

      if(keyChar < 30) {
         keyChar = 0;
      }

      if(keyCode == KeyEvent.VK_LEFT || Client.chatEnabled && Client.wasdEnabled() && keyCode == KeyEvent.VK_A) {
         keyChar = 1;
      }

      if(keyCode == KeyEvent.VK_RIGHT || Client.chatEnabled && Client.wasdEnabled() && keyCode == KeyEvent.VK_D) {
         keyChar = 2;
      }

      if(keyCode == KeyEvent.VK_UP || Client.chatEnabled && Client.wasdEnabled() && keyCode == KeyEvent.VK_W) {
         keyChar = 3;
      }

      if(keyCode == KeyEvent.VK_DOWN || Client.chatEnabled && Client.wasdEnabled() && keyCode == KeyEvent.VK_S) {
         keyChar = 4;
      }

      if(keyCode == KeyEvent.VK_CONTROL) {
         keyChar = 5;
      }

      if(keyCode == KeyEvent.VK_BACK_SPACE) {
         keyChar = 8;
      }

      if(keyCode == KeyEvent.VK_DELETE) {
         keyChar = 8;
      }

      if(keyCode == KeyEvent.VK_TAB) {
         keyChar = 9;
      }

      if(keyCode == KeyEvent.VK_ENTER) {
         keyChar = 10;
      }

      if(keyChar > 0 && keyChar < 128) {
         this.keyDown[keyChar] = 0;
      }

   }
}
