package com.garneno.miabo;

import java.util.TimerTask;

/** Timer task that locks the controller when run. */
public final class LockTask extends TimerTask {

    private SafeBoxController owner;

    public LockTask (SafeBoxController controller) {
        owner = controller;
    }

    public final void run() {
        owner.lock();
    }
}
