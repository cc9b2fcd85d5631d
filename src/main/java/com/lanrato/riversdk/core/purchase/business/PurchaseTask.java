/*
 * A named unit of purchase work. Subclasses supply run(), and the pool calls it on a worker thread
 * or on the main thread according to runOnWorkThrad. The pool also reads the action's listener,
 * and PurchaseTaskPool.disposeTask matches tasks by name.
 */
package com.lanrato.riversdk.core.purchase.business;

import com.lanrato.riversdk.core.purchase.PurchaseAction;

public abstract class PurchaseTask {

    private String name;
    private PurchaseAction action;
    /**
     * Defaults to true. The two-argument constructor keeps that default, so only the
     * three-argument constructor or the setter can move a task to the main thread.
     */
    private boolean runOnWorkThrad = true;

    public PurchaseTask(String name, PurchaseAction action) {
        this.name = name;
        this.action = action;
    }

    public PurchaseTask(String name, PurchaseAction action, boolean runOnWorkThrad) {
        this.name = name;
        this.action = action;
        this.runOnWorkThrad = runOnWorkThrad;
    }

    public PurchaseAction getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public boolean runOnWorkThrad(){
        return runOnWorkThrad;
	}

    public void setAction(PurchaseAction action) {
        this.action = action;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRunOnWorkThrad(boolean runOnWorkThrad) {
        this.runOnWorkThrad = runOnWorkThrad;
    }

    public abstract void run();
}
