/*
 * Serves as the MIDlet entry point. The first startApp creates the GameLoop, shows it and runs it
 * on its own thread, and later calls resume it. pauseApp pauses it, and destroyApp shuts it down
 * before notifying the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftMP3D extends MIDlet
{
    static GloftMP3D instance;
    static GameLoop gameLoop = null;
    static Display display = null;

    public GloftMP3D() {
        System.gc();
        instance = this;
    }

    public final void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
        }
        if (gameLoop == null) {
            gameLoop = new GameLoop();

            display.setCurrent(gameLoop);

            final Thread t = new Thread(gameLoop);
            t.start();
        }
        else {
            gameLoop.resume();
        }
    }

    public final void pauseApp() {
        if (gameLoop != null) gameLoop.pause();
    }

    public final void destroyApp(final boolean unconditional) {
        if (gameLoop != null) GameLoop.shutdown();
        System.gc();
        notifyDestroyed();
    }
}
