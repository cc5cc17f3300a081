/*
 * Gives one entry point over a PdfDocument3 renderer and an optional RenderView: it opens and
 * closes documents, renders pages to bitmaps or canvases, maps rectangles between page and screen
 * space, searches page text, lists bookmarks, and passes navigation, selection, pen and zoom
 * settings on to the view. Two fields hold the shared state. Every openDocument overload sets
 * pdfRender, but only the overloads that take a view set renderView, so most view-dependent
 * methods return null, 0 or -1, or do nothing, until a view-backed open and again after
 * closeDocument. Off-screen rendering goes through loadPage, which starts an asynchronous render
 * and waits on this object's monitor until pdfUpdate clears loadingPage and, when link detection
 * is requested, sets linkifiedPage. Settings such as background, color filter and zoom limits are
 * kept in fields, and are also pushed into the view's layout when one exists.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.blocker.Block;
import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import com.tf.thinkdroid.pdf.blocker.BlockerChar;
import com.tf.thinkdroid.pdf.blocker.BlockerParagraph;
import com.tf.thinkdroid.pdf.blocker.BlockerSpan;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.annotation.PdfTextUtil;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;
import com.tf.thinkdroid.pdf.pdf.CompressedData;
import com.tf.thinkdroid.pdf.pdf.DRMException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.GoToAction;
import com.tf.thinkdroid.pdf.pdf.ImageFileDescription;
import com.tf.thinkdroid.pdf.pdf.LinkAction;
import com.tf.thinkdroid.pdf.pdf.NamedAction;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfImageWriter;
import com.tf.thinkdroid.pdf.pdf.UriAction;
import com.tf.thinkdroid.pdf.render.Background;
import com.tf.thinkdroid.pdf.render.PageDrawer;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;
import com.tf.thinkdroid.pdf.render.PdfPageView;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFLib implements RenderProgressListener {
   /**
    * Same suffix as the literal convertImagesToPdf appends to the name of its hidden temporary
    * file.
    */
   private static final String CONVERTED_FILE_EXT = ".pdf.convert";
   /**
    * 7200 centipoints make one inch, so dividing a 7200-based page size into a pixel size gives a
    * whole dots-per-inch scale.
    */
   private static final int CENTIPOINT = 7200;
   /**
    * Converting from 300-unit render coordinates to centipoints multiplies by 24. Integer division
    * truncates the reverse step, so a round trip can lose up to 23 centipoints: 7223 becomes 300,
    * which becomes 7200.
    */
   private static final int USER_DPI = 300;
   /**
    * Values passed to setPenMode. Each one switches the view into a different selection or drawing
    * state.
    */
   public static final int PEN_MODE_NONE = 0;
   public static final int PEN_MODE_TEXT = 1;
   public static final int PEN_MODE_DRAW = 2;
   public static final int PEN_MODE_ERASE = 3;
   /**
    * Only the value 1 is tested by canGoToReflow and goToReflow. Any other direction, including
    * REFLOW_PREV, scrolls backwards.
    */
   public static final int REFLOW_NEXT = 1;
   public static final int REFLOW_PREV = 2;
   /**
    * Returned by getSelectType and accepted by select.
    */
   public static final int SELECT_NONE = 0;
   public static final int SELECT_IMAGE = 1;
   public static final int SELECT_TEXT = 2;
   public static final int VIEW_MODE_PAGE = 1;
   public static final int VIEW_MODE_REFLOW = 2;
   /**
    * The four fit levels are 1 to 4, a range validateZoomLevel leaves unclamped so they can share
    * a parameter with zoom percentages of 25 to 400. Each fit level is one more than the mode code
    * that setView stores and getViewLevel decodes.
    */
   public static final int VIEW_LEVEL_FIT_PAGE = 1;
   public static final int VIEW_LEVEL_FIT_WIDTH = 2;
   public static final int VIEW_LEVEL_FIT_HEIGHT = 3;
   public static final int VIEW_LEVEL_FIT_PORTRAIT = 4;
   public static final int VIEW_ALIGN_LEFT = 1;
   public static final int VIEW_ALIGN_HCENTER = 2;
   public static final int VIEW_ALIGN_RIGHT = 4;
   /**
    * Keys for getPropString and getPropDate, forwarded unchanged to the renderer's document info
    * lookup.
    */
   public static final String PROP_CREATIONDATE = "CreationDate";
   public static final String PROP_CREATOR = "Creator";
   public static final String PROP_AUTHOR = "Author";
   public static final String PROP_MODDATE = "ModDate";
   public static final String PROP_PRODUCER = "Producer";
   public static final String PROP_SUBJECT = "Subject";
   public static final String PROP_TITLE = "Title";
   public static final String PROP_KEYWORDS = "Keywords";
   private com.tf.thinkdroid.pdf.app.RenderView renderView;
   private com.tf.thinkdroid.pdf.pdf.PdfDocument3 pdfRender;
   private boolean animatedPageTurningEnabled = false;
   private boolean autoOrientationPageFittingEnabled = false;
   private int doubleTapZoomLevel = 100;
   private int landscapeZoomLevel = 1;
   private int maxZoomLevel = 400;
   private int minZoomLevel = 1;
   private int penColor;
   private int penMode;
   private int penWidth;
   private int portraitZoomLevel = 1;
   /**
    * Guarded by this object's monitor. loadPage sets loadingPage and clears linkifiedPage, then
    * waits; pdfUpdate reverses them and calls notify.
    */
   private boolean loadingPage;
   private boolean linkifiedPage;
   /**
    * Reset at the start of each search(String,int,int) and set by cancelSearch. The search's
    * progress listener reads it while page text is extracted.
    */
   boolean searchCancelled;
   private int backgroundColor;
   private android.graphics.drawable.Drawable backgroundDrawable;
   /**
    * Zero means no filter. Any other value is painted over off-screen renders with drawColor and
    * is also used as the view layout's highlightColor.
    */
   private int colorFilter;
   /**
    * Holds a private copy made by setTextSelectPopupBarButtons, so later changes to the caller's
    * array do not reach it.
    */
   private int[] textSelectPopupBarButtons;

   /**
    * Has an effect only on a search whose text extraction is still polling pdfCancelled. Matching
    * that has already begun is not interrupted.
    */
   public void cancelSearch() {
      this.searchCancelled = true;
   }

   /**
    * Makes the same scrollScreenful call as goToReflow but with true as the second argument, and
    * returns its result. It returns false when there is no view.
    */
   public boolean canGoToReflow(int direction) {
      return this.renderView != null ? this.renderView.scrollScreenful(direction == 1, true) : false;
   }

   /**
    * Redraws only when a find range was cleared or a running search was stopped, so calling it
    * with nothing to clear causes no invalidate.
    */
   public void clearSearch() {
      if (this.renderView != null) {
         boolean isDirty = false;
         if (this.renderView.getFindRange() != null) {
            this.renderView.setFindRange(null);
            isDirty = true;
         }

         if (this.renderView.getFindManager().searching) {
            this.renderView.getFindManager().stopSearch();
            isDirty = true;
         }

         if (isDirty) {
            this.renderView.invalidate();
         }
      }

   }

   /**
    * With a view, the view closes the document; without one, the renderer is closed directly. The
    * references are then dropped, so later calls act as if no document were open. backgroundColor
    * is kept and is passed to the next view-backed open.
    */
   public void closeDocument() {
      if (this.renderView != null) {
         this.renderView.closeDoc(false);
      } else if (this.pdfRender != null) {
         this.pdfRender.close();
      }

      this.pdfRender = null;
      this.renderView = null;
      this.backgroundDrawable = null;
   }

   // Page coordinates are converted between 300 dpi render units and 7200 centipoints.
   public Vector<Rect> createPageRects(int page, int index, int count, int type) {
      if (this.renderView != null && index >= 0 && index <= count) {
         if (type == 1) {
            AnnotationRef ref = new AnnotationRef(index, count);
            Segment seg = this.pdfRender.getTextInRange(ref, false, false, page);
            Vector<Rect> rects = new Vector<>(seg.rects.size());
            Enumeration<XYRect> e = seg.rects.elements();

            while(e.hasMoreElements()) {
               XYRect r1 = e.nextElement();
               Rect r2 = new Rect(r1.x * CENTIPOINT / USER_DPI, r1.y * CENTIPOINT / USER_DPI, (r1.x + r1.width) * CENTIPOINT / USER_DPI, (r1.y + r1.height) * CENTIPOINT / USER_DPI);
               rects.add(r2);
            }

            return rects;
         }

         if (type == 2) {
            BlockBuilder blocks = this.pdfRender.getBlockBuilder(page);
            if (blocks != null) {
               Vector<Rect> list = new Vector<>();
               int counter = 0;
               Enumeration<Block> e = blocks.blocks.elements();

               while(e.hasMoreElements()) {
                  Block block = e.nextElement();
                  // Only blocks with flags 2 are counted, which is the same test getImages uses,
                  // so the ordinals here match PdfRegion indexes. The break after counter exceeds
                  // count makes count the last ordinal included: index 1 with count 2 returns the
                  // second and third image blocks.
                  if (block.flags == 2) {
                     if (counter >= index) {
                        if (counter > count) {
                           break;
                        }

                        Rect r = new Rect(block.left * CENTIPOINT / USER_DPI, block.top * CENTIPOINT / USER_DPI, block.right * CENTIPOINT / USER_DPI, block.bottom * CENTIPOINT / USER_DPI);
                        list.add(r);
                     }

                     ++counter;
                  }
               }

               return list;
            }
         }
      }

      return null;
   }

   public int getBackgroundColor() {
      return this.backgroundColor;
   }

   public Drawable getBackgroundDrawable() {
      return this.backgroundDrawable;
   }

   /**
    * Uses quality 100 for the images written by the writer.
    */
   public void convertImagesToPdf(Vector<String> imagePaths, String targetPath) throws BadCatalogException, DRMException, DamagedException, EncryptedException, IOException {
      this.convertImagesToPdf(imagePaths, targetPath, 100);
   }

   /**
    * Builds a PDF from image files. A PdfDocument3 is opened on the bytes inflated from a
    * CompressedData, and a PdfImageWriter queues one ImageFileDescription per image and writes
    * into a temporary file. The target then receives the inflated bytes followed by that file's
    * contents. A null or empty list or path throws IllegalArgumentException before anything is
    * created.
    */
   public void convertImagesToPdf(Vector<String> imagePaths, String targetPath, int compressQuality) throws BadCatalogException, DRMException, DamagedException, EncryptedException, IOException {
      if (imagePaths != null && targetPath != null) {
         if (imagePaths.size() != 0 && targetPath.length() != 0) {
            PdfDocument3 newPdf1 = null;

            try {
               String[] nameArray = PdfUiUtils.splitPath(targetPath);
               // The temporary file goes in the target's directory under a dot-prefixed name built
               // from the name part returned by PdfUiUtils.splitPath.
               String tempPath = nameArray[0] + File.separator + "." + nameArray[1] + ".pdf.convert";
               CompressedData testImg = new CompressedData();
               Background background = new Background();
               PdfDocument3 newPdf = new PdfDocument3(0, 0, 0, 0, false, background);
               newPdf1 = newPdf;
               newPdf.openFile(testImg.inflate(), null, null);
               File tempFile = new File(tempPath);

               // The images are written to a hidden temporary file that is appended to the target.
               try {
                  // jpegQuality is set before any image is queued, and the caller's value is
                  // passed through unchecked.
                  PdfImageWriter pdfWriter = new PdfImageWriter(newPdf, null);
                  pdfWriter.jpegQuality = compressQuality;

                  for(int i = 0; i < imagePaths.size(); ++i) {
                     String[] imagePath = PdfUiUtils.splitPath(imagePaths.get(i));
                     String dirName = imagePath[0];
                     String fileName = imagePath[1] + "." + imagePath[2];
                     ImageFileDescription description = new ImageFileDescription(pdfWriter, dirName, fileName);
                     pdfWriter.imageFiles.add(description);
                  }

                  // Every image description is queued before setFile is given the temporary file.
                  pdfWriter.setFile(tempFile);
                  // The target is overwritten. The inflated data is written first, then the
                  // temporary file is appended in 1024-byte chunks until read returns 0 or -1.
                  OutputStream outStream = new FileOutputStream(targetPath);
                  outStream.write(testImg.inflate());
                  InputStream inStream = new FileInputStream(tempFile);
                  byte[] buf = new byte[1024];

                  int bytesRead;
                  while((bytesRead = inStream.read(buf)) > 0) {
                     outStream.write(buf, 0, bytesRead);
                  }

                  inStream.close();
                  outStream.close();
               } finally {
                  // Runs on success and on failure. A failed delete is ignored, so any exception
                  // from the copy still propagates.
                  if (tempFile.exists()) {
                     try {
                        tempFile.delete();
                     } catch (Exception ignored) {
                     }
                  }
               }
            } finally {
               // newPdf1 is assigned before openFile, so the helper document is closed even if
               // opening it throws.
               if (newPdf1 != null) {
                  newPdf1.close();
               }
            }
         } else {
            throw new IllegalArgumentException();
         }
      } else {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Asks for the page size on a 7200 by 7200 basis, so the crop covers the whole page in
    * centipoints.
    */
   public void drawOnCanvas(int page, Canvas pageCv, int pageWidth, int pageHeight) {
      PageSize ss = this.pdfRender.getPageSize(page, 7200, 7200);
      Rect srcRect = new Rect(0, 0, ss.width, ss.height);
      this.drawOnCanvas(page, pageCv, pageWidth, pageHeight, srcRect);
   }

   /**
    * When isOpposite is true only the right half of the page is drawn: for a width of 61200 the
    * crop runs from 30600 to 61200.
    */
   public void drawOnCanvas(int page, Canvas returnCv, int pageWidth, int pageHeight, boolean isOpposite) {
      PageSize ss = this.pdfRender.getPageSize(page, 7200, 7200);
      Rect srcRect = null;
      if (isOpposite) {
         int halfWidth = ss.width / 2;
         srcRect = new Rect(halfWidth, 0, ss.width, ss.height);
      } else {
         srcRect = new Rect(0, 0, ss.width, ss.height);
      }

      this.drawOnCanvas(page, returnCv, pageWidth, pageHeight, srcRect);
   }

   /**
    * Draws into a caller-supplied canvas at the largest whole scale that fits the crop in both
    * directions. For a 600 by 800 target and a 61200 by 79200 crop, scaleX is 600*7200/61200 = 70
    * and scaleY is 72, so scale is 70 and the drawn area is 595 by 770. A crop with zero width or
    * height, or no document, draws nothing.
    */
   public void drawOnCanvas(int page, Canvas pageCv, int pageWidth, int pageHeight, Rect cropRegion) {
      if (this.pdfRender != null) {
         if (cropRegion.width() > 0 && cropRegion.height() > 0) {
            // pushListener routes pdfUpdate to this object so loadPage can wait for it. The
            // matching restoreListener call after drawing must stay paired with it.
            this.pdfRender.pushListener(this);
            Vector<RenderNode> nodes = this.loadPage(page, pageWidth, pageHeight, false);
            // pageWidth*7200 is computed in int, so it overflows once a target dimension exceeds
            // about 298000 pixels.
            int scaleFactorX = pageWidth * 7200 / cropRegion.width();
            int scaleFactorY = pageHeight * 7200 / cropRegion.height();
            int scale = Math.min(scaleFactorX, scaleFactorY);
            int xOff = cropRegion.left * scale / 7200;
            int yOff = cropRegion.top * scale / 7200;
            int width = cropRegion.width() * scale / 7200;
            int height = cropRegion.height() * scale / 7200;
            Paint pdfPaint = new Paint();
            pdfPaint.setAntiAlias(true);
            pdfPaint.setFilterBitmap(true);
            PageDrawer pageDrawer = new PageDrawer(pageCv, pdfPaint, null);
            Background background = this.pdfRender.background;
            // The background is filled before the canvas is translated, so the whole canvas is
            // covered rather than only the crop.
            pageCv.drawColor(background.color);

            try {
               // Shifting the canvas by the scaled crop origin puts the crop's top-left corner at
               // the canvas origin.
               pageCv.translate((float)(-xOff), (float)(-yOff));
               pageDrawer.render(scale, 300, 0, 0, new XYRect(xOff, yOff, width, height), background);
               int i = 0;

               for(int len = nodes.size(); i < len; ++i) {
                  nodes.elementAt(i).draw(pageDrawer);
               }
            } catch (Exception ignored) {
               ;
            } catch (Error ignored) {
               ;
            }

            // Canvas.drawColor(int) blends in source-over mode, so a translucent filter tints the
            // page rather than replacing it.
            if (this.colorFilter != 0) {
               pageCv.drawColor(this.colorFilter);
            }

            this.pdfRender.restoreListener();
         }
      }

   }

   /**
    * Copies the view's current page bitmap into a new bitmap sized to the view and using the same
    * config. Returns null without a view, render state or layout.
    */
   public Bitmap getBitmap() {
      Bitmap pageMap = null;
      if (this.renderView != null) {
         RenderState state = this.renderView.getRenderState();
         if (state != null && state.layout != null) {
            pageMap = Bitmap.createBitmap(this.renderView.getWidth(), this.renderView.getHeight(), state.layout.pageBitmap.getConfig());
            Canvas mapCv = new Canvas(pageMap);
            mapCv.drawBitmap(state.layout.pageBitmap, 0.0F, 0.0F, null);
         }
      }

      return pageMap;
   }

   /**
    * Renders the whole page at the largest scale that fits viewWidth by viewHeight.
    */
   public Bitmap getBitmap(int page, int viewWidth, int viewHeight) {
      PageSize ss = this.pdfRender.getPageSize(page, 7200, 7200);
      Rect srcRect = new Rect(0, 0, ss.width, ss.height);
      return this.getBitmap(page, viewWidth, viewHeight, srcRect);
   }

   /**
    * Works like the crop-based drawOnCanvas but allocates its own RGB_565 bitmap, which has no
    * alpha, sized to the scaled crop, and passes it to PageDrawer as well. Returns null for no
    * document or an empty crop.
    */
   public Bitmap getBitmap(int page, int pageWidth, int pageHeight, Rect cropRegion) {
      if (this.pdfRender != null) {
         if (cropRegion.width() > 0 && cropRegion.height() > 0) {
            this.pdfRender.pushListener(this);
            Vector<RenderNode> nodes = this.loadPage(page, pageWidth, pageHeight, false);
            int scaleFactorX = pageWidth * 7200 / cropRegion.width();
            int scaleFactorY = pageHeight * 7200 / cropRegion.height();
            int scale = Math.min(scaleFactorX, scaleFactorY);
            int xOff = cropRegion.left * scale / 7200;
            int yOff = cropRegion.top * scale / 7200;
            int width = cropRegion.width() * scale / 7200;
            int height = cropRegion.height() * scale / 7200;
            // Width and height can round down to 0 for a very small target, and
            // Bitmap.createBitmap rejects zero sizes.
            Bitmap pageMap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas pageCv = new Canvas(pageMap);
            Paint pdfPaint = new Paint();
            pdfPaint.setAntiAlias(true);
            pdfPaint.setFilterBitmap(true);
            PageDrawer pageDrawer = new PageDrawer(pageCv, pdfPaint, pageMap);
            Background background = this.pdfRender.background;
            pageCv.drawColor(background.color);

            try {
               pageCv.translate((float)(-xOff), (float)(-yOff));
               pageDrawer.render(scale, 300, 0, 0, new XYRect(xOff, yOff, width, height), background);
               int i = 0;

               for(int len = nodes.size(); i < len; ++i) {
                  nodes.elementAt(i).draw(pageDrawer);
               }
            } catch (Exception ignored) {
               ;
            } catch (Error ignored) {
               ;
            }

            if (this.colorFilter != 0) {
               pageCv.drawColor(this.colorFilter);
            }

            this.pdfRender.restoreListener();
            return pageMap;
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Renders the whole page and appends a PdfTextBlock to the caller's list for each link it can
    * resolve. Entries already in the list are kept. Unlike the other render paths, loadPage is
    * asked here to wait for the linkify callback as well as for loading.
    */
   public Bitmap getBitmapAndHyperlinks(int page, int pageWidth, int pageHeight, Vector<PdfTextBlock> list) {
      if (this.pdfRender != null) {
         PageSize ss = this.pdfRender.getPageSize(page, 7200, 7200);
         this.pdfRender.pushListener(this);
         // Enabled through a static call on PdfDocument3, not on this document instance, and never
         // turned off here.
         PdfDocument3.setLinkDetectionEnabled(true);
         Vector<RenderNode> nodes = this.loadPage(page, pageWidth, pageHeight, true);
         int scaleFactorX = pageWidth * 7200 / ss.width;
         int scaleFactorY = pageHeight * 7200 / ss.height;
         int scale = Math.min(scaleFactorX, scaleFactorY);
         int width = ss.width * scale / 7200;
         int height = ss.height * scale / 7200;
         Bitmap pageMap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
         Canvas pageCv = new Canvas(pageMap);
         Paint pdfPaint = new Paint();
         pdfPaint.setAntiAlias(true);
         pdfPaint.setFilterBitmap(true);
         PageDrawer pageDrawer = new PageDrawer(pageCv, pdfPaint, pageMap);
         Background background = this.pdfRender.background;
         pageCv.drawColor(background.color);

         try {
            pageDrawer.render(scale, 300, 0, 0, new XYRect(0, 0, width, height), background);
            int i = 0;

            for(int len = nodes.size(); i < len; ++i) {
               nodes.elementAt(i).draw(pageDrawer);
            }
         } catch (Exception ignored) {
            ;
         } catch (Error ignored) {
            ;
         }

         if (this.colorFilter != 0) {
            pageCv.drawColor(this.colorFilter);
         }

         // Segment rectangles are in 300-unit coordinates and are scaled to bitmap pixels by
         // scale/300: with scale 70, a left edge of 600 becomes 140.
         Vector<Segment> segs = this.pdfRender.getTextSegments(false, page);
         if (segs != null) {
            for (Segment seg : segs) {
               // Segments of kind 3 carry an action that is resolved to a page. Segments of kind 4
               // carry a label that is used as the text as it stands.
               if (seg.kind == 3 || seg.kind == 4) {
                  Vector<Rect> rects = new Vector<>();

                  for (XYRect r1 : seg.rects) {
                     Rect r2 = r1.toRect();
                     r2.left = r2.left * scale / 300;
                     r2.top = r2.top * scale / 300;
                     r2.right = r2.right * scale / 300;
                     r2.bottom = r2.bottom * scale / 300;
                     rects.add(r2);
                  }

                  if (seg.kind == 3) {
                     if (seg.action instanceof GoToAction) {
                        // A GoTo link is listed only when PageInfo2 finds a page reference, and
                        // its text is "goto:" followed by that page number.
                        PageInfo2 pageInfo = new PageInfo2((GoToAction)seg.action, this.pdfRender);
                        if (pageInfo.hasPageRef()) {
                           list.add(new PdfTextBlock(this, "goto:" + pageInfo.getPageNumber(), rects));
                        }
                     } else if (seg.action instanceof NamedAction) {
                        // Standard named actions are clamped to the document: PrevPage on page 1
                        // gives max(1, 0) = 1. Any other name targets the current page.
                        NamedAction named = (NamedAction)seg.action;
                        int targetPage;
                        if (named.name.equals("FirstPage")) {
                           targetPage = 1;
                        } else if (named.name.equals("PrevPage")) {
                           targetPage = Math.max(1, page - 1);
                        } else if (named.name.equals("NextPage")) {
                           targetPage = Math.min(this.getTotalPages(), page + 1);
                        } else if (named.name.equals("LastPage")) {
                           targetPage = this.getTotalPages();
                        } else {
                           targetPage = page;
                        }

                        list.add(new PdfTextBlock(this, "goto:" + targetPage, rects));
                     }
                  } else if (seg.kind == 4) {
                     list.add(new PdfTextBlock(this, seg.label, rects));
                  }
               }
            }
         }

         this.pdfRender.restoreListener();
         return pageMap;
      } else {
         return null;
      }
   }

   /**
    * A null parent returns the outline's top-level items; otherwise it returns the children of the
    * parent's outline item. An empty vector, never null, comes back when there is no document or
    * outline.
    */
   public Vector<PdfFileHolder> getBookmarks(PdfFileHolder parent) {
      Vector<PdfFileHolder> bookmarks = new Vector<>();
      if (this.pdfRender != null) {
         if (parent == null) {
            Vector<OutlineItem> root = this.pdfRender.getOutlineItems();
            if (root != null) {
               Enumeration<OutlineItem> e = root.elements();

               while(e.hasMoreElements()) {
                  OutlineItem item = e.nextElement();
                  bookmarks.add(new PdfFileHolder(this, item));
               }
            }
         } else if (parent.file != null) {
            // ensureChildren loads the child items before they are wrapped in PdfFileHolder
            // entries.
            parent.file.ensureChildren();
            Enumeration<OutlineItem> e = parent.file.children.elements();

            while(e.hasMoreElements()) {
               OutlineItem item = e.nextElement();
               bookmarks.add(new PdfFileHolder(this, item));
            }

            // The child list is dropped after wrapping, so a later call for the same parent relies
            // on ensureChildren to provide it again.
            parent.file.children = null;
         }
      }

      return bookmarks;
   }

   /**
    * Lists every character on the page with a running index. A synthetic ' ' follows each span and
    * a '\n' follows the last span of the block's last item, both with a null rect. For one
    * paragraph with spans "ab" and "cd", the indexes are a0 b1 ' '2 c3 d4 '\n'5. Returns null
    * without a view or block data.
    */
   public Vector<PdfCharInfo> getCharacters(int page) {
      if (this.renderView != null) {
         BlockBuilder blocks = this.pdfRender.getBlockBuilder(page);
         if (blocks != null) {
            boolean isReflow = this.renderView.isReadingView();
            int counter = 0;
            XYRect bbox = new XYRect();
            Vector<PdfCharInfo> list = new Vector<>();
            Enumeration<Block> e = blocks.blocks.elements();

            while(e.hasMoreElements()) {
               Block block = e.nextElement();
               Vector<Object> children = block.items;
               int i = 0;

               for(int len = children.size(); i < len; ++i) {
                  Object child = children.elementAt(i);
                  if (child instanceof BlockerParagraph) {
                     BlockerParagraph para = (BlockerParagraph)child;
                     BlockerSpan span = para.firstLine;

                     while(span != null) {
                        // counter advances in the loop's update clause, once per real character.
                        // The synthetic separators after each span advance it separately.
                        for(BlockerChar bchar = span.firstChar; bchar != null; ++counter) {
                           Rect charBbox;
                           if (isReflow) {
                              // Characters flagged 0x40 have no position in the reflowed layout.
                              if ((bchar.flags & 64) == 0) {
                                 // Reading view uses the reflowed content box and page view uses
                                 // the original box. bbox is one reused object rewritten for each
                                 // character before getScreenRect maps it.
                                 bbox.x = bchar.contentLeft;
                                 bbox.y = bchar.contentTop;
                                 bbox.width = bchar.contentRight - bchar.contentLeft;
                                 bbox.height = bchar.contentBottom - bchar.contentTop;
                                 charBbox = this.renderView.getScreenRect(page, bbox);
                              } else {
                                 charBbox = null;
                              }
                           } else {
                              bbox.x = bchar.left;
                              bbox.y = bchar.top;
                              bbox.width = bchar.right - bchar.left;
                              bbox.height = bchar.bottom - bchar.top;
                              charBbox = this.renderView.getScreenRect(page, bbox);
                           }

                           list.add(new PdfCharInfo(this, page, counter, bchar.character, charBbox));
                           bchar = bchar.next;
                        }

                        span = span.next;
                        // i refers to the position among the block's items, so the '\n' is added
                        // only when the last span belongs to the block's last item.
                        if (span == null && i >= len - 1) {
                           list.add(new PdfCharInfo(this, page, counter++, '\n', null));
                        } else {
                           list.add(new PdfCharInfo(this, page, counter++, ' ', null));
                        }
                     }
                  }
               }
            }

            return list;
         }
      }

      return null;
   }

   public int getColorFilter() {
      return this.colorFilter;
   }

   /**
    * Returns 0 when there is no view.
    */
   public int getCurPage() {
      return this.renderView != null ? this.renderView.getPageNum() : 0;
   }

   public int getDoubleTapZoomLevel() {
      return this.doubleTapZoomLevel;
   }

   /**
    * Numbers each image block, meaning each block with flags 2, from 0 in block order, using the
    * same test as createPageRects type 2, and maps its reading-view or page-view box to screen
    * coordinates.
    */
   public Vector<PdfRegion> getImages(int page) {
      if (this.renderView != null) {
         BlockBuilder blocks = this.pdfRender.getBlockBuilder(page);
         if (blocks != null) {
            boolean isReflow = this.renderView.isReadingView();
            int counter = 0;
            XYRect bbox = new XYRect();
            Vector<PdfRegion> list = new Vector<>();
            Enumeration<Block> e = blocks.blocks.elements();

            while(e.hasMoreElements()) {
               Block block = e.nextElement();
               if (block.flags == 2) {
                  if (isReflow) {
                     bbox.x = block.contentLeft;
                     bbox.y = block.contentTop;
                     bbox.width = block.contentRight - block.contentLeft;
                     bbox.height = block.contentBottom - block.contentTop;
                  } else {
                     bbox.x = block.left;
                     bbox.y = block.top;
                     bbox.width = block.right - block.left;
                     bbox.height = block.bottom - block.top;
                  }

                  Rect blkBbox = this.renderView.getScreenRect(page, bbox);
                  list.add(new PdfRegion(this, page, counter++, blkBbox));
               }
            }

            return list;
         }
      }

      return null;
   }

   public int getLandscapeZoomLevel() {
      return this.landscapeZoomLevel;
   }

   public int getMaxZoomLevel() {
      return this.maxZoomLevel;
   }

   public int getMinZoomLevel() {
      return this.minZoomLevel;
   }

   /**
    * The height is in centipoints. A NullPointerException from the size lookup, for example for a
    * page that does not exist, is rethrown as BadPageNumException. Returns 0 with no document.
    */
   public int getPageHeight(int page) throws BadPageNumException {
      if (this.pdfRender != null) {
         try {
            return this.pdfRender.getPageSize(page, 7200, 7200).height;
         } catch (NullPointerException e) {
            throw new BadPageNumException();
         }
      } else {
         return 0;
      }
   }

   public int getPageWidth(int page) throws BadPageNumException {
      if (this.pdfRender != null) {
         try {
            return this.pdfRender.getPageSize(page, 7200, 7200).width;
         } catch (NullPointerException e) {
            throw new BadPageNumException();
         }
      } else {
         return 0;
      }
   }

   public int getPenColor() {
      return this.penColor;
   }

   public int getPenMode() {
      return this.penMode;
   }

   public int getPenWidth() {
      return this.penWidth;
   }

   public int getPortraitZoomLevel() {
      return this.portraitZoomLevel;
   }

   public GregorianCalendar getPropDate(String key) {
      return this.pdfRender != null ? this.pdfRender.getDateInfo(key) : null;
   }

   public String getPropString(String key) {
      return this.pdfRender != null ? this.pdfRender.getTextInfo(key) : null;
   }

   /**
    * Maps the screen point into page space first. An image at the point takes precedence over text
    * there.
    */
   public int getSelectType(int page, int x, int y) {
      if (this.renderView != null) {
         boolean isReflow = this.renderView.isReadingView();
         Point pnt = this.renderView.getPagePoint(page, x, y);
         if (this.pdfRender.findImageAt(pnt, isReflow, page) != null) {
            return 1;
         }

         if (this.pdfRender.isTextAt(pnt, isReflow, page)) {
            return 2;
         }
      }

      return 0;
   }

   /**
    * Passes no progress listener, so this extraction cannot be cancelled or timed out.
    */
   public String getText(int page) {
      return this.pdfRender != null ? this.pdfRender.loadPageText(page, (RenderProgressListener)null) : null;
   }

   int[] getTextSelectPopupBarButtons() {
      return this.textSelectPopupBarButtons;
   }

   public int getTotalPages() {
      return this.pdfRender != null ? this.pdfRender.getPageCount() : 0;
   }

   /**
    * In reading view the default zoom index is divided by 100. Otherwise mode codes 0 to 3 select
    * a fit percentage, and any other mode is treated as a zoom stored times 100, as setView does:
    * mode 15000 gives 150. Returns -1 without a view, render state or layout.
    */
   public int getViewLevel() {
      if (this.renderView != null) {
         RenderState state = this.renderView.getRenderState();
         if (state != null && state.layout != null) {
            int result;
            if (this.renderView.isReadingView()) {
               result = state.defaultZoomIndex / 100;
            } else {
               result = state.mode == 0 ? state.layout.getFitPagePercent() : (state.mode == 1 ? state.layout.getFitWidthPercent() : (state.mode == 2 ? state.layout.getFitHeightPercent() : (state.mode == 3 ? state.layout.getFitScreenPercent() : state.mode)));
               result /= 100;
            }

            return result;
         }
      }

      return -1;
   }

   public int getViewMode() {
      if (this.renderView != null) {
         return this.renderView.isReadingView() ? VIEW_MODE_REFLOW : VIEW_MODE_PAGE;
      } else {
         return -1;
      }
   }

   /**
    * Only the first rectangle is used, converted from centipoints back to 300-unit page
    * coordinates. An empty rects vector makes firstElement throw NoSuchElementException.
    */
   public void goToAnnotation(PageRectInfo pri) {
      if (this.renderView != null) {
         int page = pri.pageIndex;
         Rect screenRect = pri.rects.firstElement();
         XYRect pageRect = new XYRect(screenRect.left * USER_DPI / CENTIPOINT, screenRect.top * USER_DPI / CENTIPOINT, screenRect.width() * USER_DPI / CENTIPOINT, screenRect.height() * USER_DPI / CENTIPOINT);
         int targetMode;
         // Levels 1 and 2 select view target modes 4 and 1, and every other level falls back to
         // mode 7.
         if (pri.level == 1) {
            targetMode = 4;
         } else if (pri.level == 2) {
            targetMode = 1;
         } else {
            targetMode = 7;
         }

         this.renderView.gotoLocation(page, targetMode, pageRect, 0, true);
      }

   }

   /**
    * A type 4 destination is opened as a URI when PdfTextUtil.toLinkUri produces one. Any other
    * destination is resolved to a page, and navigation happens only for a page number above 0.
    */
   public void goToBookmark(PdfFileHolder file) {
      if (this.renderView != null) {
         LinkAction dest = file.file.destination;
         if (dest.getType() == 4) {
            String uri = PdfTextUtil.toLinkUri(((UriAction)dest).uri);
            if (uri != null) {
               this.renderView.gotoURI(uri);
            }
         } else {
            PageInfo2 pageInfo = new PageInfo2((GoToAction)file.file.destination, this.pdfRender);
            if (pageInfo.hasPageRef()) {
               int page = pageInfo.getPageNumber();
               if (page > 0) {
                  this.renderView.gotoLocation(page, 9, pageInfo.getPageSize(), 0, true);
               }
            }
         }
      }

   }

   /**
    * x and y are in centipoints: (7200, 14400) becomes the render point (300, 600), which is
    * passed to the blocker state before the view scrolls to it.
    */
   public void goToLocation(int x, int y) {
      if (this.renderView != null) {
         RenderState state = this.renderView.getRenderState();
         PagePoint linkPoint = new PagePoint(x * USER_DPI / CENTIPOINT, y * USER_DPI / CENTIPOINT);
         state.blockerState.update(6, linkPoint, 0);
         this.renderView.scrollToLocation();
         this.renderView.invalidate();
      }

   }

   /**
    * While rulers are shown, the page number is only stored in the render state and no navigation
    * happens now.
    */
   public void goToPage(int page) {
      if (this.renderView != null) {
         RenderState state = this.renderView.getRenderState();
         if (state.showRulers) {
            state.pageNumber = page;
         } else {
            this.renderView.gotoPage(page, null, true, true);
         }
      }

   }

   public void goToReflow(int direction) {
      if (this.renderView != null) {
         this.renderView.scrollScreenful(direction == 1, false);
      }

   }

   /**
    * The location key joins the result index and name with a colon, so index 2 of "foo" becomes
    * "2:foo".
    */
   public void goToSearchResult(PdfAnnotationInfo pai, int color) {
      if (this.renderView != null) {
         this.renderView.setFindColor(color);
         String target = Integer.toString(pai.index) + ":" + pai.name;
         this.renderView.gotoLocation(pai.page, 2, target, 0, false);
      }

   }

   public boolean isAnimatedPageTurningEnabled() {
      return this.animatedPageTurningEnabled;
   }

   public boolean isAutoOrientationPageFittingEnabled() {
      return this.autoOrientationPageFittingEnabled;
   }

   public boolean isPageCached(int page) {
      return this.pdfRender != null ? this.pdfRender.isPageCached(page) : false;
   }

   public boolean isPopupBarVisible() {
      return this.renderView != null ? this.renderView.isPopupBarVisible() : false;
   }

   public boolean isTextSelected() {
      return this.renderView != null ? this.renderView.isTextSelected() : false;
   }

   /**
    * Input rects are in centipoints. Mode 1 shrinks them to the text inside the boxes, mode 2
    * picks the largest block, and any other mode uses the boxes unchanged. The result is mapped to
    * screen rects. Without a view, or when nothing matches, an empty vector is returned.
    */
   public Vector<Rect> mapRectsToView(int page, Vector<Rect> rects, int shrinkMode) {
      Vector<Rect> scrRects = new Vector<>();
      if (this.renderView != null) {
         Vector<XYRect> rg1 = new Vector<>(rects.size());
         Enumeration<Rect> e = rects.elements();

         Segment seg;
         while(e.hasMoreElements()) {
            Rect r1 = e.nextElement();
            XYRect r2 = new XYRect(r1.left * USER_DPI / CENTIPOINT, r1.top * USER_DPI / CENTIPOINT, r1.width() * USER_DPI / CENTIPOINT, r1.height() * USER_DPI / CENTIPOINT);
            rg1.add(r2);
         }

         if (shrinkMode == 1) {
            seg = this.pdfRender.getTextInBoxes(rg1, false, this.renderView.isReadingView(), page);
         } else if (shrinkMode == 2) {
            seg = this.pdfRender.selectLargestBlock(rg1, this.renderView.isReadingView(), page);
         } else {
            seg = new Segment(rg1, 1);
         }

         if (seg != null && seg.rects != null) {
            Enumeration<XYRect> e1 = seg.rects.elements();

            while(e1.hasMoreElements()) {
               XYRect r2 = e1.nextElement();
               Rect scrRect = this.renderView.getScreenRect(page, r2);
               scrRects.add(scrRect);
            }
         }
      }

      return scrRects;
   }

   public Point mapViewToPoint(int page, int scrX, int scrY) {
      return this.renderView != null ? this.renderView.getPagePoint(page, scrX, scrY) : null;
   }

   /**
    * These overloads open a document with no view, so only the renderer-backed methods work
    * afterwards.
    */
   public void openDocument(RandomAccessFile infile, String password) throws BadCatalogException, DRMException, DamagedException, EncryptedException {
      Background background = new Background();
      this.pdfRender = new PdfDocument3(0, 0, 0, 0, false, background);
      this.pdfRender.openFile(infile, password, null);
   }

   public void openDocument(Uri inUri, String password) throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException {
      Background background = new Background();
      this.pdfRender = new PdfDocument3(0, 0, 0, 0, false, background);
      this.pdfRender.openFile(inUri.getPath(), password, null);
   }

   /**
    * The view opens the document and returns the renderer, receiving the background color and
    * drawable stored so far along with this object as its listener.
    */
   public void openDocument(com.tf.thinkdroid.pdf.app.PdfEventListener listener, RandomAccessFile infile, String password, com.tf.thinkdroid.pdf.app.RenderView rv, int width, int height) throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException {
      this.renderView = rv;
      this.pdfRender = rv.openDocument(this, listener, infile, null, password, width, height, this.backgroundColor, this.backgroundDrawable);
   }

   public void openDocument(com.tf.thinkdroid.pdf.app.PdfEventListener listener, Uri inUri, String password, com.tf.thinkdroid.pdf.app.RenderView rv, int width, int height) throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException {
      this.renderView = rv;
      this.pdfRender = rv.openDocument(this, listener, null, inUri, password, width, height, this.backgroundColor, this.backgroundDrawable);
   }

   /**
    * The find color is set even when the query is null, and in that case no search runs.
    */
   public void search(String query, boolean forward, int color) {
      if (this.renderView != null) {
         this.renderView.setFindColor(color);
         SearchController searcher = this.renderView.getFindManager();
         if (query != null) {
            if (forward) {
               searcher.findNext(query);
            } else {
               searcher.findPrevious(query);
            }
         }

      }
   }

   /**
    * Returns a match for each occurrence of query on one page, numbered from 0, each with the
    * surrounding sentence as a snippet. A timeOutMs of 0 or less disables the time limit. An empty
    * vector is returned with no document, a null query, or when no page text is produced.
    */
   public Vector<PdfAnnotationInfo> search(final String query, int page, final int timeOutMs) {
      final long startTime = System.currentTimeMillis();
      Vector<PdfAnnotationInfo> results = new Vector<>();
      if (this.pdfRender != null && query != null) {
         this.searchCancelled = false;
         final Vector<PdfAnnotationInfo> fResults = results;
         // Cancels text extraction on request or when the time limit has passed.
         RenderProgressListener pl = new RenderProgressListener() {
            @Override
            public final void pdfUpdate(int progress, int curPage) {
            }

            @Override
            public final boolean pdfCancelled() {
               boolean needCancel = PDFLib.this.searchCancelled || timeOutMs > 0 && System.currentTimeMillis() - startTime >= (long)timeOutMs;
               if (needCancel) {
                  fResults.removeAllElements();
               }

               return needCancel;
            }
         };
         String pageText = this.pdfRender.loadPageText(page, pl);
         if (pageText != null) {
            BreakIterator iterator = BreakIterator.getSentenceInstance();
            iterator.setText(pageText);
            // The query is matched as plain text (LITERAL), not as a regular
            // expression, and without regard to case.
            Pattern query1 = Pattern.compile(query, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
            Matcher match = query1.matcher(pageText);
            int index = 0;

            while(match.find()) {
               int start;
               int end;
               // For queries of three or more characters, the sentence lookup uses a range one
               // character in from each end: a match at 10 to 13 looks up boundaries around 11 and
               // 12. Shorter queries use the exact match bounds.
               if (query.length() >= 3) {
                  start = match.start() + 1;
                  end = match.end() - 1;
               } else {
                  start = match.start();
                  end = match.end();
               }

               // The snippet spans the whole sentence around the match; DONE from the iterator falls
               // back to the start or end of the page text.
               int gutStart = iterator.preceding(start);
               if (gutStart == BreakIterator.DONE) {
                  gutStart = 0;
               }

               int gutEnd = iterator.following(end);
               if (gutEnd == BreakIterator.DONE) {
                  gutEnd = pageText.length();
               }

               // left is the match's offset within the trimmed snippet. If the sentence starts at
               // 40 and the match at 52, left is 12. If the sentence begins with two spaces, the
               // loop counts the characters before the first trimmed character and lowers left to
               // 10.
               int left = match.start() - gutStart;
               String sub = pageText.substring(gutStart, gutEnd);
               String trim = sub.trim();
               if (trim.length() < sub.length()) {
                  char c0 = trim.charAt(0);

                  for(int i = 0; c0 != sub.charAt(i); ++i) {
                     --left;
                  }
               }

               results.add(new PdfAnnotationInfo(this, query, page, index++, trim, left));
            }
         }
      }

      return results;
   }

   /**
    * Values other than the three SELECT constants are ignored.
    */
   public void select(int selectType) {
      if (this.renderView != null) {
         if (selectType == SELECT_NONE) {
            this.renderView.cancelSelection(true);
         } else if (selectType == SELECT_IMAGE) {
            this.renderView.startSelection(3);
         } else if (selectType == SELECT_TEXT) {
            this.renderView.startSelection(4);
         }

      }
   }

   public void setAnimatedPageTurningEnabled(boolean enable) {
      this.animatedPageTurningEnabled = enable;
   }

   /**
    * The layout is refreshed only when the setting actually changes.
    */
   public void setAutoOrientationPageFittingEnabled(boolean enable) {
      if (this.autoOrientationPageFittingEnabled != enable) {
         this.autoOrientationPageFittingEnabled = enable;
         if (this.renderView != null) {
            this.renderView.updateLayout();
         }
      }

   }

   /**
    * The color is stored even without a view, so the next view-backed open uses it. With a layout
    * present, the layout is reset and the view redrawn.
    */
   public void setBackgroundColor(int color) {
      this.backgroundColor = color;
      if (this.renderView != null) {
         RenderState state = this.renderView.getRenderState();
         if (state != null && state.layout != null) {
            state.layout.setBackgroundColor(this.backgroundColor);
            state.layout.resetLayout(true);
            this.renderView.invalidate();
         }
      }

   }

   public void setBackgroundDrawable(Drawable drawable) {
      this.backgroundDrawable = drawable;
      if (this.renderView != null) {
         RenderState state = this.renderView.getRenderState();
         if (state != null && state.layout != null) {
            state.layout.setBackground(this.backgroundDrawable);
            state.layout.resetLayout(true);
            this.renderView.invalidate();
         }
      }

   }

   /**
    * Zero turns the filter off. The value affects both off-screen renders and the view's highlight
    * color.
    */
   public void setColorFilter(int multiply) {
      this.colorFilter = multiply;
      if (this.renderView != null) {
         RenderState state = this.renderView.getRenderState();
         if (state != null && state.layout != null) {
            state.layout.highlightColor = this.colorFilter;
            state.layout.resetLayout(true);
            this.renderView.invalidate();
         }
      }

   }

   /**
    * Each zoom setter clamps through validateZoomLevel. Minimum and maximum are not checked
    * against each other.
    */
   public void setDoubleTapZoomLevel(int percent) {
      percent = this.validateZoomLevel(percent);
      this.doubleTapZoomLevel = percent;
   }

   public void setLandscapeZoomLevel(int percent) {
      percent = this.validateZoomLevel(percent);
      this.landscapeZoomLevel = percent;
   }

   public void setMaxZoomLevel(int percent) {
      percent = this.validateZoomLevel(percent);
      this.maxZoomLevel = percent;
   }

   public void setMinZoomLevel(int percent) {
      percent = this.validateZoomLevel(percent);
      this.minZoomLevel = percent;
   }

   public void setPenColor(int color) {
      this.penColor = color;
   }

   /**
    * Requires a view, because renderView is used without a null check. Draw mode and selection are
    * reset first, then enabled for the chosen mode: drawing is not enabled in reading view, while
    * erasing is enabled in both.
    */
   public void setPenMode(int mode) {
      this.penMode = mode;
      this.renderView.setDrawMode(0);
      this.renderView.cancelSelection(false);
      if (mode == PEN_MODE_TEXT) {
         this.renderView.startSelection(4);
      } else if (mode == PEN_MODE_DRAW) {
         if (!this.renderView.isReadingView()) {
            this.renderView.setDrawMode(2);
         }
      } else if (mode == PEN_MODE_ERASE) {
         this.renderView.setDrawMode(2);
      }

   }

   public void setPenWidth(int width) {
      this.penWidth = width;
   }

   public void setPortraitZoomLevel(int percent) {
      percent = this.validateZoomLevel(percent);
      this.portraitZoomLevel = percent;
   }

   public void setTextSelectPopupBarButtons(int[] buttons) {
      if (buttons != null) {
         this.textSelectPopupBarButtons = buttons.clone();
      } else {
         this.textSelectPopupBarButtons = null;
      }

   }

   /**
    * Page mode maps fit levels to mode codes, while reading mode treats level as a percentage and
    * sets revealPage. Any align other than left or center becomes right.
    */
   public void setView(int mode, int level, int align) {
      if (this.renderView != null) {
         RenderState state = this.renderView.getRenderState();
         if (state != null) {
            int rolloutFlags;
            boolean revealPage;
            if (mode == VIEW_MODE_PAGE) {
               switch(align) {
               case VIEW_ALIGN_LEFT:
                  align = VIEW_ALIGN_LEFT;
                  break;
               case VIEW_ALIGN_HCENTER:
                  align = VIEW_ALIGN_HCENTER;
                  break;
               default:
                  align = VIEW_ALIGN_RIGHT;
               }

               // Fit-page mode uses the current page's fit percent when a layout and page exist,
               // and mode 0 otherwise. A custom level is clamped and multiplied by 100: 150 gives
               // 15000 and 10 gives 2500.
               if (level == VIEW_LEVEL_FIT_PAGE) {
                  if (state.layout != null && this.getCurPage() > 0) {
                     rolloutFlags = state.layout.getPageFitPercent(this.getCurPage());
                     revealPage = false;
                  } else {
                     rolloutFlags = 0;
                     revealPage = false;
                  }
               } else if (level == VIEW_LEVEL_FIT_WIDTH) {
                  rolloutFlags = 1;
                  revealPage = false;
               } else if (level == VIEW_LEVEL_FIT_HEIGHT) {
                  rolloutFlags = 2;
                  revealPage = false;
               } else if (level == VIEW_LEVEL_FIT_PORTRAIT) {
                  rolloutFlags = 3;
                  revealPage = false;
               } else {
                  level = this.validateZoomLevel(level);
                  rolloutFlags = level * 100;
                  revealPage = false;
               }
            } else {
               level = this.validateZoomLevel(level);
               rolloutFlags = level * 100;
               revealPage = true;
            }

            // While rulers are shown, the values are only stored in the render state. Otherwise
            // the layout is reset and the view recalculated and redrawn now.
            if (state.showRulers) {
               state.pagesPerRow = align;
               state.dirty = revealPage;
               state.mode = rolloutFlags;
            } else if (state.layout != null) {
               PdfPageView layout = state.layout;
               layout.resetLayout(true);
               layout.alignment = align;
               this.renderView.calcView(revealPage, rolloutFlags, null, 0);
               this.renderView.invalidate();
            }

         }
      }
   }

   /**
    * The portion is in centipoints and converted to 300-unit coordinates. It is ignored if the
    * converted origin is negative or its size truncates to 0: a width of 20 gives 20*300/7200 = 0.
    */
   public void zoom(Rect viewPortion) {
      if (this.renderView != null) {
         XYRect newZoom = new XYRect(viewPortion.left * USER_DPI / CENTIPOINT, viewPortion.top * USER_DPI / CENTIPOINT, viewPortion.width() * USER_DPI / CENTIPOINT, viewPortion.height() * USER_DPI / CENTIPOINT);
         if (newZoom.x >= 0 && newZoom.y >= 0 && newZoom.width > 0 && newZoom.height > 0) {
            this.renderView.performZoom(newZoom);
         }
      }

   }

   // Starts rendering and waits until pdfUpdate reports the page as loaded (and linkified, if requested).
   private Vector<RenderNode> loadPage(int page, int viewWidth, int viewHeight, boolean useCallback) {
      // The flags are tested before the first wait, so a callback that arrives during renderPage,
      // even on this thread since the monitor is reentrant, is not missed. Rechecking after each
      // wakeup stops an unrelated notify from ending the wait early. An interrupt leaves the loop
      // through the catch, and the page elements are still fetched.
      synchronized(this) {
         try {
            this.loadingPage = true;
            this.linkifiedPage = false;
            this.pdfRender.renderPage(page, 300, 300, 300, 300, viewWidth, viewHeight, false, useCallback);

            while(true) {
               if (!this.loadingPage && (!useCallback || this.loadingPage || this.linkifiedPage)) {
                  break;
               }

               this.wait();
            }
         } catch (Exception ignored) {
            ;
         }
      }

      return this.pdfRender.getPageElements(page);
   }

   @Override
   public void pdfUpdate(int code, int page) {
      if (code != 15 && code != 5 && code != 14) {
         if (code == 17) {
            synchronized(this) {
               this.linkifiedPage = true;
               this.notify();
            }
         }
      } else {
         synchronized(this) {
            this.loadingPage = false;
            this.notify();
         }
      }

   }

   /**
    * Values 1 to 4 pass through as fit-level codes. Everything else is clamped to the range 25 to
    * 400: 10 becomes 25, 500 becomes 400, and 150 stays 150.
    */
   private int validateZoomLevel(int percent) {
      if (percent != 1 && percent != 2 && percent != 3 && percent != 4) {
         if (percent < 25) {
            percent = 25;
         } else if (percent > 400) {
            percent = 400;
         }
      }

      return percent;
   }

   @Override
   public boolean pdfCancelled() {
      return false;
   }

}
