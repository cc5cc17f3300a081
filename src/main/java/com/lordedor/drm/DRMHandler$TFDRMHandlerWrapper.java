/*
 * Finds createDRMFile(String) on the given object's class by reflection and forwards calls through
 * the owning DRMHandler's invoke, which turns DRM exceptions into DRMException.
 */
package com.lordedor.drm;

import java.lang.reflect.Method;

class DRMHandler$TFDRMHandlerWrapper {
   Object tfHandler;
   
   /**
    * TFDRMException 처리를 위해 필요.
    */
   Class tfDRMException;

   Method methodCreateDRMFile;

   final DRMHandler handler;

   DRMHandler$TFDRMHandlerWrapper(DRMHandler handler, Object object) { 
      this.handler = handler;
      
      tfDRMException = null;
      methodCreateDRMFile = null;
      try {
         Class drmHandlerClz = object.getClass();
         // If this lookup fails, the field stays null, and invoke then skips the call, so
         // createDRMFile returns null.
         methodCreateDRMFile = drmHandlerClz.getMethod(
               "createDRMFile", new Class<?>[] { String.class });
         tfDRMException = Class.forName("com.tf.common.drm.DRMException");
      } catch (NoSuchMethodException e) {
         // 처리불가
      } catch (ClassNotFoundException e) {
         // 처리불가
      }
   }

   public Object createDRMFile(String path) {
      Object result = handler.invoke(methodCreateDRMFile, path);
      return result;
   }
}
