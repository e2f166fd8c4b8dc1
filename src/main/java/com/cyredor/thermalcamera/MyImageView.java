package com.cyredor.thermalcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image View changes content according to activation
 */
public class MyImageView extends ImageView {
	/**
	 * Stored as a field, but onDraw never paints with borderPaint.
	 */
	public final static int BORDER_COLOR = Color.parseColor("#FFF7EF05");
	
	private boolean activated = false;
	/**
	 * This Paint is replaced in the constructor.
	 */
	Paint borderPaint = new Paint();
	
	int inactiveImage, activeImage, viewWidth, viewHeight;
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		borderPaint.setColor(BORDER_COLOR);
		borderPaint.setStrokeWidth(1.0f);
		borderPaint.setAlpha(70);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
	}
	
	public boolean isActivado() {
		return activated;
	}

	public void setActivado(boolean activo) {

		this.activated = activo;
	
		postInvalidate();
	}
		
	/**
	 * @return the image resource shown while inactive
	 */
	public int getInactiveImage() {
		return inactiveImage;
	}

	/**
	 * @param inactiveImage the image resource to show while inactive
	 */
	public void setInactiveImage(int inactiveImage) {
		this.inactiveImage = inactiveImage;
	}

	/**
	 * @return the image resource shown while active
	 */
	public int getActiveImage() {
		return activeImage;
	}

	/**
	 * @param activeImage the image resource to show while active
	 */
	public void setActiveImage(int activeImage) {
		this.activeImage = activeImage;
	}

	/**
	 * Picks the image for the current state before the superclass draws. A resource id of 0 means
	 * unset and keeps the current image.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Change according to state
		if (activated == false && inactiveImage != 0) {
			// setImageResource inside onDraw can request another layout and redraw; setActivado
			// relies on postInvalidate reaching this method.
			this.setImageResource(inactiveImage);
		} else if (activated == true && activeImage != 0) {
			this.setImageResource(activeImage);
		}
					
		super.onDraw(canvas);
	}
	
}
