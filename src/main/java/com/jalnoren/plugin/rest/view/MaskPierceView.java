/*
 * Draws a full-size mask with a rounded-rectangle hole. The mask is a light grey rounded frame
 * with a white rounded panel inside it, and a dark rounded rectangle inset from the edges marks
 * the hole. Sizes are fixed values scaled by LayoutScale in the constructor. Every onDraw rebuilds
 * the bitmaps with createRoundRectBitmap and combineBitmaps, draws the hole shape into an
 * offscreen layer, then draws the mask with SRC_OUT, so the mask survives only where the hole
 * shape was not drawn.
 */
package com.jalnoren.plugin.rest.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taldavex.magina.autolayout.LayoutScale;

/**
 * 遮罩中间镂空显示views
 */
public class MaskPierceView extends View {

    /**
     * Corner radii in scaled pixels: outer for the grey frame, inner for the white panel, hole for
     * the cut-out.
     */
    private int outerRadius;
    private int innerRadius;
    private int holeRadius;

    /**
     * Margin between the nested shapes. The panel is drawn inset/2 in from the frame's top-left
     * and the hole inset in, so each is centred with equal margins on both sides.
     */
    private int inset;

    private Bitmap maskBitmap;
    private Bitmap holeBitmap;


    public MaskPierceView(Context context) {
        this(context, null);
    }

    public MaskPierceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // At scale 1.5 the inset is 60 px, the hole radius 75, the outer radius 135 and the inner
        // radius 105. The int cast truncates any fractional pixel.
        inset = (int) (LayoutScale.getScale() * 40);
        holeRadius = (int) (LayoutScale.getScale() * 50);
        outerRadius = (int) (LayoutScale.getScale() * 90);
        innerRadius = (int) (LayoutScale.getScale() * 70);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onDraw(Canvas canvas) {
        // Every bitmap here is allocated at full view size on each draw, whatever shape size is
        // passed, and the new bitmaps replace the previous field references.
        maskBitmap = combineBitmaps(createRoundRectBitmap(getWidth(), getHeight(), 0xffe7e7e7, outerRadius),
                createRoundRectBitmap(getWidth() - inset, getHeight() - inset, 0xffffffff, innerRadius));
        holeBitmap = createRoundRectBitmap(getWidth() - 2 * inset, getHeight() - 2 * inset, 0xff424242, holeRadius);
        // Drawing into an offscreen layer makes SRC_OUT test the mask against the hole shape
        // alone, not against what the parent already drew beneath this view.
        Paint bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(false);

        //开启离屏
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //画中间镂空部分
        canvas.drawBitmap(holeBitmap, inset, inset, bitmapPaint);
        //注意PorterDuff.Mode.SRC_OUT是结合画布
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        //画遮罩层
        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        bitmapPaint.setXfermode(null);
        // restore composites the layer onto the view's canvas, leaving the hole area transparent
        // so the content behind shows through.
        canvas.restore();
    }

    /**
     * Returns null when the frame bitmap is null. The panel bitmap is offset by inset/2 using
     * integer division, so an inset of 41 gives 20.
     */
    private Bitmap combineBitmaps(Bitmap frameBitmap, Bitmap panelBitmap) {
        Bitmap resultBitmap = null;

        if (frameBitmap != null) {
            resultBitmap = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(resultBitmap);
            c.drawBitmap(frameBitmap, 0f, 0f, null);
            c.drawBitmap(panelBitmap, inset / 2, inset / 2, null);
            c.save(Canvas.ALL_SAVE_FLAG);
            c.restore();
        }

        return resultBitmap;
    }

    /**
     * Returns a bitmap the size of the whole view with only the rounded rectangle from (0,0) to
     * (inWidth,inHeight) filled in inColor; the rest is transparent. It needs a laid-out view,
     * since Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap createRoundRectBitmap(int inWidth, int inHeight, int inColor, float inCornerRadius) {
        Bitmap inputBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(inputBitmap);

        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, inWidth, inHeight);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        c.drawARGB(0, 0, 0, 0);

        paint.setColor(inColor);
        c.drawRoundRect(rectF, inCornerRadius, inCornerRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(inputBitmap, rect, rect, paint);

        return inputBitmap;
    }


}
