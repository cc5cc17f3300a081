/*
 * Runnable that reads a size for the parent's editor through TextBoxEditor.access$2900 and calls
 * updateSize with it only when it differs from the editor's current size.
 */
package com.tf.thinkdroid.pdf.app;

final class AnnotSelector$TextBoxDecorator$InplaceTextEditor$2$1
  implements Runnable
{
  final AnnotSelector$TextBoxDecorator$InplaceTextEditor$2 parent;

  AnnotSelector$TextBoxDecorator$InplaceTextEditor$2$1(AnnotSelector$TextBoxDecorator$InplaceTextEditor$2 parent)
  {
    this.parent = parent;
  }

  @Override
  public final void run()
  {
    int i = TextBoxEditor.access$2900(this.parent.editor);
    if (this.parent.editor.size != i)
      this.parent.editor.updateSize(i);
  }
}
