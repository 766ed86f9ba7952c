/*
 * Draws a small 3 by 3 preview of an unlock pattern. Each cell shows the selected drawable when
 * its id digit appears in the string given to setPath, otherwise the unselected one. Node size and
 * gaps come from the selected drawable in the two-argument constructor, and onMeasure reports the
 * grid size from the same values.
 */
package com.fenvato.smarthome.module.guesture.guestur.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenvato.smarthome.R;

public class LockIndicator extends View {

	/**   定义默认大小   */
	private int rowCount = 3;
	private int columnCount = 3;

	/**   定义解锁按钮大小   */
	private int nodeWidth = 800;
	private int nodeHeight = 800;

	/**   解锁按钮垂直间距   */
	private int verticalGap = 5;

	/**   解锁按钮水平间距   */
	private int horizontalGap = 5;

	/**   解锁按钮描边宽度   */
	private int strokeWidth = 3;

	/**   定义画笔   */
	private Paint paint = null;

	/**   定义默认按钮图案   */
	private Drawable unselectedDrawable = null;

	/**   定义选中按钮图案   */
	private Drawable selectedDrawable = null;

	/**   定义解锁路径   */
	private String path;

	/**
	 * Leaves the paint and both drawables null, so onDraw draws nothing.
	 */
	public LockIndicator(Context context) {
		super(context);
	}

	public LockIndicator(Context context, AttributeSet attr) {
		super(context, attr, 0);
		paint = new Paint();

		// 去锯齿
		paint.setAntiAlias(true);
		// 设置边界的宽度
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// 加载外部资源文件
		unselectedDrawable = getResources().getDrawable(R.mipmap.btn_unselected);
		selectedDrawable = getResources().getDrawable(R.mipmap.btn_correct);

		// Gaps are a quarter of the drawable size; a 40-pixel drawable gives 10-pixel gaps. Bounds
		// stay at the origin because onDraw translates the canvas for each cell.
		if (selectedDrawable != null) {
			// 按钮宽度
			nodeWidth = selectedDrawable.getIntrinsicWidth();
			// 按钮高度
			nodeHeight = selectedDrawable.getIntrinsicHeight();
			// 解锁按钮的4等分为间距
			verticalGap = nodeWidth / 4;
			horizontalGap = nodeHeight / 4;
			// 设置选中边界
			selectedDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
			unselectedDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (selectedDrawable != null && unselectedDrawable != null) {
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					// 设置颜色
					paint.setColor(Color.BLACK);

					// Cell (row i, column j) is drawn at j*(nodeHeight+horizontalGap),
					// i*(nodeWidth+verticalGap); with 40 and 10, columns start at 0, 50 and 100.
					int xGap = nodeHeight * j + horizontalGap * j;
					int yGap = nodeWidth * i + verticalGap * i;

					canvas.save();
					canvas.translate(xGap, yGap);
					// Ids run 1 to 9 row by row, the same numbering GestureContentView gives its
					// points.
					String cellId = String.valueOf(j + i * columnCount + 1);

					if (!TextUtils.isEmpty(path)) {
						// Selection is a substring test, so order is ignored: path "1235" selects
						// cells 1, 2, 3 and 5.
						if (path.indexOf(cellId) == -1) {
							unselectedDrawable.draw(canvas);
						} else {
							selectedDrawable.draw(canvas);
						}
					} else {
						unselectedDrawable.draw(canvas);
					}
					canvas.restore();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 测量解锁按钮的尺寸, measureSpec
		if (selectedDrawable != null) {
			// 水平间距(宽)
			int tabWidth = horizontalGap * (columnCount - 1);
			// Example: 3*40 + 2*10 = 140 pixels wide; the height uses the same formula.
			int w = columnCount * nodeHeight + tabWidth;
			// 垂直间距(长)
			int tabHeight = verticalGap * (rowCount - 1);
			// 获取最后的结果
			int h = rowCount * nodeWidth + tabHeight;

			setMeasuredDimension(w, h);
		}
	}

	public void setPath(String strPath) {
		// 设置解锁路径
		this.path = strPath;
		// Redraws at once; a null or empty path shows every cell unselected.
		invalidate();
	}
}
