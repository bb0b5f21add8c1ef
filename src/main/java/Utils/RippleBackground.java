package Utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws circles growing out from its centre, behind its children, from
 * startRippleAnimation() until stopRippleAnimation() (the hint around the record button).
 */
public class RippleBackground extends RelativeLayout {
	/**
	 * Three rings, each offset by a third of the cycle from the one before.
	 */
	private static final int RIPPLE_COUNT = 3;
	/**
	 * One ring grows from the centre to the edge in 3000 ms. With three rings, a new one leaves
	 * the centre every 1000 ms.
	 */
	private static final long DURATION = 3000;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float progress;

	public RippleBackground(Context context) {
		this(context, null);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the colour is fixed here. dispatchDraw overwrites the alpha for every ring.
		paint.setColor(Color.parseColor("#5677FB"));
	}

	public void startRippleAnimation() {
		// A second start is ignored. Otherwise the field would be overwritten and the first
		// animator would keep running with nothing left to cancel it.
		if (animator != null) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopRippleAnimation() {
		if (animator != null) {
			animator.cancel();
			// Null means stopped. dispatchDraw draws rings only while this is set, so the
			// invalidate below redraws the view without them.
			animator = null;
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The view is held in a static field; a removed view must not keep animating.
		stopRippleAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (animator != null) {
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// The largest radius is half the shorter side, so the rings stay inside the view.
			float max = Math.min(cx, cy);
			// Evenly spaced rings: each grows from the centre and fades as it reaches the edge.
			for (int i = 0; i < RIPPLE_COUNT; i++) {
				// With progress 0.5: ring 0 at 0.5, ring 1 at (0.5 + 0.333) % 1 = 0.833, ring 2 at
				// 1.167 % 1 = 0.167.
				float p = (progress + (float) i / RIPPLE_COUNT) % 1f;
				// Alpha falls from 128 at the centre to 0 at the edge. At p = 0.5 it is 64.
				paint.setAlpha((int) (128 * (1f - p)));
				canvas.drawCircle(cx, cy, max * p, paint);
			}
		}
		// The rings are drawn before the children, so the children sit on top of them.
		super.dispatchDraw(canvas);
	}
}
