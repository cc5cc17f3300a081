package com.tf.thinkdroid.write.ni.dialog;

public class ViewMemoDialog {
}
