/*
 * Tracks mouse state for the game in static fields: presses record the position, time and button,
 * moves and drags update mouseX and mouseY, and exit resets the position to -1. Whenever the
 * client uses a scaled canvas, window coordinates pass through ViewTransform.toCanvas first, so
 * stored positions are all in canvas space. A middle-button press starts a camera drag whose start
 * point lives in MouseWheelInput and is advanced on each drag event. Most handlers bracket their
 * work with a reentryDepth increment and a decrement in finally.
 */
package app.input;

import app.Client;
import app.canvas.GameEngine;
import app.client.FrameRateMonitor;
import app.addon.settings.SettingsSync;
import app.addon.settings.view.ViewTransform;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

import net.runelite.api.Point;

public final class MouseInput implements FocusListener, MouseListener, MouseMotionListener {

   public static MouseInput INSTANCE = new MouseInput();
   /**
    * Zeroed on every press, release and exit.
    */
   public static volatile int buttonState = 0;
   public static volatile int buttonDown = 0;
   /**
    * Set from the event timestamp when the pointer leaves the component.
    */
   public static volatile long lastEventTime = -1L;
   /**
    * -1 on both axes means the pointer is outside the component.
    */
   public static int mouseX = -1;
   public static int mouseY = -1;
   public static volatile int pendingState = 0;
   /**
    * Taken from GameEngine.getAdjustedTime() rather than from the event timestamp.
    */
   public static volatile long pressTime = 0L;
   public static int pressCount = 0;
   public static volatile int pressX = 0;
   public static volatile int pressY = 0;
   private int reentryDepth;
   /**
    * 1 for left, 2 for right, 0 after release or focus loss; button keeps the last left or right
    * press and is never reset here.
    */
   public int clickButton;
   public int button;

   public final void focusGained(FocusEvent event) {
   }

   public final void focusLost(FocusEvent event) {
      if(INSTANCE != null) {
         // Clears the held button so it does not stay set after focus moves away.
         clickButton = 0;
      }

   }

   public final void mouseClicked(MouseEvent event) {
      if(!event.isConsumed()) {
         if(event.isPopupTrigger()) {
            event.consume();
         }

      }
   }

   public final void mousePressed(MouseEvent event) {
      if(INSTANCE == null) {
         return;
      }
      // Settings are synced on every press, before any of the checks that drop it.
      SettingsSync.sync();
      // A blocked alt-click, a locked drag or an event consumed elsewhere returns before anything
      // about the press is recorded.
      if(Client.altDown && Client.GameClientState.isAltClickBlocked()) {
         return;
      }
      if(Client.GameClientState.dragLocked) {
    	  return;
      }
      if(event.isConsumed()) {
         return;
      }
      ++this.reentryDepth;

      try {
         int x = event.getX();
		int y = event.getY();
		if (Client.usesScaledCanvas()) {
			Point transformed = ViewTransform.toCanvas(x, y);
			x = transformed.getX();
			y = transformed.getY();
		}
         buttonState = 0;
		pressX = x;
		pressY = y;
         pressTime = GameEngine.getAdjustedTime();
         // A middle press stores the drag start and returns, leaving button and clickButton as
         // they were.
         if(SwingUtilities.isMiddleMouseButton(event)) {
            MouseWheelInput.middleDown = true;
            MouseWheelInput.dragStartX = x;
            MouseWheelInput.dragStartY = y;
            return;
         } else {
            if(SwingUtilities.isRightMouseButton(event)) {
               this.button = 2;
               this.clickButton = 2;
            } else if(SwingUtilities.isLeftMouseButton(event)) {
               this.button = 1;
               this.clickButton = 1;
			   // Only left presses pass their position to FrameRateMonitor.checkStability.
			   FrameRateMonitor.checkStability(pressX, pressY);
            }

            // Popup triggers are checked on press and release as well as click, because platforms
            // differ in which event reports them.
            if(event.isPopupTrigger()) {
               event.consume();
            }

         }
      } finally {
         --this.reentryDepth;
      }
   }

   public final void mouseReleased(MouseEvent event) {
      if(INSTANCE == null) {
         return;
      }
      // Button state is cleared before the consumed check, so even a consumed release resets it.
      buttonState = 0;
      buttonDown = 0;
      if(event.isConsumed()) {
         return;
      }
      ++this.reentryDepth;

      try {
         // Any release, of any button, ends a middle-button drag.
         MouseWheelInput.middleDown = false;
         this.clickButton = 0;
         if(event.isPopupTrigger()) {
            event.consume();
         }

      } finally {
         --this.reentryDepth;
      }
   }

   public final void mouseEntered(MouseEvent event) {
      if(!event.isConsumed()) {
         ++this.reentryDepth;

         try {
            // Reuses mouseMoved so the pointer position is valid as soon as it enters;
            // reentryDepth rises twice for the duration.
            this.mouseMoved(event);
         } finally {
            --this.reentryDepth;
         }
      }
   }

   public final void mouseExited(MouseEvent event) {
      if(INSTANCE != null) {
         if(event.isConsumed()) {
            return;
         }

         ++this.reentryDepth;

         try {
            buttonState = 0;
            mouseX = -1;
            mouseY = -1;
            lastEventTime = event.getWhen();
		 } finally {
            --this.reentryDepth;
         }

      }
   }

   public final void mouseDragged(MouseEvent event) {
      if(event.isConsumed()) {
         return;
      }
      ++this.reentryDepth;

      try {
         int x = event.getX();
		int y = event.getY();
		if (Client.usesScaledCanvas()) {
			Point transformed = ViewTransform.toCanvas(x, y);
			x = transformed.getX();
			y = transformed.getY();
		} 
         // Middle-button drag rotates the camera
         if(MouseWheelInput.middleDown) {
            // Start minus current: moving from x 100 to 110 gives dx -10; dy is negated before the
            // call. Resetting the start afterwards makes each call a delta since the previous drag
            // event rather than since the press.
            int dx = MouseWheelInput.dragStartX - x;
            int dy = MouseWheelInput.dragStartY - y;
            Client.GameClientState.dragCamera(dx, -dy);

            MouseWheelInput.dragStartX = x;
            MouseWheelInput.dragStartY = y;
         }

         // Drags also update the pointer position, as mouseMoved does.
         mouseX = x;
         mouseY = y;
		} finally {
			--this.reentryDepth;
		}

   }

   public final void mouseMoved(MouseEvent event) {
      if(event.isConsumed()) {
         return;
      }
      ++this.reentryDepth;
      try {
	     int x = event.getX();
		int y = event.getY();
		if (Client.usesScaledCanvas()) {
			Point transformed = ViewTransform.toCanvas(x, y);
			x = transformed.getX();
			y = transformed.getY();
		} 
		 mouseX = x;
		mouseY = y;
      } finally {
         --this.reentryDepth;
      }

   }
}
