package com.garneno.miabo;

import java.util.TimerTask;

/** Timer task that locks the controller when run. */
public final class RefreshTask extends TimerTask {

    private SafeBoxController owner;

    public RefreshTask (SafeBoxController p) {
        owner = p;
    }

    public final void run() {
        owner.lock();
    }
}
