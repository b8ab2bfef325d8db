package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A GameCanvas that forwards key, pointer, size and visibility events to its BasicGraphics owner
 * and handles the owner's text box commands.
 */
final class GameCanvasView extends GameCanvas
    implements Runnable, CommandListener
{
    private boolean running;
    private Graphics graphics;
    private BasicGraphics owner;

    public final void run()
    {
        // Blocks on the shared canvas lock in 50 ms waits until running becomes true, then
        // returns.
        do
        {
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
                    e.printStackTrace();
                }
            }
        } while(true);
    }

    public final void setRunning(boolean flag)
    {
        running = flag;
        // The notify wakes a waiting run() so it checks the flag without waiting out the 50 ms.
        synchronized(Canvas.getLock())
        {
            Canvas.getLock().notify();
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Only text box commands are handled. The canvas is shown again first, and the text is
        // applied only on ok. In every case the text box is dropped and the canvas set running.
        if(displayable == owner.textBox)
        {
            BasicGraphics.display.setCurrent(BasicGraphics.getCanvas(owner));
            if(command == BasicGraphics.okCommand)
            {
                String s = owner.textBox.getString();
                App.applyText(owner.target, s);
            }
            owner.textBox = null;
            ((GameCanvasView)BasicGraphics.getCanvas(owner)).setRunning(true);
        }
    }

    GameCanvasView(BasicGraphics basicGraphics)
    {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        owner = basicGraphics;
    }

    public final Graphics getGraphics()
    {
        // Fetched once and cached, so every caller draws through the same Graphics instance.
        if(graphics == null)
        {
            graphics = super.getGraphics();
        }
        return graphics;
    }

    protected final void keyPressed(int i)
    {
        BasicGraphics.keyDown(owner, i);
    }

    protected final void keyReleased(int i)
    {
        BasicGraphics.keyUp(owner, i);
    }

    protected final void pointerDragged(int i, int j)
    {
        BasicGraphics.pointerDrag(owner, i, j);
    }

    protected final void pointerPressed(int i, int j)
    {
        BasicGraphics.pointerDown(owner, i, j);
    }

    protected final void pointerReleased(int i, int j)
    {
        BasicGraphics.pointerUp(owner, i, j);
    }

    protected final void sizeChanged(int i, int j)
    {
        BasicGraphics.sizeChange(owner, i, j);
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
