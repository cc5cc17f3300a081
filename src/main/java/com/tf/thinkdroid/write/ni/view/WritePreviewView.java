package com.tf.thinkdroid.write.ni.view;

public class WritePreviewView extends android.view.View {
}
