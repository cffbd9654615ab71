package com.welvaren.utils.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形转圈加载视图
 * 
 * 该视图使用绘制线条的方式来模拟旋转的圆圈加载效果，支持自定义颜色和渐变效果
 */
public class CircularProgressView extends View {

	private Paint paint;

	private int lineCount = 12;

	private float progress = 0;

	private int strokeWidth = 3;

	private int lineLength = 12;

	private int radius = 20;

	private int color = Color.WHITE;

	private boolean animating = false;

	// 剥离前是否处于动画状态，用于重新附加时恢复
	private boolean resumeOnAttach = false;

	private long animationDuration = 1000;

	private long startTime;
	
	// 渐变效果相关属性
	private boolean sharpGradient = true; // 是否使用更明快的梯度
	// 颜色模式枚举
	public enum ColorMode {
		SINGLE,    // 单色模式
		GRADIENT,  // 渐变模式
		RAINBOW,   // 彩虹模式
		CUSTOM     // 自定义颜色
	}

	private ColorMode colorMode = ColorMode.SINGLE;
	// 用于渐变模式的起始颜色

	private int gradientStartColor = Color.WHITE;

	private int gradientEndColor = Color.WHITE;

	// 自定义颜色数组

	private int[] customColors = null;

	public CircularProgressView(Context context) {
		super(context);
		initPaint();
	}
	
	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	/**
	 * 计算清晰的尾部效果
	 * 
	 * @param index 线条索引
	 * @param progress 当前进度 (0-1)
	 * @return 线条的透明度
	 */
	private int trailAlpha(int index, float progress) {
		// 计算当前线条与进度的相对位置差
		float relativePos = ((float) index / lineCount) - progress;
		// Both terms lie in [0, 1), so one wrap leaves relativePos in [0, 1), measured forward
		// from the head. For example, with 12 lines, index 3 and progress 0.1, the value is 0.15,
		// giving alpha 202.
		if (relativePos < 0) relativePos += 1; // 确保是正数

		// 清晰的拖尾渐变
		// 0-0.08: 主点(100%透明度)
		// 0.08-0.25: 快速渐变区
		// 0.25-0.5: 慢速渐变区
		// 0.5-1: 最小透明度区

		if (relativePos < 0.08f) {
			return 255; // 完全不透明
		} else if (relativePos < 0.25f) {
			// 快速递减区
			float fadeProgress = (relativePos - 0.08f) / 0.17f; // 0-1范围
			// Alpha drops from 255 to about 127 at 0.25. The next zone takes it down to 51 at 0.5,
			// so the steps meet without a jump.
			float alphaRatio = 1.0f - (fadeProgress * 0.5f);
			return (int) (alphaRatio * 255);
		} else if (relativePos < 0.5f) {
			// 慢速递减区
			float fadeProgress = (relativePos - 0.25f) / 0.25f; // 0-1范围
			float alphaRatio = 0.5f - (fadeProgress * 0.3f); // 从50%降到20%
			return (int) (alphaRatio * 255);
		} else {
			// 最小可见度区
			return 51; // 约20%
		}
	}

	/**
	 * 计算线条颜色
	 * 
	 * @param index 线条索引
	 * @param alpha 透明度
	 * @return 线条颜色
	 */
	private int lineColor(int index, int alpha) {
		int baseColor;
		
		// 根据颜色模式选择基础颜色
		switch (colorMode) {
			case SINGLE:
				baseColor = color;
				break;
			case GRADIENT:
				// 在两个颜色之间创建渐变
				float fraction = (float) index / (lineCount - 1);
				// The first line gets the start color (fraction 0) and the last line gets the end
				// color (fraction 1).
				baseColor = blendColor(gradientStartColor, gradientEndColor, fraction);
				break;
			case RAINBOW:
				// 创建彩虹渐变
				float hue = (float) index / lineCount * 360;
				// Hues are spread evenly, so 12 lines step by 30 degrees.
				baseColor = Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
				break;
			case CUSTOM:
				// 循环使用自定义颜色数组
				if (customColors != null && customColors.length > 0) {
					int colorIndex = index % customColors.length;
					baseColor = customColors[colorIndex];
				} else {
					// A null or empty array falls back to the single color.
					baseColor = color;
				}
				break;
			default:
				baseColor = color;
		}
		
		// 应用透明度
		return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
	}
	
	/**
	 * 混合两个颜色
	 * 
	 * @param color1 起始颜色
	 * @param color2 结束颜色
	 * @param ratio 混合比例 (0-1)
	 * @return 混合后的颜色
	 */
	private int blendColor(int color1, int color2, float ratio) {
		int r1 = Color.red(color1);
		int g1 = Color.green(color1);
		int b1 = Color.blue(color1);
		int a1 = Color.alpha(color1);
		
		int r2 = Color.red(color2);
		int g2 = Color.green(color2);
		int b2 = Color.blue(color2);
		int a2 = Color.alpha(color2);
		
		int r = (int) (r1 + (r2 - r1) * ratio);
		int g = (int) (g1 + (g2 - g1) * ratio);
		int b = (int) (b1 + (b2 - b1) * ratio);
		int a = (int) (a1 + (a2 - a1) * ratio);
		
		// Channels are truncated, so halfway between 0 and 255 gives 127.
		return Color.argb(a, r, g, b);
	}

	/**
	 * 计算更自然的渐变效果（使用余弦函数）
	 * 
	 * @param index 线条索引
	 * @param progress 当前进度 (0-1)
	 * @return 线条的透明度
	 */
	private int cosineAlpha(int index, float progress) {
		// 计算当前线条与进度的相对位置差
		float relativePos = ((float) index / lineCount) - progress;

		// 计算到当前进度点的距离（考虑循环）
		float distance = Math.abs(relativePos);
		// The distance is folded onto the shorter way round the ring, so it never exceeds 0.5.
		if (distance > 0.5f) {
			distance = 1.0f - distance; // 取较短路径
		}

		// 使用余弦函数创建平滑渐变
		// 频率为180度（半个周期）意味着从最亮到最暗平滑过渡
		float alpha = 0.5f + 0.5f * (float) Math.cos(distance * Math.PI);

		// 增强最亮点的效果，使其更加明显
		alpha = alpha * 0.8f + 0.2f; // 调整范围为0.2-1.0

		// With distance capped at 0.5, the cosine term lies in 0.5 to 1.0. The final alpha
		// therefore runs from 153 (farthest line) to 255 (head).
		return (int) (alpha * 255);
	}

	private void initPaint() {
		paint = new Paint();
		// 确保抗锯齿打开
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 启动动画
	 */
	public void start() {
		animating = true;
		startTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		animating = false;
		resumeOnAttach = false;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animating || resumeOnAttach) {
			resumeOnAttach = false;
			start(); // 如果在动画状态下被重新附加，重新启动它
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		boolean wasAnimating = animating;
		stop(); // 视图被剥离时停止动画
		resumeOnAttach = wasAnimating;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (!animating) {
			// A stopped view draws nothing at all.
			return;
		}
		
		// The size fields are in dp and are converted to pixels on every frame.
		float density = this.getContext().getResources().getDisplayMetrics().density;

		// 视图的中心
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;

		float adjustedRadius = radius * density;
		float adjustedLineLength = lineLength * density;
		float adjustedStrokeWidth = strokeWidth * density;

		paint.setStrokeWidth(adjustedStrokeWidth);

		long currentTime = System.currentTimeMillis();
		// The modulo makes progress repeat from 0 to 1 once per animationDuration. For example,
		// 2500 ms elapsed with a 1000 ms duration gives 0.5.
		long elapsed = (currentTime - startTime) % animationDuration;

		progress = (float) elapsed / (float) animationDuration;

		for (int i = 0; i < lineCount; ++i) {
			// With 12 lines each step is 30 degrees. Angle 0 points right, and angles grow
			// clockwise because canvas y runs downward.
			double angle = (float) Math.toRadians((float) (i * 360.0 / lineCount));

			float startX = centerX + (float) Math.cos(angle) * adjustedRadius;
			float startY = centerY + (float) Math.sin(angle) * adjustedRadius;
			float endX = centerX + (float) Math.cos(angle) * (adjustedRadius + adjustedLineLength);
			float endY = centerY + (adjustedRadius + adjustedLineLength) * (float) Math.sin(angle);

			// 根据配置选择渐变算法
			int alpha;
			if (sharpGradient) {
				// 使用清晰的线性尾部渐变
				alpha = trailAlpha(i, progress);
			} else {
				// 使用原始的余弦渐变
				alpha = cosineAlpha(i, progress);
			}
			
			// 设置线条颜色
			int lineColor = lineColor(i, alpha);
			paint.setColor(lineColor);
			
			canvas.drawLine(startX, startY, endX, endY, paint);
		}

		// Each frame schedules the next one, and stop() ends the chain by clearing animating.
		if (animating) {
			// 与设备刷新率相匹配
			postInvalidateDelayed(16); // 16.67ms ≈ 60FPS
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Calculate desired width and height based on radius and line length
		int desiredWidth = (int) (((radius + lineLength) * 2 + strokeWidth * 2) * this.getContext().getResources().getDisplayMetrics().density);
		int desiredHeight = desiredWidth; // Keep it square
		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	/**
	 * Sets the desired size parameters
	 * 
	 * @param radius     The radius of the circle
	 * @param lineLength The length of each line
	 * @param strokeWidth The width of each line
	 */
	public void setSizeParams(int radius, int lineLength, int strokeWidth) {
		this.radius = radius;
		this.lineLength = lineLength;
		this.strokeWidth = strokeWidth;
		// A new layout is needed because the measured size depends on these values.
		requestLayout();
	}
	
	/**
	 * Sets the animation duration in milliseconds
	 */
	public void setAnimationDuration(long durationMs) {
		// This takes effect on the next frame, with no redraw forced.
		this.animationDuration = durationMs;
	}
	
	/**
	 * Sets the color of the lines
	 */
	public void setColor(int color) {
		this.color = color;
		// Choosing a plain color always switches back to single mode.
		this.colorMode = ColorMode.SINGLE;
		invalidate();
	}
	
	/**
	 * 设置颜色模式
	 * @param mode 颜色模式
	 */
	public void setColorMode(ColorMode mode) {
		this.colorMode = mode;
		invalidate();
	}
	
	/**
	 * 设置渐变颜色
	 * @param startColor 起始颜色
	 * @param endColor 结束颜色
	 */
	public void setGradientColors(int startColor, int endColor) {
		this.gradientStartColor = startColor;
		this.gradientEndColor = endColor;
		this.colorMode = ColorMode.GRADIENT;
		invalidate();
	}
	
	/**
	 * 设置彩虹模式
	 */
	public void setRainbowMode() {
		this.colorMode = ColorMode.RAINBOW;
		invalidate();
	}
	
	/**
	 * 设置自定义颜色数组
	 * @param colors 颜色数组
	 */
	public void setCustomColors(int[] colors) {
		// The array is kept as passed, so later edits to it show on the next frame.
		this.customColors = colors;
		this.colorMode = ColorMode.CUSTOM;
		invalidate();
	}
	
	/**
	 * 设置线条数量
	 * @param count 线条数量
	 */
	public void setLineCount(int count) {
		this.lineCount = count;
		invalidate();
	}
	
	/**
	 * 设置是否使用明快的渐变效果
	 * @param useSharpGradient true为使用明快的线性渐变，false为使用柔和的余弦渐变
	 */
	public void setUseSharpGradient(boolean useSharpGradient) {
		// This takes effect on the next frame, with no redraw forced.
		this.sharpGradient = useSharpGradient;
	}
}
