package com.lannoren.honeycomb_donate;

import java.util.Vector;

final class PhotoCycleRunnable implements Runnable {
	private OSLWEngine engine;
	PhotoCycleRunnable(OSLWEngine engine) {
		this.engine = engine;
	}
	@Override
	public final void run() {
		LwpUtils.log("photoRunnable started: "+Thread.currentThread().getId());

		// Indexes are gathered once, so layers added or unlocked later are not cycled while this
		// thread runs.
		Vector photoIndexes = new Vector();
		for(int i=0; engine.layers!=null && i<engine.layers.size(); i++) {
			Screenlet layer = (Screenlet) engine.layers.get(i);
			if("photo".equalsIgnoreCase(layer.getTagName())&&!layer.isLocked()) {
				photoIndexes.add(new Integer(i));
			}
		}
		
		int currentQueueIndex = 0;
		
		boolean firstPass = true;
		// Display time per photo, e.g. photoNextTimeout 5 gives 5000 ms.
		long sleepInMillis = OSLWEngine.photoNextTimeout * 1000L;
		while(engine.isAnimating) {
			try
			{
				// With no photo layer to cycle, it only waits for animation to stop.
				if(photoIndexes.isEmpty()) { Thread.sleep(100); continue; }
				// After the first in-order pass, photoNextRandom 1 switches to random picks.
				if(OSLWEngine.photoNextRandom==1 && !firstPass) {
					currentQueueIndex = LwpUtils.randomInt(photoIndexes.size());
				}
				Integer index = (Integer)photoIndexes.get(currentQueueIndex);
				((SlidePhotoView)engine.layers.get(index.intValue())).goNext(firstPass);
				long startSleep = System.currentTimeMillis();
				// Waits in 100 ms steps so that clearing isAnimating ends the thread quickly. The
				// first pass does not wait.
				while((System.currentTimeMillis()-startSleep)<sleepInMillis&& engine.isAnimating && !firstPass)
				{
					Thread.sleep(100);
				}
				// If photoScanner has nothing available, it is flushed and reset, and the same photo
				// is retried after 1 s.
				if(engine.photoScanner.available()>0) {
					currentQueueIndex++;
				}
				else
				{
					engine.photoScanner.flush();
					engine.photoScanner.reset();
					Thread.sleep(1000);
				}
				
				if(currentQueueIndex>=photoIndexes.size()) {
					firstPass = false;
					currentQueueIndex=0;
				}
			}
			catch(Exception ex)
			{
			}
		}
		
		LwpUtils.log("photoRunnable ended: "+Thread.currentThread().getId());
	}
	
}
