/*
 * Serves image refresh requests on a third thread, waiting on the owner's imageRequests monitor in
 * the same way as the tile thread. For command 3 on a page with a layout, it sends notification 10
 * when shouldRefresh agrees. It then updates the selection if the page is current and the refresh
 * was not cancelled; command 1 ends the thread.
 */
package com.tf.thinkdroid.pdf.pdf;

final class PdfDocument3$3 extends Thread {
	final PdfDocument3						owner;

	@Override
	public final void run() {
		try {
			for (;;) {
				/// Wait for request
				int command, renderPage;
				synchronized (owner.imageRequests) {
					while (!owner.imageRequests.pending)
						owner.imageRequests.wait();
					owner.imageRequests.pending = false;
					if (owner.imageRequests.command == 1)
						return;
					command = owner.imageRequests.command;
					renderPage = owner.imageRequests.page;
				}
				/// Refresh page
				try {
					owner.imagePage = renderPage;
					if (command == 3
							&& owner.pageCache.getRenderNodes(owner.imagePage) != null) {
						owner.imageCancelled = false;
						if (owner.shouldRefresh(renderPage))
							owner.pdfUpdate(10, renderPage);
						if (!owner.imageCancelled && renderPage == owner.currentPage)
							owner.updateSelection(renderPage);
					}
					continue;
				} catch (OutOfMemoryError e) {
					// Errors are reported and the page invalidated as in the other render threads.
					owner.pdfUpdate(14, 0);
					owner.pageCache.invalidatePage(renderPage);
				} catch (Exception e) {
					owner.pdfUpdate(5, 0);
					owner.pageCache.invalidatePage(renderPage);
				} catch (Error e) {
					owner.pdfUpdate(5, 0);
					owner.pageCache.invalidatePage(renderPage);
				}
				owner.imagePage = 0;
			}
		} catch (Exception e) {
		}
	}

	PdfDocument3$3(PdfDocument3 owner) {
		super();
		this.owner = owner;
	}
}
