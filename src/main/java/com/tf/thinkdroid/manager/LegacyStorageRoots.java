/*
 * Builds and caches one multi-root file tree for devices where the system volume list is not used.
 * Slot zero holds the internal storage directory and the remaining slots hold the readable extra
 * storage directories. getRoot fills extraStoragePaths once: on KitKat and later it reads
 * SECONDARY_STORAGE and falls back to a fixed list, and before KitKat it reads
 * ExternalStorageUtils. addStoragePath and removeStoragePath edit that list and rebuild the tree
 * through buildRootFiles. On KitKat and later each rebuild also refreshes rootsByPath.
 */
package com.tf.thinkdroid.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tf.thinkdroid.common.manager.R;
import com.tf.thinkdroid.common.util.ExternalStorageUtils;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.LUnderLocalMultiRoot;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LegacyStorageRoots
{

  /**
   * Tried only when SECONDARY_STORAGE yields no readable directory; each entry is kept only if it
   * exists, is a directory and can be read.
   */
  private static final String FALLBACK_PATHS[] = {
    "/storage/external_SD", "./mnt/usb_storage"
  };
  /**
   * Null until the first getRoot call. Every rebuild replaces it with a new object, so a caller
   * holding an older reference keeps the older tree.
   */
  static FileEntry root = null;
  /**
   * Extra directories in discovery or insertion order; StorageFacade returns this same list. A
   * path here is still left out of the tree when it lies under the internal storage path.
   */
  public static ArrayList<String> extraStoragePaths = null;
  /**
   * Maps each extra path to the parent folder of the app's external files directory on that
   * volume; it is rebuilt by mapVolumeFiles.
   */
  public static HashMap<String,LocalFile> rootsByPath = null;

  public static FileEntry getRoot(Context c)
  {
    // Both branches below append to this list, so it must exist before any scan.
    if(extraStoragePaths == null)
    {
      extraStoragePaths = new ArrayList<String>();
    }
    
    // The scan runs only while root is null, so later calls return the cached tree even if mounts
    // change; only addStoragePath and removeStoragePath rebuild it.
    if(root == null)
    {      
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
	// scanSecondaryStorage assigns root itself, which is why this branch has no assignment.
	scanSecondaryStorage(c);
      }
      else
      {
	String internalStoragePath = Environment.getExternalStorageDirectory().getPath();
        for(String specificPath : ExternalStorageUtils.getStoragePaths())
        {
          // Skips the primary path so internal storage is not listed a second time as an extra
          // root.
          if(!internalStoragePath.equals(specificPath))
          {
            File specificExternalStorage = new File(specificPath);
            if(specificExternalStorage.exists() &&
                    specificExternalStorage.isDirectory() &&
              specificExternalStorage.canRead())
            {
              extraStoragePaths.add(specificPath);
            }
          }
        }
	
	LocalFile [] locals = buildRootFiles(c);
	root = new LUnderLocalMultiRoot( locals);        
      }
    }
         
    return root;    
  }

  @TargetApi(19)
  private static void scanSecondaryStorage(Context c)
  {
    if (rootsByPath == null)
      rootsByPath = new HashMap();
    
    // The variable holds colon-separated paths, so "/a:/b" gives two candidates, and each is
    // checked for readability on its own.
    String storages = System.getenv("SECONDARY_STORAGE");
    if(!TextUtils.isEmpty(storages))
    {
      String [] paths = storages.split(":");
      for(String path : paths)
      {
        File specificExternalStorage = new java.io.File(path);
        if(specificExternalStorage.exists() && specificExternalStorage.isDirectory() &&
          specificExternalStorage.canRead())
        {
          extraStoragePaths.add(path);
        }
      }
    }
    
    //  External List가 없을때 예외처리
    if(extraStoragePaths.size() == 0)
    {
      // Runs only when the environment variable gave nothing usable.
      for(String path : FALLBACK_PATHS)
      {
        File specificExternalStorage = new java.io.File(path);
        if(specificExternalStorage.exists() &&
          specificExternalStorage.isDirectory() &&
          specificExternalStorage.canRead())
        {
          extraStoragePaths.add(path);
        }
      }
    }

    /**
     *  가져온 extraStorage 토대로 storage볼륨을 재현시킨다.
     **/
    
    LocalFile [] locals = buildRootFiles(c);
    root = new LUnderLocalMultiRoot(locals);
  }

  public static FileEntry removeStoragePath(Context c, String path)
  {
    // Initialises the list and tree lazily so the contains check below never sees a null list.
    if((extraStoragePaths == null) || (root == null))
      getRoot(c);

    // A path that is not in the list leaves the tree untouched, and the existing root is returned.
    if(extraStoragePaths.contains(path))
    {
      extraStoragePaths.remove(path);
      LocalFile[] locals = buildRootFiles(c);
      root = new LUnderLocalMultiRoot(locals);
    }

    return root;
  }

  public static FileEntry addStoragePath(Context c, String extraPath)
  {
    if((extraStoragePaths == null) || (root == null))
      getRoot(c);

    // Duplicates are ignored. Unlike the scan, the new path is not checked for existence or
    // readability.
    if(extraStoragePaths.contains(extraPath))
    {
      return root;
    }
    
    extraStoragePaths.add(extraPath);
    LocalFile[] locals = buildRootFiles(c);
    root = new LUnderLocalMultiRoot( locals);
    return root;
  }

  /**
   * Builds the storage root files: internal storage first, then the extra storage paths outside it.
   */
  private static LocalFile [] buildRootFiles(Context c)
  {
    File internalStorage = Environment.getExternalStorageDirectory();
    
    //  Internal Storage가 존재하지 않을경우 virtual path로 대체.
    if(!internalStorage.isDirectory() ||
      internalStorage.isHidden())
    {
        // Fall back to the virtual external storage base directory
        File virtualStorage = c.getExternalFilesDir(null);
        // If getExternalFilesDir returns null, the original directory is kept, and the climb below
        // is skipped because its loop tests virtualStorage.
        if (virtualStorage != null)
          internalStorage = virtualStorage;
        // Use the parent directory of the virtual external storage base directory
        
        /* depth = 4 means we move up external storage root dir by dir 4 times */
        
        int depth = 4;
        
        // Climbs at most four parents from the app files directory, for example from
        // /storage/emulated/0/Android/data/pkg/files up to /storage/emulated/0. It stops early at
        // the filesystem root.
        for (int i = 0; virtualStorage != null && i < depth; i++)
        {
          File f = internalStorage.getParentFile();
          if (f != null)
            internalStorage = f;
          else
            break;
        }
    }

    String internalStoragePath = internalStorage.getPath();
    
    //  외장Sd Card에  internalStorage 패스가  포함되어 있는경우 제외시킨다.
    List<String> removedPaths = new ArrayList<String>();
    for (String path : extraStoragePaths)
    {
      // Collects the paths that are kept. This is a plain string-prefix test, so with internal
      // "/storage/emulated/0" the path "/storage/emulated/0/usb" is dropped.
      if (!path.startsWith(internalStoragePath))
        removedPaths.add(path);
    }
    
    // One slot for internal storage plus one for each kept path.
    LocalFile [] locals = new LocalFile[removedPaths.size() + 1];
    // Internal storage always sits at index zero, and relabelInternalStorage depends on that
    // position.
    locals[0] = new LUnderStorageUtils$InternalStorageRoot(internalStoragePath, c.getString(R.string.internal_storage));
    
    for (int k = 0; k < removedPaths.size(); k++)
    {
      String path = removedPaths.get(k);
      LocalFile external = new LUnderStorageUtils$ExtraStorageRoot(path);
      locals[k+1] = external;
    }
    
    // Keeps rootsByPath in step with every rebuild.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    {
      mapVolumeFiles(c);
    }

    return locals;
  }

  @TargetApi(19)
  private static void mapVolumeFiles(Context c)
  {
    if (rootsByPath == null)
      rootsByPath = new HashMap();
    else
      rootsByPath.clear();
    
    // When the list is empty, the map is left cleared.
    if(extraStoragePaths.size() > 0)
    {
      File [] externalFiles = c.getExternalFilesDirs(null);
      
      for(String externalPath : extraStoragePaths)
      {
        for(File specificFile : externalFiles)
        {
          if(specificFile == null)
            continue;
          
          // The first app directory under this volume wins. Its parent, such as
          // .../Android/data/pkg, is the value stored for the volume.
          if(specificFile.getPath().startsWith(externalPath))
          {
            String parent = specificFile.getParent();
            LocalFile localFile = new LUnderStorageUtils$VolumeFolder(parent, externalPath);
            rootsByPath.put(externalPath, localFile);
            break;
          }
        }
      }
    }
  }

  public static void relabelInternalStorage(Context c)
  {
    // Assumes the root is a DirectoryFile whose first child is a VirtualLocalRootFile, as
    // buildRootFiles arranges. It may trigger a full scan if no tree exists yet.
    DirectoryFile rootFile = (DirectoryFile)LegacyStorageRoots.getRoot(c);
    VirtualLocalRootFile localRoot = (VirtualLocalRootFile)rootFile.listFiles()[0];
    localRoot.mLabel = c.getString(R.string.internal_storage);
  }
  
}
