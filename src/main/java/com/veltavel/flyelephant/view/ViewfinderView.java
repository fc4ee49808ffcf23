/*
 * Draws a scanner viewfinder: a dimmed mask around a square frame, corner marks, a prompt below
 * the frame, and a laser line that sweeps down inside it. The frame is computed on the first draw
 * unless setFrame supplied one, and is then reused. While no result bitmap is set, each draw moves
 * the line, advances the laser's alpha cycle and schedules a redraw of only the frame area 20 ms
 * later, so the animation keeps running. When a result bitmap is set, the mask uses the result
 * colour and the bitmap is drawn at the frame's top-left corner.
 */
package com.veltavel.flyelephant.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.veltavel.flyelephantb.R;

public final class ViewfinderView extends View {
	/**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 20L;
	private static final int OPAQUE = 0xFF;

    /**
     * Alpha values for the laser, stepped through one per frame so the line pulses; the index
     * wraps after the eighth entry.
     */
    private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
	    128, 64 };
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private int scannerAlpha;
    /**
     * Offset in pixels of the laser line below the frame top; it grows by 5 each frame and returns
     * to 0 at the frame height.
     */
    int middle = 0;

    private Rect frame;
    private Context context;

    public ViewfinderView(Context context, AttributeSet attrs) {
	super(context, attrs);

	this.context = context;
	paint = new Paint();
	Resources resources = getResources();
	maskColor = resources.getColor(R.color.viewfinder_mask);
	resultColor = resources.getColor(R.color.result_view);
	frameColor = resources.getColor(R.color.viewfinder_frame);
	laserColor = resources.getColor(R.color.viewfinder_laser);
	scannerAlpha = 0;
    }

    /**
     * @return the frame
     */
    public Rect getFrame() {
	return frame;
    }

    /**
     * @param frame
     * the frame to set
     */
    public void setFrame(Rect frame) {
	this.frame = frame;
    }

    @SuppressLint("DrawAllocation") public void onDraw(Canvas canvas) {
    	// 屏高
    	int screenHeight = this.getMeasuredHeight();
    	// 屏宽
    	int screenWidth = this.getMeasuredWidth();
    	// 设置边框和屏幕有距离
    	int left = dip2px(context, 70);
    	// 边框离上下距离
    	int top = (screenHeight - (screenWidth - 2 * left)) / 2;

    	int slash = dip2px(context, 30);
    	// Example: a 1080x1920 view at density 3 gives left 210 and a frame side of 660, so top is
    	// 630; lifted by slash 90, the frame spans 210..870 across and 540..1200 down.
    	if (frame == null) {
    		// Computed only on the first draw; later draws reuse it even if the view's size
    		// changes.
    		frame = new Rect(left, top - slash, screenWidth - left, screenHeight - top - slash);
    	}

    	// 画取景器外的阴影区 ,整个界面。 size下面还需要用到
    	int width = canvas.getWidth();
    	int height = canvas.getHeight();

    	// The mask switches from maskColor to resultColor once a result bitmap is present.
    	paint.setColor(resultBitmap != null ? resultColor : maskColor);

    	// 上边
    	canvas.drawRect(0, 0, width, frame.top, paint);
    	// 右边
    	canvas.drawRect(screenWidth - left, frame.top, width, frame.bottom, paint);
    	// 左边
    	canvas.drawRect(0, frame.top, left, frame.bottom, paint);
    	// 下边
    	canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);

		} else {

			paint.setColor(Color.WHITE);
			paint.setTextSize(sp2px(context, 12));
			String prompt = getResources().getText(R.string.prompt)
					.toString();

			// Estimates the text width as one text size per character and centres the prompt using
			// that estimate.
			int length = (int) (paint.getTextSize() * prompt.length());
			int textLeft = (screenWidth - length) / 2;
			int bottom = frame.bottom;

			canvas.drawText(prompt, textLeft,
					bottom + dip2px((Activity) context, 30), paint);

			paint.setColor(frameColor);
			paint.setTextSize(12);

			// Corner marks are 15 dp long and 2 dp thick and sit just outside the frame edges; the
			// laser line reuses the 2 dp thickness.
			int mLineWidth = dip2px((Activity) context, 15);
			int mLineHeight = dip2px((Activity) context, 2);

			// 画取景框
			// 上左
			canvas.drawRect(frame.left - mLineHeight, frame.top - mLineHeight,
					frame.left + mLineWidth, frame.top, paint);
			// 上右
			canvas.drawRect(frame.right - mLineWidth, frame.top - mLineHeight,
					frame.right + mLineHeight, frame.top, paint);
			// 左上
			canvas.drawRect(
					frame.left - mLineHeight,
					frame.top - mLineHeight,
					frame.left,
					frame.top + mLineWidth,
					paint);

			// 左下
			canvas.drawRect(
					frame.left - mLineHeight,
					frame.bottom - mLineWidth,
					frame.left,
					frame.bottom + mLineHeight,
					paint);
			// 右上
			canvas.drawRect(
					frame.right,
					frame.top - mLineHeight,
					frame.right + mLineHeight,
					frame.top + mLineWidth,
					paint);
			// 右下
			canvas.drawRect(
					frame.right,
					frame.bottom - mLineWidth,
					frame.right + mLineHeight,
					frame.bottom + mLineHeight,
					paint);
			// 下左
			canvas.drawRect(
					frame.left - mLineHeight, frame.bottom,
					frame.left + mLineWidth,
					frame.bottom + mLineHeight, paint);
			// 下右
			canvas.drawRect(
					frame.right - mLineWidth, frame.bottom,
					frame.right + mLineHeight, frame.bottom + mLineHeight, paint);

			paint.setColor(laserColor);

			// Alpha is set after the colour because setColor also replaces the paint's alpha.
			paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
			scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;

			// Example: in a 660-pixel frame the line moves 5 pixels a frame, reaches the bottom
			// after 132 frames, and jumps back to the top on the next draw.
			if (middle < (frame.bottom - frame.top)) {
				middle = middle + 5;
			} else {
				middle = 0;
			}

			canvas.drawRect(
					frame.left,
					middle + frame.top,
					frame.right,
					middle + frame.top + mLineHeight, paint);

			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(
					ANIMATION_DELAY,
					frame.left,
					frame.top,
					frame.right,
					frame.bottom);
		}
	}

    /**
     * Multiplies by the font scale and adds 0.5 so the int cast rounds to the nearest pixel; 12 sp
     * at scale 3 gives 36.
     */
    public int sp2px(Context context, float spValue) {
	final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Rounds the same way with screen density: 70 dp at density 2.75 is 192.5, and adding 0.5
     * makes the cast give 193.
     */
    public static int dip2px(Context context, float dipValue) { 
        final float scale = context.getResources().getDisplayMetrics().density; 
        return (int) (dipValue * scale + 0.5f); 
    } 

    /**
     * Fills a new DisplayMetrics from the given activity's default display.
     */
    @SuppressWarnings("deprecation") public DisplayMetrics getWindowSize(
	    Activity context) {
	Display display = context.getWindowManager()
		.getDefaultDisplay();
	DisplayMetrics outMetrics = new DisplayMetrics();
	display.getMetrics(outMetrics);

	return outMetrics;
    }

}
