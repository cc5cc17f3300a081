/*
 * Serves tile requests on its own thread. It waits on the owner's tileRequests monitor and copies
 * the request under that lock. For command 3 it redraws the given position of a page that already
 * has a layout, and sends notification 9 when renderPage returns true. Command 1 ends the thread;
 * other commands do nothing.
 */
package com.tf.thinkdroid.pdf.pdf;

final class PdfDocument3$2 extends Thread {
	final PdfDocument3						owner;

	@Override
	public final void run() {
		try {
			for (;;) {
				/// Wait for request
				int command, renderPage;
				int pageWidth, quality;
				int posX, posY;
				synchronized (owner.tileRequests) {
					while (!owner.tileRequests.pending)
						owner.tileRequests.wait();
					owner.tileRequests.pending = false;
					if (owner.tileRequests.command == 1)
						return;
					command = owner.tileRequests.command;
					renderPage = owner.tileRequests.page;
					pageWidth = owner.tileRequests.sizeA;
					quality = owner.tileRequests.flags;
					posX = owner.tileRequests.x;
					posY = owner.tileRequests.y;
				}
				/// Render tile
				try {
					owner.tilePage = renderPage;
					if (command == 3
							&& owner.pageCache.getRenderNodes(owner.tilePage) != null) {
						owner.tileCancelled = false;
						if (owner.renderPage(renderPage, pageWidth, quality, posX, posY))
							owner.pdfUpdate(9, renderPage);
					}
					continue;
				} catch (OutOfMemoryError e) {
					// Failures send notification 14 for memory and 5 otherwise, invalidate the
					// page, and leave the thread running.
					owner.pdfUpdate(14, 0);
					owner.pageCache.invalidatePage(renderPage);
				} catch (Exception e) {
					owner.pdfUpdate(5, 0);
					owner.pageCache.invalidatePage(renderPage);
				} catch (Error e) {
					owner.pdfUpdate(5, 0);
					owner.pageCache.invalidatePage(renderPage);
				}
				owner.tilePage = 0;
			}
		} catch (Exception e) {
		}
	}

	PdfDocument3$2(PdfDocument3 owner) {
		super();
		this.owner = owner;
	}
}
