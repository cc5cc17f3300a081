/*
 * Backs a file list, thumbnail list or grid with FileItem rows and binds each row's name, summary,
 * icon or thumbnail, selection highlight, checkbox, favorite toggle and action buttons. Selection
 * is stored as adapter positions in selectedPositions; selectAll, selectPosition, toggleSelection
 * and checkbox clicks edit it, and getView reads it to draw checked state. getView picks one of
 * three layouts from viewMode and forceListView and caches child lookups in a holder tag. It also
 * stamps each row with its position, sort hash and filter type, so a thumbnail is reloaded only
 * when these change or the cache reports it stale. Clickable children carry their row position as
 * an Integer tag, which onClick reads back to route the click to the selection, favorite, share or
 * upload listeners.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.util.FavoriteUtil;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Acts as the adapter and as the single click listener for child views in every row. It tells
 * clicks apart by view id and the row position stored in the view's tag.
 */
public final class FileListAdapter extends ArrayAdapter<FileItem>
    implements android.view.View.OnClickListener
{

    /**
     * Hash of the comparator last passed to sort. It is stamped on each row so getView can tell a
     * reorder from a redraw of the same position.
     */
    private int sortHash;
    /**
     * Copied into each row's tags like sortHash, so a change forces a thumbnail reload on the next
     * bind.
     */
    public int filterType;
    private LayoutInflater inflater;
    /**
     * Holds positions, not items. Only clear() empties it, and sort does not remap it, so after a
     * reorder the same indexes mark whatever items now sit there.
     */
    public java.util.ArrayList<Integer> selectedPositions;
    /**
     * A value of 1 means single selection: every change first empties selectedPositions. Any other
     * value, including the default 2, allows many selections.
     */
    public int selectionMode;
    public SelectionListener selectionListener;
    public FavoriteListener favoriteListener;
    private DeleteListener deleteListener;
    public FileOperationListener shareListener;
    public FileOpenListener uploadListener;
    /**
     * When true, regular rows show their checkbox and the grid menu button is hidden.
     */
    public boolean checkable;
    public boolean favoriteVisible;
    public boolean deletable;
    public boolean subDescVisible;
    public boolean gridMenuEnabled;
    public boolean forceListView;
    /**
     * 0 selects the plain list layout, 2 the thumbnail layout, and any other value the grid layout
     * (see getItemViewType).
     */
    public int viewMode;
    /**
     * The four slide animations are loaded once and shared by every grid row's menu open and close
     * handlers.
     */
    Animation slideInLeft;
    Animation slideOutRight;
    Animation slideOutLeft;
    Animation slideInRight;
    /**
     * When set, the grid share button is shown only for files this object reports as writable.
     */
    public FileManager fileFilter;
    Context context;

    public FileListAdapter(Context context)
    {
        // The resource id is -1 because getView always inflates its own layouts and never relies
        // on ArrayAdapter's default row view.
        super(context, -1);
        selectedPositions = new ArrayList<Integer>();
        checkable = false;
        favoriteVisible = false;
        deletable = false;
        subDescVisible = false;
        gridMenuEnabled = true;
        forceListView = false;
        viewMode = 0;
        this.context = context;
        inflater = LayoutInflater.from(context);
        slideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        slideOutRight = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        slideOutLeft = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        slideInRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        selectionMode = 2;
    }

    /**
     * Also empties the selection, so old positions cannot highlight rows of the next content.
     */
    public final void clear()
    {
        super.clear();
        selectedPositions.clear();
    }

    /**
     * Rebuilds the selection from scratch and skips ParentDirectoryItem rows so the up entry
     * cannot be selected. For example, an up row at 0 plus three files gives [1, 2, 3]. No
     * listener is notified.
     */
    public final void selectAll()
    {
        selectedPositions.clear();
        for(int i = 0; i < getCount(); i++)
            if(!(getItem(i) instanceof ParentDirectoryItem))
                selectedPositions.add(Integer.valueOf(i));

    }

    /**
     * Adds without toggling and without notifying selectionListener. In single mode it replaces
     * the current selection.
     */
    public final void selectPosition(int i)
    {
        if(selectionMode == 1)
            selectedPositions.clear();
        Integer integer = Integer.valueOf(i);
        if(!selectedPositions.contains(integer))
            selectedPositions.add(integer);
    }

    /**
     * In single mode the list is cleared before the contains check, so a toggle there always ends
     * with exactly position i selected and never deselects it.
     */
    public final void toggleSelection(int i, boolean flag)
    {
        if(selectionMode == 1)
            selectedPositions.clear();
        // Boxing matters here: remove below then resolves to remove(Object) and drops this value,
        // not the element at index i.
        Integer integer = Integer.valueOf(i);
        if(!selectedPositions.contains(integer))
            selectedPositions.add(integer);
        else
            selectedPositions.remove(integer);
        // Listeners hear about selection changes only from here and from checkbox clicks in
        // onClick.
        if(selectionListener != null)
        {
            getItem(i);
            selectionListener.onSelectionChanged();
        }
    }

    /**
     * Depends only on adapter state, never on the position, so all rows share one layout at a
     * time. forceListView overrides viewMode.
     */
    public final int getItemViewType(int i)
    {
        if(forceListView)
            return 0;
        if(viewMode == 0)
            return 0;
        if(viewMode == 2)
            return 1;
        return 2;
    }

    /**
     * Three types give ListView separate recycle pools, so a row inflated for one layout is never
     * handed back for another.
     */
    public final int getViewTypeCount()
    {
        return 3;
    }

    public final void sort(Comparator<? super FileItem> comparator)
    {
        sortHash = comparator.hashCode();
        super.sort(comparator);
    }

    /**
     * Creates or reuses a row, rebinds every child from the item at position, and reapplies the
     * visibility rules for the item kind and the adapter flags.
     */
    public final View getView(final int position, View convertView, ViewGroup viewgroup)
    {
        // Always true. It serves as the default reload decision and as the checked value for
        // selected rows.
        final boolean updateThumbImg = true;
        final ViewHolder holder;
        int prevPosition;
        int prevSortBy;
        int prevFilterType;

        // Only the grid layout has the title bar and menu views, so those holder fields stay null
        // for the other two types.
        if(convertView == null)
        {
            holder = new ViewHolder();
            int i = getItemViewType(position);

            if(i == 0)
            {
                convertView = inflater.inflate(R.layout.filelist_item, null);
            } else
            if(i == 1)
                convertView = inflater.inflate(R.layout.filelist_item_thumbnail, null);
            else
            if(i == 2)
            {
                convertView = inflater.inflate(R.layout.filelist_item_grid, null);
                holder.titleBar = convertView.findViewById(R.id.filelist_item_grid_title_bar);
                holder.menuBar = convertView.findViewById(R.id.filelist_item_grid_menu_bar);
                holder.menuButton = convertView.findViewById(R.id.filelist_item_grid_menu);
                holder.menuCloseButton = convertView.findViewById(R.id.filelist_item_grid_menu_close);
                holder.menuFavoriteButton = convertView.findViewById(R.id.filelist_item_grid_menu_favorite);
                holder.menuShareButton = convertView.findViewById(R.id.filelist_item_grid_menu_share);
                holder.menuUploadButton = convertView.findViewById(R.id.filelist_item_grid_menu_upload);
            }

            // These lookups are shared by all layouts, and any of them may be null if a layout
            // lacks that view, which is why later code checks for null.
            holder.frame = convertView.findViewById(R.id.filelist_item_frame);
            holder.name = (TextView)convertView.findViewById(R.id.filelist_item_name);
            holder.desc = (TextView)convertView.findViewById(R.id.filelist_item_desc);
            holder.subDesc = (TextView)convertView.findViewById(R.id.filelist_item_subdesc);
            holder.icon = (ImageView)convertView.findViewById(R.id.filelist_item_icon);
            holder.checkFrame = convertView.findViewById(R.id.filelist_item_check_frame);

            if(holder.checkFrame != null)
                holder.checkFrame.setOnClickListener(this);

            holder.checkBox = (CheckBox)convertView.findViewById(R.id.filelist_item_check);

            if(holder.checkBox != null)
                holder.checkBox.setOnClickListener(this);

            holder.favoriteFrame = convertView.findViewById(R.id.filelist_item_favorite_frame);

            if(holder.favoriteFrame != null)
                holder.favoriteFrame.setOnClickListener(this);

            holder.favoriteButton = convertView.findViewById(R.id.filelist_item_favorite);

            if(holder.favoriteButton != null)
                holder.favoriteButton.setOnClickListener(this);

            holder.deleteButton = convertView.findViewById(R.id.filelist_item_delete);

            if(holder.deleteButton != null)
                holder.deleteButton.setOnClickListener(this);

            // Visibility is fixed when the row is created, so changing subDescVisible later
            // affects only newly inflated rows.
            if(holder.subDesc != null)
                if(subDescVisible)
                    holder.subDesc.setVisibility(View.VISIBLE);
                else
                    holder.subDesc.setVisibility(View.GONE);

            // The stamps record what this row was last bound to. The next bind of a recycled row
            // compares against them.
            convertView.setTag(R.id.id_tag_position, position);
            convertView.setTag(R.id.id_tag_viewholder, holder);
            convertView.setTag(R.id.id_tag_sortby, sortHash);
            convertView.setTag(R.id.id_tag_filtertype, filterType);

            // Because -1 never equals a real position, a newly created row always fails the
            // unchanged check and loads its thumbnail.
            prevPosition = -1;
            prevSortBy = -1;
            prevFilterType = -1;
        } else
        {
            // The previous stamps are read before being overwritten with the current values.
            holder = (ViewHolder)convertView.getTag(R.id.id_tag_viewholder);
            prevPosition = ((Integer) convertView.getTag(R.id.id_tag_position)).intValue();
            prevSortBy = ((Integer) convertView.getTag(R.id.id_tag_sortby)).intValue();
            prevFilterType = ((Integer) convertView.getTag(R.id.id_tag_filtertype)).intValue();
            convertView.setTag(R.id.id_tag_position, position);
            convertView.setTag(R.id.id_tag_sortby, sortHash);
            convertView.setTag(R.id.id_tag_filtertype, filterType);
        }
        final Integer intPosition = position;
        final FileItem item = getItem(position);
        boolean isEnabled = isEnabled(position);
        if(holder.name != null)
        {
            ViewUtils.setTextDirectionLocale(holder.name);
            holder.name.setEnabled(isEnabled);
            // A nameResId of 0 means there is no string resource, so the item's plain name is
            // shown instead.
            if(item.nameResId == 0){
                holder.name.setText(item.name);
            }else{
                holder.name.setText(item.nameResId);
            }
        }
        if(holder.deleteButton != null)
        {
            android.view.View deleteButton = holder.deleteButton;
            // Each actionable child stores its row position so onClick can find the item without
            // walking up to the row.
            deleteButton.setTag(intPosition);
            deleteButton.setEnabled(isEnabled);
        }
        // Selected rows get a pressed-color overlay. A FrameLayout uses its foreground so the
        // content stays visible, while other frames get a background color.
        if(selectedPositions.contains(position))
        {
            if(holder.checkBox != null)
            {
                holder.checkBox.setTag(intPosition);
                holder.checkBox.setEnabled(isEnabled);
                holder.checkBox.setChecked(updateThumbImg);
            }
            if(holder.frame instanceof FrameLayout)
                ((FrameLayout)holder.frame).setForeground(new ColorDrawable(getContext().getResources().getColor(R.color.default_pressed)));
            else
                holder.frame.setBackgroundColor(getContext().getResources().getColor(R.color.default_pressed));
        } else
        {
            if(holder.checkBox != null)
            {
                holder.checkBox.setTag(intPosition);
                holder.checkBox.setEnabled(isEnabled);
                holder.checkBox.setChecked(false);
            }
            // Unselected rows restore the selectable foreground or a transparent background.
            // Recycled rows must be reset this way or they would keep an old highlight.
            if(holder.frame instanceof FrameLayout)
                ((FrameLayout)holder.frame).setForeground(getContext().getResources().getDrawable(R.drawable.bg_selectable_item));
            else
                holder.frame.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }
        if(holder.checkFrame != null)
            holder.checkFrame.setTag(intPosition);
        if(holder.favoriteButton != null)
        {
            android.view.View favoriteButton = holder.favoriteButton;
            favoriteButton.setTag(intPosition);
            favoriteButton.setEnabled(isEnabled);
            // Favorite state is read again from FavoriteUtil on every bind. A CheckBox button
            // shows it as checked state plus accessibility text, while any other view acts as a
            // marker that is visible only for favorites.
            if( FavoriteUtil.isFavorite(getContext(), item.file) )
            {
                if( favoriteButton instanceof CheckBox ) {
                    CheckBox cb = (CheckBox) favoriteButton;
                    cb.setChecked(true);
                    cb.setContentDescription(context.getString(R.string.delete_from_favorite));
                    if( holder.menuFavoriteButton != null ) {
                        holder.menuFavoriteButton.setContentDescription(context.getString(R.string.delete_from_favorite));
                    }
                }
                else {
                    favoriteButton.setVisibility(View.VISIBLE);
                }
            } else
            {
                if( favoriteButton instanceof CheckBox ) {
                    CheckBox cb = (CheckBox) favoriteButton;
                    cb.setChecked(false);
                    cb.setContentDescription(context.getString(R.string.add_to_favorite));
                    if( holder.menuFavoriteButton != null ) {
                        holder.menuFavoriteButton.setContentDescription(context.getString(R.string.add_to_favorite));
                    }
                }
                else {
                    favoriteButton.setVisibility(View.GONE);
                }
            }
        }
        if(holder.favoriteFrame != null)
            holder.favoriteFrame.setTag(intPosition);
        if(holder.icon != null)
        {
            android.widget.ImageView imageview = holder.icon;
            imageview.setEnabled(isEnabled);
            if(getItemViewType(position) == 1)
            {
                // reload the thumbnail when the row was recycled for other content or the cached one is stale
                boolean reloadThumbnail = updateThumbImg;
                // Example: a row last bound to position 5 with the same sortHash and filterType
                // rebinds position 5, so the thumbnail is skipped unless stale. After sort
                // installs a new comparator, sortHash differs and it reloads.
                if(prevPosition == position && prevSortBy == sortHash && prevFilterType == filterType)
                    reloadThumbnail = false;
                if(!reloadThumbnail)
                    reloadThumbnail = ThumbnailCache.isThumbnailStale(getContext(), item, false);
                if(reloadThumbnail)
                {
                    // Maps the small list icon to a thumbnail-sized placeholder for loadThumbnail.
                    // Icons not listed are passed through unchanged.
                    int iconResId = item.iconResId;
                    if(item.iconResId == R.drawable.ic_file_doc)
                        iconResId = R.drawable.thumbnail_write;
                    else
                    if(item.iconResId == R.drawable.ic_file_xls)
                        iconResId = R.drawable.thumbnail_calc;
                    else
                    if(item.iconResId == R.drawable.ic_file_ppt)
                        iconResId = R.drawable.thumbnail_show;
                    else
                    if(item.iconResId == R.drawable.ic_file_pdf)
                        iconResId = R.drawable.thumbnail_pdf;
                    else
                    if(item.iconResId == R.drawable.ic_file_hwp)
                        iconResId = R.drawable.thumbnail_hwp;
                    else
                    if(item.iconResId == R.drawable.ic_folder)
                        iconResId = R.drawable.thumbnail_folder;
                    else
                    if(item.iconResId == R.drawable.ic_folder_up)
                        iconResId = R.drawable.thumbnail_folder_up;
                    ThumbnailCache.loadThumbnail(getContext(), item, position, holder.icon, iconResId);
                }
            } else
            if(getItemViewType(position) == 2)
            {
                boolean reloadThumbnail = updateThumbImg;
                if(prevPosition == position && prevSortBy == sortHash && prevFilterType == filterType)
                    reloadThumbnail = false;
                if(!reloadThumbnail)
                    reloadThumbnail = ThumbnailCache.isThumbnailStale(getContext(), item, false);
                if(reloadThumbnail)
                {
                    // The grid has its own larger placeholders, and also remaps the device and SD
                    // card icons, which the thumbnail layout does not.
                    int iconResId = item.iconResId;
                    if(iconResId == R.drawable.ic_file_doc)
                        iconResId = R.drawable.thumbnail_write_grid;
                    else
                    if(iconResId == R.drawable.ic_file_xls)
                        iconResId = R.drawable.thumbnail_calc_grid;
                    else
                    if(iconResId == R.drawable.ic_file_ppt)
                        iconResId = R.drawable.thumbnail_show_grid;
                    else
                    if(iconResId == R.drawable.ic_file_pdf)
                        iconResId = R.drawable.thumbnail_pdf_grid;
                    else
                    if(iconResId == R.drawable.ic_file_hwp)
                        iconResId = R.drawable.thumbnail_hwp_grid;
                    else
                    if(iconResId == R.drawable.ic_folder)
                        iconResId = R.drawable.thumbnail_folder_grid;
                    else
                    if(iconResId == R.drawable.ic_folder_up)
                        iconResId = R.drawable.thumbnail_folder_up_grid;
                    else
                    if(item.iconResId == R.drawable.ic_device_phone)
                        iconResId = R.drawable.ic_device_phone_grid;
                    else
                    if(item.iconResId == R.drawable.ic_sdcard)
                        iconResId = R.drawable.ic_sdcard_grid;
                    ThumbnailCache.loadThumbnail(getContext(), item, position, holder.icon, iconResId);
                }
            } else
            if(item.iconResId != -1)
            {
                // On tablets the phone device icon is set as is, without the enabled-based alpha
                // applied to other icons.
                boolean flag = context.getResources().getBoolean(R.bool.isTablet);
                if(item.iconResId == R.drawable.ic_device_phone && flag) {
                    holder.icon.setImageResource(R.drawable.ic_device_phone);
                }
                else {
                    holder.icon.setImageResource(item.iconResId);
                    holder.icon.setAlpha(isEnabled ? 1.0F : 0.5F);
                }
            } else
            {
                // An iconResId of -1 means no icon, so the image is cleared rather than left from
                // a recycled row.
                android.widget.ImageView iconView = holder.icon;
                iconView.setImageDrawable(null);
            }
        }
        if(holder.desc != null)
        {
            android.widget.TextView textview = holder.desc;
            textview.setEnabled(isEnabled);
            // An empty or null summary hides the view so the row does not keep a blank line.
            String s = ManagerUtils.getEntrySummary(getContext(), item);
            textview.setText(s);
            if(TextUtils.isEmpty(s))
                textview.setVisibility(View.GONE);
            else
                textview.setVisibility(View.VISIBLE);
        }
        if(holder.subDesc != null)
        {
            android.widget.TextView subDescView = holder.subDesc;
            subDescView.setEnabled(isEnabled);
            if(item.description != null)
                subDescView.setText(item.description);
        }
        // Only the grid layout fills titleBar and the menu views; with forceListView set these
        // fields are null, so this block runs only for grid rows.
        if(viewMode == 1 && !forceListView)
        {
            // In grid rows the favorite checkbox only shows state. The menu favorite button below
            // flips it.
            holder.favoriteButton.setClickable(false);
            holder.favoriteButton.setOnClickListener(this);
            final FileItem fileItem = getItem(intPosition);
            holder.titleBar.setVisibility(View.VISIBLE);
            holder.menuBar.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.menuFavoriteButton.setVisibility(View.VISIBLE);
            holder.menuShareButton.setVisibility(View.VISIBLE);
            holder.menuUploadButton.setVisibility(View.VISIBLE);
            if(fileFilter != null)
            {
                // Share is hidden for files fileFilter reports as not writable; without fileFilter
                // it stays visible.
                if(fileFilter.isWritable(fileItem.file))
                    holder.menuShareButton.setVisibility(View.VISIBLE);
                else
                    holder.menuShareButton.setVisibility(View.GONE);
            }

            // Upload is hidden in every grid row, overriding the VISIBLE set just above.
            holder.menuUploadButton.setVisibility(View.GONE);
            // New listeners are created on each bind and capture this holder. Opening swaps the
            // title bar for the menu bar, and RTL layouts mirror the slide direction.
            holder.menuButton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    holder.titleBar.setVisibility(View.GONE);
                    holder.menuBar.setVisibility(View.VISIBLE);
                    if(ActivityUtils.isRtl(getContext()))
                    {
                        holder.titleBar.startAnimation(slideOutRight);
                        holder.menuBar.startAnimation(slideInRight);
                    } else
                    {
                        holder.titleBar.startAnimation(slideOutLeft);
                        holder.menuBar.startAnimation(slideInLeft);
                    }
                }
            });
            // Closing reverses the open animation, again mirrored for RTL.
            holder.menuCloseButton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    holder.titleBar.setVisibility(View.VISIBLE);
                    holder.menuBar.setVisibility(View.GONE);
                    if(ActivityUtils.isRtl(context))
                    {
                        holder.titleBar.startAnimation(slideInLeft);
                        holder.menuBar.startAnimation(slideOutLeft);
                    } else
                    {
                        holder.titleBar.startAnimation(slideInRight);
                        holder.menuBar.startAnimation(slideOutRight);
                    }
                }
            });
            holder.menuFavoriteButton.setTag(intPosition);
            holder.menuShareButton.setTag(intPosition);
            holder.menuUploadButton.setTag(intPosition);
            // Flips the row's favorite checkbox and its description, then reports the new state.
            // Without favoriteListener the click does nothing.
            holder.menuFavoriteButton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    int i = ((Integer)view.getTag()).intValue();
                    FileItem fileitem = getItem(i);
                    android.widget.CheckBox checkbox = (android.widget.CheckBox)holder.favoriteButton;
                    if(favoriteListener != null)
                    {
                        boolean flag = checkbox.isChecked();
                        if(!flag)
                        {
                            checkbox.setChecked(true);
                            holder.menuFavoriteButton.setContentDescription(context.getString(R.string.delete_from_favorite));
                        } else
                        {
                            checkbox.setChecked(false);
                            holder.menuFavoriteButton.setContentDescription(context.getString(R.string.add_to_favorite));
                        }
                        favoriteListener.onFavoriteChanged(fileitem, !flag);
                    }
                }
            });
            holder.menuShareButton.setOnClickListener(this);
            holder.menuUploadButton.setOnClickListener(this);
        } else
        {
            // Outside grid mode the favorite button takes clicks directly and routes them to
            // onClick.
            holder.favoriteButton.setClickable(true);
            holder.favoriteButton.setOnClickListener(this);
        }
        // Virtual root entries and the parent directory row get no checkbox, favorite, delete or
        // menu controls.
        if(item.file instanceof VirtualLocalRootFile)
        {
            if(holder.checkBox != null)
                holder.checkBox.setVisibility(View.GONE);
            if(holder.favoriteButton != null)
                holder.favoriteButton.setVisibility(View.GONE);
            if(holder.deleteButton != null)
                holder.deleteButton.setVisibility(View.GONE);
            if(holder.menuButton != null)
                holder.menuButton.setVisibility(View.GONE);
        } else
        if(item instanceof ParentDirectoryItem)
        {
            if(holder.checkBox != null)
                holder.checkBox.setVisibility(View.GONE);
            if(holder.favoriteButton != null)
                holder.favoriteButton.setVisibility(View.GONE);
            if(holder.deleteButton != null)
                holder.deleteButton.setVisibility(View.GONE);
            if(holder.menuButton != null)
                holder.menuButton.setVisibility(View.GONE);
        } else
        {
            if(holder.checkBox != null)
                if(checkable)
                    holder.checkBox.setVisibility(View.VISIBLE);
                else
                    holder.checkBox.setVisibility(View.GONE);
            if(holder.menuButton != null)
                if(!checkable && gridMenuEnabled)
                    holder.menuButton.setVisibility(View.VISIBLE);
                else
                    holder.menuButton.setVisibility(View.GONE);

            if( holder.favoriteButton != null && holder.favoriteButton instanceof CheckBox ) {
                holder.favoriteButton.setVisibility(View.VISIBLE);
            }

            // The final favorite visibility follows favoriteVisible, overriding the per-item
            // visibility set earlier.
            if(!favoriteVisible)
            {
                if(holder.favoriteFrame!= null)
                    holder.favoriteFrame.setVisibility(View.GONE);
                if(holder.favoriteButton != null)
                    holder.favoriteButton.setVisibility(View.GONE);
            } else
            {
                if(holder.favoriteFrame!= null)
                    holder.favoriteFrame.setVisibility(View.VISIBLE);
                if(holder.favoriteButton != null)
                    holder.favoriteButton.setVisibility(View.VISIBLE);
            }
            if(holder.deleteButton != null)
                if(deletable)
                    holder.deleteButton.setVisibility(View.VISIBLE);
                else
                    holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Every view registered with this listener must carry an Integer position tag, because the tag
     * is cast and the item is fetched before the id is examined.
     */
    public final void onClick(View view)
    {
        int i = view.getId();
        int j = ((Integer)view.getTag()).intValue();
        FileItem fileitem = getItem(j);
        // A tap on the check frame is forwarded to its checkbox with performClick, which toggles
        // it and re-enters onClick with the checkbox id. This happens only when the checkbox is
        // visible and checkable.
        if(i == R.id.filelist_item_check_frame)
        {
            View view2 = view.findViewById(R.id.filelist_item_check);
            if(view2.getVisibility() == View.VISIBLE && checkable)
            {
                view2.setTag(Integer.valueOf(j));
                view2.performClick();
            }
            return;
        }
        if(i == R.id.filelist_item_check)
        {
            if(selectionMode == 1)
                selectedPositions.clear();
            Integer integer = Integer.valueOf(j);
            // The CheckBox has already toggled when onClick runs, so isChecked gives the new
            // state, which decides add or remove.
            if(((CheckBox)view).isChecked())
            {
                if(!selectedPositions.contains(integer))
                    selectedPositions.add(integer);
            } else
            if(selectedPositions.contains(integer))
                selectedPositions.remove(integer);
            if(selectionListener != null)
                selectionListener.onSelectionChanged();
            return;
        }
        // Forwards a tap on the favorite frame to the favorite button, like the check frame does,
        // but only while that button is visible and favoriteVisible is true.
        if(i == R.id.filelist_item_favorite_frame)
        {
            View deleteButton = view.findViewById(R.id.filelist_item_favorite);
            if(deleteButton.getVisibility() == View.VISIBLE && favoriteVisible)
            {
                deleteButton.setTag(Integer.valueOf(j));
                deleteButton.performClick();
            }
            return;
        }
        if(i == R.id.filelist_item_favorite)
        {
            android.widget.CheckBox checkbox;
            boolean flag;

            if(favoriteListener != null && (view instanceof android.widget.CheckBox))
            {
                checkbox = (android.widget.CheckBox)view;
                // This is the post-toggle state. Newly added favorites play a grow animation, and
                // both cases update the accessibility text before the listener is told.
                flag = checkbox.isChecked();
                if(flag)
                {
                    if(getContext() != null){
                        checkbox.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.center_grow));
                    }
                    checkbox.setContentDescription(context.getString(R.string.delete_from_favorite));
                } else
                {
                    checkbox.setContentDescription(context.getString(R.string.add_to_favorite));
                }
                favoriteListener.onFavoriteChanged(fileitem, flag);
            }
        } else
        if(i == R.id.filelist_item_delete)
        {
            if(deleteListener != null)
                return;
        } else
        if(i == R.id.filelist_item_grid_menu_share)
        {
            if(shareListener != null)
                shareListener.onShare(fileitem);
        } else
        if(i == R.id.filelist_item_grid_menu_upload && uploadListener != null) {
            uploadListener.onUpload(fileitem);
        }
    }
}
