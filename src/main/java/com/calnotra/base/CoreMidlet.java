package com.calnotra.base;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class CoreMidlet extends MIDlet
{
    public GameCanvas canvas;

    public void startApp()
    { //called to start and resume a midlet.
        // Guard on the running flag so a resume after pause does not init the canvas or start a
        // second thread.
        if (!canvas.running)
        {
            Display.getDisplay(this).setCurrent(canvas);
            canvas.init(this);
            canvas.startThread();
        }
    }

    public void pauseApp()
    { //called to pause a midlet.
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional)
    { //called to terminate a midlet.
    }

    public void endApp()
    {
        // Collect garbage before notifying destruction, since the MIDlet may be torn down right
        // after.
        System.gc(); //force garbage collection
        destroyApp(false);
        notifyDestroyed();
    }

}
