package fr.belrebex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RotateLayout extends FrameLayout
{

	public RotateLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The children are measured with width and height swapped, and the result is swapped back,
		// because they are laid out in rotated space.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The content turns 90 degrees counter-clockwise. The translate by -height brings it back
		// inside the view's bounds. The save comes first, so the restore takes the rotation back.
		canvas.save();
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		// In child space the width is this view's height. The clip keeps to the view's bounds:
		// from Android 9, a clip can only narrow the parent's.
		canvas.clipRect(0, 0, getHeight(), getWidth());
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The copy keeps every pointer.
		MotionEvent rotatedEvent = MotionEvent.obtain(ev);

		// This inverts the draw rotation: child x is height minus y, and child y is x. For
		// example, with height 300, a touch at (10, 50) becomes (250, 10).
		Matrix rotation = new Matrix();
		rotation.setRotate(90);
		rotation.postTranslate(getHeight(), 0);
		rotatedEvent.transform(rotation);
		boolean handled = super.dispatchTouchEvent(rotatedEvent);
		rotatedEvent.recycle();
		return handled;
	}
	
}
