/*
 * Routes each wheel event to one target: the first scrollable child of the sidebar widget, a
 * scrollable child or descendant of the open widget, the chat area, or, when no widget took it,
 * the camera zoom. Hit tests compare MouseInput.mouseX and mouseY with rectangles built from
 * WidgetDefinition child offsets and view sizes, from fixed origins in the fixed layout and
 * canvas-relative ones in the resizable layout. wheelEnabled records whether a widget took the
 * wheel, and zoom runs only while it is true and no widget is open. One notch moves scroll
 * positions by 30 pixels and zoom by 50.
 */
package app.input;

import app.Client;
import app.cache.definitions.WidgetDefinition;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public final class MouseWheelInput implements MouseWheelListener {

   /**
    * Set by MouseInput on a middle press and cleared on any release; dragStartX and dragStartY
    * hold the last drag position.
    */
   public static boolean middleDown = false;
   public static int dragStartX;
   public static int dragStartY;
   /**
    * Set at each event; a widget branch clears it when it takes the wheel.
    */
   private boolean wheelEnabled = true;

   public MouseWheelInput() {
   }

   public final void mouseWheelMoved(MouseWheelEvent event) {
      // Negative when the wheel is turned away from the user, positive toward the user.
      int rotation = event.getWheelRotation();
      if(!event.isConsumed()) {
			int areaX = 0;
			int areaY = 0;
			int areaWidth = 0;
			int areaHeight = 0;
			int areaIndex = 0;
			int sidebarWidget = Client.widgetIds[Client.widgetSlot];
			// True in the fixed, non-resizable layout.
			boolean scaled = !Client.GameClientState.isResizable();
			WidgetDefinition compDef;
			this.wheelEnabled = true;
			// Scroll the first scrollable child of the sidebar widget
			if(sidebarWidget != -1 && (compDef = WidgetDefinition.definitions[sidebarWidget]) != null) {
					int sidebarX = 0;
					int sidebarY = 0;
					// The sidebar origin is fixed at 558, 205, or measured from the bottom-right
					// corner: a 1000x800 canvas gives 783, 502.
					if(scaled) {
						sidebarX = 558;
						sidebarY = 205;
					} else {
						sidebarX = Client.canvasWidth - 217;
						sidebarY = Client.canvasHeight - 298;
					}

					int child = 0;

					// Picks the first child with any content height; if none qualifies, the area
					// stays 0 by 0, and the strict hit test below can never pass.
					while(compDef.childIds != null && child < compDef.childIds.length) {
						WidgetDefinition childDef = WidgetDefinition.definitions[compDef.childIds[child]];
						if(childDef != null && childDef.contentHeight > 0) {
							areaIndex = child;
							areaX = compDef.childX[child];
							areaY = compDef.childY[child];
							areaWidth = WidgetDefinition.definitions[compDef.childIds[child]].viewWidth;
							areaHeight = WidgetDefinition.definitions[compDef.childIds[child]].viewHeight;
							break;
						}

						++child;
					}

					// Requires hasWidgetScroll and a pointer strictly inside the area; a hit adds
					// 30 per notch to the child's scrollY and keeps the wheel from zooming.
					if(Client.hasWidgetScroll && MouseInput.mouseX > sidebarX + areaX && MouseInput.mouseY > sidebarY + areaY && MouseInput.mouseX < sidebarX + areaX + areaWidth && MouseInput.mouseY < sidebarY + areaY + areaHeight) {
						this.wheelEnabled = false;
						WidgetDefinition scrolled = WidgetDefinition.definitions[compDef.childIds[areaIndex]];
						scrolled.scrollY += rotation * 30;
					} else {
						this.wheelEnabled = true;
					}
			}
			if(Client.openWidget != -1) {
				// Centres the open widget. In the resizable layout it moves in steps of 30, at most
				// four times, floored at 0, while it overlaps the right 225 or bottom 182 pixels.
				// An 800x600 canvas goes from 160, 133 to 40, 73.
				int currX = Client.canvasWidth / 2 - 240;
				int currY = Client.canvasHeight / 2 - 167;
				if(Client.GameClientState.isResizable()) {
					for(int i = 0; i < 4; ++i) {
						if(currX + 512 > Client.canvasWidth - 225) {
							currX -= 30;
							if(currX < 0) {
								currX = 0;
							}
						}

						if(currY + 334 > Client.canvasHeight - 182) {
							currY -= 30;
							if(currY < 0) {
								currY = 0;
							}
						}
					}
				}

				WidgetDefinition openDef = WidgetDefinition.definitions[Client.openWidget];
				if(openDef != null && openDef.childIds != null) {
					// The fixed layout places the open widget at 20, 4 instead of the centred
					// position.
					int baseX = !Client.GameClientState.isResizable()?20:currX;
					int baseY = !Client.GameClientState.isResizable() ? 4 : currY;

					for(int j = 0; j < openDef.childIds.length; ++j) {
						WidgetDefinition subDef = WidgetDefinition.definitions[openDef.childIds[j]];
						// Vertical scrolling wins; a child is scrolled horizontally only when it
						// cannot scroll vertically.
						if(subDef.contentHeight > subDef.viewHeight) {
							int x = openDef.childX[j];
							int y = openDef.childY[j];
							int width = subDef.viewWidth;
							int height = subDef.viewHeight;
							if(MouseInput.mouseX >= baseX + x && MouseInput.mouseY >= baseY + y && MouseInput.mouseX < baseX + x + width && MouseInput.mouseY < baseY + y + height) {
								this.wheelEnabled = false;
								int scrollDelta = rotation * 30;
								// Clamps so scrollY stays within 0 and contentHeight - viewHeight:
								// with content 500, view 200, scrollY 280 and one notch down, 30
								// becomes 20 and scrollY ends at 300; with scrollY 10 and one
								// notch up, -30 becomes -10.
								if(scrollDelta > subDef.contentHeight - subDef.viewHeight - subDef.scrollY) {
									scrollDelta = subDef.contentHeight - subDef.viewHeight - subDef.scrollY;
								} else if(scrollDelta < -subDef.scrollY) {
									scrollDelta = -subDef.scrollY;
								}

								// When the client reports a scroll bar, its scroll offset moves by
								// the opposite of the applied delta.
								if(Client.GameClientState.scrollBarHeight() != 0) {
									Client client = Client.GameClientState;
									client.setScrollOffset(client.getScrollOffset() - scrollDelta);
								}

								subDef.scrollY += scrollDelta;
								break;
							}

							// Pointer missed this child, so the wheel is released again and the
							// loop moves on.
							this.wheelEnabled = true;
						} else if(subDef.contentWidth > subDef.viewWidth) {
							int x = openDef.childX[j];
							int y = openDef.childY[j];
							int width = subDef.viewWidth;
							int height = subDef.viewHeight;
							if(MouseInput.mouseX >= baseX + x && MouseInput.mouseY >= baseY + y && MouseInput.mouseX < baseX + x + width && MouseInput.mouseY < baseY + y + height) {
								this.wheelEnabled = false;
								int scrollDelta = rotation * 30;
								if(scrollDelta > subDef.contentWidth - subDef.viewWidth - subDef.scrollX) {
									// Same clamp on the horizontal axis, bounded by contentWidth -
									// viewWidth.
									scrollDelta = subDef.contentWidth - subDef.viewWidth - subDef.scrollX;
								} else if(scrollDelta < -subDef.scrollX) {
									scrollDelta = -subDef.scrollX;
								}

								subDef.scrollX += scrollDelta;
								break;
							}

							this.wheelEnabled = true;
						}

						// Passes the child's childId, with offsets that include the child's own
						// offsetX and offsetY; a scrolled descendant ends the loop as above.
						if(subDef.childIds != null && this.scrollChildren(rotation, subDef.childId, baseX + openDef.childX[j] + subDef.offsetX, baseY + openDef.childY[j] + subDef.offsetY)) {
							break;
						}
					}
				}
			}

				// Chat area scrolling
				if(Client.sidebarOpen && MouseInput.mouseX > 0 && MouseInput.mouseX < 512 && MouseInput.mouseY > Client.canvasHeight - 165 && MouseInput.mouseY < Client.canvasHeight - 25) {
					int newOffset = Client.scrollOffset - rotation * 30;
						if(newOffset < 0) {
							newOffset = 0;
						}

					// The cap is applied after the floor; scrollOffset 40 with one notch away
					// gives 70, and a scrollLimit of 150 caps it at 40.
					if(newOffset > Client.scrollLimit - 110) {
						newOffset = Client.scrollLimit - 110;
					}

					if(Client.scrollOffset != newOffset) {
						Client.scrollOffset = newOffset;
					}

					// Marked dirty even when the offset did not change.
					Client.dirty = true;
				}

            // Camera zoom
            if(Client.openWidget == -1 && this.wheelEnabled) {
               // Wheel over the chat area never zooms.
               if(Client.sidebarOpen && MouseInput.mouseX > 0 && MouseInput.mouseX < 512 && MouseInput.mouseY > Client.canvasHeight - 165 && MouseInput.mouseY < Client.canvasHeight - 25) {
                  return;
               }

               // Zoom range is 200–1150 in the fixed layout and 450–2500 in the resizable one.
               int minZoom = !Client.GameClientState.isResizable()?200:450;
               int maxZoom = !Client.GameClientState.isResizable() ? 1150 : 2500;
               // A negative rotation increases zoom, a positive one decreases it. The bounds are
               // checked before the 50-step is applied.
               if(rotation > 0) {
                  if(Client.zoom > minZoom) {
                     Client.zoom -= 50;
                  }
               } else if(rotation < 0 && Client.zoom < maxZoom) {
                  Client.zoom += 50;
               }

               // Buckets zoom into a level from 0 to 4 stored in varps[824]; fixed zoom 750
               // exceeds 700 and gives 3, while resizable 750 only exceeds 600 and gives 1.
               int zoomLevel = 0;
               if(Client.zoom > (!Client.GameClientState.isResizable() ? 900 : 2000)) {
                  zoomLevel = 4;
               } else if(Client.zoom > (!Client.GameClientState.isResizable() ? 700 : 1000)) {
                  zoomLevel = 3;
               } else if(Client.zoom > (!Client.GameClientState.isResizable() ? 500 : 800)) {
                  zoomLevel = 2;
               } else if(Client.zoom > (!Client.GameClientState.isResizable() ? 300 : 600)) {
                  zoomLevel = 1;
               }

               Client.GameClientState.varps[824] = zoomLevel;
            }

      }
   }

   /**
    * Scrolls the first vertically scrollable descendant under the pointer, depth first, and stops
    * at the first hit, which it reports.
    */
   private boolean scrollChildren(int rotation, int widgetId, int baseX, int baseY) {
      WidgetDefinition scrollDef = WidgetDefinition.definitions[widgetId];
      if(scrollDef != null && scrollDef.childIds != null) {
         for(int j = 0; j < scrollDef.childIds.length; ++j) {
            WidgetDefinition subSubDef = WidgetDefinition.definitions[scrollDef.childIds[j]];
            // Only vertically scrollable descendants are scrolled here; horizontal ones are passed
            // over.
            if(subSubDef.contentHeight > subSubDef.viewHeight) {
               // Unlike the top level, each rectangle includes the descendant's own offsetX and
               // offsetY.
               int x = scrollDef.childX[j] + subSubDef.offsetX;
               int y = scrollDef.childY[j] + subSubDef.offsetY;
               int width = subSubDef.viewWidth;
               int height = subSubDef.viewHeight;
               if(MouseInput.mouseX >= baseX + x && MouseInput.mouseY >= baseY + y && MouseInput.mouseX < baseX + x + width && MouseInput.mouseY < baseY + y + height) {
                  int scrollDelta = rotation * 30;
                  // Same clamp as the top level keeps scrollY between 0 and contentHeight -
                  // viewHeight.
                  if(scrollDelta > subSubDef.contentHeight - subSubDef.viewHeight - subSubDef.scrollY) {
                     scrollDelta = subSubDef.contentHeight - subSubDef.viewHeight - subSubDef.scrollY;
                  } else if(scrollDelta < -subSubDef.scrollY) {
                     scrollDelta = -subSubDef.scrollY;
                  }

                  if(Client.GameClientState.scrollBarHeight() != 0) {
                     Client client = Client.GameClientState;
                     client.setScrollOffset(client.getScrollOffset() - scrollDelta);
                  }

                  subSubDef.scrollY += scrollDelta;
                  return true;
               }
            }

            // Recurses with offsets accumulated down the tree; a hit anywhere below returns true
            // up through every level.
            if(subSubDef.childIds != null && this.scrollChildren(rotation, subSubDef.childId, baseX + scrollDef.childX[j] + subSubDef.offsetX, baseY + scrollDef.childY[j] + subSubDef.offsetY)) {
               return true;
            }
         }
      }

      return false;
   }
}
