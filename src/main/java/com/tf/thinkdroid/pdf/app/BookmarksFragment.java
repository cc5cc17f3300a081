/*
 * List fragment that shows a PDF outline as a flat list, with a depth level on each item.
 * Expanding an item inserts its children directly below it, and collapsing removes the deeper
 * items that follow it. The document and renderView are static and set only by the one-argument
 * constructor, so an instance made through the no-argument constructor uses whatever an earlier
 * instance stored, and loads nothing if no document was stored. Tapping an item or choosing Go to
 * navigates through renderView, either to a URI or to a page.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tf.thinkdroid.pdf.annotation.PdfTextUtil;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.LinkAction;
import com.tf.thinkdroid.pdf.pdf.GoToAction;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.UriAction;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;

import java.util.Enumeration;
import java.util.Vector;

@TargetApi(11)
public class BookmarksFragment extends ListFragment {
	private static PdfDocument3 document;
	private static RenderView renderView;
	int selectedPosition = -1;
	
	public BookmarksFragment(RenderView renderView) {
		super();
		BookmarksFragment.renderView = renderView;
		document = renderView.getRenderState().document;
	}

	public BookmarksFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflater.inflate(R.layout.tfp_bookmarks, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setSelector(R.drawable.tfp_list_selected_background);
		// A new adapter is installed on every start and the top level is reloaded, so any expanded
		// state is lost.
		setListAdapter(new BookmarkAdapter(BookmarksFragment.this, getActivity()));
		registerForContextMenu(getListView());
		loadChildren(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		BookmarkFragmentItem treeItem = ((BookmarkAdapter)getListAdapter()).getItem(info.position);
		switch (item.getItemId()) {
		// These item ids match the ones added in onCreateContextMenu.
		case 1: // Goto
			gotoItem(treeItem);
			break;
		case 2: // Collapse
			collapseItem(treeItem);
			break;
		case 3: // Expand
			loadChildren(treeItem);
			break;
		}
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		BookmarkFragmentItem treeItem = ((BookmarkAdapter)getListAdapter()).getItem(info.position);
		menu.setHeaderTitle(treeItem.page.title);
		
		menu.add(0, 1, 0, R.string.tfp_menu_go_to);
		// An expanded item offers Collapse. Expand is offered only for a collapsed item whose
		// page.first is a PdfRef.
		if (treeItem.expanded) {
			menu.add(0, 2, 0, R.string.tfp_menu_collapse);
		} else if (treeItem.page.first instanceof PdfRef) {
			menu.add(0, 3, 0, R.string.tfp_menu_expand);
		}		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		BookmarkFragmentItem treeItem = ((BookmarkAdapter)getListAdapter()).getItem(position);		
		gotoItem(treeItem);
	}
	
	final void collapseItem(BookmarkFragmentItem item) {
		BookmarkAdapter adapter = (BookmarkAdapter)getListAdapter();
		int pos = adapter.getPosition(item);
		
		// i is never incremented because each removal shifts the next item into slot i. Example: a
		// level-1 item followed by levels 2, 3, 2, 1 loses three items, and the loop stops at the
		// second level-1 item.
		for (int i = pos + 1; i < adapter.getCount(); ) {
			BookmarkFragmentItem bmi = adapter.getItem(i);
			if (bmi.level <= item.level) {
				break;
			} else {
				adapter.remove(bmi);
			}
		}
		item.expanded = false;
	}
	
	final void loadChildren(BookmarkFragmentItem parent) {
		BookmarkAdapter adapter = (BookmarkAdapter)getListAdapter();
		// Load first level items
		if (parent == null) {
			if (document == null) {
				return;
			}
			Vector<OutlineItem> items = document.getOutlineItems();
			if (items == null) {
				return;
			}
			int cookie = 0;
			for (Enumeration<OutlineItem> e = items.elements(); e.hasMoreElements(); ) {
				// Top-level items get cookies "0", "1", "2" and so on, all at level 0.
				adapter.add(new BookmarkFragmentItem(this, e.nextElement(), Integer.toString(cookie++), 0));
			}
		} else {
			// Child cookies are the parent's title, a bar and the child's index, so a title
			// "Intro" gives "Intro|0", "Intro|1".
			String cookie = parent.title + "|";
			int pos = adapter.getPosition(parent);
			int index = 0;
			int childLevel = parent.level + 1;
			parent.page.ensureChildren();
			for (Enumeration<OutlineItem> e = parent.page.children.elements(); e.hasMoreElements(); ) {
				BookmarkFragmentItem last = new BookmarkFragmentItem(this, e.nextElement(), cookie + Integer.toString(index++), childLevel);
				// The pre-increment puts each child right after the one before it, keeping source
				// order under the parent.
				adapter.insert(last, ++pos);
			}
			// The children vector is set to null once its items are in the adapter; each expansion
			// calls ensureChildren first.
			parent.page.children = null;
			parent.expanded = true;
		}
	}
		
	private void gotoItem(BookmarkFragmentItem treeItem) {
		// With no item given, the list's selected position is used instead, and -1 means nothing
		// is selected.
		if (treeItem == null) {
			int pos = getSelectedItemPosition();
			if (pos == -1) {
				return;
			}
			treeItem = ((BookmarkAdapter)getListAdapter()).getItem(pos);
		}
		
		LinkAction action = treeItem.page.destination;
		if (action == null) {
			return;
		}

		// Type 4 is handled as a URI action and type 1 as a go-to action; any other type does
		// nothing.
		if (action.getType() == 4) {
			String uri = PdfTextUtil.toLinkUri(((UriAction)action).uri);
			if (uri == null) {
				return;
			} 
			Bundle bookmarkParam = new Bundle();
			bookmarkParam.putString("cookie", treeItem.title);
			bookmarkParam.putString("uri", uri);	
			renderView.gotoURI(uri);

		} else if (action.getType() == 1) {
			PageInfo2 info = new PageInfo2((GoToAction)action, BookmarksFragment.document);
			if (!info.hasPageRef()) {
				return;
			}
			
			int pageNumber = info.getPageNumber();
			// A page number of 0 or less leaves the view where it is.
			if(pageNumber > 0){
				renderView.gotoPage(pageNumber, info.getPageSize(), true, true);
			}
		}
	}
}
