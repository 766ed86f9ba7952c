/*
 * Tracks a finger over the nine LockPoints, builds the entered pattern as a string of point ids,
 * and draws the connecting lines onto an offscreen bitmap that onDraw copies to the screen.
 * onTouchEvent appends ids and records each joined pair; jumping over a point that lies between
 * two others adds that point too. On release the pattern is either compared with the expected
 * string or handed to the listener. showResult can paint the path red, then ResetRunnable clears
 * the pattern, pairs and point states; nothing else clears them, so showResult must run before the
 * next gesture.
 */
package com.fenvato.smarthome.module.guesture.guestur.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.fenvato.smarthome.module.guesture.guestur.util.DisplaySize;
import com.fenvato.smarthome.module.guesture.guestur.model.LockPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureDrawline extends View {

	private Paint paint; // 画笔
	private Bitmap bitmap; // 主屏
	private List<LockPoint> nodes; // 解锁点集合
	private Canvas canvas; // 容器
	private StringBuilder pattern; // 密码
	private boolean verifyMode; // 是否验证模式
	private GestureListener listener;
	private int[] screenSize; // 屏幕尺寸, 重要, 用于定位
	private LockPoint currentNode; // 记录当前经过的(结点)点
	private String expectedPattern; // 预期的正确字符串
	private int lastX, lastY; // 记录最后一个(结点)触摸坐标
	/**
	 * Committed segments; each move replays them on a cleared bitmap so the temporary line to the
	 * finger does not pile up.
	 */
	private List<Pair<LockPoint, LockPoint>> drawnPairs; // 已经画过的圈,包括不可见的圈
	/**
	 * Keys are "low,high" id strings, for example "1,9" maps to point 5; pairs without an entry
	 * have no point between them.
	 */
	private Map<String, LockPoint> connectionNodes; // 记录两两相隔的圈的中间点
	private boolean touchEnabled = true;// 是否允许划线

	/**
	 * 手势画布内容视图构造方法
	 *
	 * @param context     上下文
	 * @param nodes       传入的Node结点数组
	 * @param verifyMode  是否验证模式
	 * @param pattern     传入的密码或者手势
	 * @param aliPayCheck 回调的监听
	 */
	public GestureDrawline(Context context, List<LockPoint> nodes,
			boolean verifyMode, String pattern, GestureListener aliPayCheck) {
		super(context);

		// 获取屏幕尺寸
		screenSize = DisplaySize.getScreenSize(context);

		paint = new Paint(Paint.DITHER_FLAG);
		// Offscreen drawing surface, width by width, matching the square layout params set in
		// GestureContentView.
		bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0],
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas();
		canvas.setBitmap(bitmap);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.rgb(0, 142, 255)); // 定义一种蓝色, 请勿改动颜色或者透明度
		paint.setAntiAlias(true); // 抗锯齿

		this.nodes = nodes;
		drawnPairs = new ArrayList<Pair<LockPoint, LockPoint>>();
		initConnections();

		listener = aliPayCheck;
		this.verifyMode = verifyMode;

		this.pattern = new StringBuilder();
		this.expectedPattern = pattern;
	}

	/**
	 * 初始化两两相隔的点之间的中间点
	 */
	private void initConnections() {
		// 初始化
		connectionNodes = new HashMap<String, LockPoint>();

		// Lookups need the nodes list already filled; an id not found stores a null value, which
		// findMiddleNode's callers treat as no midpoint.
		connectionNodes.put("1,3", findNodeById(2));
		connectionNodes.put("1,7", findNodeById(4));
		connectionNodes.put("1,9", findNodeById(5));

		connectionNodes.put("2,8", findNodeById(5));

		connectionNodes.put("3,7", findNodeById(5));
		connectionNodes.put("3,9", findNodeById(6));

		connectionNodes.put("4,6", findNodeById(5));
		connectionNodes.put("7,9", findNodeById(8));
	}

	private LockPoint findNodeById(int id) {
		for (LockPoint i : nodes)
			if (i.getIndex() == id)
				return i;
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a result is being shown, events are consumed and ignored.
		if (!touchEnabled)
			return true;
		// markWrongPath leaves the paint red, so each gesture starts by switching it back to blue.
		paint.setColor(Color.rgb(0, 142, 255)); // 重置画笔颜色

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 触屏按下
			lastX = (int) (event.getX());
			lastY = (int) (event.getY());

			currentNode = findNodeAt(lastX, lastY);

			if (currentNode != null) {
				// State 1 marks a point as already in the pattern; later moves over it do not add
				// it again.
				currentNode.setState(1);
				pattern.append(currentNode.getIndex());
			}
			invalidate();
			break;

		case MotionEvent.ACTION_UP: // 触屏释放
			if (verifyMode) {
				// The whole accumulated string is compared, so both the order and the count of
				// points must match, for example "1235".
				if (expectedPattern.equals(pattern.toString()))
					listener.onPatternCorrect();
				else
					listener.onPatternWrong();
			} else {
				listener.onPatternDrawn(pattern.toString());
			}
			break;

		case MotionEvent.ACTION_MOVE: // 触屏滑动
			// Clears the bitmap and redraws committed segments, which erases the previous
			// temporary line to the finger.
			redrawPaths(); // 重画已有的线
			// 获取手指点到的(结点)点
			LockPoint node = findNodeAt((int) event.getX(), (int) event.getY());

			// 如果都没有经过圈, 那么直接返回不处理
			if (currentNode == null && node == null)
				return true;

			// A gesture that started off the grid begins at the first point the finger enters.
			if (currentNode == null) {
				currentNode = node;
				currentNode.setState(1);
				pattern.append(currentNode.getIndex());
			}

			// 如果新经过的点不合法 , 那么就直接画线
			if (node == null || currentNode.equals(node)
					|| 1 == node.getState()) {
				canvas.drawLine(currentNode.getCenterX(),
						currentNode.getCenterY(), event.getX(), event.getY(),
						paint);
			}
			// 如果新经过的点是合法的, 那么也要去检测中间点, 再把两点相加
			else {
				canvas.drawLine(currentNode.getCenterX(),
						currentNode.getCenterY(), node.getCenterX(),
						node.getCenterY(), paint);
				node.setState(1);
				// Example: from 1 to 3 with 2 unused, midpoint 2 is found, so "23" is appended and
				// pairs (1,2) and (2,3) are recorded; if 2 is already used, or the pair has no
				// entry (1 to 6), only the direct pair is added.
				LockPoint midN = findMiddleNode(currentNode, node);
				if (midN == null || 1 == midN.getState()) {
					Pair<LockPoint, LockPoint> simplePair = new Pair<LockPoint, LockPoint>(
							currentNode, node);
					drawnPairs.add(simplePair);
					pattern.append(node.getIndex());
					currentNode = node;
				} else {
					Pair<LockPoint, LockPoint> simplePair = new Pair<LockPoint, LockPoint>(
							currentNode, midN);
					drawnPairs.add(simplePair);
					pattern.append(midN.getIndex());
					Pair<LockPoint, LockPoint> simplePair2 = new Pair<LockPoint, LockPoint>(
							midN, node);
					drawnPairs.add(simplePair2);
					pattern.append(node.getIndex());
					midN.setState(1);
					currentNode = node;
				}
			}
			invalidate();
			break;
		}

		return true;
	}

	/**
	 * 核对答案并显示风格
	 *
	 * @param delayTime
	 */
	public void showResult(long delayTime) {
		// A positive delay disables touches and marks the path red until the reset runs; zero or
		// less posts the reset at once with no red marking. The Handler binds to the calling
		// thread's Looper, so this must be called on a Looper thread such as the main thread.
		if (delayTime > 0) {
			touchEnabled = false;
			// refresh UI, mark red point
			markWrongPath();
		}
		// 延时后重置
		new Handler().postDelayed(new ResetRunnable(), delayTime);
	}

	final class ResetRunnable implements Runnable {

		@Override
		public void run() {

			// A new builder replaces the old one, so the next gesture's ids start from empty.
			pattern = new StringBuilder();
			drawnPairs.clear();
			// With the pair list just emptied, this only clears the bitmap.
			redrawPaths();
			for (LockPoint n : nodes)
				n.setState(0);
			invalidate();
			// Touches come back only after the states and the canvas are reset.
			touchEnabled = true;
		}
	}

	/**
	 * 找出手指滑过的第一个(结点)点
	 *
	 * @return 滑过的节点或者null
	 */
	private LockPoint findNodeAt(int x, int y) {
		// Bounds are half-open, and the padding between cells belongs to no point: with a
		// 360-pixel cell, x from 288 to 431 returns null. The first match in list order wins.
		for (LockPoint i : nodes) {
			int leftX = i.getLeftX();
			int rightX = i.getRightX();
			if (x >= leftX && x < rightX) {
				int topY = i.getTopY();
				int bottomY = i.getBottomY();
				if (y >= topY && y < bottomY) {
					return i;
				}
			}
		}
		return null;
	}

	/**
	 * 找出滑过的点中间隔着的点
	 */
	private LockPoint findMiddleNode(LockPoint left, LockPoint right) {
		int iLeft = left.getIndex();
		int iRight = right.getIndex();
		// Ordering the ids makes (3,1) and (1,3) both produce the key "1,3".
		String key = iLeft < iRight ? iLeft + "," + iRight : iRight + ","
				+ iLeft;
		return connectionNodes.get(key);
	}

	/**
	 * 清空画布后重画已画过的线
	 */
	private void redrawPaths() {
		// 清空画布
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		for (Pair<LockPoint, LockPoint> p : drawnPairs) {
			canvas.drawLine(p.first.getCenterX(), p.first.getCenterY(),
					p.second.getCenterX(), p.second.getCenterY(), paint);
		}
	}

	/**
	 * 标记错误路径
	 */
	private void markWrongPath() {
		// 清空画布
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		// The paint stays red until the next touch event resets it.
		paint.setColor(Color.rgb(243, 52, 37)); // 红色

		for (Pair<LockPoint, LockPoint> p : drawnPairs) {
			// Only points in a recorded pair get state 2, so a single-point pattern with no pairs
			// marks nothing.
			p.first.setState(2);
			p.second.setState(2);
			canvas.drawLine(p.first.getCenterX(), p.first.getCenterY(),
					p.second.getCenterX(), p.second.getCenterY(), paint);
		}
		invalidate();
	}

	/**
	 * One callback fires on each ACTION_UP: correct or wrong in verify mode, onPatternDrawn
	 * otherwise.
	 */
	public interface GestureListener {
		/**
		 * 手势与预期一致
		 */
		void onPatternCorrect();

		void onPatternWrong();

		/**
		 * 手势绘制完成, 传出绘制的手势
		 */
		void onPatternDrawn(String pattern);
	}

}
