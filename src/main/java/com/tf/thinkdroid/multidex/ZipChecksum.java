package com.tf.thinkdroid.multidex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipChecksum {

  /** Returns the CRC32 checksum for the central directory of the file; throws if no end record is found. */
  static long fileCrc(File file) throws IOException {
    RandomAccessFile raf = new RandomAccessFile(file, "r");
    try {
      // The end record must be located first because it holds the directory's offset and size.
      return computeCentralDirCrc(raf, findEndRecord(raf));
    } finally {
      raf.close();
    }
  }

  private static CentralDirectory findEndRecord(RandomAccessFile raf) throws IOException {
    // find the offset for the end record
    long offset = raf.length() - 22;
    if (offset < 0) {
      throw new ZipException("File too short to be a zip file: " + raf.length());
    }

    // The end record's trailing comment is at most 65535 bytes, so the backward scan stops 65536
    // bytes before the last possible record start.
    final long stopOffset = (offset >= 65536 ? offset - 65536 : 0);
    // Zip fields are little-endian but readInt reads big-endian, so the signature is byte-swapped
    // once here instead of swapping every read.
    final int eocdSig = Integer.reverseBytes(0x06054b50);
    while (true) {
      raf.seek(offset);
      if (raf.readInt() == eocdSig) {
        break;
      }

      offset--;
      if (offset < stopOffset) {
        throw new ZipException("End Of Central Directory signature not found");
      }
    }

    raf.skipBytes(2); // number of this disk
    raf.skipBytes(2); // number of the disk with the start of the central directory
    raf.skipBytes(2); // total number of entries in the central directory on the disk
    raf.skipBytes(2); // total number of entries in the central directory

    CentralDirectory centralDirectory = new CentralDirectory();
    // Masking with 0xffffffffL keeps sizes at or above 2^31 positive, for example 0x80000000
    // becomes 2147483648 rather than a negative long.
    centralDirectory.size = Integer.reverseBytes(raf.readInt()) & 0xffffffffL; // size of the central directory
    centralDirectory.offset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL; // offset of start of central directory with respect to the starting disk number

    return centralDirectory;
  }

  private static long computeCentralDirCrc(RandomAccessFile raf, CentralDirectory centralDirectory) throws IOException {
    CRC32 crc = new CRC32();

    long bytesLeft = centralDirectory.size;
    raf.seek(centralDirectory.offset);

    // Reads are capped at the buffer size and at the bytes still owed, so a 40000-byte directory
    // is read as 16384, 16384, 7232.
    int readSize = (int) Math.min(16384, bytesLeft);
    byte[] buffer = new byte[16384];
    int bytesRead = raf.read(buffer, 0, readSize);

    // A short file ends the loop on -1 and returns the checksum of what was read, without an
    // error.
    while (bytesRead != -1) {
      crc.update(buffer, 0, bytesRead);

      bytesLeft -= bytesRead;
      // Stops exactly at the directory end so the end record itself never enters the checksum.
      if (bytesLeft == 0) {
        break;
      }

      readSize = (int) Math.min(16384, bytesLeft);
      bytesRead = raf.read(buffer, 0, readSize);
    }

    return crc.getValue();
  }
}
