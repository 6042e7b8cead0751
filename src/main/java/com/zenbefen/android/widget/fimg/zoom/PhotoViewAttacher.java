/*
 * Adds zoom to an ImageView by taking over its touches and switching it to matrix scaling. Two
 * detectors turn touches into scale, drag, double-tap and single-tap calls, and each of these
 * changes suppMatrix. checkAndDisplay then draws baseMatrix followed by suppMatrix and pulls the
 * image edges back to the view. update() rebuilds the fit and resets the zoom.
 */
package com.zenbefen.android.widget.fimg.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.widget.fimg.interfaces.OnImageViewHideListener;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewShowListener;

/**
 * 给 ImageView 加上缩放：双指缩放、双击在 1 倍与 3 倍间切换、放大后拖动；
 * 单击交给 OnViewTapListener，没有时在显示/隐藏周围栏目之间切换。
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	public static final float MIN_SCALE = 1.0f;
	public static final float MAX_SCALE = 3.0f;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	/**
	 * The user's zoom and pan; its x scale is the zoom level that getScale reports.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener viewTapListener;
	private OnImageViewShowListener showListener;
	private OnImageViewHideListener hideListener;
	private boolean barsShown = true;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setOnTouchListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector reports the change since its previous event, for example 1.05 per
				// step; zoomBy multiplies that in and clamps the result.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > MIN_SCALE) {
					// dx and dy are the distance scrolled since the last event, opposite to the
					// finger's motion, so they are negated to move the image with the finger. At
					// 1x nothing moves.
					suppMatrix.postTranslate(-dx, -dy);
					checkAndDisplay();
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles between the limits at the tap point: from 1x or 2x it jumps to 3x, and
				// at 3x it returns to 1x.
				if (getScale() < MAX_SCALE) {
					setScale(MAX_SCALE, e.getX(), e.getY());
				} else {
					setScale(MIN_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed only after the double-tap window has passed, so a double tap never
				// also counts as a single tap.
				onTap(e.getX(), e.getY());
				return true;
			}
		});
	}

	void onTap(float x, float y) {
		if (viewTapListener != null) {
			viewTapListener.onViewTap(imageView, x, y);
			return;
		}
		// If the callback for the next toggle is missing, the tap does nothing and barsShown keeps
		// its value.
		if (barsShown && hideListener != null) {
			barsShown = false;
			hideListener.hide();
		} else if (!barsShown && showListener != null) {
			barsShown = true;
			showListener.show();
		}
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setOnImageViewShowListener(OnImageViewShowListener listener) {
		showListener = listener;
	}

	public void setOnImageViewHideListener(OnImageViewHideListener listener) {
		hideListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// 放大时自己拖动，原大时让外层翻页
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming every event once a drawable exists means the view's own click and long-click
		// listeners never fire.
		return true;
	}

	/** 当前放大倍数（相对适应屏幕的大小） */
	public float getScale() {
		// Only the x scale is read; all scaling here is uniform, so y always matches.
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public void setScale(float scale, float focusX, float focusY) {
		// Converts the target into a relative factor: at 1.5x, setScale(3) asks zoomBy for a
		// factor of 2.
		zoomBy(scale / getScale(), focusX, focusY);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Clamps the result to the range 1 to 3 by rewriting the factor. At 2.5x, a factor of 1.5
		// aims at 3.75, so the factor becomes 3 / 2.5 = 1.2.
		float target = getScale() * factor;
		if (target < MIN_SCALE) {
			factor = MIN_SCALE / getScale();
		} else if (target > MAX_SCALE) {
			factor = MAX_SCALE / getScale();
		}
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndDisplay();
	}

	/** 图片换了或大小变了：重新按适应屏幕居中，缩放复原 */
	public void update() {
		Drawable d = imageView.getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// Before layout, or for a drawable without an intrinsic size such as a plain colour,
		// baseMatrix stays the identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, vw, vh);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplay();
	}

	/** 放大后不让图片边缘离开屏幕边 */
	private void checkAndDisplay() {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			int vw = imageView.getWidth();
			int vh = imageView.getHeight();
			if (rect.width() <= vw) {
				// An image narrower than the view is centred: an 800-wide image at left 0 in a
				// 1080 view moves by 140.
				dx = (vw - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				// An image wider than the view has any gap at either edge closed: a left edge at
				// 100 moves by -100.
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		// drawMatrix is recomputed after the correction, and also when there is no drawable, so
		// the view always receives the current matrix.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}
}
