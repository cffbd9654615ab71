/*
 * Draws a filled bar in one color with rounded top corners: a top half-disc at each end and a
 * rectangle between them, all cornerSize pixels tall.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TopLineView extends View {
	public TopLineView(Context context) {
		super(context);
	}

	public TopLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private int cornerSize= 10;
	private int color= Color.RED;
	private RectF arcBounds = new RectF();
	private Paint paint = new Paint();
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setColor(color);
		int width= this.getWidth();
		//画左上角
		arcBounds.left = 0; 
		arcBounds.top = 0;
		arcBounds.right = cornerSize;
		arcBounds.bottom = cornerSize;
		canvas.drawArc(arcBounds, 180, 180, false, paint);

		//画右上角
		arcBounds.left = width - cornerSize; 
		arcBounds.top = 0;
		arcBounds.right = width;
		arcBounds.bottom = cornerSize;
		canvas.drawArc(arcBounds, 180, 180, false, paint);

		// With cornerSize 10 and width 100, the arcs sit in x 0 to 10 and 90 to 100. The rectangle
		// spans x 6 to 94 at full height.
		canvas.drawRect(cornerSize/2+1, 0, width-cornerSize/2-1, cornerSize, paint);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setConner(int dpConner) {
		// Doubled because cornerSize is the side of the arc's bounding square, so setConner(5)
		// gives 10. Neither setter redraws; the new value is used at the next onDraw.
		this.cornerSize = dpConner*2;
	}
}
