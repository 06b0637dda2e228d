
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.module.ModuleMenuController;
import pro.alvarix.client.integration.AlvarixHooks;

public final class AlvarixModuleMenuScreen extends axu implements HudSink {
   private int activeButton = -1;

   public void a(int mouseX, int mouseY, float partialTicks) {
      this.c(0);
      AlvarixHooks.onModuleMenuRender(this, this.l, this.m, mouseX, mouseY);
      navigate(this.j);
   }

   protected void a(char typedChar, int keyCode) {
      // The shortcuts take the key first. Escape and right Control close the screen only
      // when the menu did not take them, so Escape first closes an open edit or overlay.
      if (!shortcut(keyCode) && !AlvarixHooks.onModuleMenuKeyPressed(typedChar, keyCode) && (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_RCONTROL)) {
         this.j.a((axu)null);
      }

   }

   /**
    * Offers the key to the menu's shortcuts (Ctrl+K, Ctrl+F, Ctrl+A, Tab, Alt+Left/Right) with the
    * held modifiers, left or right: Control, Alt and Shift.
    */
   static boolean shortcut(int keyCode) {
      return AlvarixHooks.menu().shortcut(keyCode, Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL),
            Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU),
            Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT));
   }

   /**
    * Applies the menu's navigation request after each frame of either screen: -1 closes the
    * screen, 1 opens the HUD editor, 2 the module menu, 3 hides the editor's settings.
    */
   static void navigate(ave game) {
      ModuleMenuController menu = AlvarixHooks.menu();
      int action = menu.consumeNavigation();
      if (action == -1) {
         game.a((axu)null);
      } else if (action == 1) {
         if (menu.selectedModule() instanceof HudModule) {
            AlvarixHooks.hudEditor().select((HudModule)menu.selectedModule());
         }
         AlvarixHooks.hudEditor().showSettings(true);
         ((GameAccess)game).alvarix$openHudEditor();
      } else if (action == 2) {
         menu.open();
         ((GameAccess)game).alvarix$openModuleMenu();
      } else if (action == 3) {
         AlvarixHooks.hudEditor().showSettings(false);
      }
   }

   public void k() {
      while(Mouse.next()) {
         // Convert raw display coordinates to scaled GUI coordinates
         int mouseX = Mouse.getEventX() * this.l / this.j.d;
         // LWJGL counts Y from the bottom, so it is flipped against this.m. For example, with
         // this.m 240 on a 480-pixel display, eventY 0 gives 239.
         int mouseY = this.m - Mouse.getEventY() * this.m / this.j.e - 1;
         int button = Mouse.getEventButton();
         if (button >= 0) {
            boolean pressed = Mouse.getEventButtonState();
            AlvarixHooks.onHudEditorMouseState(button, pressed);
            if (pressed) {
               this.activeButton = button;
               AlvarixHooks.onModuleMenuMousePressed(mouseX, mouseY, button);
            } else {
               AlvarixHooks.onModuleMenuMouseReleased(button);
               // Releasing any button clears the drag state, even if it is not the button pressed
               // last.
               this.activeButton = -1;
            }
         } else if (this.activeButton == 0 && Mouse.isButtonDown(0)) {
            AlvarixHooks.onModuleMenuMouseDragged(mouseX, mouseY);
         }

         int dwheel = Mouse.getEventDWheel();
         if (dwheel != 0) {
            AlvarixHooks.onModuleMenuMouseWheel(dwheel);
         }
      }

      while(Keyboard.next()) {
         int keyCode = Keyboard.getEventKey();
         boolean state = Keyboard.getEventKeyState();
         AlvarixHooks.onHudEditorKeyState(keyCode, state);
         if (state) {
            this.a(Keyboard.getEventCharacter(), keyCode);
         }
      }

   }

   public boolean d() {
      return false;
   }

   public void alvarix$drawText(String text, int x, int y, int color, boolean shadow) {
      this.q.a(text, x, y, color, shadow);
   }

   public int alvarix$textWidth(String text) {
      return this.q.a(text);
   }

   public int alvarix$fontHeight() {
      return this.q.a;
   }

   public void alvarix$drawRect(int left, int top, int right, int bottom, int color) {
      avp.a(left, top, right, bottom, color);
   }

   public void alvarix$beginHudTransform(float scale, int x, int y) {
      // Pushes a matrix, so each begin must be paired with alvarix$endHudTransform.
      GL11.glPushMatrix();
      GL11.glTranslatef(x, y, 0.0F);
      GL11.glScalef(scale, scale, 1.0F);
   }

   public void alvarix$endHudTransform() {
      GL11.glPopMatrix();
   }
}
