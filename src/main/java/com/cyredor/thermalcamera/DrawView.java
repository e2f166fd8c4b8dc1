/*
 * Draws a heads-up overlay on a SurfaceView. While powered on with the OSD enabled it paints a
 * compass mark, corner brackets, a sliding azimuth tape, vertical pitch and lux scales and a
 * horizontal roll scale; while powered off it fills a gradient panel instead, and an overlay
 * bitmap goes on top in both cases. Callers push sensor readings through setters that only store
 * values, and each TickListener tick requests a redraw. Every position and length is a fraction of
 * the view size computed in updateDimensions, and each gauge saves the canvas, translates to its
 * own centre, draws in local coordinates and restores.
 */
package com.cyredor.thermalcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.location.Location;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.util.Calendar;

public class DrawView extends SurfaceView implements TickListener
{

	// ========== CLASS VARIABLES

	private Context context;
	
	// Definir tipo de letra para los indicadores principales
	static Typeface typeface = null;

	// LINE_COLOR es el color de las piezas indicadoras del OSD.
	final static int LINE_COLOR = Color.parseColor("#FFEAED85");

	// GRADIENT_END_COLOR es el color final del degradado de fondo.
	public final static int GRADIENT_END_COLOR = Color.parseColor("#FFCCCCCC");

	// GRADIENT_START_COLOR es el color inicial del degradado de fondo.
	public final static int GRADIENT_START_COLOR = Color.parseColor("#FF222222");

	// ACCENT_COLOR es el color de acento.
	final public int ACCENT_COLOR = Color.parseColor("#FFB823DE");


	// HIGHLIGHT_COLOR es el color de resaltado
	final static int HIGHLIGHT_COLOR = Color.parseColor("#FFEBF5A9");

	
	
	private int defaultWidth;
	private int defaultHeight;

	// Variable de animación del OSD
	public float animationOffset = 0.0f;
	
	/**
	 * poweredOn and osdEnabled together gate the gauges in onDraw; poweredOn alone switches to the
	 * gradient panel when false.
	 */
	boolean poweredOn = false;
	
	boolean osdEnabled = true;

	// Configurar los tipos de pintura
	Paint grayPaint;
	Paint bitmapPaint;
	Paint textPaint;
	Paint tickPaint;
	Paint circlePaint;
	Paint redPaint;
	Paint shadePaint;
	Paint highlightPaint;

	// Dimensions
	float density;

	

	public DrawView(final Context context, AttributeSet ats) {

		super(context, ats);

		this.context = context;
		
		// scaledDensity follows the user's font scale as well as screen density, so text size and
		// stroke widths grow with it.
		density = getResources().getDisplayMetrics().scaledDensity;

		grayPaint = new Paint();
		grayPaint.setColor(Color.GRAY);
		grayPaint.setAlpha(200);
		grayPaint.setAntiAlias(true);
		grayPaint.setFilterBitmap(true);
		grayPaint.setDither(false);

		bitmapPaint = new Paint();
		bitmapPaint.setColor(Color.GRAY);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);

		defaultWidth = 50;
		defaultHeight = 50;


		// textPaint, tickPaint and circlePaint share LINE_COLOR at alpha 180; at a density of 2
		// the text is 30 px and the strokes are 4 px wide.
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(LINE_COLOR);
		textPaint.setTextSize(15.0f * density);
		// typeface is a static field left null here, which selects the default typeface.
		textPaint.setTypeface(typeface);
		textPaint.setAlpha(180);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		tickPaint.setColor(LINE_COLOR);
		tickPaint.setStrokeWidth(2.0f * density);
		tickPaint.setAlpha(180);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setColor(LINE_COLOR);
		circlePaint.setStrokeWidth(2.0f * density);
		circlePaint.setAlpha(180);
		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(2.0f * density);
		// shadePaint gets its gradient shader and full alpha only in updateDimensions, so the
		// fallback panel depends on a layout pass having happened.
		shadePaint = new Paint();
		shadePaint.setAntiAlias(true);
		shadePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		shadePaint.setAlpha(200);
		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		highlightPaint.setColor(HIGHLIGHT_COLOR);
		highlightPaint.setAlpha(80);

		// bounds is reused: updateDimensions and drawOverlay both reset it to the full view before
		// use.
		bounds = new Rect();

		// SurfaceView sets willNotDraw by default; clearing it makes the framework call onDraw.
		setWillNotDraw(false);
	}


	/**
	 * Only stores the flag; the change shows on the next tick or invalidation.
	 */
	public void setEncendido(boolean poweron) {
		this.poweredOn = poweron;
	}

	public void setOsd(boolean on) {
		this.osdEnabled = on;
	}

	
	
	
	// ========== TIME TO DRAW

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The spec sizes are taken whatever the measure mode, so the layout follows the size the
		// parent offers.
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		updateDimensions();
	}

	// ========== DIMENSIONS

	int viewHeight;
	int viewWidth;
	Shader gradientShader;
	Rect bounds;

	int dialRadiusX;
	int dialRadiusY;
	int crossWidth;
	int crossHeight;
	
	int azimuthScaleLength;
	int azimuthTickSize;
	int pitchScaleLength;
	int pitchTickSize;
	int rollScaleLength;
	int rollTickSize;

	int luxTickSize;
	int luxScaleLength;

	int auxWidth;
	int auxX;
	
	/**
	 * Turns viewWidth and viewHeight into pixel positions and lengths by fixed fractions,
	 * truncated to int. For a 720x1280 view the pitch, lux, band and compass centres share y =
	 * 0.5546875*1280 = 710, the azimuth tape sits at y = 390, the roll scale at y = 1020 and the
	 * lux gauge at x = 660.
	 */
	void updateDimensions() {

		
		dialRadiusX = (int) (0.15f * viewWidth);
		dialRadiusY = (int) (0.20f * viewHeight);

		// Degradado de fondo
		gradientShader = new LinearGradient(0.0f, 0.0f,
				viewWidth, viewHeight,
				GRADIENT_START_COLOR, GRADIENT_END_COLOR, Shader.TileMode.CLAMP);

		shadePaint.setAlpha(255);
		shadePaint.setShader(gradientShader);

		// Settings
		bandCenterX = (int) (0.50f * viewWidth);
		bandCenterY = (int) (0.5546875f * viewHeight);
		
		wideBandWidth = (int) (1.2444445f * viewWidth);
		wideBandHeight = (int) (0.50625f * viewHeight);

		smallBandWidth = (int) (0.13888889f * viewWidth);
		smallBandHeight = (int) (0.625f * viewHeight);

		// Escala roll, pitch, azimuth
		azimuthScaleLength = (int) (0.5f * viewWidth);
		// The horizontal scales (azimuth, roll) take their length from the width and tick size
		// from the height; the vertical ones (pitch, lux) do the reverse.
		azimuthTickSize = (int) (0.015625f * viewHeight);

		azimuthX = (int) (0.5f * viewWidth);
		azimuthY = (int) (0.3046875f * viewHeight);
		
		pitchTickSize = (int) (0.041666668f * viewWidth);
		pitchScaleLength = (int) (0.25f * viewHeight);
		
		pitchGaugeX = (int) (0.16666667f * viewWidth);
		pitchGaugeY = (int) (0.5546875f * viewHeight);
		
		rollScaleLength = (int) (0.5f * viewWidth);
		rollTickSize = (int) (0.015625f * viewHeight);
		
		rollGaugeX = (int) (0.5f * viewWidth);
		rollGaugeY = (int) (0.796875f * viewHeight);

		auxX = (int) (0.555555556f * viewWidth);
		auxWidth = (int) (0.13888889f * viewWidth);
		
		luxTickSize = (int) (0.041666668f * viewWidth);
		luxScaleLength = (int) (0.1875f * viewHeight);

		luxGaugeX = (int) (0.91666669f * viewWidth);
		luxGaugeY = (int) (0.5546875f * viewHeight);

		// For 720x1280 both come to about 160 px, so the corner brackets frame a roughly square
		// area.
		crossWidth = (int) (0.222222222f * viewWidth);
		crossHeight = (int) (0.125f * viewHeight);
		
		compassCenterX = (int) (0.5f * viewWidth);
		compassCenterY = (int) (0.5546875f * viewHeight);
		
		bounds.set(0, 0, viewWidth, viewHeight);
		
	}


	// ========== RENDER

	int bandCenterX;
	int bandCenterY;
	int wideBandWidth;
	int wideBandHeight;
	int smallBandWidth;
	int smallBandHeight;

	/**
	 * The gauges or the fallback panel are painted first and the overlay bitmap last, so the
	 * bitmap sits on top of both.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// OSD DRAW Calls
		if (poweredOn && osdEnabled) {
			
			// Draw compass rose
			drawCompassRose(canvas, compassCenterX, compassCenterY);
			
			// Draw crosshair
			drawCrosshair(canvas);
			
			// Draw Scales
			drawAzimuthGauge(canvas);
			drawPitchGauge(canvas);
			drawRollGauge(canvas);
			
			// Draw Lux Meters
			drawLuxGauge(canvas);
			
		}

		// Background
		if (poweredOn == false) {
			drawFallbackBackground(canvas);
		}
		
		drawOverlay(canvas);

	}

	/**
	 * Renders the same frame as onDraw onto a canvas of another size: it swaps the canvas size
	 * into viewWidth and viewHeight, recomputes the layout, draws, then restores the view size and
	 * recomputes again so later onDraw calls use the view layout. The layout fields hold the
	 * canvas size until that restore.
	 */
	public void drawWithCurrentSize(Canvas canvas) {

		int prevW = viewWidth;
		int prevH = viewHeight;

		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();

		// Recalcular con el tamaño del canvas
		updateDimensions();

		// OSD DRAW Calls
		if (poweredOn && osdEnabled) {
			
			// Draw compass rose
			drawCompassRose(canvas, compassCenterX, compassCenterY);
			
			// Draw crosshair
			drawCrosshair(canvas);
			
			// Draw Scales
			drawAzimuthGauge(canvas);
			drawPitchGauge(canvas);
			drawRollGauge(canvas);
			
			// Draw Lux Meters
			drawLuxGauge(canvas);
			
		}

		// Background
		if (poweredOn == false) {
			drawFallbackBackground(canvas);
		}
		
		drawOverlay(canvas);


		// Restaurar el tamaño de la vista
		viewWidth = prevW;
		viewHeight = prevH;
		updateDimensions();

	}


	// ========== OSD METHODS

	// Fondo con degradado cuando está apagado
	void drawFallbackBackground(Canvas canvas) {
		// Covers 1% to 99% of the width and 28% to 90% of the height, e.g. x 7.2 to 712.8 and y
		// 358.4 to 1152 on 720x1280.
		canvas.drawRect(viewWidth * 0.01f, viewHeight * 0.28f, viewWidth * 0.99f, viewHeight * 0.9f, shadePaint);
	}





	// ========== UTILS


	public static void drawCenteredText(Canvas canvas, Paint textPaint, String s, int cx, int cy) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(s, 0, s.length(), bounds);
		canvas.drawText(s,
				cx - (bounds.width() / 2),
				cy + (bounds.height() / 2),
				textPaint);
	}


	// ========== GAUGES


	// Medidor de luz (lux)
	String logMessage;
	int luxGaugeX;
	int luxGaugeY;

	/**
	 * Draws a vertical bar, then moves the origin to its bottom end so luxToY maps 0..100 upwards.
	 * Ticks come every 5 units (21 in all), a rayed sun icon marks the top and an open pie shape
	 * the bottom, each with a radius of 1% of the view width, and a small arrow right of the bar
	 * points at the log-scaled current reading.
	 */
	void drawLuxGauge(Canvas canvas) {

		int luxLabelSize = (int) (0.01f * viewWidth);

		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.translate(luxGaugeX, luxGaugeY);

		canvas.drawLine(0, 0, 0, (int) (luxScaleLength * -0.5f), tickPaint);
		canvas.drawLine(0, 0, 0, (int) (luxScaleLength * 0.5f), tickPaint);

		// Moves the origin from the bar's centre to its bottom, where readings start.
		canvas.translate(0, luxScaleLength / 2);

		float lux = 0.0f;

		int offsety = luxToY(lux);
		// Steps of 5.0f stay exact in float, so the int cast in drawLuxTick sees whole multiples
		// of 5.
		while (lux <= 100) {
			logMessage = "lum=" + lux + ",offsetY=" + offsety;
			Log.i("DrawView", logMessage);
			drawLuxTick(canvas, offsety, lux);
			lux += 5.0f;
			offsety = luxToY(lux);
		}

		// Icono del extremo inferior de la escala
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate((int) (0 - luxTickSize * 1.6f), 0);
		float offset = 1.5f * luxLabelSize;
		// A 270 degree wedge starting at 45 degrees with useCenter true, in a box reaching 1.5
		// label sizes from the centre.
		canvas.drawArc(new RectF(-offset, -offset, offset, offset), 45, 270, true, circlePaint);
		canvas.restore();


		// Icono con rayos en el extremo superior de la escala
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		int luxIcoX = (int) (0 - luxTickSize * 1.6f);
		int luxIcoY = luxToY(100);
		canvas.translate(luxIcoX, luxIcoY);
		canvas.drawCircle(0,0, luxLabelSize, circlePaint);

		// Eight rays at 45 degree steps, each from the circle's radius out to twice it.
		for (int deg = 0; deg < 360; deg += 45) {
			int x0 = (int) (luxLabelSize * Math.cos(GeoMath.degreesToRadians(deg)));
			int y0 = (int) (luxLabelSize * Math.sin(GeoMath.degreesToRadians(deg)));
			int x1 = (int) (luxLabelSize * 2 * Math.cos(GeoMath.degreesToRadians(deg)));
			int y1 = (int) (luxLabelSize * 2 * Math.sin(GeoMath.degreesToRadians(deg)));
			canvas.drawLine(x0, y0, x1, y1, tickPaint);
		}

		canvas.restore();

		// Indicador del valor actual
		int markerY = luxToY(GeoMath.logScale(this.lux));

		// The reading is log scaled before plotting: 1000 lux becomes 75, so with a 240 px scale
		// the marker sits at y = -180, and 10000 lux or more pins it to the top. The tip is 0.4
		// tick sizes right of the bar and the base 0.8, so the arrow points left at the scale.
		int arrowTipX = (int) (0 + luxTickSize * .4f);
		int arrowBaseX = (int) (arrowTipX + luxTickSize * .4f);
		int arrowTopY = (int) (markerY - luxTickSize * .4f);
		int arrowBottomY = (int) (markerY + luxTickSize * .4f);

		canvas.drawLine(arrowTipX, markerY, arrowBaseX, arrowTopY, tickPaint);
		canvas.drawLine(arrowTipX, markerY, arrowBaseX, arrowBottomY, tickPaint);
		canvas.drawLine(arrowBaseX, arrowTopY, arrowBaseX, arrowBottomY, tickPaint);

		canvas.restore();

	}

	/**
	 * Screen y grows downwards, so values are negated: 0 maps to 0 and 100 to -luxScaleLength,
	 * e.g. 50 gives -120 with a 240 px scale.
	 */
	int luxToY(float lux) {
		return (int) ((-lux / 100 * luxScaleLength));
	}

	void drawLuxTick(Canvas canvas, int offsety, float lux) {

		int div = 25;

		// Multiples of 25 (0, 25, 50, 75, 100) get a tick twice as long; both kinds extend left of
		// the bar.
		if (((int)lux) % div == 0) {

			int startx = 0;
			int endx = (int) (startx-luxTickSize * .6f);

			// Major tick; the lux scale has no numeric labels.
			canvas.drawLine(startx, offsety, endx, offsety, tickPaint);

		} else {

			int startx = 0;
			int endx = (int) (startx-luxTickSize * .3f);

			// Minor tick
			canvas.drawLine(startx, offsety, endx, offsety, tickPaint);

		}

	}
	
	
	int compassCenterX;
	int compassCenterY;
	
	
	// Retícula central
	void drawCompassRose(Canvas canvas, int x, int y) {
		
		int crossSize = (int) (viewWidth * 0.02f);
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		
		canvas.translate(x, y);
		canvas.drawCircle(0,0, crossSize*0.1f, tickPaint);
		canvas.drawCircle(0,0, crossSize, circlePaint);
		
		for (int deg = 0; deg < 360; deg += 90) {
			int x0 = (int) (crossSize * Math.cos(GeoMath.degreesToRadians(deg)));
			int y0 = (int) (crossSize * Math.sin(GeoMath.degreesToRadians(deg)));
			int x1 = (int) (crossSize * 1.5f * Math.cos(GeoMath.degreesToRadians(deg)));
			int y1 = (int) (crossSize * 1.5f * Math.sin(GeoMath.degreesToRadians(deg)));
			canvas.drawLine(x0, y0, x1, y1, tickPaint);
		}
		
		canvas.restore();
		
	}
	
	/**
	 * Draws four L-shaped corner brackets at plus and minus half of crossWidth and crossHeight
	 * around the compass centre; every arm is 3% of the view width whether horizontal or vertical,
	 * and each turns inward.
	 */
	void drawCrosshair(Canvas canvas) {
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		
		canvas.translate(compassCenterX, compassCenterY);
		
		int x = (int) (-crossWidth/2.0f);
		int y = (int) (-crossHeight/2.0f);
		canvas.drawLine(x, y, (int) (x + viewWidth * 0.03f), y, tickPaint);
		canvas.drawLine(x, y, x, (int) (y + viewWidth * 0.03f), tickPaint);
		
		x = (int) (crossWidth/2.0f);
		y = (int) (-crossHeight/2.0f);
		canvas.drawLine(x, y, (int) (x - viewWidth * 0.03f), y, tickPaint);
		canvas.drawLine(x, y, x, (int) (y + viewWidth * 0.03f), tickPaint);
		
		x = (int) (-crossWidth/2.0f);
		y = (int) (crossHeight/2.0f);
		canvas.drawLine(x, y, (int) (x + viewWidth * 0.03f), y, tickPaint);
		canvas.drawLine(x, y, x, (int) (y - viewWidth * 0.03f), tickPaint);
		
		x = (int) (crossWidth/2.0f);
		y = (int) (crossHeight/2.0f);
		canvas.drawLine(x, y, (int) (x - viewWidth * 0.03f), y, tickPaint);
		canvas.drawLine(x, y, x, (int) (y - viewWidth * 0.03f), tickPaint);
		
		canvas.restore();
		
	}
	
	// Medidor de Pitch
	int pitchGaugeX;
	int pitchGaugeY;
	float pitchDegrees;
	

	/**
	 * Vertical scale centred on its gauge point, ticked every 9 degrees from -90 at the bottom to
	 * 90 at the top, with labels on the left and a left-pointing arrow on the right marking
	 * pitchDegrees.
	 */
	void drawPitchGauge(Canvas canvas) {

		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.translate(pitchGaugeX, pitchGaugeY);

		canvas.drawLine(0, 0, 0, (int) (pitchScaleLength * -0.5f), tickPaint);
		canvas.drawLine(0, 0, 0, (int) (pitchScaleLength * 0.5f), tickPaint);

		float degrees = -90;

		int offsety = pitchToY(degrees);
		// Steps of 9 from -90 land exactly on -45, 0, 45 and 90, which drawPitchTick picks as
		// labelled major ticks.
		while (degrees <= 90) {
			logMessage = "g=" + degrees + ",offsetY=" + offsety;
			Log.i("DrawView", logMessage);
			drawPitchTick(canvas, offsety, degrees);
			degrees += 9.0f;
			offsety = pitchToY(degrees);
		}


		// Indicador del valor actual
		int markerY = pitchToY(pitchDegrees);

		// pitchDegrees is not clamped, so a value beyond plus or minus 90 puts the marker past the
		// ends of the bar.
		int arrowTipX = (int) (0 + pitchTickSize * .4f);
		int arrowBaseX = (int) (arrowTipX + pitchTickSize * .4f);
		int arrowTopY = (int) (markerY - pitchTickSize * .4f);
		int arrowBottomY = (int) (markerY + pitchTickSize * .4f);

		canvas.drawLine(arrowTipX, markerY, arrowBaseX, arrowTopY, tickPaint);
		canvas.drawLine(arrowTipX, markerY, arrowBaseX, arrowBottomY, tickPaint);
		canvas.drawLine(arrowBaseX, arrowTopY, arrowBaseX, arrowBottomY, tickPaint);

		canvas.restore();

	}

	/**
	 * Maps plus or minus 90 degrees to half the scale length, negated for screen y: with a 320 px
	 * scale, 45 gives -80 and -90 gives 160.
	 */
	int pitchToY(float degrees) {
		return (int) ((-degrees / 90 * pitchScaleLength/2));
	}

	void drawPitchTick(Canvas canvas, int offsety, float degrees) {

		int div = 45;

		// Java's % keeps the sign of the dividend, so -45 % 45 and -90 % 45 are 0 and negative
		// angles get major ticks too.
		if (((int)degrees) % div == 0) {

			int startx = 0;
			int endx = (int) (startx-pitchTickSize * .6f);

			// Major tick
			canvas.drawLine(startx, offsety, endx, offsety, tickPaint);

			// Draw text description
			startx = (int) (0-pitchTickSize * 1.5f);
			String s = String.valueOf((int)degrees);

			drawCenteredText(canvas, textPaint, s, startx, offsety);
		} else {

			int startx = 0;
			int endx = (int) (startx-pitchTickSize * .3f);

			// Minor tick
			canvas.drawLine(startx, offsety, endx, offsety, tickPaint);

		}

	}

	
	

	// Medidor de Roll
	float rollDegrees;
	int rollGaugeX;
	int rollGaugeY;
	
	/**
	 * Horizontal scale ticked every 9 degrees from -90 on the left to 90 on the right, with ticks
	 * hanging below the bar and a downward-pointing triangle above it at rollDegrees.
	 */
	void drawRollGauge(Canvas canvas) {
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.translate(rollGaugeX, rollGaugeY);

		canvas.drawLine(0, 0, (int) (rollScaleLength * -0.5f), 0, tickPaint);
		canvas.drawLine(0, 0, (int) (rollScaleLength * 0.5f), 0, tickPaint);

		float degrees = -90.0f;

		int offsetx = rollToX(degrees);
		while (degrees <= 90) {
			logMessage = "g=" + degrees + ",offsetY=" + offsetx;
			Log.i("DrawView", logMessage);
			drawRollTick(canvas, offsetx, degrees);
			degrees += 9.0f;
			offsetx = rollToX(degrees);
		}


		// Indicador del valor actual
		int markerX = rollToX(rollDegrees);

		// The triangle's apex is 0.4 tick sizes above the bar and its base 0.8, with base corners
		// 0.4 tick sizes to either side of the marker.
		int yup = (int) (0 - rollTickSize * .4f);
		int xleft = (int) (markerX - rollTickSize * .4f);
		int ydown = (int) (yup - rollTickSize * .4f);
		int xright = (int) (markerX + rollTickSize * .4f);

		canvas.drawLine(markerX, yup, xleft, ydown, tickPaint);
		canvas.drawLine(markerX, yup, xright, ydown, tickPaint);
		canvas.drawLine(xleft, ydown, xright, ydown, tickPaint);

		canvas.restore();

	}

	/**
	 * Folds the angle first, so 120 degrees plots like 60; with a 360 px scale, 60 maps to x =
	 * 60/90*180 = 120.
	 */
	int rollToX(float degrees) {
		return (int) ((foldAngleTo90(degrees) / 90 * rollScaleLength/2));
	}

	void drawRollTick(Canvas canvas, int offsetx, float degrees) {

		int div = 45;

		// Same major and minor rule as the pitch scale, but the tick runs downward from the bar
		// and the label is centred 1.5 tick sizes below it.
		if (((int)degrees) % div == 0) {

			int startx = 0;
			int endx = (int) (startx+rollTickSize * .6f);

			// Major tick
			canvas.drawLine(offsetx, startx, offsetx, endx, tickPaint);

			// Draw text description
			startx = (int) (0+rollTickSize * 1.5f);
			String s = String.valueOf((int)degrees);

			drawCenteredText(canvas, textPaint, s, offsetx, startx);
		} else {

			int startx = 0;
			int endx = (int) (startx+rollTickSize * .3f);

			// Minor tick
			canvas.drawLine(offsetx, startx, offsetx , endx, tickPaint);

		}

	}

	
	// Medidor central de azimuth
	Calendar currentDate;
	Location currentLocation;
	int azimuthX;
	int azimuthY;
	float azimuthDegrees;

	/**
	 * Sliding compass tape: the heading stays under a fixed chevron at the centre while ticks
	 * every 9 degrees move past it. The bar spans 150 degrees, so ticks are walked outward from
	 * the heading in both directions until they leave the bar.
	 */
	void drawAzimuthGauge(Canvas canvas) {

		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.translate(azimuthX, azimuthY);
 
		// Indicador central
		int tipY = (int) (0 - azimuthTickSize * 0.2f);
		// The chevron's point is just above the bar and its wings rise half a tick size on each
		// side, so it points down at the heading.
		int wingY = (int) (tipY - azimuthTickSize * 0.5f);
		canvas.drawLine(0, tipY, (int) (azimuthTickSize * 0.5f + 0), wingY, tickPaint);
		canvas.drawLine(0, tipY, (int) (0 - azimuthTickSize * 0.5f), wingY, tickPaint);

		// Main bar of the gauge
		canvas.drawLine(-azimuthScaleLength / 2.0f, 0, azimuthScaleLength / 2.0f, 0, tickPaint);

		float azim = azimuthDegrees;
		// Floors to a multiple of 9 and steps one further, giving the first tick right of the
		// heading: 100 gives 99 + 9 = 108, and the left walk below starts one step lower at 99.
		float azimredondeado = GeoMath.quantize(azimuthDegrees, 9)+9;
		float degrees = azimredondeado;

		logMessage = "azim="+azim+",azimredondeado="+azimredondeado+",numdivisiones=8";
		Log.i("DrawView", logMessage);

		int offsetx = azimToX(azim, azimredondeado);

		// With a 360 px scale (2.4 px per degree) and heading 100, this walks 108, 117, up to 171
		// (x = 170) and stops at 180 (x = 192 > 180).
		while (offsetx <= azimuthScaleLength/2) {
			logMessage = "azimredondeado="+azimredondeado+",g="+degrees+",offsetx="+offsetx;
			Log.i("DrawView", logMessage);
			drawAzimuthTick(canvas, offsetx, degrees);
			degrees += 9;
			offsetx = azimToX(azim, degrees);
		}

		// For the same case this walks 99 down to 27 (x = -175); 18 gives -196 and ends the loop.
		degrees = azimredondeado - 9;
		offsetx = azimToX(azim, degrees);
		while (offsetx >= -azimuthScaleLength/2) {
			logMessage = "azimredondeado="+azimredondeado+",g="+degrees+",offsetx="+offsetx;
			Log.i("DrawView", logMessage);
			drawAzimuthTick(canvas, offsetx, degrees);
			degrees -= 9;
			offsetx = azimToX(azim, degrees);
		}

		canvas.restore();

	}

	/**
	 * Reflects an angle about plus or minus 90 so that inputs from -270 to 270 land in -90..90:
	 * 135 gives 45, -135 gives -45, -200 gives 20 and 200 gives -20. The last branch simplifies to
	 * 180 - angle.
	 */
	float foldAngleTo90(float angle) {

		float ret;

		if ( angle >= 0 && angle <=90)
			ret = angle;
		else if ( angle  < 0 && angle >=-90)
			ret = angle;
		else if ( angle  > 90 && angle <=180)
			ret = 180 - angle;
		else if ( angle  < -90 && angle >= -270)
			ret = -180 - angle;
		else
			ret = (270-angle)+(-90);

		return ret;

	}

	// La escala muestra 150 grados a lo largo de su longitud
	int azimToX(float azim, float deg) {
		// Degrees to pixels relative to the heading, truncated toward zero: with a 360 px scale
		// each degree is 2.4 px, so 8 degrees right of the heading is x = 19.
		return (int) ((deg - azim) * (azimuthScaleLength / 150.0f));
	}


	void drawAzimuthTick(Canvas canvas, int offsetx, float degrees) {

		// The tape walks degrees out of 0..360, so they are wrapped before the labels and the modulo
		// tests.
		float angle = GeoMath.normalizeAngle(degrees);

		// Ticks are multiples of 9, so every fifth one (multiples of 45) is major and runs a full
		// tick size down; of those, multiples of 90 get N, E, S or W and the rest their number,
		// e.g. 45 or 135.
		if (((int)angle) % 45 == 0) {

			int starty = 0;
			int endy = (int) (starty + azimuthTickSize * 1.0f);

			// Major tick mark
			canvas.drawLine(offsetx, starty, offsetx, endy, tickPaint);

			// Draw text description
			starty = (int) (0 + azimuthTickSize * 1.5f);

			if (((int)angle) % 90 == 0) {

			String s = GeoMath.compassDirection(angle);
			drawCenteredText(canvas, textPaint, s, offsetx, starty);

			} else {

			String s = String.valueOf((int)angle);

			drawCenteredText(canvas, textPaint, s, offsetx, starty);

			}

		} else {

			int starty = 0;
			int endy = (int) (starty + azimuthTickSize * 0.5f);

			// Minor tick mark
			canvas.drawLine(offsetx, starty, offsetx, endy, tickPaint);

		}

	}


	/**
	 * Stretches the bitmap returned by VisorBitmap.loadVisor for the current size over the whole
	 * view, and draws nothing when that returns null; loadVisor is called once for the check and
	 * again for drawing.
	 */
	void drawOverlay(Canvas canvas) {

		bounds.set(0, 0, viewWidth, viewHeight);

		if (VisorBitmap.loadVisor(context, viewWidth, viewHeight) != null) {
			canvas.drawBitmap(VisorBitmap.loadVisor(context, viewWidth, viewHeight), null, bounds, bitmapPaint);
		}

	}


	// ========== EVENTS


	// Avance de la animación del OSD
	@Override
	public void onTick(long frames) {
		// postInvalidate queues a redraw on the UI thread and may be called from any thread.
		animationOffset += 5f;

		postInvalidate();
	}


	// Event handlers for sensors
	public void setFechaActual(Calendar timeStamp) {
		this.currentDate = timeStamp;
	}

	public void setPosicionActual(Location location) {
		this.currentLocation = location;
	}

	public void setAzimuthGeoNorth(float azimuth) {
		this.azimuthDegrees = azimuth;
	}

	public void setInclinacionMovil(float pitch) {
		this.pitchDegrees = pitch;
	}

	public void setRotacionMovil(float roll) {
		// Roll is stored negated, so the marker moves opposite to the sign the caller passes.
		this.rollDegrees = -roll;
	}

	float lux;
	public void setLux(float lux) {
		this.lux = lux;
	}

}
