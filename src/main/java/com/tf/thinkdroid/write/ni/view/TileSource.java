package com.tf.thinkdroid.write.ni.view;

public interface TileSource {
}
