/*
 * Lays out recent files as pages of a grid for a ViewPager, with rowCount by columnCount cells per
 * page and at most maxItems items overall. Each page is built fresh in instantiateItem by
 * populatePage. populatePage maps each cell to an item through toItemIndex, wires the cell's
 * buttons to the RecentPreviewItemListener and records its icon view in viewCache by page and
 * slot. Because getItemPosition reports every page as gone, a data change rebuilds all pages. In
 * right-to-left locales, toItemIndex reverses the item order across all pages.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.manager.ThumbnailCache;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.util.FavoriteUtil;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Recent preview pager adapter.
 * 
 *
 */
public final class RecentPreviewPagerAdapter extends android.support.v4.view.PagerAdapter {
	/**
	 * Grid size and item cap are static, so every adapter instance shares them; rowCount and
	 * columnCount must be positive before pages are built, since getCount and populatePage divide
	 * by them.
	 */
	static int rowCount;
	static int columnCount;
	static int maxItems;
    
    Context context;
    RecentPreviewItemListener listener;
    private LayoutInflater inflater;

    ArrayList<FileItem> items;
    /**
     * Maps Point(page, slot within page) to the icon view of that cell; entries are overwritten
     * when a page is rebuilt and are not removed in destroyItem.
     */
    private Map<Point, View> viewCache;
    private int dividerSize;

    // XXX : for menubar animation
	Animation forwardShowAnimation;
	/**
	 * None of the four animations is assigned in this class; the menu open and close handlers
	 * start them, picking mirrored pairs by layout direction.
	 */
	Animation backwardShowAnimation;
	Animation forwardHideAnimation;
	Animation backwardHideAnimation;
	
    public RecentPreviewPagerAdapter(Context context, ArrayList<FileItem> items, RecentPreviewItemListener listener) {
    	this.context = context;
    	this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);

        this.items = items;
        this.viewCache = new HashMap<Point, View>(items.size());
		this.dividerSize = context.getResources().getDimensionPixelSize(R.dimen.recent_preview_item_divider);
    }

    @Override public final int getItemPosition(Object object) {
    	// -2 is PagerAdapter.POSITION_NONE: the pager treats every page as removed on
    	// notifyDataSetChanged and instantiates them again, so pages reflect the current items and
    	// favorite states.
    	return -2;
    }

    @Override public final int getCount() {
    	int itemCount = items.size();
    	if (itemCount == 0) {
    	    // One page is still reported so the pager has something to show; populatePage makes
    	    // all its cells invisible.
    	    return 1;	// empty layout
    	}
    	
    	// Dividing by a double rounds partial pages up: with 2 rows by 3 columns and 14 items,
    	// ceil(14 / 6.0) = 3 pages, but a maxItems of 12 caps it at ceil(12 / 6.0) = 2.
    	double pageMax  = columnCount * rowCount;
    	int    pageCnt  = (int)Math.ceil(itemCount / pageMax);
    	int    maxCount = (int)Math.ceil(maxItems / pageMax);
    	
    	return (pageCnt > maxCount) ? maxCount : pageCnt;
    }

    @Override public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public final Object instantiateItem(ViewGroup container, int position) {
    	LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        populatePage(container, layout, position);

        // The page view itself is the key object returned to the pager; isViewFromObject matches
        // it by identity and destroyItem removes it.
        container.addView(layout, 0);
        return layout;
    }

    @Override public final void destroyItem(ViewGroup container, int position, Object object) {
    	if (object instanceof View) {
    		container.removeView((View) object);
    	}
    }
    
    public final ArrayList<FileItem> getVisibleItems() {
    	ArrayList<FileItem> visibleItems = new ArrayList<FileItem>();
    	
    	if (items == null || items.size() == 0) {
    		return visibleItems;
    	}
    	
		// When the list fits, the returned list is items itself rather than a copy; otherwise it
		// is a new list of the first maxItems items.
		if (items.size() <= maxItems) {
			visibleItems = items;
		} else {
			for (int i = 0; i < maxItems; i++) {
				visibleItems.add(items.get(i));
			}
		}
		
		return visibleItems;
    }

    /**
     * Converts a page and a position within the page to an item index,
     * taking locale direction into consideration.
     * 
     * @param row     The page
     * @param column  The position within the page
     * 
     * @return The item index
     */
	private int toItemIndex(int row, int column) {
		// The parameters are a page and a slot within it, so with 6 cells per page, page 1 slot 2
		// is item 8.
		int index = row * columnCount * rowCount + column;
		// In right-to-left mode the index counts back from the last cell of the last page. With 2
		// pages of 6 cells, page 0 slot 0 becomes 11 and page 1 slot 5 becomes 0, so with 8 items
		// the four empty cells come first.
		if (ActivityUtils.isRtl(context)) {
			// XXX: view pager doesn't work well with rtl mode. we
			//      reverses the order.
			index = getCount() * columnCount * rowCount -
					1 - index;
		}
		return index;
	}

	/**
	 * Returns true if an item exists at the given position.
	 * 
     * @param row     The page to check
     * @param column  The position within the page to check
     * 
     * @return True if the item exists
	 */
	public final boolean hasItemAt(int row, int column) {
		int itemIndex = toItemIndex(row, column);
		// An index counts only when it is non-negative, names an existing item and lies below
		// maxItems.
		return (itemIndex >= 0 && itemIndex < items.size() && itemIndex < maxItems);
	}

    /**
     * Returns the icon view cached for the given page and position within the page.
     * 
     * @param page    The page number to check
     * @param index   The position within the page to check
     * 
     * @return The view if exists, null otherwise
     */
	public final View getItemView(int page, int index) {
		return viewCache.get(new Point(page, index));
	}

    private void populatePage(ViewGroup container, LinearLayout layout, int page) {
    	for(int i = 0; i < rowCount; i++) {
    		LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            // Each row gets height 0 and weight 1, so the rows split the page height equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
    		layoutParams.weight = 1.0f;
    		// Rows are forced left-to-right so the system does not mirror column order;
    		// right-to-left order comes only from toItemIndex, while each cell keeps the locale
    		// direction for its own content.
    		ViewUtils.setLayoutDirectionLtr(row);
    		row.setLayoutParams(layoutParams);

            layout.addView(row);
    		
            for(int k = 0; k < columnCount; k++) {
                // Every cell is framed by a divider on each side, so adjacent cells have two
                // dividers between them and each row holds 2 × columnCount dividers.
                row.addView(new View(context),
                		new LinearLayout.LayoutParams(dividerSize, LayoutParams.MATCH_PARENT));
                
            	FrameLayout item = (FrameLayout)inflater.inflate(R.layout.recent_preview_item, null);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            	itemParams.weight = 1.0f;
            	row.addView(item, itemParams);

            	// Slot within the page, counted row by row: with 3 columns, row 1 column 2 is slot
            	// 5.
            	int itemIndex = i * columnCount + k;
            	int index = toItemIndex(page, itemIndex);
            	// Cells past the end of items stay in the layout as INVISIBLE, which keeps the
            	// grid's spacing.
            	if (index < 0 || items.size() <= index) {
	            	item.setVisibility(View.INVISIBLE);
            	} else {
            		ViewUtils.setLayoutDirectionLocale(item);
                	final FileItem favorite = items.get(index);

                	final View menuBar = item.findViewById(R.id.recent_preview_item_menubar);
                	final View titleBar = item.findViewById(R.id.recent_preview_item_titlebar);
                	final View menuOpen = item.findViewById(R.id.recent_preview_item_menu_open);
                	final View menuClose = item.findViewById(R.id.recent_preview_item_menu_close);
                	final ImageButton favoriteTopButton = (ImageButton)item.findViewById(R.id.recent_preview_item_favorite_top_menu);
                	final View favoriteBottomButton = item.findViewById(R.id.recent_preview_item_favorite_bottom_menu);
                	final ImageView icon = (ImageView)item.findViewById(R.id.recent_preview_item_icon);
                	
                	// default : menubar is hidden.
                	menuBar.setVisibility(View.GONE);

                	// Only cells that hold an item are cached, keyed by slot within the page
                	// rather than by item index.
                	viewCache.put(new Point(page, itemIndex), icon);
                	
                	icon.setContentDescription(favorite.file.getName());
                	icon.setOnClickListener(new View.OnClickListener() {
                		@Override
                		public final void onClick(View v) {
                			if (listener != null) {
                				listener.onOpenFile(favorite);
                			}
                		}
                	});
                	menuOpen.setOnClickListener(new View.OnClickListener() {
                		@Override
                		public final void onClick(View v) {
                			// Opening the menu swaps the title bar for the menu bar; the animation
                			// pair depends on layout direction.
                			titleBar.setVisibility(View.GONE);
                			menuBar.setVisibility(View.VISIBLE);
                			
                    		if (ActivityUtils.isRtl(context)) {
        						titleBar.startAnimation(backwardHideAnimation);
        						menuBar.startAnimation(forwardShowAnimation);
                    		} else {
        						titleBar.startAnimation(backwardShowAnimation);
        						menuBar.startAnimation(forwardHideAnimation);
                    		}
                		}
                	});
                	menuClose.setOnClickListener(new View.OnClickListener() {
                		@Override
                		public final void onClick(View v) {
                			titleBar.setVisibility(View.VISIBLE);
                			menuBar.setVisibility(View.GONE);
                			
                    		if (ActivityUtils.isRtl(context)) {
        						titleBar.startAnimation(forwardHideAnimation);
        						menuBar.startAnimation(backwardShowAnimation);
                    		} else {
        						titleBar.startAnimation(forwardShowAnimation);
        						menuBar.startAnimation(backwardHideAnimation);
                    		}
                		}
                	});
                	
                	// The top button's selected flag is set from the stored favorite state; the
                	// listener later reads it to decide whether to add or remove.
                	if (FavoriteUtil.isFavorite(context, favorite.file)) {
                		favoriteTopButton.setSelected(true);
                		favoriteTopButton.setImageResource(R.drawable.favorite_selected);
                		favoriteTopButton.setContentDescription(context.getString(R.string.delete_from_favorite));
                        favoriteBottomButton.setContentDescription(context.getString(R.string.delete_from_favorite));
                	} else {
                		favoriteTopButton.setSelected(false);
                		favoriteTopButton.setImageResource(R.drawable.favorite_unselected);
                		favoriteTopButton.setContentDescription(context.getString(R.string.add_to_favorite));
                        favoriteBottomButton.setContentDescription(context.getString(R.string.add_to_favorite));
                	}
                	 
                	favoriteBottomButton.setOnClickListener(new View.OnClickListener() {
                		@Override
                		public final void onClick(View v) {
                			if (listener != null) {
                				// Both favorite buttons report through the top button, whose
                				// selected state the listener toggles, and pass the bottom button
                				// as the view whose description is updated.
                				listener.onFavoriteClick(v, favoriteTopButton, favorite);
                			}
                		}
                	});
            		favoriteTopButton.setOnClickListener(new View.OnClickListener() {
                		@Override
                		public final void onClick(View v) {
                			if (listener != null) {
                				listener.onFavoriteClick(favoriteBottomButton, favoriteTopButton, favorite);
                			}
                		}
                	});
            		
            		// show button
            		item.findViewById(R.id.recent_preview_item_menu_send).setVisibility(View.VISIBLE);
            		item.findViewById(R.id.recent_preview_item_menu_send).setOnClickListener(new View.OnClickListener() {
                		@Override
                		public final void onClick(View v) {
                			if (listener != null) {
                				listener.onFileShare(favorite);
                			}
                		}
                	});

            		// hide button
            		item.findViewById(R.id.recent_preview_item_menu_upload).setVisibility(View.GONE);

            		TextView tvName = (TextView) item.findViewById(R.id.recent_preview_item_name);
            		tvName.setText(favorite.name);
            		ViewUtils.setTextDirectionLocale(tvName);

        			// Thumbnail size is one grid cell of the container; before the container's
        			// first measure pass these sizes are 0.
        			int totalWidth = container.getMeasuredWidth();
        			int totalHeight = container.getMeasuredHeight();
        			int width  = totalWidth / columnCount;
        			int height = totalHeight / rowCount;

            		// load thumbnail
            		ThumbnailCache.loadSecondaryThumbnail(context, favorite, icon, width, height);
                }
            	
            	row.addView(new View(context),
                		new LinearLayout.LayoutParams(dividerSize, LayoutParams.MATCH_PARENT));
    		}

    		if (i < rowCount - 1) {
        		// Horizontal dividers go only between rows, not after the last one.
        		layout.addView(new View(context),
        				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerSize));
    		}
    	}
    }
}
