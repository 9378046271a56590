/*
 * Base class for a desktop widget. init reads the required x, y, w and h attributes and the
 * optional motion, touch point, launch and sound attributes, and multiplies the geometry by
 * OSLWEngine.scale. It then passes every child start tag to the subclass's parseComponent until
 * its own end tag, and finally calls onInit. A screenlet sits at x, y plus the engine offset, or
 * at touchPoint when both of its coordinates are non-negative. drawElement applies the shared
 * tint, alpha or fade, and rotation to each element, and update and move advance fading, spinning
 * and motion.
 */
package com.lannoren.honeycomb_donate;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Screenlet基类
 */
public abstract class Screenlet
{
    /**
     * Cleared when a child component fails to parse or the document ends inside this screenlet;
     * the draw methods then draw nothing.
     */
    protected boolean enabled;
    /**
     * Only stored and read back through setLocked and isLocked; nothing else here reads it.
     */
    private boolean locked;

    /** 本screenlet parse解析的tag名称 */
    private String tagName;
    /** 位于OSLWEngine中的序号 */
    private int index;
    protected OSLWEngine desktop;
    /** screenlet左上角的xy坐标 */
    protected int x, y, width, height;

    /** 初始化时，记录x,y,w,h的原值，用于Canvas 缩放参考 */
    private int originX, originY, originW, originH;

    /**
     * Created on the first addElement, so it stays null for a screenlet with no components;
     * getElementCount and getElement treat that as empty.
     */
    private Vector elements;

    /** 不透明度 */
    private int alpha, fadeSpeed, currentAlpha, fadeDirection;
    /** 位移坐标 */
    protected Point touchPoint;
    /** 位移速度 */
    private Point speed;
    /**
     * Bounce directions for move, always 1 or -1, multiplied by the size of speed when wrapAround
     * is off.
     */
    private int velocityX, velocityY;
    /** 是否突破屏幕循环 */
    private boolean wrapAround;
    /** 旋转相关 */
    private int rotation, rotationSpeed, staticRotation;
    /** 缩放倍数 */
    private float scale;
    /** element 实例--用于调色 */
    private int tint;

    /** 声音效果 */
    private String soundName;
    /**
     * Passed to the sound player together with soundName and soundVolume; set only from a valid
     * snd attribute.
     */
    private int soundId;
    private float soundVolume;

    /** 点击启动机制..启动桌面上的其他APP */
    private String launchComponent;
    /** 前一次的点击时间，用于判断双击 */
    private long lastTapTime;

    public Screenlet(String tag)
    {
        this.tagName = tag;

        enabled = true;

        alpha = 255;
        fadeSpeed = 0;

        currentAlpha = 255;
        fadeDirection = 1;

        scale = 1f;

        // (-1, -1) marks no touch point; isTouchPointSet needs both coordinates to be
        // non-negative.
        touchPoint = new Point(-1, -1);

        speed = new Point(0, 0);
        velocityX = velocityY = 1;

        rotationSpeed = 0;
        rotation = 0;
        staticRotation = 0;

        soundName = null;
        // TRANSPARENT is the no-tint marker that drawElement checks.
        tint = Color.TRANSPARENT;
    }

    /**
     * 产生点击声音
     */
    private void playSound()
    {
        // Nothing plays when the engine has no sound cache or no sound was configured.
        SoundPlayer player = desktop.getSoundCache();
        if (player != null)
        {
            if (soundName != null)
            {
                player.play(soundName, soundId, soundVolume);
            }
        }
    }

    /**
     * 启动配置的activity
     */
    private void launchComponent()
    {
        try
        {
            if (launchComponent != null && launchComponent.length() > 0)
            {
                // The value must be "package:class", such as "pkg:pkg.Main"; any other number of
                // colon-separated parts, or a null or empty value, launches nothing and opens no
                // fallback.
                String sp[] = launchComponent.split(":");
                if (sp != null && sp.length == 2)
                {
                    ComponentName cn = new ComponentName(sp[0], sp[1]);

                    // for in launcher
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    // If startActivity throws, for instance because no activity matches the
                    // component, the catch below opens the selection activity with this
                    // screenlet's index as the extra "z".
                    desktop.getContext().startActivity(intent);
                }
            }
        }
        catch (Exception e)
        {
            // 启动失败时打开OSLWSelectActivity
            Intent iselect = new Intent(desktop.getContext(), OSLWSelectActivity.class);
            iselect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            iselect.putExtra("z", index);
            desktop.getContext().startActivity(iselect);
        }
    }

    /**
     * override by CompassScreenlet
     */
    public void onInit()
    {}

    /**
     * Render canvas to screen
     * @param canvas Canvas
     */
    public void draw(Canvas canvas)
    {

        // Elements are drawn in the order they were added, so later ones paint over earlier ones.
        if (!enabled || elements == null) { return; }

        for (int i = 0; i < elements.size(); i++)
        {
            drawElement((Element) elements.get(i), canvas);
        }
    }

    public final void addElement(Element element)
    {
        if (elements == null)
        {
            elements = new Vector();
        }
        elements.add(element);
    }

    public final void drawElement(Element element, Canvas canvas)
    {
        Drawable drawable = element.getDrawable();
        if (drawable != null)
        {
            Rect bounds = element.getBounds();

            // Element bounds are relative to the screenlet's top-left corner: with x 100, engine
            // offsetX -20 and bounds.left 10, destLeft is 90.
            int destLeft = x + bounds.left + OSLWEngine.offsetX;
            int destTop = y + bounds.top + OSLWEngine.offsetY;
            int destRight = x + bounds.right + OSLWEngine.offsetX;
            int destBottom = y + bounds.bottom + OSLWEngine.offsetY;

            int frameLeft = x + OSLWEngine.offsetX;
            int frameTop = y + OSLWEngine.offsetY;

            // A set touch point already holds screen coordinates, because syncTouchPoint stores it
            // with the offset added, so the offset is not added again here.
            if (isTouchPointSet())
            {
                destLeft = touchPoint.x + bounds.left;
                destTop = touchPoint.y + bounds.top;
                destRight = touchPoint.x + bounds.right;
                destBottom = touchPoint.y + bounds.bottom;

                frameLeft = touchPoint.x;
                frameTop = touchPoint.y;
            }

            // SRC_ATOP paints the tint only over the drawable's own pixels. Otherwise the filter
            // is cleared so that a tint left on the same drawable object does not carry over.
            if (tint != Color.TRANSPARENT)
            {
                drawable.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
            }
            else
            {
                drawable.clearColorFilter();
            }

            // With fading off, the fixed alpha is used; otherwise the value that update last
            // stepped to is used.
            if (fadeSpeed == 0)
            {
                drawable.setAlpha(alpha);
            }
            else
            {
                drawable.setAlpha(currentAlpha);
            }

            drawable.setBounds(destLeft, destTop, destRight, destBottom);

            canvas.save();
            // A spinning screenlet uses the animated angle and ignores staticRotation; both turn
            // about the centre of the whole screenlet, not of the element.
            if (rotationSpeed != 0)
            {
                canvas.rotate(rotation, frameLeft + width / 2, frameTop + height / 2);
            }
            else if (staticRotation != 0)
            {
                canvas.rotate(staticRotation, frameLeft + width / 2, frameTop + height / 2);
            }
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws text in an element's bounds, placed as drawElement places a bitmap and wrapped to the
     * element width. The element's "font" (a font file of the lwp), "size" and "color" style it.
     */
    public final void drawText(Element element, Canvas canvas, String text, Paint paint)
    {
        Rect bounds = element.getBounds();
        int left = (isTouchPointSet() ? touchPoint.x : x + OSLWEngine.offsetX) + bounds.left;
        int top = (isTouchPointSet() ? touchPoint.y : y + OSLWEngine.offsetY) + bounds.top;

        try
        {
            // A missing or unloadable font leaves the paint's current typeface.
            paint.setTypeface(desktop.getFontCache().getTypeface(element.getAttribute("font")));
        }
        catch (Exception e)
        {}
        try
        {
            // The size attribute is density-scaled; without a usable one the text is as tall as
            // the element bounds, so bounds 40 high give 40-pixel text.
            paint.setTextSize(Float.parseFloat(element.getAttribute("size")) * OSLWEngine.scale);
        }
        catch (Exception e)
        {
            paint.setTextSize(bounds.height());
        }
        try
        {
            // Integer.decode takes forms such as "#FF8800" or "0xFF8800". ORing in 0xff000000
            // makes the colour opaque, so transparency comes only from the alpha set next. A bad
            // value gives white.
            paint.setColor(Integer.decode(element.getAttribute("color")) | 0xff000000);
        }
        catch (Exception e)
        {
            paint.setColor(Color.WHITE);
        }
        paint.setAlpha(fadeSpeed == 0 ? alpha : currentAlpha);

        // StaticLayout wraps at the element width, and the clip then cuts off any lines that run
        // below the element height.
        StaticLayout layout = new StaticLayout(text, new TextPaint(paint), bounds.width(),
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        canvas.save();
        canvas.clipRect(left, top, left + bounds.width(), top + bounds.height());
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    public final void setLaunchComponent(String lc)
    {
        launchComponent = lc;
    }

    public boolean scale(float f)
    {
        // The factor applies to the size recorded at init, so it is absolute: 2 means twice the
        // initial size, whatever scale was set before.
        int targetWidth = (int) (originW * f);
        int targetHeight = (int) (originH * f);

        if (targetWidth > OSLWEngine.screenWidth || targetHeight > OSLWEngine.screenHeight)
        {
            // screenlet 的缩放后的WxH 尺寸不能超过手机的WxH
            return false;
        }

        // 计算缩放起始x,y坐标，
        int ax = x + width / 2 + OSLWEngine.offsetX;
        int ay = y + height / 2 + OSLWEngine.offsetY;

        // The offsets cancel, so sx is the old centre minus half the new width: x 100, width 200
        // and target 300 give sx 50, which keeps the centre at 200.
        int sx = ax - targetWidth / 2 - OSLWEngine.offsetX;
        int sy = ay - targetHeight / 2 - OSLWEngine.offsetY;

        // The new rectangle is then pushed back inside the screen, left and top edges first, then
        // right and bottom.
        if (sx < 0)
        {
            sx = 0;
        }
        if (sy < 0)
        {
            sy = 0;
        }

        if (sx + targetWidth >= OSLWEngine.screenWidth)
        {
            sx = OSLWEngine.screenWidth - targetWidth;
        }
        if (sy + targetHeight >= OSLWEngine.screenHeight)
        {
            sy = OSLWEngine.screenHeight - targetHeight;
        }

        width = targetWidth;
        height = targetHeight;

        if (enabled && elements != null)
        {
            for (int i = 0; i < elements.size(); i++)
            {
                Element element = (Element) elements.get(i);
                // Element bounds are rebuilt from their base bounds, so repeated scaling does not
                // compound; this step is skipped for a disabled screenlet.
                Rect bounds = element.getBaseBounds();

                bounds.left = (int) (bounds.left * f);
                bounds.top = (int) (bounds.top * f);
                bounds.right = (int) (bounds.right * f);
                bounds.bottom = (int) (bounds.bottom * f);

                element.setBounds(bounds);
            }
        }

        x = sx;
        y = sy;
        this.scale = f;

        return true;
    }

    /**
     * 无声音, 或OSLWEngine.soundMode 未包含type 时返回true
     * @param type int
     */
    public boolean isSilent(int type)
    {
        // True when no sound is set, or when the soundMode bit for type is clear. Callers play the
        // sound only when this is false. onTap passes 1 and onClick passes 4.
        return soundName == null ? true : (OSLWEngine.soundMode & type) == 0;
    }

    /**
     * 响应点击 touch down 模式:OnTouchListener
     */
    public boolean onTap(int x, int y)
    {
        // A tap within 500 ms of the previous one counts as a double tap. shortcutMode 1
        // launches on every tap; 2 launches only on a double tap. lastTapTime is updated on every
        // call, so a quick third tap also counts as a double tap.
        boolean hit = false;

        if (!isSilent(1))
        {
            playSound();
            hit = true;
        }

        if (OSLWEngine.shortcutMode == 1)
        {
            launchComponent();
            hit = true;
        }

        // 双击
        if (System.currentTimeMillis() - lastTapTime < 500)
        {
            if (OSLWEngine.shortcutMode == 2)
            {
                launchComponent();
                hit = true;
            }
        }
        lastTapTime = System.currentTimeMillis();
        // True when a sound played or a launch was attempted, whether or not the launch worked.
        return hit;
    }

    /**
     * 初始化
     * @param engine OSLWEngine
     * @param parser parse对象
     * @param index 自己是第几个screenlet
     * @return boolean 成功与否
     */
    public final boolean init(OSLWEngine engine, XmlPullParser parser, int index)
    {
        desktop = engine;
        this.index = index;

        // 解析本screenlet的x,y,w,h
        try
        {
            // A bad value in any of the four required attributes ends init with false, before any
            // child tag is read and before onInit.
            originX = x = LwpUtils.parseDimension(parser.getAttributeValue(null, "x"), OSLWEngine.screenWidth);
        }
        catch (Exception e)
        {
            Log.e("OSLW2.2.0", "Screenlet.init() attribute x missing or format error.");
            return false;
        }
        try
        {
            originY = y = LwpUtils.parseDimension(parser.getAttributeValue(null, "y"), OSLWEngine.screenHeight);
        }
        catch (Exception e)
        {
            Log.e("OSLW2.2.0", "Screenlet.init() attribute y missing or format error.");
            return false;
        }
        try
        {
            originW = width = LwpUtils.parseDimension(parser.getAttributeValue(null, "w"), OSLWEngine.screenWidth);
        }
        catch (Exception e)
        {
            Log.e("OSLW2.2.0", "Screenlet.init() attribute w missing or format error.");
            return false;
        }
        try
        {
            originH = height = LwpUtils.parseDimension(parser.getAttributeValue(null, "h"), OSLWEngine.screenHeight);
        }
        catch (Exception e)
        {
            Log.e("OSLW2.2.0", "Screenlet.init() attribute h missing or format error.");
            return false;
        }

        // “可选”的属性
        // movement speed x
        try
        {
            // Optional attributes keep their constructor defaults when they are absent or
            // malformed.
            speed.x = LwpUtils.parseDimension(parser.getAttributeValue(null, "sx"), OSLWEngine.screenWidth);
        }
        catch (Exception e)
        {}
        // movement speed y
        try
        {
            speed.y = LwpUtils.parseDimension(parser.getAttributeValue(null, "sy"), OSLWEngine.screenHeight);
        }
        catch (Exception e)
        {}

        // 判断movement wrap around enabled
        try
        {
            // Only the exact value "1" turns wrapping on.
            wrapAround = "1".equals(parser.getAttributeValue(null, "sw"));
        }
        catch (Exception e)
        {}

        // 初始canvas位置
        try
        {
            touchPoint.x = LwpUtils.parseDimension(parser.getAttributeValue(null, "px"), OSLWEngine.screenWidth);
        }
        catch (Exception e)
        {}

        try
        {
            touchPoint.y = LwpUtils.parseDimension(parser.getAttributeValue(null, "py"), OSLWEngine.screenHeight);
        }
        catch (Exception e)
        {}

        // 可选的插拔件
        try
        {
            // Stored raw; launchComponent splits it at the colon when a tap fires.
            launchComponent = parser.getAttributeValue(null, "sc");
        }
        catch (Exception e)
        {}

        // snd="name,id,volume"
        String sndAttr = parser.getAttributeValue(null, "snd");
        // Format "name,id,volume", e.g. "tap,2,0.8". Wrong part count or a bad number leaves
        // soundName null, and isSilent then returns true.
        if (sndAttr != null && sndAttr.length() > 0)
        {
            String sp[] = sndAttr.split(",");
            if (sp.length == 3)
            {
                try
                {
                    soundName = sp[0];
                    soundId = Integer.parseInt(sp[1]);
                    soundVolume = Float.parseFloat(sp[2]);
                }
                catch (Exception e)
                {
                    soundName = null;
                }
            }
        }

        // 按HDPI 比例调整原始x,y,w,h,px,py
        x *= OSLWEngine.scale;
        // Each compound assignment truncates the float product back to int, so 101 at scale 1.5
        // becomes 151; the origin fields are then overwritten with these scaled values.
        y *= OSLWEngine.scale;
        originX = x;
        originY = y;

        width *= OSLWEngine.scale;
        height *= OSLWEngine.scale;
        originW = width;
        originH = height;

        // Only positive values are scaled, so the -1 marker for an unset coordinate stays -1.
        if (touchPoint.x > 0)
        {
            touchPoint.x *= OSLWEngine.scale;
        }
        if (touchPoint.y > 0)
        {
            touchPoint.y *= OSLWEngine.scale;
        }

        // iterator over the child components
        int type = 0;
        while (true)
        {
            try
            {
                type = parser.next();
            }
            catch (Exception e)
            {
                return false;
            }

            String tag = parser.getName();

            // Because of the short-circuit, the name test runs only for END_TAG, so events without
            // a name never reach equalsIgnoreCase.
            if (type == XmlPullParser.END_TAG && tag.equalsIgnoreCase(tagName))
            {
                break;
            }
            if (type == XmlPullParser.END_DOCUMENT)
            {
                enabled = false;
                break;
            }
            // After the first failure the loop keeps reading but ignores children, so the parser
            // still ends past this screenlet's end tag.
            if (enabled)
            {
                if (type == XmlPullParser.START_TAG)
                {
                    try
                    {
                        enabled = parseComponent(tag, parser);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        enabled = false;
                    }

                    if (!enabled)
                    {
                        Log.e("OSLW2.2.0", "Screenlet.init() component <" + tag + "> init fail");
                    }
                }
            }
        }

        // onInit runs even when parsing failed, and the return value reports that failure.
        onInit();
        return enabled;
    }

    public abstract boolean parseComponent(String name, XmlPullParser parser);

    /**
     * Returns the first element of the given type in insertion order, or null.
     */
    public final Element findElement(int type)
    {
        if (elements != null)
        {
            for (int i = 0; i < elements.size(); i++)
            {
                if (type == ((Element) elements.get(i)).getType())
                {
                    return (Element) elements.get(i);
                }
            }
        }
        return null;
    }

    public void update()
    {
        // Fading bounces between 0 and alpha. With alpha 255 and fadeSpeed 10, the first step
        // overshoots to 265, clamps to 255 and turns down. It then steps by 10 until it drops
        // below 0, clamps to 0 and turns up.
        if (fadeSpeed != 0)
        {
            currentAlpha += fadeSpeed * fadeDirection;
            if (currentAlpha > alpha)
            {
                currentAlpha = alpha;
                fadeDirection = -1;
            }
            else if (currentAlpha < 0)
            {
                currentAlpha = 0;
                fadeDirection = 1;
            }
        }

        // if rotationSpeed is set, the screenlet automatically spins
        if (rotationSpeed != 0)
        {
            rotation = rotation + rotationSpeed;
            // The angle resets to 0 on reaching a full turn either way, so 357 plus 7 gives 0
            // rather than 4.
            if (rotation >= 360 || rotation <= -360)
            {
                rotation = 0;
            }
        }
    }

    public final void setLocked(boolean lock)
    {
        this.locked = lock;
    }

    /**
     * By default drags are refused; subclasses may override this.
     */
    public boolean onDrag(int dx, int dy)
    {
        return false;
    }

    public final Element getElement(int index)
    {
        // Only the upper bound is checked, so index must not be negative.
        if (elements != null && index < elements.size())
        {
            return (Element) elements.get(index);
        }
        return null;
    }

    /**
     * override by Screenlet instance
     */
    public void onPause()
    {}

    /**
     * override by Screenlet instance
     * @param visible boolean
     */
    public void onVisibilityChanged(boolean visible)
    {}

    /**
     * Passing -1 for either coordinate makes isTouchPointSet false.
     */
    public final void setTouchPoint(int x, int y)
    {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    public final void setTint(int tint)
    {
        this.tint = tint;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Click 模式:OnClickListener
     * @return boolean
     */
    public boolean onClick()
    {
        if (!isSilent(4))
        {
            playSound();
            return true;
        }

        return false;
    }

    /**
     * override by Screenlet instance
     */
    public void onShow()
    {}

    public final void setStaticRotation(int staticRotation)
    {
        this.staticRotation = staticRotation;
    }

    public final void translate(int deltaX, int deltaY)
    {
        x += deltaX;
        y += deltaY;
    }

    public final OSLWEngine getDesktop()
    {
        return desktop;
    }

    public final void setAlpha(int alpha)
    {
        // currentAlpha is reset too, so a running fade restarts from the new alpha.
        this.alpha = alpha;
        currentAlpha = alpha;
    }

    public final boolean resizeBy(int deltaX, int deltaY)
    {
        int targetWidth = width + deltaX;
        int targetHeight = height + deltaY;

        // Half the size change goes to each side, which keeps the centre: width 200 and deltaX 50
        // move x left by 25.
        int targetX = x - (int) (deltaX / 2f);
        int targetY = y - (int) (deltaY / 2f);

        // Ratios are taken against the current size, and element bounds are scaled from their
        // current bounds, so successive resizes compound. scale, by contrast, works from the base
        // size and clamps to the screen.
        float ratioX = (float) targetWidth / (float) width;
        float ratioY = (float) targetHeight / (float) height;

        // A result larger than the screen in either dimension is rejected before any field
        // changes.
        if (targetWidth > OSLWEngine.screenWidth || targetHeight > OSLWEngine.screenHeight)
        {
            return false;
        }

        width = targetWidth;
        height = targetHeight;

        x = targetX;
        y = targetY;

        if (enabled && elements != null)
        {
            for (int i = 0; i < elements.size(); i++)
            {
                Element element = (Element) elements.get(i);
                Rect bounds = element.getBounds();

                bounds.left = (int) (bounds.left * ratioX);
                bounds.top = (int) (bounds.top * ratioY);
                bounds.right = (int) (bounds.right * ratioX);
                bounds.bottom = (int) (bounds.bottom * ratioY);

                element.setBounds(bounds);
            }
        }

        return true;
    }

    public final String getTagName()
    {
        return this.tagName;
    }

    public final void setFadeSpeed(int fadeSpeed)
    {
        this.fadeSpeed = fadeSpeed;
    }

    public final int getElementCount()
    {
        return elements != null ? elements.size() : 0;
    }

    public final void setSpeedX(int x)
    {
        speed.x = x;
    }

    public final Rect getBounds()
    {
        // Screen rectangle of the screenlet, matching where drawElement places it.
        int left = x + OSLWEngine.offsetX;
        int top = y + OSLWEngine.offsetY;
        int right = x + width + OSLWEngine.offsetX;
        int bottom = y + height + OSLWEngine.offsetY;

        if (isTouchPointSet())
        {
            left = touchPoint.x;
            top = touchPoint.y;
            right = touchPoint.x + width;
            bottom = touchPoint.y + height;
        }

        return new Rect(left, top, right, bottom);
    }

    public final void setSpeedY(int y)
    {
        speed.y = y;
    }

    public final String getLaunchComponent()
    {
        return launchComponent;
    }

    public final void setRotationSpeed(int rotationSpeed)
    {
        this.rotationSpeed = rotationSpeed;
    }

    public final int getTint()
    {
        return tint;
    }

    public final int getAlpha()
    {
        return alpha;
    }

    public final float getScale()
    {
        return scale;
    }

    public final int getStaticRotation()
    {
        return staticRotation;
    }

    public final Rect getRect()
    {
        // Layout coordinates, without the engine offset or the touch point.
        return new Rect(x, y, x + width, y + height);
    }

    public final int getFadeSpeed()
    {
        return fadeSpeed;
    }

    /**
     * copy the current position into touchPoint
     */
    public final void syncTouchPoint()
    {
        // Stores the screen position with the engine offset included, so drawing follows
        // touchPoint until restoreTouchPoint.
        touchPoint.x = x + OSLWEngine.offsetX;
        touchPoint.y = y + OSLWEngine.offsetY;
    }

    /**
     * restore the screenlet position from touchPoint and clear it
     */
    public final void restoreTouchPoint()
    {
        // One non-negative coordinate is enough here, unlike isTouchPointSet. The offset
        // subtracted is the current one, so x and y land back where they were only if the offset
        // has not changed since syncTouchPoint.
        if (touchPoint.x >= 0 || touchPoint.y >= 0)
        {
            x = touchPoint.x - OSLWEngine.offsetX;
            y = touchPoint.y - OSLWEngine.offsetY;
            touchPoint.x = touchPoint.y = -1;
        }
    }

    /**
     * whether both touchPoint coordinates are set
     */
    public final boolean isTouchPointSet()
    {
        return touchPoint.x >= 0 && touchPoint.y >= 0;
    }

    public final Point getTouchPoint()
    {
        return touchPoint;
    }

    public final boolean isLocked()
    {
        return locked;
    }

    /***
     * move only works if screenlet had set "sx" and "sy" attribute
     */
    public final Point getSpeed()
    {
        return speed;
    }

    public final int getRotationSpeed()
    {
        return rotationSpeed;
    }

    public final void move()
    {
        // In bouncing mode the step uses the magnitude of speed and velocity holds the direction.
        // The direction flips after the step, so the screenlet can pass an edge by up to one step:
        // x 5 moving left at speed 10 reaches -5 before turning.
        if (!wrapAround)
        {
            x += velocityX * Math.abs(speed.x);
            y += velocityY * Math.abs(speed.y);

            if (x <= 0)
            {
                velocityX = 1;
            }
            else if ((x + width) >= OSLWEngine.screenWidth)
            {
                velocityX = -1;
            }

            if (y <= 0)
            {
                velocityY = 1;
            }
            else if ((y + height) >= OSLWEngine.screenHeight)
            {
                velocityY = -1;
            }
        }
        else
        {// 出屏幕一边后从另一边进入
            // Wrapping mode uses the signed speed. Once the screenlet is fully off one side it
            // reappears just outside the opposite side; x is set to screenWidth after its right
            // edge passes 0.
            x += speed.x;
            y += speed.y;

            if (x + width < 0)
            {
                x = OSLWEngine.screenWidth;
            }
            else if (x > OSLWEngine.screenWidth)
            {
                x = 0 - width;
            }

            if (y + height < 0)
            {
                y = OSLWEngine.screenHeight;
            }
            else if (y > OSLWEngine.screenHeight)
            {
                y = 0 - height;
            }
        }
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final int getHeight()
    {
        return this.height;
    }
}
