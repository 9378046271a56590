package com.lannoren.honeycomb_donate;

final class AnimationRunnable implements Runnable {
	private OSLWEngine engine;
	AnimationRunnable(OSLWEngine engine) {
		this.engine = engine;
	}
	@Override
	public final void run() {
		LwpUtils.log("animationThread started: " + Thread.currentThread().getId());
		
		while(engine.isAnimating)
		{
			long millis = System.currentTimeMillis();
			try
			{
				for(int i=0; engine.layers!=null && i<engine.layers.size(); i++) {
					Screenlet layer = (Screenlet) engine.layers.get(i);
					if(!layer.isLocked()) {
						layer.update();
						if(engine.showHandles) {
							layer.move();
						}
					}
				}
			}
			catch (Exception ex)
			{
			}
			
			long elapse = System.currentTimeMillis() - millis;
			// The frame period minus the work time, e.g. step 25 gives 40 ms, and 15 ms of
			// updates leaves a 25 ms sleep. step must not be zero, since this division is
			// outside the try.
			long sleepmillis = (1000)/OSLWEngine.step - elapse;
			if(sleepmillis < 0) sleepmillis = 0;
			
			if(engine.hasPhoto) {
				if(engine.drawThread==null) {
					engine.drawThread = new Thread(engine.refreshTask);
				}
				
				// At most one draw thread runs from here. A finished thread cannot be restarted,
				// so it is replaced.
				if(!engine.drawThread.isAlive()) {
					if(engine.drawThread.getState()!=Thread.State.NEW) {
						engine.drawThread = new Thread(engine.refreshTask);
					}
					engine.drawThread.start();
				}
			}
			
			try
			{
				Thread.sleep(sleepmillis);
			}
			catch (Exception ex)
			{
			}
		}
		
		LwpUtils.log("animaitonRunnable ended: " + Thread.currentThread().getId());
	}
}
