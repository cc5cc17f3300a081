/*
 * Keeps the document's rendering as a grid of fixed-size bitmap tiles that get reused as the
 * viewport moves. The constructor sizes the pool from the screen and starts a render thread.
 * rearrange gives every viewport tile position a tile, taking over the off-screen tile furthest
 * from each empty spot, and draw paints the tiles that cover the viewport. Each tile gets its
 * bitmap from a short-lived thread, is queued on the render thread to be filled by its TileSource,
 * and is marked clean when the handler receives the finished message. destory ends the thread and
 * sets mTiles to null, which the handler checks.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.tf.ni.Bounds;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

public class TileRenderer {
	private static final String	TAG					= "TileView";
	private static final boolean	DEBUG				= false;

	private final static int	MESSAGE_INVALIDATE_CACHE		= 1;
	private final static int	MESSAGE_UPDATE_TILE			= 2;
	private final static int	MESSAGE_SETUP_BITMAP		= 3;
	private final static int	MESSAGE_REMOVE_INVALID_TILE	= 4;

	private TileSource			mSource;
	/**
	 * Filled into a tile that has no bitmap yet or no source.
	 */
	int							mBackgroundColor;
	/**
	 * Light gray shown while a tile's bitmap is stale, under the white content column.
	 */
	int							mDirtyColor;

	private int					mTileWidth;
	private int					mTileHeight;

	/**
	 * Pool size: the constructor creates exactly this many tiles, and rearrange moves them rather
	 * than adding new ones.
	 */
	private int 				mTileCount;

	/**
	 * Tiles keyed by packed position from toPos; a position with no entry draws nothing.
	 */
	TreeMap<Long, Tile>			mTiles;
	
	/**
	 * Built without a Looper argument, so messages run on the thread that created the renderer.
	 */
	Handler						mHandler			= new Handler(new HandlerCallback(this));
	RenderThread				mRenderThread		= null;

	public TileRenderer(Context context, int width, int height, int backgroudColor) {
		mTileWidth = width;
		mTileHeight = height;
		mBackgroundColor = backgroudColor;
		mDirtyColor = Color.rgb(0xF2, 0xF2, 0xF2);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Whole tiles to cover the screen plus spares, so a partly scrolled view still has tiles
		// at each edge; 1080 px with 256 px tiles gives 4+1, then +2 for the remainder, so 7.
		int tileCountX = (dm.widthPixels / mTileWidth) + 1;
		if ((dm.widthPixels % mTileWidth) == 0)
			tileCountX++;
		else
			tileCountX += 2;

		int tileCountY = (dm.heightPixels / mTileHeight) + 1;
		if ((dm.heightPixels % mTileHeight) == 0)
			tileCountY++;
		else
			tileCountY += 2;

		// Grid plus one extra row and column; 7 by 10 gives 70+7+10 = 87 tiles.
		mTileCount = tileCountX * tileCountY + tileCountX + tileCountY;

		mTiles = new TreeMap<Long, Tile>();
		// The labelled block lets the inner loop stop both loops once mTileCount tiles exist; the
		// loops allow (X+1)(Y+1) slots, one more than needed.
		TileIterator: {
			for (int y = 0; y < tileCountX + 1; y++) {
				for (int x = 0; x < tileCountY + 1; x++) {
					Tile tile = new Tile(this, mTileWidth, mTileHeight);
					tile.setPos(x, y);
					mTiles.put(tile.getPos(), tile);
					
					if (mTiles.size() >= mTileCount) {
						break TileIterator;
					}
						
				}
			}
		}

		mRenderThread = new RenderThread(this);
		mRenderThread.start();
	}

	/**
	 * Removes and returns the tile with the greatest squared distance from (x, y) among those
	 * outside columns leftX..rightX and rows topY..bottomY, or null when every tile lies inside;
	 * the caller puts it back under its new key.
	 */
	private Tile getFurthestTileFrom(int x, int y, int leftX, int topY, int rightX, int bottomY) {
		boolean isFound = false;

		int invalidTileX = 0;
		int invalidTileY = 0;
		int maxDistance = 0;
		for (long pos : mTiles.keySet()) {
			int tileX = posToCol(pos);
			int tileY = posToRow(pos);

			if (tileX < leftX || tileX > rightX || tileY < topY || tileY > bottomY) {
				int distance = distanceSquare(tileX, tileY, x, y);
				// Strictly greater, so on a tie the first tile in key order is kept.
				if (distance > maxDistance) {
					isFound = true;
					maxDistance = distance;
					invalidTileX = tileX;
					invalidTileY = tileY;
				}
			}
		}

		if (isFound) {
			Long originPos = new Long(toPos(invalidTileX, invalidTileY));
			return mTiles.remove(originPos);
		}

		return null;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	/**
	 * Each tile holds its own reference, so a new source reaches the tiles only through this loop.
	 */
	public void setSource(TileSource source) {
		mSource = source;

		Iterator<Long> iterator = mTiles.keySet().iterator();
		while (iterator.hasNext()) {
			Tile tile = mTiles.get(iterator.next());
			tile.setSource(source);
		}
	}

	public void rearrange() {
		if (mSource == null || !mSource.isValid())
			return;

		Bounds viewPort = mSource.getViewport();

		int rightEdge = viewPort.getRight();
		int bottomEdge = viewPort.getBottom();

		int startX = viewPort.getLeft() / mTileWidth ;
		int startY = viewPort.getTop()  / mTileHeight;
		// Subtracting one keeps an edge that falls on a tile boundary from pulling in the next
		// tile: right 512 with 256 px tiles gives endX 1, so tiles 0 and 1.
		int endX  = (rightEdge - 1) / mTileWidth; 
		int endY  = (bottomEdge - 1) / mTileHeight ;

		for(int y = startY;y <= endY;y++) {
			for(int x = startX;x <= endX;x++) {
				int left= x * mTileWidth;
				int top = y * mTileHeight;
				
				if(left >= rightEdge && top >= bottomEdge)
					continue;

				long pos = toPos(x, y);
				if(mTiles.get(pos) == null){
					Tile tile = getFurthestTileFrom(x, y, startX, startY, endX, endY);
					// force queues the moved tile on the render thread at once if it has a bitmap,
					// because its pixels belong to its old position.
					tile.setPos(x, y, true);
					mTiles.put(tile.getPos(), tile);
							
				}
			}
		}
		
	}

	/**
	 * Marks every tile dirty so its next draw queues a redraw, then fills any viewport position
	 * still without a tile.
	 */
	public void invalidate() {
		if(mSource == null)
			return;
		
		Iterator<Long> iterator = mTiles.keySet().iterator();
		while (iterator.hasNext()) {
			Tile tile = mTiles.get(iterator.next());
			tile.invalidate();
		}
		
		rearrange();
	}

	public void invalidate(int left, int top, int right, int bottom) {
	}

	/**
	 * Frees each bitmap; a tile without one requests a new one on its next draw.
	 */
	public void recycle() {
		Iterator<Long> iterator = mTiles.keySet().iterator();
		while (iterator.hasNext()) {
			Tile tile = mTiles.get(iterator.next());
			tile.recycle();
		}
	}

	public void destory() {
		recycle();

		if(mRenderThread != null){
			mRenderThread.cancel();
			mRenderThread = null;
		}
		
		mTiles.clear();
		mTiles = null;
		mSource = null;
	}

	public void draw(Canvas canvas) {
		if (mSource == null)
			return;

		Bounds viewport = mSource.getViewport();
		draw(canvas, viewport.left, viewport.top, viewport.right, viewport.bottom);
	}

	/**
	 * Uses the same tile range as rearrange; positions with no tile are skipped and the canvas
	 * keeps what it had there.
	 */
	public void draw(Canvas canvas, int viewleft, int viewtop, int viewRight, int viewBottom) {
		if (mSource == null)
			return;

		int startX = viewleft / mTileWidth;
		int startY = viewtop / mTileHeight;
		int endX = (viewRight - 1) / mTileWidth;
		int endY = (viewBottom - 1) / mTileHeight;

		for (int y = startY; y <= endY; y++) {
			for (int x = startX; x <= endX; x++) {
				int left = x * mTileWidth;
				int top = y * mTileHeight;

				if (left >= viewRight && top >= viewBottom)
					continue;

				long pos = toPos(x, y);
				Tile tile = mTiles.get(pos);
				if (tile != null) {
					// Shifts the canvas so the tile's origin lands at its place relative to the
					// view origin, then undoes the shift before the next tile.
					int offsetX = tile.getLeft() - viewleft;
					int offsetY = tile.getTop() - viewtop;
					canvas.translate(offsetX, offsetY);
					tile.draw(canvas);
					canvas.translate(-offsetX, -offsetY);
				}
			}
		}

	}

	private int distanceSquare(int x0, int y0, int x1, int y1) {
		int dx = x1 - x0;
		int dy = y1 - y0;

		return dx * dx + dy * dy;
	}

	/**
	 * The arithmetic shift and int cast give the high 32 bits, the column; toPos(3, 5) gives back
	 * 3 here and 5 in posToRow.
	 */
	final int posToCol(long pos) {
		return (int)((pos >> 32) & ~0L);
	}

	final int posToRow(long pos) {
		return (int)(pos & ~0L);
	}

	// column in the high 32 bits, row in the low 32 bits
	final long toPos(int col, int row) {
		return ((long)col << 32) | (long)row;
	}

	/**
	 * One grid cell. Its position is guarded by the tile's own lock and its pixels by the bitmap's
	 * lock, while flags pass between the UI, bitmap and render threads.
	 */
	class Tile {
		final TileRenderer	renderer;
		private TileSource	mSource;
		
		Bitmap				mBitmap;
		Paint				paint;
		Rect				rect;

		long				mPos;
		private int			mLeft, mTop;
		int					mTileWidth, mTileHeight;

		private int			mInvalidTop, mInvalidLeft, mInvalidRight,
				mInvalidBottom;
		/**
		 * Set when the pixels no longer match the content; cleared once draw has acted on it, or
		 * by update.
		 */
		private boolean		mIsDirty;
		/**
		 * True from queueing until the render thread's update message arrives.
		 */
		private boolean		mIsDrawingOnOtherThread;
		/**
		 * Stops draw from starting a second bitmap thread while one is pending.
		 */
		private boolean 	mIsOnCreatingBitmap;
		/**
		 * Set by setPos and cleared when a redraw starts, so draw shows a placeholder instead of
		 * the old position's pixels.
		 */
		private boolean		mChangedLayoutBeforeUpdate;

		public Tile(TileRenderer renderer, int width, int height) {
			this.renderer = renderer;
			mPos = -1;
			mTileWidth = width;
			mTileHeight = height;
			mInvalidLeft = -1;

			mIsDirty = true;
		}

		public void update() {
			mIsDirty = false;
			mIsDrawingOnOtherThread = false;
		}

		public void invalidate() {
			mIsDirty = true;
		}

		public void invalidate(int left, int top, int right, int bottom) {
			mIsDirty = true;

			mInvalidLeft = Math.max(left, mLeft);
		}

		public void setSource(TileSource source) {
			this.mSource = source;
		}
		
		/**
		 * A tile without a bitmap is not queued; the handler queues it once its bitmap arrives.
		 */
		private void addToRenderThread() {
			if (mBitmap == null)
				return;

			if (renderer.mRenderThread != null) {
				mIsDrawingOnOtherThread = true;
				renderer.mRenderThread.queueRedraw(this);
			}
		}

		/**
		 * Runs with the canvas already shifted to the tile origin, and either paints a
		 * placeholder, queues a redraw or copies the bitmap.
		 */
		public void draw(Canvas canvas) {
			if (mBitmap == null) {
				canvas.drawColor( renderer.mBackgroundColor );
				if(mIsOnCreatingBitmap)
					return;
					
				mIsOnCreatingBitmap = true;
				createBitmapOnThread();
			
			} else {
				if (mIsDirty) {
					if(mSource == null)
					{
						canvas.drawColor(renderer.mBackgroundColor);
						return;
					}
					
					// A redraw is still pending: gray fill plus a white column where the content
					// rect spans the tile horizontally.
					if (mIsDrawingOnOtherThread) {
						canvas.drawColor(renderer.mDirtyColor);
						
						Rect tabeleRect = mSource.getContentRect();
						// The rect spans 0 to the content bottom, so intersect keeps the
						// horizontal overlap; tile left 256 with content 100..400 gives local x
						// 0..144 at full tile height.
						Rect tileRect = new Rect(this.mLeft, 0, this.mLeft + mTileWidth, tabeleRect
								.bottom);
						if (tileRect.intersect(tabeleRect)) {
							tileRect.offset(-this.mLeft, -tileRect.top);
							tileRect.bottom = mTileHeight;

							Paint paint = new Paint();
							paint.setColor(Color.WHITE);
							canvas.drawRect(tileRect, paint);
						}

					} else {	
						// Clearing the layout flag under the bitmap lock waits for any render in
						// progress.
						addToRenderThread();
						synchronized(mBitmap) {
							mChangedLayoutBeforeUpdate = false;
						}			
					}

					mIsDirty = false;
					
				} else if (mChangedLayoutBeforeUpdate) {
					canvas.drawColor(renderer.mDirtyColor);

					Rect tabeleRect = mSource.getContentRect();
					Rect tileRect = new Rect(this.mLeft, 0, this.mLeft + mTileWidth, tabeleRect.bottom);
					if (tileRect.intersect(tabeleRect)) {
						tileRect.offset(-this.mLeft, -tileRect.top);
						tileRect.bottom = mTileHeight;

						Paint paint = new Paint();
						paint.setColor(Color.WHITE);
						canvas.drawRect(tileRect, paint);
					}

				} else {
					// The lock waits for drawOnThread to finish writing the pixels.
					synchronized (mBitmap) {
						canvas.drawBitmap(mBitmap, 0, 0, null);
					}
				}
			}

		}

		/**
		 * Runs on the render thread; copies the position under the tile lock that setPos also
		 * takes, so the source gets one consistent rectangle even if the tile moves.
		 */
		public void drawOnThread() {
			int left = 0, top = 0, right = 0, bottom = 0;

			synchronized (this) {
				left = this.mLeft;
				top = this.mTop;
				right = this.mLeft + mTileWidth;
				bottom = this.mTop + mTileHeight;
				mChangedLayoutBeforeUpdate = false;
			}

			Bitmap bitmap = mBitmap;
			if (bitmap == null)
				return;
			// Same lock as recycle, so the bitmap is not freed mid-draw; a recycled bitmap is
			// skipped.
			synchronized (bitmap) {
				if (!bitmap.isRecycled())
					mSource.draw(bitmap, left, top, right, bottom);
			}
		}

		/**
		 * Allocates off the UI thread and lets the handler attach the bitmap; on OutOfMemoryError
		 * the handler drops the tile from mTiles instead.
		 */
		private void createBitmapOnThread() {
			new Thread (new Runnable() {
				public void run() {
					try {
						int x = renderer.posToCol(mPos);
						int y = renderer.posToRow(mPos);
						
						Bitmap bitmap = Bitmap.createBitmap(mTileWidth, mTileHeight, Bitmap.Config.ARGB_8888);
						bitmap.eraseColor(renderer.mBackgroundColor);
						
						Message msg = renderer.mHandler.obtainMessage(MESSAGE_SETUP_BITMAP, x, y, new Object[] { Tile.this, bitmap });
						renderer.mHandler.sendMessage(msg);
						
					} catch (OutOfMemoryError e) {
						Message msg = renderer.mHandler.obtainMessage(MESSAGE_REMOVE_INVALID_TILE, (Object) Tile.this);
						renderer.mHandler.sendMessage(msg);
					}
					
				}
			}).start();
		}

		public int getLeft() {
			return mLeft;
		}

		public int getTop() {
			return mTop;
		}

		public long getPos() {
			return mPos;
		}

		public void setPos(int x, int y) {
			setPos(x, y, false);
		}
		
		/**
		 * rearrange passes force; the constructor's placement leaves queueing to the first draw.
		 */
		public void setPos(int x, int y, boolean force) {
			synchronized(this) {
				mPos = renderer.toPos(x, y);
				mLeft = x * mTileWidth;
				mTop = y * mTileHeight;
				mChangedLayoutBeforeUpdate = true;
				mIsDirty = true;
			}

			if(force) 
				addToRenderThread();
		}

		/**
		 * Sets dirty so the tile is rendered again after a new bitmap; the lock waits for drawing
		 * on either thread.
		 */
		public void recycle() {
			mIsDirty = true;
			Bitmap bitmap = mBitmap;
			if (bitmap != null) {
				synchronized (bitmap) {
					bitmap.recycle();
				}
				mBitmap = null;
			}
		}
	}

	/**
	 * Single worker that fills queued tiles one at a time, most recently queued first, and posts
	 * each finished tile to the handler.
	 */
	class RenderThread extends Thread {
		final TileRenderer			renderer;
		private LinkedList<Tile>	mQueue;
		private boolean				mIsCancelled	= false;

		RenderThread(TileRenderer tileview) {
			super();

			renderer = tileview;
			mQueue = new LinkedList<Tile>();
		}

		/**
		 * Removing first keeps a tile in the queue at most once and moves a repeated request to
		 * the end, where pollLast takes it next.
		 */
		public void queueRedraw(Tile tile) {
			synchronized (mQueue) {
				mQueue.remove(tile);
				mQueue.add(tile);
				mQueue.notify();
			}
		}

		/**
		 * The notify wakes a wait in run, which then gets null or a tile, and the loop test ends
		 * it.
		 */
		public synchronized void cancel() {
			mIsCancelled = true;

			synchronized (mQueue) {
				mQueue.notify();
			}
		}

		public synchronized boolean isCancelled() {
			return mIsCancelled;
		}

		private void postUpdate(Tile tile) {
			Message msg = renderer.mHandler.obtainMessage(MESSAGE_UPDATE_TILE, tile);
			renderer.mHandler.sendMessage(msg);
		}

		public void run() {
			try {
				while (!isCancelled()) {
					Tile tile = null;

					synchronized (mQueue) {
						// Guarded by if rather than while: an empty queue after waking makes
						// pollLast return null and the loop tests cancel again.
						if (mQueue.isEmpty())
							mQueue.wait();

						tile = mQueue.pollLast();
					}

					if (tile == null)
						continue;

					tile.drawOnThread();

					postUpdate(tile);
				}

			} catch (InterruptedException e) {
				// ignore
			}
		}
	}

	/**
	 * Takes the render and bitmap threads' messages on the UI thread: a tile drawn, a tile's new
	 * bitmap (then drawn on the render thread), a tile that got no bitmap (dropped), the cache to
	 * draw again.
	 */
	static class HandlerCallback implements Handler.Callback {

		private final TileRenderer renderer;

		HandlerCallback(TileRenderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_INVALIDATE_CACHE:
				renderer.invalidate();
				return true;
			case MESSAGE_UPDATE_TILE:
				((Tile) msg.obj).update();
				return true;
			case MESSAGE_SETUP_BITMAP: {
				Object[] result = (Object[]) msg.obj;
				Tile tile = (Tile) result[0];
				Bitmap bitmap = (Bitmap) result[1];
				tile.mIsOnCreatingBitmap = false;
				// If the renderer was destroyed or the tile already has a bitmap, the new one is
				// freed rather than attached.
				if (renderer.mTiles == null || tile.mBitmap != null) {
					bitmap.recycle();
					return true;
				}
				tile.mBitmap = bitmap;
				tile.addToRenderThread();
				return true;
			}
			case MESSAGE_REMOVE_INVALID_TILE: {
				Tile tile = (Tile) msg.obj;
				tile.mIsOnCreatingBitmap = false;
				if (renderer.mTiles != null) {
					renderer.mTiles.remove(tile.getPos());
				}
				return true;
			}
			default:
				return false;
			}
		}
	}
}
