/*
 * Builds the nine-cell unlock grid. It sizes a square area from the screen width, creates nine
 * image views with a LockPoint for each, and hands that shared list to a GestureDrawline, which
 * does all touch tracking and line drawing. The constructor must create the cells before the
 * GestureDrawline, because the line view builds its midpoint table from the list when it is
 * constructed. Callers then attach both views with setParentView and show a result through
 * showResult, which is passed straight on to the line view.
 */
package com.fenvato.smarthome.module.guesture.guestur.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.guesture.guestur.util.DisplaySize;
import com.fenvato.smarthome.module.guesture.guestur.model.LockPoint;

import java.util.ArrayList;
import java.util.List;

public class GestureContentView extends ViewGroup {

	private List<LockPoint> cells;
	private Context context;
	private int[] screenSize;
	/**
	 * Holds the same cells list as this group, so point states it sets apply to the images placed
	 * here.
	 */
	private GestureDrawline drawLineView;
	private boolean verifyMode;
	private int cellSize;// 九宫格单元格边长, 为屏幕宽度的三分之一
	private int gridPaddingDivisor = 5;// 九宫格边距除数

	/**
	 * 手势画布内容视图构造方法
	 *
	 * @param context     上下文
	 * @param verifyMode  是否验证模式
	 * @param pattern     传入的密码或者手势
	 * @param userManager 回调的监听
	 */
	public GestureContentView(Context context, boolean verifyMode,
							  String pattern, GestureDrawline.GestureListener userManager) {
		super(context);
		// 获取屏幕尺寸
		screenSize = DisplaySize.getScreenSize(context);
		// Every size derives from this one value; the grid is three cells wide and uses the full
		// screen width as its height too.
		cellSize = screenSize[0] / 3;
		cells = new ArrayList<LockPoint>();
		this.context = context;
		this.verifyMode = verifyMode;
		// 创建并初始化点
		createCells();
		/**手势密码画线区域*/
		drawLineView = new GestureDrawline(context, cells, verifyMode, pattern, userManager);
	}

	/**
	 * 创建九宫格
	 */
	private void createCells() {
		ImageView v;
		// 3x3矩形解锁边长
		int rectSize = 3;
		// Index i maps to column i % 3 and row i / 3, and the LockPoint gets id i + 1, so ids run
		// 1 to 9 left to right, top to bottom.
		for (int i = 0; i < 9; i++) {
			v = new ImageView(context);
			v.setBackgroundResource(R.mipmap.guestur_normal);
			addView(v);
			invalidate();
			// 实例化LockPoint解锁点
			int j = i / rectSize;
			int row = i % rectSize;//row列
			// Each point is inset a fifth of a cell on every side. With a 1080-pixel width,
			// cellSize is 360 and the inset 72, so i = 4 (id 5) spans 432 to 648 on both axes;
			// onLayout uses the same arithmetic, so touch bounds match the drawn images.
			LockPoint c = new LockPoint(
					cellSize * row + cellSize / gridPaddingDivisor, //左边距
					cellSize * row + cellSize - cellSize / gridPaddingDivisor,//右边距
					cellSize * j + cellSize / gridPaddingDivisor,//上边距
					cellSize * j + cellSize - cellSize / gridPaddingDivisor,//下边距
					v, i + 1);
			cells.add(c);
		}

	}

	/**
	 * 设置父视图
	 *
	 * @param viewGroup
	 */
	public void setParentView(ViewGroup viewGroup) {
		// 初始化手势内容视图的长宽,通过度量来进行传递
		ViewGroup.LayoutParams contentlp = new ViewGroup.LayoutParams(screenSize[0], screenSize[0]);
		// Both views get the same width-by-width square so their coordinates line up; the line
		// view is added first, so this group and its images are drawn above the lines.
		setLayoutParams(contentlp);
		drawLineView.setLayoutParams(contentlp);
		// 把内容视图与绘制线条视图添加进来
		viewGroup.addView(drawLineView);
		viewGroup.addView(this);
	}

	/**
	 * 重写ongLayout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// 通过不断布局来确定中心位置和块位置状态显示
			int rectangleSize = 3;
			int row = i / rectangleSize;
			int col = i % rectangleSize;
			View childView = getChildAt(i);
			// Child i gets the same bounds as LockPoint i + 1 only because createCells added the
			// views in id order.
			childView.layout(cellSize * col + cellSize / gridPaddingDivisor, cellSize * row
							+ cellSize / gridPaddingDivisor, cellSize * col + cellSize
							- cellSize / gridPaddingDivisor, cellSize * row + cellSize
							- cellSize / gridPaddingDivisor);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 循环测量孩子
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// Children take the parent's spec here, but onLayout assigns their final bounds
			// regardless of the measured size.
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 核对答案并显示风格
	 *
	 * @param delayTime
	 */
	public void showResult(long delayTime) {
		drawLineView.showResult(delayTime);
	}
}
