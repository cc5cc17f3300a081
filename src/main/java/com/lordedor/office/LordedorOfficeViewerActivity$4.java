package com.lordedor.office;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Forwards rear touch callbacks, received through a dynamic proxy, to the document view
class LordedorOfficeViewerActivity$4 implements InvocationHandler {
   final LordedorOfficeViewerActivity this$0;

   LordedorOfficeViewerActivity$4(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      if(name.equals("onRearTouchEvent")) {
         // Arguments are passed on as received; a method with fewer arguments than its case reads
         // would throw ArrayIndexOutOfBoundsException.
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearTouchEvent(args[0]));
      } else if(name.equals("onFlingLeft")) {
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearFlingLeft(args[0], args[1], args[2]));
      } else if(name.equals("onFlingRight")) {
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearFlingRight(args[0], args[1], args[2]));
      } else if(name.equals("onFlingUp")) {
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearFlingUp(args[0], args[1], args[2]));
      } else if(name.equals("onFlingDown")) {
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearFlingDown(args[0], args[1], args[2]));
      } else if(name.equals("onTouchDown")) {
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearTouchDown(args[0]));
      } else if(name.equals("onTouchUp")) {
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearTouchUp(args[0]));
      } else if(name.equals("onDoubleTap")) {
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearDoubleTap(args[0]));
      } else if(name.equals("onScratchEvent")) {
         return Boolean.valueOf(this.this$0.mLordedorOfficeView.onRearScratchEvent(args[0], args[1]));
      } else {
         // The long press methods return nothing to the view, so they fall through and report
         // false.
         if(name.equals("onLongPress")) {
            this.this$0.mLordedorOfficeView.onRearLongPress(args[0]);
         } else if(name.equals("onLongPressWithGyroscope")) {
            this.this$0.mLordedorOfficeView.onRearLongPressWithGyroscope(args[0]);
         }

         // Any method name not listed, Object methods included, also returns false rather than
         // failing.
         return Boolean.valueOf(false);
      }
   }
}
