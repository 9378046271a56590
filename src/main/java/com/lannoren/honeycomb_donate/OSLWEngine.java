/*
 * A package is unpacked from a bundled asset in standalone mode, or from lwpDir into app storage
 * otherwise. Its layout XML is parsed into a Vector of Screenlet layers, scaled to the device and
 * given the saved per-layer values, then animation starts. initPaths must run first, because it
 * picks the mode and sets every static path that load2 and reload check. Editing goes through
 * selectedIndex: pickLayerAt chooses a layer, and the setSelected and getSelected methods act only
 * while editing is enabled. saveSettings writes the "sl.<index>.<field>" keys that
 * applySavedSettings reads back on the next load.
 */
package com.lannoren.honeycomb_donate;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads a live wallpaper package, builds its layers from the layout XML, applies the saved
 * per-layer settings, then draws the layers and routes edits and touches to them. Sizes, offsets,
 * paths and options are static, so every instance shares them.
 */
public final class OSLWEngine
{
    // screen device width, height
    public static int   deviceWidth		  = 0;
    /**
     * Both must be set before a load, because loadLwp scales and centres the layout against them,
     * and draw clips layers to them.
     */
    public static int   deviceHeight	  = 0;

    // current loaded lwp screen width, height
    public static int   screenWidth		  = 0;
    /**
     * After a load these hold the scaled layout size, not the sizes written in the XML.
     */
    public static int   screenHeight	  = 0;
    
    public static int   fps = 10;

	public static int   soundMode	  = 1;
	public static int   orientation	  = 0;
	public static int   step	  = 10;
	/**
	 * When 1, layer 0 gets touch point (0, 0) on load, and drawWallpaperSlice adds offsetX and
	 * offsetY to the offsets it is given.
	 */
	public static int   fixedPosition = 0;

	/**
	 * When 1 and ownWallpaperPath is not empty, the image at that path replaces layer 0's bitmap,
	 * provided layer 0 is a wallpaper tag.
	 */
	public static int useOwnWallpaper = 0;
	public static String ownWallpaperPath = "";
	/**
	 * Passed to LwpUtils.fitRects as the fit mode when the own wallpaper is drawn.
	 */
	public static int imageScaleMode = 1;
	public static int shortcutMode = 1;

    // vertical and horizontal offset ratio
    public static float xRatio;
	/**
	 * loadLwp reads these only when the layout is larger than the device; they are never written
	 * in this class.
	 */
	public static float yRatio;

	// lwp and sub-folders
    private static String baseDir;
    /**
     * The extraction folder in standalone mode. Non-standalone loads extract under lwpExternalDir
     * instead.
     */
    private static String tmpDir;
	public static String lwpDir;
	private static String userFile;
    /**
     * Set to "oslw.xml" by initPaths. It names the layout file inside the extraction folder.
     */
    private static String layoutName;
    public static String modDir;
    public static String cacheDir;
    /**
     * Holds the id of the default lwp. reload reads it, and load2 and reload both return 1001 when
     * the file is absent.
     */
    public static String defaultFile;
    /**
     * A properties file whose keys are the installed package keys; OSLWDetail.updateDetail reads
     * it this way.
     */
    public static String listFile;
    public static String bidFile;
    public static String reshackFile;
    public static String ownBgImgFile;
    
    // lwp unpack folder in app storage
    public static String lwpExternalDir;
    
    // screen offset relative to device screen
	public static int offsetX	 = 0;
	/**
	 * Both offsets are recomputed at the end of every successful load.
	 */
	public static int offsetY	 = 0;
    
    /**
     * Cleared at the start of each load and by close2. startAnimation and drawWallpaperSlice do
     * nothing while it is false.
     */
    private boolean isLoaded;	// is lwp active
    private boolean isEditing;	// set to true before configuring this lwp
    /**
     * -1 means no selection. pickLayerAt never picks layer 0.
     */
    private int selectedIndex;	// current selected element index for editing
    /**
     * When false during editing, draw adds a moving handle for every unpinned layer with a
     * non-zero speed.
     */
    boolean showHandles;		// show touch circle for currently selected element
    private boolean hasActor;
    boolean hasPhoto;
    
    /**
     * The factor applied to the layout in the last load; it is 1 when the layout already matched
     * the device.
     */
    public static float scale;
    
    /**
     * The reference point for getIdleSeconds, in elapsedRealtime milliseconds.
     */
    private long lastUsedTime;
    /**
     * Also names the saved settings file under modDir. It is null until the first successful load.
     */
    private String currentLwpName;
    
    /**
     * Loaded once per process by initPaths, and only in standalone mode. Otherwise it stays null.
     */
    public static Properties templateProps = null;

	/**
	 * When 1, layer 0's first element is replaced by one pixel of solidBgColor, unless the own
	 * wallpaper is applied instead.
	 */
	public static int solidBgMode = 0;
	public static int solidBgColor = 0xff000000;

    private Context context;
    private FontCache fontCache;
    private ImageCache imageCache;
	private SoundPlayer soundCache;
    
    public static boolean isStandalone;
    
    public static boolean isUiReady = false;
	/**
	 * Set only inside the synchronized load2 and reload; isLoadingNow reads it without locking.
	 */
	private boolean isLoading;
    
    /**
     * A static percentage. A successful load ends at 99, and a failed load stops at its last step.
     */
    public static int loadProgress = 0;

	/**
	 * The folder handed to the FileScanner that each successful load creates.
	 */
	public static String photoFolder = "";

	FileScanner photoScanner;

    public static String photoTransition = "1;2;4;8";

    public static int photoTransitionStep = 50;
    
	public static int photoNextTimeout = 1;
	public static int photoNextRandom = 1;
    public static int photoTouchErase = 1;
    /**
     * saveSettings grows each photo layer's rect by this many pixels on every side.
     */
    public static int photoBorder = 0;

    /**
     * Replaced on every <screen> tag. loadLwp, drawWallpaperSlice and pickLayerAt all treat index
     * 0 as the background.
     */
    Vector layers; // all layers needs drawing
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long lastShakeTime;
    /**
     * onShake runs this on a new minimum-priority thread.
     */
    private Runnable shakeTask = new ElementPrepareRunnable(this);

    Thread drawThread = null;
    Runnable refreshTask = new PhotoCycleRunnable(this);

    boolean isAnimating;
    /**
     * startAnimation recreates this thread once the previous one has finished.
     */
    private Thread animThread = null;
    private Runnable animTask = new AnimationRunnable(this);
    
	/**
	 * Creates an unloaded engine with no selection. draw paints nothing until a load builds
	 * layers.
	 */
	public OSLWEngine(Context context)
	{
		this.context = context;
        isLoaded  = false;
        isEditing = false;
        showHandles = true;
        hasActor = false;
        hasPhoto  = false;
        selectedIndex = -1;
    }

	/**
	 * Reports progress through loadProgress as 0, 30, 50, 60, 70, 90 and finally 99. It is called
	 * only from load2 and reload, which have already cleared isLoaded and set isLoading.
	 */
	private int loadLwp(String lwpName) {
       	 loadProgress = 0;
       	 LwpUtils.log("OSLWEngine.loadLWP(): start loading lwp");
         
    	 // notify store activity if ui is not ready yet
         if (!isUiReady)
         {
        	 // A null instance skips the refresh.
        	 final OSLWPubStore main = OSLWPubStore.getInstance();
        	 
        	 if (main != null)
        	 {
        		 main.runOnUiThread(new AdapterRefreshTask(main));
        	 }
         }
         
		 loadProgress = 30;
         
		 // use alternate extraction if not in standalone mode
         String oslwTmpDir = tmpDir;
         String oslwLwpDir = lwpDir + "/" + lwpName;
         boolean unpackExternal = false;
         // Stays 0 when nothing needs unpacking, so content then loads from the existing folder.
         int ret = 0;

         if (!isStandalone)
         {
        	 unpackExternal = true;
        	 // getName keeps only the last path component, so the package is extracted to
        	 // lwpExternalDir/<package file name>.
        	 oslwTmpDir = lwpExternalDir + "/" + new File(oslwLwpDir).getName();
         }

		 // if standalone, unpack bundled lwp package if version or lwp differs
         if (!unpackExternal)
         {
        	 String versionFile = oslwTmpDir + "/version";
        	 String curVer = LwpUtils.readFile(versionFile);
        	 // Looks up the key "<value of default>.id". The result is both the asset opened below
        	 // and the name compared with lwpName.
        	 String tmpLwpName = templateProps == null ? null : 
        		 templateProps.getProperty((templateProps.getProperty("default")) + ".id");
        	 
        	 LwpUtils.log("OSLWEngine.loadLWP(): installed ver: " + curVer +
        			 ", apk ver: 2.2.0" +
        			 ", def: " + tmpLwpName +
        			 ", t: " + templateProps.getProperty("total"));

        	 // Re-extract when the stored version marker differs from this build or the requested
        	 // lwp is not the template default. A successful unpack then replaces lwpName with the
        	 // template default, so a successful standalone load always uses that default.
        	 if (!"2.2.0".equals(curVer) || !lwpName.equals(tmpLwpName))
        	 {
        		 // The folder is cleared before unpacking, so no files from a previous package
        		 // remain.
        		 LwpUtils.cleanDir(new File(oslwTmpDir), false);

        		 AssetManager asm = context.getAssets();

        		 InputStream lwpStream = null;
        		 try
        		 {
        			 // tmpLwpName is used as the asset name. A null name or a missing asset leaves
        			 // lwpStream null, and unpackStream receives that null.
        			 lwpStream = asm.open(tmpLwpName);
        		 } 
        		 catch (Exception e)
        		 {
        			 // ignore, unpacking reports the error
        		 }

        		 // Any non-zero status skips all content loading and cleans the folder at the end.
        		 ret = LwpUtils.unpackStream(lwpStream, oslwTmpDir);
        		 LwpUtils.log("OSLWEngine.loadLWP(): unpacking lwp to=" + oslwTmpDir + ", status=" + ret);

        		 if (ret == 0)
        		 {
        			 // The marker is written only after a successful unpack, so a failed unpack is
        			 // tried again on the next load.
        			 LwpUtils.writeFile(versionFile, "2.2.0");
        			 oslwLwpDir = lwpDir + "/" + tmpLwpName;
        			 lwpName = tmpLwpName;
        			 // Records the unpacked id, so getDefaultId and a later reload return it.
        			 LwpUtils.writeFile(defaultFile, lwpName);
        		 }
        	 }
         }
		 // otherwise, unpack lwp file to app storage at first time loading
         else
         {
        	 // Non-standalone packages are extracted once. Only a missing or empty folder triggers
        	 // unpacking; otherwise the existing files are used and ret stays 0.
        	 File tmpFile = new File(oslwTmpDir);
        	 boolean freshUnzip = !tmpFile.exists();
        	 // list() is reached only when the folder exists, because || stops as soon as
        	 // freshUnzip is already true.
        	 freshUnzip = freshUnzip || (tmpFile.list().length <= 0);

        	 if (freshUnzip)
        	 {
        		 tmpFile.mkdirs();

        		 // Unpacks the package file at lwpDir/<lwpName> into the folder just created.
        		 ret = LwpUtils.unpackFile(oslwLwpDir, oslwTmpDir);
        		 LwpUtils.log("OSLWEngine.loadLWP(): unpacking lwp to=" + oslwTmpDir + ", status=" + ret);
        	 }
         }
         
         loadProgress = 50;
		 
         // load lwp content
         if (ret == 0)
         {
	       	 // Each cache reads from the extraction folder, and new caches are created on every
	       	 // successful load.
	       	 imageCache = new ImageCache(context, oslwTmpDir);
			 soundCache = new SoundPlayer(context, oslwTmpDir);
			 fontCache = new FontCache(oslwTmpDir);
	    	 photoScanner = new FileScanner(context, photoFolder, false);

            loadProgress = 60;

	         // preload sounds and fonts
             File[] tmpFiles = new File(oslwTmpDir).listFiles();

			 // Sounds are preloaded only when supportinteractive is "1". A sound or font that
			 // fails to load is only logged and does not stop the load.
			 for (int i = 0; i < tmpFiles.length; i++)
			 {
				 // Lower-cased so extensions match in any case; "SONG.MP3" counts as a sound.
				 String tmpLwp = tmpFiles[i].getAbsolutePath().toLowerCase();

				 if (tmpLwp.endsWith(".gif") || tmpLwp.endsWith(".png")
						 || tmpLwp.endsWith(".jpg"))
				 {
					 // images are skipped
				 }
				 else if (context.getString(R.string.supportinteractive).equals("1") &&
						 (tmpLwp.endsWith(".mp3") || tmpLwp.endsWith(".wav") ||
								 tmpLwp.endsWith(".ogg") || tmpLwp.endsWith(".mid")))
				 {
					 // Looked up by plain file name, not by full path.
					 if (soundCache.getSoundId(tmpFiles[i].getName()) == null)
					 {
						 LwpUtils.log("OSLWEngine.loadLWP(): unable to load sound: " + tmpLwp);
					 }
				 }
				 else if (tmpLwp.endsWith(".ttf") && fontCache.getTypeface(tmpFiles[i].getName()) == null)
				 {
					 LwpUtils.log("OSLWEngine.loadLWP(): unable to load font: " + tmpLwp);
				 }
			 }

            loadProgress = 70;

            // setup screen metrics base on native lwp size
			hasPhoto = false;
            hasActor = false;
			FileReader reader = null;

            try
            {
               // create pull parser and parse lwp file
	           XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	           factory.setNamespaceAware(true);
	           XmlPullParser parser = factory.newPullParser();
	           // The layout is always read from layoutName inside the extraction folder. A missing
	           // file throws and ends the load with 1004.
	           reader = new FileReader(oslwTmpDir + "/" + layoutName);
			   parser.setInput(reader);
            
               // Every event is visited once. Only START_TAG events are acted on, and unknown tag
               // names are skipped.
               while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
	           {
            	   if (parser.getEventType() == XmlPullParser.START_TAG)
	               {
            		   String tagName = parser.getName();
            		   // find screen definition
            		   if ("screen".equalsIgnoreCase(tagName))
	                   {
	                	   // initialize vector of layers
	                	   layers = new Vector<Screenlet>(); 
	                	   // <screen> must come before any layer tag. It replaces layers with a
	                	   // new vector, and the layer tags call layers.size().
	                	   screenWidth  = LwpUtils.parseSize(parser.getAttributeValue(null, "w"), deviceWidth);
	                	   screenHeight = LwpUtils.parseSize(parser.getAttributeValue(null, "h"), deviceHeight); 
					       scale = 1.0f;
					       
					       // scale lwp to fit device screen
					       if ((screenWidth != deviceWidth) || (screenHeight != deviceHeight))
					       {
						       // In portrait the target width is twice the device width: xScale
						       // fits the layout two screens across, yScale fits it one screen
						       // high. The larger scale wins, so neither side falls short.
						       // Example: device 480x800 and layout 320x400 give xScale 3, yScale
						       // 2, scale 3 and a result of 960x1200.
						       float xScale, yScale;
						       int comp;
						       // Portrait means width is less than height; a square device takes
						       // the landscape branch.
						       if (deviceWidth < deviceHeight)
						       {
						    	   xScale = (float)(deviceWidth * 2) / screenWidth;
						    	   yScale = (float)deviceHeight / screenHeight;
						    	   comp = deviceHeight;
						       }
						       else
						       {
						    	   xScale = (float)deviceWidth / screenWidth;
						    	   yScale = (float)deviceHeight / screenHeight;
						    	   comp = deviceWidth;
						       }

						       // use the larger scale
							   scale = (xScale > yScale) ? xScale : yScale;
						       // The cast truncates toward zero, so a scaled side can end up one
						       // pixel short. For example, 333 * 1.5 = 499.5 becomes 499.
						       screenWidth = (int)(screenWidth * scale);
						       screenHeight = (int)(screenHeight * scale);

							   // comp is the longer device side. One correction raises whichever
							   // side is still below it, so both sides end at least comp, up to
							   // int truncation. Example: device 400x1000 and layout 400x500 give
							   // scale 2 and 800x1000. Width 800 is under 1000, so add is 1.25,
							   // scale becomes 2.5 and the result is 1000x1250.
							   if (screenWidth < comp)
							   {
								   float add = (float)comp / screenWidth;
								   scale *= add;
								   screenWidth = (int)(screenWidth * add);
								   screenHeight = (int)(screenHeight * add);
							   }
							   else if (screenHeight < comp)
							   {
								   float add = (float)comp / screenHeight;
								   scale *= add;
								   screenWidth = (int)(screenWidth * add);
								   screenHeight = (int)(screenHeight * add);
							   }
					       }

					       LwpUtils.log("scale: " + scale + ", width: " + screenWidth + ", height: " + screenHeight);
					   }
					   else if ("background".equalsIgnoreCase(tagName))
					   {
						   GradientElement gradientLayer = new GradientElement(tagName);					   
                	
						   // layers.size() is the index the layer gets if init succeeds. Saved
						   // settings use the same "sl.<index>." keys, so adding, removing or
						   // reordering tags, or an init that fails, shifts which saved values
						   // each layer receives.
						   if (gradientLayer.init(this, parser, layers.size()))
						   {
							   layers.add(gradientLayer);
						   }
					   }
                	   else if ("wallpaper".equalsIgnoreCase(tagName))
                	   {
                		   WallpaperLayer wallLayer = new WallpaperLayer(tagName);
                		   if (wallLayer.init(this, parser, layers.size()))
                		   {
                			   layers.add(wallLayer);
                		   }
                	   }
                	   else if ("animator".equalsIgnoreCase(tagName))
                	   {
                		   // Animator tags build the same layer type as wallpaper tags.
                		   WallpaperLayer wallLayer = new WallpaperLayer(tagName); 
                		   if (wallLayer.init(this, parser, layers.size()))
                		   {
                			   layers.add(wallLayer);
                		   }
                	   }
                	   else if ("analogueclock".equalsIgnoreCase(tagName))
                	   {
                		   ClockElement clockLayer = new ClockElement(tagName); 
                		   if (clockLayer.init(this, parser, layers.size()))
                		   {
                			   layers.add(clockLayer);
                		   }
                	   }
                	   else if ("digitalclock".equalsIgnoreCase(tagName))
                	   {
                		   DigitalClockLayer digitalLayer = new DigitalClockLayer(tagName); 
                		   if (digitalLayer.init(this, parser, layers.size()))
                		   {
                			   layers.add(digitalLayer);
                		   }
                	   }
                	   else if ("hourclock".equalsIgnoreCase(tagName))
                	   {
                		   ClockScreenlet clockLayer = new ClockScreenlet(tagName); 
                		   if (clockLayer.init(this, parser, layers.size()))
                		   {
                			   layers.add(clockLayer);
                		   }
                	   }
                	   else if ("calendar".equalsIgnoreCase(tagName))
	                   {
	                	   CalendarComponent calLayer = new CalendarComponent(tagName); 
	                	   if (calLayer.init(this, parser, layers.size()))
	                	   {
	                		   layers.add(calLayer);
	                	   }
					   }
                	   else if ("batterylevel".equalsIgnoreCase(tagName))
	                   {
	                	   // Both batterylevel and battery tags build a BatteryLevelComponent.
	                	   BatteryLevelComponent battLayer = new BatteryLevelComponent(tagName); 
	                	   
	                	   if (battLayer.init(this, parser, layers.size()))
	                	   {
	                		   layers.add(battLayer);
	                	   }
					   } 
                	   else if ("battery".equalsIgnoreCase(tagName))
	                   {
	                	   BatteryLevelComponent battLayer = new BatteryLevelComponent(tagName); 
	                	   
	                	   if (battLayer.init(this, parser, layers.size()))
	                	   {
	                		   layers.add(battLayer);
	                	   }
					   }
                	   else if ("compass".equalsIgnoreCase(tagName))
	                   {
	                	   CompassScreenlet compLayer = new CompassScreenlet(tagName); 
	                	   
	                	   if (compLayer.init(this, parser, layers.size()))
	                	   {
	                		   layers.add(compLayer);
	                	   }
					   }
                	   else if ("smsbox".equalsIgnoreCase(tagName))
                	   {
                		   SmsBoxLayer smsLayer = new SmsBoxLayer(tagName); 
                		   if (smsLayer.init(this, parser, layers.size()))
                		   {
                			   layers.add(smsLayer);
                		   }
					   }
					   else if ("actor".equalsIgnoreCase(tagName))
					   {
						   ActorLayer actorLayer = new ActorLayer(tagName); 
						   if (actorLayer.init(this, parser, layers.size()))
						   {
							   layers.add(actorLayer);
							   // Each actor that initialises overwrites the flag, so the last one
							   // decides hasActor.
							   hasActor = actorLayer.isAnimated();
						   }
					   }
					   else if ("photo".equalsIgnoreCase(tagName))
					   {
						   SlidePhotoView photoLayer = new SlidePhotoView(tagName);
						   if (photoLayer.init(this, parser, layers.size()))
						   {
							   layers.add(photoLayer);
							   hasPhoto = true;
						   }
					   }
                   }
                   
				   // Advances after every event. Each layer's init receives the parser while it is
				   // positioned on that layer's start tag.
				   parser.next();
               } // while
            }                  
            catch (Exception ex)
            {
               // Any parse error, or any exception thrown by a layer's init, ends the load with
               // 1004 and cleans the extraction folder. getErrorText maps 1004 to errlwpxml.
               LwpUtils.log("OSLWEngine.loadLWP() <" + oslwLwpDir + "> exception: " + ex.toString());
			   
               LwpUtils.cleanDir(new File(oslwTmpDir), !isStandalone); // clean tmp files
               return 1004;
            }
			finally
			{
				try
				{
					if (reader != null)
						reader.close();
				}
				catch (Exception e)
				{
					// inhibit
				}
			}
         
	        // Reached only when the whole layout parsed without an exception.
	        imageCache.finishLoading();
                                         
            loadProgress = 90;
		
            // store current lwp name and update last used time
            isLoaded = true;

			// The idle timer restarts only when a different lwp is loaded. Reloading the same one
			// keeps the timer running.
			if (!lwpName.equals(currentLwpName))
			{
            	lastUsedTime = SystemClock.elapsedRealtime();
				LwpUtils.log("OSLWEngine.loadLWP(): update usage");
			}
			// Must be set before applySavedSettings, which reads modDir/<currentLwpName>.
			currentLwpName = lwpName;
            
            // Centring example for a small layout: device width 480 and layout width 320 give
            // offsetX 80.
            loadProgress = 99;
        
			// apply saved settings
			applySavedSettings();
			
			// center screen if smaller than device, else offset by ratio
			if (deviceWidth >= screenWidth)
				offsetX = (deviceWidth - screenWidth) / 2;
			else
				offsetX = (int)((screenWidth - deviceWidth) * xRatio * -1.0);

			// Same rule as for X. Example for X: device 480, layout 960 and xRatio 0.5 give
			// offsetX -240. Ratio 0 lines up the left edges, 1 lines up the right edges.
			if (deviceHeight >= screenHeight)
				offsetY = (deviceHeight - screenHeight) / 2;
			else
				offsetY = (int)((screenHeight - deviceHeight) * yRatio * -1.0);

	        // Layer 0 is the background. (-1, -1) is the same touch point saveSettings writes for
	        // an unpinned layer.
	        if (layers != null && layers.size() > 0)
	        {
	    		// set touch point for background if position is fixed
	    		if (fixedPosition == 1)
	    		{
	    			((Screenlet)layers.get(0)).setTouchPoint(0, 0);
	    		}
				else
				{
					((Screenlet)layers.get(0)).setTouchPoint(-1, -1);
				}

				// if use own background
			    if ((useOwnWallpaper == 1) && !"".equals(ownWallpaperPath)
			      && "wallpaper".equalsIgnoreCase(((Screenlet)layers.get(0)).getTagName()))
			    {
		           // Runs only when layer 0 is a wallpaper tag. An exception or OutOfMemoryError
		           // before setDrawable leaves the bundled wallpaper in place.
		           try
		           {
				      // Element 0 of layer 0 must hold a BitmapDrawable, or the cast throws into
				      // the catch below and the bundled image stays.
				      Element wallpaperElement = ((Screenlet)layers.get(0)).findElement(0);
				      Bitmap bitmap = ((BitmapDrawable)wallpaperElement.getDrawable()).getBitmap();

					  // load the user wallpaper at size of screen in pixel
					  Bitmap source = LwpUtils.loadBitmap(ownWallpaperPath,
					      screenWidth, screenHeight);
					  
		              // Uses the bundled bitmap's config so the pixel format stays the same.
		              Bitmap photo = Bitmap.createBitmap(screenWidth, screenHeight, bitmap.getConfig());
					  // The user image is drawn into a fresh bitmap of the scaled layout size.
					  Canvas canvas = new Canvas(photo);
					  
					  // calculate source and destination rectangles for the image
					  LwpUtils.log("user wp(" + ownWallpaperPath + "): " + source.getWidth() + "x" + source.getHeight());
					  LwpUtils.log("original wp: " + screenWidth + "x" + screenHeight);

					  // Returns eight ints: the source rect as left, top, right, bottom, then the
					  // destination rect in the same order.
					  int[] tmpRect = LwpUtils.fitRects(imageScaleMode, source.getWidth(),
						  source.getHeight(), screenWidth, screenHeight);
					  
					  int left   = tmpRect[0];
					  int top    = tmpRect[1];
					  int right  = tmpRect[2];
					  int bottom = tmpRect[3];
					  int left2   = tmpRect[4];
					  int top2    = tmpRect[5];
					  int right2  = tmpRect[6];
					  int bottom2 = tmpRect[7];

				      LwpUtils.log("src=" + left + "," + top + "," + right + "," + bottom);
				      LwpUtils.log("dst=" + left2 + "," + top2 + "," + right2 + "," + bottom2);

				      // draw the wallpaper
				      canvas.drawBitmap(source, new Rect(left, top, right, bottom),
				          new Rect(left2, top2, right2, bottom2), null);

		              BitmapDrawable resized = new BitmapDrawable(context.getResources(), photo);
		              wallpaperElement.setDrawable(resized);
		              // Cached under the key "ext.own_background_img"; the solid colour branch
		              // uses the same key.
		              imageCache.put("ext.own_background_img", resized);
		              
		              // release source bitmaps
		              source.recycle();
		              // Recycled only after setDrawable, so the element no longer refers to this
		              // bitmap.
		              bitmap.recycle();
		           }
		           catch (OutOfMemoryError err)
		           {
		        	  LwpUtils.log("use own img out of mem exp: " + err.toString());
		           }
			       catch (Exception ex)
			       {
			    	   LwpUtils.log("use own img exp: " + ex.toString());
			       }
			    } // if (use own wallpaper)
			    else if (solidBgMode == 1)
			    {
		           try
		           {
				      // Reached only when the own wallpaper was not applied: the option is off,
				      // the path is empty, or layer 0 is not a wallpaper tag.
				      Element wallpaperElement = ((Screenlet)layers.get(0)).findElement(0);
				      Bitmap bitmap = ((BitmapDrawable)wallpaperElement.getDrawable()).getBitmap();

		              // One pixel filled with the colour, which drawWallpaperSlice stretches over
		              // the screen. RGB_565 has no alpha channel, so the colour's alpha is
		              // dropped.
		              Bitmap photo = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
					  Canvas canvas = new Canvas(photo);
					  canvas.drawColor(solidBgColor);

		              BitmapDrawable resized = new BitmapDrawable(context.getResources(), photo);
		              wallpaperElement.setDrawable(resized);
		              imageCache.put("ext.own_background_img", resized);
		              
		              bitmap.recycle();
		              LwpUtils.log("set solid background color: " + solidBgColor);
		           }
		           catch (OutOfMemoryError err)
		           {
		        	  LwpUtils.log("use own color out of mem exp: " + err.toString());
		           }
			       catch (Exception ex)
			       {
			    	   LwpUtils.log("use own color exp: " + ex.toString());
			       }
			    }
	        }
			// Every layer gets onShow once per successful load, after the saved settings and any
			// background replacement are applied.
			for (Screenlet layer : (Vector<Screenlet>)layers)
			{
				layer.onShow();
			}

			// now start animation if engine is loaded
	        startAnimation();

            LwpUtils.log("OSLWEngine.loadLWP(): load done!");
         }
         else
         {
  		   LwpUtils.cleanDir(new File(oslwTmpDir), !isStandalone); // clean tmp files
         }
         
         return ret;
    }
    
    /**
     * Settings come from modDir/<currentLwpName>. If that file is missing, every layer keeps the
     * values parsed from the layout. "d" locks the layer only when it is "1".
     */
    private void applySavedSettings()
    {
    	// Keys are looked up by layer index in the order the layout built the layers.
    	String propsFile = modDir + "/" + currentLwpName;
    	Properties props;

    	if (LwpUtils.pathExists(propsFile, false))
	    {
    		try
    		{
    			// If loadProperties returns null, each getProperty below throws inside its own
    			// try, so every layer keeps its parsed values.
    			props = LwpUtils.loadProperties(propsFile);

    			for (int i = 0; layers != null && i < layers.size(); i++)
    			{
    				Screenlet layer = (Screenlet)layers.get(i);
    				
    				// use try/catch per property, a missing one keeps the layer's default
    				try { layer.setAlpha(Integer.parseInt(props.getProperty("sl." + i + ".alpha"))); } catch (Exception e) {}
    				try { layer.setFadeSpeed(Integer.parseInt(props.getProperty("sl." + i + ".alphad"))); } catch (Exception e) {}
    				try { layer.scale(Float.parseFloat(props.getProperty("sl." + i + ".scale"))); } catch (Exception e) {}
					// position may be given in pixels or as percentage of the screen
    				try {
    					// Position and touch point are each set as a pair, so a bad x or y skips
    					// both values of that pair.
    					layer.setPosition(
							LwpUtils.parseSize(props.getProperty("sl." + i + ".x"), screenWidth),
							LwpUtils.parseSize(props.getProperty("sl." + i + ".y"), screenHeight)); }
					catch (Exception e) {}
    				try {
						layer.setTouchPoint(
							LwpUtils.parseSize(props.getProperty("sl." + i + ".px"), screenWidth),
							LwpUtils.parseSize(props.getProperty("sl." + i + ".py"), screenHeight)); }
					catch (Exception e) {}
    				try { layer.setSpeedX(Integer.parseInt(props.getProperty("sl." + i + ".sx"))); } catch (Exception e) {}
    				try { layer.setSpeedY(Integer.parseInt(props.getProperty("sl." + i + ".sy"))); } catch (Exception e) {}
    				try { layer.setRotationSpeed(Integer.parseInt(props.getProperty("sl." + i + ".r"))); } catch (Exception e) {}
    				try { layer.setStaticRotation(Integer.parseInt(props.getProperty("sl." + i + ".a"))); } catch (Exception e) {}
    				try { layer.setLocked(props.getProperty("sl." + i + ".d").equals("1")); } catch (Exception e) {}
    				try { layer.setTint(Integer.parseInt(props.getProperty("sl." + i + ".cf"))); } catch (Exception e) {}
    				// A missing "sc" key gives an empty string rather than null.
    				try { layer.setLaunchComponent(
						props.getProperty("sl." + i + ".sc", "")); } catch (Exception e) {}
    			}
    		}
    		catch (Exception e)
    		{
    			// inhibit
    		}
    	}
    }

    // start engine animation threads
    private void startAnimation()
    {
    	// Does nothing before a successful load.
    	if (isLoaded)
    	{
    		isAnimating = true;

        	// A Java thread can be started only once, so a finished thread is replaced by a new
        	// one on the same runnable.
        	if (animThread == null)
        		animThread = new Thread(animTask);

        	// A thread that is still alive is left running, so repeated calls never start a second
        	// one.
        	if (!animThread.isAlive())
        	{
        		if (animThread.getState() != Thread.State.NEW)
        		{
        			animThread = new Thread(animTask);
        		}
        		animThread.start();
        	}
    	}
    }

    // stop engine animation threads
    private void stopAnimation()
    {
		LwpUtils.log("stopAnimation called");
        // Stopping only clears the flag. The thread is not interrupted or joined here.
        isAnimating = false;
    }
    
    /**
     * Once the template is loaded, "total" must hold an integer, or parseInt throws.
     */
    public static int getTotalCount()
    {
    	// if template properties haven't been loaded successfully, then return 0
    	return (templateProps == null) ? 0 : Integer.parseInt(templateProps.getProperty("total"));
    }
    
    /**
     * Must run before any load and before any path is used, because it decides standalone mode and
     * sets every static path. The paths and mode are recomputed on every call, while the template
     * loads only the first time in the process.
     */
    public static void initPaths(Context context)
    {
    	InputStream is = null;
    	FileOutputStream fos = null;

		try
		{
	        // detect standalone mode by the bundled template
			AssetManager asm = context.getAssets();

			// Standalone mode is chosen by whether the template.ini asset opens. The stream is
			// kept open for loading the template below, then closed.
			try
			{
				is = asm.open("template.ini");
				isStandalone = true; // enter standalone mode
			} 
			catch (Exception e)
			{
				isStandalone = false;
			} 
    	
    	    LwpUtils.log("OSLWEngine.initOSLW(): standalone=" + isStandalone);
    	    // Standalone keeps everything in app-private storage. Otherwise the base folders are
    	    // on external storage and only extracted packages go to lwpExternalDir.
    	    baseDir = isStandalone ? context.getDir("ownskin", Context.MODE_PRIVATE).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ownskin";
			tmpDir = baseDir + "/tmp";
			lwpDir = baseDir + "/lwp";
			modDir = baseDir + "/mod";
			cacheDir = baseDir + "/cac";
			// lwpExternalDir always lives in app-private storage, even when baseDir is on external
			// storage.
			lwpExternalDir = context.getDir("ownskin", Context.MODE_PRIVATE).getAbsolutePath() + "/lwp";
			defaultFile = baseDir + "/oslw.default";
			listFile = baseDir + "/oslw.list";
			bidFile = baseDir + "/oslw.bid";
			userFile = baseDir + "/oslw.user";
            layoutName = "oslw.xml";
            reshackFile = baseDir + "/reshack.ini";
            ownBgImgFile = baseDir + "/ownbgimg";
    	
	        // create base directories if running in standalone mode
	        if (isStandalone)
	        {
        		(new File(tmpDir)).mkdirs();
        		(new File(lwpDir)).mkdirs();
        		(new File(modDir)).mkdirs();
        		(new File(cacheDir)).mkdirs();
	        }
	        
            // The template is loaded once per process from the stream opened above. The default
            // marker is then reset to "NOTDEFINE".
            if ((isStandalone) && (templateProps == null))
            {
            	// load template from apk assets and reset the default lwp marker
            	templateProps = new Properties();
            	// Reads from the template.ini stream opened above, so that stream must still be
            	// open here.
            	templateProps.load(is);
            	LwpUtils.log("OSLWEngine.initOSLW(): template loaded");

    		    // Writing the marker also creates the default file, so load2 and reload pass their
    		    // 1001 check after this.
    		    LwpUtils.writeFile(defaultFile, "NOTDEFINE");
	        }
	        // Closed on the normal path. In non-standalone mode is stays null and there is nothing
	        // to close.
	        if (is != null) is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();

			try
			{
				fos.close();
			}
			catch (Exception e2)
			{
				// ignore error
			}
			try
			{
				is.close();
			}
			catch (Exception ex)
			{
				// ignore error
			}
		}
    }

	public static Properties getProperties()
	{
		return templateProps;
	}
	
 	public static boolean isDefaultMissing()
	{
		return !LwpUtils.pathExists(defaultFile, false);
	}
		
 	public static String getDefaultId()
	{
		// Returns whatever readFile gives, which may be the "NOTDEFINE" marker written by
		// initPaths.
		return LwpUtils.readFile(defaultFile);
	}
	
	public final boolean isSelectedPinned()
	{
        // Like the other selected-layer accessors, this gives a neutral value unless editing is
        // on, a layer is selected and layers exist.
        return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get( selectedIndex )).isTouchPointSet() : false;
	}

	public final int getSelectedX()
	{
        return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get( selectedIndex )).getSpeed().x : 0;
	}

	public final int getSelectedY()
	{
        return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get( selectedIndex )).getSpeed().y : 0;
	}
	
	/**
	 * Returns the selected layer's rotation speed, or 0 when not editing or nothing is selected.
	 */
	public final int getSelectedRotationSpeed()
	{
        return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get( selectedIndex )).getRotationSpeed() : 0;
	}
	
	/**
	 * Builds a fresh Properties for the current layers and overwrites the whole file, so nothing
	 * from earlier or extra layers survives.
	 */
	public final boolean saveSettings()
	{
		String propsFile = modDir + "/" + currentLwpName;
    	Properties props = new Properties();

    	// Keys are "sl.<layer index>.<field>", the same ones applySavedSettings reads.
    	for (int i = 0; layers != null && i < layers.size(); i++)
		{
			Screenlet layer = (Screenlet)layers.get(i);
			
			int alpha = layer.getAlpha();
			int alphaStep = layer.getFadeSpeed();
			float scale = layer.getScale();
			Rect rect = layer.getRect();
			// Compares the tag name exactly, unlike the case-insensitive matching in loadLwp, so a
			// layer tagged "Photo" is not widened.
			if ("photo".equals(layer.getTagName()))
			{
				// photo layers are saved with the border onShow took off, and stay as they are
				rect.inset(-photoBorder, -photoBorder);
			}
			Point touchpt = layer.getTouchPoint();
			Point speed = layer.getSpeed();
			int a = layer.getStaticRotation();
			int r = layer.getRotationSpeed();
			int cf = layer.getTint();
			String url = layer.getLaunchComponent();
			String noAnim = layer.isLocked() ? "1" : "0";
			
			props.setProperty("sl." + i + ".alpha", String.valueOf(alpha));
			props.setProperty("sl." + i + ".scale", String.valueOf(scale));

			// save position as percentage if lwp size matches device size
			if ((screenWidth == deviceWidth) && (screenHeight == deviceHeight))
			{
				// When layout and device sizes match, x and y are saved as percentages and px/py
				// as -1, so a pinned point is not kept. Example: left 120 on width 480 is saved as
				// "25.0%". Otherwise plain pixels are saved.
				props.setProperty("sl." + i + ".x", String.valueOf(rect.left * 100f / screenWidth) + "%"); // convert position to %
				props.setProperty("sl." + i + ".y", String.valueOf(rect.top * 100f / screenHeight) + "%");
				props.setProperty("sl." + i + ".px", String.valueOf(-1));
				props.setProperty("sl." + i + ".py", String.valueOf(-1));
			}
			else
			{
				// These are pixels in the scaled layout space. For example, left 120 on a 960-wide
				// layout is saved as "120".
				props.setProperty("sl." + i + ".x", String.valueOf(rect.left));
				props.setProperty("sl." + i + ".y", String.valueOf(rect.top));
				props.setProperty("sl." + i + ".px", String.valueOf(touchpt.x));
				props.setProperty("sl." + i + ".py", String.valueOf(touchpt.y));
			}

			props.setProperty("sl." + i + ".sx", String.valueOf(speed.x));
			props.setProperty("sl." + i + ".sy", String.valueOf(speed.y));
			props.setProperty("sl." + i + ".a", String.valueOf(a));
			props.setProperty("sl." + i + ".r", String.valueOf(r));
			props.setProperty("sl." + i + ".alphad", String.valueOf(alphaStep));
			props.setProperty("sl." + i + ".d", noAnim);
			props.setProperty("sl." + i + ".cf", String.valueOf(cf));
			// A null launch component is stored as an empty string, because Properties rejects
			// null values.
			props.setProperty("sl." + i + ".sc", url == null ? "" : url);
		}
    	
    	boolean result;
	    FileOutputStream fos;

		try
	    {
	        fos = new FileOutputStream(propsFile);
	    	props.store(fos, "");
	    	fos.close();
	    	result = true;
	    } 
	    catch (Exception e)
	    {
	    	// A failed write deletes the file, so the next load keeps the layout defaults.
	    	new File(propsFile).delete();
	    	result = false;
	    }

		return result;
	}

	public final String getLwpName()
	{
		return currentLwpName;
	}

	/**
	 * elapsedRealtime is unaffected by wall-clock changes.
	 */
	public final long getIdleSeconds()
	{
		// Integer division drops the remainder: 2999 ms counts as 2 seconds.
		return (SystemClock.elapsedRealtime() - lastUsedTime) / 1000L;
	}

	public final void resetIdleTimer()
	{
		lastUsedTime = SystemClock.elapsedRealtime();
	}

	public final int getSoundCount()
	{
		// Returns 0 when no load has created the sound cache or close2 has released it.
		return soundCache == null ? 0 : soundCache.getSoundCount();
	}

	public final boolean hasPhotoLayer()
	{
		// Keeps its value after close2, so it describes the last loaded layout.
		return hasPhoto;
	}

    /**
     * Returns 0 on success, 1000 when a base folder is missing, 1001 when the default marker file
     * is missing, 1004 for a layout error, 1007 while a load runs, or the unpack status. isLoaded
     * is cleared first, so a failed load leaves the engine not running. finally resets isLoading
     * on every path.
     */
    public final synchronized int load2(String lwpName)
    {
    	if (isLoading)
    		return 1007;

    	try
    	{
	    	isLoading = true;
	    	isLoaded = false;
        
			if (!LwpUtils.pathExists(lwpDir, true) || !LwpUtils.pathExists(tmpDir, true)
				|| !LwpUtils.pathExists(modDir, true))
	    		return 1000;
	        
			if (!LwpUtils.pathExists(defaultFile, false))
	    		return 1001;

			// In non-standalone mode lwpName names a file under lwpDir. In standalone mode it is
			// compared with the template default.
			return loadLwp(lwpName);
		}
		finally
		{
			isLoading = false;
		}
    }
	
	public final void setSelectedScale(float ratio)
	{
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).scale(ratio);
        }
	}

	public final void setSelectedAlpha(int opacity)
	{
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).setAlpha(opacity);       
        }
	}

	public final void moveSelected(int moveBy_x, int moveBy_y)
	{
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).translate(moveBy_x, moveBy_y);
        }
	}

	public final void draw(Canvas canvas)
	{
        // loop through all layers and draw them
    	if (layers != null)
    	{
    		// Layers are drawn in list order, so later layers paint over earlier ones and index 0
    		// goes first as the background.
    		for (int i = 0; i < layers.size(); i++)
    		{
                Screenlet layer = (Screenlet)layers.get(i);
                boolean isSelected = selectedIndex == i;

                // only draw layers that are within visible area
                Rect layerRect = layer.getBounds();
                // intersect clips layerRect in place when it returns true, so handles outline only
                // the on-screen part.
                if (layerRect.intersect( 0, 0, deviceWidth, deviceHeight ))
                {
                	// skip locked layers unless in editing mode
                	if (!layer.isLocked() || isEditing)
                	{
                		layer.draw(canvas);
                	}
	                	
	                // if engine is in edit-mode display handles
	                if (this.isEditing)
	                {
	                	// Handle priority is pinned, then locked. Layer 0 never gets a plain
	                	// handle.
	                	if (layer.isTouchPointSet())
	                	{
	                		LwpUtils.drawHandle(context, canvas, paint, layerRect, LwpUtils.handlePinned, isSelected);
	                	}
	                	else if (((Screenlet)layers.get(i)).isLocked())
	                	{
	                		LwpUtils.drawHandle(context, canvas, paint, layerRect, LwpUtils.handleLocked, isSelected);
	                	}
	                	else if (i > 0)
	                	{
	                		LwpUtils.drawHandle(context, canvas, paint, layerRect, -1, isSelected);
	                	}
	                }
                } // if (visible)
                
                // Runs even for layers off screen. A moving handle is drawn while handles are
                // hidden and the layer has a non-zero speed.
                if (!showHandles && isEditing && !layer.isTouchPointSet())
                {
                	Point speed = layer.getSpeed();

                	if (speed.x != 0 || speed.y != 0)
                	{
                		LwpUtils.drawHandle(context, canvas, paint, layerRect, LwpUtils.handleMoving, isSelected);
                	}
                }
            } // for
    	} // if layers != null
	}

	public final void drawWallpaperSlice(Canvas canvas, int offX, int offY, Rect src, Rect dst, Paint fgPaint)
	{
		// Fills the whole canvas with the part of layer 0's bitmap that the offsets select, mapped
		// from layout coordinates to bitmap coordinates.
		if (isLoaded && layers != null)
		{
			if (fixedPosition == 1)
			{
				// Adds the offsets computed in loadLwp. They are negative when the layout is
				// larger than the device.
				offX = OSLWEngine.offsetX + offX;
				offY = OSLWEngine.offsetY + offY;
			}
		
			// get current wallpaper bitmap
			Element wallpaper = ((Screenlet)layers.get(0)).getElement(0);
			// Element 0 of layer 0 must hold a BitmapDrawable, or the cast throws.
			Bitmap wpBm = ((BitmapDrawable)wallpaper.getDrawable()).getBitmap();
			
			int sWidth = canvas.getWidth();
			int sHeight = canvas.getHeight();
			
			// Layout pixels per bitmap pixel. With a 960-wide layout over a 480-wide bitmap,
			// xScale is 2, and offX 240 on a 480-wide canvas selects source columns 120 to 360.
			float xScale = (float)OSLWEngine.screenWidth / wpBm.getWidth();
			float yScale = (float)OSLWEngine.screenHeight / wpBm.getHeight(); 

			// calculate exact area on original bitmap to retrieve scanline
			src.left = (int)(offX / xScale);
			src.right = (int)((offX + sWidth) / xScale);
			src.top = (int)(offY / yScale);
			src.bottom = (int)((offY + sHeight) / yScale);
			
			// non-zero values to ensure valid src rectangle
			if (src.right <= 0)
				src.right = 1;
			if (src.bottom <= 0)
				src.bottom = 1;

			// draw the extracted and scaled wallpaper slice on dst area
			dst.top = 0;
			dst.left = 0;
			dst.right = sWidth;
			dst.bottom = sHeight;
			
			// The caller's src and dst rects are overwritten in place.
			canvas.drawBitmap(wpBm, src, dst, fgPaint);
		}
		// else keep original screen content
	}
	
	public final void setLayerText(String text, int pos)
	{
        // Positions outside the layer list are ignored.
        if (layers != null && pos < layers.size() && pos >= 0)
        {
        	((Screenlet)layers.get(pos)).setLaunchComponent(text);
        }
	}

	public final void setHandlesVisible(boolean visible)
	{
		showHandles = visible;
	}

	public final int pickLayerAt(int posX, int posY)
	{
        if (isEditing && layers != null)
        {
            // Checks the top-most layer first and stops at 1, so the background is never picked.
            // With no hit, the previous selection stays.
            for (int i = layers.size() - 1; i > 0; i--)
            {
	            if (((Screenlet)layers.get( i )).getBounds().contains(posX, posY))
	            {
	                selectedIndex = i;
	                break;
	            }
            }
            return selectedIndex;
        }
        else
        {
            // Outside editing this returns -1 and leaves selectedIndex unchanged.
            return -1;
        }
	}

	public final void setSelectedSpeedX(int speedX)
	{
        // Speed edits are ignored while the selected layer is pinned.
        if (isEditing && selectedIndex >= 0 && !isSelectedPinned() && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).setSpeedX(speedX);
        }
	}

	public final void setSelectedText(String text)
	{
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
        	((Screenlet)layers.get( selectedIndex )).setLaunchComponent(text);
        }
	}

	public final void setAnimating(boolean doAnimate)
	{
		// Also runs before any load. With no layers, only the animation flag changes.
		for (int i = 0; layers != null && i < layers.size(); i++)
		{
			Screenlet layer = (Screenlet)layers.get(i);
			
			// Locked layers are not told about visibility changes.
			if (!layer.isLocked())
			{
				layer.onVisibilityChanged(doAnimate);
			}
		}
		
        if (doAnimate)
        {
        	startAnimation();
        }
        else
        {
        	stopAnimation();
        }
	}

	// reload the default lwp
	public final synchronized int reload()
	{
    	if (isLoading)
    		return 1007;

    	try
    	{
	        isLoading = true;
	        isLoaded = false;
	        
			if (!LwpUtils.pathExists(lwpDir, true) || !LwpUtils.pathExists(tmpDir, true) || !LwpUtils.pathExists(modDir, true))
	        	return 1000;
	        
			if (!LwpUtils.pathExists(defaultFile, false))
	    		return 1001;
			
			// Same codes as load2. A null default id is reported as 1000.
			String oslwLwpName = getDefaultId();

			if (oslwLwpName == null)
				return 1000;

			return loadLwp(oslwLwpName);
		}
		finally
		{
			isLoading = false;
		}
	}

	public final void setSelectedSpeedY(int speedY)
	{
        if (isEditing && selectedIndex >= 0 && !isSelectedPinned() && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).setSpeedY(speedY);
        }
	}

	public final void setSelectedPinned(boolean pinned)
	{
        // Unpinning only restores the touch point, so the speeds that pinning zeroed stay at zero.
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
            // Pinning records the touch point and zeroes both speeds, so the layer stops moving.
            if (pinned)
            {
            	((Screenlet)layers.get( selectedIndex )).syncTouchPoint();
            	((Screenlet)layers.get( selectedIndex )).setSpeedX(0);
            	((Screenlet)layers.get( selectedIndex )).setSpeedY(0);
            }
            else
            {
            	((Screenlet)layers.get( selectedIndex )).restoreTouchPoint();
            }
        }
	}

	/**
	 * Interactive support comes from a string resource. Any value but "1" turns off touches, long
	 * presses and shakes.
	 */
	public final boolean onTouchDown(int posX, int posY)
	{
		// see if touch event is processed on element's behalf
        if (!context.getString(R.string.supportinteractive).equals("1"))
        	return false;
         
        if (layers != null)
        {
            // Checks the top-most layer first and skips locked layers. The first layer whose onTap
            // returns true consumes the touch.
            for (int i = layers.size() - 1; i >= 0; i--)
            {
            	Screenlet layer = (Screenlet)layers.get( i );
            	
            	// Bounds are tested before onTap, so a layer only receives taps inside its bounds.
            	if (!layer.isLocked() && layer.getBounds().contains(posX, posY))
            	{
	            	if (layer.onTap(posX, posY))
	            	{
	            		return true; 
	            	}
            	}
            }
            return false;
        }
        else
        {
            return false;
        }
	}

	/**
	 * Caches are released and nulled, so their getters return null until the next load. Layers are
	 * kept but paused.
	 */
	public final synchronized void close2()
	{
       LwpUtils.log("OSLEEngine.close(): closing engine");
       stopAnimation();
        
       isLoaded = false;
       
       if (imageCache != null)
       {
    	   imageCache.release();
    	   imageCache = null;
       }

       if (soundCache != null)
       {
    	   soundCache.release();
    	   soundCache = null;
       }

       if (photoScanner != null)
       {
    	   photoScanner.release();
    	   photoScanner = null;
       }

       // layers is kept, so draw, which checks only for null layers, still paints them.
       // drawWallpaperSlice stops because isLoaded is false.
       if (layers != null)
       {
           for (int i = 0; i < layers.size(); i++)
           {
    		   ((Screenlet)layers.get( i )).onPause();
           }
       }
	}

	public final void setSelectedTint(int tint)
	{
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
        	((Screenlet)layers.get( selectedIndex )).setTint(tint);
        }
	}

	public final void setSelectedLocked(boolean locked)
	{
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).setLocked(locked);
        }
	}

	public final boolean onLongPress(int posX, int posY)
	{
        if (!context.getString(R.string.supportinteractive).equals("1"))
        	return false;
         
        if (layers != null)
        {
            // Same order as onTouchDown, using onDrag.
            for (int i = layers.size() - 1; i >= 0; i--)
            {
            	Screenlet layer = (Screenlet)layers.get( i );
            	
            	if (!layer.isLocked() && layer.getBounds().contains(posX, posY))
            	{
	            	if (layer.onDrag(posX, posY))
	            	{
	            		return true; 
	            	}
            	}
            }
            return false;
        }
        else
        {
            return false;
        }
	}

    public final void setSelectedStaticRotation(int staticRotation)
    {
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).setStaticRotation(staticRotation);
        }
    }

	public final boolean isRunning()
	{
		return isLoaded;
	}

	public final void setSelectedFadeSpeed(int fadeSpeed)
	{
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).setFadeSpeed(fadeSpeed);
        }
	}

	public final boolean isLoadingNow()
	{
		return isLoading;
	}
	
	public final void setSelectedRotationSpeed(int rotationSpeed)
	{
        if (isEditing && selectedIndex >= 0 && layers != null)
        {
            ((Screenlet)layers.get( selectedIndex )).setRotationSpeed(rotationSpeed);
        }
	}

	public final ImageCache getImageCache()
	{
		return imageCache;
	}

	/**
	 * Codes without a case, such as 1007 or other unpack statuses, get the generic text.
	 */
	public final String getErrorText(int err)
	{
		String errText;

		switch (err)
		{
			case 0:
				errText = context.getString(R.string.errnone);
				break;
			case 1000:
				errText = context.getString(R.string.errio);
				break;
			case 1001:
				errText = context.getString(R.string.errnodefault);
				break;
			case 1002:
				errText = context.getString(R.string.errlwpfile);
				break;
			case 1003:
				errText = context.getString(R.string.errbmp);
				break;
			case 1004:
				errText = context.getString(R.string.errlwpxml);
				break;
			default:
				errText = context.getString(R.string.errgeneric);
				break;
			}

		return errText;
	}

	public final FontCache getFontCache()
	{
		return fontCache;
	}

	public final SoundPlayer getSoundCache()
	{
		return soundCache;
	}

	public final FileScanner getPhotoScanner()
	{
		return photoScanner;
	}

	public final Context getContext()
	{
		return context;
	}

	public final void enableEditing()
	{
		isEditing = true;
	}

	public final boolean isEditing()
	{
        return isEditing;
	}

	public final int getSelectedIndex()
	{
        // Reads -1 outside editing even when a selection remains.
        return !isEditing ? -1 : selectedIndex;
	}

	public final void clearSelection()
	{
        // Ignored outside editing.
        if (isEditing)
        {
            selectedIndex = -1;
        }
	}

	// run the shake task, at most once every 3 seconds
	public final void onShake()
	{
		if (context.getString(R.string.supportinteractive).equals("1"))
		{
       		// Wall-clock throttle: at most one shake task per 3000 ms, each on its own
       		// minimum-priority thread.
       		if (System.currentTimeMillis() - lastShakeTime >= 3000)
       		{
       			LwpUtils.log("OSLWEngine.onShake(): shake detected");
       			Thread temp = new Thread(shakeTask);
       			temp.setPriority(Thread.MIN_PRIORITY);
       			temp.start();
       			lastShakeTime = System.currentTimeMillis();
       		}
		}
	}

	public final int getSelectedEdge()
	{
		int edge = 0;

		// Returns -1 when more than half of the selected layer lies left of 0, 1 when more than
		// half lies past the device width, and 0 otherwise. A 200-wide layer with left -150 gives
		// -1; with left -50 it gives 0.
		if (isEditing && selectedIndex >= 0 && layers != null)
		{
			Rect layerRect = ((Screenlet)layers.get(selectedIndex)).getBounds();
			int halfWidth = (layerRect.right - layerRect.left) / 2;

			// report an edge only if layer is half out of bound
			if (layerRect.left < (0 - halfWidth))
			{
				edge = -1;
			}
			else if (layerRect.right > (halfWidth + deviceWidth))
			{
				edge = 1;
			}
		}

		return edge;
	}

	public final float getSelectedScale()
	{
		// With no selection these getters return scale 1, opacity and fade speed 255, and 0, false
		// or an empty string for the rest.
		return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get(selectedIndex)).getScale() : 1f;
	}

	public final String getSelectedText()
	{
		return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get(selectedIndex)).getLaunchComponent() : "";
	}

	public final int getSelectedTint()
	{
		return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get(selectedIndex)).getTint() : 0;
	}

	public final int getSelectedOpacity()
	{
		return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get(selectedIndex)).getAlpha() : 255;
	}

	public final int getSelectedStaticRotation()
	{
		return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get(selectedIndex)).getStaticRotation() : 0;
	}

	public final int getSelectedFadeSpeed()
	{
		return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get(selectedIndex)).getFadeSpeed() : 255;
	}

	public final boolean isSelectedLocked()
	{
		return isEditing && selectedIndex >= 0 && layers != null ? ((Screenlet)layers.get(selectedIndex)).isLocked() : false;
	}
}
