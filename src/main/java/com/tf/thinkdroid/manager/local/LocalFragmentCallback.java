package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.ThumbnailCache;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.FileActionListener;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;
import com.tf.thinkdroid.manager.util.FileSortUtil;
import com.tf.thinkdroid.manager.util.FileTypeFilter;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

public class LocalFragmentCallback implements FileActionListener {
	final LocalFragment fragment;
	
	protected LocalFragmentCallback(LocalFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onNavigationStart() {
		// 썸네일을 생성중인 쓰레드를 중지한다. (디렉토리 변경시 - 이전 디렉토리 목록에 대한 썸네일 표시를 막는다.) 
		ThumbnailCache.cancelRunningTasks();
		
		// The filter is cast to FileTypeFilter, so any other FileFilter2 implementation would fail
		// here with ClassCastException.
		FileFilter2 fileFilter = fragment.fileNavigator.sort;
		if (fileFilter != null) {
			((FileTypeFilter)fileFilter).showHidden = 
					ManagerPreferences.getInstance(fragment.getActivity()).isShowHiddenFiles();
			
			((FileTypeFilter)fileFilter).fileType = fragment.selectedIndex;
		}
		
		fragment.setSelectionMode(false);
	}
	

	/**
	 * @param changedDir 변경된 디렉토리
	 * @param prevDir 변경 전 디렉토리
	 * @param remember prevDir와 현재 스크롤 위치를 기억할지 여부
	 * */
	@Override
	public void onDirectoryChanged(FileEntry prevDir, FileEntry changedDir, boolean remember) {
		// remember를 업데이트 한다.
		if (remember) {
			// Saves the scroll position against the directory so that returning to it can restore
			// the list position.
			fragment.fileNavigator.saveScrollPosition(prevDir, fragment.listView.getFirstVisiblePosition());
		} 
		else {
			fragment.fileNavigator.clearScrollPosition(prevDir);
		}
		
		fragment.updatePathLabel();
		fragment.saveInitDirPath();
		
		fragment.hideEmptyState();
	
		// 어댑터 초기화
		fragment.adapter.setNotifyOnChange(false);
		fragment.adapter.clear(); 		
		fragment.adapter.notifyDataSetChanged();		
	}

	@Override
	public void onListLoaded(FileEntry fileEntry, ArrayList<FileEntry> list, Exception exception) {
		// 불러온 파일 리스트 item들을 UI에 표시한다.
	
		fragment.adapter.clear();
		
		if (!fragment.isAdded()) {
			return;
		}
		
		fragment.adapter.setNotifyOnChange(false); 
		
		// home인지 아닌지 알려주는 boolean
		boolean isHome = fragment.fileNavigator.isAtRoot();
		
		// '상위 디렉토리로' 추가하기
		if (!isHome) {
			// 상위 폴더 File 추가
			FileEntry directoryFile = fileEntry.getParentItem();
			ParentDirectoryItem parentDirectoryItem = new ParentDirectoryItem();
			parentDirectoryItem.file = directoryFile;
			parentDirectoryItem.iconResId = R.drawable.ic_folder_up;
			parentDirectoryItem.name = fragment.getResources().getString(R.string.up_directory);
			fragment.adapter.add(parentDirectoryItem);
		}
		
		// 현 디렉토리 목록에 item들을 추가하기
		if (list != null) {
			for (FileEntry entry : list) {
				FileItem item = fragment.fileOperation.getFileItem(entry);
				fragment.adapter.add(item);
			}
		}
		
		// Show EmptyView when there is no item
		if (fragment.adapter.isEmpty()) {
			fragment.showEmptyState();
		}
		 
		if (!isHome) {
			// The list is sorted at non-root levels, and at the root only when the current
			// directory is not a DirectoryFile.
			fragment.adapter.sort(FileSortUtil.getComparator(fragment.sortPosition));
		}
		else if (!(fragment.fileNavigator.currentDir instanceof DirectoryFile)) {
			fragment.adapter.sort(FileSortUtil.getComparator(fragment.sortPosition));
		}
		 
		// Restores the scroll position remembered by onDirectoryChanged for this directory.
		int selection = fragment.fileNavigator.getScrollPosition(fileEntry);		
		
		fragment.listView.setSelection(selection);
		
		fragment.adapter.forceListView = false; 
		if((fileEntry instanceof DirectoryFile) && fragment.adapter.viewMode == 2 ) {
			fragment.adapter.forceListView = true; 
		}
		
		fragment.adapter.notifyDataSetChanged();
		
		//메뉴 활성화/비활성화 시키기
		fragment.refreshMenus();
		
		// 캐시 서비스에 불러온 목록을 알린다.
		if (fragment.fileOperation instanceof LocalFileManager && ( fragment.selectedIndex == 0 || fragment.selectedIndex == 3)  ) {
			ManagerUtils.notifyCacheService(fragment.getActivity(), list);
		}
	}

}
