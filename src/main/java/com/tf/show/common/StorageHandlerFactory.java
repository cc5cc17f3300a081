package com.tf.show.common;

import com.tf.show.ShowConfig;
import com.tf.show.common.image.DefaultImageDataManager;
import com.tf.show.common.image.ImageDataManager;
import com.tf.show.common.image.ImageDataStore;
import com.seltatec.io.RoBinary;

/**
 * Chooses between a temp-file image store and an in-memory one, driven by static flags shared by
 * every caller in the process.
 */
public final class StorageHandlerFactory {
  /** What a store is created for: picture data (blip store) or rendered slide images. */
  public enum WorkType { BlipStore, SlideImage }

  private static boolean isInitialized;
  private static boolean isBlipStoreEnabled;
  private static boolean isSlideImageEnabled;
  
  /* 데이터 크기가 30MB 가 넘는 경우 임시 파일로 저장하도록 한다. */
  public static void applyBlipStoreLimit(RoBinary data) {
    // 30 * 1024 * 1024 = 31,457,280 bytes; exactly that size keeps the in-memory store.
    if (data.length() > 30 * 1024 * 1024) {
      isBlipStoreEnabled = true;
    } else {
      isBlipStoreEnabled = false;
    }
  }
  
  /* Slide 개수가 100 개 이상인 경우에 한해서 임시 파일로 저장하도록 한다. */
  public static void updateSlideImageFlag(int length) {
    if (length >= 100) {
      isSlideImageEnabled = true;
    } else {
      isSlideImageEnabled = false;
    }
  }
  
  /* 데이터 크기가 20MB 가 넘는 경우 임시 파일로 저장하도록 한다. */
  public static void applyBlipStoreLimitChecked(RoBinary data) {
    // A null binary turns the file store off instead of throwing; the limit here is 20 * 1024 *
    // 1024 = 20,971,520 bytes.
    if (data == null) {
      isBlipStoreEnabled = false;
    }
    else if (data.length() > 20 * 1024 * 1024) {
      isBlipStoreEnabled = true;
	} else {
      isBlipStoreEnabled = false;
    }
  }

  public static ImageDataStore createImageDataManager(String tempDirPath) {
    // workType is fixed to BlipStore, so only isBlipStoreEnabled decides the store and the slide
    // flag never does.
    WorkType workType = WorkType.BlipStore;
    
    boolean enableStorage = false;
    if (ShowConfig.forceTempStorage) {
      enableStorage = true;
    } else {
      switch(workType) {
      case BlipStore:
        enableStorage = isBlipStoreEnabled;
        break;
      case SlideImage:
        enableStorage = isSlideImageEnabled;
        break;
      }
    }
    
    // Without a temp directory the in-memory store is used even when the file store was requested.
    if (enableStorage && tempDirPath != null) {
      return new ImageDataManager(tempDirPath);
    } else {
      return new DefaultImageDataManager();
    }
  }
  
  /** Sets the picture-store flag from the document's size (see applyBlipStoreLimit). */
  public static void initialize(RoBinary data) {
    applyBlipStoreLimit(data);
  }

  /** Sets the slide-image flag from the slide count (see updateSlideImageFlag). */
  public static void initialize(int slideCount) {
    updateSlideImageFlag(slideCount);
  }

  public static void setInitialized(boolean initialize) {
    // The flag becomes true whatever argument is passed.
    isInitialized = true;
  }
  
  public static boolean isInitialized() {
    return isInitialized;
  }
}
