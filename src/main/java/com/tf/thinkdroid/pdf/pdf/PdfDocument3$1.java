/*
 * Runs a background page renderer for its owning document. The thread sleeps on the owner's
 * renderRequests monitor, copies one request out under that lock, and does the work outside the
 * lock. For each request it orders nearby pages into a queue, trims or releases cached pages
 * around the new window, and lays out queued pages. Between queued pages it draws the pages given
 * by owner.nextPage() into bitmaps. A newer pending request stops the batch at the next page;
 * command 1 ends the thread, and failures mark the failing page invalid without stopping the loop.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.os.Build;

import com.tf.thinkdroid.pdf.render.EncodedBitmap;
import com.tf.thinkdroid.pdf.render.RenderNode;

import java.util.Vector;

final class PdfDocument3$1 extends Thread {
	/**
	 * Document whose request slot, page cache, renderers and notifications this thread drives.
	 */
	final PdfDocument3						owner;

	@Override
	public final void run() {
		// An exception that escapes the loop, such as an interrupt during wait, ends the thread
		// without notice.
		try {
			// Last requested page, kept across requests so the next one can tell whether the user
			// moved forward or backward.
			int nextPage = 0;
			for (;;) {
				/// Wait for request
				int renderPage;
				int viewWidth, viewHeight, quality;
				boolean forced;
				synchronized (owner.renderRequests) {
					while (!owner.renderRequests.pending)
						owner.renderRequests.wait();
					// The flag is cleared while the lock is held, so any request posted after this
					// point sets it again and aborts the batch below.
					owner.renderRequests.pending = false;
					if (owner.renderRequests.command == 1)
						return;
					// Command 3 drops every cached page in the old window and resets the owner,
					// then the request is served as a normal render.
					if (owner.renderRequests.command == 3) {
						PageCache cache = owner.pageCache;
						for (int ii = cache.firstPage; ii <= cache.lastPage; ii++) {
							if (cache.getPageState(ii) != null)
								cache.clearPage(ii);
						}
						owner.clearPages();
						owner.resetState();
					}
					renderPage = owner.renderRequests.page;
					viewWidth = owner.renderRequests.sizeA;
					viewHeight = owner.renderRequests.sizeB;
					quality = owner.renderRequests.flags;
					forced = owner.renderRequests.pendingLoad;
					owner.scrollX = owner.renderRequests.x;
					owner.scrollY = owner.renderRequests.y;
				}
				/// Render pages
				int failedPage = renderPage;
				try {
					if (renderPage == owner.currentPage)
						owner.pageBitmapCache.pending = false;
					int minRange = renderPage;
					int maxRange = renderPage;
					// Without a memory limit only the requested page is queued; otherwise the
					// queue holds up to maxBatch pages, never more than the document has.
					int[] list = new int[owner.memoryLimit > 0 ? Math.min(owner.maxBatch, owner.pageCount) : 1];
					list[0] = renderPage;
					boolean forward = renderPage >= nextPage;
					nextPage = renderPage;
					int inc = renderPage + 1;
					int dec = renderPage - 1;
					int bias = 0;
					int behind = 0;
					int index = 1;
					/// prepare view queue
					for (index = 1; index < list.length; index++) {
						// Going forward, slot 2 always takes the page before, and other slots take
						// the next page while bias is below 2*behind+2; going backward, the slots
						// alternate, starting behind. For page 5 of 20 with five slots, forward
						// gives 5,6,4,7,8 and backward gives 5,4,6,3,7.
						if (forward ? (index != 2 && bias < 2 * behind + 2) : (behind > bias)) {
							bias++;
							// Past the last page the queue falls back to earlier pages; below page
							// 1 it falls back to later ones.
							if (inc <= owner.pageCount)
								list[index] = inc++;
							else
								list[index] = dec--;
						} else {
							behind++;
							if (dec <= 0)
								list[index] = inc++;
							else
								list[index] = dec--;
						}
						if (list[index] < minRange)
							minRange = list[index];
						if (list[index] > maxRange)
							maxRange = list[index];
					}
					/// release pages out of view
					PageCache cache = owner.pageCache;
					int current = owner.currentPage;
					// Pages outside the new queue range are released. Pages inside it are trimmed,
					// except the current page, or in two-page view the pages within one of it.
					// Pages the owner marks busy are left alone.
					for (int ii = cache.firstPage; ii <= cache.lastPage; ii++) {
						if (cache.owner.isPageBusy(ii))
							continue;
						if (ii >= minRange && ii <= maxRange) {
							ViewSettings settings = ViewSettings.instance;
							// The ternary binds looser than &&, so a missing ViewSettings is
							// handled like single-page view.
							if (settings != null && !settings.isSinglePage() ? current - 2 >= ii || ii >= current + 2
									: ii != current)
								cache.trimPage(ii);
						} else if (cache.getPageState(ii) != null)
							cache.releasePage(ii);
					}
					cache.firstPage = minRange;
					cache.lastPage = maxRange;
					/// render queued pages, preloading others in between
					index = 0;
					int preload = 0;
					// A set preload page is drawn before the next queued page whenever memory
					// allows; the loop ends when both run out or a newer request is pending.
					while (index < list.length || preload > 0) {
						if (owner.renderRequests.pending)
							break;
						/// get preload page
						if (preload > 0) {
							if (preload == owner.currentPage)
								setPriority(Thread.NORM_PRIORITY);
							else
								setPriority(Thread.MIN_PRIORITY);
							owner.cancelled = false;
							owner.renderingPage = preload;
							// If there is too little memory, this preload is passed over and the
							// next queued page is handled instead.
							if (owner.pageCache.canRenderPage(owner.currentPage, owner.memoryLimit - 200000)) {
								Vector<RenderNode> nodes = owner.pageCache.getRenderNodes(preload);
								int pageWidth;
								int pageHeight;
								// A page outside the queued range with no layout is loaded under
								// the owner's lock into the shared pageData, which keeps the cache
								// from growing; other pages are laid out in the cache through
								// startRender.
								if (nodes == null && (preload < minRange || preload > maxRange)) {
									/// lay out pages outside the queued range without caching them
									owner.lock.lock();
									try {
										owner.renderer.loadPage(owner.pageData, preload, viewWidth, viewHeight, 0, false,
												true, false);
										nodes = owner.pageData.nodes;
										pageWidth = owner.pageData.width;
										pageHeight = owner.pageData.height;
									} finally {
										owner.lock.unlock();
									}
								} else {
									if (nodes == null) {
										owner.startRender(preload, viewWidth, viewHeight);
										nodes = owner.pageCache.getRenderNodes(preload);
									}
									pageWidth = owner.pageCache.getPageWidth(preload);
									pageHeight = owner.pageCache.getPageHeight(preload);
								}
								if (!owner.cancelled) {
									owner.bitmapRenderer.setPage(preload, owner.preloadBuffer, pageWidth, pageHeight,
											owner.viewport);
									owner.bitmapRenderer.draw(nodes);
									Bitmap bitmap = owner.bitmapRenderer.getBitmap();
									// Bitmap.copy returns a new immutable bitmap, so the stored
									// bitmap is separate from the one the renderer returned.
									bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
									owner.storeBitmap(preload, bitmap);
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && owner.pageCache != null)
										owner.pageCache.releasePage(preload);
									owner.pdfUpdate(19, preload);
								}
								preload = owner.nextPage();
								continue;
							}
						}
						/// get render page
						if (index >= list.length)
							break;
						int page = list[index];
						// Recorded so the error handlers invalidate the page being worked on, not
						// only the requested one.
						failedPage = page;
						setPriority(page == owner.currentPage ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
						owner.renderingPage = page;
						if (!owner.pageCache.isReady(page)) {
							owner.cancelled = false;
							boolean preloadTarget = true;
							int memory = owner.memoryLimit - owner.pageCache.totalSize();
							/// with little memory left, other pages are laid out only while enough pages are loaded
							if (page != owner.currentPage && memory <= 500000) {
								preloadTarget = false;
								if (owner.pageCache.getRenderNodes(page) == null) {
									int remain = 0;
									PageCache pages = owner.pageCache;
									for (int ii = pages.firstPage; ii <= pages.lastPage; ii++) {
										PageState state = pages.getPageState(ii);
										if (state != null && state.status != 0)
											remain++;
									}
									if (remain >= index + 1)
										preloadTarget = true;
								}
							}
							if (preloadTarget) {
								if (owner.pageCache.canRenderPage(owner.currentPage, owner.memoryLimit - 200000)
										|| page == owner.currentPage) {
									// A missing layout is built from scratch; an existing one is
									// redrawn only when its stored scroll position differs from
									// the request's.
									if (owner.pageCache.getRenderNodes(page) == null)
										owner.startRender(page, viewWidth, viewHeight);
									else if (owner.pageCache.getPageState(page).scrollX != owner.scrollX
											|| owner.pageCache.getPageState(page).scrollY != owner.scrollY) {
										owner.renderPage(page, viewWidth, quality, owner.scrollX, owner.scrollY);
									}
									owner.pageCache.getPageState(page).scrollX = owner.scrollX;
									owner.pageCache.getPageState(page).scrollY = owner.scrollY;
									owner.pdfUpdate(7, page);
									// The refresh notification is sent only for pages on screen,
									// only when the request set pendingLoad, and only if
									// shouldRefresh agrees.
									if (!owner.cancelled && isVisiblePage(page) && forced
											&& owner.shouldRefresh(page)) {
										owner.pdfUpdate(10, page);
										if (!owner.cancelled && page == owner.currentPage)
											owner.updateSelection(page);
									}
								}
								if (!owner.cancelled && page == owner.currentPage) {
									owner.pdfUpdate(15, page);
									// On tablets the current page is drawn into pageBitmapCache
									// when it is not cached and nothing is loading. The pending
									// drawing is then stored as a JPEG at quality 95, unless a
									// bitmap for the same viewport already exists.
									if (owner.isTablet) {
										if (!owner.isCached(page) && !owner.isLoading()) {
											owner.pageBitmapCache.setPage(page, owner.renderedBitmap,
													owner.pageCache.getPageWidth(page),
													owner.pageCache.getPageHeight(page), owner.viewport);
											owner.pageBitmapCache.draw(owner.pageCache.getRenderNodes(page));
											owner.pageBitmapCache.pending = true;
										}
										if (owner.pageBitmapCache.pending && page == owner.pageBitmapCache.page
												&& owner.memoryLimit > 0) {
											EncodedBitmap bitmap = owner.pageCache.getCachedBitmap(page);
											if (bitmap == null || !bitmap.viewport.equals(owner.viewport)) {
												bitmap = new EncodedBitmap(owner.pageBitmapCache.getBitmap(),
														Bitmap.CompressFormat.JPEG, 95, owner.pageBitmapCache.width,
														owner.pageBitmapCache.height, 1, 1, false);
												owner.pageCache.putCachedBitmap(bitmap, owner.pageBitmapCache.region, page);
											}
										}
									}
								}
								// Each page rendered on a tablet with a memory limit gets a JPEG
								// snapshot for the current viewport; a new snapshot of a
								// non-current page is announced with notification 16.
								if (!owner.cancelled && owner.isTablet && owner.memoryLimit > 0) {
									EncodedBitmap bitmap = owner.pageCache.getCachedBitmap(page);
									if (bitmap == null || !bitmap.viewport.equals(owner.viewport)) {
										owner.pageBitmapCache.setPage(page, owner.renderedBitmap,
												owner.pageCache.getPageWidth(page),
												owner.pageCache.getPageHeight(page), owner.viewport);
										owner.pageBitmapCache.draw(owner.pageCache.getRenderNodes(page));
										bitmap = new EncodedBitmap(owner.pageBitmapCache.getBitmap(),
												Bitmap.CompressFormat.JPEG, 95, owner.pageBitmapCache.width,
												owner.pageBitmapCache.height, 1, 1, false);
										owner.pageCache.putCachedBitmap(bitmap, owner.pageBitmapCache.region, page);
										if (page != owner.currentPage)
											owner.pdfUpdate(16, page);
									}
								}
							}
						} else if (page == owner.currentPage)
							owner.pdfUpdate(5, 0);
						owner.renderingPage = 0;
						// Preloading starts right after the first queued page only when that page
						// is the sole entry; otherwise it starts after the second page and after
						// each later one.
						if (++index > 1 || index == list.length) {
							preload = owner.nextPage();
						}
					}
					continue;
				} catch (OutOfMemoryError e) {
					// Running out of memory sends notification 14, and any other exception or
					// error sends 5; each case invalidates the page that failed, and the thread
					// goes on serving requests.
					owner.pdfUpdate(14, 0);
					owner.pageCache.invalidatePage(failedPage);
				} catch (Exception e) {
					owner.pdfUpdate(5, 0);
					owner.pageCache.invalidatePage(failedPage);
				} catch (Error e) {
					owner.pdfUpdate(5, 0);
					owner.pageCache.invalidatePage(failedPage);
				}
				owner.renderingPage = 0;
			}
		} catch (Exception e) {
		}
	}

	/** @return true if the page is visible */
	private boolean isVisiblePage(int page) {
		try {
			// In two-page view the page after the current one also counts as visible; if the view
			// settings cannot be read, only the current page does.
			return owner.getViewSettings().isSinglePage() ? page == owner.currentPage
					: page == owner.currentPage || page == owner.currentPage + 1;
		} catch (Exception e) {
			if (page == owner.currentPage)
				return true;
		}
		return false;
	}

	PdfDocument3$1(PdfDocument3 owner) {
		super();
		this.owner = owner;
	}
}
