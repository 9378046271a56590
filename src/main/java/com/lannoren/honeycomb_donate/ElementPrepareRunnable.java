/*
 * Calls onClick on each unlocked engine layer in list order, pausing 5 ms after each one. The null
 * check and size are read again on every pass.
 */
package com.lannoren.honeycomb_donate;

final class ElementPrepareRunnable implements Runnable {
	private OSLWEngine engine;
	ElementPrepareRunnable(OSLWEngine engine) {
		super();
		this.engine = engine;
	}
	@Override
	public final void run() {
			for(int i=0; engine.layers!=null && i<engine.layers.size(); i++) {
				Screenlet layer = (Screenlet) engine.layers.get(i);
				if(!layer.isLocked()) {
					layer.onClick();
					try {
						Thread.sleep(5);
					} catch (Exception e) {
					}
				}
			}
	}

	
}
