/*
 * Shows the PDF outline as a flat list of bookmark rows that can be expanded and collapsed, and
 * returns the chosen target to the caller. init must store the document before the activity
 * starts; onCreate adds the top-level outline items and then replays an optional "cookie" extra to
 * re-expand a path and select a row. Expanding inserts child rows directly after their parent with
 * level + 1, and collapsing removes the deeper-level rows that follow it. Choosing a row reads its
 * outline destination and finishes with a result intent holding the row's title as the cookie,
 * plus either a URI or a page number with scroll values.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import com.tf.thinkdroid.pdf.annotation.PdfTextUtil;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.GoToAction;
import com.tf.thinkdroid.pdf.pdf.LinkAction;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.UriAction;

import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This activity shows BookmarkTree and has navigation ability to each bookmark.
 */
public class BookmarksScreen extends ListActivity {

    /**
     * Shared by every instance and set only through init; while it is null, expandItem(null) adds
     * nothing and the list stays empty.
     */
    private static PdfDocument3 document;

    public static void init(PdfDocument3 document) {
        BookmarksScreen.document = document;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        // The light theme is chosen only when the system property equals "enabled", ignoring case,
        // and it is applied before super.onCreate so the views are built with it.
        setTitle(R.string.tfp_menu_bookmarks);
        if(System.getProperty("com.seltatec.whitethemepolicy", "disabled").equalsIgnoreCase("enabled")) {
            setTheme(android.R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        if(getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        setContentView(R.layout.tfp_bookmarks);
        // The adapter must be installed before expandItem runs, because expandItem returns at once
        // when getListAdapter() is null.
        BookmarkScreenAdapter adp = new BookmarkScreenAdapter(this, this);
        setListAdapter(adp);
        registerForContextMenu(getListView());
        // A null item means the root: top-level outline items are added at level 0 with cookies
        // "0", "1", and so on.
        expandItem(null);
        // The cookie is a start position followed by one child index per deeper level, separated
        // by '|'. Expanding the row at pos puts child k at pos + k + 1. For example, "2|1" expands
        // row 2, moves to 2 + 1 + 1 = 4 and selects row 4.
        String cookie = getIntent().getStringExtra("cookie");
        if (cookie != null) {
            String[] items = Pattern.compile("[|]").split(cookie);
            int pos = Integer.parseInt(items[0]);
            for (int i = 1; i < items.length; ++i) {
                expandItem(adp.getItem(pos));
                pos += Integer.parseInt(items[i]) + 1;
            }
            setSelection(pos);
        }
        
        // Uses the action bar item background as the list's selection highlight.
        if(getListView() != null) {
            getListView().setSelector(R.drawable.actionbar_item_bg);
        }
        
        // Hides the status bar while the bookmarks are shown.
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    } // onCreate()

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The menu ids used here are the ones added in onCreateContextMenu: 1 goes to the item, 2
        // collapses it and 3 expands it.
        AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) menuItem.getMenuInfo();
        BookmarkScreenAdapter adp = (BookmarkScreenAdapter) getListAdapter();
        BookmarkScreenItem item = adp.getItem(menuInfo.position);

        switch (menuItem.getItemId()) {
            case 1: //go to
                goToItem(item);
                break;
            case 2: // Collapse
                collapseItem(item);
                break;
            case 3: // Expand
                expandItem(item);
                break;
        }

        return true;
    } // onContextItemSelected()

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        AdapterContextMenuInfo adpMenuInfo = (AdapterContextMenuInfo) menuInfo;
        BookmarkScreenAdapter adp = (BookmarkScreenAdapter) getListAdapter();
        BookmarkScreenItem item = adp.getItem(adpMenuInfo.position);
        // "Go to" is always offered. "Collapse" is offered only for an expanded row, and "Expand"
        // only for a collapsed row whose outline has a first child stored as a PdfRef.
        if (item != null) {
            menu.setHeaderTitle(item.outline.title);
            menu.add(0, 1, 0, R.string.tfp_menu_go_to);
            if (item.expanded) menu.add(0, 2, 0, R.string.tfp_menu_collapse);
            else if (item.outline.first instanceof PdfRef) menu.add(0, 3, 0, R.string.tfp_menu_expand);
        }
    } // onCreateContextMenu()

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        BookmarkScreenAdapter adp = (BookmarkScreenAdapter) getListAdapter();
        goToItem(adp.getItem(position));
    }

    /**
     * Every options item, including the action bar home/up button, simply closes the screen
     * without a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        finish();
        return true;
    }


    /**
     * Removes every row after the item whose level is deeper than the item's, and stops at the
     * first row on the same or a shallower level. For example, with the item at level 1 in row 3,
     * rows 4 (level 2) and 5 (level 3) are removed, and the former row 6 (level 1) stops the loop.
     */
    final void collapseItem(BookmarkScreenItem item) {
        BookmarkScreenAdapter adp = (BookmarkScreenAdapter) getListAdapter();
        int pos = adp.getPosition(item);

        // removing an item shifts the following ones into the same position
        for (int i = pos + 1; i < adp.getCount();) {
            BookmarkScreenItem adjacentItem = adp.getItem(i);
            if (adjacentItem.level <= item.level) break;

            adp.remove(adjacentItem);
        }

        item.expanded = false;
    } // collapseItem()

    /**
     * Adds child rows for the given item, or the top-level rows when the item is null, and marks
     * the item expanded.
     */
    final void expandItem(BookmarkScreenItem item) {
        BookmarkScreenAdapter adp = (BookmarkScreenAdapter) getListAdapter();
        if (adp == null) return;

        if (item == null) {
            int i = 0;
            if(document == null) {
                return;
            }
            // Top-level items come from the document's outline list; null entries are skipped but
            // still do not use up an index.
            Vector<OutlineItem> children = document.getOutlineItems();
            if(children != null) {
                for (Enumeration<OutlineItem> leaves = children.elements(); leaves.hasMoreElements();) {
                    if (leaves != null) {
                        OutlineItem outlineItem = leaves.nextElement();
                        if (outlineItem != null) {
                            adp.addItem(new BookmarkScreenItem(this, outlineItem, Integer.toString(i++), 0));
                        }
                    }
                }
            }
        } else {
            int pos = adp.getPosition(item);
            int i = 0;
            // Each child's cookie is the parent's title, a '|' and the child's index among the
            // non-null children.
            String cookie = item.title + "|";
            int level = item.level + 1;
            
    
            // ensure that outline children have been read
            OutlineItem outline = item.outline;
            if (outline == null) {
                return;
            }
            
            // Children are loaded on demand; an item without an outline returns before being
            // marked expanded.
            outline.ensureChildren();
            
            Vector<OutlineItem> children = item.outline.children;
            
            if (children != null) {
                for (Enumeration<OutlineItem> leaves = item.outline.children.elements(); leaves.hasMoreElements();) {
                    if (leaves != null) {
                    OutlineItem outlineItem = leaves.nextElement();
                        if (outlineItem != null) {
                            // Pre-incrementing pos puts each child after the previously inserted
                            // one, so the children keep their outline order directly below the
                            // parent.
                            adp.insert(new BookmarkScreenItem(this, outlineItem, cookie + Integer.toString(i++), level), ++pos);
                        }
                    }
                }
            }
            // release children complex
            item.outline.children = null;
    
            item.expanded = true;
        }
    }

    /**
     * Resolves the item's link destination and, when it can be used, finishes with RESULT_OK and
     * the target in the intent.
     */
    private void goToItem(BookmarkScreenItem item) {
        // default to selected
        if (item == null) {
            // A null item falls back to the list's current selection, if there is one.
            int pos = getSelectedItemPosition();
            if (pos != ListView.INVALID_POSITION) item = ((BookmarkScreenAdapter) getListAdapter()).getItem(pos);
        }
        
        if (item == null) return;

        // The action type picks the branch. Type 4 is handled as a UriAction and type 1 as a
        // GoToAction, while type 7 and a missing action just close the screen. Any other type
        // leaves the screen open.
        LinkAction action = item.outline.destination;
        if (action == null) {
            finish();
            return;
        } else if (action.getType() == 4) {
            String uri = PdfTextUtil.toLinkUri(((UriAction) action).uri);
            
            // If the URI cannot be converted, nothing is returned and the screen stays open.
            if (uri != null) {
                Intent intent = new Intent();
                intent.putExtra("cookie", item.title);
                intent.putExtra("uri", uri);
            
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (action.getType() == 1) {
            PageInfo2 pageInfo = new PageInfo2((GoToAction) action, document);
            // A result is sent only when the destination names a page and resolves to a page
            // number above 0; otherwise the screen stays open.
            if (pageInfo.hasPageRef()) {
                int pageNum = pageInfo.getPageNumber();
                if (pageNum > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("cookie", item.title);
                    intent.putExtra("page_num", pageNum);
                    // The page size is computed at most once; both x_scroll and y_scroll take
                    // their values from the same pageSize object.
                    if (pageInfo.pageSize == null)
                        pageInfo.pageSize = pageInfo.getPageSize();
                    intent.putExtra("x_scroll", pageInfo.pageSize.x);
                    
                    if (pageInfo.pageSize == null)
                        pageInfo.pageSize = pageInfo.getPageSize();
                    intent.putExtra("y_scroll", pageInfo.pageSize.y);
                
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (action.getType() == 7) {
            finish();
        }
    }
}
