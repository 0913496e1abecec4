/*
 * Animates the strokes of one or more characters as if they were being written, loading each
 * character from an SVG asset. onMeasure squares the view and, the first time, derives the scale
 * unit and builds the matrices and paints in viewInit. setDrawCharacter or setDrawCharacters then
 * resets state, turns each asset's path data into transformed Paths in mDrawChars and invalidates.
 * onDraw grows the current stroke a little each frame with a dash effect and reposts
 * mRedrawRunnable through the Handler. It loops stroke by stroke and character by character until
 * stopDrawingCharacter clears mCanRun.
 */
package com.zenvonor.ljpp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.handler.svg.PathTag;
import com.zenvonor.ljpp.handler.svg.SvgTag;
import com.zenvonor.ljpp.handler.svg.SvgToCanvasHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xml.sax.InputSource;

public class CanvasDrawView extends View {
	
	private static final int FRAME_RATE = 50;
	private static final float DEFAULT_STROKE_WIDTH = 3.0f;
	/**
	 * Side length of the character's coordinate space; the view side divided by it gives
	 * mScaleUnit.
	 */
	private static final float DEFAULT_CANVAS_SIZE = 109.0f;
	
	private Handler handler;

    private Context mContext;
    
    private float mScaleUnit = -1f;
    private Matrix mScaleMatrix = new Matrix();
	private Matrix mTranslateMatrix = new Matrix();
    
    private ArrayList<Path> mDrawnPaths = new ArrayList<Path>();
    private PathMeasure mPathMeasure = new PathMeasure();
    /**
     * Dash lengths for the growing stroke: the drawn length, then the remaining length.
     */
    private float[] mIntervals = new float[] { 0, 0 };
	private float mDrawSpeed;
    
    private Paint mPaint;
    private Paint mDrawingPaint;
    
    private int mCurrentPath;
    private int mCurrentChar;
    
    private ArrayList<ArrayList<Path>> mDrawChars;
    
    /**
     * Gates both frame scheduling in onDraw and the invalidate in mRedrawRunnable; false ends the
     * animation loop.
     */
    private Boolean mCanRun;
    
    private Runnable mRedrawRunnable = new Runnable() {
		public void run() {
			if (mCanRun) {
				invalidate();
			}
		}
	};
	
	public CanvasDrawView(Context context) {
		super(context);
		mContext = context;
	}
	
	public CanvasDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	private void viewInit() {
		float density = getResources().getDisplayMetrics().density;
		// The shift is taken in character units and multiplied by mScaleUnit, and because paths
		// are scaled after being translated, it is scaled again. Example: density 2 and scale unit
		// 3 give 5, then 15, ending as 45 pixels.
		int translation = (int) (10 / density);
		mTranslateMatrix.setTranslate(translation*mScaleUnit, 0);
		mScaleMatrix.setScale(mScaleUnit, mScaleUnit);
		mCanRun = true;
		handler = new Handler();
		mPaint = new Paint() {
			{
				setStyle(Paint.Style.STROKE);
				setStrokeCap(Paint.Cap.ROUND);
				setStrokeWidth(DEFAULT_STROKE_WIDTH*mScaleUnit);
				setAntiAlias(true);
				setColor(getResources().getColor(R.color.gray_5));
			}
		};
		mDrawingPaint = new Paint() {
			{
				setStyle(Paint.Style.STROKE);
				setStrokeCap(Paint.Cap.ROUND);
				setStrokeWidth(DEFAULT_STROKE_WIDTH*mScaleUnit);
				setColor(getResources().getColor(R.color.gray_5));
				setAntiAlias(true);
			}
		};
	}
	
	public void setDrawCharacters(String kanas) {
		stringToPaths(kanas);
	}

	private void stringToPaths(String kanas) {
		try {
			resetView();
			mCanRun = false;
			
			for (int j = 0; j < kanas.length(); j ++) {
				// The asset is named by the character's code in lowercase hex after a 0; for
				// example, U+3042 gives kanas/03042.
				String kanaCode = String.format("0%x", (int) kanas.charAt(j));
				InputStream kanaInputStream = mContext.getAssets().open("kanas/"+kanaCode);
				InputSource iS = new InputSource(new InputStreamReader(kanaInputStream));
				SvgTag svg = SvgToCanvasHandler.readXML(iS);
				kanaInputStream.close();
				ArrayList<PathTag> paths = svg.getPaths();
				
				ArrayList<Path> drawPaths = new ArrayList<Path>();
				for(int i = 0; i < paths.size(); i ++) {
					Path p = SvgToCanvasHandler.doPath(paths.get(i).getD());
					// Translation first, then scaling, fits the asset's coordinates to the square
					// view; viewInit sets both matrices, so before the first measure they are
					// identity.
					p.transform(mTranslateMatrix);
					p.transform(mScaleMatrix);
					drawPaths.add(p);
				}
				
				mDrawChars.add(drawPaths);
			}
				
			mCanRun = true;
			invalidate();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same loading steps as stringToPaths for a single character, leaving one entry in mDrawChars.
	 */
	public void setDrawCharacter(char kana) {
		try {
			resetView();
			mCanRun = false;
			
			String kanaCode = String.format("0%x", (int) kana);
			InputStream kanaInputStream = mContext.getAssets().open("kanas/"+kanaCode);
			InputSource iS = new InputSource(new InputStreamReader(kanaInputStream));
			SvgTag svg = SvgToCanvasHandler.readXML(iS);
			kanaInputStream.close();
			ArrayList<PathTag> paths = svg.getPaths();
			
			ArrayList<Path> drawPaths = new ArrayList<Path>();
			for(int i = 0; i < paths.size(); i ++) {
				Path p = SvgToCanvasHandler.doPath(paths.get(i).getD());
				p.transform(mTranslateMatrix);
				p.transform(mScaleMatrix);
				drawPaths.add(p);
			}
			
			mDrawChars.add(drawPaths);
			
			mCanRun = true;
			invalidate();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void resetView() {
		// A frame still pending for the old characters would run a second redraw chain.
		if (handler != null) {
			handler.removeCallbacks(mRedrawRunnable);
		}
		mDrawnPaths = new ArrayList<Path>();
		mDrawChars = new ArrayList<ArrayList<Path>>();
		mPathMeasure = new PathMeasure();
		mIntervals = new float[]{ 0, 0 };
		
		float density = getResources().getDisplayMetrics().density;
		// Stroke length added each frame; at density 2 this is 6 pixels, so a 120-pixel stroke
		// takes 20 frames of 50 ms.
		mDrawSpeed = DEFAULT_STROKE_WIDTH * density;
		mCurrentPath = 0;
		mCurrentChar = 0;
	}
	
	/**
	 * With mCanRun false, the next onDraw draws nothing and posts no frame, so the view is left
	 * blank.
	 */
	public void stopDrawingCharacter() {
		mCanRun = false;
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawChars == null || mDrawChars.isEmpty()) {
			return;
		} 
		ArrayList<Path> paths = mDrawChars.get(mCurrentChar);
		if (mCanRun) {
			// A new stroke starts: its full length becomes the gap, and it joins mDrawnPaths as
			// the last entry, the one drawn dashed.
			if (mIntervals[1] <= 0) {// if the current path has been finished
				Path path = paths.get(mCurrentPath);
				mDrawnPaths.add(path);
				mPathMeasure.setPath(path, false);
				mIntervals[0] = 0;
				mIntervals[1] = mPathMeasure.getLength();
			}
			if (mIntervals[1] > 0) {
				int i = 0;
				int len = mDrawnPaths.size()-1;
				// Every stroke but the last is already finished and is drawn whole.
				while(i< len) {
					Path p = mDrawnPaths.get(i);
					canvas.drawPath(p, mPaint);
					i++;
				}
				
				// The dash pattern shows the first mIntervals[0] pixels and hides the rest, so
				// each frame reveals more of the stroke.
				mDrawingPaint.setPathEffect(new DashPathEffect(mIntervals, 0));
				canvas.drawPath(mDrawnPaths.get(len), mDrawingPaint);

				mIntervals[0] += mDrawSpeed;
				mIntervals[1] -= mDrawSpeed;
				
				// When the gap runs out, the stroke is done. After a character's last stroke, the
				// drawn list is cleared, the index moves on and wraps from the last character to
				// the first, and the next frame waits 2500 ms.
				if (mIntervals[1] <= 0) {
					if (mCurrentPath == paths.size()-1) {
						mCurrentPath = 0;
						mDrawnPaths.clear();
						if (mCurrentChar == mDrawChars.size()-1) {
							mCurrentChar = 0;
						} else {
							mCurrentChar++;
						}
						
						handler.postDelayed(mRedrawRunnable, 2500);
						return;
					} else {
						mCurrentPath++;
					}
				}
			}
			
			// While a stroke is in progress or the next one is pending, the next frame is
			// scheduled after FRAME_RATE ms.
			handler.postDelayed(mRedrawRunnable, FRAME_RATE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int side = w>h?h:w;
		setMeasuredDimension(side,side);
		// mScaleUnit starts at -1, so viewInit runs only on the first measure; for example, a
		// 327-pixel side gives 3 and a stroke width of 9.
		if (mScaleUnit < 0) {
			mScaleUnit = (side/DEFAULT_CANVAS_SIZE);
			viewInit();
		}
	}
	
}
