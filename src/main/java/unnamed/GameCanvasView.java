/*
 * A game canvas that forwards key, pointer, size and visibility events to static handlers on its
 * BasicGraphics owner. It also brings the owner's canvas back after the text box closes. run waits
 * on the lock from Canvas.getLock, rechecking at least every 50 ms, until running is true.
 * setRunning sets the flag and notifies that lock so the wait ends early. getGraphics caches the
 * first graphics object from the superclass and returns it on later calls.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameCanvasView extends GameCanvas
    implements Runnable, CommandListener
{
    private boolean running;
    private Graphics graphics;
    private BasicGraphics owner;

    public final void run()
    {
        do
        {
            // The loop returns only once running is true; while it is false, the thread keeps
            // waiting.
            if(running)
            {
                return;
            }
            synchronized(Canvas.getLock())
            {
                try
                {
                    Canvas.getLock().wait(50L);
                }
                catch(InterruptedException e)
                {
                    // An interrupt is printed and the loop simply goes on waiting.
                    e.printStackTrace();
                }
            }
        } while(true);
    }

    public final void setRunning(boolean running)
    {
        this.running = running;
        synchronized(Canvas.getLock())
        {
            // notify wakes one thread waiting on the lock, so a waiting run loop rechecks the flag
            // at once.
            Canvas.getLock().notify();
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Only events from the owner's text box are handled. The canvas is shown again first, and
        // the text is applied only for okCommand. The text box is dropped in either case before
        // the waiting run loop is released.
        if(displayable == owner.textBox)
        {
            BasicGraphics.display.setCurrent(BasicGraphics.getCanvas(owner));
            if(command == BasicGraphics.okCommand)
            {
                App.applyText(owner.target, owner.textBox.getString());
            }
            owner.textBox = null;
            ((GameCanvasView)BasicGraphics.getCanvas(owner)).setRunning(true);
        }
    }

    GameCanvasView(BasicGraphics basicGraphics)
    {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them.
        super(false);
        owner = basicGraphics;
    }

    public final Graphics getGraphics()
    {
        if(graphics == null)
        {
            graphics = super.getGraphics();
        }
        return graphics;
    }

    protected final void keyPressed(int keyCode)
    {
        BasicGraphics.keyDown(owner, keyCode);
    }

    protected final void keyReleased(int keyCode)
    {
        BasicGraphics.keyUp(owner, keyCode);
    }

    protected final void pointerDragged(int x, int y)
    {
        BasicGraphics.pointerDrag(owner, x, y);
    }

    protected final void pointerPressed(int x, int y)
    {
        BasicGraphics.pointerDown(owner, x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        BasicGraphics.pointerUp(owner, x, y);
    }

    protected final void sizeChanged(int width, int height)
    {
        BasicGraphics.sizeChange(owner, width, height);
    }

    protected final void hideNotify()
    {
        BasicGraphics.onHide(owner);
    }

    protected final void showNotify()
    {
        BasicGraphics.onShow(owner);
    }
}
