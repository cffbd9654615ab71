/*
 * Draws outlined text by rendering the TextView's text twice per frame with one shared Paint. The
 * first pass uses the outside color, a stroke width and a drop shadow. The second pass goes on top
 * in the inside color, with its own stroke width and a zero-radius shadow. The getters and setters
 * only store values, and none of them calls invalidate, so a change shows on the next onDraw. With
 * drawSideLine false the paint is not re-styled, and the text is drawn once with whatever state
 * the Paint already holds.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.lang.reflect.Field;

public class GraphicTextView extends TextView {

    /**
     * When true, onDraw makes the outline pass and then re-styles the paint for the inner pass.
     */
    private boolean drawSideLine = true;

    private int outSideUserColor = 0xFF2C0A03;
    /**
     * Both stroke widths go straight to Paint.setStrokeWidth, so they are raw pixels, not dp.
     */
    private int outSideStrokeWidth = 5;
    private Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;
    private int outSideShadowColor = 0xB52C0A03;

    private int inSideUserColor = 0xFFF2B36E;
    private int inSideStrokeWidth = 0;
    private int inSideShadowColor = 0x00000000;

    public GraphicTextView(Context context) {
        super(context);
    }

    /**
     * Writing the private mCurTextColor field by reflection changes the color the next
     * super.onDraw uses without calling setTextColor. TextView's setTextColor invalidates the view
     * when the color changes, so calling it with alternating colors from onDraw would schedule a
     * redraw every frame. If the field cannot be found or written, the method falls back to
     * setTextColor. The paint color is set in both cases.
     */
    private void applyTextColor(int color) {
        boolean invokeError = false;

        try {
            Field col = TextView.class.getDeclaredField("mCurTextColor");
            col.setAccessible(true);
            col.set(this, color);
            col.setAccessible(false);
        } catch (Exception e) {
            invokeError = true;
        }
        if (invokeError)
            setTextColor(color);

        getPaint().setColor(color);
    }

    public int getInSideShadowColor() {
        return inSideShadowColor;
    }

    public int getInSideStrokeWidth() {
        return inSideStrokeWidth;
    }

    public int getInSideUserColor() {
        return inSideUserColor;
    }

    public int getOutSideShadowColor() {
        return outSideShadowColor;
    }

    public int getOutSideStrokeWidth() {
        return outSideStrokeWidth;
    }

    public int getOutSideUserColor() {
        return outSideUserColor;
    }

    public Paint.Style getPaintStyle() {
        return paintStyle;
    }

    public boolean isDrawSideLine() {
        return drawSideLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawSideLine) {
            // draw out side line
            applyTextColor(outSideUserColor);
            getPaint().setStrokeWidth(outSideStrokeWidth);
            getPaint().setStyle(paintStyle);
            getPaint().setFakeBoldText(false);
            // The outline pass gets a shadow with blur radius 2, offset 1px right and down. The
            // inner pass below removes it by passing a zero radius.
            getPaint().setShadowLayer(2.0F, 1.0F, 1.0F, outSideShadowColor);
            super.onDraw(canvas);

            // draw in side
            applyTextColor(inSideUserColor);
            getPaint().setStrokeWidth(inSideStrokeWidth);
            getPaint().setStyle(paintStyle);
            getPaint().setFakeBoldText(false);
            getPaint().setShadowLayer(0.0F, 0.0F, 0.0F, inSideShadowColor);
        }
        // This call runs in both modes. After the outline pass it paints the inner text over the
        // outline; with drawSideLine false it is the only pass.
        super.onDraw(canvas);
    }

    public void setDrawSideLine(boolean drawSideLine) {
        this.drawSideLine = drawSideLine;
    }

    public void setInSideShadowColor(int inSideShadowColor) {
        this.inSideShadowColor = inSideShadowColor;
    }

    public void setInSideStrokeWidth(int inSideStrokeWidth) {
        this.inSideStrokeWidth = inSideStrokeWidth;
    }

    public void setInSideUserColor(int inSideUserColor) {
        this.inSideUserColor = inSideUserColor;
    }

    public void setOutSideShadowColor(int outSideShadowColor) {
        this.outSideShadowColor = outSideShadowColor;
    }

    public void setOutSideStrokeWidth(int outSideStrokeWidth) {
        this.outSideStrokeWidth = outSideStrokeWidth;
    }

    public void setOutSideUserColor(int outSideUserColor) {
        this.outSideUserColor = outSideUserColor;
    }

    public void setPaintStyle(Paint.Style paintStyle) {
        this.paintStyle = paintStyle;
    }
}
