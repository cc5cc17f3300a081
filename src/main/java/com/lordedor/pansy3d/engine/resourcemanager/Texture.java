/*
 * Mutable record of one texture, read and written directly through its public fields: the GL name,
 * the mipmap level and the pixel size.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

/**
 * A GL texture name with the size of the bitmap uploaded into it (TextureUploadQueue sets both);
 * id stays -1 until the upload.
 */
public class Texture {
    public int id = -1;
    public int width;
    public int height;
    /** Mipmap level the bitmap was uploaded at. */
    public int level;

    public Texture() {
    }

    public Texture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Texture(int id, int level, int width, int height) {
        this.id = id;
        this.level = level;
        this.width = width;
        this.height = height;
    }

    /**
     * True once id holds anything other than -1. The no-argument and two-argument constructors
     * leave it false until id is assigned.
     */
    public final boolean isLoaded() {
        return id != -1;
    }
}
