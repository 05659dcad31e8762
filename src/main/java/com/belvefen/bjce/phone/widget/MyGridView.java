/*
 * Draws a shelf bitmap in rows behind the grid's children, tiled across and down the view. The
 * first row starts at the first child's top, so the shelves move with scrolling, and
 * super.dispatchDraw runs last so the children draw over them.
 */
package com.belvefen.bjce.phone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.util.BitmapManager;
import com.belvefen.bjce.phone.util.DensityUtil;

public class MyGridView extends GridView {
	private Context context;
	private Bitmap background;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		background = BitmapManager.readBitMap(context,
				R.drawable.bookshelf_layer_cente5);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int top = 0;
		int count = getChildCount();

		if (count > 0) {
			View child = getChildAt(0);
			top = child.getTop();
		}

		// Each row is 145 dp tall, converted to pixels by dip2px, while the tile width stays the
		// bitmap's own pixel width; if the grid is scrolled so the first child's top is -40, rows
		// start at y = -40 and step by that pixel height until they pass the view's height.
		int backgroundHeight = 145;
		int backgroundWidth = background.getWidth();

		int width = getWidth();
		int height = getHeight();
		System.out.println("图片的高宽：" + backgroundHeight + "*" + backgroundWidth
				+ "屏幕的高宽：" + height + "*" + width);
		for (int y = top; y < height; y += DensityUtil.dip2px(context,
				backgroundHeight)) {
			for (int x = 0; x < width; x += backgroundWidth) {
				Bitmap bmp = Bitmap.createScaledBitmap(background,
						background.getWidth(),
						DensityUtil.dip2px(context, backgroundHeight), true);
				canvas.drawBitmap(bmp, x, y, null);
			}
		}
		super.dispatchDraw(canvas);
	}

}
