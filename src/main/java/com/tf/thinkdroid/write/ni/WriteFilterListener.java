package com.tf.thinkdroid.write.ni;

public interface WriteFilterListener {
}
