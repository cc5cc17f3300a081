/*
 * Reads the platform's storage volumes by reflection, calling getVolumeList on StorageManager and
 * each volume's getters by name. It copies each volume into a StorageVolume. StorageFacade fills
 * the static volumes and volumeFiles; getVolumePaths derives removable paths from volumes.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.StorageVolume;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class VolumeList
{
  /**
   * Null until StorageFacade.getStorageRoot first runs.
   */
  static ArrayList<StorageVolume> volumes;
  static HashMap<String, LocalFile> volumeFiles;

  /**
   * Requires volumes to be filled already. Only removable volumes are returned, in the system's
   * order.
   */
  public static ArrayList<String> getVolumePaths()
  {
    ArrayList<String> volumePaths = new ArrayList<String>();
    Iterator<StorageVolume> iterator = volumes.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return volumePaths;
      StorageVolume volume = iterator.next();
      if (volume.removable)
        volumePaths.add(volume.path.toString());
    }
  }

  static ArrayList<StorageVolume> queryVolumes(Context context)
  {
    ArrayList volumes = new ArrayList();
    if (context != null)
    {
      // "storage" is the value of Context.STORAGE_SERVICE.
      StorageManager storageManager = (StorageManager)context.getSystemService("storage");
      try
      {
        // Looked up by name at run time; if the method is absent, the exception is logged and an
        // empty list is returned.
        Method getVolumeList = storageManager.getClass().getMethod("getVolumeList", new Class[0]);
        Object arrayOfStorageVolume = getVolumeList.invoke(storageManager, new Object[0]);
        // The result is typed as Object, so its length and elements are read through
        // java.lang.reflect.Array.
        for (int i = 0; i < Array.getLength(arrayOfStorageVolume); i++)
        {
          Object volume = Array.get(arrayOfStorageVolume, i);

          File system_root = (java.io.File)volume.getClass()
              .getMethod("getPathFile", new Class[0]).invoke(volume, new Object[0]);
          String system_description = (String)volume.getClass()
                .getMethod("getDescription", new Class[] { Context.class }).invoke(volume, context);
          boolean system_isPrimary = ((Boolean)volume.getClass()
                .getMethod("isPrimary", new Class[0]).invoke(volume, new Object[0])).booleanValue();
          boolean system_isRemovable = ((Boolean)volume.getClass()
                .getMethod("isRemovable", new Class[0]).invoke(volume, new Object[0])).booleanValue();
          boolean system_isEmulated = ((Boolean)volume.getClass()
                .getMethod("isEmulated", new Class[0]).invoke(volume, new Object[0])).booleanValue();

          StorageVolume sv = new StorageVolume(system_root, system_description, system_isPrimary, system_isRemovable, system_isEmulated);
          volumes.add(sv);
        }

      }
      catch (NoSuchMethodException e)
      {
        // A failure stops the loop, but volumes added before it stay in the returned list.
        Log.e("STOREAGE", e.getMessage());
      }
      catch (IllegalArgumentException e)
      {
        Log.e("STOREAGE", e.getMessage());
      }
      catch (IllegalAccessException e)
      {
        Log.e("STOREAGE", e.getMessage());
      }
      catch (InvocationTargetException e)
      {
        Log.e("STOREAGE", String.valueOf(e.getMessage()));
      }
    }
    // Empty when the context is null or the first reflective call fails.
    return volumes;
  }
}
